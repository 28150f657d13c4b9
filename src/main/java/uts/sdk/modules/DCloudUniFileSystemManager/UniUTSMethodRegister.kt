/*
 * Exposes a file system manager and its Stats objects to script code through one bridge entry
 * point. registerUTSMethod registers a single function under the module name; each call brings a
 * numeric method id and an args array, and for instance calls args[0] is the receiver and the rest
 * are the call's own arguments. The dispatcher checks the argument count, turns plain
 * UTSJSONObject option bags into typed option objects through the createUTS builders, calls the
 * matching member, and returns Unit, a plain value or a registered class instance. The builders
 * wrap the script's success, fail and complete callbacks as Kotlin function values cached on
 * UTSCallback.fnJS, which call back through invokeSuccess, invokeFail and invokeComplete.
 */
package uts.sdk.modules.DCloudUniFileSystemManager

import io.dcloud.uts.ArrayBuffer
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSError
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.autoregister.UTSAutoRegister
import io.dcloud.uts.numberEquals
import io.dcloud.uts.toString

/**
 * The unchecked casts are the fnJS function-value casts in the builders and the UTSArray<Any?>
 * cast for zip entries; because generics are erased, none of these is checked when the cast runs.
 */
@Suppress("UNCHECKED_CAST")
open class UniUTSMethodRegister {

	/**
	 * Every member sits in the companion, so the bridge and the builders are reached without
	 * creating an instance of the class.
	 */
	companion object {
		/**
		 * Marks registerUTSMethod for the UTS auto-registration mechanism; nothing in this class
		 * calls it directly.
		 */
		@UTSAutoRegister()
		fun registerUTSMethod() {
			// Dispatches bridge calls by method id to the file system manager and Stats members
			UTSBridge.registerUTSMethod("_uni-fileSystemManager", fun(id: Number, args: Array<Any?>): Any? {
				// Id 0 is the one module-level entry: it has no receiver and takes no arguments,
				// so args must be empty.
				if (numberEquals(id, 0)) {
					if (!((args.size == 0))) {
						// No receiver slot here, so the count is reported as args.size itself,
						// unlike the other ids, which subtract one.
						throw UTSError("getFileSystemManager parameters length error, got ${args.size.toString()} parameters");
					}
					// The manager is registered as a JavaScript class instance rather than
					// returned bare; every id from 1 to 45 casts args[0] back to
					// FileSystemManager, so the script passes this handle in as the receiver.
					return UTSBridge.registerJavaScriptClassInstance(getFileSystemManager());
				}
				// Async-style ids such as 1 expect exactly the receiver plus one option object, so
				// args.size must be 2.
				if (numberEquals(id, 1)) {
					if (!((args.size == 2))) {
						// The message subtracts one to leave out the receiver: args of size 3
						// report "got 2 parameters".
						throw UTSError("FileSystemManager.access parameters length error, got ${(args.size - 1).toString()} parameters");
					}
					(args[0] as FileSystemManager).access(createUTSAccessOptions(args[1] as UTSJSONObject));
					// Async members return nothing to the bridge; their results reach the script
					// only through the callbacks set up by the option builder.
					return Unit;
				}
				if (numberEquals(id, 2)) {
					if (!((args.size == 2))) {
						throw UTSError("FileSystemManager.accessSync parameters length error, got ${(args.size - 1).toString()} parameters");
					}
					(args[0] as FileSystemManager).accessSync(args[1] as String);
					return Unit;
				}
				if (numberEquals(id, 3)) {
					if (!((args.size == 2))) {
						throw UTSError("FileSystemManager.appendFile parameters length error, got ${(args.size - 1).toString()} parameters");
					}
					(args[0] as FileSystemManager).appendFile(createUTSAppendFileOptions(args[1] as UTSJSONObject));
					return Unit;
				}
				// appendFileSync has an optional trailing encoding, so 3 or 4 args pass; 2 args,
				// for example, report "got 1 parameters".
				if (numberEquals(id, 4)) {
					if (!((args.size == 3) || (args.size == 4))) {
						throw UTSError("FileSystemManager.appendFileSync parameters length error, got ${(args.size - 1).toString()} parameters");
					}
					(args[0] as FileSystemManager).appendFileSync(args[1] as String, args[2]!!, if ((args.size > 3)) {
						// The encoding is only read when it was actually sent: args of size 4 pass
						// args[3], size 3 falls to null below.
						args[3] as String?
					} else {
						// A missing encoding becomes null, which the manager receives as "not
						// given".
						null
					});
					// Like every Sync write-style call here, success is signalled by returning
					// Unit; failures surface as exceptions thrown out of the bridge function.
					return Unit;
				}
				if (numberEquals(id, 5)) {
					if (!((args.size == 2))) {
						throw UTSError("FileSystemManager.close parameters length error, got ${(args.size - 1).toString()} parameters");
					}
					(args[0] as FileSystemManager).close(createUTSCloseOptions(args[1] as UTSJSONObject));
					return Unit;
				}
				if (numberEquals(id, 6)) {
					if (!((args.size == 2))) {
						throw UTSError("FileSystemManager.closeSync parameters length error, got ${(args.size - 1).toString()} parameters");
					}
					(args[0] as FileSystemManager).closeSync(createUTSCloseSyncOptions(args[1] as UTSJSONObject));
					return Unit;
				}
				if (numberEquals(id, 7)) {
					if (!((args.size == 2))) {
						throw UTSError("FileSystemManager.copyFile parameters length error, got ${(args.size - 1).toString()} parameters");
					}
					(args[0] as FileSystemManager).copyFile(createUTSCopyFileOptions(args[1] as UTSJSONObject));
					return Unit;
				}
				if (numberEquals(id, 8)) {
					if (!((args.size == 3))) {
						throw UTSError("FileSystemManager.copyFileSync parameters length error, got ${(args.size - 1).toString()} parameters");
					}
					(args[0] as FileSystemManager).copyFileSync(args[1] as String, args[2] as String);
					return Unit;
				}
				if (numberEquals(id, 9)) {
					if (!((args.size == 2))) {
						throw UTSError("FileSystemManager.fstat parameters length error, got ${(args.size - 1).toString()} parameters");
					}
					(args[0] as FileSystemManager).fstat(createUTSFStatOptions(args[1] as UTSJSONObject));
					return Unit;
				}
				if (numberEquals(id, 10)) {
					if (!((args.size == 2))) {
						throw UTSError("FileSystemManager.fstatSync parameters length error, got ${(args.size - 1).toString()} parameters");
					}
					// The fstatSync result is wrapped with registerJavaScriptClassInstance, like
					// id 0, so the script gets a handle it can pass back as args[0] to the Stats
					// ids 46 to 57.
					return UTSBridge.registerJavaScriptClassInstance((args[0] as FileSystemManager).fstatSync(createUTSFStatSyncOptions(args[1] as UTSJSONObject)));
				}
				if (numberEquals(id, 11)) {
					if (!((args.size == 2))) {
						throw UTSError("FileSystemManager.ftruncate parameters length error, got ${(args.size - 1).toString()} parameters");
					}
					(args[0] as FileSystemManager).ftruncate(createUTSFTruncateFileOptions(args[1] as UTSJSONObject));
					return Unit;
				}
				if (numberEquals(id, 12)) {
					if (!((args.size == 2))) {
						throw UTSError("FileSystemManager.ftruncateSync parameters length error, got ${(args.size - 1).toString()} parameters");
					}
					(args[0] as FileSystemManager).ftruncateSync(createUTSFTruncateFileSyncOptions(args[1] as UTSJSONObject));
					return Unit;
				}
				if (numberEquals(id, 13)) {
					if (!((args.size == 2))) {
						throw UTSError("FileSystemManager.getFileInfo parameters length error, got ${(args.size - 1).toString()} parameters");
					}
					(args[0] as FileSystemManager).getFileInfo(createUTSGetFileInfoOptions(args[1] as UTSJSONObject));
					return Unit;
				}
				if (numberEquals(id, 14)) {
					if (!((args.size == 2))) {
						throw UTSError("FileSystemManager.getSavedFileList parameters length error, got ${(args.size - 1).toString()} parameters");
					}
					(args[0] as FileSystemManager).getSavedFileList(createUTSGetSavedFileListOptions(args[1] as UTSJSONObject));
					return Unit;
				}
				if (numberEquals(id, 15)) {
					if (!((args.size == 2))) {
						throw UTSError("FileSystemManager.mkdir parameters length error, got ${(args.size - 1).toString()} parameters");
					}
					(args[0] as FileSystemManager).mkdir(createUTSMkDirOptions(args[1] as UTSJSONObject));
					return Unit;
				}
				if (numberEquals(id, 16)) {
					if (!((args.size == 3))) {
						throw UTSError("FileSystemManager.mkdirSync parameters length error, got ${(args.size - 1).toString()} parameters");
					}
					(args[0] as FileSystemManager).mkdirSync(args[1] as String, args[2] as Boolean);
					return Unit;
				}
				if (numberEquals(id, 17)) {
					if (!((args.size == 2))) {
						throw UTSError("FileSystemManager.open parameters length error, got ${(args.size - 1).toString()} parameters");
					}
					(args[0] as FileSystemManager).open(createUTSOpenFileOptions(args[1] as UTSJSONObject));
					return Unit;
				}
				if (numberEquals(id, 18)) {
					if (!((args.size == 2))) {
						throw UTSError("FileSystemManager.openSync parameters length error, got ${(args.size - 1).toString()} parameters");
					}
					// openSync's result goes back to the script as returned, without class
					// registration.
					return (args[0] as FileSystemManager).openSync(createUTSOpenFileSyncOptions(args[1] as UTSJSONObject));
				}
				if (numberEquals(id, 19)) {
					if (!((args.size == 2))) {
						throw UTSError("FileSystemManager.readFile parameters length error, got ${(args.size - 1).toString()} parameters");
					}
					(args[0] as FileSystemManager).readFile(createUTSReadFileOptions(args[1] as UTSJSONObject));
					return Unit;
				}
				if (numberEquals(id, 20)) {
					// readFileSync's encoding is optional: args of size 2 read with null, size 3
					// pass args[2].
					if (!((args.size == 2) || (args.size == 3))) {
						throw UTSError("FileSystemManager.readFileSync parameters length error, got ${(args.size - 1).toString()} parameters");
					}
					// The read result is returned straight to the script.
					return (args[0] as FileSystemManager).readFileSync(args[1] as String, if ((args.size > 2)) {
						args[2] as String?
					} else {
						null
					});
				}
				if (numberEquals(id, 21)) {
					if (!((args.size == 2))) {
						throw UTSError("FileSystemManager.read parameters length error, got ${(args.size - 1).toString()} parameters");
					}
					(args[0] as FileSystemManager).read(createUTSReadOption(args[1] as UTSJSONObject));
					return Unit;
				}
				if (numberEquals(id, 22)) {
					if (!((args.size == 2))) {
						throw UTSError("FileSystemManager.readSync parameters length error, got ${(args.size - 1).toString()} parameters");
					}
					// readSync takes an option object rather than positional arguments; the
					// builder casts arrayBuffer and fd as required and the other numbers as
					// optional.
					return (args[0] as FileSystemManager).readSync(createUTSReadSyncOption(args[1] as UTSJSONObject));
				}
				if (numberEquals(id, 23)) {
					if (!((args.size == 2))) {
						throw UTSError("FileSystemManager.readdir parameters length error, got ${(args.size - 1).toString()} parameters");
					}
					(args[0] as FileSystemManager).readdir(createUTSReadDirOptions(args[1] as UTSJSONObject));
					return Unit;
				}
				if (numberEquals(id, 24)) {
					if (!((args.size == 2))) {
						throw UTSError("FileSystemManager.readdirSync parameters length error, got ${(args.size - 1).toString()} parameters");
					}
					// The directory listing is returned as is.
					return (args[0] as FileSystemManager).readdirSync(args[1] as String);
				}
				if (numberEquals(id, 25)) {
					if (!((args.size == 2))) {
						throw UTSError("FileSystemManager.readZipEntry parameters length error, got ${(args.size - 1).toString()} parameters");
					}
					(args[0] as FileSystemManager).readZipEntry(createUTSReadZipEntryOptions(args[1] as UTSJSONObject));
					return Unit;
				}
				if (numberEquals(id, 26)) {
					if (!((args.size == 2))) {
						throw UTSError("FileSystemManager.rmdir parameters length error, got ${(args.size - 1).toString()} parameters");
					}
					(args[0] as FileSystemManager).rmdir(createUTSRmDirOptions(args[1] as UTSJSONObject));
					return Unit;
				}
				if (numberEquals(id, 27)) {
					if (!((args.size == 3))) {
						throw UTSError("FileSystemManager.rmdirSync parameters length error, got ${(args.size - 1).toString()} parameters");
					}
					(args[0] as FileSystemManager).rmdirSync(args[1] as String, args[2] as Boolean);
					return Unit;
				}
				if (numberEquals(id, 28)) {
					if (!((args.size == 2))) {
						throw UTSError("FileSystemManager.rename parameters length error, got ${(args.size - 1).toString()} parameters");
					}
					(args[0] as FileSystemManager).rename(createUTSRenameOptions(args[1] as UTSJSONObject));
					return Unit;
				}
				if (numberEquals(id, 29)) {
					if (!((args.size == 3))) {
						throw UTSError("FileSystemManager.renameSync parameters length error, got ${(args.size - 1).toString()} parameters");
					}
					(args[0] as FileSystemManager).renameSync(args[1] as String, args[2] as String);
					return Unit;
				}
				if (numberEquals(id, 30)) {
					if (!((args.size == 2))) {
						throw UTSError("FileSystemManager.removeSavedFile parameters length error, got ${(args.size - 1).toString()} parameters");
					}
					(args[0] as FileSystemManager).removeSavedFile(createUTSRemoveSavedFileOptions(args[1] as UTSJSONObject));
					return Unit;
				}
				if (numberEquals(id, 31)) {
					if (!((args.size == 2))) {
						throw UTSError("FileSystemManager.readCompressedFile parameters length error, got ${(args.size - 1).toString()} parameters");
					}
					(args[0] as FileSystemManager).readCompressedFile(createUTSReadCompressedFileOptions(args[1] as UTSJSONObject));
					return Unit;
				}
				if (numberEquals(id, 32)) {
					if (!((args.size == 3))) {
						throw UTSError("FileSystemManager.readCompressedFileSync parameters length error, got ${(args.size - 1).toString()} parameters");
					}
					// readCompressedFileSync takes the path and algorithm as two required strings,
					// so args.size must be exactly 3.
					return (args[0] as FileSystemManager).readCompressedFileSync(args[1] as String, args[2] as String);
				}
				if (numberEquals(id, 33)) {
					if (!((args.size == 2))) {
						throw UTSError("FileSystemManager.saveFile parameters length error, got ${(args.size - 1).toString()} parameters");
					}
					(args[0] as FileSystemManager).saveFile(createUTSSaveFileOptions(args[1] as UTSJSONObject));
					return Unit;
				}
				if (numberEquals(id, 34)) {
					// saveFileSync accepts an optional second path: args of size 2 pass null, size
					// 3 pass args[2].
					if (!((args.size == 2) || (args.size == 3))) {
						throw UTSError("FileSystemManager.saveFileSync parameters length error, got ${(args.size - 1).toString()} parameters");
					}
					// The saved path, or whatever saveFileSync returns, goes back without
					// wrapping.
					return (args[0] as FileSystemManager).saveFileSync(args[1] as String, if ((args.size > 2)) {
						args[2] as String?
					} else {
						null
					});
				}
				if (numberEquals(id, 35)) {
					if (!((args.size == 2))) {
						throw UTSError("FileSystemManager.stat parameters length error, got ${(args.size - 1).toString()} parameters");
					}
					(args[0] as FileSystemManager).stat(createUTSStatOptions(args[1] as UTSJSONObject));
					return Unit;
				}
				if (numberEquals(id, 36)) {
					if (!((args.size == 3))) {
						throw UTSError("FileSystemManager.statSync parameters length error, got ${(args.size - 1).toString()} parameters");
					}
					// statSync requires both a path and a recursive flag; unlike fstatSync at id
					// 10, its result is returned without registerJavaScriptClassInstance.
					return (args[0] as FileSystemManager).statSync(args[1] as String, args[2] as Boolean);
				}
				if (numberEquals(id, 37)) {
					if (!((args.size == 2))) {
						throw UTSError("FileSystemManager.truncate parameters length error, got ${(args.size - 1).toString()} parameters");
					}
					(args[0] as FileSystemManager).truncate(createUTSTruncateFileOptions(args[1] as UTSJSONObject));
					return Unit;
				}
				if (numberEquals(id, 38)) {
					// truncateSync takes an optional length, so 2 or 3 args pass.
					if (!((args.size == 2) || (args.size == 3))) {
						throw UTSError("FileSystemManager.truncateSync parameters length error, got ${(args.size - 1).toString()} parameters");
					}
					(args[0] as FileSystemManager).truncateSync(args[1] as String, if ((args.size > 2)) {
						// A supplied length is cast as Number?, so a non-numeric value throws;
						// args of size 2 pass null instead.
						args[2] as Number?
					} else {
						null
					});
					return Unit;
				}
				if (numberEquals(id, 39)) {
					if (!((args.size == 2))) {
						throw UTSError("FileSystemManager.unlink parameters length error, got ${(args.size - 1).toString()} parameters");
					}
					(args[0] as FileSystemManager).unlink(createUTSUnLinkOptions(args[1] as UTSJSONObject));
					return Unit;
				}
				if (numberEquals(id, 40)) {
					if (!((args.size == 2))) {
						throw UTSError("FileSystemManager.unlinkSync parameters length error, got ${(args.size - 1).toString()} parameters");
					}
					(args[0] as FileSystemManager).unlinkSync(args[1] as String);
					return Unit;
				}
				if (numberEquals(id, 41)) {
					if (!((args.size == 2))) {
						throw UTSError("FileSystemManager.unzip parameters length error, got ${(args.size - 1).toString()} parameters");
					}
					(args[0] as FileSystemManager).unzip(createUTSUnzipFileOptions(args[1] as UTSJSONObject));
					return Unit;
				}
				if (numberEquals(id, 42)) {
					if (!((args.size == 2))) {
						throw UTSError("FileSystemManager.writeFile parameters length error, got ${(args.size - 1).toString()} parameters");
					}
					(args[0] as FileSystemManager).writeFile(createUTSWriteFileOptions(args[1] as UTSJSONObject));
					return Unit;
				}
				if (numberEquals(id, 43)) {
					// writeFileSync mirrors appendFileSync: path, non-null data and an optional
					// encoding.
					if (!((args.size == 3) || (args.size == 4))) {
						throw UTSError("FileSystemManager.writeFileSync parameters length error, got ${(args.size - 1).toString()} parameters");
					}
					(args[0] as FileSystemManager).writeFileSync(args[1] as String, args[2]!!, if ((args.size > 3)) {
						args[3] as String?
					} else {
						null
					});
					return Unit;
				}
				if (numberEquals(id, 44)) {
					if (!((args.size == 2))) {
						throw UTSError("FileSystemManager.write parameters length error, got ${(args.size - 1).toString()} parameters");
					}
					(args[0] as FileSystemManager).write(createUTSWriteOptions(args[1] as UTSJSONObject));
					return Unit;
				}
				if (numberEquals(id, 45)) {
					if (!((args.size == 2))) {
						throw UTSError("FileSystemManager.writeSync parameters length error, got ${(args.size - 1).toString()} parameters");
					}
					// writeSync returns its result to the script, unlike the async write at id 44,
					// which reports through callbacks.
					return (args[0] as FileSystemManager).writeSync(createUTSWriteSyncOptions(args[1] as UTSJSONObject));
				}
				// Ids 46 to 55 are property accessors on a Stats receiver in getter and setter
				// pairs: the even id reads, the next odd id writes. They do no argument-count
				// check.
				if (numberEquals(id, 46)) {
					// Returns the current mode value without conversion.
					return (args[0] as Stats).mode;
				}
				if (numberEquals(id, 47)) {
					(args[0] as Stats).mode = args[1] as Number;
					// Setters answer true so the bridge has a value to hand back; the assigned
					// value itself is not echoed.
					return true;
				}
				if (numberEquals(id, 48)) {
					return (args[0] as Stats).size;
				}
				if (numberEquals(id, 49)) {
					(args[0] as Stats).size = args[1] as Number;
					return true;
				}
				if (numberEquals(id, 50)) {
					return (args[0] as Stats).lastAccessedTime;
				}
				if (numberEquals(id, 51)) {
					(args[0] as Stats).lastAccessedTime = args[1] as Number;
					return true;
				}
				if (numberEquals(id, 52)) {
					return (args[0] as Stats).lastModifiedTime;
				}
				if (numberEquals(id, 53)) {
					(args[0] as Stats).lastModifiedTime = args[1] as Number;
					return true;
				}
				if (numberEquals(id, 54)) {
					// Id 54 reads the mIsFile field directly, while id 57 calls isFile(); the two
					// are separate routes into Stats.
					return (args[0] as Stats).mIsFile;
				}
				if (numberEquals(id, 55)) {
					(args[0] as Stats).mIsFile = args[1] as Boolean;
					return true;
				}
				// Stats methods take no arguments, so args must hold only the receiver and an
				// error reports args.size minus one, for example "got 1 parameters" for size 2.
				if (numberEquals(id, 56)) {
					if (!((args.size == 1))) {
						throw UTSError("Stats.isDirectory parameters length error, got ${(args.size - 1).toString()} parameters");
					}
					// Returns whatever isDirectory() computes on this Stats receiver.
					return (args[0] as Stats).isDirectory();
				}
				if (numberEquals(id, 57)) {
					if (!((args.size == 1))) {
						throw UTSError("Stats.isFile parameters length error, got ${(args.size - 1).toString()} parameters");
					}
					// Returns the isFile() method's answer, not the mIsFile field read by id 54.
					return (args[0] as Stats).isFile();
				}
				// Any id not matched above, such as 58, ends here; toString(10) prints the id in
				// decimal in the message.
				throw UTSError("methodId " + id.toString(10) + " not found in module _uni-fileSystemManager");
			})
		}

		/**
		 * The bodies of the wrappers the option builders below make for a script's success, fail
		 * and complete callbacks: each hands the result to the callback under its key in options.
		 */
		fun invokeSuccess(options: UTSJSONObject, res: Any) {
			(options["success"] as UTSCallback).invoke(res)
		}

		/**
		 * fail callbacks receive an IFileSystemManagerFail, so this wrapper is typed to that
		 * rather than Any.
		 */
		fun invokeFail(options: UTSJSONObject, res: IFileSystemManagerFail) {
			(options["fail"] as UTSCallback).invoke(res)
		}

		/**
		 * complete receives the same kind of untyped result as invokeSuccess; the same
		 * lookup-at-call-time rule applies.
		 */
		fun invokeComplete(options: UTSJSONObject, res: Any) {
			(options["complete"] as UTSCallback).invoke(res)
		}

		/**
		 * Builds one zip-entry selector: path is required and a missing or null path fails the
		 * String cast, while encoding may be absent or null.
		 */
		fun createUTSEntryItem(options: UTSJSONObject): EntryItem {
			return EntryItem(path = options.get("path") as String, encoding = options.get("encoding") as String?);
		}

		/**
		 * Every builder with callbacks follows this pattern: a callback slot is filled only when
		 * the key exists and holds a non-null value, otherwise it is null. The wrapper is stored
		 * on the UTSCallback's fnJS the first time, so building again from the same callback
		 * returns that first wrapper, still bound to the options object it was made with.
		 */
		fun createUTSFStatOptions(options: UTSJSONObject): FStatOptions {
			// fd is a required String here, and the success wrapper is typed to
			// FStatSuccessResult.
			return FStatOptions(fd = options.get("fd") as String, success = if (options.hasOwnProperty("success") && (options["success"] != null)) {
				val successDis = options["success"] as UTSCallback
				// Only an unset fnJS gets a new wrapper; an existing one is reused as is.
				if (successDis.fnJS == null) {
					successDis.fnJS = fun(res: FStatSuccessResult) {
						// The wrapper just forwards the typed result to invokeSuccess, which calls
						// the script function stored under "success".
						invokeSuccess(options, res)
					}
				}
				// Because generics are erased, this cast only checks that fnJS is a function; a
				// wrapper made earlier with another result type would pass it too.
				successDis.fnJS as (res: FStatSuccessResult) -> Unit
			} else {
				null
			}, fail = if (options.hasOwnProperty("fail") && (options["fail"] != null)) {
				val failDis = options["fail"] as UTSCallback
				if (failDis.fnJS == null) {
					failDis.fnJS = fun(res: IFileSystemManagerFail) {
						invokeFail(options, res)
					}
				}
				failDis.fnJS as (res: IFileSystemManagerFail) -> Unit
			} else {
				null
			}, complete = if (options.hasOwnProperty("complete") && (options["complete"] != null)) {
				val completeDis = options["complete"] as UTSCallback
				if (completeDis.fnJS == null) {
					completeDis.fnJS = fun(res: Any) {
						invokeComplete(options, res)
					}
				}
				completeDis.fnJS as (res: Any) -> Unit
			} else {
				null
			});
		}

		/**
		 * The sync variant carries only the fd and no callbacks, since fstatSync returns its
		 * result directly.
		 */
		fun createUTSFStatSyncOptions(options: UTSJSONObject): FStatSyncOptions {
			return FStatSyncOptions(fd = options.get("fd") as String);
		}

		/**
		 * fd and length are both required; a missing length fails the Number cast before any
		 * callback is wrapped.
		 */
		fun createUTSFTruncateFileOptions(options: UTSJSONObject): FTruncateFileOptions {
			return FTruncateFileOptions(fd = options.get("fd") as String, length = options.get("length") as Number, success = if (options.hasOwnProperty("success") && (options["success"] != null)) {
				val successDis = options["success"] as UTSCallback
				if (successDis.fnJS == null) {
					// Truncation reports success with FileManagerSuccessResult, the plain result
					// type shared by most mutating calls below.
					successDis.fnJS = fun(res: FileManagerSuccessResult) {
						invokeSuccess(options, res)
					}
				}
				successDis.fnJS as (res: FileManagerSuccessResult) -> Unit
			} else {
				null
			}, fail = if (options.hasOwnProperty("fail") && (options["fail"] != null)) {
				val failDis = options["fail"] as UTSCallback
				if (failDis.fnJS == null) {
					failDis.fnJS = fun(res: IFileSystemManagerFail) {
						invokeFail(options, res)
					}
				}
				failDis.fnJS as (res: IFileSystemManagerFail) -> Unit
			} else {
				null
			}, complete = if (options.hasOwnProperty("complete") && (options["complete"] != null)) {
				val completeDis = options["complete"] as UTSCallback
				if (completeDis.fnJS == null) {
					completeDis.fnJS = fun(res: Any) {
						invokeComplete(options, res)
					}
				}
				completeDis.fnJS as (res: Any) -> Unit
			} else {
				null
			});
		}

		/**
		 * Sync truncation by fd keeps the same two required fields and drops the callbacks.
		 */
		fun createUTSFTruncateFileSyncOptions(options: UTSJSONObject): FTruncateFileSyncOptions {
			return FTruncateFileSyncOptions(fd = options.get("fd") as String, length = options.get("length") as Number);
		}

		/**
		 * filePath is required and digestAlgorithm is optional, so a null or absent algorithm
		 * passes through as null.
		 */
		fun createUTSGetFileInfoOptions(options: UTSJSONObject): GetFileInfoOptions {
			return GetFileInfoOptions(filePath = options.get("filePath") as String, digestAlgorithm = options.get("digestAlgorithm") as String?, success = if (options.hasOwnProperty("success") && (options["success"] != null)) {
				val successDis = options["success"] as UTSCallback
				if (successDis.fnJS == null) {
					// Success delivers a GetFileInfoSuccessResult to the script.
					successDis.fnJS = fun(res: GetFileInfoSuccessResult) {
						invokeSuccess(options, res)
					}
				}
				successDis.fnJS as (res: GetFileInfoSuccessResult) -> Unit
			} else {
				null
			}, fail = if (options.hasOwnProperty("fail") && (options["fail"] != null)) {
				val failDis = options["fail"] as UTSCallback
				if (failDis.fnJS == null) {
					failDis.fnJS = fun(res: IFileSystemManagerFail) {
						invokeFail(options, res)
					}
				}
				failDis.fnJS as (res: IFileSystemManagerFail) -> Unit
			} else {
				null
			}, complete = if (options.hasOwnProperty("complete") && (options["complete"] != null)) {
				val completeDis = options["complete"] as UTSCallback
				if (completeDis.fnJS == null) {
					completeDis.fnJS = fun(res: Any) {
						invokeComplete(options, res)
					}
				}
				completeDis.fnJS as (res: Any) -> Unit
			} else {
				null
			});
		}

		/**
		 * The saved-file list needs no input fields; the option object only carries the three
		 * callbacks, each of which may be null.
		 */
		fun createUTSGetSavedFileListOptions(options: UTSJSONObject): GetSavedFileListOptions {
			return GetSavedFileListOptions(success = if (options.hasOwnProperty("success") && (options["success"] != null)) {
				val successDis = options["success"] as UTSCallback
				if (successDis.fnJS == null) {
					// The list arrives as a GetSavedFileListResult through the success wrapper.
					successDis.fnJS = fun(res: GetSavedFileListResult) {
						invokeSuccess(options, res)
					}
				}
				successDis.fnJS as (res: GetSavedFileListResult) -> Unit
			} else {
				null
			}, fail = if (options.hasOwnProperty("fail") && (options["fail"] != null)) {
				val failDis = options["fail"] as UTSCallback
				if (failDis.fnJS == null) {
					failDis.fnJS = fun(res: IFileSystemManagerFail) {
						invokeFail(options, res)
					}
				}
				failDis.fnJS as (res: IFileSystemManagerFail) -> Unit
			} else {
				null
			}, complete = if (options.hasOwnProperty("complete") && (options["complete"] != null)) {
				val completeDis = options["complete"] as UTSCallback
				if (completeDis.fnJS == null) {
					completeDis.fnJS = fun(res: Any) {
						invokeComplete(options, res)
					}
				}
				completeDis.fnJS as (res: Any) -> Unit
			} else {
				null
			});
		}

		/**
		 * dirPath and recursive are both required; a missing recursive flag fails the Boolean cast
		 * rather than defaulting to false.
		 */
		fun createUTSMkDirOptions(options: UTSJSONObject): MkDirOptions {
			return MkDirOptions(dirPath = options.get("dirPath") as String, recursive = options.get("recursive") as Boolean, success = if (options.hasOwnProperty("success") && (options["success"] != null)) {
				val successDis = options["success"] as UTSCallback
				if (successDis.fnJS == null) {
					successDis.fnJS = fun(res: FileManagerSuccessResult) {
						invokeSuccess(options, res)
					}
				}
				successDis.fnJS as (res: FileManagerSuccessResult) -> Unit
			} else {
				null
			}, fail = if (options.hasOwnProperty("fail") && (options["fail"] != null)) {
				val failDis = options["fail"] as UTSCallback
				if (failDis.fnJS == null) {
					failDis.fnJS = fun(res: IFileSystemManagerFail) {
						invokeFail(options, res)
					}
				}
				failDis.fnJS as (res: IFileSystemManagerFail) -> Unit
			} else {
				null
			}, complete = if (options.hasOwnProperty("complete") && (options["complete"] != null)) {
				val completeDis = options["complete"] as UTSCallback
				if (completeDis.fnJS == null) {
					completeDis.fnJS = fun(res: Any) {
						invokeComplete(options, res)
					}
				}
				completeDis.fnJS as (res: Any) -> Unit
			} else {
				null
			});
		}

		/**
		 * Opening needs both filePath and flag as Strings; the success result is an
		 * OpenFileSuccessResult.
		 */
		fun createUTSOpenFileOptions(options: UTSJSONObject): OpenFileOptions {
			return OpenFileOptions(filePath = options.get("filePath") as String, flag = options.get("flag") as String, success = if (options.hasOwnProperty("success") && (options["success"] != null)) {
				val successDis = options["success"] as UTSCallback
				if (successDis.fnJS == null) {
					successDis.fnJS = fun(res: OpenFileSuccessResult) {
						invokeSuccess(options, res)
					}
				}
				successDis.fnJS as (res: OpenFileSuccessResult) -> Unit
			} else {
				null
			}, fail = if (options.hasOwnProperty("fail") && (options["fail"] != null)) {
				val failDis = options["fail"] as UTSCallback
				if (failDis.fnJS == null) {
					failDis.fnJS = fun(res: IFileSystemManagerFail) {
						invokeFail(options, res)
					}
				}
				failDis.fnJS as (res: IFileSystemManagerFail) -> Unit
			} else {
				null
			}, complete = if (options.hasOwnProperty("complete") && (options["complete"] != null)) {
				val completeDis = options["complete"] as UTSCallback
				if (completeDis.fnJS == null) {
					completeDis.fnJS = fun(res: Any) {
						invokeComplete(options, res)
					}
				}
				completeDis.fnJS as (res: Any) -> Unit
			} else {
				null
			});
		}

		/**
		 * Sync open uses the same two required strings and returns its result through the bridge
		 * instead of a callback.
		 */
		fun createUTSOpenFileSyncOptions(options: UTSJSONObject): OpenFileSyncOptions {
			return OpenFileSyncOptions(filePath = options.get("filePath") as String, flag = options.get("flag") as String);
		}

		/**
		 * Both filePath and compressionAlgorithm are required strings here, unlike the optional
		 * encodings elsewhere.
		 */
		fun createUTSReadCompressedFileOptions(options: UTSJSONObject): ReadCompressedFileOptions {
			return ReadCompressedFileOptions(filePath = options.get("filePath") as String, compressionAlgorithm = options.get("compressionAlgorithm") as String, success = if (options.hasOwnProperty("success") && (options["success"] != null)) {
				val successDis = options["success"] as UTSCallback
				if (successDis.fnJS == null) {
					successDis.fnJS = fun(res: ReadCompressedFileResult) {
						invokeSuccess(options, res)
					}
				}
				successDis.fnJS as (res: ReadCompressedFileResult) -> Unit
			} else {
				null
			}, fail = if (options.hasOwnProperty("fail") && (options["fail"] != null)) {
				val failDis = options["fail"] as UTSCallback
				if (failDis.fnJS == null) {
					failDis.fnJS = fun(res: IFileSystemManagerFail) {
						invokeFail(options, res)
					}
				}
				failDis.fnJS as (res: IFileSystemManagerFail) -> Unit
			} else {
				null
			}, complete = if (options.hasOwnProperty("complete") && (options["complete"] != null)) {
				val completeDis = options["complete"] as UTSCallback
				if (completeDis.fnJS == null) {
					completeDis.fnJS = fun(res: Any) {
						invokeComplete(options, res)
					}
				}
				completeDis.fnJS as (res: Any) -> Unit
			} else {
				null
			});
		}

		/**
		 * Only dirPath is read besides the callbacks; the listing comes back as a
		 * ReadDirSuccessResult.
		 */
		fun createUTSReadDirOptions(options: UTSJSONObject): ReadDirOptions {
			return ReadDirOptions(dirPath = options.get("dirPath") as String, success = if (options.hasOwnProperty("success") && (options["success"] != null)) {
				val successDis = options["success"] as UTSCallback
				if (successDis.fnJS == null) {
					successDis.fnJS = fun(res: ReadDirSuccessResult) {
						invokeSuccess(options, res)
					}
				}
				successDis.fnJS as (res: ReadDirSuccessResult) -> Unit
			} else {
				null
			}, fail = if (options.hasOwnProperty("fail") && (options["fail"] != null)) {
				val failDis = options["fail"] as UTSCallback
				if (failDis.fnJS == null) {
					failDis.fnJS = fun(res: IFileSystemManagerFail) {
						invokeFail(options, res)
					}
				}
				failDis.fnJS as (res: IFileSystemManagerFail) -> Unit
			} else {
				null
			}, complete = if (options.hasOwnProperty("complete") && (options["complete"] != null)) {
				val completeDis = options["complete"] as UTSCallback
				if (completeDis.fnJS == null) {
					completeDis.fnJS = fun(res: Any) {
						invokeComplete(options, res)
					}
				}
				completeDis.fnJS as (res: Any) -> Unit
			} else {
				null
			});
		}

		/**
		 * encoding is optional and read before filePath; arguments are passed by name, so this
		 * order does not change the constructor call.
		 */
		fun createUTSReadFileOptions(options: UTSJSONObject): ReadFileOptions {
			return ReadFileOptions(encoding = options.get("encoding") as String?, filePath = options.get("filePath") as String, success = if (options.hasOwnProperty("success") && (options["success"] != null)) {
				val successDis = options["success"] as UTSCallback
				if (successDis.fnJS == null) {
					successDis.fnJS = fun(res: ReadFileSuccessResult) {
						invokeSuccess(options, res)
					}
				}
				successDis.fnJS as (res: ReadFileSuccessResult) -> Unit
			} else {
				null
			}, fail = if (options.hasOwnProperty("fail") && (options["fail"] != null)) {
				val failDis = options["fail"] as UTSCallback
				if (failDis.fnJS == null) {
					failDis.fnJS = fun(res: IFileSystemManagerFail) {
						invokeFail(options, res)
					}
				}
				failDis.fnJS as (res: IFileSystemManagerFail) -> Unit
			} else {
				null
			}, complete = if (options.hasOwnProperty("complete") && (options["complete"] != null)) {
				val completeDis = options["complete"] as UTSCallback
				if (completeDis.fnJS == null) {
					completeDis.fnJS = fun(res: Any) {
						invokeComplete(options, res)
					}
				}
				completeDis.fnJS as (res: Any) -> Unit
			} else {
				null
			});
		}

		/**
		 * arrayBuffer and fd are required, while length, offset and position are each optional and
		 * null when absent. The callbacks are built in the order complete, fail, success, each on
		 * its own UTSCallback, so the order has no effect.
		 */
		fun createUTSReadOption(options: UTSJSONObject): ReadOption {
			return ReadOption(arrayBuffer = options.get("arrayBuffer") as ArrayBuffer, fd = options.get("fd") as String, length = options.get("length") as Number?, offset = options.get("offset") as Number?, position = options.get("position") as Number?, complete = if (options.hasOwnProperty("complete") && (options["complete"] != null)) {
				val completeDis = options["complete"] as UTSCallback
				if (completeDis.fnJS == null) {
					completeDis.fnJS = fun(res: Any) {
						invokeComplete(options, res)
					}
				}
				completeDis.fnJS as (res: Any) -> Unit
			} else {
				null
			}, fail = if (options.hasOwnProperty("fail") && (options["fail"] != null)) {
				val failDis = options["fail"] as UTSCallback
				if (failDis.fnJS == null) {
					failDis.fnJS = fun(res: IFileSystemManagerFail) {
						invokeFail(options, res)
					}
				}
				failDis.fnJS as (res: IFileSystemManagerFail) -> Unit
			} else {
				null
			}, success = if (options.hasOwnProperty("success") && (options["success"] != null)) {
				val successDis = options["success"] as UTSCallback
				if (successDis.fnJS == null) {
					// A read reports through ReadSuccessCallbackResult rather than the shared
					// FileManagerSuccessResult.
					successDis.fnJS = fun(res: ReadSuccessCallbackResult) {
						invokeSuccess(options, res)
					}
				}
				successDis.fnJS as (res: ReadSuccessCallbackResult) -> Unit
			} else {
				null
			});
		}

		/**
		 * Same fields as ReadOption without callbacks; readSync at id 22 returns the result to the
		 * script instead.
		 */
		fun createUTSReadSyncOption(options: UTSJSONObject): ReadSyncOption {
			return ReadSyncOption(arrayBuffer = options.get("arrayBuffer") as ArrayBuffer, fd = options.get("fd") as String, length = options.get("length") as Number?, offset = options.get("offset") as Number?, position = options.get("position") as Number?);
		}

		/**
		 * filePath is required and encoding is optional; entries is mapped only when present and
		 * non-null, otherwise null is passed.
		 */
		fun createUTSReadZipEntryOptions(options: UTSJSONObject): ReadZipEntryOptions {
			return ReadZipEntryOptions(filePath = options.get("filePath") as String, encoding = options.get("encoding") as String?, entries = if (options.hasOwnProperty("entries") && (options["entries"] != null)) {
				// Each array element must be a UTSJSONObject and is turned into an EntryItem; the
				// index argument is ignored, and an empty array maps to an empty one.
				UTSArray.from(options["entries"] as UTSArray<Any?>, fun(item: Any?, _: Number): EntryItem {
					return createUTSEntryItem(item as UTSJSONObject)
				})
			} else {
				null
			}, success = if (options.hasOwnProperty("success") && (options["success"] != null)) {
				val successDis = options["success"] as UTSCallback
				if (successDis.fnJS == null) {
					// The zip read delivers an EntriesResult on success.
					successDis.fnJS = fun(res: EntriesResult) {
						invokeSuccess(options, res)
					}
				}
				successDis.fnJS as (res: EntriesResult) -> Unit
			} else {
				null
			}, fail = if (options.hasOwnProperty("fail") && (options["fail"] != null)) {
				val failDis = options["fail"] as UTSCallback
				if (failDis.fnJS == null) {
					failDis.fnJS = fun(res: IFileSystemManagerFail) {
						invokeFail(options, res)
					}
				}
				failDis.fnJS as (res: IFileSystemManagerFail) -> Unit
			} else {
				null
			}, complete = if (options.hasOwnProperty("complete") && (options["complete"] != null)) {
				val completeDis = options["complete"] as UTSCallback
				if (completeDis.fnJS == null) {
					completeDis.fnJS = fun(res: Any) {
						invokeComplete(options, res)
					}
				}
				completeDis.fnJS as (res: Any) -> Unit
			} else {
				null
			});
		}

		/**
		 * Removal needs only filePath; success, fail and complete follow the shared wrapper
		 * pattern.
		 */
		fun createUTSRemoveSavedFileOptions(options: UTSJSONObject): RemoveSavedFileOptions {
			return RemoveSavedFileOptions(filePath = options.get("filePath") as String, success = if (options.hasOwnProperty("success") && (options["success"] != null)) {
				val successDis = options["success"] as UTSCallback
				if (successDis.fnJS == null) {
					successDis.fnJS = fun(res: FileManagerSuccessResult) {
						invokeSuccess(options, res)
					}
				}
				successDis.fnJS as (res: FileManagerSuccessResult) -> Unit
			} else {
				null
			}, fail = if (options.hasOwnProperty("fail") && (options["fail"] != null)) {
				val failDis = options["fail"] as UTSCallback
				if (failDis.fnJS == null) {
					failDis.fnJS = fun(res: IFileSystemManagerFail) {
						invokeFail(options, res)
					}
				}
				failDis.fnJS as (res: IFileSystemManagerFail) -> Unit
			} else {
				null
			}, complete = if (options.hasOwnProperty("complete") && (options["complete"] != null)) {
				val completeDis = options["complete"] as UTSCallback
				if (completeDis.fnJS == null) {
					completeDis.fnJS = fun(res: Any) {
						invokeComplete(options, res)
					}
				}
				completeDis.fnJS as (res: Any) -> Unit
			} else {
				null
			});
		}

		/**
		 * Both oldPath and newPath are required strings, read before any callback is wrapped, so a
		 * missing path throws without touching fnJS.
		 */
		fun createUTSRenameOptions(options: UTSJSONObject): RenameOptions {
			return RenameOptions(oldPath = options.get("oldPath") as String, newPath = options.get("newPath") as String, success = if (options.hasOwnProperty("success") && (options["success"] != null)) {
				val successDis = options["success"] as UTSCallback
				if (successDis.fnJS == null) {
					successDis.fnJS = fun(res: FileManagerSuccessResult) {
						invokeSuccess(options, res)
					}
				}
				successDis.fnJS as (res: FileManagerSuccessResult) -> Unit
			} else {
				null
			}, fail = if (options.hasOwnProperty("fail") && (options["fail"] != null)) {
				val failDis = options["fail"] as UTSCallback
				if (failDis.fnJS == null) {
					failDis.fnJS = fun(res: IFileSystemManagerFail) {
						invokeFail(options, res)
					}
				}
				failDis.fnJS as (res: IFileSystemManagerFail) -> Unit
			} else {
				null
			}, complete = if (options.hasOwnProperty("complete") && (options["complete"] != null)) {
				val completeDis = options["complete"] as UTSCallback
				if (completeDis.fnJS == null) {
					completeDis.fnJS = fun(res: Any) {
						invokeComplete(options, res)
					}
				}
				completeDis.fnJS as (res: Any) -> Unit
			} else {
				null
			});
		}

		/**
		 * Like mkdir, rmdir requires the recursive flag to be present as a Boolean.
		 */
		fun createUTSRmDirOptions(options: UTSJSONObject): RmDirOptions {
			return RmDirOptions(dirPath = options.get("dirPath") as String, recursive = options.get("recursive") as Boolean, success = if (options.hasOwnProperty("success") && (options["success"] != null)) {
				val successDis = options["success"] as UTSCallback
				if (successDis.fnJS == null) {
					successDis.fnJS = fun(res: FileManagerSuccessResult) {
						invokeSuccess(options, res)
					}
				}
				successDis.fnJS as (res: FileManagerSuccessResult) -> Unit
			} else {
				null
			}, fail = if (options.hasOwnProperty("fail") && (options["fail"] != null)) {
				val failDis = options["fail"] as UTSCallback
				if (failDis.fnJS == null) {
					failDis.fnJS = fun(res: IFileSystemManagerFail) {
						invokeFail(options, res)
					}
				}
				failDis.fnJS as (res: IFileSystemManagerFail) -> Unit
			} else {
				null
			}, complete = if (options.hasOwnProperty("complete") && (options["complete"] != null)) {
				val completeDis = options["complete"] as UTSCallback
				if (completeDis.fnJS == null) {
					completeDis.fnJS = fun(res: Any) {
						invokeComplete(options, res)
					}
				}
				completeDis.fnJS as (res: Any) -> Unit
			} else {
				null
			});
		}

		/**
		 * tempFilePath is required, while filePath may be absent, in which case null is passed and
		 * the manager decides the target.
		 */
		fun createUTSSaveFileOptions(options: UTSJSONObject): SaveFileOptions {
			return SaveFileOptions(tempFilePath = options.get("tempFilePath") as String, filePath = options.get("filePath") as String?, success = if (options.hasOwnProperty("success") && (options["success"] != null)) {
				val successDis = options["success"] as UTSCallback
				if (successDis.fnJS == null) {
					// Success carries a SaveFileSuccessResult rather than the shared result type.
					successDis.fnJS = fun(res: SaveFileSuccessResult) {
						invokeSuccess(options, res)
					}
				}
				successDis.fnJS as (res: SaveFileSuccessResult) -> Unit
			} else {
				null
			}, fail = if (options.hasOwnProperty("fail") && (options["fail"] != null)) {
				val failDis = options["fail"] as UTSCallback
				if (failDis.fnJS == null) {
					failDis.fnJS = fun(res: IFileSystemManagerFail) {
						invokeFail(options, res)
					}
				}
				failDis.fnJS as (res: IFileSystemManagerFail) -> Unit
			} else {
				null
			}, complete = if (options.hasOwnProperty("complete") && (options["complete"] != null)) {
				val completeDis = options["complete"] as UTSCallback
				if (completeDis.fnJS == null) {
					completeDis.fnJS = fun(res: Any) {
						invokeComplete(options, res)
					}
				}
				completeDis.fnJS as (res: Any) -> Unit
			} else {
				null
			});
		}

		/**
		 * path and recursive are required; the stat result arrives as a StatSuccessResult.
		 */
		fun createUTSStatOptions(options: UTSJSONObject): StatOptions {
			return StatOptions(path = options.get("path") as String, recursive = options.get("recursive") as Boolean, success = if (options.hasOwnProperty("success") && (options["success"] != null)) {
				val successDis = options["success"] as UTSCallback
				if (successDis.fnJS == null) {
					successDis.fnJS = fun(res: StatSuccessResult) {
						invokeSuccess(options, res)
					}
				}
				successDis.fnJS as (res: StatSuccessResult) -> Unit
			} else {
				null
			}, fail = if (options.hasOwnProperty("fail") && (options["fail"] != null)) {
				val failDis = options["fail"] as UTSCallback
				if (failDis.fnJS == null) {
					failDis.fnJS = fun(res: IFileSystemManagerFail) {
						invokeFail(options, res)
					}
				}
				failDis.fnJS as (res: IFileSystemManagerFail) -> Unit
			} else {
				null
			}, complete = if (options.hasOwnProperty("complete") && (options["complete"] != null)) {
				val completeDis = options["complete"] as UTSCallback
				if (completeDis.fnJS == null) {
					completeDis.fnJS = fun(res: Any) {
						invokeComplete(options, res)
					}
				}
				completeDis.fnJS as (res: Any) -> Unit
			} else {
				null
			});
		}

		/**
		 * Path-based truncation requires filePath and a Number length, matching the fd-based
		 * variant above.
		 */
		fun createUTSTruncateFileOptions(options: UTSJSONObject): TruncateFileOptions {
			return TruncateFileOptions(filePath = options.get("filePath") as String, length = options.get("length") as Number, success = if (options.hasOwnProperty("success") && (options["success"] != null)) {
				val successDis = options["success"] as UTSCallback
				if (successDis.fnJS == null) {
					successDis.fnJS = fun(res: FileManagerSuccessResult) {
						invokeSuccess(options, res)
					}
				}
				successDis.fnJS as (res: FileManagerSuccessResult) -> Unit
			} else {
				null
			}, fail = if (options.hasOwnProperty("fail") && (options["fail"] != null)) {
				val failDis = options["fail"] as UTSCallback
				if (failDis.fnJS == null) {
					failDis.fnJS = fun(res: IFileSystemManagerFail) {
						invokeFail(options, res)
					}
				}
				failDis.fnJS as (res: IFileSystemManagerFail) -> Unit
			} else {
				null
			}, complete = if (options.hasOwnProperty("complete") && (options["complete"] != null)) {
				val completeDis = options["complete"] as UTSCallback
				if (completeDis.fnJS == null) {
					completeDis.fnJS = fun(res: Any) {
						invokeComplete(options, res)
					}
				}
				completeDis.fnJS as (res: Any) -> Unit
			} else {
				null
			});
		}

		/**
		 * Unlinking reads just filePath and reports plain FileManagerSuccessResult on success.
		 */
		fun createUTSUnLinkOptions(options: UTSJSONObject): UnLinkOptions {
			return UnLinkOptions(filePath = options.get("filePath") as String, success = if (options.hasOwnProperty("success") && (options["success"] != null)) {
				val successDis = options["success"] as UTSCallback
				if (successDis.fnJS == null) {
					successDis.fnJS = fun(res: FileManagerSuccessResult) {
						invokeSuccess(options, res)
					}
				}
				successDis.fnJS as (res: FileManagerSuccessResult) -> Unit
			} else {
				null
			}, fail = if (options.hasOwnProperty("fail") && (options["fail"] != null)) {
				val failDis = options["fail"] as UTSCallback
				if (failDis.fnJS == null) {
					failDis.fnJS = fun(res: IFileSystemManagerFail) {
						invokeFail(options, res)
					}
				}
				failDis.fnJS as (res: IFileSystemManagerFail) -> Unit
			} else {
				null
			}, complete = if (options.hasOwnProperty("complete") && (options["complete"] != null)) {
				val completeDis = options["complete"] as UTSCallback
				if (completeDis.fnJS == null) {
					completeDis.fnJS = fun(res: Any) {
						invokeComplete(options, res)
					}
				}
				completeDis.fnJS as (res: Any) -> Unit
			} else {
				null
			});
		}

		/**
		 * Both zipFilePath and targetPath are required strings.
		 */
		fun createUTSUnzipFileOptions(options: UTSJSONObject): UnzipFileOptions {
			return UnzipFileOptions(zipFilePath = options.get("zipFilePath") as String, targetPath = options.get("targetPath") as String, success = if (options.hasOwnProperty("success") && (options["success"] != null)) {
				val successDis = options["success"] as UTSCallback
				if (successDis.fnJS == null) {
					successDis.fnJS = fun(res: FileManagerSuccessResult) {
						invokeSuccess(options, res)
					}
				}
				successDis.fnJS as (res: FileManagerSuccessResult) -> Unit
			} else {
				null
			}, fail = if (options.hasOwnProperty("fail") && (options["fail"] != null)) {
				val failDis = options["fail"] as UTSCallback
				if (failDis.fnJS == null) {
					failDis.fnJS = fun(res: IFileSystemManagerFail) {
						invokeFail(options, res)
					}
				}
				failDis.fnJS as (res: IFileSystemManagerFail) -> Unit
			} else {
				null
			}, complete = if (options.hasOwnProperty("complete") && (options["complete"] != null)) {
				val completeDis = options["complete"] as UTSCallback
				if (completeDis.fnJS == null) {
					completeDis.fnJS = fun(res: Any) {
						invokeComplete(options, res)
					}
				}
				completeDis.fnJS as (res: Any) -> Unit
			} else {
				null
			});
		}

		/**
		 * data is cast to non-null Any, so it must be present and non-null; encoding stays
		 * optional.
		 */
		fun createUTSWriteFileOptions(options: UTSJSONObject): WriteFileOptions {
			return WriteFileOptions(filePath = options.get("filePath") as String, encoding = options.get("encoding") as String?, data = options.get("data") as Any, success = if (options.hasOwnProperty("success") && (options["success"] != null)) {
				val successDis = options["success"] as UTSCallback
				if (successDis.fnJS == null) {
					successDis.fnJS = fun(res: FileManagerSuccessResult) {
						invokeSuccess(options, res)
					}
				}
				successDis.fnJS as (res: FileManagerSuccessResult) -> Unit
			} else {
				null
			}, fail = if (options.hasOwnProperty("fail") && (options["fail"] != null)) {
				val failDis = options["fail"] as UTSCallback
				if (failDis.fnJS == null) {
					failDis.fnJS = fun(res: IFileSystemManagerFail) {
						invokeFail(options, res)
					}
				}
				failDis.fnJS as (res: IFileSystemManagerFail) -> Unit
			} else {
				null
			}, complete = if (options.hasOwnProperty("complete") && (options["complete"] != null)) {
				val completeDis = options["complete"] as UTSCallback
				if (completeDis.fnJS == null) {
					completeDis.fnJS = fun(res: Any) {
						invokeComplete(options, res)
					}
				}
				completeDis.fnJS as (res: Any) -> Unit
			} else {
				null
			});
		}

		/**
		 * fd and data are required; offset, length, position and encoding are each optional and
		 * null when absent.
		 */
		fun createUTSWriteOptions(options: UTSJSONObject): WriteOptions {
			return WriteOptions(fd = options.get("fd") as String, data = options.get("data") as Any, offset = options.get("offset") as Number?, length = options.get("length") as Number?, position = options.get("position") as Number?, encoding = options.get("encoding") as String?, success = if (options.hasOwnProperty("success") && (options["success"] != null)) {
				val successDis = options["success"] as UTSCallback
				if (successDis.fnJS == null) {
					// Writes report a WriteResult, which differs from the plain result used by
					// writeFile.
					successDis.fnJS = fun(res: WriteResult) {
						invokeSuccess(options, res)
					}
				}
				successDis.fnJS as (res: WriteResult) -> Unit
			} else {
				null
			}, fail = if (options.hasOwnProperty("fail") && (options["fail"] != null)) {
				val failDis = options["fail"] as UTSCallback
				if (failDis.fnJS == null) {
					failDis.fnJS = fun(res: IFileSystemManagerFail) {
						invokeFail(options, res)
					}
				}
				failDis.fnJS as (res: IFileSystemManagerFail) -> Unit
			} else {
				null
			}, complete = if (options.hasOwnProperty("complete") && (options["complete"] != null)) {
				val completeDis = options["complete"] as UTSCallback
				if (completeDis.fnJS == null) {
					completeDis.fnJS = fun(res: Any) {
						invokeComplete(options, res)
					}
				}
				completeDis.fnJS as (res: Any) -> Unit
			} else {
				null
			});
		}

		/**
		 * Carries the same fields as WriteOptions minus the callbacks; writeSync returns its
		 * result through the bridge.
		 */
		fun createUTSWriteSyncOptions(options: UTSJSONObject): WriteSyncOptions {
			return WriteSyncOptions(fd = options.get("fd") as String, data = options.get("data") as Any, encoding = options.get("encoding") as String?, length = options.get("length") as Number?, offset = options.get("offset") as Number?, position = options.get("position") as Number?);
		}

		/**
		 * access reads only the required path; its outcome reaches the script purely through the
		 * callbacks.
		 */
		fun createUTSAccessOptions(options: UTSJSONObject): AccessOptions {
			return AccessOptions(path = options.get("path") as String, success = if (options.hasOwnProperty("success") && (options["success"] != null)) {
				val successDis = options["success"] as UTSCallback
				if (successDis.fnJS == null) {
					successDis.fnJS = fun(res: FileManagerSuccessResult) {
						invokeSuccess(options, res)
					}
				}
				successDis.fnJS as (res: FileManagerSuccessResult) -> Unit
			} else {
				null
			}, fail = if (options.hasOwnProperty("fail") && (options["fail"] != null)) {
				val failDis = options["fail"] as UTSCallback
				if (failDis.fnJS == null) {
					failDis.fnJS = fun(res: IFileSystemManagerFail) {
						invokeFail(options, res)
					}
				}
				failDis.fnJS as (res: IFileSystemManagerFail) -> Unit
			} else {
				null
			}, complete = if (options.hasOwnProperty("complete") && (options["complete"] != null)) {
				val completeDis = options["complete"] as UTSCallback
				if (completeDis.fnJS == null) {
					completeDis.fnJS = fun(res: Any) {
						invokeComplete(options, res)
					}
				}
				completeDis.fnJS as (res: Any) -> Unit
			} else {
				null
			});
		}

		/**
		 * Appending takes the same fields as writeFile: a required filePath and data, plus an
		 * optional encoding.
		 */
		fun createUTSAppendFileOptions(options: UTSJSONObject): AppendFileOptions {
			return AppendFileOptions(filePath = options.get("filePath") as String, encoding = options.get("encoding") as String?, data = options.get("data") as Any, success = if (options.hasOwnProperty("success") && (options["success"] != null)) {
				val successDis = options["success"] as UTSCallback
				if (successDis.fnJS == null) {
					successDis.fnJS = fun(res: FileManagerSuccessResult) {
						invokeSuccess(options, res)
					}
				}
				successDis.fnJS as (res: FileManagerSuccessResult) -> Unit
			} else {
				null
			}, fail = if (options.hasOwnProperty("fail") && (options["fail"] != null)) {
				val failDis = options["fail"] as UTSCallback
				if (failDis.fnJS == null) {
					failDis.fnJS = fun(res: IFileSystemManagerFail) {
						invokeFail(options, res)
					}
				}
				failDis.fnJS as (res: IFileSystemManagerFail) -> Unit
			} else {
				null
			}, complete = if (options.hasOwnProperty("complete") && (options["complete"] != null)) {
				val completeDis = options["complete"] as UTSCallback
				if (completeDis.fnJS == null) {
					completeDis.fnJS = fun(res: Any) {
						invokeComplete(options, res)
					}
				}
				completeDis.fnJS as (res: Any) -> Unit
			} else {
				null
			});
		}

		/**
		 * close needs the fd of an open file as a required String.
		 */
		fun createUTSCloseOptions(options: UTSJSONObject): CloseOptions {
			return CloseOptions(fd = options.get("fd") as String, success = if (options.hasOwnProperty("success") && (options["success"] != null)) {
				val successDis = options["success"] as UTSCallback
				if (successDis.fnJS == null) {
					successDis.fnJS = fun(res: FileManagerSuccessResult) {
						invokeSuccess(options, res)
					}
				}
				successDis.fnJS as (res: FileManagerSuccessResult) -> Unit
			} else {
				null
			}, fail = if (options.hasOwnProperty("fail") && (options["fail"] != null)) {
				val failDis = options["fail"] as UTSCallback
				if (failDis.fnJS == null) {
					failDis.fnJS = fun(res: IFileSystemManagerFail) {
						invokeFail(options, res)
					}
				}
				failDis.fnJS as (res: IFileSystemManagerFail) -> Unit
			} else {
				null
			}, complete = if (options.hasOwnProperty("complete") && (options["complete"] != null)) {
				val completeDis = options["complete"] as UTSCallback
				if (completeDis.fnJS == null) {
					completeDis.fnJS = fun(res: Any) {
						invokeComplete(options, res)
					}
				}
				completeDis.fnJS as (res: Any) -> Unit
			} else {
				null
			});
		}

		/**
		 * Sync close keeps only the fd; closeSync returns nothing, so id 6 answers Unit.
		 */
		fun createUTSCloseSyncOptions(options: UTSJSONObject): CloseSyncOptions {
			return CloseSyncOptions(fd = options.get("fd") as String);
		}

		/**
		 * srcPath and destPath are both required; the copy reports FileManagerSuccessResult to
		 * success when it ends well.
		 */
		fun createUTSCopyFileOptions(options: UTSJSONObject): CopyFileOptions {
			return CopyFileOptions(srcPath = options.get("srcPath") as String, destPath = options.get("destPath") as String, success = if (options.hasOwnProperty("success") && (options["success"] != null)) {
				val successDis = options["success"] as UTSCallback
				if (successDis.fnJS == null) {
					successDis.fnJS = fun(res: FileManagerSuccessResult) {
						invokeSuccess(options, res)
					}
				}
				successDis.fnJS as (res: FileManagerSuccessResult) -> Unit
			} else {
				null
			}, fail = if (options.hasOwnProperty("fail") && (options["fail"] != null)) {
				val failDis = options["fail"] as UTSCallback
				if (failDis.fnJS == null) {
					failDis.fnJS = fun(res: IFileSystemManagerFail) {
						invokeFail(options, res)
					}
				}
				failDis.fnJS as (res: IFileSystemManagerFail) -> Unit
			} else {
				null
			}, complete = if (options.hasOwnProperty("complete") && (options["complete"] != null)) {
				val completeDis = options["complete"] as UTSCallback
				if (completeDis.fnJS == null) {
					completeDis.fnJS = fun(res: Any) {
						invokeComplete(options, res)
					}
				}
				completeDis.fnJS as (res: Any) -> Unit
			} else {
				null
			});
		}
	}
}
