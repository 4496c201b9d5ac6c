/*
 * Serves an already-rendered report held in blocks to the viewer and printing code, answering each
 * Communicator call by reading pages, headers, data buffers, group trees and NLS tables from the
 * RSTBlockReader passed to the constructor. Stream objects are created lazily and cached per
 * sub-report index. Linked reports are resolved into further Communicators, cached both per
 * instance and in a class-wide table keyed by link report key. Printing maps a zero-based global
 * page index across this report's pages followed by each linked report's pages in order.
 * Engine-side operations such as search, fast pass, stopping and record counts answer with fixed
 * values. clearMem releases linked communicators, cached streams and the drill-down finder.
 */
package jet.ie;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.CommFinder;
import jet.datastream.Communicator;
import jet.datastream.DSBody;
import jet.datastream.DSChartDataset;
import jet.datastream.DSContainer;
import jet.datastream.DSDBField;
import jet.datastream.DSDataStreamable;
import jet.datastream.DSGroupList;
import jet.datastream.DSLeafGroup;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSSubStream;
import jet.datastream.DSTOC;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTemplatible;
import jet.datastream.DSTextBox;
import jet.datastream.DataStream;
import jet.datastream.DirtyFieldInParagraphManager;
import jet.datastream.FindResult;
import jet.datastream.IllegalImgInfoException;
import jet.datastream.ImgInfo;
import jet.datastream.JRObjectResult;
import jet.datastream.ReportHeaderInfo;
import jet.datastream.exportInfo.ExportTimeInfo;
import jet.log.JRLogger;
import jet.rptengine.fakeObj.FakeDbBufferCursor;
import jet.security.PageACL;
import jet.util.JFieldValueNLSManager;
import jet.util.JRInterruptedException;
import jet.util.RandomInputable;
import jet.util.nls.INLSMap;

public class PJFCommunicator implements Communicator
{
	/**
	 * Source of all report content; most lookups in this class delegate to it.
	 */
	private final RSTBlockReader blockReader;

	private static final JRLogger logger = JRLogger.getLogger(PJFCommunicator.class
			.getName());

	private Hashtable linkedTargets = new Hashtable(10);

	/**
	 * Starts at Unit.getResolution() and can be changed by setResolution; getPageFormat uses it to
	 * convert report units to pixels.
	 */
	private int resolution = Unit.getResolution();

	/**
	 * One slot per report, sized from blockReader.getReportCount(). Slot 0 holds the main
	 * DataStream and other slots hold DSSubStream objects; getDataStream fills slots on demand and
	 * clearMem empties them.
	 */
	DSDataStreamable dataStreams[];

	/**
	 * Handles every drill-down request; clearMem sets it to null.
	 */
	CommFinder commfinder = new CommFinder();

	/**
	 * Shared by all instances. Keys are the decimal string of a link report key, so a communicator
	 * loaded by one instance can be found by another through an ID above 256 in getLinkedComm.
	 */
	static Hashtable hLinkedComms = new Hashtable();

	/**
	 * Per-instance cache of linked communicators, one slot per link index. It stays null until the
	 * first getLinkedComm call with an ID of 256 or below, and clearLinkedComms sets it back to
	 * null.
	 */
	Vector vLinkedComms;

	/**
	 * Taken from report 0's block header in getHeaderInfo, or set directly with setPreDefinedCol.
	 */
	boolean bPreDefinedCol = false;
	/**
	 * Maps an Integer report index to a report path; the path is the key into fieldNlsManagerMap.
	 */
	private Hashtable rptPathByIndex;

	private Hashtable fieldNlsManagerMap;
	/**
	 * Keyed by JDB string; addItemInRecMap keeps only the first object stored under a key.
	 */
	private Hashtable recordMap = new Hashtable(3);

	private int currentGroupIndex = -1;
	private int xGroupIndex = -1;

	/**
	 * Sizes dataStreams to the report count and takes the NLS lookup tables from the reader once,
	 * here.
	 */
	public PJFCommunicator(RSTBlockReader blockReader_)
	{
		this.blockReader = blockReader_;
		dataStreams = new DSDataStreamable[blockReader.getReportCount()];
		rptPathByIndex = blockReader_.getIdx2rptPath();
		subIdxCatNlsPath = blockReader_.getSubIdx2catNlsPath();
		catNlsPrefixTab = blockReader_.getCatalogNlsPrefixTab();
		osfCatNlsPrefixTab = blockReader_.getOSF_CatalogNlsPrefixTab();

	}

	public void setfFieldNlsManagerMap(Hashtable map)
	{
		this.fieldNlsManagerMap = map;
	}

	/**
	 * Builds a fresh ReportHeaderInfo from the block header of report index. Paper and printable
	 * areas are set only for index 0. For example, width 8500 with left and right margins of 500
	 * gives a printable width of 7500.
	 */
	public ReportHeaderInfo getHeaderInfo(int index)
	{
		RSTBlockHeader header = null;
		try
		{
			header = blockReader.getRSTBlockHeader(index);
		}
		catch (VersionException e)
		{
			// A version failure is only logged, so header stays null.
			if (JRLog.isError(2))
			{
				JRLog.error(2, e);
			}
		}
		ReportHeaderInfo info = new ReportHeaderInfo();
		PageDecl pageDecl = blockReader.getPageDecl();
		info.setPJFVersion(header.PJFVerNo);
		info.setUDTVersion(header.UDTVerNo);
		info.setUDTRevisionNo(header.UDTRevNo);
		info.setie(header.ie ? 1 : 0);
		// A transparent header yields a null background; otherwise the stored int becomes a Color.
		info.background = header.transparent ? null : new Color(header.background);
		if (index == 0)
		{
			info.setPaperArea(new Rectangle(0, 0, pageDecl.width, pageDecl.height));
			info.setPrintableArea(new Rectangle(pageDecl.leftmargin, pageDecl.topmargin,
					pageDecl.width - pageDecl.rightmargin - pageDecl.leftmargin,
					pageDecl.height - pageDecl.topmargin - pageDecl.bottommargin));
			info.setPreDefinedCol(header.bPreDefineCo);
			// Also cached so isPreDefinedCol reflects the main report.
			bPreDefinedCol = header.bPreDefineCo;
		}
		info.setExcelBufSize(header.excelBufSize);
		info.setRootLabel(header.rootLabel);
		info.setRowsPerSheet(header.rowsPerSheet);
		info.setColWidthList(header.colWidthList);
		info.setEmbFonts(header.embFonts);
		info.setExcelSheetName(header.excelSheetName);
		info.setPageBreakForExcel(header.isExcelNoPageBreak);
		return info;
	}

	public Hashtable getTemplates(int index)
	{
		return blockReader.getTemplates(index);
	}

	/**
	 * Returns the reader's cursor for nFlag. If the cursor's record model has no group model, a
	 * DSGroupList is attached once. Fake cursors are returned untouched.
	 */
	public JDbBufferCursor getDbBuffer(int nFlag)
	{
		JDbBufferCursor cursor = blockReader.getDBBuffer(nFlag);

		if (cursor instanceof FakeDbBufferCursor)
		{
			return cursor;
		}

		if (cursor.getRecordModel().getGroupable() == null)
		{
			try
			{
				GroupReader groupReader = getGroupReader(nFlag);
				if (groupReader != null)
				{
					// Number of groups at this report's leaf level. eachLevelCount is indexed by
					// the leaf group order, which is found from the report's index inside its
					// parallel block (localIndexOf).
					int maxGroupCountIsZero = getGroupReader(nFlag).eachLevelCount[groupReader
							.getLeafGroupOrder(localIndexOf(nFlag))];
					DSGroupList groupList = new DSGroupList(this, nFlag,
							maxGroupCountIsZero);
					cursor.getRecordModel().setGroupable(groupList);
				}
			}
			catch (VersionException e)
			{
				if (JRLog.isError(2))
				{
					JRLog.error(2, e);
				}
			}
		}

		return cursor;
	}

	/**
	 * Always reads through the main stream in slot 0. nPageNo is one-based; getPrintable passes
	 * pageIndex + 1. Returns null on a version error.
	 */
	public synchronized DSPage getPage(int nPageNo) throws JRStopEngineException
	{
		try
		{
			return blockReader.readDSPage((DataStream) getDataStream(0), nPageNo);
		}
		catch (VersionException e)
		{
			if (JRLog.isError(2))
			{
				JRLog.error(2, e);
			}
			return null;
		}
	}

	public int getPageNum()
	{
		return blockReader.getPageDecl().pageCount;
	}

	public Locale getLocale()
	{
		return blockReader.getLocale();
	}

	public String getEncoding()
	{
		return blockReader.getEncoding();
	}

	public TimeZone getTimeZone()
	{
		return blockReader.getTimezone();
	}

	public void setResolution(int value)
	{
		resolution = value;
	}

	public int getResolution()
	{
		return resolution;
	}

	public boolean isPreDefinedCol()
	{
		return bPreDefinedCol;
	}

	public void setPreDefinedCol(boolean bValue)
	{
		bPreDefinedCol = bValue;
	}

	/**
	 * A version error is logged and counted as zero pages.
	 */
	public int getPhysicalTotalPageNum()
	{
		try
		{
			return blockReader.getPhysicalTotalPageNum();
		}
		catch (VersionException e)
		{
			logger.error("get physical tatal page number error", e);
			return 0;
		}
	}

	/**
	 * Reports -1 instead of 0 when no physical pages exist.
	 */
	public int getNumberOfPages()
	{
		int iPageNumber = getPhysicalTotalPageNum();
		return iPageNumber > 0 ? iPageNumber : -1;
	}

	public void close()
	{
		blockReader.close();
	}

	/**
	 * Creates the stream for a slot on first request: slot 0 gets a DataStream, other slots get a
	 * DSSubStream. subID must lie within the array, or an ArrayIndexOutOfBoundsException follows.
	 */
	public synchronized DSDataStreamable getDataStream(int subID)
	{

		if (dataStreams[subID] == null)
		{
			if (subID == 0)
			{
				dataStreams[subID] = new DataStream(this);
			}
			else
			{
				dataStreams[subID] = new DSSubStream(this, subID);
			}
		}
		return dataStreams[subID];
	}

	/**
	 * Finds the slot holding subStream by identity and returns the stream direction slots away.
	 * For example, a stream in slot 2 with direction -1 yields slot 1. Returns null when subStream
	 * is not cached.
	 */
	public synchronized DSDataStreamable getDataStream(DSDataStreamable subStream,
			int direction)
	{
		for (int i = 0; i < dataStreams.length; i++)
		{
			if (dataStreams[i] == subStream)
			{
				return getDataStream(i + direction);
			}
		}
		return null;
	}

	/**
	 * Search is not provided here; both directions answer null.
	 */
	public FindResult findNext(String strAragument, int subID, boolean bCaseSensitive,
			boolean bEntireWord)
	{
		return null;
	}

	public FindResult findPrev(String strAragument, int subID, boolean bCaseSensitive,
			boolean bEntireWord)
	{
		return null;
	}

	/**
	 * The report being read is already complete, so this is true and isFastPass is false.
	 */
	public boolean isEngineFinished()
	{
		return true;
	}

	public boolean isFastPass()
	{
		return false;
	}

	public synchronized DSPage getFastPassPage(int pageIndex)
	{
		return null;
	}

	/**
	 * The leaf order comes from the report's local index within its parallel block.
	 */
	public DSLeafGroup getGroupBranch(int reportIndex, int subID)
	{

		try
		{
			GroupReader groupTool = getGroupReader(reportIndex);

			return groupTool
					.getLeaf(groupTool.getLeafGroupOrder(localIndexOf(reportIndex)), subID);

		}
		catch (VersionException e)
		{
			if (JRLog.isError(2))
			{

				JRLog.error(2, e);
			}
			return null;
		}

	}

	/**
	 * Same as above, except the caller supplies the leaf order directly.
	 */
	public DSLeafGroup getGroupBranch(int reportIndex, int leafOrder, int subID)
	{

		try
		{
			GroupReader groupTool = getGroupReader(reportIndex);

			return groupTool.getLeaf(groupTool.getLeafGroupOrder(leafOrder), subID);

		}
		catch (VersionException e)
		{
			if (JRLog.isError(2))
			{

				JRLog.error(2, e);
			}
			return null;
		}

	}

	/**
	 * Returns the whole table of leaf groups, or null when the report has no group reader or a
	 * version error occurs.
	 */
	public DSLeafGroup[][] getAllGroupBranch(int reportIndex)
	{

		try
		{
			GroupReader groupTool = getGroupReader(reportIndex);
			if (groupTool == null)
				return null;
			return groupTool.groups.groups;
		}
		catch (VersionException e)
		{
			if (JRLog.isError(2))
			{

				JRLog.error(2, e);
			}
			return null;
		}

	}

	/**
	 * The template property naming the sub-report depends on the block version: RunTimeInstName at
	 * 262145 or above, otherwise Report. The name is looked up in the reader's sub name index, and
	 * -1 is returned when it is unknown.
	 */
	public int getSubIdx(DSTemplatible template)
	{
		String subReportName = null;
		if (blockReader.getVersionNumber() >= 262145)
		{
			subReportName = (String) template.getPropertyByName("RunTimeInstName")
					.getObject();
		}
		else
		{
			subReportName = (String) template.getPropertyByName("Report").getObject();
		}

		Integer subIdx = (Integer) blockReader.getSubNameIndex().get(subReportName);
		if (subIdx != null)
		{
			return subIdx.intValue();
		}
		return -1;
	}

	/**
	 * Two ID encodings are used. IDs above 256 subtract 257 to get a link key index and are looked
	 * up only in the class-wide table. Other IDs subtract 1, and 0 maps to this communicator. For
	 * example, ID 258 reads link key 1 and ID 3 uses slot 2.
	 */
	public Communicator getLinkedComm(int linkedCommID)
	{
		if (blockReader.getLinkReortCount() == 0)
		{
			return null;
		}

		Communicator linkedComm = null;
		if (linkedCommID > 256)
		{
			linkedCommID = linkedCommID - 256 - 1;
			long rptKey = blockReader.getLinkKey(linkedCommID);
			linkedComm = (Communicator) hLinkedComms.get("" + rptKey);
		}
		else
		{
			linkedCommID--;

			if (linkedCommID == -1)
			{
				return this;
			}
			if (vLinkedComms == null)
			{
				int linkReortCount = blockReader.getLinkReortCount();
				vLinkedComms = new Vector(linkReortCount);
				// setSize fills the vector with nulls so elementAt works for every link index
				// below the count.
				vLinkedComms.setSize(linkReortCount);
			}
			if (!vLinkedComms.isEmpty())
			{
				linkedComm = (Communicator) vLinkedComms.elementAt(linkedCommID);
			}
			if (linkedComm == null)
			{

				try
				{
					// A version failure is logged and leaves linkedComm null.
					linkedComm = blockReader.getLinkCommunicator(linkedCommID);
				}
				catch (VersionException e)
				{
					logger.error("get link communicator error", e);
				}

				long rptKey = blockReader.getLinkReportsEntry(linkedCommID);
				vLinkedComms.setElementAt(linkedComm, linkedCommID);
				// Also registered in the class-wide table under its report entry key, so later IDs
				// above 256 find it.
				hLinkedComms.put("" + rptKey, linkedComm);
			}
		}

		return linkedComm;
	}

	/**
	 * Prefix marking a linked target that holds a start page number; charString marks a target
	 * holding text.
	 */
	String integerString = "Integer:";

	String charString = "String:";

	private JFieldValueNLSManager valueNlsManager;

	/**
	 * All drill-down overloads that delegate pass this communicator to commfinder.
	 */
	public DSPage getDrillDownPage(int reportIndex, int rowIndex, int colIndex,
			short tagOrDrill, int linkedCommID) throws JRStopEngineException
	{

		return commfinder.getDrillDownPage(this, reportIndex, rowIndex, colIndex,
				tagOrDrill, linkedCommID);

	}

	public DSPage getDrillDownPage(int reportIndex, int rowIndex, int colIndex,
			short tagOrDrill, int linkedCommID, int drillType, String drillColumn,
			String maxValue) throws JRStopEngineException
	{

		return commfinder.getDrillDownPage(this, reportIndex, rowIndex, colIndex,
				tagOrDrill, linkedCommID, drillType, drillColumn, maxValue);
	}

	public DSPage getDrillDownPage(int reportIndex, int rowIndex, int colIndex,
			short tagOrDrill, int linkedCommID, JRObjectResult jro)
			throws JRStopEngineException
	{

		return commfinder.getDrillDownPage(this, reportIndex, rowIndex, colIndex,
				tagOrDrill, linkedCommID, jro);
	}

	/**
	 * Index -1 means page 1, and an index past the targets gives -1. A target such as "Integer:12"
	 * yields 12; any other target yields 1.
	 */
	public int getLinkedPage(int linkedIndex)
	{
		if (linkedIndex == -1)
		{
			return 1;
		}
		String[] strings = getLinkedTargets();
		if (linkedIndex >= strings.length || linkedIndex == -1)
			return -1;
		String startRow = strings[linkedIndex];

		return startRow.startsWith(integerString) ? new Integer(startRow
				.substring(integerString.length())).intValue() : 1;
	}

	/**
	 * Strips as many leading characters as charString has. For example, "String:abc" becomes
	 * "abc".
	 */
	public String getLinkedInfo(int linkedIndex)
	{
		String[] strings = getLinkedTargets();
		if (linkedIndex >= strings.length || linkedIndex == -1)
			return null;
		String startRow = strings[linkedIndex];
		return startRow.substring(charString.length());
	}

	public void saveTo(String path) throws VersionException
	{
		blockReader.saveTo(path);
	}

	/**
	 * Report 0 is always main. Any other index is main only when there is more than one parallel
	 * block, the first block starts at 0, and the index falls inside that block's length. For
	 * example, with paraPos {0,3} and paraLen {3,2}, index 2 is main and index 3 is not.
	 */
	public boolean isMain(int reportIndex)
	{
		if (reportIndex == 0)
		{
			return true;
		}
		ParallelInfo info = getParallelInfo();
		int[] startRows = info.paraPos;
		if (startRows != null && startRows.length > 1 && startRows[0] == 0
				&& reportIndex < info.paraLen[0])
		{
			return true;
		}
		return false;
	}

	public DSTOC getDSTOC()
	{
		return blockReader.getDSTOC();
	}

	/**
	 * Clears linked communicators first, then empties every stream slot. A JRInterruptedException
	 * is logged and rethrown so cancellation propagates; any other exception is logged and cleanup
	 * continues.
	 */
	public void clearMem()
	{
		try
		{
			clearLinkedComms();
		}
		catch (JRInterruptedException e)
		{
			logger.error("clear link error", e);
			throw e;
		}
		catch (Exception e)
		{
			logger.error("clear link error", e);
		}
		for (int i = 0; i < dataStreams.length; i++)
		{
			try
			{
				// Only slot 0 gets its own clearMem call; other slots are just dropped.
				if (i == 0)
				{
					((DSSubStream) dataStreams[0]).clearMem();
				}
			}
			catch (JRInterruptedException e)
			{
				logger.error("clear datastream error", e);
				throw e;
			}
			catch (Exception e)
			{
				logger.error("clear datastream error", e);
			}
			dataStreams[i] = null;
		}
		// Drill-down calls have no finder after this point.
		commfinder = null;
	}

	/**
	 * pageIndex is zero-based over this report's pages followed by linked reports' pages. An index
	 * at or past the physical total throws IndexOutOfBoundsException. A default PageFormat comes
	 * back when no stream is found for the page.
	 */
	public PageFormat getPageFormat(int pageIndex)
	{
		PageFormat format = new PageFormat();
		if (pageIndex < getPhysicalTotalPageNum())
		{
			Paper paper = new Paper();
			DataStream stream = null;
			int pageNum = getPageNum();
			if (pageIndex < pageNum)
			{
				try
				{
					DSPage page = getPage(pageIndex + 1);
					stream = page == null ? null : (DataStream) page.getDataStream();
				}
				catch (JRStopEngineException e)
				{
					JRLog.error(2, e);
				}
			}
			else if (vLinkedComms != null)
			{
				// pages of linked reports follow the pages of this report
				int pageOffset = pageNum;
				for (int i = 0; i < vLinkedComms.size(); i++)
				{
					Communicator comm = (Communicator) vLinkedComms.elementAt(i);
					// Example: this report has 10 pages and linked reports have 4 and 6. pageIndex
					// 12 gives offset 10, and 2 < 4, so page 3 of the first linked report is read.
					if (pageIndex - pageOffset < comm.getPageNum())
					{
						try
						{
							DSPage page = comm.getPage(pageIndex + 1 - pageOffset);
							stream = page == null ? null : (DataStream) page.getDataStream();
							break;
						}
						catch (JRStopEngineException e)
						{
							JRLog.error(2, e);
							break;
						}
					}
					pageOffset += comm.getPageNum();
				}
			}
			if (stream == null)
			{
				return format;
			}
			Rectangle pageArea = stream.getPageArea();
			Rectangle printableArea = stream.getPrintableArea();
			int orientation = PageFormat.PORTRAIT;
			// The paper size comes from the page area and the imageable area from the printable
			// area, both converted from report units to pixels at the current resolution.
			paper.setSize(Unit.convertUnitToPixel(pageArea.width, resolution),
					Unit.convertUnitToPixel(pageArea.height, resolution));
			paper.setImageableArea(Unit.convertUnitToPixel(printableArea.x, resolution),
					Unit.convertUnitToPixel(printableArea.y, resolution),
					Unit.convertUnitToPixel(printableArea.width, resolution),
					Unit.convertUnitToPixel(printableArea.height, resolution));
			// A page wider than it is tall prints landscape, or reverse landscape on Mac OS on
			// PowerPC.
			if (pageArea.width > pageArea.height)
			{
				if (System.getProperty("os.name").toLowerCase().equals("mac os")
						&& System.getProperty("os.arch").toLowerCase().equals("powerpc"))
				{
					orientation = PageFormat.REVERSE_LANDSCAPE;
				}
				else
				{
					orientation = PageFormat.LANDSCAPE;
				}
			}
			format.setPaper(paper);
			format.setOrientation(orientation);
			return format;
		}
		throw new IndexOutOfBoundsException();
	}

	/**
	 * Uses the same page mapping as getPageFormat and returns the DSPage itself. An index past
	 * every page yields null here rather than an exception.
	 */
	public Printable getPrintable(int pageIndex) throws IndexOutOfBoundsException
	{
		int pageNum = getPageNum();
		DSPage page = null;
		if (pageIndex < pageNum)
		{
			try
			{
				page = getPage(pageIndex + 1);
			}
			catch (JRStopEngineException e)
			{
				JRLog.error(2, e);
			}
		}
		else if (vLinkedComms != null)
		{
			// pages of linked reports follow the pages of this report
			int pageOffset = pageNum;
			for (int i = 0; i < vLinkedComms.size(); i++)
			{
				Communicator comm = (Communicator) vLinkedComms.elementAt(i);
				if (pageIndex - pageOffset < comm.getPageNum())
				{
					try
					{
						page = comm.getPage(pageIndex + 1 - pageOffset);
						break;
					}
					catch (JRStopEngineException e)
					{
						JRLog.error(2, e);
						break;
					}
				}
				pageOffset += comm.getPageNum();
			}
		}
		if (page != null)
		{
			// The page is marked last when its one-based number reaches the physical total.
			page.setLastPage(pageIndex + 1 >= getPhysicalTotalPageNum());
		}
		return page;
	}

	/**
	 * Turns a global report index into its position within its parallel block: the first block
	 * with start <= nFlag < start + length. For example, with paraPos {0,4} and paraLen {4,3},
	 * nFlag 5 gives 1. Returns 0 without block info or a match.
	 */
	private int localIndexOf(int nFlag)
	{
		ParallelInfo info = getParallelInfo();
		int[] startRows = info.paraPos;
		if (startRows == null)
		{
			return 0;
		}
		int[] pageCounts = info.paraLen;
		int len = startRows.length;

		for (int i = 0; i < len; i++)
		{
			int start = startRows[i];
			if ((nFlag < start) || (nFlag >= start + pageCounts[i]))
				continue;
			return nFlag - start;
		}

		return 0;
	}

	private GroupReader getGroupReader(int reportIndex) throws VersionException
	{
		return blockReader.getGroupTool(reportIndex);
	}

	private String[] getLinkedTargets()
	{
		return blockReader.getLinkedTargets();
	}

	private ParallelInfo getParallelInfo()
	{
		return blockReader.getParallelInfo();
	}

	/**
	 * Null before the first linked lookup with an ID of 256 or below, and after clearMem.
	 */
	public Vector getLinkComms()
	{
		return vLinkedComms;
	}

	/**
	 * Clears each cached linked communicator, using the same interrupt rule as clearMem, then
	 * empties and drops the vector. Entries in the class-wide table are not touched.
	 */
	private void clearLinkedComms()
	{
		if (vLinkedComms != null)
		{
			for (int i = 0; i < vLinkedComms.size(); i++)
			{
				Communicator comm = (Communicator) vLinkedComms.elementAt(i);
				try
				{
					comm.clearMem();
				}
				catch (JRInterruptedException e)
				{
					logger.error("clear linked communicator error", e);
					throw e;
				}
				catch (Exception e)
				{
					logger.error("clear linked communicator error", e);
				}
			}
			vLinkedComms.removeAllElements();
			vLinkedComms = null;
		}
	}

	public boolean isPipeOnDemand()
	{
		return false;
	}

	/**
	 * The first object stored for a key wins; later ones are ignored.
	 */
	public void addItemInRecMap(String strJDB, Object obj)
	{
		if (!recordMap.containsKey(strJDB))
		{
			recordMap.put(strJDB, obj);
		}
	}

	public Object getRecord(String strJDB)
	{
		return recordMap.get(strJDB);
	}

	/**
	 * Uses the field's own record if it has one. Otherwise it walks up the parents. A paragraph,
	 * text box, tabular or tabular cell whose dataInherit property is false supplies the record
	 * through its record ID, and so does any DSBody. Inheriting containers and other container
	 * types are passed over.
	 */
	public JRecord getRecord(DSDBField field)
	{
		JRecord record = field.getRecord();
		if (record == null)
		{
			// walk up the containers until one that does not inherit its data
			DSContainer parent = (DSContainer) field.getParent();
			while (true)
			{
				if (!(parent instanceof DSParagraph) && !(parent instanceof DSTextBox)
						&& !(parent instanceof DSTabular) && !(parent instanceof DSTabularCell))
				{
					if (parent instanceof DSBody)
					{
						return (JRecord) getRecord(((DSBody) parent).getRecID());
					}
				}
				else
				{
					parent.getTemplate();
					if (!((Boolean) parent.getPropertyByName("dataInherit").getObject()))
					{
						if (parent instanceof DSParagraph)
						{
							return (JRecord) getRecord(((DSParagraph) parent).getRecID());
						}
						if (parent instanceof DSTextBox)
						{
							return (JRecord) getRecord(((DSTextBox) parent).getRecID());
						}
						if (parent instanceof DSTabular)
						{
							return (JRecord) getRecord(((DSTabular) parent).getRecID());
						}
						if (parent instanceof DSTabularCell)
						{
							return (JRecord) getRecord(((DSTabularCell) parent).getRecID());
						}
					}
				}
				parent = (DSContainer) parent.getParent();
			}
		}
		return record;
	}

	/**
	 * Reads the group tool of report 0 whatever nFlag is, and returns null on a version error.
	 */
	public Vector getLeafGroupIndexes(int nFlag)
	{
		try
		{
			return blockReader.getGroupTool(0).leafGroupModelNumber;
		}
		catch (VersionException e)
		{
			if (JRLog.isError(2))
			{
				JRLog.error(2, e);
			}
			return null;
		}
	}

	/**
	 * Raw content, index and blob access are not available from block-stored reports and throw
	 * Error.
	 */
	public RandomInputable getContent()
	{
		throw new Error("getContent did not implemented at PJFCommunicator.");
	}

	public InputStream getIndexColumn(DbColDesc iDesc)
	{
		throw new Error();
	}

	public void initFonts() throws IOException
	{
	}

	public InputStream getIndexColumn(int nFieldIdx)
	{
		throw new Error();
	}

	/**
	 * Record block and record size queries answer null and 0.
	 */
	public InputStream getRecordBlock(int nBlockIdx, int nFieldIdx)
	{
		return null;

	}

	public int sizeOfRecord(int nFlag)
	{
		return 0;
	}

	public InputStream getIndexPages(DbValue arg)
	{
		throw new Error();
	}

	public InputStream getBlob(int nCol, int nRec, long locator)
	{
		throw new Error();
	}

	/**
	 * Unlike the other drill-down overloads, this one returns null instead of delegating.
	 */
	public DSPage getDrillDownPage(int reportIndex, int rowIndex, int colIndex,
			short tagOrDrill, int linkedCommID, int drillType, String drillColumn,
			String maxValue, JRObjectResult jro)
	{
		return null;
	}

	public Hashtable getParameterBuffer()
	{
		return null;
	}

	public boolean isBeStopping()
	{
		return false;
	}

	public void setBeStopping(boolean beStopping)
	{

	}

	/**
	 * A single manager set by the caller, separate from the per-path managers in
	 * fieldNlsManagerMap.
	 */
	private JFieldValueNLSManager fieldNLSManager = null;

	public JFieldValueNLSManager getFieldNLSManager()
	{
		return fieldNLSManager;
	}

	public void setFieldNLSManager(JFieldValueNLSManager manager)
	{
		fieldNLSManager = manager;
	}

	private DirtyFieldInParagraphManager dirtyFieldManager = null;

	public DirtyFieldInParagraphManager getDirtyFieldInParagraphLayoutManager()
	{
		return dirtyFieldManager;
	}

	public void setDirtyFieldInParagraphLayoutManager(
			DirtyFieldInParagraphManager nlsManager)
	{
		this.dirtyFieldManager = nlsManager;
	}

	public boolean isHighPrecision()
	{
		return blockReader.isHighPrecision();
	}

	public int getFromEncoding()
	{
		return blockReader.getFromEncoding();
	}

	public int getToEncoding()
	{
		return blockReader.getToEncoding();
	}

	public int getTotalPageNumber(int index)
	{
		return 0;
	}

	/**
	 * Fills ds with record boundaries for the chart's x groups, and z groups in 3D, by walking the
	 * leaf group tree. When xGroup is set and either SLevel is set or x is null or empty, only the
	 * current record index is added and the method returns.
	 */
	public void makeChartDataset(int reportIndex, DSChartDataset ds)
	{
		JRLog.indent("makeChartDataset");
		if (!((!ds.getSLevel() && ds.x != null && ds.x.length() >= 1) || !ds.xGroup))
		{
			ds.addXRecord(ds.recordIndex);
			return;
		}
		int branchIndex = ds.branchIndex;
		int rowIndex = ds.recordIndex;
		DSLeafGroup start = getGroupBranch(reportIndex, branchIndex, ds.leafIndex);
		DSLeafGroup bottomBranch = start;
		int bottomRowIndex = rowIndex;
		int level = 0;
		// level ends as the depth of the leaf below the root.
		while (start.getParent() != null)
		{
			start = start.getParent();
			level++;
		}
		DSLeafGroup aboveBranch = bottomBranch;
		// Climbs from the leaf to the chart's group level. For example, depth 3 and groupLevel 1
		// climb 2 parents.
		int upLevel = level - ds.groupLevel;
		for (int i = 0; i < upLevel; i++)
		{
			aboveBranch = aboveBranch.getParent();
		}
		// A footer sits on the group's last row, so the start row is found by moving back. For
		// example, row 20 in a group of 5 records gives 16.
		if (ds.isFooter())
		{
			if (branchIndex < 0)
			{
				bottomRowIndex = bottomRowIndex - aboveBranch.sizeOfRecords() + 1;
			}
			else
			{
				bottomRowIndex = bottomRowIndex
						- aboveBranch.sizeOfRecords(branchIndex) + 1;
			}
		}
		// x records are the start row, then the size of each child group except the last. For
		// example, start 16 with children of 2 and 3 records yields 16, 2.
		if (ds.xGroup)
		{
			Vector allBranch = aboveBranch.getChildren();
			int sum = 0;
			ds.addXRecord(bottomRowIndex);
			int diff = bottomRowIndex;
			// children that are not on the chart's branch are skipped
			int skipNum = 0;
			int size = allBranch == null ? 0 : allBranch.size();
			for (int i = 0; i < size; i++)
			{
				DSLeafGroup group = (DSLeafGroup) allBranch.elementAt(i);
				if (branchIndex != -1)
				{
					// Under a branch, each child is resolved to that branch's group. Children
					// outside the branch are skipped, and skipNum keeps the z slot indices dense.
					group = group.get(branchIndex);
					if (!group.getGroupModel().isChildBranch(branchIndex))
					{
						skipNum++;
						continue;
					}
				}
				ds.addXValue(new DbChar(group.getDSGroupName()));
				ds.addXGroupValue(group.getGroupValue());
				if (branchIndex != -1)
					sum = group.sizeOfRecords(branchIndex);
				else
					sum = group.sizeOfRecords();
				if (ds.b3D)
				{
					if (ds.zGroup)
					{
						DSLeafGroup cluster = group;
						Vector zBranch = cluster.getChildren();
						// Each z slot gets the start row minus one, then the sizes of every
						// sub-group except the last. The last sub-group adds only its name and
						// value.
						ds.addZRecord(i - skipNum, diff - 1);
						for (int j = 0; j < zBranch.size() - 1; j++)
						{
							DSLeafGroup e = (DSLeafGroup) zBranch.elementAt(j);

							if (branchIndex != -1)
								e = e.get(branchIndex);
							ds.addZValue(i - skipNum, new DbChar(e.getDSGroupName()), e
									.getGroupValue());
							if (branchIndex != -1)
								ds.addZRecord(i - skipNum, e.sizeOfRecords(branchIndex));
							else
								ds.addZRecord(i - skipNum, e.sizeOfRecords());
						}
						DSLeafGroup e = (DSLeafGroup) zBranch.lastElement();
						if (branchIndex != -1)
							e = e.get(branchIndex);
						ds.addZValue(i - skipNum, new DbChar(e.getDSGroupName()), e
								.getGroupValue());
					}
					else
					{
						// Without z groups, a 3D slot holds the start row minus one and the
						// group's size.
						ds.addZRecord(i - skipNum, diff - 1);
						ds.addZRecord(i - skipNum, sum);
					}
				}
				diff += sum;
				if (i != size - 1)
					ds.addXRecord(sum);
			}
		}
		else
		{
			// Without x groups, the data is one span: the start row and the record count of the
			// group at the chart level.
			ds.addXRecord(bottomRowIndex);
			if (branchIndex != -1)
			{
				ds.addXRecord(aboveBranch.sizeOfRecords(branchIndex));
			}
			else
			{
				ds.addXRecord(aboveBranch.sizeOfRecords());
			}
		}
		JRLog.deIndent("makeChartDataset");
	}

	public boolean isFinish()
	{
		return true;
	}

	public int getTotalRecordsOfQuery(int recID, boolean withDS)
	{
		return 0;

	}

	public boolean totalRecordsNull()
	{
		return false;
	}

	private Hashtable getFldSummaryInfoTable()
	{
		return blockReader.getFldSummaryInfoTable();
	}

	private Hashtable getChartSummaryInfoTable()
	{
		return blockReader.getChartSummaryInfoTable();
	}

	private Hashtable getAntithesesTable()
	{
		return blockReader.getAntithesesTable();
	}

	/**
	 * The record ID is first mapped through the antitheses table, then looked up as
	 * "recordID_pageNumber", for example "3_2". Returns null when the table or the entry is
	 * missing.
	 */
	public Hashtable getFldSummaryInfo(int recordID, int pageNumber)
	{
		Hashtable allFldSummaryInfo = getFldSummaryInfoTable();
		recordID = resolveIndex(recordID);
		Hashtable fldSummaryInfo = null;
		if (allFldSummaryInfo != null)
		{
			fldSummaryInfo = (Hashtable) allFldSummaryInfo.get(new Integer(recordID)
					.toString()
					+ "_" + new Integer(pageNumber).toString());
		}

		return fldSummaryInfo;
	}

	/**
	 * The index is narrowed to a Short key; a mapped Short replaces it, otherwise it is returned
	 * unchanged.
	 */
	private int resolveIndex(int index)
	{
		int resolvedIndex = index;
		Hashtable table = this.getAntithesesTable();
		if (table != null)
		{
			Object objRI = table.get(new Short((short) index));
			if (objRI != null)
			{
				resolvedIndex = ((Short) objRI).intValue();
			}
		}
		return resolvedIndex;
	}

	public Hashtable getChartSummaryInfo(int recordID, int pageNumber)
	{
		Hashtable allChartSummaryInfo = getChartSummaryInfoTable();
		recordID = resolveIndex(recordID);
		Hashtable chartSummaryInfo = null;
		if (allChartSummaryInfo != null)
		{
			chartSummaryInfo = (Hashtable) allChartSummaryInfo.get(new Integer(recordID)
					.toString()
					+ "_" + new Integer(pageNumber).toString());
		}

		return chartSummaryInfo;
	}

	public Hashtable getparamsSting()
	{
		return blockReader.getParamsSting();
	}

	public boolean chartInDirtyPages(int pageNumber)
	{
		return false;
	}

	public void waitFinished()
	{
		return;
	}

    /**
     * Set from the block reader in the constructor.
     */
    private Hashtable subIdxCatNlsPath = null;
    private Hashtable catNlsPrefixTab = null;
    private Hashtable osfCatNlsPrefixTab = null;

	public void makeChartStringValue(DSChartDataset ds)
	{
		return;
	}

	public PageACL getPageACL()
	{
		return null;
	}

	public List getListRunTimeInfo(int nRunTime, String strURL)
	{
		return null;
	}

	public JDbBufferData[] getFilterControlValueList(DSTemplatible filter,
			String strDataModel, int nGroup)
	{
		return null;
	}

	public ExportTimeInfo getExportTimeInfo()
	{
		return this.blockReader.getExportTimeInfo();
	}
	/**
	 * Built once and cached. If ImgInfo rejects the resource ID, the error is logged, the field
	 * stays null, and the next call tries again.
	 */
	public ImgInfo getImgInfoInMainRpt()
	{
		if (null == mainImgInfo)
		{
			try
			{
				mainImgInfo = new ImgInfo(false, null, this.getRegisteredImageResourcesID());
			}
			catch (IllegalImgInfoException e)
			{
				if(JRLog.isError(2))
				{
					JRLog.error(2, e);
					JRLog.error(2, new IllegalImgInfoException("IllegalImgInfoException! the reason is: in rst status, RSTBlockReader give illegal image resource id. " +
							"Please check involved logics about it!"));
				}
			}
		}
		return mainImgInfo;
	}
	public String getRegisteredImageResourcesID()
	{
		return this.blockReader.getRegisteredImageResourcesID();
	}

	private ImgInfo mainImgInfo = null;
	/**
	 * Resolves the report path for index, then the manager stored under that path. Without an
	 * index table, "FVNLS" is the path for every index. Returns null when either the path or the
	 * manager map is missing.
	 */
	public JFieldValueNLSManager getFiledNlsManager(int index)
	{
		String rptPath = null;

		if (null == rptPathByIndex)
		{
			rptPath = "FVNLS";
		}
		else
		{
			rptPath = (String) rptPathByIndex.get(new Integer(index));
		}
		if(null == rptPath)
		{
			if(JRLog.isError(2))
			{
				JRLog.error(2, "in PJFCommunicator,rptPath is null for rst version after v12, error in inner logic, need check more!");
			}
			return null;
		}
		if (null == fieldNlsManagerMap)
		{
			return null;
		}
		return (JFieldValueNLSManager) fieldNlsManagerMap.get(rptPath);
	}

	
	
	/**
	 * Maps a sub-report index to a catalog NLS path and then to its manager. A missing table, map
	 * or path is logged and yields null.
	 */
	public JFieldValueNLSManager getCatalogNlsManager(int subIdx)
	{
		Integer subIdxObj = new Integer(subIdx);
		String catNlsPath = null; 
		if (null == subIdxCatNlsPath)
		{
			if(JRLog.isError(2))
			{
				JRLog.error(2, "Error, the subIdx2catNlsPath is null ! pls check inner logic !");
			}
			return null;
		}
		catNlsPath = (String)subIdxCatNlsPath.get(subIdxObj);
		if (null == fieldNlsManagerMap)
		{
			if(JRLog.isError(2))
			{
				JRLog.error(2, "Error, the fieldNlsManagerMap is null ! pls check inner logic !");
			}
			return null;
		}
		if (null != catNlsPath)
		{
			return (JFieldValueNLSManager) fieldNlsManagerMap.get(catNlsPath);
		}
		else
		{
			if(JRLog.isError(2))
			{
				JRLog.error(2, "Error, the catNlsPath is null ! pls check inner logic !");
			}
			return null;
		}
	}

	/**
	 * Null when the reader supplied no prefix table.
	 */
	public String getCatalogNlsPrefix(String path)
	{
		if (null == catNlsPrefixTab)
		{
			return null;
		}
		return (String) catNlsPrefixTab.get(path);
	}
	/**
	 * Same lookup against the OSF table, whose values are lists.
	 */
	public List getCatalogNlsPrefixList(String path)
	{
		if (null == osfCatNlsPrefixTab)
		{
			return null;
		}
		return (List) osfCatNlsPrefixTab.get(path);
	}
	public Hashtable getINLSMaps() 
	{ 
		return blockReader.getINLSMaps();
	} 

	/**
	 * The int key is autoboxed to Integer, so only Integer keys in the reader's table match.
	 */
	public INLSMap getINLSMap(int key)
	{	
		Hashtable hMaps = blockReader.getINLSMaps();
		if (hMaps == null)
		{
			return null;
		}
		return (INLSMap)hMaps.get(key);
	}

}
