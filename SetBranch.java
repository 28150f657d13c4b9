// Stand-in for kotlin-reflect's KMutableProperty2Impl: a mutable property with two receivers, built from its descriptor.
package runtime.module;

public class SetBranch {
    public final ModuleDataFactory container;
    public final Object descriptor;

    public SetBranch(ModuleDataFactory container, Object descriptor) {
        this.container = container;
        this.descriptor = descriptor;
    }
}
