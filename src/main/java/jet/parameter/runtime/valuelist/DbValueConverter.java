package jet.parameter.runtime.valuelist;

import com.mirevo.datatypes.DataTypeUtils;

import jet.connect.DbNumber;
import jet.connect.DbReal;
import jet.connect.DbValue;

/**
 * Cast to NUMBER from any other DbValue.
 */
class DbValueConverter
{

	DbValueConverter()
	{
	}

	/**
	 * DbReal goes through DataTypeUtils; any other value must be a DbNumber, or the cast fails.
	 */
	double toDouble(DbValue dbVal)
	{
		double res;
        if (dbVal instanceof DbReal)
            res = DataTypeUtils.toDouble(((DbReal)dbVal).value);
		else
			res = ((DbNumber)dbVal).doubleValue();
		return res;
	}
}
