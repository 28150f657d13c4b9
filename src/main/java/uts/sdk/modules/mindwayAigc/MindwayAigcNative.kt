/*
 * Stamps a bottom-right text tag onto images and videos. Images are decoded with downsampling,
 * turned upright from EXIF, drawn onto a mutable copy and written next to the source. Videos are
 * handled asynchronously: stampVideoStart records state 0 under the output path and posts
 * startTransform to the main thread, and Transformer listeners then set 1 or -1. Callers poll
 * stampVideoState with that path and call forgetVideo to drop both map entries.
 */
package uts.sdk.modules.mindwayAigc

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.media.ExifInterface
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import androidx.media3.common.MediaItem
import androidx.media3.effect.OverlayEffect
import androidx.media3.effect.StaticOverlaySettings
import androidx.media3.effect.TextOverlay
import androidx.media3.transformer.Composition
import androidx.media3.transformer.EditedMediaItem
import androidx.media3.transformer.Effects
import androidx.media3.transformer.ExportException
import androidx.media3.transformer.ExportResult
import androidx.media3.transformer.TransformationRequest
import androidx.media3.transformer.Transformer
import com.google.common.collect.ImmutableList
import java.io.File
import java.io.FileOutputStream
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

/**
 * 图片 / 视频 AIGC 标识水印本地实现。
 *
 *  - 图片：Canvas 在右下角画白字 + 半透明黑底圆角标签，重新编码输出；
 *  - 视频：Transformer 重新编码并叠加同样样式的文字标签。
 */
internal object MindwayAigcNative {

	/** 长边降采样阈值。 */
	private const val MAX_EDGE = 4096

	/**
	 * 在 srcPath 图片上画 AIGC 标签水印，写到同目录 aigc_<ts>.png / aigc_<ts>.jpg，返回产物绝对路径；
	 * 任何异常返回 ""。
	 * 采用 inSampleSize 降采样解码大图，降低解码内存。
	 */
	fun stamp(srcPath: String, tagText: String): String {
		var fos: FileOutputStream? = null
		try {
			val srcPathNorm = if (srcPath.startsWith("file://")) srcPath.substring(7) else srcPath
			val srcFile = File(srcPathNorm)
			if (!srcFile.exists() || !srcFile.isFile) return ""

			// 1) 只读尺寸
			val bounds = BitmapFactory.Options()
			bounds.inJustDecodeBounds = true
			BitmapFactory.decodeFile(srcFile.absolutePath, bounds)
			val sw = bounds.outWidth
			val sh = bounds.outHeight
			// With inJustDecodeBounds no pixels are decoded; a non-image file leaves the sizes
			// non-positive and ends here.
			if (sw <= 0 || sh <= 0) return ""

			// 2) 按长边算 inSampleSize 降采样解码（2 的幂）
			val opts = BitmapFactory.Options()
			opts.inSampleSize = sampleSize(sw, sh)
			// Orientation is applied after downsampling, so rotation works on the smaller bitmap.
			val src = applyOrientation(srcFile.absolutePath, BitmapFactory.decodeFile(srcFile.absolutePath, opts) ?: return "")

			// 3) 画 AIGC 标签
			val out = drawTag(src, tagText)

			// 4) 写新文件（源为 png 则输出 png，否则 jpg）
			val ext = srcFile.name.substringAfterLast('.', "").lowercase(Locale.ROOT)
			val isPng = ext == "png"
			// The millisecond timestamp names the output; two calls in the same millisecond and
			// directory would target the same file.
			val outFile = File(srcFile.parentFile, "aigc_" + System.currentTimeMillis() + if (isPng) ".png" else ".jpg")
			fos = FileOutputStream(outFile)
			// PNG compression is lossless and ignores the quality value; 95 affects only JPEG.
			out.compress(if (isPng) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, 95, fos)
			// drawTag may return src itself when copying failed, and then it must not be recycled
			// before it is returned.
			if (out !== src) out.recycle()
			return outFile.absolutePath
		} catch (e: Throwable) {
			return ""
		} finally {
			try { fos?.close() } catch (e: Throwable) {}
		}
	}

	/**
	 * 在 src 上画标签：右下角白字+半透明黑底圆角；文字为空白时用 "AI生成"。
	 */
	private fun drawTag(src: Bitmap, textRaw: String): Bitmap {
		// If a mutable copy cannot be made, the source is returned without a tag.
		val out = src.copy(Bitmap.Config.ARGB_8888, true) ?: return src
		val canvas = Canvas(out)
		val w = out.width.toFloat()
		val h = out.height.toFloat()
		val minDim = minOf(w, h)
		val tag = if (textRaw.isBlank()) "AI生成" else textRaw

		// 字号：短边的 3%，最小 16px
		val textSize = maxOf(minDim * 0.03f, 16f)
		val paint = Paint(Paint.ANTI_ALIAS_FLAG)
		paint.textSize = textSize
		paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
		paint.color = Color.WHITE

		val pad = textSize * 0.5f
		val margin = minDim * 0.022f
		val textW = paint.measureText(tag)
		val boxH = textSize + pad * 2f
		val boxW = textW + pad * 2f
		val right = w - margin
		val bottom = h - margin
		// The box is anchored by its right and bottom edges, so longer text grows leftwards.
		val rect = RectF(right - boxW, bottom - boxH, right, bottom)

		val bg = Paint(Paint.ANTI_ALIAS_FLAG)
		bg.color = Color.argb(150, 0, 0, 0)
		// A corner radius of half the box height gives fully rounded ends.
		canvas.drawRoundRect(rect, boxH / 2f, boxH / 2f, bg)

		// 基线居中
		val baseline = rect.centerY() - (paint.descent() + paint.ascent()) / 2f
		canvas.drawText(tag, rect.left + pad, baseline, paint)
		return out
	}

	/** 长边降采样：每次减半直到长边的一半小于 MAX_EDGE，返回 2 的幂。 */
	private fun sampleSize(w: Int, h: Int): Int {
		val longEdge = maxOf(w, h)
		var size = 1
		// Example: a long edge of 12000 gives 6000 at size 1, which is at least 4096, so size
		// becomes 2; 3000 then stops the loop, and the image decodes at about 6000 on its long
		// edge.
		while (longEdge / size / 2 >= MAX_EDGE) size *= 2
		return size
	}

	/** 按 EXIF 方向标记把像素转正；无标记或读取失败时原样返回。 */
	private fun applyOrientation(path: String, src: Bitmap): Bitmap {
		val orientation = try {
			ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
		} catch (e: Throwable) {
			ExifInterface.ORIENTATION_NORMAL
		}
		val m = Matrix()
		when (orientation) {
			ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> m.setScale(-1f, 1f)
			ExifInterface.ORIENTATION_ROTATE_180 -> m.setRotate(180f)
			ExifInterface.ORIENTATION_FLIP_VERTICAL -> m.setScale(1f, -1f)
			// Transpose is a 90° rotation followed by a horizontal mirror; transverse uses -90°.
			ExifInterface.ORIENTATION_TRANSPOSE -> { m.setRotate(90f); m.postScale(-1f, 1f) }
			ExifInterface.ORIENTATION_ROTATE_90 -> m.setRotate(90f)
			ExifInterface.ORIENTATION_TRANSVERSE -> { m.setRotate(-90f); m.postScale(-1f, 1f) }
			ExifInterface.ORIENTATION_ROTATE_270 -> m.setRotate(-90f)
			else -> return src
		}
		// The filter flag smooths pixels only for the mirror and rotation transforms, whose output
		// keeps its size.
		return Bitmap.createBitmap(src, 0, 0, src.width, src.height, m, true)
	}

	// ── 视频加水印（Transformer：重编码 + 叠标签）──
	// outPath → 状态：0=进行中, 1=成功, -1=失败
	private val videoStates = ConcurrentHashMap<String, Int>()
	// outPath → 转换 job
	private val videoJobs = ConcurrentHashMap<String, Transformer>()

	/**
	 * 在主线程异步启动视频转换，立即返回产物绝对路径；
	 * 返回 "" 表示源文件不可用或启动失败。
	 */
	fun stampVideoStart(context: Context, srcPath: String, tagText: String): String {
		try {
			val srcPathNorm = if (srcPath.startsWith("file://")) srcPath.substring(7) else srcPath
			val srcFile = File(srcPathNorm)
			if (!srcFile.exists() || !srcFile.isFile) return ""
			val text = if (tagText.isBlank()) "AI生成" else tagText
			val out = File(context.getCacheDir(), "aigc_video_" + System.currentTimeMillis() + ".mp4")
			// The state is set to 0 before the work is posted, so a poll that arrives first sees
			// "in progress" and not the -1 for an unknown path.
			videoStates[out.absolutePath] = 0

			// 切到主线程启动转换
			val appContext = context.applicationContext
			// Building and starting the Transformer happen on the main looper, not on the caller's
			// thread.
			Handler(Looper.getMainLooper()).post { startTransform(appContext, srcFile, text, out) }
			return out.absolutePath
		} catch (e: Throwable) {
			return ""
		}
	}

	/** 查异步视频转换状态：0=进行中, 1=成功, -1=失败（或未知 path）。 */
	fun stampVideoState(outPath: String): Int = videoStates[outPath] ?: -1

	/** 清理 job / 状态表。 */
	fun forgetVideo(outPath: String) {
		videoJobs.remove(outPath)
		videoStates.remove(outPath)
	}

	/**
	 * key equals the path returned by stampVideoStart, so listener writes land where the poller
	 * reads.
	 */
	private fun startTransform(context: Context, srcFile: File, text: String, out: File) {
		val key = out.absolutePath
		try {
			// 叠标签：右下角白字 + 半透明黑底
			val spanned = SpannableString(text)
			spanned.setSpan(ForegroundColorSpan(Color.WHITE), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
			spanned.setSpan(BackgroundColorSpan(Color.argb(150, 0, 0, 0)), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
			// Anchors are in normalized frame coordinates from -1 to 1. (0.9, -0.9) is near the
			// bottom-right of the frame, and the overlay's own (1, -1) corner, its bottom-right,
			// is placed there.
			val overlaySettings = StaticOverlaySettings.Builder()
				.setBackgroundFrameAnchor(0.9f, -0.9f)
				.setOverlayFrameAnchor(1f, -1f)
				.build()
			val textOverlay = TextOverlay.createStaticTextOverlay(spanned, overlaySettings)
			// The first list holds audio processors and stays empty; the overlay goes in the video
			// effects list.
			val effects = Effects(ImmutableList.of(), ImmutableList.of(OverlayEffect(ImmutableList.of(textOverlay))))

			val editedItem = EditedMediaItem.Builder(MediaItem.fromUri(Uri.fromFile(srcFile)))
				.setEffects(effects)
				.build()

			val transformer = Transformer.Builder(context)
				.addListener(object : Transformer.Listener {
					override fun onCompleted(composition: Composition, exportResult: ExportResult) {
						videoStates[key] = 1
					}
					override fun onFallbackApplied(
						composition: Composition,
						originalTransformationRequest: TransformationRequest,
						fallbackTransformationRequest: TransformationRequest,
					) {
					}
					override fun onError(
						composition: Composition,
						exportResult: ExportResult,
						exportException: ExportException,
					) {
						// A failed export leaves its partial file deleted so that no incomplete
						// output remains.
						videoStates[key] = -1
						try { out.delete() } catch (e: Throwable) {}
					}
				})
				.build()
			videoJobs[key] = transformer
			// The output path doubles as the export destination and as the key of both maps.
			transformer.start(editedItem, key)
		} catch (e: Throwable) {
			// 启动失败 → 标 -1 并删除产物
			videoStates[key] = -1
			try { out.delete() } catch (e: Throwable) {}
		}
	}
}
