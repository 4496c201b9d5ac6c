/*
 * Plain stand-in for the serial-port API javax.comm, which no registry serves. Patched into
 * java.base (see README, "stubs/"). This machine has no serial fax modem: the one port there is is
 * the device stand-in FakeModem, under the name that the system property javax.comm.fakemodem
 * gives; any other name is not found.
 */
package javax.comm;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class CommPortIdentifier {

    /** the names of the ports that are open now */
    private static final Set open = new HashSet();

    private final String name;

    private CommPortIdentifier(String name) {
        this.name = name;
    }

    /**
     * Looks a serial port up by name.
     */
    public static CommPortIdentifier getPortIdentifier(String portName) throws NoSuchPortException {
        if (portName == null || !portName.equals(System.getProperty("javax.comm.fakemodem")))
            throw new NoSuchPortException();
        return new CommPortIdentifier(portName);
    }

    /**
     * Opens the port for the application; one application at a time. The modem writes the pages
     * it receives into the folder of the system property javax.comm.fakemodem.dir (default: the
     * temporary folder).
     */
    public CommPort open(String appName, int timeout) throws PortInUseException {
        // The timeout is ignored: an open port throws PortInUseException at once, where javax.comm
        // blocks up to timeout milliseconds for its release.
        synchronized (open) {
            if (!open.add(name))
                throw new PortInUseException();
        }
        return new FakeModem(name, new File(System.getProperty("javax.comm.fakemodem.dir", System.getProperty("java.io.tmpdir"))));
    }

    static void closed(String name) {
        synchronized (open) {
            open.remove(name);
        }
    }
}
