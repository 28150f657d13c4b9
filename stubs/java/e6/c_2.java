// Stand-in for Fresco DraweeView (obfuscated name): an ImageView that shows what its controller loads.
package e6;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class c_2 extends ImageView {
    private d6.a_2 controller;

    public c_2(Context context) {
        super(context);
    }

    public c_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public d6.a_2 getController() {
        return controller;
    }

    public void setController(d6.a_2 newController) {
        if (controller != null) controller.onDetach();
        controller = newController;
        if (newController == null) {
            setImageDrawable(null);
        } else {
            newController.onAttach(this);
        }
    }
}
