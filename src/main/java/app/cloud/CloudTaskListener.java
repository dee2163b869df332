/*
 * Callbacks a cloud task reports through. Lifecycle events each receive the task, progress also
 * gives current and total counts, and failure also gives an integer error code.
 */
package app.cloud;

public abstract interface CloudTaskListener {

	public abstract void onPrepared(CloudTask task);

	public abstract void onProgress(CloudTask task, long current, long total);

	public abstract void onFinished(CloudTask task);

	public abstract void onFailed(CloudTask task, int errorCode);

	public abstract void onStarted(CloudTask task);

	public abstract void onPaused(CloudTask task);

	public abstract void onResumed(CloudTask task);

	public abstract void onStopped(CloudTask task);

	public abstract void onCanceled(CloudTask task);

}
