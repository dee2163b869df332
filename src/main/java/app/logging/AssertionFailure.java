/*
 * Unchecked exception thrown by Assertions, so callers need no throws clause; the no-argument
 * constructor leaves the message null.
 */
package app.logging;

public class AssertionFailure extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public AssertionFailure(String message) {
        super(message);
    }

    public AssertionFailure() {}


}
