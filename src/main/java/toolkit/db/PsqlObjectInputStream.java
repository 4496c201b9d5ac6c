package toolkit.db;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

/**
 * The stream a user defined object is read from (see ObjectAccessor).
 */
public class PsqlObjectInputStream extends ObjectInputStream {

	public PsqlObjectInputStream(InputStream in) throws IOException {
		super(in);
	}
}
