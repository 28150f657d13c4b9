/*
 * Holds the arguments of each manager call as UTSObject subclasses with mutable fields. Before
 * doing the work, AndroidFileSystemManager copies a callback options object's data into its Sync
 * options type, for example CloseOptions into CloseSyncOptions or ReadOption into ReadSyncOption.
 * Each success callback's parameter type fixes which result object it receives.
 */
package uts.sdk.modules.DCloudUniFileSystemManager

import io.dcloud.uts.ArrayBuffer
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

// The options of the manager's calls, as UniUTSMethodRegister builds them from a script object.
// Async forms carry success, fail and complete; the Sync forms carry the data alone.

open class AccessOptions(
    var path: String,
    var success: ((FileManagerSuccessResult) -> Unit)? = null,
    var fail: ((IFileSystemManagerFail) -> Unit)? = null,
    var complete: ((Any) -> Unit)? = null
) : UTSObject()

/**
 * data must be a String or an ArrayBuffer; encoding applies to strings only and means utf8 when
 * null.
 */
open class AppendFileOptions(
    var filePath: String,
    var encoding: String? = null,
    var data: Any,
    var success: ((FileManagerSuccessResult) -> Unit)? = null,
    var fail: ((IFileSystemManagerFail) -> Unit)? = null,
    var complete: ((Any) -> Unit)? = null
) : UTSObject()

open class CloseOptions(
    var fd: String,
    var success: ((FileManagerSuccessResult) -> Unit)? = null,
    var fail: ((IFileSystemManagerFail) -> Unit)? = null,
    var complete: ((Any) -> Unit)? = null
) : UTSObject()

/**
 * fd is a string from openSync; one already closed fails with 1300009.
 */
open class CloseSyncOptions(
    var fd: String
) : UTSObject()

open class CopyFileOptions(
    var srcPath: String,
    var destPath: String,
    var success: ((FileManagerSuccessResult) -> Unit)? = null,
    var fail: ((IFileSystemManagerFail) -> Unit)? = null,
    var complete: ((Any) -> Unit)? = null
) : UTSObject()

open class FStatOptions(
    var fd: String,
    var success: ((FStatSuccessResult) -> Unit)? = null,
    var fail: ((IFileSystemManagerFail) -> Unit)? = null,
    var complete: ((Any) -> Unit)? = null
) : UTSObject()

open class FStatSyncOptions(
    var fd: String
) : UTSObject()

/**
 * length becomes a Long for RandomAccessFile.setLength; the Sync form takes it from here
 * unchanged.
 */
open class FTruncateFileOptions(
    var fd: String,
    var length: Number,
    var success: ((FileManagerSuccessResult) -> Unit)? = null,
    var fail: ((IFileSystemManagerFail) -> Unit)? = null,
    var complete: ((Any) -> Unit)? = null
) : UTSObject()

open class FTruncateFileSyncOptions(
    var fd: String,
    var length: Number
) : UTSObject()

/**
 * digestAlgorithm accepts exactly "md5" or "sha1", and means md5 when null.
 */
open class GetFileInfoOptions(
    var filePath: String,
    var digestAlgorithm: String? = null,
    var success: ((GetFileInfoSuccessResult) -> Unit)? = null,
    var fail: ((IFileSystemManagerFail) -> Unit)? = null,
    var complete: ((Any) -> Unit)? = null
) : UTSObject()

/**
 * There is no input: the listing always comes from the app's saved-file directory.
 */
open class GetSavedFileListOptions(
    var success: ((GetSavedFileListResult) -> Unit)? = null,
    var fail: ((IFileSystemManagerFail) -> Unit)? = null,
    var complete: ((Any) -> Unit)? = null
) : UTSObject()

/**
 * recursive also decides whether missing parent directories may be created.
 */
open class MkDirOptions(
    var dirPath: String,
    var recursive: Boolean,
    var success: ((FileManagerSuccessResult) -> Unit)? = null,
    var fail: ((IFileSystemManagerFail) -> Unit)? = null,
    var complete: ((Any) -> Unit)? = null
) : UTSObject()

/**
 * flag must be one of the openSync flags, such as "r", "w+" or "ax".
 */
open class OpenFileOptions(
    var filePath: String,
    var flag: String,
    var success: ((OpenFileSuccessResult) -> Unit)? = null,
    var fail: ((IFileSystemManagerFail) -> Unit)? = null,
    var complete: ((Any) -> Unit)? = null
) : UTSObject()

open class OpenFileSyncOptions(
    var filePath: String,
    var flag: String
) : UTSObject()

/**
 * compressionAlgorithm must be "br".
 */
open class ReadCompressedFileOptions(
    var filePath: String,
    var compressionAlgorithm: String,
    var success: ((ReadCompressedFileResult) -> Unit)? = null,
    var fail: ((IFileSystemManagerFail) -> Unit)? = null,
    var complete: ((Any) -> Unit)? = null
) : UTSObject()

open class ReadDirOptions(
    var dirPath: String,
    var success: ((ReadDirSuccessResult) -> Unit)? = null,
    var fail: ((IFileSystemManagerFail) -> Unit)? = null,
    var complete: ((Any) -> Unit)? = null
) : UTSObject()

/**
 * A null encoding returns the data as an ArrayBuffer.
 */
open class ReadFileOptions(
    var encoding: String? = null,
    var filePath: String,
    var success: ((ReadFileSuccessResult) -> Unit)? = null,
    var fail: ((IFileSystemManagerFail) -> Unit)? = null,
    var complete: ((Any) -> Unit)? = null
) : UTSObject()

/**
 * offset is where in arrayBuffer the bytes go, and length is how many at most (the rest of the
 * buffer when null). position is where in the file to start (the current pointer when null).
 */
open class ReadOption(
    var arrayBuffer: ArrayBuffer,
    var fd: String,
    var length: Number? = null,
    var offset: Number? = null,
    var position: Number? = null,
    var success: ((ReadSuccessCallbackResult) -> Unit)? = null,
    var fail: ((IFileSystemManagerFail) -> Unit)? = null,
    var complete: ((Any) -> Unit)? = null
) : UTSObject()

open class ReadSyncOption(
    var arrayBuffer: ArrayBuffer,
    var fd: String,
    var length: Number? = null,
    var offset: Number? = null,
    var position: Number? = null
) : UTSObject()

/**
 * encoding overrides the call's encoding for this entry alone.
 */
open class EntryItem(
    var path: String,
    var encoding: String? = null
) : UTSObject()

/**
 * A null entries list reads every non-directory entry.
 */
open class ReadZipEntryOptions(
    var filePath: String,
    var encoding: String? = null,
    var entries: UTSArray<EntryItem>? = null,
    var success: ((EntriesResult) -> Unit)? = null,
    var fail: ((IFileSystemManagerFail) -> Unit)? = null,
    var complete: ((Any) -> Unit)? = null
) : UTSObject()

/**
 * filePath may be any existing regular file.
 */
open class RemoveSavedFileOptions(
    var filePath: String,
    var success: ((FileManagerSuccessResult) -> Unit)? = null,
    var fail: ((IFileSystemManagerFail) -> Unit)? = null,
    var complete: ((Any) -> Unit)? = null
) : UTSObject()

open class RenameOptions(
    var oldPath: String,
    var newPath: String,
    var success: ((FileManagerSuccessResult) -> Unit)? = null,
    var fail: ((IFileSystemManagerFail) -> Unit)? = null,
    var complete: ((Any) -> Unit)? = null
) : UTSObject()

open class RmDirOptions(
    var dirPath: String,
    var recursive: Boolean,
    var success: ((FileManagerSuccessResult) -> Unit)? = null,
    var fail: ((IFileSystemManagerFail) -> Unit)? = null,
    var complete: ((Any) -> Unit)? = null
) : UTSObject()

/**
 * A null filePath moves the file into the app's saved-file directory under its own name.
 */
open class SaveFileOptions(
    var tempFilePath: String,
    var filePath: String? = null,
    var success: ((SaveFileSuccessResult) -> Unit)? = null,
    var fail: ((IFileSystemManagerFail) -> Unit)? = null,
    var complete: ((Any) -> Unit)? = null
) : UTSObject()

/**
 * recursive adds every entry beneath a directory to the result.
 */
open class StatOptions(
    var path: String,
    var recursive: Boolean,
    var success: ((StatSuccessResult) -> Unit)? = null,
    var fail: ((IFileSystemManagerFail) -> Unit)? = null,
    var complete: ((Any) -> Unit)? = null
) : UTSObject()

/**
 * length is required here, though truncateSync itself treats null as 0.
 */
open class TruncateFileOptions(
    var filePath: String,
    var length: Number,
    var success: ((FileManagerSuccessResult) -> Unit)? = null,
    var fail: ((IFileSystemManagerFail) -> Unit)? = null,
    var complete: ((Any) -> Unit)? = null
) : UTSObject()

open class UnLinkOptions(
    var filePath: String,
    var success: ((FileManagerSuccessResult) -> Unit)? = null,
    var fail: ((IFileSystemManagerFail) -> Unit)? = null,
    var complete: ((Any) -> Unit)? = null
) : UTSObject()

/**
 * targetPath may be missing; it and the directories inside it are created during extraction.
 */
open class UnzipFileOptions(
    var zipFilePath: String,
    var targetPath: String,
    var success: ((FileManagerSuccessResult) -> Unit)? = null,
    var fail: ((IFileSystemManagerFail) -> Unit)? = null,
    var complete: ((Any) -> Unit)? = null
) : UTSObject()

/**
 * The file is created or replaced; its directory must exist.
 */
open class WriteFileOptions(
    var filePath: String,
    var encoding: String? = null,
    var data: Any,
    var success: ((FileManagerSuccessResult) -> Unit)? = null,
    var fail: ((IFileSystemManagerFail) -> Unit)? = null,
    var complete: ((Any) -> Unit)? = null
) : UTSObject()

/**
 * offset and length select a slice of ArrayBuffer data and are ignored for strings; position is
 * ignored for files opened with an a flag.
 */
open class WriteOptions(
    var fd: String,
    var data: Any,
    var offset: Number? = null,
    var length: Number? = null,
    var position: Number? = null,
    var encoding: String? = null,
    var success: ((WriteResult) -> Unit)? = null,
    var fail: ((IFileSystemManagerFail) -> Unit)? = null,
    var complete: ((Any) -> Unit)? = null
) : UTSObject()

/**
 * Parameter order differs from WriteOptions, so a positional copy must follow this order: fd,
 * data, encoding, length, offset, position.
 */
open class WriteSyncOptions(
    var fd: String,
    var data: Any,
    var encoding: String? = null,
    var length: Number? = null,
    var offset: Number? = null,
    var position: Number? = null
) : UTSObject()
