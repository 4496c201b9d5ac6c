package jet.dataengine.api.schema.olap.query.calculatedmembers;

import jet.dataengine.api.schema.olap.metadata.JMember;

/**
 * The member that is current when a calculation runs.
 */
public interface CurrentMember extends JMember {
}
