/*
 * Collects rich strings for the shared string table record (opcode 252). Each distinct string is
 * stored once, and each caller gets back that string's position. A nested hash and sorted-list
 * index finds duplicates. build serializes the table a single time into a byte buffer and records
 * an Isstinf offset entry at the start of every bucket of strings. It then discards the index and
 * the string list, so every addString must come before the first call to getLength, getDsst,
 * getIsstinfList or output. setSstBeginOff and setOutStream must be called before that point as
 * well.
 */
package jet.export.excel.imp.xls;

import com.mirevo.resstore.OutOfSpaceException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import jet.export.util.Cache;

import util.RandomAccessStream;

class Sst extends Biff implements DataConstants{
	
	/**
	 * Counts every addString call plus the initial empty string, duplicates included, while
	 * strings holds only distinct entries.
	 */
	private int totalCount;
	private CodeList strings;
	
	private IndexTable index = new IndexTable();
	/**
	 * True until build has run once; build relies on it to skip every later call.
	 */
	private boolean pending = true;
	private OutputStream out;
	/**
	 * Absolute position of this record, added to in-record offsets when the Isstinf entries are
	 * built.
	 */
	private long sstBeginOffset;
	private ByteArrayOutputStream buffer;    // buffer for cache SST content.
	private int bucketSize;
	private Isstinf[] infos;
	
	Sst(Cache sstFileSwaper) throws IOException{
		this.strings = new CodeList(sstFileSwaper);

		/**
		 * At the beginning of the SST, we have an empty string.
		 * So totalCount is init with 1.
		 */
		this.totalCount = 1;
		
		/* Add an empty string */
		try{
			// The empty string takes index 0, which IndexTable.add also returns for any string
			// whose hashCode is 0, without storing it.
			strings.add(new BUnicodeRich(""));
		}
		catch(OutOfSpaceException ex){
			throw new IOException(ex);
		}		
	}
	
	public int addString(BUnicodeRich string) throws IOException{	
		++totalCount;
		// The current size is the index a new string would get; the index returns it when the
		// string is new, or the earlier index of an equal string. With three strings stored,
		// adding one equal to entry 1 returns 1 and stores nothing, though totalCount still rises.
		int size = strings.size();
		int index = this.index.add(string, size);

		if (index == size){
			try{
				strings.add(string);
			}
			catch(OutOfSpaceException ex){
				throw new IOException(ex);
			}
		}
				
		return index;
	}
	
	public final int opcode(){
		return 252;
	}
	
	void setSstBeginOff(long sstBeginOffset){
		this.sstBeginOffset = sstBeginOffset;
	}
	
	int getDsst() throws IOException {
		build();
		return bucketSize;
	}
	
	Isstinf[] getIsstinfList() throws IOException {
		build();
		return infos;
	}
	
	private void build() throws IOException{
		// After the first build, index is null, so a later addString throws NullPointerException.
		if (pending) {
			if (index != null) {
				index.clear();
				index = null;
			}

			int length = strings.size();
			if (length == 0) {
				this.buffer = new ByteArrayOutputStream();
				this.bucketSize = 8;
				infos = null;
			} else {
				this.buffer = new ByteArrayOutputStream(10240);
				// One Isstinf per bucket, rounded up, with at least 8 strings per bucket. For 100
				// strings, 100/128+1 is 1, so the size is 8 and 100/8 leaves 4, giving 13 entries.
				// For 2000 strings the size is 16 and there are exactly 125 entries.
				this.bucketSize = Math.max(length / 128 + 1, 8);
				infos = new Isstinf[length % bucketSize == 0 ? length / bucketSize : length / bucketSize + 1];
			}

			ContinueWriteStream stream = new ContinueWriteStream((short) opcode(), buffer);
			// The record body starts with the total reference count and then the distinct count,
			// followed by the strings in index order.
			stream.writeInt(this.totalCount);
			stream.writeInt(length);
			for (int i = 0; i < length; i++) {

				if (i % this.bucketSize == 0) {
					int bucket = i / this.bucketSize;
					// Each bucket's first string records its position both in the file (adding
					// sstBeginOffset) and within this record.
					long isstInfRowOffset = stream.getTotalSize() + this.sstBeginOffset;
					int isstInfColOffset = stream.getTotalSize();
					infos[bucket] = new Isstinf(isstInfRowOffset,	isstInfColOffset);
				}

				strings.get(i).output(stream);

			} // write

			stream.close();

			pending = false;
			
			// The strings are dropped once serialized, so the buffer is the only copy left.
			strings.clear();
			strings = null;
		}
	}

	
	public int output(RandomAccessStream stream)throws IOException{
		build();
		// The length is taken before the buffer is released. The stream argument is not used; the
		// bytes go to the stream given to setOutStream. Once the buffer is null, a later getLength
		// throws NullPointerException.
		int result = getLength();
		byte[] buffer = this.buffer.toByteArray();
		out.write(buffer);
		buffer = null;
		this.buffer = null;
		
		return result;
	}
	
	/**
	 * Calculate total size of SST
	 */
	public int getLength(){
		try{
			build();
		}
		catch(IOException ex){
			// getLength cannot declare IOException, so a build failure comes back unchecked.
			throw new RuntimeException(ex);
		}
		return buffer.size();		
	}
	

	
	/**
	 * First level of the duplicate index, chosen by hashCode: 1 to 15 go to the first store, 16 to
	 * 30 to the second, and everything else, negatives included, to the third.
	 */
	class IndexTable{
		private BUnicodeRichStore[] stores = new BUnicodeRichStore[3];
		
		IndexTable(){
			stores[0] = new BUnicodeRichStore(15);
			stores[1] = new BUnicodeRichStore(15);
			stores[2] = new BUnicodeRichStore(5);
		}
		
		public void clear(){
			for (int i = 0 ; i < stores.length; ++i){
				stores[i].clear();
				stores[i] = null;
			}
			stores = null;
		}
		
		/**
		 * Returns index when rich is new and was recorded, or the index stored for an equal string
		 * already present.
		 */
		public int add(BUnicodeRich rich, int index){
			int id = rich.hashCode();
			if (id == 0) return 0;
			else if (id <= 15) 
				return stores[0].add(rich, index);
			else if (id <= 30)
				return stores[1].add(rich, index);
			else
				return stores[2].add(rich, index);
			
		}
	}
	
	class BUnicodeRichStore{
		private FirstIndex[] firstIndexes;
		private int  size;
		
		BUnicodeRichStore(int size){
			this.size = size;
			firstIndexes = new FirstIndex[this.size];
		}

		public void clear(){
			for (int i = 0 ; i < size; ++i){
				if (firstIndexes[i] != null){
					firstIndexes[i].clear();
					firstIndexes[i] = null;
				}
			}
			firstIndexes = null;
		}
		
		public int add(BUnicodeRich rich, int index){
			// Buckets within a store by keyCode modulo the store size, creating a bucket the first
			// time it is used.
			int position = rich.keyCode() % size;
			FirstIndex firstIndex = firstIndexes[position];
			if (firstIndex == null){
				firstIndex = new FirstIndex();
				firstIndexes[position] = firstIndex;
			}
			return firstIndex.add(rich, index);
		}
		
			/**
			 * Third level: 255 lists chosen by the string's first character modulo 255, so
			 * character 300 lands in list 45.
			 */
			class FirstIndex{
				NodeList[] nodes = new NodeList[255];

				public void clear(){
					for (int i = 0; i < nodes.length; ++i){
						if (nodes[i] != null) {
							nodes[i].clear();
							nodes[i] = null;
						}
					}
					nodes = null;
				}

				public int add(BUnicodeRich rich, int index){
					int firstChar = rich.getFirstChar();
					NodeList nodes  = this.nodes[firstChar % this.nodes.length];
					if (nodes == null){
						nodes = new NodeList();
						this.nodes[firstChar % this.nodes.length] = nodes;
					}
					return nodes.add(rich, index);	
				}
			}
			
			/**
			 * Keeps entries ordered by BUnicodeRich.compare, so a new string goes before an entry
			 * whose compare against it is negative and after one whose compare is positive. A
			 * match returns the stored index; otherwise the new node is inserted and the given
			 * index returned.
			 */
			class NodeList{
				private Vector entries = new Vector();

				public int add(BUnicodeRich rich, int index){
					int l = entries.size();
					
					if (l == 0){
						entries.add(new Node(rich, index));
						return index;
					}
					else{
						if (l == 1){
							Node persistent = (Node)entries.get(0);
							int diff = persistent.rich.compare(rich);
							if (diff == 0) return persistent.index;
							else if (diff < 0){
								entries.insertElementAt(new Node(rich, index), 0);
								return index;
							}
							else {
								entries.add(new Node(rich, index));
								return index;
							}
						}
						else{
							// For three or more entries, the range is halved by comparing the
							// middle node until start and end are adjacent; with two entries the
							// loop is skipped and middle stays -1.
							int start = 0;
							int end = l - 1;
							int middle = -1;
							boolean flag = true;
							
							if (l == 2) flag = false;

							while(flag){
								if (end - start == 1){
									// Insert into rich
									Node persistent = (Node)entries.get(end);
									int diff = persistent.rich.compare(rich);
									if (diff == 0) return persistent.index;
									else if (diff == 1){
										entries.add(end, new Node(rich, index));
										return index;
									}
									else {
										persistent = (Node)entries.get(start);
										diff = persistent.rich.compare(rich);
										if (diff == 0) return persistent.index;
										else if (diff == -1){
											entries.add(start, new Node(rich, index));
											return index;
										}
										entries.add(end, new Node(rich, index));
										return index;
									}
								}
								else {
									middle = (start + end) / 2;
									Node middleNode = (Node)entries.get(middle);
									int diff = middleNode.rich.compare(rich);
									if (diff == 0) return middleNode.index;
									else if (diff > 0)
										start = middle;
									else
										end = middle;

									if ( end - start <= 1) flag = false;
								}
							}
							// If end moved last, or the loop never ran, the start node has not
							// been compared yet. If start moved last, it is already known to come
							// before the new string, so only the end node needs checking.
							if (middle != start){
								Node startNode = (Node)entries.get(start);
								int diff = startNode.rich.compare(rich);
								if (diff == 0) return startNode.index;
								else if (diff < 0){
									entries.insertElementAt(new Node(rich, index), start);
									return index;
								}
								else {
									// Here end was the last middle compared and the new string
									// belongs before it, so it is inserted at end.
									if (middle == end){
										entries.insertElementAt(new Node(rich, index), end);
										return index;
									}
									else{
										Node endNode = (Node)entries.get(end);
										diff = endNode.rich.compare(rich);
										if (diff == 0) return endNode.index;
										else if (diff > 0){
											entries.insertElementAt(new Node(rich, index), end + 1);
										}
										else
											entries.insertElementAt(new Node(rich, index), end);
										return index;
									}
								}
							}
							else {
								Node endNode = (Node)entries.get(end);
								int diff = endNode.rich.compare(rich);
								if (diff == 0) return endNode.index;
								else if (diff > 0){
									entries.insertElementAt(new Node(rich, index), end + 1);
								}
								else
									entries.insertElementAt(new Node(rich, index), end);
								return index;
							}
						}
					}
				}
				public void clear(){
					entries.clear();
					entries = null;
				}
			}
		
			/**
			 * Pairs a stored string with the table index returned for it.
			 */
			class Node{
				BUnicodeRich rich;
				int index;

				Node(BUnicodeRich rich, int index){
					this.rich = rich;
					this.index = index;
				}
			}
	}

	/**
	 * Target of output; it must be set before output is called.
	 */
	public void setOutStream(OutputStream out){
		this.out = out;
	}
	
	/**
	 * Releases the string list when build has not already done so.
	 */
	void clear() throws IOException{
		if (strings != null){
			strings.clear();
			strings = null;
		}
	}

}
