/*
 * Edits the tree of a VCT report object: a column group and a row group of headers, a grid of
 * bodies indexed by x and y, display types holding legends and legend patterns, and filter and
 * sorter containers. New nodes are attached and detached through basicComponentLogic, while moves
 * of existing nodes usually edit child lists and call setParentDirectly. The display type scope is
 * the state most methods depend on. At 0 (ALL) the first entry of getDisplayTypes serves the whole
 * object and legend edits go to it. At 2 or 1 the axis DBs of the column or row group refer to
 * their own display types, and one auto type is shared. Adding, removing or moving an axis header
 * also adds, removes or reorders a line of bodies, so body indexes keep following header positions
 * along that axis.
 */
package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetColumnName;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetVector;
import jet.icontrols.PropValueInfo;
import jet.ireport.IReport;
import jet.report.vct.JetRptVCTBody;
import jet.report.vct.JetRptVCTBodys;
import jet.report.vct.JetRptVCTDisplayType;
import jet.report.vct.JetRptVCTFilter;
import jet.report.vct.JetRptVCTFilters;
import jet.report.vct.JetRptVCTGroup;
import jet.report.vct.JetRptVCTHeader;
import jet.report.vct.JetRptVCTLegend;
import jet.report.vct.JetRptVCTLegendPattern;
import jet.report.vct.JetRptVCTObject;
import jet.report.vct.JetRptVCTSorter;
import jet.report.vct.JetRptVCTSorters;
import jet.report.vct.disp.JetRptVCTDispTypeAuto;
import jet.report.vct.disp.JetRptVCTDispTypeBar;
import jet.report.vct.disp.JetRptVCTDispTypeLine;
import jet.report.vct.disp.JetRptVCTDispTypePie;
import jet.report.vct.disp.JetRptVCTDispTypeShape;
import jet.report.vct.disp.JetRptVCTDispTypeText;
import jet.report.vct.header.JetRptVCTAxisDB;
import jet.report.vct.header.JetRptVCTAxisHeader;
import jet.report.vct.header.JetRptVCTDBHeader;
import jet.report.vct.header.JetRptVCTHdAxisTitle;
import jet.report.vct.header.JetRptVCTHdDBTitle;
import jet.report.vct.legend.JetRptVCTColorLegend;
import jet.report.vct.legend.JetRptVCTDataLabelLegend;
import jet.report.vct.legend.JetRptVCTShapeLegend;
import jet.report.vct.legend.JetRptVCTSizeLegend;
import jet.report.vct.legend.JetRptVCTSliceLegend;
import jet.report.vct.legend.JetRptVCTTextLegend;
import jet.report.vct.legend.JetRptVCTTextLegendPattern;
import jet.reportLogic.objectInfo.vctobject.VCTAxisDBInfo;
import jet.reportLogic.objectInfo.vctobject.VCTAxisDBLocationInfo;
import jet.reportLogic.objectInfo.vctobject.VCTAxisHeaderInfo;
import jet.reportLogic.objectInfo.vctobject.VCTDBHeaderInfo;
import jet.reportLogic.objectInfo.vctobject.VCTHeaderLocationInfo;
import jet.reportLogic.objectInfo.vctobject.VCTLegendLocationInfo;
import jet.reportLogic.objectInfo.vctobject.VCTLegendPatternInfo;
import jet.reportLogic.objectInfo.vctobject.VCTOnScreenFilterInfo;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfo;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfoCondition;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfoFactory;
import jet.universe.JetUUniverse;

/**
 * basicComponentLogic, used by every method, comes from DataContainerLogicImpl. Display type codes
 * follow createDisplayType: -1 auto, 0 bar, 1 line, 2 pie, 3 shape, 4 text. Legend type codes
 * follow newLegend: 1 color, 2 slice, 3 size, 4 shape, 5 data label, and 0 or any other code text.
 */
public class VCTObjectLogicImpl extends DataContainerLogicImpl implements VCTObjectLogic {

    // -------------- Object Creation OP -------------------------------
    @Override
    public JetRptVCTObject createVCTObject() {
        // Children are attached in a fixed order: the column group, the row group, the body
        // container, the auto display type, then the filter and sorter containers. resetVCTStatus
        // runs only after the whole tree exists.
        JetRptVCTObject vct = new JetRptVCTObject();

        basicComponentLogic.add(vct, newGroup(true)); // Column
        basicComponentLogic.add(vct, newGroup(false)); // Row

        // The grid starts with one body before any axis header exists. placeAxisHeader adds no
        // bodies for a group's first axis header, and shiftBodiesForNewHeader sizes each new line
        // from the bodies already present, so both rely on this starting body.
        JetRptVCTBodys vctBodies = new JetRptVCTBodys();
        basicComponentLogic.add(vct, vctBodies);

        JetRptVCTBody b1 = new JetRptVCTBody();
        basicComponentLogic.add(vctBodies, b1); // add 1st body in

        // Passing no old type makes createDisplayType give the auto type one fresh legend for each
        // legend type it supports. The new object therefore begins at the ALL behaviour with an
        // auto type that already has legends.
        basicComponentLogic.add(vct, newDisplayType(vct, null, -1)); // AUTO
        // add filter and sorter containers
        basicComponentLogic.add(vct, new JetRptVCTFilters());
        basicComponentLogic.add(vct, new JetRptVCTSorters());

        vct.resetVCTStatus();

        return vct;

    }

    /**
     * Only the column group gets a title at group level. In the row group each DB header carries
     * its own title instead, which newDBHeader adds. rotate and pivotIntoGroup keep to this rule
     * when they move headers between the groups.
     */
    private JetRptVCTGroup newGroup(boolean isColumn) {
        JetRptVCTGroup group = new JetRptVCTGroup(isColumn);
        if (isColumn) {
            // only the column group gets a DB title
            basicComponentLogic.add(group, new JetRptVCTHdDBTitle());
        }
        return group;
    }

    /**
     * Each property entry is set by name through setJetPropertyValue. Keys must be Strings and
     * values PropValueInfo, or the casts throw ClassCastException. A null map leaves the defaults
     * in place. The inColumnGroup flag decides whether the header gets its own DB title.
     */
    private JetRptVCTDBHeader newDBHeader(boolean inColumnGroup, String name, String blColumnName, Map property) {
        JetRptVCTDBHeader dbHeader = new JetRptVCTDBHeader(name, blColumnName);

        if (property != null) { // copy properties
            Iterator it = property.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry e = (Map.Entry) it.next();
                String propName = (String) e.getKey();
                PropValueInfo propValue = (PropValueInfo) e.getValue();
                basicComponentLogic.setJetPropertyValue(dbHeader, propName, propValue);
            }
        }

        if (!inColumnGroup) {
            basicComponentLogic.add(dbHeader, new JetRptVCTHdDBTitle());
        }
        return dbHeader;
    }

    // ------------------- DisplayType OP --------------------------
    private JetRptVCTDisplayType findOrAddAutoDisplayType(JetRptVCTObject vct, boolean addWhenNotFound) {
        JetRptVCTDisplayType auto = null;

        List resObjs = vct.getChildren();
        Iterator it = resObjs.iterator();
        while (it.hasNext()) {
            Object addObj = it.next();
            if (addObj instanceof JetRptVCTDispTypeAuto) {
                auto = (JetRptVCTDispTypeAuto) addObj;
                break;
            }
        }

        if (auto == null && addWhenNotFound) {
            auto = newDisplayType(vct, null, -1); // AUTO
            basicComponentLogic.add(vct, auto);
        }

        return auto;
    }

    @Override
    public void displayTypeScopeChanged(JetRptVCTObject vct, int newScope) {
        // Both the old scope and the display type list are read before the new scope is stored.
        // Everything after that only rewires which display type each axis DB refers to and removes
        // display types that are no longer needed.
        int oldScope = vct.getDisplayTypeScope();
        List resDisplayTypes = vct.getDisplayTypes();

        if (oldScope == newScope) {
            return;
        }

        vct.setDisplayTypeScope(newScope); // save new scope

        // Leaving ALL: a new scope of 2 hands display types to the column group's axis DBs, and
        // any other new scope hands them to the row group's.
        if (oldScope == 0) { // from ALL: the display types are assigned per axis DB
            List dbRes = null;
            if (newScope == 2) {
                dbRes = vct.getVCTGroup(true).getAllVCTAxisDBs();
            } else {
                dbRes = vct.getVCTGroup(false).getAllVCTAxisDBs();
            }

            // Example: going from ALL to 2 with column axis DBs A, B and C and display types
            // [Bar]. A keeps Bar, while B and C point to the auto type, which is created first if
            // missing. dbRes must hold at least one axis DB, since get(0) is not guarded.
            JetRptVCTDisplayType dispType0 = (JetRptVCTDisplayType) resDisplayTypes.get(0);
            // the first axis DB keeps the current display type
            JetRptVCTAxisDB dbRes0 = (JetRptVCTAxisDB) dbRes.get(0);
            dbRes0.setUsedDisplayType(dispType0);

            // get the auto display type, or create one
            JetRptVCTDisplayType auto = findOrAddAutoDisplayType(vct, true);

            // the rest use the auto display type
            for (int i = 1; i < dbRes.size(); i++) {
                JetRptVCTAxisDB dbResi = (JetRptVCTAxisDB) dbRes.get(i);
                dbResi.setUsedDisplayType(auto);
            }
        } else {

            // boolReverse is true when the old scope was 2, so getVCTGroup(boolReverse) returns
            // the group that held the references. Every axis DB in that group is set to no display
            // type, whatever the new scope is.
            boolean boolReverse = oldScope == 2;

            // the axis DBs of the old scope no longer refer to a display type
            List dbRes = vct.getVCTGroup(boolReverse).getAllVCTAxisDBs();
            Iterator it = dbRes.iterator();
            while (it.hasNext()) {
                JetRptVCTAxisDB np = (JetRptVCTAxisDB) it.next();
                np.setUsedDisplayType(null);
            }

            // display types before this index stay in use
            int usedByOne = newScope == 0 ? 1 : 0;
            int dispTypes = resDisplayTypes.size();
            // Between per-axis scopes, the display types pass in list order to the other group's
            // axis DBs. Example: types [Bar, Line, Auto] and new-group axis DBs X, Y, Z, W. X gets
            // Bar, Y gets Line and Z gets Auto, so dispSize is 3, and W falls back to the auto
            // type found next.
            if (usedByOne == 0) {
                dbRes = vct.getVCTGroup(!boolReverse).getAllVCTAxisDBs();

                int sizeDbRes = dbRes.size();
                int dispSize = Math.min(sizeDbRes, dispTypes);

                int iDp = 0;
                for (; iDp < dispSize; iDp++) {
                    JetRptVCTDisplayType dp1 = (JetRptVCTDisplayType) resDisplayTypes.get(iDp);
                    JetRptVCTAxisDB dbRes1 = (JetRptVCTAxisDB) dbRes.get(iDp);
                    dbRes1.setUsedDisplayType(dp1);
                }

                JetRptVCTDisplayType autoAgin = findOrAddAutoDisplayType(vct, true);
                // the axis DBs without an existing display type refer to auto
                for (; iDp < sizeDbRes; iDp++) {
                    JetRptVCTAxisDB dbResi = (JetRptVCTAxisDB) dbRes.get(iDp);
                    dbResi.setUsedDisplayType(autoAgin);
                }

                usedByOne = dispSize;
            }

            // remove the display types which are no longer used explicitly
            for (int iDp = usedByOne; iDp < dispTypes; iDp++) {
                JetRptVCTDisplayType disp1 = (JetRptVCTDisplayType) resDisplayTypes.get(iDp);
                if (disp1.getDisplayType() == -1) { // AUTO shall not be removed
                    continue;
                }
                basicComponentLogic.remove(disp1);
            }

        }

    }

    // ---------------DbResource of AxisDB OP
    // maps a position among the DB headers to the index in the group's children, -1 if out of range
    private int findChildIndex(JetRptVCTGroup vctGroup, int position) {
        List resObjs = null;
        int childPos = -1;
    
        List dbHeaders = vctGroup.getAllDBHeaders();
        if (position >= 0 && position < dbHeaders.size()) {
            JetRptVCTDBHeader dbHeader = (JetRptVCTDBHeader) dbHeaders.get(position);
            resObjs = vctGroup.getChildren();
            // The index is looked up among all of the group's children, because titles and axis
            // headers sit between DB headers. Example: column group children [DB title, dbH0,
            // axisHeader, dbH1] with position 1 give dbH1 at child index 3.
            childPos = resObjs.indexOf(dbHeader);
        }
        return childPos;
    }
    
    @Override
    public void insertDBHeader(JetRptVCTObject vct, VCTDBHeaderInfo dbHeaderInfo, VCTHeaderLocationInfo locationInfo) {
    
        // What gets created depends on the runtime class of locationInfo. A VCTAxisDBLocationInfo
        // passed here produces an axis DB rather than a DB header.
        insertResource(vct,
                dbHeaderInfo.getBlColumnName(),
                dbHeaderInfo.getProperties(),
                locationInfo);
    }
    
    @Override
    public void insertAxisDB(JetRptVCTObject vct, VCTAxisDBInfo axisDBInfo, VCTAxisDBLocationInfo locationInfo) {
    
        // The location is always a VCTAxisDBLocationInfo, so insertResource always takes its axis
        // DB branch. The node it returns is discarded.
        insertResource(vct,
                axisDBInfo.getBlColumnName(),
                axisDBInfo.getProperties(),
                locationInfo);
    
    }
    
    /**
     * Returns the node it attached: an axis DB, a new axis header, or a DB header. The public
     * callers ignore this value.
     */
    private Object insertResource(JetRptVCTObject vct,
                                  String blColumnName,
                                  Map property,
                                  VCTHeaderLocationInfo locationInfo) {
    
        boolean isGroupCol = locationInfo.isColumnGroup();
        int pos = locationInfo.getPositionInGroup();
    
        if (locationInfo instanceof VCTAxisDBLocationInfo) {
            // newAxisDB runs before placement and may already point the axis DB to the auto
            // display type, depending on the scope and which group it goes to.
            JetRptVCTAxisDB axisDB = newAxisDB(vct, "", blColumnName, property, isGroupCol);
            JetRptVCTGroup vctGroup = vct.getVCTGroup(isGroupCol);

            List axisHeaders = vctGroup.getAllAxisHeaders();
            // A group's first axis header is appended without shifting bodies, matching the empty
            // case in placeAxisHeader. The body already in the grid serves this first line.
            if (axisHeaders.isEmpty()) { // no axis header yet
                JetRptVCTAxisHeader axisHeader = newAxisHeader();
                basicComponentLogic.add(axisHeader, axisDB);
                basicComponentLogic.add(vctGroup, axisHeader);
            } else {
                if (pos >= 0 && pos < axisHeaders.size()) {
                    JetRptVCTAxisHeader axisHeader = (JetRptVCTAxisHeader) axisHeaders.get(pos);
                    // pos picks the axis header, and posInAxisHeader picks the existing axis DB
                    // the new one goes before. The child index comes from indexOf because the
                    // header's axis title is also a child. Example: children [title, db0, db1]
                    // with posInAxisHeader 1 put the new axis DB at child 2.
                    int posInAxisHeader = ((VCTAxisDBLocationInfo) locationInfo).getPostionInAxisHeader();

                    List dbRes = axisHeader.getVCTAxisDBs();
                    if (posInAxisHeader >= 0 && posInAxisHeader < dbRes.size()) {
                        JetRptVCTAxisDB dbResPos = (JetRptVCTAxisDB) dbRes.get(posInAxisHeader);
                        int resPos = axisHeader.getChildren().indexOf(dbResPos);
                        basicComponentLogic.add(axisHeader, axisDB, resPos);
                    } else {
                        basicComponentLogic.add(axisHeader, axisDB);
                    }
                } else { // pos out of the axis header range

                    // A position past the existing axis headers creates a new header at the tail.
                    // placeAxisHeader then adds a line of bodies at index axisHeaders.size().
                    JetRptVCTAxisHeader axisHeader = newAxisHeader();
                    basicComponentLogic.add(axisHeader, axisDB);
                    placeAxisHeader(vct, isGroupCol, axisHeader, axisHeaders.size());// add at tail
                }
            }

            return axisDB;

        } else {
            // A plain header location flagged as an axis header is logged as an error at level 3
            // but still handled. A new axis header holding one axis DB is placed at pos, and its
            // body line is shifted in.
            if (locationInfo.isAxisHeader()) { // shall occur only with an AxisDB location
                if (JRLog.isError(3)) {
                    JRLog.error(3,
                            "IllegalArgumentException==VCTLogicImpl: Insert DBResource via VCTHeaderLocationInfo#AxisHeader=true");
                }

                JetRptVCTAxisDB axisDB = newAxisDB(vct, "", blColumnName, property, isGroupCol);
                JetRptVCTAxisHeader axisHeader = newAxisHeader();
                basicComponentLogic.add(axisHeader, axisDB);

                placeAxisHeader(vct, isGroupCol, axisHeader, pos);
                return axisHeader;
            }

            // add a DB header at the given position among the DB headers
            JetRptVCTDBHeader dbHeader = newDBHeader(isGroupCol, "", blColumnName, property);
            JetRptVCTGroup vctGroup = vct.getVCTGroup(isGroupCol);
            int childPos = findChildIndex(vctGroup, pos);
            basicComponentLogic.add(vctGroup, dbHeader, childPos);
            return dbHeader;
        }
    }

    // creates an axis DB with initial properties and the display type its scope requires
    private JetRptVCTAxisDB newAxisDB(JetRptVCTObject vct, String dbObjPath, String fieldFullName, Map property,
                                      boolean isColumn) {

        JetRptVCTAxisDB axisDB = new JetRptVCTAxisDB(dbObjPath, fieldFullName);

        // copy properties
        if (property != null) {
            Iterator it = property.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry e = (Map.Entry) it.next();
                String propName = (String) e.getKey();
                PropValueInfo propValue = (PropValueInfo) e.getValue();
                basicComponentLogic.setJetPropertyValue(axisDB, propName, propValue);
            }
        }

        // set default display type
        int scopeOrAuto = vct.getDisplayTypeScope();
        if (scopeOrAuto == 0) {
            // no explicit display type when the scope is ALL
        } else if (scopeOrAuto == 2) {
            if (isColumn) {
                JetRptVCTDisplayType auto = findOrAddAutoDisplayType(vct, true);
                axisDB.setUsedDisplayType(auto);
            }
        } else {
            if (!isColumn) {
                JetRptVCTDisplayType auto = findOrAddAutoDisplayType(vct, true);
                axisDB.setUsedDisplayType(auto);
            }
        }

        return axisDB;
    }

    @Override
    public void insertAxisHeader(JetRptVCTObject vct, VCTAxisHeaderInfo axisHeaderInfo,
                                 VCTHeaderLocationInfo locationInfo) {

        // A header with one axis DB per info is built in list order and then placed, which also
        // shifts the bodies. An empty info list gives a header that holds only its axis title.
        boolean isGroupCol = locationInfo.isColumnGroup();

        JetRptVCTAxisHeader axisHeader = buildAxisHeader(vct, isGroupCol, axisHeaderInfo);
        placeAxisHeader(vct, isGroupCol, axisHeader, locationInfo.getPositionInGroup());
    }

    private JetRptVCTAxisHeader buildAxisHeader(JetRptVCTObject vct, boolean isGroupCol,
                                                VCTAxisHeaderInfo axisHeaderInfo) {
        List axisDBInfos = axisHeaderInfo.getAxisDBs();

        JetRptVCTAxisHeader axisHeader = newAxisHeader();
        Iterator it = axisDBInfos.iterator();
        while (it.hasNext()) {
            VCTAxisDBInfo axisDbInfo = (VCTAxisDBInfo) it.next();
            JetRptVCTAxisDB axisDB = newAxisDB(vct, "", axisDbInfo.getBlColumnName
                    (), axisDbInfo.getProperties(), isGroupCol);

            basicComponentLogic.add(axisHeader, axisDB);
        }
        return axisHeader;
    }

    /**
     * Headers made here start with their axis title as the first child. That is why axis DB
     * positions are turned into child indexes with indexOf instead of being used directly.
     */
    private JetRptVCTAxisHeader newAxisHeader() {
        JetRptVCTAxisHeader axisHeader = new JetRptVCTAxisHeader();
        basicComponentLogic.add(axisHeader, new JetRptVCTHdAxisTitle());
        return axisHeader;
    }

    /**
     * axisHeaders is read before the new header is added, so its size is the old header count. For
     * an empty group the header is appended with no body change. Otherwise it goes before the
     * header now at groupPos, or at the tail when groupPos is out of range, and a body line is
     * inserted at that index.
     */
    private void placeAxisHeader(JetRptVCTObject vct, boolean isGroupCol,
                                 JetRptVCTAxisHeader axisHeader,
                                 int groupPos) {
        JetRptVCTGroup vctGroup = vct.getVCTGroup(isGroupCol);
        List axisHeaders = vctGroup.getAllAxisHeaders();

        if (axisHeaders.isEmpty()) {
            basicComponentLogic.add(vctGroup, axisHeader);

        } else {
            JetRptVCTBodys bodys = vct.getVCTBodys();

            if (groupPos >= 0 && groupPos < axisHeaders.size()) {
                int childPos = vctGroup.getChildren().indexOf(axisHeaders.
                        get(groupPos));
                basicComponentLogic.add(vctGroup, axisHeader, childPos);
                shiftBodiesForNewHeader(isGroupCol, groupPos, bodys);

            } else { // Add At Tail
                basicComponentLogic.add(vctGroup, axisHeader);
                shiftBodiesForNewHeader(isGroupCol, axisHeaders.size(), bodys);
            }
        }

    }

    /**
     * Bodies at or beyond headerPos along the insert axis are collected, and the largest x and y
     * seen are noted. A new line of bodies is added at headerPos across the whole other axis, then
     * the collected bodies move up by one. Example: a column insert at 1 over (0,0), (1,0), (0,1),
     * (1,1) adds new (1,0) and (1,1) and moves the old ones to (2,0) and (2,1).
     */
    private void shiftBodiesForNewHeader(boolean isGroupCol, int headerPos, JetRptVCTBodys bodys) {
        int xIdxMax = 0, yIdxMax = 0;

        List allBodies = bodys.getChildren();
        List allMoveBody = new Vector();

        Iterator it = allBodies.iterator();
        while (it.hasNext()) {
            JetRptVCTBody body = (JetRptVCTBody) it.next();
            int xIdx = body.getXIndex();
            int yIdx = body.getYIndex();

            if (isGroupCol) {
                if (xIdx >= headerPos) {
                    allMoveBody.add(body);
                }
            } else {
                if (yIdx >= headerPos) {
                    allMoveBody.add(body);
                }
            }

            if (xIdxMax < xIdx) {
                xIdxMax = xIdx;
            }
            if (yIdxMax < yIdx) {
                yIdxMax = yIdx;
            }
        }

        // add a new line of bodies for the new header
        if (isGroupCol) {
            for (int y = 0; y <= yIdxMax; y++) {
                JetRptVCTBody addedBody = new JetRptVCTBody();
                addedBody.setXYIndex(headerPos, y);
                basicComponentLogic.add(bodys, addedBody);
            }
        } else {
            for (int x = 0; x <= xIdxMax; x++) {
                JetRptVCTBody addedBody = new JetRptVCTBody();
                addedBody.setXYIndex(x, headerPos);
                basicComponentLogic.add(bodys, addedBody);
            }
        }

        it = allMoveBody.iterator();
        while (it.hasNext()) {
            JetRptVCTBody body = (JetRptVCTBody) it.next();
            if (isGroupCol) {
                int xIdx = body.getXIndex();
                body.setXYIndex(xIdx + 1, body.getYIndex());
            } else {
                int yIdx = body.getYIndex();
                body.setXYIndex(body.getXIndex(), yIdx + 1);

            }
        }

        return;
    }

    /**
     * Works only at scope ALL, on the first display type. If that type does not support the legend
     * type, the call is logged at level 2 and returns without change. A missing legend is created
     * together with its first pattern. Otherwise an index below the pattern count inserts the
     * pattern there, and any other index appends it.
     */
    @Override
    public void insertLegendPattern(JetRptVCTObject vct, VCTLegendPatternInfo patternInfo,
                                    VCTLegendLocationInfo locationInfo) {

        if (vct.getDisplayTypeScope() != 0) {
            throw new IllegalArgumentException("Can not be called if 'DisplayTypeScope' is not ALL");
        }

        int type = locationInfo.getLegendType();
        List resDisplay = vct.getDisplayTypes();
        JetRptVCTDisplayType disp0 = (JetRptVCTDisplayType) resDisplay.get(0);
        if (!disp0.isSupportLegendType(type)) {
            if (JRLog.isError(2)) {
                JRLog.error(2,
                        "IllegalArgumentException==VCTLogicImpl:Can not insert this Legend to current DisplayType: LegendType=" +
                                type + "DisplayType:" + disp0.getDisplayType());
            }
            return;
        }
        // Example: a text legend (0) requested on the auto type (-1) becomes the data label legend
        // (5). The pattern is then created as a plain pattern, because newLegendPattern makes text
        // patterns only for type 0.
        type = resolveLegendType(type, disp0.getDisplayType());
        JetRptVCTLegendPattern pattern = newLegendPattern(type, patternInfo.getBlColumnName());
        JetRptVCTLegend legend = disp0.getTypedLegend(type);

        if (legend == null) {
            legend = newLegend(type);

            basicComponentLogic.add(disp0, legend);
            basicComponentLogic.add(legend, pattern);
        } else {
            int patternIndex = locationInfo.getIndex();
            int size = legend.getChildren().size();
            if (patternIndex < size) {
                basicComponentLogic.add(legend, pattern, patternIndex);
            } else {
                basicComponentLogic.add(legend, pattern);
            }

            if (type == 1) {
                // when a pattern is added explicitly, clear the 'IsCustomized' flag
                ((JetRptVCTColorLegend) legend).nameToProperty("IsCustomized").setObject(Boolean.FALSE);
            }
        }

        // The legend is appended to the sorted legends, and the list is written back through
        // setSortedLegends with true as its second argument.
        List sortedList = disp0.getSortedLegends();
        sortedList.add(legend);
        disp0.setSortedLegends(sortedList, true);
    }

    /**
     * Used by insertLegendPattern, insertPatternAt and getRealVCTLegendPattern, so callers can ask
     * for the text legend even on the auto type. Example: (0, -1) gives 5, and (0, 0) stays 0.
     */
    private int resolveLegendType(int legendType, int displayType) {
        if (legendType == 0 && displayType == -1) {
            return 5; // a text legend on the auto type is kept as a data label legend
        }
        return legendType;
    }

    // --------------------- Removal OP-----------------------------
    @Override
    public boolean removeDBHeader(JetRptVCTDBHeader dbHeader) {
        // Returns true in every case. No bodies or display types are touched, because DB headers
        // have neither.
        basicComponentLogic.remove(dbHeader);
        return true;
    }

    @Override
    public void removeAxisDB(JetRptVCTAxisDB axisDB) {
        removeAxisDBFromHeader(axisDB, true);
    }

    /**
     * If the axis DB is the last one in its header, the whole header goes through
     * removeAxisHeaderFromGroup, which also removes its body line. Otherwise only the axis DB is
     * removed. When clearDispType is false the axis DB keeps its display type reference, which the
     * same-group move in pivotIntoAxisHeader relies on.
     */
    private void removeAxisDBFromHeader(JetRptVCTAxisDB axisDB, boolean clearDispType) {
        JetRptVCTAxisHeader header = axisDB.getParent();
        if (header.getVCTAxisDBs().size() == 1) {
            removeAxisHeaderFromGroup(header, clearDispType);
        } else {
            if (clearDispType) {
                clearUsedDisplayType(axisDB);
            }
            basicComponentLogic.remove(axisDB);
        }
    }

    private void clearUsedDisplayType(JetRptVCTAxisDB axisDB) {
        // The reference is dropped before getRefObjects is checked, so this axis DB no longer
        // counts. An explicit type with no references left is removed. The auto type is kept even
        // when nothing refers to it.
        JetRptVCTDisplayType disp = axisDB.getUsedDisplayType();
        if (disp != null) {
            axisDB.setUsedDisplayType(null);
            if (disp.getDisplayType() != -1 &&
                    disp.getRefObjects().size() == 0) {
                basicComponentLogic.remove(disp);
            }
        }

        return;
    }

    @Override
    public void removeAxisHeader(JetRptVCTAxisHeader axisHeader) {
        removeAxisHeaderFromGroup(axisHeader, true);
    }

    private void removeAxisHeaderFromGroup(JetRptVCTAxisHeader axisHeader, boolean clearDisplayTypes) {

        // The header's index and the header count are read before any change. The order of steps
        // is: shift bodies, possibly reset the scope, clear display types, and only then remove
        // the header itself.
        JetRptVCTGroup group = axisHeader.getParent();
        List axisHeaders = group.getAllAxisHeaders();
        JetRptVCTObject vct = group.getParent();
        boolean isColGroup = group.isColumnGroup();
        int headerIndex = axisHeaders.indexOf(axisHeader);
        int headerCount = axisHeaders.size();

        // When the header is the group's only one, the bodies are left as they are, so the grid
        // keeps one line for the empty group.
        if (headerCount >= 2) {
            JetRptVCTBodys vctBodys = vct.getVCTBodys();
            shiftBodiesOnRemove(isColGroup, headerIndex, vctBodys);

            // When two headers become one, 1 - headerIndex picks the survivor (index 0 removed
            // gives 1). If that survivor has a single axis DB and this group holds the per-axis
            // display types (column at 2, row at 1), the scope goes back to ALL.
            if (headerCount == 2) {// only one axis header remains, which may bring the scope back to ALL
                if (isColGroup) {
                    if (vct.getDisplayTypeScope() == 2) {
                        if (((JetRptVCTAxisHeader) axisHeaders.get(1 - headerIndex)).getVCTAxisDBs().size() == 1) {
                            displayTypeScopeChanged(vct, 0);
                        }
                    }
                } else {
                    if (vct.getDisplayTypeScope() == 1) {
                        if (((JetRptVCTAxisHeader) axisHeaders.get(1 - headerIndex)).getVCTAxisDBs().size() == 1) {
                            displayTypeScopeChanged(vct, 0);
                        }
                    }
                }
            }
        }

        // After a reset to ALL, displayTypeScopeChanged has already cleared this group's
        // references, so clearUsedDisplayType finds null and does nothing for these axis DBs.
        if (clearDisplayTypes) {
            List dbRes = axisHeader.getVCTAxisDBs();
            Iterator it = dbRes.iterator();
            while (it.hasNext()) {
                JetRptVCTAxisDB axisDB = (JetRptVCTAxisDB) it.next();
                clearUsedDisplayType(axisDB);
            }
        }

        basicComponentLogic.remove(axisHeader);
        return;
    }

    /**
     * Bodies on the removed line are removed, and those beyond it move back by one. Example:
     * columns 0 to 2 with header 1 removed: the x = 1 bodies go, and the x = 2 bodies become x =
     * 1.
     */
    private void shiftBodiesOnRemove(boolean isGroupCol, int headerIndex, JetRptVCTBodys vctBodys) {
        List allBodies = vctBodys.getChildren();
        List allMoveBody = new Vector();
        List allRemoveBody = new Vector();

        Iterator it = allBodies.iterator();
        while (it.hasNext()) {
            JetRptVCTBody body = (JetRptVCTBody) it.next();
            int xIdx = body.getXIndex();
            int yIdx = body.getYIndex();

            if (isGroupCol) {
                if (xIdx > headerIndex) {
                    allMoveBody.add(body);
                } else if (xIdx == headerIndex) {
                    allRemoveBody.add(body);
                }
            } else {
                if (yIdx > headerIndex) {
                    allMoveBody.add(body);
                } else if (yIdx == headerIndex) {
                    allRemoveBody.add(body);
                }
            }
        }

        // When header 0 is removed and no line lies beyond it, nothing is removed or moved, so the
        // grid keeps its bodies.
        if (headerIndex == 0 && allMoveBody.isEmpty()) {
            // the first line has nothing after it, so its bodies are kept
            return;
        }

        if (allRemoveBody.size() > 0) {
            it = allRemoveBody.iterator();
            while (it.hasNext()) {
                JetRptVCTBody body = (JetRptVCTBody) it.next();
                basicComponentLogic.remove(body);
            }
        }

        if (allMoveBody.size() > 0) {
            if (isGroupCol) {
                it = allMoveBody.iterator();
                while (it.hasNext()) {
                    JetRptVCTBody body = (JetRptVCTBody) it.next();
                    body.setXYIndex(body.getXIndex() - 1, body.getYIndex());
                }
            } else {
                it = allMoveBody.iterator();
                while (it.hasNext()) {
                    JetRptVCTBody body = (JetRptVCTBody) it.next();
                    body.setXYIndex(body.getXIndex(), body.getYIndex() - 1);
                }
            }
        }
    }

    @Override
    public void removeLegendPattern(JetRptVCTLegendPattern legendPattern) {
        // A pattern with no parent is simply removed. If the pattern is its legend's only child,
        // the legend leaves the sorted legends but stays attached to its display type. For a color
        // legend, IsCustomized is reset. The pattern itself is removed last.
        JetRptVCTLegend legend = legendPattern.getParent();
        if (legend != null) {
            if (legend.getChildren().size() == 1) {
                // the last pattern goes, so the legend leaves the sorted legends
                JetRptVCTDisplayType disp = legend.getParent();
                List sortList = disp.getSortedLegends();
                sortList.remove(legend);
                disp.setSortedLegends(sortList, true);
            }
            int legendType = legend.getLegendType();
            if (legendType == 1) {
                // when a pattern is removed explicitly, clear the 'IsCustomized' flag
                ((JetRptVCTColorLegend) legend).nameToProperty("IsCustomized").setObject(Boolean.FALSE);
            }
        }

        basicComponentLogic.remove(legendPattern);
    }

    @Override
    public void removeLegend(JetRptVCTLegend legend) {
        // nothing to do
        return;
    }

    // --------------- DataResource ReplaceWidth Other OP--
    @Override
    public void replaceWidthDBResource(JetRptVCTObject vct, String newFullName, VCTAxisDBLocationInfo locationInfo) {
        // The axis DB is found by header position, then by position inside the header, and only
        // its field name changes. If either position is out of range, the call does nothing and
        // reports nothing.
        int groupPos = locationInfo.getPositionInGroup();

        List axisHeaders = vct.getVCTGroup(locationInfo.isColumnGroup()).getAllAxisHeaders();
        if (groupPos >= 0 && groupPos < axisHeaders.size()) {
            JetRptVCTAxisHeader axisHeader = (JetRptVCTAxisHeader) axisHeaders.get(groupPos);

            int posInAxisHeader = locationInfo.getPostionInAxisHeader();
            List dbRes = axisHeader.getVCTAxisDBs();
            if (posInAxisHeader >= 0 && posInAxisHeader < dbRes.size()) {
                JetRptVCTAxisDB dbResource = (JetRptVCTAxisDB) dbRes.get(posInAxisHeader);
                dbResource.setBlColumnName(newFullName);
            }
        }
    }

    @Override
    public void replaceWidthDBResource(JetRptVCTObject vct, String newFullName, VCTHeaderLocationInfo locationInfo) {
        // Only DB headers can be renamed here, and the position counts DB headers alone. Axis
        // headers must be addressed through the VCTAxisDBLocationInfo overload.
        if (locationInfo.isAxisHeader()) {
            throw new IllegalArgumentException("Can Not Replace AxisHeader, you may need called replaceWidthDBResource(.., VCTAxisDBLocationInfo)");
        }

        int groupPos = locationInfo.getPositionInGroup();
        List dbHeaders = vct.getVCTGroup(locationInfo.isColumnGroup()).getAllDBHeaders();

        if (groupPos >= 0 && groupPos < dbHeaders.size()) {
            JetRptVCTDBHeader dbHeader = (JetRptVCTDBHeader) dbHeaders.get(groupPos);
            dbHeader.setBlColumnName(newFullName);
        }
    }

    @Override
    public void replaceWidthDBResource(JetRptVCTObject vct, String newFullName, VCTLegendLocationInfo locationInfo) {
        if (vct.getDisplayTypeScope() != 0) {
            throw new IllegalArgumentException("Can not be called if 'DisplayTypeScope' is not ALL");
        }

        // The legend type is used as given, without resolveLegendType, unlike insertLegendPattern.
        // A missing legend is logged at level 2. A pattern index out of range is ignored.
        int legendType = locationInfo.getLegendType();
        int patternPos = locationInfo.getIndex();

        List allDisplays = vct.getDisplayTypes();
        JetRptVCTDisplayType disp0 = (JetRptVCTDisplayType) allDisplays.get(0);

        JetRptVCTLegend legend = disp0.getTypedLegend(legendType);
        if (legend == null) {
            if (JRLog.isError(2)) {
                JRLog.error(2, "ReplaceDBResOnLegned==No Target Legend found");
            }

        } else if (patternPos >= 0 && patternPos < legend.getChildren().size()) {
            JetRptVCTLegendPattern pattern = (JetRptVCTLegendPattern) legend.getChildren().get(patternPos);
            pattern.setBlColumnName(newFullName);
        } // if pos GreaterThan the size(), just ignore it

    }

    // -----------------Pivote From XXX To XXX Op
    @Override
    public void pivotIntoAxisHeader(JetRptVCTObject vct, JetRptVCTDBHeader dbHeader, VCTAxisDBLocationInfo axisLocationInfo,
                                    boolean replaceAxisDBRes) {

        // The header is removed first, and only its field name is carried into the new axis DB.
        // Its properties are not, since null is passed. With replaceAxisDBRes, placeAxisDB only
        // renames the target axis DB, and the new one stays unattached.
        this.removeDBHeader(dbHeader);

        JetRptVCTAxisDB axisDB = newAxisDB(vct, "", dbHeader.getBlColumnName(), null, axisLocationInfo.isColumnGroup());
        placeAxisDB(vct, axisDB, axisLocationInfo, replaceAxisDBRes);

    }

    @Override
    public void pivotIntoAxisHeader(JetRptVCTObject vct, JetRptVCTLegendPattern legendPtn,
                                    VCTAxisDBLocationInfo axisLocationInfo, boolean replaceAxisDBRes) {

        // As with the DB header variant, only the field name moves. removeLegendPattern may also
        // take the legend out of the sorted legends.
        this.removeLegendPattern(legendPtn);

        JetRptVCTAxisDB axisDB = newAxisDB(vct, "", legendPtn.getBlColumnName(), null, axisLocationInfo
                .isColumnGroup());

        this.placeAxisDB(vct, axisDB, axisLocationInfo, replaceAxisDBRes);

    }

    @Override
    public void pivotIntoAxisHeader(JetRptVCTObject vct, JetRptVCTAxisDB axisDB, VCTAxisDBLocationInfo axisLocationInfo,
                                    boolean replaceAxisDBRes) {
        JetRptVCTGroup oldGroup = axisDB.getParent().getParent();
        boolean isNewColumn = axisLocationInfo.isColumnGroup();
        JetRptVCTGroup newGroup = vct.getVCTGroup(isNewColumn);

        // When replacing, the target is renamed first, then the source axis DB is removed and its
        // display type reference cleared, which may also remove its header and body line.
        if (replaceAxisDBRes) {
            this.placeAxisDB(vct, axisDB, axisLocationInfo, replaceAxisDBRes);
            this.removeAxisDBFromHeader(axisDB, true); // Remove old axisDBReference

        } else {
            if (newGroup == oldGroup) {
                // moved within the same group, so the display type is kept
                this.removeAxisDBFromHeader(axisDB, false);
            } else {
                // moved out of its group, so its display type reference is dropped
                this.removeAxisDBFromHeader(axisDB, true);

                if (vct.getDisplayTypeScope() != 0) {
                    // True when the target group is the one holding per-axis display types: column
                    // at scope 2, row at scope 1. Example: scope 2 with isNewColumn true gives
                    // true, and the axis DB is pointed to the auto type.
                    boolean isAutoType = isNewColumn == (vct.getDisplayTypeScope() == 2);
                    if (isAutoType) {
                        JetRptVCTDisplayType auto = findOrAddAutoDisplayType(vct, true);
                        axisDB.setUsedDisplayType(auto);
                    }
                }
            }
            this.placeAxisDB(vct, axisDB, axisLocationInfo, replaceAxisDBRes);

        }

    }

    /**
     * replaceAxisDBRes only copies the field name onto the axis DB at the given position.
     * Out-of-range positions are ignored when replacing. When inserting, an out-of-range position
     * inside a header appends to that header. A header position out of range creates a new tail
     * header, whose body line is added before the axis DB is attached.
     */
    private void placeAxisDB(JetRptVCTObject vct, JetRptVCTAxisDB axisDB, VCTAxisDBLocationInfo axisLocationInfo,
                             boolean replaceAxisDBRes) {
        int groupPos = axisLocationInfo.getPositionInGroup();
        boolean isGroupCol = axisLocationInfo.isColumnGroup();

        List allAxisHeaders = vct.getVCTGroup(isGroupCol).getAllAxisHeaders();
        if (groupPos >= 0 && groupPos < allAxisHeaders.size()) {
            JetRptVCTAxisHeader axisHeader = (JetRptVCTAxisHeader) allAxisHeaders.get(groupPos);

            int posInHeader = axisLocationInfo.getPostionInAxisHeader();
            List allAxisDB = axisHeader.getVCTAxisDBs();
            if (posInHeader >= 0 && posInHeader < allAxisDB.size()) {
                if (replaceAxisDBRes) {
                    JetRptVCTAxisDB targetDB = (JetRptVCTAxisDB) allAxisDB.get(posInHeader);
                    targetDB.setBlColumnName(axisDB.getBlColumnName());
                } else { // place at the child position of axisDB[posInHeader]

                    JetRptVCTAxisDB targetDB = (JetRptVCTAxisDB) allAxisDB.get(posInHeader);

                    int targetPos = axisHeader.getChildren().indexOf(targetDB);
                    basicComponentLogic.add(axisHeader, axisDB, targetPos);

                }
            } else if (!replaceAxisDBRes) {
                basicComponentLogic.add(axisHeader, axisDB); // add on Tail
            } // else just ignore it
        } else { // position not found: add at tail if not replacing, else ignore it
            if (!replaceAxisDBRes) {

                JetRptVCTAxisHeader axisHeader = newAxisHeader();
                placeAxisHeader(vct, isGroupCol, axisHeader, allAxisHeaders.size()); // axisHeader shall After all the existed Headers

                basicComponentLogic.add(axisHeader, axisDB);

            }

        }
    }

    @Override
    public void pivotIntoLegend(JetRptVCTObject vct, JetRptVCTDBHeader dbHeader, VCTLegendLocationInfo legendLocationInfo,
                                boolean replaceExisted) {
        // The header is removed before placePatternInLegend checks the scope. The pattern class
        // comes from the requested legend type, and insertPatternAt converts it if that type has
        // to be resolved.
        this.removeDBHeader(dbHeader);
        int type = legendLocationInfo.getLegendType();
        JetRptVCTLegendPattern legendPtn = newLegendPattern(type, dbHeader.getBlColumnName());
        placePatternInLegend(vct, legendPtn, legendLocationInfo, replaceExisted);
    }

    @Override
    public void pivotIntoLegend(JetRptVCTObject vct, JetRptVCTAxisDB axisDB, VCTLegendLocationInfo legendLocationInfo,
                                boolean replaceExisted) {
        // removeAxisDB clears the axis DB's display type and can remove its header and body line
        // before the pattern is placed.
        this.removeAxisDB(axisDB);
        int type = legendLocationInfo.getLegendType();
        JetRptVCTLegendPattern legendPtn = newLegendPattern(type, axisDB.getBlColumnName());
        placePatternInLegend(vct, legendPtn, legendLocationInfo, replaceExisted);
    }

    @Override
    public void pivotIntoLegend(JetRptVCTObject vct, JetRptVCTLegendPattern legendPtn,
                                VCTLegendLocationInfo legendLocationInfo, boolean replaceExisted) {
        // The old pattern is removed, and a new one is built from its field name only. Its other
        // properties are not carried over.
        this.removeLegendPattern(legendPtn);
        int type = legendLocationInfo.getLegendType();
        legendPtn = newLegendPattern(type, legendPtn.getBlColumnName());
        placePatternInLegend(vct, legendPtn, legendLocationInfo, replaceExisted);
    }

    private void placePatternInLegend(JetRptVCTObject vct, JetRptVCTLegendPattern legendPtn,
                                      VCTLegendLocationInfo legendLocationInfo, boolean replaceExisted) {
        if (vct.getDisplayTypeScope() != 0) {
            throw new IllegalArgumentException("Can not be called if 'DisplayTypeScope' is not ALL");
        }
        JetRptVCTDisplayType disp0 = (JetRptVCTDisplayType) vct.getDisplayTypes().get(0);
        insertPatternAt(disp0, legendPtn, legendLocationInfo, replaceExisted);
    }

    /**
     * The target display type is the one axisOrigin uses, so this works only at per-axis scopes,
     * which insertPatternByAxisDB checks after the source is removed.
     */
    public void pivotIntoLegend(JetRptVCTObject vct, JetRptVCTAxisDB axisOrigin, JetRptVCTDBHeader dbHeader,
                                VCTLegendLocationInfo legendLocationInfo, boolean replaceExisted) {
        this.removeDBHeader(dbHeader);
        int type = legendLocationInfo.getLegendType();
        JetRptVCTLegendPattern legendPtn = newLegendPattern(type, dbHeader.getBlColumnName());
        insertPatternByAxisDB(vct, axisOrigin, legendPtn, legendLocationInfo, replaceExisted);

    }

    public void pivotIntoLegend(JetRptVCTObject vct, JetRptVCTAxisDB axisOrigin, JetRptVCTAxisDB axisDB,
                                VCTLegendLocationInfo legendLocationInfo, boolean replaceExisted) {
        this.removeAxisDB(axisDB);
        int type = legendLocationInfo.getLegendType();
        JetRptVCTLegendPattern legendPtn = newLegendPattern(type, axisDB.getBlColumnName());
        insertPatternByAxisDB(vct, axisOrigin, legendPtn, legendLocationInfo, replaceExisted);
    }

    public void pivotIntoLegend(JetRptVCTObject vct, JetRptVCTAxisDB axisOrigin, JetRptVCTLegendPattern legendPtn,
                                VCTLegendLocationInfo legendLocationInfo, boolean replaceExisted) {
        this.removeLegendPattern(legendPtn);
        int type = legendLocationInfo.getLegendType();
        legendPtn = newLegendPattern(type, legendPtn.getBlColumnName());
        insertPatternByAxisDB(vct, axisOrigin, legendPtn, legendLocationInfo, replaceExisted);
    }

    /**
     * Per-axis-DB scopes only. The display type the origin refers to is used. An origin that is
     * not found (-1) or refers to none falls back to auto, which is created if needed.
     */
    private void insertPatternByAxisDB(JetRptVCTObject vct, JetRptVCTAxisDB axisOrigin, JetRptVCTLegendPattern legendPtn,
                                       VCTLegendLocationInfo legendLocationInfo, boolean replaceExisted) {

        int scope = vct.getDisplayTypeScope();
        if (scope == 0) {
            throw new IllegalArgumentException("Can not be called if 'DisplayTypeScope' is ALL");
        }

        // The origin's group is reached through its header. An origin not listed among that
        // group's axis DBs gives -1 and is treated like one without a display type.
        JetRptVCTGroup axisOriginGrp = axisOrigin.getParent().getParent();
        List axisDbs = axisOriginGrp.getAllVCTAxisDBs();
        int originPos = axisDbs.indexOf(axisOrigin);

        JetRptVCTDisplayType disp0 = originPos < 0 ? null : axisOrigin.getUsedDisplayType();
        if (disp0 == null) { // no display type found for the axis DB
            disp0 = findOrAddAutoDisplayType(vct, true);
        }

        insertPatternAt(disp0, legendPtn, legendLocationInfo, replaceExisted);
    }

    private void insertPatternAt(JetRptVCTDisplayType targetDisp, JetRptVCTLegendPattern legendPtn,
                                 VCTLegendLocationInfo legendLocationInfo, boolean replaceExisted) {

        // Unsupported legend types are logged at level 2 and skipped. The pattern is converted to
        // match the resolved type, then inserted, appended or used to rename, and the legend is
        // then entered in the sorted legends.
        int type = legendLocationInfo.getLegendType();
        int patternIdx = legendLocationInfo.getIndex();
        if (!targetDisp.isSupportLegendType(type)) {
            if (JRLog.isError(2)) {
                JRLog.error(2,
                        "IllegalArgumentException==VCTLogicImpl:Can not insert this Legend to current DisplayType: LegendType=" +
                                type + "DisplayType:" + targetDisp.getDisplayType());
            }
            return;
        }

        type = resolveLegendType(type, targetDisp.getDisplayType());
        // Example: a text pattern requested as type 0 on the auto type resolves to 5.
        // convertLegendPattern copies it into a plain pattern, and the original text pattern is
        // removed and destroyed. When the same instance comes back, nothing is destroyed.
        if (type != legendLocationInfo.getLegendType()) {
            // the pattern has to match the resolved legend type
            JetRptVCTLegendPattern patternBak = legendPtn;
            legendPtn = convertLegendPattern(legendPtn, type);
            if (patternBak != legendPtn) { // the replaced pattern is destroyed
                basicComponentLogic.remove(patternBak);
                patternBak.fullDestory();
            }
        }

        JetRptVCTLegend legend = targetDisp.getTypedLegend(type);

        if (legend == null) {
            legend = newLegend(type);
            basicComponentLogic.add(targetDisp, legend);
            basicComponentLogic.add(legend, legendPtn);
        } else {
            int size = legend.getChildren().size();
            if (patternIdx >= 0 && patternIdx < size) {
            	
                // Replacing renames the pattern already at that index and leaves the new pattern
                // unattached. An index out of range appends, even when replacing was asked for.
                if (replaceExisted == false) {
                    basicComponentLogic.add(legend, legendPtn, patternIdx);
                } else {
                    JetRptVCTLegendPattern target = (JetRptVCTLegendPattern)
                            legend.getChildren().get(patternIdx);
                    target.setBlColumnName(legendPtn.getBlColumnName());
                }
            } else {
                basicComponentLogic.add(legend, legendPtn);
            }

            if (type == 1) {
                // when a pattern is added explicitly, clear the 'IsCustomized' flag
                ((JetRptVCTColorLegend) legend).nameToProperty("IsCustomized").setObject(Boolean.FALSE);
            }
        }

        List sortedLegends = targetDisp.getSortedLegends();
        // The contains check keeps each legend listed once, even when several patterns are added
        // to it.
        if (!sortedLegends.contains(legend)) {
            sortedLegends.add(legend);
        }
        targetDisp.setSortedLegends(sortedLegends, true);
    }

    @Override
    public void pivotIntoGroup(JetRptVCTObject vct, JetRptVCTDBHeader dbHeader, VCTHeaderLocationInfo groupLocInfo,
                               boolean replaceExistedEntry) {

        // The branch depends on whether the header stays in its group, and on the axis header and
        // replace flags. The field name is read up front, because several branches remove the
        // header before using it.
        JetRptVCTGroup fromGroup = dbHeader.getParent();
        boolean toColGroup = groupLocInfo.isColumnGroup();

        JetRptVCTGroup toGroup = vct.getVCTGroup(toColGroup);
        int groupPos = groupLocInfo.getPositionInGroup();
        String fullFieldName = dbHeader.getBlColumnName();

        if (fromGroup == toGroup) {
            if (groupLocInfo.isAxisHeader()) {
                if (JRLog.isError(2)) {
                    JRLog.error(2,
                            "IllegalArgumentException==VCTLogicImpl: pivote DBResource To AxisHeader via VCTHeaderLocationInfo#AxisHeader=true");
                }

                // A DB header moved to an axis header position inside its group is logged at level
                // 2, removed, and re-created as an axis DB in a new axis header at groupPos.
                removeDBHeader(dbHeader);
                copyHeaderProperties(vct, fullFieldName, groupLocInfo, replaceExistedEntry);
            } else if (replaceExistedEntry) {
                removeDBHeader(dbHeader);
                List dbHeaders = toGroup.getAllDBHeaders();
                if (groupPos < dbHeaders.size() && groupPos >= 0) {
                    JetRptVCTDBHeader targetDBHdr = (JetRptVCTDBHeader) dbHeaders.get(groupPos);
                    targetDBHdr.setBlColumnName(fullFieldName);
                } // position out of range is ignored
            } else {
                // A move inside one group edits the child list directly, so the parent stays
                // unchanged and no add or remove events pass through basicComponentLogic. The
                // target index is computed after the header is taken out. Example: children
                // [title, h0, h1, h2] with h0 moved to position 1 go in before h2.
                fromGroup.getChildren().remove(dbHeader);
                int pos = findChildIndex(fromGroup, groupPos);
                if (pos < 0) {
                    toGroup.getChildren().add(dbHeader);
                } else {
                    toGroup.getChildren().add(pos, dbHeader);
                }
            }
        } else {
            if (replaceExistedEntry || groupLocInfo.isAxisHeader()) {
                removeDBHeader(dbHeader); // dbHeader no longer used, only its field name is carried over
                copyHeaderProperties(vct, fullFieldName, groupLocInfo, replaceExistedEntry);
            } else {
                // The title rule follows the header: entering the column group removes its own
                // title, and entering the row group adds one. The parent is cleared and then reset
                // around the child list edit.
                if (toColGroup) {
                    basicComponentLogic.remove(dbHeader.getTitle());
                } else {
                    basicComponentLogic.add(dbHeader, new JetRptVCTHdDBTitle());
                }

                fromGroup.getChildren().remove(dbHeader);
                dbHeader.setParentDirectly(null);

                int pos = findChildIndex(toGroup, groupPos);
                if (pos < 0) {
                    toGroup.getChildren().add(dbHeader);
                } else {
                    toGroup.getChildren().add(pos, dbHeader);
                }
                dbHeader.setParentDirectly(toGroup);
            }
        }

    }

    @Override
    public void pivotIntoGroup(JetRptVCTObject vct, JetRptVCTAxisDB axisDB,
                               VCTHeaderLocationInfo groupLocInfo, boolean replaceExistedEntry) {

        // The new header or rename is done before the axis DB is removed, so groupPos refers to
        // the layout that still holds the source. Removing the source can then shift bodies and
        // change the scope.
        copyHeaderProperties(vct, axisDB.getBlColumnName(), groupLocInfo, replaceExistedEntry);

        removeAxisDB(axisDB);
    }

    @Override
    public void pivotIntoGroup(JetRptVCTObject vct, JetRptVCTLegendPattern pattern,
                               VCTHeaderLocationInfo groupLocInfo, boolean replaceExistedEntry) {

        // The pattern is removed first. This does not change either group, so groupPos means the
        // same before and after.
        removeLegendPattern(pattern);

        copyHeaderProperties(vct, pattern.getBlColumnName(), groupLocInfo, replaceExistedEntry);
    }

    private void copyHeaderProperties(JetRptVCTObject vct, String name,
                                      VCTHeaderLocationInfo groupLocInfo,
                                      boolean replaceExistedEntry) {
        // Creates or renames a header at the location. With the axis header flag, it targets axis
        // headers, otherwise DB headers. In both cases only the field name is set; properties stay
        // at their defaults.
        if (groupLocInfo.isAxisHeader()) { // #AxisHeader=true---pivot into an axis header
            boolean isColGroup = groupLocInfo.isColumnGroup();
            int pos = groupLocInfo.getPositionInGroup();

            if (replaceExistedEntry) {
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6,
                            "DEBUGINFO==VCTLogicImpl: pivote DBResource To AxisHeader and REPLACED via VCTHeaderLocationInfo#AxisHeader=true");
                }

                List axisHeaders = vct.getVCTGroup(isColGroup).getAllAxisHeaders();
                if (pos < axisHeaders.size() && pos >= 0) {
                    JetRptVCTAxisHeader axisHeader = (JetRptVCTAxisHeader) axisHeaders.get(pos);
                    List allAxisDBs = axisHeader.getVCTAxisDBs();
                    // Replacing an axis header keeps its first axis DB, renamed, and removes the
                    // rest from the last down to index 1, clearing each one's display type first.
                    // Example: a header with three axis DBs has index 2 and then index 1 removed.
                    JetRptVCTAxisDB axisDB = (JetRptVCTAxisDB) allAxisDBs.get(0);
                    axisDB.setBlColumnName(name);

                    // remove all other axis DBs of the header
                    for (int size = allAxisDBs.size() - 1; size >= 1; size--) {
                        clearUsedDisplayType((JetRptVCTAxisDB) allAxisDBs.get(size));
                        basicComponentLogic.remove((JetRptVCTAxisDB) allAxisDBs.get(size));
                    }
                }
            } else {
                // The header is placed, which adds its body line, before the axis DB exists.
                // newAxisDB then reads the current scope to decide whether it refers to the auto
                // type.
                JetRptVCTAxisHeader axisHeader = newAxisHeader();

                placeAxisHeader(vct, isColGroup, axisHeader, pos);
                JetRptVCTAxisDB axisDB = newAxisDB(vct, "", name, null, isColGroup);
                basicComponentLogic.add(axisHeader, axisDB);
            }
        } else { // #AxisHeader=false---pivot into a DB header

            boolean isColGroup = groupLocInfo.isColumnGroup();
            int pos = groupLocInfo.getPositionInGroup();
            JetRptVCTGroup group = vct.getVCTGroup(isColGroup);

            List allDBHeaders = group.getAllDBHeaders();
            if (replaceExistedEntry) {
                if (pos < allDBHeaders.size() && pos >= 0) {
                    JetRptVCTDBHeader dbHeader = (JetRptVCTDBHeader) allDBHeaders.get(pos);
                    dbHeader.setBlColumnName(name);
                }
            } else {// add a new DB header at the position
                // newDBHeader adds a title only for the row group. findChildIndex gives -1 for an
                // out-of-range position.
                JetRptVCTDBHeader dbHeader = newDBHeader(isColGroup, "", name, null);
                int inx = findChildIndex(group, pos);
                basicComponentLogic.add(group, dbHeader, inx);
            }
        }
    }
    

    /**
     * Moves an axis header to another position or group.
     */
    @Override
    public void pivotVCTAxisHeader(JetRptVCTObject vct, JetRptVCTAxisHeader fromHeader,
                                   VCTHeaderLocationInfo toLocation) {

        if (!toLocation.isAxisHeader()) {
            throw new IllegalArgumentException("Can not mvoe AxisHeader to DBHeader, or you may called pivoteVCTAxisDB");
        }

        JetRptVCTGroup fromGroup = fromHeader.getParent();
        boolean toColGroup = toLocation.isColumnGroup();

        JetRptVCTGroup toGroup = vct.getVCTGroup(toColGroup);
        int groupPos = toLocation.getPositionInGroup();

        // move within the same group
        if (fromGroup == toGroup) {
            // Within one group, positions count axis headers only. A move to the header's own
            // position does nothing.
            List fromHeaders = fromGroup.getAllAxisHeaders();
            int from = fromHeaders.indexOf(fromHeader);
            int to = toLocation.getPositionInGroup();
            if (from == to) {
                return;
            }

            // The header is taken out of both the child list and the local list, so `to` indexes
            // the remaining headers. Example: [A, B, C] with A moved to 2 leaves [B, C]; 2 is out
            // of range, so A is appended. With C moved to 0, it goes before A, giving [C, A, B].
            fromGroup.getChildren().remove(fromHeader);
            fromHeaders.remove(fromHeader);

            if (to >= 0 && to < fromHeaders.size()) {
                // the child position of the axis header currently at the target
                int childPos = toGroup.getChildren().indexOf(fromHeaders.get(to));
                toGroup.getChildren().add(childPos, fromHeader);
            } else {
                to = fromHeaders.size();
                toGroup.getChildren().add(fromHeader);
            }

            // fromHigh and toLow bound the body lines whose index changes. Lines outside that
            // range keep their bodies.
            int fromHigh, toLow;
            if (from < to) {
                fromHigh = to;
                toLow = from;
            } else {
                fromHigh = from;
                toLow = to;
            }

            JetRptVCTBodys vctBodys = vct.getVCTBodys();
            // A move to a higher position shifts down: the source line jumps to `to`, and the
            // lines between step back. Example: 0 to 2 maps 0 to 2, 1 to 0 and 2 to 1. Otherwise
            // it shifts up: 2 to 0 maps 2 to 0, 0 to 1 and 1 to 2.
            if (toLow == from) {
                shiftBodiesDown(vctBodys,
                        toColGroup,
                        toLow,
                        fromHigh);
            } else {
                shiftBodiesUp(vctBodys,
                        toColGroup,
                        toLow,
                        fromHigh);
            }

        } else {
            // remove from the old group
            removeAxisHeader(fromHeader);
            // place
            placeAxisHeader(vct, toColGroup, fromHeader, groupPos);
        }

    }

    /**
     * fromPos is the low end and toPos the high end. Bodies in that range are collected before any
     * is changed, so each body moves exactly once. The one at fromPos goes to toPos, and the
     * others drop by one.
     */
    private void shiftBodiesDown(JetRptVCTBodys vctBodys, boolean alongX,
                                 int fromPos, int toPos) {
        List allBodies = vctBodys.getChildren();
        List shifter = new Vector();

        Iterator it = allBodies.iterator();
        while (it.hasNext()) {
            JetRptVCTBody body = (JetRptVCTBody) it.next();
            int xIdx = body.getXIndex();
            int yIdx = body.getYIndex();
            if (alongX) {
                if (xIdx >= fromPos && xIdx <= toPos) {
                    shifter.add(body);
                }
            } else {
                if (yIdx >= fromPos && yIdx <= toPos) {
                    shifter.add(body);
                }
            }
        }

        it = shifter.iterator();
        while (it.hasNext()) {
            JetRptVCTBody body = (JetRptVCTBody) it.next();
            int xIdx = body.getXIndex();
            int yIdx = body.getYIndex();

            if (alongX) {
                if (xIdx == fromPos) {
                    body.setXYIndex(toPos, yIdx);
                } else {
                    body.setXYIndex(xIdx - 1, yIdx);
                }
            } else {
                if (yIdx == fromPos) {
                    body.setXYIndex(xIdx, toPos);
                } else {
                    body.setXYIndex(xIdx, yIdx - 1);
                }
            }
        }

        return;
    }

    /**
     * Here toPos is the low end and fromPos the high end. The body at fromPos goes to toPos, and
     * the others in the range rise by one. Collecting first keeps a body from being moved twice.
     */
    private void shiftBodiesUp(JetRptVCTBodys vctBodys, boolean alongX, int toPos, int fromPos) {

        List allBodies = vctBodys.getChildren();
        List shifter = new Vector();

        Iterator it = allBodies.iterator();
        while (it.hasNext()) {
            JetRptVCTBody body = (JetRptVCTBody) it.next();
            int xIdx = body.getXIndex();
            int yIdx = body.getYIndex();
            if (alongX) {
                if (xIdx >= toPos && xIdx <= fromPos) {
                    shifter.add(body);
                }
            } else {
                if (yIdx >= toPos && yIdx <= fromPos) {
                    shifter.add(body);
                }
            }
        }

        it = shifter.iterator();
        while (it.hasNext()) {
            JetRptVCTBody body = (JetRptVCTBody) it.next();
            int xIdx = body.getXIndex();
            int yIdx = body.getYIndex();

            if (alongX) {
                if (xIdx == fromPos) {
                    body.setXYIndex(toPos, yIdx);
                } else {
                    body.setXYIndex(xIdx + 1, yIdx);
                }
            } else {
                if (yIdx == fromPos) {
                    body.setXYIndex(xIdx, toPos);
                } else {
                    body.setXYIndex(xIdx, yIdx + 1);
                }
            }
        }

        return;
    }

    @Override
    public JetRptVCTObject rotate(JetRptVCTObject vct) {
        // Scopes 1 and 2 swap, because the groups trade their headers. ALL stays unchanged.
        int displayTypeScope = vct.getDisplayTypeScope();
        if (displayTypeScope == 1) {
            vct.setDisplayTypeScope(2);
        } else if (displayTypeScope == 2) {
            vct.setDisplayTypeScope(1);
        }

        // switch
        List vctHeaders = null;
        JetRptVCTGroup groupX = vct.getVCTGroup(true);
        // Both header lists are read before any move. Former column headers are appended to the
        // row group, then the original row headers go to the column group. The column group's own
        // title is not a header and stays where it is.
        vctHeaders = groupX.getAllVCTHeaders();

        JetRptVCTGroup groupY = vct.getVCTGroup(false);
        List vctHeaders1 = groupY.getAllVCTHeaders();

        // first move the column headers into the row group
        Iterator it = vctHeaders.iterator();
        while (it.hasNext()) {
            JetRptVCTHeader vctHeader = (JetRptVCTHeader) it.next();
            groupX.getChildren().remove(vctHeader);
            vctHeader.setParentDirectly(null);

            groupY.getChildren().add(vctHeader);
            vctHeader.setParentDirectly(groupY);

            // DB headers entering the row group get their own title, and those leaving it below
            // drop theirs. This keeps the rule that only the column group has a group-level title.
            if (vctHeader instanceof JetRptVCTDBHeader) {
                basicComponentLogic.add(vctHeader, new JetRptVCTHdDBTitle());
            }
        }

        // then move the row headers into the column group
        it = vctHeaders1.iterator();
        while (it.hasNext()) {
            JetRptVCTHeader vctHeader = (JetRptVCTHeader) it.next();
            if (vctHeader instanceof JetRptVCTDBHeader) {
                basicComponentLogic.remove(vctHeader.getTitle());
            }

            groupY.getChildren().remove(vctHeader);
            vctHeader.setParentDirectly(null);

            groupX.getChildren().add(vctHeader);
            vctHeader.setParentDirectly(groupX);

        }

        JetRptVCTBodys vctBodys = vct.getVCTBodys();
        List allBodies = vctBodys.getChildren();
        it = allBodies.iterator();
        while (it.hasNext()) {
            JetRptVCTBody body = (JetRptVCTBody) it.next();
            int xIdx = body.getXIndex();
            int yIdx = body.getYIndex();
            // Bodies are transposed to match the swapped groups. Example: the body at (2, 0)
            // becomes (0, 2).
            body.setXYIndex(yIdx, xIdx);
        }

        vct.resetVCTStatus();
        return vct;
    }

    @Override
    public void changeDisplayType(JetRptVCTObject vct, int newDispType) {
        if (vct.getDisplayTypeScope() != 0) {
            throw new IllegalArgumentException("Can not be called if 'DisplayTypeScope' is not ALL");
        }
        
        List dispTypes = vct.getDisplayTypes();
        // Only at ALL. An unchanged type returns early. The old type is removed first and then
        // serves as the source of legends, so createDisplayType can move its legends instead of
        // copying them.
        JetRptVCTDisplayType disp0 = (JetRptVCTDisplayType) dispTypes.get(0);

        if (newDispType == disp0.getDisplayType()) {
            return; // type not changed
        }

        basicComponentLogic.remove(disp0);
        JetRptVCTDisplayType disp1 = newDisplayType(vct, disp0, newDispType);
        basicComponentLogic.add(vct, disp1);
    }

    @Override
    public void changeDisplayType(JetRptVCTObject vct, JetRptVCTAxisDB axisDB, int newDispType) {
        if (vct.getDisplayTypeScope() == 0) {
            throw new IllegalArgumentException("Can not be called if 'DisplayTypeScope' is ALL");
        }

        // The axis DB must already have a display type, since it is dereferenced with no null
        // check.
        JetRptVCTDisplayType dispType = axisDB.getUsedDisplayType();
        if (dispType.getDisplayType() == newDispType) {
            return; // type not changed
        }

        axisDB.setUsedDisplayType(null); // detach first, so the old type's references no longer include it

        // the old type is removed when nothing refers to it any more
        if (dispType.getRefObjects() == null || dispType.getRefObjects().size() == 0) {
            basicComponentLogic.remove(dispType);
        }

        // Every axis DB asking for auto shares one instance. If none exists, one is built from the
        // old type with this axis DB as owner, so its legends can be carried over, and then
        // attached.
        if (newDispType == -1) {
            // share the same instance of the auto type
            JetRptVCTDisplayType auto = findOrAddAutoDisplayType(vct, false);
            if (auto == null) {
                auto = newDisplayType(axisDB, dispType, newDispType);
                basicComponentLogic.add(vct, auto);
            }
            axisDB.setUsedDisplayType(auto);

        } else {
            // Explicit types belong to one axis DB: each change builds a new instance that only
            // this axis DB refers to.
            JetRptVCTDisplayType disp1 = newDisplayType(axisDB, dispType, newDispType);
            basicComponentLogic.add(vct, disp1);
            axisDB.setUsedDisplayType(disp1);
        }
    }

    private JetRptVCTDisplayType newDisplayType(JetObject owner, JetRptVCTDisplayType oldType, int newDispType) {
    	return createDisplayType(owner, oldType, newDispType, false);
    }

    /**
     * Builds the display type for the given code; an unknown code throws. Without an old type, it
     * gets a fresh legend for every supported legend type. With one, the old type's legends are
     * moved or copied across, with text and data label legends traded between auto and real types,
     * and the sorted legend order is carried over.
     */
    private JetRptVCTDisplayType createDisplayType(JetObject owner, JetRptVCTDisplayType oldType,
                                                   	int newDispType, boolean chooseRealDisplayType) {
        JetRptVCTDisplayType disp1 = null;
        switch (newDispType) {
            case -1:
                disp1 = new JetRptVCTDispTypeAuto();
                break;
            case 0:
                disp1 = new JetRptVCTDispTypeBar();
                break;
            case 1:
                disp1 = new JetRptVCTDispTypeLine();
                break;
            case 2:
                disp1 = new JetRptVCTDispTypePie();
                break;
            case 3:
                disp1 = new JetRptVCTDispTypeShape();
                break;
            case 4:
                disp1 = new JetRptVCTDispTypeText();
                break;
            default:
                throw new IllegalArgumentException("Unkown DisplayType");
        }

        if (oldType == null) {
            int[] allTypes = disp1.allSupportLegendTypes();
            for (int i = 0; i < allTypes.length; i++) {
                basicComponentLogic.add(disp1, newLegend(allTypes[i]));
            }
            return disp1;
        } else {
        	// the legends may be moved instead of copied when the old type is unreferenced or only referenced by the owner
        	boolean oldUnTriviaOrAxisDB = oldType.getRefObjects() == null || oldType.getRefObjects().size() == 0;
        	if (!oldUnTriviaOrAxisDB) {
        		// Example: changeDisplayType detaches the axis DB before this runs, so the old
        		// type usually has no references, and its legends can be moved rather than
        		// deep-copied.
        		oldUnTriviaOrAxisDB = oldType.getRefObjects().size() == 1 && oldType.getRefObjects().get(0) == owner;
        	}
        	
        	// a calculated real display type never takes the legends away from the old type
        	boolean vctAutoTypeOrExplicit = !chooseRealDisplayType && oldUnTriviaOrAxisDB;
        	            	
        	int oldDisplayType = oldType.getDisplayType();
            // With the same type code, the legends either move over or are deep-copied. When the
            // auto type's legends move, a deep duplicate of each is put back on the old type, so
            // the shared auto type keeps its legends.
            if (oldDisplayType == newDispType) {
            	if (vctAutoTypeOrExplicit) {
            		List dispOobj = new Vector(oldType.getChildren());
                	while (!dispOobj.isEmpty()) {
                		JetRptVCTLegend legend1 = (JetRptVCTLegend) dispOobj.remove(0);
                		disp1.getChildren().add(legend1);
                		legend1.setParentDirectly(disp1);
                		
                		if (oldDisplayType == -1) {
                			basicComponentLogic.add(oldType, legend1.deepDup());
                		}
                	} 
            	} else {
	            	List dispOobj = new Vector(oldType.getChildren());
	            	while (!dispOobj.isEmpty()) {
	            		JetRptVCTLegend legend1 = (JetRptVCTLegend) dispOobj.remove(0);
	            		basicComponentLogic.add(disp1, legend1.deepDup());
	            	}
            	}
            	
                return disp1;
            }

            int[] allTypes = disp1.allSupportLegendTypes();

            // From auto to a real type: the text legend slot gets a copy of the auto type's type-0
            // legend with its instance name, filled with the patterns of its data label legend
            // converted to text patterns. Other legends are deep-copied with their names. The auto
            // type is left intact.
            if (oldType.getDisplayType() == -1) {
                for (int i = 0; i < allTypes.length; i++) {
                	if (allTypes[i] == 0) {
                		// the text legend takes over the patterns of the auto type's data label legend
                		JetRptVCTLegend dispLab = oldType.getTypedLegend(0);
                		JetRptVCTLegend x = (JetRptVCTLegend) dispLab.dup();
                		x.setInstNameDirectly(dispLab.getInstNameDirectly()); // keep the instance name of the old legend
                		basicComponentLogic.add(disp1, x);

	                	Iterator it = oldType.getTypedLegend(5).getChildren().iterator();
	                	while (it.hasNext()) {
	                		JetRptVCTLegendPattern upGrade = convertLegendPattern((JetRptVCTLegendPattern) it.next(), 0);
	                		basicComponentLogic.add(x, upGrade);
	                	}
                	} else {
                        JetRptVCTLegend x = (JetRptVCTLegend) oldType.getTypedLegend(allTypes[i]).deepDupWithName();
                        basicComponentLogic.add(disp1, x);
                	}
                }
            } else if (newDispType == -1) {
                for (int i = 0; i < allTypes.length; i++) {
                	JetRptVCTLegend oldLegend = oldType.getTypedLegend(allTypes[i]);
                    if (oldLegend != null) {
                    	if (allTypes[i] == 0) {
                            JetRptVCTLegend x = (JetRptVCTLegend) oldLegend.dup();
                            x.setInstNameDirectly(oldLegend.getInstName());
                            basicComponentLogic.add(disp1, x);

                            // the text patterns move into a data label legend
	                    	JetRptVCTLegend patternHolder0 = newLegend(5);
	                    	basicComponentLogic.add(disp1, patternHolder0);

	                    	Iterator it = oldLegend.getChildren().iterator();
	                    	while (it.hasNext()) {
	                    		JetRptVCTLegendPattern upGrade = convertLegendPattern((JetRptVCTLegendPattern) it.next(), 5);
	                    		basicComponentLogic.add(patternHolder0, upGrade);
	                    	}

	                    	if (vctAutoTypeOrExplicit) {
	                    		basicComponentLogic.remove(oldLegend);
	                    	}
                    	} else {
                    		if (vctAutoTypeOrExplicit) {
                    			oldType.getChildren().remove(oldLegend);
                    			disp1.getChildren().add(oldLegend);
                    			oldLegend.setParentDirectly(disp1);
                    		} else {
                    			JetRptVCTLegend x = (JetRptVCTLegend) oldLegend.deepDupWithName();
                    			basicComponentLogic.add(disp1, x);
                    		}
                    	}
                         
                    } else {
                        basicComponentLogic.add(disp1, newLegend(allTypes[i]));
                    }
                }
            } else { // from one real type to another
                // Between real types, each supported legend moves or is copied. An absent type
                // falls back to its text or data label counterpart through mapLegendType and
                // copyLegend. Example: a new type supporting 5 with only a text legend on the old
                // type gets copyLegend(old text legend, 5).
                for (int i = 0; i < allTypes.length; i++) {
                	JetRptVCTLegend thisLegend = oldType.getTypedLegend(allTypes[i]);
                	
                    if (thisLegend != null) {
                    	if (vctAutoTypeOrExplicit) {
                    		// move the legend to the new type
                    		oldType.getChildren().remove(thisLegend);
                    		disp1.getChildren().add(thisLegend);
                    		thisLegend.setParentDirectly(disp1);

                    	} else {
                   			JetRptVCTLegend x = (JetRptVCTLegend) thisLegend.deepDupWithName();
                    		basicComponentLogic.add(disp1, x);
                    	}
                    } else {
                        // no legend of this type: copy from the mapped legend type, if any
                    	int mappedType = mapLegendType(allTypes[i], newDispType);
                    	if (mappedType == allTypes[i]) {
                    		basicComponentLogic.add(disp1, newLegend(allTypes[i]));
                    	} else {
                    		JetRptVCTLegend mappedLegend = oldType.getTypedLegend(mappedType);
                    		basicComponentLogic.add(disp1, copyLegend(mappedLegend, allTypes[i]));
                    	}
                    }
                }
            }

            /// ------------------Sorted Legends Handling-----------------------
            String oldSortNames[] = ((JetVector) oldType.nameToProperty("SortedLegends")).toStringArray();
            if (oldSortNames.length > 0) {
            	Vector sl = new Vector(oldSortNames.length);
                for (int itt = 0; itt < oldSortNames.length; itt++) {
                	int ot = Integer.parseInt(oldSortNames[itt]);
                	if (disp1.isSupportLegendType(ot)) {
                		if (!sl.contains(oldSortNames[itt])) {
                			sl.add(oldSortNames[itt]);
                		}
                	} else { // this type is not supported, but maybe its mapped type
                		ot = this.mapLegendType(ot, newDispType);
                		if (ot != Integer.parseInt(oldSortNames[itt])) {
                    		if (disp1.isSupportLegendType(ot)) {
                    			String mappedNm = String.valueOf(ot);
                    			if (!sl.contains(mappedNm)) {
                    				sl.add(mappedNm);
                    			}
                    		}                			
                		}
                	}
                }
                                
                ((JetVector) disp1.nameToProperty("SortedLegends")).set(sl);
            }
        }

        return disp1;
    }
   

    /**
     * Only text (0) and data label (5) map to each other. Every other legend code maps to itself,
     * which callers treat as having no counterpart.
     */
    private int mapLegendType(int oldType, int newDispType) {
    	// text and data label legends map to each other
		switch (oldType) {
			case 0:
				return 5;
				
			case 5:
				return 0;
				
				default:
					return oldType;
		}    	
    }
    

    /**
     * Builds a legend of newType. A null source gives a fresh one. Properties are copied by name
     * only where the new legend has them, and each pattern is rebuilt as a text or plain pattern
     * to fit newType, keeping only its field name and instance name.
     */
    private JetRptVCTLegend copyLegend(JetRptVCTLegend oldLegend, int newType) {
        JetRptVCTLegend newLegend = newLegend(newType);
        if (oldLegend == null) {
            return newLegend;
        }

        Map allProps = oldLegend.getProperties();
        Iterator it = allProps.values().iterator();
        while (it.hasNext()) {
            JetProperty jpSource = (JetProperty) it.next();

            JetProperty jpDest = newLegend.nameToProperty(jpSource.getName());
            if (jpDest == null) {
                continue; // property does not exist on the new legend
            }

            if (jpSource instanceof JetColumnName) {
                // The display name is carried over for column name properties, before the value
                // itself is handled.
                String displayName = ((JetColumnName) jpSource).getDispName();
                ((JetColumnName) jpDest).setDispName(displayName);
            }

            // The auto value is copied only when the destination supports it. Otherwise the
            // destination's auto flag is turned off, and the first of these is copied: formula, BL
            // binding, object binding, or the plain unit string.
            if (jpSource.isCurrentAutoValue() && jpDest.isEnableAutoValue()) {
                jpDest.setAsAutoValue(true);
            } else {
                if (jpDest.isEnableAutoValue()) {
                    if (jpDest.isCurrentAutoValue()) {
                        jpDest.setAsAutoValue(false);
                    }
                }

                if (jpSource.isChagneByFmtt()) {
                    jpDest.setChangeByFmtt(jpSource.getChangeByFmtt());
                } else if (jpSource.isChangeByBL()) {
                    jpDest.setChangeByBL(jpSource.getChangeByBL(),
                            jpSource.getChangeByBLType());

                } else if (jpSource.isChangeByOther()) {
                    jpDest.setChangeByObject(jpSource.getChangeByObject(),
                            jpSource.getChangeByBLType());

                } else { // use current unit value
                    String currentUnitValue = jpSource.toUnitString();
                    jpDest.setUnitValue(currentUnitValue);
                }
            }
        } // while_end

        // ok. handle patterns
        List patterns = oldLegend.getChildren();
        
        // the pattern class depends on the new legend type
        if (newType == 0) {
        	for (Object blob : patterns) {
        		JetRptVCTTextLegendPattern pattern = new JetRptVCTTextLegendPattern();
        		pattern.setBlColumnName(((JetRptVCTLegendPattern) blob).getBlColumnName());
        		pattern.setInstNameDirectly(((JetRptVCTLegendPattern) blob).getInstNameDirectly());
        		
        		basicComponentLogic.add(newLegend, pattern);
        	}
        } else {
        	for (Object blob : patterns) {
        		JetRptVCTLegendPattern pattern = new JetRptVCTLegendPattern();
        		pattern.setBlColumnName(((JetRptVCTLegendPattern) blob).getBlColumnName());
        		pattern.setInstNameDirectly(((JetRptVCTLegendPattern) blob).getInstNameDirectly());
        		
        		basicComponentLogic.add(newLegend, pattern);
        	}
        }


        return newLegend;
    }

    private JetRptVCTLegend newLegend(int subtype) {
        switch (subtype) {
            case 1: {
                JetRptVCTColorLegend colorLegend = new JetRptVCTColorLegend();
                // Any code not listed, 0 included, gives a text legend.
                colorLegend.nameToProperty("Transparency").set("0"); // 0%, Solid
                return colorLegend;
            }
            case 2:
                return new JetRptVCTSliceLegend();

            case 3:
                return new JetRptVCTSizeLegend();

            case 4:
                return new JetRptVCTShapeLegend();

            case 5:
                return new JetRptVCTDataLabelLegend();

            default:
                return new JetRptVCTTextLegend();
        }
    }

    private JetRptVCTLegendPattern newLegendPattern(int legendType, String blColumnNameFullName) {
    	// text legends need text patterns
        Object obi = null;

        // Only text legends (0) take text patterns, so the pattern class has to match the final,
        // resolved legend type.
        switch (legendType) {
            case 0:
                obi = new JetRptVCTTextLegendPattern();
                break;
            default:
                obi = new JetRptVCTLegendPattern();
                break;
        }

        ((JetRptVCTLegendPattern) obi).setBlColumnName(blColumnNameFullName);

        return (JetRptVCTLegendPattern) obi;
    }

    /**
     * Returns a pattern whose class fits the legend type, copying the old pattern when the class has to change.
     */
    private JetRptVCTLegendPattern convertLegendPattern(JetRptVCTLegendPattern oldPattern, int legendType) {
        boolean isPatOld = oldPattern instanceof JetRptVCTTextLegendPattern;

        if (isPatOld) {
            if (legendType != 0) { // text pattern for a non-text legend
                JetRptVCTLegendPattern newPattern = new JetRptVCTLegendPattern();
                newPattern.setEditable();
                JetRptVCTLegendPattern.copyProperties(newPattern, oldPattern);
                newPattern.setInstNameDirectly(oldPattern.getInstNameDirectly());

                return newPattern;
            } else {// text pattern for a text legend
                // Returning the same instance lets insertPatternAt see, by identity, that nothing
                // needs to be removed or destroyed.
                return oldPattern;
            }
        } else {// normal pattern
            if (legendType == 0) { // a text pattern is needed
                JetRptVCTTextLegendPattern newPattern = new JetRptVCTTextLegendPattern();
                newPattern.setEditable();
                JetRptVCTLegendPattern.copyProperties(newPattern, oldPattern);
                newPattern.setInstNameDirectly(oldPattern.getInstNameDirectly());
                return newPattern;
            } else {
                return oldPattern;
            }
        }
    }
    

	@Override
	public JetRptVCTDisplayType getCalculatedAutoDispType(JetRptVCTObject vct,
			JetRptVCTDispTypeAuto autoDispType) {
		// The real type depends on which groups hold axis headers: both give shape (3), one gives
		// bar (0), none gives text (4). Example: axis headers only in the column group give bar.
		boolean has1stAxis = vct.getVCTGroup(true).getAllAxisHeaders().isEmpty() ? false : true;
		boolean has2stAxis = vct.getVCTGroup(false).getAllAxisHeaders().isEmpty() ? false : true;
		
		int realType = -1;
		
		if (has1stAxis && has2stAxis) {
			realType = 3; // shape
		} else if (has1stAxis) {
			realType = 0; // bar
		} else if (has2stAxis) {
			realType = 0; // bar
		} else {
			realType = 4; // text
		}
		
		// With chooseRealDisplayType set and no owner, legends are always deep-copied, so the auto
		// type keeps its own. The result is not attached to the VCT object.
		return createDisplayType(null, autoDispType, realType, true); // don't add auto Type to VCT
	}
	
	@Override
	public JetRptVCTLegendPattern getRealVCTLegendPattern(JetRptVCTObject vct,
			int legendType, int index) {

        if (vct.getDisplayTypeScope() != 0) {
            throw new IllegalArgumentException("Can not be called if 'DisplayTypeScope' is not ALL");
        }
        // Only at ALL. Text requests on the auto type are resolved to the data label legend. The
        // method returns null when that legend is missing or the index is out of range.
        JetRptVCTDisplayType disp0 = (JetRptVCTDisplayType) vct.getDisplayTypes().get(0);

        JetRptVCTLegend legend = disp0.getTypedLegend(resolveLegendType(legendType, disp0.getDisplayType()));
        if (legend == null) {
        	return null;
        }
        
        if (index >= 0 && index < legend.getChildren().size()) {
        	return (JetRptVCTLegendPattern) legend.getChildren().get(index); 
        }
        
		return null;
	}

	@Override
	public JetRptVCTFilter createVCTFilter(VCTOnScreenFilterInfo filterInfo) {
		JetRptVCTFilter vctFitler = new JetRptVCTFilter();
		
		vctFitler.setBLColumnNames(filterInfo.getBlColumnNames());
		
		// Formats are built in the same order as the column names, one each, so position i in both
		// lists refers to the same field. Example: fields [a, b] with a format bound only to b
		// give ["", fmtB].
		List f = new ArrayList();
		List blColumnNames = filterInfo.getBlColumnNames();
		Iterator it = blColumnNames.iterator();
		while (it.hasNext()) {
			String theBlColumnName = (String) it.next();
			// an empty format when none is bound
			String theFmt = filterInfo.getBoundFieldFormat(theBlColumnName);
			if (theFmt == null) {
				theFmt = "";
			}
			
			f.add(theFmt);
		}
		
		vctFitler.setFormats(f);
		
		return vctFitler;
	}

	@Override
	public void refereshVCTSorters(JetUUniverse bm, JetRptVCTObject vct) {
		if (bm == null || vct == null) {
			return;
		}
		
		// Dimension names come from data container info for this object, built with sorters and
		// filters excluded from the objects it looks at.
		IReport ireport =  basicComponentLogic.getIReportOf(vct);
		
        DataContainerInfoCondition cond = new DataContainerInfoCondition();
        cond.addExcludeObjs(JetRptVCTSorter.class.getName());
        cond.addExcludeObjs(JetRptVCTFilter.class.getName());
        DataContainerInfoFactory f = DataContainerInfoFactory.newInstance();
        DataContainerInfo dcInfo = f.createDataContainerInfo(
                bm,                                        // universe
                ireport,                                        // IReport
                vct,
                cond);

        List dimensionNames = new Vector(dcInfo.getDimensionNames(true));
        
        JetRptVCTSorters allSorts = vct.getVCTSorterContainer();
        List sorters = allSorts.getAllVCTSorters();
        // The map holds the first sorter for each field name. Later sorters with the same name are
        // removed as duplicates. Example: sorters [A, B, A] keep the first A and B.
        Map prevSorters = new Hashtable(sorters.size());
        
        // duplicated sorters are removed
        ListIterator sit = sorters.listIterator();
        while (sit.hasNext()) {
        	JetRptVCTSorter sorterInst = (JetRptVCTSorter) sit.next();
        	String sorterName = sorterInst.getBLSortFieldName();

        	if (prevSorters.containsKey(sorterName)) {
        		basicComponentLogic.remove(sorterInst);
        	} else {
        		prevSorters.put(sorterName, sorterInst);
        	}
        }
        
        // add a sorter for every dimension that has none
        while (!dimensionNames.isEmpty())  {
        	String dimName = (String) dimensionNames.remove(0);
        	
        	if (prevSorters.containsKey(dimName)) {
        		prevSorters.remove(dimName);
        	} else {
        		JetRptVCTSorter sorter = new JetRptVCTSorter(null, dimName);
        		basicComponentLogic.add(allSorts, sorter);
        	}
        }
        
        // the sorters left over belong to no dimension any more
        Iterator it = prevSorters.values().iterator();
        while (it.hasNext()) {
        	JetRptVCTSorter sorter = (JetRptVCTSorter) it.next();
            basicComponentLogic.remove(sorter);
        }
                
        prevSorters.clear();
	}

	@Override
	public JetRptVCTSorter getVCTSorterInstByDimensionName(JetRptVCTObject vct, String dimenionFullFieldName) {
		if (vct == null) {
			return null;
		}
		
		// A linear scan returns the first sorter whose field name equals the given name. The
		// method returns null for a null object or when nothing matches. Each sorter's field name
		// is dereferenced, so none may be null.
		List allSortObjs = vct.getVCTSorterContainer().getAllVCTSorters();
        ListIterator sit = allSortObjs.listIterator();
        while (sit.hasNext()) {
        	JetRptVCTSorter sorterInst = (JetRptVCTSorter) sit.next();
        	if (sorterInst.getBLSortFieldName().equals(dimenionFullFieldName)) {
        		return sorterInst;
        	}
        }
        
		return null;
	}


}
