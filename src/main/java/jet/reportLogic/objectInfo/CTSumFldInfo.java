/*
 * Holds the definition of one crosstab aggregate field, which can be a source field with an
 * aggregate function, a measure column or a crosstab formula name, as useType selects. The
 * constructor that takes a JetRptCTCrossTab scans the crosstab's children once and fills lookup
 * tables. Title properties and link settings are keyed by header info or GRAND_TOTAL. Cell
 * properties, link settings and conditional formatting are keyed by AggFieldKey. Lookups by
 * AggFieldKey try the exact key first and then keys for which exchangeRowColumnEquals holds. The
 * tracked setters set isReplaced only on objects not flagged isNew, and that constructor clears
 * isNew.
 */
package jet.reportLogic.objectInfo;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.dataengine.api.expression.ConditionException;
import jet.naming.PropertyNames;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggSpecialField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdLabelField;
import jet.reportLogic.objectLogic.ConditionalFormattingLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class CTSumFldInfo extends CTInfo {

    /**
     * Bit value tested against flags. When flags includes it, header keys use blColumnName first
     * and fall back to the field name.
     */
    private static int Height = 1;

    /**
     * Bit value for the opposite key order: field name first, with blColumnName as the fallback.
     * It is consulted only when the Height bit is clear in flags.
     */
    private static int Width = 2;

    /**
     * Selects the header key order in getAllAggFieldProperties. It equals Height (1), so flags &
     * Height is non-zero and the blColumnName-first branch runs.
     */
    private static int flags = Height;

    protected String relativeField;
    protected String aggFunc;
    protected String label;
    protected String blColumnName;
    protected String MDMName;
    protected String indexInstName = ""; //索引名称
    /**
     * Crosstab formula name, accessed through getCrosstabFormulaName and setCrosstabFormulaName.
     * isBlank checks it when useType is USE_CTF_DIRECTLY.
     */
    private String columnName = null;
    /**
     * Free-form property table. getProperties normally hands out copies, while setProperty writes
     * into it directly.
     */
    protected Hashtable properties = new Hashtable();

    public void set_relativeField(String relativeField) {
        // A first assignment over null never sets isReplaced, even on an existing object. A later
        // differing value does set it unless isNew is set. Passing null over a set value also
        // counts as a change, because equals(null) is false.
        if (this.relativeField == null) {
            this.relativeField = relativeField;
        } else if (!this.relativeField.equals(relativeField)) {
            this.relativeField = relativeField;
            if (isNew == false) {
                isReplaced = true;
            }
        }
    }

    public String get_relativeField() {
        return relativeField;
    }

    public void set_aggFunc(String aggFunc) {
        // Uses the same change tracking as set_relativeField, applied to the aggregate function.
        if (this.aggFunc == null) {
            this.aggFunc = aggFunc;
        } else if (!this.aggFunc.equals(aggFunc)) {
            this.aggFunc = aggFunc;
            if (isNew == false) {
                isReplaced = true;
            }
        }
    }

    public String get_aggFunc() {
        return aggFunc;
    }

    /**
     * Unlike the tracked setters, changing the label never sets isReplaced.
     */
    public void set_label(String label) {
        this.label = label;
    }

    public String get_label() {
        return label;
    }

    public void set_blColumnName(String blColumnName) {
        // Uses the same change tracking as set_relativeField, applied to the measure column name.
        if (this.blColumnName == null) {
            this.blColumnName = blColumnName;
        } else if (!this.blColumnName.equals(blColumnName)) {
            this.blColumnName = blColumnName;
            if (isNew == false) {
                isReplaced = true;
            }
        }
    }

    public String get_blColumnName() {
        return blColumnName;
    }

    public void set_MDMName(String MDMName) {
        this.MDMName = MDMName;
    }

    public String get_MDMName() {
        return MDMName;
    }

    public void set_indexInstName(String name) {
        indexInstName = name;
    }

    public String get_indexInstName() {
        return indexInstName;
    }


    /**
     * Per-header title properties, keyed by a CTHdFldInfo or by the string GRAND_TOTAL.
     */
    protected Hashtable titleFieldProperties = new Hashtable();
    /**
     * Cell properties per AggFieldKey, including the renderer entries added in
     * getAllAggFieldProperties.
     */
    protected Hashtable aggFieldProperties = new Hashtable();
    /**
     * ConditionalFormattingLogic results per AggFieldKey. A key is absent when that lookup threw.
     */
    protected Hashtable conditionalFormatInfos = new Hashtable();

    public Vector getConditionalFormatInfoVector(AggFieldKey aggFieldKey) {
        // An exact key match wins. Otherwise the first key in Hashtable enumeration order for
        // which exchangeRowColumnEquals holds is used.
        if (conditionalFormatInfos.containsKey(aggFieldKey)) {
            return (Vector) conditionalFormatInfos.get(aggFieldKey);
        }

        Enumeration enumeration = this.conditionalFormatInfos.keys();
        while (enumeration.hasMoreElements()) {
            AggFieldKey key = (AggFieldKey) enumeration.nextElement();
            if (key.exchangeRowColumnEquals(aggFieldKey)) {
                return (Vector) conditionalFormatInfos.get(key);
            }
        }
        // No match yields a new empty Vector rather than null, so callers can iterate without a
        // null check.
        return new Vector(0);
    }

    public Hashtable getTitleFieldProperties(Object key) {
        // Returns a copy, so callers can change it without touching the stored table. An unknown
        // key gives an empty table.
        Hashtable ht = new Hashtable();
        if (titleFieldProperties.containsKey(key)) {
            ht.putAll((Hashtable) titleFieldProperties.get(key));
        }

        return ht;
    }

    public Hashtable getAggFieldProperties(AggFieldKey key) {
        Hashtable ht = new Hashtable();
        if (aggFieldProperties.containsKey(key)) {
            ht.putAll((Hashtable) aggFieldProperties.get(key));
        } else {
            // Without an exact match, the properties of every key passing exchangeRowColumnEquals
            // are merged. If several keys match and share a property name, the one enumerated last
            // wins.
            Enumeration enumeration = this.aggFieldProperties.keys();
            while (enumeration.hasMoreElements()) {
                AggFieldKey aggFieldKey = (AggFieldKey) enumeration.nextElement();
                if (aggFieldKey.exchangeRowColumnEquals(key))
                    ht.putAll((Hashtable) aggFieldProperties.get(aggFieldKey));
            }
        }
        return ht;
    }

    /**
     * Stays empty unless the crosstab constructor sets it or duplicate copies it.
     */
    private String runtimeColumnName = "";

    public String getRuntimeColumnName() {
        return runtimeColumnName;
    }

    public CTSumFldInfo(JetRptCTCrossTab crossTab, JetRptCTAggField field, Vector yFields, Vector xFields) {

        runtimeColumnName = field.runtimeColumnName.get();

        // Cleared so that later changes through the tracked setters set isReplaced.
        isNew = false;
        relativeField = field.columnName.toUnitString();

        aggFunc = field.aggFunc.get();
        blColumnName = field.blColumnName.get();


        useType = field.getUseTypeValue();
        columnName = field.getUsedCTFName();
        // Reads only the crosstab, the field index and the two header vectors. It fills the
        // property, link and conditional-format tables.
        getAllAggFieldProperties(crossTab, field.index.get(), yFields, xFields);
    }


    public boolean isBlank() {
        // Blank means the value that useType makes relevant is null or empty: aggFunc for field
        // plus function, blColumnName for a measure, and the formula name for a crosstab formula.
        // A useType outside the three constants leaves info null, so the field reports blank.
        boolean flag = true;
        String info = null;
        if (useType == USE_FIELDNAME_FUNCTION) {
            info = aggFunc;
        } else if (useType == USE_MEASURE_DIRECTLY) {
            info = blColumnName;
        } else if (useType == USE_CTF_DIRECTLY) {
            info = columnName;
        }
        if (info != null && info.length() > 0) {
            flag = false;
        }
        return flag;
    }

    /**
     * Walks every child of the crosstab and keeps only those whose index equals aggIndex. Header
     * label fields feed the title tables, and plain aggregate fields (special ones excluded) feed
     * the cell tables. yFields and xFields must hold CTHdFldInfo objects ordered by depth.
     */
    protected void getAllAggFieldProperties(JetRptCTCrossTab crossTab, int aggIndex, Vector yFields, Vector xFields) {
        //标题属性
        Vector children = crossTab.getChildren();
        for (int m = 0; m < children.size(); m++) {
            Object obj = children.get(m);
            if (obj instanceof JetRptCTHdLabelField) {
                JetRptCTHdLabelField labelField = (JetRptCTHdLabelField) obj;
                int labelIndex = labelField.index.get();
                int depth = labelField.depth.get();
                if (labelIndex == aggIndex) {
                    Hashtable ht = new Hashtable();
                    copyAllJetProperties(labelField.getProperties(), ht);
                    // A positive depth names a header level. Depth 0 stores the label under
                    // GRAND_TOTAL.
                    if (depth > 0) {
                        CTHdFldInfo fldInfo = null;
                        // Vertical layouts take the header from yFields, and other layouts take it
                        // from xFields, at index depth-1. For example, depth 2 in a vertical
                        // crosstab reads yFields.get(1), and the label is skipped when yFields has
                        // fewer than two entries.
                        if (crossTab.verticalLayout.get()) {
                            if (yFields.size() - 1 >= depth - 1)
                                fldInfo = (CTHdFldInfo) yFields.get(depth - 1);
                        } else {
                            if (xFields.size() - 1 >= depth - 1)
                                fldInfo = (CTHdFldInfo) xFields.get(depth - 1);
                        }

                        // When the depth lies beyond the header list, nothing is stored for this
                        // label.
                        if (fldInfo != null) {
                            titleFieldProperties.put(fldInfo, ht);
                            CTObjectPropertyInfo objectPropertyInfo = new CTObjectPropertyInfo();
                            objectPropertyInfo.setEnableConditionalLink(labelField.isEnableConditionalLink());
                            objectPropertyInfo.setConditionalLinks(labelField.getConditionalLinkValue());
                            allLabelPropertyInfos.put(fldInfo, objectPropertyInfo);
                        }
                    } else {
                        titleFieldProperties.put("GRAND_TOTAL", ht);
                        CTObjectPropertyInfo objectPropertyInfo = new CTObjectPropertyInfo();
                        objectPropertyInfo.setEnableConditionalLink(labelField.isEnableConditionalLink());
                        objectPropertyInfo.setConditionalLinks(labelField.getConditionalLinkValue());
                        allLabelPropertyInfos.put("GRAND_TOTAL", objectPropertyInfo);
                    }
                }
            } else if (obj instanceof JetRptCTAggField &&
                    !(obj instanceof JetRptCTAggSpecialField)) {
                JetRptCTAggField aggField = (JetRptCTAggField) obj;
                int aggFldIndex = aggField.index.get();
                int xdepth = aggField.xdepth.get();
                int ydepth = aggField.ydepth.get();
                if (aggFldIndex == aggIndex) {
                    // The key vectors hold the names of the outer headers down to the cell's
                    // depth. Cells of the same measure at different subtotal levels therefore get
                    // different keys.
                    Vector xKeyVector = new Vector();
                    Vector yKeyVector = new Vector();

                    // The loop reads xFields indexes 0 to xdepth-1, so xdepth must not exceed
                    // xFields.size(), and xdepth 0 leaves the vector empty. Example: with xdepth
                    // 2, if the first header's blColumnName is A and the second's is empty with
                    // field name B, the vector is [A, B].
                    if (xdepth != 0 && xFields.size() > 0) {
                        for (int i = 0; i <= xdepth - 1; i++) {
                            String keyString = null;
                            if ((flags & Height) != 0) {
                                keyString = ((CTHdFldInfo) xFields.get(i)).get_blColumnName();
                                if (keyString == null || keyString.length() == 0)
                                    keyString = ((CTHdFldInfo) xFields.get(i)).get_fldname();
                            } else if ((flags & Width) != 0) {
                                keyString = ((CTHdFldInfo) xFields.get(i)).get_fldname();
                                if (keyString == null || keyString.length() == 0)
                                    keyString = ((CTHdFldInfo) xFields.get(i)).get_blColumnName();
                            }
                            xKeyVector.add(keyString);
                        }
                    }
                    // The y side follows the same rule with ydepth and yFields.
                    if (ydepth != 0 && yFields.size() > 0) {
                        for (int i = 0; i <= ydepth - 1; i++) {
                            String keyString = null;
                            if ((flags & Height) != 0) {
                                keyString = ((CTHdFldInfo) yFields.get(i)).get_blColumnName();
                                if (keyString == null || keyString.length() == 0)
                                    keyString = ((CTHdFldInfo) yFields.get(i)).get_fldname();
                            } else if ((flags & Width) != 0) {
                                keyString = ((CTHdFldInfo) yFields.get(i)).get_fldname();
                                if (keyString == null || keyString.length() == 0)
                                    keyString = ((CTHdFldInfo) yFields.get(i)).get_blColumnName();
                            }
                            yKeyVector.add(keyString);
                        }
                    }

                    String fldName = null;
                    /****************************************************
                     *
                     * 对指标公式还原，根据属性设置的不同进行转换
                     */
                    if (aggField.getUseTypeValue() == this.USE_CTF_DIRECTLY) {
                        fldName = aggField.getUsedCTFName();
                    } else if (aggField.getUseTypeValue() == this.USE_MEASURE_DIRECTLY) {
                        fldName = aggField.blColumnName.get();
                    } else {
                        if (aggField.blColumnName.get() != null && aggField.blColumnName.get().trim().length() != 0)
                            fldName = aggField.blColumnName.get();
                        else
                            fldName = aggField.getColumnName();
                    }
                    // The key is made of both header paths, the use type, the field name and the
                    // aggregate function.
                    AggFieldKey key = new AggFieldKey(xKeyVector, yKeyVector,
                            aggField.getUseTypeValue(),
                            fldName,
                            aggField.aggFunc.get());
                    Hashtable ht = new Hashtable();
                    copyAllJetProperties(aggField.getProperties(), ht);

                    // The renderer name and mode are stored under fixed keys inside the copied
                    // property table, so they travel with the cell's properties.
                    ht.put("RENDERER_PROPERTY_NAME", ObjectLogicFactory.getModeRendererLogic().getComponentCurrentRenderer(aggField));
                    ht.put("RENDERER_REFMODE_NAME", aggField.getJetRptMode());

                    aggFieldProperties.put(key, ht);
                    CTObjectPropertyInfo objectPropertyInfo = new CTObjectPropertyInfo();
                    objectPropertyInfo.setEnableConditionalLink(aggField.isEnableConditionalLink());
                    objectPropertyInfo.setConditionalLinks(aggField.getConditionalLinkValue());
                    allAggFldPropertyInfos.put(key, objectPropertyInfo);

                    //条件格式信息
                    JetRptCTAggField aggField1 = aggField;


                    ConditionalFormattingLogic cfl = ObjectLogicFactory.getConditionalFormattingLogic();
                    // A ConditionException is logged when error level 2 is enabled and leaves no
                    // entry for this key. getConditionalFormatInfoVector then falls back to
                    // matching keys or an empty Vector.
                    try {
                        Vector result = cfl.getConditionalFormatting(aggField1);


                        conditionalFormatInfos.put(key, result);
                    } catch (ConditionException exception) {
                        if (JRLog.isError(2)) {
                            JRLog.error(2, exception);
                        }
                    }
                }
            }
        }
    }


    /**
     * The default constructor assumes field-plus-function use.
     */
    public CTSumFldInfo() {
        useType = USE_FIELDNAME_FUNCTION;
    }

    public CTSumFldInfo(int type) {
        useType = type;
    }

    public CTSumFldInfo(String relativeField, String aggFunc) {
        this.relativeField = relativeField;
        this.aggFunc = aggFunc;
        useType = USE_FIELDNAME_FUNCTION;
    }

    public CTSumFldInfo(String relativeField, String aggFunc, String label) {
        this.relativeField = relativeField;
        this.aggFunc = aggFunc;
        this.label = label;
        useType = USE_FIELDNAME_FUNCTION;
    }


    /**
     * Returns -99 when the relative fields differ, ignoring case. Returns 0 when the functions
     * also match ignoring case and the other label is non-null and equal to this label, and 1
     * otherwise. Example: the same field and function with labels Sum and Total gives 1. Both
     * relativeField values and the other aggFunc must be non-null, since they are dereferenced.
     */
    public int compare(CTSumFldInfo AggField) {

        int i = -1;

        if (AggField.relativeField.equalsIgnoreCase(relativeField)) {
            if (AggField.aggFunc.equalsIgnoreCase(aggFunc) &&
                    AggField.label != null &&
                    AggField.label.equals(label)) {
                i = 0;
            } else {
                i = 1;
            }
        } else {
            i = -99;
        }

        return i;
    }

    /**
     * Tables are new but share their values with this object; uuid is shared.
     */
    public CTSumFldInfo duplicate() {
        // The useType constructor carries over useType. isReplaced is not copied.
        CTSumFldInfo temp = new CTSumFldInfo(useType);
        temp.aggFieldProperties = new Hashtable();
        temp.aggFieldProperties.putAll(aggFieldProperties);
        temp.aggFunc = aggFunc;
        temp.blColumnName = blColumnName;
        temp.columnName = columnName;
        temp.runtimeColumnName = runtimeColumnName;

        temp.uuid = uuid;
        temp.indexInstName = indexInstName;
        temp.isNew = isNew;
        temp.label = label;
        temp.MDMName = MDMName;
        temp.properties = new Hashtable();
        temp.properties.putAll(properties);

        temp.relativeField = relativeField;
        temp.titleFieldProperties = new Hashtable();
        temp.titleFieldProperties.putAll(titleFieldProperties);


        temp.conditionalFormatInfos = new Hashtable();
        temp.conditionalFormatInfos.putAll(conditionalFormatInfos);


        // These two tables come from the new object's field initializers, so they are filled
        // rather than replaced.
        temp.allAggFldPropertyInfos.putAll(this.allAggFldPropertyInfos);
        temp.allLabelPropertyInfos.putAll(this.allLabelPropertyInfos);
        return temp;
    }


    @Override
    public String toString() {
        return "CTSumFldInfo[" + aggFunc + ", " + relativeField + "," + label + "," + useType + "," + columnName +
                "," + this.blColumnName + "]";
    }

    public Hashtable getProperties() {
        Hashtable ht = new Hashtable();
        // With no table, the fresh empty table is installed and returned itself, so entries the
        // caller adds land in this object. Otherwise the caller gets a copy.
        if (this.properties == null) this.properties = ht;
        else
            ht.putAll(this.properties);
        return ht;
    }

    /**
     * Returns the previous value for the key, or null if there was none.
     */
    public Object setProperty(String key, String value) {
        if (properties == null) properties = new Hashtable();
        return properties.put(key, value);
    }

    public Object getProperty(String key) {
        return properties.get(key);
    }

    /**
     * Replaces the table with a copy of ht, then applies DisplayWidth. Example: Width 80 with
     * DisplayWidth 120 ends as Width 120 and no DisplayWidth entry. DisplayWidth 0 is kept, and
     * Width stays 80.
     */
    public void setProperties(Hashtable ht) {
        this.properties = new Hashtable();
        properties.putAll(ht);

        String width = PropertyNames.getDefinitionName(PropertyNames.Width);
        if (ht.get(width) != null) {
            setProperty(width, (String) ht.get(width));
        }
        String height = PropertyNames.getDefinitionName(PropertyNames.Height);
        if (ht.get(height) != null) {
            setProperty(height, (String) ht.get(height));
        }
        String displayWidth = "DisplayWidth";
        int dw = 0;
        if (((String) ht.get(displayWidth)) != null) {
            // A non-numeric DisplayWidth makes Integer.parseInt throw NumberFormatException out of
            // this method.
            dw = Integer.parseInt((String) ht.get(displayWidth));
        }

        if (ht.get(displayWidth) != null && dw > 0) {
            setProperty(PropertyNames.getDefinitionName(PropertyNames.Width), (String) ht.get(displayWidth));
            properties.remove(displayWidth);
        }

    }

    /**
     * Conditional-link settings per AggFieldKey, filled alongside aggFieldProperties.
     */
    Hashtable allAggFldPropertyInfos = new Hashtable();

    public CTObjectPropertyInfo getAggFldPropertyInfos(AggFieldKey aggFieldKey) {
        CTObjectPropertyInfo rtnValue = null;
        if (allAggFldPropertyInfos.containsKey(aggFieldKey)) {
            rtnValue = (CTObjectPropertyInfo) allAggFldPropertyInfos.get(aggFieldKey);
        } else {
            // Without an exact match, every key passing exchangeRowColumnEquals is checked and the
            // last one enumerated wins. The result is null when none match.
            Enumeration enumeration = this.allAggFldPropertyInfos.keys();
            while (enumeration.hasMoreElements()) {
                AggFieldKey key = (AggFieldKey) enumeration.nextElement();
                if (key.exchangeRowColumnEquals(aggFieldKey)) {
                    rtnValue = (CTObjectPropertyInfo) allAggFldPropertyInfos.get(key);
                }
            }

        }
        return rtnValue;

    }

    /**
     * Link settings per header info or GRAND_TOTAL, looked up by exact key only.
     */
    Hashtable allLabelPropertyInfos = new Hashtable();

    public CTObjectPropertyInfo getLabelPropertyInfos(Object key) {
        CTObjectPropertyInfo rtnValue = null;
        // A null key returns null, since Hashtable.get would throw NullPointerException on it.
        if (key != null) rtnValue = (CTObjectPropertyInfo) allLabelPropertyInfos.get(key);
        return rtnValue;
    }

    /**
     * Uses the same change tracking as set_relativeField, applied to the formula name.
     */
    public void setCrosstabFormulaName(String str) {
        if (this.columnName == null) {
            this.columnName = str;
        } else if (!this.columnName.equals(str)) {
            this.columnName = str;
            if (isNew == false) {
                isReplaced = true;
            }
        }
    }

    public String getCrosstabFormulaName() {
        return columnName;
    }

    public int getUseType() {
        return useType;
    }

    /**
     * Not tracked: changing the use type never sets isReplaced, although it changes which value
     * isBlank checks.
     */
    public void setUseType(int useType) {
        this.useType = useType;
    }

    private int useType;//判断公式使用的是字段和聚集函数、测量项、还是交叉计算，当等于1情况表示使用测量项，等于2使用交叉计算内置的函数

    /**
     * These values are compared both with useType and with the crosstab fields' getUseTypeValue
     * results.
     */
    public static final int USE_FIELDNAME_FUNCTION = 0;
    public static final int USE_MEASURE_DIRECTLY = 1;
    public static final int USE_CTF_DIRECTLY = 2;
}
