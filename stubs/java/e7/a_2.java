// Stand-in for Fresco CloseableBitmap (obfuscated name).
package e7;

public abstract class a_2 extends c_2 {
}
