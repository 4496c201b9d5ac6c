/*
 * Static lookup front for localized text and images: each method passes its key to an inherited
 * Resource helper with one of six fixed bundle paths, so callers never name a bundle.
 */
package jet;

import java.awt.Image;
import java.util.Locale;

public class JResource extends Resource {

	private final static String MESSAGE_BUNDLE = "resource/JRMessage";
	private final static String DEBUG_BUNDLE = "resource/JRDebug";
	private final static String XML_TAG_BUNDLE = "resource/JRXMLTag";
	private final static String ERROR_BUNDLE   = "resource/JRError";
	private final static String MISC_BUNDLE    = "resource/JSMisc";
	private final static String IMAGE_BUNDLE   = "resource/JSImage";

	public static String getMessage(String key)
	{
		return Resource.getMessage(key, MESSAGE_BUNDLE );
	}

	public static String getMessage(String key, Object param)
	{
		return getMessage(key, new Object [] { param }, MESSAGE_BUNDLE );
	}

	public static String getMessage(String key, Object [] params)
	{
		return getMessage(key, params, MESSAGE_BUNDLE );
	}

	public static String getMessage(String key, Object [] params, Locale locale)
	{
		return getMessage(key, params, MESSAGE_BUNDLE, locale );
	}

	public final static String getDebug(int key)
	{
		return Resource.getDebug(key, DEBUG_BUNDLE );
	}

	public final static String getDebug(int key, Object params)
	{
		// The numeric key is turned into a string, so 42 is looked up as "42", and it goes through
		// the message formatter in the debug bundle rather than through Resource.getDebug.
		return getMessage(key + "", new Object [] {params}, DEBUG_BUNDLE );
	}

	public final static String getDebug(int key, Object [] params)
	{
		return getMessage(key + "", params, DEBUG_BUNDLE );
	}

	public final static String getXMLTag(String key)
	{
		// Spaces become underscores before the lookup, so "page header" is looked up as
		// "page_header"; a null key throws NullPointerException here.
		if (key.indexOf(' ') != -1)
			key = key.replace(' ','_');
		String value = getResourceString(XML_TAG_BUNDLE, key, true, false);
		// Whatever getResourceString returns, null included, is handed back unchanged, with no
		// default substituted.
		if (value==null) 
		{
			return null;
		}
		return value;
	}


	public final static String getExceptionMessage(int key, Object [] params, Locale locale)
	{
		return getError(key, params, locale, ERROR_BUNDLE );
	}


	public final static String getLabel(String key)
	{
		return getLabel(key, MISC_BUNDLE );
	}


	public final static String getDlgText(String key, String defaultValue)
	{
		return getDlgText(key, defaultValue, MISC_BUNDLE );
	}

	public final static Image getImage(String key)
	{
		return getImage(key, IMAGE_BUNDLE );
	}
}
