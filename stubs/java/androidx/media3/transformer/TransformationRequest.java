// Stand-in for media3 TransformationRequest: the export settings a fallback reports.
package androidx.media3.transformer;

public final class TransformationRequest {
}
