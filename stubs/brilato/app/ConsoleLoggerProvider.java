package brilato.app;

import org.eclipse.e4.core.services.log.ILoggerProvider;
import org.eclipse.e4.core.services.log.Logger;

/**
 * Stand-in for the platform application's logger: each message is printed with its level and the
 * name of the class that logs it.
 */
public class ConsoleLoggerProvider implements ILoggerProvider {

	@Override
	public Logger getClassLogger(Class<?> clazz) {
		return new Logger() {

			private void print(String level, Throwable t, String message) {
				System.out.println(level + " " + clazz.getName() + ": " + (message != null ? message : t));
			}

			@Override
			public boolean isErrorEnabled() {
				return true;
			}

			@Override
			public void error(Throwable t, String message) {
				print("ERROR", t, message);
			}

			@Override
			public boolean isWarnEnabled() {
				return true;
			}

			@Override
			public void warn(Throwable t, String message) {
				print("WARN", t, message);
			}

			@Override
			public boolean isInfoEnabled() {
				return true;
			}

			@Override
			public void info(Throwable t, String message) {
				print("INFO", t, message);
			}

			@Override
			public boolean isTraceEnabled() {
				return true;
			}

			@Override
			public void trace(Throwable t, String message) {
				print("TRACE", t, message);
			}

			@Override
			public boolean isDebugEnabled() {
				return true;
			}

			@Override
			public void debug(Throwable t) {
				print("DEBUG", t, null);
			}

			@Override
			public void debug(Throwable t, String message) {
				print("DEBUG", t, message);
			}
		};
	}
}
