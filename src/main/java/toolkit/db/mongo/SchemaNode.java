/*
 * Holds database child nodes for a schema, filled lazily from the provider's sorted database
 * names, or replaced by setChildren, which makes this node each child's parent.
 */
package toolkit.db.mongo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SchemaNode extends MongoNode {
	private List children = new ArrayList();

	public SchemaNode(String _name) {
		super(_name);
	}

	public List getChildren() {
		// Fills only while empty and a provider is set, so an empty name list means the provider
		// is asked again on the next call.
		if ((children.size() == 0) && (provider != null)) {
			List mDbs = provider.getDataBaseNames();
			Collections.sort(mDbs);
			for (Iterator it = mDbs.iterator(); it.hasNext();) {
				DatabaseNode db = new DatabaseNode((String) it.next());
				db.setProvider(provider);
				children.add(db);
			}
		}
		return children;
	}

	public void setChildren(List _children) {
		DatabaseNode db;
		for (Iterator it = _children.iterator(); it.hasNext();) {
			db = (DatabaseNode) it.next();
			db.setParent(this);
		}
		this.children = _children;
	}
}
