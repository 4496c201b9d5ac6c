/*
 * Selects members by returning the member list it was given. select hands back that same stored
 * object, not a copy, and returns null if no list was set.
 */
package jet.dataengine.api.schema.olap.metadata;

import com.mirevo.dataservice.ANamedObject;

import jet.dataengine.api.DSException;

public class MemberSelectorForMemberListImpl extends ANamedObject implements JMemberSelectorForMemberList {
	private JMemberList memberList;

	public MemberSelectorForMemberListImpl(String name) throws DSException {
		super(name);
	}

	public JMemberList getMemberList() {
		return memberList;
	}

	public void setMemberList(JMemberList ml) {
		memberList = ml;
	}

	public JMemberList select() throws DSException {
		return memberList;
	}

	public JMemberSelector copy() throws DSException {
		return null ;
	}

}
