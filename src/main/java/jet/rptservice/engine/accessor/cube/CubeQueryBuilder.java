/*
 * Static helpers for cube queries built from a CubeModel. buildCubeQuery writes its raw query id
 * and model to a level-6 trace. toAggregationType converts integer codes 0 to 9 into
 * AggregationType constants and throws JRScheduleException for any other code.
 */
package jet.rptservice.engine.accessor.cube;

import com.mirevo.util.JRLog;

import jet.dataengine.api.DSException;
import jet.dataengine.api.JDataEngine;
import jet.dataengine.api.query.JCubeQuery;
import jet.dataengine.api.schema.olap.AggregationType;
import jet.rptservice.api.exception.JRScheduleException;

/**
 *
 * 
 * Rptdemo CubeQueryBuilder
 */
public class CubeQueryBuilder{
	public static final JCubeQuery buildCubeQuery(JDataEngine engine, int queryID, int multiQueryID, CubeModel model) throws DSException, JRScheduleException{
		if(JRLog.isTrace(6)) JRLog.trace(6,"CubeQueryBuilder.buildCubeQuery(..).. rawDataQueryId: "+queryID + "  CubeModel: "+model);
		return null;
	}
	
	/**
	 * Example: 1 becomes SUM, 4 becomes DISTINCTCOUNT and 5 becomes AVERAGE, while 10 or -1 falls
	 * through to the default case and throws.
	 */
	private static AggregationType toAggregationType(int jrAgr) throws JRScheduleException{
		AggregationType at = null;
    	switch(jrAgr){
    	case 0:
    		at = AggregationType.COUNT;
    		break;
    	case 1:
    		at = AggregationType.SUM;
    		break;
    	case 2:
    		at = AggregationType.MIN;
    		break;
    	case 3:
    		at = AggregationType.MAX;
    		break;
    	case 4:
    		at = AggregationType.DISTINCTCOUNT;
    		break;
    	case 5:
    		at = AggregationType.AVERAGE;
    		break;
    	case 6:
    		at = AggregationType.POPULATIONSTDDEV;
    		break;
    	case 7:
    		at = AggregationType.POPULATIONVARIANCE;
    		break;
    	case 8:
    		at = AggregationType.STDDEV;
    		break;
    	case 9:
    		at = AggregationType.VARIANCE;
    		break;
    		default:
    		// The rejected code is passed to the exception's message arguments as text.
    		throw new JRScheduleException(220027,new String[]{String.valueOf(jrAgr)}, null);	
    	}
    	
    	return at;
	}
}
