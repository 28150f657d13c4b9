// Stand-in for kotlin.reflect's KProperty1.Getter under the renamed reflect interfaces of app.util.reflect: a member property's getter.
package reflectimpl;

public interface PropertyGetterImpl extends app.util.reflect.ReflectAccessible, kotlin.jvm.functions.Function1 {
}
