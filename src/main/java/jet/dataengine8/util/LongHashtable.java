/*
 * Maps int keys to primitive long values in a chained hash table. Buckets are picked from the key
 * with its sign bit cleared, modulo the array length, and put doubles the array plus one through
 * rehash once count reaches the threshold. None of the methods lock, so concurrent use needs
 * outside synchronization. A missing key reads as 0, both from get and from remove. toOrderedKeys
 * and keys return every key sorted ascending.
 */
package jet.dataengine8.util;

import java.util.Arrays;

import jet.util.IntVector;

/**
 * 整形键、长整形值的Hash表
 */
public class LongHashtable {
	private LongHashtableEntry table[];
	private int count;
    /**
     * (int)(capacity * loadFactor); for the default 101 * 0.75 = 75.75 it is 75.
     */
    private int threshold;
	private float loadFactor;
	
	public LongHashtable(int initialCapacity, float loadFactor){
		if (initialCapacity <= 0 || loadFactor <= 0.0)
            throw new IllegalArgumentException();
		
		this.loadFactor = loadFactor;
		this.table = new LongHashtableEntry[initialCapacity];
        this.threshold = (int)(initialCapacity * loadFactor);
	}
	
	public LongHashtable(int initialCapacity){
		 //默认负载因子为0.75F
		this(initialCapacity, 0.75F);
	}
	public LongHashtable(){
		 //默认容量为101，默认负载因子为0.75F
		this(101, 0.75F);
	}
	/**
     * 返回Hash表中的记录总数.
     */
    public int size() {
        return this.count;
    }

    /**
     * 测试Hash表是否为空
     */
    public boolean isEmpty() {
        return (this.count == 0);
    }
    
    /**
     * 是否包含某一个值
     */
    public boolean contains(long value) {
        // Values are not indexed, so every bucket is scanned, from the last to the first.
        for (int i = this.table.length; i-- > 0;) {
            for (LongHashtableEntry e = this.table[i]; e != null; e = e.next) {
                if (e.value == value)
                    return true;
            }
        }
        return false;
    }

    /**
     * 是否包含某一个键
     */
    public boolean containsKey(int key) {
        LongHashtableEntry tab[] = this.table;
        // The stored hash is always the key itself, so the hash test and the key test in the loop
        // agree on every entry.
        int hash = key;
        int index = (hash & 0x7FFFFFFF) % tab.length;
        for (LongHashtableEntry e = tab[index]; e != null; e = e.next) {
            if ((e.hash == hash) && (e.key == key))
                return true;
        }

        return false;
    }

    /**
     * 返回某一个键所对应的值，如果不存在，则返回0.
     */
    public long get(int key) {
        LongHashtableEntry tab[] = this.table;
        int hash = key;
        int index = (hash &0x7FFFFFFF) % tab.length;
        for (LongHashtableEntry e = tab[index]; e != null; e = e.next) {
            if ((e.hash == hash) && (e.key == key)) 
                return e.value;
        }
        // A stored value of 0 also comes back as 0; only containsKey tells the two cases apart.
        return 0;
    }
 
    /**
     * 哈希表再哈希.
     */
    protected void rehash() {
        int oldCapacity = this.table.length;
        LongHashtableEntry oldTable[] = this.table;

        // For example, a 101-slot table becomes 203 slots with threshold (int)152.25 = 152.
        int newCapacity = oldCapacity * 2 + 1;
        LongHashtableEntry newTable[] = new LongHashtableEntry[newCapacity];

        this.threshold = (int)(newCapacity * this.loadFactor);
        this.table = newTable;

        for (int i = oldCapacity; i-- > 0;) {
            for (LongHashtableEntry old = oldTable[i]; old != null;) {
                LongHashtableEntry e = old;
                old = old.next;

                int index = (e.hash & 0x7FFFFFFF) % newCapacity;
                e.next = newTable[index];
                newTable[index] = e;
            }
        }
    }

    /**
     * 将指定的键值对添加到HASH表中，由键决定存入的位置
     */
    public long put(int key, long value) {
        LongHashtableEntry tab[] = this.table;
        int hash = key;
        int index = (hash & 0x7FFFFFFF) % tab.length;
       
        for (LongHashtableEntry entry = tab[index]; entry != null; entry = entry.next) {
            if ((entry.hash == hash) && (entry.key == key)) {
                long old = entry.value;
                entry.value = value;
                return old;
            }
        }

        // The resize check runs only for a new key, and the retry recomputes the index for the new
        // array length.
        if (this.count >= this.threshold) {
            /* 如果目前哈希表中记录总数已经超过限制，则需要重哈希一下
             */
            rehash();
            return put(key, value);
        }

        /* 创建一个新的记录
         */
        LongHashtableEntry e = new LongHashtableEntry();
        e.hash = hash;
        e.key = key;
        e.value = value;
        e.next = tab[index];
        tab[index] = e;
        count++;
        // Returns 0 for a new key, the same result as replacing an old value of 0.
        return 0;
    }
 
    /**
     * 删除某一个记录
     */
    public long remove(int key) {
        LongHashtableEntry tab[] = this.table;
        int hash = key;
        int index = (hash & 0x7FFFFFFF) % tab.length;
        LongHashtableEntry e = tab[index];
        // prev trails e by one node, so a matching entry can be unlinked from the chain's middle
        // or its head.
        for (LongHashtableEntry prev = null; e != null; prev = e, e = e.next) {
            if ((e.hash == hash) && (e.key == key)) {
                if (prev != null) {
                    prev.next = e.next;
                } else {
                    tab[index] = e.next;
                }
                count--;
                return e.value;
            }
        }
        
        return 0;
    }

    /**
     * 清除Hash表内所有记录
     */
    public void clear() {
    	LongHashtableEntry tab[] = this.table;
        for (int index = tab.length; --index >= 0;)
            tab[index] = null;
        count = 0;
    }
    
    /**
     * 按键的升序返回所有key值
     */
    public int[] toOrderedKeys() {
    	// The array is sized from count and filled from the chains, so it holds every key only
    	// while count matches the number of linked entries.
    	int[] keys = new int[this.count];
    	int index = 0;
    	int i = this.table.length;
    	LongHashtableEntry e = null;
    	do{
    		if(e == null){
    			// When the current chain is used up, this loop moves down to the next non-empty
    			// bucket; if none is left, e stays null.
    			while (i-- > 0 && (e = this.table[i]) == null){}
    		}
			if (e == null){
				// Bucket order says nothing about key order, so the array is sorted before it is
				// returned.
				Arrays.sort(keys);
				return keys;
			}
			LongHashtableEntry ne = e;
			e = ne.next;
			keys[index++] = ne.key;
		}while(true);
    }	    
    
    /**
     * Unlike IntKeyHashtable.keys, an empty table gives an empty vector here, not null.
     */
    public IntVector keys(){
    	IntVector keyAry = new IntVector();
    	int[] values = toOrderedKeys();
    	for(int value : values){
    		keyAry.addElement(value);
    	}
    	return keyAry;
    }
    
    /**
     * 得到原来的任何key值
     */
    public int getOneKey(){
    	// Returns 0 for an empty table, the same result as a real key of 0.
    	if(this.count == 0){
    		return 0;
    	}
    	
    	LongHashtableEntry e = null;
    	int i = this.table.length;
    	
    	// Gives the head key of the highest-index non-empty bucket; this is not the first key
    	// inserted.
    	while (i-- > 0){
        	if ((e = this.table[i]) != null)
        		return e.key;
    	}
    	
    	return 0;
    }

    /**
     * 每个记录在Hash表中的结构
     */
    class LongHashtableEntry {
        /**
         * Holds a copy of key, filled in by put.
         */
        int hash;
        int  key;
        long value;
        LongHashtableEntry next;
    }
}
