package codec;

import config.CodecParams;

import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.os.Trace;
import android.view.Surface;

import com.bumptech.glide.manager.l_2;

import permission.Decoder;

import common.ObjectRecycler;

import media.SourceSetter;

import java.io.IOException;

import adapter.CodecCallback;
import adapter.CodecHandle;

import hooks.ResourceHook;

import frames.FrameReference;
import frames.FrameListener;

import mediacodec.CodecInfo;
import mediacodec.DecoderResult;
import mediacodec.Loader;

import datasource.ErrorSink;
import datasource.DefaultErrorSink;

import errors.ErrorConstants;

/**
 * Stateless implementation of several interfaces, among them the creation, configuration
 * and start of a {@link MediaCodec} instance.
 */
public final class MediaCodecDecoder implements l_2, Decoder, ObjectRecycler, ResourceHook, Loader, SourceSetter, FrameListener {
    public static MediaCodecDecoder primaryInstance;
    
    public static MediaCodecDecoder secondaryInstance;

    /**
     * Creates a new codec instance by the name in the codec info.
     * @param codecParams The parameters holding the codec info.
     * @return The created MediaCodec instance.
     * @throws IOException If codec creation fails.
     */
    public static MediaCodec createCodec(final CodecParams codecParams) throws IOException {
        String name = ((CodecInfo) codecParams.codecInfo).name;
        Trace.beginSection("createCodec:" + name);
        MediaCodec mediaCodec = MediaCodec.createByCodecName(name);
        Trace.endSection();
        return mediaCodec;
    }

    /**
     * Creates, configures and starts a codec; the codec is released if any step fails.
     * @param codecParams The configuration for the codec.
     * @return A DecoderResult wrapping the started codec.
     * @throws IOException If codec creation or configuration fails.
     */
    @Override
    public DecoderResult startDecoding(CodecParams codecParams) throws IOException {
        // Starts as null so the catch block can tell whether createCodec itself failed and there
        // is nothing to release.
        MediaCodec mediaCodec = null;
        try {
            mediaCodec = createCodec(codecParams);
            Trace.beginSection("configureCodec");
            Surface surface = (Surface) codecParams.surface;
            int flags = 0;
            // The extra configure flag is requested only with no output surface, a codec info that
            // prefers low latency, and API level 35 or higher; otherwise flags stay 0.
            if (surface == null && ((CodecInfo) codecParams.codecInfo).prefersLowLatency && Build.VERSION.SDK_INT >= 35) {
                flags = 0 | 8;
            }
            mediaCodec.configure((MediaFormat) codecParams.format, surface, (MediaCrypto) codecParams.crypto, flags);
            Trace.endSection();
            Trace.beginSection("startCodec");
            mediaCodec.start();
            Trace.endSection();
            return new CodecHandle(mediaCodec, (CodecCallback) codecParams.callback);
        } catch (IOException | RuntimeException e) {
            // Without this, a failure during configure or start would leave the created codec
            // unreleased; the caught exception is rethrown unchanged.
            if (mediaCodec != null) {
                mediaCodec.release();
            }
            throw e;
        }
    }

    /**
     * The value must be a Bitmap, or the cast throws ClassCastException.
     */
    @Override
    public void releaseBitmap(Object value) {
        ((Bitmap) value).recycle();
    }

    @Override
    public void clear() {
    }

    @Override
    public void addCallback(int index, FrameReference flag) {
        // Only throws NullPointerException when flag is null; otherwise nothing happens.
        flag.getClass();
    }

    @Override
    public boolean isCached(int index) {
        return false;
    }

    /**
     * Returns a new source that has already been given the shared null-pointer error.
     */
    @Override
    public Object get() {
        // Each call builds a new sink and reports the same shared exception to it, with null as
        // the second argument.
        NullPointerException e = ErrorConstants.nullPointerException;
        ErrorSink failedDataSource = new DefaultErrorSink();
        failedDataSource.report(e, null);
        return failedDataSource;
    }

    @Override
    public void setExtractorSource(MediaExtractor mediaExtractor, Object obj) throws IOException {
        // obj must be a ParcelFileDescriptor; the extractor reads from its file descriptor.
        mediaExtractor.setDataSource(((ParcelFileDescriptor) obj).getFileDescriptor());
    }

    @Override
    public FrameReference getDefaultConfig() {
        return null;
    }

    @Override
    public void removeCallback(int index, FrameReference flag) {
        // Only throws NullPointerException when flag is null; otherwise nothing happens.
        flag.getClass();
    }

    @Override
    public FrameReference getLastResult() {
        return null;
    }

    @Override
    public FrameReference getCallbackAt(int index) {
        return null;
    }

    @Override
    public void setRetrieverSource(MediaMetadataRetriever mediaMetadataRetriever, Object obj) {
        // obj must be a ParcelFileDescriptor, as in setExtractorSource.
        mediaMetadataRetriever.setDataSource(((ParcelFileDescriptor) obj).getFileDescriptor());
    }
}
