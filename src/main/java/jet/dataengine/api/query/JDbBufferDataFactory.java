/*
 * Supplies a JDbBufferData on request, which may throw DSException, along with an inherited path
 * of DbValue entries.
 */
package jet.dataengine.api.query;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferData;

public interface JDbBufferDataFactory {

	public JDbBufferData getJDbBufferData() throws DSException;
	
	public DbValue[] getInheritedPath();
}
