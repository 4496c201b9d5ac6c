/*
 * Holds one page of extracted column values: the values themselves (or, in multi-column mode, one
 * WDbValue array per record plus the column SQL types), the page slots flagged as available, the
 * source's total count and the start index used. Setters keep the given lists by reference, so
 * later changes to those lists show through the getters, and nothing is copied or checked.
 */
package jet.dataservice.impl.adapter;

import java.util.List;

import jet.dataservice.api.adapter.DataFragment;
import jet.dataservice.api.adapter.ValuesDataModel;

public class ValuesDataModelImpl implements ValuesDataModel,DataFragment {

	private static final long serialVersionUID = -599160028473775047L;
	private List values;
	/**
	 * Set and read only through its own accessors; the extractor never fills it.
	 */
	private List unAvailableValues;
	private List availableIndexs;
	/**
	 * Stays 0 when a producer never calls setTotalCount, as with topN/bottomN and single-buffer
	 * results.
	 */
	private int totalCount;
	/**
	 * The 1-based start index that extract used.
	 */
	private int index;
	private List valuesArra;
	private int[] sqlTypeArra;
	

	public List getValues() {
		return this.values;
	}
	
	public void setValues(List values){
		this.values = values;
	}

	public List getUnAvailableValues() {
		return this.unAvailableValues;
	}
	
	public void setUnAvailableValues(List undavlValues){
		this.unAvailableValues = undavlValues;
	}
	
	public void setAvailableIndexs(List availableIndexs){
		this.availableIndexs = availableIndexs;
	}

	public List getAvailableIndexs() {
		return this.availableIndexs;
	}
	
	public int getTotalCount(){
		return this.totalCount;
	}
	
	public void setTotalCount(int totalCount){
		this.totalCount = totalCount;
	}
	
	public List getValuesArra() {
		return valuesArra;
	}

	public void setValuesArra(List valuesArra) {
		this.valuesArra = valuesArra;
	}
	
	public int[] getSqlTypeArra() {
		return sqlTypeArra;
	}

	public void setSqlTypeArra(int[] sqlTypeArra) {
		this.sqlTypeArra = sqlTypeArra;
	}
	
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
