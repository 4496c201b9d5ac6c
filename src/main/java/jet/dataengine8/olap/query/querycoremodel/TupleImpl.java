/*
 * Models one tuple of an edge view as an ordered, mutable list of members plus a name, a qualified
 * name and an optional id. Both names start as the owner's names with the same suffix appended.
 * Because getId falls back to the qualified name, setQualifyName also changes the id until setId
 * is called. The owner is fixed at construction.
 */
package jet.dataengine8.olap.query.querycoremodel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.metadata.JMember;
import jet.dataengine.api.schema.olap.query.querycoremodel.EdgeView;
import jet.dataengine.api.schema.olap.query.querycoremodel.Tuple;
import jet.dataengine.util.DSLog;

/**
 * A combination of members, one from each dimension view of an edge view.
 */
public class TupleImpl implements Tuple
{
	private static final String SUFFIX = "_Tuple";
	protected String theQualifyName;
	protected String theName;
	private String theId;
	private final EdgeView owner;
	/**
	 * Raw list kept in insertion order; duplicates stay, and removeMember drops only the first
	 * equal member.
	 */
	private final List members = new ArrayList();
	private DSLog log = DSLog.getDSLog(TupleImpl.class.getName());

	public TupleImpl(EdgeView owner)
	{
		this.owner = owner;
		// For an owner qualified as Cube.Rows this gives Cube.Rows_Tuple; a null owner fails here
		// with NullPointerException.
		theQualifyName = owner.getQualifyName() + SUFFIX;
		theName = owner.getName() + SUFFIX;
	}

	/**
	 * Replaces the members with those of the collection, in its order.
	 */
	public void setMember(Collection value) throws DSException
	{
		members.clear();
		if (value != null)
			members.addAll(value);
	}

	public Collection getMember() throws DSException
	{
		// Returns the live list, so changes made through the returned collection change this
		// tuple.
		return members;
	}

	public void addMember(JMember member) throws DSException
	{
		members.add(member);
	}

	public void removeMember(JMember member) throws DSException
	{
		members.remove(member);
	}

	public EdgeView getOwner() throws DSException
	{
		return owner;
	}

	public String getQualifyName()
	{
		return theQualifyName;
	}

	public void setQualifyName(String name)
	{
		theQualifyName = name;
	}

	public String getName()
	{
		return theName;
	}

	public void setName(String name)
	{
		theName = name;
	}

	/**
	 * Without an id set, the qualified name stands in.
	 */
	public String getId()
	{
		return theId == null ? theQualifyName : theId;
	}

	public void setId(String id)
	{
		theId = id;
	}

	public void dump(int indent)
	{
		if (log.isDebugEnabled()) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < indent; i++)
				sb.append(' ');
			log.debug(sb + "Tuple name: " + theName + " qualified name: " + theQualifyName + " members: " + members);
		}
	}
}
