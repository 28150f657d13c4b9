// Stand-in for kotlin-reflect's KProperty2Impl: a read-only property with two receivers, built from its descriptor.
package runtime.module;

public class ValueBranch {
    public final ModuleDataFactory container;
    public final Object descriptor;

    public ValueBranch(ModuleDataFactory container, Object descriptor) {
        this.container = container;
        this.descriptor = descriptor;
    }
}
