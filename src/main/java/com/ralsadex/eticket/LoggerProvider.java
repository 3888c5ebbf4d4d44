/*
 * Supplies a logger factory whose loggers discard every message and exception. Each getFactory
 * call builds a new factory, and each create call builds a new logger.
 */
package com.ralsadex.eticket;

public class LoggerProvider implements AppContext {
    @Override
    public Logger.Factory getFactory() {
        return new Logger.Factory() {
            @Override
            public Logger create() {
                return new NoOpLogger();
            }
        };
    }

    private static class NoOpLogger implements Logger {
        @Override
        public void log(String tag, int priority, String msg) {

        }

        @Override
        public void logException(String tag, Class cls, Exception exception) {
            // Delegates with an empty message, which is also discarded.
            logExceptionWithMessage(tag, cls, exception, "");
        }

        public void logExceptionWithMessage(String tag, Class cls, Exception exception, String message) {

        }
    }
}
