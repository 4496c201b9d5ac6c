/*
 * Keeps a join-diagram model in the inherited children vector: table boxes (JetUTableInfo with
 * JetUColumnInfo columns), joins between table columns (JetUPrejoin) and paths (JetUPath) that
 * group joins. Children enter through add, which admits only those three kinds and raises a
 * per-kind counter in namingCount. getTables and getPrejoins export the boxes and joins as
 * Rectangle vectors and Prejoin objects, and update writes that same layout back. removeTableView
 * cascades a table's removal to its joins and then to the paths holding them.
 */
package jet.universe;

import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetRootable;

public class JetUPrejoins extends JetUResourceContainer implements JetRootable {
    /**
     * afterInit overwrites any value given through setVersion with this same constant.
     */
    private int jetcVersion = 0x00010070;
    public JetNumber x = new JetNumber(this, "X");
    public JetNumber y = new JetNumber(this, "Y");
    public JetNumber width = new JetNumber(this, "Width");
    public JetNumber height = new JetNumber(this, "Height");

    /**
     * Maps each child class name to an Integer counter. The constructor presets all three to 0
     * because add, getPrejoins, getPaths and mergePrejoin call intValue on the lookup and would
     * fail on a missing key.
     */
    Hashtable namingCount = new Hashtable();
    Hashtable namingTable = new Hashtable();
    /**
     * The keys are runtime class names, taken once at class load from a throwaway instance of each
     * class.
     */
    private final static String prejoinKey = new JetUPrejoin().getClass().getName();
    private final static String tableKey = new JetUTableInfo().getClass().getName();
    private final static String pathKey = new JetUPath().getClass().getName();
    /**
     * Raised by refer and lowered by free, both synchronized on this object; it starts at 0.
     */
    int refcount;

    public JetUPrejoins() {
        namingCount.put(prejoinKey, new Integer(0));
        namingCount.put(tableKey, new Integer(0));
        namingCount.put(pathKey, new Integer(0));
    }

    /**
     * Null and any other type are returned as given without being stored. For example, adding a
     * JetUPrejoin while its counter is 2 stores 3 and then delegates to super.add.
     */
    public JetObject add(JetObject child) {
        if (child != null) {
            if (child instanceof JetUPrejoin) {
                namingCount.put(prejoinKey, new Integer(((Integer) namingCount.get(prejoinKey)).intValue() + 1));
                return super.add(child);
            } else if (child instanceof JetUTableInfo) {
                namingCount.put(tableKey, new Integer(((Integer) namingCount.get(tableKey)).intValue() + 1));
                return super.add(child);
            } else if (child instanceof JetUPath) {
                namingCount.put(pathKey, new Integer(((Integer) namingCount.get(pathKey)).intValue() + 1));
                return super.add(child);
            }
        }
        return child;
    }

    /**
     * Deletes the boxes named tableview and every join with either end on that table, collecting
     * the deleted joins. Each path then loses its first join that matches each deleted one, and a
     * path left empty is taken out of children.
     */
    public void removeTableView(String tableview) {
        if (tableview != null) {
            int sz = children.size();
            int i = sz;
            int j = -1, d = 0;
            JetUPrejoin prejoin = null, join;
            JetUTableInfo tinfo;
            JetUPath path;
            Vector deljoins = new Vector(), paths = new Vector(), pjs = new Vector(), c;
            Object o;
            // Walks backward so that removeElement only shifts entries already visited.
            while (--i >= 0) {
                o = children.elementAt(i);
                if (o instanceof JetUTableInfo) {
                    tinfo = (JetUTableInfo) o;
                    if (tinfo.tableName.get().equals(tableview))
                        children.removeElement(o);
                } else if (o instanceof JetUPrejoin) {
                    prejoin = (JetUPrejoin) o;
                    if (prejoin.tableFrom.get().equals(tableview) || prejoin.tableTo.get().equals(tableview)) {
                        children.removeElement(o);
                        deljoins.addElement(o);
                    } else {
                        pjs.addElement(o);
                    }
                } else if (o instanceof JetUPath) {
                    paths.addElement(o);
                }
            }
            sz = paths.size();
            // The path pass runs only when at least one join was deleted and at least one path
            // exists.
            if ((deljoins.size() > 0) && (sz > 0)) {
                for (d = 0; d < deljoins.size(); d++) {
                    join = (JetUPrejoin) deljoins.elementAt(d);
                    i = sz;
                    while (--i >= 0) {
                        path = (JetUPath) paths.elementAt(i);
                        c = path.getChildren();
                        for (j = 0; j < c.size(); j++) {
                            prejoin = (JetUPrejoin) c.elementAt(j);
                            // The break stops at the first match, so each deleted join removes at
                            // most one entry per path. It also ends the loop over a children
                            // vector that remove has just changed.
                            if (prejoin.match(join)) {
                                path.remove(prejoin);
                                // An emptied path stays in the local paths snapshot, so later
                                // deleted joins still visit it, but its loop has nothing to scan.
                                if (path.getChildren().size() <= 0)
                                    children.removeElement(path);
                                break;
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Adds a table box for a queriable with one column per field; tableType is TABLETYPE_QUERY
     * here and TABLETYPE_TABLE in addTableView.
     */
    public void addQueriable(JetUQueriable queriable) {
        JetUTableInfo tinfo = new JetUTableInfo();
        tinfo.tableName.set(queriable.getResourceName());
        tinfo.tableType.set(JetUTableInfo.TABLETYPE_QUERY);
        // Places the new box 24 pixels right of the largest x and 24 below the largest y, each
        // maximum taken separately. Boxes at (10,50) and (80,20) give (104,74); with no boxes the
        // result is (24,24).
        int sz = children.size();
        int i = sz, j = 0;
        JetUTableInfo target = tinfo, temp;
        target.x.set(10);
        target.y.set(10);
        JetUQueriableField field;
        int x = 0, y = 0;
        Object o;
        while (--i >= 0) {
            o = children.elementAt(i);
            if (o instanceof JetUTableInfo) {
                temp = (JetUTableInfo) o;
                x = Math.max(temp.x.get(), x);
                y = Math.max(temp.y.get(), y);
            }
        }

        tinfo.x.set(x + 24);
        tinfo.y.set(y + 24);
        tinfo.width.set(100);
        tinfo.height.set(100);

        // Each column takes the field's resource name. addTableView uses the field's colName
        // instead.
        Vector cols = queriable.getFields();
        for (j = 0; j < cols.size(); j++) {
            field = (JetUQueriableField) cols.elementAt(j);
            JetUColumnInfo column = new JetUColumnInfo();
            column.columnName.set(field.getResourceName());
            tinfo.add(column);
        }

        add(tinfo);
    }

    /**
     * Same placement and fixed 100×100 size as addQueriable, but columns are named from each
     * JetUField's colName.
     */
    public void addTableView(JetUTableView tableview) {
        JetUTableInfo tinfo = new JetUTableInfo();
        tinfo.tableName.set(tableview.name.get());
        tinfo.tableType.set(JetUTableInfo.TABLETYPE_TABLE);
        int sz = children.size();
        int i = sz, j = 0;
        JetUTableInfo target = tinfo, temp;
        target.x.set(10);
        target.y.set(10);
        int x = 0, y = 0;
        Object o;
        while (--i >= 0) {
            o = children.elementAt(i);
            if (o instanceof JetUTableInfo) {
                temp = (JetUTableInfo) o;
                x = Math.max(temp.x.get(), x);
                y = Math.max(temp.y.get(), y);
            }
        }

        tinfo.x.set(x + 24);
        tinfo.y.set(y + 24);
        tinfo.width.set(100);
        tinfo.height.set(100);

        Vector cols = tableview.getFields();
        for (j = 0; j < cols.size(); j++) {
            JetUField field = (JetUField) cols.elementAt(j);
            JetUColumnInfo column = new JetUColumnInfo();
            column.columnName.set(field.colName.get());
            tinfo.add(column);
        }

        add(tinfo);
    }

    public synchronized int getRefCount() {
        return refcount;
    }

    public synchronized void free() {
        refcount--;
    }

    public void setNamingCount(Hashtable nc) {
    }

    public Hashtable getNamingCount() {
        return namingCount;
    }

    public void setCached(boolean c) {
    }

    public synchronized void refer() {
        refcount++;
    }

    public boolean isCached() {
        return false;
    }

    /**
     * Only children are cleared; the namingCount counters keep their values.
     */
    public void clearMem() {
        children.removeAllElements();
    }

    /**
     * A null argument keeps the current table.
     */
    public void setNamingTable(Hashtable nt) {
        if (nt != null)
            namingTable = nt;
    }

    public Hashtable getNamingTable() {
        return namingTable;
    }

    /**
     * Returns false and changes nothing when both arguments are null; otherwise it returns true. A
     * non-null prejoins replaces every existing join, leaving paths untouched. A non-null tables
     * repositions boxes by name.
     */
    public boolean update(Hashtable tables, Vector prejoins) {
        JetUPrejoin prejoin;
        JetUTableInfo tinfo;
        Vector table;
        Rectangle bounds;
        Object o;
        Prejoin pj;
        int index;
        boolean modified = ((tables != null) || (prejoins != null));
        if (!modified)
            return false;
        int sz = children.size(), i;
        if (prejoins != null) {
            i = sz;
            // remove all prejoin
            while (--i >= 0) {
                o = children.elementAt(i);
                if (o instanceof JetUPrejoin)
                    children.removeElement(o);
            }
            // update prejoin with new ones
            String[] infos;
            sz = prejoins.size();
            for (index = 0; index < sz; index++) {
                prejoin = new JetUPrejoin();
                pj = (Prejoin) prejoins.elementAt(index);
                // The array follows the getPrejoins layout and needs at least 10 entries; index 5
                // (isSQL92) is not read back here.
                infos = pj.getJoinInfo();
                prejoin.tableFrom.set(infos[0]);
                prejoin.columnFrom.set(infos[1]);
                prejoin.tableTo.set(infos[2]);
                prejoin.columnTo.set(infos[3]);
                prejoin.operator.set(infos[4]);
                prejoin.outerJoin.set(infos[6]);
                prejoin.opX.set(infos[7]);
                prejoin.opY.set(infos[8]);
                prejoin.moved.set(infos[9]);
                prejoin.setJoinCondition(pj.getJoinCondition());

                // Going through add raises the join counter for every rebuilt join, so it keeps
                // growing over repeated updates.
                add(prejoin);
            }
        }
        // Runs after the join rebuild and visits only boxes. Column names stored after element 0
        // are ignored.
        if (tables != null) {
            sz = children.size();
            for (i = 0; i < sz; i++) {
                o = children.elementAt(i);
                if (o instanceof JetUTableInfo) {
                    tinfo = (JetUTableInfo) o;
                    // Expects the getTables layout, a Vector whose element 0 is the box Rectangle;
                    // a missing entry, an empty Vector or a null Rectangle leaves the box where it is.
                    table = (Vector) tables.get(tinfo.tableName.get());
                    if (table != null && !table.isEmpty()) {
                        bounds = (Rectangle) table.elementAt(0);
                        if (bounds != null) {
                            tinfo.x.set(bounds.x);
                            tinfo.y.set(bounds.y);
                            tinfo.width.set(bounds.width);
                            tinfo.height.set(bounds.height);
                        }
                    }
                }
            }
        }
        return modified;
    }

    /**
     * Builds tableName → Vector of [bounds Rectangle, column names in child order…], the layout
     * update reads back. Boxes sharing a name keep only the later one, since Hashtable.put
     * replaces.
     */
    public Hashtable getTables() {
        Hashtable tables = new Hashtable();
        int sz = children.size();
        int i = sz, j = 0;
        JetUTableInfo tinfo;
        Object o;
        Vector table, c;
        for (i = 0; i < sz; i++) {
            o = children.elementAt(i);
            if (o instanceof JetUTableInfo) {
                tinfo = (JetUTableInfo) o;
                table = new Vector();
                table.addElement(new Rectangle(tinfo.x.get(), tinfo.y.get(), tinfo.width.get(), tinfo.height.get()));
                c = tinfo.getChildren();
                for (j = 0; j < c.size(); j++)
                    table.addElement(((JetUColumnInfo) c.elementAt(j)).columnName.get());
                tables.put(tinfo.tableName.get(), table);
            }
        }

        return tables;
    }

    public Vector getPrejoins() {
        // The counter only sizes the Vector; the result holds exactly the JetUPrejoin children
        // found below.
        Vector prejoins = new Vector(((Integer) namingCount.get(prejoinKey)).intValue());
        int sz = children.size();
        int i = sz;
        JetUPrejoin join = null;
        Object o;
        Prejoin pj;

        for (i = 0; i < sz; i++) {
            o = children.elementAt(i);
            if (o instanceof JetUPrejoin) {
                join = (JetUPrejoin) o;
                pj = new Prejoin();
                // Ten strings in a fixed order: from table and column, to table and column,
                // operator, isSQL92, outerJoin, opX, opY, moved. Booleans are written as "true" or
                // "false".
                pj.setJoinInfo(new String[] {join.tableFrom.get(),
                                             join.columnFrom.get(),
                                             join.tableTo.get(),
                                             join.columnTo.get(),
                                             join.operator.get(),
                                             new Boolean(join.isSQL92.get()).toString(),
                                             String.valueOf(join.outerJoin.get()),
                                             String.valueOf(join.opX.get()),
                                             String.valueOf(join.opY.get()),
                                             new Boolean(join.moved.get()).toString()
                });
                pj.setJoinCondition(join.getJoinCondition());
                prejoins.add(pj);
            }
        }
        return prejoins;
    }

    public Vector getPaths() {
        // The returned Vector holds the live JetUPath children themselves, so changes to them act
        // on this model.
        Vector paths = new Vector(((Integer) namingCount.get(pathKey)).intValue());
        int sz = children.size();
        int i = sz;
        Object o;

        for (i = 0; i < sz; i++) {
            o = children.elementAt(i);
            if (o instanceof JetUPath)
                paths.addElement(o);
        }
        return paths;
    }

    /**
     * Existing paths are removed backward and detached from this parent before the new ones are
     * added through add, which raises the path counter. paths must not be null, and every element
     * must be a JetUPath or the cast fails.
     */
    public void setPaths(Vector paths) {
        int sz = children.size();
        int i = sz;
        Object o;

        while (--i >= 0) {
            o = children.elementAt(i);
            if (o instanceof JetUPath) {
                children.removeElement(o);
                ((JetUPath) o).setParent(null);
            }
        }

        sz = paths.size();

        for (i = 0; i < sz; i++)
            add((JetUPath) paths.elementAt(i));
    }

    /**
     * Each child's text is followed by " | ", including after the last child.
     */
    public String toString() {
        StringBuffer ret = new StringBuffer();
        for (int i = 0; i < children.size(); i++)
            ret.append(children.elementAt(i).toString()).append(" | ");
        return ret.toString();
    }

    public String getInstancePrefix() {
        return "UPrejoins";
    }

    public void setVersion(int ver) {
        jetcVersion = ver;
    }

    public int getVersion() {
        return jetcVersion;
    }

    /**
     * Resets the version after the inherited initialisation, whatever value was set before.
     */
    public void afterInit() {
        super.afterInit();
        jetcVersion = 0x00010070;
    }

    public void mergePrejoin(JetUPrejoin[] prejoins) {
        // The snapshot of current joins is taken before anything is added, so two matching joins
        // within the incoming array are both added.
        Vector joins = new Vector(((Integer) namingCount.get(prejoinKey)).intValue());
        int sz = children.size();
        int i = sz;
        Object o;
        JetUPrejoin prejoin;

        for (i = 0; i < sz; i++) {
            o = children.elementAt(i);
            if (o instanceof JetUPrejoin)
                joins.add(o);
        }
        int len = prejoins.length;
        for (i = 0; i < len; i++) {
            prejoin = prejoins[i];
            if (!containPrejoin(joins, prejoin))
                add(prejoin);
        }
    }

    /**
     * Linear scan that relies on JetUPrejoin.match; non-prejoin entries are skipped.
     */
    private boolean containPrejoin(Vector prejoins, JetUPrejoin prejoin) {
        int sz = prejoins.size();
        int i = sz;
        Object o;
        JetUPrejoin join;

        for (i = 0; i < sz; i++) {
            o = prejoins.elementAt(i);
            if (o instanceof JetUPrejoin) {
                join = (JetUPrejoin) o;
                if (join.match(prejoin))
                    return true;
            }

        }
        return false;
    }

    /**
     * Maps property names to fixed indices. getIndecialMap hands out this one static map, shared
     * by every instance.
     */
    private static final HashMap nameIdx = new HashMap(6);

    static {
        nameIdx.put("Y", new Integer(0));
        nameIdx.put("X", new Integer(1));
        nameIdx.put("Description", new Integer(2));
        nameIdx.put("Name", new Integer(3));
        nameIdx.put("Height", new Integer(4));
        nameIdx.put("Width", new Integer(5));
    }

    public HashMap getIndecialMap() {
        return nameIdx;
    }
}
