/*
 * Static helpers that size a video player to a source aspect ratio and release image bitmaps.
 * playerSize scales the source until one side matches the target, choosing that side by the
 * source's orientation. The recycleBitmap overloads recycle a bitmap and clear the view that
 * showed it.
 */
package com.veltanex.view;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageButton;
import android.widget.ImageView;

public class SugarViewUtil {

    // 상수
    public static int MP = -1;
    public static int WC = -2;

    /**
     * Wraps the four ints in Points and delegates to the Point overload.
     */
    public static Point playerSize(int width, int height, int original_width, int original_height) {
        Point size = new Point();
        size.set(width, height);

        Point current_size = new Point();
        current_size.set(original_width, original_height);

        return playerSize(size, current_size);
    }

    public static Point playerSize(Point size, Point original_size) {
        Point resizedPoint = new Point();

        int width = size.x;
        int height = size.y;
        int original_width = original_size.x;
        int original_height = original_size.y;

        // Portrait sources match the target height; square and landscape ones match the target
        // width. Target 1080x1920 with source 720x1280 gives ratio 1.5 and 1080x1920. The other
        // side is not capped at the target: source 100x90 into 200x100 gives 200x180.
        if (original_width < original_height) {
            float ratio = (height * 1f) / (original_height * 1f);
            resizedPoint.set((int) ((original_width * ratio)), height);
        } else {
            float ratio = (width * 1f) / (original_width * 1f);
            // The int cast truncates, so a scaled height of 607.5 becomes 607.
            resizedPoint.set(width, (int) ((original_height * ratio)));
        }
        return resizedPoint;
    }

    /**
     * The drawable is cast, so it must be a BitmapDrawable; its bitmap is recycled and then the
     * view is cleared so it does not draw that bitmap.
     */
    public static void recycleBitmap(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            recycleBitmap(((BitmapDrawable) drawable).getBitmap());
        }
        imageView.setImageBitmap(null);
        imageView.setImageDrawable(null);
    }

    /**
     * Does the same as the ImageView overload; it is chosen when the argument's static type is
     * ImageButton.
     */
    public static void recycleBitmap(ImageButton imageButton) {
        if (imageButton == null) {
            return;
        }
        Drawable drawable = imageButton.getDrawable();
        if (drawable != null) {
            recycleBitmap(((BitmapDrawable) drawable).getBitmap());
        }
        imageButton.setImageBitmap(null);
        imageButton.setImageDrawable(null);
    }

    /**
     * A null bitmap is ignored.
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }
}
