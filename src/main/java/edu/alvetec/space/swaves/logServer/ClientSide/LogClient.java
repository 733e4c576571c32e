/*
 * Keeps one process-wide java.util.logging Logger whose name and level come from the TMLibConfig
 * file, and whose records go to the log server through a SocketChannelLogHandler on the configured
 * port. The first successful getLogger call builds it, and every later call returns that same
 * object whatever type is asked for. log and close act on the shared logger and handler, so
 * getLogger must succeed before either is called.
 */
package edu.alvetec.space.swaves.logServer.ClientSide;

import edu.alvetec.space.swaves.GSEException.GSEException;
import edu.alvetec.space.swaves.util.xml.ConfigFileAccess;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class LogClient
{
    /**
     * Null until the first successful getLogger; shared by every caller in the process.
     */
    private static Logger logger = null;
    private static final String ErrPath = "Universe.edu.umn.space.swaves..Logger";

    public static final int TM_LOGGER 		= 1;
    public static final int TC_LOGGER 		= 2;
    public static final int DAQ_LOGGER		= 3;
    public static final int CONFIG_LOGGER	= 4;
    
    private static SocketChannelLogHandler ToMainLog;

    /**
     * Passes a single space as the appendage, which the trim in createLogger removes, so the name
     * is the configured prefix alone.
     */
    public final static Logger getLogger(int LoggerType) throws GSEException
    {
	if(logger != null)
	{
	    return logger;
	}

	createLogger(LoggerType, " ");
	return logger;
    }

    public final static Logger getLogger(int LoggerType, String FileAppendage) throws GSEException
    {
        if(logger != null)
        {
            return logger;
        }
	
       	createLogger(LoggerType, FileAppendage);
	return logger;
    }

    
    /**
     * Each logger type reads its own level and prefix keys; an unknown type code throws
     * GSEException before any logger is built, leaving logger null.
     */
    private final static void createLogger(int LoggerType, String FileAppendage) throws GSEException
    {
	// The logging levels and logger names are read from the TMLibConfig file
	String LoggerLevel, LoggerName;
	ConfigFileAccess propData = new ConfigFileAccess("TMLibConfig");
    
	switch (LoggerType)
	{
	    case TM_LOGGER:
		LoggerLevel = propData.getStr("Logs#*TM_log_level");
		LoggerName = propData.getStr("Logs#*TM_log_prefix");
		break;
		
	    case TC_LOGGER:
		LoggerLevel = propData.getStr("Logs#*TC_log_level");
		LoggerName = propData.getStr("Logs#*TC_log_prefix");
		break;
		
	    case DAQ_LOGGER:
		LoggerLevel =propData.getStr("Logs#*DAQ_log_level");
		LoggerName = propData.getStr("Logs#*DAQ_log_prefix");
		break;
		
	    case CONFIG_LOGGER:
		LoggerLevel =propData.getStr("Logs#*Config_log_level");
		LoggerName = propData.getStr("Logs#*Config_log_prefix");
		break;
		
	    default:
		String ExcepName = ErrPath + ".LOGGER_TYPE_NOT_KNOWN";
		String ErrComment = "The Logger type code: " + LoggerType + " is not valid\n"
		+ "Valid logger types can be found in the Info.plist file";
		throw new GSEException(ErrComment, ExcepName);
	}
	
	// For example, a prefix "TM" with appendage "_run2" names the logger "TM_run2", while " "
	// leaves it "TM".
	LoggerName = LoggerName + FileAppendage;
	LoggerName = LoggerName.trim();
    
    /* The logger type is instantiated. */
    logger = Logger.getLogger(LoggerName);
    // Without this, records would also reach the root logger's handlers, such as the default
    // console output.
    logger.setUseParentHandlers(false);
    
    // Setting the logging level.
    Level LevelForThisLogger;
    LevelForThisLogger = TMlibLogLevel.parse(LoggerLevel);
    logger.setLevel(LevelForThisLogger);
    
    int LOG_PORT	= propData.getInt("Logs#*LOG_PORT");
    
    /* A Handler is instantiated, which opens a socket to the log server
     * and writes the logger information to it */
    ToMainLog = new SocketChannelLogHandler(LOG_PORT);
        
    logger.addHandler(ToMainLog);
    }

	/**
	 * Throws NullPointerException if no getLogger call has succeeded yet.
	 */
	public static final void log(Level Log_level, String Message)
	{
		logger.log(Log_level, Message);
	}

public final static void close()
  {
    ToMainLog.close();
  }

}
