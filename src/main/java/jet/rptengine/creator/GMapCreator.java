/*
 * Lays out a geographic map object for a report page and fills it with markers drawn from grouped
 * query data. init finds the group tree and resolves the path of the geographic data file;
 * doLayout then builds a DSGMap, loads component values and formula-driven property overrides, and
 * adds one marker per top-level group, with nested markers for the subgroups of each MidGroup.
 * Shared state changes as layout proceeds: currentRecord is rebound to the layout record, the page
 * record and then each marker's record, while pageRecord holds page-level formula results. The
 * GeoProxy that turns location names into coordinates exists only within one doLayout call. init
 * must run before doLayout, because it sets currentLayout, groupTree and geoDataPath.
 */
package jet.rptengine.creator;

import com.mirevo.util.JRLog;
import com.mirevo.util.gmap.api.GeoProxy;
import com.mirevo.util.gmap.api.LatLng;
import com.mirevo.util.gmap.impl.GeoProxyImpl;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.Env;
import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetContainable;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.groupengine.MidGroup;
import jet.datastream.DSContainable;
import jet.datastream.DSGMap;
import jet.datastream.DSMarker;
import jet.datastream.DSSubStream;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.report.JRObjectTemplate;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSubLink;
import jet.report.gmap.JetRptGMap;
import jet.report.gmap.JetRptGMarker;
import jet.rptengine.JSubLinkContainer;
import jet.rptengine.RecordWithoutBuffer;
import jet.rptengine.layoutManager.BasicFlowLayoutManager;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.util.RunTimeTools;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.Propertiable;

public class GMapCreator
        extends ContainerCreator {

    /**
     * A child ExecuteEnv built from the caller's environment and this map template, so queries,
     * formulas and TOC nodes are resolved for the map.
     */
    private ExecuteEnv execEnv = null;
    private JetRptGMap gmapTemplate = null;

    /**
     * The caller's layout manager passed to init; it supplies the outer current record, while the
     * inherited layoutManager (a BasicFlowLayoutManager) positions the map itself.
     */
    private LayoutManager currentLayout = null;
    private Group groupTree = null;
    /**
     * Rebound many times: the layout record, the first available tree record, the page record, and
     * finally whatever fillMarkerValues last set.
     */
    private JRecord currentRecord = null;
    /**
     * Holds page-level formula columns; when the map does not run its own query it is the very
     * same object as the layout's current record.
     */
    private JRecord pageRecord = null;
    private JavaFormula javaFormula = null;
    /**
     * True when the map runs its own query instead of reading a shared result; this selects both
     * the fetch path and how records are built.
     */
    private boolean queryForSelf = false;
    private boolean groupQueryAvailable = false;
    /**
     * Set by addPageRecord when page-level formulas exist, so fetchFirstRecord merges each group's
     * first record into pageRecord.
     */
    private boolean hasPageFormulas = false;
    /**
     * Created at the start of each doLayout and destroyed at its end; it stays null if
     * construction threw, and markers then get coordinates 0,0.
     */
    private GeoProxy geographicApi1_2 = null;
    /**
     * Absolute or Env.gisinfoPath-relative path of an XML data file, fixed once in init.
     */
    private String geoDataPath = null;


    /**
     * Only stores the template and environment; data is fetched in init, not here.
     */
    GMapCreator(JetRptGMap tip, ExecuteEnv envr) {

        super();
        this.execEnv = new ExecuteEnv(envr, tip);
        this.execEnv.setRptEngine(envr.getEngine());
        this.gmapTemplate = tip;
        this.layoutManager = new BasicFlowLayoutManager();
    }

    @Override
    public JRObjectTemplate getTemplate() {

        return this.gmapTemplate;
    }

    /**
     * Prepares data and the data-file path; returns nothing and sets stateCode to 3.
     */
    @Override
    public final void init(final LayoutManager layoutmanager)
            throws JRStopEngineException, JRScheduleException {

        this.stateCode = 3;
        this.currentLayout = layoutmanager;

        execEnv.createTOCNode(layoutmanager, this.layoutManager, this.gmapTemplate);
        this.groupQueryAvailable = execEnv.canGetGroupQuery(this.gmapTemplate);

        if (JRLog.isTrace(5)) {
            JRLog.trace(5,
                    5300063, new Object[]
                            {
                                    new Boolean(this.groupQueryAvailable)
                            });
        }

        // Without a group query the tree stays null, and doLayout then adds no component values
        // and no markers.
        if (this.groupQueryAvailable) {
            this.groupTree = this.fetchGroupTree();
        }
        else {
            this.groupTree = null;
        }

        // find Map Data file
        this.geoDataPath = this.gmapTemplate.getPropertyByName("GeographicData").toString();
        // Trimmed first so that the suffix test and the separator test see the real name.
        this.geoDataPath = this.geoDataPath.trim();
        int count = this.geoDataPath.length();
        // Appends ".xml" unless the name already ends with it, ignoring case. Example: "world" has
        // length 5 and ends "orld", so it becomes "world.xml"; "abc" is shorter than 4, so it
        // becomes "abc.xml"; "Map.XML" stays as is.
        if (count < 4 || !this.geoDataPath.substring(count - 4, count).equalsIgnoreCase(".xml")) {
            this.geoDataPath += ".xml";
        }

        // A name with no path separator is looked up under Env.gisinfoPath, which is concatenated
        // directly, so "world.xml" becomes Env.gisinfoPath + "world.xml"; a name with a separator
        // is used unchanged.
        if (this.geoDataPath.indexOf((int) File.separatorChar) < 0) {
            this.geoDataPath = Env.gisinfoPath + this.geoDataPath;
        }
        if (JRLog.isTrace(5)) {
            JRLog.trace(5,
                    5300064, new Object[]
                            {
                                    groupTree
                            });
        }
    }

    /**
     * Gets the group tree by one of two routes and records the current record each route needs; it
     * also registers iterate info for the template.
     */
    private Group fetchGroupTree()
            throws JRScheduleException, JRStopEngineException {

        Group groupTree = null;

        this.queryForSelf = this.execEnv.canGetQueryForSelf(this.gmapTemplate);
        if (JRLog.isTrace(5)) {
            JRLog.trace(5,
                    5300065, new Object[]
                            {
                                    new Boolean(this.queryForSelf)
                            });
        }

        // Own query: the first sub-link child, if any, binds this query to the outer current
        // record before fetching.
        if (this.queryForSelf) {

            Vector vector = this.gmapTemplate.getChildren();
            int count = vector.size();
            JSubLinkContainer subLinkContainer = null;
            Object object = null;

            // Read before the loop because initialSubLinks needs the outer record to bind link
            // values.
            this.currentRecord = this.currentLayout.getCurrentRecord();

            for (int x = 0; x < count; x++) {

                object = vector.get(x);

                if (object instanceof JetRptSubLink) {

                    JetRptSubLink subLink = (JetRptSubLink) object;

                    subLinkContainer = new JSubLinkContainer(this.gmapTemplate);
                    this.execEnv.initialSubLinks(subLinkContainer, subLink, this.currentRecord);
                    // Only the first JetRptSubLink child is used; later ones are ignored.
                    break;
                }
            }

            // The last argument is true exactly when no sub-link child was found.
            groupTree = this.execEnv.fetch(this.gmapTemplate, false, subLinkContainer, false, (subLinkContainer == null)).getGroupTree();
        }
        else {
            // Shared query: the tree comes from the data result of the current layout, and the
            // current record is read after that call.
            groupTree = this.execEnv.getDataResultInfo(this.gmapTemplate, false, null, this.currentLayout).getGroupTree();
            this.currentRecord = this.currentLayout.getCurrentRecord();
        }
        this.execEnv.registerIterateInfo(this.gmapTemplate, this.isIterateLastTime());
        return groupTree;
    }


    /**
     * Builds and returns the map, or returns null with stateCode 3 when it does not fit the space
     * yet; a null proxy or missing group tree still yields a map, just without coordinates or
     * markers.
     */
    @Override
    public JRVisiableResult doLayout(boolean lastTime)
            throws UserException, DSException, JRStopEngineException, JRScheduleException {
    	if(execEnv.getDoCLS(gmapTemplate) && isLayoutSkipped())
    	{
    		stateCode = 0;
    		return null;
    	}
        // Cleared first so that a failed construction below never leaves a proxy from an earlier
        // call in place.
        geographicApi1_2 = null;
        File file = new File(this.geoDataPath);

        try {
            // Only UnknownHostException and URISyntaxException are caught; both are logged and
            // leave the proxy null.
            geographicApi1_2 = new GeoProxyImpl(file, null, true);
        }
        catch (UnknownHostException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, e);
            }
        }
        catch (URISyntaxException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, e);
            }
        }

        // Despite the name, w holds the template height; h is the height still available on the
        // current page.
        int w = this.gmapTemplate.iNHeight;
        int h = this.execEnv.getCommunicator().getCurPage().getAvailableHeight();

        // Returns early when the map is taller than the container but would fit on a page, unless
        // its parent is a section. Example: height 300, container 200, page space 500 gives null
        // and stateCode 3; with height 600 the layout continues.
        if (w > this.layoutManager.spaceManager.getContainerHeight()
                && w < h
                && !this.isParentSection()) {
            this.stateCode = 3;
            return null;
        }

        // Recycled by object type, so the result is cast and its template and index are set again
        // each time.
        DSGMap dsGmap = (DSGMap)
                this.execEnv.getRecycler().recycleADSObject(
                        this.gmapTemplate.getObjectType());

        dsGmap.setTemplate(this.gmapTemplate);
        dsGmap.setTemplateIndex((short) this.gmapTemplate.getTemplateIndex());

        if (this.groupTree != null) {

            // Called before any record or subgroup is read from the tree.
            this.groupTree.waitWholeReady();

            // With its own query the record comes from the tree's buffer: the first available
            // record if one exists, otherwise a record at position 1.
            if (this.queryForSelf) {

                this.currentRecord = this.groupTree.getDbBuffer().createRecord();

                if (this.groupTree.peekFirstAvailRecord(this.currentRecord)) {
                    this.currentRecord.refresh(false);
                }
                else {
                    this.currentRecord.setPosition(1);
                }
            }
            // After this, currentRecord is the page record, so component values and property
            // overrides below read page-level formula columns.
            this.addPageRecord();
            this.currentRecord = pageRecord;

            this.addComponentValues(dsGmap, this.gmapTemplate);
        }

        // Runs even when there is no group tree; formula-driven X, Y, width and height are then
        // evaluated against the layout record.
        this.applyPropertyOverrides(dsGmap);

        if (this.groupTree != null) {

            Vector groups = null;
            JetRptGMarker markerTip = null;
            Hashtable hashGroups = null;

            groups = this.groupTree.getSubgroups();

            // Keys are upper-cased group names, so groups whose names differ only by case collapse
            // to one entry, and the later group wins.
            hashGroups = this.groupByName(groups);

            int groupCount = (groups == null) ? 0 : groups.size();

            markerTip = this.findMarker(this.gmapTemplate);

            if (groups != null && groupCount > 0) {

                try {
                    // An IOException is logged; markers added before it stay in the map.
                    this.addMarkers(dsGmap, markerTip, hashGroups);
                }
                catch (IOException e) {
                    JRLog.error(2, e);
                }
            }
        }

        dsGmap.setWidth(this.gmapTemplate.iNWidth);
        dsGmap.setHeight(this.gmapTemplate.iNHeight);
        dsGmap.setX(this.layoutManager.spaceManager.getX());
        dsGmap.setY(this.layoutManager.spaceManager.getY());
        // currentRecord here is the record last set by fillMarkerValues when markers were built,
        // otherwise the page or layout record.
        this.execEnv.setTOCNodeInfo(this.layoutManager, dsGmap, this.currentRecord);
        this.stateCode = 0;

        if (JRLog.isTrace(5)) {
            JRLog.trace(5, "Return DSGMap Object: " + dsGmap);
        }
        if (this.geographicApi1_2 != null) {

            // Destroyed only after all markers are built, because setMarkerLocation is its only
            // user.
            this.geographicApi1_2.destroy();
        }

        dsGmap.getBounds();
        return dsGmap;
    }

    /**
     * Iterate the gmap template's direct children looking for a gMarker instance.
     */
    private JetRptGMarker findMarker(JetRptGMap template) {

        Vector children = template.getChildren();
        JetRptGMarker markerTip = null;
        for (int x = 0; x < children.size(); ++x) {
            Object child = children.get(x);
            if (child instanceof JetRptGMarker) {
                markerTip = (JetRptGMarker) child;
                // Only the first marker child is used.
                break;
            }
        }
        return markerTip;
    }

    private boolean isLayoutSkipped() {
		return false;
	}

	/**
	 * Adds one top-level marker per map entry, so marker order follows Hashtable iteration, not
	 * the group order of the tree. The map is cleared once every marker has been built.
	 */
	private void addMarkers(DSGMap dsGmap, JetRptGMarker markerTip, Hashtable groups)
            throws UserException, DSException, JRStopEngineException, JRScheduleException, IOException {

        String name = null;
        Group group = null;
        Iterator iter = groups.entrySet().iterator();
        Map.Entry entry = null;

        while (iter.hasNext()) {
            entry = (Map.Entry) iter.next();
            name = (String) entry.getKey();
            group = (Group) entry.getValue();
            if (group != null) {
                dsGmap.add(this.createMarker(
                        markerTip,
                        dsGmap,
                        this.currentLayout,
                        name,
                        group));
            }
        }
        groups.clear();
    }

    /**
     * Snapshots a record's cells into the marker, keyed by column name. With page formulas
     * present, the record is first merged into pageRecord and that merged record is read instead.
     */
    private void fillMarkerValues(JetRptGMarker markerTip, DSMarker marker, JRecord record) {

        this.currentRecord = record;
        if (this.pageRecord != null) {
            FormulaQueue queue = this.execEnv.getFormulaQueue(this.gmapTemplate);
            if (queue != null) {
                Vector pageFormulas = queue.getPageLevelFormular();
                if (pageFormulas != null && pageFormulas.size() > 0) {
                    this.currentRecord = this.mergePageRecord(record);
                }
            }
        }

        int count = this.currentRecord.columnCount();

        Hashtable hashtable = new Hashtable();
        String colName = null;
        DbValue value = null;

        for (int i = 0; i < count; ++i) {

            // Each cell is cloned because pageRecord is one shared object that every merge
            // overwrites; without the clone, each marker would see the values of the last merge.
            value = (DbValue) this.currentRecord.getCell(i).clone();
            // Without its own query, the column descriptor is cloned as well, so the marker does
            // not hold the layout record's descriptor object.
            if (!this.queryForSelf) {
                value.setColDesc((DbColDesc) value.getColDesc().clone());
            }
            colName = value.getColDesc().getColName();
            // A null column name is stored under the key "null"; duplicate names keep the last
            // cell.
            if (colName == null) {
                colName = "null";
            }
            hashtable.put(colName, value);
        }

        marker.setAllCompLevelValues(hashtable);
    }

    /**
     * Copies each cell of record into the pageRecord cell with the same descriptor, skipping
     * columns pageRecord lacks. It changes and returns pageRecord itself, not a new record.
     */
    private JRecord mergePageRecord(JRecord record) {

        int rowCount = record.columnCount();
        DbValue value = null;

        for (int x = 0; x < rowCount; x++) {
            value = record.getCell(x);
            DbColDesc colDesc = value.getColDesc();
            if (this.pageRecord.getCell(colDesc) != null)
                this.pageRecord.getCell(colDesc).set(value);
        }
        return this.pageRecord;
    }

    /**
     * Picks the group's first record by one of three routes: a fresh record from the group's own
     * buffer, otherwise the record at the group's branch index, otherwise the record at index 0.
     */
    private JRecord fetchFirstRecord(final Group group)
            throws DSException {

        JRecord record = null;

        if (group.getDbBuffer() != null) {

            record = group.getDbBuffer().createRecord();

            group.peekFirstRecord(record);
            record.refresh(false);
        }
        else if (group.getBranchIdx() != -1) {

            record = group.peekFirstRecord(group.getBranchIdx());
        }
        else {

            record = group.peekFirstRecord(0);
        }
        // The result becomes the shared pageRecord whenever page formulas exist.
        if (this.hasPageFormulas) {
            record = this.mergePageRecord(record);
        }
        return record;
    }

    /**
     * Builds one marker for a group. Its location comes from the group's first record. Only a
     * MidGroup gets nested markers, one per upper-cased subgroup name, using the first marker
     * child of this marker's template. Values are filled before the children are built.
     */
    private DSMarker createMarker(
            JetRptGMarker markerTip,
            DSContainable parent,
            LayoutManager layout,
            String geoName,
            Group group)
            throws UserException, DSException, JRStopEngineException, JRScheduleException, IOException {

        DSMarker dsMarker = (DSMarker)
                this.execEnv.getRecycler().recycleADSObject(
                        markerTip.getObjectType());

        dsMarker.setTemplate(markerTip);

        dsMarker.setTemplateIndex((short) markerTip.getTemplateIndex());

        dsMarker.setParent(parent);

        // This one record supplies both the marker's location column and its values.
        JRecord record = this.fetchFirstRecord(group);

        this.setMarkerLocation(markerTip, dsMarker, record, geoName);
        // This call rebinds currentRecord, which the recursive calls below will rebind again.
        this.fillMarkerValues(markerTip, dsMarker, record);

        Vector subgroups = null;

        // Only MidGroup subgroups are examined, so nesting depth follows MidGroup nesting in the
        // tree.
        if (group instanceof MidGroup) {
            subgroups = group.getSubgroups();
        }

        Group subgroup = null;

        if (subgroups != null
                && subgroups.size() > 0) {

            Hashtable hashGroups = null;
            String name = null;

            hashGroups = this.groupByName(subgroups);

            // If the marker template has no marker child, subgroups are skipped and no nested
            // markers are built.
            JetRptGMarker subMarkerTip = this.findChildMarker(markerTip);

            Iterator iter = hashGroups.entrySet().iterator();
            Map.Entry entry = null;

            while (iter.hasNext()) {

                entry = (Map.Entry) iter.next();

                name = (String) entry.getKey();
                subgroup = (Group) entry.getValue();

                if (subgroup != null && subMarkerTip != null) {

                    dsMarker.add(this.createMarker(
                            subMarkerTip,
                            dsMarker,
                            this.currentLayout,
                            name,
                            subgroup));
                }
            }
        }

        return dsMarker;
    }

    /**
     * Same first-match search as findMarker, but over a marker template's children.
     */
    private JetRptGMarker findChildMarker(JetRptGMarker parent) {

        Vector children = parent.getChildren();
        JetRptGMarker markerTip = null;
        for (int x = 0; x < children.size(); ++x) {
            Object child = children.get(x);
            if (child instanceof JetRptGMarker) {
                markerTip = (JetRptGMarker) child;
                break;
            }
        }
        return markerTip;
    }

    /**
     * a sub is identified by geoName, i.e. the upper-cased group name
     */
    private Hashtable groupByName(Vector subgroups) {

        Hashtable hashGroups = new Hashtable();

        int count = (subgroups == null) ? 0 : subgroups.size();
        Group group = null;

        for (int x = 0; x < count; x++) {

            group = (Group) subgroups.elementAt(x);
            // Uses String.toUpperCase with the default locale. Example: groups named "Texas" and
            // then "TEXAS" both map to the key "TEXAS", and the second is kept.
            hashGroups.put(group.getGroupName().toString().toUpperCase(), group);
        }

        return hashGroups;
    }

    /**
     * True only when the direct template parent is a section or a section object; deeper ancestors
     * are not checked.
     */
    private boolean isParentSection() {

        JetContainable parent = this.gmapTemplate.getParent();
        if ((parent instanceof JetRptSectionObject) || (parent instanceof JetRptSection)) {
            return true;
        }
        return false;
    }

    /**
     * Sets the DHTML group tree index and then applies the formula-driven position and size, each
     * evaluated against the current record at call time.
     */
    private void applyPropertyOverrides(DSGMap dsmap)
            throws JRScheduleException, JRStopEngineException {

        if (this.groupTree != null) { // check if has detail rows.

            int groupID = -1;
            boolean isDHTML = false;

            isDHTML = this.execEnv.isDHTML();
            // The index is set only for DHTML output and only when a group tree exists.
            if (isDHTML) {
                groupID = this.execEnv.getQueryId(this.gmapTemplate);
                int idIdx = this.execEnv.getQueryIndex(this.execEnv.checkDataContainer(this.gmapTemplate), groupID);
                dsmap.setGroupTreeIDX(idIdx);
            }
        }

        if (this.gmapTemplate.bFX) {
            dsmap.setX(this.gmapTemplate.getX(dsmap, this.currentRecord));
        }
        if (this.gmapTemplate.bFY) {
            dsmap.setY(this.gmapTemplate.getY(dsmap, this.currentRecord));
        }
        if (this.gmapTemplate.bFWidth) {
            dsmap.setWidth(this.gmapTemplate.getWidth(dsmap, this.currentRecord));
        }
        if (this.gmapTemplate.bFHeight) {
            dsmap.setHeight(this.gmapTemplate.getHeight(dsmap, this.currentRecord));
        }
    }

    /**
     * Builds pageRecord, loads system variables into the Java formula object and runs page-level
     * formulas against pageRecord.
     */
    private void addPageRecord()
            throws DSException, JRStopEngineException {

        // With its own query, pageRecord gets extra formula columns; otherwise formula results are
        // written into the layout's current record itself.
        if (this.queryForSelf) {

            this.pageRecord = this.addCompLevelValue();
        }
        else {
            this.pageRecord = this.currentRecord;
        }
        // Sets javaFormula, which executeFormulas uses; it must run before updateRecord.
        this.addElement();
        FormulaQueue queue = this.execEnv.getFormulaQueue(this.gmapTemplate);
        if (queue != null) {
            Vector pageFormulas = queue.getPageLevelFormular();
            if (pageFormulas != null && pageFormulas.size() > 0) {
                this.hasPageFormulas = true;
                if (pageRecord != null) {
                    this.updateRecord(0, false, pageFormulas);
                }
            }
        }
    }

    /**
     * Returns a record that wraps currentRecord with one extra column per distinct page-level
     * formula name, or currentRecord itself when there is no formula list.
     */
    private JRecord addCompLevelValue() throws DSException {
        FormulaQueue fq = execEnv.getFormulaQueue(this.gmapTemplate);

        Vector vecFormulas = (fq == null) ? null : fq.getPageLevelFormular();
        Hashtable hs = new Hashtable();
        DbColDesc col = null;
        JetRptFormula jrptFormula = null;
        if (vecFormulas != null) {//add to colDesc
            String name = null;
            Vector validFormulas = new Vector();
            int jcount = vecFormulas.size();

            for (int j = 0; j < jcount; j++) {
                jrptFormula = (JetRptFormula) vecFormulas.elementAt(j);
                name = jrptFormula.getName();
                col = (DbColDesc) hs.get(name);
                // The first formula with a given name wins; its descriptor is renamed to the
                // formula name and reused as the column.
                if (col == null) {
                    validFormulas.addElement(jrptFormula);
                    col = jrptFormula.getColDesc();
                    col.setColName(name);
                    hs.put(name, col);
                }
            }

            // Column order follows Hashtable key enumeration, not formula order. An empty formula
            // list still yields a wrapper, with no extra columns.
            DbColDesc nmols[] = new DbColDesc[hs.size()];
            int k = 0;
            Enumeration enu = hs.keys();
            while (enu.hasMoreElements()) {
                col = (DbColDesc) hs.get(enu.nextElement());
                nmols[k++] = col;
            }
            return new RecordWithoutBuffer(currentRecord, nmols);
        }

        return currentRecord;
    }

    /**
     * Loads system variables into the Java formula object: user name, fetch and modified date and
     * time when those dates exist, print date and time, and the current page number.
     */
    private final void addElement() throws JRStopEngineException {

        this.javaFormula = this.execEnv.getJavaFormula(this.gmapTemplate);
        if (this.javaFormula != null) {
            // userName
            this.javaFormula.__sys__USERNAME().set(this.execEnv.getSystemVariable().getUserName());
            this.javaFormula.__sys__USERNAME(this.javaFormula.__sys__USERNAME());

            if (this.execEnv.getSystemVariable().getFetchDate() != null) {
                this.javaFormula.__sys__FETCHDATE().set(this.execEnv.getSystemVariable().getFetchDate().getTime());
                this.javaFormula.__sys__FETCHDATE(this.javaFormula.__sys__FETCHDATE());
                this.javaFormula.__sys__FETCHTIME().set(this.execEnv.getSystemVariable().getFetchDate().getTime());
                this.javaFormula.__sys__FETCHTIME(this.javaFormula.__sys__FETCHTIME());
            }
            if (this.execEnv.getSystemVariable().getModifiedDate() != null) {
                this.javaFormula.__sys__MODIFIEDDATE().set(this.execEnv.getSystemVariable().getModifiedDate().getTime());
                this.javaFormula.__sys__MODIFIEDDATE(this.javaFormula.__sys__MODIFIEDDATE());
                this.javaFormula.__sys__MODIFIEDTIME().set(this.execEnv.getSystemVariable().getModifiedDate().getTime());
                this.javaFormula.__sys__MODIFIEDTIME(this.javaFormula.__sys__MODIFIEDTIME());
            }

            // Print date and time come from data stream 0, cast to DSSubStream.
            DSSubStream subStream = (DSSubStream) this.execEnv.getCommunicator().getDataStream(0);
            // printDate
            this.javaFormula.__sys__PRINTDATE().set(subStream.getPrintDate().getTime());
            this.javaFormula.__sys__PRINTDATE(this.javaFormula.__sys__PRINTDATE());
            // printTime
            this.javaFormula.__sys__PRINTTIME().set(subStream.getPrintDate().getTime());
            this.javaFormula.__sys__PRINTTIME(this.javaFormula.__sys__PRINTTIME());
            // page
            this.javaFormula.__sys__PAGENUMBER().set(this.execEnv.getCommunicator().getCurPageNum());
            this.javaFormula.__sys__PAGENUMBER(this.javaFormula.__sys__PAGENUMBER());
        }
    }

    /**
     * Runs the formulas while holding the lock on pageRecord, then returns pageRecord.
     */
    JRecord updateRecord(int count, boolean increatment, List formulas) {

        synchronized (this.pageRecord) {
            this.executeFormulas(formulas, count);
        }

        return this.pageRecord;
    }

    /**
     * Binds pageRecord as the formula record, sets the record number, then runs each formula in
     * list order. It needs groupTree to be non-null, which holds because addPageRecord is called
     * only when the tree exists.
     */
    private void executeFormulas(List formulas, int count) {

        if (formulas != null) {
            int size = formulas.size();
            JetRptFormula formula = null;
            synchronized (this.javaFormula) {
                this.javaFormula.setRecord(this.pageRecord);
                // The record number is the count of record indexes in the whole group tree, not a
                // per-record position.
                this.javaFormula.__sys__RECORDNUMBER().set(this.groupTree.getRecordIndexs().size());
                this.javaFormula.__sys__RECORDNUMBER(this.javaFormula.__sys__RECORDNUMBER());
                for (int i = 0; i < size; i++) {
                    formula = (JetRptFormula) formulas.get(i);
                    // Formulas for which isNextPrev returns true are skipped.
                    if (formula.isNextPrev())
                        continue;
                    formula.exec(this.javaFormula);
                }
            }
        }
    }


    /**
     * Adds the values named by the component property to the map. Group names are read from the
     * layout's current record and field names from currentRecord, which is the page record at the
     * point of the call.
     */
    private void addComponentValues(JRVisiableResult div, JRObjectTemplate sectTip) {

        ArrayList[] alArrays = RunTimeTools.parseChartComponentProperty(sectTip, this.execEnv);
        ArrayList groupNames = alArrays[0];
        ArrayList fieldNames = alArrays[1];
        String groupName = null;
        String fieldName = null;

        for (int i = 0; i < groupNames.size(); i++) {

            groupName = (String) groupNames.get(i);
            // Names that checkParameterName accepts are skipped.
            if (RunTimeTools.checkParameterName(this.execEnv, groupName)) {
                continue;
            }

            div.addCompLevelValue(
                    groupName,
                    this.currentLayout.getCurrentRecord().getCell(groupName));
        }

        for (int j = 0; j < fieldNames.size(); j++) {

            fieldName = (String) fieldNames.get(j);

            if (RunTimeTools.checkParameterName(this.execEnv, fieldName)) continue;
            div.addCompLevelValue(
                    fieldName,
                    this.currentRecord.getCell(fieldName));
        }
    }

    /**
     * Resolves a location string and looks it up through the proxy. The string comes from the
     * column named by the runtime-change-by value, upper-cased, or else from the static Location
     * property.
     */
    private void setMarkerLocation(JetRptGMarker markerTip, DSMarker marker, Record record, String geoName)
            throws IOException {

        Propertiable pLoc = markerTip.getPropertyByName("Location");
        String location = null;
        if (pLoc.isSetRuntimeChgBy() || pLoc.getRuntimeChangeBy() != null) {
            Object colName = null;
            colName = pLoc.getRuntimeChangeBy();
            location = record.getCell(colName.toString().toUpperCase()).toString();
        }
        else {
            location = (String) pLoc.getObject();
        }
        // A null or blank location falls back to the geo name. Example: Location blank under group
        // "Ohio" gives the key "OHIO", so "OHIO" is looked up.
        if (location == null || location.trim().equals("")) {
            location = geoName;
        }
        LatLng latlng = null;
        if (geographicApi1_2 != null) {
            latlng = geographicApi1_2.getLocation(location);
        }

        marker.setGeoname(geoName);
        marker.setLocation(location);

        // A failed lookup, or a null proxy, gives latitude and longitude 0 and logs an error
        // naming the location.
        if (latlng == null) {
            marker.setLat(0f);
            marker.setLng(0f);
            if (JRLog.isError(2)) {
                JRLog.error(2,
                        "gmap can not find location information for ["
                                + location
                                + "]");
            }
        }
        else {
            marker.setLat(latlng.getLatiude());
            marker.setLng(latlng.getLongitude());
        }
    }
}
