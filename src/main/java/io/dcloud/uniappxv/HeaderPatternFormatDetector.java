/*
 * Detects an AVIF image by searching the header bytes for any brand pattern from ImageSizeReader.
 * The first match returns its AVIF format. A header shorter than 12 bytes, or one with no match,
 * yields r6.d_2.c.
 */
package io.dcloud.uniappxv;

public final class HeaderPatternFormatDetector implements r6.c_2 {

    @Override
    public final r6.d_2 determineFormat(byte[] headerBytes, int headerSize) {
        if (headerSize < getHeaderSize()) {
            return r6.d_2.c;
        }
        // Brands are tried in list order, and the first brand found at any offset decides the
        // result.
        for (byte[] brand : ImageSizeReader.INSTANCE.getAVIF_BRANDS()) {
            int length = brand.length;
            int foundIndex = -1;
            // Search the brand pattern anywhere within the header
            if (length <= headerSize) {
                byte first = brand[0];
                // lastStart is the last offset where the whole brand still fits. A brand longer
                // than the header is skipped.
                int lastStart = headerSize - length;
                for (int start = 0; start <= lastStart; start++) {
                    int patternPos = 1;
                    if (headerBytes[start] != first) {
                        // Advances to the next byte equal to the brand's first byte. If none is
                        // left, start passes lastStart and the search ends.
                        while (++start <= lastStart && headerBytes[start] != first) {}
                    }
                    if (start <= lastStart) {
                        int pos = start + 1;
                        int end = pos + length - 1;
                        // Compares the remaining length-1 brand bytes. For a 4-byte brand at
                        // offset 4, pos runs from 5 to 7 and reaches end (8) only if all three
                        // match.
                        for (; pos < end && headerBytes[pos] == brand[patternPos]; pos++, patternPos++) {}
                        if (pos == end) {
                            foundIndex = start;
                            break;
                        }
                    }
                }
            }
            if (foundIndex >= 0) {
                return ImageSizeReader.INSTANCE.getAVIF_FORMAT();
            }
        }
        return r6.d_2.c;
    }

    @Override
    public final int getHeaderSize() {
        return 12;
    }
}
