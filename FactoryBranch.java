// Stand-in for kotlin-reflect's KMutableProperty0Impl: a mutable property without receivers, built from its descriptor.
package runtime.module;

public class FactoryBranch {
    public final ModuleDataFactory container;
    public final Object descriptor;

    public FactoryBranch(ModuleDataFactory container, Object descriptor) {
        this.container = container;
        this.descriptor = descriptor;
    }
}
