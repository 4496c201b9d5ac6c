/*
 * Loads one dialog's entries from a PROP text file and resolves values from them. readProp
 * collects the lines that begin with the name plus an underscore and stops at the first
 * non-matching line after a match, so a dialog's entries must be contiguous. getTextProp turns the
 * escape pairs backslash-t and backslash-n into tab and newline. getBounds parses
 * "x,y,width,height". A missing key gives empty text or an empty rectangle and is logged only when
 * debug logging is on.
 */
package dalvania;

import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.StringTokenizer;

import jet.JResource;
import jet.Resource;
import jet.log.JRLogger;

/**
* 读取JGUI资源包的PROP文件。
* 
*
*/
class PropTable {
	private static JRLogger LOGGER = JRLogger.getLogger(PropTable.class.getName());

	static Hashtable readProp(String name, InputStream is) {
		Hashtable table = null;
		try {
			String prefix = name + '_';
			table = readTable(prefix, is);
			// An empty table becomes null, which open treats as the dialog not being found.
			table = (table.size() > 0) ? table : null;
			is.close();
		} 
		catch (IOException e) {
			throw new GUIError(e.getMessage());
		}
		return table;
	}

	private static Hashtable readTable(String prefix, InputStream is) throws IOException {
		Hashtable table = new Hashtable();
		// Runtime.getLocalizedInputStream returned its argument unchanged and is gone from the JDK.
		InputStream t_is = is;
		BufferedReader reader =
			new BufferedReader(new InputStreamReader(t_is, Resource.ENCONDING));
	
		int pre_len = prefix.length();
		boolean found = false;
		for (String line = reader.readLine(); line != null; line = reader.readLine()) {
			// For prefix "login_", the line "login_ok=10,10,80,24" stores key "ok" with value
			// "10,10,80,24".
			if (line.startsWith(prefix)) {
				found = true;
				int eq_pos = line.indexOf('=');
				table.put(line.substring(pre_len, eq_pos), line.substring(eq_pos + 1));
			} else {
				// Non-matching lines before the first match are skipped; the first one after a
				// match ends the scan.
				if (found)
					break;
			}
		}
		if (!t_is.equals(is)) {
			t_is.close();
		}
		return table;
	}

	static String getTextProp(String name, Hashtable table) {
		String value = (String) table.get(name);
		if (LOGGER.isDebugEnabled() && value == null) {
			LOGGER.error(JResource.getDebug(2090005, name));
		}
		if (value == null) {
			value = "";
		} else {
			// Unescaping runs only if a backslash-t or backslash-n pair is present.
			if (value.indexOf("\\t") != -1 || value.indexOf("\\n") != -1) {
				value = transferText(value);
			}
		}
		return value;
	}
	static String transferText(String text) {
		StringBuffer sb = new StringBuffer();
		int ppos = 0;
		int pos;
		// The text is copied segment by segment between backslashes; "a\tb" (a backslash and a t)
		// becomes "a", a tab, then "b".
		while ((pos = text.indexOf('\\', ppos)) != -1) {
			sb.append(text.substring(ppos, pos));
			ppos = pos + 1;
			switch (text.charAt(ppos)) {
				case 't' : //tab符
					sb.append('\t');
					ppos++;
					break;
				case 'n' : //换行符
					sb.append('\n');
					ppos++;
					break;
				// The backslash is kept, and ppos already points at the next character, so that
				// character is copied with the following segment.
				default : //原字符返回
					sb.append('\\');
			}
		}
		sb.append(text.substring(ppos));
		return sb.toString();
	}

	static Rectangle getBounds(String name, Hashtable table) {
		String value = (String) table.get(name);
		if (value == null) {
			if (LOGGER.isDebugEnabled() && value == null) {
				LOGGER.error(JResource.getDebug(2090005, name));
			}

			return new Rectangle();
		}
		StringTokenizer stok = new StringTokenizer(value, ",");
		int bs[] = { 0, 0, 0, 0 };
		int index = 0;
		boolean noerr = true;
		// At most four tokens are read. A non-numeric token leaves its slot at 0, flags an error
		// and still counts. "5,6" gives Rectangle(5,6,0,0).
		for (; stok.hasMoreTokens() && index < 4; index++) {
			try {
				bs[index] = Integer.parseInt(stok.nextToken());
			} catch (NumberFormatException e) {
				noerr = false;
			}
		}
		if (index != 4) {
			noerr = false;
		}
		if (LOGGER.isDebugEnabled() && noerr == false) {
			LOGGER.error(JResource.getDebug(2090006, name));
		}

		// The rectangle is returned even after a parse problem; the problem is only logged.
		return new Rectangle(bs[0], bs[1], bs[2], bs[3]);
	}

}
