/*
 * Data schema for OLAP content, holding three collections: cubes, cube metadata and dimension
 * hierarchies. Each collection has the same six operations: replace all, read all, clear, add one,
 * remove one and look up by name. Cube metadata is kept at schema level as well as inside each
 * JCube.
 */
package jet.dataengine.api.schema.olap;

import com.mirevo.dataservice.api.schema.JDataSchema;

import jet.dataengine.api.DSException;

public interface JOlapSchema extends JDataSchema 
{

	/**
	 * setCubes replaces the whole cube set, while addCube adds only one cube.
	 */
	public void setCubes ( JCube[] pCubes ) throws DSException;
	public JCube[] getCubes () throws DSException;
	public void removeAllCubes () throws DSException;
	public void addCube ( JCube pCube ) throws DSException;
	public void removeCube ( JCube pCube ) throws DSException;
	public JCube getCube( String name ) throws DSException;

	public void setCubeMetaDatas ( JCubeMetaData[] pMetaDatas ) throws DSException;
	public JCubeMetaData[] getCubeMetaDatas () throws DSException;
	public void removeAllCubeMetaDatas () throws DSException;
	public void addCubeMetaData ( JCubeMetaData pMetaData ) throws DSException;
	public void removeCubeMetaData ( JCubeMetaData pMetaData ) throws DSException;
	public JCubeMetaData getCubeMetaData( String name ) throws DSException;

	public void setDimensionHierarchies ( JDimensionHierarchy[] pDimensionHierarchies ) throws DSException;
	public JDimensionHierarchy[] getDimensionHierarchies () throws DSException;
	public void removeAllDimensionHierarchies () throws DSException;
	public void addDimensionHierarchy ( JDimensionHierarchy pDimensionHierarchy ) throws DSException;
	public void removeDimensionHierarchy ( JDimensionHierarchy pDimensionHierarchy ) throws DSException;
	public JDimensionHierarchy getDimensionHierarchy( String name ) throws DSException;

}
