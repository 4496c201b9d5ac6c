/*
 * A resource object that is also a data service container and records which resource object types
 * it accepts.
 */
package jet.dataengine8.resource.api.resource;

import com.mirevo.dataservice.api.JDataServiceObjectContainer;

public interface JResourceObjectContainer extends JResourceObject,JDataServiceObjectContainer {
	boolean canContain(ResourceObjectType type);
	boolean canContain(JResourceObject type);
	void addContentType(ResourceObjectType type);
}
