/*
 * Wraps an IOException under key 2096, with the file name as message argument.
 */
package jet.dataengine.api;

import java.io.IOException;

public class DSIOException extends DSException {

	public DSIOException(String temfile, IOException e) {
		super(2096, new String[]{temfile}, e);//IO exception
	}
}
