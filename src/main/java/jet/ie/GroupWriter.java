/*
 * Serializes a report's group tree in three ordered calls on one output. writeModel stores the
 * model chain and the root branch indexes and keeps the roots. writeData then walks every root
 * tree, sorts the groups it meets into one list per model level, and writes those lists in level
 * order behind a long placeholder. fillBack seeks back to that placeholder and stores the length
 * of the group data. The order is required, because writeData reads the roots that writeModel kept
 * and fillBack reads the two positions that writeData recorded.
 */
package jet.ie;

import java.io.IOException;
import java.util.Stack;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.Group;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupModel;
import jet.ie.io.PJFDataOutput;
import jet.util.TreeIterater;

/**
 * Writes the group tree of one report into a result file; GroupReader reads it back.
 * <p>
 * The model part (writeModel) holds the chain of group models, head first: an int count, then per
 * model a leaf flag, its group index and its group-by column (a presence flag, then the name,
 * index, SQL type, precision, scale and nullability); after the chain an int count of branches and
 * the branch index of each root.
 * <p>
 * The data part (writeData) starts with a long that fillBack sets to the number of bytes that
 * follow it. Then, level by level in model order, an int count of groups and per group the level
 * and the index of its parent (-1 and -1 for none), its branch index, its record count and its
 * group value (a presence flag, its column as above, and the value).
 */
public class GroupWriter {

    /**
     * Must be set before writeModel and writeData; both count the levels by walking nextToMe from
     * here, so the model chain must not change between the two calls.
     */
    private GroupModel rootModel;
    /**
     * Kept by writeModel only for writeData, so writeData fails if it runs first.
     */
    private Vector roots;
    /**
     * Output position of the long length slot, recorded by writeData; fillBack seeks here, and it
     * is -1 until writeData has run.
     */
    private long lengthPosition = -1;
    /**
     * Position just after the last group; bytes written after writeData and before fillBack are
     * not counted in the stored length.
     */
    private long dataEnd = -1;

    public GroupWriter() {
    }

    /**
     * The head of the model chain; the chain is followed with nextToMe.
     */
    public void setRootModel(GroupModel model) {
        this.rootModel = model;
    }

    /**
     * Writes the model chain and the branches; the roots are kept for writeData.
     */
    public void writeModel(Vector roots, PJFDataOutput output) throws IOException {
        this.roots = roots;
        // The chain is walked twice because the count has to be written before the entries.
        int count = 0;
        for (GroupModel model = rootModel; model != null; model = model.nextToMe())
            count++;
        output.writeInt(count);
        for (GroupModel model = rootModel; model != null; model = model.nextToMe()) {
            // Only the leaf flag records the model's kind; the reader has nothing else to rebuild
            // the right model class from.
            output.writeBoolean(model instanceof LeafGroupModel);
            output.writeInt(model.getGroupIndex());
            // A model without a preprocess column still writes its presence flag (false), so every
            // entry is read the same way.
            writeColDesc(model.getPreprocess(), output);
        }
        // Only the branch index of each root is stored; the root groups themselves go into the
        // data part.
        output.writeInt(roots.size());
        for (int i = 0; i < roots.size(); i++)
            output.writeInt(((Group) roots.get(i)).getBranchIdx());
    }

    /**
     * Writes the groups of every level. Must follow writeModel; fillBack then sets the length.
     */
    public void writeData(PJFDataOutput output) throws IOException {
        // The same walk as writeModel, so the number of level lists matches the model count
        // written there.
        int levelCount = 0;
        for (GroupModel model = rootModel; model != null; model = model.nextToMe())
            levelCount++;
        // A group's level is its model's group index, which must lie in 0..levelCount-1 or the
        // array access fails.
        Vector[] levels = new Vector[levelCount];
        for (int i = 0; i < levelCount; i++)
            levels[i] = new Vector();

        // The same walk as the engine's group branches: each root tree in pre-order, with the
        // available siblings met on the way walked after it.
        TreeIterater tree = new TreeIterater();
        Stack pending = new Stack();
        // Roots are pushed last-first so that root 0 is popped first; with roots A, B, C the trees
        // are walked A, B, C.
        for (int r = roots.size() - 1; r >= 0; r--)
            pending.push(roots.get(r));
        while (!pending.isEmpty()) {
            // The iterator is reused: each popped group becomes the root of a fresh walk.
            tree.reset(pending.pop(), false);
            Group group;
            while ((group = (Group) tree.next()) != null) {
                int level = group.getGroupModel().getGroupIndex();
                // A group met more than once, as a tree member and again as a sibling, is stored
                // only once. contains is a linear scan, so each level costs time quadratic in its
                // size.
                if (!levels[level].contains(group))
                    levels[level].addElement(group);
                // Siblings wait on the stack until the current tree is finished. They are pushed
                // in order, so the last sibling is walked first; a null list counts as empty.
                Vector siblings = group.getAvailSiblings();
                int count = (siblings != null) ? siblings.size() : 0;
                for (int i = 0; i < count; i++)
                    pending.push(siblings.elementAt(i));
            }
        }

        // The slot position is taken before the placeholder is written, so fillBack can overwrite
        // exactly these 8 bytes.
        lengthPosition = output.getPosition();
        output.writeLong(0L);
        // Levels go out in model order, so a parent on a lower level always has its index fixed
        // before any child refers to it.
        for (int level = 0; level < levelCount; level++) {
            Vector groups = levels[level];
            output.writeInt(groups.size());
            for (int i = 0; i < groups.size(); i++) {
                Group group = (Group) groups.elementAt(i);
                Group parent = group.getParent();
                // A group with no parent gets level -1, which makes the index below -1 as well.
                int parentLevel = (parent == null) ? -1 : parent.getGroupModel().getGroupIndex();
                // An index is only looked up on a lower level, whose list is complete. A parent on
                // the same or a higher level, or one not found, gives -1. For example, a level 2
                // group whose parent is third in levels[1] writes 1 and 2.
                int parentIndex = (parentLevel < 0 || parentLevel >= level) ? -1 : levels[parentLevel].indexOf(parent);
                // The level is cleared to -1 whenever the index is, so the reader always sees the
                // pair -1, -1 for a missing parent.
                output.writeInt(parentIndex < 0 ? -1 : parentLevel);
                output.writeInt(parentIndex);
                output.writeInt(group.getBranchIdx());
                output.writeInt(group.sizeOfRecords());
                DbValue value = group.getGroupName();
                // A group without a value writes only the false flag, with no column and no value.
                output.writeBoolean(value != null);
                if (value != null) {
                    writeColDesc(value.getColDesc(), output);
                    WriterTool.writeDbValue(value, output);
                }
            }
        }
        dataEnd = output.getPosition();
    }

    /**
     * Sets the length slot that writeData left before the groups, and returns to the end of the
     * data.
     */
    public void fillBack(PJFDataOutput output) throws IOException {
        // The current end is remembered so that writing can continue there after the length is
        // set.
        long end = output.getPosition();
        output.seek(lengthPosition);
        // The 8 bytes of the slot itself are left out: a slot at 100 and data ending at 340 store
        // 232.
        output.writeLong(dataEnd - lengthPosition - 8);
        output.seek(end);
    }

    /**
     * The shared encoder for model preprocess columns and group value columns.
     */
    private static void writeColDesc(DbColDesc desc, PJFDataOutput output) throws IOException {
        output.writeBoolean(desc != null);
        if (desc == null)
            return;
        String name = desc.getColName();
        // writeUTF does not accept null, so a missing column name is written as an empty string.
        output.writeUTF(name == null ? "" : name);
        output.writeInt(desc.getColIndex());
        // Type, scale and nullability are written as shorts, so only their low 16 bits are kept.
        output.writeShort(desc.getSqlType());
        output.writeInt(desc.getPrecision());
        output.writeShort(desc.getScale());
        output.writeShort(desc.getNullable());
    }
}
