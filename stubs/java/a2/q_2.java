// Stand-in for Media3's obfuscated Extractor interface: a container-format reader that DispatchHelper's factories hand out.
package a2;

public interface q_2 {
}
