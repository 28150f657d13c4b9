/*
 * Carries out the script's file calls on device files and, for reading, on APK assets.
 * Asynchronous methods run their work inside call, which turns anything thrown into an
 * IFileSystemManagerFail through failOf and routes the outcome to the callbacks. The path helpers
 * existing and writable throw coded failures before a file is touched. File descriptors are
 * decimal strings from nextFd kept in openFiles: openSync adds one, the fd-based calls look it up,
 * and closeSync removes it, so an fd must be opened before use and is invalid after close. Text
 * and binary conversion is shared through bytesOf and dataOf.
 */
package uts.sdk.modules.DCloudUniFileSystemManager

import io.dcloud.uts.ArrayBuffer
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import java.io.File
import java.io.FileNotFoundException
import java.io.InputStream
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.nio.file.Files
import java.nio.file.attribute.BasicFileAttributes
import java.security.MessageDigest
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import java.util.zip.ZipFile

/**
 * The manager on the device's files. Paths go through UTSAndroid.convert2AbsFullPath, so the app's
 * virtual directories and app resources resolve as everywhere else; resources packed in the APK
 * ("/android_asset/...") can be read but not changed. Callback forms run the Sync form and hand
 * its result to success, or its error to fail, then to complete.
 */
open class AndroidFileSystemManager : FileSystemManager {

    /** An open file: the file, its random access handle, and whether writes go to its end. */
    private class OpenFile(val file: File, val raf: RandomAccessFile, val append: Boolean)

    /**
     * Shared by every call on this manager, possibly from several threads; an entry keeps its
     * RandomAccessFile open until closeSync removes it.
     */
    private val openFiles = ConcurrentHashMap<String, OpenFile>()
    /**
     * incrementAndGet makes the first fd "1", the next "2", and so on, counting up per manager
     * instance.
     */
    private val nextFd = AtomicInteger(0)

    /**
     * Only block runs inside try: an exception thrown by success or complete after a good result
     * is not caught, so it reaches the caller instead of fail. complete receives the same object
     * that went to success or fail.
     */
    private fun <T : Any> call(success: ((T) -> Unit)?, fail: ((IFileSystemManagerFail) -> Unit)?, complete: ((Any) -> Unit)?, block: () -> T) {
        val result: T = try {
            block()
        } catch (e: Throwable) {
            val err = failOf(e)
            fail?.invoke(err)
            complete?.invoke(err)
            // Returning keeps success, and a second complete, from running after a failure.
            return
        }
        success?.invoke(result)
        complete?.invoke(result)
    }

    private fun ok(name: String) = FileManagerSuccessResult("$name:ok")

    /**
     * Coded failures thrown by the helpers pass through unchanged. A FileNotFoundException whose
     * message contains "denied", such as "... (Permission denied)", becomes 1300013, and any other
     * FileNotFoundException becomes 1300002. A SecurityException becomes 1300013, and everything
     * else becomes 1300005, each keeping the exception's message.
     */
    private fun failOf(e: Throwable): IFileSystemManagerFail = when {
        e is IFileSystemManagerFail -> e
        e is FileNotFoundException && e.message?.contains("denied") == true -> FileSystemManagerFailImpl(1300013, e.message)
        e is FileNotFoundException -> FileSystemManagerFailImpl(1300002, e.message)
        e is SecurityException -> FileSystemManagerFailImpl(1300013, e.message)
        else -> FileSystemManagerFailImpl(1300005, e.message)
    }

    private fun absPath(path: String): String = UTSAndroid.convert2AbsFullPath(path).removePrefix("file://")

    private fun isAsset(path: String) = path.startsWith(ASSET_PREFIX)

    /**
     * AssetManager takes names relative to the asset root, so "/android_asset/img/a.png" is opened
     * as "img/a.png"; the app context must be set.
     */
    private fun openAsset(path: String): InputStream =
        UTSAndroid.getAppContext()!!.assets.open(path.removePrefix(ASSET_PREFIX))

    /**
     * An asset has no File to ask, so existence is tested by opening and closing it; any failure,
     * not only a missing name, reads as false.
     */
    private fun assetExists(path: String): Boolean = try {
        openAsset(path).close()
        true
    } catch (e: Exception) {
        false
    }

    /** A file that must exist, as a file (isDir false) or a directory (isDir true) or either (null). */
    private fun existing(path: String, isDir: Boolean? = null): File {
        val abs = absPath(path)
        // Assets are refused with 1300013, since they cannot be changed or examined through File.
        if (isAsset(abs)) throw FileSystemManagerFailImpl(1300013, path)
        val file = File(abs)
        if (!file.exists()) throw FileSystemManagerFailImpl(1300002, path)
        // A file was wanted but the path is a directory: 1300021; the reverse case, below, is
        // 1300020.
        if (isDir == false && file.isDirectory) throw FileSystemManagerFailImpl(1300021, path)
        if (isDir == true && !file.isDirectory) throw FileSystemManagerFailImpl(1300020, path)
        return file
    }

    /** A file to be written: not in the APK, not a directory, in a directory that exists. */
    private fun writable(path: String): File {
        val abs = absPath(path)
        if (isAsset(abs)) throw FileSystemManagerFailImpl(1300013, path)
        val file = File(abs)
        if (file.isDirectory) throw FileSystemManagerFailImpl(1300021, path)
        // The parent is checked but never created, so writing into a missing directory fails with
        // 1300002. A bare name has no parent and skips both checks. The file itself may or may not
        // exist.
        val parent = file.parentFile
        if (parent != null && !parent.exists()) throw FileSystemManagerFailImpl(1300002, path)
        if (parent != null && !parent.isDirectory) throw FileSystemManagerFailImpl(1300020, path)
        return file
    }

    /**
     * Reads the whole file into memory. An asset that cannot be opened counts as missing
     * (1300002); other paths must name an existing regular file.
     */
    private fun readBytes(path: String): ByteArray {
        val abs = absPath(path)
        if (isAsset(abs)) {
            return try {
                openAsset(abs).use { it.readBytes() }
            } catch (e: Exception) {
                throw FileSystemManagerFailImpl(1300002, path)
            }
        }
        return existing(path, false).readBytes()
    }

    /**
     * Lives in the app's internal files directory. Only saveFileSync creates it, and
     * getSavedFileList treats it as empty until then because listFiles gives null.
     */
    private fun savedDir(): File = File(UTSAndroid.getAppContext()!!.filesDir, SAVED_DIR)

    /**
     * An fd never opened, or already closed, fails with 1300009.
     */
    private fun openFile(fd: String): OpenFile = openFiles[fd] ?: throw FileSystemManagerFailImpl(1300009, fd)

    private fun statsOf(file: File): Stats {
        val attrs = Files.readAttributes(file.toPath(), BasicFileAttributes::class.java)
        // mode uses POSIX bits: 0x4000 for a directory or 0x8000 for a regular file, 0x124 read
        // for owner, group and others, 0x80 owner write, and 0x49 execute for all. A readable,
        // writable, non-executable file gives 0x8000|0x124|0x80 = 0x81A4, octal 100644.
        var mode = if (file.isDirectory) 0x4000 else 0x8000
        if (file.canRead()) mode = mode or 0x124
        if (file.canWrite()) mode = mode or 0x80
        if (file.canExecute()) mode = mode or 0x49
        // Stats receives mode, length, access seconds, modified seconds and isFile in that order;
        // access time comes from the file attributes, modified time from lastModified.
        return Stats(mode, file.length(), attrs.lastAccessTime().toMillis() / 1000, file.lastModified() / 1000, file.isFile)
    }

    override fun access(options: AccessOptions) = call(options.success, options.fail, options.complete) {
        accessSync(options.path)
        ok("access")
    }

    override fun accessSync(path: String) {
        // Directories count as present too, since only exists is asked; assets are probed by
        // opening them.
        val abs = absPath(path)
        if (isAsset(abs)) {
            if (!assetExists(abs)) throw FileSystemManagerFailImpl(1300002, path)
        } else if (!File(abs).exists()) {
            throw FileSystemManagerFailImpl(1300002, path)
        }
    }

    override fun appendFile(options: AppendFileOptions) = call(options.success, options.fail, options.complete) {
        appendFileSync(options.filePath, options.data, options.encoding)
        ok("appendFile")
    }

    override fun appendFileSync(filePath: String, data: Any, encoding: String?) {
        // The file must already exist as a regular file; unlike writeFileSync, appending never
        // creates it.
        existing(filePath, false).appendBytes(bytesOf(data, encoding))
    }

    override fun close(options: CloseOptions) = call(options.success, options.fail, options.complete) {
        closeSync(CloseSyncOptions(options.fd))
        ok("close")
    }

    override fun closeSync(options: CloseSyncOptions) {
        // Removing first means the fd is gone even if close then throws.
        val open = openFiles.remove(options.fd) ?: throw FileSystemManagerFailImpl(1300009, options.fd)
        open.raf.close()
    }

    override fun copyFile(options: CopyFileOptions) = call(options.success, options.fail, options.complete) {
        copyFileSync(options.srcPath, options.destPath)
        ok("copyFile")
    }

    override fun copyFileSync(srcPath: String, destPath: String) {
        // The source may be an asset and is read whole; the destination is created or overwritten.
        val bytes = readBytes(srcPath)
        writable(destPath).writeBytes(bytes)
    }

    override fun fstat(options: FStatOptions) = call(options.success, options.fail, options.complete) {
        FStatSuccessResult(fstatSync(FStatSyncOptions(options.fd)))
    }

    /**
     * Stats come from the path recorded at open, not from the open handle.
     */
    override fun fstatSync(options: FStatSyncOptions): Stats = statsOf(openFile(options.fd).file)

    override fun ftruncate(options: FTruncateFileOptions) = call(options.success, options.fail, options.complete) {
        ftruncateSync(FTruncateFileSyncOptions(options.fd, options.length))
        ok("ftruncate")
    }

    override fun ftruncateSync(options: FTruncateFileSyncOptions) {
        // setLength shrinks or extends the file; if the file pointer lay past the new end, it
        // moves to that end.
        openFile(options.fd).raf.setLength(options.length.toLong())
    }

    override fun getFileInfo(options: GetFileInfoOptions) = call(options.success, options.fail, options.complete) {
        // The name is checked before the file is read, so an unknown algorithm fails with 1300022
        // even for a missing file; null means md5.
        val algorithm = when (options.digestAlgorithm ?: "md5") {
            "md5" -> "MD5"
            "sha1" -> "SHA-1"
            else -> throw FileSystemManagerFailImpl(1300022, options.digestAlgorithm)
        }
        val bytes = readBytes(options.filePath)
        // Each byte becomes two lowercase hex digits, so byte -1 gives "ff"; an MD5 digest yields
        // 32 characters, SHA-1 40.
        val digest = MessageDigest.getInstance(algorithm).digest(bytes).joinToString("") { "%02x".format(it) }
        GetFileInfoSuccessResult(digest, bytes.size, "getFileInfo:ok")
    }

    override fun getSavedFileList(options: GetSavedFileListOptions) = call(options.success, options.fail, options.complete) {
        val list = UTSArray<UTSJSONObject>()
        // Only regular files are listed, sorted by name; createTime is the last-modified time in
        // seconds.
        savedDir().listFiles()?.filter { it.isFile }?.sortedBy { it.name }?.forEach {
            val item = UTSJSONObject()
            item["filePath"] = it.absolutePath
            item["size"] = it.length()
            item["createTime"] = it.lastModified() / 1000
            list.add(item)
        }
        GetSavedFileListResult(list)
    }

    override fun mkdir(options: MkDirOptions) = call(options.success, options.fail, options.complete) {
        mkdirSync(options.dirPath, options.recursive)
        ok("mkdir")
    }

    override fun mkdirSync(dirPath: String, recursive: Boolean) {
        val abs = absPath(dirPath)
        if (isAsset(abs)) throw FileSystemManagerFailImpl(1300013, dirPath)
        val dir = File(abs)
        // Any existing path, directory or not, fails with 1300017.
        if (dir.exists()) throw FileSystemManagerFailImpl(1300017, dirPath)
        var parent = dir.parentFile
        // Climbs to the nearest existing ancestor. For "/a/b/c" when only "/a" exists: without
        // recursive it fails at "/a/b" with 1300002; with recursive it stops at "/a", which must
        // be a directory.
        while (parent != null && !parent.exists()) {
            if (!recursive) throw FileSystemManagerFailImpl(1300002, dirPath)
            parent = parent.parentFile
        }
        if (parent != null && !parent.isDirectory) throw FileSystemManagerFailImpl(1300020, dirPath)
        // A false from mkdirs is reported as 1300013.
        if (!dir.mkdirs()) throw FileSystemManagerFailImpl(1300013, dirPath)
    }

    override fun open(options: OpenFileOptions) = call(options.success, options.fail, options.complete) {
        OpenFileSuccessResult(openSync(OpenFileSyncOptions(options.filePath, options.flag)), "open:ok")
    }

    /**
     * Flags: r / r+ read (and write) a file that must exist; w / w+ create or empty it; a / a+ (and
     * as / as+) create it and write at its end; an x (wx, ax ...) fails when the file exists.
     */
    override fun openSync(options: OpenFileSyncOptions): String {
        val flag = options.flag
        val path = options.filePath
        // The flag is checked before the path, against the fixed FLAGS set.
        if (flag !in FLAGS) throw FileSystemManagerFailImpl(1300022, flag)
        // r flags need an existing regular file; every other flag goes through writable, which
        // allows a file that does not exist yet.
        val file = if (flag.startsWith("r")) existing(path, false) else writable(path)
        // x forms fail with 1300017 when the file already exists.
        if (flag.contains('x') && file.exists()) throw FileSystemManagerFailImpl(1300017, path)
        // Only plain "r" opens read-only; "r+" and every a or w flag open "rw", which creates a
        // missing file.
        val readOnly = flag == "r"
        val raf = RandomAccessFile(file, if (readOnly) "r" else "rw")
        // w forms empty the file. a forms keep its contents and record append for writeSync; the s
        // in "as" changes nothing here.
        if (flag.startsWith("w")) raf.setLength(0)
        val fd = nextFd.incrementAndGet().toString()
        openFiles[fd] = OpenFile(file, raf, flag.startsWith("a"))
        return fd
    }

    override fun readFile(options: ReadFileOptions) = call(options.success, options.fail, options.complete) {
        ReadFileSuccessResult(readFileSync(options.filePath, options.encoding))
    }

    override fun readFileSync(filePath: String, encoding: String?): Any = dataOf(readBytes(filePath), encoding)

    override fun read(options: ReadOption) = call(options.success, options.fail, options.complete) {
        readSync(ReadSyncOption(options.arrayBuffer, options.fd, options.length, options.offset, options.position))
    }

    /** Reads up to length bytes (the rest of the buffer by default) into arrayBuffer at offset. */
    override fun readSync(options: ReadSyncOption): ReadSuccessCallbackResult {
        val open = openFile(options.fd)
        val buffer = options.arrayBuffer.toByteBuffer()
        val offset = options.offset?.toInt() ?: 0
        // Defaults to the room after offset: capacity 16 with offset 4 gives length 12. The range
        // must fit inside the buffer's capacity, or 1300022 is thrown.
        val length = options.length?.toInt() ?: (buffer.capacity() - offset)
        if (offset < 0 || length < 0 || offset + length > buffer.capacity()) throw FileSystemManagerFailImpl(1300022, "offset $offset, length $length")
        // Without position, the read starts where the previous read or write on this fd stopped.
        if (options.position != null) open.raf.seek(options.position!!.toLong())
        val bytes = ByteArray(length)
        // read gives -1 at end of file, which counts as 0 bytes; it may also return fewer than
        // length.
        val n = open.raf.read(bytes, 0, length).coerceAtLeast(0)
        // A duplicate shares the bytes but not the position, so the caller's buffer position is
        // left as it was; only offset to offset + n is written.
        val target = buffer.duplicate()
        target.position(offset)
        target.put(bytes, 0, n)
        return ReadSuccessCallbackResult(n, options.arrayBuffer)
    }

    override fun readdir(options: ReadDirOptions) = call(options.success, options.fail, options.complete) {
        ReadDirSuccessResult(readdirSync(options.dirPath), "readdir:ok")
    }

    override fun readdirSync(dirPath: String): UTSArray<String> {
        val names = UTSArray<String>()
        // Returns bare names, sorted; a null listing gives an empty array.
        existing(dirPath, true).list()?.sorted()?.forEach { names.add(it) }
        return names
    }

    override fun readZipEntry(options: ReadZipEntryOptions) = call(options.success, options.fail, options.complete) {
        val result = UTSJSONObject()
        ZipFile(existing(options.filePath, false)).use { zip ->
            val wanted = options.entries?.toList()
                ?: zip.entries().toList().filter { !it.isDirectory }.map { EntryItem(it.name, null) }
            for (item in wanted) {
                val value = UTSJSONObject()
                val entry = zip.getEntry(item.path)
                // A missing or directory entry fails only its own item, with the 1300002 message,
                // and the call still succeeds. Results are keyed by path, so a repeated path keeps
                // the last value.
                if (entry == null || entry.isDirectory) {
                    value["errMsg"] = FileSystemManagerFailImpl(1300002, item.path).errMsg
                } else {
                    // The item's encoding wins over options.encoding; with neither, the data is an
                    // ArrayBuffer.
                    value["data"] = dataOf(zip.getInputStream(entry).use { it.readBytes() }, item.encoding ?: options.encoding)
                    value["errMsg"] = "readZipEntry:ok"
                }
                result[item.path] = value
            }
        }
        EntriesResult(result)
    }

    override fun rmdir(options: RmDirOptions) = call(options.success, options.fail, options.complete) {
        rmdirSync(options.dirPath, options.recursive)
        ok("rmdir")
    }

    override fun rmdirSync(dirPath: String, recursive: Boolean) {
        val dir = existing(dirPath, true)
        // Without recursive, a directory with any entry fails with 1300039; deleteRecursively on
        // an empty directory removes just that directory.
        if (!recursive && !dir.list().isNullOrEmpty()) throw FileSystemManagerFailImpl(1300039, dirPath)
        if (!dir.deleteRecursively()) throw FileSystemManagerFailImpl(1300013, dirPath)
    }

    override fun rename(options: RenameOptions) = call(options.success, options.fail, options.complete) {
        renameSync(options.oldPath, options.newPath)
        ok("rename")
    }

    override fun renameSync(oldPath: String, newPath: String) {
        // The source may be a file or a directory; the destination must not be an existing
        // directory, and its parent must exist.
        val from = existing(oldPath)
        val to = writable(newPath)
        if (!from.renameTo(to)) throw FileSystemManagerFailImpl(1300001, "$oldPath -> $newPath")
    }

    override fun removeSavedFile(options: RemoveSavedFileOptions) = call(options.success, options.fail, options.complete) {
        // Any existing regular file is accepted, whether or not it lies in the saved-file
        // directory.
        if (!existing(options.filePath, false).delete()) throw FileSystemManagerFailImpl(1300013, options.filePath)
        ok("removeSavedFile")
    }

    override fun readCompressedFile(options: ReadCompressedFileOptions) = call(options.success, options.fail, options.complete) {
        ReadCompressedFileResult(readCompressedFileSync(options.filePath, options.compressionAlgorithm))
    }

    /** "br" (Brotli) is the one algorithm; any other fails as an invalid argument. */
    override fun readCompressedFileSync(filePath: String, compressionAlgorithm: String): ArrayBuffer {
        val bytes = readBytes(filePath)
        // The file is read first, so a missing file fails with 1300002 before the algorithm is
        // checked; the decompressed output is held whole in memory.
        if (compressionAlgorithm != "br") throw FileSystemManagerFailImpl(1300022, "compressionAlgorithm $compressionAlgorithm")
        return ArrayBuffer.fromByteBuffer(java.nio.ByteBuffer.wrap(org.brotli.dec.BrotliInputStream(java.io.ByteArrayInputStream(bytes)).use { it.readBytes() }))
    }

    override fun saveFile(options: SaveFileOptions) = call(options.success, options.fail, options.complete) {
        SaveFileSuccessResult(saveFileSync(options.tempFilePath, options.filePath))
    }

    /** Moves the temporary file to filePath, or by default into the app's saved-file directory. */
    override fun saveFileSync(tempFilePath: String, filePath: String?): String {
        val temp = existing(tempFilePath, false)
        // Without filePath, the file keeps its name inside the saved-file directory, which is
        // created if needed.
        val dest = if (filePath != null) writable(filePath) else File(savedDir().apply { mkdirs() }, temp.name)
        // When rename fails, the bytes are copied, replacing any file at dest, and the temporary
        // file is deleted.
        if (!temp.renameTo(dest)) {
            temp.copyTo(dest, true)
            temp.delete()
        }
        return dest.absolutePath
    }

    override fun stat(options: StatOptions) = call(options.success, options.fail, options.complete) {
        StatSuccessResult("stat:ok", statSync(options.path, options.recursive))
    }

    /** The path's Stats as "/"; with recursive, also each entry under a directory as "/sub/name". */
    override fun statSync(path: String, recursive: Boolean): UTSArray<FileStats> {
        val root = existing(path)
        val list = UTSArray<FileStats>()
        list.add(FileStats("/", statsOf(root)))
        if (recursive && root.isDirectory) {
            // drop(1) skips the root itself. Top-down order lists a directory before its contents,
            // for example "/", "/s", "/s/x".
            root.walkTopDown().drop(1).forEach {
                list.add(FileStats("/" + it.relativeTo(root).path, statsOf(it)))
            }
        }
        return list
    }

    override fun truncate(options: TruncateFileOptions) = call(options.success, options.fail, options.complete) {
        truncateSync(options.filePath, options.length)
        ok("truncate")
    }

    override fun truncateSync(filePath: String, length: Number?) {
        // A null length empties the file; a larger length extends it.
        RandomAccessFile(existing(filePath, false), "rw").use { it.setLength(length?.toLong() ?: 0L) }
    }

    override fun unlink(options: UnLinkOptions) = call(options.success, options.fail, options.complete) {
        unlinkSync(options.filePath)
        ok("unlink")
    }

    override fun unlinkSync(filePath: String) {
        // Directories are refused with 1300021 by existing; a false from delete is reported as
        // 1300013.
        if (!existing(filePath, false).delete()) throw FileSystemManagerFailImpl(1300013, filePath)
    }

    /** Extracts every entry of the zip under targetPath, making the directories it needs. */
    override fun unzip(options: UnzipFileOptions) = call(options.success, options.fail, options.complete) {
        val zipFile = existing(options.zipFilePath, false)
        // The target need not exist; the mkdirs calls below create it as entries need it.
        val target = File(absPath(options.targetPath))
        if (target.exists() && !target.isDirectory) throw FileSystemManagerFailImpl(1300020, options.targetPath)
        ZipFile(zipFile).use { zip ->
            for (entry in zip.entries()) {
                val out = File(target, entry.name)
                // An entry whose canonical path leaves target, such as "../x", stops the unzip
                // with 1300022; entries extracted before it remain.
                if (!out.canonicalFile.toPath().startsWith(target.canonicalFile.toPath())) throw FileSystemManagerFailImpl(1300022, entry.name)
                if (entry.isDirectory) {
                    out.mkdirs()
                } else {
                    // Archives may list a file without its directories, so the parent is made
                    // here; existing files are overwritten.
                    out.parentFile?.mkdirs()
                    zip.getInputStream(entry).use { input -> out.outputStream().use { input.copyTo(it) } }
                }
            }
        }
        ok("unzip")
    }

    override fun writeFile(options: WriteFileOptions) = call(options.success, options.fail, options.complete) {
        writeFileSync(options.filePath, options.data, options.encoding)
        ok("writeFile")
    }

    override fun writeFileSync(filePath: String, data: Any, encoding: String?) {
        // Creates or replaces the file with the encoded data.
        writable(filePath).writeBytes(bytesOf(data, encoding))
    }

    override fun write(options: WriteOptions) = call(options.success, options.fail, options.complete) {
        writeSync(WriteSyncOptions(options.fd, options.data, options.encoding, options.length, options.offset, options.position))
    }

    /**
     * Writes a string (in encoding) or the bytes of an ArrayBuffer from offset, length of them, at
     * position, or where the last read or write ended (the end for files opened with "a").
     */
    override fun writeSync(options: WriteSyncOptions): WriteResult {
        val open = openFile(options.fd)
        var bytes = bytesOf(options.data, options.encoding)
        // offset and length apply only to ArrayBuffer data: a 10-byte buffer with offset 2 and no
        // length writes 8 bytes. Strings are written whole.
        if (options.data is ArrayBuffer) {
            val offset = options.offset?.toInt() ?: 0
            val length = options.length?.toInt() ?: (bytes.size - offset)
            if (offset < 0 || length < 0 || offset + length > bytes.size) throw FileSystemManagerFailImpl(1300022, "offset $offset, length $length")
            bytes = bytes.copyOfRange(offset, offset + length)
        }
        // Files opened with an a flag always write at the current end, ignoring position.
        if (open.append) {
            open.raf.seek(open.raf.length())
        } else if (options.position != null) {
            open.raf.seek(options.position!!.toLong())
        }
        // Writing moves the file pointer, so a later write or read without position continues
        // after these bytes.
        open.raf.write(bytes)
        return WriteResult(bytes.size)
    }

    companion object {
        private const val ASSET_PREFIX = "/android_asset/"
        private const val SAVED_DIR = "uni-saved-files"
        /**
         * The flags openSync accepts; anything else fails with 1300022.
         */
        private val FLAGS = setOf("a", "ax", "a+", "ax+", "as", "as+", "r", "r+", "w", "wx", "w+", "wx+")

        /**
         * Matching ignores case; null for an unknown name lets callers throw 1300022.
         */
        private fun charsetOf(encoding: String): Charset? = when (encoding.lowercase()) {
            "utf8", "utf-8" -> Charsets.UTF_8
            "ascii" -> Charsets.US_ASCII
            "latin1", "binary" -> Charsets.ISO_8859_1
            "ucs2", "ucs-2", "utf16le", "utf-16le" -> Charsets.UTF_16LE
            else -> null
        }

        /** The bytes of an ArrayBuffer, or of a string in encoding (utf8 by default). */
        fun bytesOf(data: Any, encoding: String?): ByteArray {
            if (data is ArrayBuffer) {
                // clear on a duplicate covers the whole capacity without moving the caller's own
                // position or limit.
                val buffer = data.toByteBuffer().duplicate()
                buffer.clear()
                return ByteArray(buffer.remaining()).also { buffer.get(it) }
            }
            // Data other than an ArrayBuffer or String fails with 1300022; a null encoding means
            // utf8.
            val text = data as? String ?: throw FileSystemManagerFailImpl(1300022, "data")
            return when (val enc = encoding?.lowercase() ?: "utf8") {
                "base64" -> try {
                    // The MIME decoder skips characters outside the base64 alphabet, such as line
                    // breaks.
                    Base64.getMimeDecoder().decode(text)
                } catch (e: IllegalArgumentException) {
                    throw FileSystemManagerFailImpl(1300022, "base64 data")
                }
                "hex" -> try {
                    // Two digits per byte; an odd-length string ends with one digit, so "abc"
                    // gives 0xab then 0x0c.
                    text.chunked(2).map { it.toInt(16).toByte() }.toByteArray()
                } catch (e: NumberFormatException) {
                    throw FileSystemManagerFailImpl(1300022, "hex data")
                }
                else -> text.toByteArray(charsetOf(enc) ?: throw FileSystemManagerFailImpl(1300022, "encoding $encoding"))
            }
        }

        /** The bytes as a string in encoding, or as an ArrayBuffer when no encoding is given. */
        fun dataOf(bytes: ByteArray, encoding: String?): Any = when (val enc = encoding?.lowercase()) {
            // No encoding means the raw bytes are wrapped as an ArrayBuffer.
            null -> ArrayBuffer.fromByteBuffer(ByteBuffer.wrap(bytes))
            "base64" -> Base64.getEncoder().encodeToString(bytes)
            "hex" -> bytes.joinToString("") { "%02x".format(it) }
            else -> String(bytes, charsetOf(enc) ?: throw FileSystemManagerFailImpl(1300022, "encoding $encoding"))
        }
    }
}
