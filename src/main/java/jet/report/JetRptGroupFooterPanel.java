/*
 * Represents a group footer panel that carries a group name and a group number alongside the
 * properties of its footer base class. Values live in two forms: editable controls created by
 * setEditable, and plain fields (groupValue, iNGroupNumber). toPrimitive fills the plain fields
 * from those controls, while setInt and setPrimUnit set them directly. writePrim serializes the
 * plain fields after the parent's entries, and afterInit takes the group name from the enclosing
 * group panel.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;
import jet.util.image.ImageProvider;

public class JetRptGroupFooterPanel extends JetRptFooterPanel {
    /**
     * Stays null until setEditable runs initControls, as does groupNumber.
     */
    private JetString groupText;
    private String groupValue = "";

    public JetNumber groupNumber;
    public int iNGroupNumber;

    /**
     * Guards the one-time merge of the parent's primitive properties in getPrimProp.
     */
    private boolean primPropsAdded = false;
    private Hashtable primProps = new Hashtable();
    /**
     * Static tag-to-id table shared by all instances; toPrimitive, setInt and setPrimUnit use it
     * to recognize this class's own tags and pass every other tag to the parent.
     */
    private static Hashtable propIds = new Hashtable();

    static {
        propIds.put("Group", new Integer(84));
        propIds.put("GroupNumber", new Integer(85));
    }

    /**
     * The first call replaces primProps with the parent's table and adds Group (84) and
     * GroupNumber (85) to it. Later calls return that same table, and the empty Hashtable created
     * at construction is discarded.
     */
    public Hashtable getPrimProp() {
        if (!primPropsAdded) {
            primPropsAdded = true;
            primProps = super.getPrimProp();
            primProps.put("Group", new Integer(84));
            primProps.put("GroupNumber", new Integer(85));
        }
        return primProps;
    }

    /**
     * Counts the two added primitive properties in primProSize. It then puts GroupFooterPanel at
     * the front of the style list unless the list already contains it, creating the list if there
     * is none.
     */
    public JetRptGroupFooterPanel() {
        setObjectType(518);
        primProSize += 2;
        style.setDefault("GroupFooterPanel");
        if (style.getList() == null) {
            Vector v = new Vector();
            v.add("GroupFooterPanel");
            style.setList(v);
        } else if (!style.getList().contains("GroupFooterPanel")) {
            style.getList().insertElementAt("GroupFooterPanel", 0);
        }
    }

    public void setEditable() {
        super.setEditable();
        initControls();
    }

    /**
     * Returns without doing anything while the edit controls are missing, even for tags the parent
     * would handle, so it only acts after setEditable. For Group and GroupNumber it copies the
     * control's current value into the plain field.
     */
    public void toPrimitive(String tag) {
        if (groupNumber == null)
            return;

        Integer type = (Integer) propIds.get(tag);
        if (type == null) {
            super.toPrimitive(tag);
            return;
        }

        switch (type.intValue()) {
            case 84:
                this.groupValue = this.groupText.get();
                return;
            case 85:
                this.iNGroupNumber = this.groupNumber.get();
                return;
        }
    }

    /**
     * A null value is ignored. If the edit control exists, the value goes to the Group control and
     * reaches groupValue only at the next toPrimitive("Group"); otherwise groupValue is set at
     * once.
     */
    public void setGroupProperty(String value) {
        if (value == null) return;
        if (groupText != null) {
            groupText.set(value);
        } else {
            groupValue = value;
        }
    }

    public String getInstancePrefix() {
        return "GroupFooterPanel";
    }

    public String getPrefix() {
        return JResource.getMessage("GroupFooterPanel");
    }

    /**
     * Overwrites groupValue with the parent's sNGroupBy. The parent must be a JetRptGroupPanel, or
     * the cast throws ClassCastException.
     */
    public void afterInit() {
        super.afterInit();
        groupValue = ((JetRptGroupPanel) getParent()).sNGroupBy;
    }

    public String getGroup(JRObjectResult ds) {
        return groupValue;
    }

    public int getGroupNumber(JRObjectResult ds) {
        return this.iNGroupNumber;
    }

    /**
     * Only GroupNumber (85) is stored here. Group (84) has no case in the switch, so it goes on to
     * the parent.
     */
    public void setInt(String tag, int intValue, int type) {
        boolean finished = false;
        Integer I = (Integer) propIds.get(tag);
        int iFlag = (I != null) ? I.intValue() : 0;
        if (I == null) {
            super.setInt(tag, intValue, type);
        }
        switch (iFlag) {
            case 85:
                this.iNGroupNumber = intValue;
                finished = true;
                break;
        }
        if (!finished) {
            super.setInt(tag, intValue, type);
        }
    }

    /**
     * Only Group (84) is stored here; GroupNumber (85) goes on to the parent.
     */
    public void setPrimUnit(String tag, String value) {
        boolean finished = false;
        Integer I = (Integer) propIds.get(tag);
        int iFlag = (I != null) ? I.intValue() : 0;

        if (I == null) {
            super.setPrimUnit(tag, value);
        }

        switch (iFlag) {
            case 84:
                this.groupValue = value;
                finished = true;
                break;
        }
        if (!finished) {
            super.setPrimUnit(tag, value);
        }
    }

    /**
     * Writes the parent's primitives first, then Group as a string and GroupNumber as a unit
     * value. jPrim maps property names to indices: an existing index is reused, otherwise the next
     * free one is taken. For example, if the parent returns 40 and neither name is in jPrim, Group
     * gets 40, GroupNumber gets 41, and 42 is returned.
     */
    public short writePrim(short nextIndex, HashVector jPrim, DataOutput out, ImageProvider provider) throws IOException {
        nextIndex = super.writePrim(nextIndex, jPrim, out, provider);

        Short S;

        S = (Short) jPrim.get("Group");
        if (S == null) {
            S = new Short(nextIndex++);
            jPrim.put("Group", S);
        }
        WriterTool.writePrimString(S.shortValue(), false, groupValue, null, out);

        S = (Short) jPrim.get("GroupNumber");
        if (S == null) {
            S = new Short(nextIndex++);
            jPrim.put("GroupNumber", S);
        }
        WriterTool.writePrimUnit(S.shortValue(), false, iNGroupNumber, null, out, 5);

        return nextIndex;
    }

    private static HashMap indecialCache = null;

    /**
     * Indices continue after the parent's map: with 30 parent entries, GroupNumber gets 30 and
     * Group gets 31. The map is built once per class and stored only after both entries are added.
     */
    public HashMap getIndecialMap() {
        if (indecialCache == null) {
            synchronized (getClass()) {
                if (indecialCache == null) {
                    HashMap indecialCache = new HashMap();

                    HashMap superCache = super.getIndecialMap();
                    indecialCache.putAll(superCache);
                    int indecial = superCache.size();
                    indecialCache.put("GroupNumber", new Integer(indecial++));
                    indecialCache.put("Group", new Integer(indecial++));

                    this.indecialCache = indecialCache;
                }
            }
        }
        return indecialCache;
    }

    private void initControls() {
        groupText = new JetString(this, "Group");
        groupNumber = new JetNumber(this, "GroupNumber");
    }
}
