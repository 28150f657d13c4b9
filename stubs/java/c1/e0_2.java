// Stand-in for Media3's obfuscated TimestampAdjuster: keeps the first sample timestamp it was made with.
package c1;

public final class e0_2 {
    public final long firstSampleTimestampUs;

    public e0_2(long firstSampleTimestampUs) {
        this.firstSampleTimestampUs = firstSampleTimestampUs;
    }
}
