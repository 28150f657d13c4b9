// Stand-in for Media3's obfuscated TsExtractor: mode, flags, subtitle parsers, timestamp adjuster and payload readers.
package h3;

public final class d0 implements a2.q_2 {
    public final int mode;
    public final int flags;
    public final l5.c_2 subtitleParserFactory;
    public final c1.e0_2 timestampAdjuster;
    public final a4.e0_2 payloadReaderFactory;

    public d0(int mode, int flags, l5.c_2 subtitleParserFactory, c1.e0_2 timestampAdjuster, a4.e0_2 payloadReaderFactory) {
        this.mode = mode;
        this.flags = flags;
        this.subtitleParserFactory = subtitleParserFactory;
        this.timestampAdjuster = timestampAdjuster;
        this.payloadReaderFactory = payloadReaderFactory;
    }
}
