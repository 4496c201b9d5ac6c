package jet.dataengine.api.schema.olap.metadata;

/**
 * JLevel represents a Level in a particular Hierarchy. Levels represent
 *      the granularity used for member selection. Each level represents an intersection
 *      of all the value of all the members of previous levels.
 */
public interface JLevel extends JMemberSelection {
}
