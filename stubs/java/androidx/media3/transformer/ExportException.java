// Stand-in for media3 ExportException: why an export failed.
package androidx.media3.transformer;

public final class ExportException extends Exception {
    public static final int ERROR_CODE_ENCODING_FORMAT_UNSUPPORTED = 4003;
    public final int errorCode;

    ExportException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }
}
