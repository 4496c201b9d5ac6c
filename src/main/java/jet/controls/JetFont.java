/*
 * Font-name property edited through a choice list built from FontSets.getAllFonts. The names
 * TimesRoman, Helvetica and Courier are mapped to Serif, SansSerif and Monospaced. Every
 * constructor sets SansSerif. setValue accepts only listed names, names starting with *, or
 * Default, and falls back to Default when the current value is not listed either.
 */
package jet.controls;

import java.util.Vector;

import jet.util.FontSets;

public class JetFont extends JetStringList
{
	public JetFont()
	{
		editorType = CHOICE_EDITOR;
		setDefaultFont();
	}

	public JetFont(JetObject parent, String strName)
	{
		super(parent, strName);
		editorType = CHOICE_EDITOR;
		setDefaultFont();
	}

	public JetFont(JetObject parent, String strName, String defValue)
	{
		super(parent, strName, defValue);
		editorType = CHOICE_EDITOR;
		setDefaultFont();
	}

	private void setDefaultFont()
	{
		String font = "SansSerif";
		set(font);
	}

	/**
	 * @return a <code>java.util.Vector</code>
	 */
	@Override
	@SuppressWarnings("unchecked")
	public Vector getList()
	{
		Vector v;
		// The list is rebuilt on every call. Duplicates after normalizing are dropped, and Default
		// is always added, so the list is never empty.
		String[] fonts = FontSets.getAllFonts();
		if (fonts != null)
		{
			v = new Vector(fonts.length);
			for (int i = 0; i < fonts.length; i++)
			{
				String s = normalizeFontName(fonts[i]);
				if (!v.contains(s))
					v.addElement(s);
			}
		}
		else
			v = new Vector();
		if(!v.contains("Default"))
			v.add("Default");
		return v;
	}

	/**
	 * Provides the chioce list in one vector. This is for use with the inspector
	 *
	 * @see jet.controls.JetProperty#getPropertyChoice()
	 *
	 * @return a vector of choices to be displayed
	 */
	@Override
	public Vector getPropertyChoice()
	{
		return getList();
	}

	private String normalizeFontName( String name )
	{
		String s = name;
		if ( name.equalsIgnoreCase("TimesRoman") )
			s = "Serif";
		else if ( name.equalsIgnoreCase("Helvetica") )
			s = "SansSerif";
		else if ( name.equalsIgnoreCase("Courier") )
			s = "Monospaced";
		return s;
	}

	@Override
	void setValue(String v)
	{
		Vector vec = getList();
		if (v == null || vec == null)
			return;

		String s = normalizeFontName( v );
		// Example: Helvetica is stored as SansSerif when SansSerif is listed. An unlisted name is
		// ignored while the current value is still listed; otherwise the value becomes Default.
		if ( vec.contains(s) || s.startsWith("*") || s.equals("Default") )
			super.setValue(s);
		else if ( !vec.contains(get()) )
			super.setValue("Default");
	}
}
