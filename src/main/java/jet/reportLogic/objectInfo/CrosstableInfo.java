/*
 * Describes a crosstab's layout: column, row and summary field lists, data set and filter
 * expression, gaps, boundary, orientation, total and suppression flags, style settings and
 * position. The static getCrosstableInfo builds one from a JetRptCTCrossTab by reading its field
 * structure through CrosstableStructureState, its properties directly and its total suppression
 * through CrosstabLogic. Field list accessors act on the stored Vectors themselves, while the
 * single-total property tables are copied on read. Several accessor pairs are backed by fields
 * with different names, so check the field before changing one.
 */
package jet.reportLogic.objectInfo;

import com.mirevo.util.JRLog;

import java.util.Hashtable;
import java.util.Vector;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptCTCrossTab;
import jet.reportLogic.objectLogic.CrosstabLogic;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.crosstabLogic.CrosstableStructureState;
import jet.reportset.JetRptDataSet;
import jet.universe.JetUUniverse;

public class CrosstableInfo {
	/**
	 * Filled only by getCrosstableInfo, which can reach these private tables directly; every other
	 * instance keeps them empty.
	 */
	private Hashtable rowSingleTotalProperties = new Hashtable();
	private Hashtable columnSingleTotalProperties = new Hashtable();
	/**
	 * boundaryValue is read and written through getHeight/setHeight, while getBoundary/setBoundary
	 * use the separate boundary field.
	 */
	private int boundaryValue, width;
	private IExpression dataInherit;
	private boolean inheritDataSet;

	private JetRptDataSet dataSet;
	private Vector columnFldInfos;//column header
	private Vector rowFldInfos;//row header
	private Vector summaryFldInfos;
	private boolean horizontal;
	private int boundary, hGap, vGap;
	private boolean repeatAggregate, outSetTitle;
	private boolean tableStyleEnabled;
	
	/**
	 * Returns a new table with the same entries, so callers can add or remove keys without
	 * touching this object; the values themselves are shared.
	 */
	public Hashtable getRowSingleTotalProperties(){
		Hashtable ph_prop = new Hashtable(rowSingleTotalProperties.size());
		ph_prop.putAll(rowSingleTotalProperties);
		return ph_prop;
	}
	
	public Hashtable getColumnSingleTotalProperties(){
		Hashtable ph_prop = new Hashtable(columnSingleTotalProperties.size());
		ph_prop.putAll(columnSingleTotalProperties);
		return ph_prop;
	}
	
	/**
	 * isOutSideAggTitle backs isRepeatColumnHeader, isSuppressAllSubTotal backs
	 * isColumnTotalOnLeft, isSuppressGroundTotal backs isRowTotalOnTop, and the String
	 * isTableStyle holds the style returned by getStyle.
	 */
	private boolean isOutSideAggTitle = false;
	private boolean isSuppressAllSubTotal = false;
	private boolean isSuppressGroundTotal = false;
	private String isTableStyle;
	/**
	 * Style inheritance is on by default; only setStyleInherit or getCrosstableInfo changes it.
	 */
	private boolean styleInherit = true;
	private boolean clearCurStyle = false;
	
	/**
	 * Delegates with horizontal set to true; width, height and boundary stay 0.
	 */
	public CrosstableInfo(JetUUniverse universe, IExpression dataInherit, JetRptDataSet dataSet, 
			Vector columnFldInfos, Vector rowFldInfos, Vector summaryFldInfos){
		this(universe, dataInherit, dataSet, columnFldInfos, rowFldInfos, summaryFldInfos, true);
	}

	public CrosstableInfo(JetUUniverse universe, IExpression dataInherit, JetRptDataSet dataSet, 
			Vector columnFldInfos, Vector rowFldInfos, Vector summaryFldInfos, 
			boolean horizontal){
		// All constructors mark the data set as inherited; getCrosstableInfo later overwrites this
		// from the crosstab's own setting.
		this.inheritDataSet = true;
		this.dataInherit = dataInherit;
		this.dataSet = dataSet;
		this.columnFldInfos = columnFldInfos;
		this.rowFldInfos = rowFldInfos;
		this.summaryFldInfos = summaryFldInfos;
		this.horizontal = horizontal;
		this.universe = universe;
	}
	
	public CrosstableInfo(JetUUniverse universe, IExpression dataInherit, JetRptDataSet dataSet, 
			Vector columnFldInfos, Vector rowFldInfos, Vector summaryFldInfos, 
			int width, int boundaryValue, int boundary, boolean horizontal){
		this.inheritDataSet = true;
		this.dataInherit = dataInherit;
		this.dataSet = dataSet;
		this.columnFldInfos = columnFldInfos;
		this.rowFldInfos = rowFldInfos;
		this.summaryFldInfos = summaryFldInfos;
		this.width = width;
		this.boundaryValue = boundaryValue;
		this.boundary = boundary;
		this.horizontal = horizontal;
		this.universe = universe;
	}
	
	/**
	 * Reads and writes the isSuppressAllSubTotal field.
	 */
	public boolean isColumnTotalOnLeft(){return isSuppressAllSubTotal;}
	public void setColumnTotalOnLeft(boolean suppressSubTotal){
		isSuppressAllSubTotal = suppressSubTotal;
	}
	
	
	public boolean isRepeatColumnHeader(){return isOutSideAggTitle;}
	public void setRepeatColumnHeader(boolean outSideAggTitle){this.isOutSideAggTitle = outSideAggTitle;}
	
	
	/**
	 * Reads and writes the isSuppressGroundTotal field.
	 */
	public boolean isRowTotalOnTop(){return isSuppressGroundTotal;}
	public void setRowTotalOnTop(boolean suppressGroundTotal){
		this.isSuppressGroundTotal = suppressGroundTotal;
	}
	
	public String getStyle(){return isTableStyle;}
	public void setStyle(String style){this.isTableStyle = style;}
	
	public boolean isTableStyle(){return tableStyleEnabled;}
	public void setTableStyle(boolean tableStyle){this.tableStyleEnabled = tableStyle;}
	
	public int getHGap(){return hGap;}
	public void setHGap(int hgap){this.hGap = hgap;}	
	
	
	public boolean isOutSetTitle(){return outSetTitle;}
	public void setOutSetTitle(boolean isOut){this.outSetTitle = isOut;}
	public boolean isRepeatAgg(){return repeatAggregate;}
	public void setRepeatAgg(boolean repeat){this.repeatAggregate = repeat;}	
	
	public int getVGap(){return vGap;}
	public void setVGap(int vgap){this.vGap = vgap;}	
	
	
	public JetRptDataSet getDataSet(){return dataSet;}
	public void setDataSet(JetRptDataSet dataSet){this.dataSet = dataSet;}
	public IExpression getFilter(){return dataInherit;}
	public void setFilter(IExpression dataExpr){this.dataInherit = dataExpr;}
	
	
	public Vector getColumnFldInfos(){return columnFldInfos;}	
	public void setColumnFldInfos(Vector columnFldInfos){this.columnFldInfos = columnFldInfos;}	
	/**
	 * Works on the Vector given at construction or via the setter, so a null list makes every
	 * method in this group throw NullPointerException; an insert index outside 0 to size throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void addColumnFldInfo(int index, CTHdFldInfo fldInfo){columnFldInfos.add(index, fldInfo);}	
	public boolean addColumnFldInfo(CTHdFldInfo fldInfo){return columnFldInfos.add(fldInfo);}
	public void clearColumnFldInfos(){columnFldInfos.clear();}	
	/**
	 * The element is cast, so an element of another type placed in the list through
	 * setColumnFldInfos throws ClassCastException here.
	 */
	public CTHdFldInfo getColumnFldInfo(int index){return (CTHdFldInfo)columnFldInfos.get(index);}
	public CTHdFldInfo removeColumnFldInfo(int index){return (CTHdFldInfo)columnFldInfos.remove(index);}
	/**
	 * Removes the first element equal to the argument and returns false if there is none.
	 */
	public boolean removeColumnFldInfo(CTHdFldInfo fldInfo){return columnFldInfos.remove(fldInfo);}
	
	public Vector getSummaryFldInfos(){return summaryFldInfos;}	
	public void setsmrFldInfos(Vector summaryFldInfos){this.summaryFldInfos = summaryFldInfos;}	
	public void addSummaryFldInfo(int index, CTSumFldInfo fldInfo){summaryFldInfos.add(index, fldInfo);}	
	public boolean addSummaryFldInfo(CTSumFldInfo fldInfo){return summaryFldInfos.add(fldInfo);}
	public void clearsmrFldInfos(){summaryFldInfos.clear();}	
	public CTSumFldInfo getSummaryFldInfo(int index){return (CTSumFldInfo)summaryFldInfos.get(index);}
	public CTSumFldInfo removeSummaryFldInfo(int index){return (CTSumFldInfo)summaryFldInfos.remove(index);}
	public boolean removeSummaryFldInfo(CTSumFldInfo fldInfo){return summaryFldInfos.remove(fldInfo);}
	
	public Vector getRowFldInfos(){return rowFldInfos;}	
	public void setRowFldInfos(Vector rowFldInfos){this.rowFldInfos = rowFldInfos;}	
	public void addRowFldInfo(int index, CTHdFldInfo fldInfo){rowFldInfos.add(index, fldInfo);}	
	public boolean addRowFldInfo(CTHdFldInfo fldInfo){return rowFldInfos.add(fldInfo);}
	public void clearRowFldInfos(){rowFldInfos.clear();}	
	public CTHdFldInfo getRowFldInfo(int index){return (CTHdFldInfo)rowFldInfos.get(index);}
	public CTHdFldInfo removeRowFldInfo(int index){return (CTHdFldInfo)rowFldInfos.remove(index);}
	public boolean removeRowFldInfo(CTHdFldInfo fldInfo){return rowFldInfos.remove(fldInfo);}
	
	public int getBoundary(){return boundary;}	
	public void setBoundary(int count){boundary = count;}	
	
	public boolean isHorizontal(){return horizontal;}	
	public void setHorizontal(boolean horizontal){this.horizontal = horizontal;}	
	
	/**
	 * Height is the boundaryValue field; getCrosstableInfo never sets it, so it stays 0 there.
	 */
	public int getHeight(){return boundaryValue;}	
	public void setHeight(int boundaryValue){this.boundaryValue = boundaryValue;}	
	
	
	public int getWidth(){return width;}
	public void setWidth(int width){this.width = width;}

	public boolean isInheritDataSet(){return inheritDataSet;}
	public void setInheritDataSet(boolean isInheritDataSet){
		this.inheritDataSet = isInheritDataSet;
		}
	
	
	/**
	 * rowTotalOnTop backs the X-header grand-total suppression flag, repeatAgg the X-header
	 * subtotal flag and repeatRowHeader the Y-header subtotal flag; these are separate from
	 * repeatAggregate, which isRepeatAgg returns.
	 */
	private boolean rowTotalOnTop;	 
 	public boolean isSuppressXHeaderGroundTotal(){return rowTotalOnTop;}
	public void    setSuppressXHeaderGroundTotal(boolean isSuppress){this.rowTotalOnTop = isSuppress;}
	
	private boolean repeatAgg;
 	public boolean isSuppressXHeaderSubTotal(){return repeatAgg;}
	public void    setSuppressXHeaderSubTotal(boolean isSuppress){
		this.repeatAgg = isSuppress;
	}
 	private boolean suppressYHeaderGroundTotal;
 	public boolean isSuppressYHeaderGroundTotal(){return suppressYHeaderGroundTotal;}
	public void    setSuppressYHeaderGroundTotal(boolean isSuppress){
		this.suppressYHeaderGroundTotal = isSuppress;
		}
	
	private boolean repeatRowHeader;
 	public boolean isSuppressYHeaderSubTotal(){return repeatRowHeader;}
	public void    setSuppressYHeaderSubTotal(boolean isSuppress){
		this.repeatRowHeader = isSuppress;
	}
	
	
	/**
	 * Builds the info object with a null universe, then copies each crosstab property into the
	 * matching setter; the field list Vectors come straight from the structure state object and
	 * are not copied.
	 */
	public static CrosstableInfo getCrosstableInfo(JetRptCTCrossTab crosstab){
		CrosstabLogic crosstabLogic = ObjectLogicFactory.getCrosstabLogic();
		DataContainerLogic dataLogic = ObjectLogicFactory.getDataContainerLogic();
		
		CrosstableStructureState structureState = new CrosstableStructureState(crosstab);
		
		
		IExpression expr = null;
		// A ConditionException is logged at error level 2 when that level is on, and building
		// continues with a null filter.
		try {
			expr = dataLogic.getIExpression(crosstab);
		} catch (ConditionException e) {
			if(JRLog.isError(2)){
				JRLog.error(2, e);
			}
		}
		
		
		
		// The used data set is cast to JetRptDataSet, so another kind of data set makes this throw
		// ClassCastException.
		CrosstableInfo crossInfo = new CrosstableInfo(null, expr, (JetRptDataSet)dataLogic.getUsedDataSet(crosstab), 
				structureState.vecCol, structureState.vecRow, structureState.vecSum);
		
		crossInfo.rowSingleTotalProperties.putAll(structureState.getRowSingleTotalProperties());
		crossInfo.columnSingleTotalProperties.putAll(structureState.getColumnSingleTotalProperties());

		// Replaces the true that the constructor set.
		crossInfo.setInheritDataSet(crosstab.dataInherit.get());
		// The crosstab's boundaryValue goes into the boundary field, not into the boundaryValue
		// field behind getHeight.
		crossInfo.setBoundary(crosstab.boundaryValue.get());		
		crossInfo.setHGap(crosstab.hGap.getUnit());
		// Horizontal is the inverse of verticalLayout: a vertical crosstab gives false here.
		crossInfo.setHorizontal(!crosstab.verticalLayout.get());
		crossInfo.setOutSetTitle(crosstab.isOutSideAggTitle.get () );
		crossInfo.setRepeatAgg(crosstab.repeatAgg.get() );
		// The crosstab's repeatRowHeader value ends up in isOutSideAggTitle through
		// setRepeatColumnHeader.
		crossInfo.setRepeatColumnHeader(crosstab.repeatRowHeader.get() );
		crossInfo.setRowTotalOnTop(crosstab.rowTotalOnTop.get());
		crossInfo.setColumnTotalOnLeft( crosstab.columnTotalOnLeft.get ());		
		crossInfo.setStyle(crosstab.styleFile.get());
		crossInfo.setStyleInherit(crosstab.styleInherit.get());
		// The boolean argument true feeds the X-header setters and false the Y-header setters, for
		// grand totals and subtotals alike.
		crossInfo.setSuppressXHeaderGroundTotal(crosstabLogic.isSuppressGroundTotal(crosstab,true));
		crossInfo.setSuppressXHeaderSubTotal(crosstabLogic.isSuppressAllSubTotal(crosstab,true));
		crossInfo.setSuppressYHeaderGroundTotal(crosstabLogic.isSuppressGroundTotal(crosstab,false));
		crossInfo.setSuppressYHeaderSubTotal(crosstabLogic.isSuppressAllSubTotal(crosstab,false));
		// set table overall formatting/theming.
		crossInfo.setTableStyle(crosstab.isTableStyle.get());
		crossInfo.setVGap(crosstab.vGap.getUnit());	
		
		// Replaces the default position of 2.
		crossInfo.setPosition(crosstab.position.intValue());
		
		// Assigned directly because these fields have no setters; true gives the column info and
		// false the row info, matching the getter's argument.
		crossInfo.colPropInfos = structureState.getColRowSingleTotalPropertyInfos(true);
		crossInfo.rowPropInfos = structureState.getColRowSingleTotalPropertyInfos(false);
		
		return crossInfo;
	}
	
	
	public boolean isStyleInherit() {
		return styleInherit;
	}

	public void setStyleInherit(boolean styleInherit) {
		this.styleInherit = styleInherit;
	}

	public boolean isClearCurStyle() {
		return clearCurStyle;
	}

	public void setClearCurStyle(boolean clearStyle) {
		this.clearCurStyle = clearStyle;
	}


	/**
	 * Instances built with a constructor keep 2 until setPosition is called.
	 */
	private int position = 2;
	
	public void setPosition(int pos){this.position = pos;}
	public int getPosition(){return this.position;}
	
	private JetUUniverse universe;
	public JetUUniverse getUniverse(){return this.universe;}
	public void setUniverse(JetUUniverse universe){this.universe = universe;}
	
	/**
	 * Package-private and null unless getCrosstableInfo or other code in this package assigns
	 * them.
	 */
	CTObjectPropertyInfo colPropInfos = null, rowPropInfos = null;
	/**
	 * Returns the column info for true and the row info for false; either can be null.
	 */
	public CTObjectPropertyInfo getColRowSingleTotalPropertyInfos(boolean isColumn) {
		CTObjectPropertyInfo  info = null;
		info = isColumn ?  colPropInfos : rowPropInfos;
		return info;
	}

}
