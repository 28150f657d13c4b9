// Stand-in for Fresco QualityInfo (obfuscated name).
package e7;

public class i_2 extends image.QualityInfo {
    public static final i_2 FULL_QUALITY = new i_2();
}
