package jet.dataengine.api.schema.olap.query.edgefilters;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.enumerations.MemberQuantifierType;
import jet.dataengine.api.schema.olap.query.querycoremodel.Tuple;

/**
 * The currentmember of an edge tuple.
 * <P>
 * The tuple can have one <code>QualifiedEdgeMemberReference</code> or a set of
 * <code>QualifiedEdgeMemberReference</code> with a <code>MemberQuantifierType</code>.
 *
 * @see jet.dataengine.api.schema.olap.query.querycoremodel.Tuple
 * @see jet.dataengine.api.schema.olap.enumerations.MemberQuantifierType
 */
public interface CurrentEdgeMember extends Tuple
{

    /**
     * Gets the specified <code>MemberQuantifierType</code> for this current edge member.
     * @return a MemberQuantifierType
     * @throws DSException 
     */
    public MemberQuantifierType getMemberQuantifer() throws DSException;
    
    /**
     * Sets the <code>MemberQuantifierType</code> for this current edge member.
     * 
     * @param value
     * @throws DSException 
     */
    public void setMemberQuantifer(MemberQuantifierType value) throws DSException;
    
    
    /**
     * Sets the specified instance of <code>QualifiedEdgeMemberReference</code> for this
     * current edge member.
     * @param value
     * @throws DSException 
     */
    public void setMemberReference(QualifiedEdgeMemberReference value) throws DSException;
    
    
    /**
     * Gets the specified instance of <code>QualifiedEdgeMemberReference</code> for this
     * current edge member.
     * @return a QualifiedEdgeMemberReference
     * @throws DSException 
     */
    public QualifiedEdgeMemberReference getMemberReference() throws DSException;
}
