/*
 * Answers cascading parameter queries from a serialized tree of relations. The stream constructor
 * reads all bytes into memory, takes the top relation's offset from the last four bytes, and loads
 * that relation. In each row, the last int column gives the offset of the sub relation below it.
 * getResult walks down one level per parameter and merges the relations it reaches into one
 * distinct result. The file constructor only records a file for getFile and loads no tree.
 */
package jet.dataservice.impl;

import com.mirevo.dataservice.relational.ARelation;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.ResultSetAdapterRelationData;
import com.mirevo.dataservice.relational.toolkits.RelationToolkits;
import com.mirevo.resstore.DiskStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.config.DbBufferConfigImpl;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine8.dbbuffer.DbBufferDataAdapterRelation;
import jet.dataengine8.dbbuffer.DbBufferDataImpl;
import jet.dataengine8.dbbuffer.MetaDataTool;
import jet.dataservice.api.JParameterCRD;
import jet.formula.fArray;
import jet.universe.resultfile.ResultSetTool;

/**
 * 
 * This class is an implement of JParameterCRD.
 *
 */
public class ParameterCRD implements JParameterCRD {
	
	/**
	 * 
	 * ByteArrayInputStream.
	 */
    ByteArrayInputStream memoryIn; // temporary input stream

	List lastParameters = new ArrayList();
	
	private File file; // for persist
	/**
	 * Root of the tree; only the stream constructor sets it, and getResult starts every walk from
	 * it.
	 */
	IRelationData topRd;
	
	private DiskStore diskStore;
	
	public ParameterCRD(File file, DiskStore diskStore) throws IOException {
		this.file = file;
		this.diskStore = diskStore;
	}
	
	public ParameterCRD(InputStream in, DiskStore diskStore) throws IOException, DSException {
		this.diskStore = diskStore;
		
		{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();

			int b;
			int countRead = 0;

			// The whole stream is copied byte by byte, and countRead ends up as its total length.
			while ((b = in.read()) != -1) {
				bos.write(b);
				++countRead;
			}

			bos.close();
			memoryIn = new ByteArrayInputStream(bos.toByteArray());

			// the last 4 bytes hold the position of the top relation
			memoryIn.skip(countRead - 4);
			DataInputStream din = new DataInputStream(memoryIn);

			// Example: for a 100-byte stream, skipping 96 bytes leaves the final int, which is
			// read as the top relation's offset.
			int firstRelPos = din.readInt();
			// The mark of a ByteArrayInputStream starts at position 0, so reset followed by skip
			// moves to an absolute offset.
			memoryIn.reset();
			memoryIn.skip(firstRelPos);
			
			topRd = ResultSetTool.loadIRelationData(new DataInputStream(memoryIn), diskStore);
		}
	
	}
	
	/**
	 * Synchronized because every lookup repositions the shared memoryIn stream.
	 */
	synchronized public ResultSet getResult(DbValue[] parameters)
			throws IOException, DSException {
		// walk down the parameter tree one level per parameter; an ALL value
		// takes every sub tree of the current level
		if (null != parameters && parameters.length != 0) {
			// The current level starts as the top relation; after each parameter it is replaced by
			// the relations matched at that level.
			IRelationData[] defaultRds = {topRd};
			List newRds = new ArrayList();
			
			for (int i = 0; i < parameters.length; ++i) {
				for (int j = 0, len = defaultRds.length; j < len; ++j) {
					DbValue p = parameters[i];
					
					// An fArray marked ALL takes every sub tree, any other fArray matches each of
					// its values, and a plain value is matched alone.
					if (p instanceof fArray && ((fArray)p).isAll()) {
						addSubTrees(newRds, defaultRds[j]);
					} else {
						DbValue vs[] = p instanceof fArray ? ((fArray)p).value : new DbValue[]{p};
						
						for (int k = 0, l = vs.length; k < l; ++k) {
							IRelationData rsw = findSubTree(defaultRds[j], vs[k]);
							
							// A value with no matching row adds nothing, so a level can end up
							// empty.
							if (rsw != null)
								newRds.add(rsw);
						}
					}
				}
				
				// newRds becomes the next level and is then cleared, so parameter i works on what
				// parameter i-1 matched.
				defaultRds = new IRelationData[newRds.size()];			
				newRds.toArray(defaultRds);
				newRds.clear();
			}
			
			return mergeRelations(defaultRds);
		} else {
			// With null or empty parameters, the whole top relation is returned.
			return new ResultSetAdapterRelationData(topRd);
		}
	}
	
	private void addSubTrees(List subTrees, IRelationData rd) throws DSException, IOException {
		ARelation rel = rd.createRelation();
		
		while (rel.next()) {
			// The last column of each row holds the byte offset of that row's sub relation within
			// memoryIn.
			int firstRelPos = rel.getInt(rel.getMetaData().getColumnCount());
			
			memoryIn.reset();
			memoryIn.skip(firstRelPos);
			
			IRelationData subTree = ResultSetTool.loadIRelationData(new DataInputStream(memoryIn), diskStore);
			subTrees.add(subTree);
		}
	}
	
	/**
	 * Binary search on the first column, so rows must be sorted ascending on it; the matching
	 * row's last column points to the relation that is loaded.
	 */
	private IRelationData findSubTree(IRelationData rd, DbValue pValue) throws DSException, IOException {
		ResultSetAdapterRelationData rs = new ResultSetAdapterRelationData(rd);

		// The clone has the same type as pValue and receives each probed row's first column.
		DbValue realValue = (DbValue)pValue.clone();

		// binary search over the sorted rows for the given value
		int lower = 1;
		// Rows are numbered from 1 for absolute. Example: with 5 rows and the target in row 4, mid
		// is 3, then lower becomes 4 and mid 4 matches.
		int upper = rd.createRelation().size();
		
		int mid;
		while (lower <= upper) {
			mid = (lower + upper) / 2;
			
			// An SQLException leaves realValue unchanged, and the comparison below still runs.
			try {
				rs.absolute(mid);
				realValue.set(rs, 1);
			} catch (SQLException e) {
			}
			
			if (pValue.compareTo(realValue) == 0) {
				break;
			} else if (pValue.compareTo(realValue) > 0) {
				lower = mid + 1;				
			} else { // pValue.compareTo(realValue) < 0
				upper = mid - 1;
			}
		}
		
		// The range emptied without a match.
		if (lower > upper) {
			assert false;
			return null;
		}
		
		// If the last column cannot be read, the offset stays 0 and the relation is loaded from
		// the start of the stream.
		int endNode = 0; // indicating that there are no sub tree
		try {
			endNode = rs.getInt(rs.getMetaData().getColumnCount());

			// A null offset marks a row on the last level, which has no sub tree.
			if (rs.wasNull())
				throw new DSException(0, new Object[]{"the last level of a cascading parameter can not get sub tree"});
		} catch (SQLException e) {
			// no sub tree
		}

		memoryIn.reset();
		memoryIn.skip(endNode);

		return ResultSetTool.loadIRelationData(new DataInputStream(memoryIn), diskStore);
	}

	private ResultSet mergeRelations(IRelationData[] rds) 
			throws DSException {
		// A single relation is returned as it is, with no copy or distinct step.
		if (rds.length == 1) {
			return new ResultSetAdapterRelationData(rds[0]);
		}
				
		// Rows from all the relations are copied into one buffer that uses the first relation's
		// columns, so every relation must have the same layout. Duplicates are removed afterwards.
		// When no value matched, there is no relation, and the empty buffer takes the top
		// relation's columns.
		IRelationData first = rds.length == 0 ? topRd : rds[0];
		// The buffer takes its column layout and its relation options from the first relation.
		DbBufferDataImpl mergedDBData = new DbBufferDataImpl(
				new RecordModelInfo(MetaDataTool.getCols(first.getMetaData())),
				0, 0, new DbBufferConfigImpl(first.getRelationOption()));
		
		for (int i = 0, len = rds.length; i < len; ++i) {
			IRelationData rd = rds[i];
			
			JDbBufferCursor cursor = new DbBufferDataAdapterRelation(rd, false, new DbValue[0]).createCursor();
			
			JRecord record = cursor.createRecord();

			while (cursor.next()) {
				// One record object is reused: each row is positioned and refreshed before it is
				// added.
				record.setPosition(cursor.getPosition());
				record.refresh();
				mergedDBData.addRecord(record);
			}
		}
		
		
		// finish is called after all rows are added and before getRd reads the buffer.
		mergedDBData.finish();

		try {
			// distinct drops rows repeated across branches; any exception is printed, and null is
			// returned.
			IRelationData mergedRd = RelationToolkits.distinct(mergedDBData.getRd(), (RelationMetaData)mergedDBData.getRd().getMetaData());
			return new ResultSetAdapterRelationData(mergedRd);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Set only by the file constructor; an instance built from a stream returns null.
	 */
	public File getFile() {
		return file;
	}
}
