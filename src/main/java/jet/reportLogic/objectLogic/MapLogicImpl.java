/*
 * Builds, reads and rewrites map report objects and their child areas, area texts, fields,
 * conditional items and group filters, converting between that object tree and the info objects
 * that describe it. Readers such as getMapInfo, getAreaInfo and buildGroupInfo walk a map's
 * children and pack their properties into info objects. formatMap and setGroupInfo take such info
 * back and reconcile the tree: children whose instance name matches an info are kept, new infos
 * get new children and the rest are removed. Every child addition and removal goes through
 * basicComponentLogic, and fields, texts and geometry objects are made or read through scLogic.
 * Conditional settings travel as a two-element array, an expression HashVector plus a
 * per-area-name mapping table, and the mapping is stored on the map's areaFml as key/value pair
 * lists.
 */
package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.groupengine.GroupConstant;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.RangGroupBreaker;
import jet.naming.PropertyNames;
import jet.report.JetRpt2DGeometryObject;
import jet.report.JetRptArea;
import jet.report.JetRptAreaDBText;
import jet.report.JetRptAreaText;
import jet.report.JetRptConditionalItem;
import jet.report.JetRptField;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMap;
import jet.report.JetRptMapDBField;
import jet.report.JetRptMapTextField;
import jet.report.JetRptObject;
import jet.report.filter.JetFilterExpression;
import jet.reportLogic.objectInfo.AdvanceOption;
import jet.reportLogic.objectInfo.AreaInfo;
import jet.reportLogic.objectInfo.AreaTextInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FilterInfo;
import jet.reportLogic.objectInfo.GeometryObjInfo;
import jet.reportLogic.objectInfo.MapGroupInfo;
import jet.reportLogic.objectInfo.MapInfo;
import jet.reportLogic.objectInfo.SortInfo;
import jet.reportLogic.objectInfo.SpecifieldDesc;
import jet.reportLogic.objectInfo.SpecifieldOption;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;
import jet.util.HashVector;
import jet.util.ValueToUnit;

/**
 * Gets basicComponentLogic and the dataset and expression helpers it calls (getUsedDataSet,
 * getIExpression, setIExpression, convertExpressionItoJ, convertExpressionJtoI) from
 * DataContainerLogicImpl.
 */
public class MapLogicImpl extends DataContainerLogicImpl implements MapLogic {

    /**
     * Applies conditional settings in two steps. First the conditional item children are made to
     * match cdnds one for one. Then each non-default area's properties are bound or reset
     * according to align, and the mapping is stored on the map.
     */
    @Override
    public void setConditionalSettings(JetRptMap map, HashVector cdnds, Hashtable align) throws ConditionException {
        updateConditionalItems(map, cdnds);
        updateAreaMapping(map, align);
    }

    /**
     * Reuses existing conditional items by position and only adds or removes the difference. With
     * three items and one expression, the items at indexes 2 and 1 are removed and item 0 gets the
     * expression. With one item and three expressions, item 0 is reset and two new items are
     * appended. A null cdnds counts as zero expressions, so every item is removed.
     */
    private void updateConditionalItems(JetRptMap map, HashVector cdnds) throws ConditionException {
        List conItems = getConditionalItems(map);
        int cCount = conItems.size();
        int aCount = cdnds == null ? 0 : cdnds.size();
        if (cCount >= aCount) {
            // Removes from the end; conItems is a separate list, so the earlier indexes used below
            // stay valid.
            for (int i = cCount - 1; i >= aCount; i--)
                basicComponentLogic.remove((JetObject) conItems.get(i));
            for (int i = 0; i < aCount; i++) {
                JetRptConditionalItem item = (JetRptConditionalItem) conItems.get(i);
                // cdnds.get(i) gives the expression at that position, and cdnds.get(expr) gives
                // the property-to-object change map kept for that expression.
                IExpression expr = (IExpression) cdnds.get(i);
                resetConditionExpression(item, expr);
                setConditionChangeds(item, (Map) cdnds.get(expr));
            }
        }
        else {
            int i = 0;
            for (; i < cCount; i++) {
                JetRptConditionalItem item = (JetRptConditionalItem) conItems.get(i);
                IExpression expr = (IExpression) cdnds.get(i);
                resetConditionExpression(item, expr);
                setConditionChangeds(item, (Map) cdnds.get(expr));
            }
            for (; i < aCount; i++) {
                // New items are made editable and get their expression and changes before they are
                // added to the map.
                JetRptConditionalItem item = new JetRptConditionalItem();
                item.setEditable();
                IExpression expr = (IExpression) cdnds.get(i);
                resetConditionExpression(item, expr);
                setConditionChangeds(item, (Map) cdnds.get(expr));
                basicComponentLogic.add(map, item);
            }
        }
    }

    /**
     * Collects the map's conditional items in child order into a new list, so callers can remove
     * children while still indexing this list.
     */
    private List getConditionalItems(JetRptMap map) {
        List children = map.getChildren();
        List result = new Vector();
        for (int i = 0; i < children.size(); i++) {
            Object o = children.get(i);
            if (o instanceof JetRptConditionalItem)
                result.add((JetRptConditionalItem) o);
        }
        return result;
    }

    /**
     * Clears the item's existing children by removing the front child once per original child,
     * then adds one JetFilterExpression converted from expr. getConditionExpression later reads
     * that child back from index 0.
     */
    private void resetConditionExpression(JetRptConditionalItem item, IExpression expr) throws ConditionException {
        List children = item.getChildren();
        int size = children.size();
        for (int i = 0; i < size; i++)
            basicComponentLogic.remove((JetFilterExpression) children.get(0));
        basicComponentLogic.add(item, convertExpressionItoJ(expr));
    }

    /**
     * Clears the item's changes, then appends each property-name/object-name pair from cTos; a
     * null cTos throws on entrySet.
     */
    private void setConditionChangeds(JetRptConditionalItem item, Map cTos) {
        item.clearAllConditionChanged();
        for (Iterator it = cTos.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            item.appendConditionChanged((String) entry.getKey(), (String) entry.getValue());
        }
    }

    /**
     * Stores align on the map's areaFml as area name to flat pair list (see toPairList) and
     * applies align to the properties of each non-default area. A null align still runs: the
     * stored hash is empty and every area gets the condition defaults.
     */
    private void updateAreaMapping(JetRptMap map, Hashtable align) {
        Map hash = new Hashtable();
        if (align != null) {
            for (Iterator it = align.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                hash.put(entry.getKey(), toPairList((Map) entry.getValue()));
            }
        }
        List areas = getAllAreas(map, false); // excludes the default area
        for (int i = 0; i < areas.size(); i++) {
            applyAreaConditionSettings((JetRptArea) areas.get(i), align);
        }
        map.areaFml.setMappingHash(hash);
    }

    /**
     * Looks up this area's entry in align by its name, or by the object name it is bound to when
     * the name property is changed by another object. Properties named in the entry are bound to
     * the given object names. Condition-default properties the entry did not bind are unbound and
     * given their default unit value.
     */
    private void applyAreaConditionSettings(JetRptArea area, Hashtable align) {
        String cValue = area.name.isChangeByOther() ? (String) area.name.getChangeByObject() : area.name.get();
        ((JetBoolean) area.getPropertyByName("UseDefault")).set(false);
        if (align != null && align.containsKey(cValue)) {
            Map cTos = (Map) align.get(cValue);
            Iterator it = cTos.entrySet().iterator();
            Hashtable pValues = AreaInfo.getConditionDefault();
            // A copy of the default keys tracks which defaults still need resetting; each property
            // the entry binds is struck from it.
            List pKeys = new Vector(pValues.keySet());
            while (it.hasNext()) {
                Map.Entry cTo = (Map.Entry) it.next();
                JetProperty p = area.nameToProperty((String) cTo.getKey());
                // Names that do not resolve to a property on the area are skipped, and their
                // default key stays in pKeys.
                if (p != null) {
                    p.setChangeByObject((String) cTo.getValue());
                    pKeys.remove(cTo.getKey());
                }
            }
            for (int i = 0; i < pKeys.size(); i++) {
                String key = (String) pKeys.get(i);
                JetProperty p = (JetProperty) area.getPropertyByName(key);
                if (p != null) {
                    p.setChangeByObject(null);
                    p.setUnitValue((String) pValues.get(key));
                }
            }
        }
        else {
            // No entry for this area: every condition-default property found on it is unbound and
            // set back to its default value.
            for (Iterator it = AreaInfo.getConditionDefault().entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                JetProperty p = (JetProperty) area.getPropertyByName((String) entry.getKey());
                if (p != null) {
                    p.setChangeByObject(null);
                    p.setUnitValue((String) entry.getValue());
                }
            }
        }
    }

    @Override
    public Hashtable getSameNameAreas(JetRptMap map) {
        Hashtable areas = new Hashtable();
        List children = map.getChildren();
        int size = children.size();
        for (int i = 0; i < size; i++) {
            Object o = children.get(i);
            if (o instanceof JetRptArea && !((JetRptArea) o).isDefaultTypeArea()) {
                String key = ((JetRptArea) o).name.get();
                List aList = (List) areas.get(key);
                if (aList != null)
                    aList.add((JetRptArea) o);
                else {
                    aList = new Vector();
                    aList.add((JetRptArea) o);
                    areas.put(key, aList);
                }
            }
        }
        return areas;
    }

    /**
     * Flattens a map into alternating key and value entries, so {x=1} gives [x, 1]. An empty map
     * gives a pair of empty strings rather than an empty list, so toMap turns it back into one
     * entry with empty key and value, not an empty map.
     */
    private List toPairList(Map map) {
        List result = new Vector(map.size() * 2);
        if (map.size() > 0) {
            for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                result.add(entry.getKey());
                result.add(entry.getValue());
            }
        }
        else {
            result.add("");
            result.add("");
        }
        return result;
    }

    /**
     * Inverse of toPairList: reads the list two entries at a time as key then value. The list must
     * have an even length, since an odd one makes the last it.next() throw NoSuchElementException.
     * Hashtable also rejects null keys or values.
     */
    private Map toMap(List list) {
        Map hash = new Hashtable(list.size() / 2);
        ListIterator it = list.listIterator();
        while (it.hasNext())
            hash.put(it.next(), it.next());
        return hash;
    }

    /**
     * Reads the state written by setConditionalSettings back into the same two-element form. Index
     * 0 is a HashVector of expression to change map, and is null when the map has no conditional
     * items. Index 1 maps area name to a property-to-object map, and is null when the stored
     * mapping is empty.
     */
    @Override
    public Object[] getConditionalSettings(JetRptMap map) throws ConditionException {
        List conItems = getConditionalItems(map);

        HashVector cdnds = null;
        // Vector<IExpression>, Hashtable<IExpression, Hashtable<String, String>>
        if (conItems.size() > 0) {
            cdnds = new HashVector();
            for (int i = 0; i < conItems.size(); i++) {
                JetRptConditionalItem item = (JetRptConditionalItem) conItems.get(i);
                // Each item contributes its expression, converted back from its first child, as
                // key, and the first change recorded for each of its properties as value.
                cdnds.put(getConditionExpression(item), toConditionChangeMap(item));
            }
        }
        Map mappingHash = map.areaFml.getMappingHash(); // Hashtable<String, List<String>>
        Hashtable align = null;
        if (mappingHash.size() > 0) {
            align = new Hashtable(mappingHash.size());
            for (Iterator it = mappingHash.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                // Turns each stored pair list back into a map with toMap.
                align.put(entry.getKey(), toMap((List) entry.getValue()));
            }
        }
        return new Object[] { cdnds, align };
    }

    /**
     * Expects the item to have at least one child, the filter expression placed at index 0 by
     * resetConditionExpression; an item with no children makes get(0) throw.
     */
    public IExpression getConditionExpression(JetRptConditionalItem item) {
        JetFilterExpression exp = (JetFilterExpression) item.getChildren().get(0);
        return convertExpressionJtoI(exp);
    }

    /**
     * getConditionChangeds holds a list per property. Only the first entry of each list is carried
     * over, so the result maps property name to a single object name.
     */
    private Map toConditionChangeMap(JetRptConditionalItem item) {
        Map cTos = item.getConditionChangeds();
        Map _cTos = new Hashtable(cTos.size());
        for (Iterator it = cTos.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            _cTos.put(entry.getKey(), ((List) entry.getValue()).get(0));
        }
        return _cTos;
    }

    /**
     * Shared helper for creating and reading fields, labels, area texts and geometry objects; it
     * is taken from the factory when this instance is constructed.
     */
    SimpleComponentLogic scLogic = ObjectLogicFactory.getSimpleComponentLogic();

    @Override
    public JetRptMap createMapObject() {
        JetRptMap map = new JetRptMap();
        map.setEditable();
        map.isData.set(false);
        map.dataInherit.set(false);
        map.name.set("Map");
        map.width.setUnitValue(ValueToUnit.convertInchToUnit(5.0));
        map.height.setUnitValue(ValueToUnit.convertInchToUnit(4.0));
        map.actWidth.setUnitValue(ValueToUnit.convertInchToUnit(5.0));
        map.actHeight.setUnitValue(ValueToUnit.convertInchToUnit(4.0));

        JetRptArea defaultArea = createDefaultArea();
        basicComponentLogic.add(map, defaultArea);

        // The cast requires createSimpleField to return a map text field for the text Label and
        // these type arguments.
        JetRptMapTextField textField = (JetRptMapTextField) scLogic.createSimpleField("Label", 59, 0);
        basicComponentLogic.add(map, textField);
        return map;
    }

    @Override
    public JetRptArea createDefaultArea() {
        JetRptArea defaultArea = new JetRptArea();
        defaultArea.setEditable();
        defaultArea.type.set(new Integer(0));
        defaultArea.name.set("Global Area");
        return defaultArea;
    }

    @Override
    public JetRptMap createMapObject(MapInfo info) {
        JetRptMap map = new JetRptMap();
        map.setEditable();
        formatMap(map, info);
        return map;
    }

    @Override
    public JetRptArea createAreaObject(AreaInfo info) {
        JetRptArea area = new JetRptArea();
        area.setEditable();
        AbstractObjectLogicImpl.fillPropertiesToObject(info, area);
        List texts = info.getAreaTextInfos();
        for (int i = 0; i < texts.size(); i++) {
            if (texts.get(i) instanceof AreaTextInfo) {
                AreaTextInfo ai = (AreaTextInfo) texts.get(i);
                if (ai.getTextInfoType() == 320) {
                    JetRptAreaText textObj = scLogic.createAreaText(ai);
                    basicComponentLogic.add(area, textObj);
                }
                else {
                    JetRptAreaDBText dBTextObj = scLogic.createAreaDBText(ai);
                    basicComponentLogic.add(area, dBTextObj);
                }
            }
        }
        return area;
    }

    /**
     * Writes groupInfo onto the map after resetting all group state, so a null groupInfo leaves
     * the map ungrouped and a non-null one never merges with earlier settings. groupType decides
     * which fields are written: 0 uses groupOrder, 1 fills the parallel sortBy, sortOrder and
     * branch lists, and 2 stores specified groups. Other values write none of these.
     */
    @Override
    public void setGroupInfo(MapGroupInfo groupInfo, JetRptMap map) {
        //Reset to default value
        resetGroupSettings(map);
        if (groupInfo == null)
            return;
        map.groupBy.set(groupInfo.getGroupBy());
        map.groupType.set(groupInfo.getGroupType());
        int gType = groupInfo.getGroupType();
        switch (gType) {
            case 0:
                map.groupOrder.set(GroupConstant.getStringForOrder(groupInfo.getGroupOrder()));
                break;
            case 1:
                List sortInfos = groupInfo.getSortInfos();
                int sortCount = sortInfos == null ? 0 : sortInfos.size();
                if (sortCount > 0) {
                    for (int i = 0; i < sortCount; i++) {
                        SortInfo sortInfo = (SortInfo) sortInfos.get(i);
                        // The three lists stay parallel: entry i of each belongs to the i-th
                        // SortInfo, and buildGroupInfo reads them back by the same index.
                        map.sortBy.add(sortInfo.getFieldName());
                        map.sortOrder.add(GroupConstant.getStringForOrder(sortInfo.getSortType()));
                        map.branch.add(sortInfo.getBranch());
                    }
                }
                break;
            case 2:
                SpecifieldOption spec = groupInfo.getSpecOption();
                // othersName is only written when others are kept; otherwise it keeps the value
                // from the reset.
                if (spec.isKeepOthers()) {
                    map.keepOthers.set(true);
                    map.othersName.set(spec.getOtherName());
                }
                else
                    map.keepOthers.set(false);
                Vector descs = spec.getSpecifieldDescs();
                Vector newDesc = new Vector();
                int descSize = descs.size();
                // Descriptions whose operator has no presentation name, or that have no operands,
                // are dropped before anything is written.
                for (int i = 0; i < descSize; i++) {
                    SpecifieldDesc desc = (SpecifieldDesc) descs.get(i);
                    String ops = RangGroupBreaker.getPresentationName(desc.getOperator());
                    int opsSize = desc.getOperands().size();
                    if (ops == null || opsSize <= 0) { //Illegal spec is ignored.

                    }
                    else
                        newDesc.add(desc);
                }
                // Spec groups are stored flat: specOpNum holds each group's operand count as a
                // string, and specOprands holds all operands in sequence. For group A with
                // operands a1, a2 and group B with b1, specNames is [A, B], specOpNum is [2, 1]
                // and specOprands is [a1, a2, b1]. buildGroupInfo splits them back using these
                // counts.
                if (newDesc.size() > 0) {
                    map.specNames.clear();
                    map.specOperators.clear();
                    map.specOpNum.clear();
                    map.specOprands.clear();
                    int size = newDesc.size();
                    for (int i = 0; i < size; i++) {
                        SpecifieldDesc desc = (SpecifieldDesc) newDesc.get(i);
                        String ops = RangGroupBreaker.getPresentationName(desc.getOperator());
                        Vector opns = desc.getOperands();
                        int opnsSize = opns.size();
                        map.specNames.add(desc.getGroupName());
                        map.specOperators.add(ops);
                        map.specOpNum.add(String.valueOf(opns.size()));
                        for (int j = 0; j < opnsSize; j++)
                            map.specOprands.add(opns.get(j).toString());
                    }
                }
                break;
        }
        // Advanced options are read only for grouping types other than 2; for spec grouping,
        // keep-others and the others name come from the SpecifieldOption above.
        if (groupInfo.getGroupType() != 2) {
            AdvanceOption option = groupInfo.getAdvOption();
            if (option != null) {
                map.othersName.set(option.getOtherName());
                map.keepOthers.set(option.isKeepOthers());
                map.selectType.set(option.getSelectType());
                // The start position is only written for select type 3; otherwise it keeps the
                // value 1 from the reset.
                if (map.selectType.intValue() == 3) {
                    map.selectStartPosition.set(option.getSelectStartPosition());
                }
                // selectN is either bound to a parameter name or holds a literal number, and the
                // binding is cleared when a literal is written.
                if (option.getParameterNameForSelectN() != null) {
                    map.selectN.setChangeByObject(option.getParameterNameForSelectN());
                }
                else {
                    map.selectN.setChangeByObject(null);
                    map.selectN.set(option.getSelectN());
                }
            }
        }

        // Applied for every group type, after the type-specific settings.
        map.setSpecialFunction(groupInfo.getSpecialFunction());

        //GroupFilter
        List nf = groupInfo.getGroupFilterInfos();
        // Group filters, which resetGroupSettings removed, are rebuilt here as new children from
        // the filter infos. Summary fields are created through scLogic and added as map children.
        int len = nf == null ? 0 : nf.size();
        for (int i = 0; i < len; i++) {
            JetRptGroupFilter filter = toGroupFilter((FilterInfo) nf.get(i));
            basicComponentLogic.add(map, filter);
        }
        //Summary
        List sfs = groupInfo.getSummaryInfos();
        len = sfs == null ? 0 : sfs.size();
        for (int i = 0; i < len; i++) {
            JetRptField field = scLogic.createField((DisplayFieldInfo) sfs.get(i));
            basicComponentLogic.add(map, field);
        }
    }

    /**
     * Returns each group property to its starting value and removes the group filter children, so
     * setGroupInfo can write a fresh configuration.
     */
    private void resetGroupSettings(JetRptMap map) {
        map.groupBy.set("");
        map.groupType.set(0);
        map.groupOrder.set(GroupModel.getStringForOrder(0));
        map.othersName.set("Others");
        map.keepOthers.set(false);
        map.selectType.set(new Integer(0));
        map.selectStartPosition.set(1);
        map.selectN.set(-1);
        map.sortBy.clear();
        map.sortOrder.clear();
        map.branch.clear();
        map.keepOthers.set(false);
        map.specNames.clear();
        map.specOperators.clear();
        map.specOpNum.clear();
        map.specOprands.clear();
        List gfs = map.getGroupFilters();
        // Removing from the last filter down keeps the indexes still to be visited valid, whether
        // gfs is the live child list or a copy.
        for (int len = gfs.size() - 1; len >= 0; len--) {
            basicComponentLogic.remove((JetObject) gfs.get(len));
        }
        map.setSpecialFunction(null);
    }

    /**
     * Copies a FilterInfo onto a new editable group filter. The first field name goes to dbField,
     * the second to exp1, the value to exp2, the function to func and the extra text to more.
     */
    private JetRptGroupFilter toGroupFilter(FilterInfo fi) {
        boolean isNot = fi.isNot();
        String dbExp = fi.getFieldName1();
        String textExp = fi.getFieldName2();
        String expOne = fi.getFunction();
        String expTwo = fi.getMore();
        String oper = fi.getOperator();
        String value = fi.getValue();

        JetRptGroupFilter gf = new JetRptGroupFilter();
        gf.setEditable();
        gf.not.set(isNot);
        gf.dbField.set(dbExp);
        gf.exp1.set(textExp);
        gf.oper.set(oper);
        gf.exp2.set(value);
        gf.func.set(expOne);
        gf.more.set(expTwo);
        return gf;
    }

    /**
     * Reads a group filter back into a FilterInfo. The constructor takes the not flag, function,
     * dbField, exp1, operator, exp2 and more, in that order, from the same fields toGroupFilter
     * writes.
     */
    private FilterInfo toFilterInfo(JetRptGroupFilter gf) {
        boolean isNot = gf.not.get();
        String dbExp = gf.dbField.get();
        String textExp = gf.exp1.get();
        String oper = gf.oper.get();
        String value = gf.exp2.get();

        String expOne = gf.func.get();
        String expTwo = gf.more.get();

        return new FilterInfo(isNot, expOne, dbExp, textExp, oper, value, expTwo);
    }

    @Override
    public MapInfo getMapInfo(JetUUniverse universe, JetRptMap map) {
        MapInfo info = new MapInfo();
        AbstractObjectLogicImpl.fillPropertiesToInfo(info, map.getProperties());

        info.resetDataSetInfo(map.dataInherit.booleanValue(), getUsedDataSet(map));
        try {
            Object[] objs = getConditionalSettings(map);
            info.setConditionalSettingsDirectly((HashVector) objs[0], (Hashtable) objs[1]);
            // Marks the settings as ready for areas, so formatMap stores the mapping directly
            // instead of re-applying it to area properties.
            info.setConditionalTransToArea(true);
        }
        catch (ConditionException e) {
            if (JRLog.isError(3))
                JRLog.error(3, e);
        }
        DataSet dataSet = getUsedDataSet(map);
        List children = map.getChildren();
        List summaryInfos = new Vector();
        List fieldInfos = new Vector();
        List areaInfos = new Vector();
        int len = children.size();
        for (int i = 0; i < len; i++) {
            Object o = children.get(i);
            // JetRptMapDBField and JetRptMapTextField are tested before the general JetRptField
            // branch, so those types take their own path when an object matches more than one. Map
            // text fields are read without a dataset, and children of other types are left out of
            // the info.
            if (o instanceof JetRptArea) {
                areaInfos.add(getAreaInfo(universe, (JetRptArea) o));
            }
            else if (o instanceof JetRptMapDBField) {
                summaryInfos.add(scLogic.createFieldInfo((JetRptMapDBField) o, dataSet, universe));
            }
            else if (o instanceof JetRptMapTextField) {
                fieldInfos.add(scLogic.createFieldInfo((JetRptMapTextField) o, null, universe));
            }
            else if (o instanceof JetRptField) {
                fieldInfos.add(scLogic.createFieldInfo((JetRptField) o, dataSet, universe));
            }
            else if (o instanceof JetRpt2DGeometryObject) {
                fieldInfos.add(scLogic.createGeometryInfo((JetRpt2DGeometryObject) o));
            }
        }
        info.resetAreaInfos(areaInfos);
        MapGroupInfo gInfo = buildGroupInfo(map);
        // Without grouping, each map DB field is an ordinary field. With grouping, those whose
        // break field equals the groupBy value, ignoring case, become the group's summaries and
        // the rest stay ordinary fields. A field with no break field always stays ordinary.
        if (gInfo == null) {
            fieldInfos.addAll(summaryInfos);
        }
        else {
            len = summaryInfos.size();
            Vector gbInfos = new Vector();
            for (int i = 0; i < len; i++) {
                DisplayFieldInfo fInfo = (DisplayFieldInfo) summaryInfos.get(i);
                String breakField = fInfo.getBreakFieldName();
                if (breakField != null && breakField.equalsIgnoreCase(gInfo.getGroupBy()))
                    gbInfos.add(fInfo);
                else
                    fieldInfos.add(fInfo);
            }
            gInfo.setSummaryInfos(gbInfos);
        }
        info.resetOtherInfos(fieldInfos);

        info.resetGroupInfo(gInfo);
        try {
            info.setFilterInfo(getIExpression(map));
        }
        catch (ConditionException e) {
            if (JRLog.isError(3))
                JRLog.error(3, e);
            info.setFilterInfo(null);
        }
        return info;
    }

    @Override
    public MapGroupInfo getGroupInfo(JetUUniverse universe, JetRptMap map) {
        MapGroupInfo groupInfo = buildGroupInfo(map);
        if (groupInfo == null)
            return null;
        DataSet dataSet = getUsedDataSet(map);
        List children = map.getChildren();
        List summaryInfos = new Vector();
        int len = children.size();
        for (int i = 0; i < len; i++) {
            Object o = children.get(i);
            if (o instanceof JetRptMapDBField) {
                summaryInfos.add(scLogic.createFieldInfo((JetRptMapDBField) o, dataSet, universe));
            }
        }
        len = summaryInfos.size();
        Vector gbInfos = new Vector();
        for (int i = 0; i < len; i++) {
            DisplayFieldInfo fInfo = (DisplayFieldInfo) summaryInfos.get(i);
            String breakField = fInfo.getBreakFieldName();
            if (breakField != null && breakField.equalsIgnoreCase(groupInfo.getGroupBy())) {
                gbInfos.add(fInfo);
            }
        }
        if (gbInfos.size() > 0)
            groupInfo.setSummaryInfos(gbInfos);
        return groupInfo;
    }

    private MapGroupInfo buildGroupInfo(JetRptMap map) {
        // Reads the map's group state into a MapGroupInfo. It returns null when the groupBy
        // display name is null or blank, or when the group type is not 0, 1 or 2.
        String groupBy = map.groupBy.getDispName();
        if (groupBy == null || groupBy.trim().length() == 0)
            return null;
        MapGroupInfo groupInfo;
        int gType = map.groupType.get();
        if (gType == 2) {
            String othersName = null;
            // The others name is passed only when others are kept, and is null otherwise.
            if (map.keepOthers.get())
                othersName = map.othersName.get();
            SpecifieldOption spec = new SpecifieldOption(othersName);
            spec.setKeepOthers(map.keepOthers.get());
            Vector names = map.specNames.get();
            Vector operators = map.specOperators.get();
            Vector ons = map.specOpNum.get();
            Vector ops = map.specOprands.get();

            Vector descs = new Vector();
            // p is the read position in the flat operand list, and each group takes the next count
            // entries. With specOpNum [2, 1], group 0 takes operands 0 and 1, p becomes 2, and
            // group 1 takes operand 2. A count string that is not a number makes parseInt throw.
            int p = 0;
            int namesSize = names.size();
            for (int i = 0; i < namesSize; i++) {
                String groupName = (String) names.get(i);
                int operator = RangGroupBreaker.getOperatorByName((String) operators.get(i));
                int len = Integer.parseInt((String) ons.get(i));
                Vector templateOps = new Vector();
                for (int j = 0; j < len; j++)
                    templateOps.add(ops.get(p + j));
                p += len;
                descs.add(new SpecifieldDesc(groupName, operator, templateOps));
            }
            spec.setSpecifieldDescs(descs);
            groupInfo = new MapGroupInfo(groupBy, spec);
            // Spec groups are given sort type -1.
            groupInfo.setSortType(-1);
        }
        else {
            AdvanceOption option = new AdvanceOption();
            String othersName = map.othersName.get();
            option.setKeepOthers(map.keepOthers.get());
            // The others name is copied only when others are kept.
            if (map.keepOthers.get())
                option.setOtherName(othersName);
            option.setSelectType(map.selectType.getCurKey());
            option.setSelectStartPosition(map.selectStartPosition.get());
            // A bound selectN is reported as its parameter name and an unbound one as its literal
            // value, matching what setGroupInfo writes.
            if (map.selectN.isChangeByOther()) {
                option.setParameterNameForSelectN((String) map.selectN.getChangeByObject());
            }
            else {
                option.setSelectN(map.selectN.get());
            }
            if (gType == 0) {
                String order = map.groupOrder.get();
                int groupOrder = GroupConstant.getOrderForString(order);
                groupInfo = new MapGroupInfo(groupBy, groupOrder, option);
                groupInfo.setSortType(GroupConstant.getOrderForString(order));
            }
            else if (gType == 1) {
                Vector sortInfos = new Vector();
                Vector sortBys = map.sortBy.get();
                Vector sortOrders = map.sortOrder.get();
                Vector branchs = map.branch.get();
                int len = sortBys.size();
                for (int i = 0; i < len; i++) {
                    String sortBy = (String) sortBys.get(i);
                    int sortOrder = GroupConstant.getOrderForString((String) sortOrders.get(i));
                    SortInfo sortInfo = new SortInfo(sortBy, sortOrder);
                    // branch may be shorter than sortBy; sort entries past its end get no branch.
                    if (branchs != null && i < branchs.size())
                        sortInfo.setBranch((String) branchs.get(i));
                    sortInfos.add(sortInfo);
                }
                groupInfo = new MapGroupInfo(groupBy, sortInfos);
                groupInfo.setAdvOption(option);
            }
            else
                groupInfo = null;
        }
        // Types other than 0, 1 and 2 stop here with null, before the special function and filters
        // are read.
        if (groupInfo == null)
            return groupInfo;
        groupInfo.setSpecialFunction(map.getSpecialFunction());
        // Group filters are converted in order, and a null filter list gives an empty list.
        Vector fList = map.getGroupFilters();
        Vector filtersList = new Vector();
        if (fList != null) {
            for (int i = 0; i < fList.size(); i++) {
                FilterInfo info = toFilterInfo((JetRptGroupFilter) fList.get(i));
                filtersList.add(info);
            }
        }
        groupInfo.setGroupFilterInfos(filtersList);
        return groupInfo;
    }

    @Override
    public AreaInfo getAreaInfo(JetUUniverse universe, JetRptArea area) {
        AreaInfo info = new AreaInfo();
        AbstractObjectLogicImpl.fillPropertiesToInfo(info, area.getProperties());

        info.setInstName(area.getInstNameDirectly());
        DataSet dataSet = getUsedDataSet(area);
        List texts = new Vector();
        List children = area.getChildren();
        int len = children.size();
        for (int i = 0; i < len; i++) {
            Object o = children.get(i);
            if (o instanceof JetRptAreaText)
                texts.add(scLogic.createAreaTextInfo((JetRptAreaText) o));
            else if (o instanceof JetRptAreaDBText)
                texts.add(scLogic.createAreaTextInfo((JetRptAreaDBText) o, dataSet, universe));
        }
        info.setAreaTextInfo(texts);
        return info;
    }

    @Override
    public void formatMap(JetRptMap map, MapInfo info) {
        AbstractObjectLogicImpl.fillPropertiesToObject(info, map);
        JetRptDataSet oldDataSet = null;

        // The previous dataset only counts when the map did not inherit data, so switching from
        // inherited to own data never removes a dataset.
        if (!map.dataInherit.booleanValue())
            oldDataSet = (JetRptDataSet) map.dataSet.getObject();
        map.dataInherit.set(info.isInheritDataSet());
        JetRptDataSet dataSet = info.isInheritDataSet() ? null : (JetRptDataSet) info.getDataSet();
        // Identity comparison: the dataset is only changed when info names a different object than
        // the current one.
        if (dataSet != oldDataSet) {
            if (dataSet != null) {
                map.dataSet.setObject(dataSet);
                // A dataset with no parent is attached under the report set's data sets, found
                // through the map's root. If the root is not a report set, the dataset is set on
                // the map without being attached.
                if (dataSet.getParent() == null) {
                    JetObject root = JetRptMap.getRoot(map);
                    if (root instanceof JetRptReportSet) {
                        basicComponentLogic.add(((JetRptReportSet) root).getDataSets(), dataSet);
                    }
                }
            }
            else {
                map.dataSet.set((String) null);
            }
            // The old dataset is removed only when nothing refers to it any more.
            if (oldDataSet != null && oldDataSet.getRefObjects().size() == 0) {
                basicComponentLogic.remove(oldDataSet);
            }
        }

        Hashtable names = new Hashtable();
        List children = (List) map.getChildren();
        // i advances only for kept children, because removing the child at i brings the next one
        // into that position. Unnamed children cannot be matched to an info and are dropped.
        for (int i = 0; i < children.size();) {
            JetObject o = (JetObject) children.get(i);
            String name = o.getInstNameDirectly();
            if (name != null) {
                names.put(name, o);
                i++;
            }
            else
                basicComponentLogic.remove(o);
        }
        addAreas(map, names, info.getAreaInfos());
        addSpecialDatasetFields(map, names, info.getOtherInfos());
        // Named children that addAreas and addSpecialDatasetFields did not claim from names have
        // no matching info and are removed.
        for (Iterator it = names.values().iterator(); it.hasNext();) {
            basicComponentLogic.remove((JetObject) it.next());
        }

        Object[] objs = info.getConditionalSettings();
        try {
            updateConditionalItems(map, (HashVector) objs[0]); // Vector<IExpression>, Hashtable<IExpression, Hashtable<String, String>>
            // Settings marked for areas only replace the stored mapping, leaving area properties
            // as the area infos set them. Otherwise updateAreaMapping also rewrites each area's
            // properties.
            if (info.isConditionalTransToArea()) {
                Map align = new Hashtable();
                if (objs[1] != null)
                    for (Iterator it = ((Hashtable) objs[1]).entrySet().iterator(); it.hasNext();) {
                        Map.Entry entry = (Map.Entry) it.next();
                        align.put(entry.getKey(), toPairList((Map) entry.getValue()));
                    }
                map.areaFml.setMappingHash(align);
                getConditionalSettings(map);
            }
            else {
                updateAreaMapping(map, (Hashtable) objs[1]);
            }
        }
        catch (ConditionException e) {
            if (JRLog.isError(3))
                JRLog.error(3, e);
        }
        // setGroupInfo runs even for a null group info, which clears grouping.
        setGroupInfo(info.getGroupInfo(), map);

        IExpression filterExp = info.getFilterInfo();
        // A null filter expression leaves the map's filter as it was.
        if (filterExp != null)
            setIExpression(map, filterExp);
    }

    /**
     * Areas whose info instance name matches an existing area are updated, and their names are
     * taken out of the table so formatMap keeps them. Infos with no instance name or an unknown
     * one become new areas, added after all matches are processed.
     */
    private void addAreas(JetRptMap map, Hashtable names, List areaInfos) {
        int count = areaInfos.size();
        List newAreaInfos = new Vector();
        for (int i = 0; i < count; i++) {
            AreaInfo info = (AreaInfo) areaInfos.get(i);
            if (info.getInstName() == null)
                newAreaInfos.add(info);
            else {
                String instName = info.getInstName();
                JetRptArea area = (JetRptArea) names.get(instName);
                if (area == null)
                    newAreaInfos.add(info);
                else {
                    names.remove(instName);
                    resetAreaTexts(area, info);
                }
            }
        }
        for (ListIterator it = newAreaInfos.listIterator(); it.hasNext();) {
            basicComponentLogic.add(map, createAreaObject((AreaInfo) it.next()));
        }
    }

    /**
     * Reconciles an area's text children with the info the same way formatMap does for the map.
     * Named texts are reused, new ones are created, unmatched ones are removed, and the kept texts
     * are reordered to follow the info.
     */
    private void resetAreaTexts(JetRptArea area, AreaInfo areaInfo) {
        Hashtable texts = new Hashtable();
        // Iterates a copy because unnamed texts are removed from the area during the loop.
        for (ListIterator it = new Vector(area.getChildren()).listIterator(); it.hasNext();) {
            JetObject o = (JetObject) it.next();
            if (o instanceof JetRptAreaText || o instanceof JetRptAreaDBText) {
                if (o.getInstNameDirectly() != null)
                    texts.put(o.getInstNameDirectly(), o);
                else
                    basicComponentLogic.remove(o);
            }
        }
        // Area properties are applied after the old texts are indexed.
        AbstractObjectLogicImpl.fillPropertiesToObject(areaInfo, area);
        List texInfos = areaInfo.getAreaTextInfos();
        List children = new Vector(texInfos.size());
        for (int i = 0; i < texInfos.size(); i++) {
            if (texInfos.get(i) instanceof AreaTextInfo) {
                AreaTextInfo ai = (AreaTextInfo) texInfos.get(i);
                if (ai.getInstName() == null) {
                    JetContainable childObj = null;
                    if (ai.getTextInfoType() == 320) {
                        childObj = (JetContainable) scLogic.createAreaText(ai);
                    }
                    else {
                        childObj = (JetContainable) scLogic.createAreaDBText(ai);
                    }
                    basicComponentLogic.add(area, (JetObject) childObj);
                    // children records the texts in info order for the reorder step below.
                    children.add(childObj);
                }
                else {
                    JetContainable childObj = (JetContainable) texts.remove(ai.getInstName());
                    if (childObj == null) {
                        if (ai.getTextInfoType() == 320) {
                            childObj = (JetContainable) scLogic.createAreaText(ai);
                        }
                        else {
                            childObj = (JetContainable) scLogic.createAreaDBText(ai);
                        }
                        basicComponentLogic.add(area, (JetObject) childObj);
                    }
                    else {
                        // Reused texts keep their identity and have their properties and geometry
                        // children refreshed.
                        fillGeometryObjects(childObj, ai);
                    }
                    children.add((JetObject) childObj);
                }
            }
        }
        // Named texts that no info asked for are removed.
        for (Iterator it = texts.values().iterator(); it.hasNext();) {
            basicComponentLogic.remove((JetObject) it.next());
        }
        // Swaps each text into position i to match the info order. For current children [T2, T1]
        // and info order [T1, T2], i=0 finds T1 at 1 and swaps to get [T1, T2]; at i=1 T2 is
        // already in place. Children of other types end up after the texts.
        List oldChildren = area.getChildren();
        for (int i = 0; i < children.size(); i++) {
            JetObject childObj = (JetObject) children.get(i);
            int j = oldChildren.indexOf(childObj);
            if (j != i) {
                JetObject temp = (JetObject) oldChildren.get(i);
                oldChildren.set(i, childObj);
                oldChildren.set(j, temp);
            }
        }
    }

    /**
     * Applies the same reconcile pattern to the geometry children of one area text. Named ones are
     * matched by instance name and reset from their info, unnamed and unmatched ones are removed,
     * and infos with no name or an unknown one are created. No reordering is done here.
     */
    private void fillGeometryObjects(JetContainable childObj, AreaTextInfo ai) {
        Hashtable geoObjs = new Hashtable();
        for (ListIterator it = new Vector(childObj.getChildren()).listIterator(); it.hasNext();) {
            JetObject o = (JetObject) it.next();
            if (o instanceof JetRpt2DGeometryObject) {
                if (o.getInstNameDirectly() != null)
                    geoObjs.put(o.getInstNameDirectly(), (JetRpt2DGeometryObject) o);
                else
                    basicComponentLogic.remove(o);
            }
        }
        AbstractObjectLogicImpl.fillPropertiesToObject(ai, (JetObject) childObj);
        List gois = ai.getGeometryInfos();
        for (int i = 0; i < gois.size(); i++) {
            GeometryObjInfo goi = (GeometryObjInfo) gois.get(i);
            if (goi.getInstName() == null) {
                basicComponentLogic.add(childObj, scLogic.createGeometryObject(goi));
            }
            else {
                JetRpt2DGeometryObject exist = (JetRpt2DGeometryObject) geoObjs.remove(goi.getInstName());
                if (exist == null) {
                    basicComponentLogic.add(childObj, scLogic.createGeometryObject(goi));
                }
                else {
                    scLogic.resetPropertiesToGeometryObj(exist, goi);
                }
            }
        }
        for (Iterator it = geoObjs.values().iterator(); it.hasNext();) {
            basicComponentLogic.remove((JetObject) it.next());
        }
    }

    /**
     * Reconciles map-level fields and geometry objects with otherInfos, claiming matched names
     * from the table so formatMap keeps them. Field infos of type 60 are skipped, so a same-named
     * existing field stays in names and formatMap removes it. A null otherInfos adds a single
     * Label text field instead.
     */
    private void addSpecialDatasetFields(JetRptMap map, Hashtable names, List otherInfos) {
        if (otherInfos != null) {
            int count = otherInfos.size();
            for (int i = 0; i < count; i++) {
                if (otherInfos.get(i) instanceof DisplayFieldInfo) {
                    DisplayFieldInfo info = (DisplayFieldInfo) otherInfos.get(i);
                    if (info.getFieldType() == 60)
                        continue;
                    String instName = info.getInstName();
                    if (instName == null) {
                        basicComponentLogic.add(map, scLogic.createField(info));
                    }
                    else {
                        JetRptField field = (JetRptField) names.get(instName);
                        if (field == null) {
                            basicComponentLogic.add(map, scLogic.createField(info));
                        }
                        else {
                            names.remove(instName);
                            // Existing fields are updated property by property from the info's
                            // values and change-by marks, not recreated.
                            applyProperties((JetObject) field, info.getProperties(), info.getMarks());
                        }
                    }
                }
                else if (otherInfos.get(i) instanceof GeometryObjInfo) {
                    GeometryObjInfo info = (GeometryObjInfo) otherInfos.get(i);
                    String instName = info.getInstName();
                    if (instName == null) {
                        basicComponentLogic.add(map, scLogic.createGeometryObject(info));
                    }
                    else {
                        JetRpt2DGeometryObject gObj = (JetRpt2DGeometryObject) names.get(instName);
                        if (gObj == null) {
                            basicComponentLogic.add(map, scLogic.createGeometryObject(info));
                        }
                        else {
                            names.remove(instName);
                            scLogic.resetPropertiesToGeometryObj(gObj, info);
                        }
                    }
                }
            }
        }
        else
            basicComponentLogic.add(map, scLogic.createMapTextField("Label"));
    }

    /**
     * props maps property names to string values, and marks maps the same names to whether the
     * value is a bound object name; getDefaultSettingsOn produces this pair. A true mark binds the
     * property to that name. A false or missing mark clears any binding and sets the value as a
     * unit string.
     */
    private void applyProperties(JetObject fieldObject, Hashtable props, Hashtable marks) {
        for (Iterator it = props.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            String value = (String) entry.getValue();
            Boolean isChangedBy = (Boolean) marks.get(entry.getKey());
            JetProperty p = fieldObject.nameToProperty((String) entry.getKey());
            if (isIgnored(p))
                continue;
            if (isChangedBy != null && isChangedBy.booleanValue()) {
                p.setChangeByObject(value);
            }
            else {
                p.setChangeByObject(null);
                p.setUnitValue(value);
            }
        }
    }

    /**
     * Delegates to the shared rule for properties that the copying code skips.
     */
    private boolean isIgnored(JetProperty p) {
        return AbstractObjectLogicImpl.isIgnoreProperty(p);
    }

    @Override
    public int appendAllAreas(JetRptMap map, List areas) {
        int count = areas == null ? 0 : areas.size();
        for (int i = 0; i < count; i++) {
            JetRptArea area = (JetRptArea) areas.get(i);
            if (!area.isDefaultTypeArea())
                basicComponentLogic.add(map, area);
        }
        return count;
    }

    @Override
    public List getAllAreas(JetRptMap map, boolean hasDefault) {
        List children = map.getChildren();
        ListIterator it = children.listIterator();
        List result = new Vector();
        if (hasDefault)
            while (it.hasNext()) {
                JetObject o = (JetObject) it.next();
                if (o instanceof JetRptArea) {
                    result.add((JetRptArea) o);
                }
            }
        else
            while (it.hasNext()) {
                JetObject o = (JetObject) it.next();
                if (o instanceof JetRptArea && ((JetRptArea) o).type.intValue() != 0)
                    result.add((JetRptArea) o);
            }
        return result;
    }

    @Override
    public int removeAllAreas(JetRptMap map) {
        return removeAllAreas(map, true);
    }

    @Override
    public int removeAllAreas(JetRptMap map, boolean containsDefault) {
        List children = map.getChildren();
        int count = 0;
        int i = children.size();
        while (i-- > 0) {
            JetObject oi = (JetObject) children.get(i);
            if (oi instanceof JetRptArea) {
                JetRptArea area = (JetRptArea) oi;
                if (!containsDefault && area.isDefaultTypeArea()) {
                    continue;
                }
                basicComponentLogic.remove(oi);
                count++;
            }
        }
        map.areaFml.clearMapping();
        return count;
    }

    @Override
    public boolean canGoToDetail(JetUUniverse universe, JetRptMap map) {
        boolean canGo = false;
        if (map.dataInherit.get()) {
            String mapGroupBy = map.groupBy.getDispName();
            if (mapGroupBy != null && mapGroupBy.trim().length() != 0) {
                JetObject parent = (JetObject) map.getParent();
                if (parent == null)
                    return false;
                JetRptGroupPanel gPanel = null;
                Vector sections = parent.getParent().getChildren();
                for (int i = 0; sections != null && i < sections.size(); i++) {
                    if (sections.get(i) instanceof JetRptGroupPanel) {
                        gPanel = (JetRptGroupPanel) sections.get(i);
                        break;
                    }
                }
                if (gPanel == null)
                    return false;
                canGo = isSameGroupAsPanel(universe, gPanel, map);
            }
        }
        return canGo;
    }

    /**
     * First requires groupBy to equal the panel's group field, ignoring case. Then it compares the
     * map's group info with the panel's group info from the section logic through
     * isGroupIdentEquals.
     */
    private boolean isSameGroupAsPanel(JetUUniverse universe, JetRptGroupPanel panel, JetRptMap map) {
        boolean canGo = false;
        String mapGroupBy = map.groupBy.getDispName();
        String sNGroupBy = "";
        if (!mapGroupBy.equalsIgnoreCase(panel.sNGroupBy))
            return canGo;
        MapGroupInfo mapGroupInfo = getGroupInfo(universe, map);
        canGo = ObjectLogicFactory.getSectionObjectLogic().getGroupInfo(universe, panel, null)
            .isGroupIdentEquals(mapGroupInfo);
        return canGo;
    }

    @Override
    public Hashtable[] getDefaultSettingsOn(JetRptObject refObject) {
        if (!(refObject instanceof JetRptArea) && !(refObject instanceof JetRptMapDBField)
            && !(refObject instanceof JetRptMapTextField))
            throw new IllegalAccessError();

        Hashtable values = new Hashtable();
        Hashtable marks = new Hashtable();
        Hashtable propertyTable = null;
        if (refObject instanceof JetRptArea)
            propertyTable = ((JetRptArea) refObject).getDefaultProperties();
        else if (refObject instanceof JetRptMapTextField)
            propertyTable = ((JetRptMapTextField) refObject).getAreaTextDefSettings();
        else if (refObject instanceof JetRptMapDBField)
            propertyTable = ((JetRptMapDBField) refObject).getAreaDBTextDefSettings();
        else
            throw new UnsupportedOperationException("Map Feature did not allow contained : " + refObject);
        for (Iterator it = propertyTable.values().iterator(); it.hasNext();) {
            JetProperty p = (JetProperty) it.next();
            if (isIgnored(p))
                continue;
            if (p.isChangeByOther()) {
                values.put(p.getName(), (String) p.getChangeByObject());
                marks.put(p.getName(), Boolean.TRUE);
            }
            else {
                values.put(p.getName(), p.toUnitString());
                marks.put(p.getName(), Boolean.FALSE);
            }
        }
        return new Hashtable[] { values, marks };
    }

    @Override
    public List getAreaDBTextsForSummary(JetRptMap map, JetRptMapDBField mapDBField) {
        List result = new Vector();
        if (mapDBField == null)
            return result;
        String tColumnName = mapDBField.sNColumnName;

        List children = map.getChildren();
        ListIterator it = children.listIterator();
        while (it.hasNext()) {
            JetObject oo = (JetObject) it.next();
            if (oo instanceof JetRptArea && !((JetRptArea) oo).isDefaultTypeArea())
                result.add(findAreaDBText((JetRptArea) oo, tColumnName));
        }
        return result;
    }

    /**
     * Returns the first DB text with a matching column; a blank DBName matches nothing.
     */
    private JetRptAreaDBText findAreaDBText(JetRptArea area, String DBName) {
        List children = area.getChildren();
        ListIterator it = children.listIterator();
        JetRptAreaDBText sameDBTextField = null;
        while (it.hasNext()) {
            JetObject oo = (JetObject) it.next();
            if (oo instanceof JetRptAreaDBText) {
                String aDBName = ((JetRptAreaDBText) oo).sNColumnName;
                if (DBName.trim().length() > 0 && DBName.equalsIgnoreCase(aDBName)) {
                    sameDBTextField = (JetRptAreaDBText) oo;
                    break;
                }
            }
        }
        return sameDBTextField;
    }

    @Override
    public List getAreaTextsUsedInMap(JetRptMap map) {
        List result = new Vector();

        List children = map.getChildren();
        ListIterator it = children.listIterator();
        while (it.hasNext()) {
            JetObject oo = (JetObject) it.next();
            if (oo instanceof JetRptArea && !((JetRptArea) oo).isDefaultTypeArea())
                result.add(((JetRptArea) oo).getAreaText());
        }

        return result;
    }

    /**
     * labelToInvisible maps each object to its wanted Invisible value. A bound Invisible is
     * unbound and set to the wanted value; an unbound one is changed only if it differs, and each
     * change is pushed through the view logic. oldValue ends true when the property was changed or
     * was already invisible, and only then is a true UseDefault switched off. An object already
     * invisible and wanted invisible keeps Invisible but loses UseDefault; one visible and wanted
     * visible is left untouched.
     */
    public void hiddenDuplicatedLabels(Hashtable labelToInvisible) {
        for (Iterator it = labelToInvisible.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            JetRptObject jo = (JetRptObject) entry.getKey();
            JetBoolean invisible = (JetBoolean) jo.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.Invisible));
            boolean oldValue = false;
            if (invisible != null) {
                if (invisible.isChangeByOther()) {
                    boolean bv = ((Boolean) entry.getValue()).booleanValue();
                    invisible.setChangeByObject(null);
                    invisible.set(bv);
                    oldValue = true;
                    ObjectLogicFactory.getViewLogic().setProperty(jo, invisible);
                }
                else {
                    boolean bv1 = invisible.booleanValue();
                    boolean bv2 = ((Boolean) entry.getValue()).booleanValue();
                    if (bv1 != bv2) {
                        invisible.set(bv2);
                        oldValue = true;
                        ObjectLogicFactory.getViewLogic().setProperty(jo, invisible);
                    }
                    else
                        oldValue = bv1;
                }
            }
            // Objects with no Invisible property also stop here, since oldValue stays false.
            if (!oldValue)
                continue;
            JetBoolean usingDefault = (JetBoolean) jo.nameToProperty("UseDefault");
            if (usingDefault == null || !usingDefault.booleanValue())
                continue;
            usingDefault.set(false);
            ObjectLogicFactory.getViewLogic().setProperty(jo, usingDefault);
        }
    }

    /**
     * Sends each area child to resetAreaToDefault, which leaves the default area unchanged.
     */
    public void resetAllProperties(JetRptMap map) {
        List children = map.getChildren();

        int count = children.size();
        for (int i = 0; i < count; i++) {
            JetObject o = (JetObject) children.get(i);
            if (o instanceof JetRptArea) {
                resetAreaToDefault((JetRptArea) o);
            }
        }
    }

    /**
     * Turns UseDefault on for a non-default area and for each of its text and DB text children,
     * notifying the view logic only for properties that were off. Objects without the property are
     * skipped.
     */
    private void resetAreaToDefault(JetRptArea area) {
        if (area.isDefaultTypeArea())
            return;
        JetBoolean usingDefault = (JetBoolean) area.nameToProperty("UseDefault");
        if (usingDefault != null && !usingDefault.booleanValue()) {
            usingDefault.set(true);
            ObjectLogicFactory.getViewLogic().setProperty(area, usingDefault);
        }

        List children = area.getChildren();
        int count = children.size();
        for (int i = 0; i < count; i++) {
            JetObject o = (JetObject) children.get(i);
            if (o instanceof JetRptAreaText || o instanceof JetRptAreaDBText) {
                JetBoolean ZukundefaultPro = (JetBoolean) o.nameToProperty("UseDefault");
                if (ZukundefaultPro != null && !ZukundefaultPro.booleanValue()) {
                    ZukundefaultPro.set(true);
                    ObjectLogicFactory.getViewLogic().setProperty((JetRptObject) o, ZukundefaultPro);
                }
            }
        }
    }

}
