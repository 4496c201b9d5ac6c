/*
 * Adds configurable pauses at report-run points. The settings are read once, when the class loads,
 * from the properties file named by the system property "pausefile". The static block calls
 * loadConfig, which fills two static maps (page numbers to delays and point-key names to delays)
 * and sets two flags. Each pause call looks up the matching map. When the page or key is present,
 * it either sleeps for the stored number of seconds or, with PauseUntilInput set, blocks on
 * standard input, announcing the wait on the console or at trace level 4. Without a readable file
 * both maps stay empty, so every pause call returns at once.
 */
package jet.rptengine.util;

import com.mirevo.util.JRLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

public class PauseTool
{
	/**
	 * Page number to delay in seconds, filled from "pagenumber<N>" entries; "pagenumber5=3" maps 5
	 * to 3.
	 */
	private static HashMap pageDelays = new HashMap();
	/**
	 * Point-key name, stored exactly as written in the file, to delay in seconds.
	 */
	private static HashMap keyDelays = new HashMap();
	/**
	 * When true, progress messages go to standard output instead of the trace log.
	 */
	private static boolean printToConsole = false;
	/**
	 * When true, a matched pause waits for input on standard input and the stored delay is
	 * ignored.
	 */
	private static boolean pauseUntilInput = false;

	static
	{
		try
		{
			String pauseFileName = System.getProperty("pausefile");
			if (pauseFileName != null)
			{
				File pauseFile = new File(pauseFileName);
				if (pauseFile.exists())
					loadConfig(pauseFile);
				else {
					if (JRLog.isTrace(4))
						JRLog.trace(4, "Cannot find the pause point configuration file!");
				}
			}
			else
			{
				if (JRLog.isTrace(4))
					JRLog.trace(4, "Please specify the pause file property!");
			}
		}
		catch (Throwable e)
		{
			// Any failure ends loading here, including a NumberFormatException from a non-numeric
			// delay; entries already put into the maps stay and the remaining ones are skipped.
			if (JRLog.isTrace(4))
			{
				JRLog.trace(4, "Load pause file error...");
				JRLog.trace(4, e.toString());
			}
		}
	}

	private static void loadConfig(File pauseFile)
			throws IOException, FileNotFoundException
	{
		Properties props = new Properties();

		FileInputStream fis = null;
		try
		{
			fis = new FileInputStream(pauseFile);

			props.load(fis);
		}
		finally
		{
			if (fis != null)
				fis.close();
		}

		String printFlag = props.getProperty("PrintToConsole");
		if ((printFlag != null) && (printFlag.length() > 0))
		{
			// Boolean.parseBoolean yields true only for "true" in any letter case; any other text
			// turns the flag off.
			printToConsole = Boolean.parseBoolean(printFlag.trim());
			// The flag is removed so the loop below does not report it as an invalid pause key.
			props.remove("PrintToConsole");
		}

		String pauseFlag = props.getProperty("PauseUntilInput");
		if ((pauseFlag != null) && (pauseFlag.length() > 0))
		{
			pauseUntilInput = Boolean.parseBoolean(pauseFlag.trim());
			props.remove("PauseUntilInput");
		}

		Enumeration pros = props.propertyNames();

		while (pros.hasMoreElements())
		{
			String name = (String)pros.nextElement();
			if (name.startsWith("pagenumber"))
			{
				// "pagenumber" is 10 characters, so substring(10) is the page number;
				// "pagenumber12=4" gives page 12 with a 4 second delay.
				int page = Integer.parseInt(name.substring(10).trim());
				int second = Integer.parseInt(props.getProperty(name).trim());
				pageDelays.put(Integer.valueOf(page), Integer.valueOf(second));
			}
			else if (isPauseKey(name))
			{
				// Stored under the full property name, so the key passed to pause must equal it
				// exactly, even though isPauseKey accepted it by prefix.
				int second = Integer.parseInt(props.getProperty(name));
				keyDelays.put(name, Integer.valueOf(second));
			}
			else if (JRLog.isTrace(4))
				JRLog.trace(4, "Invalid pause point key definition, pause key: " + name);
		}
	}

	/**
	 * Accepts any name that begins with one of the six point prefixes, such as "BeforeExport2" or
	 * "TableSales".
	 */
	private static boolean isPauseKey(String name)
	{
		String[] keys = { "BeforeLayout", "AfterLayout", "BeforeExport",
				"AfterExport", "Table", "Banded" };

		for (int i = 0; i < keys.length; i++)
		{
			String key = keys[i];
			if (name.startsWith(key))
				return true;
		}

		return false;
	}

	/**
	 * Page-based pause; does nothing unless pageNumber has a configured entry.
	 */
	public static void pause(int pageNumber, String pageName)
	{
		if (pauseUntilInput)
			waitForEnterAtPage(pageNumber, pageName);
		else
			waitForPage(pageNumber, pageName);
	}

	/**
	 * Key-based pause; does nothing unless key was configured.
	 */
	public static void pause(String key, String pointName)
	{
		if (pauseUntilInput)
			waitForEnterForKey(key, pointName);
		else
			waitForKey(key, pointName);
	}

	private static void waitForPage(int pageNumber, String pageName)
	{
		Integer number = Integer.valueOf(pageNumber);
		if (pageDelays.containsKey(number))
		{
			long sleepTime = ((Integer)pageDelays.get(number)).intValue();
			if (printToConsole)
			{
				System.out.println(
						"Waiting: " + sleepTime +
						" seconds... page number [" +
						pageNumber + "], " + pageName);
			}
			else if (JRLog.isTrace(4))
				JRLog.trace(4, "Waiting: " + sleepTime +
						" seconds... page number [" + pageNumber + "], " +
						pageName);
			try
			{
				// Seconds are converted to milliseconds, so a delay of 3 sleeps 3000 ms; a
				// negative value makes Thread.sleep throw IllegalArgumentException, which is not
				// caught here.
				Thread.sleep(1000L * sleepTime);
			}
			catch (InterruptedException ex)
			{
				// An interrupt ends the wait early; it is logged at error level 2 and execution
				// continues.
				if (JRLog.isError(2))
					JRLog.error(2, ex);
			}
			if (printToConsole)
				System.out.println("Continue to run...");
			else if (JRLog.isTrace(4))
				JRLog.trace(4, "Continue to run...");
		}
	}

	private static void waitForKey(String key, String pointName)
	{
		if (keyDelays.containsKey(key))
		{
			long sleepTime = ((Integer)keyDelays.get(key)).intValue();
			if (printToConsole)
				System.out.println("Waiting: " + sleepTime + " seconds... " + pointName);
			else if (JRLog.isTrace(4))
				JRLog.trace(4, "Waiting: " + sleepTime + " seconds... " + pointName);
			try
			{
				Thread.sleep(1000L * sleepTime);
			}
			catch (InterruptedException ex)
			{
				if (JRLog.isError(2))
					JRLog.error(2, ex);
			}
			if (printToConsole)
				System.out.println("Continue to run...");
			else if (JRLog.isTrace(4))
				JRLog.trace(4, "Continue to run...");
		}
	}

	private static void waitForEnterAtPage(int pageNumber, String pageName)
	{
		Integer number = Integer.valueOf(pageNumber);
		if (pageDelays.containsKey(number))
		{
			if (printToConsole)
			{
				System.out.println("Waiting:  page number [" +
						pageNumber + "], " + pageName +
						", press Enter key to continue...");
			}
			else if (JRLog.isTrace(4))
			{
				JRLog.trace(4, "Waiting:  page number [" +
						pageNumber + "], " + pageName +
						", press Enter key to continue...");
			}
			byte[] b = new byte[8];
			try
			{
				// Blocks until input arrives and reads up to 8 bytes; only the arrival matters and
				// the bytes are discarded.
				int size = System.in.read(b);
				// -1 means standard input is at end of stream; the prompt is repeated but no
				// further wait happens, so the run continues.
				if (size < 0)
				{
					if (printToConsole)
						System.out.println("press Enter key to continue...");
					else if (JRLog.isTrace(4))
						JRLog.trace(4, "press Enter key to continue...");
				}
			}
			catch (IOException ex)
			{
				if (JRLog.isError(2))
					JRLog.error(2, ex);
			}
			if (printToConsole)
				System.out.println("Continue to run...");
			else if (JRLog.isTrace(4))
				JRLog.trace(4, "Continue to run...");
		}
	}

	private static void waitForEnterForKey(String key, String pointName)
	{
		if (keyDelays.containsKey(key))
		{
			if (printToConsole)
				System.out.println("Waiting: " + pointName + ", press Enter key to continue...");
			else if (JRLog.isTrace(4))
				JRLog.trace(4, "Waiting: " + pointName + ", press Enter key to continue...");
			byte[] b = new byte[8];
			try
			{
				// Same wait as for pages: any input, or end of stream, lets execution continue.
				int size = System.in.read(b);
				if (size < 0)
				{
					if (printToConsole)
						System.out.println("press Enter key to continue...");
					else if (JRLog.isTrace(4))
						JRLog.trace(4, "press Enter key to continue...");
				}
			}
			catch (IOException ex)
			{
				if (JRLog.isError(2))
					JRLog.error(2, ex);
			}
			if (printToConsole)
				System.out.println("Continue to run...");
			else if (JRLog.isTrace(4))
				JRLog.trace(4, "Continue to run...");
		}
	}
}
