/*
 * Keeps distinct PD pairs in a growable array whose first count slots are filled. put and getPD
 * search by value and append only when the pair is absent, so each pair is stored once and keeps
 * its insertion index for get.
 */
package jet.export.excel.tool;

public class PDTable {
    private transient PD[] table; /* Arrays principales */
    private int count = 0;

    public PDTable(int capacity) {
        table = new PD[capacity];
    }

    /**
     * Also drops the backing array, so after this call only size and clear still work.
     */
    public void clear() {
        for (int i = 0; i < count; i++) {
            table[i] = null;
        }
        count = 0;
        table = null;
    }

    private void add(PD point) {
        ensureCapacity(count + 1);

        table[count] = point;
        count++;
    }

    public void put(int point, int dimension) {
        if (indexOf(point, dimension) == -1) {
            add(new PD(point, dimension));
        }
    }

    /**
     * Grows by half plus one: capacity 10 becomes 16 and capacity 0 becomes 1; only the first
     * count slots are copied.
     */
    private void ensureCapacity(int minCapacity) {
        int oldCapacity = table.length;
        if (minCapacity > oldCapacity) {
            PD oldData[] = table;
            int newCapacity = (oldCapacity * 3) / 2 + 1;
            if (newCapacity < minCapacity) {
                newCapacity = minCapacity;
            }
            table = new PD[newCapacity];
            System.arraycopy(oldData, 0, table, 0, count);
        }
    }

    /**
     * Returns the number of PDs in this PDTable.
     */
    public int size() {
        return count;
    }

    /**
     * Get the point dimension with point and dimension, adding it if absent.
     */
    public PD getPD(int point, int dimension) {
        int i = indexOf(point, dimension);
        if (i != -1) {
            return table[i];
        }
        else {
            PD pd = new PD(point, dimension);
            add(pd);
            return pd;
        }
    }

    /**
     * Linear scan returning the first matching slot, or -1.
     */
    private int indexOf(int point, int dimension) {
        for (int i = 0; i < count; i++) {
            if (table[i].equal(point, dimension)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Get the point dimension with index.
     */
    public PD get(int i) {
        // Checked only against capacity: an index at or above count but below capacity yields
        // null.
        return table[i];
    }
}
