// Stand-in for kotlin-reflect's KMutableProperty1Impl: a mutable property with one receiver, built from its descriptor.
package runtime.module;

public class ListBranch {
    public final ModuleDataFactory container;
    public final Object descriptor;

    public ListBranch(ModuleDataFactory container, Object descriptor) {
        this.container = container;
        this.descriptor = descriptor;
    }
}
