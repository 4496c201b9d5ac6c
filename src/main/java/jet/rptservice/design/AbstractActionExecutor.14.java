package jet.rptservice.design;
import com.mirevo.util.JRLog;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.controls.JetObject;
import jet.ireport.IReport;
import jet.naming.ClassType;
import jet.naming.PropertyNames;
import jet.report.vct.JetRptVCTDisplayType;
import jet.report.vct.JetRptVCTFilter;
import jet.report.vct.JetRptVCTLegend;
import jet.report.vct.JetRptVCTLegendPattern;
import jet.report.vct.JetRptVCTObject;
import jet.report.vct.disp.JetRptVCTDispTypeAuto;
import jet.report.vct.header.JetRptVCTAxisDB;
import jet.report.vct.header.JetRptVCTAxisHeader;
import jet.report.vct.header.JetRptVCTDBHeader;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.objectInfo.vctobject.VCTAxisDBInfo;
import jet.reportLogic.objectInfo.vctobject.VCTAxisDBLocationInfo;
import jet.reportLogic.objectInfo.vctobject.VCTHeaderLocationInfo;
import jet.reportLogic.objectInfo.vctobject.VCTLegendInfo;
import jet.reportLogic.objectInfo.vctobject.VCTLegendLocationInfo;
import jet.reportLogic.objectInfo.vctobject.VCTLegendPatternInfo;
import jet.reportLogic.objectInfo.vctobject.VCTOnScreenFilterInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.service.EditObjectService;
import jet.reportLogic.service.IActionEnvParameter;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.design.vctobject.IVCTAxisDBPositionInfo;
import jet.rptservice.api.design.vctobject.IVCTAxisHeaderPositionInfo;
import jet.rptservice.api.design.vctobject.IVCTComponetPositionInfo;
import jet.rptservice.api.design.vctobject.IVCTDBHeaderPositionInfo;
import jet.rptservice.api.design.vctobject.IVCTLegendPositionInfo;
import jet.rptservice.api.design.vctobject.IVCTOnscreenFilterPositionInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;

/**
 *  VCT using Action 처리 모음 클래스
 */
public abstract class AbstractActionExecutor 
{
	/**
	 * Static, so one edit service is shared by every executor instance.
	 */
	protected static EditObjectService editService;
	
	
	// 실행에 필요한 사용된 객체 모음
	protected Hashtable props = null;
	protected JetRptReport view = null;
	protected IActionEnvParameter actionEnvParam = null;

	/**
	 * 교차표에 범례를 추가한다.
	 * @return 실행 결과
	 * @throws JRScheduleException
	 * @throws ActionException
	 */
	private Vector getColumNum()throws JRScheduleException,ActionException
	{

		String vctName=(String) props.get("comp_name");
		JetObject vct = view.nameToObject(vctName);
		if(vct==null || !(vct instanceof JetRptVCTObject)){
			throw new JRSInvalidParameterException(250004, new String[]{"COMP_NAME: "+vctName}, null);
		}
		// The data set step and applyCSS run before field_name is read or checked, so they take
		// effect even when the later checks throw.
		DataSetInfo dsInfo = editChartAxisLinkToReportProperties(vct, false, true);
		applyCSS((JetRptVCTObject)vct,dsInfo);
		Object info = props.get("field_name");
		if(!(info instanceof VCTLegendInfo)){
			throw new JRSInvalidParameterException(250004, new String[]{"FIELD_NAME"}, null);
		}

		//1 Visibility Check
		if(!getDataContainers((JetRptVCTObject)vct,((VCTLegendInfo) info).getLegendType())) {
			throw new JRSInvalidParameterException(
					250036,
					new String[]{String.valueOf(((VCTLegendInfo) info).getLegendType()),getDataContainerActionResults((JetRptVCTObject)vct)}, null);
		}
		return editService.insertVCTLegend(
				actionEnvParam,
				(JetRptVCTObject) vct,
				(VCTLegendInfo) info);

	}
	/**
	 * 상위 교차표 객체를 구한다.
	 * @param object	교차표 구성 객체
	 * @return 상위 교차표 객체
	 * @throws JRScheduleException
	 */
	private JetRptVCTObject getColumn(JetObject object)throws JRScheduleException
	{
		  if(object==null)
			  throw new JRSInvalidParameterException(250004, new String[]{"COMP_NAME "}, null);
		  JetObject parent=(JetObject)object.getParent();
		  
		  // Only ancestors are searched, so the object itself is never returned, even when it is a
		  // JetRptVCTObject.
		  while(parent!=null && !(parent instanceof JetRptVCTObject)){
		      parent=(JetObject)parent.getParent();
		  }
		  if(parent==null)
			  throw new JRSInvalidParameterException(250004, new String[]{"Cannot get VCT."}, null);
		  return (JetRptVCTObject)parent;
	}
	private Vector getColumnFldInfos(JetRptVCTObject vct,
			JetRptVCTDBHeader vctDBHeader) throws ActionException {
		return editService.removeVCTComponent(actionEnvParam, vct, vctDBHeader);
	}
	
	private Vector getColumnIndex(JetRptVCTObject vct,
			JetRptVCTAxisHeader vctAxisHeader) throws ActionException{
		return editService.removeVCTComponent(actionEnvParam, vct, vctAxisHeader);
	}
	private Vector getCompName(JetRptVCTObject vct, JetRptVCTAxisDB vctAxisDB)
	throws ActionException{

	return editService.removeVCTComponent(actionEnvParam, vct, vctAxisDB);
	}
	private Vector getConditionCtrlExpander(
			JetRptVCTObject vct, JetRptVCTLegend vctLegend)
			throws ActionException {
		return editService.removeVCTComponent(actionEnvParam, vct, vctLegend);
	}
	private Vector getControlObjectLogic(JetRptVCTObject vct,
			JetRptVCTLegendPattern vctLegendPattern)
			throws ActionException {
		return editService.removeVCTComponent(actionEnvParam, vct, vctLegendPattern);
	}
	
	/**
	 * 교차표를 회전한다.
	 * @return 실행 결과
	 * @throws JRScheduleException
	 * @throws ActionException
	 */
	
	private Vector getCopyInstance() throws JRScheduleException,ActionException
	{
		String compName=(String) props.get("comp_name");
		JetObject vct = view.nameToObject(compName);
		if(vct!=null && vct instanceof JetRptVCTObject)
			return editService.rotateVCT(actionEnvParam, (JetRptVCTObject)vct);
		throw new JRSInvalidParameterException(250004, new String[]{"COMP_NAME: "+compName}, null);
	}
	/**
	 * 교차표 구성 요소를 지정한 위치로 이동한다.
	 * @return 실행 결과
	 * @throws JRScheduleException
	 * @throws ActionException
	 */
	
	private Vector getCrosstabLogic()throws JRScheduleException,ActionException
	{
		String vctCompName = (String)props.get("comp_name");
		JetObject vctComp = view.nameToObject(vctCompName);
		Vector result = null;
		Object positionIndex = props.get("position_index");

		// Only these component kinds can be moved. Their owning crosstab is found through
		// getColumn.
		if (!(vctComp instanceof JetRptVCTDBHeader) &&
			!(vctComp instanceof JetRptVCTAxisHeader) &&
			!(vctComp instanceof JetRptVCTAxisDB) &&
			!(vctComp instanceof JetRptVCTLegendPattern) &&
			!(vctComp instanceof JetRptVCTFilter))
			throw new JRSInvalidParameterException(250004, new String[]{"COMP_NAME: "+vctCompName}, null);
		JetRptVCTObject vct = getColumn(vctComp);
		if(positionIndex instanceof IVCTComponetPositionInfo){
			IVCTComponetPositionInfo posiInfo = (IVCTComponetPositionInfo)positionIndex;
			// Maps the requested direction onto the pivot argument: 2 becomes -1, 1 becomes 99,
			// and any other value stays 98.
			int movingDirection = 98;
			if(posiInfo.getDirection() == 2){
				movingDirection = -1;
			}else if(posiInfo.getDirection() == 1){
				movingDirection = 99;
			}
			// An axis header holding exactly one axis DB is replaced by that axis DB, so the pivot
			// moves the DB. With zero or several DBs the header itself is moved.
			if(vctComp instanceof JetRptVCTAxisHeader){
				List axisDBs = ((JetRptVCTAxisHeader)vctComp).getVCTAxisDBs();
				if(axisDBs!=null && axisDBs.size()==1){
					vctComp=(JetObject)axisDBs.get(0);
				}
			}
			// If the position info matches none of these types, no pivot runs and null is
			// returned.
			if(posiInfo instanceof IVCTAxisDBPositionInfo){
				IVCTAxisDBPositionInfo axisDBInfo = (IVCTAxisDBPositionInfo)posiInfo;
				VCTAxisDBLocationInfo location = new VCTAxisDBLocationInfo(axisDBInfo.isColumn(),axisDBInfo.getIndex(),axisDBInfo.getAxisDBIndex());
				result = editService.pivotVCTCompToAxisDB(actionEnvParam, vct, vctComp, location,movingDirection);
			}else if(posiInfo instanceof IVCTAxisHeaderPositionInfo){
				IVCTAxisHeaderPositionInfo axisHeaderInfo = (IVCTAxisHeaderPositionInfo)posiInfo;
				VCTHeaderLocationInfo location = new VCTHeaderLocationInfo(axisHeaderInfo.isColumn(),axisHeaderInfo.getIndex(),true);
				result = editService.pivotVCTCompToHeader(actionEnvParam, vct, vctComp, location, movingDirection);
			}else if(posiInfo instanceof IVCTDBHeaderPositionInfo){
				IVCTDBHeaderPositionInfo dbHeaderInfo= (IVCTDBHeaderPositionInfo)posiInfo;
				VCTHeaderLocationInfo location = new VCTHeaderLocationInfo(dbHeaderInfo.isColumn(),dbHeaderInfo.getIndex(),false);
				result = editService.pivotVCTCompToHeader(actionEnvParam, vct, vctComp, location, movingDirection);
			}else if(posiInfo instanceof IVCTLegendPositionInfo){
				IVCTLegendPositionInfo legendInfo = (IVCTLegendPositionInfo)posiInfo;
				// A pivot into a legend is checked against the display type, in the same way as
				// inserting a new legend.
				if(!getDataContainers((JetRptVCTObject)vct,legendInfo.getLegendType())) {
					throw new JRSInvalidParameterException(
							250036,
							new String[]{String.valueOf(legendInfo.getLegendType()),getDataContainerActionResults((JetRptVCTObject)vct)}, null);
				}
				VCTLegendLocationInfo location = new VCTLegendLocationInfo(legendInfo.getLegendType(),legendInfo.getIndex());
				result = editService.pivotVCTCompToLegend(actionEnvParam, (JetRptVCTObject)vct, vctComp, location,movingDirection);
			}else if(posiInfo instanceof IVCTOnscreenFilterPositionInfo){
				result = editService.pivotVCTCompToFilter(actionEnvParam, (JetRptVCTObject)vct, vctComp);
			}
		}else if(positionIndex instanceof Integer){
			int index = ((Integer)positionIndex).intValue();
			if(vctComp instanceof JetRptVCTLegendPattern){
				result = editService.switchVCTLegendPattern(actionEnvParam, vct, (JetRptVCTLegendPattern)vctComp, index);
			}else{
				throw new JRSInvalidParameterException(250004, new String[]{"COMP_NAME: "+vctCompName}, null);
			}
		}else{
			throw new JRSInvalidParameterException(250004, new String[]{"POSITION_INDEX"}, null);
		}
		return result;
	}
	
	/**
	 * 교차표에 축 필드를 추가한다.
	 * @return 실행 결과
	 * @throws JRScheduleException
	 * @throws ActionException
	 */
	private Vector getCrosstableInfo()throws JRScheduleException,ActionException
	{
		String vctName=(String)props.get("comp_name");
		JetObject vct = view.nameToObject(vctName);
		if(vct==null || !(vct instanceof JetRptVCTObject)){
			throw new JRSInvalidParameterException(250004, new String[]{"COMP_NAME: "+vctName}, null);
		}
		DataSetInfo dsInfo = editChartAxisLinkToReportProperties(vct, false, true);
		applyCSS((JetRptVCTObject)vct,dsInfo);
		VCTAxisDBInfo axisDBInfo = null;
		IVCTAxisDBPositionInfo countFldInfo=null;
		// A value of the wrong type in props fails the cast here and is reported as an invalid
		// FIELD_NAME/POSITION_INDEX parameter.
		try{
		    axisDBInfo = (VCTAxisDBInfo)props.get("field_name");
		    countFldInfo=(IVCTAxisDBPositionInfo)props.get("position_index");
		}
		catch(Exception e){
		    throw new JRSInvalidParameterException(250004, new String[]{"FIELD_NAME","POSITION_INDEX"}, null);
		}
		// Direction 2 rebinds the field on the axis DB already at that position. Any other
		// direction inserts a new axis DB at the given location.
		if(countFldInfo.getDirection()==2){//기존 축 위치의 객체에 필드를 다시 바인딩한다.
		    JetObject obj = getColDescForType((JetRptVCTObject)vct, countFldInfo);
		    if(obj==null){
		       throw new JRSInvalidParameterException(250004, new String[]{"POSITION_INDEX"}, null);
		    }
		    String col = axisDBInfo.getBlColumnName();
		    return getCurKey((JetRptVCTObject)vct,obj,col);
		}
		else{
		    VCTAxisDBLocationInfo location = new VCTAxisDBLocationInfo(countFldInfo.isColumn(),countFldInfo.getIndex(),countFldInfo.getAxisDBIndex());
		    return editService.insertVCTAxisDB(actionEnvParam, (JetRptVCTObject)vct, axisDBInfo, location);
		}
	}
	
	/**
	 * 객체에 바인딩된 BL컬럼을 변경한다.
	 * @param vct		교차표 객체
	 * @param object	변경할 객체
	 * @param col	BL컬럼 명 
	 * @return 속성변경 정보
	 */
	private Vector getCurKey(JetRptVCTObject vct, JetObject object,String col) throws ActionException{
	    // The table holds only the BL column entry, so only the bound column changes.
	    Hashtable prop = new Hashtable();
	    prop.put(PropertyNames.getDefinitionName(PropertyNames.BLColumnName),col);
	    return editService.changeBoundData(actionEnvParam, object, prop);
	}
	/**
	 * 교차표에 범례 패턴을 추가한다.
	 * @return 실행 결과
	 * @throws JRScheduleException
	 * @throws ActionException
	 */
	private Vector getCurrentRender() throws JRScheduleException,ActionException{
	    String vctName=(String)props.get("comp_name");
		JetObject vct = view.nameToObject(vctName);
		if(vct==null || !(vct instanceof JetRptVCTObject)){
			throw new JRSInvalidParameterException(250004, new String[]{"COMP_NAME: "+vctName}, null);
		}
		
		DataSetInfo dsInfo = editChartAxisLinkToReportProperties(vct, false, true);
		applyCSS((JetRptVCTObject)vct,dsInfo);
		VCTLegendPatternInfo info = null;
		IVCTLegendPositionInfo dragFldInfo = null;
		try{
		    info = (VCTLegendPatternInfo)props.get("field_name");
		    dragFldInfo = (IVCTLegendPositionInfo)props.get("position_index");
		}
		catch(Exception e){
		    throw new JRSInvalidParameterException(250004, new String[]{"FIELD_NAME","POSITION_INDEX"}, null);
		}
	
		//1 Visibility Check
		if(!getDataContainers((JetRptVCTObject)vct,dragFldInfo.getLegendType())) {
				throw new JRSInvalidParameterException(
						250036,
						new String[]{String.valueOf(dragFldInfo.getLegendType()),getDataContainerActionResults((JetRptVCTObject)vct)}, null);
		}

		// Direction 2 means "rebind the pattern already at that position", but only when
		// canReplaceLegendResource allows it. Otherwise control falls through and a new pattern is
		// inserted instead.
		if(dragFldInfo.getDirection()==2){//기존 범주에 좌표값에 field 꼽는다.
		    JetObject obj = getColDescForType((JetRptVCTObject)vct, dragFldInfo);
		    if(obj==null){
		       throw new JRSInvalidParameterException(250004, new String[]{"POSITION_INDEX"}, null);
		    }
		    String col = info.getBlColumnName();
		    //2 Replacable Check
		  	if(canReplaceLegendResource(actionEnvParam.getUniverse(), (IReport)actionEnvParam.getReport(), (JetRptVCTObject)vct, col,dragFldInfo.getLegendType())) {
				return getCurKey((JetRptVCTObject)vct,obj,col);	    		
		  	}
		}
		
		// The direction value is reused as the insertion index, with 0 raised to 1. Direction 0 or
		// 1 gives index 1, and direction 2 that failed the replace check gives index 2.
		int index=dragFldInfo.getDirection();
		if(index==0)
		    index++;
		VCTLegendLocationInfo dragLoc = new VCTLegendLocationInfo(dragFldInfo.getLegendType(),index);
		return editService.insertVCTLegendPattern(actionEnvParam, (JetRptVCTObject)vct, info, dragLoc);
	}
	
	/**
	 *  필드를 해당 범례 타입에 배치할 수 있는지 검사하는 함수
	 * @param area  유니버스 정보 
	 * @param report 리포트 정보 
	 * @param vct 교차표 객체 
	 * @param column 컬럼명
	 * @param axis 범례 타입 
	 * @return 배치 가능 여부 
	 */
	private boolean getDataContainer(JetUUniverse area, IReport report, JetRptVCTObject vct, String column, int axis) 
	{
		DataSet data = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(vct);
				
		BLNode node = ObjectLogicFactory.getDataSetLogic().getRefDataElement(area, report, data, column);
		if (node instanceof DataElementInfo)
		{
			// Legend type 2 accepts only measures. Every other legend type accepts any data
			// element. A BL node that is not a DataElementInfo, including null, is never
			// placeable.
			switch (axis)
			{
			case 2:
	            //교차표는 수치 요소는 지표 축에만 배치가 가능하다
				if (node instanceof MeasureInfo)
				{
					return true;
				}
				return false;
			default:
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 기존 범례 패턴의 필드를 교체할 수 있는지 검사하는 함수
	 * @param area  유니버스 정보 
	 * @param report 리포트 정보 
	 * @param vctObject 교차표 객체 
	 * @param column 컬럼명
	 * @param axis 범례 타입
	 * @return 교체 가능 여부
	 */
	protected boolean canReplaceLegendResource(JetUUniverse area, IReport report, JetRptVCTObject vctObject, String column, int axis) 
	{
		// Replacement first requires that the column may be placed in this legend type at all.
		if(getDataContainer(area, report, vctObject, column, axis))
		{
			switch(axis)
			{
			case 0:
			case 5:
				return true;
			// For legend type 1, a single existing pattern (or none) can always be replaced. With
			// two or more, a measure column is refused.
			case 1:
				// 범례 패턴이 둘 이상이면 수치 요소로는 교체하지 않는다.
				List legendPatterns=((JetRptVCTDisplayType)vctObject.getDisplayTypes().get(0))
							.getTypedLegend(axis).getChildren();
				if(legendPatterns.size()<=1)
					return true;
				
		  		DataSet data =  ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(vctObject);
		  		BLNode node = ObjectLogicFactory.getDataSetLogic().getRefDataElement(area, report, data, column);
		  		if(node instanceof MeasureInfo)
		  			return false;
		  		return true;
			case 2:
			case 3:
			case 4:
				return true;
			default:
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Reports the class tag of the first display type as stored. For an Auto type this is the Auto
	 * class, not the resolved type.
	 */
	private String getDataContainerActionResults(JetRptVCTObject vct) {
		return ClassType.getClassTagByClassName(getDataContainerLogic(vct).getClass().getName());
	}
	
	/**
	 * Only the first display type is consulted. An empty display type list makes get(0) throw
	 * IndexOutOfBoundsException.
	 */
	private JetRptVCTDisplayType getDataContainerLogic(JetRptVCTObject vct){
		return (JetRptVCTDisplayType)vct.getDisplayTypes().get(0);
	}
	
	/**
	 * 교차표의 표시 타입이 해당 범례 타입을 지원하는지 검사한다.
	 * @return 지원 여부
	 */
	private boolean getDataContainers(JetRptVCTObject chartObj, int accessType) {
			// An Auto display type is resolved to its calculated type before the support check, so
			// the check follows the type actually in effect.
			JetRptVCTDisplayType containerLogic = getDataContainerLogic(chartObj);
			if (containerLogic != null && containerLogic instanceof JetRptVCTDispTypeAuto) {
				containerLogic = chartObj.getCalculatedAutoDispType((JetRptVCTDispTypeAuto)containerLogic);
			}
			
			if (containerLogic != null && containerLogic.isSupportLegendType(accessType))
				return true;
		return false;
	}	
	
	/**
	 * 표시 타입을 변경한다.
	 * @return 실행 결과
	 * @throws JRScheduleException
	 * @throws ActionException
	 */
	private Vector getDataResourceType()throws JRScheduleException,ActionException
	{
		String compName=(String) props.get("comp_name");
		JetObject object = view.nameToObject(compName);
		// Display type changes apply to either a whole crosstab or a single axis DB. display_type
		// must be present.
		if(object==null || (!(object instanceof JetRptVCTObject) && !(object instanceof JetRptVCTAxisDB)))
			throw new JRSInvalidParameterException(250004, new String[]{"COMP_NAME: "+compName}, null);
		Integer dataResourceType=(Integer)props.get("display_type");
		if(dataResourceType==null)
			throw new JRSInvalidParameterException(250004, new String[]{"DISPLAY_TYPE"}, null);
		return editService.changeVCTDisplayType(actionEnvParam, object, dataResourceType);
	}
	/**
	 * 교차표에 화면 필터를 추가한다.
	 * @return 실행 결과
	 * @throws JRScheduleException
	 * @throws ActionException
	 */
	private Vector getDataResoureType()throws JRScheduleException,ActionException
	{
		String vctName=(String) props.get("comp_name");
		JetObject vct = view.nameToObject(vctName);
		if(vct==null || !(vct instanceof JetRptVCTObject)){
			throw new JRSInvalidParameterException(250004, new String[]{"COMP_NAME: "+vctName}, null);
		}
		VCTOnScreenFilterInfo filterInfo = (VCTOnScreenFilterInfo)props.get("field_name");
		// The filter is inserted only when its columns are distinct and no existing filter has the
		// same column set.
		if(!getDataSet((JetRptVCTObject)vct,filterInfo)){
			throw new JRSInvalidParameterException(250037,new String[]{}, null);
		}
		return editService.insertVCTFilter(actionEnvParam, (JetRptVCTObject)vct, filterInfo);
	}
	
	/**
	 * 같은것이 있는지 검사한다.
	 * @param vct		교차표 객체
	 * @param dsFilter	추가할 필터 정보
	 * @return 컬럼이 중복되거나 같은 필터가 이미 있으면 false / 없으면 true
	 */
	private boolean getDataSet(JetRptVCTObject vct, VCTOnScreenFilterInfo dsFilter) {
		int i;
		
		// Rejects a new filter that names the same BL column twice before any existing filter is
		// compared. With zero or one column there is nothing to compare.
		List cols = dsFilter.getBlColumnNames();
		if(cols.size()>1){
			for(i=0;i<cols.size()-1;i++){
				for(int j=i+1;j<cols.size();j++){
					if( ((String)cols.get(i)).equals(cols.get(j)) ){
						return false;
					}
				}
			}
		}
	
		List filterList = vct.getVCTFilterContainer().getAllVCTFilters();
		boolean isEq=false;
		int count=0;
		// An existing filter counts as equal when it has as many columns as the new one and each
		// of its columns appears in the new list. Order is ignored, so [A,B] matches [B,A]. With
		// an empty new list, any existing filter with no columns matches.
		for(JetRptVCTFilter filter : (List<JetRptVCTFilter>)filterList){
			count=0;
			String[] column=filter.getBLColumnNames();
			if(column.length!=cols.size()){
				continue;
			}
			for(String col : column){
				if(!cols.contains(col)){
					break;
				}
				count++;
			}
			if(count==column.length){
				isEq=true;
				break;
			}
		}
		
		if(isEq){
			return false;
		}
		return true;
	}
	
	/**
	 * 교차표에서 필터를 제거한다.
	 * @param filter	제거할 필터
	 * @throws JRScheduleException
	 * @throws ActionException
	 */
	private Vector getDataSetCenter(JetRptVCTFilter filter)throws JRScheduleException,ActionException
	{
		JetRptVCTObject vct=getColumn(filter);
		// The single filter is wrapped in a Vector because removeVCTFilter takes a collection of
		// filters.
		Vector filters= new Vector();
		filters.add(filter);
		return editService.removeVCTFilter(actionEnvParam, vct,filters);
	}
	
	/**
	 * 위치 정보에 해당하는 교차표 구성 객체를 구하는 함수.
	 * @param vct		교차표 객체
	 * @param posi		위치 정보 
	 * @return 해당 위치의 객체, 없으면 null
	 */
	private JetObject getColDescForType(JetRptVCTObject vct,
			IVCTComponetPositionInfo posi) {
		// Every lookup failure (null list, index out of range, failed cast) yields null after an
		// optional trace at level 6. Callers turn that null into a POSITION_INDEX error.
		if(posi instanceof IVCTAxisDBPositionInfo){
			List headers =vct.getVCTGroup(((IVCTAxisHeaderPositionInfo)posi).isColumn()).getAllAxisHeaders();
			if(headers==null){
				return null;
			}
			
			try {
				JetRptVCTAxisHeader header = (JetRptVCTAxisHeader) headers.get(posi.getIndex());
				return (JetObject)header.getVCTAxisDBs().get(((IVCTAxisDBPositionInfo)posi).getAxisDBIndex());
			} catch (Exception e) {
			    if(JRLog.isTrace(6))
				JRLog.trace(6, e);
				return null;
			}
		}else if(posi instanceof IVCTAxisHeaderPositionInfo){
			List headers =vct.getVCTGroup(((IVCTAxisHeaderPositionInfo)posi).isColumn()).getAllAxisHeaders();
			if(headers==null){
				return null;
			}
			
			try {
				JetRptVCTAxisHeader header = (JetRptVCTAxisHeader) headers.get(posi.getIndex());
				// An axis header position resolves to the first axis DB of that header.
				return (JetObject)header.getVCTAxisDBs().get(0);
			} catch (Exception e) {
			    if(JRLog.isTrace(6))
				JRLog.trace(6, e);
				return null;
			}
		}else if(posi instanceof IVCTDBHeaderPositionInfo){
			List headers =vct.getVCTGroup(((IVCTDBHeaderPositionInfo)posi).isColumn()).getAllDBHeaders();
			if(headers==null){
				return null;
			}
			try {
				return (JetObject)headers.get(posi.getIndex());
			} catch (Exception e) {
				if(JRLog.isTrace(6))
					JRLog.trace(6, e);				
				return null;
			}			
		}
		else if(posi instanceof IVCTLegendPositionInfo){
			JetRptVCTDisplayType dispType = (JetRptVCTDisplayType)vct.getDisplayTypes().get(0);
			try {
				return ObjectLogicFactory.getVCTLogic().getRealVCTLegendPattern(vct, ((IVCTLegendPositionInfo)posi).getLegendType(), ((IVCTLegendPositionInfo)posi).getIndex());
			} catch (Exception e) {
				if(JRLog.isTrace(6))
					JRLog.trace(6, e);				
				return null;
			}
		}
		return null;		
	}

	
	/**
	 * 데이터셋 정보
	 */
	private class DataSetInfo
	{
		/**
		 * originalSet keeps the set given at construction while currentSet may be replaced through
		 * setCurrentSet.
		 */
		private DataSet originalSet = null;
		private DataSet currentSet = null;
		private Vector items = new Vector();
		
		private DataSetInfo(DataSet orgSet)
		{
			this.originalSet = orgSet;
			this.currentSet = orgSet;
		}
		
		private void setCurrentSet(DataSet set)
		{					
			this.currentSet = set;
		}
		
		/**
		 * False when there is no current set. True for any nonzero data resource type.
		 */
		private boolean getDataResourceType(){			
			return (currentSet == null) ? false : (currentSet.getDataResourceType() != 0);
		}
	}
}
