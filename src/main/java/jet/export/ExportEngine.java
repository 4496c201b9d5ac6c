/*
 * Static entry points that export the report data of one or more Communicators to an Excel stream
 * or file. Each call checks the auxiliary info, picks an exporter from the ExcelParameter, gives
 * it the listener arrays and auxiliary info, runs the export and logs the elapsed time inside an
 * indented log section. Single-Communicator overloads wrap their arguments into one-element arrays
 * and delegate. Failures are logged and rethrown, and exceptions of any undeclared type are
 * wrapped in ExpException.
 */
package jet.export;

import com.mirevo.util.JRLog;

import java.io.OutputStream;
import java.util.List;

import jet.JRStopEngineException;
import jet.bean.ExcelParameter;
import jet.datastream.Communicator;
import jet.export.excel.type1.ExportToXlsType1;
import jet.export.excel.v7x.ExportToXlsBiff8;
import jet.export.excel.v7x.NormalXls;
import jet.export.util.ExportUtil;
import jet.util.EngineErrorListener;
import jet.util.JRInterruptedException;

/**
 * <p>
 * Exports report data to Excel files or streams.
 * </p>
 */
public class ExportEngine extends ExportEngineForViewer {

	public static List exportToExcelFile(Communicator commu, String excelFileName,
	        ExcelParameter para, EngineErrorListener[] eels, ExportAuxInfo auxInfo)
	        throws ExpException, JRStopEngineException {
		// Wraps the single Communicator and its listener array as one-element arrays, so listener
		// row 0 pairs with that Communicator.
		return exportToExcelFile(new Communicator[] { commu }, excelFileName, para,
		        new EngineErrorListener[][] { eels }, auxInfo);
	}

	public static void exportToExcelStream(Communicator commu, OutputStream out,
	        ExcelParameter para, EngineErrorListener[] eels, ExportAuxInfo auxInfo)
	        throws ExpException, JRStopEngineException {
		exportToExcelStream(new Communicator[] { commu }, out, para, new EngineErrorListener[][] { eels }, auxInfo);
	}

	public static void exportToExcelStream(Communicator[] commuList, OutputStream out,
	        ExcelParameter para, EngineErrorListener[][] eels, ExportAuxInfo auxInfo)
	        throws ExpException, JRStopEngineException {
		// Only the first Communicator is used for stop checks, so the array must hold at least one
		// element.
		Communicator commu = commuList[0];
		checkAuxInfo(auxInfo);
		ExportUtil.checkStop(commu);
		String LOG_TITLE = "Export Engine: Export to Excel Files.";
		JRLog.indent(LOG_TITLE);
		// s0 and s1 bracket the export, and their difference is the duration traced at level 4.
		long s0 = logExportTime("Excel Stream", true);

		try {
			Exporter xls;

			// The new layout wins over BIFF8, and BIFF8 applies only when the new layout is off;
			// otherwise the normal format is used. Example: new layout true and BIFF8 true still
			// gives ExportToXlsType1.
			if (para.isNewExcelLayout()) {
				xls = new ExportToXlsType1(commuList, para);
			} else {
				if (para.isBiff8()) {
					xls = new ExportToXlsBiff8(commuList, para);
				} else {
					xls = new NormalXls(commuList, para);
				}
			}
			// Listeners and auxiliary info are set before exportToStream so the exporter has them
			// for the whole run.
			xls.setListeners(eels);
			xls.setAuxiliaryInfo(auxInfo);
			xls.exportToStream(out);
			long s1 = logExportTime("Excel Stream", false);
			if (JRLog.isTrace(4)) {
				JRLog.trace(4, 4406001, new Object[] { "Excel Stream",
				Long.toString(s1 - s0) });
			}
		} catch (JRInterruptedException ex) {
			// Interruptions are logged and rethrown unchanged, with no stop check.
			logError(ex);
			throw ex;
		} catch (ExpException ex) {
			logError(ex);
			// The stop check runs before rethrowing, so if it throws, that exception replaces the
			// ExpException.
			ExportUtil.checkStop(commu);
			throw ex;
		} catch (JRStopEngineException ex) {
			logError(ex);
			throw ex;
		} catch (Exception ex) {
			logError(ex);
			ExportUtil.checkStop(commu);
			// Any other exception is wrapped in ExpException so that callers see only the declared
			// types.
			throw new ExpException(ex);
		} finally {
			// The log indentation opened above is closed on every path, whether the export
			// succeeds or fails.
			JRLog.deIndent(LOG_TITLE);
		}
	}

	/**
	 * Converts the specified Communicators' data to the Excel file. The type of
	 * the Excel file depends on the specified <em>ExcelParameter</em> object
	 * method.
	 * 
	 */
	public static List exportToExcelFile(Communicator[] commuList, String excelFileName,
	        ExcelParameter para, EngineErrorListener[][] eels, ExportAuxInfo auxInfo)
	        throws ExpException, JRStopEngineException {
		// Unlike the stream variant, no stop check runs before the export starts.
		checkAuxInfo(auxInfo);
		String LOG_TITLE = "Export Engine: Export to Excel Files.";
		JRLog.indent(LOG_TITLE);
		long s0 = logExportTime("Excel File", true);

		try {
			Exporter xls;
			if (para.isNewExcelLayout()) {
				xls = new ExportToXlsType1(commuList, para);
			} else {
				if (para.isBiff8()) {
					xls = new ExportToXlsBiff8(commuList, para);
				} else {
					xls = new NormalXls(commuList, para);
				}
			}
			xls.setListeners(eels);
			xls.setAuxiliaryInfo(auxInfo);
			// The list returned by the exporter is passed back to the caller as is.
			List l = xls.exportToFile(excelFileName);
			long s1 = logExportTime("Excel File", false);
			if (JRLog.isTrace(4)) {
				JRLog.trace(4, 4406001, new Object[] { "Excel File",
				Long.toString(s1 - s0) });
			}

			return l;
		} catch (JRInterruptedException ex) {
			logError(ex);
			throw ex;
		} catch (ExpException ex) {
			logError(ex);
			// Here the first Communicator is checked for null before the stop check, because the
			// file path never reads it earlier.
			if (commuList[0] != null) {
				ExportUtil.checkStop(commuList[0]);
			}

			throw ex;
		} catch (JRStopEngineException ex) {
			logError(ex);
			throw ex;
		} catch (Exception ex) {
			logError(ex);
			if (commuList[0] != null) {
				ExportUtil.checkStop(commuList[0]);
			}
			throw new ExpException(ex);
		} finally {
			JRLog.deIndent(LOG_TITLE);
		}
	}

}
