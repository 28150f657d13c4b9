// Stand-in for an obfuscated Media3 listener type that DispatchHelper's events only check.
package j1;

public interface j_2 {
}
