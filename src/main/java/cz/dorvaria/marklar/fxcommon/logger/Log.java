/*
 * Bounded record queue between writers and LogView. offer never blocks: when the queue is full it
 * drops the oldest records until the new one fits, and drainTo moves every waiting record into the
 * given collection, emptying the queue.
 */
package cz.dorvaria.marklar.fxcommon.logger;

import cz.dorvaria.marklar.fxcommon.logger.loggerEnums.Level;

import java.util.Collection;
import java.util.Date;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Fronta zaznamu logu; zapisovat do ni muze kterekoli vlakno, LogView si je odebira ve vlakne
 * JavaFX.
 */
public class Log {

    /**
     * Past this many waiting records the oldest are dropped.
     */
    private static final int MAX_WAITING = 10_000;

    private final BlockingDeque<Record> records = new LinkedBlockingDeque<>(MAX_WAITING);

    public void offer(Record record) {
        // offerLast returns false once MAX_WAITING records wait; removing the oldest and retrying
        // repeats while other writers keep filling the freed space.
        while (!records.offerLast(record)) {
            records.pollFirst();
        }
    }

    public void drainTo(Collection<? super Record> collection) {
        // Records arrive in the collection in the order they were offered.
        records.drainTo(collection);
    }

    /**
     * Jeden zaznam logu
     */
    public static class Record {
        /**
         * Set when the record is created, i.e. at the logging call, not when the view shows it.
         */
        private final Date timestamp = new Date();
        private final Level level;
        private final String context;
        private final String message;

        public Record(Level level, String context, String message) {
            this.level = level;
            this.context = context;
            this.message = message;
        }

        public Date getTimestamp() {
            return timestamp;
        }

        public Level getLevel() {
            return level;
        }

        public String getContext() {
            return context;
        }

        public String getMessage() {
            return message;
        }
    }
}
