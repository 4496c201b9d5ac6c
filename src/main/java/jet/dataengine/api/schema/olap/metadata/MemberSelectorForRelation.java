package jet.dataengine.api.schema.olap.metadata;

import com.mirevo.dataservice.ANamedObject;

import jet.dataengine.api.DSException;

public class MemberSelectorForRelation extends ANamedObject implements JMemberSelectorForRelation {
	private Object selectorCondition;

	public MemberSelectorForRelation(String name) throws DSException {
		super(name);
	}

	/**
	 * Only the name is taken from the source, so the new selector starts with a null condition.
	 */
	public MemberSelectorForRelation(MemberSelectorForRelation mfmf) throws DSException {
		this(mfmf.getName());
	}

	public Object getSelectorCondition() {
		return selectorCondition;
	}

	public void setSelectorCondition(Object o) {
		selectorCondition = o;
	}

	public JMemberList select() throws DSException {
		return null;
	}

	public JMemberSelector copy() throws DSException {
		return new MemberSelectorForRelation( this ) ;
	}

}
