package jet.dataengine.api.schema.olap.metadata;

import com.mirevo.dataservice.api.schema.JSchemaObjectContainer;

import java.io.Externalizable;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.ADimensionKeyDescription;
import jet.dataengine.api.schema.olap.JCubeMetaData;

/**
 * The JDimension is similar to the attribute of the traditional relational
 *      database. It forms the basis for the multi-dimensional structure of a cube
 *      that allows the user to slice and dice the information.
 */
public interface JDimension extends JCubeMetaData, JSchemaObjectContainer, Externalizable {
	
    /**
     * Get the type of dimension.
     * @return  a boolean value indicating whether is of the type of
     *          time dimension
     * @exception DSException  runtime exception
     */
    boolean getIsTime() throws DSException;

    /**
     * Marks whether this is a time dimension; getIsTime reads it back.
     */
    void setIsTime( boolean aIsTime ) throws DSException;

    /**
     * Set the hierarchies of a dimension.
     * @param aHierarchies  the hierarchies of a dimension
     * @exception DSException  runtime exception
     *
     * @see #getHierarchies()
     */
    void setHierarchies( JLevelHierarchy[] aHierarchies ) throws DSException;

    /**
     * Get the hierarchies of a dimension.
     * @return  the hierarchies of a dimension
     * @exception DSException  runtime exception
     *
     * @see #setHierarchies(JLevelHierarchy[])
     */
    JLevelHierarchy[] getHierarchies() throws DSException;

    /**
     * Looks up one hierarchy by name. DimensionImpl returns a copy, so changes to the result are
     * not stored.
     */
    JLevelHierarchy getHierarchy( String aHierarchyName ) throws DSException;

    void removeHierarchy( JLevelHierarchy aHierarchy ) throws DSException;

    /**
     * Replaces all member selections with the given ones. DimensionImpl stores copies, not the
     * passed objects.
     */
    void setMemberSelection( JMemberSelection[] aMemberSelections ) throws DSException;

    /**
     * DimensionImpl returns copies of the stored member selections.
     */
    JMemberSelection[] getMemberSelections() throws DSException;

    /**
     * Looks up one member selection by name. DimensionImpl returns a copy.
     */
    JMemberSelection getMemeberSelection( String aSelectionName ) throws DSException;

    void removeMemberSelection( JMemberSelection aSelection ) throws DSException;

    /**
     * Set the entry point of the hierarchy. Must be one of the hierarchies.
     * @param aDisplayDefault the default entry point of the hierarchy
     * @exception DSException  runtime exception
     */
    void setDisplayDefault( JLevelHierarchy aDisplayDefault ) throws DSException;

    /**
     * Get the default hierarchy.
     * @return the default hierarchy
     * @exception DSException  runtime exception
     */
    JLevelHierarchy getDisplayDefault() throws DSException;
    
    /**
	 * Sets this dimension's key description.
	 * @param dimensionKeyDescription ADimensionKeyDescription object.
	 */
    public void setDimensionKeyDescription(ADimensionKeyDescription dimensionKeyDescription);
	
	/**
	 * Gets this dimension's key description.
	 * @return ADimensionKeyDescription object.
	 */
    public ADimensionKeyDescription getDimensionKeyDescription();
}
