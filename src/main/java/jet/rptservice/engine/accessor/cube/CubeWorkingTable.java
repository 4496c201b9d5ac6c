/*
 * Tracks a cube view, its cursor, a status and a reset flag for each data container instance name,
 * in a HashMap. New entries start with status 1. getStatus reports 0 for a name that is not
 * present. Lookups on absent names return null, 0 or false instead of failing.
 */
package jet.rptservice.engine.accessor.cube;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import jet.dataengine.api.schema.olap.cursor.CubeCursor;
import jet.dataengine.api.schema.olap.query.querycoremodel.CubeView;

/**
 * the table order by dcInsName and containe containerInfo view cursor...
 *
 * 
 */
public class CubeWorkingTable{
	private class Value{
		private CubeView view;
		private CubeCursor cursor;
		private int status;
		/**
		 * Starts as false and changes only through setNeedResetCursor.
		 */
		boolean needResetCursor;
		Value(CubeView view, CubeCursor cursor){
			this.view = view;
			this.cursor = cursor;
			// submit writes this same value, and no code here sets any other status.
			this.status = 1;
			needResetCursor = false;
		}
	}
	private HashMap table = new HashMap();
	private Value getValue(final String dcInsName){
		return (Value)table.get(dcInsName);
	}
	
	CubeWorkingTable(){
		
		
	}
	/**
	 * The first registration wins: a second addItem with the same name is ignored and keeps the
	 * original view and cursor.
	 */
	void addItem(final String dcInsName, CubeView view, CubeCursor cursor){
		if (!table.containsKey(dcInsName))
			table.put(dcInsName, new Value(view, cursor));
	}
	CubeCursor getCursor(final String dcInsName){
		Value value = this.getValue(dcInsName);
		if (value != null)
			return value.cursor;
		return null;
	}
	
	void removeDataContainer(final String dcInsName){
		table.remove(dcInsName);
	}
	
	void submit(){
		for (Iterator ite = table.keySet().iterator(); ite.hasNext();){
			// The value cannot be null here, because only keys already in the table are visited.
			Value value = getValue((String)ite.next());
			value.status = 1;
		}
	}
	
	/**
	 * Returns a copy of the keys, so callers can remove entries while they walk the list.
	 */
	List getAllDCInsname(){
		Set insNames = table.keySet();
		List list = new ArrayList();
		for (Iterator ite = insNames.iterator(); ite.hasNext();)
			list.add(ite.next());
		return list;
	}
	int getStatus(final String dcInsName){
		Value value = getValue(dcInsName);
		if (value != null)
			return value.status;
		return 0;
	}
		
	boolean containsKey(final String ctInsName){
		return table.containsKey(ctInsName);
	}
	
	boolean isNeedResetCursor(final String ctInsName){
		Value value = getValue(ctInsName);
		if (value != null)
			return value.needResetCursor;
		return false;
	}
	/**
	 * Does nothing for an unknown name and does not create an entry.
	 */
	void setNeedResetCursor(final String ctInsName, final boolean needReset){
		Value value = getValue(ctInsName);
		if (value != null)
			value.needResetCursor = needReset;
	}
	void clear(){
		table.clear();
	}
}
