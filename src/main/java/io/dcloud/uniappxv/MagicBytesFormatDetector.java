/*
 * Recognises SVG content by checking the header with ya.c_2.v, first against the SVG marker and
 * then against each XML marker in SvgConstants. The first match returns svgFormat, otherwise
 * r6.d_2.c.
 */
package io.dcloud.uniappxv;

public final class MagicBytesFormatDetector implements r6.c_2 {
    /**
     * The required header length equals the SVG marker's length. Shorter headers are rejected
     * before any comparison.
     */
    public final int headerSize = SvgConstants.svgMarker.length;

    @Override
    public final r6.d_2 determineFormat(byte[] headerBytes, int headerSize) {
        if (headerSize < getHeaderSize()) {
            return r6.d_2.c;
        }
        if (ya.c_2.v(headerBytes, SvgConstants.svgMarker)) {
            return SvgConstants.svgFormat;
        }
        for (byte[] xmlMarker : SvgConstants.xmlMarkers) {
            if (ya.c_2.v(headerBytes, xmlMarker)) {
                return SvgConstants.svgFormat;
            }
        }
        return r6.d_2.c;
    }

    @Override
    public final int getHeaderSize() {
        return headerSize;
    }
}
