/*
 * Builds and serves one node of a grouping tree. Each node keeps its key value, per-group
 * aggregations, group filters and formula results, and links to its parent (prevGroup) and to
 * same-level groups of other parallel branches (siblings, brother). Records are pushed in through
 * the grouping overloads, which feed the aggregations and filters. When the node closes,
 * setBreaked computes its group-level formulas and wakes waiting threads, and breaking applies the
 * filters. Readers pull children through fetch, fetchGroup and peekOut, which block on this
 * object's monitor until canNotFetch clears or the buffer stops. Global header and footer formulas
 * run on the first and the final fetch, using the model's shared JavaFormula under its lock.
 */
package jet.dataengine.groupengine;

import com.mirevo.util.JRLog;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.api.group.GroupDetailValue;
import jet.dataengine.api.group.GroupTool;
import jet.dataengine.api.query.AggResultInfo;
import jet.dataengine.util.CMTools;
import jet.dataengine.util.DSLog;
import jet.formula.AggDesc;
import jet.formula.Aggregation;
import jet.formula.CompondAggregation;
import jet.formula.DataTypeDef;
import jet.formula.Distinctcount;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.formula.SQRSUM;
import jet.formula.application.cm.Dimension;
import jet.formula.application.cm.MeasureExpression;
import jet.formula.application.cm.RuntimeMember;
import jet.formula.fArray;
import jet.formula.fEnumeration;
import jet.util.IntBuf;
import jet.util.IntVector;
import jet.util.QuickSorter;
import jet.util.TreeIterater;

public abstract class GroupImpl implements Group
{
	/**
	 * Set by setBreaked once the group is complete, or by doBreakedErr on failure. While false,
	 * canNotFetch holds readers back under many conditions, and allRecords does not cache its
	 * result.
	 */
	boolean				bBreaked;	
	
	private int			discardNum;
	
    /**
     * Shared by fetch, fetchGroup and fetchGroup(branch), all of which advance it. peekOut leaves
     * it alone. resetCursor rewinds it for this group and its siblings, and copy carries it over.
     */
    private int         cursor	= 0;                 // 下次读取的记录指针（参照数组的下标）
	GroupModel			model;
    GroupImpl			prevGroup;
	/**
	 * Key of this group, cloned by setGroupValue from the record's specfunc cell, or else from its
	 * preprocess cell. compare uses the same cell choice, and under group-by-deny both places set
	 * it to null.
	 */
	DbValue				groupValue;
	/**
	 * Display name taken from the specGroupName cell when the model has one, with a fallback text
	 * when that cell is null. Otherwise it is the same object as groupValue.
	 */
	DbValue				groupName;
	/**
	 * Index order follows model.createAggregations, and calIndex in getAggValue refers to this
	 * order. clear sets the array to null.
	 */
	Aggregation[]		aggs;						// 组内汇总变量，不包括组间汇总
	/**
	 * Slot layout: the first groupLev slots hold group-level formula results, the next globalH
	 * slots hold global header results, and the next globalF slots hold footer results. CM values
	 * are searched from groupLev + globalH + globalF onward.
	 */
	DbValue[]			groupLevelValues;			// 组值数组
	/**
	 * Filled by setDBValues from a record and copied back into records by peekGroupValues.
	 */
	DbValue[]			dbFieldValues;				// 用于记录数据对应的values
	/**
	 * Filter aggregations whose values breaking reads as DbBit. copy shares this array with the
	 * copy instead of cloning it.
	 */
	Aggregation[]		groupfilter;
	/**
	 * Connectors between consecutive filters: entry i joins filter i and filter i+1. Any text
	 * other than "or" (case ignored) behaves as and.
	 */
	Vector				gfLogic;
	private static DSLog	log	= DSLog.getDSLog(GroupImpl.class.getName());
	/**
	 * Group this one stands in for. groupNumber and availGroupNumber look up the brother's
	 * position in the parent, and fetchSibling reads the brother's sibling list.
	 */
	GroupImpl			brother;
	/**
	 * Cached result of allRecords, stored only after the group has broken. clear resets it to
	 * null.
	 */
	int[]				allAvalRecIdxs	= null;

	/**
	 * Builds fresh aggregation, filter and value arrays from the model, so each group accumulates
	 * on its own. The filter logic vector is taken from the model as it is.
	 */
	public GroupImpl(GroupModel gm)
	{
		
		bBreaked = false;
		model = gm;
		aggs = model.createAggregations();
		groupfilter = model.createGroupFilter();
		gfLogic = gm.getGFLogic();
		groupLevelValues = model.createGroupLevelValues();
		dbFieldValues = model.createDBFieldValues();
	}

	void setDiscardNum(int i) {
		discardNum = i;
	}
	
	public int getDiscardNum(){
		return discardNum;
	}
	public DbValue getGroupValue()
	{
		return groupValue;
	}

	public DbValue[] getGroupLevelValues()
	{
		return groupLevelValues;
	}

	/**
	 * Looks up a value by column name, ignoring case, first among group-level values and then
	 * among field values. Returns the first match, or null when neither array holds the name.
	 */
	public DbValue getGroupLevelValue(String name)
	{
		if (groupLevelValues != null)
		{
			for (int i = 0; i < groupLevelValues.length; i++)
			{
				if (groupLevelValues[i].getColDesc().getColName().equalsIgnoreCase(name))
				{
					return groupLevelValues[i];
				}
			}
		}

		if (dbFieldValues != null)
		{
			for (int i = 0; i < dbFieldValues.length; i++)
			{
				if (dbFieldValues[i].getColDesc().getColName().equalsIgnoreCase(name))
				{
					return dbFieldValues[i];
				}
			}
		}
		return null;
	}

	public DbValue[] getDbFieldValues()
	{
		return dbFieldValues;
	}

	public String getGroupByName()
	{
		return model.getGroupByName();
	}

	public void setPrevGroup(GroupImpl groupimpl)
	{
		prevGroup = groupimpl;
	}

	public Group getParent()
	{
		return prevGroup;
	}

	/**
	 * 将记录分组，分组类中封装Aggregations
	 */
	void grouping(JRecord rec)
	{
		grouping(rec, false);
	}

	/**
	 * Feeds one record into this group. With save set, it first stores the record in the buffer,
	 * with its position unless fast pass is on. When the buffer has no records it calls
	 * rec.update(0) instead. A storage failure is logged and aggregation still runs.
	 */
	void grouping(JRecord rec, boolean save)
	{
		if (save)														// 只存索引
		{
			DataBuffer db = model.buffer;
			if (!db.bNoRecord)
			{
				try
				{
					if (!db.bFastPass)
						db.dbBuffer.addRecord(rec, db.position);		// 记住记录及其位置
					else
						db.dbBuffer.addRecord(rec);						// 记住记录，不记录位置
				}
				catch (DSException bbe)
				{
					if (log.isErrorEnabled())
						log.error(4003, bbe);
				}
			}
			else
			{
				rec.update(0);
			}
		}
		if (aggs != null)
		{
			for (int i = 0; i < aggs.length; i++)
			{
				// With pre-aggregated results (bAgg), each simple aggregation reads the matching
				// cell of buffer2Rec, found by aggregation code and field name, instead of the
				// record. Compound aggregations, and every aggregation when bAgg is off, read the
				// record itself and skip running totals.
				if (model.buffer.bAgg && !(aggs[i] instanceof CompondAggregation))
				{
					AggDesc aggInfo = aggs[i].getAggDesc();
					AggResultInfo aggResultInfo = model.buffer.getAggResultInfo();
					int index = aggResultInfo.getAggInfo(aggInfo.aggCode, aggInfo.fieldname);
					DbValue dbValue = model.buffer.buffer2Rec.getCell(index);
					boolean isLeafGroup = aggResultInfo.isMatchLeafGroup();
					// Aggregation code 7, in a group of type 1 whose level matches the leaf level
					// of the aggregated results, gets the buffered value set directly on the
					// SQRSUM instead of accumulated again.
					if ((aggs[i].getAggDesc().aggCode == 7) && (getGroupType() == 1) && isLeafGroup)
					{
						((SQRSUM) aggs[i]).setValue(dbValue);
					}
					else
					{
						aggs[i].exec(dbValue);
					}
				}
				else
				{
					if (!aggs[i].isRunningTotal())
						aggs[i].exec(rec);
				}
			}
		}

		// Every filter sees each record passed in, whatever its base-group or running-total
		// setting.
		if (groupfilter != null)
		{
			for (int i = 0; i < groupfilter.length; i++)
			{
				groupfilter[i].exec(rec);
			}
		}
	}

	/**
	 * Distinct branch indexes seen by the branch-aware grouping overload. Created lazily, and
	 * getBranchIdxes creates an empty one on first call.
	 */
	Vector branchIdxes = null;

	public Vector getBranchIdxes()
	{
		if (branchIdxes == null)
		{
			branchIdxes = new Vector();
		}
		return branchIdxes;
	}

	/**
	 * Branch-aware feed. The group adopts the first branch index it sees. With branchIdx -1 the
	 * model is not cast and every entry is eligible. Otherwise the model must be a ParaGroupModel,
	 * and only entries mapped to this branch run, or all of them when no map exists.
	 */
	void grouping(JRecord rec, int baseGroupIdx, int branchIdx, String branchName)
	{
		if (this.branchIdx == -1)
			this.branchIdx = branchIdx;
		ParaGroupModel paraModel = null;
		if (branchIdx != -1)
		{
			// Records the branch in branchIdxes once; contains compares Integer values, so
			// duplicates are not added.
			Integer branchIdxInteger = new Integer(branchIdx);
			if (branchIdxes == null)
			{
				branchIdxes = new Vector();
			}
			if (!branchIdxes.contains(branchIdxInteger))
			{
				branchIdxes.add(branchIdxInteger);
			}
			paraModel = (ParaGroupModel) model;
		}

		if (aggs != null)
		{
			for (int i = 0; i < aggs.length; i++)
			{
				// An aggregation runs only if its base group is unset (negative) or greater than
				// baseGroupIdx, and it is not a running total. Example: base group 3 with
				// baseGroupIdx 2 runs; with baseGroupIdx 3 it is skipped.
				if (paraModel == null || paraModel != null && (paraModel.aggsBranchIdx == null || paraModel.aggsBranchIdx != null && paraModel.aggsBranchIdx[i] == branchIdx))
				{
					if ((aggs[i].getBaseGroup() < 0 || baseGroupIdx < aggs[i].getBaseGroup()) && !aggs[i].isRunningTotal())
						aggs[i].exec(rec);
				}

			}
		}

		if (groupfilter != null)
		{
			for (int i = 0; i < groupfilter.length; i++)
			{
				// With a parallel model, a filter runs only when a filter branch map exists and
				// maps it to this branch. So when the map is null no filter runs, unlike the
				// aggregation rule above.
				if (paraModel == null || paraModel != null && paraModel.filtersBranchIdx != null && paraModel.filtersBranchIdx[i] == branchIdx)
				{
					if (groupfilter[i].getBaseGroup() < 0 || baseGroupIdx < groupfilter[i].getBaseGroup())
						groupfilter[i].exec(rec);
				}

			}
		}
	}

	/**
	 * Non-parallel feed with a base-group threshold. Aggregations follow the same rule as the
	 * branch overload, while every filter runs.
	 */
	void grouping(JRecord rec, int baseGroupIdx)
	{
		if (aggs != null)
		{
			for (int i = 0; i < aggs.length; i++)
			{
				if ((aggs[i].getBaseGroup() < 0 || baseGroupIdx < aggs[i].getBaseGroup()) && !aggs[i].isRunningTotal())
					aggs[i].exec(rec);
			}
		}

		if (groupfilter != null)
		{
			for (int i = 0; i < groupfilter.length; i++)
			{
				groupfilter[i].exec(rec);
			}
		}
	}

	/**
	 * Feed for parallel models; the model must be a ParaGroupModel. isAfterBase replaces the
	 * numeric base-group comparison: entries with a base group run only when it is true. A null
	 * branch map lets every entry through.
	 */
	void grouping(Record rec, boolean isAfterBase, int branchIdx)
	{
		ParaGroupModel paraModel = (ParaGroupModel) model;

		if (aggs != null)
		{
			for (int i = 0; i < aggs.length; i++)
			{
				if ((paraModel.aggsBranchIdx == null || paraModel.aggsBranchIdx[i] == branchIdx) && (aggs[i].getBaseGroup() < 0 || isAfterBase) && !aggs[i].isRunningTotal())
				{
					aggs[i].exec(rec);
				}
			}
		}

		if (groupfilter != null)
		{
			for (int i = 0; i < groupfilter.length; i++)
			{
				if (paraModel.filtersBranchIdx == null || paraModel.filtersBranchIdx[i] == branchIdx)
				{
					if (groupfilter[i].getBaseGroup() < 0 || isAfterBase)
					{
						groupfilter[i].exec(rec);
					}
				}
			}
		}
	}

	/**
	 * Returns the child at cursor and advances it, blocking on this monitor while canNotFetch
	 * holds. With CM in the buffer it waits 100 ms at a time so the condition is re-checked;
	 * otherwise it waits until notified. If the buffer stops first, it returns the shared
	 * GroupEnd, or a new one, and leaves the cursor unchanged.
	 */
	public synchronized Object fetch()
	{

		while (canNotFetch(cursor))
		{
			try
			{
				if (!model.buffer.isStop())
				{
					if (model.buffer.hasCM)
					{
						wait(100);
					}
					else
					{
						wait();
					}
				}
				else
				{
					notifyAll();
					// Wakes the other waiters so they also see the stop.
					return DataBuffer.grpEnd == null ? new GroupEnd() : DataBuffer.grpEnd;
				}
			}

			catch (InterruptedException interruptedexception)
			{
				// Interrupts and monitor errors are logged only, and the wait loop runs again.
				if (log.isErrorEnabled())
					log.error(4023, interruptedexception);
            }
            catch (IllegalArgumentException illegalargumentexception)
            {
				if (log.isErrorEnabled())
					log.error(4024, illegalargumentexception);
            }
            catch (IllegalMonitorStateException illegalmonitorstateexception)
            {
				if (log.isErrorEnabled())
					log.error(4025, illegalmonitorstateexception);
            }
        }

		int[] g = null;
		// For parallel models, g maps each formula slot to the branch whose record that formula
		// reads; it stays null otherwise.
		if (model.getType() == GroupModel.PARAGM)
		{
			g = ((ParaGroupModel) model).grouplevelsBranchIdx;
		}
		// Global header formulas are evaluated when the first child is read, unless the buffer is
		// being reused.
		if (cursor == 0 && !model.buffer.bReuse)
			calGlobalH(g);

        Object result = peek(cursor++);

		// Reaching GroupEnd triggers the global footer formulas, which are also skipped on reuse.
		if (result instanceof GroupEnd)
		{
			if (!model.buffer.bReuse)
				calGlobalF(g);
		}
        // Wakes other threads waiting on this group now that the cursor has moved.
        notifyAll();
        return result;
    }

	/**
	 * Reads a caller-given index with the same wait as fetch, but does not touch the cursor or
	 * compute global formulas.
	 */
	public synchronized Object peekOut(int index)
	{

		while (canNotFetch(index))
		{
			try
			{
				if (!model.buffer.isStop())
				{
					if (model.buffer.hasCM)
					{
						wait(100);
					}
					else
					{
						wait();
					}
				}
				else
				{
					notifyAll();
					// On stop, groups whose type is not 0 return null instead of GroupEnd.
					if (getGroupType() != 0) return null;
					return DataBuffer.grpEnd == null ? new GroupEnd() : DataBuffer.grpEnd;
				}
			}
			catch (InterruptedException interruptedexception)
			{
				if (log.isErrorEnabled())
					log.error(4026, interruptedexception);
            }
            catch (IllegalArgumentException illegalargumentexception)
            {
				if (log.isErrorEnabled())
					log.error(4027, illegalargumentexception);
            }
            catch (IllegalMonitorStateException illegalmonitorstateexception)
            {
				if (log.isErrorEnabled())
					log.error(4028, illegalmonitorstateexception);
            }
        }

        Object result = peek(index++);

        notifyAll();
        return result;
    }

	/**
	 * Branch-aware peek. The group for the branch is resolved through get first; that group's
	 * fetch condition is then waited on while this group's monitor is held, and it is read with
	 * the two-argument peek.
	 */
	public synchronized Object peekOut(int index, int branchIdx)
	{
		GroupImpl thisGroup = this;
		// get returns this group itself for branch -1, for its own branch, or when no sibling
		// matches.
		thisGroup = (GroupImpl) get(branchIdx);

		while (thisGroup.canNotFetch(index))
		{
			try
			{
				if (!model.buffer.isStop())
				{
					if (model.buffer.hasCM)
					{
						wait(100);
					}
					else
					{
						wait();
					}
				}
				else
				{
					notifyAll();
					if (getGroupType() != 0) return null;
					return DataBuffer.grpEnd == null ? new GroupEnd() : DataBuffer.grpEnd;
				}
			}
			catch (InterruptedException interruptedexception)
			{
				if (log.isErrorEnabled())
					log.error(4029, interruptedexception);
            }
            catch (IllegalArgumentException illegalargumentexception)
            {
				if (log.isErrorEnabled())
					log.error(4030, illegalargumentexception);
            }
            catch (IllegalMonitorStateException illegalmonitorstateexception)
            {
				if (log.isErrorEnabled())
					log.error(4031, illegalmonitorstateexception);
            }
        }

        Object result = thisGroup.peek(index++, branchIdx);

        notifyAll();
        return result;
    }

    /**
     * Copies this group's level and field values into the record's cells. In HDS mode a level
     * value is written only when the record has a column at the same index with the same name,
     * ignoring case; otherwise the cell is found by column descriptor.
     */
    final void peekGroupValues(JRecord rec)
    {
		Object value = null;
		if (groupLevelValues != null)
		{
			for (int i = 0; i < groupLevelValues.length; i++)
			{
				DbValue recGroupLevelValue = null;
				if (!model.isHDS())
				{
					recGroupLevelValue = rec.getCell(groupLevelValues[i].getColDesc());
				}
				else
				{
					int index = -1;
					int colIndex = groupLevelValues[i].getColDesc().getColIndex();
					// Guards against a column index past the end of the record model.
					if (rec.getRecordModel().getColDescs().length > colIndex)
					{
						if (rec.getRecordModel().getColDesc(colIndex).getColName().equalsIgnoreCase(groupLevelValues[i].getColDesc().getColName()))
						{
							index = colIndex;
						}
					}
					if (index != -1)
					{
						recGroupLevelValue = rec.getCell(index);
					}
				}
				// Level values with no matching cell are skipped.
				if (recGroupLevelValue != null)
					recGroupLevelValue.set(groupLevelValues[i]);

			}
		}
		if (dbFieldValues != null)
		{
			for (int i = 0; i < dbFieldValues.length; i++)
			{
				DbValue recCell = rec.getCell(dbFieldValues[i].getColDesc());
				recCell.set(dbFieldValues[i]);

			}
		}

	}

    /**
     * Writes the values of this group and then each ancestor into the record, so the record also
     * carries the values of its enclosing groups.
     */
    final void peekGroupsValues(JRecord rec)
    {
		GroupImpl ancestors = this;
		while (ancestors != null)
		{
			ancestors.peekGroupValues(rec);
			ancestors = ancestors.prevGroup;
		}
	}

	/**
	 * 获取当前分组的的组号，指示当前组是其父组的第几个组
	 */
	public int groupNumber()
	{
		// A root returns 0. When this group stands in for a brother, the brother's position is
		// used. The parent must be a MidGroup, and a group not in its list gives -1.
		int i = 0;
		if (prevGroup != null)
		{
			GroupImpl realGroup = brother == null ? this : brother;
			i = ((MidGroup) prevGroup).subgroups.indexOf(realGroup);
		}
		return i;
	}

	/**
	 * 获取当前IAvailable分组的的组号，指示当前组是其父组的IAvailable组中的第几个组
	 */
	public int availGroupNumber()
	{
		// Same lookup as groupNumber, but within the parent's available subgroups, so unavailable
		// earlier groups are not counted.
		int i = 0;
		if (prevGroup != null)
		{
			GroupImpl realGroup = brother == null ? this : brother;
			i = ((MidGroup) prevGroup).getAvailSubgroups().indexOf(realGroup);
		}
		return i;
	}

	/**
	 * 获取当前分组的的同级的分量的个数
	 */
	public int totalGroupNumber()
	{
		// A root counts as 1; otherwise the parent's size is returned.
		int total = 1;
		if (prevGroup != null)
		{
			total = prevGroup.size();
		}
		return total;
	}

	/**
	 * Descends through the first available subgroup at each level until it reaches a group of type
	 * 1. Returns null as soon as a level has no available subgroup.
	 */
	LeafGroup peekFirstAvailLeafGroup()
	{
		Group thisOne = this;
		while (thisOne.getGroupType() != 1)
		{
			if (thisOne.getAvailSubgroups().size() > 0)
			{
				thisOne = (Group) thisOne.getAvailSubgroups().firstElement();
			}
			else
			{
				return null;
			}
		}
		return (LeafGroup) thisOne;
	}

	/**
	 * Sort keys for ordering this group among its peers; built lazily by getSortValue and dropped
	 * by clearSortValues.
	 */
	DbValue[] sortValues = null;
	public void clearSortValues()
	{
		sortValues = null;
	}
	/**
	 * Builds one key per column of the previous model's reprocess list. The column equal to this
	 * model's preprocess uses groupValue itself, and a column held as a level value uses a clone.
	 * Any other column is read from the first record of the first available leaf below. Entries
	 * that cannot be resolved stay null.
	 */
	public DbValue[] getSortValue()
	{
		if (sortValues == null)
		{
			
			DbColDesc[] groupbyAndOrder = model.prev.reprocess;
			sortValues = new DbValue[groupbyAndOrder.length];
			
			for (int i = 0; i < groupbyAndOrder.length; i++)
			{
				String fieldName = groupbyAndOrder[i].getColName();
				boolean isOK = false;
				
				if (fieldName.equalsIgnoreCase(model.preprocess.getColName()))
				{
					sortValues[i] = getGroupValue();
					isOK = true;
				}

				if (!isOK)
				{
					if (groupLevelValues != null)
					{
						for (int k = 0; k < groupLevelValues.length; k++)
						{
							String colName = groupLevelValues[k].getColDesc().getColName();
							if (colName.equalsIgnoreCase(fieldName))
							{
								sortValues[i] = (DbValue) groupLevelValues[k].clone();
								isOK = true;
								break;
							}
						}
					}
					if (!isOK)
					{
						LeafGroup g = peekFirstAvailLeafGroup();
						if (g != null)
						{
							try
							{
								JRecord rec = null;
								// The record comes from the single buffer cursor when there is
								// one. Otherwise it comes from the parallel buffer, by the leaf's
								// branch index or, for a parallel leaf model without one, by
								// branch name.
								if (model.buffer.bufCursor != null)
								{
									rec = model.buffer.bufCursor.createRecord();
								}
								else
								{
									if (g.model.getType() == GroupModel.PARAGM)
									{
										ParaLeafGroupModel pmodel = (ParaLeafGroupModel) g.model;
										if (pmodel.getBranchIdx() != -1)
										{
											rec = pmodel.buffer.paraBuffer.createRecord(g.branchIdx);
										}
										else
										{
											rec = pmodel.buffer.paraBuffer.createRecord(pmodel.getBranchName());
										}
									}
									else
									{
										rec = g.model.buffer.paraBuffer.createRecord(g.branchIdx);
									}
								}

								// Positions the record on the leaf's first record index and
								// reloads its cells before cloning, so the stored key stays fixed
								// after the record moves.
								rec.setPosition(g.records.firstElement());
								rec.refresh();

								sortValues[i] = (DbValue) rec.getCell(fieldName).clone();
							}
							catch (DSException e)
							{
								if (log.isErrorEnabled())
								{
									log.error(4078, e);
								}
							}
						}
						else
						{
							if ( log.isDebugEnabled() )
							{
								log.debug("Not find Leaf Group for sort group by other field!!!");
							}
						}
					}
				}
			}
		}
		return sortValues;
	}

	/**
	 * Returns aggregation calIndex of the group at depth index, which must be this group or an
	 * ancestor. It walks up at most groupIdx - index parents; from depth 3 to depth 1 that is two
	 * steps.
	 */
	public DbValue getAggValue(int index, int calIndex)
	{
		DbValue aggValue = null;
		int groupIdx = model.groupIndex;
		
		Aggregation agg = null;
		if (groupIdx != index)
		{
			if (groupIdx <= index)
			{
				// A deeper level than this group cannot be reached from here, so the call fails at
				// once.
				throw new RuntimeException("Can not get sub group's agg." + index + "   " + model.getGroupByName() + "  " + groupIdx);
			}
			GroupImpl tmpGroup = this;
			
			int count = groupIdx - index;
			for (int i = 0; i < count; i++)
			{
				if (tmpGroup.prevGroup != null)
				{
					tmpGroup = tmpGroup.prevGroup;
				}
				if (tmpGroup.getGroupModel().groupIndex == index)
				{
					agg = tmpGroup.aggs[calIndex];
					aggValue = agg.getValue();
					break;
				}
			}
		}
		else
		{
			agg = aggs[calIndex];
			aggValue = agg.getValue();
		}
		// With no records in the buffer the result is reset: counting aggregations give 0 and the
		// others null.
		if (model.buffer.getbNoRecord())
		{
			if (agg != null && agg.isCountFunc())
			{
				((DbBigInt) aggValue).set(0L);
			}
			else
			{
				aggValue.setNull();
			}
		}
		return aggValue;
	}

	/**
	 * Resolves the group index and calculation index through the model on first use, then
	 * delegates.
	 */
	public DbValue getAggValue(AggDesc ad)
	{
		if (ad.grpidx == -1 || ad.calIndex == -1)
		{
			model.prepareAggDesc(ad);
		}

		return getAggValue(ad.grpidx, ad.calIndex);
	}
	
	/**
	 * A descriptor bound to a column name reads that cell of the record directly; otherwise the
	 * group aggregation is used.
	 */
	public DbValue getAggValue(AggDesc desc, Record rec)
	{
		String fieldName = desc.getColName();
		return fieldName != null ? rec.getCell(fieldName) : getAggValue(desc);
	}

	/**
	 * Evaluates a measure for a dimension combination. Type 0 resolves through the measure's
	 * aggregation descriptor, and type 1 through its measure name. The source group index and
	 * dimension address are cached in buffer-wide tables, keyed by descriptor or name, dimensions
	 * and this group's index. Later calls then skip CMTools. On any exception, a null value shaped
	 * like the source is returned.
	 */
	public DbValue getAggValue(MeasureExpression me, Record rec)
	{
		DbValue value = null;
		int srcGrpIdx = -1;
		try
		{
			Vector dVector = null;
			CMAddressInfo cai = null;
			boolean hasKey = false;
			// The caches live on the shared buffer and are created on first use.
			if (model.buffer.cmaggkeyAdress == null)
			{
				model.buffer.cmaggkeyAdress = new Hashtable();
			}

			if (model.buffer.cmmeakeyAdress == null)
			{
				model.buffer.cmmeakeyAdress = new Hashtable();
			}

			Hashtable cmaggkeyAdress = model.buffer.cmaggkeyAdress;
			Hashtable cmmeakeyAdress = model.buffer.cmmeakeyAdress;
			AggDesc ad = null;

			if (me.getMeasureType() == 0)
			{
				ad = me.getAggregation().getAggDesc();
				cai = (CMAddressInfo) cmaggkeyAdress.get(new CMAggKey(ad.grpidx, ad.calIndex, me.getDimensionCollection(), this.model.groupIndex));
			}
			else if (me.getMeasureType() == 1)
			{
				srcGrpIdx = CMTools.getGroupIndex(this.model.groupIndex, me.getDimensionCollection(), this.model.buffer.rootModel);

				cai = (CMAddressInfo) cmmeakeyAdress.get(new CMMeaKey(srcGrpIdx, me.getMeasureName(), me.getDimensionCollection(), this.model.groupIndex));
			}

			if (cai != null)
			{
				srcGrpIdx = cai.getGroupIndex();
				dVector = cai.getCMAddress();
				hasKey = true;
			}
			else
			{
				srcGrpIdx = CMTools.getGroupIndex(this.model.groupIndex, me.getDimensionCollection(), this.model.buffer.rootModel);
				dVector = CMTools.getDimensionCombination(this.model.groupIndex, me.getDimensionCollection(), this.model.buffer.rootModel);
				if(JRLog.isTrace(5))
				{
					JRLog.trace(5, "GroupImpl, input dimension collection: " + me.getDimensionCollection() + " input group index:" + model.groupIndex + " get group index from CMTools: " + srcGrpIdx + " get dimension address from CMTools: " + dVector);
				}
			}

			// Binds each dimension member of type 1 to the group value along the path. Position
			// groupIndex-1 gets this group's value, the position below gets its parent's, and so
			// on. Example: a depth 3 group fills positions 2, 1 and 0.
			GroupImpl thisGroup = this;
			int tmpGroupIndex = model.groupIndex - 1;
			for (; tmpGroupIndex >= 0; --tmpGroupIndex)
			{
				if (dVector == null)
					break;

				RuntimeMember rm = (RuntimeMember) ((Dimension) dVector.get(tmpGroupIndex)).getMember();
				if (rm.getMemberType() == 1)
				{
					rm.setDbValue(thisGroup.getGroupValue());
				}

				thisGroup = thisGroup.prevGroup;
			}
			// Source group 0 reads from the root directly; deeper sources navigate from the root
			// with the bound address through GroupTool.
			if (me.getMeasureType() == 0)
			{
				if (srcGrpIdx == 0)
				{
					value = model.buffer.root.getAggValue(ad, rec);
				}
				else
				{
					value = GroupTool.getAggValue(model.buffer.root, dVector, srcGrpIdx, ad, rec);
				}

				// Only newly computed addresses are stored; a cache hit is not stored again.
				if (!hasKey)
				{
					cmaggkeyAdress.put(new CMAggKey(ad.grpidx, ad.calIndex, me.getDimensionCollection(), this.model.groupIndex), new CMAddressInfo(srcGrpIdx, dVector));
				}
			}
			else if (me.getMeasureType() == 1)
			{
				if (srcGrpIdx == 0)
				{
					value = model.buffer.root.getGroupLevelValue(me.getMeasureName());
				}
				else
				{
					value = GroupTool.getAggValue(model.buffer.root, dVector, srcGrpIdx, me.getMeasureName());
				}
				if (!hasKey)
				{
					cmmeakeyAdress.put(new CMMeaKey(srcGrpIdx, me.getMeasureName(), me.getDimensionCollection(), this.model.groupIndex), new CMAddressInfo(srcGrpIdx, dVector));
				}
			}

		}
		catch (Exception e)
		{
			// Fallback: scans the models from the root for the first aggregation with an equal
			// descriptor (type 0), or a level value with the measure name (otherwise). It then
			// builds a null value of that column, as an array value when any dimension member has
			// type 2.
			if (JRLog.isError(3))
			{
				JRLog.error(3, e);
			}
			
			boolean isArray = false;
			Vector dimensionCollection = me.getDimensionCollection();
			if (dimensionCollection != null)
			{
				Iterator it = dimensionCollection.iterator();				
				while (it.hasNext())
				{
					Dimension dim = (Dimension)it.next();
					if (dim.getMember().getMemberType() == 2)
					{
						isArray = true;						
						break;
					}
				}
			}
			
			GroupModel finalModel = model.buffer.rootModel;
			boolean initValue = false;
			DbValue valueObj = null;
			while (finalModel != null)
			{
				if(me.getMeasureType() == 0)
				{
					Aggregation[] apps = finalModel.aggs;
					if (apps != null)
					{
						for (Aggregation app : apps)
						{
							if (app.getAggDesc().equals(me.getAggregation().getAggDesc()))
							{
								valueObj = app.getValue();
								initValue = true;
								break;
							}
						}
					}
				}
				else
				{
					DbValue[] groupLevelValues = finalModel.groupLevelValues;
					if (groupLevelValues != null)
					{
						for (DbValue groupLevelValue : groupLevelValues)
						{
							if (groupLevelValue.getColDesc().getColName().equalsIgnoreCase(me.getMeasureName()))
							{
								valueObj = groupLevelValue;
								initValue = true;
								break;
							}
						}
					}
				}
				
				if (initValue)
				{
					break;
				}
				
				finalModel = finalModel.nextGroupModel();
			}	
			DbColDesc colDesc = valueObj.getColDesc();
			if (isArray)
			{
				int sqlToFml = DataTypeDef.SqlToFml(valueObj.getSqlType(), valueObj.isCurrency());
				if (!DataTypeDef.isArray(sqlToFml))
				{
					// A type that is not already an array type gets 11 added before the array
					// value is built.
					sqlToFml += 11;
				}
				value = fArray.getInstance(sqlToFml, colDesc);
			}
			else
			{
				value = DbValue.makeDbValue(colDesc);
			}

			value.setNull();
		}

		// When the source is the root and any dimension member has type 2, the single value is
		// wrapped in a one-element array value of its formula type.
		if (srcGrpIdx == 0)
		{
			boolean isArray = false;
			Vector dimensionCollection = me.getDimensionCollection();
			if (dimensionCollection != null)
			{
				Iterator it = dimensionCollection.iterator();				
				while (it.hasNext())
				{
					Dimension dim = (Dimension)it.next();
					if (dim.getMember().getMemberType() == 2)
					{
						isArray = true;						
						break;
					}
				}
			}
			
			if (isArray)
			{	
			
				DbValue dbvalue[] = new DbValue[1];
				dbvalue[0] = value;
				value = fArray.getInstance(DataTypeDef.SqlToFml(dbvalue[0].getSqlType(), dbvalue[0].isCurrency()), dbvalue[0].getColDesc());
				((fArray) value).set(dbvalue);
			}
		}
		return value;
	}

	/**
	 * Returns the detail values of a measure for the dimension combination. Members are bound the
	 * same way as in getAggValue, but nothing is cached. On failure it returns an empty detail
	 * list, typed from the record model's column with the measure name.
	 */
	public fEnumeration getDetail(MeasureExpression me)
	{
		int srcGrpIdx = -1;
		Vector dVector = null;
		fEnumeration detail = null;
		try
		{
			srcGrpIdx = CMTools.getGroupIndex(this.model.groupIndex, me.getDimensionCollection(), this.model.buffer.rootModel);		
			dVector = CMTools.getDimensionCombination(this.model.groupIndex, me.getDimensionCollection(), this.model.buffer.rootModel);

			GroupImpl thisGroup = this;
			int tmpGroupIndex = model.groupIndex - 1;

			for (; tmpGroupIndex >= 0; --tmpGroupIndex)
			{
				if (dVector == null)
					break;

				RuntimeMember rm = (RuntimeMember) ((Dimension) dVector.get(tmpGroupIndex)).getMember();
				if (rm.getMemberType() == 1)
				{
					rm.setDbValue(thisGroup.getGroupValue());
				}

				thisGroup = thisGroup.prevGroup;
			}

			detail = GroupTool.getDetailValue(model.buffer.root, dVector, srcGrpIdx, me.getMeasureName());

		}
		catch (Exception e)
		{
			RecordModelInfo rmi = getGroupModel().getRecordModelInfo();
			DbColDesc dc = rmi.getColDesc(rmi.indexOfCell(me.getMeasureName()));
			detail = new GroupDetailValue(dc, new ArrayList(), getDbBuffer() , me.getMeasureName());
		}

		return detail;
	}

	/**
	 * Overwrites level slot index in place; index must lie within groupLevelValues.
	 */
	public void setFormulaValue(int index, DbValue dbv)
	{
		groupLevelValues[index].set(dbv);
	}

	/**
	 * Copies field values from the record, cloning each cell first. A null record or no field
	 * values leaves them unchanged.
	 */
	public void setDBValues(Record rec)
	{
		if (dbFieldValues != null&&rec!=null)
		{
			for (int i = 0; i < dbFieldValues.length; i++)
			{
				DbValue recCell = rec.getCell(dbFieldValues[i].getColDesc());
				recCell = (DbValue) recCell.clone();
				dbFieldValues[i].set(recCell);
			}
		}
	}


	/**
	 * Visibility of this group; isAvail also reports true whenever the root's allAvail flag is
	 * set.
	 */
	private boolean	avail		= true;
	private boolean allAvail			= false;
	/**
	 * Flag from the last sortGroup call, read back through isSortGroupBy.
	 */
	private boolean sortGroupBy = false;

	public void sortGroup()
	{
		sortGroup(false,model.reOrder);
	}
	/**
	 * Sorts this group's children over the range 0 to size()-1. Each reorder entry maps 0 to
	 * ascending, 1 to descending and anything else to 0. Example: {1, 0, 2} gives descending,
	 * ascending, 0.
	 */
	public void sortGroup(boolean sqlToFml,int[] reorder)
	{
		sortGroupBy = sqlToFml;
		int asc = QuickSorter.ASCENDING;
		int des = QuickSorter.DESCENDING;
		int non = 0;

		int[] order = new int[reorder.length];
		for (int i = 0; i < order.length; i++)
		{
			if (reorder[i] == 0)
			{
				order[i] = asc;
			}
			else if (reorder[i] == 1)
			{
				order[i] = des;
			}
			else
			{
				order[i] = non;
			}
		}
		QuickSorter qs = new QuickSorter(this, order);																								//排序的算法
		qs.setRange(0, size() - 1);
		qs.sort();
	}

	boolean needSortSubs()
	{
		return model.needSortSubs();
	}

	/**
	 * True while a reader of the given index must wait. Before the group breaks, it waits if any
	 * holds: top-N or bottom-N set, subgroups need sorting, index at or past size, next level
	 * neither server-sorted nor with preOrder 3, next level has filters, global formulas exist,
	 * this group has filters, or pass-2 formulas exist. Pending CM calculation blocks in either
	 * state.
	 */
	boolean canNotFetch(int ascending)
	{
		boolean b = false;
		if (!bBreaked && (model.topN != -1 || model.bottomN != -1 || this.needSortSubs()
			|| ascending >= this.size() || (model.next != null && (!model.next.bSortByServer &&model.next.preOrder != 3 
			|| model.next.groupfilter != null))
			|| hasGlobalHF() || groupfilter != null || model.hasPass2RLFormula()))
		{
			b = true;
		}

		if (!b && model.buffer != null && model.buffer.waitCMCalculate())
		{
			b = true;
		}

		return b;
	}

	/**
	 * Walks the children by index from 0, printing records and recursing into groups, and stops at
	 * GroupEnd.
	 */
	public void dump(PrintWriter aPrintWriter)
	{
		int i = 0;
		aPrintWriter.println("GROUP  : " + model.getGroupByName().toUpperCase() + "   " + groupValue);
		while (true)
		{
			Object o = peek(i++);
			if (o instanceof Record)
			{
				aPrintWriter.println(((Record) o).toString());
				continue;
			}
			if (o instanceof GroupImpl)
			{
				((GroupImpl) o).dump(aPrintWriter);
				continue;
			}
			if (o instanceof GroupEnd)
			{
				return;
			}
		}
	}

	public synchronized void resetCursor()
	{
		cursor = 0;
		// Rewinds sibling groups too, recursively, so every branch restarts together.
		int count = siblings != null ? siblings.size() : 0;
		for (int i = 0; i < count; i++)
		{
			((GroupImpl) siblings.elementAt(i)).resetCursor();
		}
	}

	/**
	 * 判断本组是否有弃绝条件
	 */
	boolean isDiscard(Record rec)
	{
		GroupModel gm = model;
		boolean b = false;
		do
		{
			b |= gm.breaker.isDiscard(rec);
		}
		while (!b && (gm = gm.next) != null);
		return b;
	}

	
	public DbValue getGroupName()
	{
		return groupName;
	}

	/**
	 * Compares the stored key with the record's key cell, chosen and nulled as in setGroupValue,
	 * so both sides use the same rule; 0 means equal keys.
	 */
	int compare(Record rec)
	{
		DbValue dv = null;
		if (model.specfunc != null)
		{
			dv = rec.getCell(model.specfunc);
		}
		else
		{
			dv = rec.getCell(model.preprocess);
		}
		if (model.isGroupByDeny())
		{
			dv.setNull();
		}
		return groupValue.compareTo(dv);
	}

	void setGroupValue(Record rec)
	{
		if (model.specfunc != null)
		{
			// The key is cloned so later changes to the record's cell do not alter it.
			groupValue = (DbValue) (rec.getCell(model.specfunc).clone());
		}
		else
		{
			groupValue = (DbValue) (rec.getCell(model.preprocess).clone());
		}
		if (model.isGroupByDeny())
		{
			groupValue.setNull();
		}
		if (model.specGroupName != null)
		{
			groupName = (DbValue) (rec.getCell(model.specGroupName).clone());
			if (model.isGroupByDeny())
			{
				groupName.setNull();
			}
			// A null name becomes a new character value: the model's other-name when keepSpecOther
			// is set, else "Others".
			if (groupName.isNull())
			{
				groupName = new DbChar(DbValue.CHAR_DESC);
				if (model.keepSpecOther)
					groupName.setValue(model.specFuncOtherName);
				else
					groupName.setValue("Others");
			}
		}
		else
		{
			// Without a name column, the name and the key are the same object.
			groupName = groupValue;
		}
	}

	/**
	 * 清除聚合变量及缓存的记录索引
	 */
	public void clear()
	{
		aggs = null;
		allAvalRecIdxs = null;	
	}

	public void clearMem()
	{
		this.clear();
	}

	/**
	 * Adds the sizes of the available type 1 groups visited by a TreeIterater from this group.
	 */
	public int sizeOfRecords()
	{
		int count = 0;
		TreeIterater it = new TreeIterater(this, false, true);
		GroupImpl g;
		while ((g = (GroupImpl) it.next()) != null)
		{
			if (g.getGroupType() == 1 && g.isAvail())
			{
				count += g.size();
			}
		}
		return count;
	}

	/**
	 * Branch-limited count. A type 1 group counts itself only when it is available and of that
	 * branch. Other groups read children through peekOut(index, branch), which waits for each one,
	 * count matching available leaves, recurse into other groups and stop at GroupEnd.
	 */
	public int sizeOfRecords(int branch)
	{
		if (branch == -1)
		{
			return sizeOfRecords();
		}
		if (getGroupType() == 1)
		{
			if (isAvail() && branchIdx == branch)
			{
				return size();
			}
			return 0;
		}
		int count = 0;
		int index = 0;
		while (true)
		{
			Object o = peekOut(index++, branch);
			if (o instanceof LeafGroup)
			{
				if (((LeafGroup) o).isAvail() && ((LeafGroup) o).getBranchIdx() == branch)
				{
					count += ((GroupImpl) o).size();
				}
				continue;
			}
			if (o instanceof GroupImpl)
			{
				count += ((GroupImpl) o).sizeOfRecords(branch);
				continue;
			}
			if (o instanceof GroupEnd)
			{
				return count;
			}
		}
	}

	public abstract LeafGroup peekFirstLeafGroup();

	/**
	 * Computes the group-level formulas before setting bBreaked and waking waiters, so readers
	 * released by the flag see finished values.
	 */
	void setBreaked()
	{
		int[] g = null;
		if (model.getType() == GroupModel.PARAGM)
		{
			g = ((ParaGroupModel) model).grouplevelsBranchIdx;
		}
		calculateGroupLevel(g);
		bBreaked = true;
		synchronized (this)
		{
			this.notifyAll();
		}
	}

	/**
	 * Failure path: marks this group broken without computing formulas and wakes its waiters. It
	 * then does the same for every sibling and, for type 0 groups, every subgroup.
	 */
	void doBreakedErr()
	{
		synchronized (this)
		{
			bBreaked = true;
			this.notifyAll();
		}

		Vector siblings = this.getSiblings();
		int count = siblings != null ? siblings.size() : 0;
		for (int i = 0; i < count; i++)
		{
			GroupImpl sibling = (GroupImpl) siblings.elementAt(i);
			sibling.doBreakedErr();
		}

		if (this.getGroupType() == 0)
		{
			Vector subs = getSubgroups();
			if (subs != null)
			{
				// Also wakes threads that wait on the subgroup vector itself.
				synchronized (subs)
				{
					subs.notifyAll();
				}
			}

			int count2 = subs != null ? subs.size() : 0;
			for (int i = 0; i < count2; i++)
			{
				GroupImpl sub = (GroupImpl) subs.elementAt(i);
				sub.doBreakedErr();
			}
		}
	}

	public synchronized boolean isBreak()
	{
		return bBreaked;
	}

	public synchronized void waitWholeReady()
	{
		// Waits until the group has broken and no CM calculation is pending, checking every 100 ms
		// when the buffer has CM. Unlike fetch, it does not return when the buffer stops.
		while (!bBreaked || (model.buffer != null && model.buffer.waitCMCalculate()))
		{
			try
			{
				if (model.buffer.hasCM)
				{
					wait(100);
				}
				else
				{
					wait();
				}
			}
			catch (IllegalMonitorStateException illegalmonitorstateexception)
			{
				if (log.isErrorEnabled())
					log.error(4034, illegalmonitorstateexception);
			}
			catch (InterruptedException interruptedexception)
			{
				if (log.isErrorEnabled())
					log.error(4032, interruptedexception);
			}
		}

	}

	public GroupModel getGroupModel()
	{
		return model;
	}

	/**
	 * 设置CM的汇总公式的值
	 * 
	 */
	void setCMGroupLevelValue(DbValue dbv) throws DSException
	{
		// The search skips the formula slots: with groupLev 2, globalH 1 and globalF 1 it starts
		// at index 4. Names are compared case-sensitively, and a DSException is thrown when no
		// slot matches.
		int start = model.groupLev + model.globalH + model.globalF;
		boolean isEnd = false;
		for (int i = start; i < groupLevelValues.length; i++)
		{
			if (groupLevelValues[i].getColDesc().getColName().equals(dbv.getColDesc().getColName()))
			{
				groupLevelValues[i].set(dbv);
				isEnd = true;
				break;
			}
		}

		if (!isEnd)
		{
			throw new DSException();
		}

	}

	/**
	 * Evaluates this group's level formulas in queue order into slots 0 to size-1, under the
	 * JavaFormula lock because its record and aggregation source are set per call. Each formula
	 * reads the break record of this group's branch (0 when none). With a map g, it reads the
	 * record of branch g[i], switched only when g[i] differs from the previous slot.
	 */
	final void calculateGroupLevel(int[] g)
	{
		if (model.formulaQueue != null)
		{
			Vector vector = model.formulaQueue.getSumFmlQueue(1, model.groupIndex);
			if (vector != null)
			{
				int size = vector.size();
				synchronized (model.javaFormula)
				{
					int br = branchIdx == -1 ? 0 : branchIdx;
					model.javaFormula.setRecord(model.buffer.recordForGroupBreak[br]);

					model.javaFormula.setAggObject(this);
					for (int i = 0; i < size; i++)
					{
						if (g != null)
						{
							if (i == 0 || g[i] != g[i - 1])
							{
								model.javaFormula.setRecord(model.buffer.recordForGroupBreak[g[i]]);
							}
						}
						JetRptFormula jf = (JetRptFormula) vector.elementAt(i);
						int k = model.formulaQueue.getFmlToGroupIdx(jf);
						if (k == -1)
						{
							// Reset to this group, since the previous formula may have pointed the
							// source at an ancestor.
							model.javaFormula.setAggObject(this);
						}
						else
						{
							model.javaFormula.setAggObject(getGroupByGroupIndex(k));
						}
						jf.exec(model.javaFormula);
						DbValue v = model.javaFormula.getRecord().getCell(jf.getColDesc());
						groupLevelValues[i].set(v);
					}
				}
			}
		}

	}

	/**
	 * Walks up from this group to the one whose model has group index k; returns null when the
	 * root is passed without a match.
	 */
	Group getGroupByGroupIndex(int k)
	{
		Group aggG = this;
		do
		{
			if (aggG == null || aggG.getGroupModel().groupIndex == k)
			{
				break;
			}
			aggG = aggG.getParent();
		}
		while (true);
		return aggG;
	}

	/**
	 * Tells whether any of g[off] to g[off+count-1] equals br.
	 */
	private boolean containsValue(int[] g, int off, int count, int br)
	{
		for (int i = off, cc = off + count; i < cc; i++)
		{
			if (g[i] == br)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Evaluates global header formulas into slots groupLev to groupLev+size-1. Each needed global
	 * record is first positioned on the first record below this group and filled with its
	 * enclosing groups' values; with a map, only branches used by a header slot are prepared. A
	 * formula without a group binding keeps the previous aggregation source.
	 */
	void calGlobalH(int[] g)
	{
		if (model.formulaQueue != null)
		{
			Vector vector = model.formulaQueue.getGlobalHSumQueue(model.groupIndex);
			if (vector != null)
			{
				int br = branchIdx == -1 ? 0 : branchIdx;
				int size = vector.size();
				GroupImpl g2;

				if (g != null)
				{
					for (int i = 0; i < model.buffer.globalRecord.length; i++)
					{
						// Example: groupLev 2 and three header formulas check g[2], g[3] and g[4]
						// for branch i.
						if (containsValue(g, model.groupLev, size, i))
						{
							if ((g2 = peekFirstRecord(model.buffer.globalRecord[i], i)) != null)
							{
								model.buffer.globalRecord[i].refresh(true);
								g2.peekGroupsValues(model.buffer.globalRecord[i]);
							}
						}
					}
				}
				else
				{
					// Without a map, only the record of this group's branch (0 when none) is
					// prepared, and it takes this group's own values.
					peekFirstRecord(model.buffer.globalRecord[br]);
					model.buffer.globalRecord[br].refresh(true);
					peekGroupsValues(model.buffer.globalRecord[br]);

				}

				synchronized (model.javaFormula)
				{

					model.javaFormula.setRecord(model.buffer.globalRecord[br]);
					model.javaFormula.setAggObject(this);
					for (int i = 0, k; i < size; i++)
					{
						if (g != null)
						{

							// Slot i reads map entry i + groupLev, so the record switches when
							// that branch differs from the previous slot's.
							if (i == 0 || g[i + model.groupLev] != g[i + model.groupLev - 1])
							{
								model.javaFormula.setRecord(model.buffer.globalRecord[g[i + model.groupLev]]);
							}
						}

						JetRptFormula jf = (JetRptFormula) vector.elementAt(i);
						k = model.formulaQueue.getFmlToGroupIdx(jf);															// 如果全局公式在某组有引用,关联此组
						if (k != -1)
							model.javaFormula.setAggObject(getGroupByGroupIndex(k));
						jf.exec(model.javaFormula);
						DbValue v = model.javaFormula.getRecord().getCell(jf.getColDesc());
						groupLevelValues[i + model.groupLev].set(v);
					}
				}
			}
		}
	}

	/**
	 * Footer counterpart of calGlobalH: records come from the last record below this group, and
	 * slots start after the header slots, at groupLev + globalH.
	 */
	void calGlobalF(int[] g)
	{
		if (model.formulaQueue != null)
		{
			Vector vector = model.formulaQueue.getGlobalFSumQueue(model.groupIndex);
			if (vector != null)
			{

				int br = branchIdx == -1 ? 0 : branchIdx;
				int size = vector.size();

				GroupImpl g2;
				if (g != null)
				{
					for (int i = 0; i < model.buffer.globalRecord.length; i++)
					{
						if (containsValue(g, model.groupLev + model.globalH, size, i))
						{
							if ((g2 = peekLastRecord(model.buffer.globalRecord[i], i)) != null)
							{
								model.buffer.globalRecord[i].refresh(true);
								g2.peekGroupsValues(model.buffer.globalRecord[i]);
							}
						}
					}
				}
				else
				{
					peekLastRecord(model.buffer.globalRecord[br]);
					model.buffer.globalRecord[br].refresh(true);
					peekGroupsValues(model.buffer.globalRecord[br]);
				}

				synchronized (model.javaFormula)
				{

					model.javaFormula.setRecord(model.buffer.globalRecord[br]);
					model.javaFormula.setAggObject(this);
					for (int i = 0, k; i < size; i++)
					{
						if (g != null)
						{

							if (i == 0 || g[i + model.groupLev + model.globalH] != g[i + model.groupLev + model.globalH - 1])
							{
								model.javaFormula.setRecord(model.buffer.globalRecord[g[i + model.groupLev + model.globalH]]);
							}
						}
						JetRptFormula jf = (JetRptFormula) vector.elementAt(i);
						k = model.formulaQueue.getFmlToGroupIdx(jf);															// 如果全局公式在某组有引用
						if (k != -1)
							model.javaFormula.setAggObject(getGroupByGroupIndex(k));
						jf.exec(model.javaFormula);
						DbValue v = model.javaFormula.getRecord().getCell(jf.getColDesc());
						groupLevelValues[i + model.groupLev + model.globalH].set(v);
					}
				}
			}
		}
	}

	boolean hasGlobalHF() // 是否有全局汇总公式(全局非汇总公式不算)
	{
		boolean b = false;
		if (model.formulaQueue != null)
		{
			// Either queue is enough; canNotFetch then holds readers back until the group breaks.
			b = model.formulaQueue.getGlobalHSumQueue(model.groupIndex) != null;
			if (!b)
			{
				b = model.formulaQueue.getGlobalFSumQueue(model.groupIndex) != null;
			}
		}
		return b;
	}
	
	public boolean hasGlobalF() // 是否有全局汇总公式(全局非汇总公式不算)
	{
		boolean b = false;
		if (model.formulaQueue != null)
		{
			b = model.formulaQueue.getGlobalFSumQueue(model.groupIndex) != null;
		}
		return b;
	}

	/**
	 * Builds a two-row path: row 0 holds branch indexes and row 1 positions from groupNumber.
	 * Depth comes from the group index for plain models, else from counting parents. Columns are
	 * filled from the last one backwards while stepping up. Without the root there is one column
	 * fewer, so the root is not reached.
	 */
	public int[][] getGroupPath(boolean includeRoot)
	{
		int levels = 0;
		Group p = this;
		if (getGroupModel().getType() == GroupModel.GM)
		{
			levels = getGroupModel().getGroupIndex();
		}
		else
		{
			while (p.getParent() != null)
			{
				++levels;
				p = p.getParent();
			}
			p = this;
		}
		int[][] path;
		if (includeRoot)
		{
			path = new int[2][levels + 1];
		}
		else
		{
			path = new int[2][levels];
		}
		for (int i = path[0].length - 1; i >= 0; --i)
		{
			path[0][i] = p.getBranchIdx();
			path[1][i] = p.groupNumber();
			p = p.getParent();
		}
		return path;
	}

	public Group peek(int[][] path) throws DSException
	{
		return peek(path, false);
	}

	// path[0]为各层的分支号，path[1]为各层的组号
	public Group peek(int[][] path, boolean checkSelf) throws DSException
	{
		assert path != null : "The first parameter path is null!";
		if (path != null && path.length <= 0)
		{
			throw new DSException(4133, new Object[]{new Integer(path.length)});
		}
		Object o = null;
		int branchRow = 0;
		int numberRow = 1;
		GroupImpl g = this;
		int start = 0;
		if (checkSelf)
		{
			start = 1;
			int branch = path[branchRow][0];
			int number = path[numberRow][0];
			Vector idxs = g.getSiblingIdxs();
			Integer branchInteger = new Integer(branch);
			// A branch that is neither this group's own nor listed among its siblings is rejected
			// before any lookup.
			if (branch != g.getBranchIdx() && idxs != null && !idxs.contains(branchInteger))
			{
				throw new DSException(4068, new Integer[]{branchInteger, new Integer(number)});
			}
			if (branch != g.getBranchIdx())
			{
				g = getSibling(branch);
				if (g == null || number != g.groupNumber())
				{
					throw new DSException(4068, new Integer[]{branchInteger, new Integer(number)});
				}
			}
			o = g;
		}
		// Each step replaces g with the group just found; the loop ends when the columns run out.
		for (int i = start; i < path[0].length && g instanceof Group; g = (GroupImpl) o, i++)
		{
			int branch = path[branchRow][i];
			int number = path[numberRow][i];
			if (branch == -1)
			{
				o = g.peek(number);
			}
			else
			{
				o = g.peek(number, branch);
			}
			if (o instanceof GroupEnd || o instanceof Record)
			{
				throw new DSException(4068, new Integer[]{new Integer(branch), new Integer(number)});
			}
		}
		return (Group) o;
	}

	public abstract void peekFirstRecord(JRecord rec);

	public abstract boolean peekFirstAvailRecord(JRecord rec);

	public abstract JRecord getFirstAvailRecord(int branchIdx) throws DSException;

	public abstract boolean peekLastRecord(JRecord rec);

	abstract GroupImpl peekFirstRecord(JRecord ret, int branchIdx);

	abstract GroupImpl peekFirstAvailRecord(JRecord ret, int branchIdx);

	abstract GroupImpl peekLastRecord(JRecord ret, int branchIdx);

	abstract GroupImpl peekLastAvailRecord(JRecord ret, int branchIdx);

	public abstract JRecord getLastAvailRecord(int branchIdx) throws DSException;

	public abstract Object peek(int idx);

	public abstract int getGroupType();

	public abstract int size();

	public abstract Group dup();

	public abstract Group deepDup();

	public abstract Object peek(int idx, int idx2);

	/**
	 * Fills the buffer's shared fetch record of the branch with the first available record below
	 * this group and the values of its enclosing groups. When none is found, the record is
	 * returned unchanged. Callers share one record per branch.
	 */
	public JRecord peekFirstRecord(int branch)
	{
		GroupImpl g = peekFirstAvailRecord(model.buffer.fetchRecord[branch], branch);
		if (g != null)
		{
			model.buffer.fetchRecord[branch].refresh(true);
			g.peekGroupsValues(model.buffer.fetchRecord[branch]);
		}
		return model.buffer.fetchRecord[branch];
	}

	/**
	 * Creates an empty record for a parallel branch. Returns null without a parallel buffer, for a
	 * negative or out-of-range branch, or when creation fails.
	 */
	public JRecord peekFakeRecord(int branch)
	{
		if (model.buffer.paraBuffer != null && branch >= 0)
		{
			try
			{
				JDbBufferCursor[] buffers = model.buffer.paraBuffer.getBuffers();
				if (branch >= buffers.length)
				{
					return null;
				}
				return buffers[branch].createRecord();
			}
			catch (DSException e)
			{
				if (JRLog.isError(2))
				{
					JRLog.error(4069, e);
				}
				return null;
			}
		}
		return null;
	}

	/**
	 * Last-record counterpart of peekFirstRecord(int), filling the same shared fetch record.
	 */
	public JRecord peekLastRecord(int branch)
	{
		GroupImpl g = peekLastAvailRecord(model.buffer.fetchRecord[branch], branch);
		if (g != null)
		{
			model.buffer.fetchRecord[branch].refresh(true);
			g.peekGroupsValues(model.buffer.fetchRecord[branch]);
		}
		return model.buffer.fetchRecord[branch];
	}

	/**
	 * Copies state into g. Values and aggregations are cloned, so g accumulates on its own, while
	 * filters and model are shared. g.aggs must already exist with at least as many entries.
	 */
	void copy(GroupImpl g)
	{
		g.groupValue = groupValue == null ? groupValue : (DbValue) groupValue.clone();
		if (groupLevelValues != null)
		{
			g.groupLevelValues = new DbValue[groupLevelValues.length];
			for (int i = 0; i < groupLevelValues.length; i++)
			{
				g.groupLevelValues[i] = groupLevelValues[i] == null ? groupLevelValues[i] : (DbValue) groupLevelValues[i].clone();
			}
		}
		if (dbFieldValues != null)
		{
			g.dbFieldValues = new DbValue[dbFieldValues.length];
			for (int i = 0; i < dbFieldValues.length; i++)
			{
				g.dbFieldValues[i] = dbFieldValues[i] == null ? dbFieldValues[i] : (DbValue) dbFieldValues[i].clone();
			}
		}
		if (aggs != null)
		{
			for (int i = 0; i < aggs.length; i++)
			{
				g.aggs[i] = (Aggregation) aggs[i].clone();
			}
		}
		g.groupfilter = groupfilter;
		g.model = model;
		g.bBreaked = bBreaked;
		g.cursor = cursor;
		g.branchIdx = branchIdx;
	}

	/**
	 * Collects leaf group lists by walking from the top model downwards via nextToMe. The array
	 * has one slot per parallel branch, or one without a parallel buffer, and is filled in model
	 * order.
	 */
	public LeafGroupList[] getLGList()
	{
		int count = 1;
		if (this.model.buffer.paraBuffer != null)
		{
			count = this.model.buffer.paraBuffer.getParallelSize();
		}
		LeafGroupList[] lists = new LeafGroupList[count];
		GroupModel gm = this.model;
		int index = 0;
		while (gm.prevGroupModel() != null)
		{
			gm = gm.prevGroupModel();
		}
		while (gm != null)
		{
			if (gm instanceof LeafGroupModel)
			{
				lists[index++] = ((LeafGroupModel) gm).list;
			}
			else if (gm instanceof ParaLeafGroupModel)
			{
				lists[index++] = ((ParaLeafGroupModel) gm).list;
			}
			gm = gm.nextToMe();
		}
		return lists;
	}

	public List getLeafGroups()
	{
		return model.buffer.getLeafGroups();
	}

	/**
	 * Returns the list of the first leaf model at or below this model. A parallel leaf counts only
	 * if it belongs to this group's branch, a plain leaf model in any case, and null means none
	 * was found.
	 */
	public LeafGroupList getCurLGList()
	{
		LeafGroupList list = null;
		for (GroupModel gm = this.model; gm != null; gm = gm.nextToMe())
		{
			if (gm instanceof ParaLeafGroupModel && ((ParaLeafGroupModel) gm).branchIdx == branchIdx)
			{
				list = ((ParaLeafGroupModel) gm).list;
				break;
			}
			if (gm instanceof LeafGroupModel)
			{
				list = ((LeafGroupModel) gm).list;
				break;
			}
		}
		return list;
	}

	/**
	 * Gathers record indexes from every type 1 group the iterator visits under this one, available
	 * or not.
	 */
	public IntVector getRecordIndexs()
	{
		IntVector v = new IntVector();
		TreeIterater it = new TreeIterater(this, false, true);
		GroupImpl g;
		while ((g = (GroupImpl) it.next()) != null)
		{
			if (g.getGroupType() == 1)
			{
				v.addElements(((LeafGroup) g).getRecordIndexs(), false);
			}
		}
		v.trimToSize();
		return v;
	}

	public int[] allOriRecords()
	{
		IntVector v = new IntVector();
		TreeIterater it = new TreeIterater(this, false, true);
		GroupImpl g;
		while ((g = (GroupImpl) it.next()) != null)
		{
			if (g.getGroupType() == 1)
			{
				v.addElements(((LeafGroup) g).getRecordIndexs(), false);
			}
		}
		v.trimToSize();
		return v.getAllElements();
	}

	/**
	 * Same gathering restricted to available leaves. A result built before the group breaks is
	 * returned but not cached, so later records are not missed.
	 */
	public int[] allRecords()
	{
		if (allAvalRecIdxs == null)
		{
			IntVector v = new IntVector();
			TreeIterater it = new TreeIterater(this, false, true);
			GroupImpl g;
			while ((g = (GroupImpl) it.next()) != null)
			{
				if (g.getGroupType() == 1 && g.isAvail())
				{
					v.addElements(((LeafGroup) g).getRecordIndexs(), false);
				}
			}
			v.trimToSize();
			int[] all = v.getAllElements();
			// 只有分组完成后才缓存结果
			if (bBreaked)
			{
				allAvalRecIdxs = all;
			}
			return all;
		}
		return allAvalRecIdxs;
	}

	/**
	 * Branch-limited gathering. An available type 1 group answers from itself, or from its sibling
	 * for that branch. Otherwise children are read through peekOut with the branch until GroupEnd:
	 * available type 0 groups are recursed into and available type 1 groups are taken whole.
	 */
	public int[] allRecords(int branch)
	{
		if (branch == -1)
		{
			return allRecords();
		}
		if (getGroupType() == 1)
		{
			GroupImpl g = this;
			if (branchIdx != branch)
			{
				g = (GroupImpl) get(branch);
			}
			if (g.isAvail())
			{
				return g.allRecords();
			}
		}
		IntBuf buf = new IntBuf();
		int index = 0;
		Object o;
		do
		{
			o = peekOut(index++, branch);
			if (o instanceof GroupImpl)
			{
				GroupImpl g = (GroupImpl) o;
				if (g.isAvail())
				{
					switch (g.getGroupType())
					{
						case 0:
							buf.append(g.allRecords(branch));
							break;
						case 1:
							buf.append(g.allRecords());
							break;
						default:
							break;
					}
				}
			}
		}
		while (!(o instanceof GroupEnd));
		return buf.toIntArray();
	}

	/**
	 * Runs when the group closes. Filters combine left to right: after "or" a true result stops,
	 * after other connectors a false result stops, else the next filter's value replaces the
	 * result. Example: true, false, true joined by "and", "or" gives false, then true. A failing
	 * group is queued on its parent for removal. Distinct counts that are not running totals then
	 * free memory, and siblings break too.
	 */
	public void breaking()
	{
		if (groupfilter != null)
		{
			boolean b = true;
			if (gfLogic == null || gfLogic.size() == 0)
			{
				b = ((DbBit) (groupfilter[0].getValue())).get();
			}
			else
			{
				boolean b2;
				b = ((DbBit) (groupfilter[0].getValue())).get();
				for (int i = 0; i < gfLogic.size(); i++)
				{
					b2 = ((DbBit) (groupfilter[i + 1].getValue())).get();
					if (((String) gfLogic.elementAt(i)).equalsIgnoreCase("or"))
					{
						if (b)
						{
							break;
						}
						else
						{
							b = b2;
						}
					}
					else
					{
						if (!b)
						{
							break;
						}
						else
						{
							b = b2;
						}
					}
				}
			}
			if (!b)
			{
				// Requires a parent, which queues this group for removal.
				prevGroup.addRemoveItem(this);
			}
		}
		if (aggs != null)
		{
			for (int i = 0; i < aggs.length; i++)
			{
				if (aggs[i] instanceof Distinctcount)
				{
					if (!aggs[i].isRunningTotal())
					{
						((Distinctcount) (aggs[i])).clearMem();
					}
				}
			}
		}
		// Siblings break after this group; each applies its own filters and may also be queued on
		// its parent.
		int count = siblings == null ? 0 : siblings.size();
		for (int i = 0; i < count; i++)
		{
			GroupImpl sibling = (GroupImpl) siblings.elementAt(i);
			sibling.breaking();
		}
	}

	/**
	 * Groups queued for removal by their filters; nothing is queued when the buffer has no
	 * records.
	 */
	Vector	removeItem;

	void addRemoveItem(GroupImpl grp)
	{
		// With no records, nothing is queued for removal.
		if (model.buffer.getbNoRecord())
		{
			return;
		}
		if (removeItem == null)
		{
			removeItem = new Vector();
		}
		removeItem.addElement(grp);
	}

	public String toString()
	{
		return super.toString() + '@' + model.id;
	}

	/**
	 * -1 means no branch; the formula methods then read branch 0's records.
	 */
	int		branchIdx	= -1;

	/**
	 * Paired with siblings: entry i of siblingIdxs is the branch of entry i of siblings. Both are
	 * created together, and both become null when the last sibling is removed.
	 */
	Vector	siblingIdxs;
	Vector	siblings;

	public void setBranchIdx(int idx)
	{
		branchIdx = idx;
	}

	public int getBranchIdx()
	{
		return branchIdx;
	}

	/**
	 * 获取当前分组的可用兄弟组
	 */
	public Vector getAvailSiblings()
	{
		if (addElement == null)
		{
			addElement = new Vector();
		}
		addElement.clear();
		int count = siblings == null ? 0 : siblings.size();

		for (int i = 0; i < count; i++)
		{
			Group g = (Group) this.siblings.elementAt(i);
			if (g.isAvail())
			{
				addElement.add(g);
			}
		}
		return addElement;
	}

	/**
	 * 获取当前分组的兄弟组的分支号
	 */
	public Vector getSiblingIdxs()
	{
		return siblingIdxs;
	}

	/**
	 * 获取当前分组的兄弟组
	 */
	public Vector getSiblings()
	{
		return siblings;
	}

	public GroupImpl getBrother()
	{
		return brother;
	}
	
	public void addSibling(int branchIdx, GroupImpl gi)
	{
		if (siblingIdxs == null)
		{
			siblingIdxs = new Vector();
			siblings = new Vector();
		}
		siblingIdxs.add(new Integer(branchIdx));
		siblings.add(gi);
	}

	public boolean removeSibling(GroupImpl gi)
	{
		boolean b = false;
		if (siblingIdxs != null)
		{
			int index = siblings.indexOf(gi);
			if (index > -1)
			{
				b = true;
				siblings.removeElementAt(index);
				siblingIdxs.removeElementAt(index);
				if (siblings.size() == 0)
				{
					siblings = null;
					siblingIdxs = null;
				}
			}
		}
		return b;
	}

	/**
	 * Takes out the first sibling and hands it the remaining lists, so it becomes their holder;
	 * returns null when there are none. While any siblings remain, this group keeps the same
	 * vector objects.
	 */
	public GroupImpl removeMain()
	{
		GroupImpl grp = null;
		if (siblingIdxs != null)
		{
			int count = 0;
			if ((count = siblingIdxs.size()) > 0)
			{
				if (count > 0)
				{
					grp = (GroupImpl) siblings.elementAt(0);
					siblings.removeElementAt(0);
					siblingIdxs.removeElementAt(0);
				}

				if (siblings.size() == 0)
				{
					siblings = null;
					siblingIdxs = null;
				}
				grp.siblings = siblings;
				grp.siblingIdxs = siblingIdxs;
			}
		}
		return grp;
	}

	/**
	 * Finds the sibling registered for the branch. Failing that, it takes the first non-type-1
	 * sibling whose parallel model has the branch as a child branch. Returns null when nothing
	 * matches.
	 */
	public GroupImpl getSibling(int branchIdx)
	{
		if (branchIdx != -1 && siblingIdxs != null)
		{
			Integer blId = new java.lang.Integer(branchIdx);

			int index = siblingIdxs.indexOf(blId);
			if (index != -1)
			{
				return (GroupImpl) siblings.elementAt(index);
			}
		}

		int count = siblings == null ? 0 : siblings.size();
		for (int i = 0; i < count; i++)
		{
			GroupImpl aGroup = (GroupImpl) siblings.elementAt(i);
			if (aGroup.getGroupType() != 1)
			{
				if (((ParaGroupModel) aGroup.model).isChildBranch(branchIdx))
				{
					return aGroup;
				}
			}

		}

		return null;
	}

	public Group get(int branchIdx)
	{
		// Any other case falls through to this group itself.
		if (branchIdx != -1 && branchIdx != this.branchIdx && siblingIdxs != null)
		{
			int index = siblingIdxs == null ? -1 : siblingIdxs.indexOf(new java.lang.Integer(branchIdx));
			if (index != -1)
			{
				return (GroupImpl) siblings.elementAt(index);
			}
			else
			{
				int count = siblings.size();
				for (int i = 0; i < count; i++)
				{
					GroupImpl ig = (GroupImpl) siblings.elementAt(i);
					if (ig.getGroupType() != 1)
					{
						if (((ParaGroupModel) ig.model).isChildBranch(branchIdx))
						{
							return ig;
						}
					}
				}
			}
		}
		return this;
	}

	private Vector	addElement;

	public JDbBufferCursor getDbBuffer()
	{
		return model.buffer.bufCursor;
	}

	public boolean isNoRecord()
	{
		return model.buffer.isNoRecord();
	}

	public JParallelDbBuffer getParaDbBuffer()
	{
		return model.buffer.paraBuffer;
	}

	/**
	 * Prunes the tree to the single path from the root to this group: each ancestor's subgroups
	 * are replaced by the one child on that path. Every ancestor must be a MidGroup.
	 */
	public void removeAllExceptMe()
	{
		MidGroup parent = (MidGroup) this.getParent();
		GroupImpl last = this;
		while (parent != null)
		{
			parent.getSubgroups().removeAllElements();
			parent.addSubGroup(last);
			last = parent;
			parent = (MidGroup) parent.getParent();
		}
	}

	/**
	 * Cursor-based fetch that returns groups only. Unavailable groups are skipped by fetching the
	 * next one recursively. At GroupEnd, running-total distinct counts free memory after the
	 * footer formulas.
	 */
	public synchronized Group fetchGroup()
	{
		while (this.canNotFetch(cursor))
		{
			try
			{
				if (!model.buffer.isStop())
				{
					if (model.buffer.hasCM)
					{
						wait(100);
					}
					else
					{
						wait();
					}
				}
				else
				{
					notifyAll();
					return DataBuffer.grpEnd == null ? new GroupEnd() : DataBuffer.grpEnd;
				}
			}
			catch (InterruptedException interruptedexception)
			{
				if (log.isErrorEnabled())
					log.error(4032, interruptedexception);
            }
            catch (IllegalArgumentException illegalargumentexception)
            {
				if (log.isErrorEnabled())
					log.error(4033, illegalargumentexception);
            }
            catch (IllegalMonitorStateException illegalmonitorstateexception)
            {
				if (log.isErrorEnabled())
					log.error(4034, illegalmonitorstateexception);
            }
        }

		int[] g = null;
		if (model.getType() == GroupModel.PARAGM)
		{
			g = ((ParaGroupModel) model).grouplevelsBranchIdx;
		}
		if (cursor == 0 && !model.buffer.bReuse)
			calGlobalH(g);

		Object result = peek(cursor++);

		if (result instanceof GroupEnd)
		{
			if (!model.buffer.bReuse)
			{
				calGlobalF(g);
				if (aggs != null)
				{
					for (int i = 0; i < aggs.length; i++)
					{
						if (aggs[i] instanceof Distinctcount)
						{
							if (aggs[i].isRunningTotal())
								((Distinctcount)aggs[i]).clearMem();
						}
					}
				}
			}
		}
		else if (result instanceof GroupImpl)
		{
			// The recursive call takes this monitor again, which a synchronized method already
			// holds.
			if (!((GroupImpl) result).isAvail())
			{
				result = fetchGroup();
			}
		}
		notifyAll();
		return (Group) result;
	}

	/**
	 * Records are not fetched at this level; returns null.
	 */
	public JRecord fetchRecord()
	{
		return null;
	}

	/**
	 * Cursor-based fetch for one branch. Records map to null, and a group of another branch is
	 * replaced through fetchSibling by its group for the requested branch.
	 */
	public synchronized Group fetchGroup(int branch)
	{
		while (this.canNotFetch(cursor))
		{
			try
			{
				if (!model.buffer.isStop())
				{
					if (model.buffer.hasCM)
					{
						wait(100);
					}
					else
					{
						wait();
					}
				}
				else
				{
					notifyAll();
					return DataBuffer.grpEnd == null ? new GroupEnd() : DataBuffer.grpEnd;
				}
			}
			catch (InterruptedException interruptedexception)
			{
				if (log.isErrorEnabled())
					log.error(4035, interruptedexception);
            }
            catch (IllegalArgumentException illegalargumentexception)
            {
				if (log.isErrorEnabled())
					log.error(4036, illegalargumentexception);
            }
            catch (IllegalMonitorStateException illegalmonitorstateexception)
            {
				if (log.isErrorEnabled())
					log.error(4037, illegalmonitorstateexception);
            }
        }

		int[] g = null;
		if (model.getType() == GroupModel.PARAGM)
		{
			g = ((ParaGroupModel) model).grouplevelsBranchIdx;
		}
		if (cursor == 0 && !model.buffer.bReuse)
			calGlobalH(g);

		Object result = peek(cursor++);

		if (result instanceof GroupEnd && !model.buffer.bReuse)
		{
			calGlobalF(g);
		}
		else if (result instanceof JRecord)
		{
			result = null;
		}
		else if (result instanceof Group)
		{
			Group gg = (Group) result;
			if (gg.getBranchIdx() != branch)
				result = gg.fetchSibling(branch);
		}
		notifyAll();
		return (Group) result;
	}

	/**
	 * Waits like fetch, then picks the group for the branch without moving the cursor. This group
	 * is returned for its own branch or when no sibling list is found, using the brother's list
	 * when a brother is set. Otherwise it returns the matching sibling, asks the brother when none
	 * matches, or returns null.
	 */
	public synchronized Group fetchSibling(int branch)
	{
		while (this.canNotFetch(cursor))
		{
			try
			{
				if (!model.buffer.isStop())
				{
					if (model.buffer.hasCM)
					{
						wait(100);
					}
					else
					{
						wait();
					}
				}
				else
				{
					notifyAll();
					return DataBuffer.grpEnd == null ? new GroupEnd() : DataBuffer.grpEnd;
				}
			}
			catch (InterruptedException interruptedexception)
			{
				if (log.isErrorEnabled())
					log.error(4038, interruptedexception);
            }
            catch (IllegalArgumentException illegalargumentexception)
            {
				if (log.isErrorEnabled())
					log.error(4039, illegalargumentexception);
            }
            catch (IllegalMonitorStateException illegalmonitorstateexception)
            {
				if (log.isErrorEnabled())
					log.error(4040, illegalmonitorstateexception);
            }
        }

		Object o = null;
		Vector aSiblings = null;

		if (brother != null)
		{
			aSiblings = brother.getSiblings();
		}
		else
			aSiblings = this.getSiblings();

		Group g = null;
		if (branchIdx != branch && aSiblings != null)
		{
			g = getSibling(branch);
			if (g == null)
			{
				if (brother != null)
				{
					g = brother.fetchSibling(branch);
				}
			}
		}
		else
		{
			g = this;
		}
		notifyAll();
		return g;
	}

	public void setCursor(int cursor)
	{
		this.cursor = cursor;
	}
	public int getCursor()
	{
		return this.cursor;
	}
	/**
	 * 是否可以将数据展现(unavail的时候，该组的数据不可见，但是不影响公式的正常运行)
	 */
	public boolean isAvail()
	{
		// The root's allAvail flag overrides each group's own flag.
		return avail||model.buffer.root.isAllAvail();
	}

	public void setAvail(boolean b)
	{
		avail = b;
	}
	
	public void setAllAvail(boolean b)
	{
		allAvail = b;
	}

	private boolean isAllAvail()
	{
		return allAvail;
	}
	
	boolean isSortGroupBy() {
		return sortGroupBy;
	}

	/**
	 * Installs one formula evaluator on every model from the root down, so all levels share the
	 * object their formula code locks on.
	 */
	public void setJavaFormula(JavaFormula jsf) {
		GroupModel gm = model.buffer.rootModel;
		
		while(gm != null) {
			gm.javaFormula = jsf;
			gm = gm.nextToMe();
		}		
	}
	
	/**
	 * Like getGroupPath(true), but row 1 holds positions among available subgroups
	 * (availGroupNumber), and the root column is always included.
	 */
	public int[][] getGroupPath() {
		int levels = 0;
		int[][] path = null;
		Group p = this;
		
		if (this.getGroupModel().getType() == GroupModel.GM) {
			levels = this.getGroupModel().getGroupIndex();
		} else {
			while (p.getParent() != null) {
				++levels;
				p = p.getParent();
			}
		}

		p = this;
		path = new int[2][levels + 1];
		
		for (int i = path[0].length - 1; i >= 0; --i) {
			path[0][i] = p.getBranchIdx();
			path[1][i] = p.availGroupNumber();
			p = p.getParent();
		}
		
		return path;
	}
	
	public int getMostLayer() {
		return -1;
	}
}
