/*
 * Runtime checks that throw the unchecked AssertionFailure when a condition has the wrong value.
 * Unlike the assert keyword, they run whatever the JVM assertion flags are. The overloads that
 * take a message append the caller's text after a fixed "Assertion failed: " prefix.
 */
package app.logging;

public class Assertions {
	public static final void assertFalse(boolean expression) {
		if (expression) {
			fail("Assertion failed");
		}
	}

	public static final void assertFalse(boolean expression, String message) {
		if (expression) {
			fail("Assertion failed: " + message);
		}
	}

	public static final void assertTrue(boolean expression) {
		if (!expression) {
			fail("Assertion failed");
		}
	}

	public static final void assertTrue(boolean expression, String message) {
		if (!expression) {
			fail("Assertion failed: " + message);
		}
	}

	public static final void check(boolean expression) {
		assertTrue(expression);
	}

	private static void fail(String message) {
      throw new AssertionFailure(message);
   }

}
