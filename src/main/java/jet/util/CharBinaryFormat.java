package jet.util;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.connect.DbArray;
import jet.connect.DbValue;
import jet.datasource.hds.ArrayImpl;

/**   
 * CharBinaryFormat implements DbValueFormat for character values.
 *
 **/
public class CharBinaryFormat implements DbValueFormat
{
  private String pattern;
  /**
   * notX and utf8 are recomputed from pattern whenever it changes, so they always match it; a null
   * pattern throws NullPointerException there.
   */
  private boolean notX; // pattern does not start with 'X'
  private boolean utf8;

  /**
   * Leaves pattern null and both flags false until a pattern is applied.
   */
  public CharBinaryFormat()
    {
    }	

  public CharBinaryFormat(String configuredPattern)
    {
      pattern = configuredPattern;
      notX = !pattern.startsWith("X");
      utf8 = pattern.startsWith("UTF8");
    }

  /**
   * Format a value, returns its string form unchanged
   */
  public synchronized String format(DbValue value)
    {
      return format(value.toString());
    }

  /**
   * Format a value array, returns the formatted elements joined by
   * the delimiter, or null if the array is empty
   */
  public synchronized String format(DbValue value, String delimiter)
    {
      String buf = null;
      // The value must be a DbArray holding a String array, or the casts throw ClassCastException.
      String[] values = (String[]) ((DbArray)value).getValue();
      
      for (int i = 0; i < values.length; i++)
      {
        // The first element gets no leading delimiter, so {"a","b"} with "," gives "a,b"; an empty
        // array returns null.
        if (i == 0)
        {
          buf = format(values[i]);
        }
        else
        {
          buf += delimiter + format(values[i]);
        }
      }
      return buf;
    }

  public synchronized String format(String b)
    {
      return b;
    }

  /**
   * Returns the pattern this object is currently using
   */
  public String getPattern()
    {
      return pattern;
    }
  
  /**
   * Returns the locale specific format pattern used for formating
   * values using this formatter.
   */
  public String getLocalizedPattern()
    {
      return pattern;
    }

  /**
   * Set the format pattern used by this object.
   */
  public void applyPattern(String newPattern)
    {
      this.pattern = newPattern;
      notX = !pattern.startsWith("X");
      utf8 = pattern.startsWith("UTF8");
    }

  /**
   * Set the locale specific format pattern used by this object.
   */
  public void applyLocalizedPattern(String newPattern)
    {
      this.pattern = newPattern;
      notX = !pattern.startsWith("X");
      utf8 = pattern.startsWith("UTF8");
    }

  public void parse(DbValue value, String text) throws ParseException
    {
      value.setValue(text);
    }

  public void parse(DbValue value, String text, String delimiter) throws ParseException,SQLException
    {
      // Every character of delimiter separates tokens and empty tokens are dropped, so "a,,b"
      // yields two elements; empty text yields an empty array.
      StringTokenizer b = new StringTokenizer(text, delimiter);
      Vector vG = new Vector();
      
      while(b.hasMoreTokens()) {
	String t = b.nextToken();
	vG.addElement(t);
      }
	
      ArrayImpl o = new ArrayImpl();
      // The array takes its element type from the target value's SQL type.
      o.setBaseType(value.getSqlType());
      o.setValue(vG);
      ((DbArray)value).set(o);
    }

  /**
   * Returns a new array with one formatted element per input element.
   */
  public String[] formatArray(DbArray value)
    {
      String[] values = (String[])value.getValue();
      String[] newvalues = new String[values.length];

      for(int i = 0; i < values.length; i++)
	{
	  newvalues[i] = format(values[i]);
	}
      return newvalues;
    }
}
