/*
 * Indexes one column's values in a list of MemoryPages kept in key order, each covering a key
 * range, and keeps the row positions of nulls in a separate list. put routes a key to its page,
 * trying the current page before a binary search, splits a page when it reports canSplit, and
 * swaps the oldest in-memory page to disk whenever another page must be loaded. next walks the
 * nulls first, then every row ID of every entry of every page; find serves equality directly and
 * builds an AllEntryIterator for range and not-equal relations. Scans and lookups share the one
 * IndexState cursor.
 */
package com.mirevo.dataservice.relational.localrelation.index.sorted;

import com.mirevo.dataservice.relational.localrelation.index.LocalIndex;
import com.mirevo.dataservice.relational.localrelation.index.page.LocalTreeMap;
import com.mirevo.dataservice.relational.localrelation.index.page.LocalTreeMap.Entry;
import com.mirevo.dataservice.relational.localrelation.index.page.MemoryPage;
import com.mirevo.dataservice.relational.localrelation.index.page.RowIDChain;
import jet.export.util.IntArrayList;
import com.mirevo.dataservice.relational.localrelation.util.LRelationShip;

import java.sql.Types;
import java.util.LinkedHashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;

abstract public class SortedLocalIndex extends LocalIndex {
  private final DSLog log = DSLog.getDSLog(this.getClass().getName());
  protected String name;
  /**
   * Pages in ascending key order; a LinkedList, so get(i) and indexOf walk the list, and page
   * indexes shift whenever a split inserts a page.
   */
  protected LinkedList pageTable;
  /**
   * Row positions of null values in the order putNull received them; duplicates are kept.
   */
  protected IntArrayList nullManager;
  /**
   * The single cursor shared by put, next, find and the range iterators.
   */
  protected IndexState currState;

  protected int nullStrategy;
  protected int dataType;
  /**
   * Page count at or above which a split first evicts a page to disk and rewind preloads the
   * leading pages.
   */
  private static final int MAX_PAGES = 30;
  /**
   * Number of leading pages rewind reloads when next restarts a scan; beforeFirst uses half, 5.
   */
  private static final int NEXT_SCAN_LIMIT = 10;
  private static final int NULL_MANAGER_CAPACITY = 1000;

  /**
   * Leaves the page table empty and no current page; each subclass calls newPage right after super
   * so put and append have a page to compare against. When isAllowNull is 1 the cursor starts
   * outside the null phase, so next goes straight to keyed entries.
   */
  protected SortedLocalIndex(String columnName, int isAllowNull, int type) {
    this.dataType = type;
    nullStrategy = isAllowNull;
    name = columnName;
    pageTable = new LinkedList();
    nullManager = new IntArrayList(NULL_MANAGER_CAPACITY);
    currState = new IndexState(true);

    if (isAllowNull == 1) {
      currState.setNullStrategy(false);
    }
  }

  abstract protected void newPage();

  public int getPageSize() {
    return pageTable.size();
  }

  /**
   * Picks the page type from the java.sql.Types code: TINYINT and SMALLINT share int pages, DATE,
   * TIME and TIMESTAMP share long pages. Any other code throws UnsupportedOperationException, not
   * DSException.
   */
  public static SortedLocalIndex getInstance(String columnName, int jetType, int isAllowNull)
      throws DSException {
    switch (jetType) {
      case Types.INTEGER:
      case Types.TINYINT:
      case Types.SMALLINT:
        return new IntLocalIndex(columnName, isAllowNull, jetType);

      case Types.BIGINT:
      case Types.DATE:
      case Types.TIME:
      case Types.TIMESTAMP:
        return new LongLocalIndex(columnName, isAllowNull, jetType);

      case Types.FLOAT:
        return new FloatLocalIndex(columnName, isAllowNull, jetType);

      case Types.DOUBLE:
        return new DoubleLocalIndex(columnName, isAllowNull, jetType);

      case Types.DECIMAL:
        return new BigDecimalLocalIndex(columnName, isAllowNull, jetType);

      case Types.VARCHAR:
        return new StringLocalIndex(columnName, isAllowNull, jetType);

      default:
        throw new UnsupportedOperationException("collumn: " + columnName
            + " not support data type to indexing: " + jetType);
    }
  }

  /**
   * Adds pos under key. The current page is tried first so runs of keys in one range skip the
   * search; otherwise binarySearch finds the covering page, which is swapped in after the oldest
   * in-memory page is swapped out, and becomes current. Stamping the time after each put keeps
   * that page from being picked as oldest.
   */
  public void put(Object key, int pos) throws DSException {
    // After clear the table is empty, so a fresh full-range page is made before anything else.
    if (pageTable.size() < 1) newPage();

    if (currState.getPage().compareTo(key) == 0) {
      //the target is still within the current page
      currState.getPage().put(key, pos);
      currState.getPage().setTimestamp(System.currentTimeMillis());
    } else {
      MemoryPage obj = binarySearch(key, 0, pageTable.size() - 1);
      if (obj.isInMemory() == false) {

        MemoryPage oldest = findInMemoryOldestPage();
        oldest.swapToDisk();

        //now find the target
        obj.swapToMemory();
        currState.setPage(obj);
      } else {
        currState.setPage(obj);
      }

      //having determined the right page, put the value in.
      currState.getPage().put(key, pos);
      currState.getPage().setTimestamp(System.currentTimeMillis());
    }

    if (currState.getPage().canSplit()) // can be true only after the put
    {
      //on split: swap a page to disk if the table is full, split the current page
      //and link the new page in right after it.

      if (pageTable.size() >= MAX_PAGES) {
        MemoryPage oldest = findInMemoryOldestPage();
        oldest.swapToDisk();
      }

      MemoryPage rightPage = currState.getPage().splitPage();
      // The right half goes straight after the current page, keeping pageTable in key order; the
      // current page stays current.
      int index = pageTable.indexOf(currState.getPage());
      pageTable.add(index + 1, rightPage);
    }
  }

  /**
   * Looks among pages begin..end for the one whose range holds key, returning null if none does. A
   * positive page.compareTo(key) means the key lies after that page, a negative one before it.
   * Example with 5 pages and the key in page 3: low 0, high 4, middle 2 is positive so begin
   * becomes page 3; then low 3, high 4, middle 3 compares zero and page 3 is returned.
   */
  protected MemoryPage binarySearch(Object key, int begin, int end) {
    // The bounds are held as pages and turned back into indexes through indexOf on each pass; each
    // bound steps inward by one when currState equals the page there.
    MemoryPage beginPage = pageSkippingCurrentForward(begin);
    MemoryPage endPage = pageSkippingCurrentBackward(end);

    int low = 0, high = 0;
    int middle = 0;

    Object current = null;

    int result = 0;
    while ((low = pageTable.indexOf(beginPage)) <= (high = pageTable.indexOf(endPage))) {
      middle = (low + high) >> 1;

      current = pageTable.get(middle);
      result = (((Comparable) current).compareTo(key));
      if (result > 0) {
        beginPage = (MemoryPage) pageTable.get(middle + 1);
      } else if (result < 0) {
        endPage = (MemoryPage) pageTable.get(middle - 1);
      } else /* (result == 0) */ {
        return (MemoryPage) pageTable.get(middle);
      }
    }

    return null;
  }

  private MemoryPage pageSkippingCurrentBackward(int end) {
    MemoryPage endPage;

    if (currState.equals(pageTable.get(end))) {
      endPage = (MemoryPage) pageTable.get(end - 1);
    } else {
      endPage = (MemoryPage) pageTable.get(end);
    }
    return endPage;
  }

  private MemoryPage pageSkippingCurrentForward(int begin) {
    MemoryPage beginPage;
    if (currState.equals(pageTable.get(begin))) {
      beginPage = (MemoryPage) pageTable.get(begin + 1);
    } else {
      beginPage = (MemoryPage) pageTable.get(begin);
    }
    return beginPage;
  }

  /**
   * Returns the in-memory page with the smallest timestamp, or null when no page is in memory; on
   * equal timestamps the later page wins because of <=.
   */
  protected MemoryPage findInMemoryOldestPage() {
    MemoryPage oldest = null;
    long timestamp = System.currentTimeMillis();

    for (int i = 0; i < pageTable.size(); i++) {
      MemoryPage p = (MemoryPage) pageTable.get(i);

      if (p.isInMemory() && p.getTimestamp() <= timestamp) {
        timestamp = p.getTimestamp();
        oldest = p;
      }
    }

    return oldest;
  }

  /**
   * Nulls bypass the pages, so size() does not count them.
   */
  public void putNull(int position) {
    nullManager.add(position);
  }

  /**
   * Advances the scan by one row: first through every null position, then through each row ID of
   * each entry of each page in table order, loading pages from disk as it reaches them. Returns
   * false once the last row ID of the last page has been returned.
   */
  public boolean next() throws DSException {
    if (currState.getNullStrategy()) {
      if (currState.getNullPointer() < nullManager.size() - 1) {
        currState.setNullIndex();
        return true;
      }
      // The null phase ends here rather than in setNullIndex, because the pointer stops at size -
      // 1.
      currState.setNullStrategy(false);
    }

    // rewind runs only when the first flag is false; it drops the in-page iterator, so the branch
    // below restarts at page 0.
    if (!currState.isFirst()) {
      rewind(NEXT_SCAN_LIMIT);
    }

    // No in-page iterator means no scan has started: begin at page 0, loading it if needed, at its
    // first entry and first row ID.
    if (!currState.hasPagePointer()) {
      //new rewind page pointer
      currState.setPage((MemoryPage) pageTable.getFirst());
      add(currState.getPage());
      currState.setPageID(0);

      currState.initInPagePointer();
      currState.initEntryPointer();

      currState.getPage().setTimestamp(System.currentTimeMillis());

      return true;
    } else if (!currState.entryFinish()) {
      //new position pointer
      currState.setNextRowID();
      currState.getPage().setTimestamp(System.currentTimeMillis());

      return true;
    } else if (currState.getInPagePointer().hasNext()) {
      //next entry pointer
      currState.initEntryPointer();
      currState.getPage().setTimestamp(System.currentTimeMillis());

      return true;
    } else if (currState.getPageID() < pageTable.size() - 1) {
      //new page pointer, probably need to swap
      int pageID = currState.getPageID() + 1;
      MemoryPage p = (MemoryPage) pageTable.get(pageID);
      p.setTimestamp(System.currentTimeMillis());
      if (!p.isInMemory()) {
        MemoryPage oldest = findInMemoryOldestPage();
        oldest.swapToDisk();
        p.swapToMemory();
      }
      currState.setPage(p);
      currState.setPageID(pageID);

      currState.initInPagePointer();
      currState.initEntryPointer();

      return true;
    } else {
      return false;
    }
  }

  /**
   * Null-phase rows have no key, so null is returned for them.
   */
  public Object getValue() {
    if (currState.getNullStrategy()) {
      return null;
    } else {
      return currState.getKey();
    }
  }

  /**
   * During the null phase the row comes from nullManager at the null pointer, otherwise from the
   * current row ID.
   */
  public int getPosition() {
    if (currState.getNullStrategy()) {
      return nullManager.get(currState.getNullPointer());
    } else {
      return currState.getPosition();
    }
  }

  /**
   * Positions the cursor on rows matching key under alRelation and returns whether one exists. For
   * equality the covering page is loaded, made current and its entry set, so getPosition and
   * getPositions read its rows. Other relations build an AllEntryIterator once per key; a repeated
   * call with an equal key returns whether another matching entry follows, and makes it current.
   */
  public boolean find(Object key, int alRelation) throws DSException {
    MemoryPage appendPage = append(key);

    if (LRelationShip.isAllEquals(alRelation)) {
      //now apply swap in for the first time.
      add(appendPage);
      currState.setPage(appendPage);
      currState.setPageID(pageTable.indexOf(appendPage));
      LocalTreeMap.Entry result = (LocalTreeMap.Entry) appendPage.find(key);
      if (result == null) {
        return false;
      } else {
        currState.setEntry(result);
        return true;
      }
    } else {
      if (!currState.hasIterator(key)) {
        int pos = pageTable.indexOf(appendPage);

        // LinkedHashSet keeps pageTable order, which the iterator relies on when it counts pages
        // by index.
        Set all = new LinkedHashSet();

        if (LRelationShip.isAllNoMoreThan(alRelation) || LRelationShip.isAllLessThan(alRelation)) {
          // Pages from pos to the end; the iterator starts at the first entry at or above key
          // (NoMoreThan) or above it (LessThan) and then returns every later entry.
          for (int i = pos; i < pageTable.size(); i++) {
            all.add(pageTable.get(i));
          }

          if (LRelationShip.isAllNoMoreThan(alRelation)) {
            currState.setTailerIterator(all, pos, key, true);
          } else {
            currState.setTailerIterator(all, pos, key, false);
          }
        } else if (LRelationShip.isAllNoLessThan(alRelation)
            || LRelationShip.isAllMoreThan(alRelation)) {

          // Pages 0 through pos; entries are returned from the start while they are at or below
          // key (NoLessThan) or below it (MoreThan).
          for (int i = 0; i < pos + 1; i++) {
            all.add(pageTable.get(i));
          }

          if (LRelationShip.isAllNoLessThan(alRelation)) {
            currState.setHeaderIterator(all, pos, key, true);
          } else {
            currState.setHeaderIterator(all, pos, key, false);
          }
        } else if (LRelationShip.isAllNotEquals(alRelation)) {
          // Every page; entries equal to key are skipped.
          for (int i = 0; i < pageTable.size(); i++) {
            all.add(pageTable.get(i));
          }

          currState.setAllIterator(all, pos, key);
        } else {
          throw new IllegalStateException("unknown join condition: " + alRelation);
        }

        // entry holds the iterator's first match, or null when there is none.
        if (currState.entry == null) {
          return false;
        } else {
          return true;
        }
      } else {
        return currState.hasNext();
      }
    }
  }

  /**
   * Swaps appendPage in, evicting the oldest in-memory page; a page already in memory keeps its
   * old timestamp.
   */
  private void add(MemoryPage appendPage) throws DSException {
    if (!appendPage.isInMemory()) {
      MemoryPage oldest = findInMemoryOldestPage();
      oldest.swapToDisk();

      appendPage.swapToMemory();
      appendPage.setTimestamp(System.currentTimeMillis());
    }
  }

  /**
   * Starts from the current page: a zero compare keeps it, a negative one searches the pages
   * before it and a positive one the pages after it. Returns null when no page covers the key.
   */
  private MemoryPage append(Object key) {
    MemoryPage appendPage;
    int result = currState.getPage().compareTo(key);

    if (result == 0) {
      appendPage = currState.getPage();
    } else if (result < 0) {
      appendPage = binarySearch(key, 0, pageTable.indexOf(currState.getPage()) - 1);
    } else {
      appendPage = binarySearch(key, pageTable.indexOf(currState.getPage()) + 1,
          pageTable.size() - 1);
    }
    return appendPage;
  }

  /**
   * In the null phase the chain spans every null row; otherwise it is the current entry's chain
   * from its head, not from the current row.
   */
  public RowIDChain getPositions() {
    if (currState.getNullStrategy()) {
      return new RowIDChain(nullManager);
    } else {
      return currState.getPositions();
    }
  }

  /**
   * Resets the scan to page 0. When the cursor is on a later page and the table holds MAX_PAGES or
   * more, each of the first swapInterval pages that is on disk is swapped in first. The in-page
   * iterator is dropped in every case, so next restarts from the first entry.
   */
  private void rewind(int swapInterval) throws DSException {
    if (pageTable.indexOf(currState.getPage()) != 0) {
      if (canSplit()) {
        for (int i = 0; i < swapInterval; i++) {
          if (!((MemoryPage) pageTable.get(i)).isInMemory()) {
            MemoryPage oldest = findInMemoryOldestPage();
            int position = pageTable.indexOf(oldest);

            //keep the leading pages from being chosen for eviction
            while (position >= 0 && position <= swapInterval - 1) {
              // Re-stamping makes a leading page newest so the next search passes it; with
              // swapInterval 10, an oldest page at index 3 is stamped and the search repeats until
              // one at index 10 or later turns up.
              oldest.setTimestamp(System.currentTimeMillis());
              oldest = findInMemoryOldestPage();
              position = pageTable.indexOf(oldest);
            }

            oldest.swapToDisk();
            ((MemoryPage) pageTable.get(i)).swapToMemory();
            ((MemoryPage) pageTable.get(i)).setTimestamp(System.currentTimeMillis());
          }
        }
      }
      currState.setPage((MemoryPage) pageTable.getFirst());
      currState.setPageID(0);
      currState.getPage().setTimestamp(System.currentTimeMillis());
      currState.setFirst(true);
    }
    currState.inPageIterator = null;
  }

  /**
   * Unlike MemoryPage.canSplit, this tests only the page count against MAX_PAGES.
   */
  private boolean canSplit() {
    if (pageTable.size() >= MAX_PAGES) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Sums each page's size(); nulls held in nullManager are not included.
   */
  public int size() {
    int size = 0;

    Iterator iterator = pageTable.iterator();
    while (iterator.hasNext()) {
      MemoryPage page = (MemoryPage) iterator.next();
      size += page.size();
    }

    return size;
  }

  /**
   * Clears every page, the cursor and the null list, then empties the table, so the next put calls
   * newPage again. The cursor's null-phase flag and range iterator are left as they were.
   */
  public void clear() {
    for (int i = 0; i < pageTable.size(); i++) {
      ((MemoryPage) pageTable.get(i)).clear();
    }

    Iterator iterator = pageTable.iterator();
    while (iterator.hasNext()) {
      MemoryPage page = (MemoryPage) iterator.next();
      page.clear();
    }

    currState.clear();
    nullManager.clear();
    pageTable.clear();
  }

  /**
   * Restarts the scan with a preload window of 5 leading pages.
   */
  public void beforeFirst() throws DSException {
    rewind(NEXT_SCAN_LIMIT / 2);
  }

  public boolean hasNull() {
    return (nullManager.size() > 0);
  }

  /**
   * Walks entries across pages for range and not-equal finds. It prefetches: hasNext moves to the
   * next entry and stores it, and next only returns what is stored, so each next must follow a
   * hasNext. The constructors prefetch the first match, so next right after construction gives it,
   * or null.
   */
  private class AllEntryIterator implements Iterator {
    private Iterator pageIt;
    private Iterator entryIt;
    /**
     * current and last are pageTable indexes of the page being read and of the final page allowed;
     * hasNext steps current by one.
     */
    private int last;
    private int current;
    private boolean inclusive;
    private boolean isHeader;
    private boolean isAll;
    private Object key;
    private Object next;

    /**
     * Range constructor. With up false (tail), current starts at startPos and last at the last
     * page, and entries are skipped page by page until the first at or above key (inclusive) or
     * above it. With up true (head), only the first entry of the first page is tested: with
     * ascending keys, if the smallest key fails the bound, no entry passes.
     */
    public AllEntryIterator(Set set, int startPos, Object key, boolean up, boolean inclusive)
        throws DSException {
      isAll = false;

      this.pageIt = set.iterator();

      this.key = key;
      this.inclusive = inclusive;
      this.isHeader = up;

      // pageIt only feeds the constructors; later pages are fetched by index in hasNext.
      entryIt = loadNextPage().getIterator();

      boolean hasMore;
      Entry entry = null;

      if (!up) {
        last = pageTable.size() - 1;
        this.current = startPos;
        hasMore = false;
        while (true) {
          while (entryIt.hasNext() && !hasMore) {
            entry = (Entry) entryIt.next();

            if (inclusive) {
              if (compareKeys((Comparable) entry.getKey(), key) >= 0) {
                hasMore = true;
              }
            } else {
              if (compareKeys((Comparable) entry.getKey(), key) > 0) {
                hasMore = true;
              }
            }
          }
          if (hasMore || current >= last) {
            break;
          }
          entryIt = loadNextPage().getIterator();
          current++;
        }
      } else {
        this.last = startPos;
        this.current = 0;

        hasMore = false;
        if (entryIt.hasNext()) {
          entry = (Entry) entryIt.next();
          if (inclusive) {
            if (compareKeys((Comparable) entry.getKey(), key) <= 0) {
              hasMore = true;
            }
          } else {
            if (compareKeys((Comparable) entry.getKey(), key) < 0) {
              hasMore = true;
            }
          }
        }
      }

      if (hasMore) {
        next = entry;
      } else {
        next = null;
      }
    }

    /**
     * Not-equal constructor over the whole table: skips entries equal to key on the first page and
     * prefetches the first other one.
     */
    public AllEntryIterator(Set set, int startPos, Object key) throws DSException {
      isAll = true;

      this.pageIt = set.iterator();
      this.current = 0;
      this.last = set.size() - 1;
      this.key = key;
      this.inclusive = false;
      this.isHeader = true;

      entryIt = loadNextPage().getIterator();

      boolean hasMore = false;
      Entry entry = null;
      while (entryIt.hasNext() && !hasMore) {
        entry = (Entry) entryIt.next();
        if (compareKeys((Comparable) entry.getKey(), key) != 0) {
          hasMore = true;
        }
      }
      if (hasMore) {
        next = entry;
      } else {
        next = null;
      }
    }

    /**
     * Takes the next page of the set and swaps it in, evicting the oldest in-memory page, when it
     * is on disk.
     */
    private MemoryPage loadNextPage() throws DSException {
      MemoryPage nextPage = null;
      if (pageIt.hasNext()) {
        nextPage = (MemoryPage) pageIt.next();
      }

      if (!nextPage.isInMemory()) {
        MemoryPage oldest = findInMemoryOldestPage();
        oldest.swapToDisk();

        nextPage.swapToMemory();
        nextPage.setTimestamp(System.currentTimeMillis());
      }

      return nextPage;
    }

    public Object getKey() {
      return key;
    }

    public void remove() {
      entryIt.remove();
    }

    /**
     * Moves to the next entry, crossing into pageTable page current + 1 when the page is
     * exhausted, and reports whether that entry qualifies. Iterator.hasNext cannot throw
     * DSException, so a swap failure becomes a RuntimeException.
     */
    public boolean hasNext() {
      if (entryIt.hasNext()) {
        return advanceInRange(entryIt, key);
      } else if (current < last) {
        MemoryPage nextPage = (MemoryPage) pageTable.get(current + 1);
        try {
          if (!nextPage.isInMemory()) {
            MemoryPage oldest = findInMemoryOldestPage();
            oldest.swapToDisk();

            nextPage.swapToMemory();
            nextPage.setTimestamp(System.currentTimeMillis());
          }
        } catch (DSException e) {
          throw new RuntimeException(e.getMessage(), e);
        }

        entryIt = nextPage.getIterator();

        current++;
        return advanceInRange(entryIt, key);
      } else {
        return false;
      }
    }

    /**
     * Fetches the next entry into next and decides whether it qualifies. Not-equal mode steps past
     * one entry equal to key, into the next page if needed, where a swap failure is only logged.
     * Head mode stops at the first entry beyond key; tail mode accepts everything after the first
     * match, since keys ascend.
     */
    private boolean advanceInRange(Iterator it, Object key) {
      Object candidate_key = null;
      int candidate_position = -1;

      next = it.next();

      if (isAll) {
        candidate_key = ((Entry) next).getKey();

        int result = compareKeys((Comparable) candidate_key, key);

        if (result == 0) {
          if (entryIt.hasNext()) {
            next = it.next();
            return true;
          } else if (current < last) {
            MemoryPage nextPage = (MemoryPage) pageTable.get(current + 1);
            try {
              if (!nextPage.isInMemory()) {
                MemoryPage oldest = findInMemoryOldestPage();
                oldest.swapToDisk();

                nextPage.swapToMemory();
                nextPage.setTimestamp(System.currentTimeMillis());
              }
            } catch (DSException e) {
              log.debug(e);
              //ignore. and hope that it'll be swapped in later on
            }
            entryIt = nextPage.getIterator();

            current++;
            next = entryIt.next();
            return true;
          } else {
            return false;
          }
        } else {
          return true;
        }
      } else if (isHeader) {
        candidate_key = ((Entry) next).getKey();

        if (inclusive) {
          if (compareKeys((Comparable) candidate_key, key) <= 0) {
            return true;
          } else {
            return false;
          }
        } else {
          if (compareKeys((Comparable) candidate_key, key) < 0) {
            return true;
          } else {
            return false;
          }
        }
      } else {
        return true;
      }
    }

    private int compareKeys(Comparable x, Object compObj) {
      return x.compareTo(compObj);
    }

    public Object next() {
      return next;
    }
  }

  /**
   * Cursor for one index: null-phase progress, the current page and its table index, an in-page
   * entry iterator, the current entry, the iterator for range finds, and two RowIDChain pointers,
   * where entryFinish advances chain and currentRowID is what getPosition reads.
   */
  protected class IndexState {
    private AllEntryIterator allIterator;
    private RowIDChain currentRowID;
    private RowIDChain chain;
    private boolean first;
    private boolean inNullPhase;
    private int pageID;
    private int nullPointer;
    private MemoryPage page;
    private Iterator inPageIterator;
    private LocalTreeMap.Entry entry;

    /**
     * Advances the range iterator and makes its prefetched entry current.
     */
    public boolean hasNext() {
      if (allIterator.hasNext()) {
        entry = (Entry) allIterator.next();
        return true;
      } else {
        return false;
      }
    }

    /**
     * An iterator is reused only for an equal key; any other key makes find rebuild it.
     */
    public boolean hasIterator(Object key) {
      if (allIterator == null || !allIterator.getKey().equals(key)) {
        return false;
      } else {
        return true;
      }
    }

    public void setHeaderIterator(Set set, int pos, Object key, boolean inclusive)
        throws DSException {
      allIterator = new AllEntryIterator(set, pos, key, true, inclusive);
      this.entry = (LocalTreeMap.Entry) allIterator.next();
    }

    public void setTailerIterator(Set set, int pos, Object key, boolean inclusive)
        throws DSException {
      allIterator = new AllEntryIterator(set, pos, key, false, inclusive);
      this.entry = (LocalTreeMap.Entry) allIterator.next();
    }

    public void setAllIterator(Set set, int pos, Object key) throws DSException {
      allIterator = new AllEntryIterator(set, pos, key);
      this.entry = (LocalTreeMap.Entry) allIterator.next();
    }

    /**
     * pageID and nullPointer of -1 mean no page and no null visited yet.
     */
    protected void clear() {
      chain = null;
      currentRowID = null;
      first = true;
      pageID = -1;
      nullPointer = -1;
      page = null;
      inPageIterator = null;
      entry = null;
    }

    /**
     * Both row pointers start at the entry's first row ID.
     */
    public void setEntry(LocalTreeMap.Entry entry) {
      this.entry = entry;
      chain = (RowIDChain) entry.getValue();
      currentRowID = chain;
    }

    /**
     * nullPointer starts at -1 so the first setNullIndex yields index 0.
     */
    IndexState(boolean isFirstRun) {
      first = isFirstRun;
      inNullPhase = true;
      nullPointer = -1;
    }

    public RowIDChain getPositions() {
      return (RowIDChain) entry.getValue();
    }

    public int getPosition() {
      return currentRowID.getValue();
    }

    public Object getKey() {
      return entry.getKey();
    }

    public void setNextRowID() {
      currentRowID = chain;
    }

    /**
     * Advances chain, so it must run before setNextRowID; returns true once no row ID is left.
     */
    public boolean entryFinish() {
      chain = chain.getNext();
      if (chain == null) {
        return true;
      } else {
        return false;
      }
    }

    /**
     * Needs initInPagePointer first; takes the current page's next entry and points both row
     * pointers at its first row ID.
     */
    public void initEntryPointer() {
      entry = (LocalTreeMap.Entry) inPageIterator.next();
      chain = (RowIDChain) entry.getValue();
      currentRowID = chain;
    }

    /**
     * Moves the pointer to the next null. With 3 nulls, the third call moves the pointer to 2;
     * next() ends the phase on the following call.
     */
    public void setNullIndex() {
      nullPointer++;
      if (nullPointer >= nullManager.size()) {
        inNullPhase = false;
      }
    }

    public int getNullPointer() {
      return nullPointer;
    }

    public boolean getNullStrategy() {
      return inNullPhase;
    }

    public void setNullStrategy(boolean isNull) {
      inNullPhase = isNull;
    }

    MemoryPage getPage() {
      return page;
    }

    int getPageID() {
      return pageID;
    }

    void setPage(MemoryPage obj) {
      page = obj;
    }

    void setPageID(int id) {
      pageID = id;
    }

    boolean isFirst() {
      return first;
    }

    void setFirst(boolean isFirstRun) {
      first = isFirstRun;
    }

    boolean hasPagePointer() {
      return !(inPageIterator == null);
    }

    Iterator getInPagePointer() {
      return inPageIterator;
    }

    void initInPagePointer() {
      inPageIterator = page.getIterator();
    }
  }
}
