package jet.bean;

import java.io.IOException;
import java.io.InputStream;

/**
 * Contract for a fax backend. Only connect also declares IOException, so callers must handle
 * network errors there apart from JRFaxServerException. setBasicParameters takes the same host,
 * port, userid and password that connect takes as arguments.
 */
public interface JRFaxServer {

	/**
	 * Establishes a connection to the fax server.
	 * @param host The server specified by name the fax is sent to.
	 * @param  port  the port the server listens to.
	 * @param  userid  the user name for a connection to the fax server.
	 * @param  password  the password for connection to the fax server.
	 * @return result of the connection attempt.
	 * @throws JRFaxServerException  if there is an error during connection.
	 */
	public boolean connect(String host,int port,String userid,String password)
			throws JRFaxServerException, IOException;

	/** 
	 * Send a fax to location indicated.
	 * @param location location the fax is send to.
	 * @param istream input stream of fax.
	 * @throws JRFaxServerException  if there is an error
	 * during sending of fax.
	 */
	public void send(String location, InputStream istream)
			throws JRFaxServerException;

	/**
	 * Disconnects from the fax server.
	 * @throws JRFaxServerException  if there is an error
	 * during connection.
	 */
	public void disconnect() throws JRFaxServerException;
	
	/**
	 * Initializes fax server with basic parameters.
	 * @param info server parameters.
	 */
	public void setBasicParameters (JRFaxServerInfo info);
	
	/**
	 * Sets custom paramters for fax server implementation.
	 * @param params custom parameters.
	 */
	public void setSpecParameters (String params);

}
