// Stand-in for androidx.arch.core TaskExecutor (renamed in the tree): the base of the disk-IO executor holders.
package executor;

public abstract class InsetsController {
}
