/*
 * Holds the leaf level of a grouping tree: the buffer positions of the records that fall into one
 * group. The grouping overloads append positions under this object's monitor and wake readers
 * blocked in fetchRecord; when the leaf model has a sort model, each record is also fed to a
 * sorting tree whose leaf order replaces the positions at breaking. Breaking then runs the
 * reprocess sort when there are columns for it, marks the group ended and wakes readers. Readers
 * see records only through the range set by setAvailIndex, each handed out as a JRecord positioned
 * and refreshed on demand.
 */
package jet.dataengine.groupengine;

import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.util.DSLog;
import jet.util.IntVector;
import jet.util.QuickSortableNode;

/**
 *
 *grouping leaf level: holds the positions of its records in the data buffer
 */
public class LeafGroup extends GroupImpl
{
	/**
	 * Appends and updateRecords replace this vector under this object's lock, the same lock
	 * fetchRecord waits on.
	 */
	IntVector records = new IntVector(); //positions of the records of this group, in order
	private IntVector oriRecords; //copy of the original records, restored by resetRecords

	/**
	 * The group tree that sorts the records when the leaf model has a sort model; its leaves give
	 * the records in sorted order.
	 */
	GroupImpl recordSorter;

	/**
	 * Set by setLeafIndex; stays -1 until then.
	 */
	private int leafIndex = -1;

	/**
	 * The range of records that is available, as indexes into records; -1 when all are.
	 */
	private int availBegin = -1;
	/**
	 * An availEnd past the last record is clamped by lastAvail, so a range may be set before all
	 * records have arrived.
	 */
	private int availEnd = -1;

	private static DSLog logger = DSLog.getDSLog(LeafGroup.class.getName());

	public LeafGroup(GroupModel model)
	{
		super(model);
	}

	/**
	 * Groups the record and keeps its position. The record must already have its position in the
	 * buffer.
	 */
	@Override
	void grouping(JRecord rec, boolean save)
	{
		super.grouping(rec, save);
		addRecord(rec);
	}

	@Override
	void grouping(JRecord rec, int baseGroupIdx)
	{
		super.grouping(rec, baseGroupIdx);
		addRecord(rec);
	}

	@Override
	void grouping(JRecord rec, int baseGroupIdx, int branchIdx, String branchName)
	{
		super.grouping(rec, baseGroupIdx, branchIdx, branchName);
		addRecord(rec);
	}

	private void addRecord(JRecord rec)
	{
		synchronized (this) //notice other Thread this records'add
		{
			records.addElement(rec.getPosition());
			// Wakes any fetchRecord that is waiting for one more record.
			notifyAll();
		}
		GroupModel sortModel = getSortModel();
		if (sortModel != null)
		{
			// The sorting tree is built from the first record, so a leaf that never gets a record
			// never has one.
			if (recordSorter == null)
			{
				recordSorter = sortModel.createRootGroup(null, null);
			}
			// The position above is kept as well; breaking later replaces the whole vector with
			// the sorter's order.
			recordSorter.grouping(rec, false);
		}
	}

	/**
	 * Only the two leaf model types carry a sort model; any other model gets no sorting tree.
	 */
	private GroupModel getSortModel()
	{
		if (model instanceof LeafGroupModel)
		{
			return ((LeafGroupModel) model).getSortGroupInLeaf();
		}
		if (model instanceof ParaLeafGroupModel)
		{
			return ((ParaLeafGroupModel) model).getSortGroupInLeaf();
		}
		return null;
	}

	/**
	 * Creates a record on the buffer that holds this group's records.
	 */
	private JRecord createRecord() throws DSException
	{
		// A buffer cursor, when present, wins; otherwise the parallel buffer makes the record, by
		// branch name when the para leaf model has branch index -1, else by this group's
		// branchIdx.
		if (model.buffer.bufCursor != null)
		{
			return model.buffer.bufCursor.createRecord();
		}
		if (model.getType() == GroupModel.PARAGM && ((ParaLeafGroupModel) model).getBranchIdx() == -1)
		{
			return model.buffer.paraBuffer.createRecord(((ParaLeafGroupModel) model).getBranchName());
		}
		return model.buffer.paraBuffer.createRecord(branchIdx);
	}

	/**
	 * the index in records of the first available record
	 */
	private int firstAvail()
	{
		// Any negative availBegin means no lower bound.
		return availBegin < 0 ? 0 : availBegin;
	}

	/**
	 * the index in records of the last available record, -1 when there is none
	 */
	private int lastAvail()
	{
		int last = records.size() - 1;
		// Example: with 5 records and availEnd 10, last is 4 and 4 is returned; with no records
		// both paths give -1.
		return availEnd < 0 || availEnd > last ? last : availEnd;
	}

	private int availCount()
	{
		int count = lastAvail() - firstAvail() + 1;
		// Example: availBegin 3 on 2 records gives 1 - 3 + 1 = -1, which is clamped to 0.
		return count < 0 ? 0 : count;
	}

	/**
	 * Makes only the records from begin to end (indexes in this group, both included) available.
	 */
	public void setAvailIndex(int begin, int end)
	{
		// Values are stored as given and clamped on every read by firstAvail and lastAvail; a
		// negative value means no bound on that side.
		availBegin = begin;
		availEnd = end;
	}

	/**
	 * The positions of the available records, in order. Without a narrowed range this is the
	 * group's own vector.
	 */
	@Override
	public IntVector getRecordIndexs()
	{
		// When the range covers everything the group's own vector is returned, so changes to it
		// change this group; otherwise a new vector holds the slice, e.g. 6 records with range
		// 2..3 give records[2] and records[3].
		if (availBegin <= 0 && (availEnd < 0 || availEnd >= records.size() - 1))
		{
			return records;
		}
		IntVector v = new IntVector(availCount());
		for (int i = firstAvail(), last = lastAvail(); i <= last; i++)
		{
			v.addElement(records.elementAt(i));
		}
		return v;
	}

	public void setRecordIndexs(IntVector records)
	{
		this.records = records;
		// allAvalRecIdxs, held by the base class, is dropped wherever records is replaced or
		// reordered.
		allAvalRecIdxs = null;
	}

	/**
	 * The first call keeps the current records; later calls restore a copy of them.
	 */
	public void resetRecords()
	{
		if (oriRecords == null)
		{
			oriRecords = (IntVector) records.clone();
		}
		else
		{
			records = (IntVector) oriRecords.clone();
		}
		allAvalRecIdxs = null;
	}

	void updateOriRecords(IntVector records)
	{
		// Stores the vector as given as the order later resetRecords calls restore.
		oriRecords = records;
	}

	/**
	 * Takes the records in the order of the leaves of the sorting tree.
	 */
	void updateRecords(GroupImpl sorter)
	{
		// The sorted positions are read before taking the lock; the replacement and the wake-up
		// then happen together, so a waiting reader sees the whole new order.
		IntVector sorted = sorter.getRecordIndexs();
		synchronized (this)
		{
			records = sorted;
			allAvalRecIdxs = null;
			notifyAll();
		}
	}

	void setLeafIndex(int index)
	{
		leafIndex = index;
	}

	public int getLeafIndex()
	{
		return leafIndex;
	}

	/**
	 * Returns the available record at idx with its values, or the group end marker past the last
	 * one.
	 */
	@Override
	public Object peek(int idx)
	{
		// idx counts from the start of the available range, e.g. availBegin 2 and idx 1 read
		// records[3]; a DSException is logged and answered with the end marker as if idx were past
		// the end.
		if (idx < 0 || idx >= availCount())
		{
			return DataBuffer.grpEnd;
		}
		try
		{
			JRecord r = createRecord();
			r.setPosition(records.elementAt(firstAvail() + idx));
			r.refresh(true);
			return r;
		}
		catch (DSException e)
		{
			logger.error(4069, e);
			return DataBuffer.grpEnd;
		}
	}

	@Override
	public Object peek(int idx, int level)
	{
		// get(level) may give another group of the tree; only when it is this leaf is the local
		// peek used.
		Group g = get(level);
		if (g == this)
		{
			return peek(idx);
		}
		return g.peek(idx);
	}

	/**
	 * Returns the next available record, or null when all have been read. Waits while the group
	 * is still receiving records.
	 */
	@Override
	public synchronized JRecord fetchRecord()
	{
		while (canNotFetch(getCursor()))
		{
			try
			{
				// Each pass checks the buffer's stop flag first, so a stopped buffer ends the wait
				// with null after waking the other waiters.
				if (model.buffer.isStop())
				{
					notifyAll();
					return null;
				}
				if (model.buffer.hasCM)
				{
					// With hasCM the wait times out after 100 ms so the stop flag is rechecked
					// without a notify; otherwise it waits for notifyAll from addRecord,
					// updateRecords or breaking.
					wait(100);
				}
				else
				{
					wait();
				}
			}
			catch (InterruptedException ex)
			{
				// An interrupt is only logged and the loop goes on waiting.
				logger.error(4023, ex);
			}
			catch (IllegalMonitorStateException ex)
			{
				logger.error(4025, ex);
			}
		}
		int cursor = getCursor();
		Object o = peek(cursor);
		notifyAll();
		if (o instanceof JRecord)
		{
			// The cursor moves only when a record was read; at the end marker it stays put and
			// null is returned.
			setCursor(cursor + 1);
			calPass2((JRecord) o);
			return (JRecord) o;
		}
		return null;
	}

	/**
	 * Runs the pass-2 record formulas, those that need the totals of the ended group, on a record
	 * as it is fetched, and writes their values back, as DataBuffer.calPass1 does for pass 1.
	 */
	private void calPass2(JRecord record)
	{
		// Only the first vector of pass-2 formulas is used; with none, or no formula engine, the
		// record is returned unchanged.
		Vector formulas = model.getRecordFormulas2()[0];
		if (formulas == null || model.javaFormula == null)
			return;
		// The engine belongs to the model and is shared, so each formula gets this record and this
		// group set on it and runs under its lock.
		synchronized (model.javaFormula)
		{
			for (int i = 0; i < formulas.size(); i++)
			{
				model.javaFormula.setRecord(record);
				model.javaFormula.setAggObject(this);
				jet.formula.JetRptFormula fm = (jet.formula.JetRptFormula) formulas.elementAt(i);
				fm.exec(model.javaFormula);
				record.update(fm.getColDesc());
			}
		}
	}

	@Override
	public LeafGroup peekFirstLeafGroup()
	{
		return this;
	}

	/**
	 * Sets r on the first record; the caller refreshes it.
	 */
	@Override
	public void peekFirstRecord(JRecord r)
	{
		// On an empty group r keeps whatever position it had.
		if (records.size() > 0)
		{
			r.setPosition(records.elementAt(0));
		}
	}

	@Override
	public boolean peekFirstAvailRecord(JRecord r)
	{
		if (availCount() <= 0)
		{
			return false;
		}
		r.setPosition(records.elementAt(firstAvail()));
		return true;
	}

	@Override
	public boolean peekLastRecord(JRecord r)
	{
		if (records.size() <= 0)
		{
			return false;
		}
		r.setPosition(records.lastElement());
		return true;
	}

	boolean peekLastAvailRecord(JRecord r)
	{
		if (availCount() <= 0)
		{
			return false;
		}
		r.setPosition(records.elementAt(lastAvail()));
		return true;
	}

	@Override
	GroupImpl peekFirstRecord(JRecord r, int level)
	{
		LeafGroup g = (LeafGroup) get(level);
		// The leaf found must sit on the asked level, judged by its branchIdx, and hold records;
		// otherwise null tells the caller that r was not set.
		if (g.branchIdx == level && g.records.size() > 0)
		{
			g.peekFirstRecord(r);
			return g;
		}
		return null;
	}

	@Override
	GroupImpl peekFirstAvailRecord(JRecord r, int level)
	{
		LeafGroup g = (LeafGroup) get(level);
		// The available variants also need isAvail and a nonempty available range.
		if (g.branchIdx == level && g.isAvail() && g.peekFirstAvailRecord(r))
		{
			return g;
		}
		return null;
	}

	@Override
	GroupImpl peekLastRecord(JRecord r, int level)
	{
		LeafGroup g = (LeafGroup) get(level);
		if (g.branchIdx == level && g.peekLastRecord(r))
		{
			return g;
		}
		return null;
	}

	@Override
	GroupImpl peekLastAvailRecord(JRecord r, int level)
	{
		LeafGroup g = (LeafGroup) get(level);
		if (g.branchIdx == level && g.isAvail() && g.peekLastAvailRecord(r))
		{
			return g;
		}
		return null;
	}

	/**
	 * A new record on the first available record of this group.
	 */
	public JRecord getFirstRecord() throws DSException
	{
		if (availCount() <= 0)
		{
			// An empty or fully narrowed range throws, with this group's branch index as the
			// message argument.
			throw new DSException(4138, new Object[] { new Integer(branchIdx) });
		}
		JRecord r = createRecord();
		r.setPosition(records.elementAt(firstAvail()));
		r.refresh(true);
		return r;
	}

	/**
	 * A new record on the last available record of this group.
	 */
	public JRecord getLastRecord() throws DSException
	{
		if (availCount() <= 0)
		{
			throw new DSException(4141, new Object[] { new Integer(branchIdx) });
		}
		JRecord r = createRecord();
		r.setPosition(records.elementAt(lastAvail()));
		r.refresh(true);
		return r;
	}

	@Override
	public JRecord getFirstAvailRecord(int level) throws DSException
	{
		// Goes through getFirstRecord of the leaf on that level, so the same empty-range exception
		// applies.
		return ((LeafGroup) get(level)).getFirstRecord();
	}

	@Override
	public JRecord getLastAvailRecord(int level) throws DSException
	{
		return ((LeafGroup) get(level)).getLastRecord();
	}

	/**
	 * The sort values of the record at i: its cells of the columns the model sorts by.
	 */
	@Override
	public QuickSortableNode[] nodeAt(int i)
	{
		// The columns compared come from model.reprocess; without them an empty array is returned
		// for every record.
		DbColDesc[] cols = model.reprocess;
		DbValue[] ret = new DbValue[cols == null ? 0 : cols.length];
		try
		{
			JRecord r = createRecord();
			r.setPosition(records.elementAt(i));
			r.refresh(true);
			for (int k = 0; k < ret.length; k++)
			{
				ret[k] = (DbValue) r.getCell(cols[k].getColName()).clone();
			}
		}
		catch (DSException e)
		{
			// On a read error the array is still returned, with cells not yet filled left null.
			logger.error(4078, e);
		}
		return ret;
	}

	@Override
	public void swap(int left, int right)
	{
		// Only positions are swapped; the records in the buffer stay where they are.
		int tmp = records.elementAt(left);
		records.setElementAt(records.elementAt(right), left);
		records.setElementAt(tmp, right);
	}

	@Override
	public boolean sortComplete(int left, int right)
	{
		// Sorting reorders records, so the base class's cached index list is dropped.
		allAvalRecIdxs = null;
		return true;
	}

	/**
	 * the count of the records of this group, whatever range is available
	 */
	@Override
	public int size()
	{
		return records.size();
	}

	@Override
	public int sizeOfRecords()
	{
		// A group that is not available reports zero records, even when it holds some.
		return isAvail() ? availCount() : 0;
	}

	/**
	 * Sorts the records with the sorting tree, then ends the group.
	 */
	@Override
	public void breaking()
	{
		// A second call sorts nothing again; it only passes breaking on to the siblings.
		if (bBreaked)
		{
			int siblingSize = siblings == null ? 0 : siblings.size();
			for (int i = 0; i < siblingSize; i++)
			{
				((GroupImpl) siblings.elementAt(i)).breaking();
			}
			return;
		}
		if (recordSorter != null)
		{
			// The sorting tree is ended first so its leaves are in order before their positions
			// are taken.
			recordSorter.breaking();
			updateRecords(recordSorter);
		}
		int[] grouplevels = null;
		if (model.getType() == GroupModel.PARAGM)
		{
			grouplevels = ((ParaGroupModel) model).grouplevelsBranchIdx;
		}
		calculateGroupLevel(grouplevels);
		// The reprocess sort needs at least two records and runs on the order the sorter left.
		if (model.reprocess != null && records.size() > 1)
		{
			sortGroup();
		}
		super.breaking();
		// bBreaked is set and readers are woken only after all sorting, so a woken reader sees the
		// final order.
		synchronized (this)
		{
			bBreaked = true;
			notifyAll();
		}
		// An empty group registers itself with its parent for removal.
		if (records.size() == 0 && prevGroup != null)
		{
			prevGroup.addRemoveItem(this);
		}
	}

	@Override
	public Vector getSubgroups()
	{
		// A leaf has no subgroups or children; these return null rather than an empty vector, so
		// callers must check.
		return null;
	}

	@Override
	public Vector getAvailSubgroups()
	{
		return null;
	}

	@Override
	public Vector getChildren()
	{
		return null;
	}

	@Override
	public void clear()
	{
		super.clear();
		// Siblings are cleared too, just as breaking is passed on to them.
		if (siblings != null)
		{
			for (int i = 0; i < siblings.size(); i++)
			{
				((GroupImpl) siblings.elementAt(i)).clear();
			}
		}
	}

	@Override
	public Group dup()
	{
		LeafGroup g = new LeafGroup(model);
		copy(g);
		// The copy uses the same model and takes a clone of records, with the same available range
		// and leaf index.
		g.records = (IntVector) records.clone();
		g.availBegin = availBegin;
		g.availEnd = availEnd;
		g.leafIndex = leafIndex;
		return g;
	}

	@Override
	public Group deepDup()
	{
		// A leaf has no children, so the deep copy is the same as dup.
		return dup();
	}

	/**
	 * The leaf after this one in the tree, or null when this is the last.
	 */
	@Override
	public Group nextLeaf()
	{
		MidGroup mgroup = (MidGroup) prevGroup;
		GroupImpl curG = this;
		// Climbs from this leaf: at each level it looks for a next sibling of the current group,
		// then goes down first children to a leaf; if no level has a next sibling, null is
		// returned.
		while (mgroup != null)
		{
			int index = mgroup.subgroups.indexOf(curG);
			if (index < mgroup.subgroups.size() - 1)
			{
				GroupImpl g = (GroupImpl) mgroup.subgroups.elementAt(index + 1);
				// Type 1 marks a leaf, as getGroupType returns; a mid group with no subgroups on
				// the way down ends the walk with null.
				while (g.getGroupType() != 1)
				{
					if (((MidGroup) g).subgroups.size() == 0)
					{
						return null;
					}
					g = (GroupImpl) ((MidGroup) g).subgroups.elementAt(0);
				}
				return g;
			}
			curG = mgroup;
			mgroup = (MidGroup) mgroup.prevGroup;
		}
		return null;
	}

	@Override
	public int getGroupType()
	{
		return 1;
	}
}
