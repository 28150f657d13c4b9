// Stand-in for SoLoader's RecoveryStrategy (renamed in the tree): tries to make a failed library load work on retry.
package app.tasks;

public interface FallbackBuilder {
    boolean recover(UnsatisfiedLinkError error, Object[] soSources);
}
