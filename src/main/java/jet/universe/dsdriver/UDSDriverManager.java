package jet.universe.dsdriver;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import jet.ReportEnv;
import jet.log.JRLogger;

/**
 * This class manages the database drivers.
 */
public class UDSDriverManager
{
	protected static final String strDriverFile = "jrdata.drv";
	protected static boolean bLoad = false;

	protected static Vector vecDrivers = new Vector();
	protected static Vector listeners = new Vector();

	//Logger
	private static JRLogger logger = JRLogger.getLogger(UDSDriverManager.class.getName());

	/**
	 * Reads one driver per line from jrdata.drv in ReportEnv.binPath and appends to the list
	 * without clearing it. Malformed lines are skipped silently, and a missing file leaves the
	 * list unchanged.
	 */
	protected static void Load()
	{
		BufferedReader reader;
		File flDriverFile;
		String driver;

		flDriverFile = new File(ReportEnv.binPath, strDriverFile);

		try
		{
			reader = new BufferedReader(new FileReader(flDriverFile));

			while ((driver = reader.readLine()) != null)
			{
				try
				{
					vecDrivers.addElement(new UDSDriver(driver));
				}
				catch (UDSDriverFormatException e)
				{
				}
			}

			reader.close();
		}
		catch (FileNotFoundException e)
		{
		}
		catch (IOException e)
		{
		}
	}

	/**
	 * initialize runs first so the file's drivers are in memory before the file is rewritten.
	 * Otherwise saving would drop them.
	 */
	protected static void Save()
	{
		BufferedWriter writer;
		File flDriverFile;
		int iDriverCount;
		UDSDriver dsDriver;
		String driver;

		initialize();

		flDriverFile = new File(ReportEnv.binPath, strDriverFile);

		try
		{
			writer = new BufferedWriter(new FileWriter(flDriverFile));

			iDriverCount = vecDrivers.size();
			for (int i = 0; i < iDriverCount; i++)
			{
				dsDriver = (UDSDriver) vecDrivers.elementAt(i);
				// Don't save the default driver.
				if (!dsDriver.bDefaultDriver)
				{
					driver = dsDriver.getDriver();
					writer.write(driver);
					// A line break is written only when another element follows, so the file has
					// no trailing newline.
					if (i + 1 < iDriverCount)
						writer.newLine();
				}
			}

			writer.close();
		}
		catch (FileNotFoundException e)
		{
			logger.debug(e);
		}
		catch (IOException e)
		{
			logger.debug(e);
		}
	}

	/**
	 * The default driver always comes first, followed by drivers from the file. bLoad makes this
	 * run once; listeners are notified even on this first load.
	 */
	protected static void initialize()
	{
		if (!bLoad)
		{
			try
			{
				vecDrivers.addElement(new UDSDriver(UDSDriver.strDefaultDriverName));
			}
			catch (UDSDriverFormatException e)
			{
				logger.debug(e);
			}
			Load();
			bLoad = true;
			
			DriverChanged();
		}
	}

	/**
	 * Roll back the driver manager's data to initial status.
	 */
	public static void rollback()
	{
		// Rebuilds the list the same way initialize does, discarding unsaved additions and
		// removals.
		vecDrivers.removeAllElements();

		try
		{
			vecDrivers.addElement(new UDSDriver(UDSDriver.strDefaultDriverName));
		}
		catch (UDSDriverFormatException e)
		{
			logger.debug(e);
		}
		Load();

		DriverChanged();
	}

	/**
	 * Add a driver to system.
	 * 
	 * @param dsDriver
	 *            The driver to be added.
	 */
	public static void addDriver(UDSDriver dsDriver)
	{
		initialize();

		vecDrivers.addElement(dsDriver);
		DriverChanged();
	}

	/**
	 * Remove a driver from system.
	 * 
	 * @param dsDriver
	 *            The driver to be removed.
	 */
	public static void removeDriver(UDSDriver dsDriver)
	{
		initialize();

		vecDrivers.removeElement(dsDriver);
		DriverChanged();
	}

	/**
	 * Remove a driver by name from system.
	 * 
	 * @param strDriverName
	 *            The name of driver to be removed.
	 * @return The driver removed.
	 */
	public static UDSDriver removeDriver(String strDriverName)
	{
		initialize();

		// When no driver matches, removing null changes nothing, but listeners are still notified
		// and null is returned.
		UDSDriver dsDriver = getDriverByName(strDriverName);
		vecDrivers.removeElement(dsDriver);
		DriverChanged();

		return dsDriver;
	}

	/**
	 * Get all drivers.
	 * 
	 * @return A vector of drivers.
	 */
	public static Vector getDrivers()
	{
		initialize();

		// This is the live shared Vector. Changes made through it do not notify listeners.
		return vecDrivers;
	}

	/**
	 * Get the driver strings of all drivers.
	 * 
	 * @return A vector of driver strings.
	 */
	public static Vector getDriverStrings()
	{
		Vector vDriver = getDrivers();
		Vector vecRet = new Vector();
		
		int iSize = vDriver.size();
		for (int i=0;i<iSize;i++)
		{
			vecRet.addElement(((UDSDriver) vDriver.elementAt(i)).getDriver());
		}
		
		return vecRet;
	}
	
	/**
	 * Get drivers by scheme.
	 * 
	 * @param strScheme
	 *            The scheme used.
	 * @return A vector of drivers.
	 */
	public static Vector getDriversByScheme(String strScheme)
	{
		int iDriverCount;
		UDSDriver dsDriver;

		initialize();

		Vector vecReturn = new Vector();
		iDriverCount = vecDrivers.size();
		for (int i = 0; i < iDriverCount; i++)
		{
			dsDriver = (UDSDriver) vecDrivers.elementAt(i);
			// A null scheme throws NullPointerException. Matching ignores case, and the default
			// driver matches "jrquery".
			if (strScheme.equalsIgnoreCase(dsDriver.getScheme()))
				vecReturn.addElement(dsDriver);
		}

		return vecReturn;
	}

	/**
	 * Get driver strings by scheme.
	 * 
	 * @param strScheme
	 *            The scheme used.
	 * @return A vector of driver strings
	 */
	public static Vector getDriverStringsByScheme(String strScheme)
	{
		Vector vDriver = getDriversByScheme(strScheme);
		Vector vecRet = new Vector();
		
		int iSize = vDriver.size();
		for (int i=0;i<iSize;i++)
		{
			vecRet.addElement(((UDSDriver) vDriver.elementAt(i)).getDriver());
		}
		
		return vecRet;
	}

	/**
	 * Get driver names by scheme.
	 * 
	 * @param strScheme
	 *            The scheme used.
	 * @return A vector of driver names
	 */
	public static Vector getDriverNamesByScheme(String strScheme)
	{
		Vector vDriver = getDriversByScheme(strScheme);
		Vector vecRet = new Vector();
		
		int iSize = vDriver.size();
		for (int i=0;i<iSize;i++)
		{
			vecRet.addElement(((UDSDriver) vDriver.elementAt(i)).getDriverName());
		}
		
		return vecRet;
	}
	
	
	/**
	 * Get driver through its name.
	 * 
	 * @param strDriverName
	 *            The name of the driver.
	 * @return The driver got.If driver not found, null will be returned.
	 */
	public static UDSDriver getDriverByName(String strDriverName)
	{
		assert strDriverName != null : "Illegal arguement";

		initialize();

		int iDriverCount = vecDrivers.size();
		for (int i = 0; i < iDriverCount; i++)
		{
			UDSDriver dsDriver = (UDSDriver) vecDrivers.elementAt(i);
			// Matching ignores case and the first match wins. Drivers loaded from lines without
			// '=' have the name "".
			if (strDriverName.equalsIgnoreCase(dsDriver.getDriverName()))
			{
				return dsDriver;
			}
		}
		return null;
	}

	/**
	 * Add listener of notification.
	 * 
	 * @param listener
	 *            The listener.
	 */
	public static void addDSDriverManagerListener(UDSDriverManagerListener listener)
	{
		// The same listener is registered at most once.
		if (!listeners.contains(listener))
			listeners.addElement(listener);
	}

	/**
	 * Remove listener of notification.
	 * 
	 * @param listener
	 *            The listener.
	 */
	public static void removeDSDriverManagerListener(UDSDriverManagerListener listener)
	{
		if (listeners.contains(listener))
			listeners.removeElement(listener);
	}

	/**
	 * Notify all listeners that the driver list has changed.
	 */
	public static void DriverChanged()
	{
		int iSize = listeners.size();
		for (int i = 0; i < iSize; i++)
			((UDSDriverManagerListener) listeners.elementAt(i)).DriverChanged();
	}
}
