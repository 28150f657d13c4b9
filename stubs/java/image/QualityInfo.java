// Stand-in for Fresco QualityInfo under the name AndroidImageDecoder uses; e7.i_2 is the same type.
package image;

public class QualityInfo {
}
