/*
 * Extends a log4j LoggingEvent with a reason text and a numeric reason ID, which stay null and 0
 * until set. The reason can be given at construction or later, but the ID only through its setter.
 */
package jet.log;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

public class JRLoggingEvent extends LoggingEvent
{
  private int spare;
  private int reasonID;
  private String reason;

  public JRLoggingEvent(String fqnOfLoggerClass, Logger logger, Level level, Object message, Throwable throwable)
  {
    super(fqnOfLoggerClass, logger, level, message, throwable);
  }

  public JRLoggingEvent(String fqnOfLoggerClass, Logger logger, Level level, Object message, Throwable throwable, String reason)
  {
    super(fqnOfLoggerClass, logger, level, message, throwable);
    this.reason = reason;    
  }
 
  public void setReasonID(int id)
  {
    this.reasonID = id;
  }

  public int getReasonID()
  {
    return this.reasonID;
  }

  public void setReason(String reason)
  {
    this.reason = reason;
  }

  public String getReason()
  {
    return this.reason;
  }
}
