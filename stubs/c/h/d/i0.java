/*
 * Stand-in for the ad network SDK's banner view: a plain layout that holds its size and banner
 * listener. The ad itself is not drawn.
 */
package c.h.d;

import android.app.Activity;
import android.widget.FrameLayout;

import c.h.d.s1.a_2;

public class i0 extends FrameLayout {

    final b0 size;
    a_2 listener;

    i0(Activity activity, b0 size) {
        super(activity);
        this.size = size;
    }

    public void setBannerListener(a_2 listener) {
        this.listener = listener;
    }
}
