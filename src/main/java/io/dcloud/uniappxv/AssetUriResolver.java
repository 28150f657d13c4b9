package io.dcloud.uniappxv;

import android.net.Uri;

import stringutil.StringPrefixUtils;

public final class AssetUriResolver extends AbstractPlaceholder {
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

         AppDirectories directories = this.host.appDirectories;
         if (directories != null) {
            path = directories.resolvePath(path, true);
         }
      } else if (StringPrefixUtils.startsWith(path, "unifile://", false)) {
         AppDirectories directories = this.host.appDirectories;
         if (directories != null) {
            path = directories.resolvePath(path, true);
         }
      }

      // Paths inside the bundled assets are mapped to the asset:/// scheme.
      UniResource resource = UniResource.INSTANCE;
      if (StringPrefixUtils.startsWith(path, resource.getASSET_PATH(), false)) {
         path = StringPrefixUtils.replacePrefix(path, resource.getASSET_PATH(), "asset:///");
      }

      return Uri.parse(path);
   }
}
