package com.zalvedex.util.logging;

import java.util.logging.ConsoleHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Used for all loggable events used by this application.  This centralizes the
 * creation and interactions of Anonymous loggers, the
 * connection with the calling method and provides a filtering method to determine
 * whether or not to output debug information.  Uses a custom formatter to output
 * the entries in a well organized manner.
 *
 */
public class LoggerImpl
{
    /**
     * This method logs the message supplied in parameter.
     * To avoid logging if not necessary, it is suggested to
     * verify if the logger is enabled of the log level provided.
	 *
     * @param strResourceBundleName the strResourceBundleName to use to get the logging level.
	 * @param strLevel the logging Level.
	 * @param strMsg the message to log.
     */
    public static void log(String strResourceBundleName, String strLevel, String strMsg)
    {
    	// Each call builds a new anonymous logger with a new console handler; nothing is cached
    	// between calls.
    	Logger logger = getLogger(strResourceBundleName);

		// Level.parse throws IllegalArgumentException for a name or number it does not recognise,
		// such as "DEBUG", so the caller sees that exception and nothing is logged.
		logger.log(Level.parse(strLevel),strMsg);
	}

	/**
     * Logs the message without a resource bundle name passed in.
     */
    public static void log(String strLevel, String strMsg)
    {
		// No bundle name means the level comes from the root logger and the filter lets every
		// record through.
		Logger logger = getLogger(null);

		logger.log(Level.parse(strLevel),strMsg);

	}

	/**
     * This method logs the message supplied in parameter.
     * To avoid logging if not necessary, it is suggested to
     * verify if the logger is enabled of the log level provided.
	 *
	 * @param strLevel the logging Level.
	 * @param strSourceClass the source class name.
	 * @param strSourceMethod the source method name.
	 * @param strMsg the message to log.
     */
    public static void log(String strLevel, String strSourceClass, String strSourceMethod,
		String strMsg)
    {
    	Logger logger = getLogger(null);

		logger.logp(Level.parse(strLevel),strSourceClass,strSourceMethod,strMsg);
	}

	/**
     * Logs the message with its source class and method, using the given
     * resource bundle name to get the logging level.
     */
    public static void log(String strResourceBundleName, String strLevel, String strSourceClass,
		String strSourceMethod, String strMsg)
    {
    	Logger logger = getLogger(strResourceBundleName);

		logger.logp(Level.parse(strLevel),strSourceClass,strSourceMethod,strMsg);
	}

	/**
     * This method logs the message supplied in parameter.
     * To avoid logging if not necessary, it is suggested to
     * verify if the logger is enabled of the log level provided.
	 *
	 * @param strLevel the logging Level.
	 * @param strSourceClass the source class name.
	 * @param strSourceMethod the source method name.
	 * @param t a Throwable object.
     */
    public static void log(String strLevel, String strSourceClass, String strSourceMethod,
		Throwable t)
    {
    	Logger logger = getLogger(null);

		// An empty message is passed because the formatter prints the throwable's stack trace and
		// not the message when a throwable is present.
		logger.logp(Level.parse(strLevel),strSourceClass,strSourceMethod,"",t);
	}

	/**
     * This method logs the message supplied in parameter.
     * To avoid logging if not necessary, it is suggested to
     * verify if the logger is enabled of the log level provided.
	 *
     * @param strResourceBundleName the strResourceBundleName to use to get the logging level.
	 * @param strLevel the logging Level.
	 * @param strSourceClass the source class name.
	 * @param strSourceMethod the source method name.
	 * @param t a Throwable object.
     */
    public static void log(String strResourceBundleName, String strLevel, String strSourceClass,
		String strSourceMethod, Throwable t)
    {
    	Logger logger = getLogger(strResourceBundleName);

		logger.logp(Level.parse(strLevel),strSourceClass,strSourceMethod,"",t);
	}

    /**
     * This method sets up and initializes a logger
     *
     * @param strResourceBundleName Name of the ResourceBundle to use.
     */
    private static Logger getLogger(String strResourceBundleName)
    {
    	Logger logger = null;

		// An empty name is treated like null, since looking up a bundle named "" would fail.
		if (strResourceBundleName != null && strResourceBundleName.length() > 0)
		{
			// getAnonymousLogger with a name throws MissingResourceException when no such bundle
			// exists; that escapes this method and the log call.
			logger = Logger.getAnonymousLogger(strResourceBundleName);

			// Set the logging level of the logger
			try
			{
				// The bundle's "loggingLevel" value sets the level, for example "FINE" to let
				// debug records through.
				String strLevel = logger.getResourceBundle().getString(LOGGING_LEVEL_PROPERTY);
      			logger.setLevel(Level.parse(strLevel));
			}
			catch(Exception e)
			{
      			// A missing key or an unparseable level falls back to the parent's level, which
      			// for anonymous loggers is the root logger.
      			logger.setLevel(logger.getParent().getLevel());
			}
		}
      	else
		{
			logger = Logger.getAnonymousLogger();

      		// Set the logging level of the logger
      		logger.setLevel(logger.getParent().getLevel());
		}

		// Do not forward records to the parent's handlers
		logger.setUseParentHandlers(false);

		// Create the handler to set the output format on the console
		ConsoleHandler consoleHandler = new ConsoleHandler();
		// ConsoleHandler defaults to INFO, so it is opened to all levels and the logger's own
		// level decides which records are dropped.
		consoleHandler.setLevel(Level.ALL);
		consoleHandler.setFormatter(new LoggerFormatter());

		logger.addHandler(consoleHandler);
		// The filter runs after the level check, so the bundle's "debug" flag can only suppress
		// records that the level already admits.
		logger.setFilter(new LoggerFilter());
		return logger;
	}

    /*
     * The logging levels.
     */
    public final static String SEVERE 	=	Level.SEVERE.toString();
    /**
     * These are the level names that Level.parse accepts in the log methods.
     */
    public final static String WARNING 	=	Level.WARNING.toString();
    public final static String INFO 	=	Level.INFO.toString();
    public final static String CONFIG 	=	Level.CONFIG.toString();
    public final static String FINE 	=	Level.FINE.toString();
    public final static String FINER 	=	Level.FINER.toString();
    public final static String FINEST 	=	Level.FINEST.toString();

    /*
     * The logging level property to be used in the ResourceBundles
     */
    public final static String LOGGING_LEVEL_PROPERTY = "loggingLevel";
}
