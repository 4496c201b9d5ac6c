/*
 * Factory for a dimension's member objects: single members, current members and member lists. It
 * also builds member values from a member and a relational attribute, and every method may throw
 * DSException.
 */
package jet.dataengine.api.schema.olap.metadata;

import com.mirevo.dataservice.api.schema.relational.JAttribute;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.calculatedmembers.CurrentMember;

public interface MemberObjectFactories {
	
	public JMember createMember(JDimension dimension) throws DSException;
	
	public CurrentMember createCurrentMember(JDimension dimension) throws DSException;
	
	public JMemberList createMemberList(JDimension dimension) throws DSException;
	
	public JMemberValue createMemberValue(JMember member, JAttribute attribute) throws DSException;

}
