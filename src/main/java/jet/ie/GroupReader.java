/*
 * Rebuilds a report's group tree from a result file in two steps that must run in order. readModel
 * reads one group model per level and the branch list; readData then reads the groups level by
 * level, linking each one to its parent on an earlier level. The models array from readModel fixes
 * how many levels readData reads, and setParallelBuffers and getLeafGroupOrder also depend on it.
 * After that, getLeaf and getLeafGroupOrder answer lookups.
 */
package jet.ie;

import java.io.IOException;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.datastream.DSGroupModel;
import jet.datastream.DSLeafGroup;
import jet.ie.io.PJFDataInput;

/**
 * Reads the group tree of one report from a result file, as GroupWriter wrote it: readModel reads
 * the model chain and the branches, readData the groups of every level, which become the group
 * branches the viewer and the table of contents use.
 */
public class GroupReader {

    /**
     * The groups read, one array per level in model order.
     */
    public static class GroupBranches {
        public DSLeafGroup[][] groups;
    }

    public GroupBranches groups = new GroupBranches();

    /**
     * The branch index of each root.
     */
    public Vector branches = new Vector();

    /**
     * The number of groups on each level.
     */
    public int[] eachLevelCount;

    /**
     * The group indexes of the leaf group models, in chain order.
     */
    public Vector leafGroupModelNumber = new Vector();

    private DSGroupModel[] models;
    private boolean read = false;

    public GroupReader() {
    }

    /**
     * Reads the model chain and the branch indexes.
     */
    public void readModel(PJFDataInput input) throws IOException {
        // Layout: a model count, then per model a leaf flag, a group index and an optional column
        // description, then a branch count and that many branch indexes. Reads must follow exactly
        // the order in which the file was written.
        int count = input.readInt();
        models = new DSGroupModel[count];
        // Both lists are cleared, so reading a second model does not add to the first.
        leafGroupModelNumber.clear();
        for (int i = 0; i < count; i++) {
            boolean leaf = input.readBoolean();
            int groupIndex = input.readInt();
            DbColDesc groupBy = readColDesc(input);
            // A model without a group-by column gets column index -1 and a null group-by name.
            DSGroupModel model = new DSGroupModel(new int[0], groupBy != null ? groupBy.getColIndex() : -1);
            model.setGroupBy(groupBy != null ? groupBy.getColName() : null);
            model.setLevel(groupIndex);
            models[i] = model;
            if (leaf)
                leafGroupModelNumber.addElement(Integer.valueOf(groupIndex));
        }
        int branchCount = input.readInt();
        branches.clear();
        for (int i = 0; i < branchCount; i++)
            branches.addElement(Integer.valueOf(input.readInt()));
    }

    /**
     * Hands the buffers of the parallel branches to the group models.
     */
    public void setParallelBuffers(JDbBufferCursor[] buffers) {
        for (int i = 0; i < models.length; i++)
            models[i].setParallelBuffers(buffers);
    }

    /**
     * Reads the groups of every level. The buffer is the report's record buffer; the groups keep
     * their record counts, not the records.
     */
    public void readData(PJFDataInput input, JDbBufferCursor buffer) throws IOException {
        // The length is only checked to be non-negative; the groups are read from the stream that
        // follows it.
        long length = input.readLong();
        if (length < 0)
            throw new IOException("Invalid group data length: " + length);
        DSLeafGroup[][] levels = new DSLeafGroup[models.length][];
        // eachLevelCount is replaced at once, but groups.groups and the read flag change only
        // after every level is read, so a failed read leaves the previous groups in place.
        eachLevelCount = new int[models.length];
        for (int level = 0; level < models.length; level++) {
            int count = input.readInt();
            if (count < 0)
                throw new IOException("Invalid group count: " + count);
            levels[level] = new DSLeafGroup[count];
            eachLevelCount[level] = count;
            for (int i = 0; i < count; i++) {
                int parentLevel = input.readInt();
                int parentIndex = input.readInt();
                int branchIdx = input.readInt();
                int recordCount = input.readInt();
                DbValue value = null;
                if (input.readBoolean()) {
                    DbColDesc desc = readColDesc(input);
                    value = DbValue.makeDbValue(desc);
                    ReaderTools.readDbValue(value, input);
                }
                DSLeafGroup group = new DSLeafGroup(0, models[level], value);
                group.setBranchIdx(branchIdx);
                group.setRecordCount(recordCount);
                // A group whose parent level is negative, or not earlier than its own, stays a
                // root; requiring an earlier level means the parent is already built. Example:
                // parentLevel 0 with parentIndex 2 adds this group under the third group of level
                // 0.
                if (parentLevel >= 0 && parentLevel < level && parentIndex >= 0)
                    levels[parentLevel][parentIndex].add(group);
                levels[level][i] = group;
            }
        }
        groups.groups = levels;
        read = true;
    }

    public boolean hasRead() {
        return read;
    }

    /**
     * The level of the order-th leaf group model; an order past the last leaf gives the last
     * leaf's level, and a chain without leaves gives the last level.
     */
    public int getLeafGroupOrder(int order) {
        // Example: with leaf levels 2 and 4, order 1 gives 4, and order 5 or -1 also give 4. With
        // no leaves and three models, it gives 2.
        if (leafGroupModelNumber.size() == 0)
            return models.length - 1;
        if (order < 0 || order >= leafGroupModelNumber.size())
            order = leafGroupModelNumber.size() - 1;
        return ((Integer) leafGroupModelNumber.elementAt(order)).intValue();
    }

    /**
     * The index-th group of the level, or null when there is none.
     */
    public DSLeafGroup getLeaf(int level, int index) {
        DSLeafGroup[][] all = groups.groups;
        // Also null before readData has run.
        if (all == null || level < 0 || level >= all.length || index < 0 || index >= all[level].length)
            return null;
        return all[level][index];
    }

    private static DbColDesc readColDesc(PJFDataInput input) throws IOException {
        // A false presence flag means there is no column. Otherwise the fields follow in a fixed
        // order: name, index, SQL type, precision, scale and nullability.
        if (!input.readBoolean())
            return null;
        String name = input.readUTF();
        int colIndex = input.readInt();
        short sqlType = input.readShort();
        int precision = input.readInt();
        short scale = input.readShort();
        short nullable = input.readShort();
        DbColDesc desc = new DbColDesc(name, sqlType, precision, scale, nullable);
        desc.setColIndex(colIndex);
        return desc;
    }
}
