/*
 * Converts between java.awt.Color and hex color strings; colorToRgb writes "#rrggbb" and
 * stringToColor reads "#rgb" or "#rrggbb" back.
 */
package jet.util;

import java.awt.Color;

/**  
 * ColorToolKit implements a convert tool for color.  
 */
public class ColorToolKit
{
  /**
   * Convert java Color object to rgb representation string.
   */
  public static synchronized String colorToRgb(Color c)
    {
      int red = c.getRed();
      int green = c.getGreen();
      int blue = c.getBlue();
      // Packs the 0-255 channels red-high, so Color(10,0,255) gives 0x0A00FF.
      long rgb = red;
      rgb = (rgb << 8) | green;
      rgb = (rgb << 8) | blue;
      String rgbstr = Long.toHexString(rgb);
      int len = rgbstr.length();
      // Long.toHexString drops leading zeros and writes lowercase, so "a00ff" is padded to
      // "#0a00ff".
      for (int i = 6; i > len; i--)
      {
        rgbstr = "0"+rgbstr;
      }
      return "#"+rgbstr;

    }
  /**
   * Convert string to java Color object.
   */
  public static synchronized Color stringToColor(String str)
    {
      int red = 0;
      int green = 0;
      int blue = 0;
      int i = 0;
      if(str.startsWith("#"))
      {
        i += "#".length();
	int len = str.length()-i;
	if (len == 3) // #rgb
	{
          red = Integer.parseInt(str.substring(i+0, i+1), 16); 
          // A shorthand digit is doubled: "#f80" gives 0xff, 0x88, 0x00.
          red = (red << 4) | red;
          green = Integer.parseInt(str.substring(i+1, i+2), 16); 
          green = (green << 4) | green;
          blue = Integer.parseInt(str.substring(i+2, i+3), 16); 
          blue = (blue << 4) | blue;
	  return new Color (red, green, blue);
	}
	else if(len==6)
	{
          red = Integer.parseInt(str.substring(i+0, i+2), 16);
          green = Integer.parseInt(str.substring(i+2, i+4), 16);
          blue = Integer.parseInt(str.substring(i+4, i+6), 16);
	  return new Color (red, green, blue);
	}
      }
      // Reached without a leading '#' or with neither 3 nor 6 digits after it.
      return null;
    }

}
