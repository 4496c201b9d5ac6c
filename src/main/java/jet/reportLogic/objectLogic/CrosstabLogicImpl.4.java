package jet.reportLogic.objectLogic;

import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetProperty;
import jet.ireport.IReport;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTAggSpecialField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdLabelField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptObject;
import jet.report.filter.JetRptTypedFilterExpression;
import jet.report.formula.JetRptAbstractFormula;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTSpecialFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.CrosstabEditInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectLogic.crosstabLogic.CrosstableGeometryState;
import jet.reportset.DataSet;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;

/**
 * Crosstab operations: builds summary fields from their info objects, fills default format and
 * alignment, reads and sets subtotal and total suppression, and resizes parts of the crosstab
 * through CrosstableGeometryState.
 */
public class CrosstabLogicImpl extends DataContainerLogicImpl implements
CrosstabLogic { 
	/**
	 * Fills in missing Format and alignment values on infoField from the data source, the business
	 * column or the crosstab formula.
	 */
	private void clearIExpression(JetUUniverse blProject, JetRptCTAggField infoField,
				DataSet dataSet, CTSumFldInfo fieldInfo,
				JetRptCTCrossTab ctTab) {
			String Format= (String) fieldInfo.getProperty("Format");	
			String VAlignment= (String) fieldInfo.getProperty("VerticalAlignment");
			String HAlignment = (String) fieldInfo.getProperty("HorizontalAlignment");
			
			// Defaults are looked up only when at least one of the three properties is null. An
			// empty string counts as missing only inside this block, so three empty strings skip
			// the lookup entirely.
			if(Format == null || VAlignment == null || HAlignment == null){
			try	{		
				if (fieldInfo != null && dataSet != null){
					String fldName = "";
					String dbcolumnName = "";
					String aggFunc = "";
					String formulaName = "";
					//如果是公式字段 
					if(infoField.getUseTypeValue() ==  2)
						formulaName = infoField.getUsedCTFName();				
					else{
						// Data resource type 0 always uses the relative field name. Other types
						// prefer a non-empty business column name and fall back to the relative
						// field.
						if(dataSet.getDataResourceType() == 0)
							fldName = fieldInfo.get_relativeField();
						else{
							if(fieldInfo.get_blColumnName() != null && !fieldInfo.get_blColumnName().equals("")){
								dbcolumnName = fieldInfo.get_blColumnName();
								aggFunc = createCrossTable(blProject,fieldInfo.get_blColumnName(),ctTab);
							}
							else
								fldName = fieldInfo.get_relativeField();
						}						
						// An aggregate function returned for the business column takes precedence.
						// The field info's own aggFunc is only the fallback when that result is
						// null or empty.
						if(aggFunc == null || aggFunc.length() == 0)
							aggFunc = fieldInfo.get_aggFunc();
					}
					
					// Special fields replace the aggregate function with the name for codes 0, 1
					// or 2 before defaults are looked up, so those names drive the default format.
					// Other codes keep the aggFunc found above.
					if (infoField instanceof JetRptCTAggSpecialField) {
						JetRptCTAggSpecialField spField = (JetRptCTAggSpecialField) infoField;
						int funcValue = spField.function.get();
						switch (funcValue) {
						case 0:
							aggFunc = "Percentage";
							break;
						case 1:
							aggFunc = "Permillage";
							break;
						case 2:
							aggFunc = "Difference";
							break;
						
						}
					}	
					// When no field, column or formula name was found, nothing is looked up.
					// Missing values stay null and are still written below.
					if (!fldName.equals("")||!dbcolumnName.equals("")||!formulaName.equals("")){
						if (!formulaName.equals("")){
							// Priority is formula first, then business column, then plain field.
							// Defaults come from the formula only if the formula is found.
							CrosstabEditInfo dataFormulaInfo = new  CrosstabEditInfo(blProject,null,ctTab,null,null);
							JetRptAbstractFormula jetformula=getCTFormula(dataFormulaInfo, formulaName);
							if(jetformula !=null)
						    {
								if(HAlignment == null || HAlignment.equals(""))
									HAlignment = (String)ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(jetformula.getJetUFormula(),aggFunc);				
								if(VAlignment == null || VAlignment.equals(""))
									VAlignment = (String)ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(jetformula.getJetUFormula(),aggFunc);
								if(Format == null || Format.equals(""))
									Format = (String)ObjectLogicFactory.getDataSetLogic().getDefaultFormat(jetformula.getJetUFormula(),aggFunc);
						    }
						}
						else if(!dbcolumnName.equals("")){
							IReport ireport = basicComponentLogic.getIReportOf(ctTab);
							JetUResourceEntity resourceEntity = ObjectLogicFactory.getDataSetLogic().getResourceEntity(blProject, ireport,
									dataSet, fieldInfo.get_blColumnName(),true);
							if(HAlignment == null || HAlignment.equals(""))
								HAlignment = (String)ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(resourceEntity,aggFunc);
								
							if(VAlignment == null || VAlignment.equals(""))
								VAlignment = (String)ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(resourceEntity,aggFunc);
							if(Format == null || Format.equals(""))
								Format = (String)ObjectLogicFactory.getDataSetLogic().getDefaultFormat(resourceEntity,aggFunc);							
						}
						else{
							if(HAlignment == null || HAlignment.equals(""))
								HAlignment = (String)ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(blProject, dataSet, fldName,aggFunc);
									
							if(VAlignment == null || VAlignment.equals(""))
								VAlignment = (String)ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(blProject, dataSet, fldName,aggFunc);
							if(Format == null || Format.equals(""))
								Format = (String)ObjectLogicFactory.getDataSetLogic().getDefaultFormat(blProject, dataSet, fldName,aggFunc);												
						}		
					}					
				}
			}
			catch(Exception ex){
				// On any failure during lookup, only HAlignment falls back to "Right". Format and
				// VAlignment keep whatever was resolved before the exception, which may be null.
				if(HAlignment == null || HAlignment.equals(""))
					HAlignment = "Right";
			}		
		}
			
			// Always runs, so existing values are written back unchanged when no lookup took
			// place.
			infoField.format.set(Format);	
			infoField.VAlignment.setUnitValue(VAlignment);		
			infoField.HAlignment.setUnitValue(HAlignment);
	}
	/**
	 * Builds a new editable special summary field from fieldInfo at the given x depth, y depth and
	 * index.
	 */
	private JetRptCTAggSpecialField clearJetFilterExpression(int x, int y,
				int index, CTSpecialFldInfo fieldInfo, DataSet fndBean) {
			JetRptCTAggSpecialField infoField = (JetRptCTAggSpecialField) ObjectLogicFactory.getSimpleComponentLogic().createField(
					JetRptCTAggSpecialField.class, "", 0);
			infoField.setEditable();
			//是否使用了公式字段 
			infoField.setUseTypeValue(fieldInfo.getUseType());
			// Use type 0 sets an aggregate and prefers a business column that is non-blank after
			// trimming. Otherwise it uses the relative field. Type 1 sets the business column
			// only, type 2 sets the crosstab formula name, and any other type sets no source.
			if(fieldInfo.getUseType() == 0){
				infoField.aggFunc.set(fieldInfo.get_aggFunc());
			    if(fieldInfo.get_blColumnName() != null && fieldInfo.get_blColumnName().trim().length() > 0)
			    	infoField.blColumnName.set(fieldInfo.get_blColumnName());
			    else
			    	infoField.columnName.set(fieldInfo.get_relativeField()); 
			}
			else if(fieldInfo.getUseType() == 1)
		    	infoField.blColumnName.set(fieldInfo.get_blColumnName());
			else if(fieldInfo.getUseType() == 2)
		    	infoField.setUsedCTFName(fieldInfo.getCrosstabFormulaName());
			
			infoField.xdepth.set(x);
			infoField.ydepth.set(y);
			infoField.index.set(index);
			infoField.type.set(fieldInfo.get_type());
			infoField.function.set(fieldInfo.get_function());
			infoField.breakBy.set(fieldInfo.get_breakBy());
			infoField.refer.set(fieldInfo.get_refer());
			infoField.referIndex.set(fieldInfo.get_referIndex());
			infoField.isXheader.set(fieldInfo.get_isX());
			
			return infoField;
	}
	/**
	 * Builds a new editable summary field at the given position, with the same source rules by use
	 * type as the special field above.
	 */
	private JetRptCTAggField clone(int x, int y, int index,CTSumFldInfo fieldInfo, DataSet fndBean) {
	
			JetRptCTAggField infoField = (JetRptCTAggField) ObjectLogicFactory.getSimpleComponentLogic().createField(
					JetRptCTAggField.class, "", 0);
			infoField.setEditable();
			infoField.xdepth.set(x);
			infoField.ydepth.set(y);
			infoField.index.set(index);
			if (fieldInfo != null) {
				infoField.setUseTypeValue(fieldInfo.getUseType());
				if(fieldInfo.getUseType() == 0){
					infoField.aggFunc.set(fieldInfo.get_aggFunc());
				    if(fieldInfo.get_blColumnName() != null && fieldInfo.get_blColumnName().trim().length() > 0)
				    	infoField.blColumnName.set(fieldInfo.get_blColumnName());
				    else
				    	infoField.columnName.set(fieldInfo.get_relativeField()); 
				}
				else if(fieldInfo.getUseType() == 1)
			    	infoField.blColumnName.set(fieldInfo.get_blColumnName());
				else if(fieldInfo.getUseType() == 2)
			    	infoField.setUsedCTFName(fieldInfo.getCrosstabFormulaName());
				Vector vProperty = (Vector)basicComponentLogic();
				Hashtable props = fieldInfo.getProperties();
				for (int i = 0; i < vProperty.size(); i++) {
					String propertyName = (String) vProperty.get(i);
	
					if(props.containsKey(propertyName)){
						JetProperty property = infoField.nameToProperty(propertyName);
						Object objValue = props.get(propertyName);
						// Only non-blank string values are applied. A blank or non-string value
						// leaves the field's own default in place.
						if (property != null && objValue != null && objValue instanceof String) {
							String value = (String) objValue;
							if (value.trim().length() > 0)
								property.setUnitValue(value);
						}
					}
	
				}
			} else {
				// Without field info the new field gets empty sources rather than nulls.
				infoField.aggFunc.set("");
				infoField.blColumnName.set("");
				infoField.columnName.set("");
			}
			return infoField;
	}
	/**
	 * Sets the flag on every text header of the chosen axis (xFlag true for column headers) with
	 * depth other than 0. Depth 0 headers belong to the grand total setter below.
	 */
	@Override
	public JetRptCTCrossTab setSuppressAllSubTotal(JetRptCTCrossTab objectBean, boolean xFlag, boolean bFlag)
	{
		Vector cols = objectBean.getChildren();
		
		int numInCtField = cols.size();
		for (int i = 0; i < numInCtField; i++) {
			Object fieldObject = cols.elementAt(i);
			Class cls = fieldObject.getClass();
			// Exact class comparison, so subclasses of JetRptCTHdTextField are never changed here.
			if(JetRptCTHdTextField.class == cls ){
				JetRptCTHdTextField field = (JetRptCTHdTextField) fieldObject;
				if(xFlag ){
					if(field.isXheader.get() && field.depth.get() != 0 )
						field.suppressAggreate.set(bFlag);
				}
				else if(!field.isXheader.get() && field.depth.get() != 0 )
						field.suppressAggreate.set(bFlag);
			}
		}
		return objectBean;
	}
	
	@Override
	public JetRptCTCrossTab setSuppressGroundTotal(JetRptCTCrossTab objectBean, boolean xFlag, boolean bFlag){
		Vector cols = objectBean.getChildren();
		
		int numInCtField = cols.size();
		for (int i = 0; i < numInCtField; i++) {
			Object fieldObject = cols.elementAt(i);
			Class cls = fieldObject.getClass();
			if( JetRptCTHdTextField.class == cls ){
				JetRptCTHdTextField field = (JetRptCTHdTextField ) fieldObject;
				if(xFlag ){
					if(field.isXheader.get() && field.depth.get() == 0){
						field.suppressAggreate.set(bFlag);					
						// Stops at the first depth 0 header of the axis, so only one header per
						// axis takes the flag.
						break;
					}
				}
				else if(!field.isXheader.get() && field.depth.get() == 0){
					field.suppressAggreate.set(bFlag);
					break;
				}
			}
		}
		return objectBean;
	}
	/**
	 * An inherited style always wins and is applied from the parent's style list whatever CSS file
	 * is set. Otherwise nothing happens with no CSS file, with "None*.css", or with an empty style
	 * list.
	 */
	private void applyStyle(JetRptCTCrossTab ctTab, Vector vCompList,
			Vector vStyleList) {

			String cssFile = ObjectLogicFactory.getViewLogic().getCSSFileName(
					ctTab);
			if (ObjectLogicFactory.getViewLogic().isStyleInherit(ctTab)) {
				JetRptObject ctReportObj = (JetRptObject) ctTab.getParent();
				Vector vInheritStyleList = ObjectLogicFactory.getViewLogic()
						.getStyleNameList(ctReportObj);
				for (int i = 0; i < vCompList.size(); i++)
					ObjectLogicFactory.getViewLogic().applyStyle(vCompList.elementAt(i),
							vInheritStyleList, true);
			} else if (cssFile == null || cssFile.trim().length() == 0 || cssFile.equals("None*.css"))
				return;
			else if (vStyleList != null && vStyleList.size() > 0){
				for (int i = 0; i < vCompList.size(); i++)
					ObjectLogicFactory.getViewLogic().applyStyle(vCompList.elementAt(i), vStyleList, true);
			}
	}
	
	/**
	 * True if any row or column header has a non-empty title or any summary has a non-empty label.
	 */
	private boolean cloneExpression(CrosstableInfo crossInfoBean)
	  {
	    Vector vRows = crossInfoBean.getRowFldInfos();
	    Vector vCols = crossInfoBean.getColumnFldInfos();
	    Vector vAggs = crossInfoBean.getSummaryFldInfos();
	    for (int i = 0; i < vRows.size(); i++)
	    {
	      CTHdFldInfo field = (CTHdFldInfo)vRows.get(i);
	      if ((field.get_title() != null) && (field.get_title().length() > 0)) {
	        return true;
	      }
	    }
	    for (int i = 0; i < vCols.size(); i++)
	    {
	      CTHdFldInfo field = (CTHdFldInfo)vCols.get(i);
	      if ((field.get_title() != null) && (field.get_title().length() > 0)) {
	        return true;
	      }
	    }
	    for (int i = 0; i < vAggs.size(); i++)
	    {
	      CTSumFldInfo field = (CTSumFldInfo)vAggs.get(i);
	      if ((field.get_label() != null) && (field.get_label().length() > 0)) {
	        return true;
	      }
	    }
	    return false;
	  }
	
	  /**
	   * Same test as above, restricted to summary labels.
	   */
	  private boolean cloneIt(CrosstableInfo crossInfoBean)
	  {
	    Vector vAggs = crossInfoBean.getSummaryFldInfos();
	    for (int i = 0; i < vAggs.size(); i++)
	    {
	      CTSumFldInfo field = (CTSumFldInfo)vAggs.get(i);
	      if ((field.get_label() != null) && (field.get_label().length() > 0)) {
	        return true;
	      }
	    }
	    return false;
	  }
	 
	  /**
	   * Same test, restricted to column header titles.
	   */
	  private boolean columnName(CrosstableInfo crossInfoBean)
	  {
	    Vector vCols = crossInfoBean.getColumnFldInfos();
	    for (int i = 0; i < vCols.size(); i++)
	    {
	      CTHdFldInfo field = (CTHdFldInfo)vCols.get(i);
	      if ((field.get_title() != null) && (field.get_title().length() > 0)) {
	        return true;
	      }
	    }
	    return false;
	  }
	
	  /**
	   * Same test, restricted to row header titles.
	   */
	  private boolean columnTotalOnLeft(CrosstableInfo crossInfoBean)
	  {
	    Vector vRows = crossInfoBean.getRowFldInfos();
	    for (int i = 0; i < vRows.size(); i++)
	    {
	      CTHdFldInfo field = (CTHdFldInfo)vRows.get(i);
	      if ((field.get_title() != null) && (field.get_title().length() > 0)) {
	        return true;
	      }
	    }
	    return false;
	  }

	/**
	 * True only when the crosstab has its own data set (not inherited) and no typed filter
	 * expression among its children.
	 */
	@Override
	public boolean IsCubeableCrosstab(JetRptCTCrossTab ctTab) {
	  Vector vComponent = ctTab.getChildren();
	  if(!ctTab.dataInherit.get() &&ctTab.dataSet.getObject()!=null) {
		  for(int i=0;i<vComponent.size();i++) {
			  if(vComponent.get(i) instanceof JetRptTypedFilterExpression) {
				  return false;
			  }
		  }
	  }
	  else return false;
	  
	  return true;
	  
}

	@Override
	public JetRptCTCrossTab createCrossTable(Vector rows,Vector cols,Vector aggs,boolean isTopToBottom,int numOfCellInLine){
		
		CrosstableInfo	crossTableInfo = new CrosstableInfo(null,null,null,rows,cols,aggs);
		crossTableInfo.setBoundary(numOfCellInLine);
		// The horizontal flag is the inverse of isTopToBottom.
		crossTableInfo.setHorizontal(!isTopToBottom);
		return createCrossTable(crossTableInfo,null);
	}
	

	@Override
	public int getCrosstabHeight(JetRptCTCrossTab crossTab) {
		return new CrosstableGeometryState(crossTab).getCrosstabHeight();
	}
	
	@Override
	public int getCrosstabWidth(JetRptCTCrossTab crossTab) {
		return new CrosstableGeometryState(crossTab).getCrosstabWidth();
	}


	/**
	 * Adds an unknown mapping name to the caller's table, so repeated calls return the same name.
	 * The number is the table size plus one: with 2 entries a new name becomes "dimeansion3".
	 */
	@Override
	public String  getDimensionNameByMappingName(String mappingName,Hashtable mappingList) {
		if(mappingList.containsKey(mappingName))
			return (String) mappingList.get(mappingName);
		else{
			int dimensionCount = mappingList.size();
			String dimensionName = "dimeansion"+String.valueOf(dimensionCount+1);
			mappingList.put(mappingName,dimensionName);
			return dimensionName;
		}
	}
	@Override
	public String  getMDMNameByMappingName(String mappingName,String measureName,Hashtable mappingList) {
		// The key joins mapping and measure names with "~@MF~". With 4 entries already in the
		// table a new pair becomes "MDMName5", and every entry counts toward that number, whatever
		// its kind.
		if(mappingList.containsKey(mappingName + "~@MF~" + measureName))
			return (String) mappingList.get(mappingName + "~@MF~" + measureName);
		else{
			int mdmCount = mappingList.size();
			String mdmName = "MDMName"+String.valueOf(mdmCount+1);
			mappingList.put(mappingName + "~@MF~" + measureName,mdmName);
			return mdmName;
		}
	}
	@Override
	public boolean isBlankDimension(JetRptCTCrossTab crosstab){
		Vector children = crosstab.getChildren();
		for(int i = 0;i<children.size();i++){
			if(children.get(i) instanceof JetRptCTHdDBField)
				return false;
		}
		return true;
	}
	@Override
	public boolean isBlankMeasure(JetRptCTCrossTab crosstab){
		Vector children = crosstab.getChildren();
		for(int i = 0;i<children.size();i++){
			Object obj = children.get(i);
			// A measure counts as present when it has a non-empty relative field or a non-null,
			// non-empty business column.
			if(obj instanceof JetRptCTAggInfo && ((!((JetRptCTAggInfo)obj).getRelativeField().equals("")) || (((JetRptCTAggInfo)obj).blColumnName.get() != null && !((JetRptCTAggInfo)obj).blColumnName.get().equals("")) ))
				return false;
		}
		return true;
	}
	/**
	 * Only measures decide this. A crosstab with dimensions but no measure is still blank.
	 */
	@Override
	public boolean isBlankStructureCrosstab(JetRptCTCrossTab crosstab){
		return isBlankMeasure(crosstab);
	}
	
	/**
	 * Returns the flag of the first non-zero-depth text header on the axis, or false when there is
	 * none. The setter gives them all the same value.
	 */
	@Override
	public boolean isSuppressAllSubTotal(JetRptCTCrossTab objectBean, boolean xFlag)
	{
		Vector cols = objectBean.getChildren();
		
		int numInCtField = cols.size();
		for (int i = 0; i < numInCtField; i++) {
			Object fieldObject = cols.elementAt(i);
			Class cls = fieldObject.getClass();
			if(JetRptCTHdTextField.class == cls ){
				JetRptCTHdTextField field = (JetRptCTHdTextField) fieldObject;
				if(xFlag ){
					if(field.isXheader.get() && field.depth.get() != 0 )
						return field.suppressAggreate.get();
				}
				else if(!field.isXheader.get() && field.depth.get() != 0 )
						return field.suppressAggreate.get();
			}
		}
		return false;
	}
	
	@Override
	public boolean isSuppressGroundTotal(JetRptCTCrossTab objectBean, boolean xFlag){
		Vector cols = objectBean.getChildren();
	
		int numInCtField = cols.size();
		for (int i = 0; i < numInCtField; i++) {
			Object fieldObject = cols.elementAt(i);
			Class cls = fieldObject.getClass();
			if( JetRptCTHdTextField.class == cls ){
				JetRptCTHdTextField field = (JetRptCTHdTextField ) fieldObject;
				if(xFlag ){
					if(field.isXheader.get() && field.depth.get() == 0)
						return field.suppressAggreate.get();
				}
				else if(!field.isXheader.get() && field.depth.get() == 0)
					return field.suppressAggreate.get();
			}
		}
		return false;
	}
	/**
	 * Writes the overall size, then every child's size, from the geometry state. Headers are sized
	 * by depth and summaries by depth plus index.
	 */
	private JetRptCTCrossTab compile(JetRptCTCrossTab ctBean,CrosstableGeometryState crosstableStateBean) {
		//整个Crosstab的宽度和高度
		ctBean.width.setUnitValue(crosstableStateBean.getCrosstabWidth());
		ctBean.height.setUnitValue(crosstableStateBean.getCrosstabHeight());
		//获取所有Crosstab的组件进行旧宽度和高度的修改
		Vector ctComponents = ctBean.getChildren();
		for(int i= 0;i<ctComponents.size();i++){
			if(ctComponents.elementAt(i) instanceof JetRptCTHdDBField){//重设所有的横栏或者列栏的数据库字段组的宽度和高度
				JetRptCTHdDBField ctDBHdField = (JetRptCTHdDBField)ctComponents.elementAt(i);
				if(ctDBHdField.isXheader.get()){
					ctDBHdField.height.setUnitValue(crosstableStateBean.getColCTDBFieldHeight(ctDBHdField.depth.get()));
					ctDBHdField.width.setUnitValue(crosstableStateBean.getColCTDBFieldWidth(ctDBHdField.depth.get()));
				}
				else{
					ctDBHdField.width.setUnitValue(crosstableStateBean.getRowCTDBFieldWidth(ctDBHdField.depth.get()));
					ctDBHdField.height.setUnitValue(crosstableStateBean.getRowCTDBFieldHeight(ctDBHdField.depth.get()));
				}
			}else if(ctComponents.elementAt(i) instanceof JetRptCTHdLabelField){//重设数据区竖直统计字样竖直或者水平文本区的高度和宽度
				JetRptCTHdLabelField ctDBHdField = (JetRptCTHdLabelField)ctComponents.elementAt(i);
				// A vertical layout sets only the label width, otherwise only the height.
				if(ctBean.verticalLayout.get()){
					ctDBHdField.width.setUnitValue(crosstableStateBean.getVerticalAggTitleWidth(ctDBHdField.index.get()));	
				}else{
					ctDBHdField.height.setUnitValue(crosstableStateBean.getHorizontalAggTitleHeight(ctDBHdField.index.get()));
				}
			}else if(ctComponents.elementAt(i) instanceof JetRptCTAggField){//重设数据区统计信息区的高度和宽度
				JetRptCTAggField ctDBHdField = (JetRptCTAggField)ctComponents.elementAt(i);
				ctDBHdField.width.setUnitValue(crosstableStateBean.getAggFieldWidth(ctDBHdField.xdepth.get(),ctDBHdField.index.get()));
				ctDBHdField.height.setUnitValue(crosstableStateBean.getAggFieldHeight(ctDBHdField.ydepth.get(),ctDBHdField.index.get()));
			}else if (ctComponents.elementAt(i).getClass() == JetRptCTHdTextField.class ){//重设所有的标题信息区的高度和宽度
				JetRptCTHdTextField ctDBHdField = (JetRptCTHdTextField)ctComponents.elementAt(i);
				if(ctDBHdField.isXheader.get()){
					ctDBHdField.height.setUnitValue(crosstableStateBean.getColHeaderTextHeight(ctDBHdField.depth.get()));
					ctDBHdField.width.setUnitValue(crosstableStateBean.getColCTTextFieldWidth(ctDBHdField.depth.get()));	
				}else{
					ctDBHdField.width.setUnitValue(crosstableStateBean.getRowHeaderTextWidth(ctDBHdField.depth.get()));
					ctDBHdField.height.setUnitValue(crosstableStateBean.getRowCTTextFieldHeight(ctDBHdField.depth.get()));
				}
				
			}
		}
		return ctBean;
	}
	@Override
	public JetRptCTCrossTab setCrosstabHeight(JetRptCTCrossTab crosstabBean, int top) {
		// Geometry is read from the current crosstab, changed, then written back by compile. The
		// other setters follow the same order.
		CrosstableGeometryState displayStateBean = new CrosstableGeometryState(crosstabBean);
		displayStateBean.setCrosstableHeight(top);
		return compile(crosstabBean,displayStateBean);
	}
	
	@Override
	public JetRptCTCrossTab setCrosstabWidth(JetRptCTCrossTab crosstabBean,
			int left) {
		CrosstableGeometryState displayStateBean = new CrosstableGeometryState(crosstabBean);
		displayStateBean.setCrosstableWidth(left);
		return compile(crosstabBean,displayStateBean);
	}
	
	@Override
	public JetRptCTCrossTab setHeightOfAggField(JetRptCTCrossTab ctTab,
			int depthOfColInCrosstab, int depthOfRowInCrosstab,
			int aggColIndex) {
		CrosstableGeometryState displayStateBean = new CrosstableGeometryState(ctTab);
		displayStateBean.setAggFieldHeight(depthOfColInCrosstab,depthOfRowInCrosstab,aggColIndex);
		compile(ctTab,displayStateBean);
		return ctTab;		
	}
	
	@Override
	public JetRptCTCrossTab setHeightOfAggTitle(JetRptCTCrossTab ctTab,
			int depthOfRowInAggTitle, int height) {
		
		CrosstableGeometryState displayStateBean = new CrosstableGeometryState(ctTab);
		displayStateBean.setHorizontalAggTitleHeight(depthOfRowInAggTitle,height);
		compile(ctTab,displayStateBean);
		return ctTab;
		
	}
	
	@Override
	public JetRptCTCrossTab setHeightOfColumnDBHDField(JetRptCTCrossTab ctTab,
			int depthOfRowInCrosstab, int height) {
		
		CrosstableGeometryState displayStateBean = new CrosstableGeometryState(ctTab);
		displayStateBean.setColCTDBFieldHeight(depthOfRowInCrosstab,height);
		compile(ctTab,displayStateBean);
		return ctTab;
		
	}
	
	@Override
	public JetRptCTCrossTab setRepeatAggregation(JetRptCTCrossTab ctTab, boolean repeat) {
		// Set before the geometry state is built, so the new layout reflects the repeat flag.
		ctTab.repeatAgg.set(repeat);
	    compile(ctTab,new CrosstableGeometryState(ctTab));
	    return ctTab;
	}


	@Override
	public JetRptCTCrossTab setWidthOfAggField(JetRptCTCrossTab ctTab,
			int aggColIndex, int aggRowIndex,
			int depthOfAggOrHDInCrosstab) {
		
		CrosstableGeometryState displayStateBean = new CrosstableGeometryState(ctTab);
		displayStateBean.setAggFieldWidth(aggColIndex,aggRowIndex,depthOfAggOrHDInCrosstab);
		compile(ctTab,displayStateBean);
		
		// Runs after compile, so the new widths are already set. It clears the change-by-object
		// mark only on summaries whose x depth equals aggColIndex.
		Vector childs = ctTab.getChildren();
		for (int i = 0; i < childs.size(); i++) {
			if(childs.elementAt(i) instanceof JetRptCTAggField){
			JetRptCTAggField aggField = (JetRptCTAggField)childs.elementAt(i);
				if( aggField.xdepth.get() == aggColIndex){					
				  aggField.width.setChangeByObject(null);
			   }
			}
		}
		return ctTab;
	}
}
