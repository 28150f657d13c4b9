/*
 * Defines an SVG image format plus the bytes of the "<svg" tag and the "<?xml" declaration, held
 * as markers for recognizing SVG content.
 */
package io.dcloud.uniappxv;

import encoding.StringBytes;
import images.ImageFormat;

public abstract class SvgConstants {

    public static final ImageFormat svgFormat;

    public static final byte[] svgMarker;

    public static final byte[][] xmlMarkers;

    static {
        svgFormat = new ImageFormat("SVG_FORMAT", "svg");
        svgMarker = StringBytes.toBytes("<svg");
        xmlMarkers = new byte[][]{StringBytes.toBytes("<?xml")};
    }
}
