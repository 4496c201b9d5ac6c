package jet.report.fax.HylaFax;

import com.mirevo.util.JRLog;

import gnu.hylafax.HylaFAXClient;
import gnu.hylafax.Job;
import gnu.inet.ftp.ConnectionEvent;
import gnu.inet.ftp.ConnectionListener;
import gnu.inet.ftp.ServerResponseException;

import java.io.IOException;
import java.io.InputStream;
import java.net.UnknownHostException;

import jet.bean.JRFaxServer;
import jet.bean.JRFaxServerException;
import jet.bean.JRFaxServerInfo;
import jet.util.JRInterruptedException;

/**
 * This class implements the JR fax server application programming interface using the HylaFax server through the
 * HylaFAXClient class.
 * <p>
 */
public class JRHylaFaxServer implements JRFaxServer
{
	private HylaFAXClient client;
	private ConnectionHandler connectionHandler = new ConnectionHandler();
	private Object lock = new Object();
	private String userName = "jrfax";
	private String phoneNumber;
	private int timeout = 59; // kill time of the fax job
	private int retry = 0; //(It seems to have no use)
	private int error = 0;

	/**
	 * Set the basic parameters into a tightly coupled private object of jrfax.jar
	 */
	public void setBasicParameters( JRFaxServerInfo info )
	{
		userName = info.userName;
		timeout = info.timeout;
		retry = info.retry;
	}

	/** Allows the calling application to set server specific parameters (not implemented) */
	public void setSpecParameters( String param )
	{
	}

	/**
	 * This method implements the send fax method of the fax server interface.
	 */
	public void send( String phoneNumber, InputStream in ) throws JRFaxServerException
	{
		// The JDK check runs before anything touches the client, so an unsupported runtime fails
		// without network traffic.
		if ( !isJdkSupported( ) )
			throw new JRFaxServerException( "JDK version less than 1.5.0" );
		this.phoneNumber = phoneNumber;
		// tells Hylafax we're going to send binary
		try
		{
			// Stream mode and image type make the upload byte-for-byte. They must be set before
			// putTemporary sends the document.
			this.client.mode( 'S' );
			this.client.type( 'I' );
			// the stream handed to us is closed once it has been uploaded
			String tempFileName;
			try
			{
				// The server stores the upload under a temporary name. The job then refers to that
				// name through addDocument.
				tempFileName = this.client.putTemporary( in );
			} finally
			{
				// The caller's stream is closed here even when the upload throws, so callers must
				// not reuse it.
				in.close( );
			}
			// create a job
			Job j = this.client.createJob( );
			j.setFromUser( userName ); // sender
			j.setDialstring( phoneNumber ); // to number
			// The kill time is the timeout padded to six digits, so 59 becomes "000059". A timeout
			// over six digits throws before the job is submitted.
			j.setKilltime( handleTimeout( timeout ) ); // time for fax to be delivered
			j.addDocument( tempFileName ); // fax document in place of text
			// submit the job
			this.client.submit( j );
		} catch ( JRInterruptedException jie )
		{
			if ( JRLog.isError( 2 ) )
			{
				JRLog.error( 2, "JRHylarFax JRInterruptedException", jie );
			}
			// Interruption is rethrown unchanged, so callers can tell it apart from a fax failure.
			// It is caught before Exception so it is never wrapped.
			throw jie;
		} catch ( Exception e )
		{
			// Any other failure is wrapped, and only its message is kept.
			JRFaxServerException e1 = new JRFaxServerException( e.getMessage( ) );
			throw e1;
		}
	}

	/** Pads the timeout with leading zeros to six digits */
	String handleTimeout( int timeout ) throws JRFaxServerException
	{
		// For example, 123 becomes "000123", 123456 is returned as is, and 1234567 is rejected.
		String strTime = Integer.toString( timeout );
		if ( strTime.length( ) > 6 )
			throw new JRFaxServerException( "The digits of timeout can not be over 6" );
		else if ( strTime.length( ) < 6 )
		{
			String strKillTime = new String( );
			for ( int i = 0; i < 6 - strTime.length( ); i++ )
				strKillTime = strKillTime.concat( "0" );
			strKillTime = strKillTime.concat( strTime );
			return strKillTime;
		} else
			return strTime;
	}

	private boolean isJdkSupported( )
	{
		String ver = System.getProperty( "java.version" );
		int x = ver.indexOf( "version" );
		if ( x != -1 )
		{
			ver = ver.substring( x );
		}
		// This is a plain string comparison, so "1.6.0_45" passes and "1.4.2" fails.
		return ver.compareTo( "1.5.0" ) >= 0;
	}

	/**
	 * This method implements the connect method of the fax server interface.
	 */
	public boolean connect( String serverName, int port, String user, String password ) throws JRFaxServerException,
			IOException
	{
		if ( !isJdkSupported( ) )
			throw new JRFaxServerException( "JDK version less than 1.5.0" );
		if ( JRLog.isTrace(6) ) {
			JRLog.trace(6, "fax port:" + port );
			JRLog.trace(6, "fax userid:" + user );
		}
		// The lock serialises creating the client, opening it and logging in, so two connects do
		// not share a half-built session.
		synchronized ( lock )
		{
			if ( this.client == null )
			{
				this.client = new HylaFAXClient( );
				// The client is created only once. Later connects reopen the same client object
				// unless the connection listener has cleared it.
				this.client.setPassive( false );
			}
			
			try
			{
				this.client.open( serverName, port );			
			}
			catch(UnknownHostException e)
			{
				throw new JRFaxServerException("Unknown host");
			}
			catch(ServerResponseException e)
			{
				throw new JRFaxServerException("Server response error");
			}
			
			try
			{
				// user() returning true means the server wants a password. A null or empty
				// password fails here, before anything is sent with pass().
				if( this.client.user( user ))
				{
					//need password
					if ( password == null || password.length() == 0 )
						throw new JRFaxServerException("Need password");
					else
					{
						try
						{
							this.client.pass(password);
						}
						catch(ServerResponseException e)
						{
							throw new JRFaxServerException("Password error");
						}
					}
				}
			}
			catch(ServerResponseException e)
			{
				throw new JRFaxServerException("Connection failed,maybe userid doesn't exist");
			}
			
			try
			{
				// This confirms that the session answers after login, before the time zone is set.
				this.client.noop( );
				// use the local time zone
				this.client.tzone( "LOCAL" );
			}
			catch(ServerResponseException e)
			{
				throw new JRFaxServerException("Connect failed");
			}
			
		}
		// This is false only if the connection listener has cleared the client since the block
		// above.
		if ( this.client == null )
		{
			return false;
		} else
		{
			return true;
		}
	}

	/**
	 * This method implements the close method of the fax server interface.
	 */
	public void disconnect() throws JRFaxServerException
	{
		try
		{
			// This needs a client from connect(). A failure other than interruption is reported as
			// a JRFaxServerException.
			this.client.quit( );
		} catch ( JRInterruptedException jie )
		{
			if ( JRLog.isError( 2 ) )
			{
				JRLog.error( 2, "JRHylarFax JRInterruptedException", jie );
			}
			throw jie;
		} catch ( Exception e )
		{
			JRFaxServerException e1 = new JRFaxServerException( e.getMessage( ) );
			throw e1;
		}
	}
	
	public void setTimeOut(int timeout)
	{
		this.timeout = timeout;
	}
	public void setRetry(int retry)
	{
		this.retry = retry;
	}
	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	/**
	 * A listener to the client connection
	 */
	private class ConnectionHandler implements ConnectionListener
	{
		public void connectionOpened( ConnectionEvent ie )
		{
		}

		/**
		 * Dropping the client on close or failure makes the next connect() build a new
		 * HylaFAXClient.
		 */
		public void connectionClosed( ConnectionEvent ie )
		{
			client.removeConnectionListener( connectionHandler );
			client = null;
		}

		public void connectionFailed( Exception ie )
		{
			client.removeConnectionListener( connectionHandler );
			client = null;
		}
	}
}
