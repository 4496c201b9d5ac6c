/*
 * Lays out the page headers and page footers of a report body around the flow layout it inherits,
 * and keeps running totals of the header and footer heights placed on the current page.
 * layoutPageHeaders stacks page-header sections down from a top y and returns the box left below
 * them. breaking sets TOC node properties, lets the superclass break the page, then lays out the
 * current page panel's footers below the used space. Sections with an entry in sectionQ first have
 * the current record recomputed through the environment, and their formula cell values are stored
 * on the page. finish later removes footers flagged for last-page suppression and takes their
 * height back out of the footer total.
 */
package jet.rptengine.layoutManager;

import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSPage;
import jet.datastream.JRObjectResult;
import jet.exception.UserException;
import jet.formula.FormulaQueue;
import jet.formula.JetRptFormula;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDataContainer;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionPageFooter;
import jet.report.JetRptSectionPageHeader;
import jet.rptengine.JDSSection;
import jet.rptengine.JRObjectResultCreater;
import jet.rptengine.creator.AbstractCreator;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptengine.creator.ReportExecuteEnv;
import jet.rptengine.creator.TOCNodeCreator;
import jet.rptservice.api.exception.JRScheduleException;

public class ReportBodyLayoutManager extends BasicFlowLayoutManager {
	private int counter = 0;
	private Group groupTree;
	private Hashtable levelValues = null;
	Hashtable modelToRecord = null;
	/**
	 * Largest bottom edge (y plus height) of any underlay page header placed by the last
	 * layoutPageHeaders call; reset to 0 at the start of that call.
	 */
	protected int heightForPageHeaderUnderlay;
	/**
	 * Sum of heights of the page headers that moved y down in the last layoutPageHeaders call;
	 * layoutPageFooters adds it to the y where footers start.
	 */
	protected int pageHeaderWH = 0;
	/**
	 * Grows by each visible, non-underlay footer height in layoutPageFooters and is not reset
	 * there; finish and reducePageFooterWH subtract from it.
	 */
	protected int pageFooterWH = 0;
	/**
	 * Maps a section template to a Vector of JetRptFormula whose values are stored on the page
	 * before that section is built; null means no section has any.
	 */
	private Hashtable sectionQ = null;
	/**
	 * Passed through to env.calculatePLFormulaHF when level formulas are recomputed.
	 */
	private AbstractCreator creator;
	
	public ReportBodyLayoutManager(){
	}
	
	public ReportBodyLayoutManager(ExecuteEnv env){
		// Stores into the inherited env field, which every layout step here reads.
		this.env = env;
	}
	
	public void setCreator(AbstractCreator creator) {
		this.creator = creator;
	}
	
	public void setSectionQ(Hashtable sectionQ) {
		this.sectionQ = sectionQ;
	}

	public void set_groupTree(Group g) {
		groupTree = g;
	}

	/**
	 * TOC properties are applied before super.breaking so they use the current node, result and
	 * record as they stand before the break; footers are added only when a page panel is current,
	 * and the y they return is not used.
	 */
	public void breaking(JetRptDataContainer model, boolean isLastTime)
			throws UserException, DSException, JRStopEngineException,
			JRScheduleException {
		if (currentNode != null)
			TOCNodeCreator.setTOCNodeProperties(currentResult, env, currentNode,
					currentRecord);

		super.breaking(isLastTime);

		if (currentPagePanel != null)
			layoutPageFooters(model, currentRecord);
	}
	
	@Override
	public void finish() throws JRStopEngineException {
		// Objects on the current page with type code 517 are treated as JDSSection; only those
		// flagged by layoutPageFooters to be suppressed on the last page are removed.
		DSPage page = env.getCurPage();
		Vector children = page.getChildren();
		int len = children.size();
		// Walks backwards so removing a child does not shift the indices still to be visited.
		for (int i = len - 1; i >= 0; i--) {
			JRObjectResult obj = (JRObjectResult) children.get(i);
			if (obj.getObjectType() == 517) {
				JDSSection section = (JDSSection) obj;
				if(section.isSuppresslastPageFooter()){
					page.remove( obj );
					// Only footers that counted toward pageFooterWH give their height back, so the
					// total matches what stays on the page.
					if (section.isIncFooterHeight()) {
						reducePageFooterWH(section.getHeight());
					}
				}
			}
		}
	}
	
	@Override
	public boolean isUpdateable( JRObjectTemplate parent ){
		return false;
	}

	@Override
	public Group getGroupTree() {
		return groupTree;
	}

	private Vector getHLevelValues(JetRptDataContainer section) {
		// Returns null both when no map is set and when the section has no entry, and callers then
		// skip the formula step.
		if (sectionQ == null)
			return null;

		return (Vector) sectionQ.get(section);
	}
	
	// layout section header behind page header
	public int[] layoutPageHeaders(JetRptDataContainer model, final Vector pageHeaders, int topX,
			int topY, final int width, final int maxY) throws UserException, DSException,
	JRStopEngineException, JRScheduleException {
		// Both totals restart at zero so they describe only the headers placed by this call.
		heightForPageHeaderUnderlay = 0;
		pageHeaderWH = 0;
		int y = topY;
		// A null header list is treated as empty, so the method then just checks topY against
		// maxY.
		final int count = (pageHeaders == null ? 0 : pageHeaders.size());

		for (int i = 0; i < count; i++) {
			JetRptHeaderPanel pageHeader = (JetRptHeaderPanel) pageHeaders.elementAt(i);
			JRecord rec = currentRecord;
			// When bFSuppressed is false and bNSuppressed is true, or when there are no records
			// and the no-record suppression is fixed on, only the template is calculated and no
			// section is created or added to the page.
			if ((!pageHeader.bFSuppressed && pageHeader.bNSuppressed)
					|| (env.isNoRecord() && !pageHeader.bFSuppressedIfNoRecords && pageHeader.bNSuppressedIfNoRecords)) {
				calculate(pageHeader, rec);
			} else {
				// calculateFormulas may replace currentRecord, so rec is read again afterwards,
				// and each formula's cell is cloned from that new record before being stored as an
				// H level value.
				Vector values = getHLevelValues(pageHeader);
				if (values != null) {
					calculateFormulas(model, rec, values);
					rec = currentRecord;
					DSPage page = env.getCurPage();
					for (int j = 0, size2 = values.size(); j < size2; j++) {
						DbValue hint;
						String name = ( (JetRptFormula) values.elementAt(j)).getName();
						hint = (DbValue) rec.getCell(name).clone();
						page.addHLevelValue(name, hint);
					}
				}

				// Width and height of -1 mean the created section has no size yet, so the
				// template's iNWidth and iNHeight are used.
				JDSSection section = (JDSSection) JRObjectResultCreater
				.createJRObjectResult(env, pageHeader, rec, env.getCurPage(), this);
				section.setRecordIndex(1);
				
				int width2 = pageHeader.iNWidth;
				int height2 = pageHeader.iNHeight;
				if (section.getWidth() == -1)
					section.setWidth(width2);

				if (section.getHeight() == -1)
					section.setHeight(height2);
				calculate(section, rec);

				// Blank sections set to suppress when blank, suppressed sections, and sections
				// suppressed when there are no records are skipped before positioning, so they
				// take no space and are never appended.
				if (((section.getChildren().size() == 0 && (pageHeader.bFSuppressBlankSection ? pageHeader
						.getSuppressBlankSection(section)
						: pageHeader.bNSuppressBlankSection))
						|| (pageHeader.bFSuppressed ? pageHeader.getSuppressed(section)
								: pageHeader.bNSuppressed) || (env.isNoRecord() && (pageHeader.getSuppressedIfNoRecords(section)))))
					continue;

				section.setY(y);
				rollback(section);

				// Each bF flag chooses the formula result for the section over the matching bN
				// value; invisible or underlay headers are still appended at y but do not move y.
				if (!(pageHeader.bFInvisible ? pageHeader.getInvisible(section)
						: pageHeader.bNInvisible)
						&& !(pageHeader.bFUnderlay ? pageHeader.getUnderlay(section)
								: pageHeader.bNUnderlay)){
					y += section.getHeight();
					pageHeaderWH += section.getHeight();
				}
				// Example: an underlay header at y 40 with height 30 sets the underlay height to
				// at least 70 while y stays 40.
				if (pageHeader.bFUnderlay ? pageHeader.getUnderlay(section)
						: pageHeader.bNUnderlay)
					heightForPageHeaderUnderlay = Math.max(heightForPageHeaderUnderlay, y
							+ section.getHeight());
				// References are released before the section goes to the environment; the cast
				// means env must be a ReportExecuteEnv here.
				section.releaseReferences();
				((ReportExecuteEnv) env).append(section);
			}
		}

		// Headers that reach or pass maxY leave no body space, so a UserException is thrown
		// instead of returning an empty box.
		if (y >= maxY)
			throw new UserException(300021);

		// Returns x, y, width and remaining height; for example topY 0, headers of 20 and 30 and
		// maxY 500 give {topX, 50, width, 450}.
		return new int[] { topX, y, width, maxY - y };
	}
	
	private void calculateFormulas(JetRptDataContainer model, JRecord rec,
			Vector values) throws JRStopEngineException, JRScheduleException {
		// A null result keeps the current record unchanged.
		JRecord newRecord = env.calculatePLFormulaHF(model, groupTree, rec, values, creator);
		if (newRecord != null) {
			setCurrentRecord(newRecord);
		}
	}
	
	public int[] getContainerPosition( JRObjectTemplate temp, boolean fixed ) throws UserException{
		// The fixed flag is ignored and the single-argument lookup decides the position.
		return getContainerPosition( temp );
	}
	
	protected final void calculate(JDSSection section, JRecord rec) {
		// Marks the section calculated and suppresses its objects only when the template overload
		// returns true.
		if (calculate((JetRptSection)section.getTemplate(), rec)) {
			section.setCalculated(true);
			section.suppressObjs();
		}
	}

	public final boolean calculate( final JetRptSection section, final JRecord rec ){
		// Returns false for every input, and being final it cannot be overridden.
		return false;
	}
	
	// lays out the page footers of the current page panel and returns the y below them
	private int layoutPageFooters(JetRptDataContainer model, JRecord rec) throws UserException,
	DSException, JRStopEngineException, JRScheduleException {
		// Footers start at the container height, or at the space manager's max box bottom on a
		// logical page, moved down by the header total; for example 700 plus 50 header height
		// gives 750.
		int y = spaceManager.getContainerHeight();
		if ( env.isLogicPage() )
			y = spaceManager.getMaxBox()[1];
		y += pageHeaderWH;
		Vector currentPageFooters = currentPagePanel.getFooters();
		int size = (currentPageFooters == null ? 0 : currentPageFooters.size());

		// Footers are visited from last to first while y grows, so the last footer in the list
		// ends up highest on the page.
		for (int i = size - 1; i >= 0; i--) {
			JetRptPageFooterPanel pageFooter = (JetRptPageFooterPanel) currentPageFooters.elementAt(i);
			pageFooter.getBranchIdx();
			JRecord currentRecord0 = rec;

			if ((!pageFooter.bFSuppressed && pageFooter.bNSuppressed)
					|| (env.isNoRecord() && !pageFooter.bFSuppressedIfNoRecords && pageFooter.bNSuppressedIfNoRecords)) {
				calculate(pageFooter, currentRecord0);
			} else {
				Vector values = getHLevelValues(pageFooter);
				if (values != null) {
					// As with headers, the record is taken again after formula recomputation and
					// each value is cloned into the page as an F level value.
					calculateFormulas(model, currentRecord0, values);
					currentRecord0 = currentRecord;
					DSPage page = env.getCurPage();

					int size2 = values.size();
					for (int j = 0; j < size2; j++) {
						DbValue hint;
						String name = ((JetRptFormula) values.elementAt(j)).getName();
						hint = (DbValue) currentRecord0.getCell(name).clone();
						page.addFLevelValue(name, hint);
					}
				}
				JDSSection section = (JDSSection) JRObjectResultCreater
						.createJRObjectResult(env, pageFooter, currentRecord0, env.getCurPage(), this);

				calculate(section, currentRecord0);
				section.setRecordIndex(1);
				
				if ((section.getChildren().size() == 0 && (pageFooter.bFSuppressBlankSection ? pageFooter
						.getSuppressBlankSection(section)
						: pageFooter.bNSuppressBlankSection))
						|| (pageFooter.bFSuppressed ? pageFooter.getSuppressed(section)
								: pageFooter.bNSuppressed)
								|| (env.isNoRecord() && (pageFooter.getSuppressedIfNoRecords(section)))) {
					continue;
				}

				// The flag only marks the section; finish removes it once the last page is known.
				if (pageFooter.bFSuppressInLastPage ? pageFooter.getSuppressInLastPage(section) : pageFooter.bNSuppressInLastPage) {
					section.setSuppresslastPageFooter(true);
				}
				
				if (!(pageFooter.bFInvisible ? pageFooter.getInvisible(section)
						: pageFooter.bNInvisible)
						&& !(pageFooter.bFUnderlay ? pageFooter.getUnderlay(section)
								: pageFooter.bNUnderlay)) {
					if ( env.isLogicPage() ){
						section.setY( y );
						y += section.getHeight();
					}else{
						section.setY( y );
						y += section.getHeight();
					}
					pageFooterWH += section.getHeight();
					// The mark tells finish that this footer's height was added to pageFooterWH.
					section.setIncFooterHeight(true);
				}
				
				section.releaseReferences();
				( (ReportExecuteEnv) env ).append( section );
			}
		}

		// The y just below the lowest footer placed.
		return y;
	}
	
	public int getPageFooterWH() {
		return pageFooterWH;
	}
	
	public void reducePageFooterWH(int r){
		// No lower bound is checked, so the total can go negative if more is subtracted than was
		// added.
		pageFooterWH -= r;
	}
	
	public int getPageHeaderWH() {
		return pageHeaderWH;
	}
	
	@Override
	public int[] getContainerPosition(JRObjectResult object)
			throws UserException, DSException {
		JDSSection section = (JDSSection)object;
		JetRptSection template = (JetRptSection)section.getTemplate();
		int[] ps = new int[4];
		// x, flow position and width come from the space manager; only the height depends on the
		// template.
		ps[0] = spaceManager.getX();
		ps[1] = spaceManager.getFlowPosition();
		ps[2] = spaceManager.getContainerWidth();
		boolean bI = template.bFInvisible;
		// When invisibility is formula driven and the section is not calculated yet, it is
		// calculated first if its formula queue marks it as controlled by page.
		if( bI && !section.isCalculated() ){
		    FormulaQueue Q = env.getFormulaQueue( template );
		    if ( Q != null ){
			    if ( section.isControlByPage( Q.getSectionQueue() ) ) {
					calculate( section, currentRecord );
				}
		    }
		}
		// Visible sections that are not page header or footer types take their height from the
		// template's position, while every other section gets Integer.MAX_VALUE as unbounded
		// height.
		if (!(bI ? template.getInvisible(section) : template.bNInvisible)
				&& !(template instanceof JetRptSectionPageHeader)
				&& !(template instanceof JetRptSectionPageFooter)
				&& !(template instanceof JetRptPageFooterPanel)
				&& !(template instanceof JetRptPageHeaderPanel))
			ps[3] = getContainerPosition(template)[3];
		else
			ps[3] = Integer.MAX_VALUE;
		return ps;
	}

	public Hashtable getSectionQ() {
		return sectionQ;
	}
}
