// Stand-in for Glide's SizeReadyCallback (renamed in the tree): told the size a target view resolves to.
package targets;

public interface SizeCallback {
    void onSizeReady(int width, int height);
}
