/*
 * Returns the same DbValue array for every index, so each row sees the values given to the
 * constructor.
 */
package jet.dataengine8.core.queryengine.transform;

import com.mirevo.dataservice.relational.localrelation.extend.ExtendedDataProvider;

import jet.connect.DbValue;

public class ExtendedDataProviderimpl implements ExtendedDataProvider{
	private DbValue values[]=null;
	public ExtendedDataProviderimpl(DbValue[] values){
		this.values=values;
	}
	@Override
	public DbValue[] getExtendedData(int index) {
		return values;
	}
}
