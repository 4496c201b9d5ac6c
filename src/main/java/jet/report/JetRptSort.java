/*
 * Represents one sort condition: a column name, an ascending or descending order, a flag for
 * whether the column is a BL column name, and a disable flag kept outside the property system. The
 * column and order are property objects created in initProperties. The constructors that take a
 * column also let other properties change them and register them under Column and Order. Copies
 * are rebuilt through the three-argument constructor.
 */
package jet.report;

import java.util.HashMap;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetStringList;
import jet.naming.EnumerationConstant;
import jet.util.HashVector;

public class JetRptSort extends JetRptObject { 
	public static final String[] ORDER = EnumerationConstant.ORDER_STR_NAMES;
	public static final int ASCEND = 0;
	public static final int DESCEND = 1;
	public JetStringList column;
	private JetBoolean blColumnNameProperty;
	public JetEnumeration order;
	/**
	 * A plain field, so it has no entry in the index map; the copy constructor carries it over.
	 */
	private boolean disable; //是否disable 
	
	public JetRptSort() {
		initProperties();
	}
	public JetRptSort(String col, boolean asc) { 
		this();
		setColumn(col);
		setOrder(asc);
		// Unlike in the no-argument constructor, these two properties become changeable by others
		// and are put in the property map.
		column.setCanChangeByOthers(true);
		order.setCanChangeByOthers(true);
		getProperties().put("Column", column);
		getProperties().put("Order", order);
		
	}
	public JetRptSort(String col, boolean blName, boolean asc) { 
		this();
		setColumn(col);
		setOrder(asc);
		blColumnNameProperty.set(blName);
		column.setCanChangeByOthers(true);
		order.setCanChangeByOthers(true);
		getProperties().put("Column", column);
		getProperties().put("Order", order);
		
	}
	public JetRptSort(JetRptSort orig) {
		// Order is passed on as a boolean, so any value other than ASCEND is copied as DESCEND.
		this(orig.getColumn(), orig.blColumnNameProperty.get(), orig.getOrder() == ASCEND);
		this.disable = orig.disable;
	}
	
	public JetRptSort copy(){
		return new JetRptSort(this);
	}
	
	public String getPrefix() {
    	return JResource.getMessage("SortPrefix");
	}
    public String getInstancePrefix()
	{
		return "SortCondition";
	}
	public String getColumn() {
		return column.get();
	}
	public void setColumn(String col) {
		column.set(col);
	}
	public int getOrder() {
		return order.intValue();
	}
	public void setOrder(boolean ASC) {
		order.set(Integer.valueOf(ASC ? ASCEND : DESCEND));
	}
	public void setOrder(int order) {
		this.order.set(Integer.valueOf(order));
	}
	public boolean isDisable() {
		return disable;
	}
	public void setDisable(boolean disable) {
		this.disable = disable;
	}
	
	public boolean isAsc(){
		return getOrder() == ASCEND;
	}

	/**
	 * A null or empty column makes the condition invalid.
	 */
	public boolean isValid() { 
		String col = getColumn();
		if (col == null || col.length() <= 0)
			return false;
		return true;
	}
	
	public boolean canBeBrowse(){
		return false;
	}
	private static HashMap indecialMapCache = null;
	/**
	 * Class-wide map built once; with n inherited entries, Order gets n, Column n+1 and
	 * IsBLColumnName n+2.
	 */
	public HashMap getIndecialMap() {
		if (indecialMapCache == null) {
			synchronized (this.getClass()) {
				if (indecialMapCache == null) {
					HashMap indecialMap = new HashMap();
					HashMap sMap = super.getIndecialMap();
					indecialMap.putAll(sMap);
					int index = sMap.size();
			        indecialMap.put("Order", index++);   //$NON-NLS-1$
			        indecialMap.put("Column", index++); //$NON-NLS-1$
			        indecialMap.put("IsBLColumnName", index++); //$NON-NLS-1$
					indecialMapCache =  indecialMap;
				}
			}
		}
		return indecialMapCache;
	}

	
	private void initProperties() {
		column = new JetStringList(this,"Column");  //$NON-NLS-1$
        order = new JetEnumeration(this, "Order", 71); //$NON-NLS-1$
        
        column.setCanChangeByOthers(false);
        order.setCanChangeByOthers(false);
		column.setEditFlag(0);
		order.setEditFlag(0);
		blColumnNameProperty = new JetBoolean(this, "IsBLColumnName"); //$NON-NLS-1$ 
		blColumnNameProperty.enableAllChangeBys(false);
		blColumnNameProperty.setEditFlag(0);
	}
	
	/**
	 * One shared group, SortInfo, that lists Column and Order but not IsBLColumnName.
	 * getPropGrpsDesc returns it only while editable and returns null otherwise.
	 */
	private static final HashVector sortPropGrps = new HashVector(1);
	static {
		String groupName = null;
		Vector propVect = null; 
		groupName = "SortInfo";
		propVect = new Vector(2);
		propVect.add("Column"); //$NON-NLS-1$
		propVect.add("Order"); //$NON-NLS-1$
		
		sortPropGrps.put(groupName, propVect);	

	}
	
	public HashVector getPropGrpsDesc() {
		if(bEditable)
			return sortPropGrps;
		return null;
	}
	
	public boolean isBLColumnName() {
		return blColumnNameProperty.get();
	}
	
	public void setIsBLColumnName(boolean bl) {
		blColumnNameProperty.set(bl);
	}
}
