/*
 * Reads a stream line by line on its own thread until the stream ends. Each line is logged as
 * javac output: at error level for an error stream, and at debug level otherwise. When debug is
 * enabled, every line is also logged at info level.
 */
package jet.universe;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import jet.log.JRLogger;

class StreamGobbler extends Thread
{
    
    InputStream is;
    private boolean isErrorOut = false;
    
	/**
	 * The logger is registered under JetUUniverse's class name, so these messages follow that
	 * logger's settings.
	 */
	private static JRLogger logger = JRLogger.getLogger( JetUUniverse.class.getName( ) );
    StreamGobbler(InputStream is ,boolean isError)
    {
        this.is = is;
        this.isErrorOut = isError;
    }
    
    @Override
    public void run()
    {
        try
        {
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String line=null;
            while ( (line = br.readLine()) != null)
            {
                if (logger.isDebugEnabled()) logger.info("JAVAC feadback: " + line);
                if ( isErrorOut )
                {
                	if (logger.isErrorEnabled()) logger.error("javac error : " + line );
                }
                else
                	if (logger.isDebugEnabled()) logger.debug("javac stdout: " + line );
                
            }
        } catch (IOException ioe)
        {
        }
    }
}
