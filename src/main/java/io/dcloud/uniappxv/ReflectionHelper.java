/*
 * Loads a host class whose name is stored as bytes, reads its static instance field, and calls
 * no-argument methods on that instance by name, turning the results into strings or booleans. All
 * three lookups repeat the same steps: pick the thread's context class loader or this class's
 * loader, load and initialize the class, read the field, then invoke. Any Exception or
 * LinkageError is swallowed, so callers get an empty string or false instead of a failure.
 * FLAG_ENABLED is computed once during class initialization, while queryFlag runs its lookup again
 * on every call.
 */
package io.dcloud.uniappxv;

import java.nio.charset.StandardCharsets;

// Names are stored as ASCII bytes and resolved reflectively at runtime.
public abstract class ReflectionHelper {

    public static final byte[] HOST_CLASS_NAME = {105, 111, 46, 100, 99, 108, 111, 117, 100, 46, 117, 116, 115, 46, 85, 84, 83, 65, 110, 100, 114, 111, 105, 100};

    public static final byte[] INSTANCE_FIELD_NAME = {73, 78, 83, 84, 65, 78, 67, 69};

    public static final byte[] FIRST_METHOD_NAME = {103, 101, 116, 65, 112, 112, 73, 100};

    public static final byte[] SECOND_METHOD_NAME = {103, 101, 116, 73, 110, 110, 101, 114, 86, 101, 114, 115, 105, 111, 110};

    public static final byte[] THIRD_METHOD_NAME = {105, 115, 80, 114, 105, 118, 97, 99, 121, 65, 103, 114, 101, 101};

    public static final byte[] FOURTH_METHOD_NAME = {103, 101, 116, 68, 101, 118, 105, 99, 101, 73, 68};

    /**
     * Set once in the static initializer. It is false when the class, field or method is missing,
     * or when the call returns anything other than Boolean.TRUE.
     */
    public static final boolean FLAG_ENABLED;

    public static final byte[] APP_ID_FIELD_NAME = {};
    public static final byte[] CHANNEL_FIELD_NAME = {};

    /**
     * Delegates to invokeStringMethod, so a failure or a null result comes back as an empty
     * string.
     */
    public static String readString(byte[] name) {
        return invokeStringMethod(name);
    }

    static {
        boolean flag = false;
        try {
            // Falls back to this class's own loader when the current thread has no context class
            // loader.
            ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
            if (contextClassLoader == null) {
                contextClassLoader = ReflectionHelper.class.getClassLoader();
            }
            // The second argument true initializes the host class, so its static initializers run
            // during this lookup.
            Class<?> cls = Class.forName(new String(HOST_CLASS_NAME, StandardCharsets.US_ASCII), true, contextClassLoader);
            Object obj = cls.getField(new String(INSTANCE_FIELD_NAME, StandardCharsets.US_ASCII)).get(null);
            if (obj != null) {
                // This method name is written inline rather than taken from one of the named
                // constants.
                Object objInvoke = cls.getMethod(new String(new byte[]{105, 115, 85, 110, 105, 65, 112, 112, 88}, StandardCharsets.US_ASCII), new Class[0]).invoke(obj, new Object[0]);
                // Boolean.TRUE.equals yields false for a null or non-Boolean result, so only a
                // real true sets the flag.
                flag = Boolean.TRUE.equals(objInvoke);
            }
        } catch (Exception | LinkageError unused) {
        }
        FLAG_ENABLED = flag;
    }

    public static String invokeStringMethod(byte[] methodName) {
        Object objInvoke;
        try {
            ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
            if (contextClassLoader == null) {
                contextClassLoader = ReflectionHelper.class.getClassLoader();
            }
            Class<?> cls = Class.forName(new String(HOST_CLASS_NAME, StandardCharsets.US_ASCII), true, contextClassLoader);
            Object obj = cls.getField(new String(INSTANCE_FIELD_NAME, StandardCharsets.US_ASCII)).get(null);
            // A null instance and a null return both give an empty string, which callers cannot
            // tell apart from a failed lookup.
            if (obj == null || (objInvoke = cls.getMethod(new String(methodName, StandardCharsets.US_ASCII), new Class[0]).invoke(obj, new Object[0])) == null) {
                return "";
            }
            // String.valueOf turns results that are not strings, such as numbers, into their text
            // form.
            return String.valueOf(objInvoke);
        } catch (Exception | LinkageError unused) {
            return "";
        }
    }

    public static boolean queryFlag() {
        try {
            ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
            if (contextClassLoader == null) {
                contextClassLoader = ReflectionHelper.class.getClassLoader();
            }
            Class<?> cls = Class.forName(new String(HOST_CLASS_NAME, StandardCharsets.US_ASCII), true, contextClassLoader);
            Object obj = cls.getField(new String(INSTANCE_FIELD_NAME, StandardCharsets.US_ASCII)).get(null);
            if (obj == null) {
                return false;
            }
            byte[] bArr = THIRD_METHOD_NAME;
            Object objInvoke = cls.getMethod(new String(bArr, StandardCharsets.US_ASCII), new Class[0]).invoke(obj, new Object[0]);
            // Any result other than Boolean.TRUE, including null, gives false.
            return Boolean.TRUE.equals(objInvoke);
        } catch (Exception | LinkageError unused) {
            return false;
        }
    }
}
