// Stand-in for Glide's request type (renamed in the tree): a request that starts once its target size is known.
package request;

import targets.SizeCallback;

public abstract class ImageRequest implements SizeCallback {
    @Override
    public abstract void onSizeReady(int width, int height);
}
