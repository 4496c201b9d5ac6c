/*
 * Holds an untyped condition object for choosing members from a relation. copy goes through the
 * copy constructor, which passes the condition object by reference instead of cloning it.
 */
package jet.dataengine.api.schema.olap.metadata;

import com.mirevo.dataservice.ANamedObject;

import jet.dataengine.api.DSException;

public class MemberSelectorForRelation extends ANamedObject implements JMemberSelectorForRelation {
	private Object selectorCondition;

	public MemberSelectorForRelation(String name) throws DSException {
		super(name);
	}

	/**
	 * The name and the selector condition are taken from the source.
	 */
	public MemberSelectorForRelation(MemberSelectorForRelation mfmf) throws DSException {
		this(mfmf.getName());
		// The copy and the source hold the same condition object.
		selectorCondition = mfmf.getSelectorCondition();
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
