/*
 * Shows one page of a drill-down result and opens further drill-downs from it. setCurPage stores
 * the page and sizes viewerClient to its printable area in pixels; addChild must come after it
 * because it reads curPage, stacks each section vertically from the top, places bodies at their
 * own bounds, and grows the viewer when the stacked sections are taller than viewerClient.
 * drillDown finds the page number holding a clicked section by searching every page recursively,
 * asks the communicator for the drill-down page and passes it to drillDownImplement as a new card.
 * The groupby name is the one group for which hasDrillDown reports false.
 */
package jet.thinviewer;

import guitools.toolkit.Unit;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.List;

import jet.JRStopEngineException;
import jet.datastream.DSBody;
import jet.datastream.DSContainable;
import jet.datastream.DSContainer;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.export.util.ViewerExportingInfo;

public class JReportDrillDownViewer extends JReportViewer {
	/**
	 * The current page should be displayed. 
	 */
	DSPage curPage = null; 
	
	/**
	 * JReportDrillDownViewer constructor
	 * @param ds DataStream
	 * @param groupby String. The group name.
	 */
	public JReportDrillDownViewer( DataStream ds, String groupby ){
		super(ds);
		this.groupby = groupby;
		// The resolution is taken from the data stream's communicator and used by setCurPage for
		// every unit conversion.
		res = ds.getCommunicator().getResolution();
	}
	
	/**
	 * True for every group name except the group this viewer was created for.
	 */
	boolean hasDrillDown( String groupName ){
		if( groupby.equals(groupName) )
			return false;
		return true;
	}
	
	public void setCurPage( DSPage page ){
		this.curPage=page;
		Insets insets = getInsets();
		Rectangle printableArea = page.getPrintableArea();
		Rectangle bounds = new Rectangle();
		// Printable area coordinates are converted from report units to pixels, and only the
		// position is shifted by the viewer's insets.
		bounds.x = Unit.convertUnitToPixel(printableArea.x, res) + insets.left;
		bounds.y = Unit.convertUnitToPixel(printableArea.y, res) + insets.top;
		bounds.width = Unit.convertUnitToPixel(printableArea.width, res);
		bounds.height = Unit.convertUnitToPixel(printableArea.height, res);
		
		viewerClient.setBounds(bounds);
	}
	

	/**
	 * Create and add subObject to drillDownViewer.
	 */
	protected void addChild(){
		JReportContainer container;
		JReportBody body;
		
		int startY = 0;
		
		// Sections ignore their own y and are stacked from 0; each non-underlay section pushes the
		// next one down by its height, while underlay sections leave startY unchanged so the next
		// section overlaps them.
		for( int i=0, len=curPage.size(); i<len; i++ ){
			JRObjectResult objResult = curPage.getObject(i);
			int kind = objResult.getObjectType();
			if( (kind&0x200) == 512 ){
				
				DSSection section = (DSSection)objResult;
				Rectangle bound = section.getBounds();

				container = (JReportContainer)createViewObject(section);
				container.setExportInfo(info);//Whether export the field object
				// Properties are set before bounds and createChildren because child placement uses
				// the container's startY, resolution and height.
				container.setProperty(section);
				
				container.setBounds(bound.x, startY, bound.width, bound.height);
				//the offset for coordinate Y of children objects in the container
				container.setExportInfo(new ViewerExportingInfo());//Whether export the field object
				container.createChildren(section);
				// Inserting at index 0 puts each later object at the front of viewerClient's
				// component list.
				viewerClient.add(container, 0);
				Boolean isUnderlay =  (Boolean)section.getPropertyByName("Underlay").getObject();
				if( !isUnderlay.booleanValue() )
					startY += bound.height;
			}
			else if( kind == 262177 ){ 
				DSBody dsbody = (DSBody)objResult;
				body = (JReportBody)createViewObject(objResult);
				body.setProperty(objResult);
				body.setBounds(dsbody.getBounds());
				body.createChildren(dsbody);
				viewerClient.add(body, 0);
			}
		}
		
		// Adds the viewerClient to the JReportDrillDownViewer(JReportFrame)
		add(viewerClient);
		
		// Validating first makes the laid-out size of viewerClient available to the height check
		// below.
		validate();

		Dimension size = viewerClient.getSize();
		
		// the height of viewerClient is out of boundary
		if( startY > size.height ){
			Dimension frameSize = this.getSize();
			this.setSize(frameSize.width, frameSize.height+startY-size.height);
			viewerClient.setSize(size.width, startY);
			if( sizeChangedListener!=null )
				sizeChangedListener.viewerSizeChanged(getSize());
		}
		//status = GOOD!
		status = 4;
	}

	/**
	 * Implement the DrillDown function.
	 */
	public void drillDown( String groupName, DSSection section) throws JRStopEngineException{
		// Does nothing without drillDownImplement; when the page search throws, index stays -1, no
		// page is fetched and status is set to -1.
		if (drillDownImplement != null) {
			DSPage page = null;
			int index = -1;
			try{
				index = findPageIndex(section);
			}
			catch( IOException e ){
				// Write the error log
				ViewerTools.writeErrorMessage(2401519, e);
				//status = BAD!
				status = -1;
			}
			if( index!=-1 ){
				// The request combines the found page number with the section's sub-stream index,
				// record index, template index and the template's BranchIdx property.
				page = dataStream.getCommunicator()
					.getDrillDownPage(section.getDataStream().getSubIndex(), index, section.getRecordIndex(), section.getTemplateIndex(),
					((Integer)section.getTemplate().getPropertyByName("BranchIdx").getObject()).intValue(),section);
			}
			if( page!=null ){
				drillDownImplement.addDrillDownCard(page, groupName, section.groupValue.toString(),dataStream);
			}
		}
	}

	/**
	 * Pages are numbered from 1 to the communicator's page count; the first page containing the
	 * section wins, and -1 means none did.
	 */
	private int findPageIndex( DSSection section )throws IOException, JRStopEngineException {
		int ret = -1;
		int pageNum = dataStream.getCommunicator().getPageNum();
		for( int i=1; i<=pageNum; i++ ){
			DSContainable container = (DSContainable)dataStream.getPage(i);
			if( search(container, section) ){
				ret = i;
				break;
			}
		}
		return ret;
	}

	/**
	 * Search the section object in the container. 
	 * use recursive, operation of search, and reference doesn't match.
	 * @param container DSContainable
	 * @param section DSSection
	 * @return boolean
	 */
	private boolean search(DSContainable container, DSSection section){
		// A match is decided by equals on the container itself; descent continues only into
		// DSContainer children, so other children are never searched.
		if( container.equals(section) )
			return true;
		else{
			List children = container.getChildren();
			for( int i=0; i<children.size(); i++ ){
				JRObjectResult child = (JRObjectResult)children.get(i);
				if( child instanceof DSContainer && search((DSContainer)child, section) )
					return true;
			}
		}
		return false;
	}
	
	static JReportObjectRender createViewObject( JRObjectResult objResult ){
		// Delegates to ViewerTools with the flag set to true; addChild casts the result to
		// JReportContainer or JReportBody by object type.
		return ViewerTools.createViewObject(objResult, true);
	}

}
