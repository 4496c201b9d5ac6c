/*
 * Plain stand-in for javax.comm.UnsupportedCommOperationException (see CommPortIdentifier and
 * README, "stubs/").
 */
package javax.comm;

public class UnsupportedCommOperationException extends Exception {

    private static final long serialVersionUID = 1L;

    public UnsupportedCommOperationException() {
    }
}
