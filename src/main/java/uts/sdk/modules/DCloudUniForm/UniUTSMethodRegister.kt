/*
 * Routes every script call for the "_uni-form" module to native code through one function that
 * picks its target by a numeric method id. Ids 0 and 56 build a NativeInputView or a
 * NativeTextareaView and register it with the bridge. All other ids either call a method on the
 * object passed in args[0] or read or write one of its properties. Instance calls therefore rely
 * on the script side passing back the object that a constructor id returned, and on both sides
 * using the same id table. Constructor and method ids check the argument count and throw a
 * UTSError on a mismatch, while a wrong type fails at the cast.
 */
package uts.sdk.modules.DCloudUniForm

import io.dcloud.uniappxv.runtime.UniNativeViewElement
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSError
import io.dcloud.uts.autoregister.UTSAutoRegister
import io.dcloud.uts.numberEquals
import io.dcloud.uts.toString as numberToString
import java.lang.ref.WeakReference

/**
 * Carries no fields. All work happens in the companion's registration function, which can be
 * called without creating an instance.
 */
open class UniUTSMethodRegister 
{
	// The companion makes registerUTSMethod callable on the class itself, as
	// UniUTSMethodRegister.registerUTSMethod(), with no object needed.
	companion object 
	{
	 // Passes one closure to the bridge under the key "_uni-form" and returns nothing. The
	 // closure, not this function, does the work each time a call arrives with a method id and a
	 // flat argument array. Calling this function again hands the bridge an identical closure once
	 // more.
	 @UTSAutoRegister()
	 public fun registerUTSMethod(): Unit {
	  // Dispatches calls from the JS side by method id to the native views and elements of this module
	  UTSBridge.registerUTSMethod("_uni-form", fun(methodId: Number, args: Array<Any?>): Any? {
	   // methodId arrives as a Number, and Kotlin == on two Number objects of different boxed
	   // classes (an Int 0 against a Double 0.0) is false, so numberEquals is used for every
	   // comparison instead. The chain is a linear scan: id 108 is reached only after 108 failed
	   // comparisons.
	   if (numberEquals(methodId, 0)) {
	    // A constructor has no receiver, so all 25 entries are constructor arguments and the error
	    // message reports args.size itself. A 24-entry call, for example, reports "got 24
	    // parameters", unlike the method ids below, which subtract one.
	    if (args.size != 25) {
	     throw UTSError("NativeInputView.constructor parameters length error, got ${args.size} parameters");
	    }
	    // Only entries 1 to 8 may be null. Entry 0 and every entry from 9 on are cast to a
	    // non-null type (String, Number or Any), so a null or mistyped value there throws before
	    // the view is built. The new view is registered with the bridge and the registration
	    // result is returned; ids 1 to 34 expect that view back in args[0].
	    return UTSBridge.registerJavaScriptClassInstance(NativeInputView(args[0] as UniNativeViewElement, args[1] as String?, args[2] as String?, args[3] as String?, args[4] as String?, args[5] as String?, args[6] as String?, args[7] as String?, args[8] as String?, args[9] as String, args[10] as String, args[11] as Any, args[12] as Number, args[13] as Number, args[14] as Any, args[15] as Any, args[16] as Number, args[17] as String, args[18] as Any, args[19] as Any, args[20] as Any, args[21] as Any, args[22] as Number, args[23] as String, args[24] as Number));
	   }
	   // From here on args[0] is the receiver, so the required size is the method's parameter
	   // count plus one, and the message subtracts that one. getKeyboardLogicalWindowHeight takes
	   // no parameters, so args must hold exactly 1 entry, and a 2-entry call reports "got 1
	   // parameters".
	   if (numberEquals(methodId, 1)) {
	    if (args.size != 1) {
	     throw UTSError("NativeInputView.getKeyboardLogicalWindowHeight parameters length error, got ${args.size - 1} parameters");
	    }
	    return (args[0] as NativeInputView).getKeyboardLogicalWindowHeight();
	   }
	   // Two numeric parameters plus the receiver give a required size of 3. Both are cast only to
	   // Number, so the boxed type the bridge supplied is passed on unconverted.
	   if (numberEquals(methodId, 2)) {
	    if (args.size != 3) {
	     throw UTSError("NativeInputView.onKeyboardHeightChangedFromManager parameters length error, got ${args.size - 1} parameters");
	    }
	    return (args[0] as NativeInputView).onKeyboardHeightChangedFromManager(args[1] as Number, args[2] as Number);
	   }
	   if (numberEquals(methodId, 3)) {
	    if (args.size != 1) {
	     throw UTSError("NativeInputView.getValue parameters length error, got ${args.size - 1} parameters");
	    }
	    return (args[0] as NativeInputView).getValue();
	   }
	   if (numberEquals(methodId, 4)) {
	    if (args.size != 1) {
	     throw UTSError("NativeInputView.getEditText parameters length error, got ${args.size - 1} parameters");
	    }
	    return (args[0] as NativeInputView).getEditText();
	   }
	   // args[1] is cast to non-null String, so a null value fails the cast and never reaches
	   // updateValue.
	   if (numberEquals(methodId, 5)) {
	    if (args.size != 2) {
	     throw UTSError("NativeInputView.updateValue parameters length error, got ${args.size - 1} parameters");
	    }
	    return (args[0] as NativeInputView).updateValue(args[1] as String);
	   }
	   // The flag is cast to Any, not Boolean, so how a value such as a string or number is read
	   // is left to updateDisabled. Only null is rejected here, by the non-null cast.
	   if (numberEquals(methodId, 6)) {
	    if (args.size != 2) {
	     throw UTSError("NativeInputView.updateDisabled parameters length error, got ${args.size - 1} parameters");
	    }
	    return (args[0] as NativeInputView).updateDisabled(args[1] as Any);
	   }
	   if (numberEquals(methodId, 7)) {
	    if (args.size != 2) {
	     throw UTSError("NativeInputView.updateType parameters length error, got ${args.size - 1} parameters");
	    }
	    return (args[0] as NativeInputView).updateType(args[1] as String);
	   }
	   // maxLength passes through as a Number with no range check at this layer, so a negative or
	   // fractional value reaches updateMaxLength as sent.
	   if (numberEquals(methodId, 8)) {
	    if (args.size != 2) {
	     throw UTSError("NativeInputView.updatePassword parameters length error, got ${args.size - 1} parameters");
	    }
	    return (args[0] as NativeInputView).updatePassword(args[1] as Any);
	   }
	   if (numberEquals(methodId, 9)) {
	    if (args.size != 2) {
	     throw UTSError("NativeInputView.updateMaxLength parameters length error, got ${args.size - 1} parameters");
	    }
	    return (args[0] as NativeInputView).updateMaxLength(args[1] as Number);
	   }
	   if (numberEquals(methodId, 10)) {
	    if (args.size != 2) {
	     throw UTSError("NativeInputView.updateCursorSpacing parameters length error, got ${args.size - 1} parameters");
	    }
	    return (args[0] as NativeInputView).updateCursorSpacing(args[1] as Number);
	   }
	   if (numberEquals(methodId, 11)) {
	    if (args.size != 2) {
	     throw UTSError("NativeInputView.updateCursorColor parameters length error, got ${args.size - 1} parameters");
	    }
	    return (args[0] as NativeInputView).updateCursorColor(args[1] as String);
	   }
	   if (numberEquals(methodId, 12)) {
	    if (args.size != 2) {
	     throw UTSError("NativeInputView.updateAutoFocus parameters length error, got ${args.size - 1} parameters");
	    }
	    return (args[0] as NativeInputView).updateAutoFocus(args[1] as Any);
	   }
	   if (numberEquals(methodId, 13)) {
	    if (args.size != 2) {
	     throw UTSError("NativeInputView.updateFocus parameters length error, got ${args.size - 1} parameters");
	    }
	    return (args[0] as NativeInputView).updateFocus(args[1] as Any);
	   }
	   if (numberEquals(methodId, 14)) {
	    if (args.size != 2) {
	     throw UTSError("NativeInputView.updateConfirmType parameters length error, got ${args.size - 1} parameters");
	    }
	    return (args[0] as NativeInputView).updateConfirmType(args[1] as String);
	   }
	   if (numberEquals(methodId, 15)) {
	    if (args.size != 2) {
	     throw UTSError("NativeInputView.updateConfirmHold parameters length error, got ${args.size - 1} parameters");
	    }
	    return (args[0] as NativeInputView).updateConfirmHold(args[1] as Any);
	   }
	   if (numberEquals(methodId, 16)) {
	    if (args.size != 2) {
	     throw UTSError("NativeInputView.updateCursor parameters length error, got ${args.size - 1} parameters");
	    }
	    return (args[0] as NativeInputView).updateCursor(args[1] as Number);
	   }
	   if (numberEquals(methodId, 17)) {
	    if (args.size != 2) {
	     throw UTSError("NativeInputView.updateSelectionStart parameters length error, got ${args.size - 1} parameters");
	    }
	    return (args[0] as NativeInputView).updateSelectionStart(args[1] as Number);
	   }
	   if (numberEquals(methodId, 18)) {
	    if (args.size != 2) {
	     throw UTSError("NativeInputView.updateSelectionEnd parameters length error, got ${args.size - 1} parameters");
	    }
	    return (args[0] as NativeInputView).updateSelectionEnd(args[1] as Number);
	   }
	   // Ids 19 and 20 forward beginUpdateBatch and endUpdateBatch as separate calls. The
	   // dispatcher keeps no state between calls, so pairing the two is left to the caller and the
	   // view.
	   if (numberEquals(methodId, 19)) {
	    if (args.size != 1) {
	     throw UTSError("NativeInputView.beginUpdateBatch parameters length error, got ${args.size - 1} parameters");
	    }
	    return (args[0] as NativeInputView).beginUpdateBatch();
	   }
	   if (numberEquals(methodId, 20)) {
	    if (args.size != 1) {
	     throw UTSError("NativeInputView.endUpdateBatch parameters length error, got ${args.size - 1} parameters");
	    }
	    return (args[0] as NativeInputView).endUpdateBatch();
	   }
	   if (numberEquals(methodId, 21)) {
	    if (args.size != 2) {
	     throw UTSError("NativeInputView.updateAdjustPosition parameters length error, got ${args.size - 1} parameters");
	    }
	    return (args[0] as NativeInputView).updateAdjustPosition(args[1] as Any);
	   }
	   if (numberEquals(methodId, 22)) {
	    if (args.size != 2) {
	     throw UTSError("NativeInputView.updateHoldKeyboard parameters length error, got ${args.size - 1} parameters");
	    }
	    return (args[0] as NativeInputView).updateHoldKeyboard(args[1] as Any);
	   }
	   // Ids 23 to 31 accept either one or two entries. With only the receiver, the method gets
	   // null; with two, the value is cast to String? and may itself be null. Both forms therefore
	   // reach the method with null. Any other size, such as 3 entries, falls through to the throw
	   // and reports "got 2 parameters".
	   if (numberEquals(methodId, 23)) {
	    if (args.size == 1) {
	     return (args[0] as NativeInputView).updateFontSize(null);
	    }
	    if (args.size == 2) {
	     return (args[0] as NativeInputView).updateFontSize(args[1] as String?);
	    }
	    throw UTSError("NativeInputView.updateFontSize parameters length error, got ${args.size - 1} parameters");
	   }
	   if (numberEquals(methodId, 24)) {
	    if (args.size == 1) {
	     return (args[0] as NativeInputView).updateColor(null);
	    }
	    if (args.size == 2) {
	     return (args[0] as NativeInputView).updateColor(args[1] as String?);
	    }
	    throw UTSError("NativeInputView.updateColor parameters length error, got ${args.size - 1} parameters");
	   }
	   if (numberEquals(methodId, 25)) {
	    if (args.size == 1) {
	     return (args[0] as NativeInputView).updateLineHeight(null);
	    }
	    if (args.size == 2) {
	     return (args[0] as NativeInputView).updateLineHeight(args[1] as String?);
	    }
	    throw UTSError("NativeInputView.updateLineHeight parameters length error, got ${args.size - 1} parameters");
	   }
	   if (numberEquals(methodId, 26)) {
	    if (args.size == 1) {
	     return (args[0] as NativeInputView).updateLetterSpacing(null);
	    }
	    if (args.size == 2) {
	     return (args[0] as NativeInputView).updateLetterSpacing(args[1] as String?);
	    }
	    throw UTSError("NativeInputView.updateLetterSpacing parameters length error, got ${args.size - 1} parameters");
	   }
	   if (numberEquals(methodId, 27)) {
	    if (args.size == 1) {
	     return (args[0] as NativeInputView).updateFontWeight(null);
	    }
	    if (args.size == 2) {
	     return (args[0] as NativeInputView).updateFontWeight(args[1] as String?);
	    }
	    throw UTSError("NativeInputView.updateFontWeight parameters length error, got ${args.size - 1} parameters");
	   }
	   if (numberEquals(methodId, 28)) {
	    if (args.size == 1) {
	     return (args[0] as NativeInputView).updateFontStyle(null);
	    }
	    if (args.size == 2) {
	     return (args[0] as NativeInputView).updateFontStyle(args[1] as String?);
	    }
	    throw UTSError("NativeInputView.updateFontStyle parameters length error, got ${args.size - 1} parameters");
	   }
	   if (numberEquals(methodId, 29)) {
	    if (args.size == 1) {
	     return (args[0] as NativeInputView).updateFontFamily(null);
	    }
	    if (args.size == 2) {
	     return (args[0] as NativeInputView).updateFontFamily(args[1] as String?);
	    }
	    throw UTSError("NativeInputView.updateFontFamily parameters length error, got ${args.size - 1} parameters");
	   }
	   if (numberEquals(methodId, 30)) {
	    if (args.size == 1) {
	     return (args[0] as NativeInputView).updateTextAlign(null);
	    }
	    if (args.size == 2) {
	     return (args[0] as NativeInputView).updateTextAlign(args[1] as String?);
	    }
	    throw UTSError("NativeInputView.updateTextAlign parameters length error, got ${args.size - 1} parameters");
	   }
	   if (numberEquals(methodId, 31)) {
	    if (args.size == 1) {
	     return (args[0] as NativeInputView).updateDirection(null);
	    }
	    if (args.size == 2) {
	     return (args[0] as NativeInputView).updateDirection(args[1] as String?);
	    }
	    throw UTSError("NativeInputView.updateDirection parameters length error, got ${args.size - 1} parameters");
	   }
	   // The receiver plus two numbers make the required size of 3. Both coordinates are forwarded
	   // as Number without conversion.
	   if (numberEquals(methodId, 32)) {
	    if (args.size != 3) {
	     throw UTSError("NativeInputView.cacheEditorTouchEnd parameters length error, got ${args.size - 1} parameters");
	    }
	    return (args[0] as NativeInputView).cacheEditorTouchEnd(args[1] as Number, args[2] as Number);
	   }
	   if (numberEquals(methodId, 33)) {
	    if (args.size != 1) {
	     throw UTSError("NativeInputView.handlePageTouchEndFocus parameters length error, got ${args.size - 1} parameters");
	    }
	    return (args[0] as NativeInputView).handlePageTouchEndFocus();
	   }
	   if (numberEquals(methodId, 34)) {
	    if (args.size != 1) {
	     throw UTSError("NativeInputView.destroy parameters length error, got ${args.size - 1} parameters");
	    }
	    return (args[0] as NativeInputView).destroy();
	   }
	   // Ids 35 to 50 are plain property accessors on UniInputElement, with the getter at each odd
	   // id and the setter at the even id that follows. They check no length, read only args[0]
	   // (and args[1] for a setter) and ignore any further entries.
	   if (numberEquals(methodId, 35)) {
	    return (args[0] as UniInputElement).inputView;
	   }
	   // The element holds the view through a WeakReference, and the cast to
	   // WeakReference<NativeInputView?>? lets the script side store null. A stored weak reference
	   // does not by itself keep the view from being garbage collected.
	   if (numberEquals(methodId, 36)) {
	    (args[0] as UniInputElement).inputView = args[1] as WeakReference<NativeInputView?>?;
	    // Every setter id answers true once the assignment has run. A failed cast throws before
	    // this point, so true is never returned for a rejected value.
	    return true;
	   }
	   if (numberEquals(methodId, 37)) {
	    return (args[0] as UniInputElement).tagName;
	   }
	   if (numberEquals(methodId, 38)) {
	    (args[0] as UniInputElement).tagName = args[1] as String;
	    return true;
	   }
	   if (numberEquals(methodId, 39)) {
	    return (args[0] as UniInputElement).nodeName;
	   }
	   if (numberEquals(methodId, 40)) {
	    (args[0] as UniInputElement).nodeName = args[1] as String;
	    return true;
	   }
	   if (numberEquals(methodId, 41)) {
	    return (args[0] as UniInputElement).value;
	   }
	   // The value, name and type setters cast to non-null String, so a null argument throws at
	   // the cast and the field is not changed.
	   if (numberEquals(methodId, 42)) {
	    (args[0] as UniInputElement).value = args[1] as String;
	    return true;
	   }
	   if (numberEquals(methodId, 43)) {
	    return (args[0] as UniInputElement).name;
	   }
	   if (numberEquals(methodId, 44)) {
	    (args[0] as UniInputElement).name = args[1] as String;
	    return true;
	   }
	   if (numberEquals(methodId, 45)) {
	    return (args[0] as UniInputElement).type;
	   }
	   if (numberEquals(methodId, 46)) {
	    (args[0] as UniInputElement).type = args[1] as String;
	    return true;
	   }
	   // Unlike updateDisabled on the view, which takes Any, these element setters cast to
	   // Boolean. A number or string sent for disabled or autofocus therefore throws a cast
	   // exception.
	   if (numberEquals(methodId, 47)) {
	    return (args[0] as UniInputElement).disabled;
	   }
	   if (numberEquals(methodId, 48)) {
	    (args[0] as UniInputElement).disabled = args[1] as Boolean;
	    return true;
	   }
	   if (numberEquals(methodId, 49)) {
	    return (args[0] as UniInputElement).autofocus;
	   }
	   if (numberEquals(methodId, 50)) {
	    (args[0] as UniInputElement).autofocus = args[1] as Boolean;
	    return true;
	   }
	   // Element methods check length again: the receiver plus one attribute name gives a size of
	   // 2, and the name must be a non-null String.
	   if (numberEquals(methodId, 51)) {
	    if (args.size != 2) {
	     throw UTSError("UniInputElement.getAttribute parameters length error, got ${args.size - 1} parameters");
	    }
	    return (args[0] as UniInputElement).getAttribute(args[1] as String);
	   }
	   if (numberEquals(methodId, 52)) {
	    if (args.size != 2) {
	     throw UTSError("UniInputElement.getAnyAttribute parameters length error, got ${args.size - 1} parameters");
	    }
	    return (args[0] as UniInputElement).getAnyAttribute(args[1] as String);
	   }
	   // The required size of 3 is receiver, name and value. Both name and value are cast to
	   // non-null String, so an attribute cannot be set to null through this id.
	   if (numberEquals(methodId, 53)) {
	    if (args.size != 3) {
	     throw UTSError("UniInputElement.setAttribute parameters length error, got ${args.size - 1} parameters");
	    }
	    return (args[0] as UniInputElement).setAttribute(args[1] as String, args[2] as String);
	   }
	   // focus and blur take no parameters, so args must hold only the element. Any extra entry is
	   // an error here, not ignored as it is for the property ids.
	   if (numberEquals(methodId, 54)) {
	    if (args.size != 1) {
	     throw UTSError("UniInputElement.focus parameters length error, got ${args.size - 1} parameters");
	    }
	    return (args[0] as UniInputElement).focus();
	   }
	   if (numberEquals(methodId, 55)) {
	    if (args.size != 1) {
	     throw UTSError("UniInputElement.blur parameters length error, got ${args.size - 1} parameters");
	    }
	    return (args[0] as UniInputElement).blur();
	   }
	   // Like id 0, this constructor has no receiver, so the message reports args.size rather than
	   // args.size - 1. Its single entry is the native view element.
	   if (numberEquals(methodId, 56)) {
	    if (args.size != 1) {
	     throw UTSError("NativeTextareaView.constructor parameters length error, got ${args.size} parameters");
	    }
	    // The textarea view is registered the same way as the input view, and ids 57 to 89 expect
	    // the registered object back in args[0].
	    return UTSBridge.registerJavaScriptClassInstance(NativeTextareaView(args[0] as UniNativeViewElement));
	   }
	   // Ids 57 to 89 mirror ids 1 to 34 for NativeTextareaView, but without updateType and
	   // updatePassword, with updateAutoHeight added, and with the batch calls placed earlier. The
	   // two ranges are therefore not a fixed distance apart: getValue is 3 and 59 (56 apart),
	   // while updateMaxLength is 9 and 63 (54 apart).
	   if (numberEquals(methodId, 57)) {
	    if (args.size != 1) {
	     throw UTSError("NativeTextareaView.getKeyboardLogicalWindowHeight parameters length error, got ${args.size - 1} parameters");
	    }
	    return (args[0] as NativeTextareaView).getKeyboardLogicalWindowHeight();
	   }
	   if (numberEquals(methodId, 58)) {
	    if (args.size != 3) {
	     throw UTSError("NativeTextareaView.onKeyboardHeightChangedFromManager parameters length error, got ${args.size - 1} parameters");
	    }
	    return (args[0] as NativeTextareaView).onKeyboardHeightChangedFromManager(args[1] as Number, args[2] as Number);
	   }
	   if (numberEquals(methodId, 59)) {
	    if (args.size != 1) {
	     throw UTSError("NativeTextareaView.getValue parameters length error, got ${args.size - 1} parameters");
	    }
	    return (args[0] as NativeTextareaView).getValue();
	   }
	   if (numberEquals(methodId, 60)) {
	    if (args.size != 1) {
	     throw UTSError("NativeTextareaView.getEditText parameters length error, got ${args.size - 1} parameters");
	    }
	    return (args[0] as NativeTextareaView).getEditText();
	   }
	   if (numberEquals(methodId, 61)) {
	    if (args.size != 2) {
	     throw UTSError("NativeTextareaView.updateValue parameters length error, got ${args.size - 1} parameters");
	    }
	    return (args[0] as NativeTextareaView).updateValue(args[1] as String);
	   }
	   if (numberEquals(methodId, 62)) {
	    if (args.size != 2) {
	     throw UTSError("NativeTextareaView.updateDisabled parameters length error, got ${args.size - 1} parameters");
	    }
	    return (args[0] as NativeTextareaView).updateDisabled(args[1] as Any);
	   }
	   if (numberEquals(methodId, 63)) {
	    if (args.size != 2) {
	     throw UTSError("NativeTextareaView.updateMaxLength parameters length error, got ${args.size - 1} parameters");
	    }
	    return (args[0] as NativeTextareaView).updateMaxLength(args[1] as Number);
	   }
	   if (numberEquals(methodId, 64)) {
	    if (args.size != 2) {
	     throw UTSError("NativeTextareaView.updateCursorSpacing parameters length error, got ${args.size - 1} parameters");
	    }
	    return (args[0] as NativeTextareaView).updateCursorSpacing(args[1] as Number);
	   }
	   if (numberEquals(methodId, 65)) {
	    if (args.size != 2) {
	     throw UTSError("NativeTextareaView.updateCursorColor parameters length error, got ${args.size - 1} parameters");
	    }
	    return (args[0] as NativeTextareaView).updateCursorColor(args[1] as String);
	   }
	   if (numberEquals(methodId, 66)) {
	    if (args.size != 2) {
	     throw UTSError("NativeTextareaView.updateAutoFocus parameters length error, got ${args.size - 1} parameters");
	    }
	    return (args[0] as NativeTextareaView).updateAutoFocus(args[1] as Any);
	   }
	   if (numberEquals(methodId, 67)) {
	    if (args.size != 2) {
	     throw UTSError("NativeTextareaView.updateFocus parameters length error, got ${args.size - 1} parameters");
	    }
	    return (args[0] as NativeTextareaView).updateFocus(args[1] as Any);
	   }
	   if (numberEquals(methodId, 68)) {
	    if (args.size != 2) {
	     throw UTSError("NativeTextareaView.updateConfirmType parameters length error, got ${args.size - 1} parameters");
	    }
	    return (args[0] as NativeTextareaView).updateConfirmType(args[1] as String);
	   }
	   if (numberEquals(methodId, 69)) {
	    if (args.size != 2) {
	     throw UTSError("NativeTextareaView.updateConfirmHold parameters length error, got ${args.size - 1} parameters");
	    }
	    return (args[0] as NativeTextareaView).updateConfirmHold(args[1] as Any);
	   }
	   // The batch pair sits at 70 and 71 here, before the cursor and selection ids, whereas the
	   // input view places it after them at 19 and 20.
	   if (numberEquals(methodId, 70)) {
	    if (args.size != 1) {
	     throw UTSError("NativeTextareaView.beginUpdateBatch parameters length error, got ${args.size - 1} parameters");
	    }
	    return (args[0] as NativeTextareaView).beginUpdateBatch();
	   }
	   if (numberEquals(methodId, 71)) {
	    if (args.size != 1) {
	     throw UTSError("NativeTextareaView.endUpdateBatch parameters length error, got ${args.size - 1} parameters");
	    }
	    return (args[0] as NativeTextareaView).endUpdateBatch();
	   }
	   // updateAutoHeight exists only in the textarea range. Its flag is cast to Any, as with the
	   // other boolean-like view updates.
	   if (numberEquals(methodId, 72)) {
	    if (args.size != 2) {
	     throw UTSError("NativeTextareaView.updateAutoHeight parameters length error, got ${args.size - 1} parameters");
	    }
	    return (args[0] as NativeTextareaView).updateAutoHeight(args[1] as Any);
	   }
	   if (numberEquals(methodId, 73)) {
	    if (args.size != 2) {
	     throw UTSError("NativeTextareaView.updateCursor parameters length error, got ${args.size - 1} parameters");
	    }
	    return (args[0] as NativeTextareaView).updateCursor(args[1] as Number);
	   }
	   if (numberEquals(methodId, 74)) {
	    if (args.size != 2) {
	     throw UTSError("NativeTextareaView.updateSelectionStart parameters length error, got ${args.size - 1} parameters");
	    }
	    return (args[0] as NativeTextareaView).updateSelectionStart(args[1] as Number);
	   }
	   if (numberEquals(methodId, 75)) {
	    if (args.size != 2) {
	     throw UTSError("NativeTextareaView.updateSelectionEnd parameters length error, got ${args.size - 1} parameters");
	    }
	    return (args[0] as NativeTextareaView).updateSelectionEnd(args[1] as Number);
	   }
	   if (numberEquals(methodId, 76)) {
	    if (args.size != 2) {
	     throw UTSError("NativeTextareaView.updateAdjustPosition parameters length error, got ${args.size - 1} parameters");
	    }
	    return (args[0] as NativeTextareaView).updateAdjustPosition(args[1] as Any);
	   }
	   if (numberEquals(methodId, 77)) {
	    if (args.size != 2) {
	     throw UTSError("NativeTextareaView.updateHoldKeyboard parameters length error, got ${args.size - 1} parameters");
	    }
	    return (args[0] as NativeTextareaView).updateHoldKeyboard(args[1] as Any);
	   }
	   // Ids 78 to 86 follow the same one-or-two-entry rule as ids 23 to 31. A missing or null
	   // style value reaches the method as null, and any other size throws.
	   if (numberEquals(methodId, 78)) {
	    if (args.size == 1) {
	     return (args[0] as NativeTextareaView).updateFontSize(null);
	    }
	    if (args.size == 2) {
	     return (args[0] as NativeTextareaView).updateFontSize(args[1] as String?);
	    }
	    throw UTSError("NativeTextareaView.updateFontSize parameters length error, got ${args.size - 1} parameters");
	   }
	   if (numberEquals(methodId, 79)) {
	    if (args.size == 1) {
	     return (args[0] as NativeTextareaView).updateColor(null);
	    }
	    if (args.size == 2) {
	     return (args[0] as NativeTextareaView).updateColor(args[1] as String?);
	    }
	    throw UTSError("NativeTextareaView.updateColor parameters length error, got ${args.size - 1} parameters");
	   }
	   if (numberEquals(methodId, 80)) {
	    if (args.size == 1) {
	     return (args[0] as NativeTextareaView).updateLineHeight(null);
	    }
	    if (args.size == 2) {
	     return (args[0] as NativeTextareaView).updateLineHeight(args[1] as String?);
	    }
	    throw UTSError("NativeTextareaView.updateLineHeight parameters length error, got ${args.size - 1} parameters");
	   }
	   if (numberEquals(methodId, 81)) {
	    if (args.size == 1) {
	     return (args[0] as NativeTextareaView).updateLetterSpacing(null);
	    }
	    if (args.size == 2) {
	     return (args[0] as NativeTextareaView).updateLetterSpacing(args[1] as String?);
	    }
	    throw UTSError("NativeTextareaView.updateLetterSpacing parameters length error, got ${args.size - 1} parameters");
	   }
	   if (numberEquals(methodId, 82)) {
	    if (args.size == 1) {
	     return (args[0] as NativeTextareaView).updateFontWeight(null);
	    }
	    if (args.size == 2) {
	     return (args[0] as NativeTextareaView).updateFontWeight(args[1] as String?);
	    }
	    throw UTSError("NativeTextareaView.updateFontWeight parameters length error, got ${args.size - 1} parameters");
	   }
	   if (numberEquals(methodId, 83)) {
	    if (args.size == 1) {
	     return (args[0] as NativeTextareaView).updateFontStyle(null);
	    }
	    if (args.size == 2) {
	     return (args[0] as NativeTextareaView).updateFontStyle(args[1] as String?);
	    }
	    throw UTSError("NativeTextareaView.updateFontStyle parameters length error, got ${args.size - 1} parameters");
	   }
	   if (numberEquals(methodId, 84)) {
	    if (args.size == 1) {
	     return (args[0] as NativeTextareaView).updateFontFamily(null);
	    }
	    if (args.size == 2) {
	     return (args[0] as NativeTextareaView).updateFontFamily(args[1] as String?);
	    }
	    throw UTSError("NativeTextareaView.updateFontFamily parameters length error, got ${args.size - 1} parameters");
	   }
	   if (numberEquals(methodId, 85)) {
	    if (args.size == 1) {
	     return (args[0] as NativeTextareaView).updateTextAlign(null);
	    }
	    if (args.size == 2) {
	     return (args[0] as NativeTextareaView).updateTextAlign(args[1] as String?);
	    }
	    throw UTSError("NativeTextareaView.updateTextAlign parameters length error, got ${args.size - 1} parameters");
	   }
	   if (numberEquals(methodId, 86)) {
	    if (args.size == 1) {
	     return (args[0] as NativeTextareaView).updateDirection(null);
	    }
	    if (args.size == 2) {
	     return (args[0] as NativeTextareaView).updateDirection(args[1] as String?);
	    }
	    throw UTSError("NativeTextareaView.updateDirection parameters length error, got ${args.size - 1} parameters");
	   }
	   // The receiver plus two numbers make the required size of 3, as with id 32 on the input
	   // view.
	   if (numberEquals(methodId, 87)) {
	    if (args.size != 3) {
	     throw UTSError("NativeTextareaView.cacheEditorTouchEnd parameters length error, got ${args.size - 1} parameters");
	    }
	    return (args[0] as NativeTextareaView).cacheEditorTouchEnd(args[1] as Number, args[2] as Number);
	   }
	   if (numberEquals(methodId, 88)) {
	    if (args.size != 1) {
	     throw UTSError("NativeTextareaView.handlePageTouchEndFocus parameters length error, got ${args.size - 1} parameters");
	    }
	    return (args[0] as NativeTextareaView).handlePageTouchEndFocus();
	   }
	   if (numberEquals(methodId, 89)) {
	    if (args.size != 1) {
	     throw UTSError("NativeTextareaView.destroy parameters length error, got ${args.size - 1} parameters");
	    }
	    return (args[0] as NativeTextareaView).destroy();
	   }
	   // Ids 90 to 103 are UniTextareaElement property accessors with no length check. Here the
	   // getter has the even id and the setter the odd one, the reverse of the input range. There
	   // is no type property, so this range has seven pairs against the input element's eight.
	   if (numberEquals(methodId, 90)) {
	    return (args[0] as UniTextareaElement).textareaView;
	   }
	   // As with id 36, the element keeps the textarea view only through a nullable WeakReference,
	   // and the setter accepts null.
	   if (numberEquals(methodId, 91)) {
	    (args[0] as UniTextareaElement).textareaView = args[1] as WeakReference<NativeTextareaView?>?;
	    return true;
	   }
	   if (numberEquals(methodId, 92)) {
	    return (args[0] as UniTextareaElement).tagName;
	   }
	   if (numberEquals(methodId, 93)) {
	    (args[0] as UniTextareaElement).tagName = args[1] as String;
	    return true;
	   }
	   if (numberEquals(methodId, 94)) {
	    return (args[0] as UniTextareaElement).nodeName;
	   }
	   if (numberEquals(methodId, 95)) {
	    (args[0] as UniTextareaElement).nodeName = args[1] as String;
	    return true;
	   }
	   if (numberEquals(methodId, 96)) {
	    return (args[0] as UniTextareaElement).value;
	   }
	   if (numberEquals(methodId, 97)) {
	    (args[0] as UniTextareaElement).value = args[1] as String;
	    return true;
	   }
	   // name, value, tagName and nodeName setters cast to non-null String, while disabled and
	   // autofocus below cast to Boolean, matching the input element's accessors.
	   if (numberEquals(methodId, 98)) {
	    return (args[0] as UniTextareaElement).name;
	   }
	   if (numberEquals(methodId, 99)) {
	    (args[0] as UniTextareaElement).name = args[1] as String;
	    return true;
	   }
	   if (numberEquals(methodId, 100)) {
	    return (args[0] as UniTextareaElement).disabled;
	   }
	   if (numberEquals(methodId, 101)) {
	    (args[0] as UniTextareaElement).disabled = args[1] as Boolean;
	    return true;
	   }
	   if (numberEquals(methodId, 102)) {
	    return (args[0] as UniTextareaElement).autofocus;
	   }
	   if (numberEquals(methodId, 103)) {
	    (args[0] as UniTextareaElement).autofocus = args[1] as Boolean;
	    return true;
	   }
	   // Ids 104 to 108 mirror the input element's ids 51 to 55 at a fixed offset of 53, with the
	   // same size checks: 2 for a getter, 3 for setAttribute and 1 for focus and blur.
	   if (numberEquals(methodId, 104)) {
	    if (args.size != 2) {
	     throw UTSError("UniTextareaElement.getAttribute parameters length error, got ${args.size - 1} parameters");
	    }
	    return (args[0] as UniTextareaElement).getAttribute(args[1] as String);
	   }
	   if (numberEquals(methodId, 105)) {
	    if (args.size != 2) {
	     throw UTSError("UniTextareaElement.getAnyAttribute parameters length error, got ${args.size - 1} parameters");
	    }
	    return (args[0] as UniTextareaElement).getAnyAttribute(args[1] as String);
	   }
	   if (numberEquals(methodId, 106)) {
	    if (args.size != 3) {
	     throw UTSError("UniTextareaElement.setAttribute parameters length error, got ${args.size - 1} parameters");
	    }
	    return (args[0] as UniTextareaElement).setAttribute(args[1] as String, args[2] as String);
	   }
	   if (numberEquals(methodId, 107)) {
	    if (args.size != 1) {
	     throw UTSError("UniTextareaElement.focus parameters length error, got ${args.size - 1} parameters");
	    }
	    return (args[0] as UniTextareaElement).focus();
	   }
	   if (numberEquals(methodId, 108)) {
	    if (args.size != 1) {
	     throw UTSError("UniTextareaElement.blur parameters length error, got ${args.size - 1} parameters");
	    }
	    return (args[0] as UniTextareaElement).blur();
	   }
	   // Any id that matches none of the checks above ends here. The id is formatted in base 10,
	   // so an id of 109 gives "methodId 109 not found in module _uni-form".
	   throw UTSError("methodId ${methodId.numberToString(10)} not found in module _uni-form")
	  });
	 }
	}
}
