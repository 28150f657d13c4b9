// Stand-in for Fresco CallerThreadExecutor (obfuscated name): runs work on the calling thread.
package g5;

import java.util.concurrent.Executor;

public final class a_2 implements Executor {
    public static final a_2 b = new a_2();

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
