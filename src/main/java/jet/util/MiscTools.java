/*
 * Small static AWT helpers: converting colours to and from hex strings, testing two strings for a
 * shared character, finding an enclosing Frame or Dialog, and parsing a Vector of numeric strings
 * into ints.
 */
package jet.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.util.Vector;

public class MiscTools {
    
    public static Color mapStringToColor(String colorStr)
    {
        return _mapStringToColor(colorStr);
    }
    
    /**
     * Null or "Transparent" gives null; anything else goes through Integer.decode, which accepts
     * forms such as "0xFF0000", "#FF0000" or "16711680", all giving opaque red. Text that isn't a
     * number throws NumberFormatException.
     */
    public static Color _mapStringToColor(String colorStr)
    {
        Color retColor = null;
        if( colorStr != null && !colorStr.equals("Transparent"))
        {
            
            retColor = new Color(Integer.decode(colorStr).intValue());
        }
        return retColor;
    }

    /**
     * Inverse of _mapStringToColor: each channel becomes two lowercase hex digits, so Color(10,
     * 200, 255) gives "0x0ac8ff"; alpha is dropped.
     */
    public static String mapColorToString(Color colr) {
        String fontStr;
        if (colr == null)
            fontStr = "Transparent";
        else {
            String headStr = "0x";
            String rStr = Integer.toHexString(colr.getRed());
            String gStr = Integer.toHexString(colr.getGreen());
            String bStr = Integer.toHexString(colr.getBlue());
            if ( rStr.length() < 2 ) rStr = "0" +rStr;
            if ( gStr.length() < 2 ) gStr = "0" +gStr;
            if ( bStr.length() < 2 ) bStr = "0" +bStr;
            fontStr = headStr + rStr + gStr + bStr;
        }
        return fontStr;
    }

    /**
     * True when any character of test occurs in seed; an empty or null test gives false.
     */
    public static boolean containChar(String seed, String test)
    {
        boolean contain = false;
        if( seed != null && test != null )
        {
            for( int i=0; i<test.length(); i++)
            {
                
                contain = seed.indexOf(test.charAt(i)) >= 0;
                if( contain ) break;
            }
        }
        return contain;
    }
    /**
     * The component itself is checked first, then each parent in turn.
     */
    public static Frame getParentFrame(Component comp)
    {
        while(comp!=null)
        {
            if(comp instanceof Frame)
            {
                return (Frame)comp;
            }
            comp = comp.getParent();
            
        }   
        return null;
    }
    public static Dialog getParentDialog(Component comp)
    {
        while(comp!=null)
        {
            if(comp instanceof Dialog)
            {
                return (Dialog)comp;
            }
            comp = comp.getParent();
            
        }
        return null;
    }
    
    /**
     * Each element must be a String; decode parses "0x" hex as well as decimal.
     */
    public static final int[] toIntArray(Vector vec)
    {
        int [] values = new int[vec.size()];
        if(values.length != 0)
        {
            for(int i=0; i<values.length; i++)
                values[i] = Integer.decode((String)vec.elementAt(i)).intValue();
        }
        return values;
    }
}
