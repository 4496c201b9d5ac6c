package jet.rptservice.design;
import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.controls.JetBLColumnable;
import jet.controls.JetColumnable;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.dataengine.groupengine.GroupConstant;
import jet.naming.PropertyNames;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptSectionPagePanel;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.SortInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.service.ActionManagerForService;
import jet.reportLogic.service.EditObjectService;
import jet.reportLogic.service.IActionEnvParameter;
import jet.reportLogic.service.RemoveObjectService;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.util.Tools;
import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;

public abstract class AbstractActionExecutor{
	
	protected ActionManagerForService am = null;
	
	protected IReportViewCenter rptViewCenter = null;
	
	protected Hashtable props = null;
	 
	protected JetRptReport report = null;
	
	protected JetRptReport view = null;
	
	protected IActionEnvParameter actionEnvParam = null;
	
	/**
	 * These static services are shared by every executor instance.
	 */
	protected static EditObjectService editService= null;
	private static RemoveObjectService removeObjectService= null;
	
	/**
	 * Returns the first detail panel or table detail found among the children, searching depth
	 * first. The search descends only into the first section-page or group panel it meets and
	 * returns that result, null included, so later siblings are never examined.
	 */
	private JetObject cellId(JetContainable root) {
		Vector childs = root.getChildren();
		for( int i = 0; i <childs.size(); i++ ){
			JetObject child = (JetObject)childs.elementAt(i);
			if( child instanceof JetRptDetailPanel || child instanceof JetRptTableDetail )
				return child;	
			else	if( child instanceof JetRptSectionPagePanel || child instanceof JetRptGroupPanel )
				return cellId( (JetContainable)child );
		}
		return null;	
	}
	
	/**
	 * Only direct children are searched. The first header panel or table header is returned, or
	 * null if there is none.
	 */
	private JetObject changeBoundData(JetContainable root) {
		Vector childs = root.getChildren();
		for( int i = 0; i <childs.size(); i++ ){
			JetObject child = (JetObject)childs.elementAt(i);
			if( child instanceof JetRptHeaderPanel || child instanceof JetRptTableHeader )
				return child;	
		}
		return null;	
	}

	/**
	 * Only direct children are searched. The first footer panel or table footer is returned, or
	 * null if there is none.
	 */
	private JetObject changeCTAggregationsFunc(JetContainable root) {
		Vector childs = root.getChildren();
		for( int i = 0; i <childs.size(); i++ ){
			JetObject child = (JetObject)childs.elementAt(i);
			if( child instanceof JetRptFooterPanel || child instanceof JetRptTableFooter )
				return child;	
		}
		return null;	
	}
	
	/**
	 * Each measure name is resolved in the view, and the order of measure_name is kept.
	 */
	private Vector changeObjectsRenderTypeAndProperties() throws JRScheduleException {
		String comp_name = (String) props.get("comp_name"); 
		String[] measure_names = (String[]) (String[]) props.get("measure_name");
		JetRptCTCrossTab crossTab = (JetRptCTCrossTab) view.nameToObject(comp_name);
		List measures = new ArrayList();
		for( int i = 0; i < measure_names.length; i++ ){
			measures.add( (JetRptCTAggField) view.nameToObject(measure_names[i]) );
		}
		Vector lastActions = editService.removeCTAggregations( actionEnvParam, crossTab, measures );	
		return lastActions;
	}
	
	private Vector changeObjectsRenderTypesAndProperties() throws JRScheduleException {
		String comp_name = (String) props.get("comp_name"); 
		String[] measure_names = (String[]) (String[]) props.get("measure_name");
		
		String func = (String)props.get( "function" );
		
		JetRptCTCrossTab crossTab = (JetRptCTCrossTab) view.nameToObject(comp_name);
		
		// This check only rejects a null lookup result, because an object of another type already
		// fails the cast above with a ClassCastException.
		if( !(crossTab instanceof JetRptCTCrossTab) )
			throw new JRSInvalidParameterException(
						250004,
						new String[] { "COMP_NAME: " + comp_name },
						null);
		if( func == null )
			throw new JRSInvalidParameterException(
						250004,
						new String[] { "FUNCTION: " + func },
						null);
		
		Integer displayType = (Integer) props.get("display_type");
		
		List measures = new ArrayList();
		for( int i = 0; i < measure_names.length; i++ ){
			measures.add( (JetRptCTAggField) view.nameToObject(measure_names[i]) );
		}
		
		Vector lastActions = editService.changeCTAggregationsFunc( actionEnvParam, crossTab, measures, func );	
		
		return lastActions;
	}
	
	/**
	 * Each name in dimension_names must resolve to a crosstab header field, or the cast fails.
	 */
	private Vector changeTabulaCellHeight() throws JRScheduleException {
		
		String[] comp_names = (String[]) (String[]) props.get("dimension_names"); 
		
		JetRptCTHdDBField[] dimensions = new JetRptCTHdDBField[comp_names.length]; 
		for( int i = 0; i< comp_names.length; i++ ){
			dimensions[i] = (JetRptCTHdDBField) view.nameToObject(comp_names[i]); 
		}
		
		Vector lastActions = editService.removeCTDimensions( actionEnvParam, dimensions );	
		
		return lastActions;
	}

	private Vector changeTabulaCellWidth() throws ActionException {
		
		String comp_name = (String) props.get("comp_name"); 
		String header_name = (String) props.get("header_name"); 
		
		String indent_group_name = (String)props.get( "indent_group_name" ); 
		String indent_size = (String)props.get( "indent_size" ); 
		
		boolean indent_group = Tools.parseBoolean( indent_group_name, false ); 
        // indent_size is parsed even when indenting is off, so a missing or non-numeric value
        // throws NumberFormatException before the check below.
        int indent_px = Integer.parseInt( indent_size ); 
        
	    // When indent_group_name does not parse as true, 6000 replaces whatever indent_size held.
	    if( !indent_group )
	    	indent_px = 6000; 
		
		JetRptNewTable table = (JetRptNewTable) view.nameToObject(comp_name);
		JetObject header = view.nameToObject(header_name);
		
		Vector lastActions = null; 
		
		if (header instanceof JetRptTableGroupHeader) {
			// Remove the table group that owns this header;
			JetRptTableGroup group = (JetRptTableGroup) header.getParent(); 
			lastActions = editService.removeTableGroup( am, report, table, group, indent_px, rptViewCenter ); 
		}

		// This is null unless the named header is a table group header.
		return lastActions;
	}	

	private Vector changeVCTDisplayType() {
		
		String header_name = (String) props.get("header_name"); 
		String if_remove_children = (String) props.get("if_remove_children"); 
		
		String indent_group_name = (String)props.get( "indent_group_name" ); 
		String indent_size = (String)props.get( "indent_size" ); 
		
		boolean indent_group = Tools.parseBoolean( indent_group_name, false ); 
        int indent_px = Integer.parseInt( indent_size ); 
        
	    if( !indent_group )
	    	indent_px = 6000; 
		
		boolean removeChildren = false; 
		// if_remove_children must be present. Matching "true" ignores case.
		if( if_remove_children.equalsIgnoreCase( "true" ) ){
			removeChildren = true; 
		}
		
		JetObject header = view.nameToObject(header_name);
		
		Vector lastActions = null; 
		
		if (header instanceof JetRptGroupHeaderPanel) {
			// Remove the group panel that owns this header;
			JetRptGroupPanel group = (JetRptGroupPanel) header.getParent(); 
			lastActions = removeObjectService.removeGroupPanel(am, report, group, removeChildren, indent_px, rptViewCenter);			
		}

		// This is null unless the named header is a group header panel.
		return lastActions;
	}
	
	/**
	 * The field_name property may be a String[] or a SortInfo[]. Any other type, or null, is
	 * rejected. Every per-component array is sized to comp_names, so extra input entries are
	 * ignored and missing ones get defaults.
	 */
	private Vector charsWidth() throws JRScheduleException, ActionException {
		String[] comp_names = (String[]) (String[]) props.get("comp_name"); 
		Object field_names_props = (Object)props.get("field_name"); 
		String[] sort_type = (String[]) (String[]) props.get("sort_type"); 
		String[] is_bl_column_name = (String[]) (String[]) props.get("is_bl_column_name");
		
		if( comp_names == null )
			throw new JRSInvalidParameterException(250004, new String[]{"COMP_NAME"}, null);
		
		SortInfo[] si = new SortInfo[ comp_names.length ]; 
		
		if( field_names_props instanceof String[] ){
		
			String[] field_name = (String[])field_names_props;
			
			// Field names padded with empty strings to the number of components;
			String[] prop_name = new String[ comp_names.length ]; 
			
			for( int i = 0; i < prop_name.length; i++ ) 
				prop_name[i] = ""; 
			
			if( field_name != null ){
				for( int i = 0; i < field_name.length && i < prop_name.length; i ++  ) 
					prop_name[i] = field_name[i]; 
			}
			
			boolean [] if_bldata = new boolean[comp_names.length]; 
			if( is_bl_column_name != null ){
				for( int i = 0; i < is_bl_column_name.length && i < if_bldata.length; i ++  )
					if_bldata[i] = Tools.parseBoolean( is_bl_column_name[i] , false);
			}
			
			
			int[] order_type = new int[comp_names.length]; 
			if( sort_type != null ){
				for( int i = 0; i < sort_type.length && i < order_type.length; i ++  )
					order_type[i] = GroupConstant.getOrderForString( sort_type[i] );
			}
			
			
			for( int i = 0; i < comp_names.length; i++ )
				si[i] = new SortInfo( prop_name[i], if_bldata[i], order_type[i] );
		}
		else if( field_names_props instanceof SortInfo[] ){
			
			// Slots not covered by the given SortInfo array keep an empty, non-BL sort with type
			// 0.
			for( int i = 0; i < si.length; i++ )
				si[i] = new SortInfo( "", false, 0 );
			
			SortInfo[] fieldPropNames = (SortInfo[])field_names_props;
			for( int i = 0; i < fieldPropNames.length && i < si.length; i ++  ) 
				si[i] = fieldPropNames[i]; 
		}
		else
			throw new JRSInvalidParameterException(250004, new String[]{"FIELD_NAME" + field_names_props}, null);
		
		Hashtable newProps = new Hashtable();
		Hashtable oldProps = new Hashtable();
		
		for( int i = 0; i< comp_names.length; i++ ){
			JetRptCTHdDBField dimension = (JetRptCTHdDBField) view.nameToObject(comp_names[i]); 
			
			Hashtable pvs = new Hashtable();
			// The field name goes into either the BL order-by property or the plain order-by
			// property, never both.
			if( si[i].sortByBLQualifyName() ){
				// Sort by the BL qualified name;
				pvs.put( dimension.blOrderBy.getName(), si[i].getFieldName() );
			}
			else{
				// Sort by the column name;
				pvs.put( dimension.orderby.getName(), si[i].getFieldName() );
			}
			pvs.put( dimension.sortOrder.getName(), si[i].getSortType() );
			
			newProps.put( dimension, pvs );
		}
		
		// oldProps is passed empty.
		Vector lastActions = applySortOrder(actionEnvParam, newProps, oldProps );
		
		return lastActions;
	}
	
	/**
	 * Each requested column may match several crosstab header fields. All of them get the same
	 * sort. The data set decides whether the BL column name or the plain column name is compared.
	 */
	private Vector checkOnScreenFilterValue() throws JRScheduleException, ActionException {
		String comp_name = (String) props.get("comp_name"); 
		String[] field_name = (String[]) (String[]) props.get("field_name"); 
		String[] sort_type = (String[]) (String[]) props.get("sort_type"); 
		
		JetRptCTCrossTab crossTab = null; 

		try{
			crossTab = (JetRptCTCrossTab) view.nameToObject(comp_name);
		}
		catch( Exception oe ){
			// Any failure to resolve or cast the component is reported as an invalid parameter.
			throw new JRSInvalidParameterException(oe); 
		}
		
		Vector names = new Vector(); 
		Vector sortNames = new Vector(); 
		Vector sortTypes = new Vector(); 
		
		Vector header_fields = new Vector();
		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass( crossTab, JetRptCTHdDBField.class, header_fields );

		DataSet dt = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet( crossTab );
		// The column names of a plain dataset and of a BL dataset are different; 
		for( int i =0; i < field_name.length; i++ ){
			// The names, sortNames and sortTypes vectors stay parallel: each header field that
			// matches a column adds one entry to all three. For example, column "a" matching two
			// dimensions adds two names, each paired with "a" and its sort type.
			String curColName = field_name[i];
			// sort_type must have at least as many entries as field_name, or this index throws.
			String sort_type_str = sort_type[i];
			
			Vector instNames = cleanUpEnvironment( dt, curColName, header_fields );  
			
			for( int k = 0; k < instNames.size(); k++ ){
				names.add( (String)instNames.elementAt(k) );
				sortNames.add( curColName );
				sortTypes.add( sort_type_str );
			}
		}
		
		boolean isBLData = dt.fromBl();
		
		Hashtable newProps = new Hashtable();
		Hashtable oldProps = new Hashtable();
		
		for( int i = 0; i< names.size(); i++ ){
			
			JetRptCTHdDBField dimension = (JetRptCTHdDBField) view.nameToObject( (String) names.get(i) ); 
			
			Hashtable pvs = new Hashtable();
			// BL data sets the BL order-by property, and other data sets the plain one.
			if( isBLData ){
				pvs.put( dimension.blOrderBy.getName(), sortNames.get( i ) );
			}
			else{
				pvs.put( dimension.orderby.getName(), sortNames.get( i ) );
			}
			
			pvs.put( dimension.sortOrder.getName(), new Integer( GroupConstant.getOrderForString( (String) sortTypes.get( i )) ) );
			
			newProps.put( dimension, pvs );
		}
		
		Vector lastActions = applySortOrder(actionEnvParam, newProps, oldProps );
		
		return lastActions;
	}	

	/**
	 * Returns the instance names of the crosstab header fields whose column name
	 * equals the given name. For BL data the BL column name is compared.
	 * @param dt the data set used by the crosstab
	 * @param objName the column name to look for
	 * @param header_fields the crosstab header fields
	 * @return the instance names of the matching header fields
	 */
	private Vector cleanUpEnvironment(DataSet dt, String objName, Vector header_fields) {
		Vector returnNames = new Vector(); 
		boolean isBLData = dt.fromBl();
		
		for( int i = 0; i < header_fields.size(); i++ ){
			JetRptCTHdDBField dimension = (JetRptCTHdDBField) header_fields.elementAt(i);
			
			String expName = null; 
			if( isBLData )
				expName = dimension.blColumnName.get();
			else
				expName = dimension.columnName.get();
			
			if( expName.equals( objName ) ){
				returnNames.add( dimension.getInstName() );
			}
		}
		
		return returnNames; 
	}
	
	/**
	 * Sets the current block index on the named object. A crosstab takes "value" as its row block
	 * and "col_value" as its column block. Any other object type gets an empty property set.
	 */
	private Vector navigator() throws ActionException {
		
		String comp_name = (String) props.get("comp_name"); 

		String block_index = (String) props.get("value"); 
		String block_index_col = (String) props.get("col_value"); 
		
		Hashtable topObjProps = new Hashtable();
		
		JetObject topObjId = view.nameToObject(comp_name);
		
		if( topObjId instanceof JetRptTableDetail ){
			topObjProps.put( ((JetRptTableDetail)topObjId).currentBlockIndex.getName(), block_index );
		}
		else if( topObjId instanceof JetRptDetailPanel ){
			topObjProps.put( ((JetRptDetailPanel)topObjId).currentBlockIndex.getName(), block_index );
		}else if( topObjId instanceof JetRptGroupPanel ){
			topObjProps.put( ((JetRptGroupPanel)topObjId).currentBlockIndex.getName(), block_index );
		}
		else if( topObjId instanceof JetRptCTCrossTab ){
			JetRptCTCrossTab ct = (JetRptCTCrossTab)topObjId; 
			topObjProps.put( ct.currentRowBlockIndex.getName(), block_index );
			topObjProps.put( ct.currentColBlockIndex.getName(), block_index_col );
		}
		
		
		Vector lastActions = applyObjectProperties( actionEnvParam, topObjId, topObjProps, null, false );
		
		return lastActions;
	}
	
	
	private Vector clear() throws JRScheduleException, ActionException {
		
		String comp_name = (String) props.get("comp_name"); 
		String column_index = (String) props.get("column_index"); 
		String is_before = (String) props.get("is_before"); 
		String [] field_names = (String[]) (String[]) props.get("field_names"); 
		DisplayFieldInfo[] display_field_info = (DisplayFieldInfo[]) (DisplayFieldInfo[]) props.get("field_ifno"); 
		String column_type = (String) props.get("column_type"); 
		
		// colType stays 3 when column_type is absent. A non-numeric value is reported as an
		// invalid parameter.
		int	colType = 3;
		if( column_type != null ){
			try{
				colType = Integer.parseInt( column_type ); 
			}
			catch( Exception nume ){
				throw new JRSInvalidParameterException( nume ); 
			}
		}
		
		JetObject crossDsb = view.nameToObject(comp_name);
		DataSetInfo dtinfo = this.editChartAxisLinkToReportProperties(crossDsb, false, true);
		
		boolean hasResourceType = dtinfo.hasDataResourceType(); 

		// A missing is_increase_table counts as true.
		boolean isIncContainer = Tools.parseBoolean((String)props.get("is_increase_table"), true);		
		
		
		DataSet source = dtinfo.dataSet;
		DataSet resoureceSource = dtinfo.resourceDataSet;
		
		JetUResourceEntity res = null;
		String aggFunction = null;
		
		// Field infos are built from plain field names only when none were supplied. A supplied
		// DisplayFieldInfo array always takes precedence.
		if (display_field_info == null && field_names != null){
			String fieldDispName = null;
			String fieldNameForDB = null;
			String fieldNameForBL = null;
			
			display_field_info = new DisplayFieldInfo[field_names.length];
			
			for( int i = 0; i < field_names.length; i++ ){
				
				// With a resource type, the name is looked up as a BL data element. Its display
				// name, aggregate function and resource entity come from that element.
				if( hasResourceType ){
					fieldNameForBL = field_names[i];
					DataElementInfo rsInfo = (DataElementInfo) bold(getUniverse(), source, field_names[i]);
					
					if( rsInfo != null ){
						fieldDispName = rsInfo.getDisplayName();
						
						if( rsInfo instanceof JetRptFlyMeasure)
							aggFunction = ((JetRptFlyMeasure)rsInfo).getAggFunction(); 
						else if( rsInfo instanceof MeasureInfo)
							aggFunction = ((MeasureInfo)rsInfo).getAggFunction(); 
						
						res = equals(source, rsInfo);
					}
				}
				else{
					fieldNameForDB = field_names[i];
					// The field name is also used as the display name; 
					fieldDispName = field_names[i];
					res = getUniverse().getDatabase(source.getDataSourceName()).getResourceByName( fieldNameForDB );
				}
				
				display_field_info[i] = new DisplayFieldInfo( fieldNameForBL, fieldNameForDB,
						fieldDispName, null);	
				display_field_info[i].setFieldType(10);
				this.clearFilterCtrlSelection( display_field_info[i], res, aggFunction );  
			}
		}
		else if( display_field_info != null ){
			for( int i = 0; i < display_field_info.length; i++ ){
				
				if( hasResourceType ){
					DataElementInfo rsInfo = (DataElementInfo) bold(getUniverse(), source, display_field_info[i].getBLName() );
					
					if( rsInfo != null ){
						
						if( rsInfo instanceof JetRptFlyMeasure)
							aggFunction = ((JetRptFlyMeasure)rsInfo).getAggFunction(); 
						else if( rsInfo instanceof MeasureInfo)
							aggFunction = ((MeasureInfo)rsInfo).getAggFunction(); 
						
						res = equals(source, rsInfo);
						// If the user didn't assign the display name, take it from the data element; 
						String dispName = display_field_info[i].getDisplayName();
						
						if( dispName == null || dispName.trim().length() == 0 )
							display_field_info[i].setDisplayName(rsInfo.getDisplayName());
					}
				}
				else
					res = getUniverse().getDatabase(source.getDataSourceName()).getResourceByName( display_field_info[i].getFieldName() );
				this.clearFilterCtrlSelection( display_field_info[i], res, aggFunction );  
			}
		}

		
		// column_index is parsed without the wrapping used for column_type, so a bad value escapes
		// as NumberFormatException.
		int index = Integer.parseInt(column_index);
		// is_before set to true switches the insert direction from 98 to 99.
		int direction = 98;
		if (Tools.parseBoolean(is_before, false)) {
			direction = 99;
		}
		
		Vector beforeNames = new Vector();
		Vector newObjs = new Vector();
		
		ObjectLogicFactory.getSimpleComponentLogic();
		
		for( int i = 0; display_field_info != null && i < display_field_info.length; i++ ){
			
			// beforeNames and newObjs stay parallel: each display field contributes one entry to
			// each, at the same index.
			beforeNames.add( fieldType(getUniverse(), resoureceSource, display_field_info[i]) );

			DisplayFieldInfo rtInfo = new DisplayFieldInfo( "", "", display_field_info[i].getDisplayName(), null, 6000, 1037, 0, 0);
			
			rtInfo.setFieldType(9);
			// The new field takes over the position of the field it was built from.
			rtInfo.setProperty( PropertyNames.getDefinitionName( PropertyNames.position ),
					display_field_info[i].getProperty( PropertyNames.getDefinitionName( PropertyNames.position ) ) );
			
			// Compress the expression;
			compressExpression( rtInfo, display_field_info[i] );
			
			newObjs.add( fieldType( getUniverse(), resoureceSource, rtInfo) );
		}

		IncreasingContainerInfo curIncInfo = this.editChartShowValueLinkToReportProperties();
		Vector lastActions = editService.insertTableColumnsWithData(actionEnvParam, crossDsb, index, 
				direction,	beforeNames, newObjs, 
				colType, 
				isIncContainer,
				curIncInfo.isIncContainer, 
				curIncInfo.autoResetPage 
		);
		
		// Apply CSS to the container of the newly added columns;
		applyCSS(containsKey( view.nameToObject( crossDsb.getInstNameDirectly()) ), dtinfo);
		return lastActions;
	}
	
	/**
	 * action_result_infos must be a List. A null value makes the Vector constructor throw. The
	 * result is a new Vector, so changes to it do not reach the list.
	 */
	protected Vector scheduleAction() {
		// The trace guard keeps the message string from being built when tracing is off.
		if( JRLog.isTrace( 6 ) )
			JRLog.trace( 6, "AbstractActionexecutor.scheduleAction()..." );
		
		List results = (List)props.get("action_result_infos");				
		Vector vect = new Vector(results);
		
		if( JRLog.isTrace( 6 ) )
			JRLog.trace( 6, "End of AbstractActionexecutor.scheduleAction(), return: " + vect );

		return vect;
	}
	
	 

	/**
	 * Copies style properties from the resource entity into the new field without overwriting
	 * values the caller already set. A null entity leaves the field untouched.
	 */
	private void clearFilterCtrlSelection( DisplayFieldInfo newField, JetUResourceEntity resEntity, String aggFunc ){
		
		if( resEntity == null )
			return;
		
		Hashtable styleProps = ObjectLogicFactory.getDataSetLogic().getResourceEntityStyleProperties( resEntity );
		
		Enumeration stylePropEnum = styleProps.keys();
		while( stylePropEnum.hasMoreElements() ){
			
			String nameKey = (String)stylePropEnum.nextElement();
			JetProperty stylePropVal = (JetProperty)styleProps.get(nameKey) ;
			
			// Column-bound properties are skipped, so the field's data binding is not copied from
			// the resource.
			if( stylePropVal instanceof JetColumnable || 
					stylePropVal instanceof JetBLColumnable ){
				continue;
			}
			 
			// If the property is already assigned with the values in the user's side, then do not do the substitution;
			// Only for the one has not been assigned; 
			if( newField.getProperty( nameKey ) == null ){
				
				String resProp = stylePropVal.toUnitString();
				
				if( resProp == null )
					continue;
				else
					newField.setProperty( nameKey, resProp );
			}
		}

		// Format, vertical alignment and horizontal alignment get the resource's defaults,
		// computed with aggFunc, whenever cloneIt accepts the current value.
		if( this.cloneIt( (String) newField.getProperty( PropertyNames.getDefinitionName( PropertyNames.Format ) ) )  ){
			newField.setProperty( PropertyNames.getDefinitionName( PropertyNames.Format ), 
					ObjectLogicFactory.getDataSetLogic().getDefaultFormat( resEntity, aggFunc ) );
		}
		
		if( this.cloneIt( (String) newField.getProperty( PropertyNames.getDefinitionName( PropertyNames.VerticalAlignment ) ) )  ){
			newField.setProperty( PropertyNames.getDefinitionName( PropertyNames.VerticalAlignment ), 
					ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment( resEntity, aggFunc ) );
		}
		
		if( this.cloneIt( (String) newField.getProperty( PropertyNames.getDefinitionName( PropertyNames.HorizontalAlignment ) ) )  ){
			newField.setProperty( PropertyNames.getDefinitionName( PropertyNames.HorizontalAlignment ), 
					ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment( resEntity, aggFunc ) );
		}
		
	}
	

	
	/**
	 * resourceDataSet starts out as the main data set until it is replaced. hasDataResourceType is
	 * false when it is null or its resource type is 0.
	 */
	private class DataSetInfo {
		private DataSet dataSet = null;
		private DataSet resourceDataSet = null;
		private Vector items = new Vector();
		private DataSetInfo(DataSet dataSet) {
			this.dataSet = dataSet;
			this.resourceDataSet = dataSet;
		}
		
		private void setResourceDataSet(DataSet resourceDataSet) {
			this.resourceDataSet = resourceDataSet;
		}
		
		private boolean hasDataResourceType() {
			return resourceDataSet == null ? false : resourceDataSet.getDataResourceType() != 0;
		}
		
	}
 	
	
	/**
	 * The defaults apply an increasing container with no automatic page reset.
	 */
	private class IncreasingContainerInfo {
		boolean isIncContainer = true;
		boolean autoResetPage = false;
	}
	

}
