/*
 * Packs many unrelated callback, visitor and builder roles into one object. The int kind chosen at
 * construction fixes what target holds. Each interface method casts target to the type its role
 * expects and forwards to it, so a method whose role does not match the stored target fails with a
 * ClassCastException. Most chainable builder methods return this unchanged and several visitor
 * methods return null. The render callbacks post their work to the host's executor instead of
 * running it on the calling thread.
 */
package app.wrap;

import app.adapter.TaggedDelegate;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.ContentInfo;
import android.view.View;

import views.NativeViewBranch;

import com.bumptech.glide.load.data.k_2;

import app.dispatch3.DispatchHelper;
import app.dispatch3.FloatDispatchRunnable;

import permission.PermissionListener;

import resource.ConditionBranch;
import resource.ResultWrapper;

import fallback.EmptyFallbackBlock;

import render.RenderHost;
import render.SizeAction;
import render.TimerAction;

import scroll.ScrollTarget;

import menu.DeferredRenderer;
import menu.EmptyLists;
import menu.PageEffect;

import content.AltBuilder;
import content.LengthTrigger;

import keys.KeyBlockSupplier;

import widget.MenuPresenter;
import widget.ReactiveConditionSupplier;
import widget.ViewFactoryLambda;

import loader.AssetLoader;
import loader.BooleanHolder;
import loader.LoaderRegistry;
import loader.ResourceLoader;
import loader.TaskCallback;
import loader.TimedCache;

import cache.CachingLoader;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import runtime.module.ConditionLambda2;
import runtime.module.FactoryBranch;
import runtime.module.ListBranch;
import runtime.module.LogFormatter;
import runtime.module.MemberBranch;
import runtime.module.ModuleDataFactory;
import runtime.module.SetBranch;
import runtime.module.ValueBranch;

import kotlin.Unit;

import builder.BinaryParseFunction;
import builder.BuildResult;
import builder.ChainableBuilder;
import builder.FallbackLambda;
import builder.TextEffect;

import property.PropertyAction;

import block.FilterBlock;
import block.ForItemBuilder;
import block.HandlerBlock;
import block.ItemBinder;
import block.ItemGetter;
import block.KeyProvider;
import block.ListBlock;
import block.ScopeBlock;
import block.TransformBlock;
import block.ValueBlock;
import block.YieldBlock;

import inject.LazyInitializer;

import playback.ResultCallback;
import playback.StateListener;

import source.ValueSource;

import pool.BitmapPool;

import connection.ConnectionCallback;

import result.ConnectResult;

import listener.FailureListener;

import app.audio.DispatchTask;

import billing.BillingState;
import billing.Product;

import codec.CodecCallback;

import impl.BuiltResult;

import stack.StackEntry;

import contexts.ContextUtils;

import provide.ContextProvider;

// One holder serving many callback roles; kind selects what target holds.
public class MultiTypeHolder implements LazyInitializer, ValueSource, PermissionListener, BitmapPool, EmptyFallbackBlock, StateListener, ConnectionCallback, LengthTrigger, EmptyLists, ViewFactoryLambda, ReactiveConditionSupplier, BooleanHolder, TaskCallback, BinaryParseFunction, ChainableBuilder {

    /**
     * Fixed at construction; it selects how the int constructor builds target and is read again by
     * createLoader and toString.
     */
    public final int kind;
    /**
     * Role-specific payload whose runtime type must match the interface method being called, since
     * every method casts it without checking.
     */
    public Object target;
    /**
     * Set lazily by getInstance; volatile so a reference written under the class lock is visible
     * to threads that read the field directly.
     */
    public static volatile MultiTypeHolder instance;


    public MultiTypeHolder(int kind) {

        this.kind = kind;
        // Example: kind 29 builds a nested holder of kind 25, whose own target is a TimedCache
        // created with 500L. Every kind other than 13, 25 and 29 gets an identity-based set, so
        // stored bitmaps are matched by reference, not by equals.
        switch (kind) {
            case 13:
                target = new ArrayDeque<>();
                break;

            case 25:
                target = new TimedCache(500L);
                break;

            case 29:
                target = new MultiTypeHolder(25);
                break;

            default:
                target = Collections.newSetFromMap(new IdentityHashMap<>());
        }

    }

    /**
     * Synchronized so that concurrent first calls create a single holder; it uses kind 0 through
     * the two-argument constructor, which leaves target null.
     */
    public static synchronized MultiTypeHolder getInstance() {
        if (instance == null) {
            instance = new MultiTypeHolder(0, false);
        }
        return instance;
    }

    /**
     * Stores an existing delegate as-is, with no per-kind setup, for roles where the caller
     * already has the target object.
     */
    public MultiTypeHolder(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public int getSource() {
        // Valid only when target is a ContentInfo, as set up by the kind 18 constructor.
        return ((ContentInfo) target).getSource();
    }

    @Override
    public Object get() {
        String value;
        // target must be a ContextProvider whose value is a Context; the package name is returned,
        // and a null name is first passed to the error helper with the @Provides message.
        Context binderContext = (Context) ((ContextProvider) target).get();
        value = binderContext.getPackageName();
        if (value == null) {
            okhttp3.a_2.k("Cannot return null from a non-@Nullable @Provides method");
        }
        return value;
    }

    /**
     * The boolean only distinguishes this overload from the int constructor; target is left null
     * because no kind-based setup runs.
     */
    public MultiTypeHolder(int kind, boolean ignored) {
        this.kind = kind;
    }

    public MultiTypeHolder(Context context) {
        this.kind = 14;
        // Kind 14 always wraps the given context in a helper created with the argument 1.
        target = new androidx.emoji2.text.m(context, 1);
    }

    public MultiTypeHolder(View view) {
        this.kind = 19;
        // On API 30 and above the AltBuilder is used and its view field is assigned explicitly;
        // older releases fall back to a TaggedDelegate; both are created with 22.
        if (Build.VERSION.SDK_INT >= 30) {
            AltBuilder builder = new AltBuilder(view, 22);
            builder.view = view;
            target = builder;
        } else {
            target = new TaggedDelegate(view, 22);
        }
    }

    public MultiTypeHolder(ContentInfo info) {
        this.kind = 18;
        // Rejects null up front, so the later ContentInfo accessors never find a null target.
        Objects.requireNonNull(info);
        this.target = info;
    }

    /**
     * An existing supplier is returned even when context is null. With no supplier yet, a null
     * context yields null and caches nothing. Otherwise a supplier over the wrapped application
     * context is stored and returned, so later calls reuse it; the lock keeps two threads from
     * creating two suppliers.
     */
    public synchronized KeyBlockSupplier getOrCreate(Context context) {
        KeyBlockSupplier supplier = (KeyBlockSupplier) this.target;
        if (supplier != null) {
            return supplier;
        }
        if (context == null) {
            return null;
        }
        if (supplier == null) {
            // The cached supplier keeps the application context, not the context passed in, so a
            // short-lived caller context is not retained.
            Context wrapped = ContextUtils.wrap(context.getApplicationContext());
            this.target = new KeyBlockSupplier(wrapped);
        }
        return (KeyBlockSupplier) this.target;
    }

    /**
     * Accepts a non-empty list whose products share one type, where play_pass_subs is not counted.
     * For example, types {subs, play_pass_subs} count as one type and pass, while {inapp, subs}
     * count as two and are rejected. On success target holds the list converted by the billing
     * helper. Each failure is reported through the error helper and leaves target unchanged.
     */
    public void setProducts(List list) {
        if (!list.isEmpty()) {
            HashSet set = new HashSet<>();
            for (Product product : (List<Product>) list) {
                if (!"play_pass_subs".equals(product.productType)) {
                    set.add(product.productType);
                }
            }
            if (set.size() <= 1) {
                target = com.google.android.gms.internal.play_billing.t_2.p(list);
                return;
            }
            okhttp3.a_2.q("All products should be of the same product type.");
            return;
        }
        okhttp3.a_2.q("Product list cannot be empty.");
    }

    @Override
    public Object get(int key) {
        // Requires target to be a Set of Bitmaps, as with the default identity set. Example: key 5
        // gives height ceil(2.5) = 3, so 3 pixels of 2 bytes each make 6 bytes, which covers the 5
        // requested. The bitmap stays tracked in the set until release removes it.
        Set<Bitmap> junkBitmaps = (Set<Bitmap>) target;
        // A one pixel wide RGB_565 bitmap takes at least key bytes.
        Bitmap result =
                Bitmap.createBitmap(1, (int) Math.ceil(key / 2.0), Bitmap.Config.RGB_565);
        junkBitmaps.add(result);
        return result;
    }

    /**
     * Like the other no-argument chainable builder methods here, it only returns this so calls can
     * be chained; nothing is recorded.
     */
    @Override
    public ChainableBuilder markChanged() {
        return this;
    }

    /**
     * Posts a SizeAction to the RenderHost executor, so resize handling runs in the executor's
     * order instead of on the caller's thread.
     */
    @Override
    public void onSizeChanged(int width, int height) {
        ((RenderHost) target).executor.execute(new SizeAction(width, height, 0, this));
    }


    @Override
    public Object visitForItemBuilder(ForItemBuilder forItemBuilder, Object obj) {
        Unit unit = (Unit) obj;
        ModuleDataFactory binderFactory = (ModuleDataFactory) target;
        Objects.requireNonNull(forItemBuilder);
        Objects.requireNonNull(unit);
        // Counts how many of receiver and outerReceiver are set (0, 1 or 2), and the variable flag
        // picks one of two rows of three branch types. For example, a non-variable property with
        // only receiver set yields a ConditionLambda2.
        int callbackCount = (forItemBuilder.receiver != null ? 1 : 0) + (forItemBuilder.outerReceiver != null ? 1 : 0);

        if (!forItemBuilder.variable) {
            switch (callbackCount) {
                case 0:
                    return new LogFormatter(binderFactory, forItemBuilder);
                case 1:
                    return new ConditionLambda2(binderFactory, forItemBuilder);
                case 2:
                    return new ValueBranch(binderFactory, forItemBuilder);
                default:
                    break;
            }
        } else {
            switch (callbackCount) {
                case 0:
                    return new FactoryBranch(binderFactory, forItemBuilder);
                case 1:
                    return new ListBranch(binderFactory, forItemBuilder);
                case 2:
                    return new SetBranch(binderFactory, forItemBuilder);
                default:
                    break;
            }
        }
        DispatchHelper.fail(forItemBuilder, "Unsupported property: ");
        return null;
    }

    /**
     * Every member-like node becomes a MemberBranch bound to the factory held in target; the Unit
     * argument is only null-checked.
     */
    @Override
    public Object visitBuildResult(BuildResult buildResult, Object obj) {
        Objects.requireNonNull((Unit) obj);
        ModuleDataFactory binderFactory = (ModuleDataFactory) target;
        return new MemberBranch(binderFactory, buildResult);
    }

    /**
     * Block nodes like this one produce no result from this visitor.
     */
    @Override
    public Object visitScopeBlock(Object obj, ScopeBlock scopeBlock) {
        return null;
    }

    @Override
    public Object visitValueBlock(ValueBlock valueBlock, Object obj) {
        return null;
    }

    @Override
    public Object visitFilterBlock(FilterBlock filterBlock, Object obj) {
        return null;
    }

    @Override
    public Object visitHandlerBlock(HandlerBlock handlerBlock, Object obj) {
        return null;
    }

    /**
     * Delegates to visitBuildResult, so factory branches, item getters and key providers are all
     * turned into member branches the same way.
     */
    @Override
    public Object visitFactoryBranch(block.FactoryBranch factoryBranch, Object obj) {
        return visitBuildResult(factoryBranch, obj);
    }

    @Override
    public Object visitItemGetter(ItemGetter itemGetter, Object obj) {
        return visitBuildResult(itemGetter, obj);
    }

    @Override
    public Object visitListBlock(ListBlock listBlock, Object obj) {
        return null;
    }

    @Override
    public ChainableBuilder markSynthetic() {
        return this;
    }

    @Override
    public Object visitKeyProvider(KeyProvider keyProvider, Object obj) {
        return visitBuildResult(keyProvider, obj);
    }

    @Override
    public Object visitTransformBlock(TransformBlock transformBlock, Object obj) {
        return null;
    }

    @Override
    public Object visitYieldBlock(YieldBlock yieldBlock, Object obj) {
        return null;
    }

    @Override
    public ChainableBuilder dropDefaults() {
        return this;
    }

    @Override
    public Object visitItemBinder(ItemBinder itemBinder, Object obj) {
        return null;
    }

    @Override
    public Object create() {
        // Builds a ResultWrapper from the condition and callback fields of the BillingState held
        // in target, casting each to the type the wrapper takes.
        BillingState billingState = (BillingState) target;
        return new ResultWrapper((ConditionBranch) billingState.condition, (CodecCallback) billingState.callback);
    }

    @Override
    public void startForResult(Intent intent, int requestCode) {

        ((Activity) (target)).startActivityForResult(intent, requestCode);
    }

    /**
     * Removes the bitmap from the tracked set before recycling it; a recycled bitmap's pixels are
     * freed, so the caller must not draw it afterwards.
     */
    @Override
    public void release(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        Objects.requireNonNull(bitmap);
        Set<Bitmap> junkBitmaps = (Set<Bitmap>) target;
        junkBitmaps.remove(bitmap);
        bitmap.recycle();
    }

    @Override
    public ChainableBuilder setTextEffect(TextEffect textEffect) {
        return this;
    }

    @Override
    public boolean onOpen(DeferredRenderer menu) {
        MenuPresenter presenter = (MenuPresenter) target;
        // Returns false for the presenter's own menu. Any other menu must be a PageEffect with a
        // non-null item, and the presenter's callback decides the result; without a callback the
        // result is false.
        if (menu != presenter.menu) {
            Objects.requireNonNull(((PageEffect) menu).item);
            EmptyLists callback = presenter.callback;
            if (callback != null) {
                return callback.onOpen(menu);
            }
        }
        return false;
    }

    @Override
    public void onClose(final DeferredRenderer menu, boolean allMenus) {

        // Closing a sub-page first closes the whole menu tree from its root, and only then is the
        // callback told about the original menu.
        if (menu instanceof PageEffect) {
            PageEffect subMenu = ((PageEffect) menu);
            subMenu.parentMenu.getRootMenu().close(false);
        }
        EmptyLists callback = ((MenuPresenter) target).callback;
        if (callback != null) {
            callback.onClose(menu, allMenus);
        }
    }

    @Override
    public void onSpeedChanged(int index, float speed) {

    }

    @Override
    public void onProgress(final float progress) {
        RenderHost renderHost = (RenderHost) target;
        // Progress updates are also queued on the host executor rather than handled inline.
        renderHost.executor.execute(new FloatDispatchRunnable(this, progress, 1));
    }


    @Override
    public void onPositionChanged(long position, final boolean fromUser) {
        // A zero position sets startedAtZero, and nothing here resets it, so it stays true for
        // later positions. The position is stored on the calling thread before the TimerAction is
        // queued.
        if (position == 0) {
            RenderHost carouselPresenter = (RenderHost) target;
            carouselPresenter.startedAtZero = true;
        }
        RenderHost carouselPresenter = (RenderHost) target;
        carouselPresenter.position = position;
        carouselPresenter.executor.execute(new TimerAction(this, position, fromUser, 0));
    }

    /**
     * Runs directly on the calling thread, unlike the other render callbacks, which post to the
     * executor.
     */
    @Override
    public void onReady() {
        ((RenderHost) target).handleReady();
    }

    @Override
    public ChainableBuilder setMode(int mode) {

        if (mode == 0) {
            throw null;
        }
        return this;
    }

    @Override
    public ChainableBuilder keepOriginal() {
        return this;
    }

    /**
     * End handling is queued on the host executor as well.
     */
    @Override
    public void onEnded() {
        ((RenderHost) target).executor.execute(new androidx.activity.m(this, 28));
    }

    @Override
    public ChainableBuilder skipChecks() {
        return this;
    }

    @Override
    public void onStateChanged(int state) {

    }

    @Override
    public void onConnectResult(ConnectResult result) {
        // Error code 0 counts as success, and the client is then called with null and one of its
        // own fields. On failure, the result goes to the FailureListener held by the client's
        // nested holder; nothing happens when that holder is null.
        boolean success = result.errorCode == 0;
        com.google.android.gms.common.internal.a_2 baseGmsClient = (com.google.android.gms.common.internal.a_2) target;
        if (success) {
            baseGmsClient.f(null, baseGmsClient.w);
        } else {
            MultiTypeHolder holder = baseGmsClient.o;
            if (holder != null) {
                ((FailureListener) holder.target).onFailure(result);
            }
        }
    }

    @Override
    public ChainableBuilder setPropertyAction(PropertyAction propertyAction) {
        Objects.requireNonNull(propertyAction);
        return this;
    }

    @Override
    public ChainableBuilder setItems(List list) {
        return this;
    }

    @Override
    public ChainableBuilder setTransformBlock(TransformBlock transformBlock) {
        return this;
    }

    @Override
    public int getFlags() {
        return ((ContentInfo) target).getFlags();
    }

    @Override
    public ChainableBuilder setStackEntry(StackEntry stackEntry) {
        Objects.requireNonNull(stackEntry);
        return this;
    }

    @Override
    public BuildResult build() {
        // Valid only when target is a BuiltResult; the stored object itself is returned and
        // nothing is built.
        return (BuiltResult) target;
    }

    @Override
    public ChainableBuilder setNativeViewBranch(NativeViewBranch nativeViewBranch) {
        Objects.requireNonNull(nativeViewBranch);
        return this;
    }

    @Override
    public ContentInfo toContentInfo() {
        // Returns the wrapped platform object itself rather than a copy.
        return (ContentInfo) target;
    }

    @Override
    public void onResult(final ResultCallback callback) {
        RenderHost carouselPresenter = (RenderHost) target;
        // Pairs the callback with the host in a DispatchTask created with 18 and posts it to the
        // host executor.
        carouselPresenter.executor.execute(new DispatchTask(18, carouselPresenter, callback));
    }

    @Override
    public ChainableBuilder setScrollTarget(ScrollTarget scrollTarget) {
        Objects.requireNonNull(scrollTarget);
        return this;
    }

    @Override
    public ChainableBuilder markHidden() {
        return this;
    }

    @Override
    public void onRepeat(int count) {

    }

    @Override
    public ChainableBuilder setFallbackLambda(FallbackLambda fallbackLambda) {
        Objects.requireNonNull(fallbackLambda);
        return this;
    }

    @Override
    public ClipData getClip() {
        return ((ContentInfo) target).getClip();
    }

    @Override
    public com.bumptech.glide.load.data.e_2 buildFetcher(AssetManager manager, String path) {
        // Ignores target and kind; every call creates a new fetcher for the given asset path.
        return new k_2(manager, path, 1);
    }

    @Override
    public ResourceLoader createLoader(LoaderRegistry registry) {
        // Kind 24 builds an AssetLoader over the AssetManager in target, with this holder as its
        // third argument. Any other kind wraps target, which must then be a MultiTypeHolder such
        // as kind 29's nested holder, in a CachingLoader.
        switch (kind) {
            case 24:
                return new AssetLoader(0, (AssetManager) target, this);
            default:
                return new CachingLoader((MultiTypeHolder) target);
        }
    }

    @Override
    public ChainableBuilder keepSource() {
        return this;
    }

    @Override
    public String toString() {
        // Only kind 18 prints the wrapped ContentInfo; every other kind uses the default Object
        // string.
        switch (kind) {
            case 18:
                return "ContentInfoCompat{" + (ContentInfo) target + "}";
        }
        return super.toString();
    }
}
