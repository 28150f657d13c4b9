// Stand-in for kotlin-reflect's KFunctionImpl: a function, built from its descriptor.
package runtime.module;

public class MemberBranch {
    public final ModuleDataFactory container;
    public final Object descriptor;

    public MemberBranch(ModuleDataFactory container, Object descriptor) {
        this.container = container;
        this.descriptor = descriptor;
    }
}
