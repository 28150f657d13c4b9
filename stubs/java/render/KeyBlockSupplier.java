// Stand-in for the animated-image library's rendering executor holder (renamed in the tree): the type the "gif-rendering" thread factory is built with.
package render;

public final class KeyBlockSupplier {
}
