/*
 * Parses the command text once, in the constructor, into command and params. exec then picks one
 * of three runners by the command: an export through the EngineExecuter, a URL opened on the
 * desktop or fetched, or a static method found by reflection. A false result from any runner is
 * logged with the client name, and errors that stop a command propagate out of exec.
 */
package jet.util;

import com.mirevo.util.JRLog;

import java.awt.Desktop;
import java.awt.GraphicsEnvironment;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

import jet.exception.JURLExecuterException;

/**
 * A URL command, as a report's BeforeRun, AfterRun and AfterInitParameter properties and the links
 * of a browser object hold it. It is one of:
 * <ul>
 * <li>an export of the running report through the engine: <code>exportToPdf(file)</code>,
 * <code>exportToHtml(file, hasFrames, openAfterCreate, hasNavBar, imageAsFile,
 * imageAsFileButton, hasScroll, firstPage)</code>, <code>exportToText(file, binarydata, metadata,
 * separator)</code>;</li>
 * <li>a URL with a protocol (http://..., file:..., mailto:...): a link is opened on the desktop,
 * a command of a running report is requested and succeeds when the server answers without
 * error;</li>
 * <li>a public static method of a Java class: <code>package.Class.method(arg, ...)</code>, taking
 * either one String per argument or a String[] of them, and returning boolean (false fails the
 * command) or nothing.</li>
 * </ul>
 * Arguments are separated by commas; quotes around an argument are dropped. The caller may change
 * the arguments (getParams) before exec, e.g. to put parameter values in place of "@name".
 */
public class JURL {

	private String jurl;
	private String command;
	private String params[];
	/**
	 * Null for a link: export refuses to run without it, and openURL uses the desktop only when it
	 * is null.
	 */
	private EngineExecuter executer;
	private String clientName;

	/**
	 * A link: it has no engine to export with.
	 */
	public JURL(String jurl) {
		this(jurl, null);
	}

	public JURL(String jurl, EngineExecuter executer) {
		// A null jurl throws NullPointerException here, before parse.
		this.jurl = jurl.trim();
		this.executer = executer;
		parse();
	}

	/**
	 * Splits "command(a, b)" into the command and its arguments; a URL with a protocol keeps its
	 * whole text as the command.
	 */
	private void parse() {
		int open = jurl.indexOf('(');
		// Text with no name before '(' or no closing ')' stays whole as the command, with params
		// null; "(x)" and "go(x" are kept as they are.
		if (isURL(jurl) || open <= 0 || !jurl.endsWith(")")) {
			command = jurl;
			return;
		}
		command = jurl.substring(0, open).trim();
		String args = jurl.substring(open + 1, jurl.length() - 1);
		Vector v = new Vector();
		StringBuffer sb = new StringBuffer();
		char quote = 0;
		// Blank arguments skip the loop, so "f()" and "f(  )" give an empty params array rather
		// than null.
		boolean any = args.trim().length() > 0;
		for (int i = 0; any && i <= args.length(); i++) {
			// Runs one step past the end with a made-up ',' so the last argument is stored like
			// the others.
			char c = i < args.length() ? args.charAt(i) : ',';
			if (quote != 0) {
				// Only the same character closes a quote, so 'a"b' yields a"b, and commas inside
				// quotes stay in the argument.
				if (c == quote)
					quote = 0;
				else
					sb.append(c);
			} else if (c == '"' || c == '\'')
				quote = c;
			else if (c == ',') {
				// Trimming comes after the quotes are dropped, so quoted edge spaces go too: f(a,
				// ' b,c ') gives "a" and "b,c".
				v.addElement(sb.toString().trim());
				sb.setLength(0);
			} else
				sb.append(c);
		}
		params = new String[v.size()];
		v.copyInto(params);
	}

	private static boolean isURL(String s) {
		int colon = s.indexOf(':');
		// The scheme must be at least two characters, so a Windows path such as C:\x is not taken
		// as a URL.
		if (colon <= 1)
			return false;
		for (int i = 0; i < colon; i++) {
			char c = s.charAt(i);
			if (!Character.isLetterOrDigit(c) && c != '+' && c != '-' && c != '.')
				return false;
		}
		return s.startsWith("//", colon + 1) || s.regionMatches(true, 0, "mailto", 0, colon)
				|| s.regionMatches(true, 0, "file", 0, colon);
	}

	/**
	 * The arguments of the command, or null when it has none; the array is the one exec uses.
	 */
	public String[] getParams() {
		return params;
	}

	/**
	 * The client the command runs for; failures are logged with it.
	 */
	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	/**
	 * Runs the command.
	 * 
	 * @return false when the command ran and reports a failure
	 * @throws JURLExecuterException when the command cannot be run
	 */
	public boolean exec() throws Exception {
		boolean ok;
		// The export names are matched exactly and first, so they never reach the reflection
		// lookup; anything that is not a URL is taken as Class.method.
		if (command.equals("exportToPdf") || command.equals("exportToHtml")
				|| command.equals("exportToText"))
			ok = export();
		else if (isURL(command))
			ok = openURL();
		else
			ok = invoke();
		if (!ok && JRLog.isError(2))
			JRLog.error(2, "URL command " + jurl + " failed" + (clientName != null ? " for " + clientName : ""));
		return ok;
	}

	private String arg(int i) {
		// Missing arguments read as null, which bool turns into false and export treats as absent.
		return params != null && i < params.length ? params[i] : null;
	}

	private boolean bool(int i) {
		return Boolean.valueOf(arg(i)).booleanValue();
	}

	private boolean export() throws JURLExecuterException {
		if (executer == null)
			throw new JURLExecuterException(command + " needs a running report: " + jurl);
		String file = arg(0);
		if (file == null)
			throw new JURLExecuterException(command + " needs a file: " + jurl);
		if (command.equals("exportToPdf"))
			return executer.exportToPdf(file);
		if (command.equals("exportToHtml")) {
			String page = arg(7);
			// A blank eighth argument means page 0; text that is not a number makes exec throw
			// NumberFormatException.
			int firstPage = page == null || page.length() == 0 ? 0 : Integer.parseInt(page);
			return executer.exportToHtml(file, bool(1), bool(2), bool(3), bool(4), bool(5), bool(6),
					firstPage);
		}
		String sep = arg(3);
		// The separator is the first character of the fourth argument, or ',' when that is missing
		// or empty; ";x" gives ';'.
		return executer.exportToText(file, bool(1), bool(2),
				sep == null || sep.length() == 0 ? ',' : sep.charAt(0));
	}

	/**
	 * A link is shown on the desktop where there is one; a command of a report is requested.
	 */
	private boolean openURL() throws Exception {
		// The desktop is used only for links, that is without an executer; a running report's
		// commands always go to the fetch below.
		if (executer == null && !GraphicsEnvironment.isHeadless() && Desktop.isDesktopSupported()) {
			Desktop desktop = Desktop.getDesktop();
			if (command.regionMatches(true, 0, "mailto:", 0, 7)) {
				desktop.mail(new URI(command));
				return true;
			}
			if (desktop.isSupported(Desktop.Action.BROWSE)) {
				desktop.browse(new URI(command));
				return true;
			}
		}
		URLConnection conn = new URL(command).openConnection();
		InputStream in = conn.getInputStream();
		try {
			byte buf[] = new byte[4096];
			// The body is read to its end and discarded: only reaching the server and, for HTTP,
			// the status decide the result.
			while (in.read(buf) != -1)
				;
		} finally {
			in.close();
		}
		if (conn instanceof HttpURLConnection)
			return ((HttpURLConnection) conn).getResponseCode() < 400;
		return true;
	}

	private boolean invoke() throws Exception {
		// The last dot splits the class from the method: a.b.C.run gives class a.b.C and method
		// run.
		int dot = command.lastIndexOf('.');
		if (dot <= 0)
			throw new JURLExecuterException("Not a URL command: " + jurl);
		Class cls;
		try {
			cls = Class.forName(command.substring(0, dot));
		} catch (ClassNotFoundException e) {
			throw new JURLExecuterException("Class not found: " + command.substring(0, dot));
		}
		String name = command.substring(dot + 1);
		String args[] = params == null ? new String[0] : params;
		Method methods[] = cls.getMethods();
		Method method = null;
		Object values[] = null;
		// The first public static method with this name and a fitting signature in getMethods
		// order wins; that order is not specified, so when both forms exist either may be chosen.
		for (int i = 0; i < methods.length && method == null; i++) {
			Method m = methods[i];
			if (!m.getName().equals(name) || !Modifier.isStatic(m.getModifiers()))
				continue;
			Class types[] = m.getParameterTypes();
			if (types.length == 1 && types[0] == String[].class) {
				method = m;
				// Wrapped so that the whole String[] is the single argument, instead of being
				// spread over the parameters.
				values = new Object[] { args };
			} else if (types.length == args.length) {
				boolean strings = true;
				for (int j = 0; j < types.length; j++)
					strings &= types[j] == String.class;
				if (strings) {
					method = m;
					// Here each String fills one parameter, so the count must match exactly.
					values = args;
				}
			}
		}
		if (method == null)
			throw new JURLExecuterException("No static method " + name + " for " + args.length
					+ " arguments in " + cls.getName());
		Object result;
		try {
			result = method.invoke(null, values);
		} catch (InvocationTargetException e) {
			// Unwrapped so the caller sees the method's own exception or error, not the reflection
			// wrapper.
			Throwable t = e.getTargetException();
			if (t instanceof Exception)
				throw (Exception) t;
			throw (Error) t;
		}
		// A void method returns null and counts as success; only Boolean false fails.
		return !(result instanceof Boolean) || ((Boolean) result).booleanValue();
	}
}
