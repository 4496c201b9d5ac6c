/*
 * Declares a dimension filter step whose kept members come from a member list, which is read and
 * replaced through a getter and setter.
 */
package jet.dataengine.api.schema.olap.query.dimensionfilters;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.metadata.JMemberList;

/**
 * A dimension filter that keeps the members of a member list.
 */
public interface MemberListFilter extends DimensionFilter {

	JMemberList getMemberList() throws DSException;

	void setMemberList(JMemberList value) throws DSException;
}
