/*
 * Registers one dispatcher for the mindway-highlight-native module with the UTS bridge. It routes
 * each call by numeric methodId, sending 0 to highlightAddGrammar and 1 to highlightTokenizeLine,
 * and returns that function's result.
 */
package uts.sdk.modules.mindwayHighlightNative

import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSError
import io.dcloud.uts.autoregister.UTSAutoRegister
import io.dcloud.uts.numberEquals
import io.dcloud.uts.toString

open class UniUTSMethodRegister {
	companion object {
		@UTSAutoRegister
		fun registerUTSMethod() {
			UTSBridge.registerUTSMethod("mindway-highlight-native") { methodId, args ->
					if (numberEquals(methodId, 0))
					{
						// Exactly two arguments are required; any other count throws. A non-String
						// argument makes the cast throw.
						if (args.count() != 2) {
							throw UTSError("highlightAddGrammar parameters length error, got " + args.count() + " parameters");
						}
						highlightAddGrammar(args[0] as String, args[1] as String)
					}
					else if (numberEquals(methodId, 1))
					{
						if (args.count() != 2) {
							throw UTSError("highlightTokenizeLine parameters length error, got " + args.count() + " parameters");
						}
						highlightTokenizeLine(args[0] as String, args[1] as String)
					}
					else
					{
						// Any other methodId, including fractional ones, ends here.
						throw UTSError("methodId " + methodId.toString(10) + " not found in module mindway-highlight-native");
					}
			}
		}
	}
}
