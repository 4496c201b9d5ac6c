/*
 * Serves as the leaf model in a tree of group models that spans several parallel branches. It
 * keeps two scratch records, outer and inner, created from its own branch of the parallel buffer,
 * chosen by branchIdx or by branchName when branchIdx is -1. These records are rebuilt each time a
 * data buffer or record model info is set. An optional sort group attached inside the leaf gets
 * the same buffer, and having one makes needSortSubs report true. removeSelf unlinks the model
 * from its sibling chain and shifts the index of every node to its right down by one.
 */
package jet.dataengine.groupengine;

import jet.connect.DbColDesc;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.util.DSLog;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;

public class ParaLeafGroupModel extends ParaGroupModel {
	ParaGroupModel sortGroupInLeaf;
	LeafGroupList list;
	JRecord outerRecord;
	JRecord innerRecord;

	private static DSLog log = DSLog.getDSLog(ParaLeafGroupModel.class.getName());

	public ParaLeafGroupModel(DbColDesc parentColDesc, DbColDesc[] parentColDescs, ParaGroupModel parent, int groupIndex, int GroupNum, int groupType, int[] branchIdxs, String branchName, int relation) {
		super(parentColDesc, parentColDescs, parent, groupIndex, GroupNum, groupType, branchIdxs, branchName, relation);
	}

	public ParaLeafGroupModel(DbColDesc parentColDesc, DbColDesc[] parentColDescs, ParaGroupModel parent, int groupIndex, int GroupNum, int groupType, int[] branchIdxs, String branchName) {
		super(parentColDesc, parentColDescs, parent, groupIndex, GroupNum, groupType, branchIdxs, branchName);
	}

	/**
	 * 移除自己，并把右侧兄弟的 index 减一
	 */
	public GroupModel removeSelf(ParaGroupModel parentModel) {
		// Taken before unlinking, so renumbering starts at the node right of this one.
		ParaGroupModel next = (ParaGroupModel) nextToMe();
		ParaGroupModel newMain = null;

		if (siblings == null || siblings.size() == 0) {
			//移除自己
			if (prev != null) {
				parentModel = (ParaGroupModel) prev.next;
			}
			parentModel.removeSibling(this);
		} else {
			// With siblings present, removeMain yields a replacement main node, and the left
			// neighbour is repointed to it so the chain stays connected.
			newMain = removeMain();

			//其左节点next指向新的主节点
			if (prev != null) {
				prev.next = newMain;
			}
		}

		//所有右兄弟index-1
		while (next != null) {
			next.setGroupIndex(next.getGroupIndex() - 1);
			next = (ParaGroupModel) next.nextToMe();
		}

		// Null whenever a left neighbour exists; otherwise the new main node, which is still null
		// when there were no siblings.
		if (prev != null) {
			return null;
		}

		return newMain;
	}

	/**
	 * The sort group gets the buffer here only if one is already set; otherwise setDataBuffer
	 * forwards it later. The two-argument form is used when recordModelInfo is known.
	 */
	public void setSortGroupInLeaf(ParaGroupModel smdl) {
		this.sortGroupInLeaf = smdl;
		if (smdl != null) {
			if (buffer != null) {
				if (recordModelInfo != null) {
					smdl.setDataBuffer(buffer,recordModelInfo);
				} else {
					smdl.setDataBuffer(buffer);
				}
			}
		}
	}

	public GroupModel getSortGroupInLeaf() {
		return sortGroupInLeaf;
	}

	public JRecord getTempRecordForOuter() {
		return outerRecord;
	}

	public JRecord getTempRecordForInner() {
		return innerRecord;
	}

	@Override
	public void setDataBuffer(DataBuffer buffer) {
		super.setDataBuffer(buffer);
		try {
			if (branchIdx != -1) {
				outerRecord = buffer.paraBuffer.createRecord(branchIdx);
				innerRecord = buffer.paraBuffer.createRecord(branchIdx);
			} else {
				outerRecord = buffer.paraBuffer.createRecord(branchName);
				innerRecord = buffer.paraBuffer.createRecord(branchName);
			}
			if (sortGroupInLeaf != null) {
				if (recordModelInfo != null) {
					sortGroupInLeaf.setDataBuffer(buffer,recordModelInfo);
				} else {
					sortGroupInLeaf.setDataBuffer(buffer);
				}
			}
		} catch (DSException e) {
			log.error(4043, e);
		}
	}

	@Override
	public void setDataBuffer(DataBuffer buffer, FormulaQueue formulaQueue,
			JavaFormula javaFormula) {
		super.setDataBuffer(buffer, formulaQueue, javaFormula);
		try {
			if (branchIdx != -1) {
				outerRecord = buffer.paraBuffer.createRecord(branchIdx);
				innerRecord = buffer.paraBuffer.createRecord(branchIdx);
			} else {
				outerRecord = buffer.paraBuffer.createRecord(branchName);
				innerRecord = buffer.paraBuffer.createRecord(branchName);
			}
			if (sortGroupInLeaf != null) {
				if (recordModelInfo != null) {
					sortGroupInLeaf.setDataBuffer(buffer,recordModelInfo);
				} else {
					sortGroupInLeaf.setDataBuffer(buffer);
				}
			}
		} catch (DSException e) {
			log.error(4043, e);
		}
	}

	@Override
	boolean needSortSubs() {
		return super.needSortSubs() || sortGroupInLeaf != null;
	}

	public LeafGroupList getList() {
		return list;
	}

	@Override
	public void setRecordModelInfo(RecordModelInfo recordModelInfo) {
		this.recordModelInfo = recordModelInfo;
		try {
			if (buffer != null) {
				if (branchIdx != -1) {
					outerRecord = buffer.paraBuffer.createRecord(branchIdx);
					innerRecord = buffer.paraBuffer.createRecord(branchIdx);
				} else {
					outerRecord = buffer.paraBuffer.createRecord(branchName);
					innerRecord = buffer.paraBuffer.createRecord(branchName);
				}
			}
		} catch (DSException e) {
			log.error(4044, e);
		}
	}
}
