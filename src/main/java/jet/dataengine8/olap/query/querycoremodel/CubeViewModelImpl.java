/*
 * Holds a query model as lists of DimensionModel entries for the row, column, legend, condition
 * and OC filter edges, plus filter expressions, display flags and an access-deny set. Row, column
 * and OC filter adds mark measure entries with the measure-dimension flag, while legend adds can
 * instead group non-measure entries by a group number in the full-values map. Setting a dimension
 * or member-security filter appends one condition entry for each name the expression references.
 * The getUsed and getSCUsed methods then scan these lists to report distinct dimension and measure
 * names, and only the SC versions include the OC filter list.
 */
package jet.dataengine8.olap.query.querycoremodel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.query.AggregationKey;
import jet.dataengine.api.schema.olap.query.querycoremodel.CubeViewModel;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionModel;
import jet.dataengine.api.schema.olap.query.querycoremodel.SortInfo;
import jet.va.base.Template_dataInfoMap;

public class CubeViewModelImpl implements CubeViewModel {

	/**
	 * Scale display starts on; subtotals start off.
	 */
	private boolean showScale = true;

	private boolean subtotal = false;

	private List rowEdge = new ArrayList();

	private List columnEdge = new ArrayList();

	private List legendEdge = new ArrayList();

	private List conditionEdge = new ArrayList();

	/**
	 * Entries added by addDimensionOnOCFilter; only the getSCUsed methods read this list.
	 */
	private List ocFilter = new ArrayList();

	private IExpression dimensionFilter = null;

	private IExpression measureFilter = null;

	/**
	 * Maps a group number to the list of non-measure legend entries, filled by the grouped legend
	 * adds.
	 */
	private Map fullValues = new HashMap(3);
	
	private Template_dataInfoMap templateDataInfo = null;
	
	/**
	 * Holds names upper-cased by setAccessDenyList; the set starts empty and is only ever added
	 * to.
	 */
	private HashSet accessDenyList = new HashSet();
	
	private IExpression memberSecurityFilter = null;
	
	public void addDimensionOnRowEdge(String dimensionName)
			throws DSException {
		DimensionModel dim = new DimensionModel(dimensionName);
		// A model that reports itself as a measure is also flagged as a measure dimension; the
		// same check recurs in every row, column and OC filter add.
		if (dim.isMeasure()) {
			dim.setMeasureDimension(true);
		}
		this.getRowEdge().add(dim);
	}

	public void addDimensionOnRowEdge(String dimensionName, List filterList)
			throws DSException {
		DimensionModel dim = new DimensionModel(dimensionName,
				filterList);
		if (dim.isMeasure()) {
			dim.setMeasureDimension(true);
		}
		this.getRowEdge().add(dim);
	}

	public void addDimensionOnRowEdge(String dimensionName, SortInfo sort)
			throws DSException {
		DimensionModel dim = new DimensionModel(dimensionName, sort);
		if (dim.isMeasure()) {
			dim.setMeasureDimension(true);
		}
		this.getRowEdge().add(dim);
	}

	public void addDimensionOnRowEdge(IExpression dimExpression, SortInfo sort)
			throws DSException {
		DimensionModel dim = new DimensionModel(dimExpression, sort);
		if (dim.isMeasure()) {
			dim.setMeasureDimension(true);
		}
		this.getRowEdge().add(dim);
	}

	public void addDimensionOnColumnEdge(String dimensionName)
			throws DSException {
		DimensionModel dim = new DimensionModel(dimensionName);
		if (dim.isMeasure()) {
			dim.setMeasureDimension(true);
		}
		this.getColumnEdge().add(dim);
	}

	public void addDimensionOnColumnEdge(String dimensionName, List filterList)
			throws DSException {
		DimensionModel dim = new DimensionModel(dimensionName,
				filterList);
		if (dim.isMeasure()) {
			dim.setMeasureDimension(true);
		}
		this.getColumnEdge().add(dim);
	}

	public void addDimensionOnColumnEdge(String dimensionName, SortInfo sort)
			throws DSException {
		DimensionModel dim = new DimensionModel(dimensionName, sort);
		if (dim.isMeasure()) {
			dim.setMeasureDimension(true);
		}
		this.getColumnEdge().add(dim);
	}

	public void addDimensionOnColumnEdge(IExpression dimExpression,
			SortInfo sort) throws DSException {
		DimensionModel dim = new DimensionModel(dimExpression, sort);
		if (dim.isMeasure()) {
			dim.setMeasureDimension(true);
		}
		this.getColumnEdge().add(dim);
	}

	public void addDimensionOnLegendEdge(String dimensionName)
			throws DSException {
		// Legend adds skip the measure-dimension flag that the row and column adds set.
		this.legendEdge.add(new DimensionModel(dimensionName));
	}

	public void addDimensionOnLegendEdge(String dimensionName, List filterList)
			throws DSException {
		this.legendEdge.add(new DimensionModel(dimensionName, filterList));
	}

	public void addDimensionOnLegendEdge(String dimensionName, SortInfo sort)
			throws DSException {
		this.legendEdge.add(new DimensionModel(dimensionName, sort));
	}

	public void addDimensionOnLegendEdge(IExpression dimExpression,
			SortInfo sort) throws DSException {
		this.legendEdge.add(new DimensionModel(dimExpression, sort));
	}

	public void setSubTotal(boolean subtotal) {
		this.subtotal = subtotal;
	}

	public boolean hasSubtotal() {
		return this.subtotal;
	}

	public List getRowEdge() {
		return this.rowEdge;
	}

	public List getColumnEdge() {
		return this.columnEdge;
	}

	public List getLegendEdge() {
		// Builds a new list on each call, with non-measure entries first and measure entries
		// after, each group kept in insertion order: [M1, D1, M2, D2] comes back as [D1, D2, M1,
		// M2]. Changes to the result do not reach the stored legend.
		List forTypeDim = new ArrayList();
		List forTypeMea = new ArrayList();
		Iterator it = this.legendEdge.iterator();
		while (it.hasNext()) {
			DimensionModel dim = (DimensionModel) it.next();
			if (dim.isMeasure()) {
				forTypeMea.add(dim);
			} else {
				forTypeDim.add(dim);
			}
		}

		List legend = new ArrayList();
		legend.addAll(forTypeDim);
		legend.addAll(forTypeMea);

		return legend;
	}

	public void setShowScale(boolean showScale) {
		this.showScale = showScale;
	}

	public boolean isShowScale() {
		return this.showScale;
	}

	public void addDimensionOnLegendEdge(String dimensionName, int href_Group)
			throws DSException {
		DimensionModel dim = new DimensionModel(dimensionName);
		this.legendEdge.add(dim);
		addToFullValues(href_Group, dim);
	}

	/**
	 * Measures are never grouped, so a measure legend entry is added to the legend but not to full
	 * values.
	 */
	private void addToFullValues(int href_Group, DimensionModel dim) {
		if (dim.isMeasure()) {
			return;
		}
		// The int group is boxed to an Integer key. The first entry for a group creates its list
		// and later ones append, so two dimensions with group 2 give {2=[D1, D2]}.
		if (this.getFullValues().containsKey(href_Group)) {
			((List) this.getFullValues().get(href_Group)).add(dim);
		} else {
			List list = new ArrayList();
			list.add(dim);
			this.getFullValues().put(href_Group, list);
		}
	}

	public void addDimensionOnLegendEdge(String dimensionName,
			List filterCollection, int href_Group) throws DSException {
		DimensionModel dim = new DimensionModel(dimensionName,
				filterCollection);
		this.legendEdge.add(dim);
		addToFullValues(href_Group, dim);
	}

	public void addDimensionOnLegendEdge(String dimensionName, SortInfo sort,
			int href_Group) throws DSException {
		DimensionModel dim = new DimensionModel(dimensionName, sort);
		this.legendEdge.add(dim);
		addToFullValues(href_Group, dim);
	}

	public void addDimensionOnOCFilter(String dimensionName) throws DSException {
		DimensionModel dim = new DimensionModel(dimensionName);
		if (dim.isMeasure()) {
			dim.setMeasureDimension(true);
		}
		this.ocFilter.add(dim);
	}

	public Map getFullValues() {
		return fullValues;
	}

	public void setFullValues(Map fullValues) {
		// Replaces the whole map; later grouped legend adds write into the new map and expect its
		// values to be Lists.
		this.fullValues = fullValues;
	}

	public void setTemplate_DataInfoTable(Template_dataInfoMap table) {
		this.templateDataInfo = table;
	}

	public Template_dataInfoMap getTemplate_DataInfoTable() {
		return this.templateDataInfo;
	}

	public void setDimensionFilter(IExpression dimensionFilter)
			throws DSException {
		this.dimensionFilter = dimensionFilter;
		// Each IReference among the children returned by getRefChildren becomes a condition entry
		// with its name upper-cased, so a reference named region adds REGION; other kinds of
		// children are skipped.
		if (dimensionFilter != null) {
			List reservedList = ExpressionToolKit
					.getRefChildren(dimensionFilter);
			Iterator it = reservedList.iterator();
			while (it.hasNext()) {
				Object obj = it.next();
				if (obj instanceof IReference) {
					try {
						String name = ((IReference) obj).getName()
								.toUpperCase();
						if (name != null) {
							// Condition entries accumulate: calling this again, or setting a
							// security filter, appends more without removing earlier ones, so the
							// same name can appear several times.
							this.conditionEdge
									.add(new DimensionModel(name));
						}
					} catch (ConditionException e) {
						// A failure reading a reference name is rethrown as DSException with code
						// 5045, after the filter field has already been replaced.
						throw new DSException(5045, e);
					}

				}

			}

		}
	}

	public void setMeasureFilter(IExpression measureFilter) throws DSException {
		// Only stored; unlike the dimension filter, its references are not added to the condition
		// edge.
		this.measureFilter = measureFilter;
	}

	public IExpression getDimensionFilter() {
		return this.dimensionFilter;
	}

	public IExpression getMeasureFilter() {
		return this.measureFilter;
	}

	public List getConditionEdge() {
		return this.conditionEdge;
	}

	public String[] getUsedDimensions() {
		// Collects the distinct names of entries that are neither measures nor expressions from
		// the column, row, legend and condition lists; the set drops duplicates, and the order of
		// the returned array is not fixed.
		Set l = new HashSet();

		Iterator it = columnEdge.iterator();
		while (it.hasNext()) {
			DimensionModel obj = (DimensionModel) it.next();
			if (!obj.isMeasure() && !obj.isExpression()) {
				if (!l.contains(obj.getName())) {
					l.add(obj.getName());
				}
			}
		}
		it = rowEdge.iterator();
		while (it.hasNext()) {
			DimensionModel obj = (DimensionModel) it.next();
			if (!obj.isMeasure() && !obj.isExpression()) {
				if (!l.contains(obj.getName())) {
					l.add(obj.getName());
				}
			}
		}
		it = legendEdge.iterator();
		while (it.hasNext()) {
			DimensionModel obj = (DimensionModel) it.next();
			if (!obj.isMeasure() && !obj.isExpression()) {
				if (!l.contains(obj.getName())) {
					l.add(obj.getName());
				}
			}
		}
		it = conditionEdge.iterator();
		while (it.hasNext()) {
			DimensionModel obj = (DimensionModel) it.next();
			if (!obj.isMeasure() && !obj.isExpression()) {
				if (!l.contains(obj.getName())) {
					l.add(obj.getName());
				}
			}
		}

		return (String[]) l.toArray(new String[0]);
	}

	public String[] getUsedMeasures() {
		Set l = new HashSet();

		Iterator it = columnEdge.iterator();
		while (it.hasNext()) {
			DimensionModel obj = (DimensionModel) it.next();
			// Measure names come from the selected members of each measure entry, gathered through
			// add.
			add(obj, l);
		}
		it = rowEdge.iterator();
		while (it.hasNext()) {
			DimensionModel obj = (DimensionModel) it.next();
			add(obj, l);
		}
		it = legendEdge.iterator();
		while (it.hasNext()) {
			DimensionModel obj = (DimensionModel) it.next();
			add(obj, l);
		}
		it = conditionEdge.iterator();
		while (it.hasNext()) {
			DimensionModel obj = (DimensionModel) it.next();
			add(obj, l);
		}

		return (String[]) l.toArray(new String[0]);
	}

	/**
	 * Same scan as getUsedDimensions, plus the OC filter list.
	 */
	public String[] getSCUsedDimensions() {
		Set l = new HashSet();

		Iterator it = columnEdge.iterator();
		while (it.hasNext()) {
			DimensionModel obj = (DimensionModel) it.next();
			if (!obj.isMeasure() && !obj.isExpression()) {
				if (!l.contains(obj.getName())) {
					l.add(obj.getName());
				}
			}
		}
		it = rowEdge.iterator();
		while (it.hasNext()) {
			DimensionModel obj = (DimensionModel) it.next();
			if (!obj.isMeasure() && !obj.isExpression()) {
				if (!l.contains(obj.getName())) {
					l.add(obj.getName());
				}
			}
		}
		it = legendEdge.iterator();
		while (it.hasNext()) {
			DimensionModel obj = (DimensionModel) it.next();
			if (!obj.isMeasure() && !obj.isExpression()) {
				if (!l.contains(obj.getName())) {
					l.add(obj.getName());
				}
			}
		}
		it = conditionEdge.iterator();
		while (it.hasNext()) {
			DimensionModel obj = (DimensionModel) it.next();
			if (!obj.isMeasure() && !obj.isExpression()) {
				if (!l.contains(obj.getName())) {
					l.add(obj.getName());
				}
			}
		}
		it = ocFilter.iterator();
		while (it.hasNext()) {
			DimensionModel obj = (DimensionModel) it.next();
			if (!obj.isMeasure() && !obj.isExpression()) {
				if (!l.contains(obj.getName())) {
					l.add(obj.getName());
				}
			}
		}

		return (String[]) l.toArray(new String[0]);
	}

	/**
	 * Same as getUsedMeasures, with the OC filter list included.
	 */
	public String[] getSCUsedMeasures() {
		Set l = new HashSet();

		Iterator it = columnEdge.iterator();
		while (it.hasNext()) {
			DimensionModel obj = (DimensionModel) it.next();
			add(obj, l);
		}
		it = rowEdge.iterator();
		while (it.hasNext()) {
			DimensionModel obj = (DimensionModel) it.next();
			add(obj, l);
		}
		it = legendEdge.iterator();
		while (it.hasNext()) {
			DimensionModel obj = (DimensionModel) it.next();
			add(obj, l);
		}
		it = conditionEdge.iterator();
		while (it.hasNext()) {
			DimensionModel obj = (DimensionModel) it.next();
			add(obj, l);
		}
		it = ocFilter.iterator();
		while (it.hasNext()) {
			DimensionModel obj = (DimensionModel) it.next();
			add(obj, l);
		}

		return (String[]) l.toArray(new String[0]);
	}
	
	private void add(DimensionModel dim, Set l) {
		// Only non-expression measure entries contribute; each selected member must be an
		// AggregationKey, or the cast throws ClassCastException.
		if (dim.isMeasure() && !dim.isExpression()) {
			Iterator it = dim.getSelectedMmembers().iterator();
			while (it.hasNext()) {
				Object obj = it.next();
				AggregationKey ak = (AggregationKey) obj;
				if (!l.contains(ak.getMeasureName())) {
					l.add(ak.getMeasureName());
				}
			}
		}
	}

	public HashSet getAccessDenyList( )
	{
		// Returns the live set, so a caller's changes affect it directly.
		return accessDenyList;
	}

	public void setAccessDenyList( HashSet hashSet )
	{
		// Merges rather than replaces: names are upper-cased and added to the existing set, and
		// null input leaves it unchanged; every element must be a String.
		if(hashSet != null){
			Iterator it = hashSet.iterator();
			while(it.hasNext()){
				this.accessDenyList.add( ( (String)it.next() ).toUpperCase( ));
			}
		}		
	}
	
	public IExpression getMemberSecurityFilter( )
	{
		return memberSecurityFilter;
	}

	public void setMemberSecurityFilter( IExpression securityFilter ) throws DSException
	{
		this.memberSecurityFilter = securityFilter;
		// Works like setDimensionFilter: each referenced name is upper-cased and appended to the
		// condition edge, so security filter names also show up in the used-dimension lists.
		if ( securityFilter != null )
		{
			List reservedList = ExpressionToolKit.getRefChildren( securityFilter );
			Iterator it = reservedList.iterator( );
			while ( it.hasNext( ) )
			{
				Object obj = it.next( );
				if ( obj instanceof IReference )
				{	
					try
					{
						String name = ( (IReference) obj ).getName( ).toUpperCase( );
						if ( name != null )
						{
							this.conditionEdge.add( new DimensionModel( name ) );
						}
					}
					catch ( ConditionException e )
					{
						throw new DSException( 5045, e );
					}

				}

			}
		}
		
	}
}
