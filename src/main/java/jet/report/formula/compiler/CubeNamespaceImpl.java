/*
 * Validates cube coordinates by checking that each dimension's name resolves in the scope, as a BL
 * node in business-logic mode or as a resource entity otherwise, and that no dimension name
 * repeats.
 */
package jet.report.formula.compiler;

import java.util.Iterator;
import java.util.Vector;

import jet.formula.application.cm.Dimension;
import jet.formula.application.cm.ICubeNamespace;
import jet.report.onTheFlyFormula.Scope;

public class CubeNamespaceImpl implements ICubeNamespace
{

	private Scope	scope	= null;

	public CubeNamespaceImpl(Scope scope)
	{
		super();
		this.scope = scope;
	}

	@Override
	public boolean isCoordinateValid(Vector dimensionList, Vector cubeMeasureList)
	{
		boolean isValid = true;
		Vector array2 = new Vector();
		for (Iterator iter = dimensionList.iterator(); iter.hasNext();)
		{
			Dimension dim = (Dimension) iter.next();
			Object blNode = null;
			String expName = dim.expName();
			if (scope.isBL())
			{
				blNode = scope.getBLNodeByQualifiedDisplayName(expName);
			} else {
				blNode = scope.getResourceEntity(expName, false);
			}
			if (blNode == null)
			{
				isValid = false;
				break;
			}else{
				// Names are compared upper-cased, so "Region" followed by "REGION" counts as a
				// repeat and makes the coordinate invalid; an empty dimension list is valid.
				if(array2.contains(expName.toUpperCase())){
					isValid = false;
					break;
				}else{
					array2.addElement(expName.toUpperCase());
				}
			}
		}
		return isValid;
	}

	@Override
	public boolean isValidField(String fieldName)
	{
		return false;
	}
}
