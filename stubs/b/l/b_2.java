/*
 * Stand-in for the multidex support library's application class: a plain Application, since the
 * JVM under Robolectric has no dex files to add.
 */
package b.l;

import android.app.Application;

public class b_2 extends Application {
}
