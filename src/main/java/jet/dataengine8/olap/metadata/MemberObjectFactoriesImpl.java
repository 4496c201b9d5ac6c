/*
 * Every call returns a fresh object. Members, current members and member lists are named after the
 * dimension, and member values after the attribute. Only createMemberValue also links its result
 * to the member it is given.
 */
package jet.dataengine8.olap.metadata;

import com.mirevo.dataservice.api.schema.relational.JAttribute;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.metadata.JDimension;
import jet.dataengine.api.schema.olap.metadata.JMember;
import jet.dataengine.api.schema.olap.metadata.JMemberList;
import jet.dataengine.api.schema.olap.metadata.JMemberValue;
import jet.dataengine.api.schema.olap.metadata.MemberImpl;
import jet.dataengine.api.schema.olap.metadata.MemberListImpl;
import jet.dataengine.api.schema.olap.metadata.MemberValueImpl;
import jet.dataengine.api.schema.olap.metadata.MemberObjectFactories;
import jet.dataengine.api.schema.olap.query.calculatedmembers.CurrentMember;
import jet.dataengine8.olap.query.calculatedmembers.CurrentMemberImpl;

/**
 * Makes the member objects of the dimensions of a cube: members, the current member, member
 * lists and member values, each named after its dimension (or attribute). One instance serves
 * every connection.
 */
public class MemberObjectFactoriesImpl implements MemberObjectFactories {

	/**
	 * Created eagerly when the class loads; with the private constructor, this is the only
	 * instance.
	 */
	private static final MemberObjectFactoriesImpl INSTANCE = new MemberObjectFactoriesImpl();

	private MemberObjectFactoriesImpl() {
	}

	public static MemberObjectFactoriesImpl getInstance() {
		return INSTANCE;
	}

	public JMember createMember(JDimension dimension) throws DSException {
		return new MemberImpl(dimension.getName());
	}

	public CurrentMember createCurrentMember(JDimension dimension) throws DSException {
		return new CurrentMemberImpl(dimension.getName());
	}

	public JMemberList createMemberList(JDimension dimension) throws DSException {
		return new MemberListImpl(dimension.getName());
	}

	/**
	 * A value of the member for the attribute; the value is set on the member.
	 */
	public JMemberValue createMemberValue(JMember member, JAttribute attribute) throws DSException {
		JMemberValue value = new MemberValueImpl(attribute.getAttributeName());
		// The value is attached before it is returned, so callers need not set it on the member
		// themselves.
		member.setMemberValue(value);
		return value;
	}
}
