/*
 * One class serves several interfaces through a single untyped delegate field. Each method casts
 * that field to the type it needs: a decoder, a size estimator, a fragment provider, a
 * CalendarItemStyle or SharedPreferences. A method called on an instance whose delegate is of
 * another type fails, so the constructor used decides which methods work. The class logs
 * references finalized without closing, sizes counted entries, resolves reflected classes to
 * descriptors and reads a stored package name.
 */
package app.cache;

import android.content.SharedPreferences;
import android.util.Log;

import kotlin.collections.CollectionsKt;
import app.descriptors.ClassDescriptor;
import app.diskcache.CacheKey;
import app.fragments.PackageFragment;
import app.fragments.TypeResolver;
import app.logging.Logger;
import app.lookup.LookupLocation;
import app.model.Classifier;
import app.names.QualifiedName;
import app.provider.FragmentProvider;
import app.push.PackageStore;
import app.push.PushLog;
import app.references.LeakHandler;
import app.references.TrackedReference;
import app.reflect.ReflectedClass;
import app.scope.NativeViewBranch;
import app.util.FragmentUtils;

import codec.MediaCodecDecoder;

public final class ResourceTracker implements CacheEventListener, SizeEstimator, PackageStore, LeakHandler {

    public Object delegate;

    public ResourceTracker(Object delegate) {
        this.delegate = delegate;
    }

    @Override
    public void logFinalized(TrackedReference reference, Throwable stack) {
        ((MediaCodecDecoder) this.delegate).getClass();
        reference.getClass();
        Object value = reference.get();
        String className;

        if (value != null) {
            className = value.getClass().getName();
        } else {
            className = "<value is null>";
        }

        String stackTrace;

        if (stack == null) {
            stackTrace = "";
        } else {
            stackTrace = Log.getStackTraceString(stack);
        }

        Logger.error(
                new Object[]{System.identityHashCode(this), System.identityHashCode(reference), className, stackTrace},
                "Fresco",
                "Finalized without closing: %x %x (type = %s).\nStack:\n%s"
        );
    }

    @Override
    public void onReset() {
        ((MediaCodecDecoder) this.delegate).getClass();
    }

    @Override
    public int getSizeInBytes2(Object item) {
        // Unwraps the entry's reference and asks the delegate estimator for the size of the held
        // value, so the delegate must be a SizeEstimator.
        CountedReference entry = (CountedReference) item;
        return ((SizeEstimator)this.delegate).getSizeInBytes2(entry.reference.get());
    }

    /**
     * Resolves recursively. A nested class is found by name in the inner scope of its resolved
     * declaring class; a top-level class is found through the first package fragment of its parent
     * package. Returns null when any step finds nothing or the classifier found is not a
     * ClassDescriptor.
     */
    public ClassDescriptor findClassInfo(ReflectedClass cond) {
        cond.getClass();

        QualifiedName qualifiedName = cond.getQualifiedName();
        Class arrClass = cond.klass.getDeclaringClass();
        ReflectedClass enclosingCondition;

        if (arrClass != null) {
            enclosingCondition = new ReflectedClass(arrClass);
        } else {
            enclosingCondition = null;
        }

        if (enclosingCondition != null) {
            // Nested class: look it up in the scope of the enclosing class
            ClassDescriptor outer = this.findClassInfo(enclosingCondition);
            NativeViewBranch scope = null;
            if (outer != null) {
                scope = outer.getInnerScope();
            }

            Classifier classifier = null;
            if (scope != null) {
                classifier = scope.findClassifier(cond.getName(), LookupLocation.FROM_JAVA_LOADER);
            }

            if (classifier instanceof ClassDescriptor) {
                return (ClassDescriptor)classifier;
            }
        } else if (qualifiedName != null) {
            // Only the first fragment is consulted; any further fragments for the same package are
            // ignored.
            PackageFragment fragment = (PackageFragment) CollectionsKt.firstOrNull(
                    FragmentUtils.collect(((FragmentProvider) this.delegate).getFragments(qualifiedName.parent())));
            if (fragment != null) {
                TypeResolver resolver = fragment.context.resolver;
                resolver.getClass();
                return resolver.resolveClass(cond.getName(), cond);
            }
        }

        return null;
    }

    @Override
    public void onAdded(Object item) {
        // Both casts throw on a wrong type; nothing else happens.
        CacheKey key = (CacheKey) item;
        ((CalendarItemStyle) this.delegate).getClass();
    }

    @Override
    public void onRemoved(Object item) {
        CacheKey key = (CacheKey) item;
        ((CalendarItemStyle) this.delegate).getClass();
    }

    @Override
    public void onEvicted(Object item) {
        CacheKey key = (CacheKey) item;
        ((CalendarItemStyle) this.delegate).getClass();
    }

    /**
     * Only the estimator is kept, as the delegate that getSizeInBytes2 uses.
     */
    public ResourceTracker(CacheOwner owner, SizeEstimator estimator) {
        this.delegate = estimator;
    }

    @Override
    public String getCurrentPackage() {
        // Reads the stored current package name with null as the default and logs it before
        // returning it.
        String currentPackage = ((SharedPreferences) this.delegate).getString("com.vivo.push.cur_pkg", (String) null);
        StringBuilder message = new StringBuilder();
        message.append("getString com.vivo.push.cur_pkg is ");
        message.append(currentPackage);
        PushLog.log("SpCache", message.toString());
        return currentPackage;
    }

    /**
     * Leaves the delegate null, so every method that casts and dereferences it throws until the
     * field is assigned.
     */
    public ResourceTracker() {
    }
}
