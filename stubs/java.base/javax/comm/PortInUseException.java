/*
 * Plain stand-in for javax.comm.PortInUseException (see CommPortIdentifier and README, "stubs/").
 */
package javax.comm;

public class PortInUseException extends Exception {

    private static final long serialVersionUID = 1L;

    public PortInUseException() {
    }
}
