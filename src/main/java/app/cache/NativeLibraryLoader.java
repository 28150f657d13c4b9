/*
 * Loads a native library by name through SoLoader. It uses System.loadLibrary when the Java vendor
 * URL shows a non-Android runtime and SystemLibraryLoader in another case, and retries a failed
 * load after a recovery step. It also builds cache keys from image requests and URIs, reads
 * package signatures, clears lists and creates empty state objects for the interfaces it
 * implements.
 */
package app.cache;

import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.util.Log;

import com.facebook.soloader.SoLoader;
import com.facebook.soloader.r_2;

import app.diskcache.SimpleCacheKey;
import app.factory.FactoryBranch;
import app.nativeloader.LibraryLoader;
import app.nativeloader.SystemLibraryLoader;
import app.pool.PoolFactory;
import app.pool.Resetter;
import app.request.ImageRequest;
import app.supplier.SourceSetter;
import app.tasks.FallbackBuilder;

import resource.EmptyLists;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class NativeLibraryLoader implements LibraryLoader, Resetter, FactoryBranch, SourceSetter, PoolFactory {

    public static NativeLibraryLoader instance;

    public NativeLibraryLoader() {
        new LinkedHashSet(0x14);
    }

    /**
     * The key combines the source URI string with resize, rotation and decode options, and the
     * caller context is attached afterwards.
     */
    public static ImageCacheKey toEntry(ImageRequest request, Object callerContext) {
        ImageCacheKey key = new ImageCacheKey(request.sourceUri.toString(), request.resizeOptions, request.rotationOptions, request.decodeOptions);
        key.callerContext = callerContext;
        return key;
    }

    public static SimpleCacheKey keyFromUri(Uri uri) {
        return new SimpleCacheKey(uri.toString());
    }

    /**
     * The static field is checked without the lock and then rechecked under the read lock. A
     * non-null loaded value means the non-Android branch handled the call: true when this call ran
     * System.loadLibrary, false when the name was already in SoLoader.h.
     */
    @Override
    public boolean loadLibrary(String name) {
        ReentrantReadWriteLock lock = SoLoader.c;
        Boolean loaded = null;
        if (SoLoader.e == null) {
            lock.readLock().lock();

            try {
                if (SoLoader.e == null) {
                    if ("http://www.android.com/".equals(System.getProperty("java.vendor.url"))) {
                        // On Android, a false result from SoLoader.j() aborts with
                        // IllegalStateException.
                        if (!SoLoader.j()) {
                            throw new IllegalStateException("SoLoader.init() not yet called");
                        }
                    } else {
                        // Not running on Android: fall back to the system loader
                        synchronized (SoLoader.class) {
                            boolean alreadyLoaded = SoLoader.h.contains(name);
                            if (!alreadyLoaded) {
                                System.loadLibrary(name);
                            }

                            loaded = !alreadyLoaded;
                        }
                    }
                }
            } finally {
                lock.readLock().unlock();
            }
        }

        if (loaded != null) {
            return loaded;
        }

        if (!SoLoader.k) {
            return SystemLibraryLoader.load(name);
        }

        if (SoLoader.m != 2) {
        }

        // Maps the bare name to the platform file name; for example, "foo" becomes "libfoo.so" on
        // Android.
        String mappedName = System.mapLibraryName(name);
        FallbackBuilder recovery = null;

        // Each failed attempt runs one recovery under the write lock and then loops to retry. The
        // loop ends by rethrowing the original UnsatisfiedLinkError when recovery is unavailable,
        // fails, or throws an ordinary exception; r_2 is rethrown as it is.
        while (true) {
            try {
                return SoLoader.k(mappedName, name, 0, null);
            } catch (UnsatisfiedLinkError error) {
                Log.w("SoLoader", "Starting recovery for " + mappedName, error);
                SoLoader.c.writeLock().lock();
                boolean recovered;

                try {
                    // The recovery object is fetched once and reused across retries.
                    if (recovery == null) {
                        recovery = SoLoader.e();
                    }

                    recovered = recovery != null && recovery.recover(error, SoLoader.e);
                    if (recovered) {
                        SoLoader.f.getAndIncrement();
                        Log.w("SoLoader", "Attempting to load library again");
                    }
                } catch (r_2 ex) {
                    Log.e("SoLoader", "Base APK not found during recovery", ex);
                    throw ex;
                } catch (Exception ex) {
                    Log.e("SoLoader", "Got an exception during recovery, will throw the initial error instead", ex);
                    throw error;
                } finally {
                    SoLoader.c.writeLock().unlock();
                }

                if (!recovered) {
                    Log.w("SoLoader", "Failed to recover");
                    throw error;
                }
            }
        }
    }

    @Override
    public void clear2(Object list) {
        ((List)list).clear();
    }

    public Signature[] getSignatures(PackageManager manager, String pkgName) throws PackageManager.NameNotFoundException {
        // 64 is PackageManager.GET_SIGNATURES, so the returned package info carries the signatures
        // array.
        return manager.getPackageInfo(pkgName, 64).signatures;
    }

    @Override
    public Object get() {
        return true;
    }

    @Override
    public Object createState() {
        return new EmptyLists();
    }

    public NativeLibraryLoader(int ignored) {
    }
}
