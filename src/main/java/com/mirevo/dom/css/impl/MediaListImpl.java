/*
 * Keeps an ordered list of medium names, without empty names, which setMediaText builds from comma
 * separated text and getMediaText joins back with ", ". appendMedium never leaves two copies of a
 * name.
 */
package com.mirevo.dom.css.impl;

import java.io.Serializable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.DOMException;
import org.w3c.dom.stylesheets.MediaList;

/**
 * The media of a style sheet or an @media rule, e.g. "screen, print".
 */
public class MediaListImpl implements MediaList, Serializable
{
	private static final long serialVersionUID = 1L;

	private Vector media = new Vector();

	public MediaListImpl(String mediaText)
	{
		setMediaText(mediaText);
	}

	public String getMediaText()
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < media.size(); i++)
		{
			if (i > 0)
				sb.append(", ");
			sb.append(media.elementAt(i));
		}
		return sb.toString();
	}

	/**
	 * Takes the comma separated media names, trimmed.
	 */
	public void setMediaText(String mediaText) throws DOMException
	{
		media.clear();
		if (mediaText == null)
			return;
		// Empty and blank pieces are dropped: "screen, , print" gives screen and print, so
		// getMediaText returns "screen, print".
		StringTokenizer st = new StringTokenizer(mediaText, ",");
		while (st.hasMoreTokens())
		{
			String m = st.nextToken().trim();
			if (m.length() > 0)
				media.addElement(m);
		}
	}

	public int getLength()
	{
		return media.size();
	}

	public String item(int index)
	{
		if (index < 0 || index >= media.size())
			return null;
		return (String)media.elementAt(index);
	}

	public void deleteMedium(String oldMedium) throws DOMException
	{
		// The name is matched by equals, with no trim or case change; a missing name raises
		// NOT_FOUND_ERR with the name as its message.
		if (!media.removeElement(oldMedium))
			throw new DOMException(DOMException.NOT_FOUND_ERR, oldMedium);
	}

	public void appendMedium(String newMedium) throws DOMException
	{
		// Removing the name first moves a medium that is already present to the end: appending
		// screen to "screen, print" gives "print, screen".
		media.removeElement(newMedium);
		media.addElement(newMedium);
	}

	public String toString()
	{
		return getMediaText();
	}
}
