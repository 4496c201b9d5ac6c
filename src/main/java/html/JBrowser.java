/*
 * A JavaBeans-style HTMLBrowser that keeps the page address as a String. The setters navigate
 * through hyperlink, addNotify lays the page out with compose, and the preferred size is the
 * page's size. Externalization stores the width, the height and the url string, in that order.
 * readExternal only restores the size and the field; it does not load the page.
 */
package html;

import java.awt.Dimension;
import java.io.Externalizable;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.net.URL;

/**
 * A simple JavaBeans wrapper to HTMLBrowser
 */
public class JBrowser extends HTMLBrowser implements Externalizable
{
	String url;// external
	
	public JBrowser() {}

	public void setUrl(String url)
	{
		// The field is set before the URL is built, so getUrl returns the string even when new URL
		// throws MalformedURLException, which is an IOException and is caught below.
		this.url=url;
		try
		{
			hyperlink(new URL(url));
		}
		catch(IOException ex) {}
	}

	public void setUrl(String url, InputStream in)
	{
		this.url=url;
		try
		{
			hyperlink(new URL(url), in);
		}
		catch(IOException ex) {}
	}

	public String getUrl()
	{
		return url;
	}

	public void addNotify()
	{
		super.addNotify();

		compose();
	}

	public Dimension getPreferredSize()
	{
		return getPage().getSize();
	}

	/**
	 * The write order must match readExternal: width, then height, then url.
	 */
	public void writeExternal(ObjectOutput out) throws IOException
	{
		out.writeObject(new Integer(getSize().width));
		out.writeObject(new Integer(getSize().height));
		out.writeObject(url);
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		setSize(((Integer)in.readObject()).intValue(),((Integer)in.readObject()).intValue());
		url=(String)in.readObject();
	}
}
