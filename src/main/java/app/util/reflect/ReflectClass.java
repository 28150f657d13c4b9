/*
 * Class-level reflection queries on top of Kotlin's classifier interfaces: names, nested classes,
 * constructors, supertypes, sealed subclasses, data and sealed flags, the object instance and an
 * instance test.
 */
package app.util.reflect;

import java.util.Collection;
import java.util.List;

public interface ReflectClass extends kotlin.reflect.KDeclarationContainer, kotlin.reflect.KAnnotatedElement, kotlin.reflect.KClassifier {
	   List getNestedClasses();

	   String  getSimpleName();

	   Collection getConstructors();

	   Collection getSealedSubclasses();

	   boolean isData();

	   String  getQualifiedName();

	   Object getObjectInstance();

	   int hashCode();

	   boolean isSealed();

	   boolean isInstance(Object value);

	   Collection getSupertypes();
}
