package uts.sdk.modules.DCloudUniFileSystemManager

import io.dcloud.uts.Map
import io.dcloud.uts._uA

typealias FileSystemManagerErrorCode = Number

val FileSystemManagerUniErrorSubject: String = "uni-fileSystemManager"

/**
 * Codes are 1300000 plus the POSIX errno of the failure, so each code names the same fault as the
 * system error it stands for.
 */
val FileSystemManagerUniErrors = Map<FileSystemManagerErrorCode, String>(
    _uA(
        _uA(1300001, "operation not permitted"),
        _uA(1300002, "no such file or directory"),
        _uA(1300005, "input/output error"),
        _uA(1300009, "bad file descriptor"),
        _uA(1300013, "permission denied"),
        _uA(1300017, "file already exists"),
        _uA(1300020, "not a directory"),
        _uA(1300021, "illegal operation on a directory"),
        _uA(1300022, "invalid argument"),
        _uA(1300039, "directory not empty")
    )
)

/** One manager serves the whole app; it is made on first use. */
private val sharedManager: FileSystemManager by lazy { initFileSystemManager() }

fun initFileSystemManager(): FileSystemManager = AndroidFileSystemManager()

fun getFileSystemManager(): FileSystemManager = sharedManager
