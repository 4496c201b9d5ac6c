/*
 * Base for a cached entry that loads its value lazily and tracks whether, and at what size, it
 * sits in a cache. One fair read-write lock guards the value, its estimated length and the cached
 * flag: updateContent loads or reloads under the write lock, while value() and length() read under
 * the read lock. Subclasses supply loading, the reload test, the non-reload update and the
 * cached-state callback, which setIsCached and a reload both invoke while the write lock is held.
 * An interrupted wait for the lock surfaces as JRInterruptedException rather than
 * InterruptedException.
 */
package jet.util.loader;

import com.mirevo.resstore.loader.CachedObject;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import jet.util.JRInterruptedException;
import jet.util.MemoryCounter;

/**
 * 对象缓存类
 * 
 * @param <K> 外部用于作为Hash的变量类型
 * @param <V> 缓存的值类型
 */
public abstract class AbsCacherValue<K,V,T extends AbsCacherKey<K>> implements CachedObject<K,V>{
	
	/** 值 */
	protected V valueObj = null;
	/** 用来生成Hash值的 */
	protected T keyInst = null;
	
	/** 上次加载值时判定的长度信息 */
	private long valueLength = 0;
	/** 是否被Lock住了 */
	private boolean itemLocked = false;
	/** 存在缓存中时的大小(不在缓存中时为0) */
	private long lengthInCacher = 0;
	/** 是否在缓存容器中 */
	private boolean cached = false;
	
	/** 读写锁,保护值及缓存标志的访问 */
	private ReadWriteLock lock = null;
	
	public AbsCacherValue( T keyInst ){
		this.keyInst = keyInst;
		// Fair mode hands the lock to waiting threads roughly in arrival order, so a queued reload
		// is not starved by a stream of readers.
		lock = new ReentrantReadWriteLock( true );
	}
	
	/**
	 * 更新值信息
	 * 
	 * @throws Throwable
	 */
	protected final void updateContent()
		throws Throwable	{
		
		try {
            // Interruptible, so a thread waiting behind a long load can be cancelled; the
            // interrupt becomes an unchecked JRInterruptedException.
            lock.writeLock().lockInterruptibly();
        } catch (InterruptedException e) {
        	throw new JRInterruptedException();
        }
		try{
			// A null value always triggers a load, so a loader that returns null is called again
			// on the next update.
			if( valueObj == null ){
				valueObj = foreceLoadValue();
				valueLength = estimateLength();
			}
			else if( isNeedReload() ){
					// The subclass is told the value is no longer cached before the value is
					// replaced, and the length is estimated again afterwards.
					fireValueIsCached( false );
					valueObj = foreceLoadValue();
					valueLength = estimateLength();
				}
				else{
					// 如果不用重新载入值,但是需要更新实例中非值相关的其它变量或者它们所在的内容,那么子类实现这个方法从而完成它们操作
					updateValueNeedNotReload();
				}
		}
		finally{	lock.writeLock().unlock();	}
	}
	
	/**
	 * 获取对象值
	 * 
	 * @return
	 */
	protected final V getValueObject(){
		 try {
             // Readers share the lock, so concurrent value() calls proceed together and wait only
             // while updateContent or setIsCached holds the write lock.
             lock.readLock().lockInterruptibly();
         } catch (InterruptedException e) {
         	throw new JRInterruptedException();
         }
		try{
			return valueObj;
		}
		finally{
			lock.readLock().unlock();
		}
	}
	
	protected final long getValueLength(){
		try {
            lock.readLock().lockInterruptibly();
        } catch (InterruptedException e) {
        	throw new JRInterruptedException();
        }
		try{
			return valueLength;
		}
		finally{
			lock.readLock().unlock();
		}
	}
	
	/**
	 * 设置值是否被缓存好
	 * 
	 * @param addInCache
	 * @param lengthInCache
	 */
	protected final void setIsCached( boolean addInCache, long lengthInCache){
		try {	lock.writeLock().lockInterruptibly();	} 
		catch (InterruptedException e) { throw new JRInterruptedException(); }
		try{
			// The cache length is kept only while cached; removal resets it to 0, so
			// getLengthInCacher reads 0 for an entry outside the cache.
			if( addInCache ) {
				lengthInCacher = lengthInCache;
			} else {
				lengthInCacher = 0;
			}
			cached = addInCache;
			fireValueIsCached( addInCache );
		}
		finally{	lock.writeLock().unlock();	}
	}
	
	/**
	 * 获取在缓存中时的尺寸大小
	 * @return
	 */
	protected final long getLengthInCacher(){	return lengthInCacher;	}
	
	/**
	 * 重置Item是否被锁住了
	 * @param isLocked
	 */
	protected final void resetItemLocked( boolean isLocked ){	this.itemLocked = isLocked;	}
	
	/**
	 * 判定是否在Cacher 缓存中
	 * @return
	 */
	protected final boolean isCahed(){	return cached;	}
	
	/**
	 * 判定是否被锁, 防止替换
	 * @return
	 */
	protected final boolean isItemLocked(){	return itemLocked;	}
	
	/** 
	 * 判定缓存容器中值长度的算法
	 * 
	 * @return
	 */
	protected long estimateLength(){	return doEstimateLength( valueObj );	}
	
	/**
	 * 估算对象所占内存长度
	 * 
	 * @return
	 */
	protected final long doEstimateLength( Object valueObj ){
		// A null value counts as length 0; otherwise the size comes from MemoryCounter.estimate.
		if( valueObj == null ) return 0L;
		return new MemoryCounter().estimate( valueObj );
	}
	
	/**
	 * 确认该对象是否可以被放入Cacher中,由子类实现
	 * @return
	 */
	protected boolean sureCanPutInfoCacher(){ return true; }
	/**
	 * 对象更新值, 但是不用去重载值信息, 是子类特有逻辑
	 */
	protected abstract void updateValueNeedNotReload();
	
	/**
	 * 判定对象值是否需要更新
	 * @return
	 */
	protected abstract boolean isNeedReload();
	
	/**
	 * 加载值信息
	 * @return
	 * @throws Throwable
	 */
	protected abstract V foreceLoadValue() throws Throwable;
	
	/**
	 * 设置对象是否缓存好了
	 * @param fireValueCached
	 */
	protected abstract void fireValueIsCached( boolean fireValueCached );

    /**
     * These four members implement CachedObject; key() returns the outside identifier held by the
     * key instance, not the key object itself.
     */
    public K key() { return this.keyInst.getOuterUsedID();    }
    public V value() {	return getValueObject();    }
    public boolean isLocked() {	return isItemLocked();   }
	public long length() { return getValueLength();    }
}
