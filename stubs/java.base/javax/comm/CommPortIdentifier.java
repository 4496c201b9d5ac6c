/*
 * Plain stand-in for the serial-port API javax.comm, which no registry serves: this machine has
 * no serial fax modem, so no port is ever found. Patched into java.base (see README, "stubs/").
 */
package javax.comm;

public class CommPortIdentifier {

    private CommPortIdentifier() {
    }

    /**
     * Looks a serial port up by name; there are no ports here.
     */
    public static CommPortIdentifier getPortIdentifier(String portName) throws NoSuchPortException {
        throw new NoSuchPortException();
    }
}
