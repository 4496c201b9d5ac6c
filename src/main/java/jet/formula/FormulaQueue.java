/*
 * Sorts report formulas into separate queues by when they are evaluated: per record in a numbered
 * pass, per group for summaries and running totals, globally, as constants, per page section or
 * container, and by group for formulas kept by name. Each queue is created on first add, so
 * getters return null until something is queued. Most adders skip a formula already present, using
 * Vector.contains and therefore equals. The record, summary-formula and running-total adders also
 * write the chosen pass into the formula's pass field, and the page-level methods merge the
 * section and container queues into one view.
 */
package jet.formula;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.report.JetRptSection;
import jet.universe.JetUFormula;
import jet.util.HashVector;

public class FormulaQueue {
	/**
	 * Pass indices for the by-record, summary and running-total queues; the by-record array starts
	 * with exactly these two slots.
	 */
	public final static int PASS1 = 0;
	public final static int PASS2 = 1;

	/**
	 * Only set and read by callers; nothing else in this class changes it.
	 */
	private boolean summaryReferenced = false;
	public boolean hasSummaryReferncedFml() {
		return summaryReferenced;
	}
	
	public void setHasSummaryReferncedFml(boolean reference) {
		summaryReferenced = reference;
	}

	private Vector fWhere;

	public void addFWhere(JetRptFormula fml) {
		if (fWhere == null)
			fWhere = new Vector();

		if (!fWhere.contains(fml)) {
			fWhere.addElement(fml);
		}
	}
	
	public Vector getFWhere() {
		return fWhere;
	}
	
	/**
	 * One vector per group index; the array length is fixed by the groupSize given on the first
	 * add.
	 */
	private Vector[] globalHSumQueues;

	public Vector getGlobalHSumQueue(int grpIdx) {
		// Returns null both before any add and when this group has nothing queued; grpIdx must
		// still be below the array length.
		if (globalHSumQueues != null && globalHSumQueues[grpIdx] != null) {
			return globalHSumQueues[grpIdx];
		}
		return null;
	}

	public void addGlobalHSumQueue(JetRptFormula fml, int grpIdx, int groupSize) {
		// groupSize matters only on the first call; later calls keep the existing array, so their
		// grpIdx must fit it.
		if (globalHSumQueues == null) {
			globalHSumQueues = new Vector[groupSize];
		}
		if (globalHSumQueues[grpIdx] == null) {
			globalHSumQueues[grpIdx] = new Vector();
		}
		if (!globalHSumQueues[grpIdx].contains(fml)) {
			globalHSumQueues[grpIdx].addElement(fml);
		}
	}

	/**
	 * Same layout and sizing rule as the header queues, but kept apart from them.
	 */
	private Vector[] globalFSumQueues;

	public Vector getGlobalFSumQueue(int grpIdx) {
		if (globalFSumQueues != null && globalFSumQueues[grpIdx] != null) {
			return globalFSumQueues[grpIdx];
		}
		return null;
	}

	public void addGlobalFSumQueue(JetRptFormula fml, int grpIdx, int groupSize) {
		if (globalFSumQueues == null) {
			globalFSumQueues = new Vector[groupSize];
		}
		if (globalFSumQueues[grpIdx] == null) {
			globalFSumQueues[grpIdx] = new Vector();
		}
		if (!globalFSumQueues[grpIdx].contains(fml)) {
			globalFSumQueues[grpIdx].addElement(fml);
		}
	}

	private Vector constFormulas;

	public Vector getConstFmlQueue() {
		return constFormulas;
	}

	public void addConstFmlQueue(JetRptFormula expr) {
		if (constFormulas == null)
			constFormulas = new Vector();
		if (!constFormulas.contains(expr)) {
			constFormulas.addElement(expr);
		}
	}

	/**
	 * Indexed by pass; it starts with two slots for PASS1 and PASS2 and grows in
	 * addByRecordFormula when a higher pass is used.
	 */
	private Vector[] byRecordQueues = new Vector[2];

	public Vector getByRecordQueue(int pass) {
		// The length check returns null for a pass beyond the array instead of throwing.
		return byRecordQueues == null || byRecordQueues.length <= pass ? null
				: byRecordQueues[pass];
	}

	/**
	 * First index is the group, second the pass; two group rows exist at first, each null until
	 * addSumFunction fills it.
	 */
	private Vector[][] sumFuncQueues = new Vector[2][];

	public Vector getSumFuncQueue(int grpIdx, int pass) {
		if (sumFuncQueues != null && sumFuncQueues[grpIdx] != null) {
			return sumFuncQueues[grpIdx][pass];
		}
		return null;
	}

	/**
	 * addSumFormula creates this with the pass as the first index and the group as the second.
	 */
	private Vector[][] sumFormulaQueues;

	public Vector getSumFmlQueue(int grpIdx, int pass) {
		if (sumFormulaQueues != null && sumFormulaQueues[grpIdx] != null) {
			return sumFormulaQueues[grpIdx][pass];
		}
		return null;
	}

	public void addByRecordFormula(JetRptFormula fml, int pass) {
		if (byRecordQueues == null) {
			byRecordQueues = new Vector[pass + 1];
		}
		// Growth example: with two slots and pass 3, a four-slot array is made, slots 0 and 1 are
		// copied over, and slots 2 and 3 stay null until filled.
		if (pass >= byRecordQueues.length) {
			Vector[] newQueue = new Vector[pass + 1];
			System
					.arraycopy(byRecordQueues, 0, newQueue, 0,
							byRecordQueues.length);
			byRecordQueues = newQueue;
		}
		if (byRecordQueues[pass] == null) {
			byRecordQueues[pass] = new Vector();
		}
		if (!byRecordQueues[pass].contains(fml)) {
			byRecordQueues[pass].addElement(fml);
			// Records on the formula which pass queue it joined; a duplicate add leaves its pass
			// as it was.
			fml.pass = pass;
		}
	}

	/**
	 * Changed only through setGroupSize; the add methods size their arrays from their own
	 * groupSize argument, not from this field.
	 */
	private int groupSize = 0;

	/**
	 * Queues an aggregation for a group and pass and returns the instance callers should keep: an
	 * equal one already queued, or else sm itself, so equal aggregations share one object.
	 */
	public Aggregation addSumFunction(Aggregation sm, int groupIdx, int pass,
			int groupSize) {
		// Example: groupIdx 4 with two rows makes a five-row array, copies rows 0 and 1, and gives
		// rows 2 to 4 groupSize slots each.
		if (groupIdx >= sumFuncQueues.length) {
			Vector[][] newQueue = new Vector[groupIdx + 1][groupSize];
			System.arraycopy(sumFuncQueues, 0, newQueue, 0, sumFuncQueues.length);
			sumFuncQueues = newQueue;
		}
		if (sumFuncQueues[groupIdx] == null) {
			// A row made here has groupSize slots indexed by pass, so pass must be below
			// groupSize.
			sumFuncQueues[groupIdx] = new Vector[groupSize];
		}
		if (sumFuncQueues[groupIdx][pass] == null) {
			sumFuncQueues[groupIdx][pass] = new Vector();
		}
		// Reuse an equal aggregation that is already queued.
		int size = sumFuncQueues[groupIdx][pass].size();
		Object obj = null;
		// Linear scan using Aggregation.equals; the first match wins and nothing is added.
		for ( int i = 0; i < size; ++i ) {
			obj = sumFuncQueues[groupIdx][pass].elementAt(i);
			if ( ((Aggregation)obj).equals( sm ) ) {
				return (Aggregation)obj;
			}
		}
		sumFuncQueues[groupIdx][pass].addElement(sm);
		return sm;
	}

	public void addSumFormula(JetRptFormula fml, int pass, int grpIdx,
			int groupSize) {
		if (sumFormulaQueues == null) {
			// The first call fixes each row at groupSize slots indexed by grpIdx; rows added later
			// for a higher pass get the groupSize from that call.
			sumFormulaQueues = new Vector[pass + 1][groupSize];
		}
		if (pass >= sumFormulaQueues.length) {
			Vector[][] newQueue = new Vector[pass + 1][groupSize];
			System.arraycopy(sumFormulaQueues, 0, newQueue, 0, sumFormulaQueues.length);
			sumFormulaQueues = newQueue;
		}
		if (sumFormulaQueues[pass][grpIdx] == null) {
			sumFormulaQueues[pass][grpIdx] = new Vector();
		}
		if (!sumFormulaQueues[pass][grpIdx].contains(fml)) {
			sumFormulaQueues[pass][grpIdx].addElement(fml);
			// Pass is set only when the formula is newly added.
			fml.pass = pass;
		}
	}

	/**
	 * Maps each JetRptSection to the formulas shown in it.
	 */
	private Hashtable sectionQueue;

	/**
	 * The value in pageMap under the formula's name may be one section or a Vector of sections;
	 * the formula is queued under each, and a name missing from pageMap queues nothing.
	 */
	public void putSectionQueue(JetRptFormula fml, Hashtable pageMap) {
		Object section = pageMap.get(fml.getName());
		if (section != null) {
			if (section instanceof Vector) {
				Vector sections = (Vector) section;
				for (int i = 0; i < sections.size(); i++) {
					addToSectionQueue(fml, pageMap,
							(JetRptSection) sections.elementAt(i));
				}
			} else {
				addToSectionQueue(fml, pageMap, (JetRptSection) section);
			}
		}
	}

	/**
	 * Appends with no duplicate check, so calling putSectionQueue twice for one formula lists it
	 * twice under the same section; pageMap is not read here.
	 */
	private final void addToSectionQueue(JetRptFormula fml, Hashtable pageMap,
			JetRptSection sec) {
		if (sectionQueue == null) {
			sectionQueue = new Hashtable();
		}
		Vector secArray = (Vector) sectionQueue.get(sec);
		if (secArray == null) {
			secArray = new Vector();
			sectionQueue.put(sec, secArray);
		}
		secArray.addElement(fml);
	}

	public Hashtable getSectionQueue() {
		return sectionQueue;
	}
	
	private Vector containerQueue;
	
	public Vector getContainerQueue() {
		return containerQueue;
	}
	
	public void addContainerQueue(JetRptFormula fml) {
		if (containerQueue == null) {
			containerQueue = new Vector();
		}
		if (!containerQueue.contains(fml)) {
			containerQueue.addElement(fml);
		}
	}

	private Vector nameQueue;

	/**
	 * Returns the first group index, searching header queues before footer queues, whose queue
	 * holds a formula with this exact name, or -1. Both arrays must exist first, since their
	 * lengths are read directly.
	 */
	public int getGroupIndex(String fmlName) {
		for (int j = 0; j < globalHSumQueues.length; j++) {
			int size = globalHSumQueues[j] != null ? globalHSumQueues[j].size()
					: 0;
			for (int i = 0; i < size; i++) {
				if (fmlName.equals(((JetRptFormula) globalHSumQueues[j]
						.elementAt(i)).getName()))
					return j;
			}
		}
		for (int j = 0; j < globalFSumQueues.length; j++) {
			int size = globalFSumQueues[j] != null ? globalFSumQueues[j].size()
					: 0;
			for (int i = 0; i < size; i++) {
				if (fmlName.equals(((JetRptFormula) globalFSumQueues[j]
						.elementAt(i)).getName()))
					return j;
			}
		}

		return -1;
	}

	/**
	 * Formula-to-group map keyed by formula equality; getGroupIndex does not consult it.
	 */
	private Hashtable fmlGroupIndex;

	public int getFmlToGroupIdx(JetRptFormula fml) {
		// Stays -1 when no map exists or this formula has no entry.
		int grpIdx = -1;
		if (fmlGroupIndex != null) {
			Integer gidx = (Integer) fmlGroupIndex.get(fml);
			if (gidx != null)
				grpIdx = gidx.intValue();
		}
		return grpIdx;
	}

	public void addFmlToGroupIdx(JetRptFormula fml, int idx) {
		if (fmlGroupIndex == null)
			fmlGroupIndex = new Hashtable();
		// A later call for the same formula replaces its earlier index.
		fmlGroupIndex.put(fml, new Integer(idx));
	}

	/**
	 * Section formulas come first, in Hashtable enumeration order, which is not fixed, then
	 * container formulas. A formula listed under several sections, or also in the container,
	 * appears more than once. Returns null rather than an empty vector.
	 */
	public Vector getPageLevelFormular() {
		Vector v = new Vector();
		if (sectionQueue != null) {
			Enumeration e = sectionQueue.keys();
			Object sec = null;
			while (e.hasMoreElements()) {
				sec = e.nextElement();
				Vector fmls = (Vector) sectionQueue.get(sec);
				for (int i = 0; i < fmls.size(); i++) {
					v.addElement((JetRptFormula) fmls.elementAt(i));
				}
			}
		}
		if (containerQueue != null) {
			for (int i = 0; i < containerQueue.size(); i++) {
				v.addElement((JetRptFormula) containerQueue.elementAt(i));
			}
		}
		return v.size() > 0 ? v : null;
	}

	/**
	 * Reads the same sources as getPageLevelFormular, but keeps each name once in first-seen
	 * order; null when there are none.
	 */
	public Vector getPageLevelFormulaNames() {
		Hashtable pageFml = getSectionQueue();
		Vector cntnrExp = getContainerQueue();
		Vector names = new Vector();
		if (pageFml != null) {
			Enumeration e = pageFml.keys();
			while (e.hasMoreElements()) {
				Vector v = (Vector) pageFml.get(e.nextElement());
				if (v != null) {
					for (int i = 0; i < v.size(); i++) {
						String fmlName = ((JetRptFormula) v.elementAt(i)).getName();
						if (!names.contains(fmlName)) {
							names.add(fmlName);
						}
					}
				}
			}
		}
		
		if (cntnrExp != null) {
			for (int i = 0; i < cntnrExp.size(); i++) {
				String fmlName = ((JetRptFormula)cntnrExp.elementAt(i)).getName();
				if (!names.contains(fmlName)) {
					names.add(fmlName);
				}
			}
		}
		return names.size() > 0 ? names : null;
	}

	public void setGroupSize(int size) {
		this.groupSize = size;
	}

	public int getGroupSize() {
		return groupSize;
	}

	private Hashtable flyFormulas = null;

	public void addFlyFormulas(String name, JetUFormula formula) {
		if (flyFormulas == null) {
			flyFormulas = new Hashtable();
		}
		// Names are stored upper-cased, so lookups in the returned table need upper-case keys; a
		// repeated name replaces the earlier formula.
		flyFormulas.put(name.toUpperCase(), formula);
	}

	public Hashtable getFlyFormulas() {
		return flyFormulas;
	}

	private Hashtable cfFormulas = null;

	public void addCFFormulas(String name, JetUFormula formula) {
		if (cfFormulas == null) {
			cfFormulas = new Hashtable();
		}
		// Same upper-case keying and replacement rule as the fly formulas.
		cfFormulas.put(name.toUpperCase(), formula);
	}

	public Hashtable getCFFormulas() {
		return cfFormulas;
	}

	/**
	 * A single flat queue, not split by group like the header and footer queues.
	 */
	private Vector globalDSumQueue;

	public void addGlobalDSumQueue(JetRptFormula fml) {
		if (globalDSumQueue == null) {
			globalDSumQueue = new Vector();
		}
		if (!globalDSumQueue.contains(fml)) {
			globalDSumQueue.addElement(fml);
		}
	}

	public Vector getGlobalDSumQueue() {
		return globalDSumQueue;
	}

	private Vector[][] runningTotalQueues;

	public void addRunningTotalFormula(JetRptFormula fml, int pass,
			int groupIdx, int depth) {
		if (runningTotalQueues == null) {
			// The first call's depth fixes the number of group slots per pass, and groupIdx must
			// be below it; a higher pass grows the outer array the way addSumFormula does.
			runningTotalQueues = new Vector[pass + 1][depth];
		}
		if (pass >= runningTotalQueues.length) {
			Vector[][] newQueue = new Vector[pass + 1][depth];
			System.arraycopy(runningTotalQueues, 0, newQueue, 0, runningTotalQueues.length);
			runningTotalQueues = newQueue;
		}
		if (runningTotalQueues[pass][groupIdx] == null) {
			runningTotalQueues[pass][groupIdx] = new Vector();
		}
		if (!runningTotalQueues[pass][groupIdx].contains(fml)) {
			runningTotalQueues[pass][groupIdx].addElement(fml);
			fml.pass = pass;
		}
	}

	public Vector getRunningTotalFmlQueue(int pass, int grpIdx) {
		// Indexed as [pass][grpIdx], the same order the adder uses; pass must be within the outer
		// array.
		if (runningTotalQueues != null && runningTotalQueues[pass] != null) {
			return runningTotalQueues[pass][grpIdx];
		}
		return null;
	}

	/**
	 * For each position i, takes cmQueue's i-th element and looks up the value stored under it.
	 * Returns null until setCMQueue has supplied a queue.
	 */
	public Vector getCMFormulaQueue() {
		Vector v = null;
		if (cmQueue != null) {
			v = new Vector();
			for (int i = 0; i < cmQueue.size(); i++) {
				v.addElement(cmQueue.get(cmQueue.elementAt(i)));
			}
		}
		return v;
	}
	
	private HashVector cmQueue = null;
	public void setCMQueue(HashVector queue) {
		cmQueue = queue;
	}
	
	private Vector[] cmGroupQueues = null;
	/**
	 * Stores formula names, not formulas, per group; getCMFmlQueue resolves them through cmQueue.
	 * The first call's size fixes the number of groups.
	 */
	public void addCMQueue(JetRptFormula formula, int group, int size) {
		if (cmGroupQueues == null) {
			cmGroupQueues = new Vector[size];
		}
		if (cmGroupQueues[group] == null) {
			cmGroupQueues[group] = new Vector();
		}
		if (!cmGroupQueues[group].contains(formula.getName())) {
			cmGroupQueues[group].addElement(formula.getName());
		}
	}
	
	/**
	 * Returns the first group whose name list holds this formula's name, or -1 when none does or
	 * nothing was queued.
	 */
	public int getGroupIndexForCMFormula(JetRptFormula formula) {
		int index = -1;
		
		if (cmGroupQueues == null) {
			return index;
		}
		
		for (int i = 0; i < cmGroupQueues.length; i++) {
			if (cmGroupQueues[i] != null && cmGroupQueues[i].contains(formula.getName())) {
				return i;
			}
		}
		return index;
	}
	
	/**
	 * Looks up each queued name in cmQueue and skips names it lacks. Returns null if the group has
	 * no list, but an empty vector if the group has names and none of them resolve.
	 */
	public Vector getCMFmlQueue(int group) {
		Vector fmlv = null;
		if (cmGroupQueues != null) {
			Vector v = cmGroupQueues[group];
			if (v != null) {
				fmlv = new Vector();
				for (int i = 0; i < v.size(); i++) {
					if (cmQueue != null && cmQueue.containsKey(v.elementAt(i)))
						fmlv.addElement((JetRptFormula) cmQueue.get(v.elementAt(i)));
				}
			}
		}
		return fmlv;	
	}
}
