/*
 * Shared base for plain-text and CSV exporters. It reads a TextParameter into delimiter, quoting,
 * line-ending and layout flags, then opens a PrintWriter on the first communicator's encoding. It
 * walks each page's sections and bodies, resolving reference objects and filtering through the
 * cache before handing them to subclass writers. It also provides helpers that flatten paragraphs
 * to text, escape values for CSV, and pick line separators.
 */
package jet.export.text;

import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.List;
import java.util.StringTokenizer;

import jet.JRStopEngineException;
import jet.bean.TextParameter;
import jet.datastream.DSBody;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.JRObjectResult;
import jet.datastream.render.RenderText;
import jet.export.AbstractExporter;
import jet.export.ExpException;
import jet.export.ExportAuxInfo;
import jet.export.util.CCUtil;

abstract class SDFTextBase extends AbstractExporter {

	public static final String EXP = ".txt";

	protected static final String CSV = ".csv";

	protected static String lineSeparator = System.getProperty("line.separator");
	
	/**
	 * Stays a space unless getParameters sees useDelimiter set.
	 */
	protected char delimiter = ' ';
	protected char quoteMark = '"';

	/** Holds whether exporting for Windows OS */
	protected boolean forWin;
	protected boolean hasHeadFoot = true;
	protected boolean hasSetSystem;
	protected boolean isCompress;
	protected boolean isRepeat;
	protected boolean isCSV;

	protected boolean useQuoteMark = true;
	protected boolean useDelimiter;

	protected PrintWriter textwriter;
	protected CSVCache cache;
	
	protected ExportAuxInfo exportAuxInfo;


	protected void getParameters(TextParameter param) {
		setWinExport(param.isForWinExport());
		hasHeadFoot = param.isHasHeadFoot();
		isCompress = param.isCompress();
		isRepeat = param.isRepeat();
		
		useDelimiter = param.isUseDelimiter();
		// When delimiters are off, the previous delimiter is kept and isCSV is left unchanged.
		if(useDelimiter){
			setDelimiter(param.getDelimiter());
		}
		useQuoteMark = param.isUseQuoteMark();

		
		if (JRLog.isTrace(5)) {
			JRLog.indent("sdf text parameters");
			JRLog.trace(5, 5402101, "" + param.isHasHeadFoot());
			JRLog.trace(5, 5402102, "" + param.isForWinExport());
			JRLog.trace(5, 5402103, "" + param.getResolution());
			JRLog.trace(5, 5402104, "" + param.isUseQuoteMark());
			JRLog.trace(5, 5402105, "" + param.isCompress());
			JRLog.trace(5, 5402106, "" + param.getDelimiter() + "flag(" + useDelimiter
							+ ")");
			JRLog.trace(5, 5402107, "" + param.isRepeat());
			JRLog.deIndent("sdf text parameters");
		}

	}

	protected void free() {

	}
	
	/**
	 * set character used for delimiter. the default delimiter is white space.
	 * 
	 * @param d
	 *            character used for delimiter.
	 */
	protected void setDelimiter(char d) {
		delimiter = d;
		// Only a comma sets isCSV, and nothing here ever clears it, so a later non-comma delimiter
		// leaves it true.
		if (delimiter == ',') {
			isCSV = true;
		}
	}

	/**
	 * Sets whether exporting for Window or not.
	 */
	private void setWinExport(boolean forWind) {
		forWin = forWind;
		hasSetSystem = true;
	}

	protected void publish(BufferedOutputStream out) throws IOException, JRStopEngineException,
			ExpException, OutOfSpaceException {

		// Only the first communicator is used. It must be ready before its encoding is read, hence
		// the wait.
		_commu = _commuList[0];
		this.waitCommunicator();

		String encoding;

		encoding = _commu.getEncoding();
		if (encoding == null) {
			encoding = "UTF-8";
			if (JRLog.isTrace(5)) { // trace
				JRLog.trace(5, 5402006);
			}
		}
		// The writer is not flushed or closed here; that is left to the caller after writing.
		textwriter = new PrintWriter(new OutputStreamWriter(out, encoding));

	}

	/**
	 * Writes the exportable sections and bodies of a page.
	 * 
	 * @param dp
	 *            DSPage
	 */
	protected void writePage(DSPage dp, boolean isFooter) {

		JRObjectResult ro;
		JRObjectResult child;

		int i, sum;
		int objType;

		// Each child is first resolved through references, then filtered, then dispatched. Any
		// object with bit 0x0200 goes to writeSection (for example 513 & 0x0200 = 512), type
		// 262177 goes to writeBody, and anything else is dropped.
		sum = dp.size();
		for (i = 0; i < sum; i++) {
			child = dp.getObject(i);
			ro = getFactOject(child);

			objType = ro.getObjectType();

			if (!canExportToCSV(ro)) {
				continue;
			}

			if ((objType & 0x0200) == 512) {

				writeSection((DSSection) ro, 0, isFooter);
			} else if (objType == 262177) {

				writeBody((DSBody) ro, 0, isFooter);
			}
		}
	}

	/** Follows references until the referenced object is reached. */
	protected final JRObjectResult getFactOject(JRObjectResult ro) {

		JRObjectResult factObject = ro;
		int objType = ro.getObjectType();

		// Follows chains of reference objects (type 8192) until it reaches an object of another
		// type.
		while (objType == 8192) {
			factObject = ((DSReference) factObject).getRefData();
			objType = factObject.getObjectType();
		}

		return factObject;
	}

	/** called by [writePage]. */
	protected abstract void writeSection(DSSection table, int yPos, boolean isFooter);

	/** called by [writePage]. */
	protected abstract void writeBody(DSBody table, int yPos, boolean isFooter);

	/**
	 * Obtains a paragraph's text contents for table processing.
	 */
	protected String getParagraphValue(DSParagraph pa) {
		// Concatenates, in child order, the text of text runs and of fields rendered as text.
		// Children rejected by the cache are skipped, and so are fields with any other render. An
		// empty paragraph yields "".
		JRObjectResult child;
		int i, sum;
		List children = pa.getChildren();
		children = zOrder(children);
		sum = children.size();
		StringBuffer pValue = new StringBuffer();
		if (sum > 0) {
			for (i = 0; i < sum; i++) {
				child = (JRObjectResult) children.get(i);

				if (!canExportToCSV(child)) {
					continue;
				}

				if (child instanceof DSParagraphText) {
					String value = ((DSParagraphText) child).getText();
					if (value != null) {
						pValue.append(value);
					}

				} else {
					if (child instanceof DSField) {
						final DSField field = (DSField) child;
						if (!(field.getRender() instanceof RenderText)) {
							continue;
						}
						String value = field.toString();
						if (value != null) {
							pValue.append(value);
						}
					}
				}
			} // end of for
		} // end of if

		return pValue.toString();
	}

	/**
	 * whether the object can be exported.
	 * 
	 * @param ro
	 *            JRObjectResult
	 * @return true if it is exportable
	 */
	protected final boolean canExportToCSV(JRObjectResult ro) {
		// Depends on cache having been assigned; a null cache throws NullPointerException here and
		// in isTextField.
		return cache.isExport(ro);
	}

	/**
	 * modify the value string of the field.
	 * 
	 * @param value
	 *            string of field.
	 * @return the appropriate string for csv file.
	 */
	protected final String prepareText(String value) {
		// A null or empty value yields "". Otherwise quotes are doubled, for example a"b becomes
		// a""b. A comma, a quote, or the configured delimiter marks the value as needing quotes.
		String text = "";

		boolean needQuotes = false;

		if (value != null && value.length() > 0) {
			if (useDelimiter && value.indexOf(delimiter) >= 0) {
				needQuotes = true;
			}

			StringBuffer sb = new StringBuffer();
			StringTokenizer st = new StringTokenizer(value, ",\"", true);

			String item = null;

			while (st.hasMoreTokens()) {
				item = st.nextToken();

				if (",".equals(item)) {
					needQuotes = true;
					sb.append(",");					
				} else if ("\"".equals(item)) {
					needQuotes = true;
					sb.append("\"\"");
				} else {
					sb.append(item);
				}

			}
			text = sb.toString();
			if (needQuotes) {
				if (!useQuoteMark) {
					text = quoteMark + text + quoteMark;
				}
			}
		}

		return text;

	}

	/**
	 * appends the line separator for the target system, or the platform's
	 * separator if no target system was set.
	 */
	protected final void addLineSeparator(StringBuffer sb) {
		// Without a target system from getParameters, the JVM's separator is used; otherwise
		// Windows gets "\r\n" and everything else gets "\n".
		if(hasSetSystem){
			if(forWin){
				sb.append("\r\n");
			}else{
				sb.append("\n");				
			}
		}else{
			sb.append(lineSeparator);
		}
	}

	/**
	 * Returns the list unchanged; no Z-Order sorting is applied.
	 */
	protected final List zOrder(List list) {
		return list;
	}


	
	private boolean getBoolProperty(JRObjectResult childResult, String propName) {
		return CCUtil.getBooleanPropertyByName(childResult, propName);
	}

	protected boolean isTextField(DSField child) {
		return cache.isTextField(child);
	}

	public void setAuxiliaryInfo(ExportAuxInfo exportAuxInfo) {
		this.exportAuxInfo = exportAuxInfo;
	}

}
