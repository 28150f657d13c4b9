// Stand-in for the vivo push SDK's PushConfig (obfuscated name).
package fa;

public class c_2 {
    /** The user agreed to the privacy statement. */
    public boolean a;
    /** Push logging on. */
    public boolean b;
}
