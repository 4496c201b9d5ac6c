package jet.dataengine8.olap.query.calculatedmembers;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.calculatedmembers.DimensionViewMember;

/**
 * Adds no state of its own; the precedence lists and attribute values come from
 * CalculatedMemberImpl.
 */
public class DimensionViewMemberImpl extends CalculatedMemberImpl implements DimensionViewMember
{
	/**
	 *	Presents a calculated entity that represents a member chosen from either a DimensionView or a qualified view
	 */
	private static String CURRENT_MEMBER_TAG = "_CurrentMember";

	public DimensionViewMemberImpl (String name) throws DSException
	{
		super(name);  
	}
}
