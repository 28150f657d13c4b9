// Stand-in for the vivo push SDK's UPSNotificationMessage (obfuscated name): a notification's title, content and parameters.
package na;

import java.util.HashMap;
import java.util.Map;

public class d_2 {
    /** Title. */
    public String c;
    /** Content. */
    public String d;
    /** Custom parameters. */
    public Map<String, String> m = new HashMap<>();
}
