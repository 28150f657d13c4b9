// Stand-in for androidx.core WindowInsetsControllerCompat.Impl (obfuscated name): q hides bars, C lets a swipe reveal them, D shows them (compat types: 1 status, 2 navigation).
package fc;

public abstract class d_2 {
    private final insetscontrol.InsetsController impl;

    protected d_2(insetscontrol.InsetsController impl) {
        this.impl = impl;
    }

    public void q(int types) {
        impl.hide(types);
    }

    public void C() {
        impl.applyHiddenBarsBehavior();
    }

    public void D(int types) {
        impl.show(types);
    }
}
