/*
 * Resolves and caches the app's storage locations and maps virtual path prefixes onto real files.
 * Each location is a lazy delegate, computed on its first getValue from the Context's files and
 * cache directories and the appId. Several locations read one another: user data reads the storage
 * root, the apps directory is built from the storage root, and in DEBUG builds the resource path
 * reads the www path. resolvePath first tries resolveStoragePath, then the alias map from
 * buildResourceAliases, and otherwise falls back to the app resource path. The constructor creates
 * the cache directory, and in DEBUG builds also the apps directory.
 */
package io.dcloud.uniappxv;

import android.app.Application;
import android.content.Context;

import io.dcloud.uniappxv.runtime.AppConfig;
import io.dcloud.uniappxv.utils.ValueHelper;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Lazy;
import kotlin.Pair;

public final class AppDirectories {
   public final Context context;
   /**
    * Used in the apps directory path and in the release resource path.
    */
   public final String appId;
   public final String versionName;
   public final String versionCode;
   public final String uniCompilerVersion;
   /**
    * Each Lazy holds a String, except resourceAliases which holds a Map; the value is computed
    * once by the static method given in the constructor, and callers cast the result of getValue.
    */
   public final Lazy storageRootPath$delegate;
   public final Lazy debugAppPath$delegate;
   public final Lazy sandboxPath$delegate;
   public final Lazy userDataPath$delegate;
   public final Lazy appRootPath$delegate;
   public final Lazy appResourcePath$delegate;
   public final Lazy cachePath$delegate;
   public final Lazy resourceAliases$delegate;

   public AppDirectories(Application application, String appId, AppConfig config) {
      this.context = application;
      this.appId = appId;
      this.versionName = config.getVersionName();
      this.versionCode = config.getVersionCode();
      this.uniCompilerVersion = config.getUniCompilerVersion();
      // All delegates are assigned before the getValue calls below, because forcing appRootPath
      // also reads storageRootPath.
      this.storageRootPath$delegate = kotlin.LazyKt.lazy(() -> computeStorageRootPath(this));
      this.debugAppPath$delegate = kotlin.LazyKt.lazy(() -> getWwwDirPath(this));
      this.sandboxPath$delegate = kotlin.LazyKt.lazy(() -> computeSandboxPath(this));
      this.userDataPath$delegate = kotlin.LazyKt.lazy(() -> computeUserDataPath(this));
      this.appRootPath$delegate = kotlin.LazyKt.lazy(() -> getAppsDirPath(this));
      this.appResourcePath$delegate = kotlin.LazyKt.lazy(() -> computeAppResourcePath(this));
      this.cachePath$delegate = kotlin.LazyKt.lazy(() -> computeCachePath(this));
      this.resourceAliases$delegate = kotlin.LazyKt.lazy(() -> buildResourceAliases(this));
      // Only DEBUG builds create the per-app directory under the storage root here.
      if (APKConfig.INSTANCE.getDEBUG()) {
         String appRootPath = (String) this.appRootPath$delegate.getValue();
         new File(appRootPath).mkdirs();
      }

      // The cache directory is created in every build; mkdirs does nothing when the directory
      // already exists.
      new File((String) this.cachePath$delegate.getValue()).mkdirs();
   }

   // Prefers the parent of the files directory, falling back to the files directory itself.
   public static final String computeStorageRootPath(AppDirectories dirs) {
      try {
         // getCanonicalPath can throw IOException, which is rethrown unchecked through
         // sneakyThrow.
         File parentFile = dirs.context.getFilesDir().getParentFile();
         if (parentFile != null) {
            String canonicalPath = parentFile.getCanonicalPath();
            if (canonicalPath != null) {
               return canonicalPath;
            }
         }

         return dirs.context.getFilesDir().getCanonicalPath();
      } catch (Throwable thrown) {
         // sneakyThrow never returns; the throw keyword only lets the method end without a return
         // statement.
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Canonical path of the files directory itself, without the step up to the parent that the
    * storage root takes.
    */
   public static final String computeSandboxPath(AppDirectories dirs) {
      try {
         return dirs.context.getFilesDir().getCanonicalPath();
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Same value as the storage root, so the alias map sends USER_DATA_PATH and
    * ANDROID_INTERNAL_SANDBOX_PATH to one directory.
    */
   public static final String computeUserDataPath(AppDirectories dirs) {
      return (String) dirs.storageRootPath$delegate.getValue();
   }

   /**
    * Canonical cache directory; it is also the base of getSnapshotPath and the CACHE_PATH alias.
    */
   public static final String computeCachePath(AppDirectories dirs) {
      try {
         return dirs.context.getCacheDir().getCanonicalPath();
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   // Maps the virtual path prefixes to their real locations.
   public static final Map buildResourceAliases(AppDirectories dirs) {
      // Kotlin's mapOf keeps insertion order, and resolvePath takes the first key that prefixes
      // the path, so this order decides which alias wins when keys overlap.
      Pair[] pairs = new Pair[6];
      UniResource resource = UniResource.INSTANCE;
      pairs[0] = new Pair(resource.getUSER_DATA_PATH(), (String) dirs.userDataPath$delegate.getValue());
      pairs[1] = new Pair(resource.getCACHE_PATH(), (String) dirs.cachePath$delegate.getValue());
      pairs[2] = new Pair(resource.getAPP_RESOURCE_PATH(), (String) dirs.appResourcePath$delegate.getValue());
      // This target is built by p.f_2.b from ASSET_PATH and "uni-static/" rather than from a
      // Context directory.
      pairs[3] = new Pair(resource.getUNI_STATIC_PATH(), p.f_2.b(resource.getASSET_PATH(), "uni-static/"));
      pairs[4] = new Pair(resource.getSANDBOX_PATH(), (String) dirs.sandboxPath$delegate.getValue());
      pairs[5] = new Pair(resource.getANDROID_INTERNAL_SANDBOX_PATH(), (String) dirs.storageRootPath$delegate.getValue());
      return kotlin.collections.MapsKt.mapOf(pairs);
   }

   /**
    * In DEBUG builds, resources are read from the www directory under the apps directory;
    * otherwise the path is built from "/android_asset/apps/" and appId.
    */
   public static final String computeAppResourcePath(AppDirectories dirs) {
      if (APKConfig.INSTANCE.getDEBUG()) {
         return (String) dirs.debugAppPath$delegate.getValue();
      }

      return a0.g.s("/android_asset/apps/", dirs.appId);
   }

   public final String resolvePath(String path, boolean withScheme) {
      try {
         if (kotlin.text.StringsKt.startsWith(path, "file://", false)) {
            if (!withScheme) {
               return kotlin.text.StringsKt.removePrefix(path, "file://");
            }
         } else {
            String storagePath = this.resolveStoragePath(path, withScheme);
            if (storagePath != null) {
               return storagePath;
            }

            if (!ValueHelper.INSTANCE.isNetPath(path) && !kotlin.text.StringsKt.startsWith(path, "content://", false)) {
               // Recorded before any prefix is stripped, because getCanonicalPath drops a trailing
               // separator and the separator is restored at the end.
               boolean endsWithSeparator = path.endsWith("/") || path.endsWith(File.separator);

               Iterator iterator = ((Map) this.resourceAliases$delegate.getValue()).entrySet().iterator();
               Map.Entry matched = null;
               while (iterator.hasNext()) {
                  Map.Entry entry = (Map.Entry) iterator.next();
                  // The first match in map order wins, and the comparison is case-sensitive.
                  if (kotlin.text.StringsKt.startsWith(path, (String) entry.getKey(), false)) {
                     matched = entry;
                     break;
                  }
               }

               String relative;
               Object base = null;
               if (matched != null) {
                  relative = path.substring(((String) matched.getKey()).length());
                  base = matched.getValue();
               } else {
                  relative = path;
               }

               String separator = File.separator;
               // Only one leading separator is stripped. Example: an alias key followed by
               // "/../img/a.png" leaves "/../img/a.png", which becomes "../img/a.png" here and
               // "img/a.png" after the loop below.
               if (kotlin.text.StringsKt.startsWith(relative, separator, false)) {
                  relative = kotlin.text.StringsKt.removePrefix(relative, separator);
               }

               // Only leading "../" segments are removed; a ".." later in the path stays and is
               // resolved by getCanonicalPath.
               while (kotlin.text.StringsKt.startsWith(relative, "../", false)) {
                  relative = kotlin.text.StringsKt.removePrefix(relative, "../");
               }

               String basePath = (String) base;
               if (basePath == null) {
                  basePath = (String) this.appResourcePath$delegate.getValue();
               }

               if (kotlin.text.StringsKt.startsWith(basePath, UniResource.INSTANCE.getASSET_PATH(), false)) {
                  return (!basePath.endsWith("/") ? basePath.concat("/") : basePath).concat(kotlin.text.StringsKt.removePrefix(relative, "/"));
               }

               // getCanonicalPath resolves the remaining "." and ".." segments and any symbolic
               // links against the base.
               String canonicalPath = new File(basePath, relative).getCanonicalPath();
               if (withScheme) {
                  canonicalPath = a0.g.s("file://", canonicalPath);
               }

               // A path that equals an alias key, or that ended in a separator, gets back the
               // trailing "/" that canonicalization removed.
               if (((Map) this.resourceAliases$delegate.getValue()).containsKey(path) || endsWithSeparator) {
                  if (!canonicalPath.endsWith("/")) {
                     return canonicalPath.concat("/");
                  }
               }

               return canonicalPath;
            }
         }

         return path;
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   // Returns the path unchanged (or with a file scheme) when it already lies under a storage root, else null.
   public final String resolveStoragePath(String path, boolean withScheme) {
      String[] roots = new String[2];
      roots[0] = (String) this.storageRootPath$delegate.getValue();
      roots[1] = (String) this.appRootPath$delegate.getValue();
      List list = kotlin.collections.CollectionsKt.listOf(roots);
      Iterator iterator = list.iterator();
      while (iterator.hasNext()) {
         if (kotlin.text.StringsKt.startsWith(path, (String) iterator.next(), false)) {
            return withScheme ? "file://".concat(path) : path;
         }
      }

      // The second pass handles paths written without the leading separator. Example: with a root
      // "/data/app_root", the path "data/app_root/x" matches once the root's leading "/" is
      // removed, and rootedPath is returned.
      String rootedPath = p.f_2.b(File.separator, path);
      for (Object root : list) {
         String separator = File.separator;
         if (kotlin.text.StringsKt.startsWith(path, kotlin.text.StringsKt.removePrefix((String) root, separator), false)) {
            if (withScheme) {
               return "file://".concat(rootedPath);
            }

            return rootedPath;
         }
      }

      // A null result tells resolvePath to go on to the alias lookup.
      return null;
   }

   /**
    * Per-app directory, built by d4.b_2.i from the storage root, "/apps/" and appId; the
    * constructor creates it in DEBUG builds.
    */
   public static final String getAppsDirPath(AppDirectories dirs) {
      return d4.b_2.i((String) dirs.storageRootPath$delegate.getValue(), "/apps/", dirs.appId);
   }

   /**
    * Built from the cache directory, "/uni-snapshot/" and name; the directory itself is not
    * created here.
    */
   public final String getSnapshotPath(String name) {
      return d4.b_2.i((String) this.cachePath$delegate.getValue(), "/uni-snapshot/", name);
   }

   /**
    * Built from the apps directory and "/www/"; in DEBUG builds it is the app resource path.
    */
   public static final String getWwwDirPath(AppDirectories dirs) {
      return p.f_2.b((String) dirs.appRootPath$delegate.getValue(), "/www/");
   }

   // Rethrows a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is erased, so the original checked exception propagates unchanged; callers
      // write "throw sneakyThrow(...)" only so that the statement ends the path.
      throw (T) thrown;
   }
}
