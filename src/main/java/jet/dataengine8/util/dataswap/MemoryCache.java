/*
 * Stores variable-length records as a 4-byte big-endian length followed by the data bytes,
 * appended across fixed-size pages. Each record gets a long address made of the page id shifted
 * left by pageShift, plus the record's offset in that page. Only the page being filled and
 * pageCount other pages stay in memory, with page id modulo pageCount choosing the slot. Once more
 * pages exist, slots are written to an ICacheFiles at id * pageSize and getPage loads them back on
 * demand. The lock guards the slots and the current page. After hibernate writes everything out,
 * active must run before the cache is used again.
 */
package jet.dataengine8.util.dataswap;

import java.io.IOException;

import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.util.DSLog;

class MemoryCache {
	static DSLog logger = DSLog.getDSLog(MemoryCache.class.getName()); 
	private final int pageSize;
	/**
	 * Number of address bits that hold the in-page offset; pageSize is rounded up to a power of
	 * two, so a 3 KB page gives 12 and offsets 3072 to 4095 never occur.
	 */
	private final int pageShift;
	private final int pageMask;
	/**
	 * Number of in-memory slots; page id modulo this count picks the slot.
	 */
	private int pageCount = 0;
	private CacheAttributes cacheAttributes = null;
	/**
	 * Number of page switches so far; after each switch it equals the id of currentPage.
	 */
	private int allocatedPages = 0;
	private Page currentPage = null;
	private ICacheFiles cacheFiles = null;
	private Page[] pages = null;
	private Object lock = new Object();
	private byte[] lengthBuffer = new byte[4];
	private byte[] readBuffer = new byte[4];
	private byte[] updateBuffer = new byte[4];

	MemoryCache(CacheAttributes cacheAttributes) {
		this.cacheAttributes = cacheAttributes;
		pageCount = cacheAttributes.getDataMemoryPageNum();
		int pageSizeK = cacheAttributes.getDataPageSize();
		pages = new Page[pageCount];
		pageSize = pageSizeK * 1024;
		pageShift = computePageShift(pageSize);
		pageMask = (1 << pageShift) - 1;
		currentPage = new Page(allocatedPages, pageSize);

	}

	/**
	 * Returns the smallest shift from 10 upward whose power of two holds length, e.g. 65536 gives
	 * 16 and 1000 gives 10; returns 31 if none fits.
	 */
	private static int computePageShift(int length) {
		for (int i = 10; i < 32; i++) {
			if ((1 << i) >= length) {
				return i;
			}
		}
		return 31;
	}

	/**
	 * Appends one record and returns its address, e.g. page 3 at write position 100 with pageShift
	 * 16 gives (3 << 16) | 100 = 196708.
	 */
	public long putBytes(byte[] buffer, int offset, int length) {
		// Keeps the 4-byte header within one page so readers decode it with a single page read; up
		// to 3 tail bytes of the old page are left unused.
		if (currentPage.getFreeLength() < 4) {
			switchToNextPage();
		}
		int end = offset + length;
		int i = offset;
		long r = 0;
		int writePosition = currentPage.getWritePosition();
		r = (((long) currentPage.id) << pageShift) | writePosition;
		lengthBuffer[0] = (byte) (length >> 24);
		lengthBuffer[1] = (byte) (length >> 16);
		lengthBuffer[2] = (byte) (length >> 8);
		lengthBuffer[3] = (byte) (length);
		currentPage.write(lengthBuffer, 0, 4);
		int freeLength = currentPage.getFreeLength();

		// Fills whatever is left of the page, then continues at offset 0 of the next id; if the
		// header left zero free bytes, the first pass copies nothing and switches.
		while (true) {
			int endPos = (end - i > freeLength) ? freeLength : end - i;
			currentPage.write(buffer, i, endPos);
			i += endPos;
			if (i == end) {
				break;
			} else {
				switchToNextPage();
				freeLength = pageSize;
			}
		}
		return r;
	}

	/**
	 * Page ids are handed out in order 0, 1, 2 and so on. Below pageCount the full page is simply
	 * filed in its slot. At exactly pageCount the spill files are created, unless hibernate already
	 * did, and the slots are written, which puts page i at i * pageSize. After that, the page in the slot is
	 * written back if dirty and its buffer is reused.
	 */
	private void switchToNextPage() {
		synchronized (lock) {
			if (allocatedPages < pageCount) {
				currentPage.setDirty(true);
				pages[currentPage.id % pageCount] = currentPage;
				// The new page's id is set at the end from allocatedPages.
				currentPage = new Page(0, pageSize);
			} else if (allocatedPages > pageCount) {
				// This slot can be empty after active has replaced the slot array.
				Page p = pages[currentPage.id % pageCount];
				if (p == null) {
					p = new Page(0, pageSize);
				} else if (p.isDirty()) {
					try {
						cacheFiles.seek(((long) p.id) * pageSize);
						cacheFiles.randomWrite(p.getBytes());
					} catch (IOException e) {
						throw new RuntimeException(e);
					}
				}
				currentPage.setDirty(true);
				pages[currentPage.id % pageCount] = currentPage;
				currentPage = p;
			} else {
				try {
					if (cacheFiles == null) {
						cacheFiles = CacheFilesFactory
								.createCacheFiles(cacheAttributes);
						for (int i = 0; i < pages.length; i++) {
							// Every slot is filled here, holding ids 0 to pageCount - 1 in order,
							// so sequential writes put each page at id * pageSize.
							cacheFiles.sequenceWrite(pages[i].getBytes());
							pages[i].setDirty(false);
						}
					} else {
						for (int i = 0; i < pages.length; i++) {
							if (pages[i] != null && pages[i].isDirty()) {
								cacheFiles.seek(((long) pages[i].id) * pageSize);
								cacheFiles.randomWrite(pages[i].getBytes());
								pages[i].setDirty(false);
							}
						}
					}
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
				// This slot's page has just been written, so its buffer can be
				// reused without another write.
				Page p = pages[currentPage.id % pageCount];
				if (p == null) {
					p = new Page(0, pageSize);
				}
				currentPage.setDirty(true);
				pages[currentPage.id % pageCount] = currentPage;
				currentPage = p;
			}

			// The reused buffer takes the next id and writing restarts at 0; its old bytes are
			// overwritten as records are appended.
			allocatedPages++;
			currentPage.id = allocatedPages;
		    currentPage.resetWritingPosition();
		}
	}

	/**
	 * Copies part of the record at address into buffer, skipping the first length data bytes and
	 * capping readLength at what remains, so a 10-byte record read with length 4 and readLength
	 * 100 yields 6 bytes; returns the count copied.
	 */
	public int getBytes(long address, int length, byte[] buffer, int offset,
			int readLength) {
		int bufferPageId = (int) (address >> pageShift);
		int offsetInPage = (int) address & pageMask;
		Page page;
		int l;
		synchronized (lock) {
			page = getPage(bufferPageId);
			page.read(offsetInPage, readBuffer, 0, 4);
			l = ((int) readBuffer[0] << 24)
					| (((int) readBuffer[1] & 0x000000FF) << 16)
					| (((int) readBuffer[2] & 0x000000FF) << 8)
					| ((int) readBuffer[3] & 0x000000FF);
		}
		// Adjust the start position to add page length header.
		offsetInPage += (length + 4);
		// If the start position larger than a page length, adjust the page id
		// and offset.
		if (offsetInPage > pageSize) {
			// E.g. pageSize 1024, header at 1000 and skip 100 give offset 1104, which becomes the
			// next page at offset 80; an offset of exactly pageSize makes the loop's first pass
			// copy nothing and move on.
			int change = offsetInPage / pageSize;
			bufferPageId += change;
			offsetInPage -= change * pageSize;
		}

		int bytesReaded = 0;
		synchronized (lock) {
			page = getPage(bufferPageId);
			if (readLength > (l - length)) {
				readLength = l - length;
			}
			int end = offset + readLength;
			int i = offset;
			while (true) {
				int endForCopy = (end - i > (pageSize - offsetInPage)) ? (pageSize - offsetInPage)
						: end - i;
				page.read(offsetInPage, buffer, i, endForCopy);
				i += endForCopy;
				bytesReaded += endForCopy;
				if (i == end) {
					break;
				} else {
					bufferPageId++;
					page = getPage(bufferPageId);
					offsetInPage = 0;
				}
			}
		}
		return bytesReaded;
	}

	/**
	 * Checks the current page first, then the page's slot; an empty slot, or one holding another
	 * id, is filled from cacheFiles after any dirty occupant is written back, and the loaded page
	 * is marked clean.
	 */
	private Page getPage(int pageId) {
		synchronized (lock) {
			if (currentPage.id == pageId) {
				return currentPage;
			}

			Page page = pages[pageId % pageCount];
			if (page == null) {
				page = new Page(pageId, pageSize);
				try {
					cacheFiles.seek(((long) pageId) * pageSize);
					cacheFiles.randomRead(page.getBytes());
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
				page.setDirty(false);
				pages[pageId % pageCount] = page;
				return page;
			} else if (page.id == pageId) {
				return page;
			} else {
				if (page.isDirty()) {
					try {
						cacheFiles.seek(((long) page.id) * pageSize);
						cacheFiles.randomWrite(page.getBytes());
					} catch (IOException e) {
						throw new RuntimeException(e);
					}
				}
				try {
					cacheFiles.seek(((long) pageId) * pageSize);
					cacheFiles.randomRead(page.getBytes());
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
				page.id = pageId;
				page.setDirty(false);
				pages[pageId % pageCount] = page;
				return page;
			}
		}
	}

	/**
	 * Logs the page count, drops the slots and closes the spill files if any were created.
	 */
	public void close() {
	    if ( logger.isDebugEnabled() ) {
	        logger.externalDebug(
	                6207,
	                new Object[]{  "this cache use page number:" +allocatedPages });
	    }
		pages = null;
		if (cacheFiles != null)
			cacheFiles.close();
	}

	/**
	 * Overwrites a record in place only when the new data is no longer than the stored length,
	 * otherwise returns false without writing; the header takes the new length, which then limits
	 * later updates.
	 */
	public boolean updateBytes(long address, byte[] buffer, int offset,
			int length) {
		int bufferPageId = (int) (address >> pageShift);
		int offsetInPage = ((int) address) & pageMask;
		synchronized (lock) {
			Page page = getPage(bufferPageId);
			page.read(offsetInPage, updateBuffer, 0, 4);
			int l = ((int) updateBuffer[0] << 24)
					| (((int) updateBuffer[1] & 0x000000FF) << 16)
					| (((int) updateBuffer[2] & 0x000000FF) << 8)
					| ((int) updateBuffer[3] & 0x000000FF);
			if (l < length) {
				return false;
			}
			updateBuffer[0] = (byte) (length >> 24);
			updateBuffer[1] = (byte) (length >> 16);
			updateBuffer[2] = (byte) (length >> 8);
			updateBuffer[3] = (byte) (length);
			page.update(offsetInPage, updateBuffer, 0, 4);
		}

		// The header never spans pages, so this is at most pageSize; at exactly pageSize the
		// loop's first pass copies nothing and steps to the next page.
		offsetInPage += 4;
		if (offsetInPage > pageSize) {
			int change = offsetInPage / pageSize;
			bufferPageId += change;
			offsetInPage -= change * pageSize;
		}

		int copyLength = 0;
		synchronized (lock) {
			Page page = getPage(bufferPageId);
			int end = offset + length;
			int i = offset;
			while (true) {
				int endForCopy = (end - i > (pageSize - offsetInPage)) ? (pageSize - offsetInPage)
						: end - i;
				// update marks each page it touches as dirty, so eviction or hibernate writes it
				// back.
				page.update(offsetInPage, buffer, i, endForCopy);
				i += endForCopy;
				copyLength += endForCopy;
				if (i == end) {
					break;
				} else {
					bufferPageId++;
					page = getPage(bufferPageId);
					offsetInPage = 0;
				}
			}
		}
		return copyLength == length;
	}

	public DataCacheInfo getDataCacheInfo() {
		DataCacheInfo info = new DataCacheInfo();
		// Counts the filled slots plus the current page, e.g. 3 allocated pages, 8 slots and 64 KB
		// pages give 4 * 65536 = 262144 bytes.
		info.setUsedMemory(Math.min(allocatedPages, pageCount) * pageSize + pageSize);
		return info;
	}

	/**
	 * Slots start empty and getPage refills them; the current page's bytes are read back from id *
	 * pageSize, and its write position is kept.
	 */
	public void active() {
        pages = new Page[pageCount];
        byte[] buffer = new byte[pageSize];
        try {
            this.cacheFiles.seek(((long)currentPage.id *pageSize));
            this.cacheFiles.randomRead(buffer);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        this.currentPage.setBytes(buffer);
	}
	
	/**
	 * Writes every dirty slot and the current page to the spill files, then drops the slot array
	 * and the current buffer, so nothing can be served until active runs.
	 */
	public void hibernate() {
	    // Needed when switchToNextPage has not yet created the spill files, which it does only
	    // when the page after the first pageCount pages is filled.
	    if (null == this.cacheFiles) {
	        try {
                this.cacheFiles = new CacheFiles(this.cacheAttributes);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
	    }
	    int length = pages.length;
	    for(int i=0; i<length; i++) {
	        Page p = pages[i];
	        if (p != null && p.isDirty()) {
	            try {
            		cacheFiles.seek( p.id * (long)pageSize );
            		cacheFiles.randomWrite(p.getBytes());
            	} catch(IOException e) {
            		throw new RuntimeException(e); 
            	}
            }
	    }
	    pages = null;
	    try {
			cacheFiles.seek( currentPage.id * (long)pageSize );
			cacheFiles.randomWrite( currentPage.getBytes() );
		} catch(IOException e) {
			throw new RuntimeException(e); 
		}
	    currentPage.setBytes(null);
	}
}
