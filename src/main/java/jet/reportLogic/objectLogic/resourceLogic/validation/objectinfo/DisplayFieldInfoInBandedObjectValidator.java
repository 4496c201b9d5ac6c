/*
 * Validates a display field whose tree root is a SectionObjectInfo and whose name resolves to a
 * JetUSummary, checking the summary's grouping against the band that holds the field. check
 * resolves the name through the data set logic and then branches on the field's parent. In a
 * type-1 header or footer the summary must agree with the enclosing GroupInfo, and countGroupLevel
 * bounds dynamic levels. In type-0 or type-2 headers and footers and in detail, grouped summaries
 * are refused, except running totals in detail grouped by an enclosing group found by
 * collectGroupFieldNames. check returns the first failing rule's error, and handleValidationError
 * turns it into the matching exception.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.objectinfo;

import com.mirevo.validation.NoError;
import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;
import com.mirevo.validation.ValidationException;
import com.mirevo.validation.Validator;

import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.SumrySpecKeyTool;
import jet.formula.JetRptFormula;
import jet.report.specialFunc.SpecialFunction;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.rptengine.JGroupInitializer;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;

public class DisplayFieldInfoInBandedObjectValidator extends Validator
{

	@Override
	protected ValidationError check(ValidationContext context)
	{
		// The cast throws ClassCastException for any other context type, so this validator must be
		// given a DisplayFieldInfoDataMatchValidationContext.
		DisplayFieldInfoDataMatchValidationContext context2 = (DisplayFieldInfoDataMatchValidationContext)context;
		// Only fields rooted in a section object are checked; every other root passes here.
		if(!(context2.getDisplayFieldInfo().getRoot() instanceof SectionObjectInfo))
		{
			return NoError.getInstance();
		}
		
		String mappingName = context2.getDisplayFieldInfo().getFieldName();
		
		// A field with no name is bound to no resource, so there is nothing to compare.
		if(mappingName == null)
		{
			return NoError.getInstance();
		}
		
		// Only a JetUSummary result is checked; any other entity, or null, goes straight to
		// NoError.
		JetUResourceEntity u1 = ObjectLogicFactory.getDataSetLogic().getResourceByName(context2.getDataSetInfo().getUniverse(), context2.getJetRptDataSet(), mappingName);
		if(u1 instanceof JetUSummary)
		{
			JetUSummary u = (JetUSummary)u1;
			String stringGroupByFld = u.getGroupByFld(); //if is dynamic summary, then this holds the level as an integer
			boolean isDynamicSummary = u.getFormulaInfo().aggdesc.isDynamicSummary();
			// The trimmed group-by is compared against this, so empty and all-space values count
			// as no group-by, the same as null.
			String blank = "";
			Object parent = context2.getDisplayFieldInfo().getParent();
			// In a type-1 header or footer the band's own parent is cast to GroupInfo, so such a
			// band must sit directly under a group.
			if((parent instanceof HeaderInfo && ((HeaderInfo) parent).getHeaderType() == 1) ||
					(parent instanceof FooterInfo && ((FooterInfo)parent).getFooterType() == 1))
			{
				GroupInfo groupInfo = null;
				if(parent instanceof HeaderInfo)
				{
					groupInfo = (GroupInfo)((HeaderInfo) parent).getParent();
				}
				else
				{		
					groupInfo = (GroupInfo)((FooterInfo) parent).getParent();
				}
				String groupFieldName = groupInfo.getGroupFieldName();
				if(isDynamicSummary == false)
				{
					// An ungrouped summary skips the name test, which ignores case and outer
					// spaces: group field "Region" and group-by " REGION " match.
					if(stringGroupByFld != null && !(stringGroupByFld.trim().equals(blank)))
					{
						if(!(groupFieldName.trim().toUpperCase().equals(stringGroupByFld.trim().toUpperCase())))
						{
							// The group's field name goes in as the required value and the
							// summary's group-by as the current one.
							return new StaticSummaryNotMatchInGroupPanelError(mappingName, groupFieldName, stringGroupByFld);
						}
					}
					// Even when the names match, a group with a special function must yield the
					// same spec key the summary stores; a blank stored key skips this test.
					SpecialFunction currentSpecialFunction = groupInfo.getSpecialFunction();
					if(currentSpecialFunction != null)
					{
    					String desKey = SumrySpecKeyTool.getSpecKey(JGroupInitializer.buildSpecFormulaInfo(currentSpecialFunction));
    					String groupByKey = u.getSpecFuncKey();
    					if(groupByKey.trim().length() > 0)
    					{
    						if(!desKey.equals(groupByKey))
            				{
            					return new StaticSummaryNotMatchInGroupPanelError(mappingName, desKey, groupByKey);
            				}
    					}
    					
    				}
				}
				else
				{
					//is dynamic summary, check level
					int realityLevel = Integer.parseInt(stringGroupByFld); //this should be a negative integer;
					// Positive levels are refused outright; level 0 passes with no depth check.
					if(realityLevel > 0)
					{
						return new DynamicSummaryInSectionObjectMustLessThanZeroError(mappingName);
					}
					if(realityLevel < 0)
					{
						// countGroupLevel gives the group's depth, and its negative is the lowest
						// allowed level. Directly under the section the depth is 1, so -1 passes
						// and -2 fails with minimum -1; one group deeper, -2 passes and -3 fails.
						int requiredLevel = countGroupLevel(groupInfo) ;
						if(realityLevel < 0 - requiredLevel)
						{
							return new DynamicSummaryNotMatchInGroupPanelError(mappingName, realityLevel, 0 - requiredLevel);
						}
					}
				}
				
			}
			else if((parent instanceof HeaderInfo && ((HeaderInfo) parent).getHeaderType() == 2) ||
					(parent instanceof FooterInfo && ((FooterInfo)parent).getFooterType() == 2) ||
					(parent instanceof HeaderInfo && ((HeaderInfo) parent).getHeaderType() == 0) ||
					(parent instanceof FooterInfo && ((FooterInfo)parent).getFooterType() == 0) ||
					(parent instanceof DetailInfo))
			{
				// A dynamic summary at level 0 is accepted here. Any other level string, such as
				// "-1", is non-blank, so it reaches the group-by test below and is refused.
				if(isDynamicSummary)
				{
					int levelNum = Integer.parseInt(stringGroupByFld);
					if(levelNum == 0)
					{
						return NoError.getInstance();
					}
				}
				JetRptFormula jetRptFormula = u.getRptFormula();
				// A summary with no report formula counts as not a running total.
				boolean isRuningTotal = jetRptFormula !=null?jetRptFormula.isRunningTotal():false;
				// Outside the running-total-in-detail case, any grouped summary is refused, and a
				// type-0 header or footer refuses even an ungrouped one; type-2 bands and detail
				// accept ungrouped summaries.
				if(!isRuningTotal || !(parent instanceof DetailInfo))
				{
					if(stringGroupByFld != null && !(stringGroupByFld.trim().equals(blank)))
					{
						return new CanNotContainSummaryError(mappingName);
					}
					if((parent instanceof HeaderInfo && ((HeaderInfo) parent).getHeaderType() == 0) ||
							(parent instanceof FooterInfo && ((FooterInfo)parent).getFooterType() == 0))
					{
						return new CanNotContainSummaryError(mappingName);
					}
					
				}
				else
				{
					// A running total in detail may be grouped only by an enclosing group's field,
					// and an ungrouped one is accepted. The group-by is upper-cased but not
					// trimmed before the lookup.
					List groupFieldNames = collectGroupFieldNames((DetailInfo)parent);
					if(stringGroupByFld != null && !(stringGroupByFld.trim().equals(blank)))
					{
						// With no enclosing groups, a grouped running total has no field it could
						// name.
						if(groupFieldNames.size() == 0)
						{
							return new CanNotContainSummaryError(mappingName);
						}
						else
						{
							if(!groupFieldNames.contains(stringGroupByFld.toUpperCase()))
							{
								return new CanNotContainSummaryError(mappingName);
							}
						}
					}
				
				}
				
			}
			
			
			
		}
		
		// Reached for non-summary fields, for parents that match neither branch, and when every
		// rule that applies has passed.
		return NoError.getInstance();
	}

	/**
	 * Climbs from the detail's parent through consecutive GroupInfo ancestors, collecting each
	 * group field name upper-cased, innermost first. It stops at null, a section object or any
	 * other type. Detail under group B, under group A, under the section yields ["B", "A"].
	 */
	private List collectGroupFieldNames(DetailInfo detailInfo)
	{
		ArrayList retv = new ArrayList();
		Object parent = detailInfo.getParent();
		while(true)
		{
			if(parent == null) break;
			if(parent instanceof SectionObjectInfo)
			{
				break;
			}
			if(!(parent instanceof GroupInfo)) break;
			GroupInfo gp = (GroupInfo)parent;
			retv.add(gp.getGroupFieldName().toUpperCase());
			parent = gp.getParent();
		}
		return retv;
	}

	/**
	 * Counts GroupInfo ancestors above the given group until it meets null, a section object or
	 * another type, then adds one for the group itself: a group under one outer group under the
	 * section returns 2.
	 */
	private int countGroupLevel(GroupInfo groupInfo)
	{
		//it should be the distance between this groupInfo object and the nearest section object
		int dis = 0;
		Object parent = groupInfo.getParent();
		while(true)
		{
			if(parent == null) break;
			if(parent instanceof SectionObjectInfo)
			{
				break;
			}
			if(!(parent instanceof GroupInfo)) break;
			dis++;
			GroupInfo group = (GroupInfo)parent;
			parent = group.getParent();
		}
		return dis + 1;
	}

	/**
	 * Each error class maps to the exception of the matching name, which carries none of the
	 * error's data; any other error, NoError included, returns without throwing.
	 */
	@Override
	protected void handleValidationError(ValidationError e)throws ValidationException
	{
		if(e instanceof StaticSummaryNotMatchInGroupPanelError) 
		    throw new StaticSummaryNotMatchInGroupPanelException();
		else if(e instanceof DynamicSummaryNotMatchInGroupPanelError)
		    throw new DynamicSummaryNotMatchInGroupPanelException();
		else if(e instanceof CanNotContainSummaryError)
			throw new CanNotContainSummaryException();
		else if(e instanceof DynamicSummaryInSectionObjectMustLessThanZeroError)
			throw new DynamicSummaryInSectionObjectMustLessThanZeroException();
	}

	/**
	 * Raised for a group field name mismatch and also for a special-function spec key mismatch; in
	 * the second case both values are keys, not field names. As a non-static inner class, each
	 * instance also holds a reference to its validator.
	 */
	public class StaticSummaryNotMatchInGroupPanelError extends ValidationError
	{
		
		private String requiredGroupByFieldName;
		private String currentFieldName;
		private String mappingName;

		public StaticSummaryNotMatchInGroupPanelError(String mappingName, String requiredGroupByFieldName, String currentFieldName)
		{
			super();
			this.setRequiredGroupByFieldName(requiredGroupByFieldName);
			this.setCurrentFieldName(currentFieldName);
			this.setMappingName(mappingName);
			this.errorMessage = "The " + mappingName +" summary's group by " + currentFieldName + ",but the required group by is " + requiredGroupByFieldName;
		}

		private void setRequiredGroupByFieldName(String requiredGroupByFieldName)
		{
			this.requiredGroupByFieldName = requiredGroupByFieldName;
		}

		public String getRequiredGroupByFieldName()
		{
			return requiredGroupByFieldName;
		}

		private void setCurrentFieldName(String currentFieldName)
		{
			this.currentFieldName = currentFieldName;
		}

		public String getCurrentFieldName()
		{
			return currentFieldName;
		}

		private void setMappingName(String mappingName)
		{
			this.mappingName = mappingName;
		}

		public String getMappingName()
		{
			return mappingName;
		}
	}
	
	public class StaticSummaryNotMatchInGroupPanelException extends ValidationException
	{
		private static final long serialVersionUID = 6528253715570834425L;
	}
	
	/**
	 * Holds the summary's level and the lowest level its group depth allows; check passes both as
	 * negative numbers.
	 */
	public class DynamicSummaryNotMatchInGroupPanelError extends ValidationError
	{
		
		private String mappingName;
		private int currentLevel;
		private int allowedMinLevel;
		public DynamicSummaryNotMatchInGroupPanelError(String mappingName, int currentLevel, int allowedMinLevel)
		{
			super();
			this.setAllowedMinLevel(allowedMinLevel);
			this.setCurrentLevel(currentLevel);
			this.setMappingName(mappingName);
			this.errorMessage = "The " + mappingName +" is dynamic summary and it's level is  " + currentLevel + ",but the minimal allowed level is " + allowedMinLevel;
		}

		private void setMappingName(String mappingName)
		{
			this.mappingName = mappingName;
		}
		public String getMappingName()
		{
			return mappingName;
		}
		private void setCurrentLevel(int currentLevel)
		{
			this.currentLevel = currentLevel;
		}
		public int getCurrentLevel()
		{
			return currentLevel;
		}
		private void setAllowedMinLevel(int allowedMinLevel)
		{
			this.allowedMinLevel = allowedMinLevel;
		}
		public int getAllowedMinLevel()
		{
			return allowedMinLevel;
		}
	}
	
	public class DynamicSummaryNotMatchInGroupPanelException extends ValidationException
	{
		private static final long serialVersionUID = 8082850847366315703L;
	}
	
	
	
	//for can not add summary field expression
	public class CanNotContainSummaryError extends ValidationError
	{
		
		private String mappingName;
		/**
		 * Raised when a summary sits in a band whose rules refuse it; only the mapping name is
		 * kept.
		 */
		public CanNotContainSummaryError(String mappingName)
		{
			super();
			this.setMappingName(mappingName);
			this.errorMessage = mappingName +" is summary and can't be placed here." ;
		}

		private void setMappingName(String mappingName)
		{
			this.mappingName = mappingName;
		}
		public String getMappingName()
		{
			return mappingName;
		}
		
	}
	
	public class CanNotContainSummaryException extends ValidationException
	{
		private static final long serialVersionUID = 3328040403184233786L;
	}
	
	
	public class DynamicSummaryInSectionObjectMustLessThanZeroError extends ValidationError
	{
		
		private String mappingName;
		/**
		 * Raised for a positive dynamic level in a type-1 header or footer. Its message text is
		 * the same as CanNotContainSummaryError's, so callers tell the two apart only by class.
		 */
		public DynamicSummaryInSectionObjectMustLessThanZeroError(String mappingName)
		{
			super();
			this.setMappingName(mappingName);
			this.errorMessage = mappingName +" is summary and can't be placed here." ;
		}

		private void setMappingName(String mappingName)
		{
			this.mappingName = mappingName;
		}
		public String getMappingName()
		{
			return mappingName;
		}
		
	}
	
	public class DynamicSummaryInSectionObjectMustLessThanZeroException extends ValidationException
	{
		private static final long serialVersionUID = -6136489307361566647L;
	}
	
	
	
}
