/*
 * Holds a chart group's settings: inherited properties (including an IsColorBy flag), an optional
 * nested sub-group, a paragraph list and a separate title property map. Title entries are
 * PropValueInfo objects. Each stores either a plain value with its display text or a changed-by
 * value with a value type.
 */
package jet.reportLogic.objectInfo;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.icontrols.PropValueInfo;

public class ChartGroupRectInfo extends AbstractGroupInfo {
    /**
     * Maps title property names to PropValueInfo values. The setters build JPropValueInfoImpl
     * entries for it.
     */
    private Map titleProperties = new Hashtable();

    public ChartGroupRectInfo(String p_dataSource, String p_xmlPath) {
        super(p_dataSource, p_xmlPath);
        // Default advanced and specified options are installed so they are non-null from
        // construction.
        this.setAdvOption(new AdvanceOption());
        this.setSpecOption(new SpecifieldOption(""));
    }

    private ChartGroupRectInfo subChartGroupRectInfo;

    public void setSubChartGroupRectInfo(ChartGroupRectInfo ginfo) {
        subChartGroupRectInfo = ginfo;
    }

    private List paragraphInfoList;

    public void setParagraphInfoList(List list) {
        // A null list stays null. Otherwise a Vector copy is kept, so later changes to the
        // argument do not show here.
        if (list == null) paragraphInfoList = null;
        else paragraphInfoList = new Vector(list);
    }

    public ChartGroupRectInfo getSubChartGroupRectInfo() {
        return subChartGroupRectInfo;
    }

    public List getParagraphInfoList() {
        return paragraphInfoList;
    }

    public void setIsColorBy(boolean p_isColorBy) {
        setPropertyValue("IsColorBy", Boolean.valueOf(p_isColorBy), String.valueOf(p_isColorBy));
    }

    public boolean getIsColorBy() {
        PropValueInfo propInfo = getPropertyValue("IsColorBy");
        // An absent property means false. Otherwise Boolean.valueOf returns true only for the text
        // true, in any letter case.
        if (propInfo == null) return false;
        else return Boolean.valueOf(propInfo.toUnitString()).booleanValue();
    }

    /********TitleInfo***********/
    public Map getTitleProperties() {
        return titleProperties;
    }

    public void setTitlePropertyValue(String p_key, String p_value) {
        titleProperties.put(p_key, new JPropValueInfoImpl(p_value, p_value));
    }

    public void setTitlePropertyChangedBy(String p_key, String p_changedBy, int p_valueType, short p_valueTR) {
        titleProperties.put(p_key, new JPropValueInfoImpl(p_valueType, p_valueTR, p_changedBy));
    }

    public boolean isTitlePropertyChangedBy(String p_key) {
        PropValueInfo propInfo = (PropValueInfo) titleProperties.get(p_key);
        // True only for value types 0, 1 or 2. A missing key gives false.
        return propInfo != null && (propInfo.getValueType() == 1 || propInfo.getValueType() == 2
                || propInfo.getValueType() == 0);
    }

    /**
     * Only reads: returns the stored value's unit string, or null when the key is absent.
     */
    public String setTitleProperty(String p_key) {
        PropValueInfo propInfo = (PropValueInfo) titleProperties.get(p_key);
        return (propInfo == null) ? null : propInfo.toUnitString();
    }

    public PropValueInfo getTitlePropertyValue(String p_key) {
        return (PropValueInfo) titleProperties.get(p_key);
    }

    public void setTitleProperties(Map titleProperties) {
        // Replaces the map rather than merging into it. A null map leaves an empty table.
        this.titleProperties = new Hashtable();
        if (titleProperties != null) {
            this.titleProperties.putAll(titleProperties);
        }
    }

    public void setTitleProperties(Map properties, Map changeTagProperties, Map valuesType) {
        this.titleProperties = new Hashtable();
        // properties must be non-null, and changeTagProperties is not read. Values that are
        // already PropValueInfo are kept. Others are wrapped, as a changed-by entry of type vt
        // when valuesType names one for the key.
        Iterator titleItr = properties.entrySet().iterator();
        while (titleItr.hasNext()) {
            Map.Entry entry = (Map.Entry) titleItr.next();
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            if (value instanceof PropValueInfo) {
                this.titleProperties.put(key, (PropValueInfo) value);
            } else {
                Integer vt = (valuesType == null) ? null : (Integer) valuesType.get(key);
                if (vt == null) {
                    this.titleProperties.put(key, new JPropValueInfoImpl(entry.getValue(), String.valueOf(entry.getValue())));
                } else {
                    this.titleProperties.put(key, new JPropValueInfoImpl(vt.intValue(), (short) 0, entry.getValue()));
                }
            }
        }
    }

    public void setTitlePropertyValue(String key, String value, boolean isChangedBy, int valueType) {
        // isChangedBy chooses between a typed changed-by entry and a plain value that uses itself
        // as display text.
        if (isChangedBy) {
            this.titleProperties.put(key, new JPropValueInfoImpl(valueType, (short) 0, value));
        } else {
            this.titleProperties.put(key, new JPropValueInfoImpl(value, value));
        }
    }
}
