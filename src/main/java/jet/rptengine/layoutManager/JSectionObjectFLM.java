/*
 * Lays out the sections of a banded report object onto the pages of one JDSSubReport result. It
 * keeps a vertical cursor (curYPos) against a page bottom (maxYPos) that leaves room for the page
 * footers, and appends sections, group markers, column tables and geometry shapes to the result.
 * beforePageBreaking resets the page state. Sections then arrive through addReportHeader,
 * addSectionToStream and addSectionToStreamOut, and addDSSectionToStream places them, handling
 * suppression, underlays, tiling, keep-together groups, on-new-page and splitting across pages.
 * When space runs out, pageBreak writes footers, table and shapes and sets NOSPACE while the
 * section waits in unFinishedSec; resume starts the next page through afterPageBreak and replays
 * what waited. Formulas run in calculate on a shared calculating record, security groups break the
 * page when their string changes, and finishPageBreaking closes the last page.
 */
package jet.rptengine.layoutManager;

import com.mirevo.util.JRLog;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbBit;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.datastream.DSColumn;
import jet.datastream.DSDataStreamable;
import jet.datastream.DSGroup;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSSubStream;
import jet.datastream.DSTable;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.TOCNode;
import jet.exception.UserException;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.report.JRObjectTemplate;
import jet.report.JetRptColumn;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptGeometryObject;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionColumnInfo;
import jet.report.JetRptSectionFooter;
import jet.report.JetRptSectionHeader;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPageFooter;
import jet.report.JetRptSectionPageHeader;
import jet.rptengine.JDSSection;
import jet.rptengine.JDSSubReport;
import jet.rptengine.JRObjectResultCreater;
import jet.rptengine.JReportEngine;
import jet.rptengine.creator.AbstractCreator;
import jet.rptengine.creator.BandedExecuteEnv;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptengine.util.RunTimeTools;
import jet.rptservice.api.exception.JRScheduleException;
import jet.security.AncestorPrinciple;
import jet.util.JRInterruptedException;

public class JSectionObjectFLM extends LayoutManager {
	/**
	 * Values of layoutStatus. HASSPACE lets layout continue on the current page. pageBreak sets
	 * NOSPACE, after which the section waits in unFinishedSec. HASUPDATEAREA is set instead of
	 * breaking while existUpdateArea is on, and the section is parked the same way. resume sets
	 * HASSPACE again.
	 */
	public static final short HASSPACE = 0;
	public static final short NOSPACE = 1;
	public static final short HASUPDATEAREA = 2;

	/**
	 * Section object being laid out, taken from the environment's data container in
	 * beforePageBreaking. Its page panel supplies page headers and footers, and its column info
	 * and geometry objects feed addTable and addGeoObjects.
	 */
	public JetRptSectionObject report;
	/**
	 * Maps a section template to the Vector of JetRptFormula objects run for it. Set by
	 * initFormulas from the formula queue; while it is null, both calculate methods do nothing.
	 */
	protected Hashtable sectionQ;
	/**
	 * Receives every appended section, group, table and shape, performs the physical page breaks,
	 * and returns the y offset kept in subReportHeightBeforeThePage.
	 */
	protected JDSSubReport curJRObjectResult;
	/**
	 * Page number within this result. It is zero after beforePageBreaking, becomes one on the
	 * first addReportHeader and grows by one on each afterPageBreak. It keys split pieces,
	 * bottomReportFooter and the dedupe in calculate.
	 */
	protected transient int realPageNum;

	/**
	 * True while the report header is being written. Page headers and footers are held back
	 * meanwhile, and room is measured against pageHeight rather than maxYPos.
	 */
	protected transient boolean bAddingReportHeader;

	/**
	 * Set by afterAddReportHeader; afterPageBreak leaves report-header mode only once this is
	 * true, so a report header split over pages keeps the mode on the following pages.
	 */
	protected transient boolean bFinishReportHeader = false;

	/**
	 * True while a page header or footer is being built; getAddingPageFH exposes it so other code
	 * can tell page-level sections from body sections.
	 */
	protected transient boolean bAddingPageFH = false;

	/**
	 * True until something visible takes space on the current page. Many steps depend on it: no
	 * keep-together hold starts on a blank page, group headers are repeated only on one,
	 * on-new-page sections do not break it, and finishPageBreaking drops a blank last page.
	 */
	protected transient boolean bBlankPage;

	/**
	 * Page on which repeatGroupHeaders last ran, so group headers are repeated at most once per
	 * page.
	 */
	protected transient int pageNumRepeatGH = 0;

	/**
	 * Current record of the main cursor, set by setRecord. Sections are created from it, and
	 * formulas of group headers may write into it.
	 */
	protected transient JRecord record;

	/**
	 * Scratch record that calculate moves to the record index being evaluated. There is one per
	 * cursor, cached in calRecords.
	 */
	protected transient JRecord calculatingRecord;

	/**
	 * Page piece of the most recent section written by addSectionToDataStream, set to null at each
	 * page break. Its calculate record drives the footer formulas, and its template decides
	 * fill-page handling at the end.
	 */
	protected transient DSSection lastSectionInPage = null;

	/**
	 * Page header panels currently in force. setControlObj swaps them in pairs with pageFooters
	 * through the headFooter stack.
	 */
	protected transient Vector pageHeaders;

	/**
	 * Page footer panels currently in force. Their static heights are taken off pageHeight to give
	 * maxYPos.
	 */
	protected transient Vector pageFooters;

	/**
	 * Geometry objects not yet started on a page. addGeoObjects moves an object to geoObjsInUse
	 * when it runs past the page bottom, and back when it ends.
	 */
	protected transient ArrayList geoObjsNoUse = null;

	/**
	 * Geometry objects begun on an earlier page that still continue; each page gets a continuation
	 * shape for them.
	 */
	protected transient ArrayList geoObjsInUse = null;

	/**
	 * Vertical cursor in page units from the top of the current page; subReportHeightBeforeThePage
	 * is added only when a y is written into a section.
	 */
	protected transient int curYPos;
	/**
	 * Usable page width: from the container, or from the result's width on a logic page. Tiles
	 * wrap when they would pass it.
	 */
	protected transient int maxXPos;
	/**
	 * Lowest y the body may reach: pageHeight less the static heights of the visible page footers.
	 * pageBreak and addDSSectionToStream may raise it for a while to footerReservedHeight when
	 * formula-controlled footers turn out smaller.
	 */
	protected transient int maxYPos;
	/**
	 * maxYPos as computed from the static footer heights. Comparing it with maxYPos shows whether
	 * the limit is currently raised, and pageBreak restores it.
	 */
	protected transient int oriMaxYPos;
	/**
	 * Container height, or Integer.MAX_VALUE on a logic page, so a logic page never runs out of
	 * height.
	 */
	protected transient int pageHeight;

	/**
	 * Horizontal cursor. It is non-zero only while tiling and goes back to 0 when the tiles are
	 * flushed.
	 */
	protected transient int curXPos = 0;
	/**
	 * y where the current tile block starts, or -1 when no tiling is under way; vertical tiling
	 * returns to it for each new column.
	 */
	protected transient int startYPos;

	/**
	 * Widest tile in the current vertical tile column, used to step to the next column.
	 */
	protected transient int maxWidth;

	/**
	 * Tallest tile in the current horizontal tile row, used to step to the next row.
	 */
	protected transient int maxHeight;

	protected transient int prevXPos = -1;
	protected transient int prevYPos = -1;
	protected transient int lastX = -1;

	/**
	 * Direction of the current tile block, read from the first tile's template in
	 * addDSSectionToStream.
	 */
	protected transient boolean isTilingHorizontal;
	/**
	 * Tile section that last forced a tile break. If the same section fails again on a blank page,
	 * UserException 300027 is thrown.
	 */
	protected transient DSSection breakSection;
	/**
	 * Tiles accepted for the current block but not yet positioned; finishTilingDetail sets their
	 * coordinates and writes them.
	 */
	protected transient Vector tilingSections;
	/**
	 * Underlay sections still in effect. A later visible section that is a sibling or descendant
	 * of one must start below its end, and a page holding one is not treated as blank.
	 */
	protected transient Vector underlaySections;
	/**
	 * Underlay sections that did not fit and flow onto following pages. afterPageBreak writes
	 * their next piece on each new page until they finish, and finishPageBreaking does not close
	 * the result while any remain.
	 */
	protected transient Vector crossPageUnderlaySections;
	/**
	 * Maps an underlay section to the y where it ends on the current page; cleared at each page
	 * break.
	 */
	protected transient Hashtable curPageUnderlaySections;

	/**
	 * Group whose sections are held so they can be written together; its last footer completes the
	 * hold.
	 */
	protected transient JetRptGroupPanel togetherGroup = null;
	/**
	 * Sections and DSGroups held while keeping a group together, in output order.
	 * finishTogether_normal writes them, or pauseTogether moves them to unFinishedSec.
	 */
	protected transient Vector togetherSections = new Vector();
	protected transient boolean isKeepingTogether = false;

	/**
	 * Set once a section of object type 2562 passes addSectionToStreamOut; addTable and the
	 * fill-page checks read it.
	 */
	protected boolean bReportFooterAdded = false;

	protected boolean breakTogether;
	protected boolean forceBreak;
	protected boolean forceTogether;

	/**
	 * curYPos when the keep-together block began; resume returns the cursor here after a pause.
	 */
	protected int togetherY;

	/**
	 * Set while securityBreak runs, so beforeAddSecurity and afterAddSecurity do nothing during
	 * that break.
	 */
	protected boolean invalidSecurity;
	/**
	 * Security group whose string is in effect. pageBreak reloads AUL from its grouptoGrand entry.
	 */
	protected JetRptGroupPanel securityGroup;
	/**
	 * Remembers the last written instance of each group header, or null when that header was
	 * suppressed, for repeatGroupHeaders.
	 */
	protected GroupHeader groupHeader = new GroupHeader();
	protected JetRptSection currentSec = null;

	/**
	 * Maps a page number to the first section on that page of object type 2562 with bNToBottom
	 * set; finishPageBreaking moves it to the page bottom.
	 */
	protected Hashtable bottomReportFooter = new Hashtable();

	/**
	 * Page whose footers were already written early, by a fill-whole-page section or a page
	 * control, or -1. While it is positive no further section fits on the page, and pageBreak
	 * skips writing footers and resets it.
	 */
	protected int pageNumForSplit = -1;
	/**
	 * y returned when those early footers were written; finishPageBreaking uses it for the bottom
	 * footer move.
	 */
	protected int pageYPosForSplit = -1;
	JetRptSectionColumnInfo table;

	/**
	 * Set by finishPageBreaking; footers marked suppress-in-last-page are skipped once it is true.
	 */
	protected boolean isFinished = false;

	/**
	 * Notes that some page footer is suppress-in-last-page, so finishPageBreaking asks the result
	 * to adjust when footers were written early.
	 */
	protected boolean hasSuppressInLastPage = false;

	/**
	 * Root TOC node for this result. When it is null, addGroup and addGroupEnd do no TOC work.
	 */
	public TOCNode rootNode;
	/**
	 * Group level of currentNode; addGroup uses it to place a new TOC node as a child, a sibling
	 * or under a higher ancestor.
	 */
	public int lastLevel;
	/**
	 * Group begin markers from addGroup that wait for the next written section; they are appended
	 * just before it, so the marker sits with the group's first content.
	 */
	protected Hashtable grps = new Hashtable();
	/**
	 * TOC nodes matching the grps entries one by one; they get their page and position when the
	 * groups are flushed.
	 */
	protected Vector nodes = new Vector();
	/**
	 * Copies with flag 0 of groups begun but not ended, keyed by group template.
	 * addPageHeadersToStream appends them at the top of each page, so an open group carries on.
	 */
	protected Hashtable cnGrps = new Hashtable();
	/**
	 * Sections and DSGroups that must go on a later page, in order; resume replays them.
	 */
	protected ArrayList unFinishedSec = new ArrayList();
	/**
	 * Values of bEmpty. HASBUFFER enables system variables and per-section formula calculation.
	 * initFormulas sets FORMULA_WITHOUT_BUFFER when formulas exist but there is no cursor.
	 */
	public static final int NO_BUFFER_AND_FORMULA = 0;
	public static final int FORMULA_WITHOUT_BUFFER = 1;
	public static final int HASBUFFER = 2;
	/**
	 * y offset returned by the result when it breaks a page; added to every y written into
	 * sections and page headers or footers.
	 */
	protected transient int subReportHeightBeforeThePage = 0;
	protected int bEmpty = HASBUFFER;
	protected boolean isParentSubReport = false;
	protected boolean bEmbed = true;
	protected boolean bNoTocNode = true;
	protected String groupImgName = "group.gif";
	/**
	 * Set by pauseTogether so resume puts the cursor back at togetherY; cleared once unFinishedSec
	 * is empty.
	 */
	protected boolean bFromPauseTogether = false;
	/**
	 * Holds the shared formula container; javaFormula builds one and stores it here on first use.
	 */
	protected AbstractCreator creator;

	// TOC nodes of groups kept together, positioned when the group is written
	private Hashtable pendingTocNodes = new Hashtable();
	private int possibleMaxHeight = 0;
	private int possibleMaxWidth = 0;

	/**
	 * Creates the section space manager. A result must still be set through setCurJRObjRes before
	 * layout begins.
	 */
	public JSectionObjectFLM() {
		this.spaceManager = new SectionObjSpaceManager();
	}

	/**
	 * Binds the layout to its result and passes the horizontal flag on to the result and to the
	 * group header store.
	 */
	public JSectionObjectFLM(LayoutManager parent, JDSSubReport rs,
			boolean bOmitInvisiable, boolean bHorizontal) {
		curJRObjectResult = rs;
		this.bHorizontal = bHorizontal;
		curJRObjectResult.setbHorizontal(this.bHorizontal);
		spaceManager = new SectionObjSpaceManager();
		groupHeader.setHorizontal(bHorizontal);
	}

	public void setCreator(AbstractCreator creator) {
		this.creator = creator;
	}

	public boolean isHorizontal() {
		return bHorizontal;
	}

	protected boolean bHorizontal;

	public void setEmbed(boolean bEmbed) {
		this.bEmbed = bEmbed;
	}

	public void setExistUpdateArea(boolean existUpdateArea) {
		this.existUpdateArea = existUpdateArea;
	}

	@Override
	public boolean isEmbeded() {
		return bEmbed;
	}

	public boolean isExistUpdateArea() {
		return existUpdateArea;
	}

	protected boolean existUpdateArea = false;

	public void setCurJRObjRes(JDSSubReport rs) {
		this.curJRObjectResult = rs;
	}

	public int getCurrentPageNumber() {
		return realPageNum;
	}

	/**
	 * Created by setBrachToRM; maps a branch's original record model to the last record seen for
	 * it. While it is null, setRecord only stores the record.
	 */
	Hashtable modelToRecord = null;

	/**
	 * Besides storing the main record, files it under its original model (or its own model when
	 * env has none), so getRecordForBranch finds the latest record of each branch.
	 */
	public void setRecord(JRecord record) {
		if (modelToRecord != null) {
			JRecordModel rm = env.getOriginalRM(record.getRecordModel());
			if (rm == null)
				rm = record.getRecordModel();
			modelToRecord.put(rm, record);
		}
		this.record = record;
		currentRecord = this.record;
	}

	/**
	 * Pairs of saved page headers and footers. setControlObj pushes headers first, so the pops at
	 * the end of a page panel restore footers, then headers.
	 */
	Stack headFooter = new Stack();

	/**
	 * Swaps page headers and footers when an inner page panel starts (pa non-null) or ends (pa
	 * null). Only the call with isH false acts, and nothing happens on a logic page. Unless the
	 * page is blank or its footers are already written, the page is closed first: footers go out
	 * now, pageNumForSplit marks the page, and curYPos moves to maxYPos so the next section breaks
	 * the page.
	 */
	public void setControlObj(JetRptPagePanel pa, boolean isH)
			throws UserException, DSException, JRStopEngineException,
			JRScheduleException {
		if (this.bLogicPage)
			return;
		if(!bBlankPage && pageNumForSplit < 0){
			this.pageYPosForSplit = this.beforePageBreak(null);
			this.pageNumForSplit = this.realPageNum;
			this.curYPos = this.maxYPos;
		}

		if (!isH) {

			if (pa == null) {
				if (this.headFooter.size() > 0) {
					this.pageFooters = (Vector) this.headFooter.pop();
					this.pageHeaders = (Vector) this.headFooter.pop();
				} else {
					pageFooters = null;
					pageHeaders = null;
				}
				this.curJRObjectResult.setNewPageSize(-1);
			} else {
				this.curJRObjectResult.setNewPageSize(pa.getUnitPageWidth());
				// A page width of -1 leaves the limits unchanged; otherwise it replaces maxYPos in
				// horizontal layout or maxXPos in vertical layout.
				if (this.curJRObjectResult.getNewPageSize() != -1)
					if (this.isHorizontal())
						maxYPos = curJRObjectResult.getNewPageSize();
					else
						maxXPos = curJRObjectResult.getNewPageSize();
				// Only embedded layouts swap headers and footers; the outer pair is saved so the
				// call with pa null can put it back.
				if (this.bEmbed) {
					this.headFooter.push(this.pageHeaders);
					this.headFooter.push(this.pageFooters);
					this.pageHeaders = pa.getHeaders();
					this.pageFooters = pa.getFooters();
				}
			}
		}
	}
	/**
	 * Copied from the environment in beforePageBreaking. On a logic page the height is unbounded,
	 * and security handling, page control changes, on-new-page breaks and fill-page breaks are all
	 * skipped.
	 */
	protected boolean bLogicPage = false;
	/**
	 * Resets all page state at the start of a run. It takes the section object and logic-page flag
	 * from env, restarts the page counter and TOC position, loads system variables, and loads page
	 * headers and footers when embedded. It then sizes the page from the space manager and
	 * reserves footer heights. It must run before any section is added.
	 */
	public void beforePageBreaking(boolean pageFinished, ExecuteEnv env)
			throws UserException, JRStopEngineException, JRScheduleException {
		this.env = env;
		report = (JetRptSectionObject) this.env.getDataContainer();
		this.bLogicPage = this.env.isLogicPage();

		// TOC nodes of this result hang under the node that is current when the run starts.
		rootNode = currentNode;
		realPageNum = 0;
		bBlankPage = true;

		this.bAddingReportHeader = false;
		bFinishReportHeader = false;
		this.record = null;

		this.initSystemVariables();
		subReportHeightBeforeThePage = 0;
		JetRptPagePanel pa = report.getPage();
		if (pa != null && this.bEmbed) {
			pageHeaders = pa.getHeaders();
			pageFooters = pa.getFooters();
		}
		startYPos = -1;
		curXPos = 0;
		curYPos = 0;
		curJRObjectResult.setX(spaceManager.getX());
		curJRObjectResult.setY(spaceManager.getY());
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, 5300052,
					new Object[] { Integer.valueOf(spaceManager.getX()),
							Integer.valueOf(spaceManager.getY()) });
			JRLog.trace(6, 5300053,
					new Object[] { Boolean.valueOf(bLogicPage),
							Integer.valueOf(spaceManager.getContainerHeight()),
							Integer.valueOf(spaceManager.getContainerWidth()) });
		}
		// A logic page has no height limit and takes its width from the result.
		if (!this.bLogicPage) {
			pageHeight = spaceManager.getContainerHeight();
			maxXPos = spaceManager.getContainerWidth();
		} else {
			pageHeight = Integer.MAX_VALUE;
			maxXPos = curJRObjectResult.getWidth();
		}
		maxYPos = pageHeight;
		if (JRLog.isTrace(6))
			JRLog.trace(6, 5300055,
					new Object[] { Integer.valueOf(maxYPos),
							Integer.valueOf(pageHeight) });
		// Reserves each footer that is not statically invisible or suppressed. With pageHeight
		// 1000 and visible footers of 50 and 30, maxYPos becomes 920. Formula-controlled footers
		// are reserved at their full static height, and footerReservedHeight corrects this later.
		int size = pageFooters == null ? 0 : pageFooters.size();
		for (int i = 0; i < size; i++) {
			JetRptFooterPanel secF = (JetRptFooterPanel) pageFooters
					.elementAt(i);
			if (!secF.bNInvisible && !secF.bNSuppressed)
				maxYPos -= secF.iNHeight;
		}
		oriMaxYPos = maxYPos;
		underlaySections = new Vector();
		crossPageUnderlaySections = new Vector();
		curPageUnderlaySections = new Hashtable();

		// Copies the template's geometry list, so addGeoObjects can move objects between the two
		// lists without touching the template.
		geoObjsNoUse = new ArrayList(report.getGeometryObjects());
		geoObjsInUse = new ArrayList(geoObjsNoUse.size());
		table = report.getSectionColumnInfo();
		breakSection = null;
		isTilingHorizontal = false;
		tilingSections = new Vector();
	}

	Hashtable calRecords = new Hashtable();

	/**
	 * With a cursor, points calculate at that cursor: fetches or creates its calculating record,
	 * and gives the formula container a fresh table of parameter values. A failed record creation
	 * is logged and leaves calculatingRecord null; an interruption is rethrown. Without a cursor
	 * but with a section queue, formulas run with no buffer, so bEmpty becomes
	 * FORMULA_WITHOUT_BUFFER and single-record mode is set.
	 */
	public void initFormulas(JDbBufferCursor cursor) {
		FormulaQueue formulas = this.env.getFormulaQueue();
		if (formulas != null) {
			if (cursor != null) {
				this.sectionQ = formulas.getSectionQueue();
				calculatingRecord = (JRecord) this.calRecords.get(cursor);
				if (calculatingRecord == null) {
					try {
						calculatingRecord = cursor.createRecord();
						this.calRecords.put(cursor, calculatingRecord);
					} catch (DSException e) {
						if (JRLog.isError(2))
							JRLog.error(2, e);
					} catch (JRInterruptedException e) {
						if (JRLog.isError(2))
							JRLog.error(2, 2300027, e);
						throw e;
					} catch (Exception e) {
						if (JRLog.isError(2))
							JRLog.error(2, e);
					}
				}
				// Only the parameter values are passed on, each taken from its ParamDesc.
				Hashtable parameters = new Hashtable();
				Hashtable params = this.env.getParameters();
				for (Enumeration enm = params.keys(); enm.hasMoreElements();) {
					Object key = enm.nextElement();
					ParamDesc pd = (ParamDesc) params.get(key);
					parameters.put(key, pd.getValue());
				}
				JavaFormula jf = this.javaFormula();
				jf.setParameters(parameters);
			} else {
				if (formulas.getSectionQueue() != null) {
					this.bEmpty = FORMULA_WITHOUT_BUFFER;
					this.setSingleRecord(true);
				}
			}
		}
	}

	/**
	 * Loads system variables into the formula container when a buffer exists; each variable is set
	 * and then passed back to its own setter. A failed fetch-date lookup is logged and reported to
	 * the listener, and the fetch variables stay unset. The page number starts at 1, and the
	 * global page number comes from the environment's current page.
	 */
	protected void initSystemVariables() throws JRStopEngineException,
			JRScheduleException {
		if (this.bEmpty == HASBUFFER) {
			JavaFormula jf = this.javaFormula();
			jf.__sys__USERNAME().set(env.getSystemVariable().getUserName());
			jf.__sys__USERNAME(jf.__sys__USERNAME());

			jf.setNoRecord(env.isNoRecord());
			Date fetchTime = null;
			try {
				fetchTime = env.getFetchDate(report);
			} catch (JRScheduleException e) {
				if (JRLog.isError(2))
					JRLog.error(2, e);
				if (env.getRptListener() != null) {
					env.getRptListener().noteError(Thread.currentThread(), e,
							0, e.getMessage());
				}
			}
			if (fetchTime != null) {
				jf.__sys__FETCHDATE().set(fetchTime.getTime());
				jf.__sys__FETCHDATE(jf.__sys__FETCHDATE());
				jf.__sys__FETCHTIME().set(fetchTime.getTime());
				jf.__sys__FETCHTIME(jf.__sys__FETCHTIME());
			}
			if (env.getSystemVariable().getModifiedDate() != null) {
				jf.__sys__MODIFIEDDATE().set(
						env.getSystemVariable().getModifiedDate().getTime());
				jf.__sys__MODIFIEDDATE(jf.__sys__MODIFIEDDATE());
				jf.__sys__MODIFIEDTIME().set(
						env.getSystemVariable().getModifiedDate().getTime());
				jf.__sys__MODIFIEDTIME(jf.__sys__MODIFIEDTIME());
			}
			DSSubStream ds = env.getDataStream(0);
			jf.__sys__PRINTDATE().set(ds.getPrintDate().getTime());
			jf.__sys__PRINTDATE(jf.__sys__PRINTDATE());
			jf.__sys__PRINTTIME().set(ds.getPrintDate().getTime());
			jf.__sys__PRINTTIME(jf.__sys__PRINTTIME());

			jf.__sys__PAGENUMBER().set(1L);
			jf.__sys__PAGENUMBER(jf.__sys__PAGENUMBER());

			jf.__sys__GLOBALPAGENUMBER().set(env.getCurPage().getPageNum());
			jf.__sys__GLOBALPAGENUMBER(jf.__sys__GLOBALPAGENUMBER());
		}
	}

	public void setParentSubReport(boolean bParentSubReport) {
		this.isParentSubReport = bParentSubReport;
	}

	/**
	 * Becomes false once any piece of a cross-page underlay is written; a blank last page is
	 * removed only while it stays true.
	 */
	boolean noUnderlay = true;

	/**
	 * Closes the last page. While cross-page underlays still flow, it only breaks the page and
	 * returns without setting isFinished. Otherwise it takes in underlays that end on this page,
	 * then either drops a blank trailing page or writes footers, table and shapes and finishes the
	 * result at least as tall as the lowest underlay. Last, it updates the TOC and clears the
	 * group header store and the page-controlled list.
	 */
	public void finishPageBreaking(boolean removePageHeader)
			throws UserException, JRStopEngineException, DSException,
			JRScheduleException {
		int underlaySectionHeight = 0;

		if (this.crossPageUnderlaySections.size() > 0) {
			this.pageBreak(null);
			return;
		}

		// An underlay ending on this page still occupies it, so the page is not blank and the
		// underlay's end bounds the finish height.
		if (this.underlaySections.size() > 0) {
			Vector underlaySections = (Vector) this.underlaySections.clone();
			for (int i = 0; i < underlaySections.size(); i++) {
				JDSSection sec = (JDSSection) underlaySections.elementAt(i);
				if (this.curPageUnderlaySections.containsKey(sec)) {
					underlaySectionHeight = Math.max(
							underlaySectionHeight,
							((Integer) this.curPageUnderlaySections.get(sec))
									.intValue());
					this.curPageUnderlaySections.remove(sec);
					this.underlaySections.removeElement(sec);
					bBlankPage = false;
				}
			}
		}

		isFinished = true;

		// A trailing page with nothing on it, after the first page, is dropped and the total page
		// count reduced by one.
		if (bBlankPage && realPageNum > 1 && this.noUnderlay) {
			this.curJRObjectResult.removeBlankPage();
			curJRObjectResult.finish(0);
			curJRObjectResult.setTotalPageNumber(realPageNum - 1);
		} else {
			// When footers were not written early and the last section on the page is of object
			// type 2562 with fill-whole-page, the page counts as filled and the footers are
			// stacked at the bottom.
			if (this.pageNumForSplit <= 0 && this.bReportFooterAdded
					&& this.lastSectionInPage != null) {
				JetRptSection sec = (JetRptSection) this.lastSectionInPage
						.getTemplate();
				boolean b = sec.bFFillWholePage ? sec.getFillWholePage(
						this.lastSectionInPage)
						: sec.bNFillWholePage;
				if (sec.getObjectType() == 2562 && b)
					this.isFillPageForSplit = true;
			}
			try {
				boolean leaveSpace = true;
				// leaveSpace puts the footers directly below the content. It is off for a filled
				// page, when the caller removes page headers, or when a section is to be moved to
				// the bottom of this page.
				if (this.pageNumForSplit <= 0) {
					leaveSpace = !this.isFillPageForSplit && !removePageHeader
							&& this.bottomReportFooter.get(this.realPageNum) == null;
					pageYPosForSplit = addFootersToStream(leaveSpace);
				} else {
					// Footers were already written early; only the result's suppress-in-last-page
					// adjustment is added to their y.
					if (hasSuppressInLastPage) {
						pageYPosForSplit += curJRObjectResult.checkSuppLastPage();
					}
				}
				// move the report footer to the bottom of the page
				if (!leaveSpace && this.bottomReportFooter.get(this.realPageNum) != null) {
					// When footers were written early, leaveSpace keeps its initial true value, so
					// the move follows only a fresh bottom-stacked footer write.
					this.curJRObjectResult.RFToBottom(
							pageYPosForSplit, (JetRptSection) this.bottomReportFooter
									.get(this.realPageNum), this.pageHeight);
				}

			} catch (UserException ue) {
				// User errors and interruptions propagate; any other failure is logged, and the
				// page is still broken and finished below.
				throw ue;
			} catch (JRInterruptedException e) {
				if (JRLog.isError(2))
					JRLog.error(2, 2300027, e);
				throw e;
			} catch (Exception e) {
				if (JRLog.isError(2))
					JRLog.error(2, e);
			}

			// Final break, flagged as the last page, with the fill-page state.
			curJRObjectResult.breakPage(this.realPageNum, this.pageHeight,
					true, isFillPageForSplit);
			underlaySectionHeight = Math.max(this.heightForPageHeaderUnderlay,
					underlaySectionHeight);
			curJRObjectResult.finish(underlaySectionHeight);
		}

		// Passes the environment's list of removed children to the TOC root and updates it, then
		// empties the list, as pageBreak also does.
		if (rootNode != null) {
			rootNode.setRemoveDSObjs(this.env.getSecRemoveChilders());
			rootNode.update();
		}
		env.clearSecRemoveChiders();
		this.groupHeader.clear();
		controlByPage = null;
	}

	public void beforeAddReportHeader() throws UserException {
	}

	/**
	 * The first call opens page 1 and sets the page-number variables. Page headers are not written
	 * here because bAddingReportHeader is already set; afterAddReportHeader places them below the
	 * report header.
	 */
	public void addReportHeader(JetRptSection pSec) throws UserException,
			DSException, JRStopEngineException, JRScheduleException {
		if (!bAddingReportHeader) {
			this.bAddingReportHeader = true;
			realPageNum++;
			addHeadersToStream();
		}
		addSectionToStream(pSec);
	}

	/**
	 * Returns the record a page header or footer of a branch should use; branch -1 uses the main
	 * record. For a branch, it switches curSubDS and the formulas to that branch's buffer and
	 * returns the latest record stored for its model. If none has been seen, it takes the current
	 * group's first record, numbers it 1 and caches it. Any branch other than -1 needs
	 * setBrachToRM first.
	 */
	protected JRecord getRecordForBranch(int branchIdx) {
		JRecord rec = null;
		if (branchIdx == -1)
			rec = this.record;
		else {
			JRecordModel rm = (JRecordModel) this.brachToRM.get(branchIdx);
			this.setCurDataStream(branchIdx, this.env.getEngine());
			this.initFormulas(this.env.getDbBuffer(branchIdx, this.env
					.getEngine()));

			rec = (JRecord) this.modelToRecord.get(rm);
			if (rec == null) {
				rec = this.env.getCurrentGroup().peekFirstRecord(branchIdx);
				rec.setRecordIndex(1);
				this.modelToRecord.put(rec.getRecordModel(), rec);
			}
		}
		return rec;
	}

	/**
	 * Maps a branch index to a record model, set through setBrachToRM. While it is non-null,
	 * footerReservedHeight does not cache its result.
	 */
	protected Hashtable brachToRM = null;

	public void setBrachToRM(Hashtable brachToRM) {
		this.brachToRM = brachToRM;
		// Each assignment of branches starts a fresh model-to-record table.
		this.modelToRecord = new Hashtable();
	}

	/**
	 * Page headers built after the report header that did not fit while an update area was
	 * pending; existUpdateAreaAddPageHeader writes them when layout resumes.
	 */
	protected Vector pageHV;

	/**
	 * Writes the held page headers if the cursor is still within maxYPos; otherwise moves the
	 * cursor to the page bottom so the next section breaks the page. The held list is dropped
	 * either way.
	 */
	public void existUpdateAreaAddPageHeader() throws UserException,
			DSException, JRStopEngineException, JRScheduleException {
		if (this.pageHV != null && pageHV.size() > 0) {
			if (this.curYPos <= this.maxYPos) {
				for (int j = 0; j < this.pageHV.size(); j++) {
					this.addSectionToDataStream((JDSSection) this.pageHV
							.elementAt(j));
				}
				this.bAddingReportHeader = false;
			} else {
				this.curYPos = this.pageHeight;
			}
			this.pageHV = null;
		}
	}

	/**
	 * Lowest bottom of the underlay page headers on this page. Leave-space footers start no
	 * higher, and finishPageBreaking finishes the result no shorter than it.
	 */
	protected int heightForPageHeaderUnderlay = 0;

	/**
	 * Writes the first page's headers below the report header. Statically suppressed headers still
	 * have their formulas calculated. Others are created, skipped when suppressed by formula,
	 * blank or no-record rules, and stacked from curYPos, with invisible and underlay headers
	 * taking no height. They are written only if all of them end within maxYPos.
	 */
	public void afterAddReportHeader() throws UserException, DSException,
			JRStopEngineException, JRScheduleException {
		bFinishReportHeader = true;

		Vector pageHVector = new Vector();
		int size = pageHeaders == null ? 0 : pageHeaders.size();
		for (int i = 0; i < size; i++) {
			JetRptHeaderPanel pageHeader = (JetRptHeaderPanel) pageHeaders
					.elementAt(i);

			this.bAddingPageFH = true;
			JRecord rec = this.getRecordForBranch(pageHeader.getBranchIdx());

			if (!pageHeader.bFSuppressed
					&& pageHeader.bNSuppressed
					|| (this.env.isNoRecord() && !pageHeader.bFSuppressedIfNoRecords && pageHeader.bNSuppressedIfNoRecords)) {
				this.calculate(pageHeader, rec);
				continue;
			}
			boolean calculate = this.calculate(pageHeader, rec);

			JDSSection dsPageHeader = (JDSSection) JRObjectResultCreater
					.createJRObjectResult(env, pageHeader, rec,
							curJRObjectResult, this);
			if (calculate)
				dsPageHeader.setCalculated(true);
			if (pageHeader.getSuppressed(dsPageHeader)
					|| (dsPageHeader.getChildren().size() == 0 && pageHeader
							.getSuppressBlankSection(dsPageHeader))
					|| (this.env.isNoRecord() && pageHeader
							.getSuppressedIfNoRecords(dsPageHeader))) {
				continue;
			}

			dsPageHeader.setY(curYPos + this.subReportHeightBeforeThePage);

			if (!pageHeader.getInvisible(dsPageHeader)
					&& !pageHeader.getUnderlay(dsPageHeader))
				curYPos += dsPageHeader.getHeight();
			// An underlay header at curYPos 200 that is 50 high sets the underlay bottom to 250
			// without moving the cursor.
			if(pageHeader.getUnderlay(dsPageHeader)){
				heightForPageHeaderUnderlay = Math.max(heightForPageHeaderUnderlay, curYPos+dsPageHeader.getHeight());
			}
			pageHVector.addElement(dsPageHeader);
		}
		if (curYPos <= this.maxYPos) {
			for (int j = 0; j < pageHVector.size(); j++) {
				this.addSectionToDataStream((JDSSection) pageHVector
						.elementAt(j));
			}
			this.bAddingReportHeader = false;
		} else {
			if (this.existUpdateArea) {
				this.layoutStatus = HASUPDATEAREA;
				if (this.pageNumForSplit < 0)
					this.pageHV = pageHVector;
				return;
			}
			this.curYPos = this.pageHeight;
		}
	}

	/**
	 * String for the current security group, built by security; getAUL exposes it.
	 */
	protected String AUL = null;

	/**
	 * Maps a security group panel to the string built for it on entry.
	 */
	HashMap grouptoGrand = new HashMap();

	/**
	 * Maps a security group panel to its cascade flag, read on entry; beforeAddSecurity and
	 * afterAddSecurity expect an entry for the current security group.
	 */
	HashMap grouptoCascade = new HashMap();

	/**
	 * Marker returned by getAUL in place of any real string while duringForbidPls is set.
	 */
	static String CascadFalse = "@@%%$$$";

	/**
	 * Set after the last header of a non-cascading security group is written; beforeAddSecurity
	 * copies it into duringForbidPls.
	 */
	boolean enterForbidPls = false;

	boolean duringForbidPls = false;

	private boolean publicPageBreak;

	/**
	 * Returns the marker while duringForbidPls is set, null for a missing or empty string, and the
	 * string otherwise.
	 */
	public String getAUL() {
		if (this.duringForbidPls)
			return CascadFalse;
		else if (AUL == null || AUL.equals(""))
			return null;
		else
			return AUL;
	}

	/**
	 * Finds the nearest ancestor that is a security group and returns its stored string only when
	 * that ancestor cascades. The walk stops at the first security ancestor even when it returns
	 * null. The result prefixes a nested group's string with its cascading parent's.
	 */
	private String resolveGroupAul(JetRptGroupPanel current) {
		JetContainable temp = current.getParent();
		String secAUL = null;
		while (temp != null) {
			if (temp instanceof JetRptGroupPanel
					&& ((JetRptGroupPanel) temp).isSecurity()) {
				JetRptGroupPanel t2 = (JetRptGroupPanel) temp;
				Boolean builded = (Boolean) grouptoCascade.get(t2);
				if (builded != null && builded.booleanValue()) {
					secAUL = (String) grouptoGrand.get(t2);
				}
				return secAUL;
			}
			temp = ((JetObject) temp).getParent();
		}
		return secAUL;
	}

	/**
	 * Updates security state when a group is entered (enterG true) or left. A security group being
	 * entered gets a string of grant, groups and roles; the string and the cascade flag are
	 * recorded, AUL becomes the parent's string, and the page breaks unless the same group keeps
	 * the same string. For a plain group, nothing happens inside the current security group;
	 * otherwise the nearest security ancestor takes over, or the state is broken and cleared.
	 */
	public void security(JetRptGroupPanel grp, boolean enterG)
			throws UserException, DSException, JRStopEngineException,
			JRScheduleException {
		if (this.bLogicPage)
			return;

		if (JRLog.isTrace(6))
			JRLog.trace(6, 6300070,
					new Object[] { grp, Boolean.valueOf(grp.isSecurity()) });

		if (grp != null && grp.isSecurity()) {
			String parentAul = "";
			StringBuffer grand = new StringBuffer();
			StringTokenizer sTK = null;

			if (this.securityGroup != null && enterG)
				parentAul = (String) this.grouptoGrand.get(this.securityGroup);
			else if (!enterG)
				parentAul = (String) this.grouptoGrand.get(grp);

			// The grant comes from a record column when formula-driven, else from the static
			// value. Each '|'-separated group token is added after '|' and groupPrefix, and each
			// role token after '|' and rolePrefix. Grant G, Groups "a|b" and Roles "r" give
			// G|<groupPrefix>a|<groupPrefix>b|<rolePrefix>r.
			if (enterG) {
				if (grp.bFGrant) {
					String cn = grp.cFGrant.toUpperCase();
					grand.append(this.record.getCell(cn).toString());
				} else {
					grand.append(grp.sNGrant);
				}

				if (grp.getPropertyByName("Groups")
						.isChangeByOther()) {
					String cn = grp.getPropertyByName(
							"Groups").getObject().toString().toUpperCase();
					sTK = new StringTokenizer(
							this.record.getCell(cn).toString(), "|");
				} else if (!grp.getPropertyByName("Groups")
						.toString()
						.equals("")) {
					sTK = new StringTokenizer(
							grp
									.getPropertyByName(
											"Groups")
									.toString(),
							"|");
				}
				if (sTK != null) {
					while (sTK.hasMoreTokens()) {
						String str = sTK.nextToken().trim();
						grand.append('|');
						grand.append(AncestorPrinciple.groupPrefix);
						grand.append(str);
					}
					sTK = null;
				}
				if (grp.getPropertyByName("Roles")
						.isChangeByOther()) {
					String cn = grp.getPropertyByName(
							"Roles").getObject().toString().toUpperCase();
					sTK = new StringTokenizer(
							this.record.getCell(cn).toString(), "|");
				} else if (!grp.getPropertyByName("Roles")
						.toString()
						.equals("")) {
					sTK = new StringTokenizer(
							grp
									.getPropertyByName(
											"Roles")
									.toString(),
							"|");
				}
				if (sTK != null) {
					while (sTK.hasMoreTokens()) {
						String str = sTK.nextToken().trim();
						grand.append('|');
						grand.append(AncestorPrinciple.rolePrefix);
						grand.append(str);
					}
				}

				// A cascading security ancestor's string goes in front, joined with '|'.
				String aul = resolveGroupAul(grp);
				if (aul != null) {
					grand.insert(0, '|');
					grand.insert(0, aul);
				}

				grouptoGrand.put(grp, grand.toString());
			} else {
				// Leaving reuses the string built on entry.
				grand = new StringBuffer((String) grouptoGrand.get(grp));
			}

			// The cascade flag comes from a DbBit column when formula-driven and is recorded only
			// on entry.
			boolean isCascade = false;
			if (grp.bFCascade && enterG) {
				String cn = grp.cFCascade;
				isCascade = ((DbBit) this.record.getCell(cn)).get();
				grouptoCascade.put(grp, Boolean.valueOf(isCascade));
			} else if (enterG) {
				isCascade = grp.bNCascade;
				grouptoCascade.put(grp, Boolean.valueOf(isCascade));
			}
			if (JRLog.isTrace(6) && enterG && isCascade)
				JRLog.trace(6, 6300073,
						new Object[] { grp, Boolean.valueOf(isCascade) });

			this.AUL = parentAul;

			// No break when the same security group is entered again with an unchanged string.
			if (!(this.securityGroup == grp && (parentAul.equals(grand
					.toString())))) {
				securityBreak(parentAul);
				this.securityGroup = grp;
			}
		} else if (this.securityGroup != null) {
			// A plain group nested inside the current security group keeps it.
			JetContainable temp = grp.getParent();
			while (temp instanceof JetRptGroupPanel) {
				if (temp == this.securityGroup)
					return;
				temp = ((JetObject) temp).getParent();
			}
			// Otherwise the nearest security ancestor takes over without a page break.
			temp = grp.getParent();
			while (temp instanceof JetRptGroupPanel) {
				JetRptGroupPanel grpPanel = (JetRptGroupPanel) temp;
				if (grpPanel.isSecurity()) {
					this.securityGroup = grpPanel;
					return;
				}
				temp = ((JetObject) temp).getParent();
			}

			this.securityBreak();
			this.securityGroup = null;
			this.AUL = null;
		} else {
			this.AUL = null;
		}
	}

	public void securityBreak() throws UserException, DSException,
			JRStopEngineException, JRScheduleException {
		this.securityBreak(null);
	}

	/**
	 * True after securityBreak broke a blank page because the environment marks it a public page;
	 * restoreBreakForPublicPage resets it.
	 */
	public boolean isBreakForPublicPage() {
		return this.publicPageBreak;
	}

	public void restoreBreakForPublicPage() {
		this.publicPageBreak = false;
	}

	/**
	 * Breaks the page for a security change. A page with content is broken with invalidSecurity
	 * set, after any keep-together block has been paused into unFinishedSec. A blank page is
	 * broken only when the environment marks it public, or when afterAddSecurity has set
	 * breakingSecurityPage for a last group footer. The keep-together flag is cleared in every
	 * case.
	 */
	public void securityBreak(String parentAul) throws UserException,
			DSException, JRStopEngineException, JRScheduleException {
		if (!this.bBlankPage) {
			this.invalidSecurity = true;
			if (this.isKeepingTogether) {
				finishTogether();
			}
			if (!this.bBlankPage) {
				this.pageBreak(null, parentAul);
			}
			this.invalidSecurity = false;
		} else if (env.isPublicPageForCurrentPage()) {
			this.publicPageBreak = true;
			this.pageBreak(null);
		} else if (this.breakingSecurityPage) {
			this.pageBreak(null);
		}
		this.isKeepingTogether = false;

	}

	/**
	 * Adds a normal section to the stream.
	 */
	public void addSectionToStream(JetRptSection sec) throws UserException,
			DSException, JRStopEngineException, JRScheduleException {
		// Sections statically suppressed, or statically suppressed when there are no records, only
		// have their formulas calculated. Otherwise page-controlled formulas are precalculated and
		// the record refreshed, the section result is created, and addDSSectionToStream lays it
		// out. A temporary result that is not a flowing underlay frees its memory afterwards.
		// Creation failures are logged, while interruptions propagate.
		this.currentSec = sec;
		this.bAddingPageFH = false;
		if (!sec.bFSuppressed && sec.bNSuppressed
				|| (this.env.isNoRecord() && !sec.bFSuppressedIfNoRecords && sec.bNSuppressedIfNoRecords)) {
			this.calculate(sec, this.record);
			return;
		}
		JDSSection breakSection = null;
		try {
			boolean calculate = this.preCalSectionControlByPage(sec, this.record);
			if(calculate){
				this.record.refresh();
			}
			breakSection = (JDSSection) JRObjectResultCreater
					.createJRObjectResult(env, sec, this.record,
							curJRObjectResult, this);
			if(calculate)
				breakSection.setCalculated(true);
		} catch (JRInterruptedException e) {
			if (JRLog.isError(2))
				JRLog.error(2, 2300027, e);
			throw e;
		} catch (Exception e) {
			if (JRLog.isError(2))
				JRLog.error(2, e);
		}

		addDSSectionToStream(breakSection, false);

		if (breakSection.createTemp
				&& !this.crossPageUnderlaySections.contains(breakSection)) {
			breakSection.clearMem();
		}
	}

	/**
	 * Starts holding a group together when its first header arrives on a page that already has
	 * content and the group is marked keep-together; remembers the cursor.
	 */
	private void startKeepTogether(JetRptGroupHeaderPanel sec) {
		if (!isKeepingTogether && !bBlankPage) {
			JetRptGroupPanel gp = (JetRptGroupPanel) sec.getParent();
			if (gp.bNKeepGroupTogether
					&& ((JetRptHeaderPanel) gp.getHeaders().firstElement()).equals(sec)) {
				isKeepingTogether = true;
				togetherGroup = gp;
				togetherY = curYPos;
			}
		}
	}

	/**
	 * Starts holding sections for group p.
	 */
	protected void setTogetherFlag(JetRptGroupPanel p) {
		isKeepingTogether = true;
		togetherGroup = p;
	}

	protected void setTogetherFlag() {
		isKeepingTogether = true;
	}

	protected void setTogetherPos() {
		togetherY = curYPos;
	}

	/**
	 * Adds a section whose suppression the environment decides at runtime; a visible one is
	 * created and laid out as in addSectionToStream. A suppressed one still gets the bookkeeping:
	 * its formulas run unless page-controlled precalculation already did, pending tiles are
	 * flushed, and a group header is stored as suppressed so it does not repeat. A group footer
	 * still takes part in keep-together and security handling.
	 */
	public void addSectionToStreamOut(JetRptSection sec) throws UserException,
			DSException, JRStopEngineException, JRScheduleException {
		this.currentSec = sec;
		this.bAddingPageFH = false;
		if (sec.getObjectType() == 2562)
			this.bReportFooterAdded = true;
		boolean calculate = this.preCalSectionControlByPage(sec, this.record);
		if(calculate)
			this.record.refresh();
		if (!env.isSuppressed(sec, this.record)
				&& (!this.env.isNoRecord() || !env.isSuppressIfNoRecord(sec,
						this.record))) {
			JDSSection breakSection = (JDSSection) JRObjectResultCreater
					.createJRObjectResult(env, sec, this.record,
							curJRObjectResult, this);
			if(calculate)
				breakSection.setCalculated(true);
			addDSSectionToStream(breakSection, false);

			if (breakSection.createTemp
					&& !this.crossPageUnderlaySections.contains(breakSection)) {
				breakSection.clearMem();
			}
			return;
		}

		if(!calculate)
			this.calculate(sec, this.record);
		if (tilingSections.size() > 0) {
			finishTilingDetail();
		}
		if (sec instanceof JetRptGroupHeaderPanel)
			groupHeader.put((JetRptGroupHeaderPanel) sec, null);
		if (sec instanceof JetRptGroupFooterPanel) {
			JetRptGroupPanel grp = (JetRptGroupPanel) sec.getParent();

			if (isKeepingTogether) {
				// An empty placeholder keeps the suppressed footer's place in the held list, so
				// finishTogether_normal can close the group. Its data stream is curSubDS, else the
				// result's sub stream, else stream 0.
				JDSSection dsFooter = new JDSSection();
				dsFooter.setTemplate(sec);
				dsFooter.setTemplateIndex((short) sec.getTemplateIndex());

				if (this.curSubDS == null) {
					int idx = this.curJRObjectResult.getSubIdx();
					if (idx != -1)
						dsFooter.setDataStream(this.env.getDataStream(idx));
					else
						dsFooter.setDataStream(this.env.getDataStream(0));
				} else
					dsFooter.setDataStream(this.curSubDS);
				dsFooter.setRecordIndex(this.record.getRecordIndex());

				dsFooter.setCalculated(true);
				togetherSections.add(dsFooter);
				// The held group's last footer completes the hold.
				if (this.togetherGroup == grp
						&& grp.getFooters().lastElement() == sec) {
					this.finishTogether_normal();
				}
			} else if (this.maybeTogetherGroup == grp
					&& grp.getFooters().lastElement() == sec) {
				this.clearMaybeTogetherInfo();
			}

			// The security hook may break the page, and layout of this section then stops.
			this.beforeAddSecurity(sec);
			if (this.layoutStatus == NOSPACE)
				return;
			this.afterAddSecurity(sec);
		}
		// A section footer on a blank page ends the security group.
		if (this.securityGroup != null
				&& sec instanceof JetRptSectionFooter && this.bBlankPage) {
			this.securityGroup = null;
			AUL = null;
		}
	}

	protected void clearMaybeTogetherInfo() {
		this.maybeTogetherGroup = null;
		this.isMaybeTogether = false;
	}

	/**
	 * Gives up holding a group together. It breaks the page, then moves every held section and
	 * group into unFinishedSec so resume replays them in order on the new page. Pending tiles are
	 * dropped, and bFromPauseTogether tells resume to restore togetherY.
	 */
	protected void pauseTogether() throws UserException, DSException,
			JRStopEngineException, JRScheduleException {
		pageBreak(null);
		Vector togetherObjects = (Vector) this.togetherSections.clone();
		this.togetherGroup = null;
		isKeepingTogether = false;
		if (this.isMaybeTogether)
			this.clearMaybeTogetherInfo();
		togetherSections.removeAllElements();
		tilingSections.removeAllElements();
		bFromPauseTogether = true;
		this.unFinishedSec.addAll(togetherObjects);
	}

	/**
	 * Pauses the held group and also clears the break and force flags.
	 */
	protected void finishTogether() throws UserException, DSException,
			JRStopEngineException, JRScheduleException {
		pauseTogether();
		breakTogether = false;
		forceBreak = false;
		forceTogether = false;
	}

	/**
	 * Runs when the held group's last footer arrives and everything fitted. Group footers that
	 * turn out suppressed by formula, blank or no-record rules are dropped, the rest are written
	 * in order, and the page becomes non-blank.
	 */
	protected void finishTogether_normal() throws UserException {
		Vector copy = (Vector) this.togetherSections.clone();
		Vector together = new Vector();

		for (int i = 0; i < copy.size(); i++) {
			Object obj = copy.elementAt(i);
			if (obj instanceof JDSSection) {
				JDSSection secTem =(JDSSection)obj;
				JetRptSection temp = (JetRptSection)secTem.getTemplate();
				if(temp instanceof JetRptGroupFooterPanel){
					// suppressed group footers are left out
					boolean suppressed = (temp.bFSuppressed
							? temp.getSuppressed(secTem) : temp.bNSuppressed) || secTem.isSuppressedForExportType(secTem);
					boolean bVSuppressBlankSec = temp.bFSuppressBlankSection ? temp.getSuppressBlankSection(secTem) : temp.bNSuppressBlankSection;
					boolean vSupBlankSec = temp.bFSuppressedIfNoRecords ? temp.getSuppressedIfNoRecords(secTem)
							: temp.bNSuppressedIfNoRecords;
					// A footer counts as blank only when it has no children, is finished and has
					// no child.
					if (!(suppressed || (bVSuppressBlankSec && secTem.getChildren().size() == 0 && secTem.isFinished() && !secTem.hasChild()) || (this.env.isNoRecord() && vSupBlankSec))) {
						together.addElement(secTem);
					}
				}
				else
					together.addElement(secTem);
			} else
				together.addElement(obj);
		}
		this.togetherGroup = null;

		this.isKeepingTogether = false;
		this.togetherSections.removeAllElements();
		if (this.isMaybeTogether)
			this.clearMaybeTogetherInfo();
		this.flushTogetherSections(together);
		bBlankPage = false;
	}

	/**
	 * Writes a held list. Groups still waiting in grps, begun before the hold, go first: open
	 * copies are kept in cnGrps and their TOC nodes placed at the cursor. Each held item then goes
	 * to addSectionToDataStream or addDSGroupToDataStream. Held sections already carry the y set
	 * when they were accepted.
	 */
	private void flushTogetherSections(Vector togetherSections)
			throws UserException {
		if (grps.size() > 0) {
			boolean rootNote = !this.bNoTocNode && rootNode != null;
			int i = 0;
			for (Enumeration enm = grps.keys(); enm.hasMoreElements(); i++) {
				if (rootNote) {
					((TOCNode) nodes.elementAt(i)).setPage(env.getGolbalPageNum());
					((TOCNode) nodes.elementAt(i)).setXY(curXPos, curYPos);
				}
				Object key = enm.nextElement();
				DSGroup gdArray = (DSGroup) grps.get(key);
				curJRObjectResult.append(gdArray);
				DSGroup tempGroup = (DSGroup) gdArray.copyObject();
				tempGroup.setFlag(0);
				cnGrps.put(key, tempGroup);
			}
			grps.clear();
			if (rootNote)
				nodes.removeAllElements();
		}

		int size = togetherSections.size();
		for (int i = 0; i < size; i++) {
			Object obj = togetherSections.elementAt(i);
			if (togetherSections.elementAt(i) instanceof JDSSection) {
				JDSSection dsSec = (JDSSection) obj;
				this.addSectionToDataStream(dsSec);
			} else {
				DSGroup group = (DSGroup) obj;
				this.addDSGroupToDataStream(group);
			}
		}
	}

	/**
	 * Appends a held group marker, giving a held TOC node its page and the cursor position. A
	 * begin marker (flag -1) files an open copy with flag 0 under its template, and that copy is
	 * re-appended at the top of later pages. An end marker (flag 1) removes the copy.
	 */
	public void addDSGroupToDataStream(DSGroup dsGroup) {
		TOCNode node = (TOCNode) pendingTocNodes.get(dsGroup);
		if(node != null) {
			node.setPage(realPageNum);
			node.setXY(curXPos, curYPos);
			pendingTocNodes.remove(dsGroup);
		}
		if (dsGroup.getFlag() == -1) {
			DSGroup tempGroup = (DSGroup) dsGroup.copyObject();
			tempGroup.setFlag(0);
			cnGrps.put(dsGroup.getTemplate(), tempGroup);

		} else if (dsGroup.getFlag() == 1)
			cnGrps.remove(dsGroup.getTemplate());
		curJRObjectResult.append(dsGroup);
	}

	/**
	 * Positions and writes the pending tiles from startYPos. Horizontal tiles go left to right and
	 * wrap to a new row when the next would pass maxXPos; vertical tiles go down and start a new
	 * column when the next would pass maxYPos. Invisible tiles take no space but are still
	 * written. While a hold is active the tiles are only positioned, since they are already in the
	 * held list.
	 */
	protected void finishTilingDetail() {
		curXPos = 0;
		curYPos = startYPos;
		if (isTilingHorizontal) {
			maxHeight = 0;
			for (int i = 0; i < tilingSections.size(); i++) {
				JDSSection sec = (JDSSection) tilingSections.elementAt(i);
				JetRptSection secTem = (JetRptSection) sec
						.getTemplate();
				if (!((JRObjectTemplate) sec.getTemplate())
						.getInvisible(sec)) {
					// With maxXPos 600 and zero margins, tiles 250 wide land at x 0 and 250. The
					// third would end at 750, so it wraps to x 0, one row height lower.
					if (curXPos + sec.getWidth() > maxXPos) {
						curXPos = 0;
						curYPos += maxHeight + secTem.topMargin.getUnit()
								+ secTem.bottomMargin.getUnit();
						maxHeight = 0;
					}
					sec.setX(curXPos);
					sec.setY(curYPos + this.subReportHeightBeforeThePage);
					curXPos += sec.getWidth() + secTem.leftMargin.getUnit()
							+ secTem.rightMargin.getUnit();
					maxHeight = Math.max(sec.getHeight(), maxHeight);
				}
				if (!this.isKeepingTogether)
					this.addSectionToDataStream(sec);
			}
			// The cursor ends below the last row.
			curYPos += maxHeight;
		} else {
			int tempY = 0;
			maxWidth = 0;
			for (int i = 0; i < tilingSections.size(); i++) {
				JDSSection sec = (JDSSection) tilingSections.elementAt(i);
				JetRptSection secTem = (JetRptSection) sec
						.getTemplate();
				if (!((JRObjectTemplate) sec.getTemplate())
						.getInvisible(sec)) {
					if (curYPos + sec.getHeight() > maxYPos) {
						curXPos += maxWidth + secTem.leftMargin.getUnit()
								+ secTem.rightMargin.getUnit();
						curYPos = startYPos;
						maxWidth = 0;
					}
					sec.setX(curXPos);
					sec.setY(curYPos + this.subReportHeightBeforeThePage);
					curYPos += sec.getHeight() + secTem.topMargin.getUnit()
							+ secTem.bottomMargin.getUnit();
					maxWidth = Math.max(sec.getWidth(), maxWidth);
					tempY = Math.max(tempY, curYPos);
				}
				if (!this.isKeepingTogether)
					this.addSectionToDataStream(sec);
			}
			// The cursor ends at the bottom of the deepest column.
			curYPos = tempY;
		}
		bBlankPage = false;
		curXPos = 0;
		startYPos = -1;
		tilingSections.removeAllElements();
	}

	/**
	 * When a detail section still flows as an underlay across pages, the end of the details breaks
	 * the page.
	 */
	public void detailEnd() throws UserException, DSException,
			JRStopEngineException, JRScheduleException {
		for (int i = this.crossPageUnderlaySections.size() - 1; i >= 0; i--) {
			JDSSection secTem =(JDSSection)this.crossPageUnderlaySections.elementAt(i);
			if ( secTem.getTemplate() instanceof JetRptDetailPanel) {
				this.pageBreak(null);
				return;
			}
		}
	}

	/**
	 * A footer that is a sibling or descendant of a still-flowing underlay breaks the page before
	 * it is laid out.
	 */
	public void beforeFooter(JetRptSection fs) throws UserException,
			DSException, JRStopEngineException, JRScheduleException {
		for (int i = this.crossPageUnderlaySections.size() - 1; i >= 0; i--) {
			JetRptSection secTem =(JetRptSection)((JDSSection)this.crossPageUnderlaySections.elementAt(i)).getTemplate();
			boolean isRelative = secTem.isSibling(fs) || secTem.isDescendant(fs);
			if (isRelative) {
				this.pageBreak(null);
				return;
			}
		}
	}

	/**
	 * Continues layout after a break or an update-area pause. A big step rereads the container
	 * size and writes any held page headers on the same page. Otherwise a new page begins: the
	 * limits are recomputed, the cursor goes to the top, and afterPageBreak writes continued
	 * underlays and page headers. Then the items parked in unFinishedSec are replayed in order
	 * until one runs out of space; the rest stay parked.
	 */
	public void resume(boolean isBigStep) throws UserException, DSException,
			JRStopEngineException, JRScheduleException {
		this.existUpdateArea = false;
		this.layoutStatus = HASSPACE;
		if (isBigStep) {
			this.maxXPos = this.spaceManager.getContainerWidth();

			pageHeight = this.spaceManager.getContainerHeight();
			maxYPos = pageHeight;
			int size = pageFooters == null ? 0 : pageFooters.size();
			for (int i = 0; i < size; i++) {
				JetRptFooterPanel secF = (JetRptFooterPanel) pageFooters
						.elementAt(i);
				if (!secF.bNInvisible && !secF.bNSuppressed)
					maxYPos -= secF.iNHeight;
			}
			this.existUpdateAreaAddPageHeader();
		} else {
			if (!this.bLogicPage)
				pageHeight = this.spaceManager.getContainerHeight();
			else
				pageHeight = Integer.MAX_VALUE;
			maxXPos = this.spaceManager.getContainerWidth();
			maxYPos = pageHeight;
			int size = pageFooters == null ? 0 : pageFooters.size();
			for (int i = 0; i < size; i++) {
				JetRptFooterPanel secF = (JetRptFooterPanel) pageFooters
						.elementAt(i);
				if (!secF.bNInvisible && !secF.bNSuppressed)
					maxYPos -= secF.iNHeight;
			}
			oriMaxYPos = maxYPos;

			curXPos = 0;
			curYPos = 0;
			startYPos = -1;
			bBlankPage = true;
			afterPageBreak();
		}
		// On a big step with footers already written early, remaining work breaks the page again;
		// with nothing left, the cursor goes to the bottom. After a keep-together pause, the
		// cursor returns to togetherY.
		if (isBigStep) {
			if (this.pageNumForSplit > 0) {
				if(this.unFinishedSec.size() > 0){
					this.pageBreak(null);
					return;
				}
				else
					this.curYPos = this.maxYPos;
			} else if (bFromPauseTogether) {
				this.curYPos = this.togetherY;
				bFromPauseTogether = false;

			}
		}
		ArrayList unfinish = (ArrayList)this.unFinishedSec.clone();
		this.unFinishedSec.clear();
		int len = unfinish.size();
		int brkIndex = -1;
		for(int i = 0; i < len; i++){
			Object tmp = unfinish.get(i);
			// A parked group joins the held list, starts a new hold if its group keeps together on
			// a page with content, or is written.
			if(tmp instanceof DSGroup){
				DSGroup grp = (DSGroup)tmp;
				if (this.isKeepingTogether){
					this.togetherSections.addElement(grp);
				}
				else {
					JetRptGroupPanel gp = (JetRptGroupPanel)grp.getTemplate();
					boolean bStartTogether = gp.bNKeepGroupTogether;
					bStartTogether = !this.bBlankPage && !this.isKeepingTogether
							&& bStartTogether;
					if (grp.getFlag() == -1 && bStartTogether) {
						this.setTogetherFlag(gp);
						this.setTogetherPos();
						this.togetherSections.addElement(grp);
					} else
						this.addDSGroupToDataStream(grp);
				}
			}
			else{
				JDSSection jds = (JDSSection)tmp;
				JetRptSection jrSec = (JetRptSection) jds.getTemplate();

				// Branch sections switch data stream and formulas before layout.
				int idx = jrSec.getBranchIdx();
				if(idx != -1){
					this.setCurDataStream(idx, this.env.getEngine());
					this.initFormulas(this.env.getDbBuffer(idx, this.env.getEngine()));
				}
				// An on-new-page section on a big step breaks the page again and is kept, with
				// everything after it, for the next resume.
				if(isBigStep && jds.hasOnNewPage){
					brkIndex = i;
					this.pageBreak(null);
					break;
				}
				// An unfinished section gets group headers repeated above it, and its layout is
				// resumed before placement.
				if (!jds.isFinished() && (isBigStep || jds.isExistUpdateArea())){
					repeatGroupHeaders(jds);
					jds.resumeDoLayout(false);
				}
				this.addDSSectionToStream(jds, this.bFromPauseTogether);
				// The section that ran out of space was already re-parked by addDSSectionToStream,
				// so only the items after it are kept.
				if(this.layoutStatus == NOSPACE){
					brkIndex = i+1;
					break;
				}
			}
		}
		if(brkIndex != -1){
			for(int j = brkIndex; j < len; j++){
				Object o = unfinish.get(j);
				this.unFinishedSec.add(o);
			}
		}
		unfinish.clear();
		if(this.unFinishedSec.isEmpty())
			this.bFromPauseTogether = false;

	}

	protected void pageBreak(JDSSection dsSec) throws UserException,
			DSException, JRStopEngineException, JRScheduleException {
		this.pageBreak(dsSec, null);
	}

	/**
	 * With an update area pending, parks the section and sets HASUPDATEAREA instead of splitting
	 * it.
	 */
	public void preCheckBeforePageBreak(JDSSection ds){
		if(this.existUpdateArea){
			this.unFinishedSec.add(ds);
			this.layoutStatus = HASUPDATEAREA;
		}
	}

	public int getLayoutStatus(){
		return this.layoutStatus;
	}

	/**
	 * Ends the current page, first reloading AUL from the security group. With an update area
	 * pending, it only parks dsSec. If the limit is not raised and formula-controlled footers
	 * leave much more room than reserved, it may write dsSec and raise maxYPos instead of
	 * breaking. Otherwise it sets NOSPACE, restores maxYPos, writes dsSec, footers, table and
	 * shapes unless already written early, and has the result break the page.
	 */
	protected void pageBreak(JDSSection dsSec, String parentAul)
			throws UserException, DSException, JRStopEngineException,
			JRScheduleException {

		if (this.grouptoGrand != null && this.securityGroup != null)
			this.AUL = (String) this.grouptoGrand.get(this.securityGroup);

		if(this.existUpdateArea ){
			if(dsSec!=null)
				this.unFinishedSec.add(dsSec);
			this.layoutStatus = HASUPDATEAREA;
			return;
		}

		// Example: maxYPos 20000 and a reserved bottom of 30000 pass the 7653 margin. dsSec is
		// written, and with curYPos then at 15000 only 5000 remain, under 12000, so the page still
		// breaks.
		if(this.pageNumForSplit <= 0 && this.oriMaxYPos == this.maxYPos){
			int pageBottomHeight = footerReservedHeight();
			if (pageBottomHeight > (this.maxYPos + 7653) ) {
				int avaiable = 0;
				if (dsSec != null) {
					this.addSectionToDataStream(dsSec);
					this.curYPos += dsSec.getHeight();
					avaiable = (bAddingReportHeader ? this.pageHeight : this.maxYPos)
							- this.curYPos;
				}
				if (avaiable > 12000) {
					this.oriMaxYPos = this.maxYPos;
					this.maxYPos = pageBottomHeight;
					return;
				}
			}
		}
		this.layoutStatus = NOSPACE;
		this.maxYPos = this.oriMaxYPos;
		this.forceBreak = false;

		// Footers written early are not written again; the early-write markers are reset instead.
		if (this.pageNumForSplit <= 0) {
			this.beforePageBreak(dsSec);
		} else {
			this.pageNumForSplit = -1;
			this.isFillPageForSplit = false;
		}
		// The result returns the offset used for y values on the next page.
		this.subReportHeightBeforeThePage = this.curJRObjectResult.breakPage(this.realPageNum,
				this.pageHeight, false, false);
		if (rootNode != null) {
			rootNode.setRemoveDSObjs(this.env.getSecRemoveChilders());
			rootNode.update();
		}
		env.clearSecRemoveChiders();
		this.lastSectionInPage = null;
	}

	/**
	 * Writes s, then the page's footers, table and shapes, and forgets underlays that ended on the
	 * page. Returns the y reported by addFootersToStream.
	 */
	protected int beforePageBreak(JDSSection s) throws UserException,
			DSException, JRStopEngineException, JRScheduleException {
		if (s != null) {
			this.addSectionToDataStream(s);
		}

		int prePageYPosForSplit = this.addFootersToStream(false);

		for (Enumeration em = curPageUnderlaySections.keys(); em
				.hasMoreElements();)
			underlaySections.removeElement(em.nextElement());
		curPageUnderlaySections.clear();
		return prePageYPosForSplit;
	}

	/**
	 * Cache keys for footerReservedHeight: the record position and page number for which
	 * prePageHeight was computed.
	 */
	protected int prePosition = -1;
	protected int prePageNum = -1;
	protected int prePageHeight = -1;

	/**
	 * Returns the page height left above the page footers that have
	 * formula-controlled properties, or 0 if there are none.
	 */
	private int footerReservedHeight() throws DSException,
			JRStopEngineException, JRScheduleException {
		// Only footers with formula-controlled suppress, blank-suppress or invisible settings need
		// the runtime check; without any, 0 is returned and callers keep maxYPos.
		int pageH = pageHeight;
		int size = pageFooters == null ? 0 : pageFooters.size();
		boolean support = false;
		for (int i = 0; i < size; i++) {
			JetRptFooterPanel secF = (JetRptFooterPanel) pageFooters
					.elementAt(i);
			if (secF.bFSuppressBlankSection || secF.bFSuppressed
					|| secF.bFInvisible) {
				support = true;
				break;
			}
		}

		if (!support)
			return 0;

		// Recomputed when branches exist, when there is no record, or when the record or page
		// changed; otherwise the cached value is used. Each footer is created from its record and
		// subtracted only if it would show. With pageHeight 1000, one footer of 60 shown and one
		// of 40 suppressed by formula, the result is 940, against a static maxYPos of 900.
		if (this.brachToRM != null || this.record == null || this.record.getPosition() != this.prePosition
				|| this.env.getCurPageNum() != this.prePageNum) {
			for (int i = 0; i < size; i++) {
				JetRptFooterPanel secF = (JetRptFooterPanel) pageFooters
						.elementAt(i);
				JRecord rec = this.getRecordForBranch(secF.getBranchIdx());

				if (record != null) {
					try {
						boolean calculate = this.preCalSectionControlByPage(secF, rec);
						if(calculate)
							rec.refresh();
						JDSSection dsSec = (JDSSection) JRObjectResultCreater
								.createJRObjectResult(env, secF, rec,
										curJRObjectResult, this, false);
						if(calculate)
							dsSec.setCalculated(true);
						if ((dsSec.getChildren().size() != 0
								|| (secF.bFSuppressBlankSection ? !secF
										.getSuppressBlankSection(dsSec)
										: !secF.bNSuppressBlankSection))
								&& (secF.bFSuppressed ? !secF
										.getSuppressed(dsSec) : !secF.bNSuppressed)
								&& (!this.env.isNoRecord() || !secF
										.getSuppressedIfNoRecords(dsSec))
								&& (secF.bFInvisible ? !secF.getInvisible(dsSec)
										: !secF.bNInvisible))
							pageH = pageH - dsSec.getHeight();
					} catch (UserException ue) {
						// A footer that fails to build counts at its static height unless
						// statically hidden.
						if (!secF.bNInvisible && !secF.bNSuppressed)
							pageH = pageH - secF.iNHeight;
					}
				}
			}

			// Cached only without branches and with a record.
			if (this.brachToRM == null && this.record != null) {
				this.prePosition = this.record.getPosition();
				this.prePageNum = this.env.getCurPageNum();
				this.prePageHeight = pageH;
			}
		} else {
			pageH = this.prePageHeight;
		}
		return pageH;
	}

	/**
	 * Writes the next piece of a flowing underlay at curYPos, with len units of room; cursorYPos
	 * is where the piece starts. A piece taller than len, or an unfinished section, is laid out
	 * and split for this page. When the piece fits and the section is finished, its end y is
	 * recorded, so afterPageBreak retires it and related sections start below it.
	 */
	protected void addSplittedSectionToDataStream(JDSSection dsSec,
			int sectionHeight, int len, int cursorYPos) throws UserException,
			DSException, JRStopEngineException, JRScheduleException {
		int height;
		if (sectionHeight > len || !dsSec.isFinished()) {
			dsSec.layoutForCurrentpage(realPageNum);
			dsSec.split(realPageNum, len, false);
			height = ((DSSection) dsSec
					.getSplittedComponentInPage(realPageNum)).getHeight();
			if (height <= len && dsSec.isFinished()) {
				curPageUnderlaySections.put(dsSec, Integer.valueOf(cursorYPos
						+ height));
			}

		} else {
			if (dsSec.getEndYOfLastPage() != -1)
				dsSec.split(realPageNum, len, false);
			if (dsSec.isFinished())
				curPageUnderlaySections.put(dsSec, Integer.valueOf(cursorYPos
						+ sectionHeight));

		}
		DSSection cs = (DSSection) dsSec.getSplittedComponentInPage(realPageNum);
		cs.setY(this.curYPos+this.subReportHeightBeforeThePage);
		noUnderlay = false;
		this.addSectionToDataStream(dsSec);
	}

	/**
	 * Sets up a new page after a break. It raises the page number and leaves report-header mode if
	 * the report header is done. Continued section-header underlays go first, from the page top
	 * with the full pageHeight; page headers follow. The remaining continued underlays then go
	 * below the headers with the room left above maxYPos, after group headers are repeated.
	 * Underlays finished on this page leave the flowing list.
	 */
	protected void afterPageBreak() throws UserException, DSException,
			JRStopEngineException, JRScheduleException {
		realPageNum++;
		if (bAddingReportHeader && bFinishReportHeader) {
			bAddingReportHeader = false;
		}

		int sIdx = 0;
		for (int i = 0; i < crossPageUnderlaySections.size(); i++) {
			JDSSection secTem = (JDSSection) crossPageUnderlaySections
					.elementAt(i);
			boolean isCPPandRepeat = secTem.getTemplate() instanceof JetRptSectionHeader;
			// Remaining height: the total less the part placed on earlier pages.
			int sectionHeight = secTem.getHeight()
					- (secTem.getEndYOfLastPage() != -1 ? secTem
							.getEndYOfLastPage() : 0);
			int cursorYPos = 0;
			int len = pageHeight;

			// Only a leading run of section-header underlays goes above the page headers; the
			// first underlay of another kind ends the run.
			if (isCPPandRepeat){
				this.addSplittedSectionToDataStream(secTem,
						sectionHeight, len, cursorYPos);
				sIdx = i + 1;
			}
			else {
				sIdx = i;
				break;
			}
		}

		this.addHeadersToStream();

		for (int i = sIdx; i < crossPageUnderlaySections.size(); i++) {
			JDSSection secTem = (JDSSection) crossPageUnderlaySections
					.elementAt(i);
			if(i == sIdx){
				this.repeatGroupHeaders(secTem);
			}
			int sectionHeight = secTem.getHeight()
					- (secTem.getEndYOfLastPage() != -1 ? secTem
							.getEndYOfLastPage() : 0);
			int cursorYPos = curYPos;
			int len = maxYPos - curYPos;
			this.addSplittedSectionToDataStream(secTem,
					sectionHeight, len, cursorYPos);
		}

		Enumeration em = curPageUnderlaySections.keys();
		while (em.hasMoreElements()) {
			JDSSection tem = (JDSSection) em.nextElement();

			this.crossPageUnderlaySections.removeElement(tem);
			if (tem.createTemp)
				tem.clearMem();
		}
	}

	/**
	 * Updates the page-number variables when a buffer exists, then writes page headers unless the
	 * report header is being written.
	 */
	protected void addHeadersToStream() throws UserException, DSException,
			JRStopEngineException, JRScheduleException {
		if (this.bEmpty == HASBUFFER) {
			this.env.getJavaFormula(report).__sys__PAGENUMBER()
					.set(realPageNum);
			this.env.getJavaFormula(report).__sys__PAGENUMBER(
					this.env.getJavaFormula(report).__sys__PAGENUMBER());
			this.env.getJavaFormula(report).__sys__GLOBALPAGENUMBER().set(
					env.getCurPage().getPageNum());
			this.env.getJavaFormula(report).__sys__GLOBALPAGENUMBER(
					this.env.getJavaFormula(report).__sys__GLOBALPAGENUMBER());
		}
		if (!bAddingReportHeader) {
			addPageHeadersToStream();
		}
	}

	/**
	 * Stacks the visible page headers from curYPos, then reopens groups continued from the
	 * previous page and appends groups waiting in grps, placing their TOC nodes at the cursor.
	 * curSecIterateLastTime is set meanwhile. Throws UserException 300007 when the headers reach
	 * maxYPos.
	 */
	protected void addPageHeadersToStream() throws UserException, DSException,
			JRStopEngineException, JRScheduleException {
		curSecIterateLastTime = true;
		heightForPageHeaderUnderlay = 0;
		int size = pageHeaders == null ? 0 : pageHeaders.size();
		for (int i = 0; i < size; i++) {
			JetRptHeaderPanel pageHeader = (JetRptHeaderPanel) pageHeaders
					.elementAt(i);
			this.bAddingPageFH = true;
			JRecord rec = this.getRecordForBranch(pageHeader.getBranchIdx());

			// Statically suppressed headers still have their formulas calculated.
			if (!pageHeader.bFSuppressed
					&& pageHeader.bNSuppressed
					|| (this.env.isNoRecord() && !pageHeader.bFSuppressedIfNoRecords && pageHeader.bNSuppressedIfNoRecords)) {
				this.calculate(pageHeader, rec);
				continue;
			}
			boolean calculate = this.calculate(pageHeader, rec);
			JDSSection dsPageHeader = (JDSSection) JRObjectResultCreater
					.createJRObjectResult(env, pageHeader, rec,
							curJRObjectResult, this);
			if (calculate)
				dsPageHeader.setCalculated(true);
			if ((dsPageHeader.getChildren().size() != 0 || (pageHeader.bFSuppressBlankSection
					? !pageHeader.getSuppressBlankSection(dsPageHeader) : !pageHeader.bNSuppressBlankSection))
					&& (pageHeader.bFSuppressed ? !pageHeader.getSuppressed(dsPageHeader) : !pageHeader.bNSuppressed)
					&& (!this.env.isNoRecord() || !pageHeader.getSuppressedIfNoRecords(dsPageHeader))) {
				dsPageHeader.setY(curYPos + this.subReportHeightBeforeThePage);
				if ((pageHeader.bFInvisible ? !pageHeader.getInvisible(dsPageHeader) : !pageHeader.bNInvisible)
						&& (pageHeader.bFUnderlay ? !pageHeader.getUnderlay(dsPageHeader) : !pageHeader.bNUnderlay))
					curYPos += dsPageHeader.getHeight();
				// Underlay headers leave the cursor unchanged but raise
				// heightForPageHeaderUnderlay.
				if (pageHeader.bFUnderlay ? pageHeader.getUnderlay(dsPageHeader) : pageHeader.bNUnderlay) {
					heightForPageHeaderUnderlay = Math.max(heightForPageHeaderUnderlay,
							curYPos + dsPageHeader.getHeight());
				}
				this.addSectionToDataStream(dsPageHeader);
			}
		}
		// groups continued from the previous page
		if (cnGrps != null && cnGrps.size() > 0) {
			for (Enumeration enm = cnGrps.keys(); enm.hasMoreElements();) {
				DSGroup group = (DSGroup) cnGrps.get(enm.nextElement());
				curJRObjectResult.append(group);
			}
		}
		if (grps.size() > 0) {
			if (!this.bNoTocNode && rootNode != null) {
				int index = 0;
				for (Enumeration enm = grps.keys(); enm.hasMoreElements(); index++) {
					((TOCNode) nodes.elementAt(index)).setPage(env.getGolbalPageNum());
					((TOCNode) nodes.elementAt(index)).setXY(curXPos, curYPos
							+ this.spaceManager.getY());
					Object key = enm.nextElement();
					DSGroup gdArray = (DSGroup) grps.get(key);
					curJRObjectResult.append(gdArray);
					DSGroup tempGroup = (DSGroup) gdArray.copyObject();
					tempGroup.setFlag(0);
					cnGrps.put(key, tempGroup);
				}
				grps.clear();
				nodes.removeAllElements();
			} else {
				for (Enumeration enm = grps.keys(); enm.hasMoreElements();) {
					Object key = enm.nextElement();
					DSGroup gdArray = (DSGroup) grps.get(key);
					curJRObjectResult.append(gdArray);
					DSGroup tempGroup = (DSGroup) gdArray.copyObject();
					tempGroup.setFlag(0);
					cnGrps.put(key, tempGroup);
				}
				grps.clear();
			}
		}
		curSecIterateLastTime = false;
		if (curYPos >= maxYPos)
			throw new UserException(300007);
	}

	/**
	 * Writes page footers (not in report-header mode), then the column table and geometry objects,
	 * unless there are no records and empty output is compressed. Footer formulas use the last
	 * section's calculate record when a buffer exists, else the environment's current record.
	 * Returns the y from the footer write, or pageHeight in report-header mode.
	 */
	protected int addFootersToStream(boolean leaveSpace) throws UserException,
			DSException, JRStopEngineException, JRScheduleException {
		int pageH = this.pageHeight;
		if (!bAddingReportHeader) {
			JRecord calculateRecord;
			if (this.lastSectionInPage != null && bEmpty == HASBUFFER)
				calculateRecord = this.lastSectionInPage.getCalculateRecord();
			else
				calculateRecord = ((BandedExecuteEnv) env).getCurrentRecord();
			curSecIterateLastTime = true;
			if (leaveSpace)
				pageH = addPageFootersToStream(calculateRecord, true);
			else
				pageH = addPageFootersToStream(calculateRecord);
			curSecIterateLastTime = false;
		}
		if (!this.env.isNoRecord() || !this.env.isCompressNoRecord()) {
			addTable();
			addGeoObjects();
		}
		return pageH;
	}

	/**
	 * Stacks footers upward from pageHeight, the last footer lowest. With pageHeight 1000 and
	 * footers A of 50 and B of 30, B goes at 970 and A at 920, and 920 plus the offset is
	 * returned. Hidden or underlay footers take no height. On a logic page they go downward from
	 * the cursor instead. Throws UserException 300007 when the stack reaches the page top.
	 */
	protected int addPageFootersToStream(JRecord record) throws UserException,
			DSException, JRStopEngineException, JRScheduleException {
		int pageH = this.pageHeight;
		for (int i = (pageFooters == null ? 0 : pageFooters.size()) - 1; i >= 0; i--) {
			JetRptPageFooterPanel pageFooter = (JetRptPageFooterPanel) pageFooters
					.elementAt(i);
			this.bAddingPageFH = true;
			int branchIdx = pageFooter.getBranchIdx();
			JRecord rec = record;
			// A branch footer uses its branch record when the branch model differs from the given
			// record's model.
			if (branchIdx != -1) {
				JRecordModel rm = (JRecordModel) this.brachToRM.get(branchIdx);
				if (rm == null || rm != record.getRecordModel())
					rec = this.getRecordForBranch(branchIdx);
			}
			if (!pageFooter.bFSuppressed
					&& pageFooter.bNSuppressed
					|| (this.env.isNoRecord() && !pageFooter.bFSuppressedIfNoRecords && pageFooter.bNSuppressedIfNoRecords)) {
				this.calculate(pageFooter, rec);
				continue;
			}
			boolean calculate = this.calculate(pageFooter, rec);
			if (calculate)
				rec.refresh();
			JDSSection dsPageFooter = (JDSSection) JRObjectResultCreater
					.createJRObjectResult(env, pageFooter, rec,
							curJRObjectResult, this);
			if (calculate)
				dsPageFooter.setCalculated(true);
			if ((dsPageFooter.getChildren().size() != 0 || (pageFooter.bFSuppressBlankSection
					? !pageFooter.getSuppressBlankSection(dsPageFooter) : !pageFooter.bNSuppressBlankSection))
					&& (pageFooter.bFSuppressed ? !pageFooter.getSuppressed(dsPageFooter) : !pageFooter.bNSuppressed)
					&& (!this.env.isNoRecord() || !pageFooter.getSuppressedIfNoRecords(dsPageFooter))) {
				// Suppress-in-last-page footers are noted, and skipped only once the last page is
				// being finished.
				if (pageFooter.bFSuppressInLastPage ? pageFooter.getSuppressInLastPage(dsPageFooter)
						: pageFooter.bNSuppressInLastPage) {
					hasSuppressInLastPage = true;
					if (isFinished)
						continue;
				}
				if ((pageFooter.bFInvisible ? !pageFooter.getInvisible(dsPageFooter) : !pageFooter.bNInvisible)
						&& (pageFooter.bFUnderlay ? !pageFooter.getUnderlay(dsPageFooter) : !pageFooter.bNUnderlay)) {
					if (!this.bLogicPage)
						pageH -= dsPageFooter.getHeight();
					if (pageH <= 0)
						throw new UserException(300007);
				}
				if (!this.bLogicPage) {
					dsPageFooter.setY(pageH + this.subReportHeightBeforeThePage);
				} else {
					dsPageFooter.setY(curYPos + this.subReportHeightBeforeThePage);
					curYPos += dsPageFooter.getHeight();
				}
				this.addSectionToDataStream(dsPageFooter);
			}
		}
		if (!this.bLogicPage)
			return pageH + this.subReportHeightBeforeThePage;
		return curYPos + this.subReportHeightBeforeThePage;
	}

	/**
	 * Places the page footers directly below the current position instead of
	 * at the bottom of the page when leaveSpace is true.
	 */
	protected int addPageFootersToStream(JRecord record, boolean leaveSpace)
			throws UserException, DSException, JRStopEngineException,
			JRScheduleException {
		// Leave-space mode: footers start below the content, or below underlay page headers if
		// those reach lower, and stack downward in order. They are appended last first, and the
		// cursor is returned without the page offset.
		if (!leaveSpace)
			return addPageFootersToStream(record);
		if (heightForPageHeaderUnderlay > 0)
			curYPos = Math.max(heightForPageHeaderUnderlay, curYPos);
		int size = pageFooters == null ? 0 : pageFooters.size();
		Vector pageFVector = new Vector();
		for (int i = 0; i < size; i++) {
			JetRptPageFooterPanel pageFooter = (JetRptPageFooterPanel) pageFooters
					.elementAt(i);
			this.bAddingPageFH = true;
			int branchIdx = pageFooter.getBranchIdx();
			JRecord rec = record;
			if (branchIdx != -1) {
				JRecordModel rm = (JRecordModel) this.brachToRM.get(branchIdx);
				if (rm == null || rm != record.getRecordModel())
					rec = this.getRecordForBranch(branchIdx);
			}
			if (!pageFooter.bFSuppressed
					&& pageFooter.bNSuppressed
					|| (this.env.isNoRecord() && !pageFooter.bFSuppressedIfNoRecords && pageFooter.bNSuppressedIfNoRecords)) {
				this.calculate(pageFooter, rec);
				continue;
			}
			boolean calculate = this.calculate(pageFooter, rec);
			if (calculate)
				rec.refresh();
			JDSSection dsPageFooter = (JDSSection) JRObjectResultCreater
					.createJRObjectResult(env, pageFooter, rec,
							curJRObjectResult, this);
			if (calculate)
				dsPageFooter.setCalculated(true);
			if ((dsPageFooter.getChildren().size() != 0 || (pageFooter.bFSuppressBlankSection
					? !pageFooter.getSuppressBlankSection(dsPageFooter) : !pageFooter.bNSuppressBlankSection))
					&& (pageFooter.bFSuppressed ? !pageFooter.getSuppressed(dsPageFooter) : !pageFooter.bNSuppressed)
					&& (!this.env.isNoRecord() || !pageFooter.getSuppressedIfNoRecords(dsPageFooter))) {
				if (pageFooter.bFSuppressInLastPage ? pageFooter.getSuppressInLastPage(dsPageFooter)
						: pageFooter.bNSuppressInLastPage) {
					hasSuppressInLastPage = true;
					if (isFinished)
						continue;
				}
				dsPageFooter.setY(curYPos + this.subReportHeightBeforeThePage);
				if ((pageFooter.bFInvisible ? !pageFooter.getInvisible(dsPageFooter) : !pageFooter.bNInvisible)
						&& (pageFooter.bFUnderlay ? !pageFooter.getUnderlay(dsPageFooter) : !pageFooter.bNUnderlay))
					curYPos += dsPageFooter.getHeight();
				pageFVector.addElement(dsPageFooter);
			}
		}
		for (int i = pageFVector.size() - 1; i >= 0; i--) {
			this.addSectionToDataStream((JDSSection) pageFVector.elementAt(i));
		}
		return curYPos;
	}

	/**
	 * Adds the column table for the page. Embedded, the table spans from the top-attach section to
	 * the bottom of the bottom-attach section on this page, in page-relative y, with columns side
	 * by side. Otherwise it spans every section on the page, and its height is the sum of the
	 * visible section heights. Nothing is added when the height or the width comes out 0.
	 */
	protected void addTable() throws UserException, DSException,
			JRStopEngineException, JRScheduleException {
		if (this.table == null)
			return;
		if (this.bEmbed) {
			DSTable table = (DSTable) JRObjectResultCreater.createJRObjectResult(
					env, this.table, this.record, curJRObjectResult, this);
			JetRptSection topAttach = (JetRptSection) this.table.oNTopAttach;
			JetRptSection bottomAttach = (JetRptSection) this.table.oNBottomAttach;
			int x = 0;
			int y = 0;
			int height = 0;
			int pageStartY = 0;
			DSSubReport curPage = curJRObjectResult.getCurPage();
			Vector children = null;
			if (curPage != null) {
				children = curPage.getChildren();
				pageStartY = curPage.getStartYPos();
			}
			int size = children == null ? 0 : children.size();
			for (int i = 0; i < size; i++) {
				Object obj = children.elementAt(i);
				if (obj instanceof DSSection) {
					DSSection dsSec = (DSSection) obj;
					JetRptSection sec = (JetRptSection) dsSec.getTemplate();
					if (sec == topAttach) {
						table.setTopAttachIndex(i);
						Rectangle bounds = dsSec.getUnitBounds();
						// A top section at y 1200 with page start 1000 gives y 200; a bottom
						// section at 1600 that is 100 high then gives height 1600+100-200-1000 =
						// 500.
						x = bounds.x;
						y = bounds.y - pageStartY;
					} else if (sec == bottomAttach) {
						table.setBottomAttachIndex(i);
						Rectangle bounds = dsSec.getUnitBounds();
						height = bounds.y + bounds.height - y - pageStartY;
						// Once object type 2562 has been added, the table stops at the cursor.
						if (this.bReportFooterAdded)
							height = Math.min(height, curYPos - y);
						break;
					}
				}
			}
			if (height > 0) {
				Vector columns = table.getChildren();
				int width = 0;
				for (int i = 0; i < columns.size(); i++) {
					DSColumn column = (DSColumn) columns.elementAt(i);
					JetRptColumn col = (JetRptColumn) column.getTemplate();
					column.setHeight(height);
					column.setX(width);
					int innerWidth = column.getInnerWidth();
					// Each column advances by its inner width, or by its template width when the
					// inner width is -1.
					width += innerWidth == -1 ? col.iNWidth : innerWidth;
				}
				if (width > 0) {
					table.setX(x);
					table.setY(y);
					table.setHeight(height);
					table.setWidth(width);
					curJRObjectResult.append(table);
				}
			}
			return;
		}
		Vector children = null;
		int pageStartY = 0;
		DSSubReport curPage = curJRObjectResult.getCurPage();
		if (curPage != null) {
			children = curPage.getChildren();
			pageStartY = curPage.getStartYPos();
		}
		int topIndex = -1;
		int bottomIndex = -1;
		int height = 0;
		DSSection topSection = null;
		int i = children == null ? 0 : children.size();
		// Scanning backwards, the first section found is the bottom and the last found is the top.
		while (--i >= 0) {
			Object obj = children.elementAt(i);
			if (obj instanceof DSSection) {
				if (bottomIndex == -1)
					bottomIndex = i;
				topSection = (DSSection) obj;
				topIndex = i;
				DSSection dsSec = (DSSection) obj;
				JetRptSection sec = (JetRptSection) dsSec.getTemplate();
				if (sec.bFInvisible ? !sec.getInvisible(dsSec) : !sec.bNInvisible)
					height += dsSec.getUnitBounds().height;
			}
		}
		DSTable table = (DSTable) JRObjectResultCreater.createJRObjectResult(
				env, this.table, this.record, curJRObjectResult, this);
		if (table != null) {
			table.setTopAttachIndex(topIndex);
			table.setBottomAttachIndex(bottomIndex);
			Rectangle bounds = topSection.getUnitBounds();
			int y = bounds.y;
			if (curPage != null)
				y -= pageStartY;
			table.setX(bounds.x);
			table.setY(y);
			table.setHeight(height);
			Vector columns = table.getChildren();
			int width = 0;
			for (int j = 0; j < columns.size(); j++) {
				DSColumn column = (DSColumn) columns.elementAt(j);
				JetRptColumn col = (JetRptColumn) column.getTemplate();
				column.setWidth(col.iNWidth);
				column.setHeight(height);
				column.setX(width);
				width += col.iNWidth;
			}
			if (width > 0) {
				table.setWidth(width);
				curJRObjectResult.append(table);
			}
		}
	}

	/**
	 * Adds shapes for geometry objects on this page. Each object continued from earlier pages gets
	 * a shape; it ends here when its bottom-attach section reaches the stored bottom y, and it
	 * returns to the unused list. Objects not yet started begin in the top-attach section whose y
	 * range holds the top y and close at the bottom-attach section after it. Shapes still open
	 * stay in use for the next page. Both lists merge by template index.
	 */
	protected void addGeoObjects() throws UserException, DSException,
			JRStopEngineException, JRScheduleException {
		DSSubReport curPage = curJRObjectResult.getCurPage();
		Vector children = null;
		if (curPage != null)
			children = curPage.getChildren();
		int size = children == null ? 0 : children.size();
		this.bAddingPageFH = false;

		// shapes continued from previous pages
		ArrayList inUse = new ArrayList(geoObjsInUse);
		ArrayList continuedShapes = new ArrayList();
		for (int i = 0; i < inUse.size(); i++) {
			JetRptGeometryObject geo = (JetRptGeometryObject) inUse.get(i);
			DSShape shape = (DSShape) JRObjectResultCreater.createJRObjectResult(
					env, geo, null, curJRObjectResult, this);
			JetRptSection topAttach = (JetRptSection) geo.oNTopAttach;
			JetRptSection bottomAttach = (JetRptSection) geo.oNBottomAttach;
			for (int j = 0; j < size; j++) {
				Object obj = children.elementAt(j);
				if (obj instanceof DSSection) {
					DSSection dsSec = (DSSection) obj;
					// A top index is set only when the top attach is a page header present on this
					// page.
					if (dsSec.getTemplate() == topAttach
							&& topAttach instanceof JetRptPageHeaderPanel
							&& shape != null)
						shape.setTopAttachIndex(j);
					if (dsSec.getTemplate() == bottomAttach) {
						int endY = dsSec.getStartY() + dsSec.getHeight();
						if (geo.iNBottomAttachPosY <= endY) {
							if (shape != null)
								shape.setBottomAttachIndex(j);
							geoObjsInUse.remove(geo);
							geoObjsNoUse.add(geo);
						}
						break;
					}
				}
			}
			if (shape != null)
				continuedShapes.add(shape);
		}

		// shapes starting on this page
		ArrayList noUse = new ArrayList(geoObjsNoUse);
		ArrayList newShapes = new ArrayList();
		for (int i = 0; i < noUse.size(); i++) {
			JetRptGeometryObject geo = (JetRptGeometryObject) noUse.get(i);
			DSShape shape = null;
			JetRptSection topAttach = (JetRptSection) geo.oNTopAttach;
			JetRptSection bottomAttach = (JetRptSection) geo.oNBottomAttach;
			boolean started = false;
			int topIndex = -1;
			int bottomIndex = -1;
			for (int j = 0; j < size; j++) {
				Object obj = children.elementAt(j);
				if (obj instanceof DSSection) {
					DSSection dsSec = (DSSection) obj;
					JetRptSection sec = (JetRptSection) dsSec.getTemplate();
					int startY = dsSec.getStartY();
					int endY = startY + dsSec.getHeight();
					if (!started && sec == topAttach) {
						int topPosY = geo.iNTopAttachPosY;
						// The top y must fall inside the section's y range for the shape to start
						// here.
						if (topPosY >= startY && topPosY <= endY) {
							started = true;
							topIndex = j;
						}
					}
					if (sec == bottomAttach && !started)
						bottomIndex = j;
					if (started && sec == bottomAttach) {
						started = false;
						// When the bottom y lies below the section's end, no shape is made for a
						// type-514 top. Otherwise the shape stays open into the next page if the
						// section's split is unfinished, and closes here if not.
						if (geo.iNBottomAttachPosY > endY) {
							if (topAttach.getObjectType() != 514) {
								shape = (DSShape) JRObjectResultCreater.createJRObjectResult(
										env, geo, this.record, curJRObjectResult, this);
								if (!dsSec.getSplitFinishStatus()) {
									if (shape != null) {
										shape.setTopAttachIndex(topIndex);
										geoObjsInUse.add(geo);
									}
									geoObjsNoUse.remove(geo);
								} else if (shape != null) {
									shape.setTopAttachIndex(topIndex);
									shape.setBottomAttachIndex(j);
								}
							}
						} else {
							shape = (DSShape) JRObjectResultCreater.createJRObjectResult(
									env, geo, this.record, curJRObjectResult, this);
							if (shape != null) {
								shape.setTopAttachIndex(topIndex);
								shape.setBottomAttachIndex(j);
							}
						}
						if (shape != null)
							newShapes.add(shape);
					}
				}
			}
			// Still open at page end: a shape is made unless the top is type 514 and the bottom is
			// not type 2562. When both ends are type 517, or both are type 2564, it closes at the
			// bottom-attach section recorded while it was not open, if any. Other kinds carry on
			// to the next page.
			if (started && (topAttach.getObjectType() != 514
					|| bottomAttach.getObjectType() == 2562)) {
				DSShape openShape = (DSShape) JRObjectResultCreater.createJRObjectResult(
						env, geo, this.record, curJRObjectResult, this);
				openShape.setTopAttachIndex(topIndex);
				if (topAttach.getObjectType() == 517 && bottomAttach.getObjectType() == 517
						|| topAttach.getObjectType() == 2564 && bottomAttach.getObjectType() == 2564) {
					if (bottomIndex != -1)
						openShape.setBottomAttachIndex(bottomIndex);
				} else {
					geoObjsInUse.add(geo);
					geoObjsNoUse.remove(geo);
				}
				newShapes.add(openShape);
			}
		}
		loadGeoObjsSequese(continuedShapes, newShapes);
	}

	/**
	 * Appends both shape lists merged by template index.
	 */
	protected void loadGeoObjsSequese(ArrayList first, ArrayList second) {
		// Merges two lists already in template-index order; on equal indices the second list's
		// item goes first. First [2,5] and second [3,5] append 2, 3, the second's 5, then the
		// first's 5.
		int i = 0;
		int j = 0;
		int size = first.size();
		int size2 = second.size();
		while (i < size && j < size2) {
			JRObjectResult rs = (JRObjectResult) first.get(i);
			JRObjectResult rs2 = (JRObjectResult) second.get(j);
			if (rs.getTemplateIndex() < rs2.getTemplateIndex()) {
				if (!isSuppressedForExportType(rs))
					curJRObjectResult.append(rs);
				i++;
				continue;
			}
			if (!isSuppressedForExportType(rs2))
				curJRObjectResult.append(rs2);
			j++;
		}
		for (; i < size; i++) {
			JRObjectResult rs = (JRObjectResult) first.get(i);
			if (!isSuppressedForExportType(rs))
				curJRObjectResult.append(rs);
		}
		for (; j < size2; j++) {
			JRObjectResult rs = (JRObjectResult) second.get(j);
			if (!isSuppressedForExportType(rs))
				curJRObjectResult.append(rs);
		}
	}

	/**
	 * Returns false here, so loadGeoObjsSequese appends every shape.
	 */
	public boolean isSuppressedForExportType(JRObjectResult rs) {
		return false;
	}

	protected boolean isCurSecInvisible = false;

	public void setSecInvisible(boolean b) {
		isCurSecInvisible = b;
	}

	/**
	 * Page headers and footers and section headers and footers attach to the root TOC node, other
	 * sections to the current group node, and nothing attaches while the current section is
	 * invisible.
	 */
	@Override
	public TOCNode getCurrentNode(JRObjectTemplate tem) {
		if (isCurSecInvisible)
			return null;
		if (tem instanceof JetRptPageHeaderPanel
				|| tem instanceof JetRptPageFooterPanel
				|| tem instanceof JetRptSectionHeader
				|| tem instanceof JetRptSectionFooter)
			return rootNode;
		else
			return this.currentNode;
	}

	/**
	 * True while page headers or footers are being built; isCurSecIterateLastTime exposes it.
	 */
	protected boolean curSecIterateLastTime = false;

	/**
	 * Final write of a section to the result. Except for page-level sections, it first flushes the
	 * groups waiting in grps, then appends this page's piece. It then clears a finished section,
	 * records picture names, registers a to-bottom section, stores group headers for repeating,
	 * and releases the piece's references.
	 */
	protected void addSectionToDataStream(JDSSection breakSection) {

		lastSectionInPage = (DSSection) breakSection
				.getSplittedComponentInPage(realPageNum, true);

		JetRptSection sec = (JetRptSection) breakSection.getTemplate();
		boolean invisible = sec.bFInvisible ? sec.getInvisible(breakSection)
				: sec.bNInvisible;

		int size = grps.size();
		if (!(sec instanceof JetRptSectionPageHeader)
				&& !(sec instanceof JetRptSectionPageFooter)) {
			boolean rootNote = !this.bNoTocNode && rootNode != null;
			if (size > 0) {
				Object key = null;
				int yPos = 0;
				int index = 0;
				boolean outNode = grps.size() == nodes.size();

				// Assumes the cursor is already below the section: the TOC y is the cursor less
				// the section's height on this page, plus the container's y. A cursor of 500 after
				// a 120-high piece gives 380. An invisible section uses the cursor as is.
				yPos = invisible ? curYPos : curYPos
						- (breakSection.getHeight() - (breakSection
								.getEndYOfLastPage() != -1 ? breakSection
								.getEndYOfLastPage() : 0));
				for (Enumeration enm = grps.keys(); enm.hasMoreElements(); index++) {
					if (rootNote && outNode) {
						((TOCNode) nodes.elementAt(index)).setPage(env.getGolbalPageNum());
						((TOCNode) nodes.elementAt(index)).setXY(curXPos, yPos
								+ this.spaceManager.getY());
					}
					key = enm.nextElement();
					DSGroup gdArray = (DSGroup) grps.get(key);
					curJRObjectResult.append(gdArray);
					DSGroup tempGroup = (DSGroup) gdArray.copyObject();
					tempGroup.setFlag(0);
					cnGrps.put(key, tempGroup);
				}
				// When the node and group counts differ, all nodes are placed at the same position
				// after the loop.
				if (rootNote) {
					if (!outNode) {
						int pIndex = 0;
						for (int i = 0, s = nodes.size(); i < s; i++) {
							((TOCNode) nodes.elementAt(pIndex)).setPage(env.getGolbalPageNum());
							((TOCNode) nodes.elementAt(pIndex)).setXY(curXPos, yPos
									+ this.spaceManager.getY());
							pIndex++;
						}
					}
					nodes.removeAllElements();
				}
				grps.clear();
			}
		}

		curJRObjectResult.append(lastSectionInPage, pageHeight, invisible);

		if (breakSection.getEndYOfLastPage() != -1
				&& breakSection.isFinished()) {
			breakSection.clear();
		} else if (breakSection.isFinished()) {
			breakSection.clear();
		}

		if (breakSection.isFinished()) {
			this.env.addPicNames(this.record);
		}
		// The first section per page of object type 2562 with bNToBottom, not continued from an
		// earlier page, is registered for the bottom move.
		if (sec.getObjectType() == 2562
				&& breakSection.getEndYOfLastPage() == -1) {
			if (((JetRptSectionFooter) sec).bNToBottom
					&& this.bottomReportFooter.get(realPageNum) == null)
				this.bottomReportFooter.put(realPageNum, sec);
		}

		// remember the last visible group header so it can be repeated on new pages
		if (sec instanceof JetRptGroupHeaderPanel && !this.repeatingGroupHeader) {
			// Suppressed headers are stored as null so they do not repeat, and visible ones as a
			// clone without a parent. This is skipped while headers are being repeated, so copies
			// do not replace their source.
			boolean suppressed = (sec.bFSuppressed ? sec.getSuppressed(breakSection) : sec.bNSuppressed)
					|| breakSection.isSuppressedForExportType(breakSection);
			boolean vSupBlankSec = sec.bFSuppressBlankSection ? sec.getSuppressBlankSection(breakSection)
					: sec.bNSuppressBlankSection;
			boolean vSupIfNoRec = sec.bFSuppressedIfNoRecords ? sec.getSuppressedIfNoRecords(breakSection)
					: sec.bNSuppressedIfNoRecords;
			if (suppressed || (vSupBlankSec && (breakSection.getChildren().size() == 0) )|| ((this.env.isNoRecord() && vSupIfNoRec) )) {
				groupHeader.put((JetRptGroupHeaderPanel) sec, null);
			}
			else {
				JDSSection temp = (JDSSection) breakSection.clone();
				temp.setParent(null);
				groupHeader.put((JetRptGroupHeaderPanel) sec, temp);
			}
		}
		if(this.lastSectionInPage instanceof JDSSection){
			((JDSSection)this.lastSectionInPage).releaseReferences();
		}
	}

	/**
	 * Dedupe state for calculate: record index, page and section of the last evaluation.
	 */
	public int lastPage = 0;
	public int lastCalRecord = -1;
	public JetRptSection lastCalSec;

	/**
	 * Calculates a section result, using its own calculate record when none is given; on success,
	 * marks it calculated and applies suppression to its objects.
	 */
	protected void calculate(JDSSection dsSection, JRecord dsRecord)
			throws JRStopEngineException {
		JetRptSection sec = (JetRptSection) dsSection.getTemplate();
		if (this.sectionQ == null)
			return;
		Vector formulaVec = (Vector) this.sectionQ.get(sec);
		if (formulaVec == null)
			return;
		JRecord rec = dsRecord;
		if (rec == null)
			rec = dsSection.getCalculateRecord();
		if (calculate(sec, rec)) {
			dsSection.setCalculated(true);
			dsSection.suppressObjs();
		}
	}

	/**
	 * Runs a section's formulas on calculatingRecord at rec's index. Returns false with no queue
	 * or no formulas for the section, or when the same section is asked again for the same record
	 * on a later page; page headers and footers always rerun. Otherwise it sets page and record
	 * variables and runs the formulas. Page header and footer results go into the result's level
	 * values, and with several cursors group header results go into the main record. It then
	 * returns true.
	 */
	public boolean calculate(JetRptSection sec, JRecord rec)
			throws JRStopEngineException {
		if (sectionQ == null)
			return false;
		// Total-record variables are loaded on the first section that refers to them.
		if (!this.totalsInitialized) {
			this.initTotalRecords(sec);
		}
		Vector formulas = (Vector) this.sectionQ.get(sec);
		if (formulas != null) {
			int size = formulas.size();
			int recIndex = rec.getRecordIndex();
			// Example: section S calculated for record 7 on page 2 and asked again for record 7 on
			// page 3 returns false.
			if (this.lastCalRecord == recIndex) {
				if (this.lastPage == this.realPageNum
						|| this.lastCalSec != sec
						|| sec instanceof JetRptPageFooterPanel
						|| sec instanceof JetRptPageHeaderPanel)
					this.lastCalSec = sec;
				else
					return false;
			} else {
				this.lastCalRecord = recIndex;
				this.lastPage = this.realPageNum;
				this.lastCalSec = sec;
			}

			boolean bNextFlag = false;
			boolean bUpdate = false;

			calculatingRecord.setRecordIndex(recIndex);
			calculatingRecord.refresh(false);
			JavaFormula jf = javaFormula();

			// The formula container is shared through the creator, so its record and variables are
			// set and used under its lock.
			synchronized (jf) {
				jf.setRecord(calculatingRecord);
				jf.setAggObject(this.env.getCurrentGroup());

				jf.__sys__PAGENUMBER().set(realPageNum);
				jf.__sys__PAGENUMBER(jf.__sys__PAGENUMBER());
				jf.__sys__GLOBALPAGENUMBER().set(env.getCurPage().getPageNum());
				jf
						.__sys__GLOBALPAGENUMBER(jf
								.__sys__GLOBALPAGENUMBER());
				if (this.env.isNoRecord()) {
					jf.__sys__RECORDNUMBER().set(0L);
					jf.__sys__RECORDNUMBER(jf.__sys__RECORDNUMBER());
				} else {
					// Record number counts from the result's first record.
					jf.__sys__RECORDNUMBER().set(
							recIndex - this.curJRObjectResult.getBegRecord());

					jf.__sys__RECORDNUMBER(jf.__sys__RECORDNUMBER());
				}
				boolean isCurrentMatch = false;
				for (int i = 0; i < size; i++) {
					JetRptFormula tem = (JetRptFormula) formulas.elementAt(i);

					// Formulas without NEXT run on the current record. NEXT formulas run too but
					// count only when they yield a value, and global ones run only in the second
					// pass.
					if (!tem.isFunctionCalled("NEXT")) {
						isCurrentMatch = true;
						DbColDesc cd = tem.getColDesc();

						tem.exec(jf);

						if (this.lastCalSec instanceof JetRptPageHeaderPanel) {
							bUpdate = true;
							this.curJRObjectResult.addHLevelValue(
									tem.name.get(), (DbValue) calculatingRecord
											.getCell(cd).clone());
						} else if (this.lastCalSec instanceof JetRptPageFooterPanel) {
							bUpdate = true;
							this.curJRObjectResult.addFLevelValue(
									tem.name.get(), (DbValue) calculatingRecord
											.getCell(cd).clone());
						} else if (this.calRecords.size() > 1 && lastCalSec instanceof JetRptGroupHeaderPanel) {
							bUpdate = true;
							this.record.update(cd);
						}

					} else {
						bNextFlag = true;
						if (tem.isGlobal())
							continue;
						DbColDesc cd = tem.getColDesc();

						tem.exec(jf);

						boolean isNull = this.calculatingRecord.getCell(cd).isNull();
						if (!isNull)
							isCurrentMatch = true;
						if (!isNull) {
							if (this.lastCalSec instanceof JetRptPageHeaderPanel) {
								bUpdate = true;
								this.curJRObjectResult.addHLevelValue(
										tem.name.get(), (DbValue) calculatingRecord
												.getCell(cd).clone());
							} else if (this.lastCalSec instanceof JetRptPageFooterPanel) {
								bUpdate = true;
								this.curJRObjectResult.addFLevelValue(
										tem.name.get(), (DbValue) calculatingRecord
												.getCell(cd).clone());
							}
							if (this.calRecords.size() > 1
									&& lastCalSec instanceof JetRptGroupHeaderPanel) {
								bUpdate = true;
								this.record.update(cd);
							}
						}
					}
				}
				// Results are stored back only when some formula matched.
				if (isCurrentMatch) {
					calculatingRecord.update();
					calculatingRecord.refresh(false);
					if (bUpdate)
						this.record.refresh();
				}
				// A previous record must exist: record 1 skips this pass, while record 5 reruns
				// the NEXT formulas on record 4 with the record-number variable set to 4.
				if (bNextFlag && recIndex - 1 > 0) {
					// formulas calling NEXT are evaluated on the previous record
					calculatingRecord.setRecordIndex(recIndex - 1);
					calculatingRecord.refresh(false);
					jf.setRecord(calculatingRecord);
					jf.__sys__RECORDNUMBER().set(recIndex - 1);
					jf.__sys__RECORDNUMBER(jf.__sys__RECORDNUMBER());
					for (int i = 0; i < size; i++) {
						JetRptFormula tem = (JetRptFormula) formulas
								.elementAt(i);
						if (tem.isFunctionCalled("NEXT")) {
							DbColDesc cd = tem.getColDesc();

							tem.exec(jf);

							if (this.lastCalSec instanceof JetRptPageHeaderPanel) {
								this.record.refresh();
								this.curJRObjectResult.addHLevelValue(
										tem.name.get(), (DbValue) calculatingRecord
												.getCell(cd).clone());
							} else if (this.lastCalSec instanceof JetRptPageFooterPanel) {
								this.record.refresh();
								this.curJRObjectResult.addFLevelValue(
										tem.name.get(), (DbValue) calculatingRecord
												.getCell(cd).clone());
							}

							if (this.calRecords.size() > 1
									&& lastCalSec instanceof JetRptGroupHeaderPanel) {
								this.record.refresh();
								this.record.update(cd);
							}
						}
					}
					calculatingRecord.update();
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Builds the formula container from the report on first use and caches it on the creator.
	 */
	private JavaFormula javaFormula() {
		JavaFormula jf = creator.getJavaFormula();
		if (jf == null) {
			jf = env.getReportEngine().buildJavaFormulaContainer(report);
			creator.setJavaFormula(jf);
		}
		return jf;
	}

	/**
	 * Sections whose formulas depend on the page, set by setControlByPage;
	 * preCalSectionControlByPage calculates only these.
	 */
	protected Vector controlByPage;

	/**
	 * Points curSubDS at the data stream of sub index subIdx; group markers and placeholders take
	 * it.
	 */
	public void setCurDataStream(int subIdx, JReportEngine engine) {
		this.curSubDS = this.env.getCurDataStreamNoLock(subIdx, engine);
	}

	public void setCurDataStream(JetRptSectionObject sectionObj) {
		this.curSubDS = this.env.getCurDataStreamNoLockTmp(sectionObj);
	}

	protected short layoutStatus = HASSPACE;

	protected boolean isFillPageForSplit = false;

	/**
	 * Returns {0, room, 0}. room runs from the cursor, or from below an unfinished related
	 * underlay on this page, down to maxYPos. maxYPos is first replaced by footerReservedHeight
	 * when that is non-zero. A cursor of 300, a sibling underlay ending at 450 and maxYPos 900
	 * give 450.
	 */
	public int[] getAvailableArea(int pageNum) throws UserException,
			DSException, JRStopEngineException, JRScheduleException {
		int[] area = new int[3];
		area[2] = 0;
		area[0] = 0;
		int startY = curYPos;

		if (underlaySections.size() > 0) {
			Vector temE = (Vector) underlaySections.clone();
			for (int i = 0; i < temE.size(); i++) {
				JDSSection secT = (JDSSection) temE.elementAt(i);
				JetRptSection secT2 = (JetRptSection) secT.getTemplate();
				if (secT2.isSibling(this.currentSec)
						|| secT2.isDescendant(this.currentSec)) {
					if (curPageUnderlaySections.containsKey(secT)) {
						startY = Math.max(startY, (((Integer) curPageUnderlaySections
								.get(secT)).intValue()));
					}
				}
			}
		}
		int pageBottomHeight = footerReservedHeight();
		if (pageBottomHeight != 0)
			this.maxYPos = pageBottomHeight;
		area[1] = maxYPos - startY;
		return area;
	}

	protected DSSection currentCalculatingDSSection = null;

	/**
	 * Section whose formulas isUpdateable reads for the cross-page and new-page settings.
	 */
	public void setCurrentDSSection(DSSection sect) {
		this.currentCalculatingDSSection = sect;
	}

	/**
	 * Decides whether a section may be updated on this page. On a blank page, only when tiles are
	 * pending or a related underlay is on the page; this check may also clear bBlankPage.
	 * Otherwise false only for a can-cross-page section that is not on-new-page, is not the first
	 * header of a keep-together group, and is not inside a held group.
	 */
	@Override
	public boolean isUpdateable(JRObjectTemplate temp) {
		if (bBlankPage) {
			JetRptSection dsSec = null;
			if (temp instanceof JetRptSection) {
				if (this.tilingSections.size() > 0) {
					bBlankPage = false;
				} else {
					dsSec = (JetRptSection) temp;
					for (int i = 0; i < this.underlaySections.size(); i++) {
						JDSSection curU = (JDSSection) this.underlaySections
								.elementAt(i);
						JetRptSection confirmdSec = (JetRptSection) curU
								.getTemplate();
						if (confirmdSec.isSibling(dsSec)
								|| confirmdSec.isDescendant(dsSec)) {
							if (this.curPageUnderlaySections.containsKey(curU))
								bBlankPage = false;
						}
					}
				}
			}
			if (bBlankPage)
				return false;
		}
		JetRptSection section = (JetRptSection) temp;
		boolean cp = section.bFCanCrossPage ? section.getCanCrossPage(
				this.currentCalculatingDSSection)
				: section.bNCanCrossPage;
		boolean newPage = section.bFOnNewPage ? section.getOnNewPage(
				this.currentCalculatingDSSection)
				: section.bNOnNewPage;
		boolean StartTogether = false;
		if (section instanceof JetRptGroupHeaderPanel) {
			JetRptGroupPanel gh = (JetRptGroupPanel) section.getParent();
			StartTogether = gh.bNKeepGroupTogether
					&& ((JetRptHeaderPanel) gh.getHeaders()
							.firstElement()).equals(section);
		}
		if ((cp || isKeepingTogether) && !newPage) {
			if (isKeepingTogether) {
				return true;
			} else if (!StartTogether) {
				return false;
			}
			return true;
		}
		return true;
	}

	/**
	 * Reads a formula-driven boolean property of a section from the record column its formula
	 * setting names, upper-cased. Handles Suppressed, Invisible, Underlay and
	 * SuppressBlankSection. Returns false when the property is not formula-driven or the cell is
	 * missing or not a DbBit.
	 */
	public static boolean formulaPValue(JetRptSection dSec,
			JRecord currentRecord, String secBoolProperty) {
		String bColName = null;
		if (secBoolProperty.equalsIgnoreCase("Suppressed")) {
			if (dSec.bFSuppressed)
				bColName = dSec.cFSuppressed.toUpperCase();
		} else if (secBoolProperty.equalsIgnoreCase("Invisible")) {
			if (dSec.bFInvisible)
				bColName = dSec.cFInvisible.toUpperCase();
		} else if (secBoolProperty.equalsIgnoreCase("Underlay")) {
			if (dSec.bFUnderlay)
				bColName = dSec.cFUnderlay.toUpperCase();
		} else if (secBoolProperty.equalsIgnoreCase("SuppressBlankSection")) {
			if (dSec.bFSuppressBlankSection)
				bColName = dSec.cFSuppressBlankSection.toUpperCase();
		}
		if (bColName != null) {
			DbValue v = currentRecord.getCell(bColName);
			if (v != null && v instanceof DbBit)
				return ((DbBit) v).get();
		}
		return false;
	}

	public boolean getAddingPageFH() {
		return this.bAddingPageFH;
	}

	public void setAddingPageFH(boolean bAdding) {
		this.bAddingPageFH = bAdding;
	}

	public int getPageHeight() {
		return this.pageHeight;
	}

	/**
	 * Writes a group's end marker, with flag 1 and the group value as anchor; a one-shot skip
	 * applies when afterAddSecurity already wrote it. The marker is held during keep-together;
	 * otherwise waiting begin markers are flushed first, so begin precedes end. The open copy is
	 * dropped, and for a TOC-exported group the current node climbs one level above level 0.
	 */
	public void addGroupEnd(JetRptGroupPanel gp, Group grp)
			throws UserException, JRStopEngineException {
		if (this.skipGroupEnd) {
			this.skipGroupEnd = false;
			return;
		}
		DSGroup dg = JRObjectResultCreater.createJRObjectResult(gp,
				curJRObjectResult);
		String name = grp.getGroupValue().toString();
		String gName = grp.getGroupByName();
		dg.setAnchor(name);
		dg.setFlag(1);
		dg.setName(gName);

		dg.setDataStream(this.curSubDS);
		dg.setRecordIndex(this.record.getRecordIndex());

		boolean exportTOC = (this.rootNode != null && ((JetBoolean) dg
				.getPropertyByName("TOCAnchor")).get());
		if (this.isKeepingTogether)
			this.togetherSections.addElement(dg);
		else {
			if (grps.size() > 0) {
				Object key = null;
				int index = 0;
				for (Enumeration enm = grps.keys(); enm.hasMoreElements(); index++) {
					if (exportTOC)
						((TOCNode) nodes.elementAt(index)).setPage(this.realPageNum);
					key = enm.nextElement();
					DSGroup gdArray = (DSGroup) grps.get(key);
					curJRObjectResult.append(gdArray);
				}
				grps.clear();
				nodes.removeAllElements();
			}

			curJRObjectResult.append(dg);
		}

		if (this.cnGrps.containsKey(gp))
			this.cnGrps.remove(gp);

		if (!exportTOC) {
			return;
		}
		if (grp.getGroupModel().getGroupLevel() > 0) {
			if (this.currentNode != null)
				this.currentNode = (TOCNode) this.currentNode.getParent();
			lastLevel--;
		}
	}

	protected transient boolean isMaybeTogether = false;

	protected transient JetRptGroupPanel maybeTogetherGroup;

	/**
	 * Writes a group's begin marker (flag -1). On a page with content, it joins or starts a hold
	 * when the group keeps together or a hold is active. Otherwise it waits in grps for the next
	 * section, and a keep-together group with underlays pending is noted as maybe-together. With a
	 * TOC root and TOCAnchor set, groups above level 0 get a TOC node.
	 */
	public void addGroup(JetRptGroupPanel gp, Group grp, JRecord rec)
			throws UserException {
		int level = grp.getGroupModel().getGroupLevel();

		DSGroup dgGroup = JRObjectResultCreater.createJRObjectResult(gp,
				curJRObjectResult);

		dgGroup.setDataStream(this.curSubDS);
		dgGroup.setRecordIndex(rec.getRecordIndex());
		String name = grp.getGroupName().toString();
		name = RunTimeTools.cover(name);
		String gName = grp.getGroupByName();
		String anchor = null;
		dgGroup.setFlag(-1);
		dgGroup.setAnchor(name);
		dgGroup.setName(gName);
		dgGroup.setBeginSpecialFInfo(grp.getGroupModel().specFuncName);

		boolean StartTogether = gp.bNKeepGroupTogether;
		StartTogether = !bBlankPage
				&& (isKeepingTogether || StartTogether);

		if (StartTogether) {
			if (!isKeepingTogether) {
				this.setTogetherFlag(gp);
				this.setTogetherPos();
			}
			this.togetherSections.addElement(dgGroup);
		} else {
			grps.put(gp, dgGroup);

			if (gp.bNKeepGroupTogether && this.underlaySections.size() > 0
					&& !isMaybeTogether) {
				this.isMaybeTogether = true;
				this.maybeTogetherGroup = gp;
			}
		}
		if (rootNode == null)
			return;

		TOCNode node = null;
		this.bNoTocNode = true;
		boolean exportTOC = ((JetBoolean) dgGroup
				.getPropertyByName("TOCAnchor")).get();
		// Level 1 hangs under the root, a deeper level under the current node, and the same level
		// under the current node's parent; a lower level first climbs. Anchors join the path with
		// character 0x10: A at level 1, then B at level 2, give A and then A+0x10+B.
		if (level > 0) {
			if (!exportTOC)
				return;
			node = new TOCNode();
			this.bNoTocNode = false;
			if (level == 1) {
				rootNode.add(node);
				anchor = name;
			} else if (level > this.lastLevel) {
				anchor = this.currentNode.getAnchor() + (char) 0x10 + name;
				this.currentNode.add(node);
			} else if (level == this.lastLevel) {
				((TOCNode) this.currentNode.getParent()).add(node);
				anchor = ((TOCNode) this.currentNode.getParent()).getAnchor()
						+ (char) 0x10 + name;
			} else if (level < this.lastLevel) {
				// Going from lastLevel 3 to level 2 climbs two steps to the level-1 node; the name
				// is then taken from the environment's current group.
				int lt = this.lastLevel;
				while (lt >= level && this.currentNode.getParent() != null) {
					this.currentNode = (TOCNode) this.currentNode.getParent();
					lt--;
				}
				this.currentNode.add(node);
				name = this.env.getCurrentGroup().getGroupName().toString();
				anchor = this.currentNode.getAnchor() + (char) 0x10 + name;
			}
			this.currentNode = node;
			lastLevel = level;
			dgGroup.setFlag(-1);
			node.setAnchor(anchor);
			dgGroup.setAnchor(anchor);
			node.setValue(name);
			node.setImg(groupImgName);
			node.setName(gName);
			node.setObjType(dgGroup.getObjectType());
			this.env.addTocNodeTable(dgGroup, node);

			String adv;

			// Display text is AnchorDispValue, read from the current record when another property
			// drives it. When that is empty or NULL, the catalog display value is used, or else
			// the name.
			if (!((String) dgGroup
					.getPropertyByName("AnchorDispValue").getObject())
					.equals("")) {
				adv = ((JetRptGroupPanel) dgGroup.getTemplate()).anchorDispValue
						.isChangeByOther() ? (String) dgGroup
						.getPropertyByName("AnchorDispValue",
								((BandedExecuteEnv) env).getCurrentRecord())
						.getObject() : (String) dgGroup.getPropertyByName(
						"AnchorDispValue").getObject();
			} else
				adv = null;
			if (adv == null || adv.equals("NULL")) {
				String dispValue = this.env.doCatalogNLSForTocNode(name,
						this.report, grp);
				node.setNodeDisplayValue(dispValue == null ? name : dispValue);
			} else {
				node.setNodeDisplayValue(adv);
			}

			node.setTocAnchor(((JetBoolean) dgGroup.getPropertyByName(
					"TOCAnchor")).get());
			dgGroup.setName(gName);
			// A held group's node waits in pendingTocNodes until its marker is written.
			if(StartTogether)
				this.pendingTocNodes.put(dgGroup, node);
			else
				this.nodes.addElement(node);
		}
	}

	/**
	 * Set by afterAddSecurity after it writes a group end, so the next addGroupEnd call is
	 * skipped.
	 */
	protected boolean skipGroupEnd = false;

	/**
	 * Lets securityBreak break even a blank page while afterAddSecurity closes a security group.
	 */
	protected boolean breakingSecurityPage = false;

	/**
	 * Set while repeatGroupHeaders writes copies, so addSectionToDataStream does not store them as
	 * new headers.
	 */
	private boolean repeatingGroupHeader = false;

	/**
	 * Repeats the group headers at the top of a new page.
	 */
	private void repeatGroupHeaders(JDSSection breakSection) {
		// Runs only on a blank page, once per page, and not for section headers or footers. The
		// last header repeated is lg: for a group header, the header before it in its group, or
		// else the parent group's last header. For a group footer it is its own group's last
		// header when bNRepeatWhileGF, otherwise the parent group's. Other sections repeat all
		// stored headers.
		if(!this.bBlankPage)
			return;
		JetRptSection secT = (JetRptSection) breakSection.getTemplate();
		if (this.bBlankPage && this.pageNumRepeatGH != this.realPageNum&&
				!(secT instanceof JetRptSectionHeader)&& !(secT instanceof JetRptSectionFooter)) {
			this.pageNumRepeatGH = this.realPageNum;
			boolean repeat = false;
			JetRptGroupHeaderPanel lg = null;
			if (this.groupHeader.hasRepeat) {
				repeat = true;
				if (secT instanceof JetRptGroupHeaderPanel) {
					JetRptGroupPanel gp = (JetRptGroupPanel) secT.getParent();
					int p = gp.getHeaders().indexOf(secT);
					if (p > 0) {
						lg = (JetRptGroupHeaderPanel) gp.getHeaders()
								.elementAt(p - 1);
					} else if (gp.getParent() instanceof JetRptGroupPanel) {
						lg = (JetRptGroupHeaderPanel) ((JetRptGroupPanel) gp.getParent())
								.getHeaders().lastElement();
					}
				} else if (secT instanceof JetRptGroupFooterPanel) {
					if (((JetRptGroupPanel) secT.getParent()).bNRepeatWhileGF) {
						lg = (JetRptGroupHeaderPanel) ((JetRptGroupPanel) secT
								.getParent()).getHeaders().lastElement();
					} else {
						JetContainable tg = ((JetRptGroupPanel) secT.getParent())
								.getParent();
						if (tg instanceof JetRptGroupPanel)
							lg = (JetRptGroupHeaderPanel) ((JetRptGroupPanel) tg)
									.getHeaders().lastElement();
						else
							return;
					}
				}
			}
			if (repeat) {
				// The stored headers up to lg must fit between the cursor and maxYPos.
				if (!(curYPos + this.groupHeader.getHeight(lg) < maxYPos)) {
					return;
				} else if ((secT instanceof JetRptGroupHeaderPanel || secT instanceof JetRptGroupFooterPanel)
						&& lg == null) {
					return;
				}
			}
			else
				return;
			this.repeatingGroupHeader = true;
			this.groupHeader.repeat = false;
			this.groupHeader.top = this.curYPos;
			// Copies are placed from the cursor; underlay ones record their end and join
			// underlaySections instead of moving the cursor.
			for (int i = 0; i < this.groupHeader.length; i++) {
				JetRptGroupHeaderPanel gp = this.groupHeader.panels[i];
				JDSSection sec = this.groupHeader.headers[i];
				if(this.groupHeader.isRepeat(gp, sec)) {
					JDSSection dsSec = (JDSSection)sec.clone();
					dsSec.setY(curYPos + this.subReportHeightBeforeThePage);
					if (!this.groupHeader.isUnderlay(gp, dsSec))
						curYPos += dsSec.getHeight();
					else {
						this.curPageUnderlaySections.put(dsSec, curYPos+dsSec.getHeight());
						if (!this.underlaySections.contains(dsSec)){
							this.underlaySections.addElement(dsSec);
						}
					}
					this.addSectionToDataStream(dsSec);
				}
				if (lg == gp)
					break;
			}
			this.groupHeader.repeat = true;
			this.repeatingGroupHeader = false;
		}
	}

	/**
	 * Lays out a section on the current page, splitting it or breaking the
	 * page when it does not fit.
	 *
	 * @param breakSection
	 * @param isAddFromPauseTogether
	 */
	protected void addDSSectionToStream(JDSSection breakSection,
			boolean isAddFromPauseTogether) throws UserException, DSException,
			JRStopEngineException, JRScheduleException {

		// Repeated group headers go first, so they sit above the section at the top of a new page.
		repeatGroupHeaders(breakSection);
		JetRptSection secTem = (JetRptSection) breakSection.getTemplate();
		// A security change may break the page; the section then waits for the next page.
		this.beforeAddSecurity(secTem);
		if (this.layoutStatus == JSectionObjectFLM.NOSPACE){
			unFinishedSec.add(breakSection);
			return;
		}
		int suppressState = (secTem.bFSuppressed ? secTem
				.getSuppressed(breakSection) : secTem.bNSuppressed)
				|| breakSection.isSuppressedForExportType(breakSection) ? 1 : 0;

		boolean vSuppressBlankSec = secTem.bFSuppressBlankSection ? secTem
				.getSuppressBlankSection(breakSection)
				: secTem.bNSuppressBlankSection;
		boolean vSuppressIfNoRec = secTem.bFSuppressedIfNoRecords ? secTem
				.getSuppressedIfNoRecords(breakSection)
				: secTem.bNSuppressedIfNoRecords;
		// Blank suppression needs no children, a finished layout and no child.
		suppressState = (suppressState != 0
				|| (vSuppressBlankSec
						&& breakSection.getChildren().size() == 0 && breakSection
						.isFinished()) && !breakSection.hasChild()
				|| ((this.env.isNoRecord() && vSuppressIfNoRec) )) ? 1 : 0;

		boolean bInVb = secTem.bFInvisible ? secTem
				.getInvisible(breakSection) : secTem.bNInvisible;

		int sectionHeight = 0;
		if (suppressState == 0 && bInVb == false) {
			// A visible section related to an underlay must start below it. If the underlay ends
			// on this page, the cursor moves to its end and the underlay is used up; if it still
			// flows, the page breaks and the section waits. A maybe-together group becomes a real
			// hold when this makes the page non-blank.
			if (this.underlaySections.size() > 0) {
				Vector temE = (Vector) this.underlaySections.clone();
				boolean resetTogetherPos = false;
				for (int i = 0; i < temE.size(); i++) {
					JDSSection secT = (JDSSection) temE.elementAt(i);
					if (secT.isSibling(breakSection)
							|| secT.isDescendant(breakSection)) {
						if (this.curPageUnderlaySections.containsKey(secT)) {
							this.curYPos = Math
									.max(this.curYPos, (((Integer) this.curPageUnderlaySections
											.get(secT)).intValue()));
							this.curPageUnderlaySections.remove(secT);
							this.underlaySections.removeElement(secT);
							if (this.bBlankPage) {
								this.bBlankPage = false;
								if (this.isMaybeTogether) {
									this
											.setTogetherFlag(this.maybeTogetherGroup);
									resetTogetherPos = true;
									this.clearMaybeTogetherInfo();
								}
							}

						} else {
							pageBreak(null);
							this.unFinishedSec.add(breakSection);
							return;
						}
					}
				}
				if (resetTogetherPos)
					this.setTogetherPos();
				else
					this.clearMaybeTogetherInfo();
			}
			boolean bFON = secTem.bFOnNewPage;
			boolean newPage = bFON ? secTem.getOnNewPage(breakSection)
					: secTem.bNOnNewPage;
			// On-new-page breaks only once: hasOnNewPage stops a second break when the section is
			// replayed, and an active hold is paused instead.
			if (newPage && !this.bLogicPage && !this.bBlankPage
					&& !breakSection.hasOnNewPage) {
				if (this.isKeepingTogether) {
					this.pauseTogether();
				}else{
					this.pageBreak(null);
					breakSection.hasOnNewPage = true;
				}
				this.unFinishedSec.add(breakSection);
				return;
			}
			// Only the part not yet placed counts: a height of 900 with 600 placed on earlier
			// pages leaves 300.
			sectionHeight = (breakSection.getHeight() - (breakSection
					.getEndYOfLastPage() != -1 ? breakSection
					.getEndYOfLastPage() : 0));
		}

		// A raised limit shrinks back to the reserved bottom when that is now lower.
		if (this.maxYPos > this.oriMaxYPos) {
			int pageBottomHeight = 0;
			if (this.pageNumForSplit <= 0 && (pageBottomHeight = this.footerReservedHeight()) < this.maxYPos
					&& pageBottomHeight != 0) {
				this.maxYPos = pageBottomHeight;
			}
		}
		boolean bFUnder = secTem.bFUnderlay;
		boolean underlay = bFUnder ? secTem.getUnderlay(breakSection)
				: secTem.bNUnderlay;
		bFUnder = secTem.bFFillWholePage;
		boolean fillWholePage = bFUnder ? secTem
				.getFillWholePage(breakSection) : secTem.bNFillWholePage;
		// Tiling applies to sections of object type 519 with bNTileDetailSection. Any other
		// section first flushes pending tiles, and the first visible tile records startYPos and
		// the direction.
		boolean writeTile = secTem.getObjectType() == 519
				&& ((JetRptDetailPanel) secTem).bNTileDetailSection;
		if (!writeTile && this.tilingSections.size() > 0) {
			this.finishTilingDetail();
		} else if (writeTile && suppressState == 0
				&& this.startYPos == -1) {
			maxWidth = maxHeight = 0;

			startYPos = this.curYPos;
			isTilingHorizontal = secTem.getTileHorizontal(breakSection);
		}
		// Room on the page reaches pageHeight in report-header mode and maxYPos otherwise. It is
		// zero once footers were written early, so every section moves to the next page.
		int maxAvailableHeight = bAddingReportHeader ? this.pageHeight - this.curYPos
				: this.maxYPos - this.curYPos;
		if (this.pageNumForSplit > 0 && !this.bLogicPage)
			maxAvailableHeight = 0;

		// When the section does not fit, a larger formula-controlled bottom raises maxYPos, and
		// the room grows by the difference.
		if (this.oriMaxYPos == this.maxYPos) {
			int pageBottomHeight = 0;
			if (sectionHeight > maxAvailableHeight||!breakSection.isFinished()) {
				if (this.pageNumForSplit <= 0
						&& (pageBottomHeight = this.footerReservedHeight()) > this.maxYPos
						&& pageBottomHeight != 0) {
					this.oriMaxYPos = this.maxYPos;
					this.maxYPos = pageBottomHeight;
					maxAvailableHeight=maxAvailableHeight+this.maxYPos-this.oriMaxYPos;
				}
			}
		}
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, 5300056,
					new Object[] { breakSection.getTemplate(),
							Integer.valueOf(maxAvailableHeight),
							Integer.valueOf(this.pageHeight),
							Integer.valueOf(this.maxYPos),
							Integer.valueOf(this.curYPos),
							Integer.valueOf(sectionHeight) });
		}
		// if the whole DSobject hasn't been layouted and it's not in a tiling sections,then do layout
		if (!breakSection.isFinished() && !breakSection.isExistUpdateArea()
				&& !writeTile) {
			breakSection.layoutForCurrentpage(this.realPageNum);
		}
		// It fits: the section is placed, held for keep-together, or added to the tiles.
		if (sectionHeight <= maxAvailableHeight && breakSection.isFinished()) {
			if (suppressState == 0) {
				if (bInVb == false){
					if (writeTile) {
						if (this.isTilingHorizontal) {
							// Do not tile horizontal if we are at the left most
							// position on the paper
							if (curXPos == 0
									|| curXPos + breakSection.getWidth() <= maxXPos) {
								tilingSections.addElement(breakSection);
								curXPos += breakSection.getWidth()
										+ secTem.leftMargin.getUnit()
										+ secTem.rightMargin.getUnit();
								maxHeight = Math.max(breakSection.getHeight(),
										maxHeight);
							} else {
								// Break line to continue to tile
								curXPos = 0;
								curYPos += maxHeight
										+ secTem.topMargin.getUnit()
										+ secTem.bottomMargin.getUnit();
								maxHeight = 0;
								this.addDSSectionToStream(breakSection, false);
								return;
							}
						} else {
							// Do not break the tile column if we are at the left
							// most position on the paper
							if (curXPos == 0
									|| curXPos + breakSection.getWidth() <= maxXPos) {
								tilingSections.addElement(breakSection);
								curYPos += breakSection.getHeight()
										+ secTem.topMargin.getUnit()
										+ secTem.bottomMargin.getUnit();
								maxWidth = Math.max(breakSection.getWidth(),
										maxWidth);
							} else {
								if (this.isKeepingTogether) {
									this.togetherSections
											.addElement(breakSection);
									this.pauseTogether();
									curXPos = 0;
								} else {
									finishTilingDetail();
									pageBreak(null);
									this.unFinishedSec.add(breakSection);
								}
								return;
							}
						}
					} else if (sectionHeight > 0 || breakSection.hasDSFlowAndAbs()) {
						// A piece continuing from an earlier page is split to the room; its height
						// becomes the new end less the previous end.
						if (breakSection.getEndYOfLastPage() != -1) {
							int preEnd = breakSection.getEndYOfLastPage();
							breakSection.split(this.realPageNum, maxAvailableHeight, false);
							sectionHeight = breakSection.getEndYOfLastPage()
									- preEnd;
						}
						if (sectionHeight > 0) {
							DSSection cs = (DSSection) breakSection
									.getSplittedComponentInPage(this.realPageNum);
							cs.setY(curYPos + this.subReportHeightBeforeThePage);
							// An underlay records where it ends but does not move the cursor.
							if (underlay) {
								this.curPageUnderlaySections.put(breakSection,
										(curYPos + sectionHeight));
								if (!this.underlaySections
										.contains(breakSection)) {
									this.underlaySections
											.addElement(breakSection);
								}
							} else {
								this.bBlankPage = false;
								// A fill-whole-page section takes the cursor to maxYPos.
								curYPos = (fillWholePage && !this.bLogicPage) ? this.maxYPos
										: (curYPos + sectionHeight);
							}
						}
					}
				}
				else if (writeTile)
					tilingSections.addElement(breakSection);
				// Held sections are written later, and tiles are written by finishTilingDetail.
				if (isKeepingTogether)
					togetherSections.addElement(breakSection);
				else if (!writeTile && (sectionHeight > 0 || bInVb))
					this.addSectionToDataStream(breakSection);
				if (secTem instanceof JetRptGroupFooterPanel) { // clear the maybe-together flag
					 JetRptGroupPanel gp = (JetRptGroupPanel) secTem.getParent();
					 if (this.isKeepingTogether) {
						if (this.togetherGroup == gp
								&& gp.getFooters().lastElement() == secTem) {
							this.finishTogether_normal();
						}
					} else if (this.maybeTogetherGroup == gp
							&& gp.getFooters().lastElement() == secTem) {
						this.clearMaybeTogetherInfo();
					}
				}
				// A fill-whole-page section inside a hold pauses the hold, which moves the held
				// sections to the next page.
				if (this.isKeepingTogether && fillWholePage)
					this.pauseTogether();
				// Sections not yet calculated run their formulas now when a buffer exists.
				if (!breakSection.isCalculated() && bEmpty == HASBUFFER) {
					this.calculate(breakSection, null); // do calculate
				}
				// A visible fill-whole-page section writes the page footers right away, so the
				// page counts as full and later sections move on.
				if (fillWholePage && !this.bBlankPage && this.pageNumForSplit < 0
						&& !bInVb && !this.bLogicPage) {

					if(this.bReportFooterAdded){
						JetRptSection sec = (JetRptSection)this.lastSectionInPage.getTemplate();
						boolean b = sec.bFFillWholePage ? sec.getFillWholePage(this.lastSectionInPage)
								: sec.bNFillWholePage;
						if(sec.getObjectType() == 2562 && b)
							this.isFillPageForSplit = true;
					}

					this.pageYPosForSplit = this.beforePageBreak(null);
					this.pageNumForSplit = this.realPageNum;
				}
			} else {
				// Suppressed group footers still complete or clear the keep-together state.
				if (secTem instanceof JetRptGroupFooterPanel) {
					 JetRptGroupPanel gp = (JetRptGroupPanel) secTem
							.getParent();
					 if (this.isKeepingTogether) {
						this.togetherSections.addElement(breakSection);
						if (this.togetherGroup == gp
								&& gp.getFooters().lastElement() == secTem) {
							this.finishTogether_normal();
						}
					} else if (this.maybeTogetherGroup == gp
							&& gp.getFooters().lastElement() == secTem) {
						this.clearMaybeTogetherInfo();
					}
				}
			}
			this.afterAddSecurity(secTem);
		} else { // breaking occurs
			// Not fitting during a hold pauses the hold, except for vertical tiling with tiles
			// already pending, which may still open a new column.
			if (this.isKeepingTogether) {
				togetherSections.addElement(breakSection);
				if (!writeTile || this.isTilingHorizontal
						|| tilingSections.size() == 0) {
					this.pauseTogether();
					return;
				}
			}
			if (writeTile) {
				// The same tile failing twice on a blank page cannot fit on any page.
				if (this.breakSection == breakSection) {
					if (this.bBlankPage)
						throw new UserException(300027);
					else if (!this.isTilingHorizontal)
						maxWidth = Math.max(breakSection.getWidth(), maxWidth);
				}
				// break the tile line
				if (!this.isTilingHorizontal
						&& curXPos + breakSection.getWidth() <= maxXPos) {
					this.breakSection = breakSection;
					if (curYPos == startYPos) {
						pageBreak(null);
						this.unFinishedSec.add(breakSection);
						return;
					} else {
						curXPos += maxWidth + secTem.rightMargin.getUnit()
								+ secTem.leftMargin.getUnit();
						curYPos = startYPos;
						maxWidth = 0;
						if(this.isKeepingTogether)
							this.togetherSections.removeElement(breakSection);
						if(!breakSection.isFinished() && breakSection.isExistUpdateArea())
							breakSection.resumeDoLayout(false);
						this.addDSSectionToStream(breakSection, false);
					}
				} else { // pause the tile page and start a new page
					if (isKeepingTogether)
						this.pauseTogether();
					else {
						this.breakSection = breakSection;
						finishTilingDetail();
						pageBreak(null);
						this.unFinishedSec.add(breakSection);
					}
					return;
				}
			} else {
				// split the section across the page when it may flow over it
				if (bBlankPage
						|| breakSection.getEndYOfLastPage() != -1
						|| ((secTem.bFCanCrossPage ? secTem
								.getCanCrossPage(breakSection)
								: secTem.bNCanCrossPage) && maxAvailableHeight > 0)) {
					boolean breakingPage = false;
					try {
						this.preCheckBeforePageBreak(breakSection);
						if(this.layoutStatus == JSectionObjectFLM.HASUPDATEAREA)
							return;
						breakSection.split(this.realPageNum,
								maxAvailableHeight, false);
					} catch (UserException ue) {
						// A failed split on a blank page, or of a continuing piece, is rethrown;
						// otherwise the whole section goes to the next page.
						if (bBlankPage
								|| breakSection.getEndYOfLastPage() != -1)
							throw ue;
						breakingPage = true;
					}
					DSSection splitedFirstPageSection = (DSSection) breakSection
							.getSplittedComponentInPage(this.realPageNum);
					splitedFirstPageSection.setY(curYPos
							+ this.subReportHeightBeforeThePage);
					// A flowing underlay is written now, and afterPageBreak continues it.
					if (underlay) {
						// underlay sections flow across the following pages
						this.addSectionToDataStream(breakSection);
						this.crossPageUnderlaySections.addElement(breakSection);
						if (!this.underlaySections.contains(breakSection)) {
							this.underlaySections.addElement(breakSection);
						}
						return;
					}
					if (breakingPage) {
						pageBreak(null);
					}
					else {
						// If the section turned out to fit, it is placed and the cursor advances
						// by the piece height less one; otherwise pageBreak writes the first piece
						// along with the footers.
						if (sectionHeight <= maxAvailableHeight
								&& breakSection.isFinished()) {
							addSectionToDataStream(breakSection);
							bBlankPage = false;
							int y = splitedFirstPageSection.getHeight() - 1;
							curYPos = (fillWholePage && !this.bLogicPage) ? this.maxYPos
									: (curYPos + y);
						} else { // section was splitted
							pageBreak(breakSection);
						}
					}
					if (sectionHeight <= maxAvailableHeight
							&& breakSection.isFinished()) {
						return;
					}

				} else {
					pageBreak(null);
				}
				// The section waits in unFinishedSec for resume.
				this.unFinishedSec.add(breakSection);
			}
		}
		}

	/**
	 * Security check before a section; skipped on a logic page, during a security break, or with
	 * no security group. It copies enterForbidPls into duringForbidPls, and a section outside any
	 * group breaks and clears AUL. In the security group, a non-cascading group breaks before its
	 * first header or first footer, and a cascading one clears the forbid flags at its first
	 * header. The first footer of the security group's parent group restores the parent's state.
	 */
	public void beforeAddSecurity(JetRptSection section)
			throws UserException, DSException, JRStopEngineException,
			JRScheduleException {

		if (this.bLogicPage)
			return;

		JetRptGroupPanel currentGroup = null;
		if (!this.invalidSecurity && this.securityGroup != null) {

			this.duringForbidPls = this.enterForbidPls;

			Object parent = section.getParent();
			if (parent instanceof JetRptGroupPanel)
				currentGroup = (JetRptGroupPanel) parent;
			else {
				this.securityBreak();
				this.AUL = null;
			}
			if (currentGroup == this.securityGroup) {
				boolean isCascade = ((Boolean) this.grouptoCascade.get(this.securityGroup))
						.booleanValue();

				if (!isCascade
						&& (section instanceof JetRptGroupHeaderPanel && ((JetRptHeaderPanel) currentGroup
								.getHeaders().firstElement()).equals(section) || section instanceof JetRptGroupFooterPanel
								&& ((JetRptFooterPanel) currentGroup
										.getFooters().firstElement()).equals(section))) {
					this.securityBreak();
					if (section instanceof JetRptGroupFooterPanel)
						this.enterForbidPls = false;
				} else if (this.duringForbidPls && isCascade
						&& section instanceof JetRptGroupHeaderPanel
						&& ((JetRptHeaderPanel) currentGroup.getHeaders()
								.firstElement()).equals(section)) {
					this.duringForbidPls = false;
					this.enterForbidPls = false;
				}
			} else if(this.securityGroup != null && this.securityGroup.getParent() == currentGroup && section instanceof JetRptGroupFooterPanel
					&& ((JetRptFooterPanel) currentGroup
							.getFooters().firstElement()).equals(section))
				this.security(currentGroup, false);
		}

	}

	/**
	 * Security check after a section. In the security group, the last footer always, or the last
	 * header of a non-cascading group, closes the page block. A last footer writes the group end
	 * at once, skipping the next addGroupEnd, and breaks even a blank page. After a header the
	 * forbid state begins. AUL is then reloaded, and a non-null value clears duringForbidPls.
	 * Outside the group, duringForbidPls is cleared, and a section footer ends the security group.
	 */
	public void afterAddSecurity(JetRptSection secTem) throws UserException,
			DSException, JRStopEngineException, JRScheduleException {

		if (this.bLogicPage)
			return;

		JetRptGroupPanel currentGroup = null;
		if (!this.invalidSecurity && this.securityGroup != null) {
			Object parent = secTem.getParent();
			if (parent instanceof JetRptGroupPanel)
				currentGroup = (JetRptGroupPanel) parent;

			if (currentGroup == this.securityGroup) {
				boolean isCascade = ((Boolean) this.grouptoCascade.get(this.securityGroup))
						.booleanValue();
				boolean isLastFooter = (secTem instanceof JetRptGroupFooterPanel && ((JetRptFooterPanel) currentGroup
						.getFooters().lastElement()).equals(secTem));

				if (!isCascade
						&& (secTem instanceof JetRptGroupHeaderPanel && ((JetRptHeaderPanel) currentGroup
								.getHeaders().lastElement()).equals(secTem)) || isLastFooter) {
					// flush things related to the current page block
					if (isLastFooter) {
						this.addGroupEnd(currentGroup,
								this.env.getCurrentGroup());

						this.skipGroupEnd = true;
						this.breakingSecurityPage = true;
					}
					this.securityBreak();
					this.breakingSecurityPage = false;
					if (secTem instanceof JetRptGroupHeaderPanel)
						this.enterForbidPls = true;
					AUL = (String) this.grouptoGrand.get(this.securityGroup);
					if (AUL != null)
						this.duringForbidPls = false;
				}
			} else
				this.duringForbidPls = false;
			if (secTem instanceof JetRptSectionFooter && this.securityGroup != null) {
				this.securityGroup = null;
			}
		}
	}

	@Override
	public void finish() {
	}

	@Override
	public void rollback(int start, int end) {
	}

	/**
	 * Sets the start point and hands the space to the manager; beforePageBreaking and resume read
	 * the page size from it.
	 */
	@Override
	public void setAvailableSpace(int x, int y, int width, int height) {
		setStartPoint(x, y);
		spaceManager.init(x, y, width, height);
	}

	@Override
	public void breaking(boolean pageFinished) throws UserException {
	}

	@Override
	public void rollback(JRVisiableResult rs) {
	}

	@Override
	public JReportEngine getEngine() {
		return env.getEngine();
	}

	@Override
	public ExecuteEnv getEnv() {
		return env;
	}

	@Override
	public int[] getContainerPosition(JRObjectTemplate tem) throws UserException,
			DSException {
		return null;
	}

	/**
	 * Returns {x, y, width, room} for a section about to be laid out. A formula-invisible,
	 * page-controlled section not yet calculated is calculated first, so its visibility is known.
	 * Visible body sections get their room from getAvailableArea; invisible and page-level
	 * sections get Integer.MAX_VALUE.
	 */
	@Override
	public int[] getContainerPosition(JRObjectResult rs) throws UserException,
			DSException, JRStopEngineException, JRScheduleException {
		JDSSection dsSec = (JDSSection) rs;
		JetRptSection sec = (JetRptSection) dsSec.getTemplate();
		int[] pos = new int[4];
		pos[0] = curXPos;
		pos[1] = curYPos;
		pos[2] = maxXPos;
		boolean bFInvisible = sec.bFInvisible;
		if (bFInvisible && !dsSec.isCalculated() && bEmpty == HASBUFFER
				&& dsSec.isControlByPage(sectionQ))
			calculate(dsSec, dsSec.getCalculateRecord());
		if ((bFInvisible ? !sec.getInvisible(dsSec) : !sec.bNInvisible)
				&& !(sec instanceof JetRptSectionPageHeader)
				&& !(sec instanceof JetRptSectionPageFooter))
			pos[3] = getAvailableArea(realPageNum)[1];
		else
			pos[3] = Integer.MAX_VALUE;
		return pos;
	}

	/**
	 * Selects buffer and formula handling, using the NO_BUFFER_AND_FORMULA family of values.
	 */
	public void setEmpty(int bEmpty) {
		this.bEmpty = bEmpty;
	}

	public int getBEmpty() {
		return this.bEmpty;
	}

	public DSDataStreamable curSubDS = null;
	public void setControlByPage(Vector v){
		this.controlByPage = v;
	}

	/**
	 * Pre-calculates a section whose formulas are controlled by the page.
	 *
	 * @return true if the section is controlled by the page and was calculated
	 */
	public boolean preCalSectionControlByPage(JetRptSection sec, JRecord rec) throws JRStopEngineException{
		// Returns false when there is no page-controlled list or sec is not in it.
		if(this.controlByPage != null && this.controlByPage.contains(sec)){
			return this.calculate(sec, rec);
		}
		return false;
	}
	/**
	 * Caches, per section, whether any of its formulas refers to TOTALRECORDS or
	 * TOTALFETCHEDRECORDS.
	 */
	private Hashtable sectionHasTotals = new Hashtable();
	private boolean totalsInitialized = false;

	public boolean hasInitTR(){
		return this.totalsInitialized;
	}

	/**
	 * Loads the total-record variables once, on the first section whose formulas refer to them.
	 * The flag is set before fetching, so a failed fetch is logged and reported but not retried.
	 */
	private void initTotalRecords(JetRptSection sec) throws JRStopEngineException{
		Object ret = sectionHasTotals.get(sec);
		if (ret == null) {
			Vector formulas = null;
			// see whether the section contains the total records function
			boolean hasTotalRecord = false;
			formulas = (Vector) sectionQ.get(sec);
			int size = formulas == null ? 0 : formulas.size();
			JetRptFormula tem;
			for (int i = 0; i < size; i++) {
				tem = (JetRptFormula) formulas.elementAt(i);
				if (tem.formulainfo.isSysVarReferred("TOTALRECORDS")
						|| tem.formulainfo
								.isSysVarReferred("TOTALFETCHEDRECORDS")) {
					hasTotalRecord = true;
					break;
				}
			}
			sectionHasTotals.put(sec, ret = Boolean.valueOf(hasTotalRecord));
		}

		if (((Boolean) ret).booleanValue() && !this.totalsInitialized) {
			this.totalsInitialized = true;
			JavaFormula jf = javaFormula();
			try {
				jf.__sys__TOTALFETCHEDRECORDS().set(
						this.env.getTotalFecthRecords(report));
				jf.__sys__TOTALFETCHEDRECORDS(jf.__sys__TOTALFETCHEDRECORDS());
				jf.__sys__TOTALRECORDS()
						.set(this.env.getTotalRecords(report));
				jf.__sys__TOTALRECORDS(jf.__sys__TOTALRECORDS());
			} catch (JRScheduleException e) {
				if (JRLog.isError(2))
					JRLog.error(2, e);
				if (this.env.getRptListener() != null) {
					this.env.getRptListener().noteError(Thread.currentThread(), e, 0,
							e.getMessage());
				}
			}
		}
	}
	public boolean isCurSecIterateLastTime() {
		return curSecIterateLastTime;
	}
	public void setCurSecIterateLastTime(boolean curSecIterateLastTime) {
		this.curSecIterateLastTime = curSecIterateLastTime;
	}

	public void setPossibleMaxHeight(int possibleMaxHeight) {
		this.possibleMaxHeight = possibleMaxHeight;
	}

	public void setPossibleMaxWidth(int possibleMaxWidth) {
		this.possibleMaxWidth = possibleMaxWidth;
	}

	public int getPossibleMaxHeight() {
		return possibleMaxHeight;
	}

	public int getPossibleMaxWidth() {
		return possibleMaxWidth;
	}

}
