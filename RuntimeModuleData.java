// Stand-in for kotlin-reflect's RuntimeModuleData: the descriptors of one class loader's Kotlin module.
package runtime.module;

public final class RuntimeModuleData {
    public final ClassLoader classLoader;

    public RuntimeModuleData(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }
}
