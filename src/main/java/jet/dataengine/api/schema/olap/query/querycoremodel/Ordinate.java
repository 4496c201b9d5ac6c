package jet.dataengine.api.schema.olap.query.querycoremodel;

/**
 * An ordinate of a cube view, such as an edge: a line of members the cells are laid out along.
 */
public interface Ordinate extends QueryObject
{
}
