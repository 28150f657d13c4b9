package io.dcloud.uniappxv;

import android.net.Uri;

import kotlin.text.StringsKt;

public final class AssetUriResolver {
   public final UniApp2 host;

   public AssetUriResolver(UniApp2 host) {
      this.host = host;
   }

   public final Uri resolveUri(Uri uri) {
      String path = uri.toString();
      if (uri.isRelative()) {
         String encodedPath = uri.getEncodedPath();
         if (encodedPath != null && encodedPath.length() == 0) {
            return Uri.parse("");
         }

         AppDirectories directories = this.host.getAppDirectories();
         if (directories != null) {
            path = directories.resolvePath(path, true);
         }
      } else if (StringsKt.startsWith(path, "unifile://", false)) {
         AppDirectories directories = this.host.getAppDirectories();
         if (directories != null) {
            path = directories.resolvePath(path, true);
         }
      }

      // Paths inside the bundled assets are mapped to the asset:/// scheme.
      UniResource resource = UniResource.INSTANCE;
      if (StringsKt.startsWith(path, resource.getASSET_PATH(), false)) {
         path = StringsKt.replaceFirst(path, resource.getASSET_PATH(), "asset:///", false);
      }

      return Uri.parse(path);
   }
}
