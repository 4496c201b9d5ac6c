/*
 * Collection level of the metadata tree: its children are the collection's top-level fields as
 * ElementNodes, loaded lazily from the provider's metadata for this collection, and they may nest
 * to any depth. Lookups walk a dotted path down from these children, and table nodes are either
 * resolved by name while loading or collected later by walking the tree.
 */
package toolkit.db.mongo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Node of collection.
 *
 */
public class CollectionNode extends MongoNode {

    private List children;
    private List tableNodes = new ArrayList();

    public CollectionNode(String name) {
        super(name);
        children = new ArrayList();
    }

    public List getChildren() throws MongoDbException {
        // Loads only while the list is empty and a provider is set, so a collection whose metadata
        // has no fields asks the provider again on each call; each loaded node is reparented to
        // this collection.
        if (children.size() == 0 && provider != null) {
            MongoResultSetMetaData mmd = provider.getMetaData4Collection(this);
            for (Iterator<ElementNode> nIt = mmd.getCollectionTree().getChildren().iterator(); nIt.hasNext();) {
                ElementNode childT = nIt.next();
                childT.setParent(this);
                children.add(childT);
            }
            // Runs after the children are added, so the getChildren call inside getByName sees a
            // non-empty list and does not reload.
            for (String tableName : (List<String>) mmd.getTableNames()) {
                tableNodes.add(getByName(tableName));
            }
        }
        return children;
    }

    public ElementNode getOrAddChild(String name) {
        for (Iterator<ElementNode> nIt = children.iterator(); nIt.hasNext();) {
            ElementNode child = nIt.next();
            if (child.getName().equals(name)) {
                return child;
            }
        }
        ElementNode child = new ElementNode(name);
        child.setParent(this);
        children.add(child);
        return child;
    }

    public boolean validateName(String name) throws MongoDbException {
        return getByName(name) != null;
    }

    /**
     * Splits on dots and matches one segment per level, the first match winning. Example: "a.b"
     * finds child "a", moves to its children and returns child "b"; a missing segment, or a leaf
     * reached with segments left, gives null.
     */
    public ElementNode getByName(String columnName) throws MongoDbException {
        String[] names = columnName.split("\\.");
        ElementNode result = null;
        boolean hasNode = false;
        int namesIndex = 0;
        List children = getChildren();
        do {
            hasNode = false;
            for (Iterator<ElementNode> nIt = children.iterator(); nIt.hasNext();) {
                ElementNode childT = nIt.next();
                if (childT.getName().equals(names[namesIndex])) {
                    hasNode = true;
                    namesIndex++;
                    result = childT;
                    break;
                }
            }

            if (hasNode) {
                if (names.length <= namesIndex) {
                    return result;
                }
                children = result.getChildren();
            }
        } while (hasNode && children != null && children.size() > 0);
        return null;
    }

    public List getTableNodes() throws MongoDbException {
        // Walks only children already loaded, so it yields an empty list if getChildren has not
        // run; the walk is depth first, a parent before its descendants.
        if (tableNodes.size() == 0 && children.size() > 0) {
            collectTableNodes(tableNodes, children);
        }
        return tableNodes;
    }

    private void collectTableNodes(List result, List children) {
        for (Iterator it = children.iterator(); it.hasNext();) {
            ElementNode child = (ElementNode) it.next();
            if (child.isTable()) {
                result.add(child);
            }
            collectTableNodes(result, child.getChildren());
        }
    }

    public void setTableNodes(List tableNodes) {
        this.tableNodes = tableNodes;
    }

    public void setChildren(List children) {
        for (Iterator it = children.iterator(); it.hasNext();) {
            ((ElementNode) it.next()).setParent(this);
        }
        this.children = children;
    }

}
