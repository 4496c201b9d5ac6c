/*
 * Contract for one member of a cube, such as a dimension or measure. It is tied to a relation and
 * a default attribute, reports its JCubeMetaDataType, and can be converted into another kind.
 */
package jet.dataengine.api.schema.olap;

import com.mirevo.dataservice.api.schema.JSchemaObject;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelation;

import jet.dataengine.api.DSException;

public interface JCubeMetaData extends JSchemaObject 
{

    public void setRelation ( JRelation pRelation ) throws DSException;
    public JRelation getRelation () throws DSException;

    public void setDefaultAttribute ( JAttribute pAttribute ) throws DSException;
    public JAttribute getDefaultAttribute () throws DSException;

    public JCubeMetaDataType getCubeMetaDataType() throws DSException;

    public JCubeMetaData convertToDimension() throws DSException;
    public JCubeMetaData convertToMeasure() throws DSException;
    
    /**
     * 将JCubeMetaData转化为JAttribute(新版本中的DetailInformation)
     */
    public JCubeMetaData convertToDetailInfo() throws DSException;

    /**
     * CubeImpl stores copies when metadata is added and hands out copies from getDimension and
     * getMeasure, so the object returned here must not share state with the original.
     */
    public JCubeMetaData copy() throws DSException;

    public void dump();

}
