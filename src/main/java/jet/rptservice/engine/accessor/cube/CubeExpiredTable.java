/*
 * Keeps a raw HashMap from a data container instance name to a private pair of cube view and
 * cursor, and only clear is reachable from outside.
 */
package jet.rptservice.engine.accessor.cube;

import java.util.HashMap;

import jet.dataengine.api.schema.olap.cursor.CubeCursor;
import jet.dataengine.api.schema.olap.query.querycoremodel.CubeView;

/**
 * the table order by dcInsName and containe containerInfo view cursor...
 *
 * 
 */
public class CubeExpiredTable{
	private class Value{
		private CubeView view;
		private CubeCursor cursor;
	}
	private HashMap table = new HashMap();
	/**
	 * Returns null for a name that is not present.
	 */
	private Value getValue(final String dcInsName){
		return (Value)table.get(dcInsName);
	}
	
	CubeExpiredTable(){
		
		
	}
	
	void clear(){
		table.clear();
	}
}
