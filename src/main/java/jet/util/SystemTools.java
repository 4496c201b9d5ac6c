/*
 * Detects the OS family from os.name and counts CPUs. Runtime.availableProcessors is used where
 * that method exists; otherwise Windows hosts export a registry key with regedit and read
 * NUMBER_OF_PROCESSORS from the file, and other hosts try uname -X and then /proc/cpuinfo. The
 * static block fills cpuCount at class load and getCPUs recomputes it on each call; failures are
 * logged and a default count is returned.
 */
package jet.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Properties;

import jet.Env;
import jet.log.JRLogger;

public class SystemTools {
	public static final String OS_WIN = "WINDOWS";
	public static final String OS_WIN_NT = "WINDOWS NT";
	public static final String OS_WINNT = OS_WIN
			+ " NT WINDOWS 2000 WINDOWS XP WINDOWS 2003 WINDOWS VISTA WINDOWS NT WINDOWS 7 WIN 7 (UNKNOWN)";
	public static final String OS_WIN_2k = OS_WIN + " 2000";
	private static final String OS_NAME = System.getProperty("os.name").toUpperCase();
	/**
	 * True when the OS name appears inside the list string, so "WINDOWS XP" matches while a name
	 * absent from the list does not.
	 */
	public static boolean isWinNT = OS_WINNT.indexOf(OS_NAME) >= 0;
	public static boolean isUnixOS = OS_NAME.indexOf(OS_WIN) < 0;
	public static boolean isWin_NT = OS_NAME.indexOf(OS_WIN_NT) >= 0;
	public static boolean isWin2k = OS_NAME.indexOf(OS_WIN_2k) >= 0;

	/*
	 * Access a system method, but return true/false, instead of peppering
	 * try/catches around the logic.
	 *
	 */
	private static boolean supportsAvailableProcessors() {
		try {
			// getDeclaredMethod throws rather than returning null when the method is absent, so
			// the false results come from the catch blocks.
			Method method = Runtime.class.getDeclaredMethod("availableProcessors", new Class[] {});
			if (method
					== null) {
				return false;
			}
		} catch (SecurityException secEx) {
			return false;
		} catch (NoSuchMethodException nsmEx) {
			return false;
		}
		return true;
	}

	private static int cpuCount;
	/**
	 * Declared above the static block because static initializers run in text order and the
	 * fallbacks called there log through this logger.
	 */
	private static JRLogger logger = JRLogger.getLogger(SystemTools.class.getName());

	static {
		if (supportsAvailableProcessors()) {
			cpuCount = Runtime.getRuntime().availableProcessors();
			cpuCount = cpuCount < 1 ? 1
					: cpuCount;

		} else if (isWin_NT || isWinNT) {
			cpuCount = cpuCountWinNt();
		} else if (isWin2k) {
			cpuCount = getCPUsOnWin2k();
		} else if (isUnixOS) {
			cpuCount = cpuCountUnix();
		} else {
			cpuCount = 1;
		}
	}

	public synchronized static int getCPUs() {

		if (supportsAvailableProcessors()) {
			cpuCount = Runtime.getRuntime().availableProcessors();
			cpuCount = cpuCount < 1 ? 1
					: cpuCount;
		} else if (isWin_NT) {
			cpuCount = cpuCountWinNt();
		} else if (isWin2k) {
			cpuCount = getCPUsOnWin2k();
		} else if (isUnixOS) {
			cpuCount = cpuCountUnix();
		} else {
			//default os to 1 CPU
			cpuCount = 1;
		}
		return cpuCount;
	}

	public static int getCPUsOnWin2k() {
		//default to 1 unless detected
		int proc = 1;
		String dir ="";

		String tempDir=Env.getTemporaryPath();
		if(tempDir!=null)
			dir = tempDir;

		// The file name is appended with no separator added, so dir decides where cpu.reg lands.
		String logFile = dir + "cpu.reg";

		BufferedReader reader = null;
		try {
			exportRegistry("HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment", logFile);
			String val = readRegistryValue(logFile, "\"NUMBER_OF_PROCESSORS\"=", "Unicode");
			if (val != null) {
				// A non-numeric value throws here and is caught, leaving the default of 1.
				proc = new Integer(val).intValue();
			}
		} catch (Exception ex) {
         if (logger.isErrorEnabled())
         {
            logger.error("", ex);
         }
		}

		return proc;
	}

	private static int cpuCountUnix()
	{
		//default
		int proc = 1;

		// use uname if it reports the count, otherwise read /proc/cpuinfo
		try
		{
			// Properties.load splits each output line at '=' or ':', so a line like "NumCPU = 4"
			// yields the key NumCPU with value 4.
			Process proccess = Runtime.getRuntime().exec("uname -X");
			if (proccess.waitFor() == 0)
			{
				InputStream unameStream = proccess.getInputStream();
				Properties p = new Properties();
				p.load(unameStream);
				unameStream.close();
				if (p.get("NumCPU") != null)
				{
					proc = new Integer((String) p.get("NumCPU")).intValue();
				}
				else
				{
					proc = cpuCountFromProc();
				}
			}
			else
			{
				proc = cpuCountFromProc();
			}
		}
		catch (Exception ex)
		{
         // An exception from either command, e.g. exec failing when uname is absent, skips any
         // remaining fallback and leaves 1.
         if (logger.isErrorEnabled())
         {
            logger.error("", ex);
         }
		}
		return proc;
	}
	private static int cpuCountFromProc()
	{
		// Starts at 0, so no processor lines or a failed command give 0, not 1.
		int proc = 0;
		try
		{
			Process proccess = Runtime.getRuntime().exec("cat /proc/cpuinfo");
			if (proccess.waitFor() == 0)
			{
				BufferedReader reader = new BufferedReader(new InputStreamReader(proccess.getInputStream()));
				String line = null;
				while ((line = reader.readLine()) != null)
				{
					if (line.startsWith("processor"))
					{
						proc++;
					}
				}
				reader.close();
			}

		}
		catch (Exception ex)
		{
         if (logger.isErrorEnabled())
         {
            logger.error("", ex);
         }
		}
		return proc;
	}

	/**
	 *
	 * NT Uses the NUMBER_OF_PROCESSORS environment variable
	 * to specify the number of CPUs. If that is not found, 1 is
	 * returned on java versions above 1.3, otherwise the Unicode
	 * registry export is tried.
	 */
	private static int cpuCountWinNt() {
		int iCPUs = 1;
		String dir ="";

		String tempDir=Env.getTemporaryPath();
		if(tempDir!=null)
			dir = tempDir;

		BufferedReader regReader = null;
		try {
			String regKey = "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment";
			String outputFile = dir + "cpu.reg";
			exportRegistry(regKey, outputFile);

			String lookupKey = "\"NUMBER_OF_PROCESSORS\"=";
			File file = new File(outputFile);

			String value = readRegistryValue(outputFile, lookupKey ,"8859_1");

			if (value != null) {
				iCPUs = new Integer(value).intValue();
				return iCPUs;
			}

			// String comparison, not numeric: "1.8.0" and "11.0.2" both sort after "1.3", so 1 is
			// returned; only strings at or below "1.3" try the Unicode export.
			if ("1.3".compareTo(System.getProperty("java.version")) < 0) {
				return iCPUs;
			} else {
				return getCPUsOnWin2k();
			}

		} catch (Exception e) {
         if (logger.isErrorEnabled())
         {
            logger.error("", e);
         }
		}
		return iCPUs;
	}

	private static void exportRegistry(String regKey, String outputFile) throws IOException {
		String exportCommand = "regedit -e \"" + outputFile + "\" " + "\"" + regKey + "\"";
		Process p = Runtime.getRuntime().exec(exportCommand);
		try {
			// Waiting lets regedit finish writing the file before it is read; an interrupt just
			// ends the wait.
			p.waitFor();
		} catch (InterruptedException e) {}
	}
	private static String readRegistryValue(String regFile, String lookup, String dflt) throws Exception {
		String result = null;
		if (!new File(regFile).exists()) {
			return result;
		}
		BufferedReader reader = null;
		try {
			// The dflt argument is the charset name used to decode the export.
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(regFile), dflt));

			String line = null;

			lookup = lookup.toUpperCase();
			while ((line = reader.readLine()) != null) {
				if (line.toUpperCase().startsWith(lookup)) {
					// Example: the line "NUMBER_OF_PROCESSORS"="4" yields "4" with its quotes
					// after the first '=', which stripping and unescaping turn into 4.
					return unescapeRegValue(line.substring(line.indexOf("=") + 1, line.length()));
				}
			}
		} catch (Exception ex) {
         if (logger.isErrorEnabled())
         {
            logger.error("", ex);
         }
		} finally {
			if (reader != null) {
				reader.close();
			}
		}
		return result;
	}
	private static String unescapeRegValue(String line) {
		StringBuffer unescaped = new StringBuffer();

		line = stripQuotes(line);

		for (int i = 0; i
				< line.length(); i++) {
			char ch = line.charAt(i);
			// File.separatorChar marks an escape: it is dropped and the next char kept, so on
			// Windows a doubled backslash becomes one.
			if (ch == File.separatorChar) {
				unescaped.append(line.charAt(++i));
			} else {
				unescaped.append(ch);
			}
		}
		return unescaped.toString();
	}
	private static String stripQuotes(String line) {
		int len = line.length();

		int indx = 0;

		// Quotes are removed only when both ends have them and there are at least two chars.
		if (len
				>= 2 && line.charAt(indx) == '"' && line.charAt(len
						- 1) == '"') {
			indx++;
			len--;
			line = line.substring(indx, len);
		}
		return line;
	}
}
