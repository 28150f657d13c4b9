// Stand-in for kotlin-reflect's declaration container (KDeclarationContainerImpl): it hands out the module data its callables are resolved in.
package runtime.module;

public abstract class ModuleDataFactory {
    public abstract RuntimeModuleData getModuleData();
}
