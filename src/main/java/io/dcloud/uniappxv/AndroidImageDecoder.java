/*
 * Decodes an encoded image into a bitmap with the platform ImageDecoder on API 31 and later, and
 * returns null when it cannot. The bytes come from the image's pooled buffer when it has one, and
 * otherwise from its input stream. Either way they are copied into a byte array source, and
 * configureAllocator runs as the header listener to choose the allocator before any pixels are
 * decoded.
 */
package io.dcloud.uniappxv;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.os.Build;

import decoder.ImageDecoder2;

import image.CloseableImage;
import image.EncodedImage;
import image.QualityInfo;

import memory.PooledByteBuffer;

import options.ImageDecodeOptions;

import com.facebook.common.references.CloseableReference;

import java.io.InputStream;

public final class AndroidImageDecoder implements ImageDecoder2 {

    /**
     * The platform calls this once the header is read and before decoding, and only the options'
     * bitmap config is consulted.
     */
    public static final void configureAllocator(ImageDecodeOptions options, ImageDecoder imageDecoder, ImageDecoder.ImageInfo imageInfo, ImageDecoder.Source source) {
        int allocator;
        // 3: hardware allocator when the options ask for hardware bitmaps, 1: software allocator otherwise
        if (options.bitmapConfig == Bitmap.Config.HARDWARE) {
            allocator = 3;
        } else {
            allocator = 1;
        }
        imageDecoder.setAllocator(allocator);
    }

    @Override
    public final CloseableImage decode(EncodedImage encodedImage, int length, QualityInfo qualityInfo, ImageDecodeOptions options) {
        // Below API 31 no decoding is tried, and the null result tells the caller this decoder
        // produced nothing.
        if (Build.VERSION.SDK_INT < 31) {
            return null;
        }
        try {
            // A clone keeps the buffer alive while it is copied, and the encoded image keeps its
            // own reference.
            CloseableReference reference = CloseableReference.cloneOrNull(encodedImage.byteBufferRef);
            PooledByteBuffer buffer;
            if (reference != null) {
                buffer = (PooledByteBuffer) reference.get();
            } else {
                buffer = null;
            }
            ImageDecoder.Source source;
            if (buffer == null) {
                InputStream inputStream = encodedImage.getInputStream();
                if (inputStream != null) {
                    try {
                        // If reading fails, the stream and error go to closeFinally before rethrowing. On
                        // success the stream is closed once the source holds the bytes.
                        source = ImageDecoder.createSource(kotlin.io.ByteStreamsKt.readBytes(inputStream));
                    } catch (Throwable th) {
                        kotlin.io.CloseableKt.closeFinally(inputStream, th);
                        throw th;
                    }
                    inputStream.close();
                } else {
                    source = null;
                }
            } else {
                // A positive length limits the copy, so a length of 500 reads the first 500 bytes,
                // while zero or a negative length falls back to the full encoded size.
                int size = length <= 0 ? encodedImage.getSize() : length;
                byte[] bytes = new byte[size];
                try {
                    buffer.read(0, bytes, 0, size);
                } finally {
                    // The clone is closed even if the read throws, which releases only this extra
                    // reference.
                    reference.close();
                }
                source = ImageDecoder.createSource(bytes);
            }
            if (source != null) {
                Bitmap bitmap = ImageDecoder.decodeBitmap(source, (decoder, info, headerSource) -> configureAllocator(options, decoder, info, headerSource));
                return new BitmapImage(bitmap);
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }
}
