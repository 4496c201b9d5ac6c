/*
 * A named tuple of members that can be replaced as a collection or edited one JMember at a time,
 * and that reports its owning edge view.
 */
package jet.dataengine.api.schema.olap.query.querycoremodel;

import java.util.Collection;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.metadata.JMember;

public interface Tuple extends NamedObject
{
 void setMember(Collection value) throws DSException;
 Collection getMember() throws DSException;
// Collection manipulators
 void addMember(JMember member) throws DSException;
 void removeMember(JMember member) throws DSException;
 EdgeView getOwner() throws DSException;
}
