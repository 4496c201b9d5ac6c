/*
 * Maps long keys to non-null object values with the same chaining, growth and locking scheme as
 * IntKeyHashtable. A bucket index is the key with its sign bit cleared, modulo the array length.
 * put inserts at the head of the chain and calls rehash to grow the array to 2n+1 slots once count
 * reaches the threshold. clone copies whole chains through LongKeyHashNode.clone, so the copy has
 * separate nodes but shares its value objects.
 */
package jet.dataengine8.util;

/**
 * 长整形键值哈希表
 */
public class LongKeyHashtable {
	private transient LongKeyHashNode[] table;
	private transient int count;//当前哈希表中的总项目
	/**
	 * (int)(capacity * loadFactor); for the default 103 * 0.618 it is 63.
	 */
	private int threshold;//键的临界值
	private float loadFactor;//负载因子
	
	public LongKeyHashtable(int initialCapacity, float loadFactor) {
		if((initialCapacity <= 0 || loadFactor<=0))
            throw new IllegalArgumentException();
		
		this.loadFactor = loadFactor;
		this.table = new LongKeyHashNode[initialCapacity];
        this.threshold = (int)(initialCapacity * loadFactor);
    }
	public LongKeyHashtable(int initialCapacity){
		this(initialCapacity, 0.618F);
	}
	public LongKeyHashtable(){
		 //默认容量为103，默认负载因子为0.618F
		this(103, 0.618F);
	}
	
	public int size() {
        return this.count;
    }

    public boolean isEmpty() {
        return (this.count == 0);
    }	
    
    public synchronized boolean contains(Object value) {
        if (value == null)
            throw new NullPointerException();

        // Every chain is scanned with equals on the stored value; null is rejected because no
        // stored value is ever null.
        for (int i = 0; i < this.table.length; i++)
            for (LongKeyHashNode node = this.table[i]; node != null; node = node.next)
                if (node.value.equals(value))
                    return true;
        return false;
    }
 
    public synchronized boolean containsKey(long key) {
        // The 64-bit mask keeps the remainder non-negative, and the remainder is always below the
        // array length, so the cast to int loses nothing; key 200 lands in bucket 97 of 103.
        int index = (int)((key  & 0x7FFFFFFFFFFFFFFFl) % this.table.length);
        for (LongKeyHashNode node = this.table[index]; node != null; node = node.next)
            if (node.key == key)
                return true;
        return false;
    }
    
    public synchronized Object get(long key) {
        int index = (int)((key  & 0x7FFFFFFFFFFFFFFFl) % this.table.length);
        for (LongKeyHashNode node = this.table[index]; node != null; node = node.next)
            if (node.key == key)
                return node.value;
        return null;
    }
    
    /**
     * Nodes are relinked, not copied. The method does no locking of its own and is called only
     * from the synchronized put.
     */
    protected void rehash() {
        int oldCapacity = this.table.length;
        LongKeyHashNode oldTable[] = this.table;

        int newCapacity = oldCapacity * 2 + 1;
        LongKeyHashNode newTable[] = new LongKeyHashNode[newCapacity];

        this.threshold = (int)(newCapacity * this.loadFactor);
        this.table = newTable;
 
        for (int i = 0; i < oldCapacity; i++)
            for (LongKeyHashNode old = oldTable[i]; old != null;) {
            	LongKeyHashNode e = old;
                old = old.next;

                // The index is recomputed against the new length, since a key's bucket depends on
                // the array size.
                int index = (int)((e.key &0x7FFFFFFFFFFFFFFFl) % newCapacity);
                e.next = newTable[index];
                newTable[index] = e;
            }
    }

    public synchronized Object put(long key, Object value) { 
        if (value == null) //不能将值为null的对象添加到该容器中
            throw new NullPointerException();

        int index = (int)((key &0x7FFFFFFFFFFFFFFFl) % this.table.length);
        for (LongKeyHashNode node = this.table[index]; node != null; node = node.next) {
            if (node.key == key) {
                Object old = node.value;
                node.value = value;
                return old;
            }
        }

        // Only new keys trigger growth, and the recursive put works out the index again for the
        // enlarged array.
        if (this.count >= this.threshold) {
            //如果目前哈希表中记录总数已经超过限制，则需要重哈希一下
            rehash();
            return put(key, value);
        }
  
        LongKeyHashNode node = new LongKeyHashNode();
        node.key = key;
        node.value = value;
        node.next = this.table[index];
        this.table[index] = node;
        count++;
        // A null return means the key was new, because stored values are never null.
        return null;
    }
 
    public synchronized Object remove(long key) {
        int index = (int)((key &0x7FFFFFFFFFFFFFFFl) % this.table.length);
        LongKeyHashNode old = this.table[index];
        LongKeyHashNode lastone = null;
        // lastone trails old by one node; when a match is the chain head, the bucket slot itself
        // is moved to the next node.
        while (old != null) {
            if (old.key == key) {
                if (lastone != null)
                    lastone.next = old.next;
                else
                    this.table[index] = old.next;
                count--;
                return old.value;
            }
            lastone = old;
            old = old.next;
        }
        return null;
    }

    /**
     * The array keeps its length, and only the chains are dropped.
     */
    public synchronized void clear() {
        for (int i = 0; i < this.table.length; i++)
            this.table[i] = null;
        this.count = 0;
    }
    
 
    public synchronized Object clone() {
    	LongKeyHashtable t = new LongKeyHashtable(this.table.length, this.loadFactor);
        for (int i = 0; i < this.table.length; i++)
            t.table[i] = (this.table[i] != null)? (LongKeyHashNode)this.table[i].clone() : null;
        t.count = this.count;
        return t;
    }
     
}
