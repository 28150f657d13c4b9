/*
 * Property info that also exposes a ComponentFactory through getTypeRef.
 */
package app.util.reflect;

import reflectimpl.ComponentFactory;

public interface ReflectTypeHolder extends ReflectPropertyInfo {
    ComponentFactory getTypeRef();
}
