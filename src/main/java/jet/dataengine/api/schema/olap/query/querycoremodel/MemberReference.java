/*
 * Declares an operator input wrapping a JMember; unlike AttributeReference, it extends only
 * OperatorInput, not SelectedObject or DerivedAttributeComponent.
 */
package jet.dataengine.api.schema.olap.query.querycoremodel;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.metadata.JMember;
import jet.dataengine.api.schema.olap.query.calculatedmembers.OperatorInput;

/**
 * An operator input based on a JMember.
 *
 * @see jet.dataengine.api.schema.olap.metadata.JMember
 */
public interface MemberReference extends OperatorInput
{
    public void setMember(JMember value) throws DSException;

    public JMember getMember() throws DSException;
}
