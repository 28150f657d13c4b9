// Stand-in for kotlin.reflect's KMutableProperty.Setter under the renamed reflect interfaces of app.util.reflect: a mutable property's setter.
package reflectimpl;

public interface ComponentFactory extends app.util.reflect.ReflectAccessible {
}
