/*
 * An operator input that holds a collection of members, replaced whole through setMember or
 * changed one JMember at a time through addMember and removeMember.
 */
package jet.dataengine.api.schema.olap.query.querycoremodel;

import java.util.Collection;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.metadata.JMember;
import jet.dataengine.api.schema.olap.query.calculatedmembers.OperatorInput;

public interface QualifiedMemberReference extends OperatorInput
{
  void setMember(Collection value) throws DSException;
  Collection getMember() throws DSException;

  // Collection manipulators
  void addMember(JMember member) throws DSException;
  void removeMember(JMember member) throws DSException;
}
