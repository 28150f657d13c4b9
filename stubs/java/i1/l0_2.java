// Stand-in for Media3's obfuscated ExoTimeoutException: which operation timed out.
package i1;

public final class l0_2 extends RuntimeException {
    public final int timeoutOperation;

    public l0_2(int timeoutOperation) {
        this.timeoutOperation = timeoutOperation;
    }
}
