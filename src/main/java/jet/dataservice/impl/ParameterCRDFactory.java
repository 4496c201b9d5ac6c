/*
 * Builds a nested lookup file from a relation. All rows are externally sorted on the key columns
 * named in keys. The sorted rows are then walked once, with one buffer per key level collecting
 * the distinct key (and optional value) records of the current parent group. When a level's key
 * changes, every deeper level is written to the file first, and each block's byte offset goes into
 * the trailing integer cell of its parent level's pending record. The level-0 block is written
 * last, followed by its offset as a final int.
 */
package jet.dataservice.impl;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.ResultSetAdapterRelationData;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import jet.connect.DbColDesc;
import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.config.DbBufferConfigImpl;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.RecordConvertor;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.util.externalsort.MergerSort2;
import jet.dataengine8.dbbuffer.DbBufferDataAdapterRelation;
import jet.dataengine8.dbbuffer.DbBufferDataImpl;
import jet.dataengine8.dbbuffer.MetaDataTool;
import jet.dataengine8.dbbuffer.RecordImplCompareAble;
import jet.dataengine8.dbbuffer.RecordModel;
import jet.universe.resultfile.ResultSetTool;

public class ParameterCRDFactory {
	/**
	 * Each element of keys is a String[] whose [0] names the key column of one level and whose [1]
	 * names an optional value column or is null; list order is level order, outermost first.
	 * findColumn is 1-based, hence the -1 below.
	 */
	public static ParameterCRD createParameterCRD(IRelationData ird,List keys,File outputFile) throws DSException,IOException{
		int keysSize=keys.size();
		int[]keyColumnsIndex=new int[keysSize];
		int[] valueColumnsIndex=new int[keysSize];
		RecordModelInfo[] valueRmis=new RecordModelInfo[keysSize];
		RecordModelInfo[] keyRmis=new RecordModelInfo[keysSize];
		JRelationMetaData metaData=ird.getMetaData();
		DbBufferConfigImpl config=new DbBufferConfigImpl(ird.getRelationOption());
		DbColDesc[] metaDataColDesc=MetaDataTool.getCols(metaData);
		//cap the precision of every column
		for (int i = 0; i < metaDataColDesc.length; i++) {
			// The capped descriptors are the same objects the sorter and every per-level model
			// below are built from.
			if(metaDataColDesc[i].precision>512){
				metaDataColDesc[i].precision=512;
			}
		}
		for (int i = 0; i < keysSize; i++) {
			String[] oneMapping=(String[]) keys.get(i);
			keyColumnsIndex[i]=metaData.findColumn(oneMapping[0])-1;
			if(oneMapping[1]!=null){
				valueColumnsIndex[i]=metaData.findColumn(oneMapping[1])-1;
				DbColDesc[] valueColDesc=new DbColDesc[3];
				valueColDesc[0]=metaDataColDesc[keyColumnsIndex[i]];
				valueColDesc[1]=metaDataColDesc[valueColumnsIndex[i]];
				// This extra INTEGER cell is the link cell that later receives the file offset of
				// the child level's block.
				valueColDesc[2]=new DbColDesc("",Types.INTEGER,0,0,2); 	
				valueRmis[i]=new RecordModelInfo(valueColDesc);
				DbColDesc[] keyColDesc=new DbColDesc[2];
				keyColDesc[0]=metaDataColDesc[keyColumnsIndex[i]];
				keyColDesc[1]=metaDataColDesc[valueColumnsIndex[i]];
				keyRmis[i]=new RecordModelInfo(keyColDesc);
			}else{
				DbColDesc[] valueColDesc=new DbColDesc[2];
				valueColDesc[0]=metaDataColDesc[keyColumnsIndex[i]];
				valueColDesc[1]=new DbColDesc("",Types.INTEGER,0,0,2); 	
				valueRmis[i]=new RecordModelInfo(valueColDesc);
				DbColDesc[] keyColDesc=new DbColDesc[1];
				keyColDesc[0]=metaDataColDesc[keyColumnsIndex[i]];
				keyRmis[i]=new RecordModelInfo(keyColDesc);
			}
		}
		int[] columnsIndex=new int[keyColumnsIndex.length];
		System.arraycopy(keyColumnsIndex, 0, columnsIndex, 0, columnsIndex.length);
		// Sorting on the key columns in level order groups each child level's rows under its
		// parent key, which the single pass below relies on.
		MergerSort2 sort=new MergerSort2(new RecordModelInfo(metaDataColDesc),4,columnsIndex,config);
		JDbBufferCursor cur=new DbBufferDataAdapterRelation(ird,false,new DbValue[0]).createCursor();
		JRecord temp=cur.createRecord();
		while(cur.next()){
			temp.setPosition(cur.getPosition());
			temp.refresh();
			sort.appendRecord(temp);
		}
		JDbBufferCursor arrangedCur=sort.finish();
		// Block offsets come from dos.size(), so every byte of the file must go through this one
		// stream.
		DataOutputStream dos=new DataOutputStream(new FileOutputStream(outputFile));
		DbBufferDataImpl[] dbBufferDataImpls=new DbBufferDataImpl[keysSize];
		RecordConvertor[] recordConvertors=new RecordConvertor[keysSize];
		RecordImplCompareAble[] previousRecords=new RecordImplCompareAble[keysSize];
		RecordImplCompareAble[] previousKeyRecords=new RecordImplCompareAble[keysSize];
		RecordImplCompareAble[] keyRecords=new RecordImplCompareAble[keysSize];
		HashSet[] storedKeys=new HashSet[keysSize];
		//store all the values that belong to one key
		List[] mightEmptyRecords=new List[keysSize];
		for (int i = 0; i < dbBufferDataImpls.length; i++) {
			dbBufferDataImpls[i]=new DbBufferDataImpl(valueRmis[i], 0, 0, config);
			previousRecords[i]=new RecordImplCompareAble(valueRmis[i]);
			keyRecords[i]=new RecordImplCompareAble(keyRmis[i]);
			previousKeyRecords[i]=new RecordImplCompareAble(keyRmis[i]);
			recordConvertors[i]=new RecordConvertor(arrangedCur.getRecordModel(), new RecordModel(keyRmis[i]));
			storedKeys[i]=new HashSet();
			mightEmptyRecords[i]=new ArrayList();
		}
		JRecord currentRecord=arrangedCur.createRecord();
		boolean first=true;
		while(arrangedCur.next()){
			currentRecord.setPosition(arrangedCur.getPosition());
			currentRecord.refresh();
			// The first sorted row only seeds the previous-record state of each level and marks
			// its key as seen; nothing is buffered yet.
			if(first){
				for (int i = 0; i < recordConvertors.length; i++) {
					recordConvertors[i].Refresh(currentRecord, previousRecords[i]);
					recordConvertors[i].Refresh(currentRecord, previousKeyRecords[i]);
					recordConvertors[i].Refresh(currentRecord, keyRecords[i]);
				}
				for (int i = 0; i < dbBufferDataImpls.length; i++) {
					storedKeys[i].add(copyRecord(keyRecords[i]));
				}
				first=false;
				continue;
			}
			for (int i = 0; i < recordConvertors.length; i++) {
				recordConvertors[i].Refresh(currentRecord, keyRecords[i]);
				if(i!=recordConvertors.length-1){
					// Same key as the previous row but an unseen key/value pair: the pending
					// record is parked in mightEmptyRecords, because its link cell is not known
					// until the child block is flushed; addRecord later copies the link into all
					// parked records.
					if(keyRecords[i].getCell(0).equals(previousKeyRecords[i].getCell(0))){
						if(!storedKeys[i].contains(keyRecords[i])){
							mightEmptyRecords[i].add(copyRecord(previousRecords[i]));
							storedKeys[i].add(copyRecord(keyRecords[i]));
							recordConvertors[i].Refresh(currentRecord, previousRecords[i]);
							
						}
					}else{
						// The key at level i changed, so each deeper group is complete and is
						// flushed deepest first. For example, with three levels and a change at
						// level 0, level 2 is written and its offset goes into level 1's pending
						// record. Level 1 is then written and its offset goes into level 0's
						// record.
						storedKeys[i].add(copyRecord(keyRecords[i]));
						for (int j = recordConvertors.length-1; j > i; j--) {
							addRecord(dbBufferDataImpls[j], mightEmptyRecords[j], previousRecords[j]);
							dbBufferDataImpls[j].finish();
							int size=writeBlock(dbBufferDataImpls[j], dos);
							dbBufferDataImpls[j].close();
							dbBufferDataImpls[j]=new DbBufferDataImpl(valueRmis[j], 0, 0, config);
							storedKeys[j]=new HashSet();
							((DbInteger)previousRecords[j-1].getCell(previousRecords[j-1].columnCount()-1)).set(size);
							recordConvertors[j].Refresh(currentRecord, previousRecords[j]);
							recordConvertors[j].Refresh(currentRecord, previousKeyRecords[j]);
							storedKeys[j].add(copyRecord(previousKeyRecords[j]));
						}
						// Level i itself is not flushed: its finished record, now holding the
						// child offset, and any parked records go into its buffer, and the level
						// moves on to the new key.
						addRecord(dbBufferDataImpls[i], mightEmptyRecords[i], previousRecords[i]);
						recordConvertors[i].Refresh(currentRecord, previousRecords[i]);
						recordConvertors[i].Refresh(currentRecord, previousKeyRecords[i]);
						continue;
					}
				}
				// The deepest level has no children, so when a new distinct key appears its
				// previous record goes straight into the buffer; repeats within the group are
				// dropped by the storedKeys check.
				if(i==recordConvertors.length-1){
					if(!storedKeys[i].contains(keyRecords[i])){
						storedKeys[i].add(copyRecord(keyRecords[i]));
						dbBufferDataImpls[i].addRecord(previousRecords[i]);
						recordConvertors[i].Refresh(currentRecord, previousRecords[i]);
						recordConvertors[i].Refresh(currentRecord, previousKeyRecords[i]);
					}
				}
			}
		}
		// After the last row the open groups are flushed deepest first, each block's offset going
		// into the parent's pending record, as in the key-change path.
		for (int i = recordConvertors.length-1; i > 0; i--) {
			//record count for the last should be 0
			addRecord(dbBufferDataImpls[i], mightEmptyRecords[i],previousRecords[i]);
			dbBufferDataImpls[i].finish();
			int size=writeBlock(dbBufferDataImpls[i], dos);
			dbBufferDataImpls[i].close();
			((DbInteger)previousRecords[i-1].getCell(previousRecords[i-1].columnCount()-1)).set(size);
		}
		addRecord(dbBufferDataImpls[0], mightEmptyRecords[0],previousRecords[0]);
		dbBufferDataImpls[0].finish();
		int size=writeBlock(dbBufferDataImpls[0], dos);
		dbBufferDataImpls[0].close();
		// The last four bytes of the file hold the start offset of the level-0 block.
		dos.writeInt(size);
		dos.close();
		ird.close();
		sort.close();
		return new ParameterCRD(outputFile,ird.getRelationOption().getDiskStore());
	}
	/**
	 * Copies the link cell of prepare2Add into every parked record, adds them in parking order,
	 * then adds prepare2Add and empties the list. For example, with two parked records and a link
	 * of 240, all three records are added carrying 240.
	 */
	private static void addRecord( DbBufferDataImpl impl,List previousRecords,RecordImplCompareAble prepare2Add) throws DSException{
		int count=((DbInteger)prepare2Add.getCell(prepare2Add.columnCount()-1)).get();
		int size=previousRecords.size();
		for (int i = 0; i < size; i++) {
			RecordImplCompareAble temp=(RecordImplCompareAble) previousRecords.get(i);
			((DbInteger)temp.getCell(temp.columnCount()-1)).set(count);
			impl.addRecord(temp);
		}
		impl.addRecord(prepare2Add);
		previousRecords.clear();
	}
	/**
	 * Copies are needed because the source records are refreshed in place on each row while
	 * storedKeys and mightEmptyRecords keep them.
	 */
	private static RecordImplCompareAble copyRecord(RecordImplCompareAble record){
		RecordImplCompareAble result=new RecordImplCompareAble(record.getRecordModel().getColDescs());
		for (int i = 0; i < record.columnCount(); i++) {
			result.getCell(i).set(record.getCell(i));
		}
		return result;
	}
	/**
	 * Returns the byte count before writing, i.e. where this block starts: if 512 bytes were
	 * already written, 512 is returned. An SQLException from the writer is rethrown wrapped in an
	 * IOException.
	 */
	private static int writeBlock(DbBufferDataImpl impl,DataOutputStream dos) throws DSException, IOException{
		int startPosition=dos.size();
		try {
			ResultSetTool.writeResultSet(dos,new ResultSetAdapterRelationData(impl.getRd()));
		} catch (SQLException e) {
			throw new IOException(e);
		}
		return startPosition;
	}
}
