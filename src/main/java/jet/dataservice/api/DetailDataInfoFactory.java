/*
 * Turns detail data held as relation data into a ResultSet plus bind info, pairing each stored
 * column name with the index ResultSet.findColumn gives for it. close releases the underlying
 * relation data.
 */
package jet.dataservice.api;

import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.ResultSetAdapterRelationData;

import java.sql.ResultSet;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.MappingNameBindInfo;

/**
 * returns the resultset obj receieved from the detail data query
 */
public class DetailDataInfoFactory {

	private IRelationData relationData;
	private String[] colNames;

	public DetailDataInfoFactory(DetailBVDataInfo bdi) {
		this.relationData = bdi.getRelationData();
		this.colNames = bdi.getColNames();
	}

	public BVToRstInfo getResultSet() throws DSException {
		ResultSet rs = new ResultSetAdapterRelationData(relationData);
		MappingNameBindInfo[] bi = new MappingNameBindInfo[colNames.length];
		// Any failure in the lookup, such as a name the result set lacks, becomes DSException 4185
		// with the cause attached.
		try {
			for (int i = 0; i < bi.length; i++) {
				bi[i] = new MappingNameBindInfo(colNames[i],
						rs.findColumn(colNames[i]));
			}
		} catch (Exception e) {
			throw new DSException(4185, e);
		}
		return new BVToRstInfo(rs, bi);
	}

	public void close() throws DSException {
		relationData.close();
	}
}
