/*
 * Splits a "trueText/falseText" pattern into two texts that format and parse share. format maps a
 * DbBit value to one of the texts, and parse maps text back into a DbValue. The array forms repeat
 * this per element: formatArray and the delimiter form of format go through a DbArray, and the
 * delimiter form of parse builds an ArrayImpl of "true"/"false" strings. applyPattern must have
 * run before any other call, which both constructors ensure.
 */
package jet.util;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.connect.DbArray;
import jet.connect.DbBit;
import jet.connect.DbValue;
import jet.datasource.hds.ArrayImpl;

/**
 * Formats bit (boolean) values with a pattern "trueText/falseText", e.g. "True/False", "T/F" or
 * "1/0". A value of another type is shown as its text; a null value as "".
 */
public class BitFormat implements DbValueFormat
{
  /**
   * Kept as given, with null turned into ""; trueText and falseText are always derived from it
   * together.
   */
  private String pattern;
  private String trueText;
  private String falseText;

  public BitFormat()
    {
      applyPattern("True/False");
    }

  public BitFormat(String pattern)
    {
      applyPattern(pattern);
    }

  public synchronized String format(DbValue value)
    {
      if (value == null || value.isNull())
        return "";
      if (value instanceof DbBit)
        return format(((DbBit) value).get());
      return value.toString();
    }

  /**
   * Formats the elements of an array value, joined by the delimiter.
   */
  public synchronized String format(DbValue value, String delimiter)
    {
      // The value must be a DbArray, otherwise the cast throws ClassCastException.
      String[] values = formatArray((DbArray) value);
      StringBuffer buf = new StringBuffer();
      for (int i = 0; i < values.length; i++)
        {
          // The delimiter goes only between elements: ["T","F"] with "," gives "T,F".
          if (i > 0)
            buf.append(delimiter);
          buf.append(values[i]);
        }
      return buf.toString();
    }

  public String format(boolean b)
    {
      return b ? trueText : falseText;
    }

  /**
   * Returns a new array with one formatted element per input element; elements that are text are
   * read as DbBit.setValue does.
   */
  public String[] formatArray(DbArray value)
    {
      // The array's value must be an Object[], because the cast is not checked first.
      Object[] values = (Object[]) value.getValue();
      String[] result = new String[values.length];
      for (int i = 0; i < values.length; i++)
        {
          Object v = values[i];
          if (v instanceof Boolean)
            result[i] = format(((Boolean) v).booleanValue());
          else if (v == null)
            result[i] = "";
          else
            {
              DbBit bit = new DbBit();
              bit.setValue(v.toString());
              result[i] = format(bit.get());
            }
        }
      return result;
    }

  public String getPattern()
    {
      return pattern;
    }

  public String getLocalizedPattern()
    {
      return pattern;
    }

  /**
   * Sets the pattern; text without '/' shows true values as the text and false values as "".
   */
  public void applyPattern(String newPattern)
    {
      pattern = newPattern == null ? "" : newPattern;
      // Only the first slash splits the pattern: "Y/N/X" gives true text "Y" and false text "N/X".
      int slash = pattern.indexOf('/');
      if (slash < 0)
        {
          // With no slash, "Yes" shows true as "Yes" and false as "".
          trueText = pattern;
          falseText = "";
        }
      else
        {
          trueText = pattern.substring(0, slash);
          falseText = pattern.substring(slash + 1);
        }
    }

  public void applyLocalizedPattern(String newPattern)
    {
      applyPattern(newPattern);
    }

  /**
   * Reads the true or the false text of the pattern (in any case); other text is read as
   * DbBit.setValue reads it ("true" or "1" for true).
   */
  public void parse(DbValue value, String text) throws ParseException
    {
      if (text == null)
        throw new ParseException("null", 0);
      // Trimming lets " T " match a true text of "T".
      String t = text.trim();
      // The length checks stop an empty text from matching blank input. Such input is passed on to
      // setValue unchanged.
      if (trueText.length() > 0 && t.equalsIgnoreCase(trueText))
        value.setValue("true");
      else if (falseText.length() > 0 && t.equalsIgnoreCase(falseText))
        value.setValue("false");
      else
        value.setValue(t);
    }

  /**
   * Reads a list of values split at the delimiter into an array value; each element becomes
   * "true" or "false".
   */
  public void parse(DbValue value, String text, String delimiter) throws ParseException, SQLException
    {
      // StringTokenizer treats each character of the delimiter as a separator and skips empty
      // tokens, so "T,,F" gives two elements.
      StringTokenizer tokens = new StringTokenizer(text, delimiter);
      Vector elements = new Vector();
      while (tokens.hasMoreTokens())
        {
          DbBit bit = new DbBit();
          parse(bit, tokens.nextToken());
          // Each element is stored as the "true" or "false" string of the parsed bit, whatever
          // text it came from.
          elements.addElement(String.valueOf(bit.get()));
        }
      // The array takes its base type from the target value, which must be a DbArray for the final
      // set to succeed.
      ArrayImpl array = new ArrayImpl();
      array.setBaseType(value.getSqlType());
      array.setValue(elements);
      ((DbArray) value).set(array);
    }
}
