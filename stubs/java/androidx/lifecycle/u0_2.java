// Stand-in for androidx.lifecycle's obfuscated saved-state owner type.
package androidx.lifecycle;

public interface u0_2 {
}
