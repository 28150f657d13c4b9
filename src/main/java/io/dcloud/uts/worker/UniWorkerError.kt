package io.dcloud.uts.worker

import io.dcloud.uts.UTSError

/** An error a worker reports to its onError listener. */
open class UniWorkerError(message: String) : UTSError(message)
