// Stand-in for an obfuscated unchecked error type that DispatchHelper.throwWrapped throws (beside the kotlin-reflect stand-ins of this package: its internal error).
package runtime.module;

public class q1_2 extends Error {
    public q1_2(String message) {
        super(message);
    }
}
