// Stand-in for androidx.fragment Fragment: the type the activity bridge hands around.
package androidx.fragment.app;

public class Fragment {
}
