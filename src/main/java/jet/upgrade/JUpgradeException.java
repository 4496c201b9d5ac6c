/*
 * Checked exception base for the upgrade package; each constructor forwards its error code,
 * message parameters and cause unchanged to the JRException superclass.
 */
package jet.upgrade;

import jet.JRException;

public class JUpgradeException extends JRException{

    public JUpgradeException() {
        super();
    }

    public JUpgradeException(int errCode) {
        super(errCode);
    }

    public JUpgradeException(int errCode, Object[] params, Throwable cause) {
        super(errCode, params, cause);
    }

    public JUpgradeException(int errCode, Throwable cause) {
        super(errCode, cause);
    }

    public JUpgradeException(Throwable cause) {
        super(cause);
    }
    
    
    
}
