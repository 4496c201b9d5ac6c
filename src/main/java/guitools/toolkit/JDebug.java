/*
 * A RuntimeException subclass whose static methods send debug, warning and trace messages to one
 * shared log, each tagged with this class's name. OUTMSG sets the log title and traces at level 4
 * for DBG_ERROR or 5 for DBG_INFO, ignoring other levels. WARNING always logs an error at level 3,
 * and INFO and TRACE log at level 7 only when JRLog.isAd() is true. setDebugLevel records the
 * level and passes it to the registry unless it equals the initial value.
 */
package guitools.toolkit;

import com.mirevo.util.JRLog;
import com.mirevo.util.JRLogger;
import com.mirevo.util.JRLoggerReg;

public class JDebug extends RuntimeException  {
    
    public static final boolean DEBUG = true;
    public static final boolean isExternal = true;

    private static JRLogger INFO;
    public static final int DBG_NONE = 0;
    public static final int DBG_INFO = 1;
    public static final int DBG_ERROR = 4;
    
    private static final String VM_VERSION = "The Java VM version : "
			+ System.getProperty("java.version");
    private static String TRACE = "Internal Version";
    /**
     * Starts at the registry's initial value and is changed only by setDebugLevel.
     */
    protected static int DBG_LEVEL = JRLoggerReg.gDBG_INIT;
    private static final String className;
    
    static{
        // Runs once when the class loads, so INFO and className are set before any static method
        // uses them.
        INFO =JRLoggerReg.getLogger(JRLog.class.getName()).getLog();
        className = guitools.toolkit.JDebug.class.getName();
    }
    
    public JDebug(String title){
        super(title);
    }
    
    public JDebug(){
        super();
    }
    
    public static synchronized void OUTMSG( String title, String name,
                                                 String message,int debugLevel) {
	// DEBUG is a true constant, so this return never happens while it stays true.
	if (!DEBUG)
	    return;
        INFO.setTitle(title);
        if (debugLevel == DBG_ERROR)
            INFO.trace(className, message, null, 4);
        else if (debugLevel == DBG_INFO)
            INFO.trace(className, message, null, 5);
    }
    
    public static synchronized void WARNING(Throwable exception){
        INFO.error(className, null, exception, 3);
    }
    
    public static void WARNING(String info){
        // A new JDebug gives the log a throwable whose stack trace records where WARNING was
        // called.
        INFO.error(className, info, new guitools.toolkit.JDebug(), 3);
    }
    
    public static void WARNING(String info, Throwable exception){
        INFO.error(className, info, exception, 3);
    }
    
    public static void INFO(boolean out, String info, int debugLevel) {
        // Logs only when out is false.
        if (JRLog.isAd() && !out)
            INFO.trace(className, info, null, 7);
    }
    
    public static void INFO(String info){
        INFO(false, info, DBG_INFO);
    }
    
    public static void TRACE(){
        TRACE(""); 
    }
    
    public static void TRACE(String info){
        // Wraps the text in a new Exception, so the logged stack shows the caller; the text
        // reaches the log only as that exception's message.
        TRACE(new Exception(info), 5);
    }
    
    public static void TRACE(Throwable exception, int debugLevel){
        if (JRLog.isAd()) INFO.trace(className, null, exception, 7);
    }
    
    public static void setDebugLevel(int priority){
        if (priority != JRLoggerReg.gDBG_INIT)
	    JRLoggerReg.setLogLevel(priority);
	DBG_LEVEL = priority;
    }
    
    public static int getDebugLevel(){
        return DBG_LEVEL;
    }

    public static boolean setLog(String name) {
	// Passes the name to the registry with true and returns its result.
	return JRLoggerReg.setLogName(name, true);
    }
}
