/*
 * Keeps an ordered list of cube members under a name. setMember empties the list, then adds every
 * element of the given list.
 */
package jet.dataengine.api.schema.olap.metadata;

import com.mirevo.dataservice.ANamedObject;

import java.util.LinkedList;
import java.util.List;

import jet.dataengine.api.DSException;

public class MemberListImpl extends ANamedObject implements JMemberList {
	private List members;

	public MemberListImpl(String name) throws DSException {
		super(name);

		this.members = new LinkedList();
	}

	public void setMember(List partmembers) throws DSException {
		this.members.clear();
		this.members.addAll(partmembers);
	}

	/**
	 * Returns a new list on each call, so callers can edit it without changing the stored members.
	 */
	public List getMember() throws DSException {
		return new LinkedList(this.members);
	}

	public void addMember(Object member) throws DSException {
		this.members.add(member);
	}
}
