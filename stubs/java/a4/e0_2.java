// Stand-in for Media3's obfuscated DefaultTsPayloadReaderFactory: flags and closed-caption formats.
package a4;

public final class e0_2 {
    public final int flags;
    public final v9.l1_2 closedCaptionFormats;

    public e0_2(int flags, v9.l1_2 closedCaptionFormats) {
        this.flags = flags;
        this.closedCaptionFormats = closedCaptionFormats;
    }
}
