/*
 * Writes a paginated report as plain text by placing every visible text-bearing object on a
 * character grid. publish opens one PrintWriter in the chosen encoding, and for each communicator
 * exportPages walks pages, sections, bodies, tables, paragraphs and fields. A stack of Offset
 * objects accumulates pixel origins, so each leaf knows its absolute position. Leaves become
 * TextBlock entries through placeText or addTextBlock, which also shrink the shared minimum
 * character width and line height. Only after all pages of a communicator are walked does
 * writeRows divide positions by those minima and print rows and columns; a TextCache built first
 * supplies visibility, fonts and field values.
 */
package jet.export.text;

import com.mirevo.awt.JFont;
import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;
import com.mirevo.util.loader.DynamicClassManager;

import guitools.Painter;
import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Font;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.TextParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSBody;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSFilterControl;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSNavigateButton;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderDropDownList;
import jet.datastream.render.RenderList;
import jet.datastream.render.RenderText;
import jet.export.AbstractExporter;
import jet.export.ExpException;
import jet.export.ExportAuxInfo;
import jet.export.relayout.table.LogicObj;
import jet.export.relayout.table.LogicRow;
import jet.export.relayout.table.TableCellWrap;
import jet.export.relayout.table.VisibleRowTable;
import jet.export.util.CCUtil;
import jet.export.util.ExportUtil;
import jet.udo.JRObjectRender;
import jet.udo.TextGeneratable;
import jet.udos.JHyperLinkRslt;
import jet.udos.JHyperlinkLineInfo;
import jet.util.Propertiable;
import jet.util.TextBreaker;

/**
 * The fields _commuList, _commu and listeners, and helpers such as waitCommunicator and
 * treatIOException, are inherited from AbstractExporter. Most of the state below is filled in
 * during an export.
 */
public class ExportToText extends AbstractExporter {
	/**
	 * exportToFile appends this extension when the given name does not already end with it, so
	 * "sales" becomes "sales.txt".
	 */
	public static final String EXP = ".txt";
	/**
	 * applyLimits sets this to true when a positive width limit applies; toColumn then keeps
	 * charWidth at least mailWidth. Being static, the value is shared by all instances, and this
	 * class only ever sets it to true.
	 */
	private static boolean forMail = false;
	/**
	 * applyLimits sets this to true when a positive length limit applies; toRow then keeps
	 * minBlockWidth at least stopWidth. It is static like forMail and is likewise only ever set to
	 * true.
	 */
	private static boolean stopLimited = false;
	private static final int ADD_MODE = 1;
	private static final int ADD_ELEMENT_MODE = 2;

	/**
	 * appendNewline uses this only when no TextParameter was applied, that is, when newlineEnabled
	 * stayed false.
	 */
	private static String lineSeparator = System.getProperty("line.separator");

	/**
	 * Chooses "\r\n" over "\n" when newlineEnabled is set; it comes from
	 * TextParameter.isForWinExport.
	 */
	private boolean crlf;
	/**
	 * True once applyParameter has run with a non-null parameter; while false, the platform line
	 * separator is kept.
	 */
	private boolean newlineEnabled;
	/**
	 * In writeRows, empty grid rows get no newline, and the blank rows that pad each page to its
	 * height are not written.
	 */
	private boolean compress;
	/**
	 * When false, shouldExport filters out the objects whose type codes it lists and lowers
	 * heightOffset by their height.
	 */
	private boolean hasHeadFoot = true;
	private boolean errorLogging;
	/**
	 * Smallest text height in pixels among the blocks placed so far for the current communicator.
	 * toRow uses it as the pixel height of one output row, and initStacks resets it to
	 * Integer.MAX_VALUE.
	 */
	private int minBlockWidth;
	/**
	 * Smallest average pixel width per character among the placed blocks. toColumn divides x by
	 * it, and writeRows uses it to estimate how wide a block is on the grid.
	 */
	private int charWidth;
	/**
	 * Dots per inch used by toPixel. It stays -1 unless applyResolution got a positive value, in
	 * which case setupCommunicator leaves it alone; otherwise setupCommunicator copies the
	 * communicator's resolution.
	 */
	private int resolution = -1;
	/**
	 * Floor for the row height that toRow applies while stopLimited is on.
	 */
	private int stopWidth;
	/**
	 * Floor for the character width that toColumn applies while forMail is on.
	 */
	private int mailWidth;
	/**
	 * Starts at 0 and is only lowered, by shouldExport, for each container that hasHeadFoot
	 * excludes. Its value is passed to each new TextBlock.
	 */
	private int heightOffset;
	private String encoding;
	/**
	 * Holds one entry per exported page: the page area height in pixels, stored as a String.
	 * writeRows reads the entries back in page order.
	 */
	private ArrayList pageLines;
	/**
	 * Stack of cumulative pixel origins. The top is the origin of the container currently being
	 * walked, and each export method adds its object's x and y to it.
	 */
	private Stack offsets;
	/**
	 * Holds one Stack of TextBlock per page. Each new page is inserted at index 0, so elementAt(0)
	 * is the page being filled, and pop returns the pages from first to last.
	 */
	private Stack blockStacks;
	private PrintWriter writer;
	/**
	 * Copied from the communicator and passed to every TextBreaker measurement.
	 */
	private boolean highPrecision = false;
	/**
	 * Set from TextParameter.IsForMail; when true, publish forces UTF-8 over the communicator's
	 * encoding.
	 */
	private boolean utf8Output = false;
	/**
	 * Created at the start of publish and cleared after exportToStream. It is consulted for
	 * visibility, fonts, field values and container grouping.
	 */
	private TextCache cache;
	/**
	 * Supplies the disk store in exportToFile and is handed to the TextCache in publish.
	 */
	private ExportAuxInfo auxInfo;

	/**
	 * exportToStream calls this after the output is flushed. It leaves pageLines and fontHeights
	 * null, and fontHeights is only created when the instance is constructed.
	 */
	private void releaseCaches() {
		// The cache can already be null here, because the finally block in exportToStream clears
		// it first.
		if (cache != null) {
			cache.clear();
			cache = null;
		}
		pageLines.clear();
		pageLines = null;
		fontHeights.clear();
		fontHeights = null;
	}

	/**
	 * The error-log level is read once for the whole export. A null parameter keeps all defaults:
	 * the platform line separator, no compression, headers and footers included, and the
	 * communicator's resolution.
	 */
	public ExportToText(Communicator[] commuList, TextParameter parameter) {
		this._commuList = commuList;
		errorLogging = JRLog.isError(2);
		applyParameter(parameter);
	}

	/**
	 * Set ExportAuxInfo object
	 * 
	 * @param _auxInfo
	 *            An ExportAuxInfo object
	 */
	@Override
	public void setAuxiliaryInfo(ExportAuxInfo _auxInfo) {
		// Must be called before either export method, since both the disk store and the TextCache
		// come from this object.
		this.auxInfo = _auxInfo;
	}

	/**
	 * Export the report to files
	 * 
	 * @param fileName
	 *            filename of generated file
	 * @exception ExpException
	 *                error writing file
	 * @exception JRStopEngineException
	 *                user stop
	 */
	@Override
	public List exportToFile(String fileName) throws ExpException,
			JRStopEngineException {
		// A bad path is rejected first; then the ".txt" extension is ensured, so a name such as
		// "out.txt" is kept as it is.
		checkFilePathExist(fileName);
		String expFilePath = (fileName.endsWith(ExportToText.EXP)) ? fileName
				: fileName + ExportToText.EXP;
		OutputStream os = null;
		try {
			// The disk store registers the file before it is opened. A failure here goes through
			// treatIOException, and running out of space becomes an ExpException.
			auxInfo.getDiskStore().createFile(expFilePath);
			os = new FileOutputStream(expFilePath);
		} catch (IOException ioe) {
			treatIOException(ioe, expFilePath, true);
		} catch (OutOfSpaceException oos) {
			throw new ExpException(oos);
		}
		// exportToStream flushes but does not close the stream, so it is closed here even when the
		// export throws.
		try {
			exportToStream(os);
		} finally {
			try {
				if (os != null)
					os.close();
			} catch (IOException ioe) {
				treatIOException(ioe, expFilePath, true);
			}
		}
		try {
			// This runs only after the stream is closed, so the disk store is told about the
			// finished file; both of its failure kinds are wrapped in ExpException.
			auxInfo.getDiskStore().fileUpdated(new File(expFilePath));
		} catch (OutOfSpaceException ee) {
			throw new ExpException(ee);
		} catch (IOException ie) {
			throw new ExpException(ie);
		}
		// Text export always produces exactly one file.
		List fileNames = new ArrayList(1);
		fileNames.add(expFilePath);
		return fileNames;
	}

	/**
	 * Export the report to output stream
	 * 
	 * @param os
	 *            output stream
	 * @exception ExpException
	 *                error writing stream
	 * @exception JRStopEngineException
	 *                user stop
	 */
	@Override
	public void exportToStream(OutputStream os) throws ExpException,
			JRStopEngineException {
		// The buffer is flushed but never closed, so the caller keeps ownership of os.
		checkOutputStream(os);
		BufferedOutputStream bos = new BufferedOutputStream(os);
		try {
			publish(bos);
			bos.flush();
		} catch (IOException ie) {
			treatIOException(ie, null, false);
		} catch (OutOfSpaceException ooe) {
			throw new ExpException(ooe);
		} finally {
			// This runs on every exit, so the cache is dropped even when publish fails.
			// releaseCaches below runs only when no exception left the try.
			if (cache != null) {
				cache.clear();
				cache = null;
			}
		}
		releaseCaches();
	}

	//report range from startPage to endPage
	private int startPage = -1;
	/**
	 * Nothing in this class changes either bound. With pageIndex starting at 1, every page passes
	 * the startPage test, and the endPage test would need Integer.MAX_VALUE pages.
	 */
	private int endPage = Integer.MAX_VALUE;

	private void publish(BufferedOutputStream bos) throws IOException,
			ExpException, JRStopEngineException, OutOfSpaceException {
		// Created before setupCommunicator, because that method sets the cache's resolution.
		cache = new TextCache(auxInfo); //Prepare the cache
		// Precision, resolution and encoding are taken from the first communicator only, and then
		// apply to every communicator in the list.
		_commu = _commuList[0];
		waitCommunicator();
		setupCommunicator(_commu); //Take out some properties needed from the communicator
		long startTime = System.currentTimeMillis();
		boolean traceEnabled = JRLog.isTrace(5);
		if (traceEnabled) {
			JRLog.indent("Export to normal text");
			JRLog.trace(5, 4402001, new Timestamp(startTime));
		}
		if (errorLogging) {
			JRLog.indent("Export to normal text error element");
		}

		// The mail option overrides whatever encoding the communicator gave.
		if (utf8Output) {
			encoding = "UTF-8";
		}

		// One writer serves all communicators, so their pages are written one after another into
		// the same stream.
		writer = new PrintWriter(new OutputStreamWriter(bos, encoding));
		for (int i = 0; i < _commuList.length; i++) {
			_commu = _commuList[i];
			// A null slot is logged and skipped; every other communicator is waited on before its
			// pages are read.
			if (_commu == null) {
				logCommunicatorNullInfo(i);
				continue;
			} else {
				waitCommunicator();
			}
			exportPages(_commu);
		}
		if (traceEnabled) {
			long endTime = System.currentTimeMillis();
			JRLog.trace(5, 4402002, new Timestamp(endTime));
			// The reported export time leaves out the time spent fetching pages.
			JRLog.trace(5, 4402003, Long.valueOf(endTime - startTime
					- pageFetchTime));
			JRLog.trace(5, "To String times(" + fieldValueTime + ")");
			JRLog
					.trace(5, "Get font and get string width and height times("
							+ fontTime + ")");
			JRLog.deIndent("Export to normal text");
		}
		if (JRLog.isAd())
			JRLog.print("Successed produce the normal text file");
	}

	/**
	 * Sum of the times spent in nextElement. When tracing, it is subtracted from the total export
	 * time.
	 */
	private long pageFetchTime = 0;

	private void exportPages(Communicator communicator)
			throws JRStopEngineException {
		// Grid sizes, offsets and page stacks start fresh for each communicator, so all pages of
		// one communicator share a single character width and row height.
		initStacks();

		CommEnumeration commEnum = new CommEnumeration(communicator);
		pageLines = new ArrayList();
		int pageIndex = 0;
		while (commEnum.hasMoreElements()) {
			pageIndex++;
			//Throw out those pages point to less than startPage
			if (pageIndex < startPage) {
				// nextElement is still called, so the enumeration moves past the skipped page.
				commEnum.nextElement();
				continue;
			}

			// Lets a user stop abort the export between pages by throwing JRStopEngineException.
			ExportUtil.checkStop(communicator);
			// Must come before exportPage, because placeText and addTextBlock add their blocks to
			// elementAt(0).
			blockStacks.insertElementAt(new Stack(), 0);
			//accumulate the page fetch time
			long st = System.currentTimeMillis();
			DSPage page = (DSPage) commEnum.nextElement();
			long et = System.currentTimeMillis();
			pageFetchTime += (et - st);

			exportPage(page);

			//Out of the range
			if (pageIndex == endPage) {
				break;
			}
		}
		// Conversion to rows and columns waits until every page is walked. charWidth and
		// minBlockWidth must already be the minima over all pages; converting earlier would give
		// earlier pages larger cells.
		writeRows();
		// Pushes the encoded text into the buffered stream, which exportToStream then flushes.
		writer.flush();
		if (errorLogging) {
			JRLog.deIndent("Export to normal text error element");
		}
	}

	private void setupCommunicator(Communicator cm) {
		highPrecision = cm.isHighPrecision();
		// A positive resolution from the parameter wins; otherwise the communicator's value is
		// used.
		if (resolution <= 0) {
			resolution = cm.getResolution();
		}
		encoding = cm.getEncoding();
		// UTF-8 is the fallback when the communicator names no encoding.
		if (encoding == null) {
			encoding = "UTF-8";
			if (JRLog.isTrace(5))
				JRLog.trace(5, 5402006); // no encoding given, default is used
		}

		// apply the resolution to the cache
		cache.setResolution(resolution);
		
	}

	private void initStacks() {
		// Starting at MAX_VALUE lets the first placed block set the minimum. If no block is placed
		// at all, toRow and toColumn map every position to 0.
		charWidth = Integer.MAX_VALUE;
		minBlockWidth = Integer.MAX_VALUE;
		offsets = new Stack();
		blockStacks = new Stack();
	}

	/**
	 * Builds each page as a list of StringBuffer rows, then writes it. Pixel positions become grid
	 * cells by dividing by charWidth and minBlockWidth.
	 */
	private void writeRows() {
		int index = 0, lastIndex = 0;
		while (!blockStacks.empty()) {
			Vector lines = new Vector();
			Stack lineStack = (Stack) blockStacks.pop();
			// pageLines was filled in the same order in which pages are popped, so lastIndex pairs
			// each page with its height. For example, a 1100 px page with a minBlockWidth of 20 is
			// 55 rows tall.
			int pageHeight = toRow(Integer.parseInt((String) pageLines
					.get(lastIndex++)));
			while (!lineStack.empty()) {
				// Blocks come out in the order they were placed, so a later block overwrites an
				// earlier one's characters where the two overlap.
				TextBlock block = (TextBlock) lineStack.pop();
				// This is the text's width on the grid, which can differ from the measured width
				// stored in block.width.
				int charsWidth = charWidth * block.text.length();
				// Codes 1 to 9 give 0 for left, 1 for center and 2 for right (see combinedAlign);
				// codes 10 and up give 3, which means no shift. Java gives a negative remainder
				// for negative codes, so the -1 used by paragraphs falls to the default case.
				int hAlign = ((block.align < 10) ? ((block.align - 1) % 3) : 3);

				// placeText already aligned x using the measured width; this shifts again by the
				// difference from the grid width. For example, centered text measured at 80 px
				// with 10 characters at a charWidth of 6 has a charsWidth of 60, so x moves right
				// by 10.
				switch (hAlign) {
				default:
				case 0:
					break;
				case 1:
					block.x += (block.width - charsWidth) / 2;
					break;
				case 2:
					block.x += (block.width - charsWidth);
				}

				// Aligns vertically against the row height: codes 4 to 6 and 11 are centered,
				// codes 7 to 9 and 12 go to the bottom, and all others stay at the top.
				switch (block.align) {
				case 4:
				case 5:
				case 6:
				case 11:
					block.y += (block.height - minBlockWidth) / 2;
					break;
				case 7:
				case 8:
				case 9:
				case 12:
					block.y += (block.height - minBlockWidth);
				}
				// Negative positions are clamped, so row and column indexes are never negative.
				block.x = (block.x < 0) ? 0 : block.x;
				block.y = (block.y < 0) ? 0 : block.y;
				int column = toColumn(block.x);
				int row = toRow(block.y);

				int size;
				// Adds rows until index row exists; when row is below lines.size(), the loop does
				// not run. For example, with 3 rows and row 5, three new rows are added.
				for (size = row - lines.size(); size >= 0; size--) {
					lines.addElement(new StringBuffer());
				}
				StringBuffer line = (StringBuffer) lines.elementAt(row);

				int length;
				// Pads the row with spaces so the text starts at its column.
				for (length = column - line.length(); length > 0; length--) {
					line.append(' ');
				}

				// Overwrites characters that are already in the row.
				for (length = column; length < line.length()
						&& length < column + block.text.length(); length++) {
					line.setCharAt(length, block.text.charAt(length - column));
				}

				// Appends whatever part of the text lies beyond the current end of the row.
				for (length = line.length(); length < column + block.text
						.length(); length++) {
					line.append(block.text.charAt(length - column));
				}
			}

			int i;
			// The newline is appended to the row before the row is printed.
			for (i = 0; i < lines.size(); ++i) {
				StringBuffer line = (StringBuffer) lines.elementAt(i);
				// In compress mode an empty row is printed as an empty string, so it disappears
				// from the output.
				if (compress && line.length() > 0 || !compress)
					appendNewline(line);
				writer.print(line.toString());
			}
			if (!compress) {
				StringBuffer buffer = new StringBuffer();
				// Pads the page to its height with pageHeight - lines.size() + 1 newlines. For
				// example, a page 55 rows high with 40 rows written gets 16; nothing is added once
				// more rows were written than the page height.
				for (i = pageHeight - lines.size(); i >= 0; --i) {
					appendNewline(buffer);
				}
				writer.print(buffer.toString());
			}
		}
	}

	/**
	 * Walks a page's top-level objects from a zero origin and records the page height for
	 * writeRows.
	 */
	private void exportPage(DSPage page) {
		// Page
		JRObjectResult obj;
		offsets.push(new Offset(0, 0));
		pageLines.add(String.valueOf(toPixel(page.getPageArea().height)));

		for (int i = 0; i < page.size(); ++i) {
			obj = page.getObject(i);
			// References are resolved before the type test, so the target object's own type
			// decides the branch.
			obj = unwrapReference(obj);
			int type = obj.getObjectType();
			// Objects with bit 0x200 in their type are walked as DSSection. Type 262177 is cast to
			// DSBody and bracketed by the cache's container begin and end calls. Page-level
			// objects of any other type are not exported here.
			if (!shouldExport(obj)) {
				continue;
			} else if ((type & 0x200) == 512) {
				exportContainer((DSSection) obj, 0);
			} else if (type == 262177) {
				cache.handleContainerBegin((DSBody) obj);
				exportContainer((DSBody) obj, 0);
				cache.handleContainerEnd((DSBody) obj);
			}
		}
		offsets.pop();
	}

	/**
	 * Pushes this container's origin relative to the parent's and exports each child. ay locates
	 * the container itself, while its children are located against the container's own start Y
	 * position.
	 */
	private void exportContainer(DSContainer container, int ay) {
		JRObjectResult obj;
		int startYPosition = container.getStartYPos();

		List childs = (List) container.getChildren();
		int count = childs.size();
		offsets.push(new Offset((Offset) offsets.peek(),
				toPixel(container.getX()), toPixel(computeY(container, ay))));

		for (int i = 0; i < count; ++i) {

			obj = (JRObjectResult) childs.get(i);
			obj = unwrapReference(obj);
			exportResult(obj, startYPosition);
		}
		offsets.pop();
	}

	/**
	 * 
	 * @param obj
	 *            the result to export
	 * @param ay
	 *            Section's start point
	 */
	private void exportResult(JRObjectResult obj, int ay) {
		// Order matters. Any type with bit 0x20 is handled in the first group, so such objects
		// never reach the later DSSection or DSContainer branches. Types in that group that are
		// not listed are walked as generic containers, bracketed by the cache.
		if (shouldExport(obj)) {
			int id = obj.getObjectType();
			if ((id & 0x20) == 32) {
				// Table
				if (id == 262179)
					exportTable((DSTableObject) obj, ay);
				// Paragraph
				else if (id == 262178)
					exportParagraph((DSParagraph) obj, ay);
				else if (id == 262183) {
					exportMultiValue((DSMultiValueContainer) obj, ay);
				} else {
					cache.handleContainerBegin((DSContainer) obj);
					exportContainer((DSContainer) obj, ay);
					cache.handleContainerEnd((DSContainer) obj);
				}
			} else if ((id & 0x100) == 256
					&& ((DSField) obj).getStartLine() != -1) {
				// Only fields whose start line is not -1 arrive here; a field with -1 goes on to
				// the later branches.
				exportField((DSField) obj, ay);
			} else if (id == 4096) {
				exportUdo((JRVisiableResult) obj, ay);
			} else if ((id & 0x200) == 512) {
				exportContainer((DSSection) obj, ay);
			} else if (obj instanceof DSContainer) {
				// The remaining containers are walked without the cache bracket.
				exportContainer((DSContainer) obj, ay);
			} else if (id == 524291) {
				exportText((DSParagraphText) obj, ay);
			} else if (id == 65540) {
				exportFilterControl((DSFilterControl) obj, ay);
			} else if (id == 65541) {
				exportButton((DSNavigateButton) obj, ay);
			} else {
				// Types that are not handled are only logged, and only when JRLog.isAd is on.
				if (JRLog.isAd())
					JRLog.print("now, can not treat this type! Type : " + id
							+ " object is : " + obj + " the parent : "
							+ obj.getParent());
			}
		}
	}

	/**
	 * Places the text of a multi-value control according to its render type. A drop-down list
	 * gives one line, a list gives as many lines as fit, and any other render gives one line of
	 * its text.
	 */
	private void exportMultiValue(DSMultiValueContainer obj, int ay) {
		Render render = obj.getRender();
		String text = null;
		if (render instanceof RenderDropDownList) {
			RenderDropDownList dropDown = (RenderDropDownList) render;
			String selectedText = dropDown.getSelectedTexts();
			List texts = dropDown.getTexts();
			// The selected text is used when it is one of the entries, otherwise the first entry
			// is used. A null selection or an empty entry list places nothing.
			if (selectedText != null && texts != null && texts.size() != 0) {
				if (texts.contains(selectedText)) {
					text = selectedText;
				} else {
					text = (String) texts.get(0);
				}
			}

			if (text == null || text.length() == 0)
				return;

			Font font = render.getFont();
			Offset offset = (Offset) offsets.peek();
			int ox = offset.dx + toPixel(obj.getX());
			int oy = offset.dy + toPixel(computeY(obj, ay));
			int width = toPixel(obj.getWidth());
			int height = toPixel(obj.getHeight());
			// Line heights are cached per Font. Each is measured once, from the first string seen
			// in that font, and rounded to the nearest pixel, so 11.6 becomes 12.
			Integer integer = ((Integer) fontHeights.get(font));
			int charHeight;
			if (integer != null) { //In cache
				charHeight = integer.intValue();
			} else {
				//The font not in cache, calc the height, and put it in cache
				charHeight = (int) (TextBreaker.charsHeight(text, font,
						highPrecision) + 0.5);
				Integer charHeight2 = Integer.valueOf(charHeight);
				fontHeights.put(font, charHeight2);
			}
			if (charHeight <= 0)
				return;
			// horizontalCode(1) is 0. Used as an align code, 0 causes no shift in placeText or
			// writeRows, since (0 - 1) % 3 is -1, so the text goes to the top left of the box.
			int align = horizontalCode(1);
			int twidth = TextBreaker.charsWidth(text, font, highPrecision);
			placeText(ox, oy, width, font.getSize(), text, twidth, charHeight,
					align);
		} else if (render instanceof RenderList) {
			Vector texts = ((RenderList) render).getTexts();
			if (texts == null || texts.size() <= 0) {
				return;
			}

			Offset offset = (Offset) offsets.peek();
			Font font = render.getFont();
			int ox = offset.dx + toPixel(obj.getX());
			int oy = offset.dy + toPixel(computeY(obj, ay));
			int width = toPixel(obj.getWidth());
			int height = toPixel(obj.getHeight());
			text = (String) texts.get(0);

			Integer integer = ((Integer) fontHeights.get(font));
			int charHeight;
			if (integer != null) { //In cache
				charHeight = integer.intValue();
			} else {
				//The font not in cache, calc the height, and put it in cache
				charHeight = (int) (TextBreaker.charsHeight(text, font,
						highPrecision) + 0.5);
				Integer charHeight1 = Integer.valueOf(charHeight);
				fontHeights.put(font, charHeight1);
			}
			int align = horizontalCode(1);
			if (charHeight <= 0)
				return;
			// Counts the rows that fit in the box, each one pixel apart. A 50 px box with 12 px
			// lines holds 50 / 13 = 3 rows, capped at the number of entries.
			int count = height / (charHeight + 1);
			if (count > texts.size())
				count = texts.size();
			for (int i = 0; i < count; i++) {
				text = (String) texts.get(i);
				int twidth = TextBreaker.charsWidth(text, font, highPrecision);
				placeText(ox, oy, width, font.getSize(), text, twidth,
						charHeight, align);
				oy += charHeight + 1;
			}
		} else {
			// Only RenderText supplies the displayed text; every other render falls back to the
			// object's toString.
			text = obj.toString();

			if (render instanceof RenderText) {
				text = render.getText();
			}

			if (text == null || text.length() == 0)
				return;
			Font font = render.getFont();
			Offset offset = (Offset) offsets.peek();
			int ox = offset.dx + toPixel(obj.getX());
			int oy = offset.dy + toPixel(computeY(obj, ay));
			int width = toPixel(obj.getWidth());
			int height = toPixel(obj.getHeight());
			Integer integer = ((Integer) fontHeights.get(font));
			int charHeight;
			if (integer != null) { //In cache
				charHeight = integer.intValue();
			} else {
				//The font not in cache, calc the height, and put it in cache
				charHeight = (int) (TextBreaker.charsHeight(text, font,
						highPrecision) + 0.5);
				Integer charHeight3 = Integer.valueOf(charHeight);
				fontHeights.put(font, charHeight3);
			}
			if (charHeight <= 0)
				return;
			int align = horizontalCode(1);
			int twidth = TextBreaker.charsWidth(text, font, highPrecision);
			placeText(ox, oy, width, font.getSize(), text, twidth, charHeight,
					align);
		}

	}

	/**
	 * Places a navigation button's label as a single top-left line inside the button's box. A null
	 * or empty label places nothing.
	 */
	private void exportButton(DSNavigateButton button, int ay) {
		String text = button.getText();
		if (text == null || text.length() == 0)
			return;
		Render render = button.getRender();
		Font font = render.getFont();
		Offset offset = (Offset) offsets.peek();
		int ox = offset.dx + toPixel(button.getX());
		int oy = offset.dy + toPixel(computeY(button, ay));
		int width = toPixel(button.getWidth());
		int height = toPixel(button.getHeight());
		Integer integer = ((Integer) fontHeights.get(font));
		int charHeight;
		if (integer != null) { //In cache
			charHeight = integer.intValue();
		} else {
			//The font not in cache, calc the height, and put it in cache
			charHeight = (int) (TextBreaker.charsHeight(text, font,
					highPrecision) + 0.5);
			Integer charHeight2 = Integer.valueOf(charHeight);
			fontHeights.put(font, charHeight2);
		}
		if (charHeight <= 0)
			return;
		int align = horizontalCode(1);
		int twidth = TextBreaker.charsWidth(text, font, highPrecision);
		placeText(ox, oy, width, font.getSize(), text, twidth, charHeight,
				align);
	}

	/**
	 * The render must be a RenderList, or the cast throws. Starting with the first entry, the
	 * method lists as many entries as fit, charHeight + 1 pixels apart.
	 */
	private void exportFilterControl(DSFilterControl filterControl, int ay) {
		Render render = filterControl.getRender();
		Vector texts = ((RenderList) render).getTexts();
		if (texts == null || texts.size() <= 0) {
			return;
		}
		Offset offset = (Offset) offsets.peek();
		Font font = render.getFont();
		int ox = offset.dx + toPixel(filterControl.getX());
		int oy = offset.dy + toPixel(computeY(filterControl, ay));
		int width = toPixel(filterControl.getWidth());
		int height = toPixel(filterControl.getHeight());
		String text = (String) texts.get(0);
		Integer integer = ((Integer) fontHeights.get(font));
		int charHeight;
		if (integer != null) { //In cache
			charHeight = integer.intValue();
		} else {
			//The font not in cache, calc the height, and put it in cache
			charHeight = (int) (TextBreaker.charsHeight(text, font,
					highPrecision) + 0.5);
			Integer charHeight1 = Integer.valueOf(charHeight);
			fontHeights.put(font, charHeight1);
		}
		if (charHeight <= 0)
			return;
		int align = horizontalCode(1);

		int count = height / (charHeight + 1);
		if (count > texts.size())
			count = texts.size();
		for (int i = 0; i < count; i++) {
			text = (String) texts.get(i);
			int twidth = TextBreaker.charsWidth(text, font, highPrecision);

			placeText(ox, oy, width, font.getSize(), text, twidth, charHeight,
					align);
			oy += charHeight + 1;
		}
	}

	/**
	 * When the cache knows the paragraph as a container, its children are exported one by one.
	 * Otherwise its text pieces and single-line fields are merged into visual lines, and each line
	 * is placed as one string.
	 */
	private void exportParagraph(DSParagraph paragraph, int ay) {
		JRObjectResult field;
		List childs = paragraph.getChildren();
		ArrayList positionAtLefts = new ArrayList(2);
		int type;
		int size = childs.size();
		offsets.push(new Offset((Offset) offsets.peek(),
				toPixel(paragraph.getX()), toPixel(computeY(paragraph, ay))));

		int startX = 0;
		int startYPosition = paragraph.getStartYPos();

		boolean exportByElement = cache.hasContainer(paragraph);
		JRObjectResult textOrField;
		if (exportByElement) {
			for (int i = 0; i < childs.size(); i++) {
				textOrField = (JRObjectResult) childs.get(i);
				int objectType = textOrField.getObjectType();
				exportResult(textOrField, startYPosition);
			}
			offsets.pop();
			return;
		}

		Vector alignLines = new Vector();
		for (int i = 0; i < size; ++i) {
			field = (JRObjectResult) childs.get(i);
			type = field.getObjectType();
			// Text pieces keep x in report units. Only y and height are converted here; x is
			// converted when the line is assembled below.
			if (type == 524291) {
				DSParagraphText text = (DSParagraphText) field;
				int oy = toPixel(computeY(text, startYPosition));
				int height = toPixel(text.getHeight());
				addBlock(text.getX(), oy, height, text.getText(), alignLines);

			} else if ((type & 0x100) == 256
					&& ((DSField) field).getStartLine() == 0
					&& hasText((DSField) field)) {
				DSField textField = (DSField) field;
				int position = CCUtil.getIntPropertyByName(textField, "position");
				// Fields with position 3 are kept out of the merged lines and are placed
				// separately with exportField afterwards.
				if (position == 3) {
					positionAtLefts.add(field);
				} else {
					int oy = toPixel(computeY(textField, startYPosition));
					int height = toPixel(textField.getHeight());
					addBlock(textField.getX(), oy, height,
							textField.toString(), alignLines);
				}
			}
		}
		Vector lines = alignLines;
		Offset offset = (Offset) offsets.peek();
		int width = toPixel(paragraph.getWidth());
		int lx = 0, ly = 0, lh = 0;
		for (int i = 0; i < lines.size(); i++) {
			Vector block = (Vector) lines.get(i);
			Vector alignBlock = new Vector(block.size());
			TextBlock tempBlock;
			// Insertion sort by x. A block whose x equals one already present goes after it, so
			// the original order is kept.
			for (int j = 0; j < block.size(); j++) {
				//Copy original block to alignBlock, sorted by x
				tempBlock = (TextBlock) block.get(j);
				if (alignBlock.isEmpty()) {
					alignBlock.add(tempBlock);
				} else {
					int k = 0;
					for (; k < alignBlock.size(); k++) {
						TextBlock t = (TextBlock) alignBlock.get(k);
						if (tempBlock.x < t.x)
							break;
					}
					if (k < alignBlock.size()) {
						alignBlock.insertElementAt(tempBlock, k);
					} else {
						alignBlock.add(tempBlock);
					}
				}
			}

			// The pieces are joined without separators, and the line takes its x, y and height
			// from the leftmost piece.
			StringBuffer lineBuffer = new StringBuffer();
			for (int j = 0; j < alignBlock.size(); j++) {
				if (j == 0) {
					tempBlock = (TextBlock) alignBlock.get(j);
					lx = toPixel(tempBlock.x);
					ly = tempBlock.y;
					lh = tempBlock.height;
				}
				lineBuffer.append(((TextBlock) alignBlock.get(j)).text);
			}
			String text = lineBuffer.toString();
			lx += offset.dx;
			ly += offset.dy;
			if (text.length() != 0) {
				// The paragraph width is passed as both the box width and the text width, and -1
				// as align, so placeText applies no shift.
				placeText(lx, ly, width, lh, text, width, lh, -1);
			}
		}

		for (int i = 0; i < positionAtLefts.size(); i++) {
			field = (JRObjectResult) positionAtLefts.get(i);
			if (((DSField) field).getStartLine() != -1) {
				exportField((DSField) field, startYPosition);
			}
		}

		offsets.pop();
	}

	/**
	 * Inserts a block into alignLines, a list of lines kept in increasing y, where each line's
	 * first block stands for the line. A block joins a line when its y equals the line's y, or
	 * when it lies within half its own height of it while the line's first block still reaches
	 * below it. Otherwise it starts a new line before, after or between the existing ones. For
	 * example, with a line at y 100 and height 20, a block at y 106 with height 20 joins it, while
	 * one at y 115 starts a new line after it.
	 */
	private void addBlock(int bx, int by, int bheight, String btext,
			Vector alignLines) {
		Vector line;
		TextBlock lBlock;
		Vector normalLine = new Vector();
		if (alignLines.isEmpty()) {
			line = new Vector();
			line.addElement(new TextBlock(bx, by, bheight, btext));
			alignLines.addElement(line);
		} else {
			boolean addNormalLine = true;
			for (int i = 0; i < alignLines.size(); i++) {
				line = (Vector) alignLines.get(i);
				lBlock = (TextBlock) line.get(0);
				if (by == lBlock.y) {
					line.addElement(new TextBlock(bx, by, bheight, btext));
					addNormalLine = false;
					break;
				} else if (by >= lBlock.y - bheight / 2
						&& by < lBlock.y + bheight / 2
						&& lBlock.y + lBlock.height > by) {
					line.addElement(new TextBlock(bx, by, bheight, btext));
					addNormalLine = false;
					break;
				} else {
					normalLine = new Vector();
					normalLine.addElement(new TextBlock(bx, by, bheight, btext));
					if (i == 0 && by <= lBlock.y - bheight / 2) {
						//Add To Beginning of out
						alignLines.insertElementAt(normalLine, 0);
						addNormalLine = false;
						break;
					} else if (i == alignLines.size() - 1
							&& (by > lBlock.y + bheight / 2 || by >= lBlock.y
									+ lBlock.height)) {
						//Add to last of out
						alignLines.addElement(normalLine);
						addNormalLine = false;
						break;
					} else if (i > 0
							&& by > ((TextBlock) ((Vector) alignLines
									.elementAt(i - 1)).elementAt(0)).y
									+ bheight / 2
							&& by <= lBlock.y - bheight / 2) {
						//Add to the normalLines
						alignLines.insertElementAt(normalLine, i);
						addNormalLine = false;
						break;
					}
				}
			}
			// When no rule placed the block, it goes before the first line with a greater y, or at
			// the end.
			if (addNormalLine) {
				for (int i = 0; i < alignLines.size(); i++) {
					if (((TextBlock) ((Vector) alignLines.elementAt(i))
							.elementAt(0)).y > by) {
						Vector l = new Vector();
						l.addElement(new TextBlock(bx, by, bheight, btext));
						alignLines.insertElementAt(l, i);
						return;
					}
				}
				Vector l = new Vector();
				l.addElement(new TextBlock(bx, by, bheight, btext));
				alignLines.addElement(l);
				return;
			}
		}
	}

	/**
	 * Walks the table rows given by VisibleRowTable. Each row and each cell pushes its own origin,
	 * so cell contents are placed relative to their cell. Objects of type 1 produce no text.
	 */
	private void exportTable(DSTableObject table, int ay) {
		VisibleRowTable vr = VisibleRowTable.getInstance(table, cache,
				(byte) 2);
		offsets.push(new Offset((Offset) offsets.peek(),
				toPixel(table.getX()), toPixel(computeY(table, ay))));
		while (vr.hasMoreChild()) {
			LogicObj lobj = vr.nextChild();
			if (lobj.getType() == 0) {
				LogicRow row = (LogicRow) lobj;
				offsets.push(new Offset((Offset) offsets.peek(),
						toPixel(row.getX()), toPixel(row.getY())));
				while (row.hasMoreChild()) {
					TableCellWrap obj = row.nextChild();
					offsets.push(new Offset((Offset) offsets.peek(),
							toPixel(obj.getX()), toPixel(obj.getY())));
					List list = obj.getChildren();
					int size = list.size();
					for (int index = 0; index < size; ++index) {
						// Cell contents are located against the table's ay, not against a row's
						// start position.
						exportResult((JRObjectResult) list.get(index), ay);
					}
					offsets.pop();
				}
				offsets.pop();
			} else if (lobj.getType() == 1) {
				// nothing is exported for this type
			}
		}
		offsets.pop();
	}

	private void exportRow(DSTableRow row, int ay) {

		offsets.push(new Offset((Offset) offsets.peek(),
				toPixel(row.getX()), toPixel(computeY(row, ay))));
		List list = row.getChildren();
		int size = list.size();
		int start = row.getStartYPos();
		for (int index = 0; index < size; ++index) {
			exportResult((JRObjectResult) list.get(index), start);
		}
		offsets.pop();
	}

	/**
	 * Places a paragraph text piece at its own position plus its inner text offset. Its height is
	 * measured on each call rather than taken from fontHeights, and -1 as align means no shift.
	 */
	private void exportText(DSParagraphText text, int ay) {
		Offset offset = (Offset) offsets.peek();
		int ox = offset.dx + toPixel(text.getX() + text.getTextX());
		int oy = offset.dy + toPixel(text.getTextY() + text.getY());
		int width = toPixel(text.getWidth());
		int height = toPixel(text.getHeight());
		String drawText = text.getText();
		Font font = cache.getFont(text);
		placeText(ox, oy, width, height, drawText, TextBreaker.charsWidth(
				drawText, font, highPrecision), (int) (TextBreaker
				.charsHeight(drawText, font, highPrecision) + 0.5), -1);
	}

	/**
	 * Reads renderType, which must hold an Integer when present; if the property is absent, the
	 * result is 0.
	 */
	protected int getRenderType(DSField obj) {
		Propertiable prop = obj.getPropertyByName("renderType");
		if (prop != null) {
			return ((Integer) prop.getObject()).intValue();
		} else { // default render type is 0
			return 0;
		}

	}

	/**Judge whether this DSField has some text. 
	 * Returns true if the text of this DSField is not null, false otherwise.*/
	private boolean hasText(DSField obj) {
		// An empty string still counts as text; only a null value is rejected.
		String text = obj.toString();
		if (text != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Time spent getting field values and fonts. Both totals are accumulated in exportField and
	 * only reported in the trace.
	 */
	private long fieldValueTime = 0;
	private long fontTime = 0;
	/**Hold the height of one line per font
	 * <font, charHeight>*/
	private Hashtable fontHeights = new Hashtable();

	/**
	 * Places a field's value in one of four ways: a single clipped line; several lines at the
	 * field's line-break positions, with optional justification; comma-separated lines for one
	 * field type; or one line that may widen the column.
	 */
	private void exportField(DSField filed, int ay) {

		long st = System.currentTimeMillis();
		// The cache must return a non-null value; an empty value places nothing.
		String text = cache.getFieldValue(filed);
		long et = System.currentTimeMillis();
		fieldValueTime += ((et - st));
		if (text.length() == 0) {
			return;
		}

		Offset offset = (Offset) offsets.peek();
		st = System.currentTimeMillis();
		Font font = cache.getFont(filed);

		int columnx = offset.dx + toPixel(filed.getX());
		int columny = offset.dy + toPixel(computeY(filed, ay));
		int columnWidth = toPixel(filed.getWidth());
		int columnHeight = toPixel(filed.getHeight());
		// This is the code combined from HorizontalAlignment and VerticalAlignment. hAlign below
		// is its horizontal part, used for clipping.
		int alignValue = combinedAlign(filed);

		//Compute the line height of the font
		int charHeight;
		Integer integer = ((Integer) fontHeights.get(font));
		if (integer != null) { //In cache
			charHeight = integer.intValue();
		} else {
			//the font not in cache, we need calc the height, and put it in cache
			charHeight = (int) (TextBreaker.charsHeight(text, font,
					this.highPrecision) + 0.5);
			Integer charHeightInteger = Integer.valueOf(charHeight);
			fontHeights.put(font, charHeightInteger);
		}

		et = System.currentTimeMillis();
		fontTime += ((et - st));

		if (charHeight <= 0)
			return;

		int hAlign = horizontalCode(alignValue);

		// Raising the box to at least one line height means placeText's test, that the box is
		// taller than half the text, always passes.
		if (columnHeight < charHeight) {
			columnHeight = charHeight;
		}

		// Raw HorizontalAlignment. When it is 0 (left in combinedAlign), the text width is taken
		// to be the column width. Then no horizontal shift happens, and the average character
		// width is computed over the whole column.
		int alignFlag = horizontalAlign(filed);

		if (filed.isTextobjFieldable()) {
			text = TextBreaker.clipString(text, font, hAlign, columnWidth,
					highPrecision);

			int twidth = (alignFlag == 0) ? (columnWidth) : (TextBreaker
					.charsWidth(text, font, highPrecision));

			placeText(columnx, columny, columnWidth, columnHeight, text,
					twidth, charHeight, alignValue);
		} else {
			// Each entry holds a start offset and a length into the text.
			int[][] breakPos = filed.getLineBreakPos();

			// handle normal breaking objects
			if (breakPos != null) {

				text = Painter.adjustString(text);
				int startLine = filed.getStartLine();
				int endLine = filed.getEndLine();
				int lastLine = (Math.min(breakPos.length - 1, endLine) < 0) ? 0
						: Math.min(breakPos.length - 1, endLine);
				if (startLine < 0 && endLine < 0)
					lastLine = 1;
				startLine = (startLine < 0) ? 0 : startLine;

				// len is the number of lines in the group; addTextBlock uses it to align them
				// together vertically.
				int len = lastLine - startLine + 1;
				for (int i = startLine; i <= lastLine; ++i) {
					String tempText = "";
					try
                    {
                        if((text != null) && (text.length() != 0))
						{
                            // A segment that reaches past the end of the text is cut at the end.
                            if(breakPos[i][1] + breakPos[i][0] < text.length())
                                tempText = text.substring(breakPos[i][0], breakPos[i][0] + breakPos[i][1]);
                            else
                            	tempText = text.substring(breakPos[i][0], text.length());
                        }                            
                    }
                    catch(Exception e)
                    {
                        // Any failure while slicing a line, such as a break position beyond the
                        // text, is traced and reported to the listeners, and that line is skipped.
                        if(JRLog.isTrace(5))
                            JRLog.trace(5, e);
                        if(listeners != null) {
                            for(int j = 0; j < listeners.length; j++)
                                listeners[j].noteError(Thread.currentThread(), e, 0, "");
                                                            
                        }
                        continue;
                    }
					int twidth = TextBreaker.charsWidth(tempText, font,
							highPrecision);

					// alone is true when the field shows a single line, and such a line is never
					// justified.
					boolean alone = (startLine == endLine);
					// Justify alignments (10 and above) stretch every line but the last of each
					// paragraph of a field spanning several lines.
					if (!alone && alignValue > 9) {
						int leng = tempText.length();
						boolean endWithSpace = true;
						char[] array = tempText.toCharArray();
						// endWithSpace stays true only if every character is a space or newline;
						// such lines and the last line of a paragraph are left as they are.
						for (int j = 0; endWithSpace && j < array.length; j++) {
							endWithSpace = (array[j] == ' ')
									|| (array[j] == '\n');
						}
						// A line is also left as it is when it is the last one placed, or when the
						// text continues with a newline right after it.
						if (i == lastLine || text.startsWith("\n", breakPos[i][0] + breakPos[i][1])) {
							endWithSpace = true;
						}
						if (!endWithSpace) {
							int currentLeng;
							// Trailing spaces and then leading spaces are removed before spaces
							// are added back.
							while ((currentLeng = tempText.length()) > 0
									&& tempText.charAt(currentLeng - 1) == ' ') {
								tempText = tempText.substring(0, tempText
										.length() - 1);
							}

							while (currentLeng > 0
									&& tempText.charAt(0) == ' ') {
								tempText = tempText.substring(1);
								currentLeng = tempText.length();
							}

							// Justifying needs a space strictly inside the text.
							int index = tempText.indexOf(' ');
							if (index > 0 && index < tempText.length() - 1) {
								int spaceWidth = TextBreaker.charsWidth(" ",
										font, this.highPrecision);
								int gap;
								// adjustJustifyString gets the number of space widths still needed
								// to fill the column. The loop runs until the text is within one
								// space width of the column; for example, a 300 px column with 250
								// px of text and 5 px spaces asks for 10.
								while ((gap = TextBreaker.charsWidth(tempText,
										font, this.highPrecision)) < columnWidth
										- spaceWidth) {
									tempText = Painter.adjustJustifyString(
											tempText,
											(columnWidth - gap) / spaceWidth);
								}
							}
							twidth = TextBreaker.charsWidth(tempText, font,
									this.highPrecision);
						}
					}
					// The line's index within the group, i - startLine, selects its row.
					addTextBlock(columnx, columny, columnWidth, columnHeight,
							tempText, twidth, charHeight, alignValue, len, i
									- startLine);
				}
			} else if (filed.getObjectType() == 260
					&& intProp(filed, "FieldType") == 14) {
				// For an object of type 260 with FieldType 14, the value is split after each
				// comma, with the comma kept, and each piece goes one line height lower. For
				// example, "a,b,c" gives "a,", "b," and "c".
				boolean firstLine = true;
				int index = text.indexOf(',');
				while (index != -1) {
					if (firstLine)
						firstLine = false;
					else
						columny += charHeight;
					String tempText = text.substring(0, index + 1);
					tempText = TextBreaker.clipString(tempText, font, hAlign,
							columnWidth, highPrecision);
					placeText(columnx, columny, columnWidth, charHeight,
							tempText, TextBreaker.charsWidth(tempText, font,
									highPrecision),
							charHeight, alignValue);
					text = text.substring(index + 1);
					index = text.indexOf(',');
				}
				// The last piece uses the full column height only when no comma was found.
				if (text.length() > 0) {
					if (!firstLine) {
						columny += charHeight;
					}
					text = TextBreaker.clipString(text, font, hAlign,
							columnWidth, highPrecision);
					int twidth = (alignFlag == 0) ? columnWidth : TextBreaker
							.charsWidth(text, font, highPrecision);
					placeText(columnx, columny, columnWidth,
							(firstLine) ? columnHeight : charHeight, text,
							twidth, charHeight, alignValue);
				}

			} else {
				// Only type 257 is clipped here. For other types, when alignFlag is not 0, text
				// wider than the column widens the box, so the block starts at the column's x
				// whatever the alignment.
				if (filed.getObjectType() == 257) {
					text = TextBreaker.clipString(text, font, hAlign,
							columnWidth, highPrecision);
				}
				int twidth = 0;
				if (alignFlag == 0) {
					twidth = columnWidth;
				} else {
					twidth = TextBreaker.charsWidth(text, font, highPrecision);
					if (twidth > columnWidth)
						columnWidth = twidth;
				}
				placeText(columnx, columny, columnWidth, columnHeight, text,
						twidth, charHeight, alignValue);
			}
		}
	}

	private int horizontalAlign(DSField filed) {
		return CCUtil.getIntPropertyByName(filed, "HorizontalAlignment");
	}

	/**
	 * Returns the horizontal part of a combined code: 0 for left, 1 for center, 2 for right, and 3
	 * for codes 10 and above. For example, 5 gives 1 and 9 gives 2.
	 */
	private int horizontalCode(int alignValue) {
		return ((alignValue < 10) ? ((alignValue - 1) % 3) : 3);
	}

	/**
	 * Works like placeText but places line number count out of lines of one group: the whole group
	 * is aligned vertically in the box, and this line sits count line heights below the group's
	 * top. Unlike placeText, there is no minimum box height; only empty text is dropped.
	 */
	private void addTextBlock(int lx, int ly, int lwidth, int lheight,
			String text, int twidth, int theight, int align, int lines, int count) {
		int hOffset;
		if (text.length() > 0) {
			// Text taller than the box by less than half the box height is treated as fitting. In
			// that case theight becomes the box height, and ly is left as given.
			if (theight - lheight > 0 && theight - lheight < lheight / 2) {
				theight = lheight;
			} else {
				hOffset = 0;
				switch (align) {
				case 4:
				case 5:
				case 6:
				case 11:
					hOffset = (lheight - theight * lines) / 2;
					break;
				case 7:
				case 8:
				case 9:
				case 12:
					hOffset = lheight - theight * lines;
					break;
				default:
				}

				ly += hOffset + theight * count;
			}

			hOffset = ((align < 10) ? ((align - 1) % 3) : 3);
			switch (hOffset) {
			case 0:
				break;
			case 1:
				lx += (lwidth - twidth) / 2;
				break;
			case 2:
				lx += (lwidth - twidth);
			}

			// The block takes the text's size, and the shared minima may shrink: 70 px over 10
			// characters gives an average of 7 px, using integer division.
			lwidth = twidth;
			lheight = theight;
			int averageCharWidth = lwidth / text.length();
			charWidth = (averageCharWidth < charWidth) ? averageCharWidth
					: charWidth;
			minBlockWidth = (theight < minBlockWidth) ? theight : minBlockWidth;
			// The block is inserted at the front of the current page's stack, so writeRows pops
			// blocks in the order they were placed.
			TextBlock block = new TextBlock(lx, ly, lwidth, lheight, align,
					text, heightOffset);
			((Stack) blockStacks.elementAt(0)).insertElementAt(block, 0);
		}
	}

	/**
	 * Aligns text of measured size twidth by theight inside the box at lx, ly, adds it as a
	 * TextBlock on the current page, and updates charWidth and minBlockWidth.
	 */
	private void placeText(int lx, int ly, int lwidth, int lheight,
			String text, int twidth, int theight, int align) {
		int hOffset;
		// Same tolerance as addTextBlock: text taller than the box by less than half the box
		// height is treated as fitting.
		if (theight - lheight > 0 && theight - lheight < lheight / 2) {
			theight = lheight;
		}
		// Text is placed only when the box is taller than half the text height. For example, 20 px
		// text needs a box of at least 11 px.
		int threshold = theight / 2;
		if (text.length() != 0 && lheight - threshold > 0) {
			hOffset = (align < 10) ? ((align - 1) % 3) : 3;
			switch (hOffset) {
			case 0:
				break;
			case 1:
				lx += (lwidth - twidth) / 2;
				break;
			case 2:
				lx += (lwidth - twidth);
			}

			lwidth = twidth;
			switch (align) {
			case 4:
			case 5:
			case 6:
			case 11:
				ly += (lheight - theight) / 2;
				break;
			case 7:
			case 8:
			case 9:
			case 12:
				ly += (lheight - theight);
			}
			lheight = theight;
			// text.length() cannot be zero here, because the test above excludes empty text.
			int averateCharWidth = lwidth / text.length();
			charWidth = (averateCharWidth < charWidth) ? averateCharWidth
					: charWidth;
			minBlockWidth = (theight < minBlockWidth) ? theight : minBlockWidth;
			TextBlock block = new TextBlock(lx, ly, lwidth, lheight, align,
					text, heightOffset);
			((Stack) blockStacks.elementAt(0)).insertElementAt(block, 0);
		}
	}

	/**
	 * One piece of text in pixel coordinates. The long constructor builds the blocks that
	 * writeRows places; the short one, used by addBlock while merging paragraph pieces, leaves
	 * width and align at 0.
	 */
	private class TextBlock {
		TextBlock(int px, int py, int pwidth, int pheight, int align,
				String text, int heightOffset) {
			x = px;
			y = py;
			width = pwidth;
			height = pheight;
			this.align = align;
			this.text = text;
		}

		TextBlock(int px, int py, int pheight, String text) {
			x = px;
			y = py;
			height = pheight;
			this.text = text;
		}

		int x;
		int y;
		int width;
		int height;
		int align;
		String text;

	}

	/**
	 * Loads the renderer class named by the UDORenderName property and hands it the object; if
	 * loading or instantiation fails, nothing is exported. Text-generating objects place one
	 * clipped line, hyperlink results place their lines, and any other object places nothing.
	 */
	private void exportUdo(JRVisiableResult obj, int ay) {
		JRObjectRender render = null;
		Object udo = null;
		boolean isText = (obj instanceof TextGeneratable);

		try {
			Class renderClass = DynamicClassManager.getInstance().getClass(
					(String) obj.getPropertyByName("UDORenderName").getObject());
			render = (JRObjectRender) renderClass.newInstance();
		} catch (Exception e) {
			render = null;
		}

		if (render == null)
			return;
		render.setProperty(obj);

		if (isText) {
			String text = ((TextGeneratable) obj).toText();
			if (text == null || text.length() == 0)
				return;
			Offset offset = (Offset) offsets.peek();
			int ox = offset.dx + toPixel(obj.getX());
			int oy = offset.dy + toPixel(computeY(obj, ay));
			int width = toPixel(obj.getWidth());
			int height = toPixel(obj.getHeight());

			Font font = cache.getUdoFont(obj);
			// Alignment must hold an Integer.
			int align = ((Integer) obj.getPropertyByName("Alignment").getObject())
					.intValue();
			boolean isJFont = (font instanceof JFont);
			int twidth = TextBreaker.charsWidth(text, font, highPrecision);
			int theight = (int) (TextBreaker.charsHeight(text, font,
					highPrecision) + 0.5);
			text = TextBreaker.clipString(text, font, horizontalCode(align),
					width, highPrecision);
			placeText(ox, oy, width, height, text, TextBreaker.charsWidth(text,
					font, highPrecision), theight, align);
		} else {
			if (obj instanceof JHyperLinkRslt) {
				List urlLines = ((JHyperLinkRslt) obj).getLines();
				Offset offset = (Offset) offsets.peek();
				int ox = offset.dx + toPixel(obj.getX());
				int oy = offset.dy + toPixel(computeY(obj, ay));
				int width = toPixel(obj.getWidth());
				int height = toPixel(obj.getHeight());

				if (urlLines == null || urlLines.size() == 0)
					return;
				Font font = cache.getUdoFont(obj);
				int align = combinedAlign(obj);
				int len = urlLines.size();
				int hAlign = horizontalCode(align);
				String text;
				// Several lines are aligned as one group through addTextBlock; a single line is
				// first clipped to the width.
				if (len > 1) {
					for (int j = 0; j < len; j++) {
						text = ((JHyperlinkLineInfo) urlLines.get(j)).getLine();

						addTextBlock(ox, oy, width, height, text, TextBreaker
								.charsWidth(text, font, highPrecision),
								(int) (TextBreaker.charsHeight(text, font,
										highPrecision) + 0.5), align, len, j);
					}
				} else {
					text = ((JHyperlinkLineInfo) urlLines.get(0)).getLine();
					text = TextBreaker.clipString(text, font, hAlign, width,
							highPrecision);
					placeText(ox, oy, width, height, text, TextBreaker
							.charsWidth(text, font, highPrecision),
							(int) (TextBreaker.charsHeight(text, font,
									highPrecision) + 0.5), align);
				}
			}
		}
	}

	/** combines horizontal and vertical alignment into one code (1-12) */
	private int combinedAlign(JRVisiableResult obj) {
		// HorizontalAlignment 0 gives codes 1, 4 and 7, value 2 gives 2, 5 and 8, value 1 gives 3,
		// 6 and 9, and any other value gives 10 to 12. VerticalAlignment 1 picks the first of the
		// three, 0 the second, and anything else the third. For example, horizontal 2 with
		// vertical 0 gives 5, which placeText centers both ways.
		int halign = CCUtil.getIntPropertyByName(obj, "HorizontalAlignment");
		int valign = CCUtil.getIntPropertyByName(obj, "VerticalAlignment");
		int alignValue = 5;
		switch (halign) {
		case 0:
			if (valign == 1)
				alignValue = 1;
			else if (valign == 0)
				alignValue = 4;
			else
				alignValue = 7;
			break;
		case 1:
			if (valign == 1)
				alignValue = 3;
			else if (valign == 0)
				alignValue = 6;
			else
				alignValue = 9;
			break;
		case 2:
			if (valign == 1)
				alignValue = 2;
			else if (valign == 0)
				alignValue = 5;
			else
				alignValue = 8;
			break;
		default:
			if (valign == 1)
				alignValue = 10;
			else if (valign == 0)
				alignValue = 11;
			else
				alignValue = 12;
			break;
		}
		return alignValue;
	}

	/**
	 * Returns an object's y relative to its container's origin. Objects placed directly on a page,
	 * and tables, use their own y; objects whose start Y position is 0 subtract the caller's ay. A
	 * section with a non-zero start Y gets 0 unless its parent is of type 45, or of type 33 with
	 * Embedded set; every other case gives 0. For example, a field at y 540 in a section starting
	 * at 500 gets 40.
	 */
	private int computeY(JRVisiableResult re, int ay) {
		if (re.getParent() instanceof DSPage) {
			return re.getY();
		} else if (re instanceof DSTable) {
			return re.getY();
		} else if (re.getStartYPos() == 0) {
			return re.getY() - ay;
		} else if (re instanceof DSSection) {
			int offset = 0;
			int value = 0;
			if (re.getStartYPos() != 0) {
				offset = 0;
				if (re instanceof DSSection) {
					JRObjectResult parent = (JRObjectResult) ((DSSection) re)
							.getParent();
					// In that case the result is how far the section lies below the parent's start
					// Y position, never negative, so 500 and 420 give 80. The parent must be a
					// DSSubReport for the cast.
					if (parent.getObjectType() == 45
							|| (parent.getObjectType() == 33)
							&& CCUtil
									.getBooleanPropertyByName(parent, "Embedded")) {
						// the embedded section's y position is based on the
						// page, while its startYPos is based on the subreport
						// result's top line.
						offset = Math.max(0, ((DSSection) re).getY()
								- ((DSSubReport) parent).getStartYPos());
					}
				}
				value = offset;
			} else {
				value = 0;
			}
			return value;
		}
		return 0;
	}

	/**
	 * Follows chains of references (type 8192) until it reaches an object of another type.
	 */
	private JRObjectResult unwrapReference(JRObjectResult re) {
		JRObjectResult dre = re;
		int type = re.getObjectType();
		while (type == 8192) {
			dre = ((DSReference) dre).getRefData();
			type = dre.getObjectType();
		}
		return dre;
	}

	/**
	 * When a parameter was applied, this writes "\r\n" or "\n" according to crlf; otherwise it
	 * writes the platform separator.
	 */
	private void appendNewline(StringBuffer sb) {
		if (newlineEnabled) {
			if (crlf)
				sb.append("\r\n");
			else
				sb.append("\n");
		} else {
			sb.append(lineSeparator);
		}
	}

	/** test object visibility and apply include headfoot option */
	private boolean shouldExport(JRObjectResult obj) {
		// The cache decides visibility first; the codes below can only turn a visible object off.
		boolean result = cache.isExport(obj);
		if (result) {
			DSContainer container;
			switch (obj.getObjectType()) {
			// For these five codes, exclusion also lowers heightOffset by the object's pixel
			// height. They then fall through and, like the next five, are exported only when
			// hasHeadFoot is true.
			case 513:
			case 514:
			case 515:
			case 2561:
			case 2563:
				if (!hasHeadFoot) {
					container = (DSContainer) obj;
					heightOffset -= toPixel(container.getHeight());
				}
				// fall through
			case 516:
			case 517:
			case 518:
			case 2562:
			case 2564:
				result = hasHeadFoot;
				break;

			// exclude subreport results that failed to execute
			case 33:
			// Subreport results whose isError is true are excluded.
			case 37:
			case 45:
				DSSubReport subrpt = (DSSubReport) obj;
				result = !subrpt.isError();
				break;
			}
		}
		return result;
	}

	/**
	 * Returns the row index for a pixel y, rounded to nearest: y 110 with a 20 px row gives 6.
	 * While stopLimited is on, the row height is raised to stopWidth, and the field keeps the
	 * raised value.
	 */
	private int toRow(int y) {
		if (stopLimited && stopWidth > minBlockWidth)
			minBlockWidth = stopWidth;
		return Math.round(((float) y) / minBlockWidth);
	}

	/**
	 * Returns the column index for a pixel x: x 95 with a 6 px character gives 16. A width below
	 * 1, which integer averaging can produce, maps each pixel to one column. While forMail is on,
	 * charWidth is raised to mailWidth and keeps that value.
	 */
	private int toColumn(int x) {
		if (forMail && mailWidth > charWidth)
			charWidth = mailWidth;
		return ((charWidth < 1) ? x : Math.round(((float) x) / charWidth));
	}

	/**
	 * Through setOutputOptions this also turns on newlineEnabled, so the line ending is chosen by
	 * crlf rather than by the platform.
	 */
	private void applyParameter(TextParameter parameter) {
		if (parameter != null) {
			setOutputOptions(parameter.isForWinExport());
			hasHeadFoot = parameter.isHasHeadFoot();
			applyResolution(parameter.getResolution());
			applyLimits(parameter.getUDCHWidth(), parameter.getUDCHHeight());
			compress = parameter.isCompress();
			// The mail option also forces UTF-8 in publish.
			this.utf8Output = parameter.IsForMail();
			if (JRLog.isTrace(5)) {
				JRLog.indent("normal text parameters");
				JRLog.trace(5, 5402001, parameter.isHasHeadFoot() + "");
				JRLog.trace(5, 5402002, parameter.isForWinExport() + "");
				JRLog.trace(5, 5402003, parameter.getResolution() + "");
				JRLog.trace(5, 5402004, parameter.getUDCHWidth() + "*"
						+ parameter.getUDCHHeight());
				JRLog.trace(5, 5402005, parameter.isCompress() + "");
				JRLog.deIndent("normal text parameters");
			}
		} else {
			if (JRLog.isTrace(5)) {
				JRLog.indent("normal text parameters, it use default parameter");
				JRLog.deIndent("normal text parameters, it use default parameter");
			}
		}
	}

	private void setOutputOptions(boolean crlf) {
		this.crlf = crlf;
		newlineEnabled = true;
	}

	/**
	 * For example, width -1 with length 15 sets only the row floor, and width 8 with length -1
	 * sets only the column floor. Width 8 with length 15 sets both, while width 12 with length 15,
	 * or any zero, sets neither.
	 */
	private void applyLimits(int width, int length) {
		if (width < 0 && length > 0) {
			stopWidth = length;
			stopLimited = true;
		}

		if (width > 0 && length < 0) {
			mailWidth = width;
			forMail = true;
		}

		if (width > 0 && length > 0 && width < 11) {
			mailWidth = width;
			stopWidth = length;
			forMail = true;
			stopLimited = true;
		}
	}

	/**
	 * Non-positive values are ignored, which leaves -1, so setupCommunicator copies the
	 * communicator's resolution.
	 */
	private void applyResolution(int dpi) {
		if (dpi > 0) {
			resolution = dpi;
		}
	}

	////////////////////////// Some utility functions
	private String stringProp(JRObjectResult re, String name) {
		return CCUtil.getStringPropertyByName(re, name);
	}

	private String trimmedStringProp(JRObjectResult re, String name) {
		return ((String) re.getPropertyByName(name).getObject()).trim();
	}

	private int intProp(JRObjectResult re, String name) {
		return CCUtil.getIntPropertyByName(re, name);
	}

	private int numberProp(JRObjectResult re, String name) {
		return ((Number) re.getPropertyByName(name).getObject()).intValue();
	}

	private boolean boolProp(JRObjectResult re, String name) {
		return CCUtil.getBooleanPropertyByName(re, name);
	}

	private int toPixel(int da) {
		// Converts a report-unit value to pixels at the current resolution. Every position and
		// size goes through this, so it matches the pixel scale of the offsets.
		return Unit.convertUnitToPixel(da, resolution);
	}
}
