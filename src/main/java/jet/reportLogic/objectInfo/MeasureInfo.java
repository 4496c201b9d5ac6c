/*
 * Business entity for a measure. It keeps the aggregation function name given at construction and
 * always reports its type as TYPE_MEASURE.
 */
package jet.reportLogic.objectInfo;

public class MeasureInfo extends BusinessEntityInfo
{
	private String aggFunctionName;

	public MeasureInfo( String vname, String vdisplayname, String datatype,
			String aggFunctionName )
	{
		super( vname, vdisplayname, datatype );
		this.aggFunctionName = aggFunctionName;
	}

	public String getAggFunctionName( )
	{
		return aggFunctionName;
	}

	@Override
	public int getType( )
	{
		return BusinessEntityInfo.TYPE_MEASURE;
	}

}
