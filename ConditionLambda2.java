// Stand-in for kotlin-reflect's KProperty1Impl: a read-only property with one receiver, built from its descriptor.
package runtime.module;

public class ConditionLambda2 {
    public final ModuleDataFactory container;
    public final Object descriptor;

    public ConditionLambda2(ModuleDataFactory container, Object descriptor) {
        this.container = container;
        this.descriptor = descriptor;
    }
}
