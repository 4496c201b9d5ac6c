/*
 * Keeps an inner (non-leaf) node of a grouping tree. During grouping it sends each record to the
 * child group whose value matches, creating and inserting a child when none does, and passes the
 * record upward to the parent. In breaking it first finalizes every child, then sorts its own
 * children and applies top-N, bottom-N and skip. Children that are cut can be merged into one spec
 * group. The peek and get methods walk down to the first or last leaf, and some wait on the
 * subgroups monitor until bBreaked is set. Grouping calls are expected to finish before breaking,
 * and readers depend on breaking notifying them.
 */
package jet.dataengine.groupengine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import jet.connect.DbValue;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.util.DSLog;
import jet.util.Containable;
import jet.util.IntVector;
import jet.util.QuickSortableNode;
import jet.util.TreeIterater;

/**
 *
 *grouping MidLevel 
 */
public class MidGroup extends GroupImpl implements Containable
{
	/**
	 * On the binary-search path of grouping, new children are inserted in order. With preOrder 0
	 * the search moves toward lower indices when a child compares as 1; any other order moves the
	 * opposite way.
	 */
	Vector subgroups = new Vector(); //child groups of this group
	/**
	 * Snapshot taken by the first resetSubgroups call, and refreshed by regroupRecords for every
	 * MidGroup its iterator reaches.
	 */
	private Vector originalSubgroups; //copy of the original subgroups, restored by resetSubgroups

	/**
	 * getAvailSubgroups refills this same Vector on every call, so a result a caller kept from an
	 * earlier call is rewritten by the next one.
	 */
	private Vector availSubgroups; //cache of the avail subgroups

	private static DSLog logger = DSLog.getDSLog(MidGroup.class.getName());

	/**
	 * Copy of the full child list, taken in breaking just before top/bottom trimming when the
	 * buffer has CM.
	 */
	Vector cmSubgroups;

	public MidGroup(GroupModel model)
	{
		super(model);
	}

	/**
	 * Method to get avail subgroups
	 *@return Vector
	 */
	@Override
	public Vector getAvailSubgroups()
	{
		// The cache is created once and cleared after that, so every call hands back the same
		// instance.
		if (availSubgroups == null)
		{
			availSubgroups = new Vector();
		}
		else
		{
			availSubgroups.clear();
		}
		for (int i = 0; i < subgroups.size(); i++)
		{
			Group g = (Group) subgroups.elementAt(i);
			// Keeps the children's current order and drops those whose isAvail is false.
			if (g.isAvail())
			{
				availSubgroups.add(g);
			}
		}
		return availSubgroups;
	}

	@Override
	public Vector getSubgroups()
	{
		return subgroups;
	}

	/**
	 * The first call only records a snapshot. Each later call swaps in a clone of that snapshot,
	 * which undoes trimming done since then, such as by add. A Vector obtained earlier from
	 * getSubgroups is not the one restored.
	 */
	public void resetSubgroups()
	{
		if (originalSubgroups == null)
		{
			originalSubgroups = (Vector) subgroups.clone();
		}
		else
		{
			subgroups = (Vector) originalSubgroups.clone();
		}
	}

	/**
	 *
	 *@param  subgroups  Vector
	 */
	public void setSubgroups(Vector subgroups)
	{
		// Replaces the reference without copying it and without touching originalSubgroups.
		this.subgroups = subgroups;
	}

	@Override
	void grouping(JRecord buffer, boolean flag)
	{
		// The parent part is always run with flag false; only the chosen child receives the
		// caller's flag.
		super.grouping(buffer, false);
		// Requires at least one child: lastElement throws on an empty vector.
		GroupImpl last = (GroupImpl) subgroups.lastElement();
		if (last.groupValue != null) //already have value 
		{
			int minInd = 0;
			int midInd;
			Object mid = null;
			int maxInd = subgroups.size();
			int order = last.model.preOrder;

			// On this path only the last child is compared first, and a differing value normally
			// appends a new child. For preOrder 3, unless buffer.bValueChange is set, the list is
			// first scanned from the end for an existing child with an equal value.
			if (last.model.preOrder == 3 || last.model.bSortByServer)
			{
				//check last groupValue
				if (last.compare(buffer) != 0)
				{
					boolean found = false;
					if ((last.model.preOrder == 3) && (!model.buffer.bValueChange))
					{
						for (int i = maxInd - 1; i >= 0; --i)
						{
							last = (GroupImpl) subgroups.elementAt(i);
							if (last.compare(buffer) == 0)
							{
								found = true;
								break;
							}
						}
					}
					if (!found)
					{
						last = last.model.createGroup(this, buffer);
					}
					// The add and notifyAll are done under this group's own monitor, not the
					// subgroups vector's, so they wake threads waiting on the group object.
					synchronized (this) //notice other Thread this subgroups'add
					{
						if (!found)
						{
							subgroups.addElement(last);
						}
						notifyAll();
					}
					// After being placed or found, the child groups the record itself, which
					// recurses down to a leaf.
					last.grouping(buffer, flag);

				}
				else
				{
					last.grouping(buffer, flag);
				}
				return;
			}
			//binary search for the group of the record
			while (true)
			{
				// Example with 4 children and order 0, where each child compares as 1: min 0, max
				// 4 gives mid 2, so max becomes 2; then mid 1, so max becomes 1; then mid 0 with a
				// range of 1, so the new child goes in at index 0. If every child compares as -1
				// instead, mid goes 2, then 3, then 3 again, and the insert lands at index 4, the
				// end.
				midInd = (maxInd - minInd) / 2 + minInd;
				mid = subgroups.elementAt(midInd);
				switch (((GroupImpl) mid).compare(buffer))
				{
					case 0:
						((GroupImpl) mid).grouping(buffer, flag);
						return;
					case 1:
						if ((maxInd - minInd) <= 1)
						{
							//new DBBuffer
							last = last.model.createGroup(this, buffer);
							// The new value sorts before mid in ascending order, so it takes mid's
							// slot. In the other order it goes after mid.
							if (order == 0)
							{
								subgroups.insertElementAt(last, midInd);
							}
							else
							{
								subgroups.insertElementAt(last, midInd + 1);
							}
							last.grouping(buffer, flag);
							return;
						}
						if (order == 0)
						{
							maxInd = midInd;
						}
						else
						{
							minInd = midInd;
						}
						//continue find
						break;
					default:
						if ((maxInd - minInd) <= 1)
						{
							//new DBBuffer
							last = last.model.createGroup(this, buffer);
							// Mirror of the case above: ascending order places the new child after
							// mid, the other order before it.
							if (order == 0)
							{
								subgroups.insertElementAt(last, midInd + 1);
							}
							else
							{
								subgroups.insertElementAt(last, midInd);
							}
							last.grouping(buffer, flag);
							return;
						}
						if (order == 0)
						{
							minInd = midInd;
						}
						else
						{
							maxInd = midInd;
						}
						break;
				}
			}
		}
		else //first never calculate value
		{
			//must add value
			last.model.breaker.execOrderValue(buffer);
			// The very first record gives the pre-created last child its value; its order value
			// has just been computed from the same record.
			last.setGroupValue(buffer);
			last.grouping(buffer, flag);
		}
	}

	@Override
	void grouping(JRecord buffer, int level)
	{
		grouping(buffer, level, -1, null);
	}

	/**
	 * A branchIdx of -1 means the non-parallel path. Any other value requires the model to be a
	 * ParaGroupModel, and dummySeries then chooses the next group model.
	 */
	@Override
	void grouping(JRecord buffer, int level, int branchIdx, String dummySeries)
	{
		GroupImpl last = null;
		boolean newGroup = false;
		boolean sibling = false;

		ParaGroupModel p_gm = null;

		if (branchIdx != -1)
		{
			p_gm = (ParaGroupModel) model;
		}

		GroupModel lastModel;

		// With no child yet, the model for the first child comes from the next group model, and
		// that child gets its value from this record below.
		if (subgroups.size() <= 0)
		{
			if (p_gm == null)
			{
				lastModel = model.nextGroupModel();
			}
			else
			{
				lastModel = p_gm.nextGroupModel(dummySeries);
			}
			newGroup = true;
		}
		else
		{
			last = (GroupImpl) subgroups.lastElement();
			lastModel = last.model;

			// When the last child's model is not the child branch for branchIdx and the next
			// parallel model has sibling names, the record goes to the last child's sibling for
			// that branch. On first use that sibling is created, given its value, and linked with
			// prevGroup set to this group and brother set to the last child.
			if (branchIdx != -1 && !((ParaGroupModel)lastModel).isChildBranch(branchIdx) && ((ParaGroupModel)p_gm.next).siblingNames != null)
			{
				//may be local dim                                       
				GroupImpl xprev = last;
				last = xprev.getSibling(branchIdx);
				if (last == null)
				{
					last = p_gm.nextGroupModel(dummySeries).createGroup(null, buffer, true);
					last.branchIdx = branchIdx;
					last.prevGroup = this;
					last.model.breaker.execOrderValue(buffer);
					last.setGroupValue(buffer);
					xprev.addSibling(branchIdx, last);
					last.brother = xprev;
				}
				sibling = true;
			}
		}

		if (branchIdx != -1)
		{
			super.grouping(buffer, level, branchIdx, dummySeries);
		}
		else
		{
			super.grouping(buffer, level);
		}
		// A new child is appended when no child exists, or when the record's level is below the
		// last child's group index. Otherwise the record goes to the last child (or its sibling).
		// Only a child created for an empty list gets its order value and group value here.
		if (!sibling && (level < lastModel.getGroupIndex() || last == null))
		{
			GroupImpl left = lastModel.createGroup(this, buffer, true);
			left.branchIdx = branchIdx;
			if (newGroup) //create new GroupIndex must value
			{
				left.model.breaker.execOrderValue(buffer);
				left.setGroupValue(buffer);
			}
			synchronized (this) //notice other Thread this subgroups'add
			{
				subgroups.addElement(left);
				notifyAll();
			}
			left.grouping(buffer, level, branchIdx, dummySeries);
		}
		else
		{
			last.grouping(buffer, level, branchIdx, dummySeries);
		}
	}

	/** 
	 * groups the record and passes it on to the parent group
	 */
	@Override
	void grouping(Record buffer, boolean flag, int mainLevel)
	{
		// Each ancestor receives the record in turn. Once this group has a nonzero groupNumber,
		// flag is passed upward as false.
		super.grouping(buffer, flag, mainLevel);
		GroupImpl parent = (GroupImpl) getParent();
		if (parent != null)
		{
			if (flag && groupNumber() > 0)
			{
				flag = false;
			}
			parent.grouping(buffer, flag, mainLevel);
		}
	}

	@Override
	public final Object peek(int recIdx)
	{
		// Reading past the end returns the DataBuffer.grpEnd marker instead of throwing.
		if (recIdx >= subgroups.size())
		{
			return DataBuffer.grpEnd;
		}
		else
		{
			return subgroups.elementAt(recIdx);
		}
	}

	@Override
	public final Object peek(int idx, int level)
	{
		Group g = get(level);
		// Type 0 is what this class reports; type 1 is treated as LeafGroup throughout this code.
		if (g.getGroupType() == 0) // get innner leaf
		{
			Object getting = DataBuffer.grpEnd;
			MidGroup mgroup = (MidGroup) g;
			if (idx < mgroup.subgroups.size())
			{
				getting = ((Group) mgroup.subgroups.elementAt(idx)).get(level);
			}
			return getting;
		}
		else //leaf
		{
			return g.peek(idx);
		}
	}

	@Override
	public LeafGroup peekFirstLeafGroup()
	{
		// Follows first children down and returns null as soon as a MidGroup on the path has no
		// children.
		Group g = this;
		while (g.getGroupType() != 1)
		{
			if (((MidGroup) g).subgroups.size() <= 0)
			{
				return null;
			}
			g = (Group) ((MidGroup) g).subgroups.firstElement();
		}
		return (LeafGroup) g;
	}

	/**
	 * Unlike the no-argument form, this does not check for an empty list: firstElement throws on
	 * an empty MidGroup. get(level) is applied at each step.
	 */
	LeafGroup peekFirstLeafGroup(int level)
	{
		Group g = get(level);
		while (g.getGroupType() != 1)
		{
			g = (Group) ((MidGroup) g).subgroups.firstElement();
			g = g.get(level);
		}
		return (LeafGroup) g;
	}

	/**
	 * Returns null when any group on the path has no available children.
	 */
	LeafGroup peekFirstAvailLeafGroup(int level)
	{
		Group g = get(level);
		while (g.getGroupType() != 1)
		{
			if (g.getAvailSubgroups().size() > 0)
			{
				g = (Group) g.getAvailSubgroups().firstElement();
				g = g.get(level);
			}
			else
			{
				g = null;
				break;
			}
		}
		return (LeafGroup) g;
	}

	/**
	 * Same walk as peekFirstLeafGroup(int), but along last children; it also has no empty check.
	 */
	LeafGroup peeklastLeafGroup(int level)
	{
		Group g = get(level);
		while (g.getGroupType() != 1)
		{
			g = (Group) g.getSubgroups().lastElement();
			g = g.get(level);
		}
		return (LeafGroup) g;
	}

	LeafGroup peekLastAvailLeafGroup(int level)
	{
		Group g = get(level);
		while (g.getGroupType() != 1)
		{
			if (g.getAvailSubgroups().size() > 0)
			{
				g = (Group) g.getAvailSubgroups().lastElement();
				g = g.get(level);
			}
			else
			{
				g = null;
				break;
			}
		}
		return (LeafGroup) g;
	}

	/**
	 * Returns null if any MidGroup on the last-child path is empty.
	 */
	LeafGroup peeklastLeafGroup()
	{
		Group g = this;
		while (g.getGroupType() != 1)
		{
			if (g.getSubgroups().size() <= 0)
			{
				return null;
			}
			g = (Group) g.getSubgroups().lastElement();
		}
		return (LeafGroup) g;
	}

	@Override
	public void peekFirstRecord(JRecord r)
	{
		synchronized (subgroups)
		{ //for when breaking at different ,but getting at the same time

			// When children must be sorted or the next model has a top-N limit, readers wait on
			// the subgroups monitor until breaking sets bBreaked and notifies it. Exceptions
			// thrown while waiting are logged and the loop keeps waiting.
			if (needSortSubs() || model.next.topN != -1) //sorted
			{
				while (!bBreaked)
				{
					try
					{
						subgroups.wait();
					}
					catch (InterruptedException ex)
					{
						logger.error(4054, ex);
					}
					catch (IllegalArgumentException exx)
					{
						logger.error(4055, exx);
					}
					catch (IllegalMonitorStateException exxx)
					{
						logger.error(4056, exxx);
					}
				}
			}
			// Passes the wakeup on to other readers blocked on the same vector.
			subgroups.notifyAll();
		}

		peekFirstLeafGroup().peekFirstRecord(r);
	}

	@Override
	public boolean peekFirstAvailRecord(JRecord r)
	{
		synchronized (subgroups)
		{ //for when breaking at different ,but getting at the same time
			// With CM the wait is in 100 ms slices, so canNotFetch(0) is rechecked even without a
			// notify. Without CM the thread waits for a notify.
			while (canNotFetch(0))
			{
				//wait cm
				try
				{
					if (model.buffer.hasCM)
					{
						subgroups.wait(100);
					}
					else
					{
						subgroups.wait();
					}
				}
				catch (InterruptedException ex)
				{
					logger.error(4054, ex);
				}
				catch (IllegalArgumentException exx)
				{
					logger.error(4055, exx);
				}
				catch (IllegalMonitorStateException exxx)
				{
					logger.error(4056, exxx);
				}
			}
			subgroups.notifyAll();
		}
		// A level of -1 is passed for the plain (non-level) lookup.
		LeafGroup leaf = peekFirstAvailLeafGroup(-1);
		boolean ok = leaf != null;
		if (ok)
		{
			leaf.peekFirstRecord(r);
		}
		return ok;
	}

	@Override
	public JRecord getLastAvailRecord(int level) throws DSException
	{
		LeafGroup lg = peekLastAvailLeafGroup(level);
		if (lg == null)
		{
			// No available leaf at this level is an error; the DSException carries the level.
			throw new DSException(4141, new Object[] { new Integer(level) });
		}
		else
		{
			return lg.getLastRecord();
		}
	}

	@Override
	public JRecord getFirstAvailRecord(int level) throws DSException
	{
		LeafGroup lg = peekFirstAvailLeafGroup(level);
		if (lg == null)
		{
			throw new DSException(4138, new Object[] { new Integer(level) });
		}
		else
		{
			return lg.getFirstRecord();
		}
	}

	@Override
	GroupImpl peekFirstAvailRecord(JRecord r, int level)
	{
		GroupImpl g = (GroupImpl) get(level);
		MidGroup mgroup;
		if (g.getGroupType() == 0)
		{
			mgroup = (MidGroup) g;
			synchronized (mgroup.subgroups)
			{ //for when breaking at different ,but getting at the same time

				// This variant also waits when the next model has a bottom-N limit, which the
				// other peek variants do not check.
				if (mgroup.needSortSubs() || mgroup.model.next.topN != -1 || mgroup.model.next.bottomN != -1) //sorted
				{
					while (!mgroup.bBreaked)
					{
						try
						{
							mgroup.subgroups.wait();
						}
						catch (InterruptedException ex)
						{
							logger.error(4057, ex);
						}
						catch (IllegalArgumentException exx)
						{
							logger.error(4058, exx);
						}
						catch (IllegalMonitorStateException exxx)
						{
							logger.error(4059, exxx);
						}
					}
				}
				mgroup.subgroups.notifyAll();
			}
			g = mgroup.peekFirstAvailLeafGroup(level);
		}
		// A leaf is used only when its branchIdx equals level and it is available. Otherwise null
		// is returned and r is left unchanged.
		if (g != null && g.branchIdx == level && g.isAvail())
		{
			((LeafGroup) g).peekFirstRecord(r);
			return g;
		}
		return null;
	}

	@Override
	GroupImpl peekFirstRecord(JRecord r, int level)
	{
		GroupImpl g = (GroupImpl) get(level);
		MidGroup mgroup;
		if (g.getGroupType() == 0)
		{
			mgroup = (MidGroup) g;
			synchronized (mgroup.subgroups)
			{ //for when breaking at different ,but getting at the same time

				if (mgroup.needSortSubs() || mgroup.model.next.topN != -1) //sorted
				{
					while (!mgroup.bBreaked)
					{
						try
						{
							mgroup.subgroups.wait();
						}
						catch (InterruptedException ex)
						{
							logger.error(4057, ex);
						}
						catch (IllegalArgumentException exx)
						{
							logger.error(4058, exx);
						}
						catch (IllegalMonitorStateException exxx)
						{
							logger.error(4059, exxx);
						}
					}
				}
				mgroup.subgroups.notifyAll();
			}
			g = mgroup.peekFirstLeafGroup(level);
		}
		if (g != null && g.branchIdx == level)
		{
			((LeafGroup) g).peekFirstRecord(r);
			return g;
		}
		return null;
	}

	@Override
	GroupImpl peekLastAvailRecord(JRecord r, int level)
	{

		GroupImpl g = (GroupImpl) get(level);
		MidGroup mgroup;
		if (g.getGroupType() == 0)
		{
			mgroup = (MidGroup) g;
			synchronized (mgroup.subgroups)
			{ //for when breaking at different ,but getting at the same time

				if (mgroup.needSortSubs() || mgroup.model.next.topN != -1) //sorted
				{
					while (!mgroup.bBreaked)
					{
						try
						{
							mgroup.subgroups.wait();
						}
						catch (InterruptedException ex)
						{
							logger.error(4060, ex);
						}
						catch (IllegalArgumentException exx)
						{
							logger.error(4061, exx);
						}
						catch (IllegalMonitorStateException exxx)
						{
							logger.error(4062, exxx);
						}
					}
				}
				mgroup.subgroups.notifyAll();
			}
			g = mgroup.peekLastAvailLeafGroup(level);
		}
		if (g != null && g.branchIdx == level && g.isAvail())
		{
			((LeafGroup) g).peekLastRecord(r);
			return g;
		}
		return null;
	}

	@Override
	GroupImpl peekLastRecord(JRecord r, int level)
	{

		GroupImpl g = (GroupImpl) get(level);
		MidGroup mgroup;
		if (g.getGroupType() == 0)
		{
			mgroup = (MidGroup) g;
			synchronized (mgroup.subgroups)
			{ //for when breaking at different ,but getting at the same time

				if (mgroup.needSortSubs() || mgroup.model.next.topN != -1) //sorted
				{
					while (!mgroup.bBreaked)
					{
						try
						{
							mgroup.subgroups.wait();
						}
						catch (InterruptedException ex)
						{
							logger.error(4060, ex);
						}
						catch (IllegalArgumentException exx)
						{
							logger.error(4061, exx);
						}
						catch (IllegalMonitorStateException exxx)
						{
							logger.error(4062, exxx);
						}
					}
				}
				mgroup.subgroups.notifyAll();
			}
			g = mgroup.peeklastLeafGroup(level);
		}
		if (g != null && g.branchIdx == level)
		{
			((LeafGroup) g).peekLastRecord(r);
			return g;
		}
		return null;
	}

	@Override
	public boolean peekLastRecord(JRecord r)
	{
		synchronized (subgroups)
		{ //for when breaking at different ,but getting at the same time

			if (needSortSubs() || model.next.topN != -1) //sorted
			{
				while (!bBreaked)
				{
					try
					{
						subgroups.wait();
					}
					catch (InterruptedException ex)
					{
						logger.error(4063, ex);
					}
					catch (IllegalArgumentException exx)
					{
						logger.error(4064, exx);
					}
					catch (IllegalMonitorStateException exxx)
					{
						logger.error(4065, exxx);
					}
				}
			}
			subgroups.notifyAll();
		}
		LeafGroup leaf = peeklastLeafGroup();
		boolean ok = leaf != null;
		if (ok)
		{
			leaf.peekLastRecord(r);
		}
		return ok;
	}

	@Override
	public QuickSortableNode[] nodeAt(int i)
	{
		// Builds the sort key for child i. If the child's parent sorts by group-by, the key is a
		// single-element array holding only the child's group value; otherwise it is the child's
		// own sort values.
		Group son = (Group) subgroups.elementAt(i);
		GroupImpl child = (GroupImpl) son.getParent();
		DbValue [] ret = null;
		
		if (child.isSortGroupBy())
		{
			ret = new DbValue[1];
			ret[0] = son.getGroupValue();
		}
		else
		{
			ret = son.getSortValue();
		}
		return ret;
	}

	@Override
	public void swap(int left, int right)
	{
		Object tmp1 = subgroups.elementAt(left);
		Object tmp2 = subgroups.elementAt(right);
		subgroups.setElementAt(tmp1, right);
		subgroups.setElementAt(tmp2, left);
	}

	@Override
	public boolean sortComplete(int left, int right)
	{
		// Ignores left and right: it drops the cached sort values of every child once the sort
		// ends, and always reports completion.
		for (int i = 0; i < subgroups.size(); i++)
		{
			((GroupImpl) subgroups.elementAt(i)).clearSortValues();
		}
		return true;
	}

	/**for Containable method implement*/
	@Override
	public int size()
	{
		// Counts only available children, rebuilding the avail cache on every call.
		return getAvailSubgroups().size();
	}

	/**
	 * Moves the records of the given groups into the spec group.
	 *
	 * @param from_same the spec group receiving the records
	 * @param could_less the groups whose records are moved
	 *
	 */
	private void regroupRecords(GroupImpl from_same, Vector could_less)
	{
		// For each leaf under the groups in could_less, the leaf is moved when its value is in the
		// buffer's value list for the spec group's index, or when no such list exists. A moved
		// leaf is broken and removed from its model's list. Each of its records has cell 0 nulled
		// and written back, then is grouped into to_same. Afterwards the leaves under the kept
		// children also get cell 0 nulled, leaf index -1, and new original records, and kept
		// MidGroups get a fresh snapshot.
		GroupImpl to_same = from_same;
		int nsize2 = could_less.size();

		try
		{
			JRecord r;
			// The working record comes from the buffer cursor when present; otherwise it comes
			// from the parallel buffer for this group's branchIdx.
			if (model.buffer.bufCursor != null)
			{
				//from dts
				r = model.buffer.bufCursor.createRecord();
			}
			else
			{
				r = model.buffer.paraBuffer.createRecord(branchIdx);
			}

			TreeIterater it = new TreeIterater();

			// for leaf groups 
			for (int j = 0; j < nsize2; j++)
			{
				it.reset((GroupImpl) could_less.elementAt(j), false);

				Group g;
				while ((g = (Group) it.next()) != null)
				{
					if (g.getGroupType() != 1)
					{
						continue;
					}

					// check value  
					boolean x_same = false;

					ArrayList valis = null;
					if (model.buffer.grpIdxGrpVals != null && (valis = (ArrayList) model.buffer.grpIdxGrpVals.get(to_same.model.groupIndex)) != null)
					{
						Iterator iter = valis.iterator();
						DbValue v;
						while (iter.hasNext())
						{
							v = (DbValue) iter.next();
							// A leaf also counts as matching, for any non-empty list, when the
							// spec group's model and its prev model both have an otherName. For a
							// SpecLeafGroup its specValue is compared instead of its group value.
							if (v.compareTo((g instanceof SpecLeafGroup ? ((SpecLeafGroup) g).specValue : g.getGroupValue())) == 0 || (to_same.model.prev != null && to_same.model.prev.otherName != null && to_same.model.otherName != null))
							{
								x_same = true;
								break;
							}
						}
					}
					else
					{
						x_same = true;
					}

					if (x_same)
					{
						LeafGroup m;
						(m = (LeafGroup) g).breaking();
						if (m.model.getType() == GroupModel.GM)
						{
							((LeafGroupModel) m.model).list.remove(m);
						}
						else
						{
							((ParaLeafGroupModel) m.model).list.remove(m);
						}
						int len = m.records.size();
						int[] idxs = m.records.getAllElements();
						for (int i = 0; i < len; i++)
						{
							r.setPosition(idxs[i]);
							r.refresh(true);
							r.getCell(0).setNull();
							r.update(0);
							// A spec group with no value takes it from the first moved record: the
							// specfunc cell when set, otherwise the preprocess cell. The value is
							// cloned so later record refreshes don't change it, and it is nulled
							// when the model denies group-by.
							if (to_same.groupValue == null) //have null value
							{
								if (to_same.model.specfunc != null)
								{
									to_same.groupValue = (DbValue) r.getCell(to_same.model.specfunc).clone();
								}
								else
								{
									to_same.groupValue = (DbValue) r.getCell(to_same.model.preprocess).clone();
								}

								//for group by deny,but by sub-dim
								if (to_same.model.isGroupByDeny())
								{
									to_same.groupValue.setNull();
								}
							}
							to_same.grouping(r);
						}
					}
				}
			}

			for (int j = 0; j < subgroups.size(); j++)
			{
				it.reset((Group) subgroups.elementAt(j), false);

				Group g;
				while ((g = (Group) it.next()) != null)
				{
					if (g.getGroupType() == 1)
					{
						LeafGroup m = (LeafGroup) g;
						m.setLeafIndex(-1);
						if (m.recordSorter != null)
						{
							m.updateRecords(m.recordSorter);
						}

						int len = m.records.size();
						int[] idxs = m.records.getAllElements();
						for (int i = 0; i < len; i++)
						{
							r.setPosition(idxs[i]);
							r.getCell(0).setNull();
							r.update(0);
						}
						// Stores a clone as the original records, so later edits to records do not
						// alter it.
						m.updateOriRecords((IntVector) m.records.clone());
					}
					else if (g.getGroupType() == 0)
					{
						MidGroup m = (MidGroup) g;
						m.originalSubgroups = (Vector) m.subgroups.clone();
					}
				}
			}

		}
		catch (DSException ex)
		{
			// A failing record operation is only logged, and the breaked marking below still runs.
			logger.error(4066, ex);
		}

		// from_same is marked breaked unless it is a leaf that still has a recordSorter.
		if (from_same.getGroupType() != 1
				|| ((LeafGroup) from_same).recordSorter == null)
		{
			from_same.setBreaked();
		}
	}

	/**
	 * Keeps only the children whose value appears in the buffer's value list for this group index,
	 * in list order. Without otherName all other children are dropped. With otherName they are
	 * merged into a new spec group appended at the end.
	 */
	private void regroupByValues()
	{
		//find value in subgroups
		String dummSeries = model.otherName;
		ArrayList valis = (ArrayList) model.buffer.grpIdxGrpVals.get(model.groupIndex);
		Vector leftGroups = new Vector();

		if (dummSeries == null)
		{
			for (int i = 0; i < valis.size(); i++)
			{
				Group g = findGroupByValue(subgroups, (DbValue) valis.get(i));
				if (g != null)
				{
					leftGroups.add(g);
				}
			}
			subgroups.clear();
			subgroups = leftGroups;
		}
		else
		{
			for (int i = 0; i < valis.size(); i++)
			{
				Group g = findGroupByValue(subgroups, (DbValue) valis.get(i));
				if (g != null)
				{
					leftGroups.add(g);
					subgroups.remove(g);
				}
			}

			Vector could_less = subgroups;
			subgroups = leftGroups;

			if (could_less.size() > 0)
			{
				GroupImpl to_same = model.next.createSpecGroup(this, null);
				subgroups.add(to_same);
				regroupRecords(to_same, could_less);
			}
		}

	}

	/**
	 * Uses a binary search unless the next model's order before grouping is 3, and falls back to a
	 * linear scan when nothing is found. tmpvalue stops the loop when mid repeats. Example with 3
	 * groups and order 0: mid 1 compares as 1, so max becomes 1 and mid is 0; if that compares
	 * lower, min stays 0 and mid repeats, so the search breaks and the scan runs.
	 */
	private Group findGroupByValue(Vector vGroups, DbValue value)
	{
		Group g = null;
		int minValue = 0;
		int maxValue = vGroups.size();
		int tmpvalue = -1;
		int midValue;

		//binarySearch if the groups are ordered
		int order = 0;
		GroupModel nextGM = model.nextGroupModel();
		if (nextGM != null)
		{
			order = nextGM.getOrderBeforeGrouping();
		}

		if (order != 3)
		{
			for (;;)
			{
				midValue = (maxValue - minValue) / 2 + minValue;
				if (midValue < 0 || midValue >= vGroups.size())
				{
					break;
				}

				if (tmpvalue == midValue)
				{
					break;
				}

				tmpvalue = midValue;
				Group cur = (Group) vGroups.elementAt(tmpvalue);

				int compvalue = cur.getGroupValue().compareTo(value); //EVAL
				if (compvalue == 0)
				{
					g = cur;
					break;
				}
				else
				{
					if (compvalue == 1)
					{
						if (order == 0)
						{
							maxValue = tmpvalue;
						}
						else
						{
							minValue = tmpvalue;
						}
					}
					else // find smaller value continue
					{
						if (order == 0)
						{
							minValue = tmpvalue;
						}
						else
						{
							maxValue = tmpvalue;
						}
					}
				}
			}
		}
		if (order == 3 || g == null)
		{
			for (int i = 0; i < vGroups.size(); i++)
			{
				Group cur = (Group) vGroups.elementAt(i);
				if (cur.getGroupValue().compareTo(value) == 0)
				{
					return cur;
				}
			}
		}
		return g;
	}

	private void add()
	{
		// For non-overall-series models that have a value list and no grpIdxGrp, children are
		// filtered by that list instead of by top/bottom counts.
		if (!model.isOverallSeries() && model.buffer.grpIdxGrpVals != null && model.buffer.grpIdxGrp == null)
		{
			//by group dims not sery.
			regroupByValues();
			return;
		}

		GroupImpl to_same;
		Vector could_less;

		int topn = model.topN, bottomn = model.bottomN;
		String dummySeries = model.otherName;
		int iSkip = model.skip;

		// Top-N example: 10 children, topN 3, skip 2. With otherName, the first 2 are removed,
		// then index 3 is removed five times, keeping original children 2 to 4 plus an appended
		// spec group. Without otherName, removing 2 from the front and setSize(3) keeps the same
		// three.
		if (topn != -1)
		{
			int nsize = subgroups.size();

			if (nsize > topn + iSkip)
			{
				if (dummySeries != null)
				{
					could_less = new Vector(nsize - topn);
					could_less.setSize(nsize - topn);

					// get skip num 
					for (int i = 0; i < iSkip; i++)
					{
						could_less.add(subgroups.remove(0));
					}
					//deal with topn
					for (int i = 0, l = nsize - topn - iSkip; i < l; i++)
					{
						could_less.add(subgroups.remove(topn));
					}

					// have a new spec group                
					to_same = model.next.createSpecGroup(this, null);

					subgroups.add(to_same);
					// make records info and value for new group from subgroups 
					regroupRecords(to_same, could_less);
				}
				else
				{ //no otherName

					// subgropus remove those not be needed 
					for (int i = 0; i < iSkip; i++)
					{
						subgroups.remove(0);
					}
					subgroups.setSize(topn);
				}
			}
			else if (nsize > iSkip )
			{
				if (dummySeries != null && iSkip > 0)
				{
					could_less = new Vector(iSkip);
					for (int i = 0; i < iSkip; i++)
					{
						could_less.add(subgroups.remove(0));
					}

					to_same = model.next.createSpecGroup(this, null);
					subgroups.add(to_same);
					regroupRecords(to_same, could_less);
				}
				else
				{
					for (int i = 0; i < iSkip; i++)
					{
						subgroups.remove(0);
					}
				}

			}
			else
			{
				// When skip covers every child, all of them go, either into a single spec group or
				// cleared entirely.
				if (dummySeries != null)
				{
					could_less = (Vector) subgroups.clone();
					subgroups.clear();

					to_same = model.next.createSpecGroup(this, null);
					subgroups.add(to_same);
					regroupRecords(to_same, could_less);
				}
				else
				{
					subgroups.clear();
				}

			}
		}
		else if (bottomn != -1)
		{
			int nsize = subgroups.size();

			// Bottom-N example: 10 children, bottomN 3, skip 2. bottom_num is 7, so five removals
			// at index 0 leave original 5 to 9, and two removals at index 3 drop 8 and 9. This
			// keeps 5 to 7, as does the no-otherName path.
			if (nsize > bottomn + iSkip)
			{
				int bottom_num = nsize - bottomn;
				if (dummySeries != null)
				{
					could_less = new Vector(bottom_num);
					for (int i = 0, l = bottom_num - iSkip; i < l; i++)
					{
						could_less.add(subgroups.remove(0));
					}

					for (int i = 0; i < iSkip; i++)
					{
						could_less.add(subgroups.remove(bottomn));
					}

					// have a new spec group  
					to_same = model.next.createSpecGroup(this, null);

					subgroups.add(to_same);
					// make records info and value for new group from subgroups 
					regroupRecords(to_same, could_less);
				}
				else
				{ //no otherName

					// just clear  didn't regroup
					// subgropus remove those not be needed 
					int l = nsize - bottomn - iSkip;
					for (int i = 0; i < l; i++)
					{
						subgroups.remove(0);
					}
					subgroups.setSize(bottomn);
				}
			}
			else if (nsize > iSkip )
			{
				// Here skip removes the last iSkip children, keeping everything before them.
				int pos = nsize-iSkip;
				if(dummySeries!=null && iSkip>0){
					could_less = new Vector(iSkip);
					for(int i=0;i<iSkip;i++){
						could_less.add(subgroups.remove(pos));
					}
					to_same = model.next.createSpecGroup(this, null);
					subgroups.add(to_same);
					regroupRecords(to_same, could_less);					
				}else{
					subgroups.setSize(nsize-iSkip);
				}
			}
			else
			{
				if (dummySeries != null)
				{
					could_less = (Vector) subgroups.clone();
					subgroups.clear();

					to_same = model.next.createSpecGroup(this, null);
					subgroups.add(to_same);
					regroupRecords(to_same, could_less);
				}
				else
				{
					subgroups.clear();
				}

			}
		}

	}

	/**
	 * @MethodName: breaking
	 * @param: none 
	 * @return: void
	 */
	@Override
	public void breaking()
	{
		// A group that is already broken only breaks its siblings again.
		if (bBreaked)
		{
			int siblingSize = siblings == null ? 0 : siblings.size();
			for (int i = 0; i < siblingSize; i++)
			{
				((GroupImpl) siblings.elementAt(i)).breaking();
			}
			return;

		}

		int[] grouplevels = null;
		if (model.getType() == GroupModel.PARAGM)
		{
			grouplevels = ((ParaGroupModel) model).grouplevelsBranchIdx;
		}

		// Parallel models supply their branch indexes to the level calculation; otherwise null is
		// passed.
		calculateGroupLevel(grouplevels);

		if (model.reprocess != null)
		{
			// With reprocess set, each child's level is computed here, before any child is broken.
			int reprocessSize = subgroups.size();
			for (int i = 0; i < reprocessSize; i++)
			{
				GroupImpl group = ((GroupImpl) subgroups.elementAt(i));
				grouplevels = null;
				if (group.model.getType() == GroupModel.PARAGM)
				{
					grouplevels = ((ParaGroupModel) group.model).grouplevelsBranchIdx;
				}
				group.calculateGroupLevel(grouplevels);
			}
		}

		//notify threads waiting on the subgroups
		synchronized (subgroups)
		{
			subgroups.notifyAll();
		}

		// Children are broken before this group sorts or trims, so their values, levels and
		// empty-child removals are final first.
		int nsize = subgroups.size();
		for (int i = 0; i < nsize; i++)
		{
			((GroupImpl) subgroups.elementAt(i)).breaking();
		}

		boolean goOn = false;

		if (!model.isOverallSeries() && model.buffer.grpIdxGrpVals != null && model.buffer.grpIdxGm == null)
		{
			goOn = true;
		}

		// The sort runs only when reprocess is set and the value-list case does not apply.
		if (!goOn && model.reprocess != null)
		{
			sortGroup();
		}

		int topn = model.topN, bottomn = model.bottomN;

		// add, including filtering by value list, is reached only when a top-N or bottom-N limit
		// is set.
		if (topn != -1 || bottomn != -1)
		{
			//if cm, save original groups
			if (model.buffer.hasCM)
			{
				cmSubgroups = new Vector();
				cmSubgroups = (Vector) subgroups.clone();
			}
			add();
		}

		super.breaking();
		// Children that end up empty register themselves through addRemoveItem at the end of their
		// own breaking, which ran above, so their entries are present when this loop removes them.
		if (removeItem != null)
		{
			for (int i = 0; i < removeItem.size(); i++)
			{
				remove((GroupImpl) removeItem.elementAt(i));
			}
		}

		// bBreaked is set under the group monitor, then subgroups waiters are woken, since the
		// peek methods loop on bBreaked while holding the vector's monitor.
		synchronized (this)
		{
			bBreaked = true;
			notifyAll();
		}
		//notify threads waiting on the subgroups
		synchronized (subgroups)
		{
			subgroups.notifyAll();
		}

		// An empty group asks its parent to drop it once the parent reaches its removal step.
		if (subgroups.size() == 0 && prevGroup != null)
		{
			prevGroup.addRemoveItem(this);

		}
	}

	@Override
	public synchronized void resetCursor()
	{
		// Resets this group, then every child recursively, all while holding this group's monitor.
		super.resetCursor();
		int nsize = subgroups.size();
		for (int j = 0; j < nsize; j++)
		{
			((Group) subgroups.elementAt(j)).resetCursor();
		}
	}

	@Override
	void setBreaked()
	{
		// Marks the whole subtree as broken, waking readers on this vector before recursing.
		super.setBreaked();
		synchronized (subgroups)
		{
			subgroups.notifyAll();
		}
		int nsize = subgroups.size();
		for (int j = 0; j < nsize; j++)
		{
			((GroupImpl) subgroups.elementAt(j)).setBreaked();
		}
	}

	/**
	 * Unlike add(GroupImpl), this does not set the child's prevGroup.
	 */
	protected void addSubGroup(Group group)
	{
		subgroups.addElement(group);
	}

	public void remove(GroupImpl left)
	{
		// A direct child is replaced by what removeMain returns, or removed when that is null.
		int index = subgroups.indexOf(left);
		if (index > -1)
		{
			GroupImpl gi = ((GroupImpl) subgroups.elementAt(index)).removeMain();
			if (gi == null)
			{
				subgroups.removeElementAt(index);
			}
			else
			{
				subgroups.setElementAt(gi, index);
			}
		}
		else
		{ //may be a sibling of a subgroup
			// Otherwise each child is asked to drop it as a sibling, stopping at the first child
			// that does.
			int size = subgroups.size();
			for (int i = 0; i < size; i++)
			{
				if (((GroupImpl) subgroups.elementAt(i)).removeSibling(left))
				{
					break;
				}
			}
		}
	}

	@Override
	public Vector getChildren()
	{
		return subgroups;
	}

	@Override
	public void clear()
	{
		// Clears recursively through children and siblings.
		super.clear();
		int size = subgroups.size();
		for (int i = 0; i < size; i++)
		{
			((GroupImpl) subgroups.elementAt(i)).clear();
		}
		if (siblings != null)
		{
			size = siblings.size();
			for (int i = 0; i < size; i++)
			{
				((GroupImpl) siblings.elementAt(i)).clear();
			}
		}
	}

	@Override
	public Group dup()
	{
		// Shallow copy: copy fills in the fields, and children are left to deepDup.
		MidGroup g = new MidGroup(model);
		copy(g);
		return g;
	}

	@Override
	public Group deepDup()
	{
		// Each child is deep-duplicated and attached through add, which sets prevGroup. Its
		// siblings are duplicated too, with prevGroup pointing at the new parent.
		MidGroup newG = (MidGroup) dup();
		for (int i = 0; i < subgroups.size(); i++)
		{
			GroupImpl prev = (GroupImpl) subgroups.elementAt(i);
			GroupImpl g = (GroupImpl) prev.deepDup();
			newG.add(g);
			//deep dup sibling
			if (prev.siblings != null)
			{
				g.siblingIdxs = (Vector) prev.siblingIdxs.clone();
				g.siblings = new Vector();
				for (int k = 0; k < prev.siblings.size(); k++)
				{
					GroupImpl sib = (GroupImpl) prev.siblings.elementAt(k);
					GroupImpl gi = (GroupImpl) sib.deepDup();
					gi.prevGroup = newG;
					g.siblings.add(gi);
				}
			}
		}
		return newG;
	}

	public void add(GroupImpl g)
	{
		subgroups.addElement(g);
		g.prevGroup = this;
	}

	@Override
	public Group nextLeaf()
	{
		// Climbs while the current group is its parent's last child. At the first next child it
		// descends through first children until reaching this group's groupIndex. It returns null
		// when the climb passes the root.
		MidGroup mgroup = (MidGroup) prevGroup;
		GroupImpl curG = this;
		GroupImpl g = null;
		while (mgroup != null)
		{
			int index = mgroup.subgroups.indexOf(curG);
			if (index == mgroup.subgroups.size() - 1)
			{
				curG = mgroup;
				mgroup = (MidGroup) mgroup.prevGroup;
			}
			else    
			{
				g = (GroupImpl) mgroup.subgroups.elementAt(index + 1);
				if (g.model.groupIndex != this.model.groupIndex)
				{
					while (g.model.groupIndex < this.model.groupIndex)
					{
						g = (GroupImpl) ((MidGroup) g).subgroups.elementAt(0);
					}
				}
				break;
			}
		}
		return (MidGroup) g;
	}

	@Override
	public int getGroupType()
	{
		// 0 marks a MidGroup; the walks in this class stop at type 1, the leaf.
		return 0;
	}

}
