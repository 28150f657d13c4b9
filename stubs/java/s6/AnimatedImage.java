// Part of the Fresco stand-in (obfuscated library in the tree): the frames of an animated GIF — count, per-frame delays, loop count — drawn through the platform Movie decoder.
package s6;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import java.util.ArrayList;
import java.util.List;

public class AnimatedImage {
    private final byte[] bytes;
    private final int width, height;
    private final int[] durations;
    private final int loopCount;
    private Movie movie;
    private Bitmap still;

    private AnimatedImage(byte[] bytes, int width, int height, int[] durations, int loopCount) {
        this.bytes = bytes;
        this.width = width;
        this.height = height;
        this.durations = durations;
        this.loopCount = loopCount;
    }

    private static int u16(byte[] b, int i) {
        return (b[i] & 0xFF) | ((b[i + 1] & 0xFF) << 8);
    }

    private static int skipSubBlocks(byte[] b, int i) {
        while (i < b.length) {
            int size = b[i] & 0xFF;
            i += 1 + size;
            if (size == 0) break;
        }
        return i;
    }

    /** The GIF's frames, or null when the bytes are not a GIF or cannot be read. */
    public static AnimatedImage parseGif(byte[] b) {
        if (b.length < 13 || b[0] != 'G' || b[1] != 'I' || b[2] != 'F') return null;
        int width = u16(b, 6), height = u16(b, 8);
        int packed = b[10] & 0xFF;
        int i = 13 + ((packed & 0x80) != 0 ? 3 * (1 << ((packed & 7) + 1)) : 0);
        List<Integer> delays = new ArrayList<>();
        int pendingDelay = 0;
        int loops = 1;
        try {
            while (i < b.length) {
                int block = b[i++] & 0xFF;
                if (block == 0x3B) break;
                if (block == 0x21) {
                    int label = b[i++] & 0xFF;
                    if (label == 0xF9 && (b[i] & 0xFF) >= 4) {
                        pendingDelay = u16(b, i + 2) * 10;
                    } else if (label == 0xFF && (b[i] & 0xFF) == 11 && new String(b, i + 1, 11, "US-ASCII").startsWith("NETSCAPE")) {
                        int sub = i + 12;
                        // Fresco adds one to a non-zero NETSCAPE repeat count so that the value
                        // counts plays, but this stub keeps the stored count as is: a file Fresco
                        // reports as 3 gives 2 here.
                        if ((b[sub] & 0xFF) >= 3 && b[sub + 1] == 1) loops = u16(b, sub + 2);
                    }
                    i = skipSubBlocks(b, i);
                } else if (block == 0x2C) {
                    int imagePacked = b[i + 8] & 0xFF;
                    i += 9;
                    if ((imagePacked & 0x80) != 0) i += 3 * (1 << ((imagePacked & 7) + 1));
                    i = skipSubBlocks(b, i + 1);
                    delays.add(pendingDelay);
                    pendingDelay = 0;
                } else {
                    break;
                }
            }
        } catch (IndexOutOfBoundsException | java.io.UnsupportedEncodingException e) {
            // a truncated file keeps the frames read so far
        }
        if (delays.isEmpty()) return null;
        int[] durations = new int[delays.size()];
        for (int k = 0; k < durations.length; k++) durations[k] = delays.get(k);
        return new AnimatedImage(b, width, height, durations, loops);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Frame count. */
    public int a() {
        return durations.length;
    }

    /** Loop count: 0 loops forever. */
    public int i() {
        return loopCount;
    }

    public int[] getFrameDurations() {
        return durations.clone();
    }

    /** Draws frame index into the bitmap (cleared first). */
    public synchronized void renderFrame(int index, Bitmap target) {
        target.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(target);
        canvas.scale(target.getWidth() / (float) width, target.getHeight() / (float) height);
        if (movie == null) movie = Movie.decodeByteArray(bytes, 0, bytes.length);
        if (movie != null) {
            int time = 0;
            // Fresco decodes the indexed frame, but this stub seeks the platform Movie to the sum
            // of the earlier delays: index 2 after delays of 100 and 50 seeks to 150 ms.
            for (int k = 0; k < index && k < durations.length; k++) time += durations[k];
            movie.setTime(time);
            movie.draw(canvas, 0, 0);
            return;
        }
        // Without a movie decoder every frame shows the first one.
        if (still == null) still = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (still != null) canvas.drawBitmap(still, 0, 0, null);
    }
}
