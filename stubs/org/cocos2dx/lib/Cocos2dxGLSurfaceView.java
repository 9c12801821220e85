/*
 * Stand-in for the Cocos2d-x engine's GL view: a plain GLSurfaceView with no renderer, as the
 * engine that draws is not here.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    private boolean mMultipleTouchEnabled = true;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    public void setMultipleTouchEnabled(boolean enabled) {
        mMultipleTouchEnabled = enabled;
    }
}
