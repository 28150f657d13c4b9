// Stand-in for Fresco BaseBitmapDataSubscriber (obfuscated name): hands the bitmap of a finished result to onNewResultImpl.
package a7;

import android.graphics.Bitmap;
import s5.d_2;

public abstract class b_2 implements s5.e_2 {
    @Override
    public void onNewResult(d_2 dataSource) {
        if (!((s5.b_2) dataSource).g()) return;
        m5.b_2<?> ref = (m5.b_2<?>) dataSource.a();
        try {
            Bitmap bitmap = null;
            if (ref != null && ref.i() instanceof e7.d_2) bitmap = ((e7.d_2) ref.i()).e;
            onNewResultImpl(bitmap);
        } finally {
            m5.b_2.h(ref);
        }
    }

    @Override
    public void onFailure(d_2 dataSource) {
        // Fresco closes the data source once onFailureImpl returns; this stub leaves it open.
        onFailureImpl(dataSource);
    }

    public abstract void onNewResultImpl(Bitmap bitmap);

    public abstract void onFailureImpl(d_2 dataSource);
}
