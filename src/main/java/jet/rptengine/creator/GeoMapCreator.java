/*
 * Lays out a geo map template as one DSGeoMap result placed at the current flow position. The
 * constructor gives the creator its own BasicFlowLayoutManager, and init records the parent layout
 * manager and sets stateCode to 3. doLayout first checks whether the map's fixed height is larger
 * than its container yet smaller than the page's available height while the map is not inside a
 * section; in that case it returns null with stateCode still 3. Otherwise it takes a recycled
 * DSGeoMap, copies the template's size and the space manager's position onto it, and sets
 * stateCode to 0.
 */
package jet.rptengine.creator;

import com.mirevo.util.JRLog;
import com.mirevo.util.gmap.api.GeoProxy;

import java.io.IOException;
import java.util.Hashtable;

import jet.JRStopEngineException;
import jet.controls.JetContainable;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSGMap;
import jet.datastream.DSGeoMap;
import jet.datastream.DSMarker;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.formula.JavaFormula;
import jet.report.JRObjectTemplate;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.geomap.JetRptGeoMap;
import jet.report.gmap.JetRptGMarker;
import jet.rptengine.layoutManager.BasicFlowLayoutManager;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * Handles layout of GeoMap.
 */

public class GeoMapCreator extends ContainerCreator {

    private ExecuteEnv env;

    private JetRptGeoMap geoMap;
    
    private LayoutManager layoutSource;

    private Group group;
    
    private JRecord currentRecord;
    private JRecord markerRecord;

    private JavaFormula markerFormula;

    private boolean availableHeightChecked = false;

    private boolean boundsChecked = false;

    private boolean communicatorChecked = false;

    private GeoProxy geoProxy = null;

    private String curPage = null;

    /**
     * layoutManager is this creator's own flow manager; the parent's manager arrives later through
     * init and is kept separately in layoutSource.
     */
    GeoMapCreator(JetRptGeoMap m, ExecuteEnv env) {
        this.env = env;
        geoMap = m;
        layoutManager = new BasicFlowLayoutManager();
    }

    @Override
    public JRObjectTemplate getTemplate() {
        return geoMap;
    }

    @Override
    public final void init(LayoutManager layoutManager) throws JRStopEngineException,
    		JRScheduleException {
        stateCode = 3;
        this.layoutSource = layoutManager;
    }
	
	private Group resolveGroup () throws JRScheduleException, JRStopEngineException {
	   return null;
    }

    @Override
    public JRVisiableResult doLayout(boolean enoughSpaceMode) throws UserException,
    		DSException, JRStopEngineException, JRScheduleException  {
    	
        int fixHeight = geoMap.iNHeight;
        int availableHeight = env.getCommunicator().getCurPage()
        		.getAvailableHeight();
        // Example: a fixed height of 300 in a container of 200 with 500 available on the page
        // defers the map; with only 250 available it falls through and the map is placed at 300.
        if (fixHeight > layoutManager.spaceManager.getContainerHeight() &&
        		fixHeight < availableHeight && !isInSectionContainer()) {
        	stateCode = 3;
        	return null;
        }
        // The recycler hands back an object for the template's type; the cast requires that type
        // to be a DSGeoMap.
        DSGeoMap dsMap = (DSGeoMap) env.getRecycler()
                .recycleADSObject(geoMap.getObjectType());
        dsMap.setTemplate(geoMap);
        dsMap.setTemplateIndex((short) geoMap.getTemplateIndex());
        dsMap.setWidth(geoMap.iNWidth);
        dsMap.setHeight(geoMap.iNHeight);
        // Position comes from this creator's space manager, not from the template.
        dsMap.setX(layoutManager.spaceManager.getX());
        dsMap.setY(layoutManager.spaceManager.getY());
        stateCode = 0;

        if (JRLog.isTrace(5)) {
            JRLog.trace(5, "Return DSGMap Object: " + dsMap);
        }
        
        dsMap.getBounds();

        return dsMap;
    }
 
    private boolean isRelayoutNeeded() {
    	return false;
    }
    
    private void append(DSGMap gmap, JetRptGMarker mark, Hashtable paraMap) 
    		throws UserException, DSException, JRStopEngineException, 
    		JRScheduleException, IOException {
    }
    
    private void updateMarker(JetRptGMarker mark, DSMarker dsmarker, JRecord record) {
    	
    }
    
    private JRecord findRecord(Group group) throws DSException {
        return null;
    }
    
    /**
     * Only the direct parent is checked, so a map nested deeper inside a section counts as outside
     * one.
     */
    private boolean isInSectionContainer() {
        JetContainable parent = geoMap.getParent();
        return parent instanceof JetRptSectionObject ||
        		parent instanceof JetRptSection;
    }
    
    private void applyGeoProperties(DSGeoMap dsGMap) 
    		throws JRScheduleException, JRStopEngineException {
        // Each bF flag makes that one dimension formula-driven, evaluated against currentRecord;
        // dimensions whose flag is off keep the values set in doLayout.
        if (geoMap.bFX) {
        	dsGMap.setX(geoMap.getX(dsGMap, currentRecord));
        }
        if (geoMap.bFY) {
        	dsGMap.setY(geoMap.getY(dsGMap, currentRecord));
        }
        if (geoMap.bFWidth) {
        	dsGMap.setWidth(geoMap.getWidth(dsGMap, currentRecord));
        }
        if (geoMap.bFHeight) {
        	dsGMap.setHeight(geoMap.getHeight(dsGMap, currentRecord));
        }
    }
    
    private void checkAvailableHeight () throws DSException, JRStopEngineException {
    }
}
