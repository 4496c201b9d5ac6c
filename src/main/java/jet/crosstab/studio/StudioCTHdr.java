package jet.crosstab.studio;

import java.util.Iterator;
import java.util.Vector;

import jet.crosstab.CTHdrDef;
import jet.dataengine.api.query.CTFormula;
import jet.dataengine.util.DSLog;

/**
 * 单层交叉表格式表头。
 */

public class StudioCTHdr implements CTHdrDef{
	private DSLog log = DSLog.getDSLog(this.getClass().getName());
	
	private String fldName = null;//字段名称
	private boolean accessDeny = false;//是否是禁止访问的字段
	/**
	 * -1 marks an index that has not been set, and the same applies to order.
	 */
	private int index = -1;//在交叉表层表头中的索引
	private int order = -1;//该表头在该层的位置
	private String sortFldName = null;//用于排序的字段名
	private boolean hdrFlag = false;//是否是交叉表表头字段
	/**
	 * Starts as an empty Vector so debugInfo can take its size before setCTFormulas is called. It
	 * must stay non-null, and every element must be a CTFormula.
	 */
	private Vector ctFormulas = new Vector();//该字段上的所有交叉表公式,元素类型为CTFormula
	

	public StudioCTHdr(){
		
	}
	
	/**
	 * 得到字段名
	 * @return String 字段名
	 */
	@Override
	public String getFldName(){
		return fldName;
	}
	
	/**
	 * 是否禁止访问 
	 * @return boolean boolean
	 */
	public boolean isAccessDeny(){
		return accessDeny;
	}
	
	/**
	 * 得到交叉表表头索引
	 * @return int
	 */
	@Override
	public int getIndex(){
		return index;
	}
	
	/**
	 * 得到表头顺序
	 * @return int
	 */
	@Override
	public int getOrder(){
		return order;
	}
	
	/** 
	 * 得到排序字段 
	 * @return String 排序字段
	 */
	@Override
	public String getSortFldName(){
		return sortFldName;
	}
	
	/**
	 * 在哪一字段表头
	 * @return boolean boolean
	 */
	@Override
	public boolean inWhichHdr(){
		return hdrFlag;
	}
	
	/**
	 * 得到公式集合
	 * @return Vector
	 */
	@Override
	public Vector getCTFormulas(){
		// The held Vector itself is returned, so changes made by the caller affect this header.
		return ctFormulas;
	}
	
	/**
	 * 得到交叉表合计对象
	 * @return Object
	 */
	@Override
	public Object getTotalDesc(){
		// Always the same fixed label, whatever the field.
		return "Total";
	}
	
	/**
	 * 设置字段名称
	 * @param fldName String
	 */
	public void setFldName(String fldName){
		this.fldName = fldName;		
	}
	
	/**
	 * 设置拒绝访问
	 * @param accessDeny boolean
	 */
	public void setAccessDeny(boolean accessDeny){
		this.accessDeny = accessDeny;
	}
	
	/**
	 * 设置交叉表表头索引
	 * 
	 * @param index int
	 */
	public void setIndex(int index){
		this.index = index;
	}
	
	/**
	 * 设置排序
	 * @param order
	 */
	public void setOrder(int order){
		this.order = order;
	}
	
	/**
	 * 设置排序字段
	 * @param sortFldName
	 */
	public void setSortFldName(String sortFldName){
		this.sortFldName = sortFldName;
	}
	
	/**
	 * 设置是否存在于表头中
	 * @param hdrFlag
	 */
	public void setInWhichHdr(boolean hdrFlag){
		this.hdrFlag = hdrFlag;
	}
	
	/**
	 * 设置交叉表公式集合
	 * @param ctFormulas
	 */
	public void setCTFormulas(Vector ctFormulas){
		this.ctFormulas = ctFormulas;
	}

	/**
	 * 调试用
	 *
	 */
	public void debugInfo(){
		String info = "StudioCTHdr, ";
		info += "Field Name: " + fldName + ", ";
		info += "Access Deny: " + String.valueOf(accessDeny) + ", ";
		info += "Index: " + String.valueOf(index) + ", ";
		info += "Order: " + String.valueOf(order) + ", ";
		if(sortFldName == null){
			info += "Sort Field: null, ";
		}else{
			info += "Sort Field: " + sortFldName + ", ";
		}
		info += "In Whick Header: " + String.valueOf(hdrFlag) + ", ";
		info += "Formula: " + String.valueOf(ctFormulas.size());
		log.debug(info);
		// A non-CTFormula element here throws ClassCastException.
		for(Iterator iter = ctFormulas.iterator(); iter.hasNext();){
			CTFormula ctFormula = (CTFormula)iter.next();
			ctFormula.debugInfo();
		}
	}		
}
