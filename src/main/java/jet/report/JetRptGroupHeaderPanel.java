/*
 * Represents a group header panel. Like the footer, it carries a group name and number, and it
 * adds a Repeat flag, fixed or driven per record by a named formula, plus RepeatInDetailPanel and
 * RemoveBlankRow flags. The constructor creates the two layout flags and sets the style, and
 * setEditable adds the Group, GroupNumber and Repeat controls. toPrimitive, setInt, setPrimUnit
 * and setChangeBy fill the plain fields, and writePrim serializes them after the parent's data.
 * getRepeat reads the flag at run time, from the result set when a formula is attached.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;
import jet.util.image.ImageProvider;

public class JetRptGroupHeaderPanel extends JetRptHeaderPanel {
	public JetBoolean repeatInDetail;
	public JetBoolean removeBlankRow;
	private JetString groupText;

	public JetNumber groupNumber;
	public JetBoolean repeat;

	/**
	 * True when Repeat is driven by the formula named in cFRepeat; bNRepeat holds the fixed value
	 * and serves as the formula's fallback.
	 */
	public boolean bFRepeat = false;
	public String cFRepeat;
	private String groupValue = "";
	public int iNGroupNumber;
	public boolean bNRepeat;

	private boolean primPropsAdded    = false;
	private Hashtable primProps = new Hashtable();
	private static Hashtable propIds = new Hashtable();

	static {
		propIds.put("Group", new Integer(84));
		propIds.put("GroupNumber", new Integer(85));
		propIds.put("Repeat", new Integer(83));
	}

	/**
	 * Same one-time merge as the footer, adding Group (84), GroupNumber (85) and Repeat (83).
	 */
	public Hashtable getPrimProp() {
		if (!primPropsAdded) {
			primPropsAdded = true;

			primProps = super.getPrimProp();
			primProps.put("Group", new Integer(84));
			primProps.put("GroupNumber", new Integer(85));
			primProps.put("Repeat", new Integer(83));
		}
		return primProps;
	}

	public JetRptGroupHeaderPanel() {
		setObjectType(515);
		initControls();
		// Counts the three added primitive properties: Group, GroupNumber and Repeat.
		primProSize += 3;
	}

	public void setEditable() {
		super.setEditable();
		initEditControls();
	}

	/**
	 * Does nothing until setEditable has created the Repeat control. For Repeat it copies the
	 * fixed value and the control's runtime change-by name. When a name is present, bFRepeat turns
	 * on and the name is registered through addPrimByF with id 83. Group and GroupNumber copy
	 * their control values.
	 */
	public void toPrimitive(String tag) {
        if (repeat == null)
			return;
		String changeBy = null;

		Integer type = (Integer)propIds.get(tag);
		if (type == null) {
			super.toPrimitive(tag);
			return;
		}

		int intType = type.intValue();
		switch (intType) {
		case 83:
			this.bNRepeat = repeat.get();
			this.cFRepeat = (String)repeat.getRuntimeChangeBy();
			bFRepeat = (this.cFRepeat != null);
			if (bFRepeat)
				changeBy = this.cFRepeat;
            break;
		case 84:
			this.groupValue = this.groupText.get();
			break;
		case 85:
			this.iNGroupNumber = this.groupNumber.get();
			break;
		}
		if (changeBy != null)
			addPrimByF(changeBy, intType);
	}

	public void setGroupProperty(String value) {
		if (value == null) return;
		if(groupText != null) {
			groupText.set(value);
		} else {
			this.groupValue = value;
		}
	}

	public String getInstancePrefix() {
		return "GroupHeaderPanel";
	}

	public String getPrefix() {
		return JResource.getMessage("GroupHeaderPanel");
	}

	public void afterInit() {
		super.afterInit();
		groupValue = ((JetRptGroupPanel)getParent()).sNGroupBy;
	}

	public String getGroup(JRObjectResult ds) {
		return groupValue;
	}

	public int getGroupNumber(JRObjectResult ds) {
		return this.iNGroupNumber;
	}

	/**
	 * Without a formula the fixed value is returned. Otherwise the result set evaluates cFRepeat,
	 * with bNRepeat passed as the default.
	 */
	public boolean getRepeat(JRObjectResult ds) {
		if (!bFRepeat)
			return bNRepeat;
		return ds.getBoolean(cFRepeat, bNRepeat);
	}

	/**
	 * Same as the one-argument form, but the formula is evaluated for the given record cursor.
	 */
	public boolean getRepeat(JRObjectResult ds, Record cursor) {
		if (!bFRepeat)
			return bNRepeat;
		return ds.getBoolean(cFRepeat, cursor, bNRepeat);
	}

	/**
	 * Repeat treats any nonzero int as true, so 2 gives true and 0 gives false. GroupNumber is
	 * stored as given, and Group goes on to the parent.
	 */
	public void setInt(String tag, int intValue, int type) {
		boolean finished = false;
		Integer I = (Integer)propIds.get(tag);
		int iFlag = (I != null) ? I.intValue() : 0;
		if (I == null) {
			super.setInt(tag, intValue, type);
		}
		switch(iFlag) {
		case 83:
			this.bNRepeat = intValue != 0;
			finished = true;
			break;
		case 85:
			this.iNGroupNumber = intValue;
			finished = true;
			break;
		}
		if (!finished)
			super.setInt(tag, intValue, type);
	}

	public void setPrimUnit(String tag, String value) {
		boolean finished = false;
		Integer I = (Integer)propIds.get(tag);
		int iFlag = (I != null) ? I.intValue() : 0;

		if (I == null) {
			super.setPrimUnit(tag, value);
		}

		switch(iFlag) {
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
	 * Only Repeat can be driven by a formula here. It sets bFRepeat and cFRepeat and registers the
	 * formula with id 83, the same registration toPrimitive makes; other tags go to the parent.
	 */
	public void setChangeBy(String tag, String value) {
		boolean finished = false;
		Integer I = (Integer)propIds.get(tag);
		int iFlag = (I != null) ? I.intValue() : 0;

		if (I == null) {
			super.setChangeBy(tag, value);
		}

		switch(iFlag) {
		case 83:
			this.bFRepeat = true;
			this.cFRepeat = value;
			finished = true;
			break;
		}

		if (!finished) {
			super.setChangeBy(tag, value);
		} else {
			addPrimByF(value, iFlag);
		}
	}

	/**
	 * Appends Group, GroupNumber and Repeat after the parent's primitives, reusing any index jPrim
	 * already holds for a name. For example, if the parent returns 50 and jPrim already has
	 * GroupNumber at 12: Group gets 50, GroupNumber keeps 12, Repeat gets 51, and 52 is returned.
	 */
	public short writePrim(short nextIndex, HashVector jPrim, DataOutput out, ImageProvider provider) throws IOException {
		nextIndex = super.writePrim(nextIndex, jPrim, out, provider);

		Short S;
		S = (Short)jPrim.get("Group");
		if (S == null) {
			S = new Short(nextIndex++);
			jPrim.put("Group", S);
		}
		WriterTool.writePrimString(S.shortValue(), false, groupValue, null , out);

		S = (Short)jPrim.get("GroupNumber");
		if (S == null) {
			S = new Short(nextIndex++);
			jPrim.put("GroupNumber", S);
		}
		WriterTool.writePrimUnit(S.shortValue(), false, iNGroupNumber, null, out, 5);

		S = (Short)jPrim.get("Repeat");
		if (S == null) {
			S = new Short(nextIndex++);
			jPrim.put("Repeat", S);
		}
		WriterTool.writePrimBool(S.shortValue(), false, bNRepeat, null, out);

		return nextIndex;
	}

	private static HashMap indecialCache = null;

	/**
	 * With 20 parent entries, Repeat gets 20, RepeatInDetailPanel 21, GroupNumber 22,
	 * RemoveBlankRow 23 and Group 24.
	 */
	public HashMap getIndecialMap() {
        if (indecialCache == null) {
            synchronized (getClass()) {
                if (indecialCache == null) {
					HashMap indecialCache = new HashMap();

					HashMap superCache = super.getIndecialMap();
					indecialCache.putAll(superCache);
					int indecial = superCache.size();
					indecialCache.put("Repeat", new Integer(indecial++));
					indecialCache.put("RepeatInDetailPanel", new Integer(indecial++));
					indecialCache.put("GroupNumber", new Integer(indecial++));
					indecialCache.put("RemoveBlankRow", new Integer(indecial++));
					indecialCache.put("Group", new Integer(indecial++));

					this.indecialCache = indecialCache;
                }
            }
        }
        return indecialCache;
    }

	/**
	 * Runs from the constructor, so every instance has the two layout flags, both defaulting to
	 * false. It also puts GroupHeaderPanel at the front of the style list if it is missing.
	 */
	private void initControls() {
		repeatInDetail = new JetBoolean(this, "RepeatInDetailPanel", false);
		removeBlankRow = new JetBoolean(this, "RemoveBlankRow", false);
		style.setDefault("GroupHeaderPanel");
		if (style.getList() == null) {
			Vector v = new Vector();
			v.add("GroupHeaderPanel");
			style.setList(v);
		} else if (!style.getList().contains("GroupHeaderPanel")) {
        		style.getList().insertElementAt("GroupHeaderPanel", 0);
		}
	}

	/**
	 * Called only from setEditable; until then these fields stay null and toPrimitive returns
	 * early.
	 */
	private void initEditControls() {
		groupText = new JetString(this, "Group");
		groupNumber = new JetNumber(this, "GroupNumber");
		repeat = new JetBoolean(this, "Repeat");
	}
    /**
     * Static cache of the edited property-group description, shared by all instances.
     */
    private static HashVector duplicatePropGrpsDesc = null;
    /**
     * Returns null unless the panel is editable. The first editable call copies the parent's
     * groups, inserts RepeatInDetailPanel and RemoveBlankRow right after MergeToNextPanel in the
     * Others list, and appends Repeat. Later calls return the cached copy, so these insertions
     * happen once. If MergeToNextPanel is absent, indexOf gives -1 and the two names go to
     * positions 0 and 1.
     */
    public HashVector getPropGrpsDesc(){
        if (bEditable) {
            if (duplicatePropGrpsDesc != null)
                return duplicatePropGrpsDesc;
            else
                duplicatePropGrpsDesc = duplicatePropGrpsDesc(super.getPropGrpsDesc());

            if (duplicatePropGrpsDesc == null)
                duplicatePropGrpsDesc = new HashVector();

            List grpKeys = (List)duplicatePropGrpsDesc.get("Others");
            int indexOfMergeToNext = grpKeys.indexOf("MergeToNextPanel");
            grpKeys.add(indexOfMergeToNext + 1, "RepeatInDetailPanel");
            grpKeys.add(indexOfMergeToNext + 2, "RemoveBlankRow");
            grpKeys.add("Repeat");

            return duplicatePropGrpsDesc;
        }
        else {
            return null;
        }
    }
}
