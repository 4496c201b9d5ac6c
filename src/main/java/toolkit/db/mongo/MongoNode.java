/*
 * A named node in the database and collection tree, linked to its parent and to the metadata
 * provider serving it. Equality and hashing depend only on the name and the concrete class.
 * Ordering is by name.
 */
package toolkit.db.mongo;

public abstract class MongoNode implements Comparable {
    private String name;       
    private MongoNode parent;
    
    protected MongoMetaDataProvider provider;
    
    public MongoNode(String name) {
        this.name = name;        
    }
    
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    
    public int hashCode() {
        final int prime=31;
        int result = 1;
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        return result;        
    }
    
    /**
     * The parent is ignored, so two same-class nodes with the same name under different parents
     * are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) 
            return true;
        if (obj == null) 
            return false;
        if (getClass() != obj.getClass()) 
            return false;
        MongoNode other=(MongoNode) obj;
        if (name == null) {
            if (other.name != null) 
                return false;
        } 
        else if (!name.equals(other.name)) 
            return false;
        return true;
    }
    
    /**
     * Plain String ordering; a node with a null name throws here, although equals accepts null
     * names.
     */
    public int compareTo(MongoNode obj) {
        return getName().compareTo(obj.getName());
    }

    public MongoNode getParent() {
        return parent;
    }

    public void setParent(MongoNode parent) {
        this.parent = parent;
    }

    public MongoMetaDataProvider getProvider() {
        return provider;
    }

    public void setProvider(MongoMetaDataProvider provider) {
        this.provider = provider;
    }     
    
    /**
     * Bridge for the raw Comparable; an argument that is not a MongoNode fails the cast.
     */
    @Override
    public int compareTo(Object obj) {
        return compareTo((MongoNode) obj);
    }
}
