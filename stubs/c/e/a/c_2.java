/*
 * Stand-in for ReLinker, the native library loader. The game's native library is not built here,
 * so it logs the library it was asked to load and loads nothing.
 */
package c.e.a;

import android.content.Context;
import android.util.Log;

public class c_2 {

    public static c_2 a() {
        return new c_2();
    }

    public void e(Context context, String library) {
        Log.i("ReLinker", "Load library " + library + " for " + context.getPackageName());
    }
}
