/*
 * Describes a query object that also holds other objects, and answers by type or by instance
 * whether a given object may go inside it.
 */
package jet.dataengine.api.query;

import com.mirevo.dataservice.api.JDataServiceObjectContainer;

public abstract interface JQueryObjectContainer extends JQueryObject, JDataServiceObjectContainer
{
  public abstract boolean canContain(QueryObjectType type);

  public abstract boolean canContain(JQueryObject queryObject);

  public abstract void addContentType(QueryObjectType type);
}
