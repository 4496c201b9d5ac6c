/*
 * Signals an unsupported upgrade; its constructors mirror JUpgradeException and forward error
 * code, message parameters and cause to it unchanged.
 */
package jet.upgrade;

public class JUpgradeNotSupportedException extends JUpgradeException {

  public JUpgradeNotSupportedException() {
    super();
  }

  public JUpgradeNotSupportedException(int errCode, Object[] params, Throwable cause) {
    super(errCode, params, cause);
  }

  public JUpgradeNotSupportedException(int errCode, Throwable cause) {
    super(errCode, cause);
  }

  public JUpgradeNotSupportedException(int errCode) {
    super(errCode);
  }

  public JUpgradeNotSupportedException(Throwable cause) {
    super(cause);
  }

}
