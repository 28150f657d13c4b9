/*
 * Shared helpers for the Vue runtime: bit flags and hook names, normalizers that turn class and
 * style bindings into a string and a map, display-string conversion for interpolation, and
 * reflection helpers that read fields and call Kotlin function objects with JS-style argument
 * arrays. String transforms such as camelize and hyphenate are wrapped by cacheStringFunction, so
 * each distinct input is computed once and then served from a Map for the life of the process.
 * normalizeProps feeds class values through _nC and style values through _nS, which uses
 * parseStringStyle for CSS text. callVueMethod reads a field with getProperty and passes it to
 * callFunction, which finds the lambda's invoke method and runs it through invokeWithArgs.
 */
@file:JvmName("IndexKt")

package io.dcloud.uniappxv.vue.shared

import io.dcloud.uniappxv.runtime.UniElement
import io.dcloud.uniappxv.vue.reactivity.Ref
import io.dcloud.uniappxv.vue.reactivity.UTSReactiveObject
import io.dcloud.uniappxv.vue.reactivity.isRef
import io.dcloud.uts.Date
import io.dcloud.uts.JSON
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSObject
import io.dcloud.uts.UTSPromise
import io.dcloud.uts.UTSRegExp
import io.dcloud.uts._uO
import io.dcloud.uts.charAt
import io.dcloud.uts.compareTo
import io.dcloud.uts.console
import io.dcloud.uts.decodeURIComponent
import io.dcloud.uts.inc
import io.dcloud.uts.indexOf
import io.dcloud.uts.minus
import io.dcloud.uts.parseInt
import io.dcloud.uts.plus
import io.dcloud.uts.replace
import io.dcloud.uts.resolveUTSKeyIterator
import io.dcloud.uts.slice
import io.dcloud.uts.split
import io.dcloud.uts.toLowerCase
import io.dcloud.uts.toString
import io.dcloud.uts.toUpperCase
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

var __DEV__: Boolean = true

/**
 * The "g" flag makes parseQuery replace every '+', so "x+y+z" becomes "x y z" before
 * percent-decoding.
 */
val PLUS_RE: UTSRegExp = UTSRegExp("\\+", "g");

val perf: Performance = Performance()

/**
 * Each positive patch flag is a distinct power of two, so several can be OR-ed into one Int and
 * tested with a bitwise AND.
 */
val PATCH_FLAGS_TEXT: Int = 1;

val PATCH_FLAGS_CLASS: Int = 2;

val PATCH_FLAGS_STYLE: Int = 4;

val PATCH_FLAGS_PROPS: Int = 8;

val PATCH_FLAGS_FULL_PROPS: Int = 16;

val PATCH_FLAGS_NEED_HYDRATION: Int = 32;

val PATCH_FLAGS_STABLE_FRAGMENT: Int = 64;

//indicates element with v-for ,child diff by key
val PATCH_FLAGS_KEYED_FRAGMENT: Int = 128;

//indicates element with v-for ,child diff without key
val PATCH_FLAGS_UNKEYED_FRAGMENT: Int = 256;

val PATCH_FLAGS_NEED_PATCH: Int = 512;

val PATCH_FLAGS_DYNAMIC_SLOTS: Int = 1024;

val PATCH_FLAGS_DEV_ROOT_FRAGMENT: Int = 2048;

/**
 * HOISTED and BAIL are negative, so neither can equal any OR of the positive flags.
 */
val PATCH_FLAGS_HOISTED: Int = -1;

val PATCH_FLAGS_BAIL: Int = -2;

val SHAPE_FLAGS_ELEMENT: Int = 1;

val SHAPE_FLAGS_FUNCTIONAL_COMPONENT: Int = 2;

val SHAPE_FLAGS_STATEFUL_COMPONENT: Int = 4;

val SHAPE_FLAGS_TEXT_CHILDREN: Int = 8;

val SHAPE_FLAGS_ARRAY_CHILDREN: Int = 16;

val SHAPE_FLAGS_SLOTS_CHILDREN: Int = 32;

val SHAPE_FLAGS_TELEPORT: Int = 64;

val SHAPE_FLAGS_SUSPENSE: Int = 128;

val SHAPE_FLAGS_COMPONENT_SHOULD_KEEP_ALIVE: Int = 256;

val SHAPE_FLAGS_COMPONENT_KEPT_ALIVE: Int = 512;

/**
 * 4 or 2 gives 6, so ANDing a shape with this mask is non-zero for either a stateful or a
 * functional component.
 */
val SHAPE_FLAGS_COMPONENT: Int = (SHAPE_FLAGS_STATEFUL_COMPONENT).or((SHAPE_FLAGS_FUNCTIONAL_COMPONENT));

/**
 * A getter returning 0, so ANDing any shape with it yields 0.
 */
val SHAPE_FLAGS_FRAGMENT: Int
    get() = 0

/**
 * Same values as SHAPE_FLAGS_COMPONENT_SHOULD_KEEP_ALIVE and SHAPE_FLAGS_COMPONENT_KEPT_ALIVE, so
 * either name tests the same bit.
 */
val COMPONENT_SHOULD_KEEP_ALIVE: Int = 256;

val COMPONENT_KEPT_ALIVE: Int = 512;

/**
 * Slot flags are consecutive values rather than bits: 3 is 1 or 2 bitwise, so they only work as
 * distinct codes compared by value.
 */
val SLOT_FLAGS_STABLE: Number = 1;

val SLOT_FLAGS_DYNAMIC: Number = 2;

val SLOT_FLAGS_FORWARDED: Number = 3;

/**
 * These names are getters with no backing field, so each read returns the literal.
 */
val ATTR_CLASS: String
    get() = "class"

val ATTR_KEY: String
    get() = "key"

val ATTR_STYLE: String
    get() = "style"

val ATTR_VALUE: String
    get() = "value"

val NODE_TEXT: String
    get() = "text"

val ON_BACK_PRESS: String
    get() = "onBackPress"

val ON_ERROR: String
    get() = "onError"

val ON_EXIT: String
    get() = "onExit"

val ON_HIDE: String
    get() = "onHide"

val ON_KEYBOARD_HEIGHT_CHANGE: String
    get() = "onKeyboardHeightChange"

val ON_LAST_PAGE_BACK_PRESS: String
    get() = "onLastPageBackPress"

val ON_LAUNCH: String
    get() = "onLaunch"

val ON_LOAD: String
    get() = "onLoad"

val ON_PAGE_NOT_FOUND: String
    get() = "onPageNotFound"

val ON_PAGE_SCROLL: String
    get() = "onPageScroll"

val ON_PULL_DOWN_REFRESH: String
    get() = "onPullDownRefresh"

val ON_REACH_BOTTOM: String
    get() = "onReachBottom"

val ON_READY: String
    get() = "onReady"

val ON_RESIZE: String
    get() = "onResize"

val ON_RESTART: String
    get() = "onRestart"

val ON_SHOW: String
    get() = "onShow"

val ON_TAB_ITEM_TAP: String
    get() = ""

val ON_UNHANDLE_REJECTION: String
    get() = "onUnhandledRejection"

val ON_UNLOAD: String
    get() = "onUnload"

internal val map: Map<String, UTSSymbol> = Map();

/**
 * Splits on ';' unless a ')' follows before any '(', so "color:red;background:url(a;b)" yields two
 * declarations and the semicolon inside url() is kept.
 */
val listDelimiterRE: UTSRegExp = UTSRegExp(";(?![^(]*\\))", "");

val propertyDelimiterRE: UTSRegExp = UTSRegExp(":([\\s\\S]+)", "");

val styleCommentRE: UTSRegExp = UTSRegExp("/\\*[\\s\\S]*?\\*/", "g");

/**
 * Both are single shared instances, so callers must not write into them.
 */
val EMPTY_OBJ: Map<String, Any?> = Map<String, Any?>()

val EMPTY_ARR: UTSArray<Any?> = UTSArray<Any?>()

/**
 * The replacer reads camelizeRE only when called, so it can be declared further down; "font-size"
 * becomes "fontSize".
 */
val camelize: (str: String) -> String = cacheStringFunction((fun(str: String): String {
    return str.replace(camelizeRE, { match: String, s: String?, offset: Number, string: String -> camelizeMatch(match, s, offset, string) });
}));

/** camelize's replacer: the letter after a hyphen in upper case. */
fun camelizeMatch(match: String, s: String?, offset: Number, string: String): String {
    // s is the captured character; when it is null or empty the hyphen is still dropped and
    // nothing is inserted.
    return if (s != null && s.length > 0) {
        s.toUpperCase()
    } else {
        ""
    }
}

val NOOP: () -> Unit = {};

/**
 * Lookup is case-sensitive, and the leading comma makes the empty string one of the keys, so
 * isReservedProp("") is true.
 */
val isReservedProp: (key: String) -> Boolean = makeMap(",key,ref,ref_for,ref_key," + "onVnodeBeforeMount,onVnodeMounted," + "onVnodeBeforeUpdate,onVnodeUpdated," + "onVnodeBeforeUnmount,onVnodeUnmounted");

/**
 * The third character must not be lowercase: "onClick" and "onUpdate:x" match, "once" and "on" do
 * not.
 */
val onRE: UTSRegExp = UTSRegExp("^on[^a-z]", "");

val camelizeRE: UTSRegExp = UTSRegExp("-(\\w)", "g");

/**
 * \B skips a capital at the start of a word, so "FontSize" becomes "Font-size" before lowercasing.
 */
val hyphenateRE: UTSRegExp = UTSRegExp("\\B([A-Z])", "g");

val hyphenate: (str: String) -> String = cacheStringFunction((fun(str: String): String {
    return hyphenateName(str);
}));

/**
 * "backgroundColor" becomes "background-Color", then "background-color".
 */
fun hyphenateName(str: String): String {
    return str.replace(hyphenateRE, "-$1").toLowerCase();
}

/**
 * "fooBar" becomes "FooBar"; only the first character changes.
 */
val capitalize: (str: String) -> String = cacheStringFunction((fun(str: String): String {
    return str.charAt(0).toUpperCase() + str.slice(1);
}));

/**
 * Empty input short-circuits to "", otherwise "click" becomes "Click" with no prefix added.
 */
val toHandlerKey: (str: String) -> String = cacheStringFunction((fun(str: String): String {
    return if (str.length > 0) {
        "" + capitalize.invoke(str)
    } else "";
}));

/**
 * Flattens a class binding: strings pass through, arrays recurse per non-null item, a
 * UTSJSONObject is converted to a Map and recursed, and a Map adds each key whose value isTrue.
 * Example: ["a", {b: true, c: 0}] gives "a b"; any other type gives "".
 */
@Suppress("UNCHECKED_CAST")
internal fun _nC(value: Any): String {
    var res: String
    res = "";
    if (isString(value)) {
        res = (value as String);
    } else if (isArray(value)) {
        val array = value as UTSArray<Any?>;
        var i: Number = 0;
        while (i < array.length) {
            val item = array[i];
            if (item != null) {
                var normalized: String = _nC(item);
                if (normalized.length > 0) {
                    // Each part gets a trailing space, removed by the trim at the end; empty
                    // results are skipped to avoid double spaces.
                    res += normalized + " ";
                }
            }
            i++;
        }
    } else if (isJSONObject(value)) {
        var normalized: String = _nC((value as UTSJSONObject).toMap());
        if (normalized.length > 0) {
            res += normalized + " ";
        }
    } else if (isMap(value)) {
        (value as Map<String, Any?>).forEach(fun(itemValue: Any?, key: String) {
            // isTrue drops keys whose value is false, null, zero or an empty string.
            if (isTrue(itemValue)) {
                res += key + " ";
            }
        });
    }

    return res.trim();
}

/**
 * Normalizes a style binding to a Map: a Map is returned as the same instance, a string is parsed,
 * arrays merge left to right so later entries override earlier keys, and a UTSJSONObject is
 * converted. Example: ["color:red", {color: "blue"}] gives color = "blue".
 */
@Suppress("UNCHECKED_CAST")
fun _nS(value: Any): Map<String, Any?> {
    if (isMap(value)) {
        return value as Map<String, Any?>;
    } else if (isString(value)) {
        return parseStringStyle(value as String);
    } else if (isArray(value)) {
        var res: Map<String, Any?> = Map<String, Any?>();
        val array = value as UTSArray<Any?>;
        var i: Number = 0;
        while (i < array.length) {
            val item = array[i];
            // String items are parsed directly, other items recurse, and null items are skipped.
            val normalized = if (item != null) (if (isString(item)) parseStringStyle(item as String) else _nS(item)) else null;
            if (normalized != null) {
                normalized.forEach(fun(itemValue: Any?, key: String){
                    res.set(key, itemValue);
                });
            }
            i++;
        }
        return res;
    } else if (isJSONObject(value)) {
        return (value as UTSJSONObject).toMap();
    }
    // Any other type yields a new empty map.
    return Map<String, Any?>();
}

/**
 * Strings pass through and null becomes ""; arrays, objects, maps, sets and refs are
 * pretty-printed with two-space indentation through replacer; anything else is plain
 * JSON.stringify output.
 */
fun _tD(value: Any?): String {
    return if (isString(value)) {
        value as String;
    } else if (value == null) {
        "";
    } else if (isArray(value) || isObjectLike(value) || isMap(value) || isSet(value) || isRef(value)) {
        JSON.stringify(value, ::replacer, 2);
    } else {
        JSON.stringify(value);
    };
}

/**
 * For converting {{ interpolation }} values to displayed strings.
 */
fun toDisplayString(value: Any?): String {
    return _tD(value);
}

fun normalizeClass(value: Any): String {
    return _nC(value);
}

// Trailing arguments are packed into the varargs array; missing ones are padded with null
internal fun invokeWithArgs(args: UTSArray<Any?>, method: Method, target: Any?): Any? {
    
      // Keeps at most as many arguments as the method declares; extra arguments survive only
      // through the vararg branch below.
      var sliceArgs: UTSArray<Any?> = args.slice(0,method.getParameterTypes().size);
    if (method.isVarArgs()) {
        // The last parameter is the vararg; every argument from that position on is copied into a
        // new array of its component type. Example: (String, vararg Int) with ["a", 1, 2] becomes
        // ["a", int[]{1, 2}].
        val vararg: Int = method.getParameterTypes().size - 1;
        val varargs: UTSArray<Any?> = args.slice(vararg);
        val varargsArray: Any = java.lang.reflect.Array.newInstance(method.getParameterTypes()[vararg].getComponentType(), varargs.length.toInt());

        varargs.forEach { value, index ->
            val idx:Int = index.toInt();
            java.lang.reflect.Array.set(varargsArray,idx,value);
        };
        // When the arguments already reach the vararg slot the packed array replaces that slot;
        // otherwise it is appended.
        if (sliceArgs.length > vararg) {
                sliceArgs.set(vararg,varargsArray);
        } else{
            sliceArgs.push(varargsArray);
        }
      
       }

       // Missing trailing arguments become null so the count matches the declared parameter count.
       val paddingCount:Number = method.getParameterTypes().size - sliceArgs.length;

       if (paddingCount > 0) {
            var index: Number = 0;
            while (index < paddingCount) {
              sliceArgs.push(null);
              index++;
            }
       }
   

    try {
            if (method.isVarArgs()) {
                // splice returns the first parameter-count elements, which become the argument
                // list.
                sliceArgs =  sliceArgs.splice(0,method.getParameterTypes().size);
            }
        
          return method.invoke(target, *sliceArgs.toTypedArray());
    
    } catch (e: Throwable) {
        // Unwraps InvocationTargetException so the caller sees the invoked function's own
        // exception; other reflection errors are rethrown as they are.
        if (e is InvocationTargetException) {
            val cause = e.cause;
            if (cause != null) {
                throw cause;
            }
        }
        throw e;
    }
  
  
}

/**
 * Grows the array with nulls first: length 2 and index 4 pushes three nulls (indices 2 to 4), then
 * index 4 is set.
 */
internal fun <T> setArrayElement(arr: UTSArray<T>, index: Number, value: T): Unit {
    ensureArrayIndex<T>(arr, index);
    (arr)[index] = value;
}

/**
 * Removes only the first occurrence; a missing element leaves the array unchanged.
 */
internal fun <T> removeArrayElement(arr: UTSArray<T>, el: T): Unit {
    var idx = arr.indexOf(el);
    if (idx > -1) {
        arr.splice(idx, 1);
    }
}

internal fun <T> def(obj: Map<String, T>, key: String, value: T): Unit {
    obj.set(key, value);
}

/**
 * Each call creates its own cache captured by the returned closure; it is never cleared, so it
 * grows with every distinct input.
 */
fun cacheStringFunction(fn: (str: String) -> String): (str: String) -> String {
    val cache = Map<String, String>();
    return { str -> getOrCompute(cache, fn, str); };
}

private fun getOrCompute(cache: Map<String, String>, fn: (str: String) -> String, str: String): String {
    val cached = cache.get(str);
    // A cached empty string is non-null, so it is also served from the cache.
    if (cached != null) {
        return cached;
    }
    val result = fn.invoke(str);
    cache.set(str, result);
    return result;
}

/**
 * Searches only fields declared on the object's own class, not superclasses; null is returned both
 * when the field is absent and when its value is null. The cast is unchecked, so a wrong T only
 * fails where the result is used.
 */
@Suppress("UNCHECKED_CAST")
internal fun <T> getProperty(obj: Any?, name: String): T? {
    if (obj == null) return null;

    for (field in resolveUTSKeyIterator(obj.javaClass.declaredFields)) {
        if (field.name == name) {
            field.isAccessible = true;
            return field.get(obj) as T;
        }
    }
    return null;
}

/**
 * Walks the class chain up to but excluding Any, matching a field named name or a method named
 * name, get+Name or set+Name; "count" matches getCount.
 */
internal fun hasProperty(obj: Any?, name: String): Boolean {
    if (obj == null) return false;
    var javaClass:Class<*> = obj.javaClass;
    while(javaClass != Any::class.java){
        for (field in resolveUTSKeyIterator(javaClass.declaredFields)) {
            if (field.name == name) {
                return true;
            }
        }

            var capitalKey:String = capitalize.invoke(name);//首字母大写
            var getKey: String = "get" + capitalKey;//加上 get
            var setKey:String ="set"+ capitalKey;//加上 set

        for (method in resolveUTSKeyIterator(javaClass.declaredMethods)) {
            if (method.name == name || method.name == getKey || method.name == setKey) {
                return true;
            }
        }

        javaClass = javaClass.superclass 
    }

    return false;
}

/**
 * Checks only fields declared on the runtime class, the same lookup callVueMethod uses through
 * getProperty; inherited fields are not seen.
 */
fun hasVueMethod(obj: Any, name: String): Boolean {
    for (field in resolveUTSKeyIterator(obj.javaClass.declaredFields)) {
        if (field.name == name) {
            return true;
        }
    }
    return false;
}

/**
 * Yields null when the field is absent, holds null, or is not a Function.
 */
fun callVueMethod(instance: Any, methodName: String, args: UTSArray<Any?>): Any? {
    // 利用现有的 getProperty 方法检查字段
    val field = getProperty<Any>(instance, methodName);
    return if (field != null) {
         callFunction(field, args);
    } else {
         null;
    }
}

/**
 * Mutates and returns the first map; on duplicate keys the value from b wins.
 */
fun <T> extend(map: Map<String, T>, b: Map<String, T>): Map<String, T> {
    b.forEach(fun(value: T, key: String){
        map.set(key, value);
    });
    return map;
}

fun hasChanged(value: Any?, oldValue: Any?): Boolean {
    return !isSame(value, oldValue);
}

fun isReactiveObject(value: Any?): Boolean {
    return value is UTSReactiveObject;
}
internal fun isObjectLike(value: Any?): Boolean {
    return value is io.dcloud.uts.IUTSObject;
}
/**
 * Case-sensitive prefix test: "onUpdate:modelValue" is true.
 */
internal fun isModelListener(key: String): Boolean {
    return key.startsWith("onUpdate:") 
}

/**
 * Accessibility is set when the invoker is built; args is captured by reference, so changes to the
 * array before the call are seen.
 */
fun createMethodInvoker(method: Method, args: UTSArray<Any?>, context: Any): () -> Any? {
    method.isAccessible = true;
   return fun(): Any? {
        return invokeWithArgs(args, method, context);
   }
}


fun callFunction(fn: Any, args: UTSArray<Any?>): Any? {
    return if (fn is Function<*>) {
        // Picks the first non-bridge invoke declared on the lambda's class, skipping the erased
        // bridge overload; non-functions and classes without one give null.
        var invokeMethod = (fn as Function<*>).javaClass.declaredMethods.find { "invoke" == it.name && !it.isBridge };
        if (invokeMethod != null) {
            createMethodInvoker(invokeMethod, args, fn).invoke();
        } else{
            null;
        }
    } else{
        null;
    };
}

/**
 * Strings and numbers compare by equals, anything else by identity: two distinct "a" strings are
 * the same, two separate maps with equal contents are not.
 */
fun isSame(value: Any?, oldValue: Any?): Boolean {
    if (isString(value) && isString(oldValue) || isNumber(value) && isNumber(oldValue)) {
        return value == oldValue;
    } else {
        return value === oldValue;
    }
}
internal fun isIntegerKey(key: Any?): Boolean {
    var reassignedKey: Any? = key;
    if (isNumber(reassignedKey)) {
        reassignedKey = "" + reassignedKey;
    }
    // Accepts only text that round-trips through base-10 parseInt: "12" is true, "012" and "1.5"
    // are false.
    return isString(reassignedKey) && reassignedKey !== "" && (reassignedKey as String).slice(0, 1) != "" && parseInt(reassignedKey, 10).toString(10) == reassignedKey;
}
/**
 * A leading '?' is stripped, pairs split on '&', '+' becomes a space, and a key with no '=' maps
 * to null. Duplicate keys keep the last value: "?a=1&b&a=x+y" gives a = "x y", b = null.
 */
internal fun parseQuery(search: String): Map<String, Any?> {
    var res: Map<String, Any?> = Map<String, Any?>();
    if (search == "" || search == "?") return res;
    var str: String = if (search.indexOf("?") == 0) search.slice(1) else search;
    val list: UTSArray<String> = str.split("&");
    var i: Number = 0;
    while (i < list.length) {
        var s: String = list[i].replace(PLUS_RE, " ");
        var index = s.indexOf("=");
        var key = decode(if (index < 0) s else s.slice(0, index));
        var val_ = if (index < 0) null else decode(s.slice(index + 1));
        res.set(key, val_);
        i++;
    }
    return res;
}

fun isDate(value: Any?): Boolean {
    return value is Date;
}

fun isArray(value: Any?): Boolean {
    return value is UTSArray<*>;
}

fun isObject(value: Any?): Boolean {
    return value is UTSObject;
}

/**
 * Returns null for null or for input that is neither a UTSJSONObject nor a Map; a Map argument is
 * updated in place, with class turned into a string and style into a map.
 */
@Suppress("UNCHECKED_CAST")
fun normalizeProps(props: Any?): Map<String, Any?>? {
    if (props == null) {
        return null;
    }
    val propsMap: Map<String, Any?>? = if (isJSONObject(props)) {
        (props as UTSJSONObject).toMap();
    } else if (isMap(props)) {
        props as Map<String, Any?>;
    } else null;

    if (propsMap == null) {
        return null;
    }

    val klass = propsMap.get("class");
    if(klass != null){
        propsMap.set("class",_nC(klass));
    }
    val style = propsMap.get("style");
    if(style != null){
        propsMap.set("style",_nS(style));
    }
    return propsMap;

}



fun isPromise(value: Any?): Boolean {
    return value is UTSPromise<*>;
}

fun makeMap(str: String, expectsLowerCase: Boolean? = null): (key: String) -> Boolean {
    val map: Map<String, Any?> = Map<String, Any?>();
    val list: UTSArray<String> = str.split(",");
    var i: Number = 0;
    while (i < list.length) {
        map.set(list[i], true);
        i++;
    }
    // Only the looked-up key is lowercased, not the stored entries, so entries must be written in
    // lowercase to match.
    if (expectsLowerCase == true) {
        return fun(key: String): Boolean {
            return map.has(key.toLowerCase());
        };
    }
    return fun(key: String): Boolean {
        return map.has(key);
    };

}

fun isString(value: Any?): Boolean {
    return value is String;
}

fun normalizeStyle(value: Any): Map<String, Any?> {
    return _nS(value);
}

fun isNumber(value: Any?): Boolean {
    return value is Number;
}

/**
 * Only a boxed Int counts, so a Long or a Double such as 1.0 gives false.
 */
fun isInteger(number: Any?): Boolean {
    return number is Int;
}

/**
 * Comments are removed, declarations are split on ';', and each is split at its first colon; items
 * without a colon are dropped. Custom properties keep their name, others are camelized:
 * "font-size: 12px; --main: red" gives fontSize = "12px" and "--main" = "red".
 */
fun parseStringStyle(cssText: String): Map<String, Any?> {
    var res: Map<String, Any?> = Map();
    for (item in cssText.replace(styleCommentRE, "").split(listDelimiterRE)) {
        if (item.length > 0) {
            var tmp: UTSArray<String> = item.split(propertyDelimiterRE);
            if (tmp.length > 1) {
                var k: String = if (tmp[0]!!.trim().startsWith("--")) tmp[0]!!.trim() else camelize.invoke((tmp[0]!!.trim()));
                res.set(k, tmp[1]!!.trim());
            }
        }
    }
    return res;
}

/**
 * On a decoding exception or a null result, the input's string form is returned unchanged, so
 * malformed text such as "%zz" passes through.
 */
fun decode(text: Any): String {
    try {
        var decodedString: String? = decodeURIComponent("" + text);
        if (decodedString != null) {
            return decodedString;
        }
    } catch (e: Throwable) {
       
    }
    return "" + text;
}

fun canSetValueDirectly(_tagName: String): Boolean {
    return true;
}

fun isFunction(value: Any?): Boolean {
    return value is Function<*>;
}

fun isRegExp(value: Any?): Boolean {
    return value is UTSRegExp;
}

fun isElement(value: Any?): Boolean {
    return value is UniElement
}

/**
 * Pushes nulls until the length exceeds index; an index that is already in range is a no-op.
 * Length 2 with index 4 ends at length 5.
 */
@Suppress("UNCHECKED_CAST")
fun <T> ensureArrayIndex(arr: UTSArray<T>, index: Number): Unit {

    var length:Int = arr.length.toInt();
   
    if (index >= length) {
        var i:Int = length;
        while(i <= index){
            arr.push(null as T);
            i++;
        }
    }
}

fun isJSONObject(value: Any?): Boolean {
    return value is UTSJSONObject;
}

/**
 * Refs are unwrapped recursively; a Map becomes {"Map(n)": {"k =>": v}} and a Set becomes
 * {"Set(n)": [items]}; anything else is returned unchanged. A map holding a→1 gives {"Map(1)": {"a
 * =>": 1}}.
 */
@Suppress("UNCHECKED_CAST")
fun replacer(_key: Any, value: Any?): Any? {
    if(isRef(value)){
        return replacer(_key,(value as Ref<*>).value)
    }

    if(isMap(value)){
        val map = value as Map<Any?, Any?>;

        var node:UTSJSONObject = _uO();

        var obj:UTSJSONObject = _uO();

        map.forEach{ v, k ->
              obj.set("${k} =>",v);
        };
       
        node.set("Map(${map.size})",obj);

        return node;
    }

    if(isSet(value)){
        val set = value as Set<*>;

        var node:UTSJSONObject = _uO();

        var obj:UTSArray<Any?> = UTSArray();

        set.forEach{ item ->
            obj.push(item);
        };
       
        node.set("Set(${set.size})",obj);

        return node;
    }
    return value;
}

fun isMap(value: Any?): Boolean {
    return value is  Map<*, *>;
}

fun isSet(value: Any?): Boolean {
    return value is Set<*>;
}

fun isFunctionArgs0(value: Any?): Boolean {
    return value is Function0<*>;
}

fun isFunctionArgs1(value: Any?): Boolean {
    return value is Function1<*, *>;
}

fun isFunctionArgs2(value: Any?): Boolean {
    return value is Function2<*, *, *>;
}

fun isFunctionArgs3(value: Any?): Boolean {
    return value is Function3<*, *, *, *>;
}

fun isComponentPublicInstance(value: Any?): Boolean {
    return false;
}

fun isOn(key: String): Boolean {
    return onRE.test(key);
}

fun isBoolean(value: Any?): Boolean {
    return value is Boolean;
}

/**
 * Truthiness: null is false, Booleans are themselves, numbers are false when equals(0) holds,
 * strings are false when empty, and any other object is true, including empty arrays and maps.
 */
fun isTrue(value: Any?): Boolean {
    if (value == null) {
        return false;
    }

    if (isBoolean(value)) {
        return value as Boolean;
    } else if (isNumber(value)) {
        return !(value as Number).equals(0);
    } else if (isString(value)) {
        return (value as String).length > 0;
    }
    return true;
}

/**
 * extraMsg2 is only passed when extraMsg1 is non-null, so a null extraMsg1 drops both extras.
 */
fun warn(msg: String, extraMsg1: Any? = null, extraMsg2: Any? = null): Unit {
    if (extraMsg1 == null) {
        console.warn("" + msg);
        return;
    }
    if (extraMsg2 == null) {
        console.warn("" + msg, extraMsg1);
        return;
    }
    console.warn("" + msg, extraMsg1, extraMsg2);
}
