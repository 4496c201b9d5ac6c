/*
 * Answers localized text lookups for one locale from a key-to-string table. Only type 9 requests
 * for exactly that locale get a value, and fonts and formats are never provided.
 */
package jet.ie;

import java.util.Hashtable;
import java.util.Locale;

import jet.util.nls.NLSDictionary;
import jet.util.nls.NLSFontValue;
import jet.util.nls.NLSValue;
import jet.util.nls.NLSValueImpl;

/**
 * NLS字符字典。
 * 对应于一个Locale。
 */
public class RSDNLSDictionary implements NLSDictionary
{
	private Hashtable texts;
	private Locale locale;
	
	public RSDNLSDictionary(Hashtable texts,Locale locale)
	{
		this.texts = texts;
		this.locale = locale;
	}
	
	/* （非 Javadoc）
	 * @see NLSDictionary#getText(Locale, int, String)
	 */
	public NLSValue getText(Locale targetLocale, int type, String key)
	{
		// A null locale or a different locale yields null rather than an error.
		if(targetLocale == null)
		{
			return null;
		}
		if(!locale.equals(targetLocale))
		{
			return null;
		}
		if(type != 9)
		{
			return null;
		}
		
		String retVal = (String)texts.get(key);
		if(retVal != null)
		{
			return new NLSValueImpl(retVal,locale);
		}
		
		return null;
	}

	/* （非 Javadoc）
	 * @see NLSDictionary#getFont(Locale, String, double)
	 */
	public NLSFontValue getFont(Locale locale, String fontName, double fontSize)
	{
		return null;
	}

	/* （非 Javadoc）
	 * @see NLSDictionary#getFormat(Locale, String)
	 */
	public NLSValue getFormat(Locale locale, String formatName)
	{
		return null;
	}

	/* （非 Javadoc）
	 * @see NLSDictionary#isEmpty(Locale)
	 */
	public boolean isEmpty(Locale targetLocale)
	{
		// Counts as empty for a null locale or any other locale; for its own locale it is empty
		// only when the text table is empty.
		if(targetLocale == null)
			return true;
		if(!locale.equals(targetLocale))
		{
			return true;
		}
		return texts.size() == 0;
	}
}
