/*
 * Declares the exception for a permission that cannot be linked, with no fields or behaviour of
 * its own. Callers choose a numbered message, optionally with parameters to fill into it and a
 * cause, or a literal text with or without a cause.
 */
package jet.cs.jacl;

import jet.JCException;

/**
 * Thrown when a permission of an ACL entry cannot be linked to the entry or to its principal.
 * Each constructor passes its arguments unchanged to JCException, so messages come from either a
 * numbered message or a literal text.
 */
public class JPermissionLinkException
    extends JCException {

  public JPermissionLinkException(int message_number, Object[] message_params,
                                  Throwable cause) {
    super(message_number, message_params, cause);
  }

  public JPermissionLinkException(int message_number, Throwable cause) {
    super(message_number, cause);
  }

  public JPermissionLinkException(int message_number) {
    super(message_number);
  }

  public JPermissionLinkException(String message, Throwable cause)
  {
    super(message,cause);
  }

  public JPermissionLinkException(String message)
  {
    super(message);
  }
}
