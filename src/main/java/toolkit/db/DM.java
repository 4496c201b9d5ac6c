/*
 * Builds '.dmt' file paths under the DM directory, creating the report folder and an optional
 * language folder on demand. It appends one record per call as a new line. All three methods
 * synchronize on the class, so path creation and appends never interleave.
 */
package toolkit.db;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

import jet.ReportEnv;
import jet.log.JRLogger;

/**
 * Locates '.dmt' files below the DM path and appends records to them.
 * <p>
 */
public class DM
  {
	static String dmPath = ReportEnv.dmPath;
	
	private static JRLogger logger = JRLogger.getLogger(DM.class.getName());

	synchronized public static String getDMTPath(String reportName, String dbName)
		 {
			File file = new File( dmPath + reportName);
			if( !file.exists()) file.mkdirs();
			// dmPath is joined directly to reportName with no separator between them, so dmPath
			// must end with one; e.g. "dm/" + "sales" gives "dm/sales/db.dmt".
			return dmPath + reportName + File.separator + dbName + ".dmt";
		 }


	synchronized public static String getDMTPath(String reportName, String language, String dbName)
		 {
			if (language == null || language.equals(""))
				 return getDMTPath(reportName, dbName);

			File file = new File( dmPath + reportName);
			if( !file.exists()) file.mkdirs();

			file = new File( dmPath + reportName + File.separator + language);
			if( !file.exists()) file.mkdirs();

			return dmPath + reportName + File.separator + language + File.separator + dbName + ".dmt";
		 }


	synchronized public static void appendToDMT(String dmtfile, DMTRecord record)
		{
			try
				 {
					BufferedWriter out = new BufferedWriter(new FileWriter(dmtfile, true));
					// The newline is written before the record, so each record starts on its own
					// line and a file created here begins with an empty line.
					out.newLine();
					// Writes start/end/rows/reportName, the slash-separated form that
					// DMTRecord.parse reads back.
					out.write(record.getStart() + "/" + record.getEnd() + "/" + record.getRows() + "/" + record.getReportName());
					out.close();
				}
			catch (Throwable t)
				 {
					if( logger.isErrorEnabled() )
					  {
						logger.error("", t);
					  }
				}
		}
  }
