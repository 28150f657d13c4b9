package io.dcloud.uniappxv;

public final class LoadFailureNotifier {
    public final Class receiverClass;
    public final Object receiver;

    public LoadFailureNotifier(Object target, Class receiverClass) {
        this.receiver = target;
        this.receiverClass = receiverClass;
    }

    /**
     * receiverClass must expose a public onLoadFailed(String). If it does not, or the call throws,
     * nothing reaches the receiver.
     */
    public final void notifyLoadFailed(String errorMsg) {
        // Reflective call; failures are deliberately ignored
        try {
            this.receiverClass.getMethod("onLoadFailed", String.class).invoke(this.receiver, errorMsg);
        } catch (Throwable ignored) {
        }
    }
}
