/*
 * Enumeration property for font style whose four values combine a bold flag and an italic flag.
 * The switch methods toggle one flag and the set methods force it, each going through setValue so
 * a change event fires. The parented constructor uses fixed table 38 of EnumerationConstant, while
 * the no-arg one fills a free table from FONTSTYLE_STR_NAMES.
 */
package jet.controls;

import guitools.PainterConstants;

import jet.naming.EnumerationConstant;

//Property who has the label and its value associated.
public class JetFontStyle extends JetEnumeration implements PainterConstants
{
	public JetFontStyle()
	{
		initEnumeration();
	}

	public JetFontStyle(JetObject parent, String name)
	{
	  super (parent, name, 38);
	  // 0 is assigned directly, bypassing setValue, so no change event fires during construction.
	  value = Integer.valueOf(0);
	  defval = value;
	}

	private void initEnumeration(){

		value = Integer.valueOf(0);
		defval = value;

		// Labels map to 0..3 in array order, matching the values the style methods produce.
		add(EnumerationConstant.FONTSTYLE_STR_NAMES[0],(Integer)value);
		add(EnumerationConstant.FONTSTYLE_STR_NAMES[1],Integer.valueOf(1));
		add(EnumerationConstant.FONTSTYLE_STR_NAMES[2],Integer.valueOf(2));
		add(EnumerationConstant.FONTSTYLE_STR_NAMES[3],Integer.valueOf(3));
	}

    public Integer setFontStyle(boolean bold, boolean italic){

		if(bold && italic)
			setValue(Integer.valueOf(3));
		else if(bold)
			setValue(Integer.valueOf(1));
		else if(italic)
            setValue(Integer.valueOf(2));
		else
            setValue(Integer.valueOf(0));

		// Returns the stored value, which stays unchanged if setValue rejected the index.
		return (Integer)value;
	}

	// style values: 0 normal, 1 bold, 2 italic, 3 bold italic
	public Integer switchBold()
	{
	    // Value must be an Integer. Any value other than 1, 2 or 3 turns into bold.
	    int curValue = ((Integer)value).intValue();

	    if (curValue == 1)
	        curValue = 0;
	    else if (curValue == 3)
	        curValue = 2;
	    else if (curValue == 2)
	        curValue = 3;
	    else
	        curValue = 1;

	    setValue(Integer.valueOf( curValue ));

	    return (Integer)value;
	}

    public Integer setBold(boolean bold)
	{
        int curValue = ((Integer)value).intValue();

        // Only adds or removes the bold part. Example: setBold(true) turns 2 into 3 and leaves 1
        // or 3 unchanged.
        if (bold)
        {
            if (curValue == 2)
                curValue = 3;
            else if (curValue == 0)
                curValue = 1;
        }
        else
        {
            if (curValue == 1)
                curValue = 0;
            else if (curValue == 3)
                curValue = 2;
        }

        setValue(Integer.valueOf( curValue ));

        return (Integer)value;
	}

	public Integer switchItalic()
	{
	    int curValue = ((Integer)value).intValue();

	    // Any value other than 1, 2 or 3 turns into italic.
	    if (curValue == 1)
	        curValue = 3;
	    else if (curValue == 3)
	        curValue = 1;
	    else if (curValue == 2)
	        curValue = 0;
	    else
	        curValue = 2;

	    setValue(Integer.valueOf( curValue ));

	    return (Integer)value;
	}

	public Integer setItalic(boolean italic)
	{
        int curValue = ((Integer)value).intValue();

        // Mirrors setBold for the italic part. Example: setItalic(false) turns 3 into 1 and leaves
        // 0 or 1 unchanged.
        if (italic)
        {
            if (curValue == 1)
                curValue = 3;
            else if (curValue == 0)
                curValue = 2;
        }
        else
        {
            if (curValue == 2)
                curValue = 0;
            else if (curValue == 3)
                curValue = 1;
        }

        setValue(Integer.valueOf( curValue ));

        return (Integer)value;
	}
}
