// Stand-in for kotlin-reflect's KProperty0Impl: a read-only property without receivers, built from its descriptor.
package runtime.module;

public class LogFormatter {
    public final ModuleDataFactory container;
    public final Object descriptor;

    public LogFormatter(ModuleDataFactory container, Object descriptor) {
        this.container = container;
        this.descriptor = descriptor;
    }
}
