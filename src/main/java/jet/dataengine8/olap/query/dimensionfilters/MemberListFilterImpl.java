/*
 * Adds a replaceable member list to the base dimension filter and gives each filter its own new
 * list to start with.
 */
package jet.dataengine8.olap.query.dimensionfilters;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.metadata.JMemberList;
import jet.dataengine.api.schema.olap.metadata.MemberListImpl;
import jet.dataengine.api.schema.olap.query.dimensionfilters.MemberListFilter;

/**
 *
 * <p>Member list filter object implementation.</p>
 * @see jet.dataengine.api.schema.olap.query.dimensionfilters.MemberListFilter
 *
 */

public class MemberListFilterImpl extends DimensionFilterImpl implements MemberListFilter {

    private JMemberList memberList = null;

    public MemberListFilterImpl() throws DSException{
        // Creating a fresh list per filter means getMemberList returns a non-null list until
        // setMemberList stores another value, which may be null.
        memberList = new MemberListImpl("");
    }
    
    public JMemberList getMemberList() throws DSException {
        return memberList;
    }

    public void setMemberList(JMemberList value) throws DSException {
        memberList = value;
    }
}
