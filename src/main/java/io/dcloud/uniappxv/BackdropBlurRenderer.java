/*
 * Blurs bitmaps in place with a RenderScript blur intrinsic, and sets that intrinsic up on a
 * background thread. The constructor queues initRenderScript on a shared single-thread executor.
 * When creation succeeds, the RenderScript and blur script are published under lock and callback
 * is posted to the UI thread. blurBitmap takes a snapshot of the published objects under lock,
 * blurs into a cached output allocation sized to the bitmap, and copies the result back. A failed
 * blur or a thrown setup error sets destroyed, and after that blurBitmap returns false. lock
 * guards every mutable field, and native destroy calls run outside it.
 */
package io.dcloud.uniappxv;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import androidx.annotation.Nullable;

import kotlin.jvm.functions.Function0;
import io.dcloud.uniappxv.utils.ThreadManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackdropBlurRenderer {
	/**
	 * All instances share this single daemon thread, so setup tasks run one at a time in
	 * submission order and do not keep the process alive.
	 */
	public static final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
		Thread thread = new Thread(runnable, "BackdropRenderScriptInit");
		thread.setDaemon(true);
		return thread;
	});

	@Nullable
	public RenderScript renderScript;

	@Nullable
	public ScriptIntrinsicBlur blurScript;

	@Nullable
	public Allocation outputAllocation;

	/**
	 * Size of the bitmap that outputAllocation was created for; 0 when no allocation is cached.
	 */
	public int cachedWidth;
	public int cachedHeight;
	/**
	 * Either flag stops all further work; release and handleInitFailure set destroyed.
	 */
	public boolean released;
	public boolean destroyed;

	/**
	 * Invoked on the UI thread after a successful publish, and only if that RenderScript is still
	 * the current one.
	 */
	public final Function0 callback;
	public final Object lock = new Object();
	public final Context context;

	public BackdropBlurRenderer(Context context, Function0 callback) {
        this.callback = callback;
		// Prefers the application context, so this long-lived object does not hold on to a
		// shorter-lived context such as an Activity.
		this.context = context.getApplicationContext() != null
			? context.getApplicationContext()
			: context;

		// Setup is asynchronous; until it publishes, blurBitmap returns false.
		executor.execute(this::initRenderScript);
	}


	/**
	 * Radius must lie in (0, 25]; for example, 0 or 30 returns false without touching any
	 * resources. Returns true only after the blurred pixels are copied back into the same bitmap.
	 */
	public final boolean blurBitmap(Bitmap bitmap, float radius) {
		if (bitmap.isRecycled() || !(radius > 0f && radius <= 25.0f)) {
			return false;
		}
		RenderScript localRenderScript;
		ScriptIntrinsicBlur localBlurScript;
		synchronized (lock) {
			if (released || destroyed) {
				return false;
			}
			// Copies the objects into locals so the native work below runs without holding the
			// lock.
			localRenderScript = renderScript;
			localBlurScript = blurScript;
			if (localRenderScript == null || localBlurScript == null) {
				return false;
			}
		}
		Allocation inputAllocation = null;
		// Stays true on an exception or when no output allocation is available, so any failed blur
		// tears down the whole renderer.
		boolean releaseRequired = true;
		boolean blurred = false;

		try {
			inputAllocation = Allocation.createFromBitmap(localRenderScript, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
			Allocation outputAllocation = getOutputAllocation(localRenderScript, inputAllocation, bitmap);

			if (outputAllocation != null) {
				localBlurScript.setRadius(radius);
				localBlurScript.setInput(inputAllocation);
				localBlurScript.forEach(outputAllocation);
				outputAllocation.copyTo(bitmap);
				blurred = true;
				releaseRequired = false;
			}
		} catch (RuntimeException | LinkageError ignored) {
		} finally {
			// The input allocation is created for each call and destroyed on every path; the
			// output allocation is kept for reuse.
			RenderResourceUtils.destroyAllocation(inputAllocation);
		}
		if (releaseRequired) {
			release();
		}
		return blurred;
	}

	/**
	 * Runs on the executor thread. It creates the objects outside the lock and publishes them only
	 * if no release happened in the meantime.
	 */
	public final void initRenderScript() {
		synchronized (lock) {
			if (released || destroyed) {
				return;
			}
		}
		RenderScript localRenderScript = null;
		ScriptIntrinsicBlur localBlurScript;
		try {
			localRenderScript = RenderScript.create(context);
			localBlurScript = ScriptIntrinsicBlur.create(localRenderScript, Element.U8_4(localRenderScript));
		} catch (RuntimeException | LinkageError ignored) {
			handleInitFailure(localRenderScript);
			return;
		}
		if (localRenderScript == null) {
			return;
		}
		if (localBlurScript == null) {
			RenderResourceUtils.destroyScript(localRenderScript);
			return;
		}
		boolean published = false;
		synchronized (lock) {
			if (!released && !destroyed) {
				renderScript = localRenderScript;
				blurScript = localBlurScript;
				published = true;
			}
		}
		// A release ran during creation, so the new objects are destroyed here instead of being
		// stored.
		if (!published) {
			RenderResourceUtils.destroyBlur(localBlurScript);
			RenderResourceUtils.destroyScript(localRenderScript);
			return;
		}
		RenderScript scriptToReport = localRenderScript;
		// 仅当该 RenderScript 仍是当前实例时才在主线程回调
		ThreadManager.INSTANCE.runOnUI(() -> {
			synchronized (lock) {
				if (released || renderScript != scriptToReport) {
					return;
				}
            }
            // Invoked outside the lock, after the check confirms the published RenderScript is
            // unchanged.
            callback.invoke();
		});
	}

	/**
	 * Only the first call does anything; later calls return early. Fields are cleared and the
	 * sizes reset under lock, and the native objects are destroyed after the lock is left.
	 */
	public final void release() {
		Allocation allocationToDestroy;
		ScriptIntrinsicBlur blurToDestroy;
		RenderScript scriptToDestroy;
		synchronized (lock) {
			if (released || destroyed) {
				return;
			}
			destroyed = true;
			allocationToDestroy = outputAllocation;
			blurToDestroy = blurScript;
			scriptToDestroy = renderScript;
			outputAllocation = null;
			blurScript = null;
			renderScript = null;
			cachedWidth = 0;
			cachedHeight = 0;
		}
		RenderResourceUtils.destroyAllocation(allocationToDestroy);
		RenderResourceUtils.destroyBlur(blurToDestroy);
		RenderResourceUtils.destroyScript(scriptToDestroy);
	}


	/**
	 * Reuses the cached allocation when the size matches. For example, 200x100 followed by 200x100
	 * reuses it, while a 300x100 bitmap destroys it and creates one typed like the input. Returns
	 * null if creation throws or the renderer was released during creation.
	 */
	@Nullable
	public final Allocation getOutputAllocation(RenderScript renderScript, Allocation inputAllocation, Bitmap bitmap) {
		Allocation currentAllocation;
		synchronized (lock) {
			currentAllocation = outputAllocation;
			if (currentAllocation != null && cachedWidth == bitmap.getWidth() && cachedHeight == bitmap.getHeight()) {
				return currentAllocation;
			}
			// The field is cleared before the destroy so no other caller picks up an allocation
			// that is being torn down.
			outputAllocation = null;
		}
		RenderResourceUtils.destroyAllocation(currentAllocation);
		try {
			currentAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
		} catch (RuntimeException ignored) {
			synchronized (lock) {
				cachedWidth = 0;
				cachedHeight = 0;
			}
			return null;
		}
		synchronized (lock) {
			if (!released && !destroyed) {
				outputAllocation = currentAllocation;
				cachedWidth = bitmap.getWidth();
				cachedHeight = bitmap.getHeight();
				return currentAllocation;
			}
		}
		RenderResourceUtils.destroyAllocation(currentAllocation);
		return null;
	}

	/**
	 * Marks the renderer destroyed, so blurBitmap returns false from then on.
	 */
	public final void handleInitFailure(@Nullable RenderScript localRenderScript) {
		RenderResourceUtils.destroyBlur((ScriptIntrinsicBlur) null);
		RenderResourceUtils.destroyScript(localRenderScript);
		synchronized (lock) {
			destroyed = true;
		}
	}
}
