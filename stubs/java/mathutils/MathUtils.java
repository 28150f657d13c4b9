// Stand-in for an R8-outlined interpolation helper (renamed into mathutils by the tree): base + (end - start) * fraction.
package mathutils;

public final class MathUtils {
    private MathUtils() {}

    public static float lerp(float end, float start, float fraction, float base) {
        return base + (end - start) * fraction;
    }
}
