/*
 * Exposes one object under many callback interfaces and forwards each call to the object stored in
 * target, which it casts to whatever type that method needs. The constructor sets kind, and kind
 * picks the branch in the menu callbacks k and d and in y; the other methods ignore kind and only
 * cast target. A caller must therefore pair each kind with a target of the matching type, or the
 * first call throws ClassCastException. The handled work covers menu and popup events, image
 * transcoding, billing results, keyboard focus, locking and ContentInfo building.
 */
package app.adapter;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.p0_2;

import com.android.billingclient.api.ProxyBillingActivityV2;
import com.facebook.imagepipeline.producers.u0_2;
import com.facebook.imagepipeline.producers.w0_2;
import com.google.android.gms.internal.play_billing.w_2;

import h1.x0_2;

import app.wrap.MultiTypeHolder;


import j.d2_2;
import j.f3_2;
import j.y2_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

import l3.g1_2;

// Adapter whose behaviour depends on kind; target holds the wrapped object.
public class TaggedDelegate implements c.b_2, v7.b_2, com.facebook.imagepipeline.producers.f0_2, de.e_2, ea.t_2, i.l_2, z4.a_2, m5.d_2, ge.n_2, d2_2, i0.c_2, j4.s_2, j4.a_2 {

    /**
     * Read only by k, d and y to choose a branch; every other method ignores it.
     */
    public final int kind;
    /**
     * Public and mutable, and never type-checked on assignment, so a wrong type shows up only when
     * a method casts it.
     */
    public Object target;

    public TaggedDelegate(int i) {
        kind = i;
        // Only kind 29 gets a j4.b0_2(7), which is the type y's default branch casts to; every
        // other kind gets an h8.g(2).
        switch (i) {
            case 29: {
                target = new j4.b0_2(7);
                break;
            }
            default: {
                h8.g value = new h8.g(2);
                target = value;
                break;
            }
        }
    }

    /**
     * Leaves target null, so it must be assigned before any method that dereferences it; only
     * hideKeyboard, focusView, k's kind 25 branch and d's kind 26 branch check their value for
     * null.
     */
    public TaggedDelegate(int i, boolean flag) {
        kind = i;
    }

    public TaggedDelegate(Object obj, int i) {
        kind = i;
        target = obj;
    }

    public TaggedDelegate(com.bumptech.glide.e_2 builder) {
        kind = 6;
        // The builder's map is copied into a new HashMap before wrapping, so later changes to
        // builder.a do not show through target.
        target = Collections.unmodifiableMap(new HashMap(builder.a));
    }

    public TaggedDelegate(ClipData d, int i) {
        kind = 21;
        // f, h, setExtras and build cast this value to ContentInfo.Builder.
        target = c1.t_2.j(d, i);
    }

    public TaggedDelegate(MultiTypeHolder holder) {
        kind = 1;
        target = (com.google.android.gms.internal.play_billing.t_2) holder.target;
    }

    // Intentionally empty.
    private final void ignoreMenu(i.n_2 menu) {
    }

    @Override
    public Object get() {
        Context context = (Context) ((lb.a_2) target).get();
        int intValue = Integer.valueOf(a8.k_2.e);
        return new a8.k_2(context, "com.google.android.datatransport.events", intValue);
    }

    @Override
    public void b(Object o) {
        Bitmap bitmap = (Bitmap) o;
        // The finally recycles the bitmap even if the consumer throws, so the consumer must not
        // keep using it after a returns.
        try {
            g7.d_2 consumer = (g7.d_2) target;
            consumer.a(bitmap);
        } finally {
            bitmap.recycle();
        }
    }

    @Override
    public com.bumptech.glide.load.data.e_2 L(AssetManager assetManager, String str) {
        return new com.bumptech.glide.load.data.k_2(assetManager, str, 0);
    }

    /**
     * lock and unlock go straight to the ReentrantLock, so every lock call must be matched by one
     * unlock on the same thread.
     */
    @Override
    public void lock() {
        ((ReentrantLock) target).lock();
    }

    @Override
    public void unlock() {
        ((ReentrantLock) target).unlock();
    }

    public void hideKeyboard() {
        View view = (View) target;
        // A null target makes this a no-op; the window token of target is what
        // hideSoftInputFromWindow closes the keyboard for.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void focusView() {
        final View view = (View) target;
        if (view != null) {
            View viewTmp;
            // A text editor, or a view in edit mode, takes focus itself; otherwise the view
            // already focused in the hierarchy is used, falling back to the root's
            // android.R.id.content view.
            if (view.isInEditMode() || view.onCheckIsTextEditor()) {
                view.requestFocus();
                viewTmp = view;
            } else {
                viewTmp = view.getRootView().findFocus();
            }
            if (viewTmp == null) {
                viewTmp = view.getRootView().findViewById(android.R.id.content);
            }
            // The posted i0.y_2 runs later on the chosen view's message queue, and only when that
            // view has window focus.
            if (viewTmp != null && viewTmp.hasWindowFocus()) {
                viewTmp.post(new i0.y_2(viewTmp, 0));
            }
        }
    }

    public void markReady() {
        x0_2 owner = (x0_2) target;
        // r is set before either branch, so listener.i() and p() already see the flag.
        owner.r = true;
        // With j empty, listener o is told through i() and p() is skipped.
        if (owner.j.isEmpty()) {
            h1.z_2 listener = owner.o;
            listener.i();
            return;
        }
        owner.p();
    }

    @Override
    public Object n() {
        f3_2 services = ((f3_2) target);
        return new f4.r_2((i4.e_2) services.c, (i4.e_2) services.d, (i4.e_2) services.e, (i4.e_2) services.f, (f4.n_2) services.g_2, (f4.n_2) services.h, (g1_2) services.i);
    }

    @Override
    public void k(i.n_2 menu) {
        switch (kind) {
            // When a.a.p() is false, the menu is first offered to onPreparePanel and reported as
            // opened only if that accepts it; when p() is true, the panel is reported closed
            // instead.
            case 10: {
                f.k0_2 actionBar = (f.k0_2) target;
                if (!actionBar.a.a.p()) {
                    Window.Callback callback = actionBar.b;
                    if (callback.onPreparePanel(0, null, menu)) {
                        callback.onMenuOpened(108, menu);
                        return;
                    }

                    return;
                }

                actionBar.b.onPanelClosed(108, menu);
                return;
            }
            case 25: {
                i.l_2 callback = ((androidx.appcompat.widget.ActionMenuView) target).w;
                if (callback != null) {
                    callback.k(menu);
                }
                return;
            }
            case 26: {
                return;
            }
            // Each listener in H.b gets s(menu) only when there is no presenter or its k() returns
            // false; the forward to toolbar.P happens either way. The CopyOnWriteArrayList
            // iterator lets listeners be added or removed during the loop.
            default: {
                Toolbar toolbar = (Toolbar) target;
                j.l_2 presenter = toolbar.b.u;
                if (presenter == null || !presenter.k()) {
                    Iterator<i0.p_2> it = ((CopyOnWriteArrayList<i0.p_2>) toolbar.H.b).iterator();
                    while (it.hasNext()) {
                        ((p0_2) it.next()).a.s(menu);
                    }
                }

                TaggedDelegate callback = toolbar.P;
                if (callback != null) {
                    callback.k(menu);
                    return;
                }
            }
        }

    }

    @Override
    public boolean d(i.n_2 menu, MenuItem menuItem) {
        switch (kind) {
            case 10: {
                return false;
            }
            case 25: {
                androidx.appcompat.widget.ActionMenuView actionMenuView = (androidx.appcompat.widget.ActionMenuView) target;
                j.o_2 clickListener = actionMenuView.B;
                if (clickListener == null) {
                    return false;
                }
                Toolbar toolbar = (Toolbar) ((MultiTypeHolder) clickListener).target;
                // H gets the first chance at the item, and J is consulted only if H declines; with
                // no click listener the item is unhandled.
                if (toolbar.H.a(menuItem)) {
                    return true;
                }
                y2_2 listener = toolbar.J;
                return listener != null && ((f.j0_2) listener).a.b.onMenuItemSelected(0, menuItem);
            }
            case 26: {
                // Returns false when e holds no pair; otherwise the pair supplies the text and the
                // view for the clipboard copy.
                a8.d_2 pair = (a8.d_2) ((androidx.emoji2.text.r_2) target).e;
                if (pair != null) {
                    return io.dcloud.uniappxv.NativeTextView.copyTextToClipboard((String) pair.c, (io.dcloud.uniappxv.NativeTextView) pair.d, menuItem);
                }
                return false;
            }
            default:
                return false;
        }
    }

    /**
     * Cancels only the runnables posted with this menu as token, as c does.
     */
    @Override
    public void i(i.n_2 menu, MenuItem menuItem) {
        ((i.h_2) target).g.removeCallbacksAndMessages(menu);
    }

    @Override
    public void c(i.n_2 menu, i.p_2 item) {
        i.h_2 popup = (i.h_2) target;
        Handler handler = popup.g;
        // Every pending callback is cleared first, so at most one runnable posted by c is pending
        // at a time.
        handler.removeCallbacksAndMessages(null);
        ArrayList<i.g> arrayList = popup.i_3;
        int size = arrayList.size();
        int runnableKind = 0;
        int index = 0;
        // Linear search by identity over the popup list; for example, with three entries and menu
        // at index 1, next is entry 2, while at index 2 next is null.
        while (true) {
            if (index >= size) {
                index = -1;
                break;
            } else if (menu == ((i.g) arrayList.get(index)).b) {
                break;
            } else {
                index++;
            }
        }
        // A menu not in the list posts nothing.
        if (index == -1) {
            return;
        }
        int nextIndex = index + 1;
        i.g next = nextIndex < arrayList.size() ? (i.g) arrayList.get(nextIndex) : null;


        // Using menu as the token lets i() cancel this runnable before its 200 ms delay runs out.
        handler.postAtTime(new i.f_2(this, next, item, menu, runnableKind), menu, SystemClock.uptimeMillis() + 200);
    }

    @Override
    public j4.r_2 y(j4.x_2 factory) {
        // The factory argument is unused; kind 28 needs an AssetManager target and any other kind
        // a j4.b0_2 target.
        switch (kind) {
            case 28: {
                return new j4.b_2(0, (AssetManager) target, this);
            }
            default: {
                return new j4.c_2((j4.b0_2) target, 1);
            }
        }
    }

    @Override
    public void e(e7.e_2 encodedImage, int statusFlags) {
        String str = "ResizeAndRotateProducer";
        w0_2 job = (w0_2) target;
        com.facebook.imagepipeline.producers.l_2 consumer = job.b;
        i5.e_2 extraMap = null;
        // A null image is passed on as null with the flags unchanged, and nothing is transcoded.
        if (encodedImage == null) {
            ((com.facebook.imagepipeline.producers.c_2) consumer).g(statusFlags, null);
            return;
        }
        k7.b_2 transcoderFactory = job.d;
        encodedImage.o();
        k7.a_2 transcoder = transcoderFactory.createImageTranscoder(encodedImage.c, job.c);
        u0_2 producerContext = job.e;
        ((com.facebook.imagepipeline.producers.e_2) producerContext).d.c(producerContext, str);

        i7.c_2 request = ((com.facebook.imagepipeline.producers.e_2) producerContext).b;
        g7.g poolHolder = job.h.b;
        g7.r_2 pool = (g7.r_2) poolHolder.c;
        g7.t_2 outputStream = new g7.t_2(pool, pool.k[0]);
        try {
            y6.f_2 rotationOptions = request.i;
            y6.e_2 resizeOptions = request.h;
            encodedImage.o();

            i6.d_2 result = transcoder.b(encodedImage, outputStream, rotationOptions, resizeOptions, encodedImage.k);
            // A status of 2 throws, which the outer catch reports as a failure instead of passing
            // it on.
            if (result.c == 2) {
                throw new RuntimeException("Error while transcoding the image");
            }
            extraMap = job.m(encodedImage, request.h, result, transcoder.a());
            m5.b_2 ref = m5.b_2.m(outputStream.d());
            try {
                e7.e_2 output = new e7.e_2(ref);
                output.c = r6.b_2.a;
                try {
                    output.k();
                    ((com.facebook.imagepipeline.producers.e_2) producerContext).d.i(producerContext, str, extraMap);
                    // Any status other than 1 adds bit 16 to the flags sent with the output.
                    if (result.c != 1) {
                        statusFlags |= 16;
                    }
                    ((com.facebook.imagepipeline.producers.c_2) consumer).g(statusFlags, output);
                } finally {
                    output.close();
                }
            } catch (Throwable t) {
                m5.b_2.h(ref);
                throw t;
            }
            ref.close();
        } catch (Exception e) {
            ((com.facebook.imagepipeline.producers.e_2) producerContext).d.k(producerContext, str, e, extraMap);
            // The consumer hears of the error only when c_2.a accepts the flags; the listener is
            // told in every case.
            if (com.facebook.imagepipeline.producers.c_2.a(statusFlags)) {
                ((com.facebook.imagepipeline.producers.c_2) consumer).e(e);
            }
        } finally {
            // The pooled output stream is closed on every path, including success.
            outputStream.close();
        }
    }

    @Override
    public de.d_2 j(rd.b_2 query) {
        pc.g0_2 provider = (pc.g0_2) target;
        rd.c_2 request = query.a;
        ArrayList results = new ArrayList();
        // The provider fills results; among them only ee.d_2 entries are asked, and the first
        // non-null answer wins, else null.
        provider.a(request, results);
        Iterator<pc.d0> it = results.iterator();
        while (it.hasNext()) {
            pc.d0 candidate = it.next();
            if (candidate instanceof ee.d_2) {
                de.d_2 found = ((ee.d_2) candidate).j.j(query);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public void f(Uri uri) {
        c1.t_2.t((ContentInfo.Builder) target, uri);
    }

    @Override
    public void h(int i) {
        c1.t_2.s((ContentInfo.Builder) target, i);
    }

    @Override
    public void setExtras(Bundle bundle) {
        c1.t_2.u((ContentInfo.Builder) target, bundle);
    }

    @Override
    public void a(Object o) {
        c.a_2 result = (c.a_2) o;
        ProxyBillingActivityV2 activity = (ProxyBillingActivityV2) target;
        Intent intent = result.c;
        int responseCode = w_2.e(intent, "ProxyBillingActivityV2").a;
        ResultReceiver receiver = activity.D;
        // Response code and extras reach the receiver only if one was set; extras stay null when
        // there is no intent.
        if (receiver != null) {
            Bundle bundle = null;
            if (intent != null) {
                bundle = intent.getExtras();
            }
            receiver.send(responseCode, bundle);
        }

        int resultCode = result.b;
        // Logs any outcome other than resultCode -1 (RESULT_OK) paired with responseCode 0, and
        // the activity finishes either way.
        if (resultCode != -1 || responseCode != 0) {
            w_2.h("ProxyBillingActivityV2", "External offer dialog finished with resultCode: " + resultCode + " and billing's responseCode: " + responseCode);
        }
        activity.finish();
    }

    @Override
    public void g(Intent intent, int requestCode) {
        ((ea.r_2) target).startActivityForResult(intent, requestCode);
    }

    @Override
    public i0.f_2 build() {
        // Builds the ContentInfo from the stored builder and wraps it in a MultiTypeHolder for
        // i0.f_2.
        MultiTypeHolder info = new MultiTypeHolder(((ContentInfo.Builder) target).build());
        return new i0.f_2(info);
    }

}
