/*
 * Keeps an ordered collection of current edge members for an owning suppress-ordinate filter, with
 * add, remove and bulk replace. Every instance carries the same fixed name and qualified name. The
 * collection is returned as is, so changes made through it show up here.
 */
package jet.dataengine8.olap.query.edgefilters;

import java.util.Collection;
import java.util.LinkedList;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.edgefilters.CurrentEdgeMember;
import jet.dataengine.api.schema.olap.query.edgefilters.QualifiedEdgeMemberReference;
import jet.dataengine.api.schema.olap.query.edgefilters.SuppressOrdinateMemberFilter;
import jet.dataengine8.olap.metadata.NamedObjectSupport;

/**
 *
 * <p>Qualified edge member reference object implementation.</p>
 * @see jet.dataengine.api.schema.olap.query.edgefilters.QualifiedEdgeMemberReference
 *
 */

public class QualifiedEdgeMemberReferenceImpl extends NamedObjectSupport implements QualifiedEdgeMemberReference {

    private static final String NAME = "QualifiedEdgeMemberReference";
    private SuppressOrdinateMemberFilter owner;
    private LinkedList edgeMembers = new LinkedList();

    public QualifiedEdgeMemberReferenceImpl(SuppressOrdinateMemberFilter owner){
        super(NAME,
              NAME);
        this.owner = owner;
    }

    public void setOwner(SuppressOrdinateMemberFilter owner) throws DSException {
        this.owner = owner;
    }

    public SuppressOrdinateMemberFilter getOwner() throws DSException {
        return owner;
    }

    public void setEdgeMember(Collection value) throws DSException {
        // Clears and then copies, so passing the collection from getEdgeMember empties it, and a
        // null value throws from addAll after the clear, leaving the collection empty.
        edgeMembers.clear();
        edgeMembers.addAll(value);
    }

    public Collection getEdgeMember() throws DSException {
        return edgeMembers;
    }

    public void addEdgeMember(CurrentEdgeMember cem) throws DSException {
        // Duplicates are kept; removeEdgeMember drops only the first equal entry and ignores
        // members that are absent.
        edgeMembers.add(cem);
    }

    public void removeEdgeMember(CurrentEdgeMember cem) throws DSException {
        edgeMembers.remove(cem);
    }
}
