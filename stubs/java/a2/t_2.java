// Stand-in for Media3's obfuscated ExtractorsFactory: gives the extractors to try on a stream.
package a2;

public interface t_2 {
    q_2[] c();
}
