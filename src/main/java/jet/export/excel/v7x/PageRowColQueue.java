/*
 * Hands out pages in the order they were added while keeping at most capacity of them in memory.
 * When more are queued, put writes the oldest page still in memory to one temporary file from the
 * cache and leaves a placeholder. poll closes that file on its first call, reads spilled pages
 * back in order into a reused or new PageRowColInfo, and deletes the file once the queue is empty.
 * All puts must come before the first poll, because the file is written once and then read once.
 */
package jet.export.excel.v7x;

import com.mirevo.resstore.OutOfSpaceException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import jet.export.excel.ExcelCache;

class PageRowColQueue {
	private ArrayList pages;
	private int capacity;
	private ExcelCache cache;
	private BufferedOutputStream writer;
	private BufferedInputStream reader;
	private File tempFile;
	private WriteAble current;
	private boolean appendMode;
	private int maxDim;
	PageRowColQueue(int capacity, ExcelCache cache) {
		this.cache = cache;
		if (capacity<=0){
			capacity=1;
		}
		this.capacity = capacity;
		pages = new ArrayList();
	}
	
	public void put(WriteAble page) throws IOException, OutOfSpaceException {
		WriteAbleInfo info = new WriteAbleInfo();
		info.setPageInfo(page);
		pages.add(info);
		checkStore();

	}

	void checkStore() throws IOException, OutOfSpaceException {
		if (pages.size()>capacity){
			if (writer==null){
				tempFile=cache.getNextTemporaryFile();
				cache=null;
				writer = new BufferedOutputStream(new FileOutputStream(tempFile), 200 * 1024);
			}
			// One page spills per put, in put order, which matches the read order: with capacity 2
			// the third put writes the first page.
			WriteAbleInfo info=(WriteAbleInfo)pages.get(pages.size()-capacity-1);
			WriteAble page=info.getPageInfo();
			page.writeToFile(writer);
			page.setCanReuse(true);
			getSomeInfo(page);
			info.setPageInfo(null);
		}
	}

	void getSomeInfo(WriteAble page) {
		// Pages must be PageRowColInfo; their split size and append mode are kept so pages read
		// back are built alike.
		PageRowColInfo bodyInfo = (PageRowColInfo)page;
		appendMode = bodyInfo.needSimpleDim();
		maxDim = bodyInfo.getSplitSize();
	}

	public WriteAble poll() throws IOException {
		if (writer != null) {
			writer.close();
			writer = null;
			reader = new BufferedInputStream(new FileInputStream(tempFile), 200 * 1024);
		}
		if (pages.size()==0){
			if (reader != null) {
				reader.close();
				reader=null;
				tempFile.delete();
			}
			return null;
		}
		WriteAble info=((WriteAbleInfo)pages.remove(0)).page;
		if (info == null) {
			// the page was written to the temporary file and is read back
			info = getPage();
			info.read(reader);
		}
		
		current = info;
		return current;

	}

	WriteAble getPage() {
		// When the last returned page reports canReuse, the next spilled page is read into that
		// same object.
		if (current==null || !current.canReuse()){
			current = new PageRowColInfo(maxDim, appendMode);
		}
		return current;
	}

	class WriteAbleInfo {
		private WriteAble page;

		public void setPageInfo(WriteAble page) {
			this.page = page;
		}

		public WriteAble getPageInfo() {
			return page;
		}

	}

	public void clear() throws IOException {
		if (pages != null) {
			pages.clear();
			pages = null;
		}
		try{
		if (writer != null) {
			writer.close();
			writer = null;
		}
		if (reader != null) {
			reader.close();
			reader = null;
		}
		}finally{
			if (tempFile != null) {
				tempFile.delete();
				tempFile = null;
			}
		}
	}
}
