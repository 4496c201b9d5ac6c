/*
 * Declares identity for query objects: a name, a qualified name and an id, each with a setter,
 * plus dump, which takes an indent level.
 */
package jet.dataengine.api.schema.olap.query.querycoremodel;

/**
 * Defines basic features of NamedObject
 */
public interface NamedObject {
   
	public abstract String getQualifyName();
	
	public abstract void setQualifyName(String name);

	public abstract String getName();

	public abstract void setName(String name);

	public abstract String getId();

	public abstract void setId(String id);

	public abstract void dump(int indent);
}
