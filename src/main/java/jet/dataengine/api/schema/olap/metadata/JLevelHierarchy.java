package jet.dataengine.api.schema.olap.metadata;

import com.mirevo.dataservice.api.schema.JSchemaObject;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.JHierarchy;

/**
 * The JLevelHierarchy represents the hierarchy of a Dimension/Attribute.
 */
public interface JLevelHierarchy extends JHierarchy, JSchemaObject {

    /**
     * Get the dimension which the LevelHierarchyImpl belongs to.
     * @return  the dimension which this LevelHierarchyImpl belongs to
     * @exception DSException  runtime exception
     */
    JDimension getDimension() throws DSException;

    /**
     * In ALevelHierarchy, both getDimension and getDefaultedDimension return the value set here.
     */
    void setDefaultedDimension( JDimension aDimension ) throws DSException;

    JDimension getDefaultedDimension() throws DSException;

    /**
     * Containers call this both to store and to hand out hierarchies.
     */
    JLevelHierarchy copy() throws DSException;
}
