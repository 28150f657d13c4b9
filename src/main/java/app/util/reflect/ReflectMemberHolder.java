/*
 * Merges ReflectMemberProperty and ReflectTypeHolder, declaring getTypeRef with an ElementView
 * result.
 */
package app.util.reflect;

import reflectimpl.ElementView;

public interface ReflectMemberHolder extends ReflectMemberProperty, ReflectTypeHolder {
	  ElementView getTypeRef();
}
