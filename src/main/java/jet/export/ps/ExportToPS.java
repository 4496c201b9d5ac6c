/*
 * Writes the reports of several communicators into one PostScript document, sent either to a named
 * file or to a stream the caller supplies. exportToFile and exportToStream each first call a
 * prepare method that sets one target and clears the other, then call buildReport. buildReport
 * opens a single PSPrinter on that target and writes the document header. It then hands each
 * non-null communicator to a PSTransfer, which paints its pages into the shared printer.
 * exportToFile reads auxInfo directly, so setAuxiliaryInfo must be called before it.
 */
package jet.export.ps;

import com.mirevo.awt.ps.PSPrinter;
import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import jet.JRStopEngineException;
import jet.bean.PSParameter;
import jet.datastream.Communicator;
import jet.export.AbstractExporter;
import jet.export.ExpException;
import jet.export.ExportAuxInfo;
import jet.export.util.ExportUtil;

public class ExportToPS extends AbstractExporter {
	/**
	 * Appended to target names that lack it, so "out" becomes "out.ps" while "out.ps" is left
	 * unchanged.
	 */
	public static final String EXP = ".ps";

	/**
	 * After any prepare call exactly one of fileName and outputStream is non-null; buildReport
	 * picks the target from its boolean argument, not from these fields.
	 */
	private String fileName;
	private OutputStream outputStream;
	private PSPrinter printer;
	private PSParameter parameter;
	private ExportAuxInfo auxInfo;

	/**
	 * Null entries in commList are allowed and are skipped during export.
	 */
	public ExportToPS(Communicator[] commList, PSParameter parameter) {
		_commuList = commList;
		this.parameter = parameter;
	}

	/**
	 * Returns a one-element list holding the final name with its .ps suffix; disk-store
	 * out-of-space and I/O failures are rethrown as ExpException.
	 */
	public List exportToFile(String id) throws ExpException,
			JRStopEngineException {
		prepareFile(id);

		List reportUids = null;
		// 生成报表
		try {
			File file = auxInfo.getDiskStore().createFile(fileName);
			reportUids = buildReport(true);
			// Reached only when buildReport returns normally, so a failed export never reports the
			// file as updated.
			auxInfo.getDiskStore().fileUpdated(file);
		} catch (OutOfSpaceException e) {
			throw new ExpException(e);
		} catch (IOException e) {
			throw new ExpException(e);
		}
		return reportUids;
	}

	/**
	 * On the stream path fileName is null, so the returned list holds a single null entry.
	 */
	private ArrayList buildReport(boolean file) throws ExpException,
			JRStopEngineException {
		JRLog.indent("Export to PS");
		if (JRLog.isTrace(4)) {
			JRLog.trace(4, "Start build PS report...");
		}

		ArrayList reportUids = new ArrayList(1);

		try {
			// 初始化PSPrinter,主要是打开文件
			if (file) {
				printer = new PSPrinter(new File(fileName), parameter
						.isNoMargin());
			} else {
				printer = new PSPrinter(outputStream, parameter.isNoMargin());
			}
			// PSPrinter 开始输出，写头
			printer.startDoc();

			// _commu is kept in a field so the catch block can pass checkStop the communicator
			// that was being exported when the failure happened.
			for (int i = 0; i < _commuList.length; i++) {
				_commu = _commuList[i];

				if (_commu != null) {
					// 取PS到文件转换器
					PSTransfer psTrans = new PSTransfer(_commu,
							parameter);
					// 设置 过滤缓存
					psTrans.setExportInfo(new PSCache(auxInfo,
							"PostScript"));
					psTrans.setPrinter(printer);

					// 文件转换
					psTrans.publishBackground();
				} // end of if (_commu != null)
			} // end of for
		} // end of try
		catch (Exception e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, "Export report to PS format error!", e);
			}
			ExportUtil.checkStop(_commu);
			throw new ExpException(e);

		} finally {
			// Runs on both success and failure, so the file or stream is closed after an exception
			// too.
			if (printer != null) {
				printer.close();
			}
		}

		if (JRLog.isTrace(4)) {
			JRLog.trace(4, "finshed build PS report...");
		}

		if (JRLog.isAd()) {
			JRLog.print("Successed produce postscript");
		}

		JRLog.deIndent("Export to PS");

		reportUids.add(fileName);

		return reportUids;
	}

	// 外部调用，用输出流做输出
	public void exportToStream(OutputStream outputStream) throws ExpException,
			JRStopEngineException {
		prepareStream(outputStream);

		buildReport(false);
	}

	// 检测文件正确否
	private void prepareFile(String file) throws ExpException {
		// A bare name with no parent directory passes this check; "missing/out" fails with 406003
		// if "missing" does not exist or is a regular file.
		File dir = new File(file).getParentFile();

		if (dir != null && (!dir.exists() || dir.isFile())) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 4406004, file);
			}
			throw new ExpException(406003);
		}

		if (!file.endsWith(EXP)) {
			file += EXP;
		}

		this.fileName = file;
		this.outputStream = null;
	}

	private void prepareStream(OutputStream outputStream) throws ExpException {
		// A null stream is rejected with 406004 before any field changes, so an earlier target
		// stays in place.
		if (outputStream == null) {
			throw new ExpException(406004);
		}

		this.outputStream = outputStream;
		this.fileName = null;
	}

	public void setAuxiliaryInfo(ExportAuxInfo auxInfo) {
		this.auxInfo = auxInfo;
	}

}
