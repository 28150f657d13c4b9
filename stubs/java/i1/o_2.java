// Stand-in for Media3's obfuscated ExoPlaybackException: its type, cause and error code.
package i1;

public final class o_2 extends Exception {
    public final int type;
    public final int errorCode;

    public o_2(int type, Throwable cause, int errorCode) {
        super(cause);
        this.type = type;
        this.errorCode = errorCode;
    }
}
