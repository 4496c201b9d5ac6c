/*
 * Builds a report set from an ExportViewInfoProvider: a page panel from the page settings, then
 * page start, an optional tabular and page end in the report body. Each tabular cell that the
 * provider maps to a LogicalComponent gets an optional title paragraph and a subreport below it.
 * After the tree is finished, a second pass maps subreport instance names back to LogicalComponent
 * file names. The single public entry point creates a short-lived instance, runs the conversion
 * once and drops the provider reference afterwards.
 */
package jet.convertrpt.exportview;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.convertrpt.ConvertException;
import jet.report.JetRptField;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptReportBody;
import jet.report.JetRptSubReport;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.PageInfo;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ParagraphLogic;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;

/**
 * Converts the information supplied from ExportViewInfoProvider
 * into a JetRptReportSet(Report.Body.PagePanel/PageStart/PageEnd/Tabular)
 * and creates a SubReport for each LogicalComponent that is placed into a TabularCell
 */
public class ExportViewConvertor {
	private ExportViewInfoProvider provider;
	
	/**
	 * Rejects a null provider up front. Any Throwable raised while converting, including the
	 * IllegalArgumentException for missing page settings, reaches the caller wrapped in a
	 * ConvertException. The finally block clears the instance's provider reference on both success
	 * and failure.
	 */
	public static ExportViewConvertResult convertExportView( ExportViewInfoProvider provider) throws ConvertException {
		if( null == provider) {
			throw new ConvertException("ExportViewInfoProvier is null", new IllegalArgumentException());
		}
		ExportViewConvertor convertor = new ExportViewConvertor(provider);
		ExportViewConvertResult result = null;
		try{
			result = convertor.convert();
		}
		catch(Throwable e) {
			throw new ConvertException(e);
		}
		finally {
			convertor.clearProvider();	
			convertor = null;
			provider = null;
		}
		return result;
	}
	
	private ExportViewConvertor(ExportViewInfoProvider provider)
	{
		this.provider = provider;
	}
	
	private void clearProvider() {
		this.provider = null;
	}
	
	/**
	 * the actually convert work
	 * @return the converted reportset and the subreport to LogicalComponent mapping
	 */
	private ExportViewConvertResult convert() {
		BasicComponentLogic BCLOGIC = ObjectLogicFactory.getBasicComponentLogic();
	
		// Keyed by the autoboxed cell id and holding the subreport built for that cell, so the
		// result mapping can be derived once the naming system exists.
		Map subReportMapCell = new Hashtable();
		
		//create the reportset and its child objects
		JetRptReportSet RS = ObjectLogicFactory.getReportSetLogic().createBlankReportSet(provider.getResourceStoreInst());
		JetRptReport RPT = RS.getCurReport();
		JetRptReportBody RPTBODY = RPT.getRptBody();
		// Returns null when the provider has no page settings. The else branch then fails the
		// whole conversion.
		JetRptPagePanel PAGEPANEL = this.createPagePanel(provider.getPageSettings());
		
		if( PAGEPANEL != null ) {
			//add PagePanel, Start and End
			BCLOGIC.add(RPT, PAGEPANEL);
			// The body is filled in a fixed order: page start, then the tabular, then page end.
			// Each start and end object is tied to the same page panel.
			JetRptPageStart PAGESTART = new JetRptPageStart();
			PAGESTART.setEditable();
			PAGESTART.setPagePanel(PAGEPANEL);
			BCLOGIC.add(RPTBODY, PAGESTART);
				
			//add Tabular
			if (provider.getTabularStructureInfo() != null) {
				JetRptTabular TABULAR = ObjectLogicFactory.getTabularLogic().createTabular(provider.getTabularStructureInfo());
				BCLOGIC.add(RPTBODY, TABULAR);
					
				Map lcInTabularCell = provider.getLCInAllTabularCell();
				// A null or empty cell map means the tabular is added with no subreports.
				if( lcInTabularCell != null && lcInTabularCell.size() != 0) {
					Map LcNameMapName = provider.getAllLCFileNameInCells();
					Map LCTitleLabels = provider.getAllLCTitleLabelInCells();

					List cells = java.util.Arrays.asList(TABULAR.getTabularCells());
					for ( Iterator iter = cells.iterator(); iter.hasNext(); ) {
						JetRptTabularCell cell = (JetRptTabularCell) iter.next();
						int cellId = cell.getTabularCellId();
						//if the table cell is available to put a LC into
						String LcFName = ( String )lcInTabularCell.get(cellId);
						if( LcFName != null) {
							String FileName = LcFName;
							if( LcNameMapName != null) {
								// Swaps the file name for the mapped resource name when one
								// exists. For example, an entry "a.lc" mapped to "res/a" creates
								// the subreport from "res/a". A missing or empty mapping falls
								// back to "a.lc".
								FileName = (String)LcNameMapName.get(LcFName);
								if( FileName == null || FileName.length() == 0) {
									FileName = LcFName;
								}
							}
							
							DisplayFieldInfo TitleLabel = null;
							int titleHeight = 0;
							//handle the title
							TitleLabel = (DisplayFieldInfo)LCTitleLabels.get(LcFName);
							if( TitleLabel != null) {
								JetRptParagraph title = createTitleParagraph(TitleLabel); 
								BCLOGIC.add(cell, title);
								titleHeight = TitleLabel.getHeight(); 
							}
							JetRptSubReport SUBRPT = ObjectLogicFactory.getSubReportLogic().createSubReport(FileName, "", "", "", new Vector(0), new Vector(0), new Vector(0));
							SUBRPT.setDisplayName(LcFName +"(LC)");//mark this SubReport as created for a LogicalComponent
							SUBRPT.position.set(Integer.valueOf(0));
							// The subreport sits under the title and fills the rest of the cell.
							// For example, a cell 200 units high with a 30-unit title gives y = 30
							// and height = 170. Without a title, it fills the whole cell.
							SUBRPT.y.setUnitValue(titleHeight);
							SUBRPT.width.setUnitValue(cell.width.getUnit());
							SUBRPT.height.setUnitValue(cell.height.getUnit() - titleHeight);
							BCLOGIC.add(cell, SUBRPT);
							// Records the subreport under its cell id for the instance-name
							// mapping built after naming.
							subReportMapCell.put( cellId, SUBRPT);
						}
					}
				}
			}
				
			JetRptPageEnd PAGEEND = new JetRptPageEnd();
			PAGEEND.setEditable();
			PAGEEND.setPagePanel(PAGEPANEL);
			BCLOGIC.add(RPTBODY, PAGEEND);
				
			// Runs only after every object has been added to the tree. Subreport instance names
			// are read after this step, when the result mapping is built.
			RS.createNamingSystem();
			JetRptReportSet.afterNewTree(RS);
		}
		else {
			throw new IllegalArgumentException("Should be have PageInfo");	
		}
		
		ExportViewConvertResult result = new ExportViewConvertResult();
		result.setConvertedReportSet(RS);
		//calculate the sub report name map LogicalCompoennt fileName mapping
		Map mapName = new Hashtable();
		if( subReportMapCell.size() > 0) {
			Map lcInfos = provider.getLCInAllTabularCell();
			//add submap
			if( lcInfos != null) {
				for( Iterator iter = subReportMapCell.entrySet().iterator(); iter.hasNext(); ) {
					Map.Entry entry = (Map.Entry)iter.next();
					// Maps each subreport instance name to the LogicalComponent file name from the
					// cell map, not to the resource name used to create the subreport.
					mapName.put(((JetRptSubReport)entry.getValue()).getInstName(), lcInfos.get(entry.getKey()));
				}
			}
		}
		result.setLCToResultMapping(mapName);
		
		subReportMapCell.clear();
		subReportMapCell = null;
		
		return result;
	}
	
	
	/**
	 * create a JetRptPagePanel according to the give PageInfo
	 * @param pageInfo
	 * @return create a JetRptPagePanel instance when pageInfo != null, otherwise null
	 */
	private JetRptPagePanel createPagePanel(PageInfo pageInfo) {
		// Copies page type, size, orientation and the four margins straight from the PageInfo. A
		// null PageInfo yields null instead of a default panel.
		if( pageInfo != null) {
			JetRptPagePanel pagePanel = new JetRptPagePanel();
			pagePanel.setEditable();
							
			pagePanel.pageType.set(pageInfo.getPageType());
			pagePanel.width.setUnitValue(pageInfo.getWidth());
			pagePanel.height.setUnitValue(pageInfo.getHeight());
			pagePanel.pageOrient.set(pageInfo.getOrientation());
			pagePanel.topmargin.setUnitValue(pageInfo.getTopMargin());
			pagePanel.rightmargin.setUnitValue(pageInfo.getRightMargin());
			pagePanel.bottommargin.setUnitValue(pageInfo.getBottomMargin());
			pagePanel.leftmargin.setUnitValue(pageInfo.getLeftMargin());
			return pagePanel;
			
		}
		else {
			return null;	
		}
	}
	
	/**
	 * create a paragraph holding a black field without background for the LogicalComponent's title
	 */
	private JetRptParagraph createTitleParagraph(DisplayFieldInfo titlelabel){
		// Clears the field's change-by overrides for background and font colour before setting
		// them. This leaves the title with no background and black text. The field is then wrapped
		// as a replace element at position 0 of a new empty paragraph.
		JetRptField titlelabelObj = ObjectLogicFactory.getSimpleComponentLogic().createField(titlelabel);
		titlelabelObj.backColor.setChangeByBL(null);
		titlelabelObj.backColor.setChangeByFmtt(null);
		titlelabelObj.backColor.setChangeByObject(null);
		titlelabelObj.backColor.set((Color) null);
		
		titlelabelObj.fontColor.setChangeByBL(null);
		titlelabelObj.fontColor.setChangeByFmtt(null);
		titlelabelObj.fontColor.setChangeByObject(null);
		titlelabelObj.fontColor.set(Color.BLACK);
		ParagraphLogic paragraphLogic = ObjectLogicFactory.getParagraphLogic();
		JetRptParagraph returnobj = paragraphLogic.createParagraphObject();
		paragraphLogic.insertReplaceObjectAtPosition(returnobj, paragraphLogic.createReplaceElement(titlelabelObj), 0);
		return returnobj;
	}
}
