/*
 * Sends each Activity hook of the page activities through callbacks looked up by the current page
 * route, in three steps: a Before phase, the Activity's own handling, and an After phase. Void
 * hooks go through hook(), where the own handling always runs and no result is read. Hooks that
 * return a boolean (menus, search, key events) build one UniActivityParams and hand it to every
 * callback in both phases: a Boolean returnResult set in the Before phase ends the hook early,
 * params.result carries the own result to the After phase, and returned() picks the final answer.
 * The public static super* bridges reach Activity's own versions of the hooks, and the dispatch*
 * methods deliver one phase to one callback.
 */
package io.dcloud.uniappxv.activity;

import android.app.Activity;
import android.app.TaskStackBuilder;
import android.app.assist.AssistContent;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import app.activity.bridge.ActivityActionModeAction;
import app.activity.bridge.ActivityActionModeSupplier;
import app.activity.bridge.ActivityAssistContentAction;
import app.activity.bridge.ActivityBundleAction;
import app.activity.bridge.ActivityBundleSupplier;
import app.activity.bridge.ActivityCallbackDispatcher;
import app.activity.bridge.ActivityConfigurationAction;
import app.activity.bridge.ActivityFragmentAction;
import app.activity.bridge.ActivityIntentAction;
import app.activity.bridge.ActivityLayoutParamsAction;
import app.activity.bridge.ActivityMenuSupplier;
import app.activity.bridge.ActivityParamsLifeCycleAction;
import app.activity.bridge.ActivityPermissionAction;
import app.activity.bridge.ActivitySupplier;
import app.activity.bridge.ActivityTextAction;
import app.activity.bridge.ActivityThemeAction;
import app.activity.bridge.ActivityTitleAction;
import app.activity.bridge.KeyEventAction;
import app.activity.bridge.KeyEventParamsAction;
import app.activity.bridge.KeyEventWindowParamsAction;

import io.dcloud.uniappxv.runtime.UniActivityCallback;
import io.dcloud.uniappxv.runtime.UniActivityCallbackUtil;
import io.dcloud.uniappxv.runtime.UniActivityComponentCallback;
import io.dcloud.uniappxv.runtime.UniActivityKeyEventCallback;
import io.dcloud.uniappxv.runtime.UniActivityLifeCycleCallback;
import io.dcloud.uniappxv.runtime.UniActivityParams;
import io.dcloud.uniappxv.runtime.UniActivityWindowCallback;

import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Base of the page activities. Each Activity hook is replayed to the callbacks registered for the
 * current page route (UTSAndroid.registerActivityCallback): the Before phase runs before the
 * Activity's own handling, the After phase after it. Callbacks share one UniActivityParams per hook;
 * for a hook with a result, params.result holds the Activity's own result in the After phase, and a
 * callback that sets params.returnResult gives the hook's result (in the Before phase it also skips
 * the Activity's own handling).
 */
public class UniBasicActivity extends Activity {

    /** The route that selects the callbacks; "" when no page is shown. */
    public String getPageRoute() {
        // Returns "" here. All five list getters pass this value to UniActivityCallbackUtil, so a
        // subclass that overrides it decides which registered callbacks every hook reaches. It is
        // read again at each lookup and each newParams call, so a route change takes effect from
        // the next hook on.
        return "";
    }

    /**
     * Builds a params object for this activity and the current route with no result, then hands it
     * to the dispatcher of kind 20 before returning it. Every call makes a new object, so callers
     * that want callbacks to see one another's returnResult must build it once and pass it along,
     * as menuHook, keyHook, onSearchRequested, dispatchKeyEvent and onPostResume do.
     */
    private UniActivityParams newParams() {
        UniActivityParams params = new UniActivityParams(this, getPageRoute(), null);
        new ActivityCallbackDispatcher(this, 20).invoke(params);
        return params;
    }

    /**
     * Hands each callback to a phase that takes only the callback, in list order, so the phase has
     * to build or find its own params. An empty list does nothing. An exception from one callback
     * ends the loop, and the remaining callbacks of that phase do not run.
     */
    private static void replay(List<?> callbacks, Function1<Object, Object> phase) {
        for (Object callback : callbacks) {
            phase.invoke(callback);
        }
    }

    /**
     * Same walk, but every callback receives the one params object passed in. A returnResult set
     * by an earlier callback is therefore still there for later callbacks and for the caller that
     * checks it afterwards.
     */
    private static void replay(List<?> callbacks, Function2<Object, Object, Object> phase, UniActivityParams params) {
        for (Object callback : callbacks) {
            phase.invoke(callback, params);
        }
    }

    /** Runs one hook: Before phase, the Activity's own handling, After phase. */
    private void hook(List<?> callbacks, Function1<Object, Object> before, Function0<Object> superCall, Function1<Object, Object> after) {
        // The caller fetches the list once, so both phases reach the same callbacks even if the
        // route changes between them. This form reads no result, so here a Before callback cannot
        // skip the own handling. If the own handling throws, the After phase does not run.
        replay(callbacks, before);
        superCall.invoke();
        replay(callbacks, after);
    }

    /**
     * Picks the hook's boolean result. A Boolean returnResult wins, and anything else, null
     * included, gives the fallback. With fallback true, for example, Boolean.FALSE gives false,
     * while null or a String gives true.
     */
    private static boolean returned(UniActivityParams params, boolean fallback) {
        Object value = params.getReturnResult();
        return value instanceof Boolean ? (Boolean) value : fallback;
    }

    /**
     * Each getter asks UniActivityCallbackUtil for the callbacks of one interface that are
     * registered under the current route. Each hook uses the list whose interface declares its
     * callback methods: activity, lifecycle, component, key-event or window.
     */
    private List<UniActivityCallback> activityCallbacks() {
        return UniActivityCallbackUtil.INSTANCE.getActivityCBLs(getPageRoute());
    }

    private List<UniActivityLifeCycleCallback> lifeCycleCallbacks() {
        return UniActivityCallbackUtil.INSTANCE.getLifeCycleCbLs(getPageRoute());
    }

    private List<UniActivityComponentCallback> componentCallbacks() {
        return UniActivityCallbackUtil.INSTANCE.getComponentCBLs(getPageRoute());
    }

    private List<UniActivityKeyEventCallback> keyEventCallbacks() {
        return UniActivityCallbackUtil.INSTANCE.getKeyEventCBLs(getPageRoute());
    }

    private List<UniActivityWindowCallback> windowCallbacks() {
        return UniActivityCallbackUtil.INSTANCE.getWindowCBLs(getPageRoute());
    }

    // ---- Activity hooks

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The bundle, which is null on a first launch, reaches all three steps unchanged. The
        // bundle action uses kinds 2 and 3 here, while onSaveInstanceState uses kinds 0 and 1 of
        // the same class, so swapping the numbers would send callbacks to the wrong hook.
        hook(lifeCycleCallbacks(), new ActivityBundleAction(this, savedInstanceState, 2),
                new ActivityBundleSupplier(this, savedInstanceState, 1), new ActivityBundleAction(this, savedInstanceState, 3));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // All three steps share the same outState. Before callbacks write into it before the own
        // handling stores its state, and After callbacks see what it stored.
        hook(activityCallbacks(), new ActivityBundleAction(this, outState, 0),
                new ActivityBundleSupplier(this, outState, 0), new ActivityBundleAction(this, outState, 1));
    }

    @Override
    protected void onUserLeaveHint() {
        // The void hooks below follow one pattern: two dispatcher kinds for the Before and After
        // phases, and an ActivitySupplier kind for the own handling. The numbers only select
        // behavior inside those classes, so each one must stay paired with its hook when a hook is
        // added or moved.
        hook(activityCallbacks(), new ActivityCallbackDispatcher(this, 0), new ActivitySupplier(this, 7), new ActivityCallbackDispatcher(this, 1));
    }

    @Override
    public void onBackPressed() {
        // This goes through hook(), which never reads returnResult, so a Before callback cannot
        // stop the own back handling here.
        hook(activityCallbacks(), new ActivityCallbackDispatcher(this, 2), new ActivitySupplier(this, 5), new ActivityCallbackDispatcher(this, 3));
    }

    @Override
    protected void onPause() {
        // onPause, onResume, onStart, onStop, onRestart and onDestroy draw from the lifecycle
        // list. The window attach, detach and content hooks draw from the window list.
        hook(lifeCycleCallbacks(), new ActivityCallbackDispatcher(this, 4), new ActivitySupplier(this, 15), new ActivityCallbackDispatcher(this, 5));
    }

    @Override
    public void onAttachedToWindow() {
        hook(windowCallbacks(), new ActivityCallbackDispatcher(this, 6), new ActivitySupplier(this, 8), new ActivityCallbackDispatcher(this, 7));
    }

    @Override
    protected void onResume() {
        hook(lifeCycleCallbacks(), new ActivityCallbackDispatcher(this, 8), new ActivitySupplier(this, 13), new ActivityCallbackDispatcher(this, 9));
    }

    @Override
    public void onDetachedFromWindow() {
        hook(windowCallbacks(), new ActivityCallbackDispatcher(this, 10), new ActivitySupplier(this, 4), new ActivityCallbackDispatcher(this, 11));
    }

    @Override
    public void onLowMemory() {
        // The After phase uses dispatcher kind 19 rather than 13, because kinds 13 to 18 already
        // belong to onStart, onContentChanged and onUserInteraction.
        hook(componentCallbacks(), new ActivityCallbackDispatcher(this, 12), new ActivitySupplier(this, 10), new ActivityCallbackDispatcher(this, 19));
    }

    @Override
    protected void onStart() {
        hook(lifeCycleCallbacks(), new ActivityCallbackDispatcher(this, 13), new ActivitySupplier(this, 12), new ActivityCallbackDispatcher(this, 14));
    }

    @Override
    public void onContentChanged() {
        hook(windowCallbacks(), new ActivityCallbackDispatcher(this, 15), new ActivitySupplier(this, 2), new ActivityCallbackDispatcher(this, 16));
    }

    @Override
    public void onUserInteraction() {
        hook(activityCallbacks(), new ActivityCallbackDispatcher(this, 17), new ActivitySupplier(this, 6), new ActivityCallbackDispatcher(this, 18));
    }

    @Override
    protected void onStop() {
        // Kind 20 is taken by newParams, so onStop continues at 21 and 22.
        hook(lifeCycleCallbacks(), new ActivityCallbackDispatcher(this, 21), new ActivitySupplier(this, 11), new ActivityCallbackDispatcher(this, 22));
    }

    @Override
    protected void onRestart() {
        hook(lifeCycleCallbacks(), new ActivityCallbackDispatcher(this, 23), new ActivitySupplier(this, 3), new ActivityCallbackDispatcher(this, 24));
    }

    @Override
    protected void onDestroy() {
        // Kinds 25 and 26 are the highest dispatcher kinds used in this class. A new void hook
        // needs numbers that clash with none of the kinds above.
        hook(lifeCycleCallbacks(), new ActivityCallbackDispatcher(this, 25), new ActivitySupplier(this, 1), new ActivityCallbackDispatcher(this, 26));
    }

    @Override
    protected void onPostResume() {
        List<UniActivityLifeCycleCallback> callbacks = lifeCycleCallbacks();
        // Unlike hook(), this builds one params object and gives it to both phases through
        // ActivityParamsLifeCycleAction, so anything a Before callback puts in it is still there
        // for the After callbacks. The supplier of kind 17 runs between the phases without
        // conditions.
        UniActivityParams params = newParams();
        replay(callbacks, new ActivityParamsLifeCycleAction(params, 0));
        new ActivitySupplier(this, 17).invoke();
        replay(callbacks, new ActivityParamsLifeCycleAction(params, 1));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The own handling here is a lambda that calls the static bridge instead of an
        // ActivitySupplier kind. The bridge returns Unit, so the lambda fits Function0.
        hook(componentCallbacks(), new ActivityConfigurationAction(this, newConfig, 0),
                () -> superConfigurationChanged(this, newConfig), new ActivityConfigurationAction(this, newConfig, 1));
    }

    @Override
    public void onTrimMemory(int level) {
        // The own handling runs first and there is no Before phase. All callbacks then share one
        // params object, and the level passes to them unchanged.
        super.onTrimMemory(level);
        UniActivityParams params = newParams();
        for (UniActivityComponentCallback callback : componentCallbacks()) {
            callback.onTrimMemory(params, level);
        }
    }

    @Override
    public void onProvideAssistContent(AssistContent outContent) {
        // Before callbacks see outContent before the own handling adds to it, and After callbacks
        // see it afterwards.
        hook(activityCallbacks(), new ActivityAssistContentAction(this, outContent, 0),
                () -> superProvideAssistContent(this, outContent), new ActivityAssistContentAction(this, outContent, 1));
    }

    /** Called by a fragment host when a fragment attaches to this activity. */
    public void onAttachFragment(Fragment fragment) {
        // The own handling is superAttachFragment, which does nothing, so only the two callback
        // phases have any effect. This method carries no @Override, so it runs only when something
        // calls it on this activity.
        hook(activityCallbacks(), new ActivityFragmentAction(this, fragment, 0),
                () -> superAttachFragment(this, fragment), new ActivityFragmentAction(this, fragment, 1));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The intent passes as is to both phases and to the bridge, which runs Activity's own
        // onNewIntent between them.
        hook(activityCallbacks(), new ActivityIntentAction(this, intent, 0),
                () -> superNewIntent(this, intent), new ActivityIntentAction(this, intent, 1));
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        // The layout-params action runs Before for a nonzero kind and After for kind 0.
        hook(windowCallbacks(), new ActivityLayoutParamsAction(this, params, 1),
                () -> superWindowAttributesChanged(this, params), new ActivityLayoutParamsAction(this, params, 0));
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        // The lambda calls super directly, which a lambda body inside this class may do, so this
        // hook needs no static bridge. The same holds for the child-title, theme and permission
        // hooks below.
        hook(activityCallbacks(), new ActivityTextAction(this, title, color, 0),
                () -> { super.onTitleChanged(title, color); return Unit.INSTANCE; }, new ActivityTextAction(this, title, color, 1));
    }

    @Override
    protected void onChildTitleChanged(Activity childActivity, CharSequence title) {
        // The title action runs After for kind 0 and Before for a nonzero kind.
        hook(activityCallbacks(), new ActivityTitleAction(this, childActivity, title, 1),
                () -> { super.onChildTitleChanged(childActivity, title); return Unit.INSTANCE; }, new ActivityTitleAction(this, childActivity, title, 0));
    }

    @Override
    protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
        // The theme, resource id and first flag pass unchanged to both phases and to the own
        // handling.
        hook(activityCallbacks(), new ActivityThemeAction(this, theme, resid, first, 0),
                () -> { super.onApplyThemeResource(theme, resid, first); return Unit.INSTANCE; }, new ActivityThemeAction(this, theme, resid, first, 1));
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        // The start of an action mode uses action kinds 0 and 1 with supplier kind 0. The finish
        // uses kinds 2 and 3 with supplier kind 1.
        hook(windowCallbacks(), new ActivityActionModeAction(this, mode, 0),
                new ActivityActionModeSupplier(this, mode, 0), new ActivityActionModeAction(this, mode, 1));
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        hook(windowCallbacks(), new ActivityActionModeAction(this, mode, 2),
                new ActivityActionModeSupplier(this, mode, 1), new ActivityActionModeAction(this, mode, 3));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Both arrays pass through as given. The dispatch methods further down turn permissions
        // into a List for the callbacks.
        hook(activityCallbacks(), new ActivityPermissionAction(this, requestCode, permissions, grantResults, 0),
                () -> { super.onRequestPermissionsResult(requestCode, permissions, grantResults); return Unit.INSTANCE; },
                new ActivityPermissionAction(this, requestCode, permissions, grantResults, 1));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The own handling runs first, with no Before phase. Callbacks share one params, and the
        // hook returns nothing, so no returnResult they set is read.
        super.onActivityResult(requestCode, resultCode, data);
        UniActivityParams params = newParams();
        for (UniActivityCallback callback : activityCallbacks()) {
            callback.onActivityResult(params, requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // superKind 0 selects the create pair of callback methods and menu supplier kind 0. Any
        // other value, such as the 1 passed by onPrepareOptionsMenu, selects the prepare pair.
        return menuHook(menu, 0, 1, 0);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return menuHook(menu, 2, 3, 1);
    }

    private boolean menuHook(Menu menu, int beforeKind, int afterKind, int superKind) {
        // The list is fetched once and one params serves every callback in both phases, so
        // callbacks see what earlier ones stored.
        List<UniActivityCallback> callbacks = activityCallbacks();
        UniActivityParams params = newParams();
        for (UniActivityCallback callback : callbacks) {
            if (superKind == 0) {
                callback.onCreateOptionsMenuBefore(params, menu);
            } else {
                callback.onPrepareOptionsMenuBefore(params, menu);
            }
        }
        // A Before callback that stored a Boolean decides the result alone, and both the own
        // handling and the After phase are skipped. By the Android menu contract, for example,
        // returnResult false here means the menu is not shown.
        if (params.getReturnResult() instanceof Boolean) {
            return (Boolean) params.getReturnResult();
        }
        // ActivityMenuSupplier with the same kind produces the own result, which is saved in
        // params.result so After callbacks can read what the Activity decided.
        boolean result = (Boolean) new ActivityMenuSupplier(this, superKind, menu).invoke();
        params.setResult(result);
        for (UniActivityCallback callback : callbacks) {
            if (superKind == 0) {
                callback.onCreateOptionsMenu(params, menu);
            } else {
                callback.onPrepareOptionsMenu(params, menu);
            }
        }
        // An After callback may still override the result. If the own handling gave true and a
        // callback then set returnResult to false, the hook returns false.
        return returned(params, result);
    }

    @Override
    public boolean onSearchRequested() {
        // Same shape as menuHook: one shared params, a Before return that short-circuits,
        // params.result for After callbacks, and a final override through returned().
        List<UniActivityWindowCallback> callbacks = windowCallbacks();
        UniActivityParams params = newParams();
        for (UniActivityWindowCallback callback : callbacks) {
            dispatchSearchRequestedBefore(callback, params);
        }
        if (params.getReturnResult() instanceof Boolean) {
            return (Boolean) params.getReturnResult();
        }
        // Supplier kind 0 provides the own search handling here. Its result is cast from Object to
        // Boolean.
        boolean result = (Boolean) new ActivitySupplier(this, 0).invoke();
        params.setResult(result);
        for (UniActivityWindowCallback callback : callbacks) {
            dispatchSearchRequestedAfter(callback, params);
        }
        return returned(params, result);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        List<UniActivityWindowCallback> callbacks = windowCallbacks();
        UniActivityParams params = newParams();
        // Key dispatch reaches the window list, not the key-event list. Action kind 0 is the
        // Before phase and kind 1 the After phase, and both receive the shared params.
        replay(callbacks, new KeyEventWindowParamsAction(0, event), params);
        if (params.getReturnResult() instanceof Boolean) {
            return (Boolean) params.getReturnResult();
        }
        // Activity.dispatchKeyEvent hands the key to the window and, failing that, to onKeyDown or
        // onKeyUp, which run their own keyHook. One key press can therefore pass through two
        // layers of callbacks, and a Before return here stops both layers.
        boolean result = super.dispatchKeyEvent(event);
        params.setResult(result);
        replay(callbacks, new KeyEventWindowParamsAction(1, event), params);
        return returned(params, result);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // KeyEventAction uses an even kind for Before and an odd kind for After: down is 0 and 1,
        // up is 2 and 3, long press is 4 and 5.
        return keyHook(new KeyEventAction(keyCode, event, 0), new KeyEventAction(keyCode, event, 1), () -> super.onKeyDown(keyCode, event));
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return keyHook(new KeyEventAction(keyCode, event, 2), new KeyEventAction(keyCode, event, 3), () -> super.onKeyUp(keyCode, event));
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return keyHook(new KeyEventAction(keyCode, event, 4), new KeyEventAction(keyCode, event, 5), () -> super.onKeyLongPress(keyCode, event));
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        // onKeyMultiple needs KeyEventParamsAction, kinds 0 and 1, because it also carries
        // repeatCount.
        return keyHook(new KeyEventParamsAction(keyCode, repeatCount, event, 0), new KeyEventParamsAction(keyCode, repeatCount, event, 1),
                () -> super.onKeyMultiple(keyCode, repeatCount, event));
    }

    /**
     * Same contract as menuHook, with the key-event list. One params is built, a Boolean
     * returnResult from the Before phase returns at once, the own result is stored in
     * params.result, and After callbacks may override it through returned().
     */
    private boolean keyHook(Function2<Object, Object, Object> before, Function2<Object, Object, Object> after, Function0<Boolean> superCall) {
        List<UniActivityKeyEventCallback> callbacks = keyEventCallbacks();
        UniActivityParams params = newParams();
        replay(callbacks, before, params);
        if (params.getReturnResult() instanceof Boolean) {
            return (Boolean) params.getReturnResult();
        }
        boolean result = superCall.invoke();
        params.setResult(result);
        replay(callbacks, after, params);
        return returned(params, result);
    }

    // ---- The Activity's own handling, reached from the hooks

    public static Object superSearchRequested(UniBasicActivity activity) {
        // The super* bridges let objects outside this class run the Activity's own version of a
        // hook. Calling the overridden method on the activity would instead re-enter the hook and
        // replay the callbacks. Each bridge calls a private method because super can only be used
        // inside this class, and it returns Object or Unit so it fits the Kotlin function types.
        return activity.activity$onSearchRequested();
    }

    /**
     * super here binds to android.app.Activity, so these private methods also skip any override
     * that a subclass of this activity adds.
     */
    private boolean activity$onSearchRequested() {
        return super.onSearchRequested();
    }

    public static Unit superDestroy(UniBasicActivity activity) {
        activity.activity$onDestroy();
        return Unit.INSTANCE;
    }

    private void activity$onDestroy() {
        super.onDestroy();
    }

    public static Unit superContentChanged(UniBasicActivity activity) {
        activity.activity$onContentChanged();
        return Unit.INSTANCE;
    }

    private void activity$onContentChanged() {
        super.onContentChanged();
    }

    public static Unit superRestart(UniBasicActivity activity) {
        activity.activity$onRestart();
        return Unit.INSTANCE;
    }

    private void activity$onRestart() {
        super.onRestart();
    }

    public static Unit superDetachedFromWindow(UniBasicActivity activity) {
        activity.activity$onDetachedFromWindow();
        return Unit.INSTANCE;
    }

    private void activity$onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public static Unit superBackPressed(UniBasicActivity activity) {
        activity.activity$onBackPressed();
        return Unit.INSTANCE;
    }

    private void activity$onBackPressed() {
        super.onBackPressed();
    }

    public static Unit superUserInteraction(UniBasicActivity activity) {
        activity.activity$onUserInteraction();
        return Unit.INSTANCE;
    }

    private void activity$onUserInteraction() {
        super.onUserInteraction();
    }

    public static Unit superUserLeaveHint(UniBasicActivity activity) {
        activity.activity$onUserLeaveHint();
        return Unit.INSTANCE;
    }

    private void activity$onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    public static Unit superAttachedToWindow(UniBasicActivity activity) {
        activity.activity$onAttachedToWindow();
        return Unit.INSTANCE;
    }

    private void activity$onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public static Object superNavigateUp(UniBasicActivity activity) {
        return activity.activity$onNavigateUp();
    }

    private boolean activity$onNavigateUp() {
        return super.onNavigateUp();
    }

    public static Unit superLowMemory(UniBasicActivity activity) {
        activity.activity$onLowMemory();
        return Unit.INSTANCE;
    }

    private void activity$onLowMemory() {
        super.onLowMemory();
    }

    public static Unit superStop(UniBasicActivity activity) {
        activity.activity$onStop();
        return Unit.INSTANCE;
    }

    private void activity$onStop() {
        super.onStop();
    }

    public static Unit superStart(UniBasicActivity activity) {
        activity.activity$onStart();
        return Unit.INSTANCE;
    }

    private void activity$onStart() {
        super.onStart();
    }

    public static Unit superResume(UniBasicActivity activity) {
        activity.activity$onResume();
        return Unit.INSTANCE;
    }

    private void activity$onResume() {
        super.onResume();
    }

    public static Unit superFinish(UniBasicActivity activity) {
        // finish is not overridden in this class, yet the bridge still calls Activity's version,
        // which bypasses any finish override in a subclass.
        activity.activity$finish();
        return Unit.INSTANCE;
    }

    private void activity$finish() {
        super.finish();
    }

    public static Unit superPause(UniBasicActivity activity) {
        activity.activity$onPause();
        return Unit.INSTANCE;
    }

    private void activity$onPause() {
        super.onPause();
    }

    public static Unit superStateNotSaved(UniBasicActivity activity) {
        activity.activity$onStateNotSaved();
        return Unit.INSTANCE;
    }

    private void activity$onStateNotSaved() {
        super.onStateNotSaved();
    }

    public static Unit superPostResume(UniBasicActivity activity) {
        activity.activity$onPostResume();
        return Unit.INSTANCE;
    }

    private void activity$onPostResume() {
        super.onPostResume();
    }

    public static Unit superEnterAnimationComplete(UniBasicActivity activity) {
        activity.activity$onEnterAnimationComplete();
        return Unit.INSTANCE;
    }

    private void activity$onEnterAnimationComplete() {
        super.onEnterAnimationComplete();
    }

    /**
     * The bundle reaches Activity.onCreate unchanged, null included.
     */
    public static Unit superCreate(UniBasicActivity activity, Bundle savedInstanceState) {
        activity.activity$onCreate(savedInstanceState);
        return Unit.INSTANCE;
    }

    private void activity$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static Unit superSaveInstanceState(UniBasicActivity activity, Bundle outState) {
        activity.activity$onSaveInstanceState(outState);
        return Unit.INSTANCE;
    }

    private void activity$onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public static Unit superActionModeStarted(UniBasicActivity activity, ActionMode mode) {
        activity.activity$onActionModeStarted(mode);
        return Unit.INSTANCE;
    }

    private void activity$onActionModeStarted(ActionMode mode) {
        super.onActionModeStarted(mode);
    }

    public static Unit superActionModeFinished(UniBasicActivity activity, ActionMode mode) {
        activity.activity$onActionModeFinished(mode);
        return Unit.INSTANCE;
    }

    private void activity$onActionModeFinished(ActionMode mode) {
        super.onActionModeFinished(mode);
    }

    /**
     * The menu bridges box Activity's boolean into an Object. Any caller must unbox it, as
     * menuHook does with the supplier result.
     */
    public static Object superCreateOptionsMenu(UniBasicActivity activity, Menu menu) {
        return activity.activity$onCreateOptionsMenu(menu);
    }

    private boolean activity$onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    public static Object superPrepareOptionsMenu(UniBasicActivity activity, Menu menu) {
        return activity.activity$onPrepareOptionsMenu(menu);
    }

    private boolean activity$onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * The bridge passes the same layout params object the window reported, with no copy made here.
     */
    public static Unit superWindowAttributesChanged(UniBasicActivity activity, WindowManager.LayoutParams params) {
        activity.activity$onWindowAttributesChanged(params);
        return Unit.INSTANCE;
    }

    private void activity$onWindowAttributesChanged(WindowManager.LayoutParams params) {
        super.onWindowAttributesChanged(params);
    }

    public static Unit superProvideAssistContent(UniBasicActivity activity, AssistContent outContent) {
        activity.activity$onProvideAssistContent(outContent);
        return Unit.INSTANCE;
    }

    private void activity$onProvideAssistContent(AssistContent outContent) {
        super.onProvideAssistContent(outContent);
    }

    public static Unit superCreateNavigateUpTaskStack(UniBasicActivity activity, TaskStackBuilder builder) {
        activity.activity$onCreateNavigateUpTaskStack(builder);
        return Unit.INSTANCE;
    }

    private void activity$onCreateNavigateUpTaskStack(TaskStackBuilder builder) {
        super.onCreateNavigateUpTaskStack(builder);
    }

    public static Unit superNewIntent(UniBasicActivity activity, Intent intent) {
        activity.activity$onNewIntent(intent);
        return Unit.INSTANCE;
    }

    private void activity$onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    public static Unit superConfigurationChanged(UniBasicActivity activity, Configuration newConfig) {
        activity.activity$onConfigurationChanged(newConfig);
        return Unit.INSTANCE;
    }

    private void activity$onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /** android.app.Activity has no androidx fragment hook, so there is no own handling to run. */
    public static Unit superAttachFragment(UniBasicActivity activity, Fragment fragment) {
        // The return value only satisfies the function type. No Activity code runs.
        return Unit.INSTANCE;
    }

    // ---- Replaying one phase of a hook to one callback

    /** Refreshes the params for the next hook: this activity, its current route, no results. */
    public static Unit applyActivityParams(UniBasicActivity activity, UniActivityParams params) {
        params.setActivity(activity);
        params.setPageRoute(activity.getPageRoute());
        // Both results are cleared, so a params object passed in again cannot carry a result from
        // an earlier hook into the next one.
        params.setResult(null);
        params.setReturnResult(null);
        return Unit.INSTANCE;
    }

    /**
     * Each dispatch method from here through the action-mode pair builds its own params via
     * newParams for one callback and one phase. The object is dropped on return, so a returnResult
     * set by the callback reaches neither the other callbacks nor the hook's own result.
     */
    public static Unit dispatchUserLeaveHintBefore(UniBasicActivity activity, UniActivityCallback callback) {
        UniActivityParams params = activity.newParams();
        callback.onUserLeaveHintBefore(params);
        return Unit.INSTANCE;
    }

    public static Unit dispatchUserLeaveHintAfter(UniBasicActivity activity, UniActivityCallback callback) {
        UniActivityParams params = activity.newParams();
        callback.onUserLeaveHint(params);
        return Unit.INSTANCE;
    }

    /**
     * Same per-call params as above, so onBackPressedBefore has no way to stop the back handling
     * through returnResult.
     */
    public static Unit dispatchBackPressedBefore(UniBasicActivity activity, UniActivityCallback callback) {
        UniActivityParams params = activity.newParams();
        callback.onBackPressedBefore(params);
        return Unit.INSTANCE;
    }

    public static Unit dispatchBackPressedAfter(UniBasicActivity activity, UniActivityCallback callback) {
        UniActivityParams params = activity.newParams();
        callback.onBackPressed(params);
        return Unit.INSTANCE;
    }

    public static Unit dispatchUserInteractionBefore(UniBasicActivity activity, UniActivityCallback callback) {
        UniActivityParams params = activity.newParams();
        callback.onUserInteractionBefore(params);
        return Unit.INSTANCE;
    }

    public static Unit dispatchUserInteractionAfter(UniBasicActivity activity, UniActivityCallback callback) {
        UniActivityParams params = activity.newParams();
        callback.onUserInteraction(params);
        return Unit.INSTANCE;
    }

    /**
     * The Before phase calls the method with the Before suffix and the After phase calls the plain
     * name. Every pair below follows this naming.
     */
    public static Unit dispatchPauseBefore(UniBasicActivity activity, UniActivityLifeCycleCallback callback) {
        UniActivityParams params = activity.newParams();
        callback.onPauseBefore(params);
        return Unit.INSTANCE;
    }

    public static Unit dispatchPauseAfter(UniBasicActivity activity, UniActivityLifeCycleCallback callback) {
        UniActivityParams params = activity.newParams();
        callback.onPause(params);
        return Unit.INSTANCE;
    }

    public static Unit dispatchResumeBefore(UniBasicActivity activity, UniActivityLifeCycleCallback callback) {
        UniActivityParams params = activity.newParams();
        callback.onResumeBefore(params);
        return Unit.INSTANCE;
    }

    public static Unit dispatchResumeAfter(UniBasicActivity activity, UniActivityLifeCycleCallback callback) {
        UniActivityParams params = activity.newParams();
        callback.onResume(params);
        return Unit.INSTANCE;
    }

    public static Unit dispatchStartBefore(UniBasicActivity activity, UniActivityLifeCycleCallback callback) {
        UniActivityParams params = activity.newParams();
        callback.onStartBefore(params);
        return Unit.INSTANCE;
    }

    public static Unit dispatchStartAfter(UniBasicActivity activity, UniActivityLifeCycleCallback callback) {
        UniActivityParams params = activity.newParams();
        callback.onStart(params);
        return Unit.INSTANCE;
    }

    public static Unit dispatchStopBefore(UniBasicActivity activity, UniActivityLifeCycleCallback callback) {
        UniActivityParams params = activity.newParams();
        callback.onStopBefore(params);
        return Unit.INSTANCE;
    }

    public static Unit dispatchStopAfter(UniBasicActivity activity, UniActivityLifeCycleCallback callback) {
        UniActivityParams params = activity.newParams();
        callback.onStop(params);
        return Unit.INSTANCE;
    }

    public static Unit dispatchRestartBefore(UniBasicActivity activity, UniActivityLifeCycleCallback callback) {
        UniActivityParams params = activity.newParams();
        callback.onRestartBefore(params);
        return Unit.INSTANCE;
    }

    public static Unit dispatchRestartAfter(UniBasicActivity activity, UniActivityLifeCycleCallback callback) {
        UniActivityParams params = activity.newParams();
        callback.onRestart(params);
        return Unit.INSTANCE;
    }

    public static Unit dispatchDestroyBefore(UniBasicActivity activity, UniActivityLifeCycleCallback callback) {
        UniActivityParams params = activity.newParams();
        callback.onDestroyBefore(params);
        return Unit.INSTANCE;
    }

    public static Unit dispatchDestroyAfter(UniBasicActivity activity, UniActivityLifeCycleCallback callback) {
        UniActivityParams params = activity.newParams();
        callback.onDestroy(params);
        return Unit.INSTANCE;
    }

    /**
     * The window attach, detach and content pairs call UniActivityWindowCallback methods. Each
     * gets its own fresh params, as above.
     */
    public static Unit dispatchAttachedToWindowBefore(UniBasicActivity activity, UniActivityWindowCallback callback) {
        UniActivityParams params = activity.newParams();
        callback.onAttachedToWindowBefore(params);
        return Unit.INSTANCE;
    }

    public static Unit dispatchAttachedToWindowAfter(UniBasicActivity activity, UniActivityWindowCallback callback) {
        UniActivityParams params = activity.newParams();
        callback.onAttachedToWindow(params);
        return Unit.INSTANCE;
    }

    public static Unit dispatchDetachedFromWindowBefore(UniBasicActivity activity, UniActivityWindowCallback callback) {
        UniActivityParams params = activity.newParams();
        callback.onDetachedFromWindowBefore(params);
        return Unit.INSTANCE;
    }

    public static Unit dispatchDetachedFromWindowAfter(UniBasicActivity activity, UniActivityWindowCallback callback) {
        UniActivityParams params = activity.newParams();
        callback.onDetachedFromWindow(params);
        return Unit.INSTANCE;
    }

    public static Unit dispatchContentChangedBefore(UniBasicActivity activity, UniActivityWindowCallback callback) {
        UniActivityParams params = activity.newParams();
        callback.onContentChangedBefore(params);
        return Unit.INSTANCE;
    }

    public static Unit dispatchContentChangedAfter(UniBasicActivity activity, UniActivityWindowCallback callback) {
        UniActivityParams params = activity.newParams();
        callback.onContentChanged(params);
        return Unit.INSTANCE;
    }

    /**
     * The low-memory pair goes to component callbacks, matching componentCallbacks() in
     * onLowMemory.
     */
    public static Unit dispatchLowMemoryBefore(UniBasicActivity activity, UniActivityComponentCallback callback) {
        UniActivityParams params = activity.newParams();
        callback.onLowMemoryBefore(params);
        return Unit.INSTANCE;
    }

    public static Unit dispatchLowMemoryAfter(UniBasicActivity activity, UniActivityComponentCallback callback) {
        UniActivityParams params = activity.newParams();
        callback.onLowMemory(params);
        return Unit.INSTANCE;
    }

    /**
     * savedInstanceState passes unchanged to the callback and is null on a first launch.
     */
    public static Unit dispatchCreateBefore(UniBasicActivity activity, Bundle savedInstanceState, UniActivityLifeCycleCallback callback) {
        UniActivityParams params = activity.newParams();
        callback.onCreateBefore(params, savedInstanceState);
        return Unit.INSTANCE;
    }

    public static Unit dispatchCreateAfter(UniBasicActivity activity, Bundle savedInstanceState, UniActivityLifeCycleCallback callback) {
        UniActivityParams params = activity.newParams();
        callback.onCreate(params, savedInstanceState);
        return Unit.INSTANCE;
    }

    /**
     * The callback gets the same outState the Activity writes into, so whatever it puts there is
     * saved along with it.
     */
    public static Unit dispatchSaveInstanceStateBefore(UniBasicActivity activity, Bundle outState, UniActivityCallback callback) {
        UniActivityParams params = activity.newParams();
        callback.onSaveInstanceStateBefore(params, outState);
        return Unit.INSTANCE;
    }

    public static Unit dispatchSaveInstanceStateAfter(UniBasicActivity activity, Bundle outState, UniActivityCallback callback) {
        UniActivityParams params = activity.newParams();
        callback.onSaveInstanceState(params, outState);
        return Unit.INSTANCE;
    }

    public static Unit dispatchProvideAssistContentBefore(UniBasicActivity activity, AssistContent outContent, UniActivityCallback callback) {
        UniActivityParams params = activity.newParams();
        callback.onProvideAssistContentBefore(params, outContent);
        return Unit.INSTANCE;
    }

    public static Unit dispatchProvideAssistContentAfter(UniBasicActivity activity, AssistContent outContent, UniActivityCallback callback) {
        UniActivityParams params = activity.newParams();
        callback.onProvideAssistContent(params, outContent);
        return Unit.INSTANCE;
    }

    /**
     * Fragment callbacks get the androidx Fragment as passed to onAttachFragment.
     */
    public static Unit dispatchAttachFragmentBefore(UniBasicActivity activity, Fragment fragment, UniActivityCallback callback) {
        UniActivityParams params = activity.newParams();
        callback.onAttachFragmentBefore(params, fragment);
        return Unit.INSTANCE;
    }

    public static Unit dispatchAttachFragmentAfter(UniBasicActivity activity, Fragment fragment, UniActivityCallback callback) {
        UniActivityParams params = activity.newParams();
        callback.onAttachFragment(params, fragment);
        return Unit.INSTANCE;
    }

    /**
     * The intent is handed over as received, with no copy made.
     */
    public static Unit dispatchNewIntentBefore(UniBasicActivity activity, Intent intent, UniActivityCallback callback) {
        UniActivityParams params = activity.newParams();
        callback.onNewIntentBefore(params, intent);
        return Unit.INSTANCE;
    }

    public static Unit dispatchNewIntentAfter(UniBasicActivity activity, Intent intent, UniActivityCallback callback) {
        UniActivityParams params = activity.newParams();
        callback.onNewIntent(params, intent);
        return Unit.INSTANCE;
    }

    /**
     * menuHook does not go through these four. It calls the same callback methods itself with one
     * shared params, while these build a fresh params on each call.
     */
    public static Unit dispatchCreateOptionsMenuBefore(UniBasicActivity activity, Menu menu, UniActivityCallback callback) {
        UniActivityParams params = activity.newParams();
        callback.onCreateOptionsMenuBefore(params, menu);
        return Unit.INSTANCE;
    }

    public static Unit dispatchCreateOptionsMenuAfter(UniBasicActivity activity, Menu menu, UniActivityCallback callback) {
        UniActivityParams params = activity.newParams();
        callback.onCreateOptionsMenu(params, menu);
        return Unit.INSTANCE;
    }

    public static Unit dispatchPrepareOptionsMenuBefore(UniBasicActivity activity, Menu menu, UniActivityCallback callback) {
        UniActivityParams params = activity.newParams();
        callback.onPrepareOptionsMenuBefore(params, menu);
        return Unit.INSTANCE;
    }

    public static Unit dispatchPrepareOptionsMenuAfter(UniBasicActivity activity, Menu menu, UniActivityCallback callback) {
        UniActivityParams params = activity.newParams();
        callback.onPrepareOptionsMenu(params, menu);
        return Unit.INSTANCE;
    }

    /**
     * Arrays.asList wraps permissions as a fixed-size List backed by the same array, so no copy is
     * made. grantResults stays an int array whose entry i belongs to permissions[i].
     */
    public static Unit dispatchRequestPermissionsResultBefore(UniBasicActivity activity, int requestCode, String[] permissions, int[] grantResults, UniActivityCallback callback) {
        UniActivityParams params = activity.newParams();
        callback.onRequestPermissionsResultBefore(params, requestCode, Arrays.asList(permissions), grantResults);
        return Unit.INSTANCE;
    }

    public static Unit dispatchRequestPermissionsResultAfter(UniBasicActivity activity, int requestCode, String[] permissions, int[] grantResults, UniActivityCallback callback) {
        UniActivityParams params = activity.newParams();
        callback.onRequestPermissionsResult(params, requestCode, Arrays.asList(permissions), grantResults);
        return Unit.INSTANCE;
    }

    /**
     * The title and color go to the callback exactly as onTitleChanged received them.
     */
    public static Unit dispatchTitleChangedBefore(UniBasicActivity activity, CharSequence title, int color, UniActivityCallback callback) {
        UniActivityParams params = activity.newParams();
        callback.onTitleChangedBefore(params, title, color);
        return Unit.INSTANCE;
    }

    public static Unit dispatchTitleChangedAfter(UniBasicActivity activity, CharSequence title, int color, UniActivityCallback callback) {
        UniActivityParams params = activity.newParams();
        callback.onTitleChanged(params, title, color);
        return Unit.INSTANCE;
    }

    /**
     * childActivity is the child whose title changed, passed through unchanged.
     */
    public static Unit dispatchChildTitleChangedBefore(UniBasicActivity activity, Activity childActivity, CharSequence title, UniActivityCallback callback) {
        UniActivityParams params = activity.newParams();
        callback.onChildTitleChangedBefore(params, childActivity, title);
        return Unit.INSTANCE;
    }

    public static Unit dispatchChildTitleChangedAfter(UniBasicActivity activity, Activity childActivity, CharSequence title, UniActivityCallback callback) {
        UniActivityParams params = activity.newParams();
        callback.onChildTitleChanged(params, childActivity, title);
        return Unit.INSTANCE;
    }

    /**
     * The theme, resource id and first flag pass through unchanged.
     */
    public static Unit dispatchApplyThemeResourceBefore(UniBasicActivity activity, Resources.Theme theme, int resid, boolean first, UniActivityCallback callback) {
        UniActivityParams params = activity.newParams();
        callback.onApplyThemeResourceBefore(params, theme, resid, first);
        return Unit.INSTANCE;
    }

    public static Unit dispatchApplyThemeResourceAfter(UniBasicActivity activity, Resources.Theme theme, int resid, boolean first, UniActivityCallback callback) {
        UniActivityParams params = activity.newParams();
        callback.onApplyThemeResource(params, theme, resid, first);
        return Unit.INSTANCE;
    }

    /**
     * The configuration pair goes to component callbacks, as onConfigurationChanged does.
     */
    public static Unit dispatchConfigurationChangedBefore(UniBasicActivity activity, Configuration newConfig, UniActivityComponentCallback callback) {
        UniActivityParams params = activity.newParams();
        callback.onConfigurationChangedBefore(params, newConfig);
        return Unit.INSTANCE;
    }

    public static Unit dispatchConfigurationChangedAfter(UniBasicActivity activity, Configuration newConfig, UniActivityComponentCallback callback) {
        UniActivityParams params = activity.newParams();
        callback.onConfigurationChanged(params, newConfig);
        return Unit.INSTANCE;
    }

    /**
     * The argument is named attrs here to keep it apart from the UniActivityParams built below.
     */
    public static Unit dispatchWindowAttributesChangedBefore(UniBasicActivity activity, WindowManager.LayoutParams attrs, UniActivityWindowCallback callback) {
        UniActivityParams params = activity.newParams();
        callback.onWindowAttributesChangedBefore(params, attrs);
        return Unit.INSTANCE;
    }

    public static Unit dispatchWindowAttributesChangedAfter(UniBasicActivity activity, WindowManager.LayoutParams attrs, UniActivityWindowCallback callback) {
        UniActivityParams params = activity.newParams();
        callback.onWindowAttributesChanged(params, attrs);
        return Unit.INSTANCE;
    }

    /**
     * The same ActionMode instance passes to the callback as to the own handling.
     */
    public static Unit dispatchActionModeStartedBefore(UniBasicActivity activity, ActionMode mode, UniActivityWindowCallback callback) {
        UniActivityParams params = activity.newParams();
        callback.onActionModeStartedBefore(params, mode);
        return Unit.INSTANCE;
    }

    public static Unit dispatchActionModeStartedAfter(UniBasicActivity activity, ActionMode mode, UniActivityWindowCallback callback) {
        UniActivityParams params = activity.newParams();
        callback.onActionModeStarted(params, mode);
        return Unit.INSTANCE;
    }

    public static Unit dispatchActionModeFinishedBefore(UniBasicActivity activity, ActionMode mode, UniActivityWindowCallback callback) {
        UniActivityParams params = activity.newParams();
        callback.onActionModeFinishedBefore(params, mode);
        return Unit.INSTANCE;
    }

    public static Unit dispatchActionModeFinishedAfter(UniBasicActivity activity, ActionMode mode, UniActivityWindowCallback callback) {
        UniActivityParams params = activity.newParams();
        callback.onActionModeFinished(params, mode);
        return Unit.INSTANCE;
    }

    /**
     * Unlike the dispatchers above, these take params from their caller instead of building one. A
     * caller that hands the same object to both phases, as onPostResume does to its two actions,
     * keeps one state across them.
     */
    public static Unit dispatchLifeCycleParamsBefore(UniActivityParams params, UniActivityLifeCycleCallback callback) {
        callback.onPostResumeBefore(params);
        return Unit.INSTANCE;
    }

    public static Unit dispatchLifeCycleParamsAfter(UniActivityParams params, UniActivityLifeCycleCallback callback) {
        callback.onPostResume(params);
        return Unit.INSTANCE;
    }

    /**
     * onSearchRequested calls these with its shared params, so a Boolean returnResult set in
     * onSearchRequestedBefore decides the search result.
     */
    public static Unit dispatchSearchRequestedBefore(UniActivityWindowCallback callback, UniActivityParams params) {
        callback.onSearchRequestedBefore(params);
        return Unit.INSTANCE;
    }

    public static Unit dispatchSearchRequestedAfter(UniActivityWindowCallback callback, UniActivityParams params) {
        callback.onSearchRequested(params);
        return Unit.INSTANCE;
    }

    /**
     * The params come from the caller, so a Boolean returnResult set in onKeyDownBefore stays
     * visible to it. When that caller is keyHook's Before replay, the value ends the hook before
     * the own handling runs.
     */
    public static Unit dispatchKeyDownBefore(int keyCode, KeyEvent event, UniActivityKeyEventCallback callback, UniActivityParams params) {
        callback.onKeyDownBefore(params, keyCode, event);
        return Unit.INSTANCE;
    }

    public static Unit dispatchKeyDownAfter(int keyCode, KeyEvent event, UniActivityKeyEventCallback callback, UniActivityParams params) {
        callback.onKeyDown(params, keyCode, event);
        return Unit.INSTANCE;
    }

    public static Unit dispatchKeyUpBefore(int keyCode, KeyEvent event, UniActivityKeyEventCallback callback, UniActivityParams params) {
        callback.onKeyUpBefore(params, keyCode, event);
        return Unit.INSTANCE;
    }

    public static Unit dispatchKeyUpAfter(int keyCode, KeyEvent event, UniActivityKeyEventCallback callback, UniActivityParams params) {
        callback.onKeyUp(params, keyCode, event);
        return Unit.INSTANCE;
    }

    public static Unit dispatchKeyLongPressBefore(int keyCode, KeyEvent event, UniActivityKeyEventCallback callback, UniActivityParams params) {
        callback.onKeyLongPressBefore(params, keyCode, event);
        return Unit.INSTANCE;
    }

    public static Unit dispatchKeyLongPressAfter(int keyCode, KeyEvent event, UniActivityKeyEventCallback callback, UniActivityParams params) {
        callback.onKeyLongPress(params, keyCode, event);
        return Unit.INSTANCE;
    }

    /**
     * repeatCount passes through between keyCode and event, matching onKeyMultiple's order.
     */
    public static Unit dispatchKeyMultipleBefore(int keyCode, int repeatCount, KeyEvent event, UniActivityKeyEventCallback callback, UniActivityParams params) {
        callback.onKeyMultipleBefore(params, keyCode, repeatCount, event);
        return Unit.INSTANCE;
    }

    public static Unit dispatchKeyMultipleAfter(int keyCode, int repeatCount, KeyEvent event, UniActivityKeyEventCallback callback, UniActivityParams params) {
        callback.onKeyMultiple(params, keyCode, repeatCount, event);
        return Unit.INSTANCE;
    }

    /**
     * These reach the window callbacks' key-dispatch methods, the layer that wraps onKeyDown and
     * onKeyUp.
     */
    public static Unit dispatchKeyEventBefore(KeyEvent event, UniActivityWindowCallback callback, UniActivityParams params) {
        callback.dispatchKeyEventBefore(params, event);
        return Unit.INSTANCE;
    }

    /**
     * The After call gets the same params that already carries the own dispatch result in
     * params.result.
     */
    public static Unit dispatchKeyEventAfter(KeyEvent event, UniActivityWindowCallback callback, UniActivityParams params) {
        callback.dispatchKeyEvent(params, event);
        return Unit.INSTANCE;
    }
}
