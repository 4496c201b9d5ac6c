/*
 * Hierarchy that is also a schema object container for dimensions, with set, add, remove and
 * lookup by name; copy returns the hierarchy type itself rather than a generic object.
 */
package jet.dataengine.api.schema.olap;

import com.mirevo.dataservice.api.schema.JSchemaObjectContainer;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.metadata.JDimension;

public interface JDimensionHierarchy extends JHierarchy, JSchemaObjectContainer {

    public void setDimensions( JDimension[] pDimensions ) throws DSException;

    public JDimension[] getDimensions() throws DSException;

    public void addDimension( JDimension pDimension ) throws DSException;

    public void removeDimension( JDimension pDimension ) throws DSException;

    public JDimension getDimension( String pName ) throws DSException;

    public JDimensionHierarchy copy() throws DSException;

}
