/*
 * Holds the layout settings of one child of a CoordinatorLayout: gravity, anchor, keyline, inset
 * edges and an optional behavior object. The attribute constructor fills them from XML. It also
 * builds the behavior by reflection from a class name. Constructors are cached per thread in
 * CoordinatorLayout.sConstructors, keyed by the full class name. The behavior is told it is
 * attached only after the styled attributes are recycled, so it sees every parsed field. The copy
 * constructors copy only size and margins through the superclass, and every field declared here
 * keeps its default.
 */
package layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import errors.ErrorHelper;
import res.Styleables;

/**
 * 为 {@link CoordinatorLayout} 子视图提供的布局参数。
 *
 * @see ChildBehavior
 */
public final class CoordinatorLayoutParams extends ViewGroup.MarginLayoutParams {

    /** 关联的 {@link ChildBehavior}，按属性中给出的类名反射构造 */
    public ChildBehavior behavior;

    /** 属性中是否声明了 behavior */
    public boolean behaviorResolved = false;

    /** 类型 0 对应的状态，见 {@link #isBlocked(int)} */
    public boolean touchBlocked;

    /** 类型 1 对应的状态，见 {@link #isBlocked(int)} */
    public boolean nestedScrollBlocked;

    /**
     * Resource id read from attribute index 1; NO_ID means the child has no anchor.
     */
    public int anchorId = View.NO_ID;

    /**
     * Not assigned by any code here; this class only declares it.
     */
    public View anchorView;

    public View dependencyView;

    public int anchorGravity = Gravity.NO_GRAVITY;

    public int gravity = Gravity.NO_GRAVITY;

    public int insetEdge = Gravity.NO_GRAVITY;

    /**
     * Read from attribute index 6; -1 means no keyline was given.
     */
    public int keyline = -1;

    /**
     * Read from attribute index 4; 0 (the same as NO_GRAVITY) when absent.
     */
    public int dodgeInsetEdges = Gravity.NO_GRAVITY;

    /**
     * Not read or written by any code here.
     */
    public int insetLeft;
    public int insetTop;

    /**
     * Allocated once per params object and never replaced, so a caller can reuse it instead of
     * allocating a new Rect.
     */
    public final Rect insetsRect = new Rect();

    /**
     * 根据类型返回当前子节点的状态。
     *
     * @param type 类型：0 或 1
     * @return 对应类型的状态；其他类型返回 {@code false}
     */
    public final boolean isBlocked(int type) {
        // Example: isBlocked(1) returns nestedScrollBlocked, and isBlocked(2) falls through to
        // false.
        switch (type) {
            case 0:
                return touchBlocked;
            case 1:
                return nestedScrollBlocked;
        }
        return false;
    }

    public CoordinatorLayoutParams(Context context,
                                   AttributeSet attrs) {
        super(context, attrs);

        final TypedArray array = context.obtainStyledAttributes(attrs, Styleables.CoordinatorLayout_Layout);
        this.gravity = array.getInteger(0, Gravity.NO_GRAVITY);
        anchorId = array.getResourceId(1, View.NO_ID);
        anchorGravity = array.getInteger(2, Gravity.NO_GRAVITY);
        keyline = array.getInteger(6, -1);
        // Uses 0 as the default, which has the same value as the NO_GRAVITY default on the fields
        // above.
        insetEdge = array.getInt(5, 0);
        dodgeInsetEdges = array.getInt(4, 0);
        // This is true whenever the attribute is present, even if it is empty; an empty name
        // leaves behavior null.
        behaviorResolved = array.hasValue(3);
        if (behaviorResolved) {
            String name = array.getString(3);
            ChildBehavior parsed = null;
            // Example: ".MyBehavior" becomes the app package followed by ".MyBehavior".
            // "MyBehavior" becomes the widget package, then ".", then "MyBehavior". A name such as
            // "a.b.MyBehavior" is used unchanged.
            if (!TextUtils.isEmpty(name)) {
                // 以 "." 开头时补全应用包名；不含 "." 时补全控件包名
                if (name.startsWith(".")) {
                    name = context.getPackageName() + name;
                } else if (name.indexOf('.') < 0) {
                    String widgetPackage = CoordinatorLayout.WIDGET_PACKAGE_NAME;
                    if (!TextUtils.isEmpty(widgetPackage)) {
                        name = widgetPackage + "." + name;
                    }
                }
                try {
                    // 每个线程缓存按类名查到的构造器
                    ThreadLocal constructors = CoordinatorLayout.sConstructors;
                    // Each thread gets its own map on first use, so a constructor found on one
                    // thread is looked up again on another.
                    Map cache = (Map) constructors.get();
                    if (cache == null) {
                        cache = new HashMap<>();
                        constructors.set(cache);
                    }
                    Constructor constructor = (Constructor) cache.get(name);
                    if (constructor == null) {
                        // initialize=false loads the class without running its static initializer
                        // until newInstance is called. The lookup uses the context's class loader,
                        // so classes from the app are found.
                        constructor = Class.forName(name, false, context.getClassLoader())
                                .getConstructor(CoordinatorLayout.CONSTRUCTOR_PARAMS);
                        constructor.setAccessible(true);
                        cache.put(name, constructor);
                    }
                    // Any failure in lookup or construction, including a class that is not a
                    // ChildBehavior, is caught below and passed to ErrorHelper.rethrow with the
                    // name.
                    parsed = (ChildBehavior) constructor.newInstance(context, attrs);
                } catch (Exception e) {
                    ErrorHelper.rethrow("Could not inflate Behavior subclass ".concat(name), e);
                    // rethrow 不会正常返回
                    throw null;
                }
            }
            behavior = parsed;
        }
        // Recycled before onAttachedToLayoutParams is called, so the behavior must not use the
        // TypedArray.
        array.recycle();

        if (behavior != null) {
            behavior.onAttachedToLayoutParams(this);
        }
    }

    public CoordinatorLayoutParams() {
        // Creates params with width and height both WRAP_CONTENT and every field here at its
        // default.
        super(WRAP_CONTENT, WRAP_CONTENT);
    }

    public CoordinatorLayoutParams(ViewGroup.LayoutParams p) {
        super(p);
    }

    public CoordinatorLayoutParams(ViewGroup.MarginLayoutParams source) {
        super(source);
    }

    public CoordinatorLayoutParams(CoordinatorLayoutParams source) {
        super((ViewGroup.MarginLayoutParams) source);
    }
}
