package jet.dataengine.api.schema.olap;

import com.mirevo.dataservice.api.schema.JSchemaObjectContainer;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import java.io.Externalizable;
import java.util.List;
import java.util.Set;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.ADimensionKeyDescription;
import jet.dataengine.api.query.AggResultInfo;
import jet.dataengine.api.query.AggregationKey;
import jet.dataengine.api.query.MeasureMember;
import jet.dataengine.api.schema.olap.metadata.JDimension;
import jet.dataengine.api.schema.olap.metadata.JMeasure;
import jet.dataengine8.olap.core.BitKey;


/**
 * Externalizable, so implementations need a public no-arg constructor and must read fields in the
 * order they write them.
 */
public interface JCube extends JSchemaObjectContainer, Externalizable {

	
	/**
	 * Results of comapreDimensions. CONTAINS is positive and NOT_CONTAINS is negative, so callers
	 * can also test the sign.
	 */
	public static final int EQUALS = 0;
	public static final int CONTAINS = 1;
	public static final int NOT_CONTAINS = -1;


	/**
	 * Sets all CubeMetaData objects which are included in this cube object,
	 * i.e. the current cube will be cleared from the old CubeMetaData objects
	 * and the given CubeMetaData objects will be added. The given CubeMetaData
	 * objects will be cloned before added, i.e. the current cube contains all
	 * cloned objects of the given CubeMetaData objects.
	 * @param pMetaDatas CubeMetaData objects which will be set as the content of this cube.
	 * @throws DSException
	 */
	public void setCubeMetaDatas( JCubeMetaData[] pMetaDatas ) throws DSException;

	/**
	 * Add all CubeMetaData objects to this cube
	 * The given CubeMetaData objects will be cloned before added, i.e. the current cube
	 * contains all cloned objects of the given CubeMetaData objects.
	 * @param pMetaDatas the CubeMetaData objects to be added
	 * @throws DSException
	 */
	public void addCubeMetaDatas( JCubeMetaData[] pMetaDatas ) throws DSException;

	/**
	 * Add a CubeMetaData object to this cube
	 * The given CubeMetaData objects will be cloned before added, i.e. the current cube
	 * contains all cloned objects of the given CubeMetaData objects.
	 * @param pMetaData the CubeMetaData object to be added
	 * @throws DSException
	 */
	public void addCubeMetaData( JCubeMetaData pMetaData ) throws DSException;

	/**
	 * Removes all CubeMetaData objects in this cube.
	 * @throws DSException
	 */
	public void removeAllCubeMetaDatas() throws DSException;

	/**
	 * Removes the passed oject from the current cube.
	 * @param pMetaData Object which is to be removed from the current cube.
	 * @throws DSException
	 */
	public void removeCubeMetaData( JCubeMetaData pMetaData ) throws DSException;

	/**
	 * Gets all Dimension objects from this cube.
	 * @throws DSException
	 */
	public JDimension[] getDimensions() throws DSException;

	/**
	 * CubeImpl returns a copy of the named dimension, or null when the name is unknown.
	 */
	public JDimension getDimension( String pName ) throws DSException;

	public JMeasure[] getMeasures() throws DSException;

	public JMeasure getMeasure( String pName ) throws DSException;

	/**
	 * CubeImpl builds the copy from the name, dimensions and measures only.
	 */
	public JCube copy() throws DSException;

	public void dump();

	/**
	 * 因为JCubeMetaData不只限定于Diemsion和Measure，所以cube的包含关系需
	 * 要由包含全部的child CubeMetaData来确定
	 * @throws DSException
	 */
	public boolean contain( JCube cube ) throws DSException;

	/** compares this cube dimension set with the given cube dimension set.
	 * @param pCube cube object which will be compared with this cube's dimension set.
	 * @return {@link #EQUALS} : dimension sets are compeletely matched.
	 * {@link #CONTAINS}:pass cube's dimension set is conatained in this cube's dimenstion set.
	 * {@link #NOT_CONTAINS}:dimension relation is NOT_CONTAINS.
	 */
	public int comapreDimensions( JCube pCube ) throws DSException;

	/**
	 * In CubeImpl this is the live list of AggregationKey entries built by setMeasureMembers.
	 */
	public List getMeasureMembers() throws DSException;


	/**
	 * In CubeImpl each aggregation type of each member adds one AggregationKey, and duplicates are
	 * skipped.
	 */
	public void setMeasureMembers( MeasureMember[] pMember ) throws DSException;


	public boolean hasMeasureMember( AggregationKey key ) throws DSException;


	/**
	 * Builds the metadata of the measures from the relation and the aggregation info.
	 */
	public void generateMeasureMetaData( boolean usesAggreationFunction, JRelationMetaData relationMetaData, AggResultInfo aggResultInfo ) throws DSException;


	/**
	 * CubeImpl throws DSException rather than returning null when no dimension matches.
	 */
	public JDimension getDimensionByKey( ADimensionKeyDescription pKeyDesc ) throws DSException;


	/**
	 * 获取此Cube所包含的Dimension的Mapping Name
	 * @throws DSException
	 */
	public Set getDimensionMappingNames() throws DSException;

	/*
	 * Calculate the cuboid key from the all dimensions and the given cube
	 */
	public BitKey calculateCuboidKey( JCube cube ) throws DSException;

}
