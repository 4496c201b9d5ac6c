/*
 * Plain stand-in for javax.comm.CommPort (see CommPortIdentifier and README, "stubs/"): the
 * members the fax modem calls.
 */
package javax.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class CommPort {

    public abstract InputStream getInputStream() throws IOException;

    public abstract OutputStream getOutputStream() throws IOException;

    /**
     * Milliseconds a read waits for data before it gives up and returns -1.
     */
    public abstract void enableReceiveTimeout(int rcvTimeout) throws UnsupportedCommOperationException;

    public abstract void close();
}
