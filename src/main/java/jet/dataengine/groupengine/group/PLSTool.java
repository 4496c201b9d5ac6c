/*
 * Applies per-level PLS settings, each a grant, group or role value with a cascade flag, to a
 * built group tree. init indexes the settings by group model level. A depth-first walk reads each
 * value as a literal or from a record cell, and prefixes it with the nearest ancestor's value when
 * that ancestor cascades; the ancestor is found through a stack per kind or a map keyed by group.
 * apply files the records at the deepest PLS level under each value token as sorted,
 * run-compressed indexes. getGroupByValueList returns target-level groups, filtered, when settings
 * apply, by whether a token names the jacl or its group and role names.
 */
package jet.dataengine.groupengine.group;

import com.mirevo.util.JRLog;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.cs.jacl.SecurityData;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.group.pls.JGroupTreePLS;
import jet.dataengine.api.group.pls.PLSCascade;
import jet.dataengine.api.group.pls.PLSConfig;
import jet.dataengine.api.group.pls.PLSInfo;
import jet.dataengine.groupengine.GroupImpl;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupModel;
import jet.dataengine.groupengine.ParaGroupModel;
import jet.dataengine.groupengine.ParaLeafGroupModel;
import jet.dataengine8.dbbuffer.DbBufferRecordRef;
import jet.dataengine8.dbbuffer.RecordFake;
import jet.security.AncestorPrinciple;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;

public class PLSTool {
	/**
	 * Resource object for holding the root group.
	 */
	private Group rootGroup = null;
	/**
	 * Resource object for holding all PLS objects.
	 */
	private PLSInfo[] plsInfos = null;
	//PLS settings per group index.
	private IntKeyHashtable grantTable = new IntKeyHashtable();
	/**
	 * Group and role settings are keyed like grantTable, by the group model index of each PLSInfo.
	 */
	private IntKeyHashtable groupTable = new IntKeyHashtable();
	private IntKeyHashtable roleTable = new IntKeyHashtable();
	/**
	 * Filled for every PLSInfo; applyGroup applies no grant, group or role setting at a level
	 * whose cascade lookup gives null.
	 */
	private IntKeyHashtable cascadeTable = new IntKeyHashtable();
	
	/**
	 * Per-kind stacks of PLSValue for the ancestors on the current depth-first path; entries at
	 * the current level or deeper are popped before use, so the top is the nearest ancestor with a
	 * value.
	 */
	private Stack grantStack = new Stack(); 
	private Stack groupStack = new Stack();
	private Stack roleStack = new Stack();
	//for holding the <name, list of record indexes>
	private HashMap grantResults = new HashMap();
	private HashMap groupResults = new HashMap();
	private HashMap roleResults = new HashMap();
	/**
	 * Deepest group model index carrying a PLS setting; apply stops descending there and collects
	 * records at that level.
	 */
	private int maxIndex = -1;
	private JRecord tempRecord = null;
	/**
	 * Token separator for value strings; cascading prefixes are joined with the same '|'
	 * character.
	 */
	private String separator = new String(new char[]{'|'});
	/**
	 * The jacl string; in apply it is trimmed and, when not null, keeps only grant tokens equal to
	 * it.
	 */
	private String casString = null;
	private JDbBufferCursor cursor = null;
	/**
	 * Record from the buffer cursor; its runtime type decides how mapIndexes translates group
	 * record indexes.
	 */
	private JRecord cellRecord = null;
	//one record
	private static final int ONE = 1;
	
	// for accessibility
	private Vector roleNames = null;
	private Vector groupNames = null;
	private Vector grantNames = null;
	/**
	 * Target group model index for getGroupByValueList; stays -1 with the one-argument
	 * constructor.
	 */
	private int groupIndex = -1;
	private ArrayList resultGroups = null;
	/**
	 * Set once the current group has been added by a token match, so the later kinds do not add it
	 * again; cleared after each group.
	 */
	private boolean matched = false;
	/**
	 * Passed to ParaGroupModel.isChildBranch to choose between descending into subgroups and
	 * moving to siblings.
	 */
	private int groupNameIndex = -1;
	/**
	 * Stays true only when no PLS setting sits on a level from the root's index up to groupIndex;
	 * getGroupByValueList then returns every GM group at groupIndex unfiltered.
	 */
	private boolean addMode = true;
	/**
	 * Per-kind maps from group, or its brother, to its resolved PLSValue, used by resolveValue
	 * instead of the stacks.
	 */
	private HashMap grantValues = null;
	private HashMap groupValues = null;
	private HashMap roleValues = null;
	
	/**
	 * Constructor of PLSTool, it is only used for getGroupByValueList.
	 */
	public PLSTool(JGroupTreePLS control, int groupNameIndex, int groupIndex, String jacl, SecurityData data) throws DSException{
		this.rootGroup = control.getGroup();
		this.plsInfos = control.getPLS();
		// Must be set before init, which uses it to detect settings on levels up to the target.
		this.groupIndex = groupIndex;
		init();// build the table for jacl.
		AncestorPrinciple ap = new AncestorPrinciple(data, jacl);
		this.groupNames = ap.getGroupNameList();
		this.roleNames = ap.getRoleNameList();
		this.casString = jacl;
		this.resultGroups = new ArrayList();
		// The jacl is the only grant name, so a grant token matches only when it equals the jacl
		// exactly.
		grantNames = new Vector();
		grantNames.add(this.casString);
		this.groupNameIndex = groupNameIndex;
	}
	
	/**
	 * Constructor of PLSTool.
	 */
	public PLSTool(JGroupTreePLS control) throws DSException {
		this.rootGroup = control.getGroup();
		this.plsInfos = control.getPLS();
		// apply reads formula cells into this shared record for each group it visits.
		this.tempRecord = ((LeafGroupModel) rootGroup.getGroupModel().getLeaf()).getTempRecordForOuter();
		init();// build the table for jacl.
		this.cursor = rootGroup.getDbBuffer();
		// apply needs the buffer, so a tree without one is rejected with DSException 4159.
		if (this.cursor == null)
			throw new DSException(4159);
		this.cellRecord = this.cursor.createRecord();
	}
	
	/**
	 * Initialize the fields
	 *
	 */
	private void init(){
		int i = -1;
		IntVector vt = new IntVector();
		
		if (rootGroup.getGroupModel().getType() == GroupModel.GM) {
			// Collects every level from the root's index to groupIndex inclusive; e.g. root 0 and
			// target 2 give 0, 1, 2.
			for (i = rootGroup.getGroupModel().getGroupIndex(); i <= groupIndex; i++){
				vt.addElement(i);
			}
		}
		for (int k = 0; k < plsInfos.length; k++){
			// for each pls, build tree hastable with jacl.
			PLSInfo pls = plsInfos[k];
			int index = pls.getGroupModelIdx();
			if (index > maxIndex) maxIndex = index;
			if (pls.getPLSGrant() != null )
				grantTable.put(index, pls.getPLSGrant());
			if (pls.getPLSGroup() != null)
				groupTable.put(index, pls.getPLSGroup());
			if (pls.getPLSRole() != null)
				roleTable.put(index, pls.getPLSRole());
			cascadeTable.put(index, pls.getPLSCascade());
			// A setting on any of those levels means the target groups must be filtered, so
			// addMode turns off.
			if (addMode == true && vt.contains(index)) {
				addMode = false;
			}
		}
	}
	
	public ArrayList getGroupByValueList() throws DSException{
		// Blocks until the whole tree is built, since the walks read subgroups and records.
		rootGroup.waitWholeReady();
		if (rootGroup.getGroupModel().getType() == GroupModel.GM) {
			tempRecord = ((LeafGroupModel) rootGroup.getGroupModel().getLeaf()).getTempRecordForOuter();
			// With no settings on the path every group at groupIndex is returned; otherwise
			// collectRoles filters them by the resolved values.
			if (this.addMode == true) {
				collectGroups(rootGroup);
			} else {
				collectRoles(rootGroup);
			}
		}
		else {
			// For other model types ancestors are looked up through these maps by walking the
			// parent chain, instead of the level-ordered stacks.
			this.grantValues = new HashMap();
			this.groupValues = new HashMap();
			this.roleValues = new HashMap();
			collectGrants(rootGroup);
		}
		if (JRLog.isTrace(5)) {
			for (int i = 0; i < resultGroups.size(); i++)
				JRLog.trace(5, "PLSTool, get groupby value list:" + ((Group) resultGroups.get(i)).getGroupValue());
		}
		return this.resultGroups;
	}
	
	/**
	 * Depth-first walk that adds each group at groupIndex and does not descend below it.
	 */
	private void collectGroups(Group group) {
		if (group.getGroupModel().getGroupIndex() == this.groupIndex){
			resultGroups.add(group);
			return;
		}
		Vector vt = group.getSubgroups();
		for (int i = 0; i < vt.size(); i++){
			collectGroups((Group) vt.get(i));
		}
	}
	
	//set once an ancestor of a target group holds a PLS value.
	private boolean foundAncestor = false;

	/**
	 * Walks a para tree, resolving grant, group and role values per group via resolveValue and
	 * deciding whether each group at groupIndex joins resultGroups.
	 */
	private void collectGrants(Group group) throws DSException{
		int index = group.getGroupModel().getGroupIndex();
		PLSCascade cascade = (PLSCascade) this.cascadeTable.get(index);
		// temp is a shared record; direct tells resolveValue it already holds this group's first
		// record, so the record is peeked at most once per group.
		JRecord temp = ((ParaLeafGroupModel) rootGroup.getGroupModel().getLeaf()).getTempRecordForOuter();
		boolean cas = false;//default the cascade is false..
		boolean direct = false;
		if (cascade != null) {
			if (cascade.isControlByFML()) { 
				group.peekFirstRecord(temp);
				temp.refresh(false);
				// The cascade cell is parsed with Boolean(String), so only the text true, in any
				// case, enables cascading.
				cas = new Boolean(temp.getCell(cascade.getCasString().toUpperCase()).toString()).booleanValue();
				direct = true;
			} else {
				cas = cascade.getCasBoolean();
			}
		}
		//deal with the jacl.
		if (grantTable.containsKey(index) || index == this.groupIndex)
			direct = resolveValue(group, index, direct, temp, cas, grantTable, grantValues, grantNames);
		// direct flows from grant to group to role so the first record is loaded only once; the
		// role result is not kept since nothing follows it.
		if (groupNames != null && (groupTable.containsKey(index) || index == this.groupIndex)) {
			direct = resolveValue(group, index, direct, temp, cas, groupTable, groupValues, groupNames);
		}
		if (roleNames != null && (roleTable.containsKey(index) || index == this.groupIndex))
			resolveValue(group, index, direct, temp, cas, roleTable, roleValues, roleNames);
		//collect groups and add to resultGroups.
		if (index == this.groupIndex) {
			//add : if there is an ancestor corresponding to this jacl, not add this group to result groups.
			//near view : if there is an ancestor's brother corresponding to this jacl, not add this group to result groups.
			if (foundAncestor == false) {
				// For a target group not yet excluded, look up the parent chain, substituting each
				// ancestor's brother where one exists, for a stored value of any kind; a hit sets
				// foundAncestor, which this class never resets, so later target groups are not
				// added here either.
				Group parent = group.getParent();
				while (parent != null) {
					if (((GroupImpl) parent).getBrother() != null)
						parent = ((GroupImpl) parent).getBrother();
					if (grantValues.containsKey(parent) || groupValues.containsKey(parent) || roleValues.containsKey(parent)) {
						foundAncestor = true;
						break;
					}
					parent = parent.getParent();
				}
			}
			if (foundAncestor == false)
				resultGroups.add(group);
		}
		// reset all initial values for matched group
		matched = false;
		Object cascadeValue = null;
		Vector vt = null;
		int size = 0;
		// When this model's branch for groupNameIndex is a child branch the walk descends into
		// subgroups; otherwise it continues across the siblings, treating a null list as empty.
		if (((ParaGroupModel) group.getGroupModel()).isChildBranch(this.groupNameIndex)) {
			vt = group.getSubgroups();
			size = vt.size();
		} else {
			vt = group.getSiblings();
			size = vt == null ? 0 : vt.size();
		}
		for (int i = 0; i < size; i++)
			collectGrants((Group) vt.get(i));
	}
	
	/**
	 * Resolves every setting over the whole tree and returns, per kind, a map from each value
	 * token to its merged record indexes.
	 */
	public ResultSet apply(String jacl) throws DSException{
		this.casString = jacl;
		if (this.casString != null)
			this.casString = this.casString.trim();
		rootGroup.waitWholeReady();
		Vector vt = rootGroup.getSubgroups();
		Group group = null;
		// The root itself is not evaluated; the walk starts at its subgroups.
		for (int i = 0; i < vt.size(); i++){
			group = (Group) vt.elementAt(i);
			applyGroup(group);
		}
		HashMap grant = buildResults(grantResults);
		HashMap groupMap = buildResults(groupResults);
		HashMap role = buildResults(roleResults);
		return new PLSResultSet(grant, groupMap, role);
	}
	
	/**
	 * For each name, feeds all its record index arrays into a Sort and rewrites the sorted result
	 * in the run form noted below; a name with no indexes maps to an empty array.
	 */
	private HashMap buildResults(HashMap results){
		Key key = null;
		SortBlock sb = null;
		Object obj = null;
		HashMap results_new = new HashMap();
		for (Iterator it = results.keySet().iterator(); it.hasNext();){
			// A new Sort per name keeps each name's indexes separate.
			Sort sort = new Sort(new boolean[]{true});
			IntVector indexs = new IntVector(); 
			String name = (String) it.next();
			ArrayList list = (ArrayList) results.get(name);
			int[] indexA = null;
			for (Iterator it2 = list.iterator(); it2.hasNext();){
				indexA = (int[]) it2.next();
				for (int i = 0; i < indexA.length; i++){
					sort.insert(new Key(indexA[i]));
				}
			}
			//sort and merge the result record
			//a run of consecutive indexes is stored as start, -1, end.
			if (sort.getRoot() == null){
				//has been applied on zero groups
			} else {
				// Walks the blocks through their next links to read the keys in sorted order.
				sb = sort.getFirst();
				int previous = -1;
				int current;
				int count = ONE;
				boolean isBreak = false;
				for(; sb!=null;){
					for (int i=0; i < sb.length; i++) {
						current = sb.keys[i].val;
						// previous stays -1 only before the first key, which is written directly.
						if (previous == -1){
							previous = current;
							indexs.addElement(previous);
						}
						else {
							// Trace for 3, 4, 5, 8, 9: 3 is written; 4 adds -1 and sets isBreak; 5
							// adds nothing; 8 closes the run with 5 and writes 8; 9 adds -1; the
							// tail step then appends 9, giving 3, -1, 5, 8, -1, 9.
							if (current - previous != ONE) {
								if (isBreak)
									indexs.addElement(previous);
								indexs.addElement(current);
								isBreak = false;
							} else {
								if (isBreak == false) {
									indexs.addElement(-1);
									isBreak = true;
								}
							}
							previous = current;
						}
					}
					sb = sb.next;
				}
				// A run still open at the end has no end value yet, so the last index is appended.
				if (indexs.lastElement() == -1)
					indexs.addElement(previous);
			}
			indexA = new int[indexs.size()];
			indexs.copyInto(indexA);
			results_new.put(name, indexA);
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, "After apply PLS and sort result: name =" + name + " record indexs=" + indexs);
			}
		}
		return results_new;
	}
	
	/**
	 * Walks a GM tree with per-kind stacks, resolving values via resolveStack and collecting
	 * matching groups at groupIndex.
	 */
	private void collectRoles(Group group) throws DSException {
		int index = group.getGroupModel().getGroupIndex();
		PLSCascade cascade = (PLSCascade) cascadeTable.get(index);
		boolean cas = false;
		boolean direct = false;
		if (cascade != null) {
			if (cascade.isControlByFML()) { 
				// Loads this group's first record; direct then stops resolveStack from loading it
				// again.
				group.peekFirstRecord(tempRecord);
				tempRecord.refresh(false);
				cas = new Boolean(tempRecord.getCell(cascade.getCasString().toUpperCase()).toString()).booleanValue();
				direct = true;
			} else {
				cas = cascade.getCasBoolean();
			}
		}
		//grant
		if (grantTable.containsKey(index) || index == this.groupIndex)
			direct = resolveStack(group, index, direct, cas, grantTable, this.grantStack, grantNames);
		//group
		if (groupNames != null &&(groupTable.containsKey(index) || index == this.groupIndex)) {
			direct = resolveStack(group, index, direct, cas, groupTable, this.groupStack, groupNames);
		}
		//role
		if (roleNames != null && (roleTable.containsKey(index) || index == this.groupIndex))
			resolveStack(group, index, direct, cas, roleTable, this.roleStack, roleNames);
		// reset all initial values for matched group.
		matched = false;
		//go to deep
		if (index < this.groupIndex) {
			// Only levels above groupIndex are descended, so the target level is the deepest
			// visited.
			Vector vt = group.getSubgroups();
			for (int i = 0; i < vt.size(); i++)
				collectRoles((Group) vt.get(i));
		}
	}
	
	/**
	 * Resolve the PLS value of this group, prefixed with the value of the nearest ancestor that cascades.
	 * At the target group index the group is collected when one of the values is in names;
	 * otherwise the value is remembered for the descendants.
	 */
	private boolean resolveValue(Group group, int index, boolean found, JRecord record, boolean cas, IntKeyHashtable table, HashMap map, Vector names) throws DSException {
		// Returns found, which tells the next caller whether record already holds this group's
		// first record.
		String value = null;
		//cell or actual value.
		PLSConfig pls = (PLSConfig) table.get(index);
		if (pls != null) {
			if (pls.isControlByFML()) {
				if (found == false) {
					group.peekFirstRecord(record);
					record.refresh(false);
					found = true;
				}
				// A formula setting names a column; its cell is read by the upper-cased name from
				// the group's first record.
				value = record.getCell(pls.getValue().toUpperCase()).toString();
			} else
				value = pls.getValue();
		}
		PLSValue cascadeValue = null;
		// Nearest ancestor with a stored value of this kind; each ancestor is replaced by its
		// brother, if any, since values are stored under the brother too.
		for (Group parent = group.getParent(); parent != null; parent = parent.getParent()) {
			if (((GroupImpl) parent).getBrother() != null)
				parent = ((GroupImpl) parent).getBrother();
			if (map.containsKey(parent)) {
				cascadeValue = (PLSValue) map.get(parent);
				break;
			}
		}
		// Cascading prefixes the ancestor's resolved value, e.g. ancestor sales and own east give
		// sales|east; since the ancestor's value may itself be prefixed, the chain builds up level
		// by level.
		if (cascadeValue != null && cascadeValue.getCascade())
			value = cascadeValue.getValue() + '|' + value;
		// At the target level the value is only tested, one '|' token at a time, against names;
		// the first match adds the group and stops.
		if (index == this.groupIndex && matched == false && value != null) {
			//get groups
			StringTokenizer stringTokenizer = new StringTokenizer(value, separator);
			String oneOfJacl = null;
			while(stringTokenizer.hasMoreTokens()) {
				oneOfJacl = stringTokenizer.nextToken();
				if (names.contains(oneOfJacl)) {
					resultGroups.add(group);
					matched = true;
					return found;
				}
			}
			return found;
		}
		// Reached by non-target groups and by target groups skipped above; a group with its own
		// setting stores its value for descendants, keyed by its brother when it has one.
		if (pls != null) {
 			if (((GroupImpl) group).getBrother() != null)
				group = ((GroupImpl) group).getBrother();
			map.put(group, new PLSValue(value, cas, index));
		}
		return found;
	}
	
	/**
	 * Stack form of resolveValue for the depth-first GM walk: ancestors come from the stack, and
	 * only levels above groupIndex are pushed.
	 */
	private boolean resolveStack(Group group, int index, boolean found, boolean cas, IntKeyHashtable table, Stack stack, Vector names) throws DSException {
		String value = null;
		PLSConfig pls = (PLSConfig) table.get(index);
		if (pls != null) {
			if (pls.isControlByFML()) {
				if (found == false) {
					group.peekFirstRecord(tempRecord);
					tempRecord.refresh(false);
					found = true;
				}
				value = tempRecord.getCell(pls.getValue().toUpperCase()).toString();
			} else
				value = pls.getValue();
		}
		PLSValue cascadevalue = null;
		// Entries at this level or deeper belong to a finished branch or a sibling, so they are
		// popped; e.g. stack levels 0, 1, 2 at a level 1 group leave level 0 on top.
		while (stack.isEmpty() == false) {
			cascadevalue = (PLSValue) stack.peek();
			if (cascadevalue == null || cascadevalue.getLevel() < index)
				break;
			stack.pop();
			cascadevalue = null;
		}
		if (cascadevalue != null && cascadevalue.getCascade())
			value = cascadevalue.getValue() + '|' + value;
		// Pushed after the lookup so a group never sees its own entry; groups without a setting
		// push nothing, so descendants inherit from the nearer ancestor that has one.
		if (index < this.groupIndex && pls != null)
			stack.push(new PLSValue(value, cas, index));
		if (index == this.groupIndex && matched == false && value != null) {
			//get groups
			StringTokenizer stringTokenizer = new StringTokenizer(value, separator);
			String oneOfJacl = null;
			while(stringTokenizer.hasMoreTokens()){
				oneOfJacl = stringTokenizer.nextToken();
				if (names.contains(oneOfJacl)) {
					resultGroups.add(group);
					matched = true;
					return found;
				}
			}
		}
		return found;
	}
	
	/**
	 * Depth-first walk used by apply; at each level with a cascade entry it applies the grant,
	 * group and role settings in that order, sharing one record load through isFirstMove.
	 */
	private void applyGroup(Group group) throws DSException{
		int index = group.getGroupModel().getGroupIndex();
		PLSCascade cascade = (PLSCascade) this.cascadeTable.get(index);
		boolean isFirstMove = false;
		boolean cas = false;
		if (cascade != null) {
			if (cascade.isControlByFML()) {
				group.peekFirstAvailRecord(tempRecord);
				tempRecord.refresh(false);
				isFirstMove = true;
				cas = new Boolean(tempRecord.getCell(cascade.getCasString().toUpperCase()).toString()).booleanValue();
			} else 
				cas = cascade.getCasBoolean();
			if (grantTable.containsKey(index)) {
				// Only grants are filtered by the jacl, and only when one was given.
				boolean preFilter = casString != null;
				isFirstMove = this.applyValue(group, index, isFirstMove, cas, grantTable, grantStack, grantResults, preFilter);
			}
			if (groupTable.containsKey(index)) {
				isFirstMove = this.applyValue(group, index, isFirstMove, cas, groupTable, groupStack, groupResults, false);
			}
			if (roleTable.containsKey(index))
				this.applyValue(group, index, isFirstMove, cas, roleTable, roleStack, roleResults, false);
		}
		//go to deep
		if (index < maxIndex) {
			// Levels deeper than maxIndex carry no setting, so the walk stops at maxIndex.
			Vector vt = group.getSubgroups();
			for (int i = 0; i < vt.size(); i++)
				applyGroup((Group) vt.get(i));
		}
	}
	
	/**
	 * Resolves one setting for a group; the caller has checked that a setting exists at this
	 * level. Above maxIndex the value is pushed for descendants; at maxIndex the group's records
	 * are filed under each value token.
	 */
	private boolean applyValue(Group group, int index, boolean isFirstMove, boolean cas, IntKeyHashtable table, Stack stack, HashMap maps, boolean preFilter) throws DSException{
		PLSValue cascadeValue = null;
		//cell or actual value.
		PLSConfig pls = (PLSConfig) table.get(index);
		String value = null;
		if (pls.isControlByFML()){
			if (isFirstMove == false) {
				group.peekFirstAvailRecord(tempRecord);
				tempRecord.refresh(false);
				isFirstMove = true;
			}
			value = tempRecord.getCell(pls.getValue().toUpperCase()).toString();
		} else
			value = pls.getValue();
		// Same pruning as resolveStack: pop entries at this level or deeper so the top is the
		// nearest ancestor.
		while (stack.isEmpty() == false) {
			cascadeValue = (PLSValue) stack.peek();
			if (cascadeValue == null || cascadeValue.getLevel() < index)
				break;
			stack.pop();
			cascadeValue = null;
		}
		if (cascadeValue != null && cascadeValue.getCascade())
			value = cascadeValue.getValue() + '|' + value;
		if (index < maxIndex)
			stack.push(new PLSValue(value, cas, index));
		else {
			// Records are translated to original buffer indexes once, and the same array is shared
			// by every token's list.
			int[] records = mapIndexes(group.allRecords());
			//split value for replace some principle.
			StringTokenizer st = new StringTokenizer(value, separator);
			String temp = null;
			ArrayList array = null;
			while (st.hasMoreTokens()){
				temp = st.nextToken();
				// Tokens are trimmed, so a value such as sales | east files under sales and east;
				// with preFilter only a token equal to casString is kept.
				if (temp != null) temp = temp.trim();
				if (preFilter && casString.equals(temp) == false) continue;
				if (maps.containsKey(temp)) {
					array = (ArrayList) maps.get(temp);
				} else {
					array = new ArrayList();
					maps.put(temp, array);
				}
				array.add(records);
			}
		}
		return isFirstMove;
	}
	
	/**
	 * Translates each group record index through cellRecord; with a RecordFake every entry becomes
	 * 1, and any other record type raises DSException 4160 naming its class.
	 */
	private int[] mapIndexes(int[] allRecords) throws DSException{
		int[] results = new int[allRecords.length];
		for (int i=0; i < allRecords.length; i++) {
			if (cellRecord instanceof DbBufferRecordRef) {
				results[i] = ((DbBufferRecordRef) cellRecord).getOriginalRecordIndex(allRecords[i]);
			} else if (cellRecord instanceof RecordFake) {
				results[i] = ONE;
			} else 
				throw new DSException(4160, new String[]{cellRecord.getClass().getName()});
		}
		return results;
	}
}
