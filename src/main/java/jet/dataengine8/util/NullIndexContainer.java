/*
 * Holds int values as a multiset in a chained hash table whose bucket is the value with its sign
 * bit cleared, modulo the array length. put always links a new entry, so a value added twice is
 * stored twice. isContains answers membership, and clear is the only way to drop entries. Growth
 * follows the same 2n+1 rehash rule as the other tables, with no locking.
 */
package jet.dataengine8.util;

/**
 * Hash表
 */
public class NullIndexContainer {
	class NullEntry {
        int hash;
        int  value;
        NullEntry next;
    }
	private NullEntry table[];
	private float loadFactor;
    private int threshold;
	private int count;
	
	public NullIndexContainer(int initialCapacity, float loadFactor){
		if (initialCapacity <= 0 || loadFactor <= 0.0)
            throw new IllegalArgumentException();
		
		this.loadFactor = loadFactor;
		this.table = new NullEntry[initialCapacity];
        // For the default 101 slots at 0.75 this is 75.
        this.threshold = (int)(initialCapacity * loadFactor);
	}
	
	public NullIndexContainer(){
		 //默认容量为101，默认负载因子为0.75F
		this(101, 0.75F);
	}
	/**
     * 将指定的值添加到HASH表中，由值决定存入的位置
     */
    public int put(int value) {
    	NullEntry tab[] = this.table;
        int hash = value;
        int index = (hash & 0x7FFFFFFF) % tab.length;        
        // Every put adds an entry, so unlike the keyed tables the check runs on each call. The
        // retry recomputes the index that was worked out above for the old array.
        if (this.count >= this.threshold) {
            /* 如果目前哈希表中记录总数已经超过限制，则需要重哈希一下
             */
            rehash();
            return put(value);
        }

        /* 创建一个新的记录
         */
        NullEntry e = new NullEntry();
        e.hash = hash;
        e.value = value;
        e.next = tab[index];
        tab[index] = e;
        count++;
        // Returns 0 on every call, whether or not the value was already present.
        return 0;
    }
 
    /**
     * 哈希表再哈希.
     */
    protected void rehash() {
        int oldCapacity = this.table.length;
        NullEntry oldTable[] = this.table;

        int newCapacity = oldCapacity * 2 + 1;
        NullEntry newTable[] = new NullEntry[newCapacity];

        this.threshold = (int)(newCapacity * this.loadFactor);
        this.table = newTable;

        for (int i = oldCapacity; i-- > 0;) {
            for (NullEntry old = oldTable[i]; old != null;) {
                NullEntry e = old;
                old = old.next;

                int index = (e.hash & 0x7FFFFFFF) % newCapacity;
                e.next = newTable[index];
                newTable[index] = e;
            }
        }
    }
    
    /**
     * The stored hash always equals the value, so a match means the value was put at least once.
     */
    public boolean isContains(int value) {
        NullEntry tab[] = this.table;
        int hash = value;
        int index = (hash & 0x7FFFFFFF) % tab.length;
        for (NullEntry e = tab[index]; e != null; e = e.next) {
            if ((e.hash == hash) && (e.value == value))
                return true;
        }
        return false;
    }
 
    /**	
     * 清除Hash表内所有记录
     */
    public void clear() {
    	NullEntry tab[] = this.table;
        // The array length is kept and only the chain heads are cleared.
        for (int index = tab.length; --index >= 0;)
            tab[index] = null;
        this.count = 0;
    }

}
