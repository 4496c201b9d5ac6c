/*
 * Relation adapter for reference data that also holds a plain adapter over a second, non-reference
 * relation. Cursor creation reuses the superclass's empty-result check, and otherwise returns a
 * reference cursor built over this adapter.
 */
package jet.dataengine8.dbbuffer;

import com.mirevo.dataservice.relational.IRelationData;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.util.DSLog;

public class DbBufferDataRefAdapterRelation extends
		DbBufferDataAdapterRelation {

	
	private static String logTag = "DbBufferDataRefAdapterRelation";
	DSLog log = DSLog.getDSLog(DbBufferDataRefAdapterRelation.class.getName());
	DbBufferDataAdapterRelation plainAdapter;

	public DbBufferDataRefAdapterRelation(IRelationData rd, boolean bDeleteRs,
			DbValue[] dummy,IRelationData relationNonRef) throws DSException {
		super(rd, bDeleteRs, dummy);
		// The plain adapter is built with bDeleteRs false and an empty dummy value array.
		plainAdapter = new DbBufferDataAdapterRelation(relationNonRef,false,new DbValue[0]);
	}


	public JDbBufferCursor createCursor() throws DSException {
		
		// The superclass cursor is only used to detect the empty case; a non-empty one is
		// discarded and replaced.
		JDbBufferCursor refCursor = super.createCursor();
		if(refCursor instanceof EmptyDbBufferCursor){
			return refCursor;
		}else{
			return new DbBufferCursorRefAdapterRelation(this);
		}

	}

}
