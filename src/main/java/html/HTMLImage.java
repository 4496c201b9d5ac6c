/*
 * Loads the picture for an image node once and caches it. The image is resolved from the "src"
 * property against a base URL, and "alt" is tried the same way when src is malformed or cannot be
 * opened. A MediaTracker on the given component then blocks until loading finishes.
 */
package html;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import jet.log.JRLogger;

public class HTMLImage
	extends HTMLNode {

    public HTMLImage( HTMLNode parent ){
	super( 366, parent );
    }

	private static JRLogger logger = JRLogger.getLogger(HTMLImage.class
			.getName());
    /**
     * Returns the cached image when one exists. Otherwise the image stays null when both URLs
     * fail, so a later call tries again.
     */
    public Image getImage( URL base, Component component ){
	if( img == null ){
	    URL url = null;
	    try{
		url = new URL( base, getProperty( "src" ) );
		try{
			// Opening and closing the stream checks that the URL can be read before the image is
			// created, because Toolkit.getImage does not report read errors.
			url.openStream().close();
	    img = Toolkit.getDefaultToolkit().getImage(url);
	}catch(IOException ex){
		// src could not be read, fall back to alt
		try{
		    url = new URL( base, getProperty( "alt" ) );
		try{
			url.openStream().close();
		img = Toolkit.getDefaultToolkit().getImage(url);
			}catch(IOException ex1 ) {
				if (logger.isErrorEnabled())
					logger.error("", ex1);
			}
		}catch( MalformedURLException ex1 ){
				if (logger.isErrorEnabled())
					logger.error("", ex1);
		}
		}
	    }catch( MalformedURLException ex ){
		try{
		    url = new URL( base, getProperty( "alt" ) );
		try{
			url.openStream().close();
		img = Toolkit.getDefaultToolkit().getImage(url);
			}catch(IOException ex1){
				if (logger.isErrorEnabled())
					logger.error("", ex1);
			}
		}catch( MalformedURLException ex1 ){
				if (logger.isErrorEnabled())
					logger.error("", ex1);
		}
	    }
	    if( img != null ){
		// Waits on tracker ID 0 until the image has loaded, so the caller receives a fully loaded
		// image.
		MediaTracker tracker = new MediaTracker( component );
		tracker.addImage( img, 0 );
		try{ tracker.waitForID( 0 ); 
	    }catch( InterruptedException ex ){ img = null;
				if (logger.isErrorEnabled())
					logger.error("", ex);
		}
	    }
	}
	return img;
    }

    //  == instance =============================================

    Image   img;

}
