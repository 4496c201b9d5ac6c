package jet.crosstab;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.connect.DbBigInt;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.query.AggResultInfo;
import jet.dataengine.api.query.CTFormula;
import jet.dataengine.util.DSLog;
import jet.formula.Aggregation;
import jet.formula.CompondAggregation;
import jet.formula.JetRptFormula;
import jet.formula.SQRSUM;
import jet.util.DbRecordable;
import jet.util.HashVector;
import jet.util.IntVector;

/**
 * Holds one aggregation per crosstab cell slot, with duplicates merged, and hands out results by
 * each slot's original position.
 */
public class JCTAggregater
{
	private DSLog log = DSLog.getDSLog(getClass().getName());
	/**
	 * Aggregation for each cell of the cross table
	 */
	Vector aggs = new Vector();

	/**
	 * Denial access list for aggs
	 */
	Vector accessList = new Vector();

	/**
	 * Number of aggregations whose results are shown, counted from the first one
	 */
	private int add = 0;

	/**
	 * Used crosstab formulas as conditions
	 */
	Vector usedFormula = null;

	/**
	 * Used fly formulas
	 */
	Vector usedFlyFormula = null;

	/**
	 * Used condtion format formulas
	 */
	Vector usedCFFormula = null;

	IntVector specialPosition = null;
	
	/**
	 * All crosstab calculate formula name.
	 */
	HashVector allCTFs = null;

	/**
	 * All fly formula name.
	 */
	HashVector allFMLs = null;

	/**
	 * Maps each original slot index to the index of the first equal aggregation that is kept, so
	 * merged duplicates share one result.
	 */
	private HashMap addElement = new HashMap();

	/**
	 * Constructor.
	 * 
	 * @param aggs The aggregations user defined.
	 * @param accessList The denial access list for aggs.
	 * @param add The number of functions user defined.
	 * @param usedFormula The crosstab formulas used in the crosstab.
	 * @param usedFlyFormula The fly formuls used in the crosstab.
	 * @param usedCFFormula The condition format formulas used in the crosstab.
	 * @param allCTFs All the calculate formulas defined in the crosstab.
	 * @param allFMLs All the fly formulas defined in the crosstab. include, column/bar/iteralive/measure
	 */
	public JCTAggregater(Vector aggs, Vector accessList, int add, Vector usedFormula, Vector usedFlyFormula, Vector usedCFFormula,
			HashVector allCTFs, HashVector allFMLs)
	{
		// Only the first aggregation of each array is kept. A null array becomes a null entry so
		// slot positions stay aligned with accessList.
		Aggregation[] objs;
		for (Iterator it = aggs.iterator(); it.hasNext();)
		{
			objs = (Aggregation[]) it.next();
			if (objs != null)
				this.aggs.add(objs[0]);
			else
				this.aggs.add(null);
		}
		this.accessList = accessList;
		this.add = add;

		this.usedFormula = usedFormula;
		this.usedFlyFormula = usedFlyFormula;
		this.usedCFFormula = usedCFFormula;

		this.allCTFs = allCTFs;
		this.allFMLs = allFMLs;

		mergeAggregations();
	}

	/**
	 * Merge all Aggregation objects if equal which defined in the crosstab
	 * cells, formulas, fly formulas, total row and total column.
	 */
	private void mergeAggregations()
	{
		if (aggs != null)
		{
			Vector v = aggs;
			Aggregation s;
			Aggregation d;
			Aggregation[] sa;

			/***************************************************************************************************
			 * Remove repeated aggregations whose dims and methods are
			 * completely equal each other. Be aware that, the first aggregation
			 * will be kept, the others will be removed. The the relationship of
			 * accessList will be maintained too.
			 * 
			 **************************************************************************************************/
			for (int i = 0; i < v.size(); i++)
			{
				s = (Aggregation) v.get(i);

				if (s == null) continue;
				// indexOf uses equals, so this is the first equal aggregation. For the first
				// occurrence j equals i.
				int j = this.aggs.indexOf(s);
				addElement.put(i, j);
				if (i > j)
				{
					// The later duplicate is dropped but its slot stays mapped to j. The first
					// occurrence is never nulled, so later lookups still find it.
					v.set(i, null);
				}
			}

			/***************************************************************************************************
			 * Merge the sub-aggregations which are used by the compond
			 * aggregation. 1) If the used sub-aggregations have been defined in
			 * the crosstab, replace it 2) add it into the aggs.
			 **************************************************************************************************/
			List l = new ArrayList();
			for (int i = 0; i < v.size(); i++)
			{
				s = (Aggregation) v.get(i);

				if (s instanceof CompondAggregation)
				{
					sa = ((CompondAggregation) s).getUsedAggs();
					for (int j = 0; j < sa.length; j++)
					{
						// Sub-aggregations are swapped for an equal instance already in aggs, or
						// for one shared through l. Compounds that use the same sub-aggregation
						// then feed from one instance.
						int q = this.aggs.indexOf(sa[j]);
						if (q == -1)
						{
							int sl = l.indexOf(sa[j]);
							if (sl == -1)
								l.add(sa[j]);
							else
								sa[j] = (Aggregation) l.get(sl);
						}
						else
							sa[j] = (Aggregation) this.aggs.get(q);
					}
				}
			}
			for (Iterator it = l.iterator(); it.hasNext();)
			{
				d = (Aggregation) it.next();
				if (!v.contains(d))
				{
					v.add(d);
					// Appended sub-aggregations are marked denied and sit past the shown range, so
					// their values never appear in results. The caller's accessList is extended in
					// place.
					accessList.add(Boolean.valueOf(true));
				}
			}

		}
	}

	/**
	 * Used only by clone, which fills every other field afterwards.
	 */
	private JCTAggregater(int dim)
	{
		aggs = new Vector(dim);
	}

	public void resetFormulas(Vector usedFormula, Vector usedFlyFormula)
	{
		this.usedFormula = usedFormula;
		this.usedFlyFormula = usedFlyFormula;
	}

	/**
	 * Reset each aggregation
	 * 
	 */
	public void reset()
	{
		throw new RuntimeException("Not implemented!");
	}

	/**************************************************************************************************************
	 * 
	 * Add a record to the aggregations
	 *************************************************************************************************************/
	public void aggregate(DbRecordable rowRec, AggResultInfo aggResultInfo)
	{
		int size = aggs.size();
		DbValue val = null;

		for (int i = 0; i < size; i++)
		{
			// Compound aggregations are skipped because their values come from their
			// sub-aggregations, which are in aggs themselves and get fed here.
			if ((aggs.elementAt(i) == null) || ((aggs.elementAt(i) instanceof CompondAggregation)))
				continue;

			if (aggResultInfo == null)
			{
				// No more want to do groupby, but just simple aggregation, exec
				// only once.
				((Aggregation) aggs.elementAt(i)).exec((JRecord) rowRec);
			}
			else if (aggResultInfo.size() == 0)
			{
				((Aggregation) aggs.elementAt(i)).exec((JRecord) rowRec);
			}
			else
			{
				// The record already holds pre-aggregated columns. Each aggregation reads the
				// column chosen by its code and field name.
				val = (DbValue) rowRec.getValue(aggResultInfo.getAggInfo(((Aggregation) aggs.elementAt(i)).getAggDesc().aggCode,
						((Aggregation) aggs.elementAt(i)).getAggDesc().fieldname));
				if (((Aggregation) aggs.elementAt(i)).isCountFunc())
				{
					if (((Aggregation) aggs.elementAt(i)).getAggDesc().aggCode == 1)
					{
						DbBigInt temp = (DbBigInt) val;
						// The count is replayed one execute call per unit, so a stored count of 3
						// gives three calls.
						for (int ii = 0; ii < temp.intValue(); ii++)
							((Aggregation) aggs.elementAt(i)).execute(temp);
					}
					else if (((Aggregation) aggs.elementAt(i)).getAggDesc().aggCode == 5)
					{
						//No action now.
					}
				}
				else
				{
					// SQRSUM takes the pre-aggregated value through setValue rather than exec.
					if (aggs.elementAt(i) instanceof SQRSUM)
					{
						((SQRSUM) aggs.elementAt(i)).setValue(val);
					}
					else
					{
						((Aggregation) aggs.elementAt(i)).exec(val);
					}
				}
			}
		}
	}

	/**************************************************************************************************************
	 * 
	 * Get all the aggregations result
	 *************************************************************************************************************/
	public DbValue[] getResults(boolean isToRunningTotal)
	{
		if (aggs == null) return null;

		int size = aggs.size();
		DbValue[] values = new DbValue[size];

		for (int i = 0; i < size; i++)
		{
			// Only the first add slots are shown. With add = 2, slots 0 and 1 get values and the
			// rest are null.
			if (i > add - 1)
			{
				values[i] = null;
			}
			else
			{
				// No mapping exists for null slots or for appended sub-aggregations, so they yield
				// null.
				Integer j = (Integer) addElement.get(i);
				if (j == null)
					values[i] = null;
				else
				{
					if (isToRunningTotal)
					{
						// In running-total mode only running-total aggregations report a value. A
						// NullPointerException while reading it yields null.
						if (jet.formula.Aggregation.isRunningTotal(((Aggregation) aggs.elementAt(j)).getAggDesc().aggCode))
						{
							try
							{
								values[i] = ((Aggregation) aggs.elementAt(j)).getValue();
							}
							catch (NullPointerException npe)
							{
								values[i] = null;
							}
						}
						else
						{
							values[i] = null;
						}
					}
					else
					{
						values[i] = ((Aggregation) aggs.elementAt(j)).getValue();
						// A denied aggregation still returns a value object, but it is set to
						// null.
						if (((Boolean) accessList.elementAt(j)).booleanValue()) values[i].setNull();
					}
				}
			}
		}

		return values;
	}
	
	/**
	 * Get column description by name.
	 * @return Column description.
	 */
	public DbColDesc getColDescByFmlName(String name)
	{
		// Calculate formulas are checked before fly formulas, so a name defined in both resolves
		// to the calculate formula.
		JetRptFormula jrf = (JetRptFormula) allCTFs.get(name);
		if (jrf != null) return jrf.getColDesc();
		jrf = (JetRptFormula) allFMLs.get(name);
		if (jrf != null) return jrf.getColDesc();

		return null;
	}

	@Override
	public Object clone()
	{
		int size = aggs.size();
		JCTAggregater agggr = new JCTAggregater(size);

		// The mapping, accessList and formula vectors are shared with the clone, not copied.
		agggr.addElement = addElement;

		for (int i = 0; i < size; i++)
		{
			if (aggs.elementAt(i) == null)
				agggr.aggs.addElement(null);
			else
			{
				Aggregation ag = (Aggregation) ((Aggregation) aggs.elementAt(i)).clone();
				agggr.aggs.addElement(ag);
			}
		}

		Aggregation a;
		Aggregation b;
		for (int i = 0; i < agggr.aggs.size(); i++)
		{
			a = (Aggregation) agggr.aggs.get(i);
			if (a instanceof CompondAggregation)
			{
				Aggregation[] aa = ((CompondAggregation) a).getUsedAggs();
				for (int j = 0; j < aa.length; j++)
				{
					// Sub-aggregation references are rewired to the clones by equality. This
					// relies on every sub-aggregation being present in aggs, which
					// mergeAggregations ensures.
					int p = agggr.aggs.indexOf(aa[j]);
					b = (Aggregation) agggr.aggs.get(p);
					aa[j] = b;
				}
			}
		}

		agggr.accessList = accessList;
		agggr.usedFormula = usedFormula;
		agggr.usedFlyFormula = usedFlyFormula;
		agggr.usedCFFormula = usedCFFormula;
		agggr.add = add;

		agggr.allCTFs = allCTFs;
		agggr.allFMLs = allFMLs;

		return agggr;
	}

	public Vector getAggs()
	{
		return aggs;
	}

	public int getShowAggSize()
	{
		return add;
	}

	public Vector getUsedFormula()
	{
		return usedFormula;
	}

	public Vector getUsedFlyFormula()
	{
		return usedFlyFormula;
	}

	public Vector getUsedCFFormula()
	{
		return usedCFFormula;
	}

	public IntVector getSpecialPosition()
	{
		return specialPosition;
	}
	
	public void debugInfo()
	{
		if (log.isDebugEnabled())
		{
			log.debug("JCTAggregater, ");
			log.debug("Show aggregation size: " + String.valueOf(add));
			log.debug("Aggregations: ");
		}
		// accessList must have an entry for every non-null aggregation, and all three formula
		// vectors must be non-null here.
		for (int i = 0; i < aggs.size(); i++)
		{
			if (aggs.get(i) == null) continue;
			if (log.isDebugEnabled())
				log.debug(((Aggregation) aggs.get(i)).toString() + ", IsDeny: " + ((Boolean) accessList.get(i)).toString());
		}
		if (log.isDebugEnabled())
			log.debug("CT Formulas: ");
		for (int i = 0; i < usedFormula.size(); i++)
		{
			if (usedFormula.get(i) == null) continue;
			if (log.isDebugEnabled())
				log.debug(((CTFormula) usedFormula.get(i)).getFormula().expr.toString());
		}
		if (log.isDebugEnabled())
			log.debug("Fly Formulas: ");
		for (int i = 0; i < usedFlyFormula.size(); i++)
		{
			if (usedFlyFormula.get(i) == null) continue;
			if (log.isDebugEnabled())
				log.debug(((CTFormula) usedFlyFormula.get(i)).getFormula().expr.toString());
		}
		if (log.isDebugEnabled())
			log.debug("Condition Format Formulas: ");
		for (int i = 0; i < usedCFFormula.size(); i++)
		{
			if (usedCFFormula.get(i) == null) continue;
			if (log.isDebugEnabled())
				log.debug(((CTFormula) usedCFFormula.get(i)).getFormula().expr.toString());
		}
	}

}
