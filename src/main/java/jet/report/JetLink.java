/*
 * Wraps a SubReportLinks as an editable report property that links to another report, a filtered
 * report, a URL or a mail address. The constructors and both set methods keep a wrapped instance
 * in place, replacing null with a fresh empty one that points back at this property. Most
 * accessors delegate to that instance; getLink hands out the live object, while getValue and
 * getObject hand out cloneIt() results. Serialization goes through the unit string: toByteArray
 * writes it as UTF-16, and setByteArray parses it back through set(String), which fires change
 * events.
 */
package jet.report;

import com.mirevo.util.JRLog;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyEditor;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Vector;

import jet.controls.JetColumnable;
import jet.controls.JetCustomerProperty;
import jet.controls.JetObject;
import jet.report.link.URLPattern;

public class JetLink extends JetCustomerProperty implements JetColumnable {
    /**
     * Link type codes returned by getLinkType; each prefix is its type code followed by a colon.
     */
    public static final int LINK_TYPE_REPORT = 0;
    public static final int LINK_TYPE_URL = 1;
    public static final int LINK_TYPE_FILTER = 2;
    public static final int LINK_TYPE_MAIL = 3;
    public static final String RPTPREFIX = "0:";
    public static final String URLPREFIX = "1:";
    public static final String FLTPREFIX = "2:";
    public static final String MAILPREFIX = "3:";

    public JetLink() {
        value = new SubReportLinks(this);
    }

    public JetLink(JetObject calling, String propName) {
        super(calling, propName);
        value = new SubReportLinks(this);
    }

    public int getLinkType() {
        return ((SubReportLinks) value).getLinkType();
    }

    public void setLinkType(int linkType) {
        ((SubReportLinks) value).setLinkType(linkType);
    }

    public String toString() {
        return ((SubReportLinks) value).getAsUnitString();
    }

    /**
     * Builds the text shown for the link in the property inspector. Report and filter links show
     * the file name. URL and mail links join their patterns: types 1 and 4 add their value with
     * brackets escaped, type 2 adds a column name in angle brackets, and any other type wraps its
     * raw value in a fixed marker. For example, a type 1 "a<b" followed by a type 2 "id" gives
     * "a\<b<id>".
     */
    public String getInspValue() {
        switch (getLinkType()) {
        case LINK_TYPE_REPORT:
        case LINK_TYPE_FILTER:
            String result = getFileName();
            return result == null ? "" : result;
        case LINK_TYPE_URL:
        case LINK_TYPE_MAIL:
            StringBuilder builder = new StringBuilder();
            List urlPatternList = ((SubReportLinks) value).getURLPatternList();
            int size = urlPatternList==null?0:urlPatternList.size();
            URLPattern pattern = null;
            for (int i = 0; i < size; i ++) {
                pattern = (URLPattern)urlPatternList.get(i);
                if (pattern.getPatternType() == 1)
                    builder.append(escapeBrackets(pattern.getPatternValue()));
                else if (pattern.getPatternType() == 2){
                    builder.append("<");
                    // The BL value is preferred, with the plain value as fallback; if both are
                    // empty, the output is just "<>".
                    String blColName = pattern.getBLPatternValue();
                    if (blColName == null || blColName.isEmpty())
                        blColName = pattern.getPatternValue();
                    if (blColName != null && blColName.length() > 0)
                        builder.append(escapeBrackets(blColName));
                    builder.append(">");
                } else if (pattern.getPatternType() == 4)
                    builder.append(escapeBrackets(pattern.getPatternValue()));
                else
                    builder.append("${d*_^").append(pattern.getPatternValue()).append("}");
            }
            return builder.toString();
        // Type 6 shows a fixed label, and any other type shows an empty string.
        case 6:
            return "Link to Content";
        default:
            return "";
        }
    }
    
    /**
     * Prefixes each '<' with a backslash in one pass and each '>' in a second, e.g. "x<y>z"
     * becomes "x\<y\>z". The input must not be null.
     */
    private String escapeBrackets(String str){
        StringBuilder norBuilder = new StringBuilder();
        int index = -1;
        while (true){
            index = str.indexOf('<');
            if (index < 0) {
                norBuilder.append(str);
                break;
            }
            norBuilder.append(str.substring(0, index)).append("\\<");
            str = str.substring(index+1);
        }
        str = norBuilder.toString();
        norBuilder.setLength(0);
        while (true){
            index = str.indexOf('>');
            if (index < 0) {
                norBuilder.append(str);
                break;
            }
            norBuilder.append(str.substring(0, index)).append("\\>");
            str = str.substring(index+1);
        }
        return norBuilder.toString();
    }

    /**
     * Null is replaced by a fresh empty link set; otherwise the given set is adopted and its owner
     * reset to this property. No change event is fired, unlike set(String).
     */
    public void set(SubReportLinks value) {
        if (value == null) {
            this.value = new SubReportLinks(this);
        } else {
            this.value = value;
            ((SubReportLinks) this.value).setOwner(this);
        }
    }

    /**
     * Always builds a new link set, so a null string yields an empty link; listeners receive both
     * the old and the new value.
     */
    public void set(String str) {
        Object old = value;
        value = new SubReportLinks(this);
        if (str != null)
            ((SubReportLinks) value).setAsUnitString(str);
        isnull = false;
        propertyChanged(new PropertyChangeEvent(this, getName(), old, value));
        propertyChanged();
    }

    public byte[] toByteArray() {
        try {
            // Java's UTF-16 encoder writes a big-endian byte order mark, which is what
            // setByteArray checks for when reading the bytes back.
            return toString().getBytes("UTF-16");
        } catch (UnsupportedEncodingException exception) {
            return new byte[0];
        }
    }

    public void setByteArray(byte[] vs) {
        // Null clears the link. Input longer than two bytes that starts with FE FF is decoded as
        // UTF-16; anything else, including a bare two-byte mark, is decoded with the platform
        // default charset.
        if (vs == null) {
            set("");
        } else if ((vs.length > 2) && (vs[0] == (byte) 0xfe)
                && (vs[1] == (byte) 0xff)) {
            try {
                set(new String(vs, "UTF-16"));
            } catch (UnsupportedEncodingException exception) {
                set(new String(vs));
            }
        } else
            set(new String(vs));
    }

    public PropertyEditor getEditor() {
        try {
            // Loaded by name; on failure the exception is trace-logged and null is returned. The
            // editor receives cloneIt() of the links rather than the held instance.
            Class cls = Class.forName("jet.report.ide.dialog.LinkPanel");
            PropertyEditor editor = (PropertyEditor) cls.newInstance();
            editor.setValue(((SubReportLinks) value).cloneIt());
            return editor;
        } catch (Exception exception) {
            if (JRLog.isTrace(6))
                JRLog.trace(6, 6200000,
                        exception);
        }
        return null;
    }

    /**
     * Returns the live link set, whereas getValue and getObject return cloneIt() results.
     */
    public SubReportLinks getLink() {
        return (SubReportLinks) value;
    }

    public java.lang.Object getValue() {
        return ((SubReportLinks) value).cloneIt();
    }

    public Object getObject() {
        return getValue();
    }

    public boolean linkReport() {
        int linkType = getLinkType();
        return linkType == LINK_TYPE_REPORT || linkType == LINK_TYPE_FILTER;
    }

    public boolean isEmpty() {
        return ((SubReportLinks) value).isEmptyLinkURN();
    }

    public boolean isFiltered() {
        return getLinkType() == LINK_TYPE_FILTER;
    }

    public int getPropType() {
        return 13;
    }

    /**
     * Collects the values of type 2 patterns in order of first appearance, skipping null, empty
     * and repeated names; getURLBLColumnNames does the same with the BL values.
     */
    public List getURLColumnNames() {
        List colNames = new Vector();
        List urlPatternList = ((SubReportLinks) value).getURLPatternList();
        int size = urlPatternList == null ? 0 : urlPatternList.size();
        URLPattern pattern = null;
        String colName = null;
        for (int i = 0; i < size; i++) {
            pattern = (URLPattern) urlPatternList.get(i);
            if (pattern.getPatternType() == 2) {
                colName = pattern.getPatternValue();
                if (colName != null && !colName.isEmpty()
                        && !colNames.contains(colName)) {
                    colNames.add(colName);
                }
            }
        }
        return colNames;
    }
    
    public List getURLBLColumnNames() {
        List colNames = new Vector();
        List urlPatternList = ((SubReportLinks) value).getURLPatternList();
        int size = urlPatternList == null ? 0 : urlPatternList.size();
        URLPattern pattern = null;
        String colName = null;
        for (int i = 0; i < size; i++) {
            pattern = (URLPattern) urlPatternList.get(i);
            if (pattern.getPatternType() == 2) {
                colName = pattern.getBLPatternValue();
                if (colName != null && !colName.isEmpty()
                        && !colNames.contains(colName)) {
                    colNames.add(colName);
                }
            }
        }
        return colNames;
    }

    public List getURLPatternList() {
        return ((SubReportLinks) value).getURLPatternList();
    }
    
    public String getFileName(){
        return ((SubReportLinks) value).getFileName();
    }

    public String getRptInstName() {
        return ((SubReportLinks) value).getInstName();
    }
    
    public String getRptViewName(){
        return ((SubReportLinks) value).getViewName();        
    }

    public List getParamLinks() {
        return ((SubReportLinks) value).getLinks();
    }

    public void setURLPatternList(List value) {
        ((SubReportLinks) this.value).setURLPatternList(value);
    }

    /**
     * Link sets go through set(SubReportLinks) so the null handling and owner reset apply; other
     * objects go to the superclass.
     */
    public void setObject(Object object) {
        if (object instanceof SubReportLinks)
            set((SubReportLinks) object);
        else
            super.setObject(object);
    }
}
