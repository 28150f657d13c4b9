// Stand-in for androidx.core's obfuscated SoftwareKeyboardControllerCompat holder: keeps the object (a view) it was made for.
package ka;

public class a_2 {
    public Object c;

    public a_2(Object c) {
        this.c = c;
    }
}
