// Stand-in for media3 ExportResult: what an export produced.
package androidx.media3.transformer;

public final class ExportResult {
    public final ExportException exportException;

    ExportResult(ExportException exportException) {
        this.exportException = exportException;
    }
}
