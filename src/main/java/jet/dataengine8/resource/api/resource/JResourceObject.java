/*
 * Marks a typed object that can report its resource object type.
 */
package jet.dataengine8.resource.api.resource;

import com.mirevo.dataservice.api.JTypedObject;

public interface JResourceObject extends JTypedObject {
	ResourceObjectType getQueryObjectType();
}
