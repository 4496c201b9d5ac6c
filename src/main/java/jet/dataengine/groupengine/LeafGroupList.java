/*
 * Keeps the leaf groups of one level in order and answers position-based questions about them.
 * Each peek method takes a leaf by index and finds its depth: the model's groupIndex for
 * GroupModel.GM models, otherwise the number of parents up to the root. It then climbs groupLevel
 * minus len parents and reads len entries (len+1 for locations) while walking further up through
 * getParent. Constructing with a model also points that model's list field back at this list.
 */
package jet.dataengine.groupengine;

import java.util.Vector;

import jet.connect.DbValue;
import jet.connect.Groupable;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.group.GroupInfo;

/**
 * a list of attached leaf groups 
 * with each element of the list a leaf group with value list
 */
public class LeafGroupList implements Groupable {
	//the place where leafGroup be stored
	private Vector leafGroups;
	//model for leafGroups
	GroupModel leafModel;

	//current element in the list to speed up times
	LeafGroup curLeafGroup = null;

	public LeafGroupList() {
		leafGroups = new Vector(10);
	}

	public LeafGroupList(GroupModel leafModel) {
		leafGroups = new Vector(10);

		this.leafModel = leafModel;
		
		// A model whose type is not GroupModel.GM is cast to ParaLeafGroupModel, so the
		// back-reference is set on either model kind.
		if(leafModel.getType() == GroupModel.GM) {
			((LeafGroupModel)leafModel).list = this;
		} else {
			((ParaLeafGroupModel)leafModel).list = this;
		}
	}

	/**
	 * add leaf group in the list
	 */
	public void add(LeafGroup s) {
		// With server-side sorting, each leaf is stamped with its position, which is the size
		// before the append. For example, the third leaf added gets index 2.
		if (leafModel.bSortByServer) {
			s.setLeafIndex(leafGroups.size());
		}

		leafGroups.addElement(s);
	}

	public void update(int index, LeafGroup s) {
		// Removing and then inserting at the same index replaces one element and leaves every
		// other leaf at its position.
		leafGroups.removeElementAt(index);
		
		leafGroups.add(index, s);
	}
	
	public void remove(LeafGroup s) {
		leafGroups.removeElement(s);
	}

	/**
	 * peek the value according to the position
	 * 
	 * @idx	the position in the list
	 * @record output data interface	 */
	public void getValues(int idx, Record record) {
		// An out-of-range idx returns without touching the record.
		if (idx >= leafGroups.size() || idx < 0)
			return;

		GroupImpl leafTmp = (GroupImpl) leafGroups.elementAt(idx);
		// Walks the prevGroup chain starting at the leaf, letting each group write its own values
		// into the shared record.
		while(leafTmp != null) {
			leafTmp.peekGroupValues((JRecord) record);

			leafTmp = leafTmp.prevGroup;
		}
	}

	/**
	 * peek the value according to the first data from leaf group.
	 */
	public void getValuesByRecordNumber(Record record) {
		int rn = record.getRecordIndex();
		// The last matched leaf is cached, so records arriving in leaf order skip the linear scan.
		// If no leaf holds the record, the cache is left on the last leaf scanned.
		if (curLeafGroup == null || !curLeafGroup.records.contains(rn)) {
			int size = leafGroups.size();
			for (int i = 0; i < size; i++) {
				curLeafGroup = (LeafGroup) leafGroups.elementAt(i);
				if (curLeafGroup.records.contains(rn)) {
					break;
				}
			}
		}
		GroupImpl leafTmp = curLeafGroup;
		while(leafTmp != null) {
			leafTmp.peekGroupValues((JRecord) record);

			leafTmp = leafTmp.prevGroup;
		}
	}

	public int size() {
		return leafGroups.size();
	}

	/**
	 * set leaf group model
	 */
	public void setLeafModel(GroupModel leafModel) {
		this.leafModel = leafModel;
	}

	/**
	 * find leaf groups and get the position of the list
	 */
	public final int indexOf(GroupImpl leaf) {
		return leafGroups.indexOf(leaf);
	}
	
	/**
	 * @return the leafGroups
	 */
	public final Vector getLeafGroups() {
		// Returns the live vector, not a copy, so changes made through it alter this list.
		return leafGroups;
	}

	/**
	 * @return the leafModel
	 */
	public GroupModel getLeafModel() {
		return leafModel;
	}

	//TODO clone?
	public Object clone() {
		// The copy shares the model but starts with no leaf groups, and the model's back-reference
		// is not redirected to it.
		LeafGroupList list = new LeafGroupList();
		list.leafModel = this.leafModel;

		return list;
	}

	public int[][] peekGroupLocation(int idx, int len) throws DSException {
		Group leafTmp = null;
		int tmpIdx = 0;
		int[][] groupPos = null;
		
		try {
			leafTmp = (Group) leafGroups.elementAt(idx);

			GroupModel groupModel = leafTmp.getGroupModel();
			int groupLevel = 0;
			
			Group parent = leafTmp;
			// Leaf depth comes from groupIndex for GM models; for other models it is counted by
			// climbing to the root, and parent is then reset to the leaf.
			if(groupModel.getType() == GroupModel.GM) {
				groupLevel = groupModel.groupIndex;
			} else {
				while (parent.getParent() != null) {
					parent = parent.getParent();
					groupLevel++;
				}
				parent = leafTmp;
			}
			
			// Climbs so that len levels remain above the start point. For example, a leaf at level
			// 3 with len 2 climbs one parent.
			int i = groupLevel - len;
			while (i > 0) {
				parent = parent.getParent();
				i--;
			}

			// Row 0 holds branch indexes and row 1 holds group numbers. Columns are filled from
			// the end: column len is the start ancestor and column 0 is len levels above it.
			groupPos = new int[2][len + 1];
			i = groupPos[0].length - 1;
			while (i >= 0) {
				tmpIdx = parent.getBranchIdx();
				groupPos[0][i] = tmpIdx;
				tmpIdx = parent.groupNumber();
				groupPos[1][i] = tmpIdx;
				parent = parent.getParent();
				i--;
			}
		} catch (Exception e) {
			throw new DSException(4087, new Integer[] {
					new Integer(idx), new Integer(len) }, e);
		}

		return groupPos;
	}

	/**
	 * 
	 * @see jet.connect.Groupable#peekGroupValues(int, int)
	 */
	public DbValue[] peekGroupValues(int idx, int len) throws DSException {
		Group leafTmp = null;
		DbValue[] dbValue = null;
		try {
			leafTmp = (Group) leafGroups.elementAt(idx);

			GroupModel groupModel = leafTmp.getGroupModel();
			int groupLevel = 0;
			
			Group parent = leafTmp;
			if(groupModel.getType() == GroupModel.GM) {
				groupLevel = groupModel.groupIndex;
			} else {
				while (parent.getParent() != null) {
					parent = parent.getParent();
					groupLevel++;
				}
				parent = leafTmp;
			}
			
			int i = groupLevel - len;
			while (i > 0) {
				parent = parent.getParent();
				i--;
			}
			
			// Unlike locations, values run from the start ancestor at index 0 upward.
			dbValue = new DbValue[len];
			for (i = 0; i < dbValue.length; i++) {
				dbValue[i] = parent.getGroupValue();
				parent = parent.getParent();
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new DSException(4079, new Integer[] { new Integer(idx),
					new Integer(len) }, e);
		} catch (NullPointerException e) {
			throw new DSException(4079, new Integer[] { new Integer(idx),
					new Integer(len) }, e);
		}
		return dbValue;
	}

	/**
	 * peek out all the group name
	 * 
	 * @see jet.connect.Groupable#peekGroupNames(int, int)
	 */
	public String[] peekGroupNames(int idx, int len) throws DSException {
		Group leafTmp = null;
		String[] returns = null;
		
		try {
			leafTmp = (Group) leafGroups.elementAt(idx);
			
			GroupModel groupModel = leafTmp.getGroupModel();
			int groupLevel = 0;
			
			Group parent = leafTmp;
			if(groupModel.getType() == GroupModel.GM) {
				groupLevel = groupModel.groupIndex;
			} else {
				while (parent.getParent() != null) {
					parent = parent.getParent();
					groupLevel++;
				}
				parent = leafTmp;
			}
			
			int i = groupLevel - len;
			while (i > 0) {
				parent = parent.getParent();
				i--;
			}
			
			returns = new String[len];
			for (i = 0; i < returns.length; i++) {
				// Names are the string form of each group's getGroupName value, from the start
				// ancestor upward.
				returns[i] = parent.getGroupName().toString();
				parent = parent.getParent();
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new DSException(4079, new Integer[] { new Integer(idx),
					new Integer(len) }, e);
		} catch (NullPointerException e) {
			throw new DSException(4079, new Integer[] { new Integer(idx),
					new Integer(len) }, e);
		}
		return returns;
	}

	/**
	 * 
	 * @see jet.connect.Groupable#peekGroupInfo(int, int)
	 */
	public GroupInfo[] peekGroupInfo(int idx, int len) throws DSException {
		Group leafTmp = null;
		GroupInfo[] info = null;
		
		try {
			leafTmp = (Group) leafGroups.elementAt(idx);

			GroupModel groupModel = leafTmp.getGroupModel();
			int groupLevel = 0;
			
			Group parent = leafTmp;
			if(groupModel.getType() == GroupModel.GM) {
				groupLevel = groupModel.groupIndex;
			} else {
				while (parent.getParent() != null) {
					parent = parent.getParent();
					groupLevel++;
				}
				parent = leafTmp;
			}
			
			int i = groupLevel - len;
			while (i > 0) {
				parent = parent.getParent();
				i--;
			}

			info = new GroupInfo[len];

			DbValue dbValue = null;
			for (i = 0; i < info.length; i++) {
				// Each entry takes the qualified name from the group's model and the mapping name
				// from the column descriptor of its group value.
				info[i] = new GroupInfo();
				info[i].setQualifiedName(parent.getGroupModel()
						.getQualifiedName());
				dbValue = parent.getGroupValue();
				info[i].setMappingName(dbValue.getColDesc().getColName());
				info[i].setGroupValue(dbValue);
				parent = parent.getParent();
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new DSException(4079, new Integer[] { new Integer(idx),
					new Integer(len) }, e);
		} catch (NullPointerException e) {
			throw new DSException(4079, new Integer[] { new Integer(idx),
					new Integer(len) }, e);
		}
		return info;
	}
}
