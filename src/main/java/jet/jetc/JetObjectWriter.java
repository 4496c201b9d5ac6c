/*
 * Writes a JetObject and its contained children as text in a nested declare/set syntax, keeping
 * only property values that differ from a freshly built instance of the same class. save writes a
 * fixed header line and a class line that names the object's runtime class as superclass, then
 * hands the root to writeObject. writeObject recurses into JetContainable children one indent
 * level deeper, giving each child a declare block. Text-like values pass through formatMultiline,
 * formatLines or formatLongString, which break them into adjacent quoted pieces on separate
 * indented lines.
 */
package jet.jetc;

import com.mirevo.util.JRLog;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import jet.controls.JetBytes;
import jet.controls.JetChangeBy;
import jet.controls.JetColor;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetImgVector;
import jet.controls.JetMappingTable;
import jet.controls.JetMultiSel;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetReferences;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.formula.FormulaInfo;
import jet.formula.JetRptFormula;
import jet.log.JRLogger;
import jet.report.JetLink;
import jet.report.JetRTFProperty;
import jet.report.JetRptTextObject;
import jet.report.formula.JetRptAbstractFormula;
import jet.universe.JetUFormula;
import jet.util.JStringToolKit;

public class JetObjectWriter
{
    private static JRLogger logger = JRLogger.getLogger(JetObjectWriter.class.getName());
	
	/**
	 * Indents by four spaces per level; the string formatters below use their own continuation
	 * indent of (indent + 3) × 3 spaces instead.
	 */
	private static void writeIndent(PrintWriter out, int indent)
	{
		for (int i = 0; i < indent; i++)
			out.print("    ");
	}

	/**
	 * The PrintWriter is flushed but not closed, so the caller keeps the stream. The root is
	 * written with declare false, so its properties sit directly in the class body and only its
	 * children get declare blocks.
	 */
	public static void save(JetObject obj, OutputStream stream, String className)
	{
		PrintWriter out = new PrintWriter(stream);
		out.println("65648");
		out.println("class " + className + " extends " + obj.getClass().getName() + " {");
		writeObject(out, obj, 0, false);
		out.println("}");
		out.flush();
	}

	/**
	 * Accepts an ASCII identifier: a letter or underscore, then letters, digits or underscores.
	 * Label_1 passes, while 1st or my label fail and get quoted by the caller; an empty name
	 * throws at charAt(0).
	 */
	private static boolean isIdentifier(String instName)
	{
		char s = instName.charAt(0);
		if (
			((s >= 'a') && (s <= 'z'))
				|| ((s >= 'A') && (s <= 'Z'))
				|| ((s == '_')))
		{
			for (int i = 1; i < instName.length(); i++)
			{
				s = instName.charAt(i);
				if (!(
					((s >= 'a') && (s <= 'z'))
						|| ((s >= 'A') && (s <= 'Z'))
						|| ((s == '_'))
						|| ((s >= '0') && (s <= '9'))))
				{
					return false;
				}
			}
		}
		else
		{
			return false;
		}
		return true;

	}

	private static void writeObject(PrintWriter out, JetObject obj, int indent, boolean declare)
	{
        // Returning here drops the object together with all of its children, since the child loop
        // is never reached.
        if (!obj.isJetCSerializable())
        {
            if (JRLog.isTrace(5))
            {
                JRLog.trace(5, 
                        "Object '" + obj.getClass().getName() + "'(" + obj.hashCode() + ", inst="
                        + obj.getInstNameDirectly() + ") had been set skip on JetC serializing.");
            }
            return;
        }
        
		if (declare)
		{
			writeIndent(out, indent);
			String s = obj.getInstName();
			if (!isIdentifier(s))
			{
				s = '"' + s + '"';
			}
			out.println("declare " + obj.getClass().getName() + " " + s + " = {");
		}

		JetObject newObject = null;
		try
		{
			// The fresh instance supplies both the list of property names to walk and the default
			// value each property is compared against.
			newObject = (JetObject) obj.getClass().newInstance();
			newObject.setEditable();
		}
		catch (InstantiationException e)
		{
		    if (logger.isErrorEnabled())
            {
		        
            }
		    logger.error("", e);
		}
		catch (IllegalAccessException e)
		{
		    if (logger.isErrorEnabled())
            {
		        
            }
            logger.error("", e);
		}

		// write only the properties that differ from a fresh instance
		for (Enumeration names = newObject.getProperties().keys(); names.hasMoreElements();)
		{
			String name = (String) names.nextElement();

			JetProperty prop = obj.nameToProperty(name);
			JetProperty newProp = newObject.nameToProperty(name);

			if (name.equalsIgnoreCase("currentState"))
			{
				continue;
			}
			// An auto value is written as an auto$ flag rather than a value, and only when the
			// default is not already auto.
			if (prop.isCurrentAutoValue())
			{
				if (newProp.isCurrentAutoValue())
				{
					continue;
				}
				writeIndent(out, indent + 1);
				out.println("set auto$" + name + " = true;");
				continue;
			}
			// Values driven by another source are written in full, quoted with a $$ prefix,
			// without comparing against the default.
			if (prop.isChangeByOther() || prop.isChagneByFmtt() || prop.isChangeByBL())
			{
				writeIndent(out, indent + 1);
				out.print("set " + name + " = ");
				String value = "$$" + prop.saveFullChangeBy();
				out.println('"' + value + "\";");
				continue;
			}
			// The type test is made on the default's property; a reference is written as its
			// quoted string only when it points at an object.
			if (newProp instanceof JetReference)
			{
				if (prop.getObject() != null)
				{
					writeIndent(out, indent + 1);
					out.print("set " + name + " = ");
			        out.println('"'+prop.toString()+'"'+";");
				}
				continue;
			}
			
			String value = prop.toUnitString();
			if ((prop instanceof JetChangeBy) && value == null)
			{
				continue;
			}

			// Formula properties are written quoted with no comparison against the default.
			if (prop instanceof FormulaInfo)
			{
				writeIndent(out, indent + 1);
				out.println("set " + name + " = " + '"' + value + "\";");
			}
			else if ((prop instanceof JetString) && (prop.toString() == null))
			{
				continue;
			}
			else
			{
				// An auto default has no usable unit string, so the value is always written;
				// otherwise an equal unit string means unchanged and the property is skipped.
				if (newProp.isCurrentAutoValue())
				{
				}
				else if (value.equals(newProp.toUnitString()))
				{
					continue;
				}
				writeIndent(out, indent + 1);
				out.print("set " + name + " = ");
	            // These types are written as quoted text; every other type is written unquoted,
	            // exactly as toUnitString returned it.
	            if ((prop instanceof JetString) || (prop instanceof JetColor)
						|| (prop instanceof JetRTFProperty) || (prop instanceof JetEnumeration)
						|| (prop instanceof JetVector) || (prop instanceof JetMultiSel)
						|| (prop instanceof JetReferences) || (prop instanceof JetBytes)
						|| (prop instanceof JetImgVector) || (prop instanceof JetLink)
						|| (prop instanceof JetMappingTable) || (prop instanceof JetChangeBy))
				{
					// formatLines and formatLongString return pieces that are already quoted, so
					// no outer quotes are added in these branches.
					if(obj instanceof JetRptFormula && name.equals("Expression"))
					{
						value = formatLines(value, indent);
						out.println(value+";");						
					}
	                else if (obj instanceof JetRptTextObject &&
	                         name.equals("RTFProperty"))
	                {	                    
	                    out.println(formatLongString(value, indent) + ";");
	                }
	                else if(obj instanceof JetUFormula && name.equals("Expression"))
                    {
                        value = formatLines(value, indent);
                        out.println(value+";");
                    }
	                else if(obj instanceof JetRptAbstractFormula && name.equals("FormulaExpression"))
                    {
                        value = formatLines(value, indent);
                        out.println(value+";");
                    }    
                    else
                    {
                        value = formatMultiline(value, indent);
                        out.println('"' + value + '"'+";");
                    }
				}
				else
				{
					// A null value from an unquoted type has no text form, so it stops the write
					// with an Error.
					if (value == null)
					{
						throw new Error("no value of prop: " + name);
					}
					out.println(value + ";");
				}
			}
		}
		if (obj instanceof JetContainable)
		{
			out.flush();
			for (Enumeration e = ((JetContainable) obj).getChildren().elements(); e.hasMoreElements();)
			{
				Object child = e.nextElement();
				if (child instanceof JetObject)
				{
					writeObject(out, (JetObject) child, indent + 1, true);
				}
			}
		}
		if (declare)
		{
			writeIndent(out, indent);
			out.println("};");
		}
	}

	/**
	 * Null becomes an empty string, and single-line text is returned unchanged. Otherwise lines
	 * after the first are joined by a backslash-n escape, a quote, a newline, the indent and a
	 * quote. For indent 0, a LF b becomes a, the escape, a quote, a newline, nine spaces, a quote
	 * and b; the caller then adds the outer quotes.
	 */
	private static String formatMultiline(String value, int indent)
    {
        if (value == null)
            return "";
        if (value.indexOf('\r') < 0 && value.indexOf('\n') < 0)
            return value;
        
        String initSpace = "";
        
        for (int i = 0; i < indent + 3; i++)
        {
            initSpace += "   ";
        }
        
        String newValue = "";
        
        // CRLF must become CR before lone LF is replaced, or each CRLF would turn into two
        // separators.
        value = value.replaceAll("\r\n", "\r");
        value = value.replaceAll("\n", "\r");
        
        String[] lines = JStringToolKit.splitString(value, '\r');
        
        newValue = lines[0];
    
        for (int i = 1; i < lines.length; i++)
        {
            newValue +=  "\\n\"" + "\n" + initSpace +  '"' + lines[i];  
        }
    
        return newValue;
    }
	
	// writes each non-empty line as its own quoted string ending in "\n"
	private static String formatLines(String value, int indent)
	{
		String initSpace = "";
		for (int i = 0; i < indent + 3; i++)
		{
			initSpace += "   ";
		}
		String newValue = "";
		if(value == null) return "";
		StringTokenizer tokenizer = new StringTokenizer(value, "\r\n");
		
		try
		{
			while(tokenizer.hasMoreTokens())
			{
				newValue += '"' + tokenizer.nextToken() + "\\n" + '"' + '\n' + initSpace;
			}
		}
		catch(NoSuchElementException e)
		{
			if (JRLog.isTrace(6))
			{
				JRLog.trace(6, 6200000, e);
			}
		}
		return newValue;
	}
	
	/**
	 * Cuts the text into quoted chunks of at most 80 characters, each followed by a newline and
	 * (indent + 3) × 3 spaces. A 170-character value gives chunks of 80, 80 and 10; an empty
	 * string gives one empty quoted chunk.
	 */
	private static String formatLongString(String s, int indent)
	{
		if (s == null) { return ""; }
		
		String initSpace = "";
		for (int i = 0; i < indent + 3; i++)
		{
		    initSpace += "   ";
		}
		String newValue = "";
		
		int MAX_LINE_LENGTH = 80;
		
		
		while (s.length() > MAX_LINE_LENGTH)
		{
		    String curSegment = s.substring(0, MAX_LINE_LENGTH);
		    newValue = newValue + '"' + curSegment + '"' + '\n' + initSpace;
		    s = s.substring(MAX_LINE_LENGTH);
		}
		newValue = newValue + '"' + s + '"' + '\n' + initSpace;
		
		return newValue;
	}
}
