/*
 * Builds one static lookup table from lowercase CSS color names to 32-bit ARGB ints, filled once
 * when the class is first loaded. The static block fills a fixed-size Pair array entry by entry
 * and hands the whole array to Kotlin's mapOf, so the map is complete before any code can read
 * namedColors. The class declares no methods, so callers only read entries from the map. Several
 * names share one value, such as aqua and cyan or gray and grey, so the table cannot be turned
 * around into exactly one name per color.
 */
package io.dcloud.uniappxv;

import kotlin.collections.MapsKt;
import java.util.Map;
import kotlin.Pair;

/** CSS color keywords mapped to ARGB color ints. */
public abstract class NamedColors {
    /**
     * Keys are String names and values are boxed Integer colors, though the raw Map type does not
     * enforce this. Lookups are case-sensitive, so "Red" misses where "red" hits, and a name
     * absent from the table makes get return null.
     */
    public static final Map namedColors;

    static {
        // The array size must equal the number of entries assigned below. Adding a color without
        // raising 149 throws ArrayIndexOutOfBoundsException while the class loads. Lowering it
        // leaves null slots.
        Pair[] pairArr = new Pair[149];
        // Each value is the color as a signed int with alpha in the top byte. Fully opaque colors
        // have alpha 0xFF, which sets the sign bit and makes the int negative. For example,
        // -984833 is 0xFFF0F8FF: alpha FF, red F0, green F8, blue FF.
        pairArr[0] = new Pair("aliceblue", -984833);
        pairArr[1] = new Pair("antiquewhite", -332841);
        pairArr[2] = new Pair("aqua", -16711681);
        pairArr[3] = new Pair("aquamarine", -8388652);
        pairArr[4] = new Pair("azure", -983041);
        pairArr[5] = new Pair("beige", -657956);
        pairArr[6] = new Pair("bisque", -6972);
        // Black is 0xFF000000: opaque alpha with every color channel at zero, which reads as
        // -16777216 because only the alpha byte is set.
        pairArr[7] = new Pair("black", -16777216);
        pairArr[8] = new Pair("blanchedalmond", -5171);
        // -16776961 is 0xFF0000FF, so blue occupies the lowest byte of the int.
        pairArr[9] = new Pair("blue", -16776961);
        pairArr[10] = new Pair("blueviolet", -7722014);
        pairArr[11] = new Pair("brown", -5952982);
        pairArr[12] = new Pair("burlywood", -2180985);
        pairArr[13] = new Pair("cadetblue", -10510688);
        pairArr[14] = new Pair("chartreuse", -8388864);
        pairArr[15] = new Pair("chocolate", -2987746);
        pairArr[16] = new Pair("coral", -32944);
        pairArr[17] = new Pair("cornflowerblue", -10185235);
        pairArr[18] = new Pair("cornsilk", -1828);
        pairArr[19] = new Pair("crimson", -2354116);
        // Same value as aqua. Distinct keys may share a color; only duplicate keys would collide.
        pairArr[20] = new Pair("cyan", -16711681);
        pairArr[21] = new Pair("darkblue", -16777077);
        pairArr[22] = new Pair("darkcyan", -16741493);
        pairArr[23] = new Pair("darkgoldenrod", -4684277);
        pairArr[24] = new Pair("darkgray", -5658199);
        pairArr[25] = new Pair("darkgreen", -16751616);
        pairArr[26] = new Pair("darkkhaki", -4343957);
        pairArr[27] = new Pair("darkmagenta", -7667573);
        pairArr[28] = new Pair("darkolivegreen", -11179217);
        pairArr[29] = new Pair("darkorange", -29696);
        pairArr[30] = new Pair("darkorchid", -6737204);
        pairArr[31] = new Pair("darkred", -7667712);
        pairArr[32] = new Pair("darksalmon", -1468806);
        pairArr[33] = new Pair("darkseagreen", -7357297);
        pairArr[34] = new Pair("darkslateblue", -12042869);
        pairArr[35] = new Pair("darkslategray", -13676721);
        // Both spellings are separate keys with identical values. The same holds for the other
        // gray and grey pairs, except that darkgrey is added at the end of the array rather than
        // beside darkgray.
        pairArr[36] = new Pair("darkslategrey", -13676721);
        pairArr[37] = new Pair("darkturquoise", -16724271);
        pairArr[38] = new Pair("darkviolet", -7077677);
        pairArr[39] = new Pair("deeppink", -60269);
        pairArr[40] = new Pair("deepskyblue", -16728065);
        pairArr[41] = new Pair("dimgray", -9868951);
        pairArr[42] = new Pair("dimgrey", -9868951);
        pairArr[43] = new Pair("dodgerblue", -14774017);
        pairArr[44] = new Pair("firebrick", -5103070);
        pairArr[45] = new Pair("floralwhite", -1296);
        pairArr[46] = new Pair("forestgreen", -14513374);
        pairArr[47] = new Pair("fuchsia", -65281);
        pairArr[48] = new Pair("gainsboro", -2302756);
        pairArr[49] = new Pair("ghostwhite", -460545);
        pairArr[50] = new Pair("gold", -10496);
        pairArr[51] = new Pair("goldenrod", -2448096);
        pairArr[52] = new Pair("gray", -8355712);
        pairArr[53] = new Pair("grey", -8355712);
        pairArr[54] = new Pair("green", -16744448);
        pairArr[55] = new Pair("greenyellow", -5374161);
        pairArr[56] = new Pair("honeydew", -983056);
        pairArr[57] = new Pair("hotpink", -38476);
        pairArr[58] = new Pair("indianred", -3318692);
        pairArr[59] = new Pair("indigo", -11861886);
        pairArr[60] = new Pair("ivory", -16);
        pairArr[61] = new Pair("khaki", -989556);
        pairArr[62] = new Pair("lavender", -1644806);
        pairArr[63] = new Pair("lavenderblush", -3851);
        pairArr[64] = new Pair("lawngreen", -8586240);
        pairArr[65] = new Pair("lemonchiffon", -1331);
        pairArr[66] = new Pair("lightblue", -5383962);
        pairArr[67] = new Pair("lightcoral", -1015680);
        pairArr[68] = new Pair("lightcyan", -2031617);
        pairArr[69] = new Pair("lightgoldenrodyellow", -329006);
        pairArr[70] = new Pair("lightgray", -2894893);
        pairArr[71] = new Pair("lightgrey", -2894893);
        pairArr[72] = new Pair("lightgreen", -7278960);
        pairArr[73] = new Pair("lightpink", -18751);
        pairArr[74] = new Pair("lightsalmon", -24454);
        pairArr[75] = new Pair("lightseagreen", -14634326);
        pairArr[76] = new Pair("lightskyblue", -7876870);
        pairArr[77] = new Pair("lightslategray", -8943463);
        pairArr[78] = new Pair("lightslategrey", -8943463);
        pairArr[79] = new Pair("lightsteelblue", -5192482);
        pairArr[80] = new Pair("lightyellow", -32);
        pairArr[81] = new Pair("lime", -16711936);
        pairArr[82] = new Pair("limegreen", -13447886);
        pairArr[83] = new Pair("linen", -331546);
        pairArr[84] = new Pair("magenta", -65281);
        pairArr[85] = new Pair("maroon", -8388608);
        pairArr[86] = new Pair("mediumaquamarine", -10039894);
        pairArr[87] = new Pair("mediumblue", -16777011);
        pairArr[88] = new Pair("mediumorchid", -4565549);
        pairArr[89] = new Pair("mediumpurple", -7114533);
        pairArr[90] = new Pair("mediumseagreen", -12799119);
        pairArr[91] = new Pair("mediumslateblue", -8689426);
        pairArr[92] = new Pair("mediumspringgreen", -16713062);
        pairArr[93] = new Pair("mediumturquoise", -12004916);
        pairArr[94] = new Pair("mediumvioletred", -3730043);
        pairArr[95] = new Pair("midnightblue", -15132304);
        pairArr[96] = new Pair("mintcream", -655366);
        pairArr[97] = new Pair("mistyrose", -6943);
        pairArr[98] = new Pair("moccasin", -6987);
        pairArr[99] = new Pair("navajowhite", -8531);
        pairArr[100] = new Pair("navy", -16777088);
        pairArr[101] = new Pair("oldlace", -133658);
        pairArr[102] = new Pair("olive", -8355840);
        pairArr[103] = new Pair("olivedrab", -9728477);
        pairArr[104] = new Pair("orange", -23296);
        pairArr[105] = new Pair("orangered", -47872);
        pairArr[106] = new Pair("orchid", -2461482);
        pairArr[107] = new Pair("palegoldenrod", -1120086);
        pairArr[108] = new Pair("palegreen", -6751336);
        pairArr[109] = new Pair("paleturquoise", -5247250);
        pairArr[110] = new Pair("palevioletred", -2396013);
        pairArr[111] = new Pair("papayawhip", -4139);
        pairArr[112] = new Pair("peachpuff", -9543);
        pairArr[113] = new Pair("peru", -3308225);
        pairArr[114] = new Pair("pink", -16181);
        pairArr[115] = new Pair("plum", -2252579);
        pairArr[116] = new Pair("powderblue", -5185306);
        pairArr[117] = new Pair("purple", -8388480);
        pairArr[118] = new Pair("rebeccapurple", -10079335);
        // -65536 is 0xFFFF0000: opaque alpha with red in the third byte and green and blue at
        // zero.
        pairArr[119] = new Pair("red", -65536);
        pairArr[120] = new Pair("rosybrown", -4419697);
        pairArr[121] = new Pair("royalblue", -12490271);
        pairArr[122] = new Pair("saddlebrown", -7650029);
        pairArr[123] = new Pair("salmon", -360334);
        pairArr[124] = new Pair("sandybrown", -744352);
        pairArr[125] = new Pair("seagreen", -13726889);
        // -1 has every bit set (0xFFFFFFFF), so all four channels, alpha included, are at their
        // maximum.
        pairArr[126] = new Pair("seashell", -2578);
        pairArr[127] = new Pair("sienna", -6270419);
        pairArr[128] = new Pair("silver", -4144960);
        pairArr[129] = new Pair("skyblue", -7876885);
        pairArr[130] = new Pair("slateblue", -9807155);
        pairArr[131] = new Pair("slategray", -9404272);
        pairArr[132] = new Pair("slategrey", -9404272);
        pairArr[133] = new Pair("snow", -1286);
        pairArr[134] = new Pair("springgreen", -16711809);
        pairArr[135] = new Pair("steelblue", -12156236);
        pairArr[136] = new Pair("tan", -2968436);
        pairArr[137] = new Pair("teal", -16744320);
        pairArr[138] = new Pair("thistle", -2572328);
        pairArr[139] = new Pair("tomato", -40121);
        pairArr[140] = new Pair("turquoise", -12525360);
        pairArr[141] = new Pair("violet", -1146130);
        pairArr[142] = new Pair("wheat", -663885);
        pairArr[143] = new Pair("white", -1);
        pairArr[144] = new Pair("whitesmoke", -657931);
        pairArr[145] = new Pair("yellow", -256);
        pairArr[146] = new Pair("yellowgreen", -6632142);
        // Zero sets alpha to 0 along with every color channel. This is the only entry that is not
        // fully opaque and the only value that is not negative.
        pairArr[147] = new Pair("transparent", 0);
        // Entries after yellowgreen break alphabetical order. That matters only for iteration,
        // since mapOf keeps insertion order; lookups are unaffected.
        pairArr[148] = new Pair("darkgrey", -5658199);
        // mapOf builds the map from the pairs in array order. If a name appeared twice, the later
        // pair's value would silently replace the earlier one, so a new entry must use a name not
        // already present.
        namedColors = MapsKt.mapOf(pairArr);
    }
}
