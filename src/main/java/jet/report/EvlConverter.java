package jet.report;

import java.io.File;

import jet.Env;
import jet.ReportEnv;
import jet.controls.JetObject;
import jet.jetc.LoaderNoCache;
import jet.jetc.ReportLoader;
import jet.log.JRLogger;
import jet.log.JRLoggingUtil;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;
import jet.util.WildcardMatcher;

/**
 * Command-line tool: loads each report file, runs beforeSave on it, and rewrites the file only
 * when that changes the key or restrict value.
 */
public class EvlConverter
{
	private static JRLogger logger = JRLogger.getLogger(EvlConverter.class.getName());

	public static void main(String[] args)
	{
		// add help
		if (args.length == 1 && (args[0].equals("/?") || args[0].equals("-?") || args[0].equalsIgnoreCase("/help") || args[0].equalsIgnoreCase("-help")))
		{
			System.out.println("java -Dreporthome=<drive>:<path> jet.report.EvlConverter ");
			System.out.println("  [[drive:][path][filename] +]");
			System.out.println("\t[drive:][path][filename]");
			System.out.println("\t\tSpecifies drive, directory, and/or files to list.");
			System.out.println("\t\tDefault is *.cls.");
			System.out.println("\t\tSeparates by space.");
			System.exit(0);
		}

		ReportEnv.checkEnv(new Object(), null, 0);
		// When the check returns true, the tool prints a message and exits with status 0 before
		// any file is read.
		if (ReportEnv.ie() == true)
		{
			System.out.println("Your version is a evaluation version.");
			System.exit(0);
		}


		JRLoggingUtil.configLog(null);

		String[] rptToBeConvert = null;
		String userDir = System.getProperty("user.dir");

		// if arg is empty, convert all report files at current dir
		if (args.length == 0)
		{
			File pathfile = new File(userDir);
			// With no arguments, every *.cls name in the working directory is made absolute by
			// prefixing that directory.
			rptToBeConvert = pathfile.list(new WildcardMatcher("*.cls", false));
			for (int j = 0; j < rptToBeConvert.length; j++)
			{
				rptToBeConvert[j] = userDir + File.separator + rptToBeConvert[j];
			}
		}
		else
		{
			for (int i = 0; i < args.length; i++)
			{
				String f = args[i];

				java.io.File file = new java.io.File(f);
				String name = file.getName();
				String[] tmp = null;
				if (name.indexOf('*') != -1 || name.indexOf('?') != -1)
				{
					// here must exist the wildcard, such as c:/tmp/*.cls
					tmp = file.list(new WildcardMatcher(name, false));
					// The listing is null when the parent cannot be listed; that argument is then
					// skipped without a message.
					if (tmp == null)
						continue;
				}
				else
				{
					// only cls file name
					tmp = new String[1];
					tmp[0] = name;
				}
				for (int j = 0; j < tmp.length; j++)
				{
					String parent = file.getParent();
					// A bare name such as "a.cls" has no parent, so it resolves against user.dir
					// to "<user.dir>/a.cls".
					if (parent == null)
						parent = userDir;

					tmp[j] = parent + File.separator + tmp[j];
				}
				rptToBeConvert = EvlConverter.appendArray(rptToBeConvert, tmp);
			}
		}

		// convert each reports
		if (rptToBeConvert != null)
		{
			LoaderNoCache loader = null;
			int clscount = 0;
			for (int i = 0; i < rptToBeConvert.length; i++)
			{
				System.out.print("Converting " + rptToBeConvert[i]);
				try
				{
					File cls = new File(rptToBeConvert[i]);

					loader = new LoaderNoCache(cls.getParent(), cls.getName());
					loader.setEditable(true);
					JetObject report = loader.loadNoInit();
					JetObject usedobj = report;
					// Key and restrict are read before and after beforeSave. The file is rewritten
					// only if either value differs; otherwise it is left untouched and reported as
					// passed.
					int preKeyValue = EvlConverter.getKeyValue(usedobj);
					int preRestrictValue = EvlConverter.getRestrictValue(usedobj);

					// set the instance name from the file name if it is empty
					if (usedobj.getInstNameDirectly(). equals(""))
					{
						String instName = Env.getFileName(cls.getName(), 6);

						usedobj.setInstNameDirectly(instName);
					}
					EvlConverter.beforeSave(usedobj, null);

					int afterKey = EvlConverter.getKeyValue(usedobj);
					int afterRestrictValue = EvlConverter.getRestrictValue(usedobj);
					if (preKeyValue == afterKey && preRestrictValue == afterRestrictValue)
					{
						System.out.println("\t\tPassed!");
					}
					else
					{
						String inst = usedobj.getInstName();
						ReportLoader.save(null, usedobj, inst, rptToBeConvert[i]);

						// Counts only rewritten files; passed and failed files are not included.
						clscount++;
						System.out.println("\t\tOk!");
					}
				}
				catch (Exception e)
				{
					System.out.println("\t\tError!");
					System.out.println("Cannot convert the file " + rptToBeConvert[i] + ", because of " + e);
					e.printStackTrace();
					if (logger.isErrorEnabled())
					{
						logger.error("", e);
					}
				}
			}
			System.out.println(clscount + " reports Converted.");
		}

		// Exits with status 0 even if some files failed.
		System.exit(0);
	}

	private static void beforeSave(JetObject rpt, JetUUniverse sbu)
	{
		if (rpt instanceof JetRptReportPanel)
		{
			((JetRptReportPanel) rpt).beforeSave(sbu, null);
		}
		else if (rpt instanceof JetRptReportSet)
		{
			((JetRptReportSet) rpt).beforeSave(sbu, null);
		}
	}

	/**
	 * Returns -1 for objects that are neither a report panel nor a report set. beforeSave leaves
	 * such objects alone, so both readings match and they are never saved.
	 */
	private static int getRestrictValue(JetObject rpt)
	{
		int restrict = -1;
		if (rpt instanceof JetRptReportPanel)
		{
			restrict = ((JetRptReportPanel) rpt).restrict.get();
		}
		else if (rpt instanceof JetRptReportSet)
		{
			restrict = ((JetRptReportSet) rpt).restrict.get();
		}
		return restrict;
	}

	private static int getKeyValue(JetObject rpt)
	{
		int key = -1;
		if (rpt instanceof JetRptReportPanel)
		{
			key = ((JetRptReportPanel) rpt).key.get();
		}
		else if (rpt instanceof JetRptReportSet)
		{
			key = ((JetRptReportSet) rpt).key.get();
		}
		return key;
	}

	/**
	 * convert reprots
	 *
	 * @param rfPaths String[] the report files
	 * @return boolean
	 */
	public static boolean convertReports(String[] rfPaths)
	{
		boolean return_status = true;
		LoaderNoCache loader = null;
		for (int i = 0; i < rfPaths.length; i++)
		{
			/**
			 * Now support three nameing forms: 1. full report file 2. report file with wildcard 3. directory
			 */
			String rfp = rfPaths[i];
			String[] fileNames = null;

			java.io.File file = new java.io.File(rfp);
			if (rfp.endsWith("*.rpt"))
			{
				// all the rpt file in the sub folder
				rfp = rfp.substring(0, rfp.length() - 5);
				fileNames = new java.io.File(rfp).list(new WildcardMatcher("*.rpt", false));
				for (int j = 0; j < fileNames.length; j++)
				{
					fileNames[j] = rfp + fileNames[j];
				}
			}
			else if (rfp.endsWith("*.cls"))
			{
				// all the cls file in the sub folder
				rfp = rfp.substring(0, rfp.length() - 5);
				fileNames = new java.io.File(rfp).list(new WildcardMatcher("*.cls", false));
				for (int j = 0; j < fileNames.length; j++)
				{
					fileNames[j] = rfp + fileNames[j];
				}
			}
			else if (rfp.endsWith("*.*"))
			{
				// all the cls and rpt files in the sub folder
				rfp = rfp.substring(0, rfp.length() - 3);
				fileNames = new java.io.File(rfp).list(new WildcardMatcher("*.cls", false));
				String[] tmp = new java.io.File(rfp).list(new WildcardMatcher("*.rpt", false));
				String[] extfileNames = new String[fileNames.length + tmp.length];
				System.arraycopy(fileNames, 0, extfileNames, 0, fileNames.length);
				System.arraycopy(tmp, 0, extfileNames, fileNames.length, tmp.length);
				fileNames = extfileNames;
				for (int j = 0; j < fileNames.length; j++)
				{
					fileNames[j] = rfp + fileNames[j];
				}
			}
			else if (file.isDirectory())
			{
				// A plain directory path gets a separator appended, and only its *.cls files are
				// taken.
				if (!rfp.endsWith(File.separator))
					rfp += File.separator;
				fileNames = file.list(new WildcardMatcher("*.cls", false));

				for (int j = 0; j < fileNames.length; j++)
					fileNames[j] = rfp + fileNames[j];
			}
			else
			{
				// Any other path is taken as a single file. Its existence is not checked here; a
				// load failure is caught below.
				fileNames = new String[]
						{ rfp };
			}

			// now,it's time to convert these file.
			if (fileNames != null && fileNames.length != 0)
			{
				for (int j = 0; j < fileNames.length; j++)
				{
					try
					{
						File f = new File(fileNames[j]);
						loader = new LoaderNoCache(f.getParent(), f.getName());
						loader.setEditable(true);
						JetObject report = loader.loadNoInit();
						JetObject usedobj = report;
						int preKeyValue = EvlConverter.getKeyValue(usedobj);
						int preRestrictValue = EvlConverter.getRestrictValue(usedobj);
						EvlConverter.beforeSave(usedobj, null);
						int afterKey = EvlConverter.getKeyValue(usedobj);
						int afterRestrictValue = EvlConverter.getRestrictValue(usedobj);
						if (preKeyValue == afterKey && preRestrictValue == afterRestrictValue)
						{
							System.out.println(fileNames[j] + " Passed!");
						}
						else
						{
							String inst = usedobj.getInstName();
							ReportLoader.save(null, usedobj, inst, fileNames[j]);
							System.out.println(fileNames[j] + " Convert Ok!");
						}
					}
					catch (Exception e)
					{
						System.out.println("Cannot convert the file " + fileNames[j] + ", because of " + e);
						return_status = false;
					}
				}
			}
			else if (fileNames == null || fileNames.length == 0)
			{
				// the file path is error
				return_status = false;
			}
		}
		return return_status;
	}

	/**
	 * 连接两个数组
	 *
	 * @param s1 String[]
	 * @param s2 String[]
	 * @return String[]
	 */
	public static String[] appendArray(String[] s1, String[] s2)
	{
		// When one input is null, the other array itself is returned, not a copy.
		if (s1 == null)
		{
			return s2;
		}
		else if (s2 == null)
		{
			return s1;
		}
		String[] v2 = new String[s1.length + s2.length];
		System.arraycopy(s1, 0, v2, 0, s1.length);
		System.arraycopy(s2, 0, v2, s1.length, s2.length);
		return v2;
	}

}
