// Stand-in for kotlin-reflect's KotlinReflectionInternalError (an Error), beside this package's other kotlin-reflect stand-ins.
package runtime.module;

public class q1_2 extends Error {
    public q1_2(String message) {
        super(message);
    }
}
