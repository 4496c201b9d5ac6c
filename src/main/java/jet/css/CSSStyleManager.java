/*
 * Gives shared access to one lazily created manager, which exposes the style sheet manager and
 * static tables: style names by key and a list of declared CSS values that can be reused by
 * matching text. It also has helpers to join name lists, number style files and resolve style
 * names to full paths.
 */
package jet.css;

import com.mirevo.util.JRLog;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import jet.Env;

import org.w3c.dom.css.CSSStyleSheet;
import org.w3c.dom.css.CSSValue;

public class CSSStyleManager {

	static CSSStyleManager manager = null;
	CssStyleSheetManager styleMananger = CssStyleSheetManager.getCSSStyleSheetManager();
	
	private static Hashtable styleNames = new Hashtable();
	private static Vector declareValues = new Vector();
	
	CSSStyleManager()
	{
		
	}

	public static CSSStyleManager getCSSStyleManager()
	{
		if(manager == null)
			manager = new CSSStyleManager();
		return manager;
	}
	
	public String getStyleName(String styleName)
	{
		return (String)styleNames.get(styleName);
	}
	
	public CSSStyleSheet getCSSStyleSheet(Vector items)
	{
		return null;
	}
	

	/**
	 * joinVector puts this control character between elements but not after the last: [a, b] gives
	 * "a\007b", and an empty vector gives "".
	 */
	private String separator="\007";
	private String joinVector(Vector items)
	{
		String result="";
		Vector fileList = items;
		int total = fileList.size();
		for(int i=0; i<total;i++){
			result+= fileList.elementAt(i);
			if(i!=total-1)
				result+= separator;
		}
		return result;
	}
	
	private String nextStyleFileName()
	{
		// Numbered by the current table size: with two names stored, this gives "style2.css".
		return "style"+styleNames.size()+".css";
	}
	
	private String resolveStyleName(String styleName)
	{
		String fullName = styleName;
		String lowerCaseStyleName = styleName.toLowerCase();
		// Names ending in "<CSS>" or "*", in any case, go through the supported-style lookup.
		// Other relative names keep only their file name under Env.stylePath.
		if(lowerCaseStyleName.endsWith("<CSS>".toLowerCase()) || lowerCaseStyleName.endsWith("*".toLowerCase()))
			fullName = CssStyleSheetManager.getSuportStyleFullPath(styleName);				
		else{
			File file = new File(styleName);
			if(!file.isAbsolute())
				fullName = Env.stylePath + file.getName();
		}
		
		if (fullName == null)
		{
			return null;
		}
		else if (fullName.endsWith("*.css"))
		{
			return null;
		}
		else if(!fullName.endsWith(".css") && !fullName.endsWith("_stl.xsd"))
		{				
			// Names not already ending in .css or _stl.xsd get the suffix, so "report" becomes
			// "report_stl.xsd".
			fullName = fullName.concat("_stl.xsd");
		}

		if(JRLog.isTrace(6))
			JRLog.trace(6, "Get full style name: " + fullName);
		
		return fullName;
	}
	
	public CssStyleSheetManager getCSSStyleSheetManager()
	{
		return styleMananger;
	}
	
	public static CSSValue findDeclareValue(CSSValue val)
	{
		// Linear scan comparing getCssText; returns the first registered value with identical
		// text, or null.
		for(int i=0; i<declareValues.size();i++)
		{
			if(val.getCssText().equals(((CSSValue)declareValues.get(i)).getCssText()))
				return (CSSValue)declareValues.get(i);
		}
		return null;
	}
	
	public static void addDeclareValue(CSSValue val)
	{
		declareValues.add(val);
	}
}
