/*
 * Gives one context a way to write DEBUG, INFO, WARN and ERROR records into a shared Log; each
 * call only queues a record, and LogView drains the queue later on the JavaFX thread.
 */
package cz.dorvaria.marklar.fxcommon.logger;

import cz.dorvaria.marklar.fxcommon.logger.loggerEnums.Level;

/**
 * Zapisuje zpravy jednoho kontextu do logu zobrazovaneho v LogView
 */
public class FXLogger {

    private final Log log;
    private final String context;

    public FXLogger(Log log, String context) {
        this.log = log;
        this.context = context;
    }

    /**
     * LogView takes its records from the queue through this getter.
     */
    public Log getLog() {
        return log;
    }

    public void debug(String msg) {
        log.offer(new Log.Record(Level.DEBUG, context, msg));
    }

    public void info(String msg) {
        log.offer(new Log.Record(Level.INFO, context, msg));
    }

    public void warn(String msg) {
        log.offer(new Log.Record(Level.WARN, context, msg));
    }

    public void error(String msg) {
        log.offer(new Log.Record(Level.ERROR, context, msg));
    }
}
