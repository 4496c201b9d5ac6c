/*
 * Checks that a data field placed inside a table cell only shows summaries that fit the section
 * holding the cell. check climbs from the field to its table cell, takes the cell's parent
 * section, and resolves each mapping name from the shared validation context to a resource; only
 * summary resources are tested. In a group header or footer, a dynamic summary's level must lie
 * between minus the group nesting depth and zero, and a static summary must match the group's
 * group-by field and special function key. In a table header, footer or detail, a summary with a
 * group-by is refused, except a running total in the detail grouped by an enclosing group.
 * handleValidationError turns each error type that check returns into its matching exception.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.jetrptobject;

import com.mirevo.validation.NoError;
import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;
import com.mirevo.validation.ValidationException;
import com.mirevo.validation.Validator;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.dataengine.api.SumrySpecKeyTool;
import jet.formula.JetRptFormula;
import jet.report.JetRptCTDBField;
import jet.report.JetRptCrosstabCellField;
import jet.report.JetRptDBField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMediaField;
import jet.report.JetRptSection;
import jet.report.specialFunc.SpecialFunction;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.rptengine.JGroupInitializer;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;

public class DBFieldInTable extends Validator   {

	/* (non-Javadoc)
	 * @see com.mirevo.validation.Validator#check(com.mirevo.validation.ValidationContext)
	 */
	@Override
	protected ValidationError check(ValidationContext context) 
	{
		// The cast assumes the caller passes the data-match context, which supplies the field, its
		// normalized mapping names and the data set used to resolve them.
		JetRptObjectDataMatchValidationContext objectDataMatchValidationContext = (JetRptObjectDataMatchValidationContext)context;
		// only objects of jet.report.JetRptDBField are validated
		if(!(objectDataMatchValidationContext.getJetRptObject() instanceof JetRptDBField))
			return NoError.getInstance() ;
		
		// it is not going to be validated 
		JetRptDBField  jetRptObject = (JetRptDBField) objectDataMatchValidationContext.getJetRptObject();
		if(   (jetRptObject instanceof JetRptCrosstabCellField)
		   || (jetRptObject instanceof JetRptMediaField)
		   || (jetRptObject instanceof JetRptCTDBField) )
			return NoError.getInstance();
		
		// find parent from object to parent of TableCell
		JetContainable parent = jetRptObject.getParent();
		// Walks up through nested containers, so a field wrapped in other objects inside the cell
		// is still found; each step casts to JetObject to read the next parent.
		while(parent != null && !(parent instanceof JetRptTableCell)){
			parent = ((JetObject)parent).getParent();			
		}
		
		// A field that is not inside any table cell is outside this rule and passes.
		if(!(parent instanceof JetRptTableCell)) return NoError.getInstance();

		// The cell's parent is the table section (header, footer, detail, group header or group
		// footer) that decides which rule applies below.
		JetContainable parent2 =  ((JetRptTableCell)parent).getParent();
		String mappingName;
		ListIterator iter = objectDataMatchValidationContext.getMappingNameList().listIterator();
		while( iter.hasNext()){
			mappingName = (String)iter.next();
			JetUResourceEntity  rscEntity = 
							ObjectLogicFactory.getDataSetLogic().getResourceByName(
									objectDataMatchValidationContext.getDataSetInfo().getUniverse(), 
									objectDataMatchValidationContext.getJetRptDataSet(), 
									mappingName);
			// Resources that are not summaries are skipped, and so is a null result, since it
			// fails the instanceof test.
			if(!(rscEntity instanceof JetUSummary)) continue;
			
			JetUSummary jetUSummary = (JetUSummary) rscEntity;
			String groupByFld = jetUSummary.getGroupByFld() ;
			// For a dynamic summary, the group-by value is read below as a signed level number
			// rather than as a field name.
			boolean dynamicSummary = jetUSummary.getFormulaInfo().aggdesc.isDynamicSummary();
			
			if((parent2 instanceof JetRptTableGroupHeader) || (parent2 instanceof JetRptTableGroupFooter) )
			{
				// do validation
				JetRptTableGroup tableGroup = (JetRptTableGroup) ((JetRptSection)parent2).getParent();
				// The section's parent is taken to be the table group whose group-by field and
				// special function the summary must match.
				String groupByFieldName = tableGroup.groupBy.get();
				if(dynamicSummary){
					// if it is dynamic summary ,compare the level with the minimal allowed level
					int currentLevel = Integer.parseInt(groupByFld);
					// Positive levels are refused in group sections, and level 0 is accepted
					// without the depth test.
					if(currentLevel > 0)
						return new DynamicSummaryInSectionObjectMustLessThanZeroError(mappingName);
					if(currentLevel != 0)
					{
						// Example: a group nested in one outer table group gives a depth of 2, so
						// allowedMinLevel is -2; level -2 passes and level -3 fails.
						int currentDepth = countGroupLevels(tableGroup);
						int allowedMinLevel = 0 - currentDepth;
						if(currentLevel < allowedMinLevel ) 
							return new DynamicSummaryNotMatchInGroupPanelError(
									mappingName, currentLevel, allowedMinLevel);
					}
					// A dynamic summary that passes skips the static group-by and special function
					// checks and moves on to the next mapping name.
					continue;
				}
				// static summary, compare groupBy fields
				if(groupByFld != null && !groupByFld.trim().equals("")){
					// Both names are trimmed and compared case-insensitively; a blank summary
					// group-by skips this test.
					if(!groupByFieldName.trim().toUpperCase().equals(groupByFld.trim().toUpperCase()))
						return new StaticSummaryNotMatchInGroupPanelError(mappingName, groupByFieldName, groupByFld);
				}
				// static summary, group by a field, if it has special function key, also compare.
				String specFuncKey =  jetUSummary.getSpecFuncKey();
				// A non-blank key requires the group to have a special function whose key matches
				// exactly, case included; a group without a special function is reported with an
				// empty required value.
				if(specFuncKey.trim().length()> 0)
				{
					SpecialFunction specialFunction = tableGroup.getSpecialFunction();
					if(specialFunction == null)
							return new StaticSummaryNotMatchInGroupPanelError(mappingName, 
									"", specFuncKey);
					
					// The group's key is built from its special function through the spec-key tool
					// and then compared with the summary's stored key.
					String groupSpecKey = SumrySpecKeyTool.getSpecKey(JGroupInitializer.buildSpecFormulaInfo(specialFunction));
					if(!specFuncKey.equals(groupSpecKey)){
						return new StaticSummaryNotMatchInGroupPanelError(mappingName, 
								groupSpecKey, specFuncKey);
					}
				}
				
		
			}else
			{
				// only table header, footer and detail are checked here
				if(!(parent2 instanceof JetRptTableHeader) && !(parent2 instanceof JetRptTableFooter) && !(parent2 instanceof JetRptTableDetail))
					continue;
				/* Sumry can't be placed here, if it is running total placed in Table Detail part,  check group by */
				if(dynamicSummary ) {
					// A dynamic summary at level 0 ends the whole check with no error, so mapping
					// names after it are not examined.
					if(Integer.parseInt(groupByFld) == 0){
						return NoError.getInstance();
					}
				}
				JetRptFormula jetRptFormula= jetUSummary.getRptFormula();
				// A summary without a report formula counts as not being a running total.
				boolean isRunningTotal =  jetRptFormula!=null?jetRptFormula.isRunningTotal():false;
				if(isRunningTotal && (parent2 instanceof JetRptTableDetail)){
					// A running total in the detail may name any group that encloses the detail;
					// the list holds those groups' upper-cased group-by names.
					List list = collectGroupByNames((JetRptTableDetail)parent2);
					if(groupByFld != null && !groupByFld.trim().equals("")) {
						if(list.size() == 0)
							return new CanNotContainSummaryError(mappingName);
						// The summary's group-by is upper-cased to match the list entries, but it
						// is not trimmed.
						if(!list.contains(groupByFld.toUpperCase())){
							return new CanNotContainSummaryError(mappingName);
						}
					}						
				} else{
					// Any other summary with a group-by, including a dynamic one at a non-zero
					// level, is refused in a table header, footer or detail; summaries without a
					// group-by pass.
					if(groupByFld != null && !groupByFld.trim().equals("")) 
						return new CanNotContainSummaryError(mappingName);
				}
				
				
			}
		}
		// Reached when no mapping name produced an error, which includes an empty mapping name
		// list.
		return NoError.getInstance();
	}
	// Count group panel level in a report
	private int countGroupLevels(JetRptGroupPanel group)
	{
		// Counts the table groups that enclose the given group, stopping at the table or at the
		// first parent that is not a table group, then adds one for the group itself; a group
		// directly under the table gives 1.
		int count = 0;
		JetContainable parent = group.getParent();
		while(parent != null && !(parent instanceof JetRptNewTable) )
			if(parent instanceof JetRptTableGroup){
				count ++;
				parent = ((JetRptTableGroup)parent).getParent();
			}else
				break;

		return count+1;
	}
	/**
	 * List the upper-cased group by field names of the table groups
	 * enclosing the detail, from the innermost group outwards.
	 * @param tableDetail
	 * @return list of group by field's name
	 */
	private List collectGroupByNames(JetRptTableDetail tableDetail){
		// The list is empty when the detail's parent is the table itself or is not a table group.
		List list = new ArrayList();
		JetContainable parent = tableDetail.getParent();
		while(parent != null && !(parent instanceof JetRptNewTable) ){
			if(parent instanceof JetRptTableGroup){
				list.add(((JetRptTableGroup)parent).groupBy.get().toUpperCase());
				parent = ((JetRptTableGroup)parent).getParent();
			}else break;
		}
		return list;
	}

	/* (non-Javadoc)
	 * @see com.mirevo.validation.Validator#handleValidationError(com.mirevo.validation.ValidationError)
	 */
	@Override
	protected void handleValidationError(ValidationError error)
	throws ValidationException 

	{
		// Only this validator's four error types become exceptions; any other error, such as
		// NoError, returns without throwing.
		if(error instanceof StaticSummaryNotMatchInGroupPanelError)
			throw new StaticSummaryNotMatchInGroupPanelException();
		if(error instanceof DynamicSummaryNotMatchInGroupPanelError)
			throw new DynamicSummaryNotMatchInGroupPanelException();
		if(error instanceof  CanNotContainSummaryError)
			throw new CanNotContainSummaryException();
		if(error instanceof DynamicSummaryInSectionObjectMustLessThanZeroError )
			throw new DynamicSummaryInSectionObjectMustLessThanZeroException();
		
	}
	
	
	/**
	 * Sumry group by A, resource group by B:
	 * user's action violates the validation rule, the error is constructed from this class.
	 */
	public class  StaticSummaryNotMatchInGroupPanelError extends ValidationError 
	{
		/**
		 * For a group-by mismatch, the required value is the group's group-by name; for a special
		 * function mismatch, it is the group's spec key (empty when the group has none). The
		 * current value is the summary's own value in both cases.
		 */
		private String requiredGroupByFieldName;
		private String currentFieldName;
		private String mappingName;
		
		public StaticSummaryNotMatchInGroupPanelError(String mappingName, String requiredGroupByFieldName, String currentFieldName)
		{
			setRequiredGroupByFieldName(requiredGroupByFieldName);
			setCurrentFieldName(currentFieldName);
			setMappingName(mappingName);
			errorMessage = "The "  + mappingName + " summary's group by " + currentFieldName + "," +
					"but the required group by is " + requiredGroupByFieldName;
		}
		private void setRequiredGroupByFieldName(String fieldName)
		{
			this.requiredGroupByFieldName = fieldName;
		}
		public String getRequiredGroupByFieldName()
		{
			return requiredGroupByFieldName;
		}
		private void setCurrentFieldName(String fieldName)
		{
			this.currentFieldName = fieldName;
		}
		public String getCurrentFieldName()
		{
			return this.currentFieldName;
		}
		
		private void setMappingName(String field)
		{
			this.mappingName = field;
		}
		
		public String getMappingName()
		{
			return this.mappingName;
		}
		
		
		
	}
	public class  StaticSummaryNotMatchInGroupPanelException extends ValidationException 
	{
		private static final long serialVersionUID = 6528253715570834425L;
	}
	/**
	 * Dynamic sumry's level should not be less than the minimal allowed level.
	 */
	public class  DynamicSummaryNotMatchInGroupPanelError extends ValidationError 
	{
		private String mappingName;
		/**
		 * currentLevel is the summary's parsed level, and allowedMinLevel is minus the depth from
		 * countGroupLevels.
		 */
		private int currentLevel;
		private int allowedMinLevel;
		
		public DynamicSummaryNotMatchInGroupPanelError(String mappingName, int currentLevel, int allowedMinLevel)
		{
			setAllowedMinLevel(allowedMinLevel);
			setCurrentLevel(currentLevel);
			setMappingName(mappingName);
			this.errorMessage = "The " +mappingName+ " is dynamic summary and it's level is  " +currentLevel+
			      ",but the minimal allowed level is " + allowedMinLevel;
		}
		private void setMappingName(String mappingName)
		{
			this.mappingName = mappingName;
		}
		public String getMappingName()
		{
			return this.mappingName;
		}
		private void setCurrentLevel(int level)
		{
			this.currentLevel = level;
		}
		public int getCurrentLevel()
		{
			return this.currentLevel;
		}
		private void setAllowedMinLevel(int level)
		{
			this.allowedMinLevel = level;
		}
		public int getAllowedMinLevel()
		{
			return this.allowedMinLevel;
		}
		
		
	}
	public class DynamicSummaryNotMatchInGroupPanelException extends ValidationException 
	{
		private static final long serialVersionUID = 8082850847366315703L;
	}
	
	/**
	 * A Summary can't be placed if it is not referred
	 *  by any group header or footer
	 */
	public class  CanNotContainSummaryError extends ValidationError 
	{
		private String mappingName;
		
		public CanNotContainSummaryError(String mappingName)
		{
			setMappingName(mappingName);
			this.errorMessage = mappingName +" is summary and can't be placed here.";
		}
		private void setMappingName(String mappingName)
		{
			this.mappingName = mappingName;
		}
		public String getMappingName()
		{
			return this.mappingName;
		}
		
	}
	public class  CanNotContainSummaryException extends ValidationException 
	{
		private static final long serialVersionUID = 3328040403184233786L;
		
	}
	/**
	 * Dynamic summary placed in a group section's object must not have a level greater than zero
	 */
	public class  DynamicSummaryInSectionObjectMustLessThanZeroError extends ValidationError 
	{
		private String mappingName;
		
		public DynamicSummaryInSectionObjectMustLessThanZeroError(String mappingName)
		{
			setMappingName(mappingName);
			// This error shares its message text with CanNotContainSummaryError, so only the error
			// type tells the positive-level case apart.
			this.errorMessage = mappingName +" is summary and can't be placed here.";
		}
		private void setMappingName(String mappingName)
		{
			this.mappingName = mappingName;
		}
		public String getMappingName()
		{
			return this.mappingName;
		}
		
	}
	public class  DynamicSummaryInSectionObjectMustLessThanZeroException extends ValidationException 
	{
		private static final long serialVersionUID = -6136489307361566647L;
		
	}
}
