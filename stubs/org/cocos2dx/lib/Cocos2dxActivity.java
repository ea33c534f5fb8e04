/*
 * Stand-in for the cocos2d-x engine's activity: it shows a frame layout as its content, where the
 * engine's GL view would sit.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {

    private static Cocos2dxActivity sContext;
    protected FrameLayout mFrameLayout;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        mFrameLayout = new FrameLayout(this);
        setContentView(mFrameLayout);
    }
}
