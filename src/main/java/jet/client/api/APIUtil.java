package jet.client.api;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;

/**
 * Helpers of the client API for the requests to the report server.
 */
public class APIUtil {

	/**
	 * Completes a server URL typed by the user: surrounding blanks go and a URL without a protocol
	 * gets "http://", e.g. "host:8888/jrserver" becomes "http://host:8888/jrserver".
	 */
	public static String formatServerURL(String serverURL) {
		String url = serverURL.trim();
		if (url.indexOf("://") < 0)
			url = "http://" + url;
		return url;
	}

	/**
	 * @return the HTTP status of the response; HTTP_OK for a connection that is not HTTP, which has
	 *         no status
	 */
	public static int getResponseCode(URLConnection connection) throws IOException {
		if (connection instanceof HttpURLConnection)
			return ((HttpURLConnection) connection).getResponseCode();
		return HttpURLConnection.HTTP_OK;
	}

	/**
	 * @throws JRResponseException when the server did not answer with HTTP_OK
	 */
	public static void checkResponseOK(URLConnection connection) throws IOException, JRResponseException {
		if (getResponseCode(connection) != HttpURLConnection.HTTP_OK)
			throw new JRResponseException(connection);
	}

	/**
	 * @return the text that the server sent with an error status, or null when there is none
	 */
	public static String getJRServerErrorMessage(URLConnection connection) {
		if (!(connection instanceof HttpURLConnection))
			return null;
		InputStream in = ((HttpURLConnection) connection).getErrorStream();
		if (in == null)
			return null;
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int n;
			while ((n = in.read(b)) > 0)
				buf.write(b, 0, n);
			String text = buf.toString().trim();
			return text.length() == 0 ? null : text;
		} catch (IOException e) {
			return null;
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}
}
