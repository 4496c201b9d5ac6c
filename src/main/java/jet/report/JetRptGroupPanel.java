package jet.report;

import java.awt.Color;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.connect.Record;
import jet.controls.JetBLColumnName;
import jet.controls.JetBLColumnVector;
import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetColumnVector;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.dataengine.groupengine.GroupModel;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.naming.PropertyNames;
import jet.ie.WriterTool;
import jet.report.specialFunc.SpecialFunction;
import jet.report.specialFuncImpl.SpecialFunctionFactory;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.util.HashVector;
import jet.util.Propertiable;
import jet.util.image.ImageProvider;
import jet.util.image.ImageResource;

/**
 * JetRptGroupPanel contains group header and footer.
 */
public class JetRptGroupPanel extends JetRptBreakContainer implements DSTemplatible {

	/**
	 * normal group option
	 */
	public static final int NORMAL = 0;
	/**
	 * advanced sort group option
	 */
	public static final int ADVANCEDSORT = 1;
	/**
	 * specified order option
	 */
	public static final int SPECIFIEDORDER = 2;

	/**
	 * selects all records.
	 */
	public static final int SELECTE_TYPE_All 	= 0;
	/**
	 * show records without corresponding group filter.
	 */
	public static final int SELECTE_TYPE_NONE 	= 4;

	/**
	 * Only top N needed in current group node.
	 */
	public static final int SELECTE_TYPE_TOP_N 		= 1;
	/**
	 * Only bottom N needed in current group node.
	 */
	public static final int SELECTE_TYPE_BOTTOM_N 	= 2;
	/**
	 * selects the first N records.
	 */
	public static final int SELECTE_TYPE_SELECT		= 3;
	/**
	 * object type id returned by getObjectType
	 */
	private int objectType = 44;
	/**
	 * Transient, so the index is not serialized and is 0 again after deserialization.
	 */
	private transient int templateIndex = 0;

	public JetVector sortBy;
	public JetVector sortOrder;
	public JetVector branch;
	public JetVector specNames;
	public JetVector specOperators;
	public JetVector specOprands;//specialOperands
	public JetVector specOpNum;
	public JetBoolean begin;
	public JetBoolean end;

	public JetNumber groupType;
	public JetString groupBy;
	public JetString groupOrder;
	public JetNumber specFunc;
	public JetBoolean needTopN;
	public JetNumber topN;
	public JetBoolean keepOthers;
	public JetString othersName;
	public JetString grant;
	public JetBoolean cascade;
	public JetBoolean keepGroupTogether;
	public JetBoolean repeatWhileGF;
	public JetString groupMask;
	public JetBoolean haveUnderline;
	public int iNTopN = -1;
	public int iNGroupType = 0;
	public int iNSpecialFunc;
	public String sNGroupBy = "";
	public String sNGroupOrder = "";
	public String sNOthersName = "Others";
	public String sNGrant = "";
	public String sNGroupMask = "";

	public String cFGroupType;
	public String cFSpecialFunc;
	public String cFGroupBy;
	public String cFGroupOrder;
	public String cFOthersName;
	public String cFGrant;
	public String cFGroupMask;
	public String cFNeedTopN;
	public String cFKeepOthers;
	public String cFCascade;
	public String cFKeepGroupTogether;
	public String cFRepeatWhileGF;
	public String cFUnderline;
	public String cFTopN;

	public boolean bNNeedTopN = false;
	public boolean bNKeepOthers = false;
	public boolean bNCascade = true;
	public boolean bNKeepGroupTogether = false;
	public boolean bNRepeatWhileGF = false;
	public boolean bNUnderline = false;
	public boolean bFGroupType = false;
	public boolean bFSpecialFunc = false;
	public boolean bFGroupBy = false;
	public boolean bFGroupOrder = false;
	public boolean bFOthersName = false;
	public boolean bFGrant = false;
	public boolean bFGroupMask = false;
	public boolean bFNeedTopN = false;
	public boolean bFKeepOthers = false;
	public boolean bFCascade = false;
	public boolean bFKeepGroupTogether = false;
	public boolean bFRepeatWhileGF = false;
	public boolean bFUnderline = false;
	public boolean bFTopN;

	private boolean groupPropsInit = false;
	/**
	 * The numeric ids here are the case labels used by toPrimitive, setInt, setPrimUnit and
	 * setChangeBy. A changed id has to be changed in every one of those switches.
	 */
	private static Hashtable propIds = new Hashtable();
	protected JetString instName;

	public JetBLColumnName blColumnName;
	public JetNumber currentBlockIndex;
	public JetNumber itemsPerBlock;
	public JetBoolean isExpandData;
	public JetBoolean shrinkFooter;

	/**
	 * selection type, one of the SELECTE_TYPE_ constants.
	 */
	public JetEnumeration selectType;

	/**
	 * selects the first N records.
	 */
	public JetNumber selectN;

	/**
	 * when skip N or top N, to select from Mth position.
	 */
	public JetNumber selectStartPosition;
	public JetNumber selectSkip = null;

	public JetBLColumnVector blSortBy;

	static {
		propIds.put("GroupType", Integer.valueOf(157));
		propIds.put("GroupBy", Integer.valueOf(159));
		propIds.put("GroupOrder", Integer.valueOf(160));
		propIds.put("SpecialFunc", Integer.valueOf(161));
		propIds.put("NeedTopN", Integer.valueOf(162));
		propIds.put("KeepOthers", Integer.valueOf(163));
		propIds.put("OthersName", Integer.valueOf(158));
		propIds.put("Grant", Integer.valueOf(164));
		propIds.put("Cascade", Integer.valueOf(165));
		propIds.put("KeepGroupTogether", Integer.valueOf(166));
		propIds.put("RepeatWhileGF", Integer.valueOf(167));
		propIds.put("GroupMask", Integer.valueOf(168));
		propIds.put("Underline", Integer.valueOf(169));
		propIds.put("TopN", Integer.valueOf(156));
	}

	public JetRptGroupPanel() {
		initPanelProperties();
		// propIds has 14 entries and writePrim writes 14 units, so this count must change whenever
		// a group primitive is added or removed.
		primProSize += 14;
		// Same order default that initGroupProperties gives the editable GroupOrder property.
		sNGroupOrder = GroupModel.getStringForOrder(0);
		// -1 means no special function, and afterInit then skips its conversion.
		iNSpecialFunc = -1;
	}

	public String getGroupByName() {
		return sNGroupBy;
	}
	
	private JetString runtimeColumnName;
	private JetVector runtimeSortBy;

	public String getRuntimeColumnName(){
		return runtimeColumnName.get();
	}

	public void setRuntimeColumnName(String n){
		runtimeColumnName.set(n);
	}

	public Vector getRuntimeSortby(){
		return runtimeSortBy.get();
	}

	/**
	 * A null vector clears the runtime sort list instead of being stored.
	 */
	public void setRuntimeSortby(Vector vec){
		if(vec != null)
			runtimeSortBy.set(vec);
		else
			runtimeSortBy.clear();
	}
	
	/**
	 * @return property InstName value
	 */
	public String getInstName(){
		// Copies the inherited name into the Name_ property, so that property matches what this
		// getter returned.
		String value = super.getInstName();
		instName.set(value);
		return value;
	}

	public boolean getGroupByChBy() {
		return bFGroupBy;
	}

	/**
	 * Gets the Primitive property of JetRptGroupPanel.
	 *
	 * @return primPro property Hashtable.
	 */
	public Hashtable getPrimProp() {
		// The table is static, so these puts store the same ids the static initializer already
		// stored. The guard flag belongs to the instance, not the table.
		if (!groupPropsInit) {
			groupPropsInit = true;
			propIds.put("GroupType", Integer.valueOf(157));
			propIds.put("GroupBy", Integer.valueOf(159));
			propIds.put("GroupOrder", Integer.valueOf(160));
			propIds.put("SpecialFunc", Integer.valueOf(161));
			propIds.put("NeedTopN", Integer.valueOf(162));
			propIds.put("KeepOthers", Integer.valueOf(163));
			propIds.put("OthersName", Integer.valueOf(158));
			propIds.put("Grant", Integer.valueOf(164));
			propIds.put("Cascade", Integer.valueOf(165));
			propIds.put("KeepGroupTogether", Integer.valueOf(166));
			propIds.put("RepeatWhileGF", Integer.valueOf(167));
			propIds.put("GroupMask", Integer.valueOf(168));
			propIds.put("Underline", Integer.valueOf(169));
			propIds.put("TopN", Integer.valueOf(156));
		}
		// A clone is returned, so callers can modify their copy without affecting the shared
		// table.
		return (Hashtable) propIds.clone();
	}

	public void setEditable() {
		super.setEditable();
		initGroupProperties();
	}

	/**
	 * to primitive property: OverWriteFlag by property name.
	 *
	 * @param propIdString property name.
	 */
	public void toPrimitive(String propIdString) {
		// The editable properties exist only after initGroupProperties has run. haveUnderline is
		// assigned last there, so a non-null haveUnderline means every group property is present.
		// Before setEditable, this method does nothing.
		if (haveUnderline != null) {
			String s = null;
			int propId = 0;
			Integer propIdInteger = (Integer) propIds.get(propIdString);
			// Names not in propIds are ignored, so an unknown name leaves every field unchanged.
			if (propIdInteger == null) {
				return;
			} else {
				propId = propIdInteger.intValue();
			}
			switch (((Integer) propIds.get(propIdString)).intValue()) {
				// Each case copies the editable property's value into its primitive field. It also
				// records the formula name that changes the value at runtime, and sets the
				// matching bF flag only when such a formula exists.
				case 156 :
					iNTopN = topN.get();
					cFTopN = (String) topN.getRuntimeChangeBy();
					bFTopN = cFTopN != null;
					if (bFTopN) {
						s = cFTopN;
					}
					break;
				case 162 :
					bNNeedTopN = needTopN.get();
					cFNeedTopN = (String) needTopN.getRuntimeChangeBy();
					bFNeedTopN = cFNeedTopN != null;
					if (bFNeedTopN) {
						s = cFNeedTopN;
					}
					break;
				case 157 :
					iNGroupType = groupType.get();
					cFGroupType = (String) groupType.getRuntimeChangeBy();
					bFGroupType = cFGroupType != null;
					if (bFGroupType) {
						s = cFGroupType;
					}
					break;
				case 161 :
					iNSpecialFunc = specFunc.get();
					cFSpecialFunc = (String) specFunc.getRuntimeChangeBy();
					bFSpecialFunc = cFSpecialFunc != null;
					if (bFSpecialFunc) {
						s = cFSpecialFunc;
					}
					break;
				case 159 :
					sNGroupBy = groupBy.get();
					cFGroupBy = (String) groupBy.getRuntimeChangeBy();
					bFGroupBy = cFGroupBy != null;
					if (bFGroupBy) {
						s = cFGroupBy;
					}
					// GroupBy always registers its column name, even when no formula changes it. A
					// formula name, if present, is registered again after the switch.
					addPrimByF(sNGroupBy, 159);
					break;
				case 160 :
					sNGroupOrder = groupOrder.get();
					cFGroupOrder = (String) groupOrder.getRuntimeChangeBy();
					bFGroupOrder = cFGroupOrder != null;
					if (bFGroupOrder) {
						s = cFGroupOrder;
					}
					break;
				case 158 :
					sNOthersName = othersName.get();
					cFOthersName = (String) othersName.getRuntimeChangeBy();
					bFOthersName = cFOthersName != null;
					if (bFOthersName) {
						s = cFOthersName;
					}
					break;
				case 163 :
					bNKeepOthers = keepOthers.get();
					cFKeepOthers = (String) keepOthers.getRuntimeChangeBy();
					bFKeepOthers = cFKeepOthers != null;
					if (bFKeepOthers) {
						s = cFKeepOthers;
					}
					break;
				case 164 :
					sNGrant = grant.get();
					cFGrant = (String) grant.getRuntimeChangeBy();
					bFGrant = cFGrant != null;
					if (bFGrant) {
						s = cFGrant;
					}
					break;
				case 165 :
					bNCascade = cascade.get();
					cFCascade = (String) cascade.getRuntimeChangeBy();
					bFCascade = cFCascade != null;
					if (bFCascade) {
						s = cFCascade;
					}
					break;
				case 166 :
					bNKeepGroupTogether = keepGroupTogether.get();
					cFKeepGroupTogether = (String) keepGroupTogether.getRuntimeChangeBy();
					bFKeepGroupTogether = cFKeepGroupTogether != null;
					if (bFKeepGroupTogether) {
						s = cFKeepGroupTogether;
					}
					break;
				case 167 :
					bNRepeatWhileGF = repeatWhileGF.get();
					cFRepeatWhileGF = (String) repeatWhileGF.getRuntimeChangeBy();
					bFRepeatWhileGF = cFRepeatWhileGF != null;
					if (bFRepeatWhileGF) {
						s = cFRepeatWhileGF;
					}
					break;
				case 168 :
					sNGroupMask = groupMask.get();
					cFGroupMask = (String) groupMask.getRuntimeChangeBy();
					bFGroupMask = cFGroupMask != null;
					if (bFGroupMask) {
						s = cFGroupMask;
					}
					break;
				case 169 :
					bNUnderline = haveUnderline.get();
					cFUnderline = (String) haveUnderline.getRuntimeChangeBy();
					bFUnderline = cFUnderline != null;
					if (bFUnderline) {
						s = cFUnderline;
					}
					break;
			}
			// Only a formula name is registered here. Properties without a formula add nothing
			// apart from the GroupBy case above.
			if (s != null) {
				addPrimByF(s, propId);
			}
		}
	}

	/**
	 * Checks whether the parallel children belong to more than one branch.
	 *
	 * @return true if has branches
	 */
	public boolean hasParallelNodes() {

		// Returns true only when the parallel detail or parallel group children carry at least two
		// different branch names. With no parallel children, or all children on one branch, the
		// result is false. Each name is compared with the first name seen, and the loop stops at
		// the first mismatch.
		boolean haveBranch = false;
		String tmpName = null;
		Vector newChildren = this.children;
		// A report panel checks the children of its next break container instead of its own.
		if (this instanceof JetRptReportPanel)
			newChildren = nextBreakContainer().getChildren();
		int len = newChildren.size();
		for (int i = 0; i < len; i++) {
			Object o = newChildren.elementAt(i);
			if (o instanceof JetRptParallelDetailPanel) {
				String curParallelName = ((JetRptParallelDetailPanel) o).branchName.get();
				if (tmpName == null) {
					tmpName = curParallelName;
				} else if (!tmpName.equals(curParallelName)) {
					haveBranch = true;
					break;
				}
			} else if (o instanceof JetRptParallelGroupPanel) {
				String curParallelName = ((JetRptParallelGroupPanel) o).branchName.get();
				if (tmpName == null) {
					tmpName = curParallelName;
				} else if (!tmpName.equals(curParallelName)) {
					haveBranch = true;
					break;
				}
			}
		}

		return haveBranch;
	}

	/**
	 * Get the Parallel Detail name of this Group panel
	 *
	 * @return Parallel Detail name
	 */
	public String getParallelDetailName() {
		// Returns the branch of the first parallel detail child, or "" when there is none.
		for (int i = 0; i < children.size(); i++) {
			Object o = children.elementAt(i);
			if (o instanceof JetRptParallelDetailPanel) {
				return ((JetRptParallelDetailPanel) o).branchName.get();
			}
		}
		return "";
	}

	public String getInstancePrefix() {
		return "GroupPanel";
	}

	public String getPrefix() {
		return JResource.getMessage("GroupPanel");
	}

	/**
	 * A grant counts when it is driven by a formula or when its static value is non-empty.
	 */
	private boolean hasGrant() {
		return bFGrant || (sNGrant != null && sNGrant.length() > 0);
	}

	/**
	 * The panel counts as secured when groups, roles or grant is set by a formula or has a
	 * non-empty value.
	 */
	public boolean isSecurity() {
		boolean hasGroups = (groupsProp.isChangeByOther()) ||
				(!groupsProp.isNull() && groupsProp.get().length() > 0);
		hasGroups = hasGroups || rolesProp.isChangeByOther()
				|| (!rolesProp.isNull() && rolesProp.get().length() > 0);

		return hasGroups || hasGrant();
	}

	/**
	 * Only the int and boolean group primitives are handled. Any non-zero value counts as true,
	 * for example 2 becomes true. Names not in propIds, and the string properties, are ignored.
	 */
	public void setInt(String propName, int value, int runtime) {
		int propId = 0;
		Integer propNameInteger = (Integer) propIds.get(propName);
		if (propNameInteger != null) {
			propId = propNameInteger.intValue();
		} else {
			return;
		}
		switch (propId) {
			case 161 :
				iNSpecialFunc = value;
				break;
			case 162 :
				bNNeedTopN = value != 0;
				break;
			case 163 :
				bNKeepOthers = value != 0;
				break;
			case 157 :
				iNGroupType = value;
				break;
			case 165 :
				bNCascade = value != 0;
				break;
			case 166 :
				bNKeepGroupTogether = value != 0;
				break;
			case 167 :
				bNRepeatWhileGF = value != 0;
				break;
			case 169 :
				bNUnderline = value != 0;
				break;
			case 156 :
				iNTopN = value;
				break;
		}
	}

	/**
	 * Only the string group primitives are handled, and other names are ignored. GroupBy is stored
	 * upper-cased and needs a non-null value. Its registration through addPrimByF uses the value
	 * as passed.
	 */
	public void setPrimUnit(String propName, String value) {
		int propId = 0;
		Integer propNameInteger = (Integer) propIds.get(propName);
		if (propNameInteger != null) {
			propId = propNameInteger.intValue();
		} else {
			return;
		}
		switch (propId) {
			case 159 :
				sNGroupBy = value.toUpperCase();
				addPrimByF(value, 159);
				break;
			case 160 :
				sNGroupOrder = value;
				break;
			case 158 :
				sNOthersName = value;
				break;
			case 164 :
				sNGrant = value;
				break;
			case 168 :
				sNGroupMask = value;
				break;
		}
	}

	/**
	 * Marks the property as changed by a formula and records the formula name, then registers the
	 * name. A known property is always flagged, even when value is null. Unknown names return
	 * before anything is registered.
	 */
	public void setChangeBy(String changeStr, String value) {
		int propId = 0;
		Integer propNameInteger = (Integer) propIds.get(changeStr);
		if (propNameInteger != null) {
			propId = propNameInteger.intValue();
		} else {
			return;
		}
		switch (propId) {
			case 161 :
				bFSpecialFunc = true;
				cFSpecialFunc = value;
				break;
			case 162 :
				bFNeedTopN = true;
				cFNeedTopN = value;
				break;
			case 157 :
				bFGroupType = true;
				cFGroupType = value;
				break;
			case 166 :
				bFKeepGroupTogether = true;
				cFKeepGroupTogether = value;
				break;
			case 163 :
				bFKeepOthers = true;
				cFKeepOthers = value;
				break;
			case 158 :
				bFOthersName = true;
				cFOthersName = value;
				break;
			case 159 :
				bFGroupBy = true;
				cFGroupBy = value;
				break;
			case 160 :
				bFGroupOrder = true;
				cFGroupOrder = value;
				break;
			case 164 :
				bFGrant = true;
				cFGrant = value;
				break;
			case 165 :
				bFCascade = true;
				cFCascade = value;
				break;
			case 167 :
				bFRepeatWhileGF = true;
				cFRepeatWhileGF = value;
				break;
			case 168 :
				bFGroupMask = true;
				cFGroupMask = value;
				break;
			case 169 :
				bFUnderline = true;
				cFUnderline = value;
				break;
			case 156 :
				bFTopN = true;
				cFTopN = value;
				break;
		}
		addPrimByF(value, propId);
	}

	/**
	 * Both overloads without an ImageProvider always throw, so primitives of this class can only
	 * be written through the provider overload.
	 */
	public final short writePrim(short newPrimId, HashVector primIds, DataOutput out) throws IOException {
		throw new UnsupportedOperationException();
	}

	public final short writePrim(short newPrimId, HashVector primIds, String suffix, DataOutput out) throws IOException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Writes the 14 group primitives in a fixed order: TopN, GroupType and SpecialFunc as ints,
	 * then five booleans, then five strings. Any reader must expect the same order. The primIds
	 * table is shared across objects, so a name that already has an id reuses it. A name without
	 * an id takes newPrimId and advances it.
	 */
	public short writePrim(short newPrimId, HashVector primIds, DataOutput out, ImageProvider provider) throws IOException {
		Short pid = (Short)primIds.get("TopN");
		if(pid == null){
			// The post-increment hands out the current id and advances the counter. With newPrimId
			// 10 and an empty primIds, TopN gets 10 and GroupMask gets 23, and 24 is returned.
			// Because the counter is a short, it wraps from 32767 to -32768.
			pid = new Short(newPrimId++);
			primIds.put("TopN", pid);
		}
		WriterTool.writePrimUnit(pid, bFTopN, iNTopN , cFTopN, out,
				5);
		pid = (Short)primIds.get("GroupType");
		if(pid == null){
			pid = new Short(newPrimId++);
			primIds.put("GroupType", pid);
		}
		WriterTool.writePrimUnit(pid, bFGroupType, iNGroupType, cFGroupType, out,
				5);
		pid = (Short)primIds.get("SpecialFunc");
		if(pid == null){
			pid = new Short(newPrimId++);
			primIds.put("SpecialFunc", pid);
		}
		WriterTool.writePrimUnit(pid, bFSpecialFunc, iNSpecialFunc, cFSpecialFunc, out, 5);
		pid = (Short)primIds.get("NeedTopN");
		if(pid == null){
			pid = new Short(newPrimId++);
			primIds.put("NeedTopN", pid);
		}
		WriterTool.writePrimBool(pid, bFNeedTopN, bNNeedTopN, cFNeedTopN, out);
		pid = (Short)primIds.get("KeepOthers");
		if(pid == null){
			pid = new Short(newPrimId++);
			primIds.put("KeepOthers", pid);
		}
		WriterTool.writePrimBool(pid, bFKeepOthers, bNKeepOthers, cFKeepOthers, out);
		pid = (Short)primIds.get("Cascade");
		if(pid == null){
			pid = new Short(newPrimId++);
			primIds.put("Cascade", pid);
		}
		WriterTool.writePrimBool(pid, bFCascade, bNCascade, cFCascade, out);
		pid = (Short)primIds.get("KeepGroupTogether");
		if(pid == null){
			pid = new Short(newPrimId++);
			primIds.put("KeepGroupTogether", pid);
		}
		WriterTool.writePrimBool(pid, bFKeepGroupTogether, bNKeepGroupTogether, cFKeepGroupTogether, out);
		pid = (Short)primIds.get("RepeatWhileGF");
		if(pid == null){
			pid = new Short(newPrimId++);
			primIds.put("RepeatWhileGF", pid);
		}
		WriterTool.writePrimBool(pid, bFRepeatWhileGF, bNRepeatWhileGF, cFRepeatWhileGF, out);
		pid = (Short)primIds.get("Underline");
		if(pid == null){
			pid = new Short(newPrimId++);
			primIds.put("Underline", pid);
		}
		WriterTool.writePrimBool(pid, bFUnderline, bNUnderline, cFUnderline, out);
		pid = (Short)primIds.get("GroupBy");
		if(pid == null){
			pid = new Short(newPrimId++);
			primIds.put("GroupBy", pid);
		}
		WriterTool.writePrimString(pid, bFGroupBy, sNGroupBy, cFGroupBy, out);
		pid = (Short)primIds.get("GroupOrder");
		if(pid == null){
			pid = new Short(newPrimId++);
			primIds.put("GroupOrder", pid);
		}
		WriterTool.writePrimString(pid, bFGroupOrder, sNGroupOrder, cFGroupOrder, out);
		pid = (Short)primIds.get("OthersName");
		if(pid == null){
			pid = new Short(newPrimId++);
			primIds.put("OthersName", pid);
		}
		WriterTool.writePrimString(pid, bFOthersName, sNOthersName, cFOthersName, out);
		pid = (Short)primIds.get("Grant");
		if(pid == null){
			pid = new Short(newPrimId++);
			primIds.put("Grant", pid);
		}
		WriterTool.writePrimString(pid, bFGrant, sNGrant, cFGrant, out);
		pid = (Short)primIds.get("GroupMask");
		if(pid == null){
			pid = new Short(newPrimId++);
			primIds.put("GroupMask", pid);
		}
		WriterTool.writePrimString(pid, bFGroupMask, sNGroupMask, cFGroupMask, out);
		// The return value is the next unused id, which the caller passes to the next object's
		// writePrim.
		return newPrimId;
	}

	/**
	 * @return Return the Group Filter of this Group panel
	 */
	public Vector getGroupFilters() {
		// Returns a new vector on each call, holding only the group filter children in child
		// order. It is empty when there are none.
		Vector vec = new Vector();
		for (Object o : getChildren()) {
			if (o instanceof JetRptGroupFilter)
				vec.add((JetRptGroupFilter) o);
		}
		return vec;
	}

	/**
	 * get object type
	 *
	 * @return object type
	 */
	public int getObjectType() {
		return objectType;
	}

	/**
	 * @return false, a group panel is not linkable
	 */
	public boolean isLinkable(){
		return false;
	}
	
    /**
     * Gets Propertiable Object by Primitive property Id
     * @param primPropId short value
     * @return Propertiable object
     */
    public Propertiable getProperty(short primPropId){
        // Turns the id into a name through PropertyNames, then resolves that name.
        return getPropertyByName(PropertyNames.getDefinitionName(primPropId));
    }

    /**
     * Gets Propertiable Object by property name 
     * @param propName property name
     * @return Propertiable object
     */
    public Propertiable getPropertyByName(String propName){
        return nameToProperty(propName);
    }
    
    /**
     * set template index(just for DSTemplatible interface)
     * @param index int value
     */
    final public void setTemplateIndex(int index){
        this.templateIndex = index;
    }

    /**
     * get template index(just for DSTemplatible interface)
     * @return int value
     */
    final public int getTemplateIndex(){
        return templateIndex;
    }  
    
    /**
     * Get runtime x property
     * @param result JRObjectResult param
     * @return x int value
     */
    public int getX(JRObjectResult result){
		// This panel draws nothing itself, so the runtime layout and style getters below return
		// fixed neutral values and ignore result.
		return 0;
	}

    /**
     * Get runtime y
     * @param result JRObjectResult param
     * @return y int value
     */
	public int getY(JRObjectResult result){
		return 0;
	}

    /**
     * Get runtime width
     * @param result JRObjectResult param
     * @return width int value
     */
	public int getWidth(JRObjectResult result){
		return 0;
	}

    /**
     * Get runtime height
     * @param result JRObjectResult param
     * @return height int value
     */
	public int getHeight(JRObjectResult result){
		return 0;
	}

    /**
     * Get runtime invisible property
     * @param result JRObjectResult param
     * @return if invisible then true else false
     */
	public boolean getInvisible(JRObjectResult result){
		return false;
	}

    /**
     * Get runtime export to CSV property
     * @param result JRObjectResult param
     * @return if export to CSV then true else false
     */
	public boolean getExportToCSV(JRObjectResult result){
		return false;
	}

    /**
     * Get runtime export to XLS property
     * @param result JRObjectResult param
     * @return if export to XLS then true else false
     */
    public boolean getExportToXLS(JRObjectResult result){
		return false;
	}

    /**
     * Get runtime font face
     * @param result JRObjectResult param
     * @return Font face String
     */
    public String getFontFace(JRObjectResult result){
		return "";
	}

    /**
     * Get runtime font size
     * @param result JRObjectResult param
     * @return Font size int value
     */
    public int getFontSize(JRObjectResult result){
		return 0;
	}

    /**
     * Get runtime column index
     * @param result JRObjectResult param
     * @return column index int value
     */
    public int getColumnIndex(JRObjectResult result){
		return -1;
	}
    
    /**
     * Get runtime row index
     * @param result JRObjectResult param
     * @return row index int value
     */
    public int getRowIndex(JRObjectResult result){
		return -1;
	}
       
    /**
     * Get runtime column number
     * @param result JRObjectResult param
     * @return column number int value
     */
    public int getColumnNumber(JRObjectResult result){
		return 0;
	}
    
    /**
     * Get runtime row number
     * @param result JRObjectResult param
     * @return row number int value
     */
    public int getRowNumber(JRObjectResult result){
		return 0;
	}    

    /**
     * Get runtime bold
     * @param result JRObjectResult param
     * @return if bold then true else false
     */
    public boolean getBold(JRObjectResult result){
		return false;
	}

    /**
     * Get runtime italic
     * @param result JRObjectResult param
     * @return if italic then true else false
     */
    public boolean getItalic(JRObjectResult result){
		return false;
	}

    /**
     * Get runtime font strike out
     * @param result JRObjectResult param
     * @return if strike out then true else false
     */
    public boolean getStrikeOut(JRObjectResult result){
		return false;
	}

    /**
     * Get runtime word wrap
     * @param result JRObjectResult param
     * @return if word wrap then true else false
     */
    public boolean getWordWrap(JRObjectResult result){
		return false;
	}

    /**
     * Get runtime shadow
     * @param result JRObjectResult param
     * @return if shadow then true else false
     */
    public boolean getShadow(JRObjectResult result){
		return false;
	}

    /**
     * Get runtime transparent
     * @param result JRObjectResult param
     * @return if trans while to html then true else false
     */
    public boolean getTransWhileToHtml(JRObjectResult result){
		return false;
	}
    
    /**
     * Get runtime max width
     * @param result JRObjectResult param
     * @return max width int value
     */
    public int getMaxWidth(JRObjectResult result){
    	return 0;
    }

    /**
     * Get runtime border width
     * @param result JRObjectResult param
     * @return border width int value
     */
	public int getBorderWidth(JRObjectResult result){
		return 0;
	}

    /**
     * Get runtime top line
     * @param result JRObjectResult param
     * @return top line int value
     */
	public int getTopLine(JRObjectResult result){
		return 0;
	}

    /**
     * Get runtime bottom line
     * @param result JRObjectResult param
     * @return bottom line int value
     */
	public int getBottomLine(JRObjectResult result){
		return 0;
	}

    /**
     * Get runtime left line
     * @param result JRObjectResult param
     * @return left line int value
     */
	public int getLeftLine(JRObjectResult result){
		return 0;
	}

    /**
     * Get runtime right line
     * @param result JRObjectResult param
     * @return right line int value
     */
	public int getRightLine(JRObjectResult result){
		return 0;
	}

    /**
     * Get runtime suppressed if null
     * @param result JRObjectResult param
     * @return if suppressed if null then true else false
     */
	public boolean getSuppressedIfNull(JRObjectResult result){
		return false;
	}

    /**
     * Get runtime horizontal alignment
     * @param result JRObjectResult param
     * @return horizontal alignment int value
     */
	public int getAlignment(JRObjectResult result){
		return 0;
	}

    /**
     * Get runtime suppressed if null
     * @param result JRObjectResult param
     * @param record Record param
     * @return if suppressed if null then true else false
     */
    public boolean getSuppressedIfNull(JRObjectResult result, Record record){
        return false;
	}

    /**
     * Get runtime pattern background color
     * @param result JRObjectResult param
     * @return pattern background color
     */
	public Color getPatternColor(JRObjectResult result){
		return Color.black;
	}

    /**
     * Get runtime pattern style
     * @param result JRObjectResult param
     * @return pattern style int value
     */
	public int getPatternStyle(JRObjectResult result){
		return 0;
	}

    /**
     * Get runtime foreground
     * @param result JRObjectResult param
     * @return foreground
     */
	public Color getForeground(JRObjectResult result){
		return Color.black;
	}

    /**
     * Get runtime format
     * @param result JRObjectResult param
     * @param r Record param
     * @return format String
     */
	public String getFormat(JRObjectResult result, Record r){
		return "";
	}

    /**
     * Get runtime format
     * @param result JRObjectResult param
     * @return format String
     */
    public String getFormat(JRObjectResult result){
        return "";
    }

    /**
     * Get runtime replacing null
     * @param result JRObjectResult param
     * @return replacing null String
     */
    public String getDisplayNull(JRObjectResult result){
		return "";
	}

    /**
     * Get runtime replacing null
     * @param result JRObjectResult param
     * @param r Record param
     * @return replacing null String
     */
    public String getDisplayNull(JRObjectResult result, Record r){
		return "";
	}

    /**
     * Get runtime crosspanel property
     * @param result JRObjectResult param
     * @return if crosspanel then true else false
     */
    public boolean getIsXHeader(JRObjectResult result){
    	return false;
    }
    
    /**
     * Get runtime statics property
     * @param result JRObjectResult param
     * @return if statics then true else false
     */
    public boolean getSuppressAggreate(JRObjectResult result){
        return false;
    }
    
    /**
     * Get runtime autofit property
     * @param result JRObjectResult param
     * @return if autofit then true else false
     */
    public boolean getAutoFit(JRObjectResult result){
        return false;
    }

    /**
     * Get runtime suppressed property
     * @param result JRObjectResult param
     * @return if suppressed then true else false
     */
	public boolean getSuppressed(JRObjectResult result){
		return false;
	}

    /**
     * Get runtime column name
     * @param result JRObjectResult param
     * @return column name String
     */
	public String getColumnName(JRObjectResult result){
        return "";
	}

    /**
     * Get runtime text
     * @param result JRObjectResult param
     * @return text String
     */
	public String getText(JRObjectResult result){
        return "";
	}

    /**
     * Get runtime text
     * @param result JRObjectResult param
     * @param record Record param
     * @return text String
     */
    public String getText(JRObjectResult result, Record record){
        return "";
    }
    
    /**
     * Get runtime field type
     * @param result JRObjectResult param
     * @return field type
     */
    public int getFieldType(JRObjectResult result){
		return 0;
	}

    /**
     * Get runtime border color
     * @param result JRObjectResult param
     * @return border color
     */
	public Color getBorderColor(JRObjectResult result){
		return Color.black;
	}

    /**
     * Get runtime parameter
     * @param result JRObjectResult param
     * @return parameter String
     */
    public String getParameter(JRObjectResult result){
        return "";
    }

    /**
     * Get runtime group depth
     * @param result JRObjectResult param
     * @return group depth int value
     */
    public int getDepth(JRObjectResult result){
        return 0;
    }

    /**
     * Get runtime label x pos
     * @param result JRObjectResult param
     * @return label x pos int value
     */
	public int getTopAttachPosX(JRObjectResult result){
		return 0;
	}

    /**
     * Get runtime label y pos
     * @param result JRObjectResult param
     * @return label y pos int value
     */
	public int getTopAttachPosY(JRObjectResult result){
		return 0;
	}

    /**
     * Get runtime attached x pos
     * @param result JRObjectResult param
     * @return x pos int value
     */
	public int getBottomAttachPosX(JRObjectResult result){
		return 0;
	}

    /**
     * Get runtime attached y pos
     * @param result JRObjectResult param
     * @return y pos int value
     */
	public int getBottomAttachPosY(JRObjectResult result){
		return 0;
	}

    /**
     * Get runtime records per page
     * @param result JRObjectResult param
     * @return records per page int value
     */
    public int getRecordsPerPage(JRObjectResult result){
		return 0;
	}

    /**
     * Get runtime max page number
     * @param result JRObjectResult param
     * @return max page number int value
     */
    public int getMaxPageNumber(JRObjectResult result){
		return 0;
	}

    /**
     * Get runtime query name
     * @param result JRObjectResult param
     * @return query name String
     */
    public String getQueryName(JRObjectResult result){
		return "";
	}

    /**
     * Get runtime data source name
     * @param result JRObjectResult param
     * @return data source name String
     */
    public String getDataSourceName(JRObjectResult result){
		return "";
	}

    /**
     * Get runtime sql statement
     * @param result JRObjectResult param
     * @return sql statement String
     */
    public String getSqlStatement(JRObjectResult result){
		return "";
	}

    /**
     * Get runtime picture
     * @param result JRObjectResult param
     * @return picture ImageResource
     */
    public ImageResource getImg(JRObjectResult result){
		return ImageResource.BLANK_IMAGERES;
	}

    /**
     * Get runtime background
     * @param result JRObjectResult param
     * @return background
     */
    public Color getBackground(JRObjectResult result){
		return Color.black;
	}

    /**
     * Get runtime border property
     * @param result JRObjectResult param
     * @return if has border then true else false
     */
	public boolean getHasBorder(JRObjectResult result){
		return false;
	}
    
    /**
     * Get runtime water mark horizontal gap
     * @param result JRObjectResult param
     * @return horizontal gap
     */
    public int getHorizontalGap(JRObjectResult result){
        return 0;
    }   
    
    /**
     * Get runtime water mark vertical gap
     * @param result JRObjectResult param
     * @return vertical gap
     */
    public int getVerticalGap(JRObjectResult result){
        return 0;
    }   
    
    /**
     * Get runtime boundary value
     * @param result JRObjectResult param
     * @return boundary value
     */
    public int getBoundaryValue(JRObjectResult result){
        return 0;
    }       
    
    /**
     * Get runtime water mark show border
     * @param result JRObjectResult param
     * @return if show border then true else false
     */
    public boolean getShowBorder(JRObjectResult result){
        return false;
    }

    /**
     * Get runtime shadow color
     * @param result JRObjectResult param
     * @return shadow color
     */
	public Color getShadowColor(JRObjectResult result){
		return Color.black;
	}
	
	/**
	 * Get runtime rtf file name
     * @param result JRObjectResult param
	 * @return rtf file name String
	 */
	public String getRtfFile(JRObjectResult result){
		return "";
	}
	
	/**
	 * Get runtime x depth
     * @param result JRObjectResult param
	 * @return x depth
	 */
	public int getXDepth(JRObjectResult result){
		return 0;
	}
	
	/**
	 * Get runtime y depth
     * @param result JRObjectResult param
	 * @return y depth
	 */
	public int getYDepth(JRObjectResult result){
		return 0;
	}
	
	/**
	 * Get runtime index
     * @param result JRObjectResult param
	 * @return index
	 */
	public int getIndex(JRObjectResult result){
		return 0;
	}
	
	/**
	 * Get runtime ratingbar fill color
     * @param result JRObjectResult param
	 * @return fill color
	 */
	public Color getFillColor(JRObjectResult result){
		return Color.black;
	}
	
	/**
	 * Get runtime order by value
     * @param result JRObjectResult param
	 * @return order by value String
	 */
	public String getOrderby(JRObjectResult result){
		return "";
	}
	
	/**
	 * Get runtime sort order 
	 * @param result JRObjectResult param
	 * @return sort order
	 */
	public int getSortOrder(JRObjectResult result){
		return 0;
	}
	
	/**
	 * Get runtime group value
     * @param result JRObjectResult param
	 * @return group value String
	 */
	public String getGroup(JRObjectResult result){
		return "";
	}
	
	/**
	 * Get runtime line color 
	 * @param result JRObjectResult param
	 * @return line color
	 */
	public Color getLineColor(JRObjectResult result){
		return Color.black;
	}
	
	/**
	 * Get runtime line style
     * @param result JRObjectResult param
	 * @return line style
	 */
	public int getLineStyle(JRObjectResult result){
		return 0;
	}
	
	/**
	 * Get runtime line width
     * @param result JRObjectResult param
	 * @return line width
	 */
	public int getLineWidth(JRObjectResult result){
		return 0;
	}

	/**
	 * Get runtime border style
     * @param result JRObjectResult param
	 * @return border style
	 */
	public int getBorderStyle(JRObjectResult result){
		return 0;
	}
	
	/**
	 * Get runtime group number
     * @param result JRObjectResult param
	 * @return group number
	 */
	public int getGroupNumber(JRObjectResult result){
		return 0;
	}
	
	/**
	 * Get runtime start angle property
     * @param result JRObjectResult param
	 * @return start angle
	 */
	public int getStartAngle(JRObjectResult result){
		return 0;
	}
	
	/**
	 * Get runtime arc angle property
     * @param result JRObjectResult param
	 * @return arc angle
	 */
	public int getArcAngle(JRObjectResult result){
		return 0;
	}

	/**
	 * Get runtime corner factor property
     * @param result JRObjectResult param
	 * @return corner factor
	 */
	public int getCornerFactor(JRObjectResult result){
		return 0;
	}
	
	/**
	 * Get runtime record location property
     * @param result JRObjectResult param
	 * @return record location
	 */
	public int getRecordLocation(JRObjectResult result){
		return 0;
	}

	/**
	 * Get runtime on new page property
     * @param result JRObjectResult param
	 * @return if on new page then true else false 
	 */
	public boolean getOnNewPage(JRObjectResult result){
		return false;
	}

	/**
	 * Get runtime if a realtabel can cross page or not
     * @param result JRObjectResult param
	 * @return if can cross page then true else false 
	 */
	public boolean getCanCrossPage(JRObjectResult result){
		return false;
	}
	
	/**
	 * Get runtime suppress the page when the section of this page is empty
     * @param result JRObjectResult param
	 * @return suppress the empty page of this section
	 */
	public boolean getSuppressBlankSection(JRObjectResult result){
		return false;
	}
	
	/**
	 * Get runtime fill the page when the section of this page is empty
     * @param result JRObjectResult param
	 * @return fill the whole page of this section
	 */
	public boolean getFillWholePage(JRObjectResult result){
		return false;
	}
	
	/**
	 * Get runtime if need suppress empty pages
     * @param result JRObjectResult param
	 * @return if need suppress empty pages
	 */
	public boolean getSuppressEmpty(JRObjectResult result){
		return false;
	}
	
	/**
	 * Get runtime autoSize property
     * @param result JRObjectResult param
	 * @return if autoSize then true else false 
	 */
	public boolean getAutoSize(JRObjectResult result){
		return false;
	}
  
	/**
	 * Get runtime vertical layout flag
     * @param result JRObjectResult param
	 * @return if vertical layout then true else false
	 */
	public boolean getVerticalLayout(JRObjectResult result){
		return false;
	}

	/**
	 * Get runtime total on top flag
     * @param result JRObjectResult param
	 * @return if total on top then true else false
	 */
	public boolean getRowTotalOnTop(JRObjectResult result){
		return false;
	}

	/**
	 * Get runtime total on left flag
     * @param result JRObjectResult param
	 * @return if total on left then true else false
	 */
	public boolean getColumnTotalOnLeft(JRObjectResult result){
		return false;
	}
	
	/**
	 * Get runtime RepeatRowHeader property
     * @param result JRObjectResult param
	 * @return if RepeatRowHeader then true else false
	 */
	public boolean getRepeatRowHeader(JRObjectResult result){
		return false;
	}

	/**
	 * Get runtime AvoidOrphanHeader property
     * @param result JRObjectResult param
	 * @return if AvoidOrphanHeader then true else false
	 */
	public boolean getAvoidOrphanHeader(JRObjectResult result){
		return false;
	}
	
	/**
	 * Get runtime Repeat property
     * @param result JRObjectResult param
	 * @return if Repeat property then true else false
	 */
	public boolean getRepeat(JRObjectResult result){
		return false;
	}
	
	/**
	 * Get runtime SuppressInLastPage property
     * @param result JRObjectResult param
	 * @return if SuppressInLastPage property then true else false
	 */
	public boolean getSuppressInLastPage(JRObjectResult result){
		return false;
	}
	
	/**
	 * Get runtime ToBottom property
     * @param result JRObjectResult param
	 * @return if ToBottom then true else false
	 */
	public boolean getToBottom(JRObjectResult result){
		return false;
	}
	
	/**
	 * Get runtime html alt value
     * @param result JRObjectResult param
	 * @return html alt string
	 */
	public String getAlt(JRObjectResult result){
		return "";
	}
	
	/**
	 * Get runtime html alt value
     * @param result JRObjectResult param
	 * @return html alt string
	 */
	public String getAlt(JRObjectResult result, Record rs){
		return "";
	}
	
	/**
	 * Get runtime section is cache or not
     * @param result JRObjectResult param
     * @return if section is cached then true else false
	 */
	public boolean getCacheSection(JRObjectResult result){
	    return false;
	}
    
    /**
     * Get runtime parameter changeby flag
     * @return whether parameter is changed by a formula
     */
    public boolean getParameterChBy(){
        return false;
    }   
	
    /**
     * No style property of this panel can be changed by a formula, so every ChBy check returns
     * false.
     */
    public boolean getBackgroundChBy() {
    	return false;
    }
    public boolean getShadowChBy() {
    	return false;
    }
    public boolean getFontFaceChBy() {
    	return false;
    }
    public boolean getFontSizeChBy() {
    	return false;
    }
    public boolean getBoldChBy() {
    	return false;
    }
    public boolean getItalicChBy() {
    	return false;
    }
    public boolean getStrikeOutChBy() {
    	return false;
    }
    public boolean getUnderlineChBy() {
    	return false;
    }
    public boolean getBorderWidthChBy() {
    	return false;
    }
    public boolean getForegroundChBy() {
    	return false;
    }
    public boolean getAlignmentChBy() {
    	return false;
    }
    public boolean getTopLineChBy() {
    	return false;
    }
    public boolean getBottomLineChBy() {
    	return false;
    }
    public boolean getLeftLineChBy() {
    	return false;
    }
    public boolean getRightLineChBy() {
    	return false;
    }
    public boolean getBorderColorChBy() {
    	return false;
    }
    public boolean getPictureNameChBy() {
    	return false;
    }
    public boolean getShadowColorChBy() {
    	return false;
    }
    public boolean getLineColorChBy() {
    	return false;
    }
    public boolean getLineStyleChBy() {
    	return false;
    }
    public boolean getBorderStyleChBy() {
    	return false;
    }
    public boolean getExportToCSVChBy() {
    	return false;
    }
    public boolean getExportToXLSChBy() {
    	return false;
    }
    public boolean getColumnNameChBy() {
    	return false;
    }
    public boolean getOrderbyChBy() {
    	return false;
    }
    public boolean getMainColumnChBy() {
    	return false;
    }
    public boolean getRelativeFieldChBy() {
    	return false;
    }	
    
    /**
     * Get runtime label value
     * @param result JRObjectResult param
     * @return Label value String
     */
	public String getLabel(JRObjectResult result){
		return "";
	}

	/**
	 * Get Runtime Underlay property
	 * @param result JRObjectResult param
	 * @return if underlay then true else false
	 */
	public boolean getUnderlay(JRObjectResult result){
		return false;
	}
	
	/**
	 * Get Runtime ShowBottomLine property
	 * @param result JRObjectResult param
	 * @return if show bottom line then true else false
	 */
	public boolean getShowBottomLine(JRObjectResult result){
		return false;
	}
	
    /**
     * Get runtime whether use rest detail panel
     * @param result JRObjectResult param
     * @return true if use it.
     */
	public boolean getTileDetailSection(JRObjectResult result){
		return false;
	}
    /**
     * Get runtime  whether use tile horizontal 
     * @param result JRObjectResult param
     * @return true if use it.
     */
	public boolean getTileHorizontal(JRObjectResult result){
		return false;
	}
    /**
     * Get runtime  whether use embedded groups
     * @param result JRObjectResult param
     * @return true if use it.
     */
	public boolean getEmbedded(JRObjectResult result){
		return false;
	}
    /**
     * Get runtime report name
     * @param result JRObjectResult param
     * @return report name string
     */
	public String getReport(JRObjectResult result){
		return "";
	}    
	
    /**
     * Each runtime getter uses the same rule. Without a formula it returns the primitive value.
     * With a formula it asks the result to evaluate it and passes the primitive value as the
     * fallback.
     */
    public boolean getKeepGroupTogether(JRObjectResult result) {
		if(!bFKeepGroupTogether)
			return bNKeepGroupTogether;
		return result.getBoolean(cFKeepGroupTogether,bNKeepGroupTogether);
	}
    public int getTopN(JRObjectResult result) {
		if(!bFTopN )
			return iNTopN;
		return result.getInt(cFTopN, false, iNTopN);
	}

	public int getGroupType(JRObjectResult result) {
		if(!bFGroupType )
			return iNGroupType;
		return result.getInt(cFGroupType, false, iNGroupType);
	}

	public String getOthersName(JRObjectResult result) {
		if(!bFOthersName )
			return sNOthersName;
		return result.getString(cFOthersName, sNOthersName);
	}
       
	public String getGroupBy(JRObjectResult result) {
		if(!bFGroupBy )
			return sNGroupBy;
		return result.getString(cFGroupBy, sNGroupBy);
	}
       
	public String getGroupOrder(JRObjectResult result) {
		if(!bFGroupOrder )
			return sNGroupOrder;
		return result.getString(cFGroupOrder, sNGroupOrder);
	}
       
	public int getSpecialFunc(JRObjectResult result) {
		if(!bFSpecialFunc )
			return iNSpecialFunc;
		return result.getInt(cFSpecialFunc, false, iNSpecialFunc);
	}
       
	public boolean getNeedTopN(JRObjectResult result) {
		if(!bFNeedTopN )
			return bNNeedTopN;
		return result.getBoolean(cFNeedTopN, bNNeedTopN);
	}
       
	public boolean getKeepOthers(JRObjectResult result) {
		if(!bFKeepOthers )
			return bNKeepOthers;
		return result.getBoolean(cFKeepOthers, bNKeepOthers);
	}
       
	public String getGrant(JRObjectResult result) {
		if(!bFGrant )
			return sNGrant;
		return result.getString(cFGrant, sNGrant);
	}
       
	public boolean getCascade(JRObjectResult result) {
		if(!bFCascade )
			return bNCascade;
		return result.getBoolean(cFCascade, bNCascade);
	}
       
	public boolean getRepeatWhileGF(JRObjectResult result) {
		if(!bFRepeatWhileGF )
			return bNRepeatWhileGF;
		return result.getBoolean(cFRepeatWhileGF, bNRepeatWhileGF);
	}
       
	public String getGroupMask(JRObjectResult result) {
		if(!bFGroupMask )
			return sNGroupMask;
		return result.getString(cFGroupMask, sNGroupMask);
	}
       
	public boolean getUnderline(JRObjectResult result) {
		if(!bFUnderline )
			return bNUnderline;
		return result.getBoolean(cFUnderline, bNUnderline);
	}

	public short getPrimPropS() {
		return 0;
	}

	public boolean isByOther(int primPropId, DSTemplatible t) {
		return false;
	}

	/**
	 * Get the special function panel object
	 * @return the special function panel object
	 */
    public SpecialFunction getSpecialFunction(){
        // Returns the first child that is a special function, or null when there is none.
        Vector v = getChildren();
        for(int i=0;i<v.size();i++){
            if(v.elementAt(i) instanceof SpecialFunction){
                return (SpecialFunction)v.elementAt(i);
            }
        }
        return null;
    }

    /**
     * Set the special function panel object
     * @param specialFunction
     * @return the old special function panel object
     */
    public SpecialFunction setSpecialFunction(SpecialFunction specialFunction){
        // Returns the previous special function, or null if there was none. Passing null only
        // removes the current one.
        SpecialFunction old = getSpecialFunction();
        if(old != null){
            ObjectLogicFactory.getBasicComponentLogic().remove((JetObject)old);
        }
        if(specialFunction != null){
            // The new function is first removed from wherever it is attached, so it is never a
            // child of two containers at once.
            ObjectLogicFactory.getBasicComponentLogic().remove((JetObject)specialFunction);
            ObjectLogicFactory.getBasicComponentLogic().add(this,(JetObject)specialFunction);
        }
        return old;
    }

    public int getIndentX() {
    	return indentX.getUnit();
    }
    
    public void setIndentX(int iX){
    	indentX.setUnitValue(iX);
    }
    
    public void afterInit(){
    	super.afterInit();
    	// Converts a SpecialFunc number left in the primitive field into a date interval group-by
    	// child.
    	if(iNSpecialFunc != -1){
    		// converts the SpecialFunc number into a date interval group-by child
    		int type = -1;
    		// The switch reads the editable SpecialFunc property, not iNSpecialFunc.
    		switch(specFunc.get()){
    			case 0:
    				type = 13;
    				break;
    			case 1:
    				type = 12;
    				break;
    			case 2:
    				type = 10;
    				break;
    			case 10:
    				type = 5;
    				break;
    			case 11:
    				type = 24;
    				break;
    			case 12:
    				type = 21;
    				break;
    			case 13:
    				type = 2;
    				break;
    			case 14:
    				type = 22;
    				break;
    			case 15:
    				type = 20;
    				break;
    			case 16:
                    type = 1;
                    break;
    			case 17:
                    type = 23;
                    break;
    			// Numbers without a mapping leave iNSpecialFunc unchanged and add no child.
    			default:
    				return;
    		}
    		// Reset before the child is added, so a second afterInit does not add another date
    		// interval child.
    		iNSpecialFunc = -1;
            JetObject specialFunction = (JetObject)SpecialFunctionFactory.createDateIntervalGrpBy(
                    0L,
                    1L,
                    type,
                    false,
                    "",
                    1,
                    0);
        	ObjectLogicFactory.getBasicComponentLogic().add(this,specialFunction);
    	}
    }
    
    /**
     * Gets the first group header panel in this group panel.
     * @return the first header panel of this group panel. return null if there is none.
     */
    public JetRptGroupHeaderPanel getFirstGroupHeader() {
        // Returns the first header child in child order, or null.
        Vector vec = getChildren();
        for(int i = 0; i< vec.size(); i++) {
            Object o = vec.elementAt(i);
            if(o instanceof JetRptGroupHeaderPanel)
                return (JetRptGroupHeaderPanel)o;
        }
        return null;
    }
    
    /**
     * Gets the first group footer panel in this group panel.
     * @return the first footer panel of this group panel. return null if there is none.
     */
    public JetRptGroupFooterPanel getFirstGroupFooter() {
        // Returns the first footer child in child order, or null.
        Vector vec = getChildren();
        for(int i = 0; i< vec.size(); i++) {
            Object o = vec.elementAt(i);
            if(o instanceof JetRptGroupFooterPanel)
                return (JetRptGroupFooterPanel)o;
        }
        return null;
    }
    
    
    /**
     * -1 is returned for every change-by type, since none of these properties apply to this panel.
     */
    public short getTopLineChangeByType(){
    	return -1;
    }

    
    public short getBottomLineChangeByType(){
    	return -1;
    }

    
    public short getLeftLineChangeByType(){
    	return -1;
    }

    
    public short getRightLineChangeByType(){
    	return -1;
    }

    
    public short getFontFaceChangeByType(){
    	return -1;
    }

    
    public short getFontSizeChangeByType(){
    	return -1;
    }

    
    public short getBoldChangeByType(){
    	return -1;
    }

    
    public short getItalicChangeByType(){
    	return -1;
    }

    
    public short getUnderlineChangeByType(){
    	return -1;
    }

    
    public short getForegroundChangeByType(){
    	return -1;
    }

    
    public short getBackgroundByType(){
    	return -1;
    }

      
      
      
    public DSTemplatible getBasedArea(){
    	return null;
    }

      
      
    public DSTemplatible getBasedMapDBField(){
    	return null;
    }

  
  
    public DSTemplatible getBasedMapTextField(){
    	return null;    	
    }

	/**
	 * This panel has no default properties.
	 */
	public Hashtable getDefaultProperties() {
		return null;
	}
	
	private static HashMap indecialMapCache = null;
	
	/**
	 * Builds the shared property-name-to-index map once for all instances, since the cache is
	 * static. The inner null check repeats the outer one because another thread may have filled
	 * the cache while this one waited for the lock. The map is stored in the field only after it
	 * is fully filled, so other threads see either null or a complete map.
	 */
	public HashMap getIndecialMap(){
		if(indecialMapCache == null){
 			synchronized(getClass()){
 				// re-check inside the lock
 				if(indecialMapCache == null){
					HashMap map = new HashMap();
					HashMap superMap = super.getIndecialMap();
					map.putAll(superMap);
					// Indices for this class's properties continue right after the parent's. For
					// example, if the parent map has 50 entries, KeepOthers gets 50 and
					// RuntimeSortBy, the 39th entry added here, gets 88. Inserting, removing or
					// reordering a line below shifts the index of every later name.
					int index = superMap.size();
					
					map.put("KeepOthers",index++);
					map.put("Branch", index++);
					map.put("Grant", index++);
					map.put("ShrinkFooter", index++);
					map.put("SpecialNames", index++);
					map.put("TOCBegin", index++);
					map.put("SelectType", index++);
					map.put("SpecialFunc", index++);
					map.put("isExpandData", index++);
					map.put("itemsPerBlock", index++);
					map.put("SortBy", index++);
					map.put("GroupType", index++);
					map.put("SelectN", index++);
					map.put("Underline", index++);
					map.put("KeepGroupTogether", index++);
					map.put("OthersName", index++);
					map.put("RepeatWhileGF", index++);
					map.put("Name_",index++);
					map.put("Cascade", index++);
					map.put("SelectStartPosition", index++);
					map.put("GroupMask", index++);
					map.put("Roles", index++);
					map.put("TOCEnd", index++);
					map.put("GroupOrder", index++);
					map.put("SpecialOpNum", index++);
					map.put("SpecialOperands", index++);
					map.put("SpecialOperators", index++);
					map.put("SortOrder", index++);
					map.put("BLColumnName", index++);
					map.put("Groups", index++);
					map.put("TopN", index++);
					map.put("currentBlockIndex", index++);
					map.put("BLSortBy", index++);
					map.put("GroupBy", index++);
					map.put("NeedTopN", index++);
					map.put("IndentX", index++);
					map.put("SelectSkip", index++);
					map.put("RuntimeColumnName", index++);
					map.put("RuntimeSortBy", index++);
 					indecialMapCache = map;					
 				}
			}
		}
		return indecialMapCache;
	}

	static private final HashVector propGroupsDesc;
	
	/**
	 * Called from the constructor body, after all field initializers have run. The assignments
	 * here therefore are not overwritten by initializers such as selectSkip's.
	 */
	private void initPanelProperties() {
        sortBy = new JetColumnVector(this, "SortBy");
        sortOrder = new JetVector(this, "SortOrder");
        branch = new JetVector(this, "Branch");
        specNames = new JetVector(this, "SpecialNames");
        specOperators = new JetVector(this, "SpecialOperators");
        specOprands = new JetVector(this, "SpecialOperands");
        specOpNum = new JetVector(this, "SpecialOpNum");
        begin = new JetBoolean(this, "TOCBegin");
        end = new JetBoolean(this, "TOCEnd");
        instName =  new JetString(this, "Name_");
        blColumnName = new JetBLColumnName(this, "BLColumnName",null);
        currentBlockIndex = new JetNumber(this, "currentBlockIndex", 0);
        itemsPerBlock = new JetNumber(this, "itemsPerBlock", -1);
        isExpandData = new JetBoolean(this, "isExpandData", true);
        shrinkFooter = new JetBoolean(this, "ShrinkFooter", true);
        selectType = new JetEnumeration(this,"SelectType", 87);
        selectN = new JetNumber(this, "SelectN", -1);
        selectStartPosition = new JetNumber(this, "SelectStartPosition", 1);
        blSortBy = new JetBLColumnVector(this, "BLSortBy");
        // A new group panel starts as a table-of-contents anchor with TOCBegin on, TOCEnd off and
        // all records selected.
        anchor.set(true);
        begin.set(true);
        end.set(false);
        selectType.set(Integer.valueOf(SELECTE_TYPE_All));
        groupsProp = new JetString(this, "Groups");
        rolesProp = new JetString(this, "Roles");
        indentX = new JetUnitNumber(this, "IndentX", 0); // group indent x
        
        selectSkip = new JetNumber(this, "SelectSkip");
        // SelectSkip and RuntimeColumnName cannot be driven by formulas.
        selectSkip.enableAllChangeBys(false);
        runtimeColumnName = new JetString(this, "RuntimeColumnName");
        runtimeColumnName.enableAllChangeBys(false);
        runtimeSortBy  = new JetVector(this, "RuntimeSortBy");
    }
    private JetString groupsProp;
    private JetString rolesProp;
    private JetUnitNumber indentX;

    /**
     * Creates the editable counterparts of the primitive fields. The defaults here must match the
     * field initializers and constructor values, or editing a panel would change its output. For
     * example, TopN is -1 in both places and Cascade is true in both places. haveUnderline must
     * stay the last assignment because toPrimitive uses it as the "all created" test.
     */
    private void initGroupProperties(){
    	groupType = new JetNumber(this, "GroupType", NORMAL);
    	groupBy = new JetColumnName(this, "GroupBy");
    	groupOrder = new JetString(this, "GroupOrder", GroupModel.getStringForOrder(0));
    	specFunc = new JetNumber(this, "SpecialFunc", -1);
    	needTopN = new JetBoolean(this, "NeedTopN", false);
    	topN = new JetNumber(this, "TopN", -1);
    	keepOthers = new JetBoolean(this, "KeepOthers", false);
    	othersName = new JetString(this, "OthersName", "Others");
    	grant = new JetString(this, "Grant");
    	cascade = new JetBoolean(this, "Cascade", true);
    	keepGroupTogether = new JetBoolean(this, "KeepGroupTogether", false);
    	repeatWhileGF = new JetBoolean(this, "RepeatWhileGF", false);
    	groupMask = new JetString(this, "GroupMask");
    	haveUnderline = new JetBoolean(this, "Underline", false);
    }

	/**
	 * Property group descriptions are offered only while the panel is editable. Otherwise the
	 * result is null.
	 */
	public HashVector getPropGrpsDesc() {
		if(bEditable)
			return propGroupsDesc;
		else
			return null;
	}
	
	static{
		// The static description table groups property names for display. The same table is shared
		// by every instance.
		propGroupsDesc = new HashVector(4);
	    String sName0 = null;
	    String sName1 = null;

		String sName = "Others";
		Vector gps = new Vector(4);
		gps.add("isExpandData");
		gps.add("ShrinkFooter");
		gps.add("currentBlockIndex");
		gps.add("itemsPerBlock");
		propGroupsDesc.put(sName, gps);

		sName = "GroupLayout";
		gps = new Vector(2);
		gps.add("KeepGroupTogether");
		gps.add("RepeatWhileGF");
		propGroupsDesc.put(sName, gps);

		sName = "TOC";
		gps = new Vector(2);
		gps.add("TOCAnchor");
		gps.add("AnchorDispValue");
		propGroupsDesc.put(sName, gps);

		sName = "Security";
		gps = new Vector(5);
		gps.add("Grant");
		gps.add("Cascade");
		gps.add("Groups");
		gps.add("Roles");
		propGroupsDesc.put(sName, gps);
	}
	
	/**
	 * get header panel
	 * @return header panel
	 */
	public JetRptGroupHeaderPanel getHeader() {
		return getFirstGroupHeader();
	}
	
	/**
	 * get footer panel
	 * @return footer panel
	 */
	public JetRptGroupFooterPanel getFooter() {
		return getFirstGroupFooter();
	}
}
