/*
 * Declares the operations AndroidFileSystemManager implements, most of them in pairs. The callback
 * form takes an options object carrying success, fail and complete. The Sync form takes the same
 * data as parameters or as a Sync options object.
 */
package uts.sdk.modules.DCloudUniFileSystemManager

import io.dcloud.uts.ArrayBuffer
import io.dcloud.uts.UTSArray

/**
 * The file system manager that getFileSystemManager gives to script: each call in callback form
 * and, where it has one, in Sync form, which returns the result or throws IFileSystemManagerFail.
 */
interface FileSystemManager {
    fun access(options: AccessOptions)
    fun accessSync(path: String)
    fun appendFile(options: AppendFileOptions)
    fun appendFileSync(filePath: String, data: Any, encoding: String?)
    fun close(options: CloseOptions)
    fun closeSync(options: CloseSyncOptions)
    fun copyFile(options: CopyFileOptions)
    fun copyFileSync(srcPath: String, destPath: String)
    fun fstat(options: FStatOptions)
    fun fstatSync(options: FStatSyncOptions): Stats
    fun ftruncate(options: FTruncateFileOptions)
    fun ftruncateSync(options: FTruncateFileSyncOptions)
    /**
     * getFileInfo, getSavedFileList, readZipEntry, removeSavedFile and unzip have callback forms
     * only.
     */
    fun getFileInfo(options: GetFileInfoOptions)
    fun getSavedFileList(options: GetSavedFileListOptions)
    fun mkdir(options: MkDirOptions)
    fun mkdirSync(dirPath: String, recursive: Boolean)
    fun open(options: OpenFileOptions)
    /**
     * Returns the fd string that close, fstat, ftruncate, read and write then take.
     */
    fun openSync(options: OpenFileSyncOptions): String
    fun readFile(options: ReadFileOptions)
    /**
     * In the Android implementation, the result is a String when an encoding is given and an
     * ArrayBuffer otherwise.
     */
    fun readFileSync(filePath: String, encoding: String?): Any
    fun read(options: ReadOption)
    fun readSync(options: ReadSyncOption): ReadSuccessCallbackResult
    fun readdir(options: ReadDirOptions)
    fun readdirSync(dirPath: String): UTSArray<String>
    fun readZipEntry(options: ReadZipEntryOptions)
    fun rmdir(options: RmDirOptions)
    fun rmdirSync(dirPath: String, recursive: Boolean)
    fun rename(options: RenameOptions)
    fun renameSync(oldPath: String, newPath: String)
    fun removeSavedFile(options: RemoveSavedFileOptions)
    fun readCompressedFile(options: ReadCompressedFileOptions)
    /**
     * Brotli ("br") is the one algorithm the Android implementation decodes.
     */
    fun readCompressedFileSync(filePath: String, compressionAlgorithm: String): ArrayBuffer
    fun saveFile(options: SaveFileOptions)
    fun saveFileSync(tempFilePath: String, filePath: String?): String
    fun stat(options: StatOptions)
    /**
     * The first element describes path itself as "/"; more follow only when recursive is set and
     * path is a directory.
     */
    fun statSync(path: String, recursive: Boolean): UTSArray<FileStats>
    fun truncate(options: TruncateFileOptions)
    fun truncateSync(filePath: String, length: Number?)
    fun unlink(options: UnLinkOptions)
    fun unlinkSync(filePath: String)
    fun unzip(options: UnzipFileOptions)
    fun writeFile(options: WriteFileOptions)
    fun writeFileSync(filePath: String, data: Any, encoding: String?)
    fun write(options: WriteOptions)
    fun writeSync(options: WriteSyncOptions): WriteResult
}
