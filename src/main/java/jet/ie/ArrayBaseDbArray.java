/*
 * Adapts a DbArray to the Array interface. The base type and its name come from the array's column
 * descriptor, while getArray switches on the array's own SQL type, turning date, time and
 * timestamp values held as longs into arrays of the matching date or time objects. The map and
 * range forms of getArray are not supported and always throw UnsupportedOperationException.
 */
package jet.ie;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Types;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.util.Map;

import jet.connect.DbArray;
import jet.dataengine.api.DSException;

public class ArrayBaseDbArray implements Array {
	private DbArray dbArray;
	
	public ArrayBaseDbArray(DbArray dbArray) {
		this.dbArray = dbArray;
	}

	public String getBaseTypeName() throws DSException {
		return Types.getDataTypeName(dbArray.getColDesc().getSqlType());
	}

	public int getBaseType() throws DSException {
		return dbArray.getColDesc().getSqlType();
	}

	public Object getArray() throws DSException {
        // The conversion switches on the array's own type, while getBaseType reads the column
        // descriptor's type.
        int dataType = dbArray.getSqlType();
        Object array = dbArray.getValue();
        Object retObj = null;
        // DATE, TIME and TIMESTAMP arrive as long[] and are wrapped one to one; other types are
        // returned as stored.
        switch(dataType) {
        case Types.DATE:
        	long[] dts = (long[])array;
        	MirevoDate[] mirevoDates = new MirevoDate[dts.length];
        	for (int i = 0; i < dts.length; i++) {
        		mirevoDates[i] = new MirevoDate(dts[i]);
        	}
        	retObj = mirevoDates;
        	break;
        case Types.TIME:
        	dts = (long[])array;
        	MirevoTime[] mirevoTime = new MirevoTime[dts.length];
        	for (int i = 0; i < dts.length; i++) {
        		mirevoTime[i] = new MirevoTime(dts[i]);
        	}
        	retObj = mirevoTime;
        	break;
        case Types.TIMESTAMP:
        	dts = (long[])array;
        	// Nanos are applied only where the nanos array is non-null and long enough, so later
        	// timestamps keep only what the long value gives them.
        	int[] nanoses = dbArray.getNanos();
        	MirevoTimeStamp[] mirevoTimeStamps = new MirevoTimeStamp[dts.length];
        	for (int i = 0; i < dts.length; i++) {
        		mirevoTimeStamps[i] = new MirevoTimeStamp(dts[i]);
        		if (nanoses != null && nanoses.length > i) {
        			mirevoTimeStamps[i].setNanos(nanoses[i]);
        		}
        	}
        	retObj = mirevoTimeStamps;
        	break;
        // Every other type returns the stored value unchanged.
        default:
        	retObj = array;
        }
        return retObj;
	}

	public Object getArray(Map map) throws DSException {
		throw new UnsupportedOperationException();
	}

	public Object getArray(long index, int count) throws DSException {
		throw new UnsupportedOperationException();
	}

	public Object getArray(long index, int count, Map map) throws DSException {
		throw new UnsupportedOperationException();
	}
}
