package com.mirevo.dataservice.relational.datasource.json;

import com.mirevo.util.JRLog;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.Set;

import jet.dataengine.api.DSException;

/**
 * Retrieves a Json input stream on the basis of URL and header options.
 *
 */
public class JsonStreamLoader
{
	/**
	 * Created lazily by getInstance; the inner class MyAuthenticator needs an enclosing instance,
	 * and this is the one used.
	 */
	private static JsonStreamLoader instance;
	
	/**
	 * Error code: no URL could be made from the local path.
	 */
	private static final int ERR_LOCAL_URL = 11640;
	
	/**
	 * Error code: the connection to the URL could not be opened.
	 */
	private static final int ERR_OPEN = 11641;
	
	/**
	 * Error code: the http body could not be written to the connection.
	 */
	private static final int ERR_WRITE = 11642;
	
	/**
	 * Error code: the http input stream could not be obtained.
	 */
	private static final int ERR_READ = 11643;


	private JsonStreamLoader() 
	{
	}

	/**
	 * Returns the credentials only to the protocol, host and port of the URL they were given for.
	 */
	private class MyAuthenticator extends Authenticator {
		private PasswordAuthentication passwordAuthentication;
		private URL url;
		MyAuthenticator(String user, String password, String url) {
			// A null password becomes an empty one so that toCharArray below always has a string
			// to convert.
			if (password == null) {
				password = "";
			}
			passwordAuthentication = new PasswordAuthentication(user, password.toCharArray());
			try {
				this.url = new URL(url);
			} catch (MalformedURLException e) {
				// a local file path asks for no credentials
			}
		}
		protected PasswordAuthentication getPasswordAuthentication() {
			if (url == null || !url.getProtocol().equalsIgnoreCase(getRequestingProtocol())
					|| !url.getHost().equalsIgnoreCase(getRequestingHost())
					|| (url.getPort() == -1 ? url.getDefaultPort() : url.getPort()) != getRequestingPort())
				return null;
			return passwordAuthentication;
		}    
	}
	
	/**
	 * Not synchronized: two threads calling this at the same moment may each create an instance.
	 */
	private static JsonStreamLoader getInstance()
	{
		if (instance == null)
		{
			instance = new JsonStreamLoader();
		}

		return instance;
	}

	/**
	 * Sends a plain request with no method, headers or body.
	 */
	public static InputStream load (String url, String user, String password, String mime) throws DSException
	{
		return load(url, user, password, mime, null, null, null);
	}
	
	/**
	 * Returns the response stream, which the caller must close. Every failure is raised as a
	 * DSException carrying one of the ERR_ codes above.
	 */
	public static InputStream load(String url, String user, String password, String mime, String httpMethod, Map headers, String httpBody) throws DSException
	{
		URL u = null;
		try 
		{
			if (JRLog.isTrace(6))
				JRLog.trace(6, "JsonStreamLoader.load()/ url=" + url);
			
			// A string with no known protocol, such as "data/a.json", throws here and is then
			// treated as a file path.
			u = new URL(url);
		}
		catch (MalformedURLException e)
		{
			if (JRLog.isTrace(6))
				JRLog.trace(6, "JsonStreamLoader.load()/ url interpreted as local file.");

			try {
				// A relative path is resolved against the current working directory.
				u = new File(url).toURI().toURL();
			} 
			catch (MalformedURLException e1)
			{
				throw new DSException(ERR_LOCAL_URL, e1);
			}
		}

	    InputStream result = null;
		URLConnection urlConnection;
		try 
		{
			urlConnection = u.openConnection();
		} 
		catch (IOException e)
		{
			throw new DSException(ERR_OPEN, e);
		}
		// The credentials go to this connection alone, not to the process-wide default.
		if (urlConnection instanceof HttpURLConnection)
			((HttpURLConnection) urlConnection).setAuthenticator(getInstance().new MyAuthenticator(user, password, url));
        
        if(headers != null)
        {  
			// The map is raw, so a value that is not a String fails with a ClassCastException.
			for(String name : (Set<String>) headers.keySet())
			{
	   			String value = (String)headers.get(name);
	
	   			if (JRLog.isTrace(6))
	   				JRLog.trace(6, "JsonStreamLoader.load()/ http header: <" 
	   						+ name + ", " + value + ">.");

	   			// addRequestProperty adds to any existing value rather than replacing it.
	   			urlConnection.addRequestProperty(name, value);
			}
        }
        
		if (JRLog.isTrace(6))
			JRLog.trace(6, "JsonStreamLoader.load()/ mime = " + mime);

		// This Accept is added alongside any Accept header already given in headers.
		if (mime != null)
	        urlConnection.addRequestProperty("Accept", mime);

		if (JRLog.isTrace(6))
			JRLog.trace(6, "JsonStreamLoader.load()/ httpMethod = " + httpMethod);

		// The request method is never set explicitly. Any method other than POST, compared without
		// regard to case, adds no body.
		if (httpMethod != null && httpMethod.equalsIgnoreCase("POST"))
        {
			// Output must be enabled before getOutputStream is called.
			urlConnection.setDoOutput(true);
			
			if (httpBody != null)
	        {
				try
				{
		            DataOutputStream dos = new DataOutputStream(urlConnection.getOutputStream());

		            if (JRLog.isTrace(6))
		            	JRLog.trace(6, "JsonStreamLoader.load()/ httpBody = "	+ httpBody);
		            
		            // The body must be fully written and closed before getInputStream sends the
		            // request.
		            dos.write(httpBody.getBytes("utf8"));
		            dos.close();
				}
				catch (Exception e)
				{
					// Any failure while writing, including the encoding lookup, is reported as
					// ERR_WRITE.
					throw new DSException(ERR_WRITE, e);
				}
	        }
        }
        
		try 
		{
			// For HTTP this throws on an error status, so such responses end up as ERR_READ.
			result = urlConnection.getInputStream();
		} 
		catch (IOException e)
		{
			throw new DSException(ERR_READ, e);
		}

		return result;
	}

}
