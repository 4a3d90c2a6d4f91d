/*
 * Lazily creates one shared logging service that wires a Log into an FXLogger and builds a LogView
 * on that logger. Each of the four level methods sends the same message first to the FXLogger and
 * then to a log4j logger named after this class, so every message reaches both outputs. Callers
 * reach it through getInstance, since the constructor is private.
 */
package cz.dorvaria.marklar.fxcommon.logger.service;

import cz.dorvaria.marklar.fxcommon.logger.FXLogger;
import cz.dorvaria.marklar.fxcommon.logger.Log;
import cz.dorvaria.marklar.fxcommon.logger.LogView;

import org.apache.log4j.Logger;

public class LogService {
    
    private final static Logger fileLogger = Logger.getLogger(LogService.class);
    private static LogService instance;
    private Log log;
    private FXLogger logger;
    private LogView logView;
    
    public FXLogger getLogger()
    {
        return logger;
    }
    
    public LogView getLogView() {
        return logView;
    }
    
    public void debug(String msg)
    {
        logger.debug(msg);
        fileLogger.debug(msg);
    }
    
    public void info(String msg)
    {
        logger.info(msg);
        fileLogger.info(msg);
    }
    
    public void warn(String msg)
    {
        logger.warn(msg);
        fileLogger.warn(msg);
    }
    
    public void error(String msg)
    {
        logger.error(msg);
        fileLogger.error(msg);
    }
    
    public static LogService getInstance()
    {
        if (instance==null)
        {
            instance=new LogService();
            return instance;
        }
        else
            return instance;
    }
    
    /**
     * Builds the chain in dependency order: the FXLogger needs the Log, and the LogView needs the
     * FXLogger.
     */
    private LogService()
    {
        log=new Log();
        logger=new FXLogger(log, "");
        logView=new LogView(logger);
    }
    
}
