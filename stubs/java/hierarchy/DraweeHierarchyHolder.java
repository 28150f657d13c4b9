// Stand-in for Fresco GenericDraweeHierarchy under the name TabItemView uses; the same type as c6.a_2.
package hierarchy;

public class DraweeHierarchyHolder extends c6.a_2 {
    public DraweeHierarchyHolder(e6.c_2 view) {
        super(view);
    }

    public void setScaleType(b6.o_2 scaleType) {
        h(scaleType);
    }

    public Rounding getRoundingParams() {
        return e;
    }
}
