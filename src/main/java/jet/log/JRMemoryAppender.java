/*
 * Keeps log events in memory, grouped by the current NDC value, so errors can be looked up per ID.
 * One shared instance is named after the class. It records nothing until
 * setUsedMemoryAppender(true) is called, and then keeps only JRLoggingEvents at or above its
 * threshold, at most bufferSize per ID. registerEngine starts an empty list for an ID,
 * releaseEngine drops the ID and its events, and getErrorsByID and getErrorCount read them back.
 */
package jet.log;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Appender;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.NDC;
import org.apache.log4j.helpers.AppenderAttachableImpl;
import org.apache.log4j.spi.LoggingEvent;

public class JRMemoryAppender extends AppenderSkeleton
{

  private static JRMemoryAppender instance;
  /**
   * Static, so one limit holds for every ID; with the default of 10, an ID's eleventh event and
   * any later ones are dropped.
   */
  private static int bufferSize = 10;

  private int count;
  private boolean appenderEnabled = true;

  private Hashtable errorsByEngine = new Hashtable();
  Vector registeredEngine;

  AppenderAttachableImpl appenders;
  private String label;
  private Hashtable lookup;
  
  /**
   * Separate from AppenderSkeleton's own threshold and set through setLevel. Since FATAL is
   * log4j's most severe level, only fatal events are kept until this is lowered.
   */
  private Level threshold = Level.FATAL;
  
  private boolean usedMemoryAppender = false;

  public static JRMemoryAppender getMemoryAppender()
  {
    if (instance == null)
    {
      instance = new JRMemoryAppender();
      instance.setName(JRMemoryAppender.class.getName());
    }
    return instance;
  }

  private JRMemoryAppender()
  {
    registeredEngine = new Vector();
    appenders = new AppenderAttachableImpl();
  }

  public void append(LoggingEvent event)
  {
	if(!usedMemoryAppender)return;  
      
    if(event.getLevel().toInt() >= threshold.toInt()){
    
      String source = null;
      
      // Plain LoggingEvents are skipped, and so are events logged with no NDC set.
      if(event instanceof JRLoggingEvent) { 
          JRLoggingEvent jre = (JRLoggingEvent) event;    
    	
          source = NDC.get();
          if(source != null) {
    	  
              // An NDC value not seen before is registered on the fly so that it has a list to add
              // to.
              if(!registeredEngine.contains(source))
              {
                  registerEngine(source);
              }
    	  	
              Vector v = (Vector) errorsByEngine.get(source);
    	
              if(v.size() < bufferSize)
              {
                  v.addElement(event);
              }
          } 
      }
    }
  }
  
  public void setLevel(Level level)
  {
      threshold = level;
  }

  public synchronized void registerEngine(String id)
  {
    if(usedMemoryAppender){
        // Even for an ID already registered, this puts a new empty list in place, so earlier
        // events for that ID are discarded.
        if(!registeredEngine.contains(id)) registeredEngine.add(id);
        errorsByEngine.put(id, new Vector());
    }
  }

  public synchronized void releaseEngine(String id)
  {
    if(usedMemoryAppender){
        registeredEngine.remove(id);
        clear(id);
    }
  }

  public Vector getActiveEngines()
  {
    return registeredEngine;
  }

  private File resolveFile(String filename)
  {
        return null;
  }

  private void clear(String sessionID)
  {
    Vector v = (Vector) errorsByEngine.get(sessionID);
    if (v != null)
    {
      v.removeAllElements();
      errorsByEngine.remove(sessionID);
    }
  }

  private void reset()
  {
    errorsByEngine.clear();
    count = 0;
  }

  /**
   * Returns the stored list itself, not a copy, or null for an unknown ID.
   */
  public Vector getErrorsByID(String sessionID)
  {
    Vector vector;
    Object o = errorsByEngine.get(sessionID);
    if (o != null)
    {
     vector = (Vector) o;
      return vector;
    }
    return null;
  }

  public int getErrorCount(String sessionID)	
  {
    Vector v = (Vector) errorsByEngine.get(sessionID);
    if (v != null)
    {
      return v.size();
    }
    else return 0;
  }

  private int fileCount(File file)
  {
      return 0;
  }

  public void close()
  {
   }

  public String toString()
  {
    return errorsByEngine.toString();
  }

  /**
   * Events are kept as objects and never formatted, so no layout is needed.
   */
  public boolean requiresLayout()
  {
    return false;
  }

  public void setBufferSize(int size)
  {
    bufferSize = size;
  }

  public int getBufferSize()
  {
    return bufferSize;
  }


  public void addAppender(Appender mort)
  {
    synchronized (appenders)
    {
      appenders.addAppender(mort);
    }
  }

  public Enumeration getAllAppenders()
  {
    synchronized (appenders)
    {
      return appenders.getAllAppenders();
    }
  }

  public Appender getAppender(String str)
  {
    synchronized (appenders)
    {
      return appenders.getAppender(str);
    }
  }

  public boolean isAttached(Appender mort)
  {
    return appenders.isAttached(mort);
  }

  public void removeAllAppenders()
  {
    synchronized (appenders)
    {
      appenders.removeAllAppenders();
    }
  }

  public void removeAppender(Appender mort)
  {
    synchronized (appenders)
    {
      appenders.removeAppender(mort);
    }
  }

  public void removeAppender(String str)
  {
    synchronized (appenders)
    {
      appenders.removeAppender(str);
    }
  }
   
  public void setUsedMemoryAppender(boolean flag)
  {
    usedMemoryAppender = flag;
  }
}
