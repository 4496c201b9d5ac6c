package jet.dataengine.api.schema.olap.metadata;

import com.mirevo.dataservice.api.schema.JSchemaObjectContainer;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import java.io.Externalizable;
import java.util.List;

import jet.connect.DbColDesc;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.AggResultInfo;
import jet.dataengine.api.schema.olap.JCubeMetaData;
import jet.formula.AggDesc;

/**
 * The JMeasure is similar to the metrics of the traditional relational database.
 *      It represents a metric on which aggregations can be performed.
 */
public interface JMeasure extends JCubeMetaData, JSchemaObjectContainer, Externalizable {

    /**
     * Get the types of aggregations that this Measure would be
     *      used for.
     * @return  an array of the types of aggregations that this
     *          MeasureImpl would be used for
     * @exception DSException  runtime exception
     *
     * @see #setAggregationTypes(Integer[])
     */
    Integer[] getAggregationTypes() throws DSException;

    /**
     * Set the types of aggregations that this Measure would be
     *      used for.
     * @param aAggregationTypes  the types of aggregations that this
     *          Measure would be used for
     * @exception DSException  runtime exception
     *
     * @see #getAggregationTypes()
     */
    void setAggregationTypes( Integer[] aAggregationTypes ) throws DSException;

    /**
     * Add an aggregation type that this Measure would be
     *      used for.
     * @param aAggregationType  the aggregation types that this
     *          Measure would be used for
     * @exception DSException  runtime exception
     */
    void addAggregationType( Integer aAggregationType ) throws DSException;

    /**
     * Counterpart of addAggregationType for a single aggregation type.
     */
    boolean removeAggregationType( Integer aAggregationType ) throws DSException;

    /**
     * Looks up a single aggregation type without changing the measure.
     */
    boolean existAggregationType( Integer aAggregationType ) throws DSException;

    /**
     * Get the number of aggregation fields.
     */
    int getAggSize();
	
	/**
	 * Get a given field's type.
	 */
    Integer getAggType( int aIndex );
	
	/**
	 * Get a given field's AggDesc.
	 */
    AggDesc getAggDesc( int aIndex );
	
	/**
	 * Get a given field's DbColDesc.
	 */
    DbColDesc getColDesc( int aIndex );
	
	/**
	 * Get aggDescs list.
	 */
    List getAggDescs();
	
	/**
	 * Get colDescs list.
	 */
    List getColDescs();

    /**
     * This function will merge input aggregation net types into this measure.
     */
    void mergeAggregationType( int[] aAggregationTypeInfo ) throws DSException;

    /**
     * This function will generate and add aggregation information into
     * measure object.
     * @param aIsCount whether this measure indicate "count" function.
     * @param aRm represent table for cube, contains only aggregation single.
     */
    void generateMetaData( boolean aIsCount, JRelationMetaData aRm, AggResultInfo aAi ) throws DSException;

}
