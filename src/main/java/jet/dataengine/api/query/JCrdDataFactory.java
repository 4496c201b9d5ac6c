/*
 * Extends JResultSetFactory with cube data and a detail ResultSet, each paired with a has-method
 * to test before calling its throwing getter.
 */
package jet.dataengine.api.query;

import java.sql.ResultSet;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.JCubeInstance;

public interface JCrdDataFactory extends JResultSetFactory {
	public JCubeInstance getBVData() throws DSException;
	
	public boolean hasBVData();
	
	public ResultSet getDetailBV() throws DSException;
	
	public boolean hasDetailBV();
}
