/*
 * Base of the P2P transport classes: log lines are MessageFormat patterns ({0}, {1}...) written
 * through one shared app.logging.Logger, and the error helpers name the method, the class tag and
 * the line that reported the fault.
 */
package app.util;

import app.logging.Logger;
import net.p2p.tunnel.LogLevel;

public class LogBase {

	protected static final Logger LOGGER = new Logger();

	public void log(String format, Object... args) {
		LOGGER.log(LogLevel.LL_NORMAL.ordinal(), format, args);
	}

	public void logInfo(String format, Object... args) {
		LOGGER.log(LogLevel.LL_ABOVE_NORMAL.ordinal(), format, args);
	}

	public void logError(String method, String tag, int line) {
		LOGGER.log(LogLevel.LL_HIGHEST.ordinal(), "[{1}] {0} failed at line {2}", method, tag, line);
	}

	public void logUnexpected(String method, String tag, int line) {
		LOGGER.log(LogLevel.LL_HIGHEST.ordinal(), "[{1}] {0} unexpected at line {2}", method, tag, line);
	}
}
