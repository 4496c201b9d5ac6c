package jet.dataengine.api.group;

import com.mirevo.dataservice.relational.ResultSetAdapterRelationData;
import com.mirevo.dataservice.relational.swap.RelationPool;
import com.mirevo.resstore.ResourceStore;
import com.mirevo.util.JRLog;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.api.GoProcessor;
import jet.dataengine.api.Group;
import jet.dataengine.api.config.DbBufferConfigImpl;
import jet.dataengine.api.crosstabdata.CrosstabDataResult;
import jet.dataengine.api.dbbuffer.DbBufferDataFactory;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.RecordConvertor;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JIterativeQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.groupengine.GroupImpl;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroup;
import jet.dataengine.groupengine.LeafGroupModel;
import jet.dataengine.groupengine.ParaLeafGroupModel;
import jet.dataengine.util.DSLog;
import jet.dataengine8.dbbuffer.DbBufferDataImpl;
import jet.dataengine8.query.AQuery;
import jet.dataengine8.query.ARawDataQuery;
import jet.dataservice.api.JDataService;
import jet.dataservice.impl.DataServiceImpl;
import jet.formula.AggDesc;
import jet.formula.DataTypeDef;
import jet.formula.application.cm.Dimension;
import jet.formula.application.cm.RuntimeMember;
import jet.formula.fArray;
import jet.formula.fEnumeration;
import jet.rptservice.engine.infocenter.GoToInfo;
import jet.universe.JetUUniverse;
import jet.util.IntVector;
import jet.util.TreeIterater;

public class GroupTool {

	private static DSLog log = DSLog.getDSLog(GroupTool.class.getName());

	
	/**
	 * Collect the distinct column values from the group tree to the new JDbBufferData object
	 * 
	 * @param sourceRecord source DB record
	 * @param record base DB record
	 * @param dstBuffer a new DSBufferData object
	 * @param distinctColIdxs the distinct column indexs
	 * @param root the root node of the group tree
	 * @param sortedByGroup is the linked buffer sorted by group
	 * 
	 * @throws DSException
	 */
	private static JDbBufferData collectDistinctRecords(JRecord sourceRecord, JRecord record, JDbBufferData dstBuffer, ArrayList distinctColIdxs, Group root, boolean sortedByGroup)  throws DSException{
		JRecord previousRec = null;
		Group g;
		
		DbColDesc[] dstColDescs = record.getRecordModel().getColDescs();
		RecordConvertor rc = new RecordConvertor(sourceRecord.getRecordModel().getColDescs(), dstColDescs);
		
		TreeIterater ti = new TreeIterater(root, false, true); 
		boolean isFirst = true;
    	while((g = (Group) ti.next()) != null)
    	{
    		// Only available leaf groups (type 1) give rows.
    		if(g.getGroupType() != 1 || !g.isAvail()) {
    			continue;
    		}
    		
    		//we only need to get the first available record here
    		((LeafGroup)g).peekFirstAvailRecord(sourceRecord);
			sourceRecord.refresh(true);

			// In group order every available leaf is written as is, with no comparison to the
			// previous row. getDimList passes true only when the requested columns follow the
			// group levels starting at index 1 and cover every level.
			if (sortedByGroup) {
				rc.Refresh(sourceRecord, record);
				dstBuffer.addRecord(record);
				continue;
			}

			// The first leaf seeds previousRec, which is a record of its own, separate from
			// record. This first row is always written.
			if (isFirst == true) {
				previousRec = dstBuffer.createCursor().createRecord();
				isFirst = false;
				rc.Refresh(sourceRecord, previousRec);
				dstBuffer.addRecord(previousRec);
				continue;
			}

			// compare the previous record with the current one
			boolean isSameRecord = true;
			// Output column j is compared with source column distinctColIdxs[j], so that list
			// needs one index per output column, in the same order. After the first difference the
			// remaining columns are skipped.
			for (int j = 0; j < dstColDescs.length; j++) {
				if (!isSameRecord) {
					continue;
				}
				isSameRecord = previousRec.getCell(j).compareTo(sourceRecord.getCell(((Integer) distinctColIdxs.get(j)).intValue())) == 0;
			}

			if (isSameRecord) {
				continue;
			}

			// A row is added only if it differs from the row written just before it. previousRec
			// then holds it as the base for the next comparison. Only adjacent duplicates are
			// dropped: A, A, B, A gives A, B, A.
			rc.Refresh(sourceRecord, previousRec);
			dstBuffer.addRecord(previousRec);
    	}
		dstBuffer.finish();

		return dstBuffer;
	}

	/**
	 * Fill the didstinct values from the Group Tree to the DbBuffer Data
	 * 
	 * @param root
	 *            the root group
	 * @param dbBuffer
	 *            the JDbBufferData that will be filled
	 * @param record
	 *            the out record
	 * @param gpIdxs
	 *            the group indexs
	 * @param rootNode
	 *            the root node
	 * @param sortedByGroups
	 *            is the linked buffer sorted by group
	 * @throws DSException
	 */
	private static void fillRecordsFromGroup(GroupImpl root, JDbBufferData dbBuffer, JRecord record, ArrayList gpIdxs, SDMidNode rootNode, boolean sortedByGroups)throws DSException {
		// The record is shared down the recursion. Each level whose group index was requested
		// writes its group value into the matching column, and the cell keeps that value for every
		// descendant, so each leaf carries the full combination. With gpIdxs [1, 3], a group at
		// index 3 writes column 1 and a group at index 2 writes nothing.
		int idx = gpIdxs.indexOf(( Integer) root.getGroupModel().getGroupIndex());
		if (idx != -1) {
			record.getCell(idx).set(root.getGroupValue());
		}

		// A leaf emits the record: straight into the buffer when sorted, otherwise into the node
		// tree for later output. All subgroups are followed, available or not.
		if (root.getGroupType() == 1) {
			if (sortedByGroups) {
				dbBuffer.addRecord(record);
			} else {
				rootNode.process(record);
			}
		} else {
			Vector subgroups = root.getSubgroups();
			int count = subgroups.size();
			for (int i = 0; i < count; i++) {
				GroupImpl subgroup = (GroupImpl) subgroups.get(i);
				fillRecordsFromGroup(subgroup, dbBuffer, record, gpIdxs, rootNode, sortedByGroups);
			}
		}
	}

	/**
	 * Get the Group in origin Table according to the current group
	 * 
	 * @param startNode
	 *            the current Group
	 * 
	 * @return the original group
	 */
	public static Group getGroupBeforeFilter(Group startNode) throws DSException {
		
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, "getGroupBeforeFilter in GroupTool, group: " + startNode + " group value: " + startNode.getGroupValue() 
				+ " group index:" + startNode.getGroupModel().getGroupIndex()  
				+ " group by field: "+startNode.getGroupModel().getGroupByName());
		}
		
		// The group index is the number of levels to walk up from startNode. Slots are filled from
		// the last one back, so slot 0 holds the level just below the root. For a group at index
		// 2, slot 1 holds its own branch and value, slot 0 holds its parent's, and tmpNode ends at
		// the grandparent.
		int depth = startNode.getGroupModel().getGroupIndex();
		int[] branchIdxes = new int[depth];
		DbValue[] groupValues = new DbValue[depth];
		Group tmpNode = startNode;

		for (int i = depth - 1; i >= 0; i--) {
			branchIdxes[i] = tmpNode.getBranchIdx();
			groupValues[i] = tmpNode.getGroupValue();
			tmpNode = tmpNode.getParent();
		}

		// The root's brother is descended level by level with sorted=false, so all subgroups are
		// searched. A level with no match throws 4274; a missing brother throws 4275.
		Group newRoot = ((GroupImpl) tmpNode).getBrother();
		if (newRoot != null) {
			for (int i = 0; i < depth; i++) {
				newRoot = findSubgroup(newRoot, branchIdxes[i], groupValues[i], i, false);

				if (newRoot == null) {
					throw new DSException(4274, new Object[] { Integer.valueOf(branchIdxes[i]), groupValues[i]});
				}
			}
		} else {
			throw new DSException(4275);
		}
		
		return newRoot;
	}

	/**
	 * Get the distinct value combinations of the given group-by fields
	 * 
	 * @param root
	 *            the root Node
	 * @param gpbyNames the mapping names of the group-by fields
	 * @param beforeFilter True to get the whole value list, False to get the first available value list
	 * @param resStore the ResourceStore which can be used to extract global resource object.
	 * @return the JDbBufferData Object
	 * @throws DSException
	 */

	public static JDbBufferData getDimList(Group root, List gpbyNames, boolean beforeFilter, ResourceStore resStore) throws DSException {
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, "getDimList in grouptool, root: "+root 
				+ " mappingNames: " + gpbyNames 
				+ " is before filter:" + beforeFilter);
		}
		
		GroupModel gm = root.getGroupModel();
		DbColDesc[] recColDescs = gm.getRecordModelInfo().getColDescs();
		DbColDesc[] dstColDescs = new DbColDesc[gpbyNames.size()];
		ArrayList distinctColIdxs = new ArrayList();
		
		// Output column i is built from requested name i. The column whose name matches it,
		// ignoring case, gives a cloned descriptor and its column index for the comparison in
		// collectDistinctRecords.
		for (int i = 0; i < dstColDescs.length; i++) {
			int colIdx = -1;
			
			for (int j = 0; j < recColDescs.length; j++) {
				if (recColDescs[j].getColName() != null && 
					recColDescs[j].getColName().equalsIgnoreCase(( String) gpbyNames.get(i))) {
					dstColDescs[i] = ( DbColDesc) recColDescs[j].clone();
					colIdx = recColDescs[j].getColIndex();
					distinctColIdxs.add(Integer.valueOf(colIdx));
				}
			}
		}

		// construct the DbBufferData
		RecordModelInfo rmInfo = new RecordModelInfo(dstColDescs);
		DbBufferDataFactory bf = new DbBufferDataFactory();
		DbBufferConfigImpl config = new DbBufferConfigImpl(resStore);
		JDbBufferData dstDbBuffer = bf.createDbBufferData(rmInfo, config);
		
		/** Records **/
		// used to get records from source
		JRecord sourceRecord = root.getDbBuffer().createRecord();
		JRecord record = dstDbBuffer.createCursor().createRecord();
		/******/
		
		// get the group column indexs
		int order = 1;
		int previousGpIdx = -1; // the previous group index
		int currentGpIdx = -1; // the current group index
		boolean sortedByGroup = true;
		ArrayList gpIdxs = new ArrayList();
		HashMap gds = new HashMap();

		GroupModel tmpGM = gm;
		while (tmpGM != null) {
			// Keys are upper-cased to match the upper-cased lookup below, so the name match
			// ignores case like the column match above.
			gds.put(tmpGM.getGroupByName().toUpperCase(), ( Integer) tmpGM.getGroupIndex());
			tmpGM = tmpGM.nextGroupModel();
		}
		
		for (Iterator itr = gpbyNames.iterator(); itr.hasNext();) {
			String mn = (( String) itr.next()).toUpperCase();
			// Every requested name must be a group-by name of the model chain. An unknown name
			// gets null from gds, and unboxing it throws NullPointerException.
			currentGpIdx = ( Integer) gds.get(mn);
			gpIdxs.add(Integer.valueOf(currentGpIdx));

			// check if the buffer is sorted by group
			sortedByGroup = sortedByGroup && previousGpIdx < currentGpIdx;

			if (sortedByGroup) {
				previousGpIdx = currentGpIdx;
			} else {
				sortedByGroup = false;
			}
		}

		// Strictly increasing indexes are not enough, because index 1 must also be among them.
		// Indexes 2,3 are therefore handled as unsorted, and so are 1,3 or a request that stops
		// above the deepest level, since leaves would then repeat value combinations.
		sortedByGroup = sortedByGroup && gpIdxs.contains(order) && gpIdxs.size() == currentGpIdx && !gds.containsValue(Integer.valueOf(currentGpIdx + 1)); // eliminate the special case: group index start from  2
		if (beforeFilter) {			
			// The brother of root is used as the tree before filtering. All of its groups are
			// walked, not only the available ones.
			Group newRoot = ((GroupImpl) root).getBrother();
			
			SDMidNode rootNode = new SDMidNode(null);
			SDMidNode tailNode = rootNode;
			SDLeafNode leafNode = null;
			
			// One node per requested column is chained under rootNode: mid nodes for every column
			// but the last, then one leaf. For three names that is rootNode, mid(0), mid(1),
			// leaf(2). writeNodeTree relies on the leaf's depth being equal to the column count.
			if (!sortedByGroup) {
				int depth = gpbyNames.size();
				for (int i = 0; i < depth; i++) {
					if (i == depth - 1) {
						leafNode = new SDLeafNode(tailNode, i);
						tailNode.subNodes.add(leafNode);
					} else {
						SDMidNode midNode = new SDMidNode(tailNode, i);
						tailNode.subNodes.add(midNode);
						tailNode = midNode;
					}
				}
			}
			fillRecordsFromGroup((GroupImpl) newRoot, dstDbBuffer, record, gpIdxs, rootNode, sortedByGroup);

			// Unsorted rows collect in the node tree and reach the buffer only here, in tree
			// order. clearMem runs only after finish.
			if (!sortedByGroup) {
				for (Iterator itr = rootNode.subNodes.iterator(); itr.hasNext();) {
					SDNode sub = ( SDNode) itr.next();
					writeNodeTree(sub, record, dstDbBuffer);
				}
				dstDbBuffer.finish();
				rootNode.clearMem();
			} else {
				dstDbBuffer.finish();
			}
		} else {
			if (sortedByGroup) { // sorted by group column, and in ascending order,
				// After filtering and in group order, each available leaf gives one row, taken
				// from its first available record.
				dstDbBuffer = collectDistinctRecords(sourceRecord, record, dstDbBuffer, distinctColIdxs, root, true);
			} else {
				SDMidNode rootNode = new SDMidNode(null);
				SDMidNode tailNode = rootNode;
				SDLeafNode leafNode = null;
				
				int depth = gpbyNames.size();
				for (int i = 0; i < depth; i++) {
					if (i == depth - 1) {
						leafNode = new SDLeafNode(tailNode, i);
						tailNode.subNodes.add(leafNode);
					} else {
						SDMidNode midNode = new SDMidNode(tailNode, i);
						tailNode.subNodes.add(midNode);
						tailNode = midNode;
					}
				}
				
				//get the out record refreshed in this refresh method.
				RecordConvertor rc = new RecordConvertor(recColDescs, dstColDescs);

				TreeIterater ti = new TreeIterater(root, false, true);
				Group g;
				while ((g = ( Group) ti.next()) != null) {
					if (g.getGroupType() != 1 || !g.isAvail()) {
						continue;
					}
					((LeafGroup)g).peekFirstAvailRecord(sourceRecord);
					sourceRecord.refresh(true);
					rc.Refresh(sourceRecord, record);
					rootNode.process(record);
				}

				for (Iterator itr = rootNode.subNodes.iterator(); itr.hasNext();) {
					SDNode sub = ( SDNode) itr.next();
					writeNodeTree(sub, record, dstDbBuffer);
				}
				dstDbBuffer.finish();
				rootNode.clearMem();
			}
		}
		
		return dstDbBuffer;
	}

	/**
	 * Writes the node tree into buffer depth first, reusing one record for every row. At a leaf
	 * the record is filled from the last column back to the first, each column taking the
	 * nodeValue of the node one level higher. With two columns the leaf fills cell 1 and its
	 * parent fills cell 0. The parentless root is not read when the depth equals the column count.
	 */
	private static void writeNodeTree(SDNode root, JRecord record, JDbBufferData buffer)throws DSException {
		if (root instanceof SDLeafNode) {
			SDNode tNode = root;
			int count = record.getRecordModel().getColDescs().length;
			for (int i = count - 1; i >= 0; i--) {
				record.getCell(i).set(tNode.nodeValue);
				tNode = tNode.parent;
			}
			buffer.addRecord(record);
		} else {
			SDMidNode mNode = ( SDMidNode) root;

			for (Iterator itr = mNode.subNodes.iterator(); itr.hasNext();) {
				SDNode sub = ( SDNode) itr.next();
				writeNodeTree(sub, record, buffer);
			}
		}
	}

	/**
	 * Get the the aggregate values in one grouping level for the original table or current table.
	 * 
	 * @param root
	 *            the root node
	 * @param aggByMappingName
	 *            the aggregated group mapping name
	 * @param formulaMappingName
	 *            the aggregated measure mapping name
	 * @param beforeFilter
	 *            true to get the whole aggregate value list, False to get the first available aggregate value list
	 * @return the JDbBufferData object, or null if the level holds no group
	 * @throws DSException
	 */
	public static JDbBufferData getAggList(Group root, String aggByMappingName, String formulaMappingName, boolean beforeFilter, ResourceStore resStore) throws DSException {
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, "getAggList in GroupTool, root: " + root + " aggByMappingname: "+aggByMappingName + " formulaMappingname:" + formulaMappingName + " is before filter: " + beforeFilter);
		}
		
		JDbBufferData dbBuffer = null;
		JRecord recordMeasure = null;

		SDMidNode rootNode = null;
		Group startNode = null;
		if (beforeFilter) {
			startNode = ((GroupImpl) root).getBrother();
		} else {
			startNode = root;
		}
		GroupModel tmpGM = startNode.getGroupModel();
		int index = -1; // the group index

		while (tmpGM != null) {
			if (tmpGM.getGroupByName().equalsIgnoreCase(aggByMappingName)) {
				index = tmpGM.getGroupIndex();
				break;
			}
			tmpGM = tmpGM.nextGroupModel();
		}
		if (index == -1) {
			throw new DSException(4272, new Object[] { aggByMappingName});
		}
		
		Group parent = null;
		ArrayList gps = new ArrayList();
		// Groups at the level are gathered through all subgroups, available or not, in tree order.
		gps = collectGroupsAtIndex(startNode, index, gps);
		for (Iterator subgp = gps.iterator(); subgp.hasNext();) {
			parent = ( Group) subgp.next();
			DbValue value = parent.getGroupLevelValue(formulaMappingName);
			if (value == null) {
				throw new DSException(4273, new Object[] { formulaMappingName});
			} else {
				// The buffer and node tree are built from the first group's value, because its
				// column descriptor sets the output type. A level with no group gives null.
				if (dbBuffer == null && recordMeasure == null && rootNode == null) // initialize the temporary objects
				{
					// construct the DbBuffer
					DbColDesc dstColDescs[] = new DbColDesc[1];
					dstColDescs[0] = ( DbColDesc) value.getColDesc().clone();
					
					//the aggregated value list must be ungrouped list.
					dstColDescs[0].setGroupable(false);
					RecordModelInfo rmInfo = new RecordModelInfo(dstColDescs);
					
					DbBufferDataFactory bf = new DbBufferDataFactory();
					DbBufferConfigImpl config = new DbBufferConfigImpl(resStore);
					dbBuffer = bf.createDbBufferData(rmInfo, config);
					
					recordMeasure = dbBuffer.createCursor().createRecord();
					rootNode = new SDMidNode(null);
					rootNode.subNodes.add(new SDLeafNode(rootNode, 0));
				}
				recordMeasure.getCell(0).set(( DbValue) value.clone());
				rootNode.process(recordMeasure);
			}
		}

		if (rootNode == null) {
			return null;
		}

		for (Iterator itr = rootNode.subNodes.iterator(); itr.hasNext();) {
			SDNode sub = ( SDNode) itr.next();
			writeNodeTree(sub, recordMeasure, dbBuffer);
		}
		dbBuffer.finish();
		rootNode.clearMem();
		return dbBuffer;
	}

	/**
	 * Get Max&Min value for whole table on one grouping with one column
	 * 
	 * @param root
	 *            the root node of the group tree
	 * @param aggByMappingName
	 *            the group by field name
	 * @param formulaMappingName
	 *            the aggration field name
	 * @param beforeFilter
	 *            if the group nodes before filter are requested
	 * @return the max&min in the array, the first is max, and the second is min
	 */
	public static DbValue[] getAggMaxMinValue(Group root, String aggByMappingName, String formulaMappingName, boolean beforeFilter) throws DSException {
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, "getAggMaxMinValue in GroupTool, root: " + root + " aggByMappingname: " + aggByMappingName + " formulaMappingname:" + formulaMappingName + " is before filter: " + beforeFilter);
		}
		
		DbValue[] maxMinVal = null;
		DbValue maxVal = null;
		DbValue minVal = null;
		Group startNode = null;
		
		if (beforeFilter) {
			startNode = ((GroupImpl) root).getBrother();
		} else {
			startNode = root;
		}

		GroupModel tmpGM = startNode.getGroupModel();
		int index = -1; // the group index

		while (tmpGM != null) {
			if (tmpGM.getGroupByName().equalsIgnoreCase(aggByMappingName)) {
				index = tmpGM.getGroupIndex();
				break;
			}
			tmpGM = tmpGM.nextGroupModel();
		}
		if (index == -1) {
			throw new DSException(4272, new Object[] { aggByMappingName});
		}

		ArrayList gps = new ArrayList();
		gps = collectGroupsAtIndex(startNode, index, gps);
		for (Iterator i = gps.iterator(); i.hasNext();) {
			Group child = ( Group) i.next();
			DbValue gpValue = child.getGroupLevelValue(formulaMappingName);
			if (gpValue == null) {
				throw new DSException(4273, new Object[] { formulaMappingName});
			}else {
				if (maxVal == null && minVal == null) // initialize maxVal and minVal.
				{
					maxVal = DbValue.makeDbValue(gpValue.getColDesc());
					minVal = DbValue.makeDbValue(gpValue.getColDesc());
				}
				// initial value of Max and min is NULL , if the gpValue has Int Value, need compareTo
				if (gpValue.isNull() == false && maxVal.compareTo(gpValue) < 0 ) {
					maxVal.set(gpValue);
				}
				if (gpValue.isNull() == false && minVal.compareTo(gpValue) > 0) {
					minVal.set(gpValue);
				}
				// The first non-null value overwrites both bounds, so later comparisons are never
				// made against the null start. Values null, 5, 3, 9 give max 9 and min 3. Null
				// values never change the bounds.
				if (gpValue.isNull() == false && (maxVal.bNull == true || minVal.bNull == true)) {
					maxVal.set(gpValue);
					maxVal.bNull = false;
					minVal.set(gpValue);
					minVal.bNull = false;
				}
			}
		} 
		// If the level holds no group, both entries are null references. If every value is null,
		// both are null-valued DbValues.
		maxMinVal = new DbValue[] { maxVal, minVal };

		return maxMinVal;
	}

	/**
	 * Collect all the children with the GroupIndex gpIdx
	 * 
	 * @param root
	 *            the current group
	 * @param gpIdx
	 *            the group index of the children that are to be retrived
	 * @param dataArray
	 *            the array to storage the children
	 * @return the array storage the children with the GroupIndex gpIdx
	 */
	private static ArrayList collectGroupsAtIndex(Group root, int gpIdx, ArrayList dataArray) throws DSException {
		// Descent stops at the first group on gpIdx, so groups below it are not visited. If no
		// level has gpIdx, the list comes back empty. All subgroups are followed, available or
		// not.
		if (root.getGroupModel().getGroupIndex() == gpIdx) {
			dataArray.add(root);
		} else {
			Vector tmp = root.getSubgroups();
			int count = (tmp == null ? 0 : tmp.size());
			for (int i = 0; i < count; i++) {
				Group child = ( Group) tmp.elementAt(i);
				collectGroupsAtIndex(child, gpIdx, dataArray);
			}
		}

		return dataArray;
	}
	
	
	/**
	 * get the current Data from the group startNode.
	 * 
	 * @param startNode
	 *            the current group
	 * @param resStore the ResourceStore which can be used to extract global resource object
	 * @return the JDbBufferData 
	 * 
	 * @throws DSException
	 */
	public static JDbBufferData getCurDataFromGroup(Group startNode, ResourceStore resStore) throws DSException {
		//get the parallel buffer data
		JParallelDbBuffer buffer = startNode.getParaDbBuffer();
		
		// The start group's branch selects which buffer of the parallel buffer holds its records.
		// All of its record positions are copied into a new buffer whose columns are not marked
		// group level.
		int branchIdx = startNode.getBranchIdx();

		DbColDesc[] origColDescs = buffer.getDbBufferData(branchIdx).getRecordModel().getColDescs();
		int[] allRds = startNode.allRecords();
		
		DbColDesc[] dstColDescs = new DbColDesc[origColDescs.length];
		
		for(int i = 0; i < origColDescs.length; i++)
		{
			dstColDescs[i] = ( DbColDesc) origColDescs[i].clone();
			dstColDescs[i].setGroupLevel(false);
		}

		RecordModelInfo info = new RecordModelInfo(dstColDescs);
		JDbBufferData dbBuffer = new DbBufferDataFactory().createDbBufferData(info, new DbBufferConfigImpl(resStore));
		JRecord record = dbBuffer.createCursor().createRecord();
		JRecord parallelRecord = buffer.createRecord(branchIdx);

		RecordConvertor rc = new RecordConvertor(parallelRecord.getRecordModel().getColDescs(), dstColDescs);
		
		for (int i = 0; i < allRds.length; i++) {
			parallelRecord.setPosition(allRds[i]);
			parallelRecord.refresh(false);
			rc.Refresh(parallelRecord, record);
			dbBuffer.addRecord(record);
		}
		dbBuffer.finish();
		return dbBuffer;

	}

	/**
	 * get the groups located by the dimension address
	 * 
	 * @param root   the sub-tree node
	 * @param dimAddress  the DimAddress
	 * @param groupIdx   the group index which the group-list is to be requested
	 * @return        an arrayList containning the located groups, null if groupIdx is not positive
	 * @throws DSException
	 */
	private static ArrayList getDimensionGroups(GroupImpl root, Vector dimAddress, int groupIdx) throws DSException{
		ArrayList rs = new ArrayList();
		rs.addAll(root.getSubgroups());
	
		Dimension dim = null;
		ArrayList gps = null;
		// Each pass filters the current level by the member of dimension i, then collects the
		// subgroups of the matches as the next level. The matches of the last pass are returned.
		// dimAddress needs at least groupIdx entries. With groupIdx 0 or less the loop never runs
		// and null is returned.
		for (int i = 0; i <= groupIdx-1 && rs.size() >= 0; i++) {
			dim = (Dimension) dimAddress.elementAt(i);
			gps = filterByMember(rs, (RuntimeMember)dim.getMember());
			ArrayList next = new ArrayList();
			// Nothing is collected below a leaf (type 1), so a further dimension meets an empty
			// list and filterByMember throws 4281. Index 0 exists because filterByMember never
			// returns an empty list.
			if((( Group) gps.get(0)).getGroupType() != 1){
				for(int j=0; j<gps.size(); j++)
					{
						Group g = (Group)gps.get(j);
						if(g.getSubgroups().size()>0)
							next.addAll(g.getSubgroups());
					}	
			}
			rs.clear();
			rs = next;
		}
	
		return gps;
	}
	
	/**
	 *  get the aggregated value for aggDesc
	 * @param subroot  the sub tree, the diemnsion-address is beyond this node
	 * @param dimAddress  the DimAddress
	 * @param groupIdx   the group index which the group-list is to be requested
	 * @param ad          the AggDesc of the aggregated value
	 * @param record      the out record
	 * @return            the aggregate value
	 * @throws DSException   if it can't find such aggdesc object in the groups, an exception will be thrown.
	 */
	public static DbValue getAggValue(GroupImpl subroot, Vector dimAddress, int groupIdx, AggDesc ad, Record record) throws DSException
	{
		ArrayList gps = null;
		DbValue val =null;
	
		gps = getDimensionGroups(subroot, dimAddress, groupIdx);
	
		// gps is null when groupIdx is not positive; that case ends in 4279, like an empty result.
		if(gps != null && gps.size()>0)
		{
			DbValue[] vals = new DbValue[gps.size()];
			for (int i = 0; i < gps.size(); i++) {
				vals[i] = ((Group) gps.get(i)).getAggValue(ad, record);
				if(vals[i] == null)
				{
						throw new DSException(4278, new Object[]{ad, Integer.valueOf(groupIdx)});
				}
			} 
			// A single matched group yields its value as is. Several are packed, in match order,
			// into one fArray typed after the first value.
			val = vals[0];
			if(vals.length > 1) {
				int fmlType = DataTypeDef.SqlToFml(val.getSqlType(), val.isCurrency());
				if(!DataTypeDef.isArray(fmlType))
			    	fmlType += 11;
				fArray array = fArray.getInstance(fmlType,val.getColDesc());
				array.set(vals);
				val = array;
			}
	
			if (JRLog.isTrace(5))
			{
				JRLog.trace(5, "GroupTool, getAggValue for aggdesc: "+ ad + " dimension address: " + dimAddress + " group index: " + groupIdx + " return value: " + val); 
			} 
		}
		else
		{
			throw new DSException(4279, new Object[] {dimAddress, Integer.valueOf(groupIdx)});
		}
	
		return val;
	}


	/**
	 * get the detail value for one dimension locating on one detail-level
	 * @param subroot  the sub tree, the dimension-address is beyond this node
	 * @param dimAddress  the DimAddress
	 * @param groupIdx   the group index which the group-list is to be requested
	 * @param mappingName the mapping name 
	 * @return            the detail values
	 * @throws DSException
	 */
	public static fEnumeration getDetailValue(GroupImpl subroot, Vector dimAddress, int groupIdx, String mappingName) throws DSException
	{
		ArrayList gps = null;
		fEnumeration val = null;
		
		// Index 0 means the subroot itself; any other index locates the groups by dimension
		// address. The column descriptor always comes from the subroot's record model.
		if(groupIdx == 0){
			gps = new ArrayList();
			gps.add(subroot);
	    }
		else
			gps = getDimensionGroups(subroot, dimAddress, groupIdx);
		GroupModel gm = subroot.getGroupModel();
		RecordModelInfo rm = gm.getRecordModelInfo();
		DbColDesc desc = rm.getColDesc(rm.indexOfCell(mappingName));
		val = new GroupDetailValue(desc, gps, subroot.getDbBuffer(), mappingName);
		return val;
	}


	/**
	 *  get the aggregated value for custom measure
	 * @param subroot      the sub tree, the dimension-address is beyond this node
	 * @param dimAddress  the DimAddress
	 * @param groupIdx    the group index which the group-list is to be requested
	 * @param mappingName  the mapping name
	 * @return             the aggregate value
	 * @throws DSException   if it can't find such custom measure object in the groups, an exception will be thrown.
	 */
	public static DbValue getAggValue(GroupImpl subroot, Vector dimAddress, int groupIdx, String mappingName) throws DSException
	{
		ArrayList gps = null;
		DbValue val =null;
	
		gps = getDimensionGroups(subroot, dimAddress, groupIdx);
	
		if(gps != null && gps.size()>0)
		{
			DbValue[] vals = new DbValue[gps.size()];
			for (int i = 0; i < gps.size(); i++) {
				vals[i] = ((Group) gps.get(i)).getGroupLevelValue(mappingName);
				if(vals[i] == null)
				{
						throw new DSException(4280, new Object[]{mappingName, Integer.valueOf(groupIdx)});
				}
			} 
			// Same packing as the AggDesc variant, using custom measure values from
			// getGroupLevelValue; a missing value throws 4280.
			val = vals[0];
			if(vals.length > 1) {
				int fmlType = DataTypeDef.SqlToFml(val.getSqlType(), val.isCurrency());
				if(!DataTypeDef.isArray(fmlType))
			    	fmlType += 11;
				fArray array = fArray.getInstance(fmlType,val.getColDesc());
				array.set(vals);
				val = array;
			}
	
			if (JRLog.isTrace(5))
			{
				JRLog.trace(5, "GroupTool, getAggValue for custom measure mapping name: "+ mappingName + " dimension address: " + dimAddress
					+ " group index: " + groupIdx + " return value: " + val); 
			} 
		}
		else
		{
			throw new DSException(4279, new Object[] {dimAddress, Integer.valueOf(groupIdx)});
		}
	
		return val;
	}


	/**
	 * filterByMember is desinged to get the groups fulfiling the RunTimeMember's condition from the groups
	 * 
	 * @param gs    the group list
	 * @param rm     the runTimeMember
	 * @return       the group that is fulfil the condition
	 */
	private static ArrayList filterByMember(ArrayList gs, RuntimeMember rm) throws DSException
	{
		ArrayList rs = new ArrayList();
		int mType = rm.getMemberType();
		
		// Member type 2 keeps every group as a shallow copy of the list. Types 1 and 4 keep the
		// groups whose value compares equal to the member's, and other types keep none. An empty
		// result throws 4281.
		if(mType == 2) {
			rs = ( ArrayList) gs.clone();
		}
		else if(mType == 1 || mType == 4)
		{
			for(int i=0; i<gs.size(); i++)
			{
				Group g = ( Group) gs.get(i);
				if(g.getGroupValue().compareTo((rm.getDbValue())) == 0)
				{
					rs.add(g);
				}
			}
		}
		
		if(rs.size() <=0)
		{
			throw new DSException(4281, new Object[] { rm });
		}
		
		return rs;
	}
	
	/**
	 * Locate one group value with the designated branchIdx to Group tree
	 * 
	 * @param branchIdx the branch index of the target group
	 * @param groupValue the group value of the target group
	 * @param root the root node of the subtree, this method will find the target group from it
	 * 
	 * @return the found Group object in the sub-tree, if can't find the result some Exception will be thrown
	 * 
	 * @throws DSException
	 */
	public static Group findGroupByGroupValues(int[] branchIdx, DbValue[] groupValue, Group root) throws DSException {
		assert branchIdx != null: " The firt parameter branchIdx is null!";
		assert groupValue != null: " The second parameter groupValues is null!";
		assert root!=null: " The third parameter root is null!";
		
		//if either parameter has no element.
		if((branchIdx != null && branchIdx.length<=0) || (groupValue != null && groupValue.length<=0))
		{
			throw new DSException(4132, new Object[] {Integer.valueOf(branchIdx.length), Integer.valueOf(groupValue.length)});
		}
		Group startGroup = null;
		
		//find the first group by the first branch index
		Integer branch_0 = Integer.valueOf(branchIdx[0]);
		// The first branch index picks the start group: root itself for a model of type 4 or when
		// root is on that branch, otherwise the first sibling on it.
		if ((root.getGroupModel().getType() == GroupModel.GM) || root.getBranchIdxes().contains(branch_0) || root.getBranchIdx() == branchIdx[0]){
				startGroup = root;
		}
	
		if (startGroup == null) {
			
			Group gt = null;
			
			Vector all = root.getSiblings();
			int count = (all != null ? all.size() : 0);
			
			for (int i = 0; i < count; i++) {
				gt = ( Group) all.elementAt(i);
				if (gt.getBranchIdx() == branchIdx[0] || (gt.getBranchIdxes() != null && gt.getBranchIdxes().contains(branch_0))) {
					startGroup = gt;
					break;
				}
			}
		}
		
		if(startGroup == null)
		{
			throw new DSException(4130,new Object[]{branch_0}); 
		}
		
		// Entry 0 is used again here. Every entry, the first included, names one level to descend
		// into from the start group, searching available subgroups only.
		for(int i = 0; i<branchIdx.length; i++)
		{
			startGroup = findSubgroup(startGroup, branchIdx[i], groupValue[i], i, true);
			if(JRLog.isTrace(6) && startGroup!=null)
			{
				JRLog.trace(6, "findGroupByGroupValues: index is ="+i+" ; group by="
						+startGroup.getGroupByName()+"; finded group value="+startGroup.getGroupValue());
			}
			if(startGroup == null)
			{
				throw new DSException(4274, new Object[] {Integer.valueOf(branchIdx[i]), groupValue[i]});
			}
		}
		
		return startGroup;
	}


	/**
	 * Locate the group 
	 * @param root
	 * @param branchIdx
	 * @param gpVal
	 * @param index the index in the branchIdx and gpVal
	 * @param sorted true to search the available sub groups, false to search all the sub groups
	 * @return the target group, If the result is not found return null
	 * @throws DSException
	 */
	private static Group findSubgroup(Group root, int branchIdx, DbValue gpVal, int index, boolean sorted) throws DSException
	{
		Vector nodes = null;
		
		// sorted=true searches only the available subgroups; false searches all of them.
		if (sorted) {
			nodes = root.getAvailSubgroups();
		} else {
			nodes = root.getSubgroups();
		}

			//binary search the sub groups, falling back to enumerating them
			Group tmp = null;
			int min = 0, max = nodes.size(), pos = -1;
			int len =  nodes.size();
			boolean isFound = false;
			
			//get the order of the next groups as we need to determine if the sub groups are sorted in asc or desc.
			int nextLevelOrder = 0;
			// The order of the next level before grouping gives the direction of the subgroups.
			// With 0, a probe greater than the target sends the search left and a smaller one
			// sends it right. Any other order reverses both moves.
			GroupModel nextGroupModel = root.getGroupModel().nextGroupModel();
			if(nextGroupModel != null) {
				nextLevelOrder = nextGroupModel.getOrderBeforeGrouping();
			}
			
			while (true) {
				int mid = min + (max - min) / 2;
				// The search has stopped making progress when the new midpoint equals the last
				// probe. min and max only ever move to mid, never past it, and a probe on another
				// branch moves neither. The subgroups are then scanned one by one, matching both
				// branch and value. Example: with five groups and the target beyond the last one
				// in ascending order, mid runs 2, 3, 4 and then 4 again, which starts the scan.
				if (pos == mid) {
					// the binary search can not go on, enumerate all the sub groups
					for (int i = 0; i < len; i++) {
						Group node = ( Group) nodes.elementAt(i);
						if (node.getBranchIdx() == branchIdx && node.getGroupValue().compareTo(gpVal) == 0) {
							isFound = true;
							tmp = node;
							break;
						}
					}
					break;
				}
				// With no subgroups the first midpoint is 0, equal to len, so the method returns
				// null without probing.
				if (mid < 0 || mid >= len) {
					break;
				}
				pos = mid;
				tmp = ( Group) nodes.elementAt(mid);
				int rt = tmp.getGroupValue().compareTo(gpVal);
				
				// Only a probe on the requested branch narrows the range. Otherwise min and max
				// stay put, and the next pass falls back to the scan.
				if (tmp.getBranchIdx() == branchIdx) {
					if (rt == 0) {
						isFound = true;
						break;
					} else if (rt == 1) { //tmp.getGroupValue() > gpVal
						if(nextLevelOrder == 0) {
							max = mid;
						} else {
							min = mid;
						}
					} else { //tmp.getGroupValue() < gpVal
						if(nextLevelOrder == 0) {
							min = mid;
						} else {
							max = mid;
						}
					}
				}
				// The available siblings of each probed group are checked too, so a target held
				// among them is found even though it is not in nodes.
				Vector tmpSubs = tmp.getAvailSiblings();
				int cnt = (tmpSubs != null ? tmpSubs.size() : 0);
				for (int i = 0; i < cnt; i++) {
					Group tmpSub = ( Group) tmpSubs.elementAt(i);
					if (tmpSub.getBranchIdx() == branchIdx && tmpSub.getGroupValue().compareTo(gpVal) == 0) {
						isFound = true;
						tmp = tmpSub;
						break;
					}
				}
				
				if(isFound)
				{
					break;
				}
			}
			if (!isFound) {
				tmp = null;
			}
			if ((tmp == null) && (JRLog.isTrace(6))) {
				JRLog.trace(6, new CallTrace("Two reasons: 1. Invalid branch index : "+new Integer(branchIdx)+"  or group value:"+gpVal+"  in index "+new Integer(index)
						+"  2. There is no such group node in current group tree by filter function."));
			}
			return	tmp;

	}
	
	
	/**
	 * retrieve the original value list
	 * @param root    the root of the sub-tree.
	 * @param mappingName  the measure's mapping name
	 * @param includeNull True to include NULL in the list, false to remove duplicate NULL in the list
	 * @param resStore the ResourceStore which can be used to extract global resource object
	 * @return      the JDNormalBufferData containing the distinct values of this measure
	 * @throws DSException
	 */
	public static JDbBufferData getOriginalValueList(Group root, String mappingName, boolean includeNull, ResourceStore resStore) throws DSException
	{
		return getOriginalValueList(new Group[]{ root }, new GroupModel[]{ root.getGroupModel().getLeaf() }, mappingName, includeNull, resStore);
	}
	
	/**
	 * Retrieve the original value list
	 * 
	 * 
	 * @param roots root node of the sub-tree.
	 * @param gms groupmodel that will be used to get the buffer record in which is the cell that stored the original values..
	 * @param mappingName  the measure's mapping name
	 * @param includeNull True to include NULL in the list, false to remove duplicate NULL in the list
	 * @param resStore The ResourceStore which can be used to extract global resource object.
	 * @return JDNormalBufferData containing the distinct values of this measure
	 * 
	 * @throws DSException
	 */
	public static JDbBufferData getOriginalValueList(Group[] roots, GroupModel[] gms, String mappingName, boolean includeNull, ResourceStore resStore) throws DSException
	{
		assert(roots != null):"The first parameter roots is null ! ";
		assert(gms != null):"The second parameter gms is null";
		assert(roots.length == gms.length):" The length of first parameter roots and second parameter gms are not same!";
		assert(mappingName != null):"The third parameter mappingName is null!";
		
		DbValue keyValue = null;
		Sort sort = new Sort(new boolean[]{ true });
		JRecord record = null;
		
		for(int i=0;i<roots.length;i++)
		{
			GroupImpl root = ( GroupImpl) roots[i];
			// Every root must be broken, otherwise 4129 is thrown.
			if(!root.isBreak())
			{
				throw new DSException(4129, new Integer[]{Integer.valueOf(1)});
			}
			
			GroupModel gm = gms[i];
			IntVector rd = null;
			int[] colRds;
			// A type 4 model reads all original records of the root. Other models gather the
			// records of leaves at the model's group index through all subgroups and siblings,
			// available or not.
			if(gm.getType() == GroupModel.GM)
			{
				 record = (( LeafGroupModel) gm).getTempRecordForOuter();
				 colRds = root.allOriRecords();
			}
			else
			{
				 rd = collectRecordIndexes(root, gm.getGroupIndex(), new IntVector());
				 record = (( ParaLeafGroupModel) gm).getTempRecordForOuter();
				 rd.trimToSize();
		 		 colRds = rd.getAllElements();
			}
	
			for (int j = 0; j < colRds.length; j++) {
				record.setPosition(colRds[j]);
				record.refresh();
				keyValue = ( DbValue) record.getCell(mappingName).clone();
				// With includeNull false every null is dropped, not only repeated ones. With true,
				// nulls are kept and repeated nulls collapse to one like any other value.
				if (!includeNull && keyValue.isNull()) {
					continue;
				}
				Key key = new Key(new DbValue[] { keyValue });
				sort.insert(key);
			}	
		}
		
		DbColDesc dstColDescs[] = new DbColDesc[1];
		// The output column copies the descriptor of the last record read, so roots must not be
		// empty.
		dstColDescs[0] = ( DbColDesc) record.getCell(mappingName).getColDesc().clone();
		RecordModelInfo info = new RecordModelInfo(dstColDescs);
		DbBufferDataImpl dbBuffer1 = new DbBufferDataImpl(info, 0L, 0L, new DbBufferConfigImpl(resStore));
		JRecord rd1 = dbBuffer1.createCursor().createRecord();

		DbValue dbValue = null;
		DbValue previousValue = null;
		Key tmpKey = null;
		boolean theSameRecord = false;

		if (sort.getRoot() != null) {
			for (SortBlock block = sort.getFirst(); block != null; block = block.next) {
				for (int i = 0; i < block.length; i++) {
					tmpKey = block.keys[i];
					dbValue = tmpKey.values[0];

					// Duplicates are dropped by comparing with the last value written, which
					// removes them only where sort places equal keys next to each other. The first
					// value is always written because theSameRecord starts false.
					if (previousValue != null) {
						theSameRecord = dbValue.compareTo(previousValue) == 0;
					}

					if (!theSameRecord) {
						rd1.getCell(mappingName).set(dbValue);
						dbBuffer1.addRecord(rd1);
						previousValue = dbValue;
					}
					tmpKey.values = null; // gc
				}
			}
		}

		dbBuffer1.finish();
		return dbBuffer1;
	}

	
	/**
	 * Retrieve the values list from a leaf group
	 * 
	 * 
	 * @param leafGroup the leaf group whose subordinate values will be retrieved
	 * @param mappingName  the measure's mapping name
	 * @param includeNull True to include NULL in the list, false to remove duplicate NULL in the list
	 * @param resStore the ResourceStore which can be used to extract global resource object.
	 * @return DSBufferData containing the distinct values of this measure
	 * 
	 * @throws DSException
	 */
	public static JDbBufferData getValueList(Group leafGroup, String mappingName, boolean includeNull, ResourceStore resStore) throws DSException
	{
		return getValueList(new Group[]{ leafGroup }, new GroupModel[]{ leafGroup.getGroupModel().getLeaf() }, mappingName, includeNull, resStore);
	}
	/**
	 * Retrieve the values list from a leaf group
	 * 
	 * @param roots leaf groups whose subordinate values will be retrieved
	 * @param gms GroupModel array, which is used to get the correct Temp Record. and roots array's length should be equal with this
	 * @param mappingName  the measure's mapping name
	 * @param includeNull True to include NULL in the list, false to remove duplicate NULL in the list
	 * @param resStore the ResourceStore which can be used to extract global resource object.
	 * @return DSBufferData containing the distinct values of this measure
	 * 
	 * @throws DSException
	 */
	public static JDbBufferData getValueList(Group[] roots, GroupModel[] gms, String mappingName, boolean includeNull, ResourceStore resStore) throws DSException {
		assert(roots != null):"The first parameter roots is null ! ";
		assert(gms != null):"The second parameter gms is null";
		assert(roots.length == gms.length):" The length of first parameter roots and second parameter gms are not same!";
		assert(mappingName != null):"The third parameter mappingName is null!";
		
		DbValue keyValue = null;
		Sort sort = new Sort(new boolean[] { true });
		JRecord record = null;
		for(int i=0;i<roots.length;i++)
		{
			GroupImpl root = ( GroupImpl) roots[i];
			if(!root.isBreak())
			{
				throw new DSException(4129, new Integer[]{Integer.valueOf(1)});
			}
			
			GroupModel gm = gms[i];
			IntVector rd = null;
			int[] colRds;
			// Unlike getOriginalValueList, only available records are read: allRecords for type 4,
			// otherwise the leaves reached through available subgroups and siblings.
			if(gm.getType() == GroupModel.GM)
			{
				 record = (( LeafGroupModel) gm).getTempRecordForOuter();
				 colRds = root.allRecords();
			}
			else
			{
				 rd = collectAvailRecordIndexes(root, gm.getGroupIndex(), new IntVector());
				 record = (( ParaLeafGroupModel) gm).getTempRecordForOuter();
				 rd.trimToSize();
		 		 colRds = rd.getAllElements();
			}
	
			for (int j = 0; j < colRds.length; j++) {
				record.setPosition(colRds[j]);
				record.refresh();
				keyValue = ( DbValue) record.getCell(mappingName).clone();
				if (!includeNull && keyValue.isNull()) {
					continue;
				}
				Key keys = new Key(new DbValue[] { keyValue });
				sort.insert(keys);
			}	
		}

		
		DbColDesc dstColDescs[] = new DbColDesc[1];
		dstColDescs[0] = ( DbColDesc) record.getCell(mappingName).getColDesc().clone();
		RecordModelInfo info = new RecordModelInfo(dstColDescs);
		DbBufferDataImpl dbBuffer2 = new DbBufferDataImpl(info, 0L, 0L, new DbBufferConfigImpl(resStore));
		JRecord rd2 = dbBuffer2.createCursor().createRecord();

		DbValue dbValue = null;
		DbValue previousValue = null;
		Key tmpKey = null;
		boolean theSameRecord = false;

		if (sort.getRoot() != null) {
			for (SortBlock block = sort.getFirst(); block != null; block = block.next) {
				for (int i = 0; i < block.length; i++) {
					tmpKey = block.keys[i];
					dbValue = tmpKey.values[0];

					if (previousValue != null) {
						theSameRecord = dbValue.compareTo(previousValue) == 0;
					}

					if (!theSameRecord) {
						rd2.getCell(mappingName).set(dbValue);
						dbBuffer2.addRecord(rd2);
						previousValue = dbValue;
					}
					tmpKey.values = null; // gc
				}
			}
		}

		dbBuffer2.finish();
		return dbBuffer2;
	}
	
	/**
	 * Retrieve all the record Indexes from the group tree
	 * 
	 * @param root the visit node
	 * @param groupIdx the group index of the sub node that must be included in the list.
	 * @param array a integer vector containing all the indexes of records
	 * 
	 * @return the array containing all record indexes of the group tree.
	 */
	private static IntVector collectRecordIndexes(Group root, int groupIdx, IntVector array) {
		// Only leaves whose group index equals groupIdx add records. The walk goes into both
		// subgroups and siblings.
		if (root.getGroupType() == 1 && root.getGroupModel().getGroupIndex() == groupIdx) {

			array.addElements(((LeafGroup) root).getRecordIndexs(), false);
		}

		Vector list = new Vector();
		Vector tmp = root.getSubgroups();
		if (tmp != null) {
			list.addAll(tmp);
		}
		tmp = root.getSiblings();
		if (tmp != null) {
			list.addAll(tmp);
		}

		for (int i = 0; i < list.size(); i++) {
			array = collectRecordIndexes(( Group) list.elementAt(i), groupIdx, array);
		}
		
		return array;
	}

	/**
	 * Retrieve all the available record Indexes from the group tree
	 * 
	 * @param root the visit node
	 * @param groupIdx the group index of the sub node that must be included in the list.
	 * @param array a integer vector containing all the indexes of the available records
	 * 
	 * @return the array containing all available record indexes of the group tree.
	 */
	private static IntVector collectAvailRecordIndexes(Group root, int groupIdx, IntVector array) {
		// Same walk as collectRecordIndexes, limited to available groups.
		if (root.isAvail() && root.getGroupType() == 1 && root.getGroupModel().getGroupIndex() == groupIdx) {
			array.addElements(((LeafGroup) root).getRecordIndexs(), false);
		}

		Vector list = new Vector();
		Vector tmp = root.getAvailSubgroups();
		
		if (tmp != null) {
			list.addAll(tmp);
		}
		list.addAll(root.getAvailSiblings());

		for (int i = 0; i < list.size(); i++) {
			array = collectAvailRecordIndexes(( Group) list.elementAt(i), groupIdx, array);
		}
		
		return array;
	}
	

	/**
	 * Get the first N values of one grouping
	 * 
	 * @param topN optional options
	 * @param gpName the group name 
	 * @param root the root node of the group tree
	 * 
	 * @return the array of the values of one grouping
	 */
	public static DbValue[] getTopNValues(int topN, String gpName, Group root) throws DSException {
		// A count of 0 throws 4110. Values come back distinct, in the order they are first met.
		if(topN == 0) {
			throw new DSException(4110, new Object[]{ new Integer(topN)});
		}
		
		DbValue[] element = new DbValue[0];
		ArrayList values = new ArrayList();
		
		GroupModel gm = root.getGroupModel();
		// Only leaves on levels whose record model holds the column are read.
		IntVector possibleLeafIndexes = getLeafIndexesWithCell(gm, gpName);
		addTopNValues(root, values, topN, gpName, possibleLeafIndexes);
		
		return ( DbValue[]) values.toArray(element);
	}
	
	/**
	 * Add the TopN Values to the values collection.
	 * 
	 * @param root the group to visit
	 * @param values the array to storage values
	 * @param topN option
	 * @param gpName the group mapping name
	 * @param possibleLeafIndexes the group indexes of the leaf models that contain the mapping name
	 * 
	 * @return  the number of values that are still to be stored in the values collection
	 */
	private static int addTopNValues(Group root, ArrayList values, int topN, String gpName, IntVector possibleLeafIndexes) {
		// A leaf is read before its available subgroups and siblings. The walk returns as soon as
		// the remaining count reaches 0.
		if(root.getGroupType() == 1 && possibleLeafIndexes.contains(root.getGroupModel().getGroupIndex()))
		{
			topN = addHeadRecords(( LeafGroup)root, topN, gpName, values);
		}
			
		if(topN != 0)
			{
				Vector c = root.getAvailSubgroups();
				Vector subs = new Vector();
				if(c != null)
				{
					subs.addAll(c);
				}
				subs.addAll(root.getAvailSiblings());
					
				for(int i=0; i<subs.size(); i++)
				{
					Group elem = ( Group) subs.elementAt(i);
					topN = addTopNValues(elem, values, topN, gpName, possibleLeafIndexes);
					
					if(topN == 0)
					{
						return topN;
					}
				}
			}
		else
		{
			return topN;
		}
			
		return topN;
	}
				
			
	/**
	 * Add up to N values from the leaf group to the values collection, skipping the values already in it.
	 *       
	 * @param g  the leaf Group from which you will get the values 
	 * @param topN Option
	 * @param gpName 
	 * @param values the values collection
	 * 
	 * @return  the remaining number of elements that are to be loaded.
	 */
	private static int addHeadRecords(LeafGroup g, int topN, String gpName, ArrayList values)
	{
		IntVector colIndexes = g.getRecordIndexs();
		// span is the number of records held minus the number requested. At most topN records are
		// read from the front, and the count still owed is returned: 3 records with topN 5 reads
		// all 3 and returns 2; 7 records returns 0. Records are counted, so a repeated value still
		// uses up one of the N.
		int span = colIndexes.size() - topN;
		JRecord record = null;
		
		// A type 5 model is read as a ParaLeafGroupModel, any other as a LeafGroupModel.
		if(g.getGroupModel().getType() == GroupModel.PARAGM) {
			record = (( ParaLeafGroupModel)g.getGroupModel()).getTempRecordForInner();
		}
		else
		{
			record = (( LeafGroupModel)g.getGroupModel()).getTempRecordForInner();
		}
		
		int cnt = 0;
		if(span >= 0) {
			cnt = topN;
		}
		else {
			cnt = colIndexes.size();
		}

		for(int i=0; i<cnt; i++)
		{
			record.setPosition(colIndexes.elementAt(i));
			record.refresh(false);
			DbValue val = ( DbValue) record.getCell(gpName).clone();
			if(!containsValue(values, val))
			{
				values.add(val);
			}
		}
		
		if(span >= 0) {
			span = 0;
		}
		else {
			span = Math.abs(span);
		}

		return span;
	}
	
	
	/**
	 * Check if the array includes the value.
	 * 
	 * @param values  the array to containn values
	 * @param val    DbValue to check if exists in the array
	 * 
	 *  @return true means the value exists in the values, false means not exists.
	 */
	private static boolean containsValue(ArrayList values, DbValue val)
	{
		DbValue v = null;
		if(values.size() == 0) {
			return false;
		}
		
		for(int i=0; i<values.size(); i++)
		{
			v = ( DbValue) values.get(i);
			// Uses equals, while the sorted value lists use compareTo.
			if(v.equals(val)) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Get all the leaf group index that possibly includes some record column which holds the group value
	 * @param gm  the root groupmodel
	 * @param mapName the mapping name for which you want to check the possible leaf nodes, which contains the records
	 * for such Measure.
	 * 
	 * @return the group indexes of the leaf models whose records contain the mapping name
	 */
	private static IntVector  getLeafIndexesWithCell(GroupModel gm,  String mapName)
	{
		ArrayList leafGM = gm.getAllLeafModel();
		IntVector indexes = new IntVector();
		
		for(int i=0; i<leafGM.size(); i++)
		{
			GroupModel model = (GroupModel)leafGM.get(i);
			RecordModelInfo rm = model.getRecordModelInfo();
			int idx = rm.indexOfCell(mapName);
			
			if(idx >-1) {
				indexes.addElement(model.getGroupIndex());
			}
		}
		
		return indexes;
	}
	
	/**
	 * Get the last N values of one grouping
	 * 
	 * @param topN optional options
	 * @param gpName the group name 
	 * @param root the root node 
	 * 
	 * @return the array of the values of one grouping
	 */
	public static DbValue[] getBottomNValues(int topN, String gpName, Group root) throws DSException {
		// A count of 0 throws 4111.
		if(topN == 0) {
			throw new DSException(4111, new Object[]{ new Integer(topN)});
		}
		
		DbValue[] element = new DbValue[0];
		ArrayList values = new ArrayList();

		GroupModel gm = root.getGroupModel();
		IntVector possibleLeafIndexes = getLeafIndexesWithCell(gm, gpName);
		addBottomNValues(root, values,topN, gpName, possibleLeafIndexes);
		
		return ( DbValue[]) values.toArray(element);
	}
	
	/**
	 * Append the BottomNValues to the values array
	 * 
	 * @param root the group to visit
	 * @param values the array to storage values
	 * @param tmpKeySize the number of elements that are to be added 
	 * @param gpName the group mapping name
	 * @param possibleLeafIndexes the group indexes of the leaf models that contain the mapping name
	 * @return  the number of elements that are to be appended to the values collection
	 */
	private static int addBottomNValues(Group root, ArrayList values, int tmpKeySize, String gpName, IntVector possibleLeafIndexes) {
		Vector subs = new Vector();
	
		// Children are visited last to first. A leaf with no available siblings gives its tail
		// records before its subgroups. A leaf with siblings gives them only after its subgroups
		// and siblings, and only if a count still remains.
		if(root.getGroupType() == 1 && possibleLeafIndexes.contains(root.getGroupModel().getGroupIndex()) && root.getAvailSiblings().size() == 0)
		{
			tmpKeySize = addTailRecords(( LeafGroup)root, tmpKeySize, gpName, values);
		}
			
		if(tmpKeySize != 0)
			{
				Vector c = root.getAvailSubgroups();
				if(c != null)
				{
					subs.addAll(c);
				}
				subs.addAll(root.getAvailSiblings());
				int len = subs.size();
				
				for(int i=len-1; i>=0; i--)
				{
					Group elem = ( Group) subs.elementAt(i);
					tmpKeySize = addBottomNValues(elem, values, tmpKeySize, gpName, possibleLeafIndexes);
					if(tmpKeySize == 0)
					{
						break;
					}
				}
					
				if(root.getGroupType() == 1 && possibleLeafIndexes.contains(root.getGroupModel().getGroupIndex()))
				{
					if(tmpKeySize!=0 && root.getAvailSiblings().size() != 0)
					tmpKeySize = addTailRecords(( LeafGroup)root, tmpKeySize, gpName, values);
				}
				
				return tmpKeySize;
			}
		else
		{
			return tmpKeySize;
		}
	}
	
	/**
	 * add tail records to the values.
	 * 
	 * @param g the group from which you add records
	 * @param expectList the number of elements that still to be added
	 * @param gpName 
	 * @param values the collection
	 * 
	 * @return the number of elements that still be absent
	 */
	private static int addTailRecords(LeafGroup g, int expectList, String gpName, ArrayList values)
	{
		JRecord rd = null;
		IntVector colIndexes = g.getRecordIndexs();
		
		if(g.getGroupModel().getType() == GroupModel.PARAGM) {
			rd = (( ParaLeafGroupModel)g.getGroupModel()).getTempRecordForInner();
		}
		else	{
			rd = (( LeafGroupModel)g.getGroupModel()).getTempRecordForInner();
		}
	
		// Reads from the last record backwards. Every record read lowers expectList, even when its
		// value is already in the list. With 4 records and 2 wanted, the last two are read and 0
		// is returned.
		for(int i=colIndexes.size()-1; i>=0 && expectList > 0 ; i--, expectList--)
		{
			rd.setPosition(colIndexes.elementAt(i));
			rd.refresh(false);
			DbValue val = ( DbValue) rd.getCell(gpName).clone();
			if(!containsValue(values, val))
			   values.add(val);
		}
		
		return expectList;
	}
	
	/**
	 * Get the data located by the GoToInfo from the group query.
	 * 
	 * @param service
	 * @param rootQueryId the group query id
	 * @param locateValue the value to locate the group
	 * 
	 * @return the located data as a ResultSet
	 * @throws DSException
	 */
	public static ResultSet getDataFromGroup(JDataService service, int rootQueryId,  GoToInfo locateValue) throws DSException
	{
		JGroupQuery groupQuery = ( JGroupQuery) service.getQuery(rootQueryId);
		if(groupQuery == null) {
			throw new DSException("Can not get group query by query id: " + rootQueryId);
		}
		if(locateValue.getLocateValues() == null) {
			throw new DSException("The locate value in GoToInfo is null. ");
		}
		// Without aggregation push-down, the records are located in the group tree in memory,
		// waiting for the whole tree if it is not broken yet. Any failure, including the null
		// check inside the try, is rethrown as 4152.
		if(!groupQuery.getExtender().isCanPushDownAgg())
		{
			try
			{
				Group root = service.getResult(rootQueryId);
				if(root == null) {
					throw new DSException("Can not get group tree by group query id: " + rootQueryId);
				}
				if(!root.isBreak())
				{
					root.waitWholeReady();
				}
				return toResultSet(root, locateValue, (( DataServiceImpl)service).getResourceStore());
			}
			catch(Exception e)
			{
				throw new DSException(4152, e) ;
			}
		}
		
		JRawDataQuery dataQuery =  groupQuery.getRootQuery();
		// The raw query is duplicated, so the filters built below change only the copy.
		// setQueryInfoToQuery prepares the copy before use.
		JRawDataQuery duplicateQuery  =  (( ARawDataQuery)dataQuery).duplicate();
		(( DataServiceImpl)service).setQueryInfoToQuery(( AQuery)duplicateQuery);
		
		IExpression baseTopExp = dataQuery.getFilters();
		String dsName = duplicateQuery.getDataSourceName();
		JetUUniverse catalog = duplicateQuery.getCatalog();
		
		JQuery baseQuery = groupQuery.getBaseQuery();
		IExpression baseE = null;
		IExpression tempExp = null;
		
		try
		{
			// Walks the base-query chain, starting from the raw query's filters. Each component
			// filter or iterative filter is ANDed after the accumulated one; queries of other
			// kinds add nothing.
			while(baseQuery != null)
			{
				//get the filters of the base query of a group query.
				baseE = null;
				if(baseQuery instanceof JComponentFilterQuery) {
					baseE =  (( JComponentFilterQuery) baseQuery).getComponentFilter();
				}
				else if(baseQuery instanceof JIterativeQuery) {
				    baseE =  (( JIterativeQuery)baseQuery).getFilters();
				}
				
				if(baseE == null) {
					baseE = baseTopExp;
				}
				else if(baseTopExp != null){
					baseE = ExpressionToolKit.buildAndExpression(baseTopExp, baseE);
				}
		
				baseTopExp = baseE;
				baseQuery = baseQuery.getBaseQuery();
			}
			
			//build the filter from the locate values
			tempExp = ExpressionToolKit.buildAndExpression(locateValue.getLocateValues(), catalog, dsName);
			if(JRLog.isTrace(5)) {
				for(DbValue value : locateValue.getLocateValues()) {
					JRLog.trace(5, "LocateValue in gotoinfo: " + value);
				}
				JRLog.trace(5, "Get IExpression ExpressionToolKit : " + tempExp
										+ " catalog: " + catalog
										+ " dataSourceName: " + dsName);
			}
			
			IExpression newRawExp = null;
			if(baseTopExp != null) {
				newRawExp = ExpressionToolKit.buildAndExpression(baseTopExp, tempExp);
			}
			else {
				newRawExp = tempExp;
			}
			
			duplicateQuery.setFilters(newRawExp);
			  (( DataServiceImpl)service).getDataEngine().prepareQuery(new JQuery[]{duplicateQuery});
			// The copy is prepared first, then its result is fetched by its own query id.
			return service.getDataResult(duplicateQuery.getQueryId());
		}
		catch(Exception e)
		{
			throw new DSException(4152, e);
		}
	}
	
	
	/**
	 * If the result is in Group Structure, then we translate it to a ResultSet
	 * 
	 * @param root
	 * @param locateValue
	 * @param resStore
	 * @return the ResultSet of the located records
	 * 
	 * @throws DSException
	 */
	private static ResultSet toResultSet(Group root, GoToInfo locateValue, ResourceStore resStore)throws DSException
	{
		GoProcessor pro = new GoProcessor();
		pro.doProcess(locateValue, root, null, false);
		
		// Records come from the leaves that are available once doProcess has run on the tree.
		IntVector rds = collectAvailLeafRecords(root, new IntVector());
		GroupModel leafModel =  root.getGroupModel();
		RecordModelInfo rsInfo = leafModel.getRecordModelInfo();
		DbColDesc[] dstColDescs = rsInfo.getColDescs();
		
		ArrayList list = new ArrayList();
		String name = "";
		
		for (int i = 0; i < dstColDescs.length; i++) {
			name = dstColDescs[i].colName;
			// Columns with a null or blank name are left out of the output.
			if(name == null || name.trim().length() <= 0) 
			{
				continue;
			}
			
			list.add(dstColDescs[i].clone());
		}
		DbColDesc[] myDstColdescs = ( DbColDesc[])list.toArray(new DbColDesc[list.size()]);
		RecordModelInfo info = new RecordModelInfo(myDstColdescs);
		
		JDbBufferData dbBuffer = new DbBufferDataFactory().createDbBufferData(info,  new DbBufferConfigImpl(resStore));
		JRecord outRecord = dbBuffer.createCursor().createRecord();
		JRecord record = root.getDbBuffer().createRecord();
		RecordConvertor rc = new RecordConvertor(rsInfo.getColDescs(), info.getColDescs());
		
		for(int i=0; i<rds.size(); i++)
		{
			record.setPosition(rds.elementAt(i));
			record.refresh(true);
			rc.Refresh(record, outRecord);
			dbBuffer.addRecord(outRecord);
		}
		
		dbBuffer.finish();
		// The result set is built on the relation pool of the finished buffer.
		RelationPool rd =  ((DbBufferDataImpl)dbBuffer).getRd();
		return new ResultSetAdapterRelationData(rd);
	}
	
	/**
	 * Get the record indexes of all the available leaf groups.
	 * 
	 * @param root
	 * @param buffer
	 * @return
	 */
	private static IntVector collectAvailLeafRecords(Group root, IntVector buffer)
	{
		// Follows available subgroups only, not siblings as collectAvailRecordIndexes does.
		if(root.isAvail() && root.getGroupType() == 1)
		{
			buffer.addElements(((LeafGroup) root).getRecordIndexs(), false);
		}
		
		Vector list = new Vector();
		Vector tmp = root.getAvailSubgroups();
		if(tmp != null)
		{
			list.addAll(tmp);
		}

		for(int i=0; i<list.size(); i++)
		{
			buffer = collectAvailLeafRecords(( Group)list.elementAt(i), buffer);
		}
		
		return buffer;
	}

	/**
	 * Get the distinct values from the crosstab data.
	 * 
	 * @param data The array of the CrosstabDataResult
	 * @param mappingName the filed name
	 * @param includeNull true to include the <code>null</code>
	 *  
	 * @return the list of the original values
	 * 
	 * @throws DSException
	 */
	public static JDbBufferData getCrosstabValueList(CrosstabDataResult[] data, String mappingName, boolean includeNull, ResourceStore resStore) throws DSException
	{
		int[] colRds;
		DbValue keyValue = null;
		Sort sort = new Sort(new boolean[]{ true });
		JRecord record = null;
		
		for(int i=0; i<data.length; i++)
		{
			record  = data[i].getBufferCursor().createRecord();
			// Only the shown record indexes of each result are read. The output column takes the
			// descriptor of the last result's record, so data must not be empty. Duplicates are
			// then dropped as in getOriginalValueList.
			colRds = data[i].getShowRecordIndexes();

			for (int j = 0; j < colRds.length; j++) {
				record.setPosition(colRds[j]);
				record.refresh();
				keyValue = ( DbValue) record.getCell(mappingName).clone();
				if (!includeNull && keyValue.isNull()) {
					continue;
				}
				Key key = new Key(new DbValue[] { keyValue });
				sort.insert(key);
			}	
		}
		
		DbColDesc dstColDescs[] = new DbColDesc[1];
		dstColDescs[0] = ( DbColDesc) record.getCell(mappingName).getColDesc().clone();
		RecordModelInfo info = new RecordModelInfo(dstColDescs);
		DbBufferDataImpl dbBuffer1 = new DbBufferDataImpl(info, 0L, 0L, new DbBufferConfigImpl(resStore));
		JRecord rd1 = dbBuffer1.createCursor().createRecord();

		DbValue dbValue = null;
		DbValue previousValue = null;
		Key tmpKey = null;
		boolean theSameRecord = false;

		if (sort.getRoot() != null) {
			for (SortBlock block = sort.getFirst(); block != null; block = block.next) {
				for (int i = 0; i < block.length; i++) {
					tmpKey = block.keys[i];
					dbValue = tmpKey.values[0];

					if (previousValue != null) {
						theSameRecord = dbValue.compareTo(previousValue) == 0;
					}

					if (!theSameRecord) {
						rd1.getCell(mappingName).set(dbValue);
						dbBuffer1.addRecord(rd1);
						previousValue = dbValue;
					}
					tmpKey.values = null; // gc
				}
			}
		}

		dbBuffer1.finish();
		return dbBuffer1;	
	}
}
