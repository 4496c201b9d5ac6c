/*
 * Blocks an action on resources while filter expressions still refer to them. The constructor
 * normalises the given filters into JetFilterExpression objects. check then matches the context's
 * resource names against the names each expression uses, grouped by kind, and records the matches
 * in a UsedResourceResult. If any match is found, it attaches exception 250027 listing the display
 * names, and handleValidationError rethrows it. Name translation uses the context's scope and
 * whether it is a DHTML remove context.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.validator;

import com.mirevo.validation.NoError;
import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;
import com.mirevo.validation.ValidationException;

import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.convert.CvIExpression;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectLogic.JetFilterExpressionToolKit;
import jet.reportLogic.objectLogic.resourceLogic.validation.ResourceNamesInfo;
import jet.reportLogic.objectLogic.resourceLogic.validation.ScopeInfo;
import jet.reportLogic.objectLogic.resourceLogic.validation.context.IResourceValidationContext;
import jet.reportLogic.objectLogic.resourceLogic.validation.result.UsedResourceResult;
import jet.rptservice.api.exception.JRInvalidActionException;
import jet.rptservice.design.validation.context.RemoveResourceValidationContext;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;

/**
 * This class checks if resources are used in
 * the filter. Filters can be JetFilterExpression
 * or IExpression, which is to be converted to
 * JetFilterExpression with CvIExpression
 *
 * @see jet.report.filter.convert.CvIExpression
 * @see jet.report.filter.JetFilterExpression
 * @see jet.dataengine.api.expression.IExpression
 */
public class ResourceInFilterValidator extends ExtValidator
{
	/**
	 * Holds only JetFilterExpression objects, filled once by the constructor and read again on
	 * every check.
	 */
	private List filters = null;
	/**
	 * Set by each supported check and read by getCheckResult and handleValidationError; it is null
	 * until the first supported check.
	 */
	private UsedResourceResult filterResult = null;

	/**
	 * Constructor
	 * @param expressions The filter expressions to be checked
	 */
	public ResourceInFilterValidator(List expressions)
	{
		this.filters = new ArrayList();

		CvIExpression iToJExpressionConverter = new CvIExpression();

		// Elements that are neither IExpression nor JetFilterExpression are ignored.
		for (Object condition : expressions)
		{
			if ((condition instanceof IExpression)){
				JetFilterExpression  jExpression = null;
				try
				{
					jExpression = iToJExpressionConverter.cvIExpresstion((IExpression)condition);
				}
				catch (ConditionException e)
				{
					// An expression that fails conversion is left out and is never checked for
					// resources.
					continue;
				}

				this.filters.add(jExpression);

			}
			else if (condition instanceof JetFilterExpression)
			{
				this.filters.add((JetFilterExpression)condition);
			}
		}
	}

	private UsedResourceResult checkFilterResources(ValidationContext _context)
	{
		IResourceValidationContext context = (IResourceValidationContext)_context;
		ScopeInfo scopeInfo = context.getScopeInfo();
		// Only a RemoveResourceValidationContext can report the DHTML environment; other resource
		// contexts are treated as non-DHTML.
		boolean isDhtml = false;
		if ((_context instanceof RemoveResourceValidationContext))
		{
			isDhtml = ((RemoveResourceValidationContext)_context).isDHTMLEnv();
		}
		return collectResources(scopeInfo,
                                                     context.getResourceNames(),
                                                     this.filters,
                                                     isDhtml);
	}

	private UsedResourceResult collectResources(ScopeInfo _scopeInfor,
                                                List _names,
                                                List _expressions,
                                                boolean isDhtml)
	{
		// Scope info may be null here; matches are then recorded with empty reference and display
		// names.
		Scope scope = (_scopeInfor == null) ? null : _scopeInfor.getScope();
		UsedResourceResult result = new UsedResourceResult();

		for (JetFilterExpression currExpression: (List<JetFilterExpression>)_expressions)
		{
			// Each index of groups is one category of names used by the expression. The index is
			// compared with REF_DBFIELD_QUALIFED to pick the matching rule.
			List[] groups = JetFilterExpressionToolKit.getFilterGroupedResourceListDetail(currExpression);

			for (int nType = 0; nType < groups.length; nType++)
			{
				List currRscnames = groups[nType];

				for (ResourceNamesInfo item: (List<ResourceNamesInfo>)_names)
				{
					List<String> rscnames = item.getRscnames(); // from resource names info
					// Item names are translated to reference mapping names before comparing only
					// in DHTML and only for name type 1.
					boolean mapToRefName = (isDhtml) && item.getNametype() == 1;

					// Qualified database field names are matched on the item name itself, ignoring
					// case. The scope only supplies the reference mapping name and display name
					// stored with each match.
					if (nType == JetFilterExpressionToolKit.REF_DBFIELD_QUALIFED)
					{
						for (String itemName: rscnames)
						{
							List<String> currRscs = currRscnames;
							for (String currRscname: currRscs)
							{
								if (itemName.equalsIgnoreCase(currRscname))
								{
									if (scope != null)
									{
										BLNode blnode = scope.getBLNodeByQualifiedDisplayName(itemName);
										// A node that is not a DataElementInfo records an empty
										// reference name, and a missing node records an empty
										// display name.
										String refMappingName = (blnode instanceof DataElementInfo) ? ((DataElementInfo)blnode).getRefMappingName() : "";
										result.addResourceName(itemName, refMappingName, (blnode == null) ? "" : blnode.getDisplayName());
									}
									else
									{
										result.addResourceName(itemName, "", "");
									}
								}
							}
						}
					}
					else
					{
						for (String itemName: rscnames)
						{
							String refName = itemName;
							String displayName = itemName;
							// Example: item "A.B" whose node is a DataElementInfo with mapping
							// name "x" is compared as "x". If the node is not a DataElementInfo,
							// both names become "" and can match only an empty used name.
							if ((mapToRefName) && (scope != null))
							{
								BLNode blnode = scope.getBLNodeByQualifiedDisplayName(itemName);
								refName = (blnode instanceof DataElementInfo) ? ((DataElementInfo)blnode).getRefMappingName() : "";
								displayName = (blnode instanceof DataElementInfo) ? ((DataElementInfo)blnode).getDisplayName() : "";
							}

							List<String> currRscs = currRscnames;
							for (String currRscname: currRscs)
							{
								// Each matching occurrence adds an entry, so a name used in
								// several expressions or groups is added once per match.
								if (refName.equalsIgnoreCase(currRscname))
								{
									result.addResourceName(itemName, refName, displayName);
								}
							}
						}
					}
				}
			}
		}

		return result;
	}

	public UsedResourceResult getCheckResult()
	{
		return this.filterResult;
	}

	/**
	 * Check if supported context and check resources
	 *
	 * @param _context The context to test
	 * @return NoError if no error found, or else an error
	 */
	public ValidationError check(ValidationContext _context)
	{
		if (!checkSupported(_context))
		{
			// Unlike the sort validator, an unsupported context counts as no error here, so
			// nothing is blocked and filterResult stays unchanged.
			return NoError.getInstance();
		}
		this.filterResult = checkFilterResources(_context);
		if (this.filterResult.hasResource())
		{
			CannotRemoveError errors = new CannotRemoveError();
			// The message argument holds the display names of all matches, so one exception lists
			// every blocking resource.
			this.filterResult.addException(new JRInvalidActionException(250027,
                                                                        new Object[] {this.filterResult.getDisplayNames()}, null));
			return errors;
		}
		return NoError.getInstance();
	}

	protected boolean supportedContext(ValidationContext context)
	{
		return context instanceof IResourceValidationContext;
	}

	protected void handleValidationError(ValidationError _error)
			throws ValidationException
	{
		if ((_error != null) && ((_error instanceof CannotRemoveError)))
		{
			throw new ValidationException((Throwable)this.filterResult.getExceptions().get(0));
		}
	}

	/**
	 * Non-static class
	 */
	private class CannotRemoveError extends ValidationError
	{
		private CannotRemoveError()
		{
		}

	}
}
