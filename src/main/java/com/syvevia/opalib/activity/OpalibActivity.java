/*
 * Main activity: it stores itself statically for helpers that have no Context, exposes the
 * Cocos2dx frame layout, and passes each pause and resume to AdsManager after the base class has
 * handled it.
 */
package com.syvevia.opalib.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.syvevia.opalib.ads.AdsManager;

import org.cocos2dx.lib.Cocos2dxActivity;

public class OpalibActivity extends Cocos2dxActivity {

    /**
     * Null until the first onCreate, and each newer activity overwrites it.
     */
    public static OpalibActivity mainActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = this;
    }

    public FrameLayout getFrameLayout() {
        return mFrameLayout;
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdsManager.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdsManager.onResume(this);
    }
}
