// Stand-in for an obfuscated Media3 class that DispatchHelper wraps in a j1.e_2.
package c1;

public class b0_2 {
}
