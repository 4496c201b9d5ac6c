package toolkit.db;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * The stream a user defined object is written to (see ObjectAccessor).
 */
public class PsqlObjectOutputStream extends ObjectOutputStream {

	public PsqlObjectOutputStream(OutputStream out) throws IOException {
		super(out);
	}
}
