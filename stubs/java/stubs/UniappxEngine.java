// Stand-in for the state of the native engine behind libuniappx (stubs/native/uniappx.c): keeps what Kotlin hands it (styles, sizes, element ids, timer ticks, frames, callback results, the listeners of the script event bus), starts the first page and keeps the stack of the pages it opens (dialog pages too), answering the page calls from it; no JavaScript runs.
package stubs;

import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Static entry points called by uniappx.c. The Kotlin side is reached by name, as the engine
 * reaches it, so this class compiles on its own.
 */
public final class UniappxEngine {
    private static final String TAG = "UniappxEngine";
    private static final String ANDROID_ASSET = "/android_asset/";

    private static final class Element {
        final int app, page, id;
        final Map<String, String> style = new ConcurrentHashMap<>();
        Map<String, String> backup;

        Element(int app, int page, int id) {
            this.app = app;
            this.page = page;
            this.id = id;
        }
    }

    private static final class Page {
        final long instanceId = nextInstanceId.incrementAndGet();
        volatile boolean needsLayout = true;
    }

    private static volatile AssetManager assets;
    private static final AtomicLong nextPtr = new AtomicLong();
    private static final AtomicLong nextInstanceId = new AtomicLong();
    private static final Map<Long, Element> elements = new ConcurrentHashMap<>();
    private static final Map<String, Long> elementPtrs = new ConcurrentHashMap<>();
    private static final Map<String, Page> pages = new ConcurrentHashMap<>();
    private static final Map<Integer, Integer> lastPageIds = new ConcurrentHashMap<>();

    private UniappxEngine() {
    }

    public static void initBridge(AssetManager assetManager) {
        assets = assetManager;
    }

    /** Reads the app's pages.json and, on the main thread, creates and shows its first page. */
    public static boolean createApp(int appId, String appRootPath) {
        JSONObject pagesJson = readPagesJson(appRootPath);
        if (pagesJson == null) {
            Log.e(TAG, "pages.json not found for app root " + appRootPath);
            return false;
        }
        JSONArray list = pagesJson.optJSONArray("pages");
        JSONObject first = list != null ? list.optJSONObject(0) : null;
        if (first == null || first.optString("path").isEmpty()) {
            Log.e(TAG, "pages.json lists no page");
            return false;
        }
        String path = first.optString("path");
        String url = path.startsWith("/") ? path : "/" + path;
        String styleJson = pageStyle(pagesJson, path);
        if (styleJson == null) return false;
        appPagesJson.put(appId, pagesJson);
        launchPaths.put(appId, path);
        int pageId = nextPageId(appId);
        new Handler(Looper.getMainLooper()).post(() -> {
            Object created = callJSCBridge("createPageInKotlin",
                    new Class<?>[] {int.class, int.class, String.class, String.class}, appId, pageId, url, styleJson);
            if (Boolean.TRUE.equals(created)) {
                listOf(pageStacks, appId).add(pageId);
                showPage(appId, pageId);
            } else {
                Log.e(TAG, "first page " + url + " was not created");
            }
        });
        return true;
    }

    /**
     * Shows a page it created and starts its render (UniPage.startRender), as the engine does once
     * a page's content is mounted: no script mounts any here, so the render starts at once.
     */
    private static void showPage(int appId, int pageId) {
        callJSCBridge("showPageInKotlin", new Class<?>[] {int.class, int.class, String.class, int.class}, appId, pageId, null, 0);
        try {
            Object page = runtimePage(appId, pageId);
            if (page != null) page.getClass().getMethod("startRender").invoke(page);
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "startRender failed", e);
        }
    }

    /** The style of the page at path: pages.json's globalStyle, then the page's own style over it. */
    private static String pageStyle(JSONObject pagesJson, String path) {
        JSONObject style = new JSONObject();
        JSONObject own = null;
        JSONArray list = pagesJson.optJSONArray("pages");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject entry = list.optJSONObject(i);
            if (entry != null && path.equals(entry.optString("path"))) own = entry.optJSONObject("style");
        }
        try {
            for (JSONObject part : new JSONObject[] {pagesJson.optJSONObject("globalStyle"), own}) {
                if (part == null) continue;
                for (java.util.Iterator<String> keys = part.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    style.put(key, part.get(key));
                }
            }
        } catch (org.json.JSONException e) {
            return null;
        }
        return style.toString();
    }

    public static void destroyApp(int appId) {
        elements.values().removeIf(e -> e.app == appId);
        elementPtrs.keySet().removeIf(k -> k.startsWith(appId + ":"));
        pages.keySet().removeIf(k -> k.startsWith(appId + ":"));
        lastPageIds.remove(appId);
        pageStacks.remove(appId);
        dialogStacks.keySet().removeIf(k -> k.startsWith(appId + ":"));
        launchPaths.remove(appId);
        appPagesJson.remove(appId);
        jsObjects.values().removeIf(o -> o.app == appId);
        listeners.keySet().removeIf(k -> k.startsWith(appId + "/"));
    }

    /** Tears the app down and reports the end of the teardown on the main thread. */
    public static void destroyAppForRestart(int appId, long requestId) {
        destroyApp(appId);
        new Handler(Looper.getMainLooper()).post(() -> callJSCBridge("onRuntimeRestartTeardownComplete",
                new Class<?>[] {long.class, boolean.class}, requestId, true));
    }

    private static int nextPageId(int appId) {
        return lastPageIds.merge(appId, 1, Integer::sum);
    }

    private static Page page(int appId, int pageId) {
        return pages.computeIfAbsent(appId + ":" + pageId, k -> new Page());
    }

    public static long pageInstanceId(int appId, int pageId) {
        return page(appId, pageId).instanceId;
    }

    public static void destroyPage(int appId, int pageId) {
        forgetPage(appId, pageId);
        pages.remove(appId + ":" + pageId);
        elements.values().removeIf(e -> e.app == appId && e.page == pageId);
        elementPtrs.keySet().removeIf(k -> k.startsWith(appId + ":" + pageId + ":"));
    }

    public static boolean pageNeedsLayout(int appId, int pageId) {
        return page(appId, pageId).needsLayout;
    }

    /**
     * Gives the page's body (element 0) the page's size, as a layout gives its root, and every
     * element of the page whose style sets a width and a height that size, all at the origin, through Bridge.onUpdateLayout (the record layout it reads: control word with the
     * layout bit, then x, y, width, height; 65535 ends the stream). A size is read under its
     * property id (UniCSSPropertyID.Width 6, Height 7), as style.setProperty stores it, else under
     * the name setSize gives it.
     */
    public static void pageLayout(int appId, int pageId, float width, float height) {
        Page page = page(appId, pageId);
        page.needsLayout = false;
        List<int[]> records = new ArrayList<>();
        records.add(new int[] {0, Math.round(width), Math.round(height)});
        for (Element e : elements.values()) {
            if (e.app != appId || e.page != pageId) continue;
            Float w = px(e.style.getOrDefault("6", e.style.get("width"))), h = px(e.style.getOrDefault("7", e.style.get("height")));
            if (w != null && h != null) records.add(new int[] {e.id, Math.round(w), Math.round(h)});
        }
        ByteBuffer buf = ByteBuffer.allocateDirect((records.size() * 5 + 1) * 4).order(ByteOrder.LITTLE_ENDIAN);
        for (int[] r : records) {
            buf.putInt((r[0] & 0xFFFFFF) | 0x4000000).putInt(0).putInt(0).putInt(r[1]).putInt(r[2]);
        }
        buf.putInt(65535);
        buf.flip();
        try {
            Class<?> bridge = Class.forName("io.dcloud.uniappxv.bridge.Bridge");
            bridge.getMethod("onUpdateLayout", int.class, int.class, ByteBuffer.class)
                    .invoke(bridge.getField("INSTANCE").get(null), appId, pageId, buf);
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "onUpdateLayout failed", e);
        }
    }

    private static Float px(String value) {
        if (value == null) return null;
        try {
            return Float.parseFloat(value.endsWith("px") ? value.substring(0, value.length() - 2) : value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The node id of the page's element whose id attribute is id, 0 if none. No script builds a
     * document here, so the ids are the ones the page's elements registered with it
     * (UniPage.registerElementId, kept in its ElementBinder).
     */
    public static int getElementIdById(int appId, int pageId, String id) {
        if (id == null) return 0;
        try {
            Object page = runtimePage(appId, pageId);
            if (page == null) return 0;
            Object binder = page.getClass().getMethod("getElementBinder").invoke(page);
            Object byId = binder.getClass().getMethod("getElementsById").invoke(binder);
            Object element = ((Map<?, ?>) byId).get(id);
            return element == null ? 0 : (Integer) element.getClass().getMethod("getNodeId").invoke(element);
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "getElementIdById failed", e);
            return 0;
        }
    }

    /** The runtime's page object of that app and page id (HostEngine.findAppById, findPageById), null if none. */
    private static Object runtimePage(int appId, int pageId) throws ReflectiveOperationException {
        Object engine = Class.forName("io.dcloud.uniappxv.HostEngine").getField("INSTANCE").get(null);
        Object app = engine.getClass().getMethod("findAppById", int.class).invoke(engine, appId);
        return app == null ? null : app.getClass().getMethod("findPageById", int.class).invoke(app, pageId);
    }

    public static long elementPtr(int appId, int pageId, int elementId) {
        return elementPtrs.computeIfAbsent(appId + ":" + pageId + ":" + elementId, k -> {
            long ptr = nextPtr.incrementAndGet();
            elements.put(ptr, new Element(appId, pageId, elementId));
            return ptr;
        });
    }

    public static void setStyle(long ptr, String key, String value) {
        Element e = elements.get(ptr);
        if (e == null) return;
        e.style.put(key, value);
        Page page = pages.get(e.app + ":" + e.page);
        if (page != null) page.needsLayout = true;
    }

    public static void setStyle(long ptr, String key, int value) {
        setStyle(ptr, key, String.valueOf(value));
    }

    public static void setStyles(long ptr, int[] keys, String[] values) {
        for (int i = 0; i < keys.length && i < values.length; i++) setStyle(ptr, String.valueOf(keys[i]), values[i]);
    }

    public static void setIntStyles(long ptr, int[] keys, int[] values) {
        for (int i = 0; i < keys.length && i < values.length; i++) setStyle(ptr, String.valueOf(keys[i]), values[i]);
    }

    public static boolean setSize(int appId, int pageId, int elementId, String key, float value) {
        setStyle(elementPtr(appId, pageId, elementId), key, String.valueOf(value));
        return true;
    }

    public static String getStyle(long ptr, int key) {
        Element e = elements.get(ptr);
        return e == null ? null : e.style.get(String.valueOf(key));
    }

    public static String getElementStyle(int appId, int pageId, int elementId, int key) {
        Long ptr = elementPtrs.get(appId + ":" + pageId + ":" + elementId);
        return ptr == null ? null : getStyle(ptr, key);
    }

    public static void backupStyle(long ptr) {
        Element e = elements.get(ptr);
        if (e != null) e.backup = new HashMap<>(e.style);
    }

    public static void restoreStyle(long ptr) {
        Element e = elements.get(ptr);
        if (e == null || e.backup == null) return;
        e.style.clear();
        e.style.putAll(e.backup);
        e.backup = null;
    }

    /* ---------- What script would be handed: timer ticks, frames, native callback results ---------- */

    private static final Map<Integer, List<Integer>> firedTimers = new ConcurrentHashMap<>();
    private static final Map<Integer, List<Double>> animationFrames = new ConcurrentHashMap<>();
    private static final Map<Long, List<String>> callbackResults = new ConcurrentHashMap<>();
    private static final Set<Long> releasedCallbacks = ConcurrentHashMap.newKeySet();

    private static <K, V> List<V> listOf(Map<K, List<V>> map, K key) {
        return map.computeIfAbsent(key, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    private static <K, V> List<V> copyOf(Map<K, List<V>> map, K key) {
        List<V> list = map.get(key);
        if (list == null) return new ArrayList<>();
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    /** A JS timer of the app fired (setTimeout / setInterval); the ids in firing order. */
    public static void jsTimerFired(int appId, int timerId) {
        listOf(firedTimers, appId).add(timerId);
    }

    public static List<Integer> firedTimers(int appId) {
        return copyOf(firedTimers, appId);
    }

    /** A requestAnimationFrame tick of the app, with its frame time. */
    public static void jsAnimationFrame(int appId, double frameTimeMillis) {
        listOf(animationFrames, appId).add(frameTimeMillis);
    }

    public static List<Double> animationFrames(int appId) {
        return copyOf(animationFrames, appId);
    }

    /** A result Kotlin hands to the native callback behind the pointer. */
    public static void nativeCallback(long pointer, String result) {
        listOf(callbackResults, pointer).add(result);
    }

    public static List<String> callbackResults(long pointer) {
        return copyOf(callbackResults, pointer);
    }

    public static void releaseCallback(long pointer) {
        releasedCallbacks.add(pointer);
    }

    public static boolean isCallbackReleased(long pointer) {
        return releasedCallbacks.contains(pointer);
    }

    /* ---------- The app-wide event bus of script ($on, $once, $off, $emit) ---------- */

    private static final class Listener {
        final int closureId;
        final boolean once;

        Listener(int closureId, boolean once) {
            this.closureId = closureId;
            this.once = once;
        }
    }

    private static final Map<String, List<Listener>> listeners = new ConcurrentHashMap<>();

    /**
     * A global method of script called from Kotlin (JSMethodInvoke). The page calls are answered
     * from the pages this stand-in opened (getCurrentPages, findUniPageById, openDialogPage,
     * closeDialogPage, getLaunchOptionsSync), and the event bus keeps its listeners: both call
     * Kotlin closures back through JSMethodInvoke.dispatchClosure. Every other method has no script
     * to run and answers null.
     */
    public static Object invokeUniJSMethod(int appId, String name, Object[] args) {
        Object first = args != null && args.length > 0 ? args[0] : null;
        switch (name) {
            case "getCurrentPages":
                return currentPages(appId);
            case "findUniPageById":
                return first instanceof Number ? findPage(appId, ((Number) first).intValue()) : null;
            case "openDialogPage":
                return first instanceof Map ? openDialogPage(appId, (Map<?, ?>) first) : null;
            case "closeDialogPage":
                if (first instanceof Map) closeDialogPage(appId, (Map<?, ?>) first);
                return null;
            case "getLaunchOptionsSync":
                return launchOptions(appId);
            default:
                break;
        }
        if (!(first instanceof String)) return null;
        String key = appId + "/" + args[0];
        switch (name) {
            case "$on":
            case "$once":
                int id = closureId(args.length > 1 ? args[1] : null);
                if (id > 0) listOf(listeners, key).add(new Listener(id, name.equals("$once")));
                return null;
            case "$off":
                List<Listener> registered = listeners.get(key);
                if (registered == null) return null;
                if (args.length < 2 || args[1] == null) {
                    listeners.remove(key);
                } else {
                    int offId = closureId(args[1]);
                    synchronized (registered) {
                        registered.removeIf(l -> l.closureId == offId);
                    }
                }
                return null;
            case "$emit":
                List<Listener> targets = listeners.get(key);
                if (targets == null) return null;
                List<Listener> calls;
                synchronized (targets) {
                    calls = new ArrayList<>(targets);
                    targets.removeIf(l -> l.once);
                }
                Object[] eventArgs = java.util.Arrays.copyOfRange(args, 1, args.length);
                for (Listener l : calls) {
                    callJS("io.dcloud.uniappxv.js_invoke.JSMethodInvoke", "dispatchClosure",
                        new Class<?>[]{int.class, int.class, Object[].class}, appId, l.closureId, eventArgs);
                }
                return null;
            default:
                return null;
        }
    }

    /* ---------- The pages it opens, and the page objects script would hand over ---------- */

    /** An object of script that Kotlin holds by handle (ProxyJSAble): here a page's, with its _nativePageId. */
    private static final class JSObject {
        final int app;
        final Map<String, Object> properties = new ConcurrentHashMap<>();

        JSObject(int app) {
            this.app = app;
        }
    }

    /** Per app, the pages it opened and has not closed, oldest first. */
    private static final Map<Integer, List<Integer>> pageStacks = new ConcurrentHashMap<>();
    /** Per "app:parent page", the dialog pages opened over that page, oldest first. */
    private static final Map<String, List<Integer>> dialogStacks = new ConcurrentHashMap<>();
    private static final Map<Integer, String> launchPaths = new ConcurrentHashMap<>();
    private static final Map<Integer, JSONObject> appPagesJson = new ConcurrentHashMap<>();
    private static final Map<Long, JSObject> jsObjects = new ConcurrentHashMap<>();

    /** A new handle on the page's object, as the ProxyJSAble Kotlin reads it through. */
    private static Object pageObject(int appId, int pageId) {
        long handle = nextPtr.incrementAndGet();
        JSObject object = new JSObject(appId);
        object.properties.put("_nativePageId", pageId);
        jsObjects.put(handle, object);
        try {
            return Class.forName("io.dcloud.uniappxv.js_invoke.ProxyJSAble").getConstructor(long.class).newInstance(handle);
        } catch (ReflectiveOperationException e) {
            jsObjects.remove(handle);
            Log.e(TAG, "ProxyJSAble failed", e);
            return null;
        }
    }

    public static Object getProperty(long handle, String name) {
        JSObject object = jsObjects.get(handle);
        return object == null || name == null ? null : object.properties.get(name);
    }

    public static Object toMap(long handle) {
        JSObject object = jsObjects.get(handle);
        return object == null ? null : new HashMap<>(object.properties);
    }

    public static void releaseHandle(long handle) {
        jsObjects.remove(handle);
    }

    /** The page id of a page object handed back as an argument (JSMethodInvoke.JSObjectArgReference), else -1. */
    private static int pageIdOf(Object reference) {
        if (reference == null) return -1;
        try {
            Object id = getProperty(reference.getClass().getField("nativeHandle").getLong(reference), "_nativePageId");
            return id instanceof Number ? ((Number) id).intValue() : -1;
        } catch (ReflectiveOperationException e) {
            return -1;
        }
    }

    private static int last(List<Integer> ids) {
        return ids.isEmpty() ? -1 : ids.get(ids.size() - 1);
    }

    /** The key of the dialog list that holds the page, null when it is no open dialog page. */
    private static String dialogKeyOf(int appId, int pageId) {
        for (Map.Entry<String, List<Integer>> entry : dialogStacks.entrySet()) {
            if (entry.getKey().startsWith(appId + ":") && entry.getValue().contains(pageId)) return entry.getKey();
        }
        return null;
    }

    private static void forgetPage(int appId, int pageId) {
        List<Integer> stack = pageStacks.get(appId);
        if (stack != null) stack.remove((Integer) pageId);
        String key = dialogKeyOf(appId, pageId);
        if (key != null) dialogStacks.get(key).remove((Integer) pageId);
        dialogStacks.remove(appId + ":" + pageId);
    }

    private static Object[] currentPages(int appId) {
        List<Integer> ids = copyOf(pageStacks, appId);
        Object[] out = new Object[ids.size()];
        for (int i = 0; i < out.length; i++) out[i] = pageObject(appId, ids.get(i));
        return out;
    }

    private static Object findPage(int appId, int pageId) {
        boolean open = copyOf(pageStacks, appId).contains(pageId) || dialogKeyOf(appId, pageId) != null;
        return open ? pageObject(appId, pageId) : null;
    }

    /**
     * Creates and shows a dialog page with the options' url over their parentPage, else over the
     * top page; then success and complete are called, or fail and complete where it cannot.
     */
    private static Object openDialogPage(int appId, Map<?, ?> options) {
        Object url = options.get("url");
        Object parentPage = options.get("parentPage");
        int parentId = parentPage != null ? pageIdOf(parentPage) : last(copyOf(pageStacks, appId));
        if (!(url instanceof String) || ((String) url).isEmpty()) {
            answer(appId, options, "fail", "openDialogPage:fail url is empty");
            return null;
        }
        if (parentId < 0) {
            answer(appId, options, "fail", "openDialogPage:fail parent page not found");
            return null;
        }
        String path = ((String) url).split("\\?")[0].replaceFirst("^/", "");
        JSONObject pagesJson = appPagesJson.get(appId);
        String style = pagesJson == null ? null : pageStyle(pagesJson, path);
        int pageId = nextPageId(appId);
        Object created = callJSCBridge("createDialogPageInKotlin",
                new Class<?>[] {int.class, int.class, String.class, String.class, int.class},
                appId, pageId, url, style == null ? "{}" : style, parentId);
        if (!Boolean.TRUE.equals(created)) {
            answer(appId, options, "fail", "openDialogPage:fail page " + url + " was not created");
            return null;
        }
        listOf(dialogStacks, appId + ":" + parentId).add(pageId);
        showPage(appId, pageId);
        answer(appId, options, "success", "openDialogPage:ok");
        return pageObject(appId, pageId);
    }

    /** Closes the options' dialogPage, else the last dialog page of the top page. */
    private static void closeDialogPage(int appId, Map<?, ?> options) {
        Object dialogPage = options.get("dialogPage");
        int pageId = dialogPage != null ? pageIdOf(dialogPage)
                : last(copyOf(dialogStacks, appId + ":" + last(copyOf(pageStacks, appId))));
        if (pageId < 0 || dialogKeyOf(appId, pageId) == null) {
            answer(appId, options, "fail", "closeDialogPage:fail dialog page not found");
            return;
        }
        Object closed = callJSCBridge("closePageInKotlin", new Class<?>[] {int.class, int.class, String.class, int.class},
                appId, pageId, null, 0);
        if (!Boolean.TRUE.equals(closed)) {
            answer(appId, options, "fail", "closeDialogPage:fail page " + pageId + " was not closed");
            return;
        }
        forgetPage(appId, pageId);
        answer(appId, options, "success", "closeDialogPage:ok");
    }

    /** Calls the options' closure under key, then their complete, each with {errMsg}. */
    private static void answer(int appId, Map<?, ?> options, String key, String errMsg) {
        Map<String, Object> result = new HashMap<>();
        result.put("errMsg", errMsg);
        for (String name : new String[] {key, "complete"}) {
            int id = closureId(options.get(name));
            if (id > 0) {
                callJS("io.dcloud.uniappxv.js_invoke.JSMethodInvoke", "dispatchClosure",
                        new Class<?>[] {int.class, int.class, Object[].class}, appId, id, new Object[] {result});
            }
        }
    }

    /** The path of the first page, as pages.json names it, and an empty query. */
    private static Object launchOptions(int appId) {
        String path = launchPaths.get(appId);
        if (path == null) return null;
        Map<String, Object> options = new HashMap<>();
        options.put("path", path);
        options.put("query", new HashMap<String, Object>());
        return options;
    }

    /** The id of a closure handed over as a JSMethodInvoke.ClosureReference, else 0. */
    private static int closureId(Object reference) {
        if (reference == null) return 0;
        try {
            return reference.getClass().getField("closureId").getInt(reference);
        } catch (ReflectiveOperationException e) {
            return 0;
        }
    }

    private static Object callJS(String className, String name, Class<?>[] types, Object... args) {
        try {
            return Class.forName(className).getMethod(name, types).invoke(null, args);
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, className + "." + name + " failed", e);
            return null;
        }
    }

    /** Runs the task on the main thread and returns once it has run. */
    public static void runOnMainThreadSync(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
            return;
        }
        CountDownLatch done = new CountDownLatch(1);
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                task.run();
            } finally {
                done.countDown();
            }
        });
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static Object callJSCBridge(String name, Class<?>[] types, Object... args) {
        try {
            return Class.forName("io.dcloud.uniappxv.bridge.JSCBridge").getMethod(name, types).invoke(null, args);
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "JSCBridge." + name + " failed", e);
            return null;
        }
    }

    /** pages.json beside the app's manifest.json, under the app root (an asset or a file). */
    private static JSONObject readPagesJson(String appRootPath) {
        String root = appRootPath == null ? "" : appRootPath;
        if (!root.isEmpty() && !root.endsWith("/")) root += "/";
        List<String> assetCandidates = new ArrayList<>();
        if (root.startsWith(ANDROID_ASSET)) {
            String assetRoot = root.substring(ANDROID_ASSET.length());
            assetCandidates.add(assetRoot + "pages.json");
            assetCandidates.add(assetRoot + "www/pages.json");
        } else if (!root.isEmpty()) {
            for (String name : new String[] {"pages.json", "www/pages.json"}) {
                File file = new File(root + name);
                if (file.isFile()) {
                    try (InputStream in = new FileInputStream(file)) {
                        return new JSONObject(readAll(in));
                    } catch (Exception e) {
                        Log.e(TAG, "cannot read " + file, e);
                        return null;
                    }
                }
            }
        }
        AssetManager am = assets;
        if (am == null) return null;
        try {
            String[] entries = am.list("apps");
            Set<String> apps = new LinkedHashSet<>();
            // Some asset managers list whole paths below the folder: the first part names the app.
            if (entries != null) for (String entry : entries) apps.add(entry.split("/")[0]);
            for (String app : apps) {
                if (apps.size() == 1 || root.contains("/" + app + "/")) assetCandidates.add("apps/" + app + "/www/pages.json");
            }
        } catch (java.io.IOException ignored) {
            // no apps folder among the assets
        }
        for (String candidate : assetCandidates) {
            try (InputStream in = am.open(candidate)) {
                return new JSONObject(readAll(in));
            } catch (Exception ignored) {
                // try the next place
            }
        }
        return null;
    }

    private static String readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) out.write(chunk, 0, n);
        return out.toString("UTF-8");
    }
}
