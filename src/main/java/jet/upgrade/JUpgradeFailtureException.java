/*
 * Upgrade failure: one constructor passes the object value as error code and its name as the only
 * message parameter.
 */
package jet.upgrade;

/**
 * The failure of upgrade.
 *
 *
 */
public class JUpgradeFailtureException extends JUpgradeException {

    public JUpgradeFailtureException(int upgradeObj, String upgradeObjName) {
        super(upgradeObj, new String[]{upgradeObjName}, null);
    }

    public JUpgradeFailtureException(Throwable cause) {
        super(cause); 
    }

}
