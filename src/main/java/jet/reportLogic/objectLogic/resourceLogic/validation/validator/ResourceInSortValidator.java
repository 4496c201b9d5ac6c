/*
 * Blocks an action on resources that sort definitions still use. For each JetRptSort in the given
 * containers, check compares the sort column, ignoring case, with each resource name from the
 * context. In a DHTML remove context, and for name type 1, it first maps the name to its reference
 * name. Matches go into a UsedResourceResult. Any match adds exception 250027 with the display
 * names, which handleValidationError later rethrows.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.validator;

import com.mirevo.validation.NoError;
import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;
import com.mirevo.validation.ValidationException;

import java.util.List;

import jet.report.JetRptSort;
import jet.report.JetRptSortContainer;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectLogic.resourceLogic.validation.ResourceNamesInfo;
import jet.reportLogic.objectLogic.resourceLogic.validation.ScopeInfo;
import jet.reportLogic.objectLogic.resourceLogic.validation.context.IResourceValidationContext;
import jet.reportLogic.objectLogic.resourceLogic.validation.result.UsedResourceResult;
import jet.rptservice.api.exception.JRInvalidActionException;
import jet.rptservice.design.validation.context.RemoveResourceValidationContext;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;

/**
 * This class checks if a resource is used in sorting
 *
 */
public class ResourceInSortValidator extends ExtValidator
{
	/**
	 * The caller's list is kept as given, with no copy; entries are read as JetRptSortContainer
	 * and may be null.
	 */
	private List sortContainers = null;
	private UsedResourceResult sortResult = null;

	public ResourceInSortValidator(List containers)
	{
		this.sortContainers = containers;
	}

	private UsedResourceResult checkSortResources(ValidationContext _context)
	{
		IResourceValidationContext context = (IResourceValidationContext)_context;
		ScopeInfo scopeInfo = context.getScopeInfo();
		boolean isDhtml = false;

		if ((_context instanceof RemoveResourceValidationContext))
		{
			isDhtml = ((RemoveResourceValidationContext)_context).isDHTMLEnv();
		}

		return collectSortResources(scopeInfo,
                                                        context.getResourceNames(),
                                                        this.sortContainers,
                                                        isDhtml);
	}

	private UsedResourceResult collectSortResources(ScopeInfo _scopeInfor,
			List _names,
			List _containers,
			boolean isDhtml)
	{
		UsedResourceResult result = new UsedResourceResult();
		// getScope is called without a null test, so scope info must be non-null here. The scope
		// itself is used only when mapping to reference names.
		Scope scope = _scopeInfor.getScope();

		for (JetRptSortContainer container : (List<JetRptSortContainer>)_containers)
		{
			// A null container is skipped by the loop condition, and elements that are not
			// JetRptSort are skipped below.
			for (int sortIndex = 0; (container != null) && (sortIndex < container.size()); sortIndex++)
			{
				Object elem = container.elementAt(sortIndex);
				if ((elem instanceof JetRptSort))
				{
					JetRptSort sortInfo = (JetRptSort)elem;
					for (ResourceNamesInfo item: (List<ResourceNamesInfo>)_names)
					{
						boolean mapToRefName = (isDhtml) && (item.getNametype() == 1);
						String column = sortInfo.getColumn();

						for (String itemName: (List<String>)item.getRscnames())
						{
							String refName = itemName;
							String displayName = itemName;

							// Example: item "A.B" with a DataElementInfo node mapped to "x"
							// matches a sort on column "X". A node of any other kind turns both
							// names into "".
							if (mapToRefName)
							{
								BLNode blnode = scope.getBLNodeByQualifiedDisplayName(itemName);
								refName = (blnode instanceof DataElementInfo)
										?((DataElementInfo)blnode).getRefMappingName()
										: "";
								displayName = (blnode instanceof DataElementInfo)
										?((DataElementInfo)blnode).getDisplayName()
										: "";
							}

							// A null sort column never matches, since equalsIgnoreCase returns
							// false for null.
							if (refName.equalsIgnoreCase(column))
							{
								result.addResourceName(itemName, refName, displayName);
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
		return this.sortResult;
	}

	public ValidationError check(ValidationContext _context)
	{
		if (!checkSupported(_context))
		{
			// An unsupported context leaves sortResult as it was, so getCheckResult may return an
			// older result or null.
			return new UnsupportedValidationError("unsupported ValidationContext!");
		}

		this.sortResult = checkSortResources(_context);
		if (this.sortResult.hasResource())
		{
			CannotRemoveError errors = new CannotRemoveError();
			this.sortResult.addException(new JRInvalidActionException(250027,
                                                                        new Object[] {this.sortResult.getDisplayNames()}, null));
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
			// The first stored exception is the one added by check, so check must run before this
			// on the same instance.
			throw new ValidationException((Throwable)this.sortResult.getExceptions().get(0));
		}
	}

	private class CannotRemoveError extends ValidationError
	{
		private CannotRemoveError()
		{
		}
	}
}
