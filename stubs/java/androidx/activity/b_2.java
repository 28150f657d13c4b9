// Stand-in for androidx.activity's obfuscated BackEventCompat (a back gesture event).
package androidx.activity;

public class b_2 {
}
