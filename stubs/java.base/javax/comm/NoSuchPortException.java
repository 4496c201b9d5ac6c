/*
 * Plain stand-in for javax.comm.NoSuchPortException (see CommPortIdentifier and README, "stubs/").
 */
package javax.comm;

public class NoSuchPortException extends Exception {

    private static final long serialVersionUID = 1L;

    public NoSuchPortException() {
    }
}
