/*
 * Exception for report I/O failures that adds no state of its own; each constructor passes its
 * error number, arguments and cause unchanged to JRException.
 */
package jet.jetc;

import jet.JRException;

public class JetRptReportIOException extends JRException {
  public JetRptReportIOException() {
    super();
  }

  public JetRptReportIOException(Throwable cause) {
    super(cause);
  }

  public JetRptReportIOException(int aErrorNum) {
    super(aErrorNum);
  }

  public JetRptReportIOException(int aErrorNum, Throwable cause) {
    super(aErrorNum, cause);
  }

  public JetRptReportIOException(int aErrorNum, Object[] aCorrigends,
                                  Throwable cause) {
    super(aErrorNum, aCorrigends, cause);
  }
}
