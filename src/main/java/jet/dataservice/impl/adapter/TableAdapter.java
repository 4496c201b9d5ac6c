package jet.dataservice.impl.adapter;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.groupengine.LeafGroup;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.DataFragment;
import jet.dataservice.api.adapter.WDbValue;
import jet.dataservice.api.adapter.WGroupModel;

/**
 * Adapter that extracts table data from a group tree.
 */
public final class TableAdapter extends AbstractAdapter{
    private boolean expandable;
    private boolean hasDetail;

    /**
     * The scratch record for all group.
     */
    private JRecord scratchRecord = null;
    /**
     * The total processed records
     */
    int passRecords = 0;
    /**
     * The target group level of the current summary block.
     */
    private int targetLevel = 0;
    /**
     * The number of groups counted into the current summary block.
     */
    private int detailRecordCount = 0;
    /**
     * The root group of the last extraction.
     */
    Group root = null;

    public DataFragment buildDummyData(AdapterInfo adapterInfo) {
        return null;
    }

    /**
     * Extract table data from the given data source.
     * Three modes are supported: expandable table, detail table and summary table.
     * @param dataSource - group
     * @param adapterinfo -
     * @return the DataFragment wrap the TableDataModelImpl and the root level WGroup.
     */
    public DataFragment extract(Object dataSource, AdapterInfo adapterinfo) throws DSException{
        long startTime = System.currentTimeMillis();
        if (!(dataSource instanceof Group)) {
			throw new DSException("need group tree as input of table adapter");
		}

        root = (Group)dataSource;
        // This must run before any cursor positioning. When a running aggregation formula is
        // found, it reads every leaf to the end and then resets the cursors.
        this.getExpandedGroupPart(root);
        root.waitWholeReady();

        // createWRecord(Group, ...) refills this single record for every group, so it must exist
        // before any builder below runs.
        scratchRecord = root.getDbBuffer().createRecord();  /* create scratch record */

        WGroupModel rootmodel = ((TableInfoImpl)adapterinfo.getDataContainerInfo()).getGroupModel();
        TableInfoImpl jetTableInfo = (TableInfoImpl)adapterinfo.getDataContainerInfo();
        this.expandable = jetTableInfo.isExpandable();
        this.hasDetail = jetTableInfo.hasDetail();
        WGroupImpl rootGroup = null;
        // next, decide which gets retrieval and how many data need to fetch
        int totalGroupCnt = 0;
        int totalRecordCnt = 0;
        // Expandable wins over hasDetail. A table that is neither expandable nor has detail is
        // built as a summary table.
        if (expandable) {
            int[][] aGroupPath = jetTableInfo.getGroupPath();
            Group someGroup = null;
            int subModelId = 0; // skip model each time
            if (null == aGroupPath) {
				someGroup = root;
			}
            else {
            	someGroup = root.peek(aGroupPath, false);
            	// The model is advanced once per entry in the path's first row. A row of length 2
            	// skips two models.
            	subModelId = aGroupPath[0].length;
            }
            rootmodel = this.skipModels(rootmodel, subModelId);
            int lowestLevelToBeExporse = jetTableInfo.getLowestGroupLevel();   //get the lowest group level which need to be expanded now
            rootGroup = this.getExpandedGroupPart(someGroup, rootmodel, lowestLevelToBeExporse, hasDetail);
            // The group count is the number of leaf groups of the whole tree, even when only the
            // part under the path is built.
            totalGroupCnt = root.getLeafGroups().size();
        }
        else {
            if (hasDetail) {
                // this is detail table
                passRecords = 0;    // initialize here
                int curRecPos = jetTableInfo.getCurRecordPosition();
                int totalRecords = root.sizeOfRecords();
                if ( curRecPos > totalRecords ) {
                    if ( JRLog.isTrace(6) ) {
                        JRLog.trace(6, 6300111,
                            new Object[]{new Integer(curRecPos)});
                    }
                    // A position past the end is moved to the last record. The trace logs the
                    // requested position.
                    curRecPos = totalRecords;   // just change to valid cursor
                }

                rootGroup = getDataBlock_DetailTable(root, rootmodel, curRecPos, jetTableInfo.getRecordCount());
                totalGroupCnt = root.getLeafGroups().size();
            }
            else {
                // to find out which entry need to return. but its child NEED NOT recursive retrieval !!
                int curGpPos = jetTableInfo.getCurGroupPos();
                // This local is what reaches buildGroupBlock. The field targetLevel is set later,
                // in getCurGroupPos.
                int targetLevel = jetTableInfo.getCurGroupLevel();
                // totalGroupCnt is initial summary table's size
                if ( targetLevel > 0 ) {
                    // This counts the groups at targetLevel across the whole tree.
                    // getDetailMetaDatas throws when the root is not above targetLevel. A level of
                    // 0 or less counts leaf groups instead.
                    totalGroupCnt = this.getDetailMetaDatas(root, targetLevel).size();
                }
                else {
                    totalGroupCnt = root.getLeafGroups().size();
                }
                if ( curGpPos >= totalGroupCnt ) {
                    if ( JRLog.isTrace(6) ) {
                        JRLog.trace(6, 6300112,
                            new Object[]{new Integer(curGpPos)});
                    }
                    // With zero groups this gives -1, which buildGroupBlock treats as the no-data
                    // case.
                    curGpPos = totalGroupCnt-1; // just change to valid cursor
                }

                rootGroup = buildGroupBlock(root, rootmodel, curGpPos, targetLevel, jetTableInfo.getGroupCount());
            }
        }

        // update the group model to tableinfo
        jetTableInfo.setGroupModel(rootmodel);

        TableDataModelImpl tableData = new TableDataModelImpl();
        totalRecordCnt = root.sizeOfRecords();
        tableData.setTotalRecordCount(totalRecordCnt);
        tableData.setTotalGroupCnt(totalGroupCnt);
        tableData.setDiscardNum(root.getDiscardNum());
        tableData.setTableInfo(jetTableInfo);
        tableData.setGroup(rootGroup);
        if(JRLog.isTrace(5))
        {
            long duration;
            duration = System.currentTimeMillis() - startTime;
            JRLog.trace(5, 5300032, new Object[] { new Long(duration) });
        }
        return tableData;
    }

    /* build right group block by current cursor for the summary table.
        @param curGroupPos : index of the group among all groups at the target level
    */
    private WGroupImpl buildGroupBlock(Group aGroup, WGroupModel rootGroupModel, int curGroupPos, int targetLevel, int groupCount) {
        // to find out which entries need to return. but its child NEED NOT recursive retrieval !!
        WGroupImpl aBlock = null;
        // A negative position or count builds the hierarchy with only the model's own header and
        // footer details and no block positions. This includes the -1 that extract produces when
        // no group exists.
        if (curGroupPos > -1 && groupCount > -1) {
            // firstly correct the block type
            if ( targetLevel == -1 ) {
                // A targetLevel of -1 is replaced by the depth reached by following the first
                // child of each container down to a leaf. Root container, one more container, then
                // a leaf gives 2.
                targetLevel = 0;
                Group cursor = aGroup;
                while ( cursor.getGroupType() == 0 && cursor.getSubgroups().size() > 0 ) {
                    // only find any child, while no branching test !
                    cursor = (Group)cursor.getSubgroups().get(0);
                    ++targetLevel;
                }
            }
            this.detailRecordCount = 0; // initialize to zero
            aBlock = getCurGroupPos(aGroup, rootGroupModel, targetLevel, curGroupPos, groupCount);
        }
        else {
            // special case, maybe no data, so need to build WGroup but it NEED NOT value
            aBlock = group2Record_SummTable(aGroup, rootGroupModel, false, false);
        }
        return aBlock;
    }

    /**
     * Skip the specified number of GroupModel object.
     * @param rootGroupModel the start WGroupModel
     * @param subModelId - the number of models to skip
     */
    private WGroupModel skipModels(WGroupModel rootGroupModel, int subModelId) {
        WGroupModel nextModel = rootGroupModel;
        for ( int i=0; i< subModelId; i++ ) {
            nextModel = nextModel.getNext();
        }
        return nextModel;
    }

    /**
     * the method response for retrieve the whole hierarchy
     * To dedice how many levels will be exposed.
     * This method is not transactional since it modifies the returned group object.
     *@param aGroup - use 'root' but not original dataSource
     *@param theModel -
     *@param lowestGroupLevel - represents the lowest leve to be hold from '0'
     *Note that if expandDetail = false, only the header and footer records will be enumerated out. and if =
     * true, all the detal data will be enumerated
     */
    public WGroupImpl getExpandedGroupPart(Group aGroup, WGroupModel theModel, int lowestGroupLevel, boolean bExpandDetail) throws DSException {
        // Expansion starts with no forced header or footer and no level required by an ancestor.
        return this.group2Record_flex(aGroup, theModel, lowestGroupLevel, bExpandDetail, false, -1, false, -1);
    }

    /**
     * Recursively extract the group data and translate it into WGroup etc objects.
     * During the recursion, it checks detail record existance. If exists, it fetches out the detail data as well.
     * It always tries to fetch the first & last detail record to match GroupModel even when no detail exists at that point.
     *
     * @param expandGroupLevel the group level to expand.
     * @param forceHeader if true process detail record in header whatever there's detail or not.
     * @param leafGroupLevelInHeader the header level required by an ancestor of the current group, or -1.
     * @param forceFooter if true process detail record in footer whatever there's detail or not.
     * @param leafGroupLevelInFooter the footer level required by an ancestor of the current group, or -1.
     * @throws DSException
     */
    public WGroupImpl group2Record_flex(Group aGroup, WGroupModel theModel, int expandGroupLevel, boolean bExpandDetail, boolean forceHeader, int leafGroupLevelInHeader, boolean forceFooter, int leafGroupLevelInFooter) throws DSException {
        // set size of group-children and group-name export
        int groupType = aGroup.getGroupType();
        WGroupImpl wgroup = getChildrenSize(aGroup, theModel);
        // export the aggregation data
        this.createWRecord(aGroup, theModel, wgroup);

        // Forcing passes downward: it is set when this model or any ancestor requires header
        // detail. When not forced, the header level is the deeper of this model's and the
        // ancestor's, e.g. 2 and 3 give 3. When forced, the helpers test the flag first and the
        // level is not used.
        boolean updatedHeaderForce = theModel.existedDetailInfoInHeader() || forceHeader;
        int updatedLeafGroupLevelInHeader = theModel.getGroupLowestLevelInHeader();
        if ( ! updatedHeaderForce ) {
            // if no detailed info, get the maximum header level param value
            updatedLeafGroupLevelInHeader = Math.max(updatedLeafGroupLevelInHeader, leafGroupLevelInHeader);
        }

        boolean updatedFooterForce = theModel.existedDetailInfoInFooter() || forceFooter;
        int updatedLeafGroupLevelInFooter = theModel.getGroupLowestLevelInFooter();
        if ( ! updatedFooterForce ) {
            updatedLeafGroupLevelInFooter = Math.max(updatedLeafGroupLevelInFooter, leafGroupLevelInFooter);
        }

        // The cursor is reset so the fetch loops below start at the first child or record,
        // whatever earlier traversals left.
        aGroup.setCursor(0);    // initial cursor
        if ( groupType == 1 ) {
            // see if need retrieve more details. ---- by using "greater equal"
            List recordMetaDataList = theModel.getDetailMetaDatas();
            if ( expandGroupLevel == theModel.getGroupLevel() ) {
                int count = aGroup.size();      // aggregated group data count !!
                if (bExpandDetail) {
                    // fetch all records
                    do {
                        // fetchRecord advances the cursor, so cursor-1 is the position within this
                        // leaf of the record just fetched.
                        this.addDetailRecord2WGroup(wgroup, aGroup.fetchRecord(), recordMetaDataList, aGroup.getCursor()-1);
                    } while ( aGroup.getCursor() < count );
                } else {
                    // inspect the header and footer, to determine whether record stored in
                    if ( updatedHeaderForce ) {
                        // Without full expansion only the first and last records of the leaf are
                        // added, each only when its side is forced.
                        this.addDetailRecord2WGroup(wgroup, (JRecord)aGroup.peek(0), recordMetaDataList, 0);
                    }
                    if ( updatedFooterForce ) {
                        this.addDetailRecord2WGroup(wgroup, (JRecord)aGroup.peek(count-1), recordMetaDataList, count-1);
                    }
                }
            }
            else if ( expandGroupLevel > theModel.getGroupLevel() ) {
                // the expanded level can not be below the leaf group level
                throw new DSException("InValid lowest expanded GroupLevel, now it big than leaf group level! please check the value of lowest group level in TableInfoImpl!");
            }
            else {
                // A leaf above the expanded level shows at most its first record, and only when
                // the header is forced.
                if (updatedHeaderForce) {
                    // only show top data record in header
                    this.addDetailRecord2WGroup(wgroup, (JRecord)aGroup.peek(0), recordMetaDataList, 0);
                }
                // if no detail requirement, the retrieval will be returned directly.
            }
        }
        else if ( groupType == 0 ) {
            // collect all children
            if (expandGroupLevel>=theModel.getGroupLevel()) {
                WGroupModel childModel = theModel.getNext();

                Group aChild = null;
                WGroupImpl aChildImpl = null;
                int count = aGroup.size();
                int cursor = 0;
                aGroup.setCursor(0);
                do {
                    // fetch one by one group from current level, then the cursor increases
                    aChild = aGroup.fetchGroup();
                    cursor = aGroup.getCursor();
                    // add fake header and footer
                    if ( 1 == cursor ) {
                        if ( count == cursor ) {
                            aChildImpl = group2Record_flex(aChild, childModel, expandGroupLevel, bExpandDetail, updatedHeaderForce, updatedLeafGroupLevelInHeader, updatedFooterForce, updatedLeafGroupLevelInFooter);
                        }
                        else {
                            aChildImpl = group2Record_flex(aChild, childModel, expandGroupLevel, bExpandDetail, updatedHeaderForce, updatedLeafGroupLevelInHeader, false, -1);
                        }
                    }
                    else if ( count == cursor ) {
                        aChildImpl = group2Record_flex(aChild, childModel, expandGroupLevel, bExpandDetail, false, -1, updatedFooterForce, updatedLeafGroupLevelInFooter);
                    }
                    else {
                        aChildImpl = group2Record_flex(aChild, childModel, expandGroupLevel, bExpandDetail, false, -1, false, -1);
                    }
                    wgroup.addSubGroup(aChildImpl);
                } while ( cursor < count );
                // finally check if need add fake detail to the last child ...
                if (childModel.getGroupLevel() > expandGroupLevel) {
                    this.addAll(aChild, childModel, aChildImpl, updatedFooterForce, updatedLeafGroupLevelInFooter);
                }
            }
            else {
                // so this group is in header, but might the user want see the header record ?
                this.addDetailRecord2WGroup(aGroup, theModel, wgroup, updatedHeaderForce, updatedLeafGroupLevelInHeader);
            }
        }
        else {
            throw new RuntimeException("Unsupport group type");
        }
        return wgroup;
    }

    /**
     * Walks down through single-child groups and adds a fake trailing detail to the deepest one,
     * unless a leaf group is reached.
     * @param aGroup
     * @param childModel
     * @param aChildImpl
     * @param bShowDetailRecord
     * @param leafGroupLevel
     */
    private void addAll(Group aGroup, WGroupModel childModel, WGroupImpl aChildImpl, boolean bShowDetailRecord, int leafGroupLevel) {
        boolean doChildFake = true;
        // The walk descends only while the source group has exactly one child and the built group
        // has children. Reaching a leaf WGroup ends the walk without adding anything.
        while ( aChildImpl.getChildrenSize() > 0 && 1 == aGroup.size() ) {
            if ( aChildImpl.isLeafGroup() ) {
                doChildFake = false;    // means that currently the aChildImpl is leaf group
                break;      // return directly
            }
            aChildImpl = (WGroupImpl)aChildImpl.getSubGroups().get(0);
            aGroup = (Group)aGroup.peek(0);
            childModel = childModel.getNext();
        }

        if ( doChildFake ) {
            // add only one fake group
            this.addDetailRecord(aGroup, childModel, aChildImpl, bShowDetailRecord, leafGroupLevel);
        }
    }

    private void addDetailRecord(Group aGroup, WGroupModel childModel,
            WGroupImpl aChildImpl, boolean bShowDetailRecord, int leafGroupLevel) {
        // add detail record if the 'leafGroupLevel' is big enough
        if (bShowDetailRecord) {
            // bring up footer detail
            this.fetchRecord(aGroup, aChildImpl, childModel);
        }
        else if (leafGroupLevel > childModel.getGroupLevel()) {
            // to check if the required level is deep enough, then start to add detail record
            this.addLastGroupLevel(aGroup, aChildImpl, childModel, leafGroupLevel);
        }
    }

    private void addDetailRecord2WGroup(Group aGroup, WGroupModel childModel,
            WGroupImpl wgroup, boolean bShowDetailRecord, int leafGroupLevel) {
        // add detail record if the 'leafGroupLevel' is big enough
        if (bShowDetailRecord) {
            // bring up header detail
            this.fetchGroup(aGroup, wgroup, childModel);
        }
        else if (leafGroupLevel > childModel.getGroupLevel()) {
            // to check if the required level is deep enough, then start to add detail record
            this.addFirstGroupLevel(aGroup, wgroup, childModel, leafGroupLevel);
        }
    }

    /**
     * The method responses for retrieve the partial block from the specified group object.
     *
     * This method is not transactional since it modifies the cursors of the group structure.
     *
     * @param aGroup the root group which the partial table info will be extracted.
     * @param theModel
     * @param curRecordPosInTable -- [curRecordPosInTable, curRecordPosInTable+recordSpan]
     * @param recordSpan - valid value is greater than zero
     */
    public WGroupImpl getDataBlock_DetailTable(Group aGroup, WGroupModel theModel,
            int curRecordPosInTable, int recordSpan) {
        WGroupImpl aBlock = null;
        // Cursors must be positioned before addSubGroup runs. It reads them to decide where the
        // block starts and whether a leading header entry is needed.
        this.resumeGroupStack(aGroup, curRecordPosInTable);
        aBlock = this.addSubGroup(aGroup, theModel, recordSpan, false, -1, false, -1);
        return aBlock;
    }

    /**
     * add a single group
    * @param aGroup
    * @param theModel
    * @param recordSpan - valid value is greater than zero
    * @param bUpdateGroupLevelInHeader
    * @param leafGroupLevelInHeader
    * @param bShowDetailRecord2
    * @param leafGroupLevelInFooter
    */
    private WGroupImpl addSubGroup(Group aGroup, WGroupModel theModel, int recordSpan, boolean bUpdateGroupLevelInHeader, int leafGroupLevelInHeader, boolean bShowDetailRecord2, int leafGroupLevelInFooter) {
        // step1 : set size of group-children and group-name export
        int groupType = aGroup.getGroupType();
        WGroupImpl wgroup = this.getChildrenSize(aGroup, theModel);
        // step2 : export the aggregation data
        this.createWRecord(aGroup, theModel, wgroup);
        // step3 : fetch the first child and from then on.
        // firstly correct the force flag
        boolean updatedHeaderForce = theModel.existedDetailInfoInHeader() || bUpdateGroupLevelInHeader;
        int updatedLeafGroupLevelInHeader = -1;
        if (!updatedHeaderForce) {
            updatedLeafGroupLevelInHeader = Math.max(theModel.getGroupLowestLevelInHeader(), leafGroupLevelInHeader);
        }
        // This runs before the child loop so it still sees the cursor set by resumeGroupStack. A
        // non-zero cursor means the block starts inside this group, and a leading header entry is
        // added.
        this.createRecord(aGroup, theModel, wgroup, updatedHeaderForce, updatedLeafGroupLevelInHeader);

        boolean updatedFooterForce = theModel.existedDetailInfoInFooter() || bShowDetailRecord2;
        int updatedLeafGroupLevelInFooter = -1;
        if ( ! updatedFooterForce ) {
            // if no detailed info, get the maximum footer level param value
            updatedLeafGroupLevelInFooter = Math.max(theModel.getGroupLowestLevelInFooter(), leafGroupLevelInFooter);
        }

        // At this point the children count includes any leading header entry, so it is the index
        // of the block's first real entry.
        wgroup.setFirstPosInBlock(wgroup.getChildrenSize());
        if ( groupType == 0 ) {
            Group aChild = null;
            int cursor = 0;
            do
            {
                // The cursor is read before fetchGroup advances it, so 0 is the first child and
                // size()-1 the last. group2Record_flex and group2Record_SummTable read it after
                // the fetch and test 1 and count instead.
                cursor = aGroup.getCursor();
                aChild = aGroup.fetchGroup();
                // add fake header and footer
                if ( aGroup.size()-1 == cursor ) {
                    if ( 0 == cursor ) {
                        this.createWDbValue(wgroup, aChild, theModel.getNext(), recordSpan, updatedHeaderForce, updatedLeafGroupLevelInHeader, updatedFooterForce, updatedLeafGroupLevelInFooter);
                    }
                    else {
                        this.createWDbValue(wgroup, aChild, theModel.getNext(), recordSpan, false, -1, updatedFooterForce, updatedLeafGroupLevelInFooter);
                    }
                }
                else if ( 0 == cursor ) {
                    this.createWDbValue(wgroup, aChild, theModel.getNext(), recordSpan, updatedHeaderForce, updatedLeafGroupLevelInHeader, false, -1);
                }
                else {
                    this.createWDbValue(wgroup, aChild, theModel.getNext(), recordSpan, false, -1, false, -1);
                }
            }
            while ( this.passRecords < recordSpan && aGroup.getCursor() < aGroup.size() );
        }
        else if ( groupType == 1 ) {
            List groupList = theModel.getDetailMetaDatas();
            JRecord aRecord = null;
            int rowIndex = 0;
            do
            {
                aRecord = aGroup.fetchRecord();
                // passRecords is a field shared by the whole recursion, so recordSpan limits
                // detail records across the entire block, not per leaf. Both loops stop once it is
                // reached. extract resets it to zero only before a detail block.
                ++this.passRecords;
                rowIndex = aGroup.getCursor()-1;
                this.addDetailRecord2WGroup(wgroup, aRecord, groupList, rowIndex);
            }
            while ( this.passRecords < recordSpan && aGroup.getCursor() < aGroup.sizeOfRecords() );
        }
        else {
            throw new RuntimeException("Unsupport group type");
        }

        // to export the last flag to WGroupImpl
        wgroup.setLastPosInBlock(wgroup.getChildrenSize()-1);
        // add trailing detail records when the block ends before the end of the group
        this.addTrailingDetail(aGroup, theModel, wgroup, recordSpan, updatedFooterForce, updatedLeafGroupLevelInFooter);
        return wgroup;
    }

    /**
     * Create the leading explicit record object when the block does not start at the beginning of the group.
     * @param aGroup
     * @param theModel
     * @param wgroup
     * @param bShowDetailRecord
     * @param leafGroupLevel
     */
    private void createRecord(Group aGroup, WGroupModel theModel,
            WGroupImpl wgroup, boolean bShowDetailRecord, int leafGroupLevel) {
        if (0 != aGroup.getCursor()) {
            if (bShowDetailRecord) {
                // bring up header detail
                this.fetchGroup(aGroup, wgroup, theModel);
            }
            else if (leafGroupLevel > theModel.getGroupLevel()) {
                // to check if the required level is deep enough, then start to add detail record
                this.addFirstGroupLevel(aGroup, wgroup, theModel, leafGroupLevel);
            }
        }

    }

    /**
     * This method even doesn't check the state of theModel. !IMPORTANT
     * @param wrapper
     * @param aGroup
     * @param theModel
     * @param recordSpan
     * @param bUpdateGroupLevelInHeader
     * @param leafGroupLevelInHeader
     * @param bShowDetailRecord2
     * @param leafGroupLevelInFooter
     */
    private void createWDbValue(WGroupImpl wrapper, Group aGroup, WGroupModel theModel,
            int recordSpan, boolean bUpdateGroupLevelInHeader, int leafGroupLevelInHeader, boolean bShowDetailRecord2, int leafGroupLevelInFooter) {
        WGroupImpl wgroup = this.addSubGroup(aGroup, theModel, recordSpan, bUpdateGroupLevelInHeader, leafGroupLevelInHeader, bShowDetailRecord2, leafGroupLevelInFooter);
        wrapper.addSubGroup(wgroup);
    }

    /**
     * This tiny method only aimes at summary table. It builds the whole group hierarchy and
     * only adds the header and footer detail records required by the group model.
     *
     * @param aGroup - current group that root or some middle group
     * @param groupModel
     * @param bUpdateGroupLevelInHeader
     * @param bUpdateGroupLevelInFooter
     */
    public WGroupImpl group2Record_SummTable(Group aGroup, WGroupModel groupModel, boolean bUpdateGroupLevelInHeader, boolean bUpdateGroupLevelInFooter) {
        // step1 : set size of group-children and group-name export
        int groupType = aGroup.getGroupType();
        WGroupImpl wgroup = getChildrenSize(aGroup, groupModel);
        // export the aggregation data
        this.createWRecord(aGroup, groupModel, wgroup);

        // Forcing passes only to the first and last children, so header and footer details appear
        // once per branch edge.
        bUpdateGroupLevelInHeader = groupModel.existedDetailInfoInHeader() || bUpdateGroupLevelInHeader;
        bUpdateGroupLevelInFooter = groupModel.existedDetailInfoInFooter() || bUpdateGroupLevelInFooter;
        if ( groupType == 1 ) {
            List theChildList = groupModel.getDetailMetaDatas();
            if ( bUpdateGroupLevelInHeader ) {
                // bring up header detail and footer detail
                this.addDetailRecord2WGroup(wgroup, (JRecord)aGroup.peek(0), theChildList, 0);
            }
            if ( bUpdateGroupLevelInFooter ) {
                this.addDetailRecord2WGroup(wgroup, (JRecord)aGroup.peek(aGroup.size()-1), theChildList, aGroup.size()-1);
            }
        }
        else if ( groupType == 0 ) {
            Group aChild = null;
            WGroupImpl aChildImpl = null;
            WGroupModel childModel = groupModel.getNext();
            int count = aGroup.size();
            int cursor = 0;
            aGroup.setCursor(0);
            do
            {
                aChild = aGroup.fetchGroup();
                // The cursor is read after fetchGroup, so 1 is the first child and count the last.
                // A sole child receives both flags.
                cursor = aGroup.getCursor();
                // add fake header and footer
                if ( 1 == cursor ) {
                    if ( count == cursor ) {
                        aChildImpl = this.group2Record_SummTable(aChild, childModel, bUpdateGroupLevelInHeader, bUpdateGroupLevelInFooter);
                    }
                    else {
                        aChildImpl = this.group2Record_SummTable(aChild, childModel, bUpdateGroupLevelInHeader, false);
                    }
                }
                else if ( count == cursor ) {
                    aChildImpl = this.group2Record_SummTable(aChild, childModel, false, bUpdateGroupLevelInFooter);
                }
                else {
                    aChildImpl = this.group2Record_SummTable(aChild, childModel, false, false);
                }

                wgroup.addSubGroup(aChildImpl);
            } while ( cursor < count );
        }
        else {
            throw new RuntimeException("Unsupport group type");
        }
        return wgroup;
    }

    /**
     * Export aggregation data from the group.
     * Be careful for the case of NO RECORD.
    * @param theCurGroup
    * @param groupModel
    * @param wgroup
    */
   private void createWRecord(Group theCurGroup, WGroupModel groupModel, WGroupImpl wgroup ) {
       // set aggregation
       if ( null == groupModel ) return;
       WRecordImpl wrecord = null; // for returned
       List groupList = groupModel.getGroupMetaDatas();
       // A null or empty metadata list leaves the group without an aggregation record.
       if ( null == groupList ) return;
       // reuse the record and its memory
       theCurGroup.peekFirstAvailRecord(this.scratchRecord);
       this.scratchRecord.refresh(false);
       if ( groupList.size() > 0 ) {
           wrecord = this.createWRecord(this.scratchRecord, groupList, -1);
           wgroup.setGroupRecord(wrecord);
       }
   }

   /**
    * Add the trailing detail record when the block has reached its record span
    * before the end of the group.
    * @param aDataContainer
    * @param childModel
    * @param aChildImpl
    * @param recordSpan
    * @param bShowDetailRecord
    * @param leafGroupLevel - the level checked whether deep enough before fake groups are added
    */
   private void addTrailingDetail(Group aDataContainer, WGroupModel childModel, WGroupImpl aChildImpl, int recordSpan, boolean bShowDetailRecord, int leafGroupLevel){
       // A trailing entry is added only when the span ran out while this group still has unfetched
       // children or records.
       if (this.passRecords == recordSpan) {
           if (aDataContainer.size() > aDataContainer.getCursor()) {
               if (bShowDetailRecord) {
                   this.fetchRecord(aDataContainer, aChildImpl, childModel);
               }
               else if (leafGroupLevel > childModel.getGroupLevel()) {
                   // generate fake group to show the record buffer
                   this.addLastGroupLevel(aDataContainer, aChildImpl, childModel, leafGroupLevel);
               }
           }
       }

    }

   /**
    * Add a fake group (the last) to all containers at all levels until the specified leaf level.
    * @param aGroup
    * @param aChildImpl
    * @param childModel
    * @param leafGroupLevel
    */
   private void addLastGroupLevel(Group aGroup, WGroupImpl aChildImpl,
           WGroupModel childModel, int leafGroupLevel) {
       this.getCurGroupLevel(aGroup, aChildImpl, childModel, leafGroupLevel, false);
   }

   /**
    * Add the current detail record to its parent group. the group type is leaf.
    * @param wrapper the parent WGroup.
    * @param sourceChild the source record ---the current record
    * @param sourceMetaDatas the actual source meta data of the record
    * @param posInTable
    */
   void addDetailRecord2WGroup(WGroupImpl wrapper, JRecord sourceChild, List sourceMetaDatas, int posInTable) {
       wrapper.addDetailRecord(this.createWRecord(sourceChild, sourceMetaDatas, posInTable));
   }

   /**
    * Create a resultset wrap object.
    * @param sourceChild
    * @param sourceMetaDatas
    * @param posInTable if =-1, then it's an aggregation data
    * @return record
    */
   WRecordImpl createWRecord(JRecord sourceChild, List sourceMetaDatas, int posInTable) {
       // With no metadata list the result is null, and addDetailRecord2WGroup passes that null on.
       if (null == sourceMetaDatas) return null;
       WRecordImpl record = new WRecordImpl();
       int sz = sourceMetaDatas.size();
       List destMetaData = new ArrayList();
       for ( int i=0; i<sz; i++ ) {
           WMetaDataImpl impl = (WMetaDataImpl)sourceMetaDatas.get(i);
           // The column index is written into the shared metadata object and follows the order of
           // sourceMetaDatas.
           impl.setColumnIndex(i);
           destMetaData.add(( this.getWDbValue(sourceChild, impl) ));
       }
       record.setRecordIndex(sourceChild.getRecordIndex());
       // -1 marks an aggregation record. Otherwise this is the record's position inside its parent
       // group.
       record.setPosInParentGroup(posInTable);
       record.setValues(destMetaData);
       return record;
   }

   /**
    * This is a util method for get a WDbValue at specified column.
    *
    * @param aChild
    * @param impl
    */
   private WDbValue getWDbValue(JRecord aChild, WMetaDataImpl impl) {
       DbValue sv = null;
       try {
           sv = aChild.getCell(impl.getColumnName());
           impl.setSqlType(sv.getSqlType());
       } catch (Exception e) {
           if ( JRLog.isError(2) ) {
               JRLog.error(2, e);
           }
       }

       return DataKit.createWDbValue(sv);
   }

   // ------------------------------------------------------------------------------
    // Section : Impact the input group data---the source group data
   // ------------------------------------------------------------------------------

   /**
     * Locate the current group in all leaf group, according the position in the table vector.
     * So the returned leaf group is descended from the source parameter group.
     */
    public Group locateLeafGroup(Group aDataContainer, int posInTable) {
        List leaves = aDataContainer.getLeafGroups();
        aDataContainer.resetCursor();
        // iterate through each simpile leaf to compute the right record position ------ O(n)
        int positon = 0;
        int leafCnt = 0;
        Group tmpChild = null;
        if ( leaves.size() != 0 ) {
            for ( int n=0; n<leaves.size(); n++ ) {
                tmpChild = (Group)leaves.get(n);
                leafCnt = tmpChild.sizeOfRecords();
                // remember the pre-accumulated ones
                positon += leafCnt;
                if ( positon > posInTable ) {
                    // only by this way, the cursor of leaf can be ensured at right position
                    tmpChild.setCursor(tmpChild.sizeOfRecords()-(positon-posInTable)-1);
                    break;
                }
                else if ( positon == posInTable ) {
                    // This gives the same cursor as the formula above with positon equal to
                    // posInTable: the leaf's last record.
                    tmpChild.setCursor(tmpChild.sizeOfRecords()-1);
                    break;
                }
                // otherwise continue iterate through children ....
            }
        }

        // When no leaf reaches posInTable, the last leaf visited is returned with its cursor
        // untouched. With no leaves the result is null.
        return tmpChild;
    }
    /**
     * Restore the cursors of all ancestors of the leaf group containing the given record position.
     * @param aDataContainer
     * @param curRecordPosInTable - the top n-th cursor of the current record into whole table vector.
     */
     public void resumeGroupStack(Group aDataContainer, int curRecordPosInTable){
         // always do in bottom-up manner
        Group useRoot = this.locateLeafGroup(aDataContainer, curRecordPosInTable);
        // reconstruct the stack by backtracking the parents
        Group parentGroup = useRoot.getParent();
        Group childGroup = useRoot;
        while ( null != parentGroup ) {
            // Each ancestor's cursor is set to the group number of the child on the path. The
            // top-down fetchGroup loop in addSubGroup then starts at the branch holding the record
            // instead of at the first child.
            parentGroup.setCursor(childGroup.groupNumber());
            childGroup = parentGroup;
            parentGroup = childGroup.getParent();
        }
     }

    private WGroupModel existedDetailInfoInFooter(WGroupModel aModel) {
        WGroupModel aNextModel = aModel.getNext();
        if ( null == aNextModel ) return aModel;
        else {
            return this.existedDetailInfoInFooter(aNextModel);
        }
    }

    private WGroupModel existedDetailInfoInHeader(int leafGroupLevelInHeader, WGroupModel aModel) {
        WGroupModel aNextModel = null;
        for ( int i=0; i != leafGroupLevelInHeader; i++ ) {
            aNextModel = aModel.getNext();
        }
        return aNextModel;
    }

    /**
     * The entry-point method used for fetching the first detail data from dataSource
     * @param dataSource
     * @param childGroupStub
     * @param childModel
     */
    private void fetchGroup(Group dataSource, WGroupImpl childGroupStub, WGroupModel childModel){
        // fetchGroup follows the first child at every level and fetchRecord the last. Each adds
        // one WGroup with its aggregation record per level, and finally the first or last detail
        // record of the leaf.
        if ( 0 == dataSource.getGroupType() ) {
            this.addGroupChild(dataSource, childGroupStub, childModel, true);
        }
        else {
            this.addLeafRecord((LeafGroup)dataSource, childGroupStub, childModel, true);
        }
    }

    /**
     * The entry-point method used for fetching the last detail data from dataSource
     * @param dataSource
     * @param childGroupStub
     * @param childModel
     */
    private void fetchRecord(Group dataSource, WGroupImpl childGroupStub, WGroupModel childModel){
        if ( 0 == dataSource.getGroupType() ) {
            this.addGroupChild(dataSource, childGroupStub, childModel, false);
        }
        else {
            this.addLeafRecord((LeafGroup)dataSource, childGroupStub, childModel, false);
        }
    }

    /**
     * Add one child to its parent whose group type is container
     * @param dataSource
     * @param childGroupStub
     * @param childModel
     * @param bfirst - the selector of first or last child.
     */
    private void addGroupChild(Group dataSource, WGroupImpl childGroupStub, WGroupModel childModel, boolean bfirst){
        Group aChild = null;
        if ( true == bfirst ) {
            aChild = (Group)dataSource.peek(0);
        }
        else {
            aChild = (Group)dataSource.peek(dataSource.size()-1);
        }
        WGroupModel nextChildModel = childModel.getNext();
        WGroupImpl aWGroup = this.getChildrenSize(aChild, nextChildModel);
        this.createWRecord(aChild, nextChildModel, aWGroup);
        childGroupStub.addSubGroup(aWGroup);
        if ( true == bfirst ) {
            fetchGroup(aChild, aWGroup, nextChildModel);
        }
        else {
            fetchRecord(aChild, aWGroup, nextChildModel);
        }
    }

    private void addLeafRecord(LeafGroup dataSource, WGroupImpl childGroupStub, WGroupModel childModel, boolean bfirst){
        // the first or the last record of the leaf group
        int childPosition = 0;
        JRecord aLeaf = null;   // returned
        if ( true == bfirst ) {
            aLeaf = (JRecord)dataSource.peek(0);
        }
        else {
            // The last record is placed at position sizeOfRecords()-1, and the first at 0.
            childPosition = dataSource.sizeOfRecords()-1;
            aLeaf = (JRecord)dataSource.peek(childPosition);
        }
        childGroupStub.addDetailRecord(this.createWRecord(aLeaf, childModel.getDetailMetaDatas(), childPosition));
    }

    /**
     * Create the WGroupImpl for the group with its index, children number, name and path.
     * Children are not added here, they should be allocated by the client-code.
     *
     * @param aDataContainer
     * @param ModelAtThisLevel
     */
    private WGroupImpl getChildrenSize(Group aDataContainer, WGroupModel ModelAtThisLevel){
        WGroupImpl wrapper = new WGroupImpl();
        wrapper.setGroupIndex(aDataContainer.groupNumber());
        wrapper.setChildrenNumber(aDataContainer.size());
        WDbValue val = DataKit.createWDbValue(aDataContainer.getGroupName());
        // dump out meta data information here for group meta data
        WMetaDataImpl groupMetaData = (WMetaDataImpl)ModelAtThisLevel.getGroupMetaData();
        // The SQL type is written to the model's shared group metadata, so it reflects the last
        // group processed whose name produced a value.
        if ( null != groupMetaData && null != val ) {
            groupMetaData.setSqlType(aDataContainer.getGroupName().getSqlType());
        }
        wrapper.setGroupName(val);

        wrapper.setGroupPath(aDataContainer.getGroupPath(false));
        if ( aDataContainer.getGroupType() == 1 ) {
            wrapper.setLeafGroup(true);
        }
        // setting the no-record mode
        wrapper.setNoRecord(aDataContainer.isNoRecord());

        return wrapper;
    }

    /**
     * Add a fake group (the first) to all containers at all levels until the specified leaf level.
     * @param aDataContainer
     * @param aChildImpl
     * @param childModel
     * @param leafGroupLevel
     */
    private void addFirstGroupLevel(Group aDataContainer, WGroupImpl aChildImpl,
            WGroupModel childModel, int leafGroupLevel) {
        this.getCurGroupLevel(aDataContainer, aChildImpl, childModel, leafGroupLevel, true);
    }

    /**
     * By recursively reexposing a WGroupImpl for the specified group
     * @param aDataContainer
     * @param aChildImpl
     * @param childModel
     * @param leafGroupLevel - the target level to be reveal
     * @param bfirst - true means go to first, other means go to last
     */
    private void getCurGroupLevel(Group aDataContainer, WGroupImpl aChildImpl,
            WGroupModel childModel, int leafGroupLevel, boolean bfirst) {
        // add a fake groups from the first to leafGroupLevel.
        Group aChild = null;
        WGroupImpl aWGroupChild = null;
        if ( true == bfirst ) {
            aChild = (Group)aDataContainer.peek(0);
        }
        else {
            aChild = (Group)aDataContainer.peek(aDataContainer.size()-1);
        }
        WGroupModel nextChildModel = childModel.getNext();
        aWGroupChild = this.getChildrenSize(aChild, nextChildModel);
        aChildImpl.addSubGroup(aWGroupChild);
        // These placeholder groups carry only index, name, path and children count, with no
        // aggregation record and no detail. The chain stops at the first child whose level is not
        // below leafGroupLevel.
        if ( leafGroupLevel > nextChildModel.getGroupLevel() ) {
            // go deeper
            if ( bfirst ) {
                getCurGroupLevel(aChild, aWGroupChild, nextChildModel, leafGroupLevel, true);
            }
            else {
                getCurGroupLevel(aChild, aWGroupChild, nextChildModel, leafGroupLevel, false);
            }
        }
    }

    /**
     * Build the summary table block starting at the specified group of the target level.
     *
     * @param aGroup
     * @param groupModel
     * @param targetLevel
     * @param curGroupPos
     * @param groupCount
     */
    private WGroupImpl getCurGroupPos(Group aGroup, WGroupModel groupModel, int targetLevel,
                        int curGroupPos, int groupCount) {
        // This field is read by buildBlock, addGroupEntry and addRecordsBlock throughout the
        // recursion.
        this.targetLevel = targetLevel;
        this.getCurRecordPosition(aGroup, targetLevel, curGroupPos);

        // The block starts with no forced header or footer. Each model sets its own flags lower
        // down.
        return buildBlock(aGroup, groupModel, groupCount, false, -1, false, -1);
    }

    /**
     * Restore cursor stack down to the specified group of the target level.
     * @param aGroup - the initial group element.
     * @param targetLevel
     * @param posInEnumeration: get which one
     */
    private void getCurRecordPosition(Group aGroup, int targetLevel, int posInEnumeration){
        // go top-down to re-expose the absolute position according to targetLevel
        aGroup.resetCursor();
        // only function when lees than leaf level
        int groupLevel = aGroup.getGroupModel().getGroupLevel();
        Group parent = null;
        if ( groupLevel < targetLevel  ) {
            // posInEnumeration indexes the target-level groups in tree order across the whole
            // tree, and the ancestors' cursors are then set bottom-up to reach that group. When
            // the start group is at or below targetLevel, only the reset applies.
            List groupList = this.getDetailMetaDatas(aGroup, targetLevel);
            Group aChild = (Group)groupList.get(posInEnumeration);
            parent = aChild.getParent();
            while ( null != parent ) {
                parent.setCursor(aChild.groupNumber());

                aChild = parent;
                parent = aChild.getParent();
            }
        }
    }

    /**
     * build block from the current position in group
     * @param aDataContainer
     * @param groupModel
     * @param groupSpan - the span count of the block
     * @param bUpdateGroupLevelInHeader -
     * @param leafGroupLevelInHeader
     * @param bShowDetailRecord2
     * @param leafGroupLevelInFooter
     */
    private WGroupImpl buildBlock(Group aDataContainer, WGroupModel groupModel, int groupSpan,
            boolean bUpdateGroupLevelInHeader, int leafGroupLevelInHeader, boolean bShowDetailRecord2, int leafGroupLevelInFooter){
        // step1 : set size of group-children and group-name export
        WGroupImpl wgroup = this.getChildrenSize(aDataContainer, groupModel);
        // step2 : export the aggregation data
        this.createWRecord(aDataContainer, groupModel, wgroup);
        // step3 : fetch the first child and from then on.
        // firstly correct the force flag
        boolean updatedHeaderForce = groupModel.existedDetailInfoInHeader() || bUpdateGroupLevelInHeader;
        int updatedLeafGroupLevelInHeader = -1;
        if (!updatedHeaderForce) {
            updatedLeafGroupLevelInHeader = Math.max(groupModel.getGroupLowestLevelInHeader(), leafGroupLevelInHeader);
        }
        this.addGroupEntry(aDataContainer, groupModel, wgroup, updatedHeaderForce, updatedLeafGroupLevelInHeader);

        boolean updatedFooterForce = groupModel.existedDetailInfoInFooter() || bShowDetailRecord2;
        int updatedLeafGroupLevelInFooter = -1;
        if ( ! updatedFooterForce ) {
            // if no detailed info, get the maximum footer level param value
            updatedLeafGroupLevelInFooter = Math.max(groupModel.getGroupLowestLevelInFooter(), leafGroupLevelInFooter);
        }

        wgroup.setFirstPosInBlock(wgroup.getChildrenSize());
        int groupType = aDataContainer.getGroupType();
        if ( groupType == 1 ) {
            // only if the target level is equal to group model level, the count will be incremented;
            if ( targetLevel == aDataContainer.getGroupModel().getGroupLevel() ) {
                // detailRecordCount counts groups at the target level across the whole recursion,
                // and the child loop stops when it reaches groupSpan. buildGroupBlock resets it to
                // zero before each block.
                ++this.detailRecordCount;   // += 1
            }
        }
        else if ( groupType == 0 ) {
            // current group has not reach the targetLevel
            if ( aDataContainer.getGroupModel().getGroupLevel() < targetLevel ) {
                Group aChild = null;
                int cursor = 0;
                do
                {
                    cursor = aDataContainer.getCursor();
                    aChild = aDataContainer.fetchGroup();
                    // add fake header and footer : go deeper
                    if ( aDataContainer.size()-1 == cursor ) {
                        if ( 0 == cursor ) {
                            addBlockChild(wgroup, aChild, groupModel.getNext(), groupSpan, updatedHeaderForce, updatedLeafGroupLevelInHeader, updatedFooterForce, updatedLeafGroupLevelInFooter);
                        }
                        else {
                            addBlockChild(wgroup, aChild, groupModel.getNext(), groupSpan, false, -1, updatedFooterForce, updatedLeafGroupLevelInFooter);
                        }
                    }
                    else if ( 0 == cursor ) {
                        addBlockChild(wgroup, aChild, groupModel.getNext(), groupSpan, updatedHeaderForce, updatedLeafGroupLevelInHeader, false, -1);
                    }
                    else {
                        addBlockChild(wgroup, aChild, groupModel.getNext(), groupSpan, false, -1, false, -1);
                    }
                }
                while ( this.detailRecordCount < groupSpan && aDataContainer.getCursor() < aDataContainer.size() );
            }
            //  the target level has reached
            else {
                // A container at the target level counts as one group, and its children are not
                // visited.
                ++this.detailRecordCount;
            }
        }
        else {
            throw new RuntimeException("Unsupport group type");
        }

        // to export the last flag to WGroupImpl
        wgroup.setLastPosInBlock(wgroup.getChildrenSize()-1);
        this.addRecordsBlock(aDataContainer, groupModel, wgroup, groupSpan, updatedFooterForce, updatedLeafGroupLevelInFooter, updatedHeaderForce);
        return wgroup;
    }

    private void addBlockChild(WGroupImpl destChild, Group aChild, WGroupModel groupModel,
                        int groupSpan, boolean bUpdateGroupLevelInHeader, int leafGroupLevelInHeader, boolean bShowDetailRecord2, int leafGroupLevelInFooter) {
        destChild.addSubGroup(this.buildBlock(aChild, groupModel, groupSpan, bUpdateGroupLevelInHeader, leafGroupLevelInHeader, bShowDetailRecord2, leafGroupLevelInFooter));
    }

    /**
     * Add an detail record to the current group entry.
     * Note that this method will not add any summary records.
     * @param aDataContainer
     * @param groupModel
     * @param wgroup
     * @param bShowDetailRecord
     * @param leafGroupLevelInHeader
     */
    private void addGroupEntry(Group aDataContainer, WGroupModel groupModel,
                    WGroupImpl wgroup, boolean bShowDetailRecord, int leafGroupLevelInHeader){
        // step3.1 : set children entries -- the order is header
        if ( 0 == aDataContainer.getGroupType() ) {
            // A header entry is added when the block resumes in the middle of this container, or
            // when the container sits at the target level, whose children are not descended.
            if ( 0 != aDataContainer.getCursor() || groupModel.getGroupLevel() == this.targetLevel ) {
                if (bShowDetailRecord) {
                    // bring up header detail
                    this.fetchGroup(aDataContainer, wgroup, groupModel);
                }
                else if (leafGroupLevelInHeader > groupModel.getGroupLevel()) {
                    // to check if the required level is deep enough, then start to add detail record
                    this.addFirstGroupLevel(aDataContainer, wgroup, groupModel, leafGroupLevelInHeader);
                }
            }
        }
        else if ( 1 == aDataContainer.getGroupType() ) {
            if ( bShowDetailRecord ) {
                // bring up header detail
                this.fetchGroup(aDataContainer, wgroup, groupModel);
            }
        }
        else {
            throw new RuntimeException("Unsupport group type");
        }
    }

    /**
     * Add one record to the end of the specified subgroup entry.
     * @param theGroup
     * @param theModel
     * @param wgroup
     * @param recordSpan
     * @param bShowDetailRecord2 - whether the footer detail is shown
     * @param leafGroupLevelInFooter
     * @param bShowDetailRecord - whether the header detail is shown
     */
    private void addRecordsBlock(Group theGroup, WGroupModel theModel,
            WGroupImpl wgroup, int recordSpan, boolean bShowDetailRecord2, int leafGroupLevelInFooter, boolean bShowDetailRecord) {
        if (0 == theGroup.getGroupType()) {
            // Groups at the target level get their trailing entry through addAll. Groups above it
            // get one only when the span stopped before their last child.
            if (theModel.getGroupLevel() == this.targetLevel) {
                this.addAll(theGroup, theModel, wgroup, bShowDetailRecord2, leafGroupLevelInFooter);
            }
            else if (this.detailRecordCount == recordSpan) {
                // add trailing detail records when the block ends before the end of the group
                if (theGroup.size() > theGroup.getCursor()) {
                    this.addDetailRecord(theGroup, theModel, wgroup, bShowDetailRecord2, leafGroupLevelInFooter);
                }
            }
        } else if (1 == theGroup.getGroupType()) {
            if (bShowDetailRecord2) {
                // bring up footer detail
                // 1) must has more than one records 2) has only one record and no header record
                if (theGroup.size() > 1 || (theGroup.size() == 1 && !bShowDetailRecord)) {
                    this.fetchRecord(theGroup, wgroup, theModel);
                }
            }

        }
        else {
            throw new RuntimeException("Unsupport group type");
        }

    }

    /**
     * Collect all groups at the target level below the given group.
     * @param aChild -
     * @param targetLevel
     */
    private Vector getDetailMetaDatas(Group aChild, int targetLevel) {
        // The start group must lie above targetLevel. An equal or deeper level throws.
        if ( aChild.getGroupModel().getGroupLevel() >= targetLevel ) {
            throw new RuntimeException("can not find subgroup with specified level");
        }
        Vector retNode = new Vector();
        this.collectDetailGroups(aChild, targetLevel, retNode);
        return retNode;
    }

    private void collectDetailGroups(Group aChild, int targetLevel, Vector retNode) {
        // go deeper if the level is greater than group model
        if ( aChild.getGroupType() == 0 ) {
            // the target of recursion
            if ( aChild.getGroupModel().getGroupLevel() == targetLevel-1 ) {
                // Collection happens at the parent level of targetLevel, so groups are gathered in
                // tree order, left to right. Leaves above the target level contribute nothing.
                retNode.addAll(aChild.getSubgroups());
            }
            else {
                Vector childSet = aChild.getSubgroups();
                for ( int j=0; j<childSet.size(); j++ ) {
                    this.collectDetailGroups((Group)childSet.elementAt(j), targetLevel, retNode);
                }
            }
        }
    }

	/**
     * If a running aggregation formula exists on the first branch of the group tree,
     * fetch all records of every leaf group, then reset the cursors.
     * @param aGroup - use 'root' but not original dataSource
     */
    private void getExpandedGroupPart(Group aGroup) {
        boolean hasRunningAggFml = aGroup.getGroupModel().hasRunningAggFml();
        Group theGroup = aGroup;
        // Only the first child is followed at each level. The search ends at a leaf, at a
        // container without subgroups, or at the first model with a running aggregation formula.
        while ( !hasRunningAggFml && theGroup.getGroupType() == 0 ) {
            List sgs = theGroup.getSubgroups();
            if ( sgs == null || sgs.isEmpty() ) {
				break;
			}
            theGroup = (Group) sgs.get(0);
            hasRunningAggFml = theGroup.getGroupModel().hasRunningAggFml();
        }
        if ( hasRunningAggFml ) {
            List theLeaves = aGroup.getLeafGroups();
            for ( int i=0; i < theLeaves.size(); i++ ) {
                Group leaf = (Group)theLeaves.get(i);
                // Each leaf is drained by fetching until null. The cursors are reset afterwards so
                // extraction starts from the top.
                while ( leaf.fetchRecord() != null ) {
					;
				}
            }
            aGroup.resetCursor();
        }
    }
}
