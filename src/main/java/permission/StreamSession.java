/*
 * Holds several unrelated roles in one class. The constructor chosen sets kind and decides what
 * the four final Object fields and the mutable count hold, and each method casts those fields to
 * the types of one role. The roles are a frame queue driven by credits (d, g, l, q), a section
 * parser (b), a player wrapper (e, f, start, release), a type-parameter lookup (c), a fetch by
 * cache level (get) and permission callbacks (onDenied, onGranted). Calling a method meant for
 * another role fails with ClassCastException at its first cast.
 */
package permission;

import android.app.Activity;
import android.content.Context;
import android.media.metrics.LogSessionId;
import android.os.Looper;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import c1.b0_2;
import c1.z_2;

import gd.c0_2;

import h1.i0_2;
import h1.k0_2;
import h1.l1_2;
import h1.r1;

import h3.a0_2;
import h3.d0;
import h3.f0_2;
import h3.g0_2;

import i1.e0_2;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import l3.l0_2;
import l3.m0_2;
import l3.n0_2;
import l3.y_2;

import v9.s0_2;

public final class StreamSession implements BlockSupplier, fd.e_2, i0_2, a0_2, l3.d_2, i5.g {
    /**
     * Typed constructors set 1 to 5, while the generic one takes any value; only toString reads
     * it, and only 6 changes its output.
     */
    public final int kind;
    public final Object fourth;

    public final Object first;

    public final Object second;

    public final Object third;

    /**
     * Its meaning depends on the role: free credits for the frame queue, an id removed from the
     * active readers in b(), a state read by f(), or the request code in the permission callbacks.
     */
    public int count;

    /**
     * count keeps its default of 0, so frames passed to d() are queued until l() adds credits.
     */
    public StreamSession(g7.g first, k0_2 listener, r1 executor) {
        this.kind = 2;;
        this.first = first;
        this.second = listener;
        this.third = executor;
        this.fourth = new ArrayDeque();
    }

    /**
     * Used by the roles behind get(), onDenied(), onGranted() and toString(), whose casts set the
     * required types. For example, onGranted() needs first to be an Activity and second and third
     * to be ArrayLists.
     */
    public StreamSession(Object fourth, Object first, Serializable second, Object third, int count, int kind) {
        this.kind = kind;
        this.fourth = fourth;
        this.first = first;
        this.second = second;
        this.third = third;
        this.count = count;
    }

    public StreamSession(a2.c0_2 first, a2.m0_2 second, byte[] data, a2.n0_2[] items, int count) {
        this.kind = 5;
        this.first = first;
        this.second = second;
        this.third = data;
        this.fourth = items;
        this.count = count;
    }

    /**
     * The 5-byte scratch array covers the largest count (5) that b() passes with scratch.b; second
     * and third start empty and are cleared on each parsed section.
     */
    public StreamSession(d0 extractor, int count) {
        this.kind = 3;
        this.fourth = extractor;
        this.first = new a2.l0_2(new byte[5], 5);
        this.second = new SparseArray();
        this.third = new SparseIntArray();
        this.count = count;
    }

    /**
     * Builds a track selector from selection.b merged with its current parameters, read while
     * holding trackSelector.c. It then configures a builder and stores the resulting e0_2 in
     * fourth. Before each builder setter, !playerBuilder.t is passed to c1.b_2.m, and t becomes
     * true only as the last step before e0_2 is built.
     */
    public StreamSession(Context context, y_2 options, s1.a0_2 sourceFactory, l3.j_2 decoderFactory, int mode, Looper looper, l3.c_2 listener, b0_2 clock, l0_2 selection, LogSessionId logSessionId) {
        this.kind = 4;
        this.first = context;
        this.second = options;
        this.third = new androidx.emoji2.text.r_2(decoderFactory, 28);
        v1.k_2 parameters = selection.b;
        v1.q_2 trackSelector = new v1.q_2(context);
        trackSelector.f(parameters);
        v1.k_2 currentParameters;
        synchronized (trackSelector.c) {
            currentParameters = trackSelector.f;
        }
        v1.j_2 parametersBuilder = new v1.j_2(currentParameters);
        parametersBuilder.a(parameters);
        trackSelector.f(new v1.k_2(parametersBuilder));
        // The numbers checked here match the values given to i1.k_2 below: 100 and 200, plus 50000
        // for the larger limits.
        i1.k_2.a(100, 0, "bufferForPlaybackMs", "0");
        i1.k_2.a(200, 0, "bufferForPlaybackAfterRebufferMs", "0");
        i1.k_2.a(50000, 100, "minBufferMs", "bufferForPlaybackMs");
        i1.k_2.a(50000, 200, "minBufferMs", "bufferForPlaybackAfterRebufferMs");
        i1.k_2.a(50000, 50000, "maxBufferMs", "minBufferMs");
        w1.d_2 allocator = new w1.d_2();
        i1.k_2 loadControl = new i1.k_2(allocator, 100, 200);
        boolean firstOption = options.b;
        boolean secondOption = options.c;
        n0_2 renderers = new n0_2(firstOption, secondOption, (androidx.emoji2.text.r_2) this.third, mode, listener, logSessionId);
        i1.p_2 renderersSupplier = new i1.p_2(renderers, 1);
        i1.d_2 defaultFactory = new i1.d_2(context, 1);
        i1.q_2 playerBuilder = new i1.q_2(context, renderersSupplier, defaultFactory);
        playerBuilder.a(sourceFactory);
        c1.b_2.m(!playerBuilder.t);
        playerBuilder.e = new i1.p_2(trackSelector, 4);
        c1.b_2.m(!playerBuilder.t);
        playerBuilder.f = new i1.p_2(loadControl, 3);
        c1.b_2.m(!playerBuilder.t);
        // getClass() throws NullPointerException on a null looper before it is stored.
        looper.getClass();
        playerBuilder.i = looper;
        c1.b_2.m(!playerBuilder.t);
        playerBuilder.s = false;
        if (decoderFactory instanceof l3.p_2) {
            c1.b_2.m(!playerBuilder.t);
        }
        // The builder's clock is replaced only when the given clock differs from b0_2.a.
        if (clock != b0_2.a) {
            c1.b_2.m(!playerBuilder.t);
            playerBuilder.b = clock;
        }
        c1.b_2.m(!playerBuilder.t);
        playerBuilder.t = true;
        this.fourth = new e0_2(playerBuilder);
        ((e0_2) this.fourth).m.a(new m0_2(this, listener));
        // The player starts with count 0; start() sets it to 1.
        this.count = 0;
    }

    public StreamSession(wa.d_2 context, pc.k_2 owner, id.b_2 typeParameterOwner, int count) {
        this.kind = 1;;
        // Both getClass() calls throw NullPointerException early on null arguments.
        context.getClass();
        typeParameterOwner.getClass();
        this.first = context;
        this.second = owner;
        this.count = count;
        List typeParameters = typeParameterOwner.getTypeParameters();

        // Maps each type parameter to its position in list order. A repeated parameter keeps its
        // first slot in the LinkedHashMap but takes the later index.
        Map linkedHashMap = new LinkedHashMap();
        int index = 0;
        Iterator it = typeParameters.iterator();
        while (it.hasNext()) {
            linkedHashMap.put(it.next(), Integer.valueOf(index));
            index++;
        }
        this.third = linkedHashMap;
        this.fourth = ((fd.a_2) ((wa.d_2) this.first).d).a.c(new cd.c_2(this, 7));
    }

    

    @Override
    public void a(c1.e0_2 timestampAdjuster, a2.s_2 output, f0_2 idGenerator) {
    }

    @Override
    public void b(z_2 data) {
        // All state for this role lives in the extractor from the kind 3 constructor and in the
        // scratch, readers and pids fields.
        SparseArray readers = (SparseArray) this.second;
        SparseIntArray pids = (SparseIntArray) this.third;
        a2.l0_2 scratch = (a2.l0_2) this.first;
        d0 extractor = (d0) this.fourth;
        SparseArray activeReaders = extractor.h;
        SparseBooleanArray trackIds = extractor.i;
        a4.e0_2 readerFactory = extractor.f;
        List adjusters = extractor.c;
        int mode = extractor.a;
        // Input is parsed only when data.w() returns 2; otherwise the method returns with nothing
        // changed.
        if (data.w() == 2) {
            c1.e0_2 adjuster;
            // When mode is neither 1 nor 2 and extractor.n is not 1, a fresh adjuster is built
            // from the first one's d() and appended. Otherwise the first adjuster is shared.
            if ((mode != 1 && mode != 2) && extractor.n != 1) {
                adjuster = new c1.e0_2(((c1.e0_2) adjusters.get(0)).d());
                adjusters.add(adjuster);
            } else {
                adjuster = (c1.e0_2) adjusters.get(0);
            }
            if ((data.w() & 0x80) != 0) {
                data.J(1);
                int programNumber = data.C();
                data.J(3);
                data.h(0, 2, scratch.b);
                scratch.q(0);
                scratch.t(3);
                extractor.t = scratch.i(13);
                data.h(0, 2, scratch.b);
                scratch.q(0);
                scratch.t(4);
                data.J(scratch.i(12));
                if (mode == 2 && extractor.r == null) {
                    g0_2 reader = readerFactory.s(21, new a4.f0_2(21, null, 0, null, c1.f0_2.b));
                    extractor.r = reader;
                    if (reader != null) {
                        reader.a(adjuster, extractor.m, new f0_2(programNumber, 21, 0x2000));
                    }
                }
                // Cleared per section so entries from an earlier section cannot reach the
                // registration loop below.
                readers.clear();
                pids.clear();
                int remaining = data.a();
                // Each entry uses 5 header bytes plus infoLength. For example, remaining 20 with
                // infoLength 6 then 4 gives 20-11=9, then 9-9=0, and the loop ends.
                while (remaining > 0) {
                    data.h(0, 5, scratch.b);
                    scratch.q(0);
                    int streamType = scratch.i(8);
                    scratch.t(3);
                    int elementaryPid = scratch.i(13);
                    scratch.t(4);
                    int infoLength = scratch.i(12);
                    int start = data.b;
                    int end = start + infoLength;
                    int detectedType = -1;
                    ArrayList arrayList = null;
                    String language = null;
                    int audioType = 0;
                    // Walks tag/length pairs inside start..end. A pair whose end would pass end
                    // stops the walk, and data.I(end) follows the loop either way.
                    while (data.b < end) {
                        int tag = data.w();
                        int length = data.w();
                        int next = data.b + length;
                        if (next > end) {
                            break;
                        }
                        // Unlisted tags change nothing. When several tags match, detectedType
                        // keeps the value from the last one.
                        switch (tag) {
                            case 5: {
                                long format = data.y();
                                // Only these four values set a type; any other leaves detectedType
                                // as it was.
                                if (format == 1094921523L) {
                                    detectedType = 0x81;
                                }
                                else if (format == 1161904947L) {
                                    detectedType = 0x87;
                                }
                                else if (format == 1094921524L) {
                                    detectedType = 172;
                                }
                                else if (format == 1212503619L) {
                                    detectedType = 36;
                                }
                                break;
                            }
                            case 10: {
                                language = data.u(3, StandardCharsets.UTF_8).trim();
                                audioType = data.w();
                                break;
                            }
                            case 89: {
                                arrayList = new ArrayList();
                                // Each repetition adds one language and a 4-byte initData until
                                // data.b reaches next.
                                while (data.b < next) {
                                    String entryLanguage = data.u(3, StandardCharsets.UTF_8).trim();
                                    data.w();
                                    byte[] initData = new byte[4];
                                    data.h(0, 4, initData);
                                    arrayList.add(new h3.e0_2(entryLanguage, initData));
                                }
                                detectedType = 89;
                                break;
                            }
                            case 106: {
                                detectedType = 0x81;
                                break;
                            }
                            case 111: {
                                detectedType = 257;
                                break;
                            }
                            case 122: {
                                detectedType = 0x87;
                                break;
                            }
                            case 123: {
                                detectedType = 138;
                                break;
                            }
                            case 127: {
                                int extensionTag = data.w();
                                if (extensionTag == 21) {
                                    detectedType = 172;
                                }
                                else if (extensionTag == 14) {
                                    detectedType = 136;
                                }
                                else if (extensionTag == 33) {
                                    detectedType = 139;
                                }
                                break;
                            }
                        }
                        // Advances by the distance from data.b to next, so bytes a case did not
                        // consume are passed over.
                        data.J(next - data.b);
                    }
                    data.I(end);
                    a4.f0_2 info = new a4.f0_2(detectedType, language, audioType, arrayList, Arrays.copyOfRange(data.a, start, end));
                    // Types 5 and 6 take the detected type, which stays -1 if no tag matched.
                    if (streamType == 6 || streamType == 5) {
                        streamType = detectedType;
                    }
                    remaining -= infoLength + 5;
                    // Mode 2 keys by stream type, so one reader per type; other modes key by
                    // elementaryPid.
                    int key = mode == 2 ? streamType : elementaryPid;
                    // Keys registered by an earlier section are skipped, so their readers stay as
                    // they were.
                    if (!trackIds.get(key)) {
                        g0_2 reader = mode == 2 && streamType == 21 ? extractor.r : readerFactory.s(streamType, info);
                        // In mode 2 the smallest elementaryPid per key wins; the 0x2000 default
                        // lets the first entry through whenever its pid is below that. For
                        // example, pids 300 then 200 keep 200. Other modes let later entries
                        // overwrite.
                        if (mode != 2 || elementaryPid < pids.get(key, 0x2000)) {
                            pids.put(key, elementaryPid);
                            readers.put(key, reader);
                        }
                    }
                }
                // pids and readers always receive the same keys together, and both sparse arrays
                // order keys the same way, so one index addresses matching entries.
                int size = pids.size();
                for (int index = 0; index < size; ++index) {
                    int key = pids.keyAt(index);
                    int pid = pids.valueAt(index);
                    trackIds.put(key, true);
                    extractor.j.put(pid, true);
                    g0_2 reader = (g0_2) readers.valueAt(index);
                    if (reader != null) {
                        // extractor.r was set up when it was created, so it is not set up a second
                        // time.
                        if (reader != extractor.r) {
                            reader.a(adjuster, extractor.m, new f0_2(programNumber, key, 0x2000));
                        }
                        activeReaders.put(pid, reader);
                    }
                }
                // Mode 2 completes only once, guarded by extractor.o.
                if (mode == 2) {
                    if (!extractor.o) {
                        extractor.m.o();
                        extractor.n = 0;
                        extractor.o = true;
                    }
                }
                else {
                    // Other modes drop the reader stored under this.count. extractor.n then goes
                    // to 0 in mode 1 or drops by one, so n=3 completes on the third such section.
                    activeReaders.remove(this.count);
                    extractor.n = mode == 1 ? 0 : extractor.n - 1;
                    if (extractor.n == 0) {
                        extractor.m.o();
                        extractor.o = true;
                    }
                }
            }
        }
    }

    @Override
    public pc.n0_2 c(vc.b0_2 parameter) {
        // Throws NullPointerException on a null parameter.
        parameter.getClass();
        // The function held in fourth answers first; a null result falls back to the fd.e_2 in
        // first.e.
        c0_2 result = (c0_2) ((ge.j_2) this.fourth).invoke(parameter);
        if (result != null) {
            return result;
        }
        return ((fd.e_2) ((wa.d_2) this.first).e).c(parameter);
    }

    public synchronized void d(z0.s_2 frame, long timestamp) {
        // A free credit lets the frame go straight to the executor; without one, it waits in the
        // queue for l().
        if (this.count > 0) {
            ((r1) this.third).f(new h1.f0_2(this, frame, timestamp), true);
            --this.count;
        }
        else {
            ((ArrayDeque) this.fourth).add(new l1_2(frame, timestamp));
        }
    }

    @Override
    public s0_2 e() {
        a4.b0_2 builder = new a4.b0_2(4);
        androidx.emoji2.text.r_2 holder = (androidx.emoji2.text.r_2) this.third;
        String first = (String) holder.d;
        // Keys 1 and 2 are added only for non-null values, so the result may hold zero, one or two
        // entries.
        if (first != null) {
            builder.l(1, first);
        }
        String second = (String) holder.e;
        if (second != null) {
            builder.l(2, second);
        }
        return builder.b();
    }

    @Override
    public int f(i6.d_2 progress) {
        e0_2 player = (e0_2) this.fourth;
        // Progress is filled in only when count is 2, and count is returned as the state in every
        // case.
        if (this.count == 2) {
            long duration = player.j();
            // The first value is capped at duration before both are passed to c1.f0_2.Q.
            progress.c = c1.f0_2.Q(Math.min(player.f(), duration), duration);
        }
        return this.count;
    }

    

    public synchronized void g() {
        // If frames are still queued, a Long.MIN_VALUE marker is appended so l() reports
        // completion after them. With an empty queue, the listener task is posted at once.
        if (!((ArrayDeque) this.fourth).isEmpty()) {
            ((ArrayDeque) this.fourth).add(new l1_2(z0.s_2.e, Long.MIN_VALUE));
            return;
        }
        k0_2 listener = (k0_2) this.second;
        Objects.requireNonNull(listener);
        ((r1) this.third).f(new h1.g(listener, 1), true);
    }

    @Override
    public Object get() {
        y5.e_2 source = (y5.e_2) this.fourth;
        v5.c_2 lock = (v5.c_2) this.first;
        String tag = (String) this.second;
        i7.c_2 request = (i7.c_2) this.third;
        int level = this.count;
        z6.f_2 pipeline = ((v5.d_2) source).h;
        // The ordinal of level picks the request level: 0 is FULL_FETCH, 1 is DISK_CACHE, 2 is
        // BITMAP_MEMORY_CACHE, and anything else throws.
        int ordinal = p.f_2.e(level);
        i7.b_2 requestLevel;
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    throw new RuntimeException("Cache level"
                            + (level != 1 ? level != 2 ? level != 3 ? "null" : "BITMAP_MEMORY_CACHE" : "DISK_CACHE" : "FULL_FETCH")
                            + "is not supported. ");
                }
                requestLevel = i7.b_2.BITMAP_MEMORY_CACHE;
            } else {
                requestLevel = i7.b_2.DISK_CACHE;
            }
        } else {
            requestLevel = i7.b_2.FULL_FETCH;
        }
        // The empty block only waits until no other thread holds lock before the request goes out.
        synchronized (lock) {}
        return pipeline.a(request, null, requestLevel, null, tag);
    }

    @Override
    public synchronized void l() {
        l1_2 next = (l1_2) ((ArrayDeque) fourth).poll();
        // An empty queue turns the call into a credit that the next d() uses.
        if (next == null) {
            count++;
        } else {
            ((r1) third).f(new h1.f_2(4, this, next), true);
            l1_2 following = (l1_2) ((ArrayDeque) fourth).peek();
            // The marker that g() queues carries Long.MIN_VALUE. When the next entry's b equals
            // it, the listener task is posted and the marker is dropped, so it is never sent as a
            // frame.
            if (following != null && following.b == Long.MIN_VALUE) {
                k0_2 listener = (k0_2) second;
                Objects.requireNonNull(listener);
                ((r1) third).f(new h1.g(listener, 1), true);
                ((ArrayDeque) fourth).remove();
            }
        }
    }

    @Override
    public synchronized void q() {
        // Drops all credits and queued frames, including any pending marker.
        this.count = 0;
        ((ArrayDeque) this.fourth).clear();
    }

    

    @Override
    public void release() {
        ((e0_2) this.fourth).s();
        // After release, count 0 makes f() skip the progress update.
        this.count = 0;
    }

    @Override
    public void start() {
        e0_2 player = (e0_2) fourth;
        // Applies the flag from options before starting, then marks the state 1.
        player.w(((y_2) second).a);
        player.r();
        count = 1;
    }

    

    @Override
    public void onDenied(List list, boolean allPermissionsLowerCase) {
        List list_permission = (ArrayList) third;
        PermissionFragment fragment = (PermissionFragment) fourth;

        // A fragment no longer added gets no result.
        if (!fragment.isAdded()) {
            return;
        }

        // Every permission from third is reported as -1, which is
        // PackageManager.PERMISSION_DENIED; the list argument is not used.
        int[] array = new int[list_permission.size()];
        Arrays.fill(array, -1);
        fragment.onRequestPermissionsResult(count, (String[]) list_permission.toArray(new String[0]), array);
    }

    @Override
    public void onGranted(List list, boolean allPermissionsLowerCase) {
        // Nothing happens unless allPermissionsLowerCase is true.
        if (!allPermissionsLowerCase) {
            return;
        }

        PermissionFragment fragment = (PermissionFragment) fourth;

        if (!fragment.isAdded()) {
            return;
        }

        // Waits 150 ms when NotificationSettingsIntents.needsGrantDelay() is true, otherwise posts
        // without delay on PermissionUtils.HANDLER.
        long delay = NotificationSettingsIntents.needsGrantDelay() ? 150L : 0L;
        Activity activity = (Activity) first;
        ArrayList permissions = (ArrayList) second;
        ArrayList specialPermissions = (ArrayList) third;
        int callback = count;
        Runnable postDelayed = new db.s_2(this, activity, permissions, specialPermissions, callback, 1);
        PermissionUtils.HANDLER.postDelayed(postDelayed, delay);
        return;
    }

    @Override
    public String toString() {
         // Only kind 6 prints third under the label "request"; every other kind uses
         // Object.toString().
         switch (this.kind) {
             case 6: {
                 androidx.emoji2.text.r_2 helper = i5.i_2.j(this);
                 helper.v(third.toString(), "request");
                 return helper.toString();
             }
             default:
                 break;
         }

        return super.toString();
    }
}
