/*
 * Applies summary placement rules to display fields whose root is a TableInfo. check resolves the
 * field's name to a JetUSummary and branches on the parent. A type-1 header or footer must agree
 * with its enclosing GroupInfo, and countGroupLevel bounds dynamic levels. A type-2 header or
 * footer or a detail band refuses any grouped summary and makes no exception for running totals.
 * Type-0 headers and footers match neither branch and pass. handleValidationError maps the first
 * error returned to its exception.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.objectinfo;

import com.mirevo.validation.NoError;
import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;
import com.mirevo.validation.ValidationException;
import com.mirevo.validation.Validator;

import jet.dataengine.api.SumrySpecKeyTool;
import jet.report.specialFunc.SpecialFunction;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.rptengine.JGroupInitializer;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;

public class DisplayFieldInfoInTableValidator extends Validator
{

	@Override
	protected ValidationError check(ValidationContext context)
	{
		// Any other context type makes this cast throw ClassCastException.
		DisplayFieldInfoDataMatchValidationContext context2 = (DisplayFieldInfoDataMatchValidationContext)context;
		// Only table-rooted fields are checked; anything else passes.
		if(!(context2.getDisplayFieldInfo().getRoot() instanceof TableInfo))
		{
			return NoError.getInstance();
		}
		
		String mappingName = context2.getDisplayFieldInfo().getFieldName();
		
		if(mappingName == null)
		{
			return NoError.getInstance();
		}
		
		// Non-summary results, null included, skip to NoError.
		JetUResourceEntity u1 = ObjectLogicFactory.getDataSetLogic().getResourceByName(context2.getDataSetInfo().getUniverse(), context2.getJetRptDataSet(), mappingName);
		if(u1 instanceof JetUSummary)
		{
			JetUSummary u = (JetUSummary)u1;
			String stringGroupByFld = u.getGroupByFld(); //if is dynamic summary, then this holds the level as an integer
			boolean isDynamicSummary = u.getFormulaInfo().aggdesc.isDynamicSummary();
			String blank = "";
			Object parent = context2.getDisplayFieldInfo().getParent();
			// The band's parent is cast to GroupInfo, so a type-1 header or footer is expected
			// directly under a group.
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
					// An ungrouped summary skips the name test, which uses trimmed,
					// case-insensitive equality: " Dept" matches "DEPT".
					if(stringGroupByFld != null && !(stringGroupByFld.trim().equals(blank)))
					{
						if(!(groupFieldName.trim().toUpperCase().equals(stringGroupByFld.trim().toUpperCase())))
						{
							return new StaticSummaryNotMatchInGroupPanelError(mappingName, groupFieldName, stringGroupByFld);
						}
					}
					// A group's special function must produce the spec key the summary stores,
					// unless the stored key is blank.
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
					// Positive levels are refused; level 0 passes without a depth check.
					if(realityLevel > 0)
					{
						return new DynamicSummaryInSectionObjectMustLessThanZeroError(mappingName);
					}
					if(realityLevel < 0)
					{
						// The depth counts groups up to the table, and its negative is the allowed
						// minimum. For a group nested in one outer group under the table the depth
						// is 2, so -2 passes and -3 returns an error with minimum -2.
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
					(parent instanceof DetailInfo))
			{
				// Only a dynamic summary at level 0 is accepted here; other level strings are
				// non-blank and fail the next test.
				if(isDynamicSummary)
				{
					int levelNum = Integer.parseInt(stringGroupByFld);
					if(levelNum == 0)
					{
						return NoError.getInstance();
					}
				}
				// Every grouped summary is refused here, running totals in detail included;
				// ungrouped summaries pass.
				if(stringGroupByFld != null && !(stringGroupByFld.trim().equals(blank)))
				{
					return new CanNotContainSummaryError(mappingName);
				}
			}
			
			
			
		}
		
		// Also reached for type-0 headers and footers and for any other parent type.
		return NoError.getInstance();
	}

	/**
	 * Walks GroupInfo ancestors until it meets null, a TableInfo or another type, counting them,
	 * then adds one for the given group; a group directly under the table returns 1.
	 */
	private int countGroupLevel(GroupInfo groupInfo)
	{
		//it should be the distance between this groupInfo object and the nearest Table object
		int dis = 0;
		Object parent = groupInfo.getParent();
		while(true)
		{
			if(parent == null) break;
			if(parent instanceof TableInfo)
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
	 * Throws the exception that matches each error class declared below; other errors return
	 * normally.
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
	 * Holds the required and current group-by values; when the special-function test raises it,
	 * these are spec keys rather than field names.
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
	 * currentLevel is the summary's level and allowedMinLevel is the negated group depth.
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
		 * Raised for a grouped summary in a type-2 header or footer or in a detail band.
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
		 * Raised for a positive dynamic level in a type-1 band. Its message matches
		 * CanNotContainSummaryError's, so only the class tells them apart.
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
