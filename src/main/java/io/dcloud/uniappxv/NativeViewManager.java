package io.dcloud.uniappxv;

import io.dcloud.uniappxv.runtime.UniNativeBaseView;
import io.dcloud.uniappxv.utils.ThreadManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class NativeViewManager {

    public final UniPageImpl host;
    public final LinkedHashMap viewsById;
    public final ArrayList viewsByIndex;

    public NativeViewManager(UniPageImpl host) {
        this.host = host;
        this.viewsById = new LinkedHashMap();
        this.viewsByIndex = new ArrayList();
    }

    // 销毁原生视图
    public final boolean destroyNativeView(int id, UniNativeBaseView uniNativeView) {
        ThreadManager.INSTANCE.checkUIThread("NativeViewManager.destroyNativeView must be called on UI thread");
        UniNativeBaseView existingView = (UniNativeBaseView)this.viewsById.get(id);
        if (existingView == null) {
            return false;
        }
        if (uniNativeView != null && existingView != uniNativeView) {
            return false;
        }

        this.viewsById.remove(id);
        if (id >= 0 && id < this.viewsByIndex.size()) {
            if (this.viewsByIndex.get(id) == existingView) {
                this.viewsByIndex.set(id, null);
            }
        }
        existingView.destroy();
        return true;
    }

    // 获取原生视图
    public final UniNativeBaseView getNativeView(int id) {
        if (id >= 0 && id < this.viewsByIndex.size()) {
            UniNativeBaseView view = (UniNativeBaseView)this.viewsByIndex.get(id);
            if (view != null) {
                return view;
            }
        }
        return (UniNativeBaseView)this.viewsById.get(id);
    }

    // 注册原生视图
    public final void registerNativeView(int id, UniNativeViewBase view) {
        ThreadManager.INSTANCE.checkUIThread("NativeViewManager.registerNativeView must be called on UI thread");
        this.viewsById.put(id, view);
        if (id >= 0) {
            // 确保 list 的容量足够
            while (this.viewsByIndex.size() <= id) {
                this.viewsByIndex.add(null);
            }
            this.viewsByIndex.set(id, view);
        }
    }
}
