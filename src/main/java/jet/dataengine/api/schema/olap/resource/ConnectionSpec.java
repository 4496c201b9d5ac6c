/*
 * A name-to-value property store, read with getProperty and written with setProperty.
 */
package jet.dataengine.api.schema.olap.resource;

public interface ConnectionSpec {
	Object getProperty(String name);
	void setProperty(String name, Object value);
}
