package jet.dataengine.api.schema.olap.metadata;

import com.mirevo.dataservice.api.schema.JSchemaObjectContainer;

import jet.dataengine.api.DSException;

/**
 * The JLevelBasedHierarchy represents a Hierarchy in which a set of levels are
 *      defined in the hierarchy of a Dimension/Attribute. Levels represent the granularity
 *      used for member selection. Each level represents an intersection of all the
 *      value of all the members of previous levels.
 */
public interface JLevelBasedHierarchy extends JLevelHierarchy, JSchemaObjectContainer {
	
    /**
     * Set the levels of this LevelBasedHierarchyImpl.
     * @param aLevels  the levels of this LevelBasedHierarchyImpl
     * @exception DSException  runtime exception
     */
    void setLevels( JLevel[] aLevels ) throws DSException;

    /**
     * Get all of the levels of this LevelBasedHierarchyImpl.
     * @return  an array of the levels of this LevelBasedHierarchyImpl
     * @exception DSException  runtime exception
     */
    JLevel[] getLevels() throws DSException;

    /**
     * Add the specified level.
     * @param aLevel  the level that will be added
     * @exception DSException  runtime exception
     */
    void addLevel( JLevel aLevel ) throws DSException;

    /**
     * Remove the specified level.
     * @param aLevel  the level that will be removed
     * @exception DSException  runtime exception
     */
    void removeLeve( JLevel aLevel ) throws DSException;
}
