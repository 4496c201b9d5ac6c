package jet.dataengine8.olap.query.calculatedmembers;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.enumerations.MemberQuantifierType;
import jet.dataengine.api.schema.olap.metadata.MemberImpl;
import jet.dataengine.api.schema.olap.query.calculatedmembers.CurrentMember;

/**
 * Member tied to the current position, with an optional quantifier for the kind of members
 * considered.
 */
public class CurrentMemberImpl extends MemberImpl implements CurrentMember
{
	/**
	 * Null until setMemberQuantifier is called; the constructor does not set it.
	 */
	protected MemberQuantifierType memberQuantifierType;
	private static String CURRENT_MEMBER_TAG = "_CurrentMember";	

	/**
	 * an Class that represents a member at it's current position
	 */
	public CurrentMemberImpl (String name) throws DSException
	{
	    super( name );  
	}

	/**
	 * qualifier of the type of members to be considered
	 * @return MemberQuantifierType object
	 * @throws DSException
	 */
	public MemberQuantifierType getMemberQuantifier() throws DSException
	{
		return memberQuantifierType;
	}
	
	/**
	 * qualifier of the type of members to be considered
	 * @param value qualifier
	 * @throws DSException
	 */
	public void setMemberQuantifier(MemberQuantifierType value) throws DSException
	{
		memberQuantifierType = value;
	}
	
}
