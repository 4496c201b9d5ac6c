/*
 * A serializable holder for a set of condition items and their chart display settings. Items are
 * kept both in list order and in itemMap under their instance name, so getFilteredItems can turn
 * names back into items. setAllItems and addItem are the only paths that fill both.
 * getFilteredItems also gathers every name it is given into filterItemNames across calls.
 */
package jet.dataservice.impl.adapter.chart;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.dataservice.api.adapter.chart.ConditionValueItem;
import jet.dataservice.api.adapter.chart.ConditionValueObject;
import jet.dataservice.api.adapter.chart.ConditionValueProperty;

public class ConditionValueObjectImpl implements ConditionValueObject, Serializable {

	private int showValueIndex = 0;
	private List allItems;
	
	private int valueType;
	
	private double aVGValueConstant;
	
	private int fillType;
	
	private int graphType;
	
	private List defaultProps = null;
	
	/**
	 * Maps instance name to item. A later item with the same name replaces the earlier entry here,
	 * while the list keeps both.
	 */
	private Map itemMap = new HashMap();
	
	private String instance; 
	
	private boolean usePercentage;
	
	private List filterItemNames;

	/* (non-Javadoc)
	 * @see jet.dataservice.api.adapter.chart.ConditionValueObject#getShowValueIndex()
	 */
	public int getShowValueIndex() {
		return showValueIndex;
	}

	/* (non-Javadoc)
	 * @see jet.dataservice.api.adapter.chart.ConditionValueObject#getAllItems()
	 */
	public List getAllItems() {
		return allItems;
	}

	/* (non-Javadoc)
	 * @see jet.dataservice.api.adapter.chart.ConditionValueObject#getValueType()
	 */
	public int getValueType() {
		return valueType;
	}

	/* (non-Javadoc)
	 * @see jet.dataservice.api.adapter.chart.ConditionValueObject#getAVGConstantValue()
	 */
	public double getAVGConstantValue() {
		return aVGValueConstant;
	}

	
	public void setShowValueIndex(int valueshowindex){
		showValueIndex = valueshowindex;
	}

	/**
	 * Replaces the list reference but adds to itemMap without clearing it, so items set earlier
	 * stay reachable by name. items must not be null.
	 */
	public void setAllItems(List items){
		allItems = items;
		for (Iterator it = items.iterator();it.hasNext();){
			ConditionValueItem item = (ConditionValueItem)it.next();
			itemMap.put(item.getInstance(),item);
		}
	}

	public void setValueType(int type){
		valueType = type;
	}

	public void setAVGValueConstant(double d){
		aVGValueConstant = d;
	}

	/**
	 * Creates the list lazily, so this works whether or not setAllItems was called first.
	 */
	public void addItem(ConditionValueItem item) {
		if (allItems == null)
			allItems = new ArrayList();
		itemMap.put(item.getInstance(),item);
		allItems.add(item);
	}

	/**
	 * @return Returns the fillType.
	 */
	public int getFillType() {
		return fillType;
	}

	/**
	 * @param fillType The fillType to set.
	 */
	public void setFillType(int fillType) {
		this.fillType = fillType;
	}

	/* (non-Javadoc)
	 * @see jet.dataservice.api.adapter.chart.ConditionValueObject#getDefaultProperties()
	 */
	public List getDefaultProperties() {
		return defaultProps;
	}

	public void setDefaultProperties(List props) {
		defaultProps = props;
		
	}

	/**
	 * Creates the list lazily, as addItem does.
	 */
	public void addDefaultProp(ConditionValueProperty prop) {
		if (defaultProps == null)
			defaultProps = new ArrayList();
		defaultProps.add(prop);
	}

	/* (non-Javadoc)
	 * @see jet.dataservice.api.adapter.chart.ConditionValueObject#getFilteredItems(java.util.List)
	 */
	
	public List getFilteredItems(List filteredItems) {
		
		// Records the given names, then returns the items found under them in the order given,
		// skipping names with no item. Example: names [b, x, a] with items a and b gives [item b,
		// item a]. A null argument yields an empty list, but still creates the name list first.
		if(filterItemNames == null)
			filterItemNames = new ArrayList();
		
		if(filteredItems != null){
			for (Iterator it = filteredItems.iterator(); it.hasNext();) {
				String item = (String) it.next();
				// A name is appended only if it is not already present, so repeated calls keep
				// filterItemNames free of repeats, in first-seen order.
				if(!filterItemNames.contains(item))
					filterItemNames.add(item);
			}
		}

		List items = new ArrayList();

		if(filteredItems == null)
			return items;

		for (Iterator it = filteredItems.iterator(); it.hasNext();) {
			String instance = (String) it.next();
			ConditionValueItem item = (ConditionValueItem) itemMap.get(instance);
			if (item != null)
				items.add(item);
		}

		return items;
	}

	/* (non-Javadoc)
	 * @see jet.dataservice.api.adapter.chart.ConditionValueObject#getInstance()
	 */
	public String getInstance() {
		return instance;
	}

	public void setInstance(String instance) {
		this.instance = instance;
	}

	/* (non-Javadoc)
	 * @see jet.dataservice.api.adapter.chart.ConditionValueObject#usePercentage()
	 */
	public boolean usePercentage() {
		return usePercentage;
	}

	public void setUsePercentage(boolean usePercentage) {
		this.usePercentage = usePercentage;
	}

	/* (non-Javadoc)
	 * @see jet.dataservice.api.adapter.chart.ConditionValueObject#getFilteredItemNames()
	 */
	public List getFilteredItemNames() {
		return filterItemNames;
	}

	/**
	 * Replacing this list also replaces the one getFilteredItems appends to. A null here makes the
	 * next getFilteredItems call start a new empty list.
	 */
	public void setFilterItemNames(List filterItemNames) {
		this.filterItemNames = filterItemNames;
	}

	public int getGraphType() {
		return graphType;
	}

	public void setGraphType(int graphType) {
		this.graphType = graphType;
	}
}
