// Stand-in for Kotlin's NoWhenBranchMatchedException under an obfuscated name homed here by the tree.
package androidx.fragment.app;

public class z_2 extends kotlin.NoWhenBranchMatchedException {
}
