/*
 * Stand-in for the Cocos2d-x engine's activity (not the engine): it sets its content to a frame
 * holding the view that onCreateView() returns, where the engine would draw the game.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class Cocos2dxActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        frame.addView(onCreateView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(frame);
    }

    /**
     * Abstract here; the engine's activity supplies a default view.
     */
    public abstract Cocos2dxGLSurfaceView onCreateView();
}
