/*
 * Splits the rows of a source relation into per-recipient data blocks, each written to its own
 * temp file, and links the resulting DataBlockSet nodes into a circular list that starts at the
 * caller's result node. The main burst walks the source once through a cursor, builds one key
 * record per bursting schema for each row, and keeps rows in an open buffer while that schema's
 * key stays the same. When the key changes or the rows run out, appendBlock writes the buffer to a
 * file from nextBurstFile and appends a node. Files go into numbered subfolders of one temp
 * folder, capacity files per folder; releaseDataBlock unlinks and closes single nodes, and close
 * deletes the folders.
 */
package jet.dataengine.api;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.ResultSetAdapterRelationData;
import com.mirevo.resstore.DiskStore;
import com.mirevo.resstore.OutOfSpaceException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.config.DbBufferConfigImpl;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.dbbuffer.RecordConvertor;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.util.DSLog;
import jet.dataengine8.dbbuffer.DbBufferDataAdapterRelation;
import jet.dataengine8.dbbuffer.DbBufferDataImpl;
import jet.dataengine8.dbbuffer.MetaDataTool;
import jet.dataengine8.dbbuffer.RecordImplCompareAble;
import jet.dataengine8.dbbuffer.RecordModel;
import jet.dataengine8.util.RelationDisplayer;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.reportLogic.objectInfo.bursting.RecipientMappingIdentifier;

public class DataBurstor {

	DSLog log = DSLog.getDSLog(DataBurstor.class.getName());

	public static int DEFAULT_MAXFILENUMBER = 3000;
	// 每个文件夹中包括的文件数明
	private final int capacity;
	// 当前文件夹的容量
	private int fileCount;
	// 应用程序的临时文件夹
	private File tempFolder;

	private static String fileExtension = "dat";
	private static String filePrefix = "Burst";
	/**
	 * Every folder nextBurstFile creates is kept here so that deleteFolders can remove it.
	 */
	private List folders = new ArrayList();
	private File currentFolder;

	/**
	 * Start of the circular DataBlockSet list; releaseDataBlock walks the list from this node.
	 */
	private DataBlockSet head;
	/**
	 * Static, so folder numbers keep rising across all instances; only changed inside
	 * nextBurstFile while holding lock.
	 */
	private static int folderCounter = 0;
	/**
	 * Holds the single block set made by the single-recipient path or by needNormalData, and is
	 * returned by getNormalResult.
	 */
	private DataBlockSet result;

	public DataBurstor(int capacity, DiskStore disk) throws OutOfSpaceException,IOException {
		super();
		this.capacity = capacity;

		this.fileCount = capacity;// to make sure file folder will be created

		// Every burst folder is created under this folder.
		tempFolder = disk.createTempFolder("DataBurstor"); // temp
	}

	/**
	 * With singleRecipent, every row of the first relation goes into one DataBlock with no key and
	 * no recipients; otherwise the work is handed to the full burst below.
	 */
	public void burst(
		IRelationData[] relationDatas,
		String[] orderFields,
		IRelationData[] recipientTables,
		BurstingSchema[] schemas,
		DataBlockSet result,
		boolean needNormalData,
		DataBlockSetIDGenerator idgen,
		boolean singleRecipent) {
		if (singleRecipent) {
			DataBlock[] dbs = new DataBlock[1];
			File f = nextBurstFile();
			try {
				dbs[0] = new DataBlock(new ResultSetAdapterRelationData(relationDatas[0]), orderFields[0], f);
			} catch (DSException e) {
				// DSException is checked, so it is wrapped to leave this method's signature free
				// of it.
				throw new RuntimeException(e);
			}
			this.result =
				new DataBlockSet(idgen.getNextID(), null, null, dbs, schemas[0].getName());

			// Here result names the parameter, not the field set just above, so head becomes the
			// caller's node linked to itself, and the new block set can be reached only through
			// getNormalResult.
			this.head = result;
			this.head.setNext(this.head);
		} else {
			burst(relationDatas, orderFields, recipientTables, schemas, result, needNormalData, idgen);
		}
	}

	public void burst(
		IRelationData[] relationDatas,
		String[] orderFields,
		IRelationData[] recipientTables,
		BurstingSchema[] schemas,
		DataBlockSet result,
		boolean needNormalData,
		DataBlockSetIDGenerator idgen) {
		IRelationData rd = relationDatas[0];

		// One config, taken from the source relation's options, is shared by every buffer this
		// method creates.
		DbBufferConfigImpl config = new DbBufferConfigImpl(rd.getRelationOption());

		// At full debug level the source table and each recipient table are dumped as HTML into
		// the temp folder; any failure there is ignored so bursting still runs.
		if (log.isDebugAll()) {
			try {
				String debugFile = tempFolder.getAbsolutePath() + File.separatorChar + "burstTables.html";
				RelationDisplayer.layoutRelation(relationDatas[0].createRelation(), debugFile);
				for (int i = 0; i < recipientTables.length; i++) {
					debugFile = tempFolder.getAbsolutePath() + File.separatorChar + "recipientTable_" + i + ".html";
					RelationDisplayer.layoutRelation(recipientTables[i].createRelation(), debugFile);
				}
			} catch (Throwable e) {
			}
		}
		// Blocks are appended after curBurstResult, so the list grows outward from the caller's
		// node.
		this.head = result;
		DataBlockSet curBurstResult = result;
		try {
			// Entry i holds the source key columns of schemas[i]; recipientKeys returns the
			// matching recipient-table columns in the same order.
			List burstkeys = this.burstKeys(schemas);
			DbBufferDataAdapterRelation dbbrel = new DbBufferDataAdapterRelation(rd, true, new DbValue[0]);
			RecordModelInfo rmi = new RecordModelInfo(dbbrel.getRecordModel().getColDescs());
			JDbBufferCursor cursor = dbbrel.createCursor();
			JRecord cursorRecord = cursor.createRecord();
			JRecord[] nextRecords = createRecords(relationDatas[0].getMetaData(), burstkeys);
			// recipientTables[i] is paired with schemas[i] by position, and each comparator reads
			// its whole table up front.
			KeyComparator[] recipientRecords = this.createComparators(recipientTables, recipientKeys(schemas));
			RecipientCreator[] creators = createCreators(recipientTables, schemas);

			// currentKey[k] is the key of the group now open for schema k and only means something
			// while burstItemOpened[k] is true.
			JRecord[] currentKey = createRecords(relationDatas[0].getMetaData(), burstkeys);
			RecordConvertor[] recordConvertors = createConvertors(cursorRecord.getRecordModel(), nextRecords);
			boolean burstItemOpened[] = new boolean[schemas.length];
			DbBufferDataImpl burstData[] = new DbBufferDataImpl[schemas.length];
			// Filled with nulls so that recipients.set(k, ...) below has a slot for each schema.
			ArrayList recipients = new ArrayList();
			for (int i = 0; i < burstData.length; i++) {
				burstData[i] = new DbBufferDataImpl(rmi, 0, 0, config);
				recipients.add(null);
			}
			// The last schema is checked first as a fast path; while its key does not change, no
			// other schema is examined for that row.
			int lastKey = schemas.length - 1;

			DbBufferDataImpl normalData = null;
			if (needNormalData) {
				normalData = new DbBufferDataImpl(rmi, 0, 0, config);
			}
			while (cursor.next()) {

				int rowPos = cursor.getPosition();
				cursorRecord.setPosition(rowPos);
				cursorRecord.refresh();

				if (needNormalData) {
					normalData.addRecord(cursorRecord);
				}

				// New key records are made for each row because an opened group keeps a reference
				// to nextRecords[k], so reusing the records would overwrite the stored key.
				nextRecords = createRecords(relationDatas[0].getMetaData(), burstkeys);

				/* process data group of schema[last] */
				recordConvertors[lastKey].Refresh(cursorRecord, nextRecords[lastKey]);
				
				// 处理下级数据的情况
				if (burstItemOpened[lastKey]) {
					// 当前记录的Key应该与上一记录的Key相同
					if (sameKey(nextRecords[lastKey], currentKey[lastKey])) {
						// The row goes to every open group, and continue skips the key checks for
						// the other schemas on this row.
						for (int k = 0; k < burstData.length; k++) {
							if (burstItemOpened[k])
								burstData[k].addRecord(cursorRecord);
						}
						continue;
					} else {
						// The last schema's key changed, so its group is written out before the
						// row is checked against a possible new group.
						appendBlock(
							currentKey[lastKey],
							curBurstResult,
							burstData[lastKey],
							orderFields[0],
							idgen.getNextID(),
							(Recipient[]) recipients.get(lastKey),
							schemas[lastKey]);
						curBurstResult = curBurstResult.getNext();
						burstItemOpened[lastKey] = false;
					}
				}
				// The last schema's key record was already filled above, so only the others are
				// refreshed here.
				for (int k = 0; k < schemas.length - 1; k++) {
					recordConvertors[k].Refresh(cursorRecord, nextRecords[k]);
				}
				// 如果当前记录的Key与上一次的相同且该Key对应的Recipient已生成，则将当前记录添加至上一次的文件，并继续处理下一记录
				// 否则，如果Recipient已生成（开启），则关闭该单据的Recipient表
				// 当前记录的Key与比对表的Key相同，则创建并打开该对象
				for (int k = 0; k < schemas.length; k++) {
					// A group stays open while the row's key equals the key it was opened with;
					// any other open group is written out and closed.
					if (burstItemOpened[k] && sameKey(nextRecords[k], currentKey[k])) {
						burstData[k].addRecord(cursorRecord);
					} else {
						if (burstItemOpened[k]) {
							appendBlock(
								currentKey[k],
								curBurstResult,
								burstData[k],
								orderFields[0],
								idgen.getNextID(),
								(Recipient[]) recipients.get(k),
								schemas[k]);
							curBurstResult = curBurstResult.getNext();
							burstItemOpened[k] = false;
						}
					}
					if (!burstItemOpened[k]) {
						// getRecipient removes the key from the comparator, so each key opens a
						// group at most once, and rows whose key has no recipient rows are not
						// buffered for that schema.
						JRecord[] count = recipientRecords[k].getRecipient(nextRecords[k]);
						if (count != null) {
							Recipient[] recipientsBlockSetAll1 = new Recipient[0];
							// A key matched by several recipient rows gives one array; for
							// example, two rows giving 1 and 2 recipients produce an array of 3.
							for (int tttt = 0; tttt < count.length; tttt++) {
								Recipient[] recipientsBlockSet =
									creators[k].createRecipient(count[tttt]);
								recipientsBlockSetAll1 = this.concat(recipientsBlockSetAll1, recipientsBlockSet);
							}
							recipients.set(k, recipientsBlockSetAll1);
							burstItemOpened[k] = true;
							currentKey[k] = nextRecords[k];
							// The previous buffer is closed before it is replaced, and the current
							// row becomes the first row of the new group.
							burstData[k].close();
							burstData[k] = new DbBufferDataImpl(rmi, 0, 0, config);
							burstData[k].addRecord(cursorRecord);
						}
					}
				}
			}

			// Groups still open after the last row are written out here.
			for (int k = 0; k < burstItemOpened.length; k++) {
				if (burstItemOpened[k]) {
					appendBlock(
						currentKey[k],
						curBurstResult,
						burstData[k],
						orderFields[0],
						idgen.getNextID(),
						(Recipient[]) recipients.get(k),
						schemas[k]);
					curBurstResult = curBurstResult.getNext();
				}

			}
			// Closes the ring so that the last appended node points back to head.
			curBurstResult.setNext(this.head);
			relationDatas[0].close();
			for (int i = 0; i < recipientTables.length; i++) {
				recipientTables[i].close();
			}

			// The whole source, collected row by row above, is written as one more block set and
			// kept in result.
			if (needNormalData) {
				normalData.finish();
				DataBlock[] dbs = new DataBlock[1];
				File f = nextBurstFile();
				dbs[0] = new DataBlock(new ResultSetAdapterRelationData(normalData.getRd()), orderFields[0], f);
				this.result =
					new DataBlockSet(idgen.getNextID(), null, null, dbs, schemas[0].getName());
			}
		} catch (Throwable e) {
			// On failure the ring is cut back to head alone, so that later walks from head stop,
			// and the error is rethrown unchecked.
			this.head.setNext(this.head);
			curBurstResult.setNext(this.head);
			throw new RuntimeException(e);
		}
	}

	/**
	 * One convertor per key record, each copying the matching columns from the cursor record into
	 * that key record.
	 */
	private RecordConvertor[] createConvertors(JRecordModel rm, JRecord[] nextRecords) {
		RecordConvertor[] result = new RecordConvertor[nextRecords.length];
		for (int i = 0; i < result.length; i++) {
			result[i] = new RecordConvertor(rm, nextRecords[i].getRecordModel());
		}
		return result;
	}

	private RecipientCreator[] createCreators(IRelationData[] recipientTables, BurstingSchema[] schemas)
		throws DSException {
		// Sized by recipientTables while indexing schemas, so schemas must have at least as many
		// entries.
		RecipientCreator[] result = new RecipientCreator[recipientTables.length];
		for (int i = 0; i < result.length; i++) {
			result[i] = new RecipientCreator(recipientTables[i], schemas[i].getBurstingRecipientSchema());
		}
		return result;
	}

	private KeyComparator[] createComparators(IRelationData[] recipientTables, List burstkeys)
		throws DSException {
		KeyComparator[] result = new KeyComparator[recipientTables.length];
		for (int i = 0; i < result.length; i++) {
			result[i] = new KeyComparator(recipientTables[i], (String[]) burstkeys.get(i));
		}
		return result;
	}

	/**
	 * Keeps part1's order, then part2's; lengths 1 and 2 give an array of length 3.
	 */
	private Recipient[] concat(Recipient[] part1, Recipient[] part2) {
		ArrayList ret = new ArrayList();
		for (int i = 0; i < part1.length; i++) {
			ret.add(part1[i]);
		}
		for (int i = 0; i < part2.length; i++) {
			ret.add(part2[i]);
		}
		Recipient[] rc = new Recipient[part1.length + part2.length];
		ret.toArray(rc);
		return rc;
	}
	/**
	 * 获取执行分组时使用的字段列表
	 * @param schemas BurstingSchema[] 单据列表
	 * @return List
	 */
	private List burstKeys(BurstingSchema[] schemas){
		// Built up across all schemas, so with keys [A] and [B] the log lines read "A," and then
		// "A,B,".
		String allBurstKeys = "";
		List retList = new ArrayList();
		for (int i = 0; i < schemas.length; i++) {
			// 根据分组字段规则获取关联数据列表
			RecipientMappingIdentifier[] rri =
			schemas[i].getBurstingRecipientSchema().getRecipientMappingIdentifiers();
			// 执行分组用的字段列表为本表用的分组字段列表，在分组条件生效时使用比较表数据
			String[] burstKeys = new String[rri.length];
			for (int l = 0; l < rri.length; l++) {
				burstKeys[l] = rri[l].getBurstingKeyColumn();
				allBurstKeys += burstKeys[l] + ",";
			}
			log.debug("Data Bursting key: [" + allBurstKeys + "]");
			retList.add(burstKeys);
		}
		return retList;
	}
	
	/**
	 * 获取比较表数据中使用的字段列表
	 * @param schemas BurstingSchema[] 单据列表
	 * @return List
	 */
	private List recipientKeys(BurstingSchema[] schemas){
		// Built up across schemas the same way as allBurstKeys.
		String allRecipientKeys = "";
		List retList = new ArrayList();
		for (int i = 0; i < schemas.length; i++) {
			// 根据分组字段规则获取关联数据列表
			RecipientMappingIdentifier[] rri =
			schemas[i].getBurstingRecipientSchema().getRecipientMappingIdentifiers();
			// 比较表使用的字段列表
			String[] compareKeys = new String[rri.length];
			for (int l = 0; l < rri.length; l++) {
				compareKeys[l] = rri[l].getRecipientColumn();
				allRecipientKeys += compareKeys[l] + ",";
			}
			log.debug("Recipient Bursting key: [" + allRecipientKeys + "]");
			retList.add(compareKeys);
		}
		return retList;
	}
	/**
	 * 添加一个数据块到Barst结果集链表
	 * @param key JRecord 上一条记录留下的应用记录
	 * @param curResult DataBlockSet 链表
	 * @param dbbd DbBufferDataImpl 缓存文件
	 * @param orderField String 排序字段
	 * @param dbSetID int 数据块集合ID
	 * @param recipients Recipient[] 收件人
	 * @throws DSException
	 */
	private void appendBlock(
		JRecord key,
		DataBlockSet curResult,
		DbBufferDataImpl dbbd,
		String orderField,
		int dbSetID,
		Recipient[] recipients,
		BurstingSchema schema)
		throws DSException {
		// The buffer must be finished before its relation data is read into the block's file.
		dbbd.finish();
		DataBlock[] dbs = new DataBlock[1];
		File f = nextBurstFile();
		dbs[0] = new DataBlock(new ResultSetAdapterRelationData(dbbd.getRd()), orderField, f);
		DataBlockSet dbset =
			new DataBlockSet(dbSetID, key, recipients, dbs, schema.getName());

		if (log.isDebugEnabled()) {
			String keystr = dbset.getKeyStr();
			String recipientsStr="";
			for (int q= 0;q<recipients.length;q++){
				recipientsStr+=" "+recipients[q].toString();
			}
			log.debug("DataBlockSet :  id = " + dbSetID + " key= " + keystr +" recipients= " +recipientsStr+"  size = " + dbbd.getcurrentEnd());
		}
		// Only links the new node after curResult; the caller then moves curBurstResult forward
		// with getNext.
		curResult.setNext(dbset);

	}

	/**
	 * Static, so instances share it; it keeps folderCounter and folder creation consistent between
	 * threads.
	 */
	private static final Object lock = new Object();

	private File nextBurstFile() {
		synchronized (lock) {
			// 是否新建文件夹
			if (fileCount == capacity) {
				currentFolder =
					new File(tempFolder.getAbsolutePath() + File.separatorChar + filePrefix + folderCounter++);
				// Numbers already used on disk are skipped, so an existing folder is never reused.
				while (currentFolder.exists()) {
					currentFolder =
						new File(tempFolder.getAbsolutePath() + File.separatorChar + filePrefix + folderCounter++);
				}
				currentFolder.mkdirs();
				folders.add(currentFolder);
				fileCount = 0;
			}
			// 执行数据Burst功能生成结果集文件
			String fileName = DataBurstor.filePrefix + fileCount + "." + fileExtension;
			File rc = new File(currentFolder, fileName);
			// Deletion at JVM exit is a fallback if close is never called.
			rc.deleteOnExit();
			fileCount++;
			return rc;
		}
	}

	/**
	 * 判断当前记录是否与上一记录使用了相同的分组字段
	 * @param currRecord JRecord 当前记录
	 * @param currentKey JRecord 分组字段列表
	 * @return boolean 
	 */
	private boolean sameKey(JRecord currRecord, JRecord currentKey) {
		// Relies entirely on the equals of the key record implementation.
		return currRecord.equals(currentKey);
	}

	/**
	 * get DBBuffer columns
	 */
	private JRecord[] createRecords(JRelationMetaData meta, List names) throws DSException {
		// Builds one key record per name list, with columns taken from the source metadata; a name
		// with no case-insensitive match leaves null in that slot.
		JRecord[] recordGt = new JRecord[names.size()];

		for (int t = 0; t < names.size(); t++) {
			DbColDesc[] cols = MetaDataTool.getCols(meta);
			String[] name = (String[]) names.get(t);
			DbColDesc[] gts;
			gts = new DbColDesc[name.length];
			for (int i = 0; i < name.length; i++) {
				int count = meta.getColumnCount();
				for (int l = 0; l < count; l++) {
					// Metadata column names are 1-based while cols is 0-based, hence l + 1.
					if (meta.getColumnName(l + 1).equalsIgnoreCase(name[i])) {
						gts[i] = cols[l];
						break;
					}
				}
			}
			recordGt[t] = new RecordImplCompareAble(gts);
		}
		return recordGt;
	}
	/**
	 * get DBBuffer columns
	 */
	JRecord createKeyRecord(JRelationMetaData meta, String[] names) throws DSException {
		DbColDesc[] cols = MetaDataTool.getCols(meta);
		DbColDesc[] gts;
		gts = new DbColDesc[names.length];
		for (int i = 0; i < names.length; i++) {
			int count = meta.getColumnCount();
			for (int l = 0; l < count; l++) {
				if (meta.getColumnName(l + 1).equalsIgnoreCase(names[i])) {
					gts[i] = cols[l];
					break;
				}
			}
		}
		return new RecordImplCompareAble(gts);
	}

	/**
	 * Reads a recipient table once and maps each key record to the row or rows that carry that
	 * key.
	 */
	class KeyComparator {
		HashMap recipients = new HashMap();

		KeyComparator(IRelationData recipientkeys, String[] recipientkey) throws DSException {
			JDbBufferCursor cursor =
				new DbBufferDataAdapterRelation(recipientkeys, true, new DbValue[0]).createCursor();
			JRecord rdcr = cursor.createRecord();
			JRecord brefrigerate = DataBurstor.this.createKeyRecord(recipientkeys.getMetaData(), recipientkey);
			RecordConvertor rcv = new RecordConvertor(rdcr.getRecordModel(), brefrigerate.getRecordModel());
			JRecord currrec = cursor.createRecord();
			RecordModel cm = new RecordModel(new RecordModelInfo(currrec.getRecordModel().getColDescs()));
			RecordConvertor rcf = new RecordConvertor(cm, cm);
			while (cursor.next()) {
				// A new record per row, because each one is stored in the map.
				RecordImplCompareAble brf = new RecordImplCompareAble(cm);
				int rowPos = cursor.getPosition();
				currrec.setPosition(rowPos);
				currrec.refresh();

				rcf.Refresh(currrec, brf);

				// A new key record per row as well, since it becomes a map key.
				JRecord currb = DataBurstor.this.createKeyRecord(recipientkeys.getMetaData(), recipientkey);
				rcv.Refresh(brf, currb);

				// The first row for a key is stored alone; a second row turns the entry into a
				// List, and later rows are appended to it.
				if (recipients.containsKey(currb)) {
					Object old = recipients.get(currb);
					if (old instanceof JRecord) {
						List orignal = new ArrayList();
						orignal.add(old);
						orignal.add(brf);
						recipients.put(currb, orignal);
					} else {
						List alreadyconfiged = (List) old;
						alreadyconfiged.add(brf);
					}
				} else {
					recipients.put(currb, brf);
				}
			}
		}

		/**
		 * Removes the entry, so a second lookup of the same key returns null.
		 */
		public JRecord[] getRecipient(JRecord key) {
			Object o = recipients.remove(key);
			if (o == null) {
				return null;
			} else if (o instanceof JRecord) {
				JRecord[] singl = new JRecord[1];
				singl[0] = (JRecord) o;
				return singl;
			} else {
				List list = (List) o;
				JRecord[] gts = new JRecord[list.size()];
				list.toArray(gts);
				return gts;
			}
		}
	}

	/**
	 * Scans from head.getNext() around the ring, unlinks the first node with the id and closes it;
	 * head itself is compared only when it is the only node, and DSException from close is
	 * dropped.
	 */
	public void releaseDataBlock(int id) {
		try {
			DataBlockSet old = head;
			DataBlockSet current = head.getNext();
			do {
				if (current.getId() == id) {
					old.setNext(current.getNext());
					current.close();
					return;
				}
				old = current;
				current = current.getNext();
			} while (current != head);
			log.debug("realease ID[" + id + "] not found");
		} catch (DSException e) {

		}
	}

	public void close() {
		deleteFolders();
	}
	@Override
	protected void finalize() {// 无法确保能够执行
		deleteFolders();
	}

	private void deleteFolders() {
		int size = folders.size();
		for (int i = 0; i < size; i++) {
			deleteDirectory((File) folders.get(i));
		}
	}
	/**
	 * Throws IllegalArgumentException for null or a non-directory path.
	 */
	public static void deleteDirectory(final File path) {
		if (path == null || !path.isDirectory()) {
			throw new IllegalArgumentException("Argument " + path + " is not a directory. ");
		}

		final File[] children = path.listFiles();
		final int count = children.length;
		for (int q = 0; q < count; q++) {
			if (children[q].isDirectory()) {
				deleteDirectory(children[q]);
			} else {
				children[q].delete();
			}
		}
		// Children are removed first because File.delete removes only empty directories.
		path.delete();
	}
	
	/**
	 * Null unless the single-recipient path or needNormalData has set it.
	 */
	public DataBlockSet getNormalResult() {
		return result;
	}
}
