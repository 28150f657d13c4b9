// Stand-in for Media3's obfuscated SubtitleParser.Factory.
package l5;

public interface c_2 {
}
