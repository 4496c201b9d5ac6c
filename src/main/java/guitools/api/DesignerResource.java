/*
 * Keeps designer-wide file names and extensions, a mutable perspective setting, and a static table
 * of dialog bounds stored as comma-separated "x,y,width,height" strings. saveDialogBounds puts a
 * string under a key, getDialogBounds parses it back into a Rectangle, and saveHsBoundsToFile
 * writes the whole table out as key=value lines.
 */
package guitools.api;

import com.mirevo.util.JWLog;

import java.awt.Rectangle;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import jet.ReportEnv;

public class DesignerResource extends ReportEnv
{
	public static final String dialogBoundFile = "bin"+File.separator+"DialogBound";
	public static final String JS_FUNCTION_FILE = "lib"+File.separator+"html"+File.separator+"javascript"+File.separator+"dhtml"+File.separator+"API.js";

	public static final String TplExtension = ".tpl";
	public static final String ClxExtension = ".clx";
	public static final String XctExtension = ".xct";
	public static final String TxtExtension = ".txt";
	public static final String RtfExtension = ".rtf";
	public static final String CssExtension = ".css";
	public static final String CatXMLExtension = ".cat.xml";
	public static final String ClsXMLExtension = ".cls.xml";
	public static final String WLSLExtension = ".wls";
	public static final String LCExtenstion = ".lc";

	public static final String configFile = "config.xml";
	public static final String toolbarFile = "toolbarSettings.xml";
	public static final String templateFile = "template.xml";
	public static final String TEMP_CFGFILE = "temp_cfg.ini";

	public static final String STL_XSD = "_stl.xsd";

	/**
	 * Shared mutable static that defaults to the sheet perspective code, 1.
	 */
	public static int Perspective = PerspectiveConstants.SHEETPERSPECTIVE;

	/**
	 * Keys and values are both Strings, because getDialogBounds and saveHsBoundsToFile cast to
	 * String.
	 */
	private static Hashtable dialogBounds = new Hashtable(20);

	public static Rectangle getDialogBounds(String key)
	{
		Object temp = null;
		temp = dialogBounds.get(key);
		// An unknown key yields null from the table, and parseBounds(null) returns null.
		return parseBounds((String)temp);
	}
	
	public static Hashtable getHsBound(){
		// Returns the live shared table, so callers' changes affect later reads and saves.
		return dialogBounds;
	}

	public static void saveDialogBounds(String key, String value)
	{
		// Replaces any earlier value for the key; Hashtable rejects a null key or value with
		// NullPointerException.
		dialogBounds.put(key, value);
	}
	
	public static void saveHsBoundsToFile(){
		FileWriter fs = null;
		BufferedWriter bf = null;
		try{
			// homePath is joined with no separator added; FileWriter replaces any existing file.
			File file = new File(homePath+dialogBoundFile+".properties");
			fs = new FileWriter(file);
			fs.flush();
			bf = new BufferedWriter(fs);
			String key = null;
			String value = null;
			// Lines come out in Hashtable enumeration order, not insertion order.
			for(Enumeration ks = DesignerResource.getHsBound().keys(); ks.hasMoreElements();){
				key = (String)ks.nextElement();
				value = (String)DesignerResource.getHsBound().get(key);
				bf.write(key+"="+value);
				bf.newLine();
			}
			bf.close();
			fs.close();
		}catch(Exception ex){
			if (JWLog.isTrace(4))
			{
				JWLog.trace(4, ex);
			}
		}
	}

	// Parses "x,y,width,height" into a rectangle; returns null if incomplete.
	private static Rectangle parseBounds(String str)
	{
		Rectangle bounds = null;

		if (str != null)
		{
			StringTokenizer st = new StringTokenizer(str, ",");
			String[] values = new String[st.countTokens()];
			int i = 0;

			for (i = 0; i < values.length; i++)
				values[i] = st.nextToken();

			// After the loop i equals the token count. "10, 20, 300, 200" gives
			// Rectangle(10,20,300,200), extra tokens are ignored, and non-numbers throw
			// NumberFormatException.
			if (i > 3)
			{
				int x = Integer.parseInt(values[0].trim());
				int y = Integer.parseInt(values[1].trim());
				int w = Integer.parseInt(values[2].trim());
				int h = Integer.parseInt(values[3].trim());

				bounds = new Rectangle(x, y, w, h);
			}
		}

		return bounds;
	}

	public static boolean isJDK14()
	{
		String version = System.getProperty("java.version");
		// The comparison is lexicographic: "1.8.0" and "11.0.2" both pass, and "1.3.1" fails.
		return version.compareTo("1.4.0") >= 0;
	}
}
