package jet.cs;

import jet.JCException;
import jet.JCliResource;

/**
  This exception is thrown if a report URL is invalid.
 */
public class InvalidReportURLException extends JCException
{

  /**
   * Set only by the URL constructor; null for all others.
   */
  private String      reportURL     = null;

  /**
    Creates an InvalidReportURLException object.
    @param reportURL    the invalid report URL string.
   */
  public InvalidReportURLException (String reportURL)
  {
    // buildMessage must be static because it runs inside the super() call, before the object
    // exists.
    super (buildMessage(reportURL));

    this.reportURL      = reportURL;
  }

  /**
   * <p>
   * Construct an exception with error code, message arguments and embedded exception.
   * </p>
   * 
   * @param msgCode error code
   * @param msgArgs message arguments
   * @param embeddedException embedded exception
   */
  public InvalidReportURLException(int msgCode, Object[] msgArgs, Throwable embeddedException)
  {
       super(msgCode, msgArgs, embeddedException);
  } // end of constructor InvalidReportURLException(...)

  /**
   * <p>
   * Construct an exception with error code and embedded exception.
   * </p>
   * 
   * @param msgCode error code
   * @param embeddedException embedded exception
   */
  public InvalidReportURLException(int msgCode, Throwable embeddedException)
  {
       super(msgCode, embeddedException);
  } // end of constructor InvalidReportURLException(...)

  /**
   * <p>
   * Construct an exception with error code.
   * </p>
   * 
   * @param msgCode error code
   */
  public InvalidReportURLException(int msgCode)
  {
       super(msgCode);
  } // end of constructor InvalidReportURLException(...)

  /**
   * Construct an exception given the specified message.
   * 
   * @param msg the detail message
   * @param embeddedException the embedded exception.
   */
  public InvalidReportURLException(String msg, Throwable embeddedException)
  {
      super(msg, embeddedException);
  } // end of constructor InvalidReportURLException(...)
  
  /**
    Gets the invalid report URL.
    return  the invalid report URL.
   */
  public String getReportURL ()
  {
    // Null when built from a code or message.
    return this.reportURL;
  }

  private static String buildMessage (String reportURL)
  {
    // Message key CS_ERR_3 takes the URL as its argument.
    return JCliResource.getMessage (
      "CS_ERR_3", reportURL);
  }
}
