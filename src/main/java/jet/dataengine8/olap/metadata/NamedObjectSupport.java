/*
 * Holds a qualified name, a name and an optional id that falls back to the qualified name, and can
 * log them through a logger named after the concrete subclass.
 */
package jet.dataengine8.olap.metadata;

import jet.dataengine.api.schema.olap.query.querycoremodel.NamedObject;
import jet.dataengine.util.DSLog;

/**
 * Base of the named objects of a cube view: a qualified name, a name and an id.
 */
public abstract class NamedObjectSupport implements NamedObject {
	private String qualifyName;
	private String name;
	private String id;

	/**
	 * getClass() is the runtime class, so each subclass logs under its own name.
	 */
	protected DSLog log = DSLog.getDSLog(getClass().getName());

	protected NamedObjectSupport() {
		// Both names start empty rather than null.
		this("", "");
	}

	protected NamedObjectSupport(String qualifyName, String name) {
		this.qualifyName = qualifyName;
		this.name = name;
	}

	public String getQualifyName() {
		return qualifyName;
	}

	public void setQualifyName(String name) {
		this.qualifyName = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Without an id set, the qualified name stands in.
	 */
	public String getId() {
		return id == null ? qualifyName : id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Writes the names of the object to the debug log, indented by indent spaces.
	 */
	public void dump(int indent) {
		// The indent and the message are built only when debug logging is on.
		if (log.isDebugEnabled()) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < indent; i++)
				sb.append(' ');
			log.debug(sb + getClass().getName() + " name: " + getName() + " qualified name: " + getQualifyName() + " id: " + getId());
		}
	}
}
