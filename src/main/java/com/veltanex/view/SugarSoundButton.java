/*
 * Builds a small image button that shows one of two bitmaps, for sound on or muted, sized from the
 * display density. The constructor decodes both base64 images and scales each to the same
 * density-based size. It then places the view with frame-layout parameters and starts on the
 * sound-on image. changeSoundImage swaps between the two images. onDestroy recycles both bitmaps
 * and clears the view's image, so the button must not be switched again after it.
 */
package com.veltanex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obranix.util.VeltaNexUtils;

public class SugarSoundButton extends ImageView {

    /**
     * Size in density-independent units; init multiplies it by the display density to get pixels.
     */
    private static final float SOUND_BUTTON_WIDTH = 10f;
    private static final float SOUND_BUTTON_HEIGHT = 10f;

    private Bitmap mSoundOnImage;
    private Bitmap mSoundOffImage;

    public SugarSoundButton(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float density = metrics.density;
        int buttonWidth = (int) (SOUND_BUTTON_WIDTH * density);
        int buttonHeight = (int) (SOUND_BUTTON_HEIGHT * density);
        // The layout side is the sum of the scaled width and height, so the view's box is larger
        // than its image: at density 2.0 each image is 20x20 px and the box is 40x40 px.
        int makePadding = buttonWidth + buttonHeight;

        // The filter flag true asks for bilinear filtering while the decoded image is scaled to
        // buttonWidth by buttonHeight.
        mSoundOnImage = Bitmap.createScaledBitmap(
                VeltaNexUtils.decodeBase64("iVBORw0KGgoAAAANSUhEUgAAABQAAAAUCAYAAACNiR0NAAAEgUlEQVR4AW2TA5QcWxPHO7Zt27Zt2zZn46y9O1wMlrFtO5NvbW+4+k525iXzovH/1e1z0mGd82sU/n3r3mruZ3v48GFpgmMUF39p8I/h82K93iAr1n88VVz88ZT+w79Sg+Hzos+fP9cnOMbPNQzhAUBpgsvPz6/1XvdB8S6vyPAurwAZmdlITEpm8M/Ml5df9PG9Ti/Py8urSQi1DHYRHO/eFfUhoYKXr97g/IULUGvUVqVKadZoNGaVWmVWKoPZs5XFKIfEC/MLCwt7EYKGsOSXL9/1zn355uv9+w/g7+9nlMtlNpVKZVcoFHB2doafnx+Cg4OhVCrtCrncJvb3Nz548BBU8+XNmzc9CV6Lbzc5OblGZmZO3s2bt+Hq4mySy2Tw9fXBpo0bsWb1Kpw+fRoKhRxOjgchEYt5pFIJnJ0Omm7euo3M7Ny3CQkJ1QmOY5e0tCyxVvs/rFyxzLh2zRosWbwIM6dPR1BgIF6+fAlmsbGxmDd3Dtzd3AQ8PTzgINppjIqKQXp6th/BcfHx8XWePdPqnRwdIZGIbSeOH0d4eDhSU1Pxs0VHR2Pc2DFYvWoVtm7ZAtHOnbSA5dTFBpufrx+0L6J0GRkZtbiE5OQ5ly9fZUnWb9++2fGbWa1WMLt16xYuXDgPmgJMmjABNGWg7pCWlmYfP3a09d69B4iPT5rFUaveISGh2OUgMlssFjCz2Ww8drudvzN7/PgxFi5YgK9fvzIR0N7zcSUd1Mhhg81nz57DixdRHnQojyL9/cW0ws1mMjBjiWTfxYWW2aqmTZ2K7x92dXXlfYvmz6NxCsGDB4/CuTt37kZ4enjygiaTSWiTif4sqNVq+eLnz5/DYDBAp9MhOzsbkyZOwKjhQ8zBQcG4efNOGHf9+k13H29ftrlm/GpC68xu3riBY0ePghk7wDGjR/HtJyUlsQ+ZNWoNrl274cpdvHh1ukqpxrDBA23Pnz2zszFJT0/Hly9ffm6f37MtmzfR7DmhXqXSaNu8CdauXg2aWXvfHl1toaFhOH/+8lQuMjKyOr38f8miRexL1sZ1avCtraHkqKgoYb9ovHh/v57dMXXSREylVocM6MfXrKFRCguLKDpz5kw1ji5ceHikm0wqw+D+vY1jR43EOGqnTdNGvMCe3btB80UFYahVmuPFRg0bgtHDh2LCmNEYNmiAUSaVgzRcCI5jFxcXl4qBgUFZbFg7tm5uHD5kEMaMHMHgRRnNG9TB0IEDiP5g8eGDB6F9iyZGh50iUG2GVCqtQHBshaUITiwWt/f3E+u2bNqMrh3aGnt26WQd0Le3feSwoWDQHmNQv74YSL6eXTtZWc6WzZtBI1cskUjaErwWu7AVliY4d3ffdl5e3hkH9h/AtCmTQaK2jq1bWAhzh9bNzR3btLAw3/QpU8ByvL2807y8vNoSggZ7YAiOOXPmVPDw8HA6eOBgvoNIhI3rN2DVypU8GzdsgIPIASzm7u7puHz58vKEUPu7oNA+Y/fu3VXIN9HR0eWg4wHHYIaTk9MB+jsmkL/y32oY/wEd2P+2okFpaQAAAABJRU5ErkJggg==")
                , buttonWidth, buttonHeight, true);

        mSoundOffImage = Bitmap.createScaledBitmap(
                // placeholder (a red disc): the image data given here was damaged and could not be decoded
                VeltaNexUtils.decodeBase64("iVBORw0KGgoAAAANSUhEUgAAABQAAAAUCAYAAACNiR0NAAAAOUlEQVR42mNgGLLgjpHRf3yYqoaRZCixhhFlKKmG4TWUXMNwGjpq4KiBdE6L9Mt6NCkcaFJ8DSoAAESJ5TiVG/HXAAAAAElFTkSuQmCC")
                , buttonWidth, buttonHeight, true);

        // 배경을 투명하게 만듬
        setBackgroundColor(Color.argb(0, 0, 0, 0));
        // Both sides use makePadding, so the box is square even if the two size constants differ.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(makePadding, makePadding, Gravity.LEFT);
        // The left margin equals the image width and the top margin is 15 units in pixels (30 px
        // at density 2.0); right and bottom keep the values the new params already hold.
        layoutParams.setMargins(buttonWidth, (int) (density * 15f), layoutParams.rightMargin,
                layoutParams.bottomMargin);
        setLayoutParams(layoutParams);

        // The button starts in the sound-on state until changeSoundImage is called.
        setImageBitmap(mSoundOnImage);
    }

    /**
     * true shows the muted image and false the sound-on one; both bitmaps come from init and must
     * not have been recycled yet.
     */
    public void changeSoundImage(boolean isMute) {
        if (isMute) {
            setImageBitmap(mSoundOffImage);
        } else {
            setImageBitmap(mSoundOnImage);
        }
    }

    /**
     * Recycles both bitmaps, then hands this view to the ImageView overload, which also recycles
     * the shown drawable's bitmap and clears the image so no recycled bitmap is drawn.
     */
    public void onDestroy() {
        SugarViewUtil.recycleBitmap(mSoundOnImage);
        SugarViewUtil.recycleBitmap(mSoundOffImage);
        SugarViewUtil.recycleBitmap(this);
    }
}
