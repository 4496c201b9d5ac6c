/*
 * Implements a loader cache that keeps loaded values in a recency-ordered list bounded by an item
 * count (maxSize) and a total length (maxSpace), and draws every byte of space from a shared
 * SpaceAllocator and returns it there. load converts the outer key and finds or creates one value
 * object per key; pendingValues lets concurrent loaders of the same key share that object. It
 * fills the value outside the write lock, then, under the write lock, hands it to cacheValue,
 * which evicts the oldest unlocked entries until the value fits or gives up. keyList and
 * cachedValues are kept holding the same keys, and freeSize and freeSpace count what remains of
 * maxSize and maxSpace; mutating methods update them together under the fair write lock, while
 * readers take the read lock. Subclasses supply key conversion and value creation, and
 * setSpaceAllocator must be called before anything is cached or removed.
 */
package jet.util.loader;

import com.mirevo.resstore.ResourceLoadException;
import com.mirevo.resstore.ResourceNotFoundException;
import com.mirevo.resstore.SpaceAllocator;
import com.mirevo.resstore.loader.CacheableLoader;
import com.mirevo.resstore.loader.CachedObject;
import com.mirevo.util.JRLog;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import jet.util.JRInterruptedException;

/**
 * Base loader that keeps loaded values in a cacher limited by the number of items and by the space they occupy.
 * The least recently used items that are not locked are released first when room is needed.
 */
public abstract class AbsCacheableLoader<K, V, T extends AbsCacherKey<K>> implements CacheableLoader<K, V> {

	// read/write lock
	private final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock(true);

	/**
	 * This contains the ordered keys for the items in the cache. The last key refers to the most recently used key.
	 * Upon space allocation, the first key will be checked for whether we can remove it from the cache. If it cannot
	 * be released, the cache will try to release the second key.
	 */
	private final LinkedList<T> keyList = new LinkedList<T>();
	/**
	 * Maps each key in keyList to its cached value. Every key in keyList must have an entry here,
	 * because the eviction and resize loops use the lookup result without a null check. Only
	 * values in this table are reported by containsKey, get and getCachedObjects.
	 */
	private final Hashtable<T, AbsCacherValue<K, V, T>> cachedValues = new Hashtable<T, AbsCacherValue<K, V, T>>();
	/**
	 * Holds values created by getOrCreateValue that have not yet passed through the write-locked
	 * part of load, so concurrent loads of the same key pick up the same instance instead of
	 * creating their own. load removes the entry once it holds the write lock, whether or not the
	 * value ends up cached.
	 */
	private final Hashtable<T, AbsCacherValue<K, V, T>> pendingValues = new Hashtable<T, AbsCacherValue<K, V, T>>();
	/**
	 * space allocator
	 */
	private SpaceAllocator spaceAllocator = null;
	/**
	 * record the free space of the cacher at any given moment
	 */
	private long freeSpace = 0l;
	/**
	 * record the biggest space the cacher can use at the given moment
	 */
	private long maxSpace = 0l;
	/**
	 * record the free size of the cacher at any given moment
	 */
	private int freeSize = 0;
	/**
	 * record the biggest size the cacher can use at the given moment
	 */
	private int maxSize = 0;

	/**
	 * load reads this flag twice: once without the lock to choose the direct-load path, and again
	 * under the write lock, because setCacheEnabled may turn caching off in between.
	 */
	private boolean cacheEnabled = true; // whether cache enabled

	/**
	 * @param outerKey the key to be loaded.
	 * @param forceLoad whether to load forcedly. If it is set to true, the requested object will be load
	 *        without being injected into the cacher.
	 * @throws JRInterruptedException
	 */
	@Override
	public V load(K outerKey, boolean forceLoad) throws ResourceNotFoundException, ResourceLoadException, JRInterruptedException {
		// log info
		long startTime = System.currentTimeMillis();

		// All internal tables are keyed by the converted key; outer keys are recovered only
		// through getOuterUsedID in getKeys.
		T key = convertToCacherKey(outerKey); // change outer key to internal cacher key

		// If unused
		if (forceLoad || !cacheEnabled || maxSpace <= 0l || maxSize <= 0) {
			// On the bypass path a fresh value instance is built and loaded directly. It is never
			// registered in pendingValues or cachedValues, so it shares no work with concurrent
			// loads of the same key and takes no slot or space.
			AbsCacherValue<K, V, T> value = this.createObjectItemInst(key);
			try {
				return value.foreceLoadValue(); // load value directly.
			} catch (Throwable e) {
				// Any failure of the direct load, checked or not, is reported as
				// ResourceNotFoundException with the cause attached.
				throw new ResourceNotFoundException(e);
			} finally {
				// Runs on both the return and the throw, so the elapsed time is traced either way.
				if (JRLog.isTrace(7)) {
					long endTime = System.currentTimeMillis();
					JRLog.trace(
							7,
							theLoaderName() + ": Load(cacher=notused/disable/0,  key=" + outerKey + ", tid=" + Thread.currentThread().getId()
									+ ") end. Elapsed(MS): " + (endTime - startTime));
				}
			}
		}

		// from here, all the loading must under lock

		// get or create one
		AbsCacherValue<K, V, T> value = getOrCreateValue(key);

		// update the content before taking the write lock
		try {
			// The value is filled while no write lock is held, so a slow load does not block other
			// threads from taking the read lock or the write lock. Every thread that got this same
			// instance from getOrCreateValue calls updateContent on it here.
			value.updateContent();
		} catch (InterruptedException e) {
			if (JRLog.isTrace(5) && JRLog.isTrace(5))
				JRLog.trace(5, "InterruptedException, tid=LDD" + Thread.currentThread().getId());
			// An interrupt during loading is reported as JRInterruptedException rather than as a
			// load failure; any other problem becomes ResourceNotFoundException.
			throw new JRInterruptedException();
		} catch (Throwable e) {
			throw new ResourceNotFoundException(e);
		}

		if (JRLog.isTrace(7))
			JRLog.trace(7, theLoaderName() + ": Load(cacher=used,  key=" + outerKey + ", inner=" + key + ", tid=" + Thread.currentThread().getId()
					+ ") WAITING");

		try {
			// The write lock serializes every change to keyList, cachedValues and the counters.
			// lockInterruptibly lets a waiting loader abandon the call on interrupt instead of
			// blocking.
			this.rwLock.writeLock().lockInterruptibly();
		} catch (InterruptedException e) {
			if (JRLog.isTrace(5))
				JRLog.trace(5, "InterruptedException on lock.write in cacher, tid=LDX" + Thread.currentThread().getId());
			throw new JRInterruptedException();
		}
		try {

			// The pending entry is dropped first. Later lookups then find the value in
			// cachedValues if cacheValue keeps it, or create a new instance if it is not kept;
			// threads already holding this instance still finish with it.
			pendingValues.remove(key);

			// got lock
			if (!cacheEnabled || maxSize <= 0 || maxSpace <= 0l) {
				// This branch runs when caching was turned off, or a limit dropped to zero, after
				// the unlocked check at the top; the value is then returned without taking a slot.
				if (JRLog.isTrace(7))
					JRLog.trace(
							7,
							theLoaderName() + ": Load(cacher=disable,  key=" + outerKey + ", inner=" + key + ", tid=" + Thread.currentThread().getId()
									+ ") RUNING");
				value.setIsCached(false, 0l);
			} else {
				// cacheValue either inserts or refreshes the value as the newest entry, or leaves
				// it uncached when no room can be made; in every case the loaded object is
				// returned to the caller.
				if (JRLog.isTrace(7))
					JRLog.trace(
							7,
							theLoaderName() + ": Load(cacher=enable,  key=" + outerKey + ", inner=" + key + ", tid=" + Thread.currentThread().getId()
									+ ") RUNING");

				// tag positive
				cacheValue(key, value);

			}
			// final return the loaded value
			return value.getValueObject();
		} finally {
			// The lock is released in finally, so an exception from cacheValue or getValueObject
			// cannot leave the cache locked.
			this.rwLock.writeLock().unlock(); // unlock it

			// log
			long endTime = System.currentTimeMillis();

			if (JRLog.isTrace(7))
				JRLog.trace(
						7,
						theLoaderName() + ": Load(cacher=used,  key=" + outerKey + ", inner=" + key + ", tid=" + Thread.currentThread().getId()
								+ ") is ENDING. Elapsed(MS): " + (endTime - startTime));
		}
	}

	protected abstract T convertToCacherKey(K outerKey);

	protected abstract AbsCacherValue<K, V, T> createObjectItemInst(T key);

	/**
	 * add single element into cacher, or update it if it has existed in the cacher. If there is not enough room,
	 * unlocked items are released, oldest first; if still not enough, the element is not kept in the cacher. The
	 * method is called only if cache enabled, under the write lock.
	 * 
	 * @param key
	 * @param value
	 */
	private void cacheValue(T key, AbsCacherValue<K, V, T> value) {
		// Works in three stages. First it works out how much extra space the value needs (delta,
		// negative when a cached value shrank). Then it searches oldest-first for unlocked entries
		// whose release, together with a fresh allocation, covers the shortfall. Only if that
		// succeeds does it commit the releases and the new accounting; a failed search evicts no
		// other entry. Example: a cached value growing from 30 to 50 has delta 20; with freeSpace
		// 5 and an oldest unlocked entry of 20, that entry is released, nothing is allocated, and
		// freeSpace stays 5.
		boolean cached = value.isCahed();
		// When the value reports that it cannot go into the cacher, the final else branch evicts
		// it if it was cached and leaves it uncached.
		boolean canCache = value.sureCanPutInfoCacher();
		long freed = 0l;
		if (canCache) { // putting/updating
			// oldLen is the length already charged for this value; a value not yet cached has been
			// charged nothing, so its whole new length counts as growth.
			long oldLen = !cached ? 0l : value.getLengthInCacher();
			long newLen = value.getValueLength();
			long delta = newLen - oldLen;

			List<T> released = null;
			Collection<T> range = null;
			if (cached) { // replacing
				// At the same length only the recency changes: the key moves to the tail of
				// keyList, which the eviction scans last.
				if (delta == 0) { // they are the same
					value.setIsCached(true, newLen);
					this.keyList.remove(key);
					this.keyList.add(key); // reset as the newest
					return; // quick return

				} else if (delta < 0) { // new less than old
					// A shrinking value needs no eviction; the difference goes back to freeSpace
					// and to the allocator. For old 50 and new 30, delta is -20, so freeSpace
					// rises by 20 and 20 is deallocated.
					value.setIsCached(true, newLen);
					this.keyList.remove(key);
					this.keyList.add(key); // reset as the newest
					freeSpace -= delta;
					this.spaceAllocator.deallocate(-1 * delta);
					return; // quick return
				} else { // old less than new
					// check space, if not hold on, removes them
					range = this.keyList;
					// A growing value scans a copy of keyList without its own key, so the entry
					// being enlarged is never chosen to make room for itself.
					range = new LinkedList<T>(range);
					((LinkedList<T>) range).remove(key); // try to release all prior items, except the key itself
				}
			} else { // not positive before
				// A new value is not in keyList yet, so the live list can be scanned directly;
				// nothing is removed from it until the commit step after the search.
				range = this.keyList;
			}

			long releasedLen = 0l;
			boolean isOk = false;
			int index = 0;
			released = new Vector<T>();
			// size stays fixed for the whole search because nothing is removed from range until
			// the commit step.
			int size = range.size();
			// A new value also needs a slot. With no free slot, at least one unlocked entry must
			// be released even if space alone would suffice, so this loop picks a victim before it
			// ever tries to allocate. With an empty range the loop never runs and isOk stays
			// false.
			if (!cached && this.freeSize < 1) { // have no space
				outer: while (size >= 1) {
					// index persists across rounds, so each round resumes the scan where the
					// previous one stopped.
					while (index < size) { // find item to release
						T tmpKey = ((LinkedList<T>) range).get(index);

						AbsCacherValue<K, V, T> valValue = this.cachedValues.get(tmpKey);
						index++;
						// Locked entries are passed over and are never chosen by this search.
						if (!valValue.isItemLocked()) {
							releasedLen += valValue.getLengthInCacher();
							released.add(tmpKey);
							break;
						}
					}
					// This can only happen in the first round, because later rounds only add to
					// released. It means every entry is locked, so no slot can be freed and the
					// value is not cached.
					if (released.isEmpty()) { // no unlocked item can give up its slot
						isOk = false;
						break outer;
					}
					// delta1 is the part of the growth not covered by the released lengths. It is
					// zero or negative when the released entries hold at least as much as the
					// value needs.
					long delta1 = delta - releasedLen;
					if (delta1 > 0l) { // if need more
						// The shortfall must fit both the local budget in freeSpace and the
						// allocator. When the allocation succeeds, those bytes now belong to the
						// value and are not allocated again in the commit step.
						if (this.freeSpace >= delta1 && this.spaceAllocator.allocate(delta1)) {
							isOk = true;
							break outer;
						}
						// Once every entry has been scanned and the allocation is refused, the
						// search fails and the entries listed in released are left untouched.
						if (index >= size) { // no more item
							isOk = false;
							break outer;
						}
					} else { // releases are enough
						isOk = true;
						break outer;
					}
				}
			} else { // already cached, or a free size is available: release items only if space is needed
				// Here no slot is required, so the loop first tries to cover the growth by
				// allocation alone and releases entries only while the allocation is refused.
				// Example: a new value of length 10, with a free slot and freeSpace 40, allocates
				// 10 directly and releases nothing. A new value of length 0 gives delta 0 and is
				// accepted at once.
				outer: while (true) {
					long delta1 = delta - releasedLen;
					if (delta1 > 0l) { // if need more
						if (this.freeSpace >= delta1 && this.spaceAllocator.allocate(delta1)) {
							isOk = true;
							break;
						}
						// If the inner scan reached the end without finding an unlocked entry, the
						// next round retries the allocation with the same shortfall and, if
						// refused, fails here.
						if (index >= size) { // no more item
							isOk = false;
							break;
						}
						// need find another
						while (index < size) { // find item to release
							T tmpKey = ((LinkedList<T>) range).get(index);

							AbsCacherValue<K, V, T> valValue = this.cachedValues.get(tmpKey);
							index++;
							if (!valValue.isItemLocked()) {
								releasedLen += valValue.getLengthInCacher();
								released.add(tmpKey);
								break;
							}
						}
					} else { // releases are enough
						isOk = true;
						break outer;
					}
				}
			}
			if (JRLog.isTrace(7)) {
				if (isOk) {
					if (released.isEmpty()) {
						JRLog.trace(
								7,
								theLoaderName() + ": Load(TaskID=" + Thread.currentThread().getId() + ":" + value.hashCode()
										+ ") : can put/update into cacher directly");
					} else {
						JRLog.trace(7, theLoaderName() + ": Load(TaskID=" + Thread.currentThread().getId() + ":" + value.hashCode()
								+ ") : will put/update into cacher after release " + released.size() + " existed(s)");
					}
				} else {
					if (cached) {
						JRLog.trace(
								7,
								theLoaderName() + ": Load(TaskID=" + Thread.currentThread().getId() + ":" + value.hashCode()
										+ ") : no enough space to update, it will be removed from cacher");
					} else {
						JRLog.trace(
								7,
								theLoaderName() + ": Load(TaskID=" + Thread.currentThread().getId() + ":" + value.hashCode()
										+ ") : no enough space to put into cacher");
					}
				}
			}
			// destroy others resources
			if (isOk) {
				// The commit step is reached only when the search succeeded. The chosen entries
				// are removed from both tables and marked uncached and unlocked, so they no longer
				// count against the cacher.
				T tmpKey;
				AbsCacherValue<K, V, T> tmpValue;
				// release other items
				Iterator<T> it = released.iterator();
				while (it.hasNext()) {
					tmpKey = it.next();
					this.keyList.remove(tmpKey);
					tmpValue = this.cachedValues.remove(tmpKey);
					tmpValue.setIsCached(false, 0l);
					tmpValue.resetItemLocked(false);
				}

				// update internal resource
				if (cached) {
					// reset information
					value.setIsCached(true, newLen);

					this.keyList.remove(key);
					this.keyList.add(key); // reset as the newest

					// A cached value keeps its existing slot, so every released entry returns one
					// slot.
					this.freeSize += released.size();
				} else {
					value.setIsCached(true, newLen);

					this.keyList.add(key);
					this.cachedValues.put(key, value);

					// A new value consumes one slot, so a single release leaves freeSize
					// unchanged; with a free slot and nothing released, this subtracts one.
					this.freeSize += released.size() - 1;
				}

				// update free space
				this.freeSpace += (releasedLen - delta);

				// Just above, freeSpace moved by releasedLen minus delta. If releases exceeded the
				// growth, the surplus goes back to the allocator; any shortfall was already
				// allocated during the search. Example: delta 40 and releasedLen 30 allocated 10
				// and lower freeSpace by 10; delta 40 and releasedLen 60 raise freeSpace by 20 and
				// deallocate 20.
				if (releasedLen > delta) {
					this.spaceAllocator.deallocate(releasedLen - delta);
				}
			} else {
				// No room could be made. A value that was cached is dropped entirely rather than
				// left at its old length, returning its slot and its oldLen bytes; a new value
				// simply stays outside the cacher.
				if (cached) {
					// remove directly
					this.keyList.remove(key);
					this.cachedValues.remove(key);

					// re-calculate free space
					value.resetItemLocked(false);
					value.setIsCached(false, 0l);

					this.freeSize++;// + 1
					this.freeSpace += oldLen;
					this.spaceAllocator.deallocate(oldLen);
				} else {
					value.setIsCached(false, 0l);
				}
				// do not add the value into the cache
			}

		} else { // the value can not be put into the cacher, it will be removed from cacher if it was cached
			// A cached value that can no longer be cached is evicted, and its slot and charged
			// length are returned.
			if (cached) {
				this.keyList.remove(key);
				this.cachedValues.remove(key);

				// freed is read before setIsCached below resets the recorded length to zero.
				freed = value.getLengthInCacher();
				this.freeSize++;
				this.freeSpace += freed;
				this.spaceAllocator.deallocate(freed);
			}
			value.setIsCached(false, 0l);
			value.resetItemLocked(false);
		}
	}

	/**
	 * get an item in cacher, if not, create one
	 * 
	 * @param key
	 * @return
	 * @throws JRInterruptedException
	 */
	private AbsCacherValue<K, V, T> getOrCreateValue(T key) throws JRInterruptedException {
		// 1.Get Item
		try {
			// Looks the key up under the read lock, first among cached values and then among
			// pending ones, and creates a pending value only when both miss. Many threads can hold
			// the read lock at once, so the check-then-put on pendingValues is repeated inside a
			// block synchronized on that table; without it, two loaders could each create and
			// register their own instance for the same key.
			if (JRLog.isTrace(7))
				JRLog.trace(7, "REQ on lock.read in cacher,  tid=" + Thread.currentThread().getId());
			this.rwLock.readLock().lockInterruptibly();
		} catch (InterruptedException e) {
			if (JRLog.isTrace(5))
				JRLog.trace(5, "InterruptedException on lock.read in cacher, tid=PFL" + Thread.currentThread().getId());
			throw new JRInterruptedException();
		}
		try {
			AbsCacherValue<K, V, T> value = this.cachedValues.get(key);

			// 2.If null, check pending value
			if (value == null) {
				value = this.pendingValues.get(key);

				// 3.If pending value is again null, create one.
				if (value == null) {
					synchronized (this.pendingValues) {
						// 4.Must check again, other threads may have created the value at the same time
						value = this.pendingValues.get(key);
						// 5.Check again when normal
						if (value == null) { // free
							// create one
							value = createObjectItemInst(key);
							this.pendingValues.put(key, value);
						} // else non free
					}
				}
			}

			return value;

		} finally {
			this.rwLock.readLock().unlock();
			if (JRLog.isTrace(7))
				JRLog.trace(7, "RELEASE on lock.read in cacher, tid=" + Thread.currentThread().getId());
		}
	}

	/**
	 * The allocator is used without a null check by caching, removal, resizing, disabling and
	 * destroy, so it must be set before any of these run. The assignment itself is not made under
	 * the lock.
	 */
	@Override
	public void setSpaceAllocator(SpaceAllocator allocator) {
		this.spaceAllocator = allocator;
	}

	/**
	 * Reads the flag under the read lock, so a reader waits until a running setCacheEnabled has
	 * finished its eviction.
	 */
	@Override
	public boolean isCacheEnabled() throws JRInterruptedException {
		try {
			if (JRLog.isTrace(7))
				JRLog.trace(7, "REQ on lock.read in cacher, tid=GCE" + Thread.currentThread().getId());
			this.rwLock.readLock().lockInterruptibly();
		} catch (InterruptedException e) {
			if (JRLog.isTrace(5))
				JRLog.trace(5, "InterruptedException on lock.read in cacher, tid=GCE" + Thread.currentThread().getId());
			throw new JRInterruptedException();
		}
		try {
			if (JRLog.isTrace(7))
				JRLog.trace(7, "DOING on lock.read in cacher, tid=GCE" + Thread.currentThread().getId());
			return this.cacheEnabled;
		} finally {
			this.rwLock.readLock().unlock();
			if (JRLog.isTrace(7))
				JRLog.trace(7, "RELEASE on lock.read in cacher, tid=GCE" + Thread.currentThread().getId());
		}
	}

	@Override
	public void setCacheEnabled(boolean enable) throws JRInterruptedException {
		try {
			if (JRLog.isTrace(7))
				JRLog.trace(7, theLoaderName() + ": Submit Ability Task with {Enable= " + enable + "}===>SCE(TaskID="
						+ Thread.currentThread().getId() + ", enabled=" + enable + ") is WAITING");

			this.rwLock.writeLock().lockInterruptibly();
		} catch (InterruptedException e) {
			if (JRLog.isTrace(5))
				JRLog.trace(5, "InterruptedException on lock.write in cacher, for tid=SCE" + Thread.currentThread().getId());
			throw new JRInterruptedException();
		}
		try {
			if (JRLog.isTrace(7))
				JRLog.trace(7, theLoaderName() + ": SCE(TaskID=" + Thread.currentThread().getId() + ", enabled=" + enable + ") is RUNNING");

			// Only a change from enabled to disabled evicts entries, including locked ones.
			// Enabling, or disabling a cache that is already disabled, just stores the flag.
			if (this.cacheEnabled && !enable) {
				this.cacheEnabled = false;

				// clear
				AbsCacherValue<K, V, T> tmpValue;
				for (T key : this.keyList) {
					tmpValue = this.cachedValues.remove(key);
					// reset information
					tmpValue.resetItemLocked(false);
					tmpValue.setIsCached(false, 0l);
				}
				this.keyList.clear();

				// return the space
				long consumedSpace = (this.maxSpace - this.freeSpace);
				// consumedSpace is taken from maxSpace minus freeSpace before the counters are
				// reset to their maxima; resetting first would make it zero, and nothing would be
				// returned to the allocator.
				this.freeSize = this.maxSize;
				this.freeSpace = this.maxSpace;
				this.spaceAllocator.deallocate(consumedSpace);
			} else {
				this.cacheEnabled = enable;
			}
		} finally {
			this.rwLock.writeLock().unlock();
			if (JRLog.isTrace(7))
				JRLog.trace(7, theLoaderName() + ": SCE(TaskID=" + Thread.currentThread().getId() + ", enabled=" + enable + ") is ENDING");

		}
	}

	/**
	 * Raising the limit, or lowering it to no fewer than the cached entries, only adjusts freeSize
	 * and maxSize. Otherwise entries are evicted from the oldest end until enough are gone. The
	 * first pass skips locked entries and the second evicts locked ones too, so locked entries go
	 * only when unlocked ones are not enough. The evicted lengths go back to freeSpace and to the
	 * allocator.
	 */
	@Override
	public void setMaxSize(int size) throws JRInterruptedException {
		try {
			if (JRLog.isTrace(7))
				JRLog.trace(7, theLoaderName() + ": Submit SetSize Task with {newSize=" + size + "}===>Size(TaskID="
						+ Thread.currentThread().getId() + ",size=" + size + ") is WAITING");

			this.rwLock.writeLock().lockInterruptibly();
		} catch (InterruptedException e) {
			if (JRLog.isTrace(5))
				JRLog.trace(5, "InterruptedException on lock.write in cacher, for tid=SMS" + Thread.currentThread().getId());
			throw new JRInterruptedException();
		}
		try {
			if (JRLog.isTrace(7))
				JRLog.trace(7,
						theLoaderName() + ": Size(TaskID=" + Thread.currentThread().getId() + ", size=" + size + ") is RUNNING");
			int usedSize = this.keyList.size();
			int needFreeNumOfItems = usedSize - size;

			if (needFreeNumOfItems <= 0) {
				this.freeSize = size - usedSize;
				this.maxSize = size;
			} else { // need release
				if (JRLog.isTrace(7))
					JRLog.trace(7, theLoaderName() + ": Size(TaskID=" + Thread.currentThread().getId() + ", size=" + size
							+ "):New size is not enough, need release " + needFreeNumOfItems);
				AbsCacherValue<K, V, T> tmpValue;
				T tmpKey;
				long releasedSpace = 0l;

				// the first pass skips locked items, the second pass releases them too
				boolean firstRelease = true;
				// Example: entries A and B locked, C and D unlocked, new size 1, so three must go.
				// The first pass evicts C and D; the second evicts A, leaving B.
				for (int loop = 0; loop < 2; loop++) {
					int currIndex = 0;
					while (needFreeNumOfItems > 0 && currIndex < usedSize) {
						// currIndex is not advanced after a removal, because the list shifts the
						// next entry into the same index.
						tmpKey = this.keyList.get(currIndex);
						tmpValue = this.cachedValues.get(tmpKey);
						// release obj

						if (firstRelease && tmpValue.isItemLocked()) {
							currIndex++;
							continue;
						}
						releasedSpace += tmpValue.getLengthInCacher();
						// remove info
						this.keyList.remove(currIndex);
						this.cachedValues.remove(tmpKey);

						tmpValue.setIsCached(false, 0l);
						tmpValue.resetItemLocked(false);
						// count
						usedSize--;
						needFreeNumOfItems--;
					}
					firstRelease = false;
				}

				// store information
				this.freeSize = 0;
				// freeSize was just set to zero because the passes stop as soon as the remaining
				// entry count has come down to the new size.
				this.maxSize = size;
				this.freeSpace += releasedSpace;
				this.spaceAllocator.deallocate(releasedSpace);
			}

			// log
			if (JRLog.isTrace(7))
				JRLog.trace(
						7,
						"Cacher status after Size(TaskID=" + Thread.currentThread().getId() + ", size=" + size + "): current free size:" + freeSize
								+ ", current free space:" + freeSpace);

		} finally {
			this.rwLock.writeLock().unlock();
			if (JRLog.isTrace(7))
				JRLog.trace(7, theLoaderName() + ": Size(TaskID=" + Thread.currentThread().getId() + ", size=" + size + ") is ENDING");

		}
	}

	/**
	 * Compares the space in use, maxSpace minus freeSpace, with the new limit. If it fits, only
	 * freeSpace and maxSpace change. Otherwise entries are evicted oldest first until at least the
	 * excess has been released, skipping locked entries in the first pass and including them in
	 * the second. The freed slots and bytes go back to freeSize, freeSpace and the allocator.
	 */
	@Override
	public void setMaxSpace(long space) throws JRInterruptedException {
		try {
			if (JRLog.isTrace(7))
				JRLog.trace(7, theLoaderName() + ": Submit SetSpace Task with {newSpace=" + space + "}===>Space(TaskID="
						+ Thread.currentThread().getId() + ",space=" + space + ") is WAITING");

			this.rwLock.writeLock().lockInterruptibly();
		} catch (InterruptedException e) {
			if (JRLog.isTrace(5))
				JRLog.trace(5, "InterruptedException on lock.write in cacher, for tid=SMP:" + Thread.currentThread().getId());
			throw new JRInterruptedException();
		}
		try {
			if (JRLog.isTrace(7))
				JRLog.trace(7, theLoaderName() + ": Space(TaskID=" + Thread.currentThread().getId() + ",space=" + space + ") is RUNNING");

			// maxSpace - freeSpace = usedSpace , usedSpace <= space + bytesToRelease

			// check whether current resource occupied space is greater than the specified space
			long usedSpace = this.maxSpace - this.freeSpace;
			if (space >= usedSpace) { // no resource free
				this.freeSpace = space - usedSpace;
				this.maxSpace = space;
			} else { // need release

				boolean firstRelease = true;

				long releasedSpace = 0l;
				int releasedNum = 0;
				long bytesToRelease = usedSpace - space;
				if (JRLog.isTrace(7))
					JRLog.trace(7, theLoaderName() + ": Space(TaskID=" + Thread.currentThread().getId() + ",space=" + space
							+ "):New space is not enough,need release " + bytesToRelease + " at least");

				int currIndex;
				int totalUsedSize = this.keyList.size();
				T tmpKey;
				AbsCacherValue<K, V, T> tmpValue;
				outer: // for loop label
				for (int loop = 0; loop < 2; loop++) {
					currIndex = 0; // reset

					// Example: maxSpace 100 with freeSpace 20 gives usedSpace 80, so a new limit
					// of 50 needs 30 released. With A (10, locked), B (25) and C (15), the first
					// pass evicts B and then C for 40; A stays, and freeSpace becomes 50 minus (80
					// minus 40), that is 10.
					while (releasedSpace < bytesToRelease && currIndex < totalUsedSize) {
						// get element

						tmpKey = this.keyList.get(currIndex);
						tmpValue = this.cachedValues.get(tmpKey);

						// skip locked items in the first pass
						if (firstRelease && tmpValue.isItemLocked()) {
							currIndex++;
							continue;
						}

						// release obj
						releasedSpace += tmpValue.getLengthInCacher();

						// release record in keyList
						this.keyList.remove(currIndex);

						// remove value in tables
						this.cachedValues.remove(tmpKey);

						tmpValue.resetItemLocked(false);
						tmpValue.setIsCached(false, 0l);

						totalUsedSize--;
						releasedNum++;
					}

					// if first time and all released, change releaseSpace
					if (firstRelease) { // and releaseSpace < bytesToReliease
						// The second pass always follows the first, though its while condition
						// stops it at once when enough was already released. After it the loop
						// exits, and the new limit is applied even when the released bytes fall
						// short.
						firstRelease = false;
					} else {
						// 2nd time both search free resource. so, even what we search 2nd time is not enough
						// space , we have to do it.
						// set releasedSpae mandatorilly
						break outer;
					}
				} // for loop label

				this.freeSize += releasedNum;
				// freeSpace is computed from the old usedSpace rather than by adding
				// releasedSpace, because maxSpace changes here as well.
				this.freeSpace = space - (usedSpace - releasedSpace);
				this.maxSpace = space;
				this.spaceAllocator.deallocate(releasedSpace);
			}

			// log
			if (JRLog.isTrace(7))
				JRLog.trace(7,
						"Cacher status after Space(TaskID=" + Thread.currentThread().getId() + ",space=" + space + "):, current free size:" + freeSize
								+ ", current free space:" + freeSpace);

		} finally {
			this.rwLock.writeLock().unlock();
			if (JRLog.isTrace(7))
				JRLog.trace(7, theLoaderName() + ": Space(TaskID=" + Thread.currentThread().getId() + ",space=" + space + ") is ENDING");

		}
	}

	@Override
	public int getMaxSize() throws JRInterruptedException {
		try {
			if (JRLog.isTrace(7))
				JRLog.trace(7, "REQ on lock.read in cacher, tid=GMZ" + Thread.currentThread().getId());
			this.rwLock.readLock().lockInterruptibly();
		} catch (InterruptedException e) {
			if (JRLog.isTrace(5))
				JRLog.trace(5, "InterruptedException on lock.read in cacher, tid=GMZ" + Thread.currentThread().getId());
			throw new JRInterruptedException();
		}
		try {
			if (JRLog.isTrace(7))
				JRLog.trace(7, "DOING on lock.read in cacher, tid=GMZ" + Thread.currentThread().getId());
			return this.maxSize;
		} finally {
			this.rwLock.readLock().unlock();
			if (JRLog.isTrace(7))
				JRLog.trace(7, "RELEASE on lock.read in cacher, tid=GMZ" + Thread.currentThread().getId());
		}
	}

	@Override
	public long getMaxSpace() throws JRInterruptedException {
		try {
			if (JRLog.isTrace(7))
				JRLog.trace(7, "REQ on lock.read in cacher, tid=GMP" + Thread.currentThread().getId());
			this.rwLock.readLock().lockInterruptibly();
		} catch (InterruptedException e) {
			if (JRLog.isTrace(5))
				JRLog.trace(5, "InterruptedException on lock.read in cacher, tid=GMP" + Thread.currentThread().getId());
			throw new JRInterruptedException();
		}
		try {
			if (JRLog.isTrace(7))
				JRLog.trace(7, "DOING on lock.read in cacher, tid=GMP" + Thread.currentThread().getId());
			return this.maxSpace;
		} finally {
			this.rwLock.readLock().unlock();
			if (JRLog.isTrace(7))
				JRLog.trace(7, "RELEASE on lock.read in cacher, tid=GMP" + Thread.currentThread().getId());
		}
	}

	@Override
	public int getSize() throws JRInterruptedException {
		try {
			if (JRLog.isTrace(7))
				JRLog.trace(7, "REQ on lock.read in cacher, tid=GUZ" + Thread.currentThread().getId());
			this.rwLock.readLock().lockInterruptibly();
		} catch (InterruptedException e) {
			if (JRLog.isTrace(5))
				JRLog.trace(5, "InterruptedException on lock.read in cacher, tid=GUZ" + Thread.currentThread().getId());
			throw new JRInterruptedException();
		}
		try {
			if (JRLog.isTrace(7))
				JRLog.trace(7, "DOING on lock.read in cacher, tid=GUZ" + Thread.currentThread().getId());
			// The occupied count is derived from the counters rather than from keyList, so it
			// depends on every mutating method keeping freeSize in step.
			return this.maxSize - this.freeSize;
		} finally {
			this.rwLock.readLock().unlock();
			if (JRLog.isTrace(7))
				JRLog.trace(7, "RELEASE on lock.read in cacher, tid=GUZ" + Thread.currentThread().getId());
		}
	}

	@Override
	public long getUsedSpace() throws JRInterruptedException {
		try {
			if (JRLog.isTrace(7))
				JRLog.trace(7, "REQ on lock.read in cacher, tid=GUP" + Thread.currentThread().getId());
			this.rwLock.readLock().lockInterruptibly();
		} catch (InterruptedException e) {
			if (JRLog.isTrace(5))
				JRLog.trace(5, "InterruptedException on lock.read in cacher, tid=GUP" + Thread.currentThread().getId());
			throw new JRInterruptedException();
		}
		try {
			if (JRLog.isTrace(7))
				JRLog.trace(7, "DOING on lock.read in cacher, tid=GUP" + Thread.currentThread().getId());
			// Used space is derived as the limit minus what remains, the same figure that
			// setMaxSpace and setCacheEnabled work from.
			return this.maxSpace - this.freeSpace;
		} finally {
			this.rwLock.readLock().unlock();
			if (JRLog.isTrace(7))
				JRLog.trace(7, "REQ on lock.read in cacher, tid=GUP" + Thread.currentThread().getId());
		}
	}

	@Override
	public long getFreeSpace() throws JRInterruptedException {
		try {
			if (JRLog.isTrace(7))
				JRLog.trace(7, "REQ on lock.read in cacher, tid=GFP" + Thread.currentThread().getId());
			this.rwLock.readLock().lockInterruptibly();
		} catch (InterruptedException e) {
			if (JRLog.isTrace(5))
				JRLog.trace(5, "InterruptedException on lock.read in cacher, tid=GFP" + Thread.currentThread().getId());
			throw new JRInterruptedException();
		}
		try {
			if (JRLog.isTrace(7))
				JRLog.trace(7, "DOING on lock.read in cacher, tid=GFP" + Thread.currentThread().getId());
			return this.freeSpace;
		} finally {
			this.rwLock.readLock().unlock();
			if (JRLog.isTrace(7))
				JRLog.trace(7, "REQ on lock.read in cacher, tid=GFP" + Thread.currentThread().getId());
		}
	}

	@Override
	public boolean containsKey(K outerKey) throws JRInterruptedException {
		try {

			if (JRLog.isTrace(7))
				JRLog.trace(7, "REQ on lock.read in cacher, tid=CK" + Thread.currentThread().getId());
			this.rwLock.readLock().lockInterruptibly();

		} catch (InterruptedException e) {
			if (JRLog.isTrace(5))
				JRLog.trace(5, "InterruptedException on lock.read in cacher, tid=CK" + Thread.currentThread().getId());
			throw new JRInterruptedException();
		}
		try {
			if (JRLog.isTrace(7))
				JRLog.trace(7, "DOING on lock.read in cacher, tid=CK" + Thread.currentThread().getId());
			T innerKey = this.convertToCacherKey(outerKey);
			// Only cached entries count; a value still pending inside a load is not reported.
			return this.cachedValues.containsKey(innerKey);
		} finally {
			this.rwLock.readLock().unlock();
			if (JRLog.isTrace(7))
				JRLog.trace(7, "RELEASE on lock.read in cacher, tid=CK" + Thread.currentThread().getId());
		}
	}

	@Override
	public List<K> getKeys() throws JRInterruptedException {
		try {
			if (JRLog.isTrace(7))
				JRLog.trace(7, "REQ on lock.read in cacher, tid=GKS" + Thread.currentThread().getId());
			this.rwLock.readLock().lockInterruptibly();
		} catch (InterruptedException e) {
			if (JRLog.isTrace(5))
				JRLog.trace(5, "InterruptedException on lock.read in cacher, tid=GKS" + Thread.currentThread().getId());
			throw new JRInterruptedException();
		}
		try {
			if (JRLog.isTrace(7))
				JRLog.trace(7, "DOING on lock.read in cacher, tid=GKS" + Thread.currentThread().getId());
			// Keys are returned oldest first, in keyList order, and converted back to outer keys.
			// The returned list is a new Vector, so later cache changes do not alter it.
			int size = this.keyList.size();
			List<K> returnKeys = new Vector<K>(size);

			for (T key : this.keyList)
				returnKeys.add(key.getOuterUsedID());
			return returnKeys;
		} finally {
			this.rwLock.readLock().unlock();
			if (JRLog.isTrace(7))
				JRLog.trace(7, "RELEASE on lock.read in cacher, tid=GKS" + Thread.currentThread().getId());
		}
	}

	@Override
	public List<CachedObject<K, V>> getCachedObjects() throws JRInterruptedException {
		try {
			if (JRLog.isTrace(7))
				JRLog.trace(7, "REQ on lock.read in cacher, tid=GVS" + Thread.currentThread().getId());
			this.rwLock.readLock().lockInterruptibly();
		} catch (InterruptedException e) {
			if (JRLog.isTrace(5))
				JRLog.trace(5, "InterruptedException on lock.read in cacher, tid=GVS" + Thread.currentThread().getId());
			throw new JRInterruptedException();
		}
		try {
			if (JRLog.isTrace(7))
				JRLog.trace(7, "DOING on lock.read in cacher, tid=GVS" + Thread.currentThread().getId());
			// Returns a snapshot of the cached values in Hashtable iteration order, which, unlike
			// getKeys, does not follow recency.
			return new Vector<CachedObject<K, V>>(this.cachedValues.values());
		} finally {
			this.rwLock.readLock().unlock();
			if (JRLog.isTrace(7))
				JRLog.trace(7, "RELEASE on lock.read in cacher, tid=GVS" + Thread.currentThread().getId());
		}

	}

	@Override
	public CachedObject<K, V> get(K outerKey) throws JRInterruptedException {
		if (JRLog.isTrace(7))
			JRLog.trace(7, theLoaderName() + ": Submit Get Item Task with {key=" + outerKey + "}==>Get(TaskID="
					+ Thread.currentThread().getId() + ") is WAITING");

		T key = convertToCacherKey(outerKey);
		try {
			this.rwLock.readLock().lockInterruptibly();
		} catch (InterruptedException e) {
			if (JRLog.isTrace(5))
				JRLog.trace(5, "InterruptedException on lock.read in cacher, tid=GET" + Thread.currentThread().getId());
			throw new JRInterruptedException();
		}
		try {
			if (JRLog.isTrace(7))
				JRLog.trace(7, "Get(TaskID=" + Thread.currentThread().getId() + ":" + outerKey + ") is RUNING");
			// Returns the cached value or null without refreshing its recency; only load moves an
			// entry to the newest position.
			return this.cachedValues.get(key);
		} finally {
			this.rwLock.readLock().unlock();
			if (JRLog.isTrace(7))
				JRLog.trace(7, "Get(TaskID=" + Thread.currentThread().getId() + ":" + outerKey + ") is ENDING");
		}
	}

	/**
	 * Pins a cached entry so that load's eviction search and the first pass of setMaxSize and
	 * setMaxSpace skip it. Keys that are not cached, including values still pending, are ignored.
	 * Every path that takes an entry out of the cache clears this flag.
	 */
	@Override
	public void lock(K outerKey) throws JRInterruptedException {
		if (JRLog.isTrace(7))
			JRLog.trace(7, theLoaderName() + ": Submit Lock Item Task with {key=" + outerKey + "}===>Lock(TaskID="
					+ Thread.currentThread().getId() + ":" + outerKey + ") is WAITING");

		T key = convertToCacherKey(outerKey);
		try {
			this.rwLock.writeLock().lockInterruptibly();
		} catch (InterruptedException e) {
			if (JRLog.isTrace(5))
				JRLog.trace(5, "InterruptedException on lock.write in cacher, tid=DLK:" + Thread.currentThread().getId());
			throw new JRInterruptedException();
		}

		try {
			if (JRLog.isTrace(7))
				JRLog.trace(7, "Lock(TaskID=" + Thread.currentThread().getId() + ":" + outerKey + ") is RUNING");
			AbsCacherValue<K, V, T> val = this.cachedValues.get(key);
			if (val != null) {
				val.resetItemLocked(true);
			}
		} finally {
			this.rwLock.writeLock().unlock();
			if (JRLog.isTrace(7))
				JRLog.trace(7, "Lock(TaskID=" + Thread.currentThread().getId() + ":" + outerKey + ") is ENDING");
		}
	}

	/**
	 * Clears the pin so the entry can be evicted again; it has no effect on a key that is not
	 * cached.
	 */
	@Override
	public void unlock(K outerKey) throws JRInterruptedException {
		if (JRLog.isTrace(7))
			JRLog.trace(7, theLoaderName() + ": Submit Unlock Item Task with {key=" + outerKey + "}===>Unlock(TaskID="
					+ Thread.currentThread().getId() + ":" + outerKey + ") is WAITING");

		T key = convertToCacherKey(outerKey);
		try {
			this.rwLock.writeLock().lockInterruptibly();
		} catch (InterruptedException e) {
			if (JRLog.isTrace(5))
				JRLog.trace(5, "InterruptedException on lock.write in cacher, tid=ULK:" + Thread.currentThread().getId());
			throw new JRInterruptedException();
		}

		try {
			if (JRLog.isTrace(7))
				JRLog.trace(7, "UnLock(TaskID=" + Thread.currentThread().getId() + ":" + outerKey + ") is RUNING");
			AbsCacherValue<K, V, T> val = this.cachedValues.get(key);
			if (val != null) {
				val.resetItemLocked(false);
			}
		} finally {
			this.rwLock.writeLock().unlock();
			if (JRLog.isTrace(7))
				JRLog.trace(7, "UnLock(TaskID=" + Thread.currentThread().getId() + ":" + outerKey + ") is ENDING");
		}
	}

	/**
	 * Returns false when the key is not cached. Otherwise the entry is evicted whether or not it
	 * is locked, and its slot and charged length go back to freeSize, freeSpace and the allocator;
	 * the length is read before setIsCached clears it.
	 */
	@Override
	public boolean remove(K outerKey) throws JRInterruptedException {
		if (JRLog.isTrace(7))
			JRLog.trace(7, theLoaderName() + ": Submit Remove Task with {key=" + outerKey + "}===>Remove(TaskID="
					+ Thread.currentThread().getId() + ":" + outerKey + ") is WAITING");

		T key = convertToCacherKey(outerKey);
		try {
			this.rwLock.writeLock().lockInterruptibly();
		} catch (InterruptedException e) {
			if (JRLog.isTrace(5))
				JRLog.trace(5, "InterruptedException on lock.write in cacher, tid=RMS:" + Thread.currentThread().getId());
			throw new JRInterruptedException();
		}
		try {
			if (JRLog.isTrace(7))
				JRLog.trace(7, "Remove(TaskID=" + Thread.currentThread().getId() + ":" + outerKey + ") is RUNING");
			// get value and remove it from caches
			AbsCacherValue<K, V, T> value = this.cachedValues.get(key);
			if (value == null)
				return false;

			// release space
			long space = value.getLengthInCacher();

			// removed from cache
			this.keyList.remove(key);
			this.cachedValues.remove(key);

			// release space
			value.resetItemLocked(false);
			value.setIsCached(false, 0l);

			// update
			this.freeSize++;
			this.freeSpace += space;
			this.spaceAllocator.deallocate(space);

			return true;

		} finally {
			this.rwLock.writeLock().unlock();
			if (JRLog.isTrace(7))
				JRLog.trace(7, "Remove(TaskID=" + Thread.currentThread().getId() + ":" + outerKey + ") is ENDING");
		}
	}

	@Override
	public void removeAll(List<K> keys) throws JRInterruptedException {
		if (JRLog.isTrace(7))
			JRLog.trace(7, theLoaderName() + ": Submit RemoveList Task with {keys=" + keys + "}===>RemoveList(TaskID="
					+ Thread.currentThread().getId() + ") is WAITING");

		try {
			this.rwLock.writeLock().lockInterruptibly();
		} catch (InterruptedException e) {
			if (JRLog.isTrace(5))
				JRLog.trace(5, "InterruptedException on lock.write in cacher, tid=RML:" + Thread.currentThread().getId());
			throw new JRInterruptedException();
		}
		try {

			if (JRLog.isTrace(7))
				JRLog.trace(7, "RemoveList(TaskID=" + Thread.currentThread().getId() + ") is RUNING");

			long releasedSpace = 0l;
			int releasedSize = 0;

			AbsCacherValue<K, V, T> value;
			T key;
			// Null keys are skipped. A key listed twice is counted once, because the second lookup
			// finds nothing. The total length is returned to the allocator in a single call after
			// the loop.
			for (K k : keys) {
				if (k == null)
					continue;

				key = convertToCacherKey(k);

				value = cachedValues.get(key);
				// removed from cache

				if (value != null) {
					long space = value.getLengthInCacher();

					this.keyList.remove(key);
					this.cachedValues.remove(key);

					// release space
					value.resetItemLocked(false);
					value.setIsCached(false, 0l);

					releasedSize++;
					releasedSpace += space;
				}
			}
			this.freeSize += releasedSize;
			this.freeSpace += releasedSpace;

			this.spaceAllocator.deallocate(releasedSpace);

		} finally {
			this.rwLock.writeLock().unlock();
			// Unlike most trace calls here, this one is not guarded by JRLog.isTrace, so the
			// message string is built on every call.
			JRLog.trace(7, theLoaderName() + ": RemoveList(TaskID=" + Thread.currentThread().getId() + " is ENDING");
		}
	}

	/**
	 * Empties the cache as disabling does, locked entries included, but leaves cacheEnabled and
	 * the limits unchanged, so the cacher can be used again. An interrupt while waiting for the
	 * lock surfaces as JRInterruptedException even though destroy declares no exceptions.
	 */
	@Override
	public void destroy() {
		if (JRLog.isTrace(7))
			JRLog.trace(7, theLoaderName() + ": Submit Destroy Task ===>Destroy(TaskID=" + Thread.currentThread().getId()
					+ ") is WAITING");
		try {
			this.rwLock.writeLock().lockInterruptibly();
		} catch (InterruptedException e) {
			if (JRLog.isTrace(5))
				JRLog.trace(5, "InterruptedException on lock.write in cacher, tid=DTY" + Thread.currentThread().getId());
			throw new JRInterruptedException();
		}
		try {
			if (JRLog.isTrace(7))
				JRLog.trace(7, "Destroy(TaskID=" + Thread.currentThread().getId() + ") is RUNING");

			// clear
			AbsCacherValue<K, V, T> val;
			for (T key : this.keyList) {
				val = this.cachedValues.remove(key);
				// reset information
				val.resetItemLocked(false);
				val.setIsCached(false, 0);
			}
			this.keyList.clear();

			// return the space
			long consumedSpace = maxSpace - freeSpace;
			// consumedSpace is computed before the counters are reset, for the same reason as in
			// setCacheEnabled.
			this.spaceAllocator.deallocate(consumedSpace);

			this.freeSize = this.maxSize;
			this.freeSpace = this.maxSpace;
		} finally {
			this.rwLock.writeLock().unlock();
			// Also unguarded by JRLog.isTrace, so the message is built on every call.
			JRLog.trace(7, theLoaderName() + ": Destroy(TaskID=" + Thread.currentThread().getId() + " is ENDING");
		}
	}

	/**
	 * Used only as a label in trace messages; it embeds this object's toString.
	 */
	protected String theLoaderName() {
		return "CacheableLoader(" + this + ")";
	}

}
