// Stand-in for kotlin.reflect's KMutableProperty1.Setter under the renamed reflect interfaces of app.util.reflect: a mutable member property's setter.
package reflectimpl;

public interface ElementView extends ComponentFactory, kotlin.jvm.functions.Function2 {
}
