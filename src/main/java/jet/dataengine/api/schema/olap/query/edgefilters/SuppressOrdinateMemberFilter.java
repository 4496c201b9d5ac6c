package jet.dataengine.api.schema.olap.query.edgefilters;

import jet.dataengine.api.DSException;

/**
 * A filter on the <code>EdgeView</code> to suppress the ordinate member.
 * <p>
 * The axis filetr suppresses a column at the specified index, starting with index 0
 *
 * @see jet.dataengine.api.schema.olap.query.querycoremodel.EdgeView
 */
public interface SuppressOrdinateMemberFilter
{
    /**
     * This interface extends nothing, so unlike the dimension sorts it is not a NamedObject and
     * carries no name or id.
     */
    public void setEdgeMember(QualifiedEdgeMemberReference edgeMember) throws DSException;

    public QualifiedEdgeMemberReference getEdgeMember() throws DSException;

    public abstract QualifiedEdgeMemberReference createQualifiedEdgeMemberReference() throws DSException;
}
