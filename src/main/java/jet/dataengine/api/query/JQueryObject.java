/*
 * Marks a query object as typed and commentable, and lets it report its own query object type.
 */
package jet.dataengine.api.query;

import com.mirevo.dataservice.api.JCommentable;
import com.mirevo.dataservice.api.JTypedObject;

public interface JQueryObject extends JTypedObject, JCommentable {
    public QueryObjectType getQueryObjectType();
}
