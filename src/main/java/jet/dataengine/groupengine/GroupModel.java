/*
 * Describes one level of a grouping chain. Each model holds its level's group-by column, sort
 * orders, top and bottom limits, breaker and formula queue, and links to its neighbours through
 * prev and next. Group creation walks the chain from a model toward the leaf, building one group
 * object per level and nesting each under the one built above it. The setDataBuffer overloads
 * recurse down next, so each later level receives the same buffer and formula queue. prepareAggs
 * stamps each level's sum functions with their level and position, which createAggregations and
 * prepareAggDesc then read. Value arrays for aggregates, group-level formulas and database fields
 * are kept as templates and handed out as clones on later calls.
 */
package jet.dataengine.groupengine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.util.DSLog;
import jet.formula.AggDesc;
import jet.formula.Aggregation;
import jet.formula.CompondAggregation;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.rptengine.util.FormulaTools;

/**
 * A plain GroupModel is an inner level; leaf levels are LeafGroupModel or ParaLeafGroupModel, and
 * the creation, lookup and cleanup methods tell them apart with instanceof.
 */
public class GroupModel {
	
	/**
	 * Sort order codes held in preOrder and reOrder; NOTSORTED is 3, not 2, and needSortSubs
	 * treats only NOTSORTED entries as unsorted.
	 */
	public static final int ASCENDING = 0;
	public static final int DESCENDING = 1;
	public static final int NOTSORTED = 3;
	
	/**
	 * Text forms of the order codes; GroupConstant converts in both directions through
	 * getStringForOrder and getOrderForString.
	 */
	public static final String SORT_ASC_STR = "ASCENDING";
	public static final String SORT_DESC_STR = "DESCENDING";
	public static final String NO_SORT_STR = "ORIGINAL";

	/**
	 * Type code that getType returns for a plain group model.
	 */
	public static final int GM = 4;
	public static final int PARAGM = 5;

	DbColDesc preprocess; // represents the group by column
	/**
	 * Columns used to sort this level's groups after grouping, matched by position with reOrder;
	 * needSortSubs looks at both.
	 */
	DbColDesc[] reprocess;
	DbColDesc specfunc;
	public String specFuncName = null;
	String specFuncOtherName = null;
	DbColDesc specGroupName;
	private String keyName;

	GroupModel next;
	GroupModel prev;
	int preOrder;  //before-grouping order
	int[] reOrder; //after-grouping order
	int groupIndex = 0; // group index , just like sequence group id.
	/**
	 * topN and bottomN are -1 when no limit is set, and isAllSortByServer and isSameToBuffer
	 * require both to be -1.
	 */
	int topN = -1;
	int skip = 0;
	String otherName;
	boolean bSortByServer;
	/**
	 * Decides how records split into groups; any value other than a NormalGroupBreaker, null
	 * included, makes createGroup build the Spec group types.
	 */
	GroupBreaker breaker;
	boolean keepSpecOther;
	DataBuffer buffer;
	RecordModelInfo recordModelInfo;
	Object modelCreater;
	/**
	 * Laid out by createGroupLevelValues as group-level formulas, then global header sums, then
	 * global footer sums, then CM formulas; groupLev, globalH and globalF hold the first three
	 * block sizes so the offsets can be computed.
	 */
	DbValue[] groupLevelValues;
	DbValue[] dbFieldValues;
	int groupLev = 0;
	int globalH = 0;
	int globalF = 0;
	int id;
	Vector groupfilter;
	Vector gfLogic;
	int bottomN = -1;

	private static DSLog SEDU = DSLog.getDSLog(GroupModel.class.getName());

	boolean isFastPass = false; // check whether this model can do fast pass

	private boolean abs = false;
	
	private String qualifiedName;
	
	FormulaQueue formulaQueue;
	
	JavaFormula javaFormula;
	
	/**
	 * Cached by getRecordFormulas2 as a one-element array holding the pass-1 record formula queue.
	 */
	Vector[] recordFormulas2;

	private boolean addElement = true;
	
	private boolean addSubGroup = false;
	
	private boolean append = false;

	/**
	 * Template aggregations that createAggregations clones for each new group.
	 */
	Aggregation[] aggs;

	/**
	 * @param prev  the previous group model
	 * @param groupIndex  the group index of current report
	 * @param topN  topN size
	 * @param otherName  if keep subtotal, then the other name of this group by column.
	 * @param bottomN  bottomN size
	 */
	public GroupModel (DbColDesc preprocess, DbColDesc[] reprocess, 
			GroupModel prev, int groupIndex, int topN, int preOrder, int[] reOrder, String otherName,int bottomN) {	
		// Delegates all shared setup, including linking into prev, before the bottom limit is
		// stored.
		this(preprocess,reprocess,prev,groupIndex,topN,preOrder,reOrder,otherName);
		this.bottomN = bottomN;
	}
	
	public GroupModel (DbColDesc preprocess, DbColDesc[] reprocess, 
			GroupModel prev, int groupIndex, int topN, int preOrder, int[] reOrder, String otherName) {	
		this.preprocess = preprocess;
		this.reprocess = reprocess;
		this.prev = prev;
		this.preOrder = preOrder;
		this.reOrder = reOrder;
		this.groupIndex = groupIndex;
		this.topN = topN;
		this.otherName = otherName;
		// Links this model as prev's successor only when prev has none yet, so an existing
		// successor is never replaced here; setPrevGroupModel overwrites it instead.
		if (prev != null) {
			if (prev.next == null) {
				prev.next = this;
			}
		}
	}
	
/* set concatenated field's property */
	public void setGroupByDeny(boolean deny) {
		append = deny;
	}
	
/* get concatenated field's property */
	public boolean isGroupByDeny() {
		return append;
	}
	
/* set grand total series's property */
	public void setOverallSeries(boolean grand) {
		addElement = grand;
	}
	
/* get grand total series's property */
	public boolean isOverallSeries() {
		return addElement;
	}
	
/* set subtotal series's property */
	public void setSeries(boolean sub) {
		addSubGroup = sub;
	}
	
/* get subtotal series's property */
	public boolean isSeries() {
		return addSubGroup;
	}
	
/* get formulas with level #2 enabled */
	Vector[] getRecordFormulas2() {
		// The array is built once and then reused while a formula queue exists; without a queue,
		// each call returns a new array with a null slot, so callers must handle a null vector.
		if (formulaQueue != null) {
			if (recordFormulas2 == null) {
				recordFormulas2 = new Vector[1];
				recordFormulas2[0] = formulaQueue.getByRecordQueue(1); 
			}
		} else {
			recordFormulas2 = new Vector[1];
			recordFormulas2[0] = null;
		}
		return recordFormulas2;
	}
	
/* set the group by's qualified name*/
	public void setQualifiedName(String qName) {
		qualifiedName = qName;
	}
	
/* get the group by's qualified name*/
	public String getQualifiedName() {
		return qualifiedName;
	}
	
	/**
	 * create a special group with the giving record value.
	 */
	GroupImpl createSpecGroup(GroupImpl prevGroup, Record rec) {
		GroupImpl ret = null;
		GroupImpl parent = null;

		DbChar val = new DbChar(DbValue.CHAR_DESC);
		// The label comes from the otherName of the previous group's model; with no previous group
		// the value stays as freshly constructed.
		if (prevGroup != null)
			val.set(prevGroup.model.otherName);

		if (this instanceof LeafGroupModel) {
			LeafGroup group = new SpecLeafGroup(this);
			((LeafGroupModel)this).list.add(group);
			parent = group;
			((SpecLeafGroup)group).groupName = val;
		} else if (this instanceof ParaLeafGroupModel) {
			LeafGroup group = new SpecLeafGroup(this);
			((ParaLeafGroupModel)this).list.add(group);
			parent = group;
			((SpecLeafGroup)group).groupName = val;
		} else {
			// An inner special group needs one child, which the next model builds together with
			// the full chain below it, so this branch requires next to be non-null.
			parent = new SpecMidGroup(this);
			((SpecMidGroup)parent).groupName = val;
			ret = next.createGroup(parent, rec);
			((SpecMidGroup)parent).addSubGroup(ret);
		}
						
		parent.setPrevGroup(prevGroup);
		return parent;
	}
	
	/**
	 * create the root group in this group model. 
	 * @param parent
	 * @param rec
	 * @return the top level group.
	 */
	public GroupImpl createRootGroup(GroupImpl parent, Record rec) {
		// Passing isRoot makes each LeafGroupModel reached in the walk empty its leaf list before
		// adding the new leaf, so the leaf list is rebuilt from scratch.
		return createGroup(parent,rec,false,null,true);
	}
	
	public GroupImpl createGroup(GroupImpl prevGroup, Record rec) {
		return createGroup(prevGroup, rec, false);
	}

	GroupImpl createGroup(GroupImpl prevGroup, Record rec, boolean withoutPrevGroup) {
		return createGroup(prevGroup,rec,withoutPrevGroup,null);
	}
	
	GroupImpl createGroup(GroupImpl prevGroup, Record rec, boolean withoutPrevGroup, JRecordModel rootModel) {
		return createGroup(prevGroup,rec,withoutPrevGroup,rootModel,false);
	}
	
	/**
	 * Builds one group per model from this one down to the leaf, or only this one when
	 * withoutPrevGroup is set, nesting each under the group built just before it, and returns the
	 * topmost new group. The first group is linked to currParent only through setPrevGroup and is
	 * not added to its sub-groups here. Example: for a chain root, mid, leaf with
	 * NormalGroupBreakers, the result is a MidGroup holding a MidGroup holding a LeafGroup.
	 */
	GroupImpl createGroup(GroupImpl currParent, Record rec, boolean withoutPrevGroup, JRecordModel rootModel, boolean isRoot) {
		GroupImpl ret = null;  // root group.
		int count = 1;
		
		GroupImpl prevGroup = currParent; //same process to that in buffer.
		GroupImpl parent = null;
		GroupModel gm = this;
		
		do {
			if (gm instanceof LeafGroupModel) {
				// A non-normal breaker gets a special group, built without copying record values
				// into it.
				if (!(gm.breaker instanceof NormalGroupBreaker)) {
					parent = new SpecLeafGroup(gm);
				}
				else {
					parent = new LeafGroup(gm);
					((LeafGroup)parent).setDBValues(rec);
				}

				// A null list means leaves are not collected for this model.
				if (((LeafGroupModel)gm).list != null) {
					if (isRoot) { // if is root, it means the data should be rebuild 
						((LeafGroupModel)gm).list.getLeafGroups().clear();
					}
					((LeafGroupModel)gm).list.add((LeafGroup)parent);
				}
			} else if (gm instanceof ParaLeafGroupModel) {
				if (!(gm.breaker instanceof NormalGroupBreaker)) {
					parent = new SpecLeafGroup(gm);
				}
				else {
					parent = new LeafGroup(gm);
					((LeafGroup)parent).setDBValues(rec);
				}

				if (((ParaLeafGroupModel)gm).list != null) {
					((ParaLeafGroupModel)gm).list.add((LeafGroup)parent);
				}
			} else {
				if (!(gm.breaker instanceof NormalGroupBreaker))
					parent = new SpecMidGroup(gm);
				else {
					parent = new MidGroup(gm);
					((MidGroup)parent).setDBValues(rec);
				}
			}

			parent.setPrevGroup(prevGroup);

			if (count == 1) { // the first created group is the one returned
				count ++;
				ret = parent;
			} else if (prevGroup != null) { // else set parent-child relationship.
				((MidGroup)prevGroup).addSubGroup(parent);
			}

			// Group values are taken only when there is both a record and a group-by column, and
			// the breaker is given the record before the group reads its value.
			if (rec != null && gm.preprocess != null) {
				if (gm.breaker != null) {
					gm.breaker.execOrderValue(rec);
				}
				
				parent.setGroupValue(rec);
			}

			// withoutPrevGroup stops after this model's own group, so no children are built.
			prevGroup = parent;
			if (withoutPrevGroup)
				break;
		} while ((gm = gm.nextGroupModel()) != null);
						
		return ret;
	}
	
	public String getGroupByName() {
		if (preprocess == null)
			return "REPORT"; // USE REPORT AS DEFAULT NAME.
		return preprocess.getColName();
	}

	public String getFullGroupByName() {
		if (preprocess == null)
			return "REPORT"; // USE REPORT AS DEFAULT NAME.
		// Example: column Region with specFuncName set gives Region, then the AggDesc delimiter,
		// then that name.
		if (specFuncName != null)
			return preprocess.getColName() + AggDesc.delim + specFuncName;
		return preprocess.getColName();
	}
	
	/**
	 * @return the next group model.
	 */
	public GroupModel nextGroupModel() {
		return next;
	}

	/** 
	 * @return the prev group model.
	 */
	public GroupModel prevGroupModel() {
		return prev;
	}

	public void setSpecFunc(DbColDesc desc) {
		specfunc = desc;
	}

	public DbColDesc getSpecFunc() {
		return specfunc;
	}

	public void setSpecGroupName(DbColDesc desc) {
		specGroupName = desc;
	}

	public DbColDesc getSpecGroupName() {
		return specGroupName;
	}

	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}
	
	public String getKeyName() {
		return keyName;
	}
	
	/**
	 * Hands out a fresh set of aggregations for a new group. While aggs is null, the level's sum
	 * functions are cloned from the formula queue, then cached in aggs and given base groups; once
	 * aggs is set, later calls clone the cached array instead. Inside each cloned compound
	 * aggregation, the used aggregations from index 1 on are swapped for the clones at their
	 * calIndex, so the compound reads sibling values of the same group. Example: with sums [A, B,
	 * C] where C uses A and B, C's clone is rewired to retAggs[0] and retAggs[1].
	 */
	Aggregation[] createAggregations() {
		Aggregation[] retAggs = null;
		if (aggs != null) {
			retAggs = new Aggregation[aggs.length];
			for (int i = 0; i < aggs.length; i++) {
        		retAggs[i] = (Aggregation) aggs[i].clone();
        		if (retAggs[i] instanceof CompondAggregation) {
        			Aggregation[] usedAggs = ((CompondAggregation) retAggs[i]).getUsedAggs();
        			for (int j = 1; j < usedAggs.length; j++) {
        				AggDesc desc = usedAggs[j].getAggDesc();
        				// A calIndex of -1 means the aggregation was never placed, so its position
        				// is looked up in this level's pass-0 sum queue.
        				if (desc.calIndex == -1 && formulaQueue != null) {
        					desc.calIndex = formulaQueue.getSumFuncQueue(0,
        							groupIndex).indexOf(usedAggs[j]);
        				}
        				usedAggs[j] = retAggs[desc.calIndex];
        			}
        		}
        	}
			return retAggs;
		}
		if (formulaQueue != null) {
			Vector sums = formulaQueue.getSumFuncQueue(
					0, groupIndex);
        	if (sums != null) {
        		retAggs = new Aggregation[sums.size()];
        		for (int i = 0; i < retAggs.length; i++) {
        			retAggs[i] = (Aggregation) ((Aggregation)sums.elementAt(i)).clone();
        			if (retAggs[i] instanceof CompondAggregation) {
        				Aggregation[] usedAggs = ((CompondAggregation) retAggs[i]).getUsedAggs();
        				for (int j = 1; j < usedAggs.length; j++) {
        					AggDesc desc = usedAggs[j].getAggDesc();
        					desc.calIndex = sums.indexOf(usedAggs[j]);
        					usedAggs[j] = retAggs[desc.calIndex];
        				}
        			}
        		}
        	} 
        }
		// Only this path caches the template and computes base groups; the cloning path above
		// returns before reaching them.
		aggs = retAggs;
		setAggBaseGroup();
		return retAggs;
	}
	
	/**
	 * Creates an empty value slot per formula at start + i and repoints the formula's column to
	 * its position in recordModelInfo, which must already be set.
	 */
	private void fillGroupLevelValues(int start, Vector vec) {
		int len = vec.size();
		for (int i = 0; i < len; i++) {
			JetRptFormula fml = (JetRptFormula) vec.elementAt(i);
			DbColDesc desc = fml.getColDesc();
			groupLevelValues[i + start] = DbValue.makeDbValue(desc);
			desc.setColIndex(recordModelInfo.indexOfCell(desc.colName)); // get the new index of this field.
		}
	}
	
	public DbValue[] getGroupLevelValues() {
		return groupLevelValues;
	}

	/**
	 * The first call sizes and fills groupLevelValues from four formula queues in a fixed order.
	 * Example: 2 group formulas, 1 header sum, 0 footer sums and 3 CM formulas give 6 slots, with
	 * blocks starting at 0, 2, 3 and 3. Later calls replace the field with a clone of each value
	 * and return that, so each caller gets its own array while the model keeps the newest. If
	 * nothing is found, the field stays null and the build is tried again on the next call.
	 */
	DbValue[] createGroupLevelValues() {
		if (groupLevelValues == null) {
			if (formulaQueue != null) {
				Vector tmpVec = formulaQueue.getSumFmlQueue(
						1, groupIndex);
				Vector gHVec = formulaQueue.getGlobalHSumQueue(
						groupIndex);
				Vector gFVec = formulaQueue.getGlobalFSumQueue(
						groupIndex);
				Vector cmfmlVec = formulaQueue.getCMFmlQueue(groupIndex);
				groupLev = tmpVec == null? 0 : tmpVec.size();
				globalH = gHVec == null ? 0 : gHVec.size();
				globalF = gFVec == null ? 0 : gFVec.size();
				int cmCnt = cmfmlVec == null ? 0 : cmfmlVec.size();
				int size = groupLev + globalH + globalF + cmCnt;
				if (size != 0) {
					groupLevelValues = new DbValue[size];
					if (groupLev != 0) {
						fillGroupLevelValues(0, tmpVec);
					}
					if (globalH != 0) {
						fillGroupLevelValues(groupLev,gHVec);
					}
					if (globalF != 0) {
						fillGroupLevelValues(groupLev + globalH,gFVec);
					}
					if (cmCnt != 0) {
						fillGroupLevelValues(groupLev + globalH + globalF,cmfmlVec);
					}
				}
				
			}
		} else { // clone data.
			DbValue[] tmpValues = new DbValue[groupLevelValues.length];
			for (int i = 0; i < groupLevelValues.length; i++) {
				tmpValues[i] = (DbValue) groupLevelValues[i].clone();
			}
			groupLevelValues = tmpValues;
		}
		return groupLevelValues;
	}
	
	/**
	 * Each call replaces dbFieldValues with clones of its current values and returns them; the
	 * result stays null when no fields were set.
	 */
	DbValue[] createDBFieldValues() {
		DbValue[] ret = null;
		if (dbFieldValues != null) {
			ret = new DbValue[dbFieldValues.length];
			for (int i = 0; i < dbFieldValues.length; i++) {
				ret[i] = (DbValue) dbFieldValues[i].clone();
			}
		}
		dbFieldValues = ret;
		return dbFieldValues;
	}
	
	/**
	 * For each aggregation, scans the chain from this model to the leaf for a field whose column
	 * name matches the aggregation's field name, ignoring case. Only the inner loop stops on a
	 * match, so a later level that also holds the field overrides the earlier one; with no match
	 * anywhere, the base group is left unchanged.
	 */
	void setAggBaseGroup() {
		DbValue[] tmpdb = this.dbFieldValues;
		GroupModel tmpgm = this;
		if (aggs != null) {
			for (int i = 0; i < aggs.length; i++) {
				tmpgm = this;
				tmpdb = this.dbFieldValues;
				String fname = aggs[i].getFName();
				// the deepest group model holding the field becomes the base group
				do {
					if (tmpdb != null) {
						for (int n = 0; n < tmpdb.length; n++) {
							if (tmpdb[n].desc.colName.equalsIgnoreCase(fname)) {
								aggs[i].setBaseGroup(tmpgm.getGroupIndex());
								break;
							}
						}
					}
					tmpgm = tmpgm.next;
					if (tmpgm != null)
						tmpdb = tmpgm.getDBFieldValues();
				} while (tmpgm != null);
			}
		}
	}
	
	/**
	 * Builds value slots for dbcols[start] through dbcols[start + len - 1], taking each column's
	 * description from rec by name so the value types follow the record layout. Example: start 2
	 * and len 3 cover dbcols[2], dbcols[3] and dbcols[4]. With null dbcols the existing values are
	 * kept; the record info is stored either way and passed up to the previous model if it has
	 * none.
	 */
	public void setDBFieldValues(DbColDesc[] dbcols, int start,int len,
			RecordModelInfo rec) {
		if (dbcols != null) {
			dbFieldValues = new DbValue[len];
			int index;
			for (int i = 0; i < len; i++) {
				index = rec.indexOfCell(dbcols[i+start].colName);
				DbColDesc cd = rec.getColDesc(index);
				dbFieldValues[i] = DbValue.makeDbValue(cd);
			}
		}
		recordModelInfo = rec;
		if (prev != null && prev.recordModelInfo == null)
			prev.recordModelInfo = rec;
	}
	
	public DbValue[] getDBFieldValues() { return dbFieldValues; }

	public void setPreprocess(DbColDesc prep) { preprocess = prep; }
	
	public DbColDesc getPreprocess() { return preprocess; }
	
	public int getOrderBeforeGrouping(){ return preOrder;}

	public DbColDesc[] getReprocess() {
		return reprocess;
	}

	public void setReprocess(DbColDesc[] reprocess) {
		this.reprocess = reprocess;
	}

	public int[] getReOrder() {
		return reOrder;
	}

	public void setReOrder(int[] reOrder) {
		this.reOrder = reOrder;
	}

	public int getOrderAfterGrouped (){ return preOrder;}
	
	public int getTopN() { return topN; }

	public int getBottomN() {return bottomN;}
	
	public boolean isSortByServer() { return bSortByServer; }

	public void sortByServer() { bSortByServer = true; }

	public void setSortByServer(boolean flag) { bSortByServer = flag; }

	public int getGroupIndex() {
		return groupIndex;
	}

	public void setGroupIndex(int index) {
		groupIndex = index;
	}

	/**
	 * Counts prev links, so the first model is level 0 and its child is level 1.
	 */
	public int getGroupLevel() {
		int level = 0;
		GroupModel prevGM = prevGroupModel();
		while (prevGM != null) {
			level++;
			prevGM = prevGM.prevGroupModel();
		}
		return level;
	}

	/**
	 * Stores the buffer and formulas on this model and, through recursion, on each later one;
	 * record info that is already set is kept, and prepareAggs runs at every level.
	 */
	void setDataBuffer(DataBuffer buf, RecordModelInfo info, FormulaQueue formulas,
			JavaFormula jf) {
		buffer = buf;
		if (recordModelInfo == null)
			recordModelInfo = info;
		formulaQueue = formulas;
		javaFormula = jf;
		prepareAggs();
		if (next != null)
			next.setDataBuffer(buf, info, formulas, jf);
	}

	void setDataBuffer(DataBuffer buf) {
		buffer = buf;
		// Without explicit record info, the layout comes from the buffer: the root model's info
		// for a buffer with bufCursor set, otherwise the first sub-model of the record model.
		if (recordModelInfo == null) {
			if (buf.bufCursor != null) { // old cursor, value in buffer
				recordModelInfo = buf.rootModel.getRecordModelInfo();
			} else if (buf.recordModel != null) { // new cursor
				recordModelInfo = buf.recordModel.getSubRecordModel(0);
			}
		}
		if (next != null)
			next.setDataBuffer(buf);
	}
	
	void setDataBuffer(DataBuffer buf,FormulaQueue formulas, JavaFormula jf) {
		buffer = buf;
		formulaQueue = formulas;
		javaFormula = jf;
		if (recordModelInfo == null) {
			if (buf.bufCursor != null) { // old cursor, value in buffer
				recordModelInfo = buf.rootModel.getRecordModelInfo();
			} else if (buf.recordModel != null) { // new cursor
				recordModelInfo = buf.recordModel.getSubRecordModel(0);
			}
		}
		if (next != null)
			next.setDataBuffer(buf,formulas,jf);
	}
	
	/**
	 * Unlike the other overloads, this one always overwrites the record info at every level.
	 */
	void setDataBuffer(DataBuffer buf, RecordModelInfo info) {
		buffer = buf;
		recordModelInfo = info;
		if (next != null)
			next.setDataBuffer(buf,info);
	}

	DataBuffer getDataBuffer() {
		return buffer;
	}

	/**
	 * Stamps each sum function of this level with its group index and its queue position, which
	 * createAggregations uses to rewire compound aggregations.
	 */
	void prepareAggs() {
    	if (formulaQueue != null) {
    		Vector sums = formulaQueue.getSumFuncQueue(
    				0, groupIndex);
        	if (sums != null) {
        		int len = sums.size();
        		for (int i = 0; i < len; i++) {
        			AggDesc desc = ((Aggregation)sums.elementAt(i)).getAggDesc();
        			desc.grpidx = groupIndex; 
        			desc.calIndex = i;
        		}
        	}
        }
	}

	/**
	 * 
	 * @param desc
	 * Change the groupindex of desc whose value is (currGropIndex - groupname)
	 * to real groupindex.
	 */
	void prepareAggDesc(AggDesc desc) {
    	if (formulaQueue != null) {
    		GroupModel gm = this;
    		//Print Summary function may need to jump.
    		int gidx = gm.groupIndex;
    		// A dynamic summary names its level as a relative offset in groupname; if the jump
    		// fails, the error is logged and this level's index is kept.
    		if (desc.isDynamicSummary()) {
    			try {
					gidx = jumpGMByParam(desc.groupname).groupIndex;
				} catch (DSException e) {
					SEDU.error(e.getPartMessKey(),e);
				}
    		}
    		// Walks toward the root only. For a non-dynamic desc, every level's queue is searched
    		// and the first equal aggregation wins; for a dynamic one, only the level whose index
    		// is gidx is searched. With no match, desc is left unchanged.
    		while(gm != null) {
    			if (gm.groupIndex == gidx || 
    					!desc.isDynamicSummary()) { 
    				//Only the groupindex = the desc's gropidx or desc is not Dynamic. 
    				Vector sums = formulaQueue.getSumFuncQueue(
    						0, gm.groupIndex);
    	        	if (sums != null) {
    	        		int len = sums.size();
    	        		for (int i = 0; i < len; i++) {
    	        			if (((Aggregation)sums.elementAt(i)).getAggDesc().equals(desc)) { 
    	        				desc.grpidx = gm.groupIndex; // set the groupindex to real index
    	        				desc.calIndex = i; //If this is a compoundaggregation,this is useless!
    	        				return ;
    	        			}
    	        		}
    	        	}
    			}
    			gm = gm.prev;
    		}
    	}
	}
	
	/**
	 *  jump the group model by param.
	 * @param param [+|-]\d+
	 * @return the group model reached
	 */
	public GroupModel jumpGMByParam(String param) throws DSException {
		GroupModel parent = null;
		try {
			int step = Integer.parseInt(param);
			boolean up = (step < 0);
			step = Math.abs(step);
			parent = this;
			for (int i = 0; i < step;) {
				if (parent == null) {
					break;
				}
				if (up) {
					parent = parent.prev;
				} else {
					parent = parent.next;
				}
				i ++;
			}
			if (parent == null) 
				throw new DSException(4041,new String[]{param});
		} catch (NumberFormatException e) {
			throw new DSException(4042,new String[]{param});
		}
		return parent;
	}
	
	public Object getModelCreater() { return modelCreater; }
	
	public void setModelCreater(Object creater) {
		modelCreater = creater;
	}
	
	public void setBreaker(GroupBreaker breaker) {
		this.breaker = breaker;
	}
	
	/**
	 * A null breaker counts as not specified here, although createGroup builds special groups for
	 * it.
	 */
	public boolean isSpecifiedOrder() {
		return breaker != null && !(breaker instanceof NormalGroupBreaker);				
	}
		 
	public void setSpecifiedOrder(GroupBreaker breaker, boolean keep) {
		this.breaker = breaker;
    	keepSpecOther = keep;
    	// Resets preOrder to 0, the ASCENDING code.
    	preOrder = 0;
	}
	
	public void setSpecInfo(boolean keepSpecOther, String specFuncOtherName) {
		this.keepSpecOther = keepSpecOther;
		this.specFuncOtherName = specFuncOtherName;
	}
	
	boolean hasPass2RLFormula() {
    	// True when the formula queue has a pass-1 record formula list.
    	return formulaQueue != null && formulaQueue.getByRecordQueue(1) != null;
    }
	
	/**
	 * Looks only at this level: either a running-total sum function in the pass-0 queue or a
	 * running-total formula in the pass-1 queue gives true.
	 */
	public boolean hasRunningAggFml() {
		if (formulaQueue != null) {
			Vector funcs = formulaQueue.getSumFuncQueue(
					0, groupIndex);
			if (funcs != null) {
    			for (Iterator it = funcs.iterator(); it.hasNext();) {
    				if (((Aggregation) it.next()).isRunningTotal()) {
    					return true;
    				}
    			}
    		}
			Vector formulas = formulaQueue.getRunningTotalFmlQueue(
    				1,groupIndex);
    		if (formulas != null) {
    			for (Iterator it = formulas.iterator(); it.hasNext();) {
    				if (((JetRptFormula) it.next()).isRunningTotal()) {
    					return true;
    				}
    			}
    		}
		}
		return false;
	}

	/**
	 * Checks this level, then recurses up through prev until some level has a running total or the
	 * root has been checked.
	 */
	boolean hasWholeRunningAggFml() {
		GroupModel gm = this;
		if (gm.hasRunningAggFml()) {
			return true;
		} else {
			gm = gm.prev;
			return gm != null ? gm.hasWholeRunningAggFml() : false; // return false is global has no running agg and group fml 
		}
	}
	
	/**
	 * Walks this level and its ancestors and reports whether any pass-1 summary formula refers to
	 * a group, as judged by FormulaTools.isRefGroupFml.
	 */
	boolean hasWholeRefFmlRunning() {
		GroupModel gm = this;
		while (gm != null) {
			if (gm.formulaQueue != null) {
				Vector formulas = gm.formulaQueue.getSumFmlQueue(
						1,gm.groupIndex);
				if (formulas != null) {
					for (Iterator it = formulas.iterator(); it.hasNext();) {
						if (FormulaTools.isRefGroupFml(gm.formulaQueue,(JetRptFormula)it.next())) {
							return true;
						}
					}
				}
			}
			gm = gm.prev;
		}
		return false;
	}
	
	/**
	 * Returns the tail of the chain; the cast throws ClassCastException if the tail is not a
	 * LeafGroupModel.
	 */
	public GroupModel getLeaf() {
		GroupModel gm = this;
		while (gm.next != null) {
			gm = gm.next;
		}
		return (LeafGroupModel) gm;
	}
	
	public String dump() {
		return "";
	}
	
	public static String getStringForOrder(int order) {
		return GroupConstant.getStringForOrder(order);	
	}
	
	public static int getOrderForString(String sord) {
		return GroupConstant.getOrderForString(sord);
	}

	public GroupBreaker getBreaker() { return breaker; }
	
	public void setRecModelNull() { recordModelInfo = null; }
	
	/**
	 * Walks from this model to the leaf. Levels that hold record info drop their breaker, buffer,
	 * record info and creator, and leaf levels drop their outer and inner records.
	 */
	public void clear() {
		GroupModel tmp = this;
		do {
			if (tmp.recordModelInfo != null) {
				tmp.breaker = null;
				tmp.buffer = null;
				tmp.recordModelInfo = null;
				tmp.modelCreater = null;
			}
			if (tmp instanceof LeafGroupModel) {
				((LeafGroupModel)tmp).outerRecord = null;
				((LeafGroupModel)tmp).innerRecord = null;
			} else if (tmp instanceof ParaLeafGroupModel) {
				((ParaLeafGroupModel)tmp).outerRecord = null;
				((ParaLeafGroupModel)tmp).innerRecord = null;
			}
			formulaQueue = null;
			javaFormula = null;
			if (recordFormulas2 != null) {
				for (int i = 0; i < recordFormulas2.length; i++) {
					if (recordFormulas2[i] != null) {
						recordFormulas2[i].clear();
					}
				}
			}
			recordFormulas2 = null;
		} while ((tmp = tmp.nextToMe()) != null);
	}

	/**
	 * Requires a buffer to have been set.
	 */
	public void setDataChanged(boolean val) {
		buffer.bDataChanged = val;
	}
	
	/**
	 * True only when the buffer data is unchanged and every level from here to the leaf is sorted
	 * by the server, needs no re-sorting of sub-groups and has no top or bottom limit; the loop
	 * stops at the first level that fails.
	 */
	public boolean isAllSortByServer() {
		GroupModel gm = this;
		boolean flag = true;
		
		if (buffer != null && buffer.bDataChanged)
			return false;
		
		do {
			flag &= gm.bSortByServer && !gm.needSortSubs() && gm.topN == -1
				&& gm.bottomN == -1; 
		} while (flag && (gm = gm.nextGroupModel()) != null);  
		return flag;
	}

	/**
	 * Same test as isAllSortByServer, plus no group filter at any level, but here the buffer must
	 * be non-null.
	 */
	public boolean isSameToBuffer() {
		GroupModel gm = this;
		boolean flag = true;

		if (buffer.bDataChanged)
			return false;

		do {
			flag &= gm.bSortByServer && !gm.needSortSubs() && gm.topN == -1
				&& gm.bottomN == -1 && gm.groupfilter == null;
		} while (flag && (gm = gm.nextGroupModel()) != null);
		return flag;
	}
	
	/**
	 * reOrd ends true when any reOrder entry is not NOTSORTED: once true it stays true, and from
	 * false only a NOTSORTED entry keeps it false. Example: {3, 0} gives false, then true. Sorting
	 * is needed only when reprocess is also set.
	 */
	boolean needSortSubs() {
		boolean rePre = reprocess != null;
		boolean reOrd = false;
		if (reOrder != null) {
			for (int i = 0; i < reOrder.length; i++) {
				reOrd = !reOrd && reOrder[i] == NOTSORTED ? false : true;
			}
		}
		return rePre && reOrd;
	}
	
	public void setID(int value) {
		id = value;
	}

	public void setGroupFilter(Vector vec, Vector logic) {
		groupfilter = vec;
		gfLogic = logic;
	}

	public Vector getGFLogic() {
		return gfLogic;
	}

	/**
	 * Returns a clone of each filter aggregation, or null when there are no filters.
	 */
	Aggregation[] createGroupFilter() {
		Aggregation[] ret = null;
		int len = groupfilter == null ? 0 : groupfilter.size();
		if (len > 0) {
			ret = new Aggregation[len];
			for (int i = 0; i < ret.length; i++) {
				ret[i] = (Aggregation) ((Aggregation) groupfilter.elementAt(i)).clone();
			}
		}
		return ret;
	}
	
	public GroupModel nextToMe() {
		return next;
	}
	
	/**
	 * Goes to the root first, then forward to the first LeafGroupModel; if there is none, the tail
	 * is cast, which throws ClassCastException unless the tail is a LeafGroupModel.
	 */
	public GroupModel getLastLeaf() {
		GroupModel gm = this;
		while (gm.prev != null) {
			gm = gm.prev;
		}
		while (!(gm instanceof LeafGroupModel)) {
			if (gm.next != null) {
				gm = gm.next;
			} else {
				break;
			}
		}
		return (LeafGroupModel) gm;
		
	}

	public void setRecordModelInfo(RecordModelInfo info) {
		recordModelInfo = info;
		GroupModel gm = this;
		do {
			if (gm instanceof LeafGroupModel || gm instanceof ParaLeafGroupModel) {
				gm.setRecordModelInfo(info);
			}
		} while ((gm = gm.nextGroupModel()) != null);
		
	}
	
	public RecordModelInfo getRecordModelInfo() {
		return recordModelInfo;
	}
	
	public void setDBFieldValues(DbValue[] vals) {
		dbFieldValues = vals;
	}
	
	/**
	 * Builds a detached plain GroupModel with prev null, cloned column descriptions, filters,
	 * field values and record info, and a fresh breaker bound to the copy. The breaker is a
	 * RangGroupBreaker when this level has a specified order, but its range settings are not
	 * carried over, unlike in dup. The reOrder array is passed by reference and so is shared with
	 * the copy.
	 */
	public GroupModel copyGroupModel() {
		DbColDesc[] cloned = null;
		DbColDesc col = null;
		if (reprocess != null) {
			cloned = new DbColDesc[reprocess.length];
			for (int i = 0; i < reprocess.length; i++) {
				cloned[i] = (DbColDesc)reprocess[i].clone();
			}
		}
		if (preprocess != null)
			col = (DbColDesc)preprocess.clone();
		
		GroupModel ret = new GroupModel(
				col, 
				cloned,
				null,
				groupIndex,
				topN,
				preOrder,
				reOrder,
				otherName,
				bottomN);
		
		if (specfunc != null)
			ret.setSpecFunc((DbColDesc)specfunc.clone());
		if (specFuncName != null)
			ret.specFuncName = specFuncName;
		if (specGroupName != null)
			ret.setSpecGroupName((DbColDesc)specGroupName.clone());

		ret.keyName = keyName;
		
		ret.bSortByServer = bSortByServer;
		GroupBreaker curBreaker = null;
		if (isSpecifiedOrder())
			curBreaker = new RangGroupBreaker(ret);
		else
			curBreaker = new NormalGroupBreaker(ret);

		ret.setBreaker(curBreaker);
		ret.setSpecInfo(keepSpecOther, specFuncOtherName);

		if (this.recordModelInfo != null) {
			ret.recordModelInfo = (RecordModelInfo) recordModelInfo.clone();
		}

		ret.modelCreater = modelCreater;
		
		ret.id = id;
		if (groupfilter != null && groupfilter.size() > 0) {
			Aggregation[] clonedAgg = createGroupFilter();
			ret.groupfilter = new Vector(clonedAgg.length);
			for (int i = 0; i < clonedAgg.length; i++ )
				ret.groupfilter.addElement(clonedAgg[i]);
		}
		if (gfLogic != null)
			ret.gfLogic = (Vector) gfLogic.clone();
		
		if (dbFieldValues != null) {
			DbValue[] vals = new DbValue[dbFieldValues.length];
			for (int i = 0; i < vals.length; i++)
				vals[i] = (DbValue)dbFieldValues[i].clone();
			ret.setDBFieldValues(vals);
		}
		
		ret.skip = skip;
		ret.bottomN = bottomN;
		ret.abs = abs;
		ret.addElement = addElement;
		ret.addSubGroup = addSubGroup;
		ret.append = append;
		if (qualifiedName != null) {
			ret.qualifiedName = qualifiedName;
		}

		return ret;
	}

	/**
	 * Works like copyGroupModel, with two differences. A LeafGroupModel is copied as a
	 * LeafGroupModel with a new LeafGroupList. A range breaker's oper, values and rang references
	 * are copied onto the new breaker.
	 */
	public GroupModel dup() {
		DbColDesc[] cloned = null;
		DbColDesc col = null;
		if (reprocess != null) {
			cloned = new DbColDesc[reprocess.length];
			for (int i = 0; i < reprocess.length; i++) {
				cloned[i] = (DbColDesc)reprocess[i].clone();
			}
		}
		if (preprocess != null)
			col = (DbColDesc)preprocess.clone();
		
		GroupModel ret = null;
		if (this instanceof LeafGroupModel) {
		ret = new LeafGroupModel(
				col, 
				cloned,
				null,
				groupIndex,
				topN,
				preOrder,
				reOrder,
				otherName,
				bottomN);
			((LeafGroupModel)ret).list = new LeafGroupList(ret);
		} else {
			ret = new GroupModel(
					col, 
					cloned,
					null,
					groupIndex,
					topN,
					preOrder,
					reOrder,
					otherName,
					bottomN);
		}
		
		if (specfunc != null)
			ret.setSpecFunc((DbColDesc)specfunc.clone());
		if (specFuncName != null)
			ret.specFuncName = specFuncName;
		if (specGroupName != null)
			ret.setSpecGroupName((DbColDesc)specGroupName.clone());

		ret.keyName = keyName;
		
		ret.bSortByServer = bSortByServer;
		GroupBreaker curBreaker = null;
		if (isSpecifiedOrder()) {
			curBreaker = new RangGroupBreaker(ret);
			((RangGroupBreaker)curBreaker).oper = ((RangGroupBreaker)breaker).oper;
			((RangGroupBreaker)curBreaker).values = ((RangGroupBreaker)breaker).values;
			((RangGroupBreaker)curBreaker).rang = ((RangGroupBreaker)breaker).rang;
		} else
			curBreaker = new NormalGroupBreaker(ret);

		ret.setBreaker(curBreaker);
		ret.setSpecInfo(keepSpecOther, specFuncOtherName);

		if (this.recordModelInfo != null) {
			ret.recordModelInfo = (RecordModelInfo) recordModelInfo.clone();
		}

		ret.modelCreater = modelCreater;
		
		ret.id = id;
		if (groupfilter != null && groupfilter.size() > 0) {
			Aggregation[] clonedAgg = createGroupFilter();
			ret.groupfilter = new Vector(clonedAgg.length);
			for (int i = 0; i < clonedAgg.length; i++ )
				ret.groupfilter.addElement(clonedAgg[i]);
		}
		if (gfLogic != null)
			ret.gfLogic = (Vector) gfLogic.clone();
		
		if (dbFieldValues != null) {
			DbValue[] vals = new DbValue[dbFieldValues.length];
			for (int i = 0; i < vals.length; i++)
				vals[i] = (DbValue)dbFieldValues[i].clone();
			ret.setDBFieldValues(vals);
		}
		
		ret.skip = skip;
		ret.bottomN = bottomN;
		ret.abs = abs;
		ret.addElement = addElement;
		ret.addSubGroup = addSubGroup;
		ret.append = append;
		if (qualifiedName != null) {
			ret.qualifiedName = qualifiedName;
		}

		return ret;
	}

	/**
	 * Unlike the constructor, this always overwrites the parent's next link.
	 */
	public void setPrevGroupModel(GroupModel parent) {
		prev = parent;
		if (parent != null)
			prev.next = this;
	}

	public void setTopN(int value) {
		topN = value;
	}

	public void setBottomN(int value) {
		bottomN = value;
	}

	public void setOtherName(String name) {
		otherName = name;
	}

	public void setSkip(int ish) {
		skip = ish;
	}

	public int getSkip() {
		return skip;
	}

	public int getType() {
		return GM;
	}

	public String getOtherName() {
		return otherName;
	}

	public boolean isKeepSpecOther() {
		return keepSpecOther;
	}

	public Vector getGroupfilter() {
		return groupfilter;
	}

	/**
	 * Collects this model if it is a LeafGroupModel, then every later LeafGroupModel or
	 * ParaLeafGroupModel in chain order.
	 */
	public ArrayList getAllLeafModel() {
		ArrayList leafs = new ArrayList();
		if (this instanceof LeafGroupModel) {
			leafs.add(this);
		}
		
		GroupModel gm = this;
		while(gm != null) {
			gm = gm.nextToMe();
			if (gm instanceof LeafGroupModel || gm instanceof ParaLeafGroupModel)
				leafs.add(gm);
		}

		return leafs;
	}
	
	/**
	 * Builds a new chain with one level per column: a GroupModel for each column but the last and
	 * a LeafGroupModel for the last, each linked to the one before through the constructor.
	 * Example: three columns give GroupModel, GroupModel, LeafGroupModel. Every level gets group
	 * index 0, no top limit, reOrder {-1}, client-side sorting and a NormalGroupBreaker. cols must
	 * be non-empty, and orders must be at least as long.
	 */
	public GroupModel createSortGroupInLeaf(DbColDesc[] cols, int[] orders) {
		GroupModel first = null;
		GroupModel nm = null;
		GroupModel pre = null;
		int len = cols.length;
		for (int i = 0; i < len; i++) {
			 nm = null;
			 if (i == len - 1) {
				nm = new LeafGroupModel(
						cols[i],
						null,
						pre,
						0,
						-1,
						orders[i],
						new int[]{-1},
						null);
			 } else {
				 nm = new GroupModel(
					 cols[i],
					 null,
					 pre,
					 0,
					 -1,
					 orders[i],
					 new int[]{-1},
					 null);
			 }
			 nm.setSortByServer(false);
			 nm.setBreaker(new NormalGroupBreaker(nm));
			 first = i == 0 ? nm : first;
			 pre = nm;
		}
		// The new chain shares this model's buffer, and its record info when set; otherwise each
		// level derives its info from the buffer.
		if (this.recordModelInfo != null) {
			first.setDataBuffer(buffer,recordModelInfo);
		} else {
			first.setDataBuffer(buffer);
		}
		return first;
	}
	
	boolean isHDS() { return abs; }

	void setHDS(boolean val) {
		abs = val;
	}
}
