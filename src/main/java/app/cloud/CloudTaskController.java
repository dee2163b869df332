/*
 * Declares start, pause and stop control of cloud tasks, listener binding and state queries.
 */
package app.cloud;

public abstract interface CloudTaskController {
	public void start();

	public void pause();

	public void stop();

	public void bindListener(CloudTask cloudTask, CloudTaskListener listener);

	public boolean isPaused();

	public boolean isActive();

}
