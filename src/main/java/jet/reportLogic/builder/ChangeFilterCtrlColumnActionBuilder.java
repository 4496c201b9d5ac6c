/*
 * Builds an undoable edit that changes which columns an on-screen filter control uses, along with
 * its applied-to scope, other properties and format. The main constructor compares the control's
 * current entries with those in the FilterControlInfo. A size mismatch, or any new entry that no
 * existing entry matches, sets both containsAll and editProperties. The other working constructor
 * takes containsAll directly and always sets editProperties, while the two taking entry name
 * strings always throw. build() queues a column change action when editProperties is set, then
 * always runs changeAppliedTo and changeFormat, each adding its own actions.
 */
package jet.reportLogic.builder;

import com.mirevo.datatypes.DataTypeUtils;
import com.mirevo.util.JRLog;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import jet.ireport.IReport;
import jet.ireport.osf.OSFField;
import jet.ireport.osf.OnScreenFilter;
import jet.report.JetRptFilterControl;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.FilterCtrlAction;
import jet.reportLogic.action.PropertyAction;
import jet.reportLogic.objectInfo.FilterControlInfo;
import jet.reportLogic.objectInfo.osf.OSFEntryInfo;
import jet.reportLogic.objectInfo.osf.OSFFieldInfo;
import jet.reportLogic.service.IFilterCtrlActionService;

import toolkit.db.gui.MappingSQLType;

public class ChangeFilterCtrlColumnActionBuilder extends EditingPropertyActionBuilder {

	private IReport report;

	private JetRptFilterControl filterControl;

	private boolean containsAll = false;
	
	private boolean editProperties = false;

	private IFilterCtrlActionService actionService;

	private FilterControlInfo controlInfo;
	
	public ChangeFilterCtrlColumnActionBuilder(Object report, JetRptFilterControl filterControl, String entryName, String format, IFilterCtrlActionService service)throws ActionBuilderException {
		throw new ActionBuilderException("deprecated! not available for enhanced FC.");
	}

	public ChangeFilterCtrlColumnActionBuilder(Object report, JetRptFilterControl filterControl, String entryName, String dataType, boolean isSimple, IFilterCtrlActionService service)throws ActionBuilderException {
		throw new ActionBuilderException("deprecated! not available for enhanced FC.");

	}
	
	public ChangeFilterCtrlColumnActionBuilder(Object report, JetRptFilterControl filterControl, FilterControlInfo controlInfo, IFilterCtrlActionService service)throws ActionBuilderException {
		if (report == null || filterControl == null || service == null)
			throw new ActionBuilderException("Wrong parameters(null object). report: " + report + "  filter control: " + filterControl + "  viewCenter: " + service);
		
		this.report = report == null ? null : (IReport) report;
		this.filterControl = filterControl;
		this.controlInfo = controlInfo;
		this.actionService = service;
		
		// Equal entry counts with every new entry covered by some existing entry leave both flags
		// false, so build() queues no column change action.
		List filterControlEntries = filterControl.getFilterEntries();
		List entriesList = this.controlInfo.getOSFEntryList();
		
		if(filterControlEntries.size() != entriesList.size()){
			containsAll = true;
			editProperties = true;
		}else{
			// Any exception while comparing, such as a list element of an unexpected type, is
			// reported as a bad FilterControlInfo.
			try{
				for(int i = 0; i < entriesList.size(); i++){
					if(!matchesEntry(filterControlEntries, (OSFEntryInfo)entriesList.get(i))){
						containsAll = true;
						editProperties = true;
						break;
					}
				}			
			}catch(Exception e){
				throw new ActionBuilderException("Wrong parameters(FilterControlInfo).");
			}
		}
	}
	
	// True if some existing entry has all of its fields in the given entry info.
	private boolean matchesEntry(List filterControlEntries, OSFEntryInfo eii){
		boolean match = false;
		List fieldsList = eii.getFieldsList();
		
		Iterator itEntries = filterControlEntries.iterator();
		while(itEntries.hasNext()){
			OnScreenFilter.OSFEntry entry = (OnScreenFilter.OSFEntry)itEntries.next();
			List entryFields = entry.getFieldsList();
			// An existing entry with no fields matches any info because match starts true for it,
			// while an empty entry list yields false.
			match = true;
			Iterator itFields = entryFields.iterator();
			while(itFields.hasNext()){
				OSFField field = (OSFField)itFields.next();
				if(!containsField(field, fieldsList)){
					match = false;
					break;
				}
			}
			if(match){
				break;
			}
		}
		
		return match;
	}
	
	/**
	 * A field is contained when some info has an equal query info and a field name equal by
	 * sameName. For example, 'Amount' and 'amount' with equal query info count as the same field.
	 */
	private boolean containsField(OSFField field, List fieldsList){
		boolean contains = false;
		
		Iterator it = fieldsList.iterator();
		while(it.hasNext()){
			OSFFieldInfo fieldInfo = (OSFFieldInfo)it.next();
			if(fieldInfo.getQueryInfo().isEquals(field.getQueryInfo())){
				if(sameName(fieldInfo.getFieldName(), field.getFieldName())){
					contains = true;
					break;
				}
			}
		}
		
		return contains;
	}

	public ChangeFilterCtrlColumnActionBuilder(
			Object report, 
			JetRptFilterControl filterControl, 
			FilterControlInfo controlInfo, 
			boolean containsAll, 
			IFilterCtrlActionService service)
		throws ActionBuilderException {
		if (report == null || filterControl == null || service == null)
			throw new ActionBuilderException("Wrong parameters(null object). report: " + report + "  filter control: " + filterControl + "  viewCenter: " + service);
		
		// This constructor skips the entry comparison, so build() always queues a column change
		// action using the caller's containsAll.
		this.containsAll = containsAll;
		this.editProperties = true;
		this.report = report == null ? null : (IReport) report;
		this.filterControl = filterControl;
		this.controlInfo = controlInfo;
		this.actionService = service;
		
	}
   
	@Override
	public Action build() {
		if(editProperties){
			FilterCtrlAction filterCtrlAction = new FilterCtrlAction();
			filterCtrlAction.prepareToChangeColumn(report, filterControl, controlInfo, containsAll, actionService);
			getAction().addAtomicAction(filterCtrlAction);
		}
		
		// Actions are queued in this order: column change, then property and scope edits, then the
		// format edit.
		changeAppliedTo();
				
		changeFormat();		
		
		return getAction();
	}
	
	private void changeAppliedTo(){
		// Property values are copied into a fresh table, so eidtProperties receives a table even
		// when the info has none.
		Hashtable properties = new Hashtable();
		if(controlInfo.getPropertyValues() != null){
			properties.putAll(controlInfo.getPropertyValues());
		}
		this.eidtProperties(null, report, filterControl, properties, null, null, false);
		
		// The scope action is queued only when the apply-to-all flag differs or the instance name
		// lists differ, both read for the same current-container key.
		if(filterControl.isApplyToAllDataContainer("~@IDCURRENT@~") != controlInfo.isApplyToAll("~@IDCURRENT@~")
				|| !sameAppliedScope(filterControl, controlInfo)){
			FilterCtrlAction filterCtrlAction = new FilterCtrlAction();
			filterCtrlAction.prepareToChangeAppliedComp(
					report,
					filterControl, 
					controlInfo.isApplyToAll("~@IDCURRENT@~"), 
					controlInfo.getApplyToInstNames("~@IDCURRENT@~"),
					actionService);
			getAction().addAtomicAction(filterCtrlAction);
		}
	}
	
	// Blank strings count as equal; otherwise compares ignoring case.
	private boolean sameName(String s1, String s2){
		boolean result = false;
		
		if(isBlank(s1) && isBlank(s2)){
			result = true;
		}else{
			if(isBlank(s1) || isBlank(s2)){
				result = false;
			}else{
				result = s1.equalsIgnoreCase(s2);
			}
		}
		
		return result;
	}
	
	private boolean isBlank(String s){
		return s == null || s.trim().length() == 0;
	}
	
	/**
	 * Scopes match when both apply to all, or when neither does and both name lists are null or
	 * hold the same names regardless of order and repeats. For example, [a, b] and [b, a, a]
	 * match, but a null list and an empty list do not.
	 */
	private boolean sameAppliedScope(OnScreenFilter onScreenFilter, FilterControlInfo info){
		boolean same = false;
		if(onScreenFilter.isApplyToAllDataContainer("~@IDCURRENT@~"))
			same = info.isApplyToAll("~@IDCURRENT@~");
		else if(info.isApplyToAll("~@IDCURRENT@~"))
			same = false;
		else {
			List one = onScreenFilter.getApplyToInstNames("~@IDCURRENT@~");
			List other = info.getApplyToInstNames("~@IDCURRENT@~");
			if(one == null && other == null)
				same = true;
			else if(one != null && other != null)
				same = other.containsAll(one) && one.containsAll(other);
		}
		return same;
	}
	
	/**
	 * An explicit format takes precedence. Otherwise a changed artificial data type brings in that
	 * type's default format, and with neither only a trace is written.
	 */
	private void changeFormat(){
		if(controlInfo.getFormat() != null){
			PropertyAction pa = new PropertyAction();
			// The explicit format edit passes the report's current view object, while the
			// default-format edit below passes the report itself.
			pa.prepareToEditProperty(null, getCurrentViewObj(report), filterControl, "Format", controlInfo.getFormat(), false);
			getAction().addAtomicAction(pa);
		}else if(controlInfo.getArtificialDataType() != null && !controlInfo.getArtificialDataType().equals("")){
 	    	if(filterControl instanceof JetRptFilterControl){
 	    		
				// The format is reset only when the data type actually changes by sameName, so
				// blank values and case-only differences do not count.
				if( !sameName(filterControl.getArtificialDataType(),controlInfo.getArtificialDataType())){
 	        	
					int sqlType = 0;
					try{
						sqlType = MappingSQLType.mergeParamTypeToSQLType(controlInfo.getArtificialDataType());
					}catch(Exception ex){
						// A type that cannot be mapped to an SQL type is logged and no format edit
						// is queued.
						JRLog.error(2, ex);
						return;
					}
				
					String format = DataTypeUtils.getDefaultFormat(sqlType);
					PropertyAction pa = new PropertyAction();		
					pa.prepareToEditProperty(null, report, filterControl, "Format", format, false);
					getAction().addAtomicAction(pa);
				}
			}
			
		}else{
			if(JRLog.isTrace(6)){
				JRLog.trace(6, "ChangeFilterCtrlColumnActionBuilder, not get sqltype .");
			}
		}
	}

}
