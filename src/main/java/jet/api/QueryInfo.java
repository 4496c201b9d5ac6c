/*
 * Growable ordered list of arbitrary objects for subclasses to use. add and insert shift entries
 * to make room and double the array when it is full, while remove closes the gap and may shrink
 * the array. capacity is the floor that remove never shrinks below and the size removeAll resets
 * to.
 */
package jet.api;

public class QueryInfo {
    Object[] infos;
    int length;
    int capacity;
    
    protected QueryInfo() {
        this(10);
    }
    
    protected QueryInfo(int cap) {
        // A capacity of zero or less falls back to 10.
        this.capacity = cap > 0 ? cap : 10;
        infos = new Object[capacity];
    }
    
    protected void add(Object obj) {
        insert(obj, length);
    }
    
    protected boolean insert(Object obj, int idx) {
        // idx may equal length, which appends.
        if(idx < 0 || idx > length)
            return false;
        if(length == infos.length) grow();
        // Moves entries idx..length-1 one slot to the right to open a gap; for an append the copy
        // length is zero.
        if(length > 0) System.arraycopy(infos, idx, infos, idx + 1, length - idx);
        infos[idx] = obj;
        length ++;
        return true;
    }
    
    private void grow() {
        Object[] oInfo = new Object[length + length];
        System.arraycopy(infos, 0, oInfo, 0, length);
        infos = oInfo;
    }
    
    public boolean remove(Object obj) {
        return remove(indexOf(obj));
    }
    
    public boolean remove(int idx) {
        if(idx < 0 || idx >= length)
            return false;
        if(idx != length - 1)
            System.arraycopy(infos, idx + 1, infos, idx, length - idx - 1);
        length --;
        // Shrinks only when the array is exactly twice the count and the count is still at least
        // capacity, e.g. capacity 10 and a 40-slot array whose count falls to 20 gives a 20-slot
        // array.
        if(length == infos.length - length && length >= this.capacity) {
            Object[] objs = new Object[length];
            System.arraycopy(infos, 0, objs, 0, length);
            infos = objs;
        }
        return true;
    }
    
    public void removeAll() {
        if(length <= 0) return;
        if(infos.length > this.capacity) infos = new Object[this.capacity];
        length = 0;
    }
    
    /**
     * Calls equals on each stored entry in turn; the first match wins.
     */
    public int indexOf(Object obj) {
        for(int i = 0; i < length; i ++)
            if(infos[i].equals(obj))
                return i;
        return -1;
    }
    
    /**
     * Returns a copy trimmed to the count, so callers cannot change the internal array.
     */
    protected Object[] getInfos() {
        Object[] objs = new Object[length];
        System.arraycopy(infos, 0, objs, 0, length);
        return objs;
    }
    
    protected Object getInfo(int idx) {
        if(idx < 0 || idx >= length)
            return null;
        return infos[idx];
    }
    
    public int getInfoNumber() {
        return length;
    }
}
