// Stand-in for androidx.lifecycle's obfuscated SavedStateViewModelFactory: keeps the application, owner and default arguments.
package androidx.lifecycle;

import android.app.Application;
import android.os.Bundle;

public class m0_2 {
    public final Application application;
    public final Object owner;
    public final Bundle defaultArgs;

    public m0_2(Application application, Object owner, Bundle defaultArgs) {
        this.application = application;
        this.owner = owner;
        this.defaultArgs = defaultArgs;
    }
}
