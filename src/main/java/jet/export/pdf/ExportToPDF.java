/*
 * Drives one PDF export. exportToFile and exportToStream each create a PDFWriter, run build, which
 * hands that one writer to a PDFTransfer per communicator, and then dispose the writer. Only the
 * file path goes on to sign the result in place and pass the file list to PDFSpliter; a stream
 * export does neither. setAuxiliaryInfo must be called before a signed file export, because sign
 * uses its disk store.
 */
package jet.export.pdf;

import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;

import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import jet.JRStopEngineException;
import jet.bean.PDFParameter;
import jet.datastream.Communicator;
import jet.export.AbstractExporter;
import jet.export.ExpException;
import jet.export.ExportAuxInfo;
import jet.export.util.ExportUtil;

/**
 * Exports the reports of the communicators into one PDF document, to a file or a stream. The
 * pages are drawn by PDFTransfer through PDFWriter; a file may then be signed, and split into
 * parts by size or page count as the parameter asks.
 */
public class ExportToPDF extends AbstractExporter implements PDFConstants {
	private PDFParameter parameter;

	private ExportAuxInfo auxInfo;

	public ExportToPDF(Communicator[] commList, PDFParameter parameter) {
		_commuList = commList;
		this.parameter = parameter;
	}

	/**
	 * Puts the suffix before the file's .pdf extension, or at its end without one:
	 * "a/report.pdf" with "_2" gives "a/report_2.pdf".
	 */
	public static String addSuffix(String fileName, String suffix) {
		// The test ignores case, but the new ending is EXP itself, so "A.PDF" with "_2" gives
		// "A_2" followed by EXP; "report" with "_2" gives "report_2".
		if (fileName.toLowerCase().endsWith(EXP))
			return fileName.substring(0, fileName.length() - EXP.length()) + suffix + EXP;
		return fileName + suffix;
	}

	public void setAuxiliaryInfo(ExportAuxInfo auxInfo) {
		this.auxInfo = auxInfo;
	}

	/**
	 * Writes the document to the file (.pdf is added when missing) and returns the names of the
	 * files written: the file, or its parts when it was split.
	 */
	public List exportToFile(String fileName) throws ExpException, JRStopEngineException {
		// The path is checked as the caller gave it, before the extension is appended.
		checkFilePathExist(fileName);
		if (!fileName.toLowerCase().endsWith(EXP))
			fileName += EXP;
		List files = new ArrayList(1);
		try {
			PDFWriter writer = new PDFWriter(new PdfExt(), fileName, parameter, auxInfo);
			build(writer);
			// The writer is disposed before signing, so the file is complete on disk when the
			// signing step reads it back.
			writer.dispose();
			if (parameter.hasSignature())
				sign(fileName);
		} catch (IOException e) {
			treatIOException(e, fileName, true);
		} catch (DocumentException e) {
			throw new ExpException(e);
		} catch (OutOfSpaceException e) {
			throw new ExpException(e);
		}
		files.add(fileName);
		PDFSpliter spliter = new PDFSpliter(files, parameter, auxInfo);
		// A size limit wins over a page limit; with neither set, the list holds just the one file.
		if (parameter.getMaxSizeOfOneFile() > 0)
			spliter.splitBySize();
		else if (parameter.getMaxPageOfOneFile() > 0)
			spliter.splitByPage();
		return files;
	}

	public void exportToStream(OutputStream out) throws ExpException, JRStopEngineException {
		checkOutputStream(out);
		try {
			PDFWriter writer = new PDFWriter(new PdfExt(), out, parameter, auxInfo);
			build(writer);
			writer.dispose();
		} catch (IOException e) {
			treatIOException(e, null, false);
		} catch (DocumentException e) {
			throw new ExpException(e);
		} catch (OutOfSpaceException e) {
			throw new ExpException(e);
		}
	}

	/**
	 * Draws the pages of every communicator in turn; null communicators are skipped. A document
	 * without any page gets one empty letter-size page, so it is still a valid PDF.
	 */
	private void build(PDFWriter writer) throws ExpException, JRStopEngineException, DocumentException {
		JRLog.indent("Export to PDF");
		boolean opened = false;
		for (int i = 0; i < _commuList.length; i++) {
			_commu = _commuList[i];
			if (_commu == null)
				continue;
			// Listener sets are matched to communicators by index; a communicator beyond the
			// listener array keeps the previous listeners.
			if (listenerList != null && i < listenerList.length)
				listeners = listenerList[i];
			waitCommunicator();
			ExportUtil.checkStop(_commu);
			PDFTransfer transfer = new PDFTransfer(_commu, parameter);
			// Only the transfer that actually opens the document is told to open it. A
			// communicator with no pages leaves opened false, so the next one opens the document.
			transfer.setWriter(writer, !opened);
			transfer.publish();
			opened = transfer.isOpened();
		}
		// 612 by 792 points is 8.5 by 11 inches at 72 points per inch.
		if (!opened)
			writer.open(new Dimension(612, 792), Color.white);
		JRLog.deIndent("Export to PDF");
	}

	/**
	 * Signs (and encrypts) the written file with the digital ID of the parameter.
	 */
	private void sign(String fileName) throws ExpException, IOException, DocumentException, OutOfSpaceException {
		String signedName = addSuffix(fileName, "_signed");
		File signed = auxInfo.getDiskStore().createFile(signedName);
		PdfReader reader = new PdfReader(fileName);
		FileOutputStream out = new FileOutputStream(signed);
		try {
			KeyStore store = KeyStore.getInstance(KEY_STORE_TYPE);
			store.load(parameter.getDigitalIDFileStream(), parameter.getDigitalIDFilePassword().toCharArray());
			// The '\0' version keeps the PDF version of the file that was read.
			PdfStamper stamper = PdfStamper.createSignature(reader, out, '\0');
			PDFWriter.signAndEncrypt(store, stamper, parameter);
			stamper.close();
		} catch (GeneralSecurityException e) {
			throw new ExpException(e);
		} finally {
			// Both streams are closed before the original is deleted and the signed copy takes its
			// place.
			out.close();
			reader.close();
		}
		File original = new File(fileName);
		original.delete();
		// The signed copy takes over the original name, so the file list and the splitter see only
		// fileName; the disk store is then told that the file changed.
		signed.renameTo(original);
		auxInfo.getDiskStore().fileUpdated(original);
	}
}
