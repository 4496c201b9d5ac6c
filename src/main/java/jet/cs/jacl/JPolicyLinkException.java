/*
 * Exception for the jacl package. Its constructors pass one of two things unchanged to
 * JCException: a numbered message with optional parameters and cause, or a plain text message with
 * an optional cause.
 */
package jet.cs.jacl;

import jet.JCException;

public class JPolicyLinkException
    extends JCException {

  public JPolicyLinkException(int message_number, Object[] message_params,
                              Throwable cause) {
    super(message_number, message_params, cause);
  }

  public JPolicyLinkException(int message_number, Throwable cause) {
    super(message_number, cause);
  }

  public JPolicyLinkException(int message_number) {
    super(message_number);
  }

  public JPolicyLinkException(String message, Throwable cause)
  {
    super(message,cause);
  }

  public JPolicyLinkException(String message)
  {
    super(message);
  }
}
