// Stand-in for androidx.core WindowInsetsControllerCompat.Impl (obfuscated name): sets the status-bar icon appearance.
package fc;

public abstract class InsetsController {
    public abstract void setLightStatusBar(boolean light);
}
