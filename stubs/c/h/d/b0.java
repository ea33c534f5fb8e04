/*
 * Stand-in for the ad network SDK's banner sizes.
 */
package c.h.d;

public class b0 {

    public static final b0 a = new b0("BANNER");
    public static final b0 e = new b0("SMART");

    private final String name;

    private b0(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
