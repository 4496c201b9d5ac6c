/*
 * Extends JMember with one setter, which takes the member's attribute values as a raw collection
 * and may throw DSException.
 */
package jet.dataengine.api.schema.olap.query.calculatedmembers;

import jet.dataengine.api.schema.olap.metadata.JMember;
import java.util.Collection;
import jet.dataengine.api.DSException;

/**
 * A member whose values are calculated from other members.
 */
public interface CalculatedMember extends JMember {

	void setAttributeValue(Collection value) throws DSException;
}
