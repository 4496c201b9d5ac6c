/*
 * Database level of the metadata tree: it lazily fills its children with one CollectionNode per
 * collection name from the provider, sorted by name, each given the same provider and this node as
 * parent.
 */
package toolkit.db.mongo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Node of database.
 *
 */
public class DatabaseNode extends MongoNode {

    private List children;

    public DatabaseNode(String name) {
        super(name);
        children = new ArrayList();
    }

    public List getChildren() throws MongoDbException {
        // Loads only while the list is empty and a provider is set, so a database without
        // collections asks again on each call.
        if (children.size() == 0 && provider != null) {
            List collections = provider.getCollectionbyDatabase(getName());
            Collections.sort(collections);
            for (Iterator cNIt = collections.iterator(); cNIt.hasNext();) {
                String cName = (String) cNIt.next();
                CollectionNode childC = new CollectionNode(cName);
                childC.setProvider(provider);
                childC.setParent(this);
                children.add(childC);
            }
        }
        return children;
    }

    /**
     * Every element must be a CollectionNode; each is reparented before the list is taken over.
     */
    public void setChildren(List children) {
        for (Iterator it = children.iterator(); it.hasNext();) {
            ((CollectionNode) it.next()).setParent(this);
        }
        this.children = children;
    }

}
