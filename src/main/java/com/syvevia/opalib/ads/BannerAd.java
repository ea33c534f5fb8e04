/*
 * Manages one banner view: setup creates it through h0.a, wraps it in a background RelativeLayout
 * inside a full-screen layout added to the activity's frame, and starts the first load. Two flags
 * drive display: wantsBanner, set by show and cleared by hide, and loaded, set by the load
 * callbacks. The banner view shows only when both are true, while the background shows whenever
 * wantsBanner is true. A failed load retries after config.reloadAdInterval seconds on a
 * main-looper handler, and sizes add the display cutout inset on the edge the banner sits on.
 */
package com.syvevia.opalib.ads;

import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.DisplayCutout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import c.h.d.b0;
import c.h.d.h0;
import c.h.d.i0;
import c.h.d.p1.c_2;
import c.h.d.s1.a_2;

import com.syvevia.opalib.activity.OpalibActivity;
import com.syvevia.opalib.debug.Debug;
import com.syvevia.opalib.helpers.ScreenHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

public class BannerAd implements a_2
{
    private ManagerConfig config;
    /**
     * Created in setup and null before that; show checks it to decide whether to lay out now or
     * only store the position.
     */
    private i0 bannerLayout;
    private boolean loaded;
    private RelativeLayout background;
    /**
     * Two words separated by a space: the first is "top" or anything else for bottom, the second
     * "right", "left" or anything else for centered. It is kept so that a later load re-applies
     * the last requested position.
     */
    private String position = "bottom center";
    /**
     * Bound to the main looper in setup, so delayed reloads run on the UI thread.
     */
    private Handler handler;
    public boolean wantsBanner;

    public BannerAd(ManagerConfig settings)
    {
        this.config = settings;
    }

    private void load()
    {
        Debug.log("Banner", "Load");

        h0.f(bannerLayout);
    }

    /**
     * Delay in milliseconds from the configured seconds: with reloadAdInterval 30 the delay is
     * 30000. Each failure posts one more reload.
     */
    private void scheduleReload()
    {
        Debug.log("Banner", "Will reload in " + this.config.reloadAdInterval + "s");

        int delay = Math.round(this.config.reloadAdInterval * 1000);

        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                load();
            }
        }, delay);
    }

    /**
     * position must hold two space-separated words; with a single word anchor[1] is out of range.
     * The work goes through runOnUiThread because it changes layout parameters.
     */
    private void updateBannerPosition(String position)
    {
        OpalibActivity.mainActivity.runOnUiThread(() -> {
            String positionVertical;
            String positionHorizontal;

            final String[] anchor = position.split(" ");
            positionVertical = anchor[0];
            positionHorizontal = anchor[1];

            // The background spans the full width and sits at the top or bottom edge; the banner
            // is then centered or aligned within it.
            RelativeLayout.LayoutParams layoutConstraints = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams bannerConstraints = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            switch (positionVertical)
            {
                case "top":
                    layoutConstraints.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    break;
                default:
                    layoutConstraints.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }

            switch (positionHorizontal)
            {
                case "right":
                    bannerConstraints.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;
                case "left":
                    bannerConstraints.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    break;
                default:
                    bannerConstraints.addRule(RelativeLayout.CENTER_HORIZONTAL);
            }

            background.setLayoutParams(layoutConstraints);
            bannerLayout.setLayoutParams(bannerConstraints);

            // Stored before updateBackgroundDimensions, which reads it to choose which edge gets
            // the cutout padding.
            this.position = position;

            updateBackgroundDimensions();
            updateVisibility();
        });
    }

    /**
     * Must run on the UI thread. Example: wantsBanner true and loaded false leaves an empty
     * background bar of the preferred height on screen. INVISIBLE keeps both views' layout space.
     */
    private void updateVisibility()
    {
        if (this.wantsBanner && this.loaded)
        {
            bannerLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            bannerLayout.setVisibility(View.INVISIBLE);
        }

        if (this.wantsBanner)
        {
            background.setVisibility(View.VISIBLE);
        }
        else
        {
            background.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns the safe inset in pixels for the edge the banner uses, or 0 below Android P or when
     * the display has no cutout.
     */
    int getCutoutOffset()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            DisplayCutout cutout = OpalibActivity.mainActivity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
            if (cutout != null)
            {
                if (this.position.startsWith("top"))
                {
                    return cutout.getSafeInsetTop();
                }
                else
                {
                    return cutout.getSafeInsetBottom();
                }
            }
        }

        return 0;
    }

    public int getHeight()
    {
        return getPreferredHeightWithCutout();
    }

    /**
     * Base height in dp times display density: 90 dp on a tablet with smartBanner, otherwise 50
     * dp, so at density 2.0 this gives 180 or 100 pixels, truncated toward zero.
     */
    int getPreferredHeight()
    {
        float scale = OpalibActivity.mainActivity.getResources().getDisplayMetrics().density;
        int bannerHeightBase = ScreenHelper.isTablet() && this.config.smartBanner ? 90 : 50;
        return (int) (bannerHeightBase * scale);
    }

    /**
     * Banner height plus cutout inset; it serves both as the reported height and as the
     * background's minimum height.
     */
    public int getPreferredHeightWithCutout()
    {
        return getCutoutOffset() + getPreferredHeight();
    }

    /**
     * Same rule as the height: 728 dp or 320 dp times density, so 320 dp at density 3.0 gives 960
     * pixels.
     */
    int getPreferredWidth()
    {
        float scale = OpalibActivity.mainActivity.getResources().getDisplayMetrics().density;
        int bannerWidthBase = ScreenHelper.isTablet() && this.config.smartBanner ? 728 : 320;
        return (int) (bannerWidthBase * scale);
    }

    public int getWidth()
    {
        return getPreferredWidth();
    }

    /**
     * The flag changes at once on the calling thread and the views follow on the UI thread; a call
     * while already hidden does nothing.
     */
    public void hide()
    {
        if (!this.wantsBanner)
        {
            return;
        }

        Debug.log("Banner", "Hide");

        this.wantsBanner = false;

        OpalibActivity.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateVisibility();
            }
        });
    }

    /**
     * True only when loaded and the banner view is VISIBLE, which updateVisibility allows only
     * while wantsBanner is also true.
     */
    public boolean isVisible()
    {
        return this.loaded && this.bannerLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onBannerAdClicked()
    {
        Debug.log("Banner", "Click");
    }

    @Override
    public void onBannerAdLeftApplication()
    {
        Debug.log("Banner", "Left application");
    }

    /**
     * Marks the banner unloaded and hides it, keeping the background if a show is still wanted,
     * then schedules another load.
     */
    @Override
    public void onBannerAdLoadFailed(c_2 error)
    {
        Debug.log("Banner", "Load failed");

        this.loaded = false;

        OpalibActivity.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateVisibility();
            }
        });

        scheduleReload();
    }

    /**
     * Re-applies the stored position, which also refreshes padding and visibility, then notifies
     * AdsManager so the native side hears of the load.
     */
    @Override
    public void onBannerAdLoaded()
    {
        Debug.log("Banner", "Loaded");

        this.loaded = true;

        OpalibActivity.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateBannerPosition(BannerAd.this.position);
            }
        });

        AdsManager.bannerLoaded();
    }

    @Override
    public void onBannerAdScreenDismissed()
    {
        Debug.log("Banner", "Dismiss");
    }

    @Override
    public void onBannerAdScreenPresented()
    {
        Debug.log("Banner", "Present");
    }

    public void setBackgroundColor(String color)
    {
        //In case the color comes as #RRGGBBAA, move the alpha to the front (#AARRGGBB)
        if (color.length() == 9)
        {
            // Example: "#FF000080" becomes "#80FF0000", which Color.parseColor reads as
            // half-transparent red. Only 9-character input is reordered, so "#RRGGBB" passes
            // unchanged.
            color = "#" + color.substring(7,9) + color.substring(1,7);
        }

        try
        {
            // parseColor throws IllegalArgumentException on an unknown format; the catch logs it
            // and leaves the current color in place.
            final int finalcolor = Color.parseColor(color);

            OpalibActivity.mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    background.setBackgroundColor(finalcolor);
                }
            });
        }
        catch (Exception e)
        {
            Debug.log("Banner", "Could not set banner background color because " + color + " is invalid (must be hexadecimal).");
        }
    }

    /**
     * AdsManager calls this on the UI thread. bannerLayout is built at once, but the view tree and
     * the first load sit in a runOnUiThread block, and background stays null until that block
     * runs.
     */
    public void setup()
    {
        Debug.log("Banner", "Initialize");

        this.handler = new Handler(OpalibActivity.mainActivity.getMainLooper());

        this.bannerLayout = h0.a(OpalibActivity.mainActivity, this.config.smartBanner ? b0.e : b0.a);
        this.bannerLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        this.bannerLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        this.bannerLayout.setBannerListener(this);
        // Starts invisible so nothing shows until a load succeeds and show has been called.
        this.bannerLayout.setVisibility(View.INVISIBLE);

        OpalibActivity.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                final RelativeLayout mainLayout = new RelativeLayout(Cocos2dxActivity.getContext());
                mainLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

                background = new RelativeLayout(OpalibActivity.mainActivity);
                background.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                background.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                background.setVisibility(View.INVISIBLE);
                mainLayout.addView(background);

                // Reads position, which is "bottom center" unless show stored another one earlier.
                updateBackgroundDimensions();

                // Initial placement is at the bottom; a later show call or a successful load
                // applies the stored position through updateBannerPosition.
                RelativeLayout.LayoutParams layoutConstraints = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutConstraints.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutConstraints.addRule(RelativeLayout.CENTER_HORIZONTAL);
                background.setLayoutParams(layoutConstraints);

                RelativeLayout.LayoutParams bannerConstraints = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                bannerConstraints.addRule(RelativeLayout.CENTER_HORIZONTAL);
                bannerLayout.setLayoutParams(bannerConstraints);

                // mainLayout fills the activity's frame layout; the background is its only child
                // and holds the banner.
                OpalibActivity.mainActivity.getFrameLayout().addView(mainLayout);
                background.addView(bannerLayout);

                // First load; a failure schedules another attempt, while a success schedules none.
                load();
            }
        });
    }

    /**
     * A repeated show at the same position while already wanted does nothing; a new position lays
     * the banner out again even while it is showing.
     */
    public void show(String position)
    {
        if (this.wantsBanner && this.position.equals(position))
        {
            return;
        }

        Debug.log("Banner", "Show at " + position);

        this.wantsBanner = true;

        if (this.bannerLayout != null && this.background != null)
        {
            updateBannerPosition(position);
        }
        else
        {
            this.position = position;
        }
    }

    /**
     * Must run on the UI thread after background exists. Example: position "top center" with a
     * 40-pixel top inset gives top padding 40 and a minimum height of 40 plus the preferred
     * height.
     */
    void updateBackgroundDimensions() {
        // Adjust background to make sure the cutout doesn't mess with it
        if (this.position.startsWith("top"))
        {
            background.setPadding(0, getCutoutOffset(), 0, 0);
        }
        else
        {
            background.setPadding(0, 0, 0, getCutoutOffset());
        }
        background.setMinimumHeight(getPreferredHeightWithCutout());
    }
}
