package jet.dataengine.api.schema.olap.metadata;

/**
 * The JValueBasedHierarchy represents a dynamic hierarchy in which a Level of
 *      the hierarchy is not define. Each node in the Hierarchy represents the parent-child
 *      relationship in between the members.
 */
public interface JValueBasedHierarchy extends JLevelHierarchy {
}
