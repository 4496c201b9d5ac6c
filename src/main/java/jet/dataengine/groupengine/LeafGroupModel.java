package jet.dataengine.groupengine;

import jet.connect.DbColDesc;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.util.DSLog;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;

/**
 * model to create leaf group,here point out which is the last layer can
 * <i>Attention </i> for the same logic,one can add GroupModel to the tree, but
 * the same tree can only has one sortLeaf Group
 * <b>Pay attention: </b> check how it effects leaf group in dictionary sorting 
 * 
 * <i>Attention</i> don't allow to sort by the middle aggregation value,if allow,
 * then construct a sort group model for leaf group
 */
public class LeafGroupModel extends GroupModel {
	//the sorting method in the leave node sorting
	GroupModel sortGroupInLeaf; 
	
	//store all leaf node
	LeafGroupList list;

	//meaningless to LeafGroupModel model, outer pointer
	JRecord outerRecord;
	//meaningless to LeafGroupModel model, inner pointer
	JRecord innerRecord;

	private static DSLog SEDU = DSLog.getDSLog(LeafGroupModel.class.getName());

	/**
	 * constructor.
	 */
	public LeafGroupModel(DbColDesc colDesc,
			DbColDesc[] addField, GroupModel child, int type,
			int colType, int recordLen, int[] preprocess, String srcTable, int direction) {
		super(colDesc, addField, child, type, colType, recordLen,
				preprocess, srcTable, direction);
	}
	
	/**
	 * constructor.
	 */
	public LeafGroupModel(DbColDesc colDesc,
			DbColDesc[] addField, GroupModel child, int type,
			int colType, int recordLen, int[] preprocess, String srcTable) {
		super(colDesc, addField, child, type, colType, recordLen,
				preprocess, srcTable);
	}

	/**
	 * set the sorting object for the leaf group
	 */
	public void setSortGroupInLeaf(GroupModel sortGroupInLeaf) {
		// If a buffer is already bound, the sort model is bound to it now. Otherwise setDataBuffer
		// binds it later, so the two calls may come in either order.
		this.sortGroupInLeaf = sortGroupInLeaf;
		
		if(this.sortGroupInLeaf != null && buffer != null) {
			if(this.recordModelInfo != null) {
				this.sortGroupInLeaf.setDataBuffer(buffer, this.recordModelInfo);
			} else {
				this.sortGroupInLeaf.setDataBuffer(buffer);
			}
		}
	}

	/**
	 * get the sorting object in the leaf group
	 */
	public GroupModel getSortGroupInLeaf() {
		return this.sortGroupInLeaf;
	}

	/**
	 * get the pointer for the leaf node to add the record到list(for claim detail reference), used for fetch temp interface.
	 */
	public JRecord getTempRecordForOuter() {
    	return this.outerRecord;
    }

	/**
	 * get the pointer for the leaf node to add the record到list(for claim detail reference), used for fetch temp interface.
	 */
    public JRecord getTempRecordForInner() {
    	return this.innerRecord;
    }
    
	/**
	 * set data buffer 
	 * @param buffer the pointer of the data cursor handler
	 * @param recordModelInfo model of the record
	 * @param queue aggregation queue, pointer
	 * @param javaFormula
	 */
	void setDataBuffer(DataBuffer buffer, RecordModelInfo recordModelInfo, FormulaQueue queue, JavaFormula javaFormula) {
		this.buffer = buffer;
		
		// An existing record model, for example one set by setRecordModelInfo, wins over the one
		// passed in.
		if(this.recordModelInfo == null) {
			this.recordModelInfo = recordModelInfo;
		}
		
		this.formulaQueue = queue;
		this.javaFormula = javaFormula;
		
		this.prepareAggs();
		
		try {
			// bufCursor is preferred over paraBuffer. If both are null, the outer and inner
			// records keep their earlier values. Two separate records are created so the outer and
			// inner reads do not share one.
			if(buffer.bufCursor != null) {
				this.outerRecord = buffer.bufCursor.createRecord();
				this.innerRecord = buffer.bufCursor.createRecord();
			} else if(buffer.paraBuffer != null) {
				this.outerRecord = buffer.paraBuffer.createRecord(null);
				this.innerRecord = buffer.paraBuffer.createRecord(null);
			} 
			
			if(sortGroupInLeaf != null) {
				if(this.recordModelInfo != null) {
					sortGroupInLeaf.setDataBuffer(buffer, this.recordModelInfo);
				} else {
					sortGroupInLeaf.setDataBuffer(buffer);
				}
			}
		} catch (DSException e) {
			SEDU.error(4071, e);
		} 
	}

	/**
	 * Bind the DataBuffer object
	 */
	public void setDataBuffer(DataBuffer buffer, FormulaQueue queue, JavaFormula javaFormula) {
		super.setDataBuffer(buffer, queue, javaFormula);
		
		try {
			if(buffer.bufCursor != null) {
				this.outerRecord = buffer.bufCursor.createRecord();
				this.innerRecord = buffer.bufCursor.createRecord();
			} else if(buffer.paraBuffer != null) {
				this.outerRecord = buffer.paraBuffer.createRecord(null);
				this.innerRecord = buffer.paraBuffer.createRecord(null);
			} 
			
			if(sortGroupInLeaf != null) {
				//Property values need to change全局属性，节点和根节点引用相同的全局属性有影响
				if(this.recordModelInfo != null) {
					sortGroupInLeaf.setDataBuffer(buffer, this.recordModelInfo);
				} else {
					sortGroupInLeaf.setDataBuffer(buffer);
				}
			}
		} catch (DSException e) {
			SEDU.error(4043, e);
		}
	}
	
	/**
	 * precondition:异常机制，异常处理未做，只记了行日志
	 * the first data的Cursor
	 */
	void setDataBuffer(DataBuffer buffer) {
		super.setDataBuffer(buffer);
		
		try {
			if(buffer.bufCursor != null) {
				this.outerRecord = buffer.bufCursor.createRecord();
				this.innerRecord = buffer.bufCursor.createRecord();
			} else if(buffer.paraBuffer != null) {
				this.outerRecord = buffer.paraBuffer.createRecord(null);
				this.innerRecord = buffer.paraBuffer.createRecord(null);
			}
			
			if(sortGroupInLeaf != null) {
				//Property values need to change全局属性，节点和根节点引用相同的全局属性有影响
				if(this.recordModelInfo != null) {
					sortGroupInLeaf.setDataBuffer(buffer, this.recordModelInfo);
				} else {
					sortGroupInLeaf.setDataBuffer(buffer);
				}
			}
		} catch (DSException e) {
			SEDU.error(4071, e);
		}
		
	}
	
	/**
	 * need to sort the subgroup
	 */
	boolean needSortSubs() {
		// Subgroups must be sorted when the base rules require it or when a sort model is set for
		// the leaf.
		return super.needSortSubs() || (sortGroupInLeaf != null);
	}
	
	/**
	 * get all the list inside the leaf
	 */
	public LeafGroupList getList() {
		return this.list;
	}
	
	/**
	 * set recordModelInfo
	 */
	public void setRecordModelInfo(RecordModelInfo info) {
		// Once a buffer is bound, the records are recreated to follow the new info. Before that,
		// only the info is stored.
		this.recordModelInfo = info;
		//TODO modify record model may be not neccessary
		try {
			if(this.buffer != null) {
				if(buffer.bufCursor != null) {
					this.outerRecord = buffer.bufCursor.createRecord();
					this.innerRecord = buffer.bufCursor.createRecord();
				} else if(buffer.paraBuffer != null) {
					this.outerRecord = buffer.paraBuffer.createRecord(null);
					this.innerRecord = buffer.paraBuffer.createRecord(null);
				}
			}
		} catch (DSException e) {
			//边界条件，DBBufferCursor出错
			SEDU.error(4053, e);
		}
	}
}
