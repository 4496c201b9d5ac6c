/*
 * Assigns spreadsheet row or column indices to laid-out objects from their start points and
 * extents, and reports the size of each index, for one page whose entries arrive as header, body
 * and footer parts. The add methods only record entries in DimenBlocks. The first query runs
 * layout(), which folds header and footer into the main block, walks its entries grouping
 * overlapping ones onto shared indices, and fills IndexBlocks plus a sparse index-to-size table.
 * Later lookups find the IndexBlock covering a point and ask it for the index and span. Entries
 * added after a layout are ignored by queries until read() or setCanReuse(true) sets needsLayout
 * again.
 */
package jet.export.excel.v7x;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PageRowColInfo implements jet.export.excel.v7x.ColLayout,
		jet.export.excel.v7x.RowLayout {
	/**
	 * Largest extent one index may take; a complex entry longer than this is cut into virtual
	 * entries when added and is later resolved over several indices.
	 */
	private int splitSize;
	/**
	 * Header and footer entries stay apart until layout appends them to mainBlock; both are null
	 * on the footer-counting instance built by the private constructor.
	 */
	private DimenBlock headerBlock,mainBlock,footerBlock;
	/**
	 * True until layout() has built indexBlocks and indexDimension; every query calls layout()
	 * first, so it runs once per load.
	 */
	private boolean needsLayout = true;
	/**
	 * Grown by doubling; only the first blockCount slots are filled.
	 */
	private IndexBlock[] indexBlocks;
	private int blockCount = 0;
	/**
	 * Cursor for locateBlock, so a lookup near the previous one starts from the same block.
	 */
	private int currentBlock = 0;
	private IndexBlock activeBlock;
	private boolean appendMode = false;
	/**
	 * Rows taken by the footer alone, counted during layout by a separate instance over the footer
	 * entries.
	 */
	private int footerRowNum = 0;
	private IndexDimension indexDimension;
	/**
	 * Wide complex entries whose index span is not known yet; it exists only while layout() runs.
	 */
	private List pendingStores;
	private int halfSplit = 0;

	public PageRowColInfo(int splitSize, boolean appandMode) {
		this.splitSize = splitSize;
		mainBlock = new DimenBlock(100);
		headerBlock = new DimenBlock(10);
		footerBlock = new DimenBlock(10);
		// Remainder beyond which splitting a long entry adds one more piece.
		halfSplit = this.splitSize / 2;
		appendMode = appandMode;
		needsLayout = true;
	}

	/**
	 * Used only for the footer count in layout(); the caller sets splitSize afterwards, while
	 * halfSplit and appendMode stay at their defaults.
	 */
	private PageRowColInfo(DimenBlock mainBlock) {
		this.mainBlock = mainBlock;
		needsLayout = true;
	}

	boolean needSimpleDim() {
		return appendMode;
	}

	int getSplitSize() {
		return splitSize;
	}

	@Override
	public void read(BufferedInputStream in) throws IOException {

		// Reads the format writeToFile produces: a flag byte, 1 meaning a header block follows,
		// then the main block, then a flag and an optional footer block; a block that is null is
		// created first so the data can load into it.
		if (in.read() == 1) {
			if (headerBlock == null) {
				headerBlock = new DimenBlock(10);
			}
			headerBlock.read(in);
		}

		if (mainBlock == null) {
			mainBlock = new DimenBlock(100);
		}

		mainBlock.read(in);

		if (in.read() == 1) {
			if (footerBlock == null) {
				footerBlock = new DimenBlock(10);
			}

			footerBlock.read(in);
		}

		needsLayout = true;
	}

	@Override
	public void addComplexObj(int begin, int dim) {
		mainBlock.addCompDim(begin, dim);
		// A complex entry longer than splitSize also gets virtual entries cutting it into near
		// split-sized pieces: with splitSize 100 and dim 260, 260/100 is 2, the remainder 60
		// exceeds halfSplit 50, so three pieces of width 86 start at begin, begin+86 and
		// begin+172. Virtual entries shape the grouping in layout but never take an index alone.
		if (dim > splitSize) {
			int point_num = dim / splitSize;
			if (dim % splitSize > halfSplit) {
				point_num++;
			}
			int width = dim / point_num;
			int point = begin;
			for (int i = 0; i < point_num; i++) {
				mainBlock.addVirtDim(point,width);
				point = point + width;
			}
		}
	}



	@Override
	public void addMayMergedObj(int begin, int dim) {
		mainBlock.addMergedDim(begin, dim);
	}

	@Override
	public void addShapeObj(int begin, int end) {
		int dim = end - begin;
		// A negative extent adds nothing.
		if (dim > 0) {
			addComplexObj(begin,dim);
		} else if (dim == 0) {
			// a shape without extent gets three quarters of the split size
			addComplexObj(begin,splitSize * 3 / 4);
		}

	}

	@Override
	public void addSimpleObj(int begin, int dim) {
		mainBlock.addSimpDim(begin, dim);
	}

	@Override
	public int getColNum() throws IOException {

		return countDims();
	}

	private int countDims() throws IOException {
		layout();
		// maxIdx is -1 when nothing was placed, giving 0.
		return indexDimension.maxIdx + 1;
	}


	/**
	 * Gives each main entry an index in the order nextBlock returns them: an entry at the group's
	 * start joins it and the group narrows to the smaller extent; one starting at or past the
	 * group end opens a new index; one overlapping the group shares its index or opens a new one
	 * by the overlap ratio below. An index is consumed only when its group placed a non-virtual
	 * entry, so a group of virtual entries alone leaves its index to the next group.
	 */
	private void layout() throws IOException {
		if (!needsLayout) {
			return;
		}
		mergeHeaderFooter();
		PageRowColInfo footer = null;
		if (footerBlock != null) {
			// the footer rows are counted by a separate layout of the footer block
			footer = new PageRowColInfo(footerBlock);
			footer.splitSize = splitSize;
			// The helper has no header or footer of its own, so its row count covers the footer
			// entries only.
			footerRowNum = footer.getRowNum();
			footerBlock.reInitial();
		}

		indexBlocks = new IndexBlock[5];
		// Cleared before the walk, so a main block with no entries also counts as laid out,
		// leaving one empty IndexBlock and an index count of 0.
		needsLayout = false;

		IndexBlock curBlock = new IndexBlock(100, appendMode);
		indexBlocks[0] = curBlock;
		blockCount = 1;
		int index = 0;
		indexDimension = new IndexDimension();
		Dimen[] dims = null;
		if (mainBlock.hasMoreBlock()) {
			dims = mainBlock.nextBlock();
		}
		if (dims == null || dims.length == 0) {
			return;
		}
		pendingStores = new ArrayList();
		Dimen dim;
		int begin = 0, minDim = 0,end = 0, end2 = 0,lastBegin = 0;
		boolean onlyVirtD = true;

		if (dims != null) {
			dim = dims[0];
			begin = dim.getPoint();
			minDim = dim.getDim();
			end = begin + minDim;
			end2 = end;
			lastBegin = begin;
			onlyVirtD = placeDim(curBlock, dim, index);
		}
		int i = 1;
		while (dims != null) {
			for (; i < dims.length; i++) {
				dim = dims[i];
				int newBegin = dim.getPoint();

				// A full block is closed only where the start point changes, so entries with the
				// same start point land in the same IndexBlock.
				if (curBlock.isFull() && newBegin != lastBegin) {
					curBlock = new IndexBlock(100, appendMode);
					if (blockCount == indexBlocks.length) {
						IndexBlock[] newBlocks = new IndexBlock[indexBlocks.length * 2];
						System.arraycopy(indexBlocks, 0, newBlocks, 0,
								blockCount);
						indexBlocks = newBlocks;
					}
					indexBlocks[blockCount] = curBlock;
					blockCount++;

				}
				lastBegin = newBegin;

				// Same start point: the narrowest extent sets the group's size and end.
				if (newBegin == begin) {
					if (dim.getDim() < minDim) {
						begin = newBegin;
						minDim = dim.getDim();
						end = begin + minDim;
						end2 = end;
					}
				} else if (newBegin >= end2) {
					if (!onlyVirtD) {
						index++;
					}

					begin = newBegin;
					minDim = dim.getDim();
					end = begin + minDim;
					end2 = end;
					index += resolveEndedStores(begin, index, false);
					onlyVirtD = true;
				} else {
					// overlapping dimensions share an index unless they overlap by less than 65%
					int requiredEnd = newBegin + dim.getDim();
					// The overlap is measured against the smaller extent: with a group at 0 of
					// size 100, an entry at 50 of extent 40 gives (90-50)/40 = 1.0 and shares the
					// index, while an entry at 70 of extent 100 gives (100-70)/100 = 0.3 and opens
					// a new one.
					int averageEnd = requiredEnd < end ? requiredEnd : end;
					double averageDim = 1.0 * (averageEnd - newBegin)
							/ (minDim > dim.getDim() ? dim.getDim() : minDim);
					if (averageDim < 0.65) {
						if (!onlyVirtD) {
							index++;
						}

						begin = newBegin;
						minDim = dim.getDim();
						end = requiredEnd;
						end2 = end;
						index += resolveEndedStores(begin, index, false);
						onlyVirtD = true;
					} else {
						// When sharing, only merged pending entries that ended are resolved, and
						// their returned count is not added; others stay pending.
						resolveEndedStores(newBegin, index, true);
						if (dim.getDim() < minDim) {
							minDim = dim.getDim();
							begin = newBegin;
							end = requiredEnd;
							end2 = end;
						}
					}
				}
				// Any non-virtual entry marks the current index as used.
				onlyVirtD &= placeDim(curBlock, dim, index);
			}
			// Each following block is scanned from its first entry.
			i = 0;
			if (mainBlock.hasMoreBlock()) {
				dims = mainBlock.nextBlock();
			} else {
				dims = null;
			}
		}

		// Close the last group, then resolve every still-pending wide entry against the final
		// index count.
		if(!onlyVirtD) {
			index++;
		}
		flushPendingStores(index);
		activeBlock = indexBlocks[0];
		pendingStores.clear();
		pendingStores = null;

	}

	/**
	 * Header entries are moved into mainBlock through nextBlock, while footer entries are copied
	 * with cloneAllElement, so the footer block can still be counted on its own later in layout().
	 */
	private void mergeHeaderFooter() {
		if (headerBlock != null) {
			while (headerBlock.hasMoreBlock()) {
				this.appendDims(headerBlock.nextBlock());
			}
			headerBlock.reInitial();
		}
		if (footerBlock != null) {
			appendDims(footerBlock.cloneAllElement());

		}
	}

	private void appendDims(Dimen[] dims) {
	 	if (dims == null) {
 	        return;
	 	}
		mainBlock.checkEndPoint();
		for (int i = 0; i < dims.length; i++) {
	 		mainBlock.addDim(dims[i]);
		}
	}

	/**
	 * Returns true only for a virtual entry, which records nothing. A complex entry up to
	 * splitSize, or any other non-virtual entry, sets the index size and is added to the block; a
	 * wider complex entry sets the -1 placeholder, which a later real size at that index replaces,
	 * and waits as a CompObjStore until its span is known.
	 */
	private boolean placeDim(IndexBlock curBlock, Dimen cell, int index) {
		boolean onlyVirtD = false;
		if (cell.isComplexDim()) {
			if (cell.getDim() <= splitSize) {
				indexDimension.setIndexDim(index,cell.getDim());
				curBlock.addComp(cell.getPoint(), cell.getDim(), index,1);
			} else {
				CompObjStore store = new CompObjStore(cell.getPoint(), cell
						.getDim(), index, cell.isMerged());
				store.setBlock(curBlock);
				pendingStores.add(store);
				indexDimension.setIndexDim(index,-1);

			}

		} else if (!cell.isVirtDim()) {
			indexDimension.setIndexDim(index,cell.getDim());
			curBlock.add(cell.getPoint(), cell.getDim(), index);
		}else {
			onlyVirtD = true;
		}
		return onlyVirtD;
	}

	/**
	 * Every remaining entry is resolved against the same final index count.
	 */
	private void flushPendingStores(int index) {
		if (pendingStores.size() == 0) {
			return;
		}
		int lastIndex = index;
		for (int i = 0; i < pendingStores.size(); i++) {
			CompObjStore store = (CompObjStore) pendingStores.get(i);
			 resolveStore(store, lastIndex);
		}
		pendingStores.clear();
	}

	/**
	 * Sizes the indices from store.index up to lastIndex (exclusive) so together they cover the
	 * entry, registers the entry with the resulting span and returns how many indices were
	 * appended. A -1 placeholder becomes splitSize, except a leading one on a merged entry, which
	 * takes the whole extent. A shortfall adds whole splitSize indices after the range and spreads
	 * the rest, the first index taking the remainder: splitSize 100, extent 350, index 2,
	 * lastIndex 4 and sizes [-1, 80] give [100, 80], shortfall 170, new index 4 of 100, then 135,
	 * 115, and a return of 1.
	 */
	private int resolveStore(CompObjStore store, int lastIndex) {
		int idx = store.index;
		int end = lastIndex;
		// An entry with no index beyond its own adds nothing and is not registered in its block.
		if (end - idx <= 0) {
			return 0;
		}
		int idxCount = end - idx;
		int spanCount = idxCount;
		int dim;
		int dims[] = new int[idxCount];
		for (int i = 0; i < idxCount; i++) {
			dim = indexDimension.getDim(idx++);
			dims[i] = dim;
		}
		int begin = store.index;
		int repairedInd = 0;
		int fixDim = 0;
		for (int i = 0; i < idxCount; i++) {
			dim = dims[i];
			if (dim == -1) {
				if (i == 0 && store.isMerged) {
					fixDim = store.pe - store.pb;
					indexDimension.setIndexDim(begin + i,fixDim);
					repairedInd = fixDim;
					break;
				} else {
					indexDimension.setIndexDim(begin + i,splitSize);
					dims[i] = splitSize;
				}

			}
			repairedInd += dims[i];
		}

		int needLargeDim = store.pe - store.pb - repairedInd;
		if (needLargeDim > 0) {
			int need_split_n = needLargeDim / splitSize;
			spanCount += need_split_n;
			for (int i = 0; i < need_split_n; i++) {
				indexDimension.setIndexDim(idx++,splitSize);
				needLargeDim -= splitSize;
			}
			int splitDim = needLargeDim / dims.length;

			indexDimension.setIndexDim(begin,dims[0] + splitDim + needLargeDim % idxCount);
			for (int i = 1; i < idxCount; i++) {
				indexDimension.setIndexDim(begin + i,dims[i] + splitDim);
			}

		}

		store.block.addComp(store.pb, store.pe - store.pb, store.index,
				spanCount);
		return spanCount - idxCount;

	}



	/**
	 * Resolves pending entries that end at or before begin and keeps the rest, returning the
	 * number of indices appended. With checkPreEnd only merged entries are resolved and their
	 * appended indices are not counted; otherwise each resolution starts from the index shifted by
	 * those before it.
	 */
	private int resolveEndedStores(int begin, int index, boolean checkPreEnd) {
		if (pendingStores.size() == 0) {
			return 0;
		}
		int curIdex = index;
		List curStores = new ArrayList();
		CompObjStore store = null;
		for (int i = 0; i < pendingStores.size(); i++) {
			store = (CompObjStore) pendingStores.get(i);
			if (store.pe <= begin) {
				if (checkPreEnd) {
					if (store.isMerged) {
						resolveStore(store, curIdex);
					} else {
						curStores.add(store);
					}
				} else {
					curIdex += resolveStore(store, curIdex);
				}

			} else {
				curStores.add(store);
			}
		}
		// The kept entries replace the list in their original order.
		pendingStores.clear();
		if (curStores.size() > 0) {
			pendingStores.addAll(curStores);
		}
		return curIdex - index;
	}

	@Override
	public SpanInfo getMayMergedObjIndx(int begin, int dim)
			throws IOException {
		return getComplexObjIndx(begin, dim);
	}

	@Override
	public SpanInfo getComplexObjIndx(int begin, int dim)
			throws IOException {
		// Takes the index and span the block reports, then trims trailing indices while the
		// spanned sizes still reach dim: sizes 50, 50, 50 and dim 90 drop the third (100 is not
		// below 90) but keep the second (50 is below 90), giving span 2.
		layout();
		locateBlock(begin, dim);
		int minWidth = 0;
		SpanInfo span = activeBlock.getCompObjIndex(begin, dim);
		int startIndex = span.getIndex();
		for (int i = 0; i < span.getSpan(); i++) {
			minWidth += indexDimension.getDim(startIndex);
			startIndex++;
		}

		if (minWidth > dim) {
			int n = span.getSpan() - 1;
			int start = span.getIndex();
			int dim_n = 0;
			while (minWidth > dim && n > 0) {
				dim_n = indexDimension.getDim(start + n);
				if (minWidth - dim_n < dim) {
					break;
				}
				minWidth = minWidth - dim_n;
				n--;
			}

			span.setSpan(n + 1);
			// a difference beyond 120 is kept on the span
			int num = dim - minWidth;
			if (num > 120 || num < -120) {
				span.setExpValue(num);
			}
		}
		return span;
	}

	/**
	 * A shape with extent is looked up like a complex entry but without trimming; an empty or
	 * negative extent gets a zero-span position from findAppendIndex.
	 */
	private SpanInfo getShapeIndx(int begin, int end) throws IOException {
		int dim = end - begin;
		SpanInfo span = null;
		if (dim > 0) {
			int begin2 = begin;
			layout();
			locateBlock(begin2, dim);
			span = activeBlock.getCompObjIndex(begin2, dim);
		} else {
			int appendIdx = findAppendIndex(begin);
			span = new SpanInfo(appendIdx, 0);
		}
		return span;
	}

	@Override
	public SpanInfo getShapeCol(int begin, int end) throws IOException {

		return getShapeIndx(begin, end);

	}

	@Override
	public SpanInfo getShapeRow(int begin, int end) throws IOException {
		return getShapeIndx(begin, end);
	}

	/**
	 * Moves activeBlock and currentBlock to the block whose begin..end range holds begin: first
	 * the current block, then its neighbour toward begin, then a binary search over the blocks
	 * past that neighbour. dim appears only in the error message; a point in no block ends in the
	 * RuntimeException that findAppendIndex catches.
	 */
	private void locateBlock(int begin, int dim) {
		if (activeBlock == null) {
			activeBlock = indexBlocks[currentBlock];
		}
		if (activeBlock.getBegin() <= begin && begin <= activeBlock.getEnd()) {
			return;
		}
		if (begin > activeBlock.getEnd() ){
			currentBlock++;
		}else {
			currentBlock--;
		}
		activeBlock = indexBlocks[currentBlock];
		if (activeBlock.getBegin() <= begin && begin <= activeBlock.getEnd()) {
			return;
		}
		int begin1 = 0;
		int end1 = 0;
		if (activeBlock.getEnd() < begin) {
			begin1 = currentBlock + 1;
			end1 = blockCount - 1;
		} else {
			begin1 = 0;
			end1 = currentBlock - 1;
		}

		// binary search over the remaining blocks
		while (begin1 <= end1) {
			// With two or fewer candidates both ends are tested directly, since mid would equal
			// begin1 and the search would not move.
			if (end1 - begin1 <= 1) {
				activeBlock = indexBlocks[begin1];
				if (activeBlock.getBegin() <= begin && begin <= activeBlock.getEnd()) {
					currentBlock = begin1;

					return;
				}
				activeBlock = indexBlocks[end1];
				if (activeBlock.getBegin() <= begin && begin <= activeBlock.getEnd()) {
					currentBlock = end1;
					return;
				}
				break;
			}
			int mid = (begin1 + end1) / 2;
			activeBlock = indexBlocks[mid];
			if (activeBlock.getBegin() <= begin && begin <= activeBlock.getEnd()) {
				currentBlock = mid;

				return;
			}
			if (begin > activeBlock.getEnd()) {
				begin1 = mid;
			} else {
				end1 = mid;
			}

		}

		throw new RuntimeException("Can not find the coordinate :point("
				+ begin + ")dim(" + dim + ")");

	}

	@Override
	public int getSimpleObjColIndx(int begin, int dim)
			throws IOException {

		return getSimpleObjIndx(begin, dim);
	}

	private int getSimpleObjIndx(int begin, int dim) throws IOException {
		layout();
		locateBlock(begin, dim);
		return activeBlock.getSimpleObjIndex(begin, dim);
	}

	/**
	 * Gives the index for an object at a point with no extent. Inside a block the block answers;
	 * on any exception from that lookup, a point before the first block gives 0, one after the
	 * last gives maxIdx + 1, and one between two blocks gives the first index of the following
	 * block; anything else falls back to 0.
	 */
	private int findAppendIndex(int newObjBegin) throws IOException {
		layout();
		try{
			locateBlock(newObjBegin, 0);
			return activeBlock.getShapeIndex(newObjBegin);
		}catch (Exception ex){
			if(blockCount == 1){
				activeBlock = indexBlocks[0];
				if(activeBlock.getBegin() > newObjBegin){
					return 0;
				}
				return indexDimension.maxIdx + 1;
			}else{
				currentBlock = blockCount - 1;
				activeBlock = indexBlocks[currentBlock];
				if(activeBlock.getEnd() < newObjBegin){
					return indexDimension.maxIdx + 1;
				}else{
					int end = currentBlock;
					currentBlock = 0;
					activeBlock = indexBlocks[currentBlock];
					if(activeBlock.getBegin() > newObjBegin){
						return 0;
					}else{
						// the point lies between two blocks: use the first index of the following block
						int start = 0;
						while (start <= end){
							int mid = (start + end) / 2;
							activeBlock = indexBlocks[mid];
							if (activeBlock.getEnd() < newObjBegin && indexBlocks[mid + 1].getBegin() > newObjBegin){
								currentBlock = mid + 1;
								activeBlock = indexBlocks[currentBlock];
								return activeBlock.getSimpleObjIndex(activeBlock.getBegin()
										,0);
							}else if (newObjBegin < activeBlock.getBegin()){
								end = mid;
							}else{
								start = mid;
							}
						}
					}
				}
			}

			return 0;

		}

	}

	@Override
	public int[] getColWidth() throws IOException {
		layout();
		return dimensionSizes();
	}

	@Override
	public int[] getRowHeight() throws IOException {
		layout();
		return dimensionSizes();
	}

	/**
	 * Lists the size of every index from 0 to maxIdx; a gap (0) or an unresolved wide placeholder
	 * (-1) raises a RuntimeException instead.
	 */
	private int[] dimensionSizes() throws IOException {
		int[] dims = new int[countDims()];
		int dim;
		for (int i = 0; i < dims.length; i++) {
			dim = indexDimension.getDim(i);
			if (dim == 0) {
				throw new RuntimeException("prduce error: 0");
			}
			if (dim == -1) {
				throw new RuntimeException("prduce error: 1");
			}
			dims[i] = dim;
		}
		return dims;
	}

	@Override
	public int getRowNum() throws IOException {
		return countDims();
	}

	@Override
	public int getSimpleObjRowIndx(int begin, int dim)
			throws IOException {
		return getSimpleObjIndx(begin, dim);
	}

	// 将Block内存整个释放
	@Override
	public void clear() {
		if(mainBlock != null){
			mainBlock.clear();
			mainBlock = null;
		}

		if(indexDimension != null){
			indexDimension.clear();
			indexDimension = null;
		}

		if(indexBlocks != null){
			for(int i = 0 ;i < indexBlocks.length; i++){
				if(indexBlocks[i] != null){
					indexBlocks[i].clear();
				}
				indexBlocks[i] = null;
			}
			indexBlocks = null;
		}

		if(activeBlock != null){
			activeBlock = null;
		}

	}

	/**
	 * A complex entry wider than splitSize waiting in layout: pb and pe are its start and end
	 * points, index the first index it occupies, block the IndexBlock it is registered in once its
	 * span is known.
	 */
	class CompObjStore {
		public int pb;
		public int pe;
		public int index;
		IndexBlock block;
		boolean isMerged = false;

		public CompObjStore(int begin, int dim, int index,
						boolean isMerged) {
			this.pb = begin;
			this.pe = this.pb + dim;
			this.index = index;
			this.isMerged = isMerged;
		}

		public void setBlock(IndexBlock block) {
			this.block = block;
		}

	}

	/**
	 * Sparse map from index to size: 100 buckets chosen by index modulo 100, each a chain of
	 * IndexDim nodes. Setting an existing index keeps the larger size, so the largest entry on a
	 * shared index wins; a missing index reads as 0, and maxIdx is -1 when empty.
	 */
	class IndexDimension {
		private IndexDim[] dims = new IndexDim[100];
		int maxIdx = -1;

		public void setIndexDim(int idx,int dim) {

			int indx = idx % dims.length;
			IndexDim iDim = dims[indx];
			if (iDim == null) {
				dims[indx] = new IndexDim(idx, dim);
				if (idx > maxIdx) {
					maxIdx = idx;
				}
				return;
			}
			while (iDim != null) {
				if (iDim.index == idx) {
					if (iDim.dim < dim) {
						iDim.dim = dim;
					}
					return;
				}
				iDim = iDim.next;

			}
			// New nodes go to the head of the bucket chain.
			dims[indx] = new IndexDim(idx, dim, dims[indx]);
			if (idx > maxIdx) {
				maxIdx = idx;
			}

		}

		public void clear(){
			dims = null;
		}

		public int getDim(int idx) {
			int indx = idx % dims.length;
			IndexDim iDim = dims[indx];
			while (iDim != null) {
				if (iDim.index == idx) {
					return iDim.dim;
				}
				iDim = iDim.next;
			}
			return 0;

		}

		/**
		 * Empties the table for reuse but keeps the bucket array, which clear() drops.
		 */
		public void reInitial(){
			maxIdx = -1;
			for (int i = 0; i < dims.length; i++)	{
				dims[i] = null;
			}
		}
	}

	class IndexDim {
		int index;
		int dim;
		IndexDim next;

		public IndexDim(int index, int dim) {
			this.index = index;
			this.dim = dim;
		}

		public IndexDim(int index, int dim, IndexDim next) {
			this(index, dim);
			this.next = next;
		}

	}

	@Override
	public int getBodyFieldIndex(int begin, int dim) throws IOException {
		return getSimpleObjIndx(begin, dim);
	}

	/**
	 * Returns {first index, span} from the trimmed complex lookup.
	 */
	@Override
	public int[] getHeaderFieldIndex(int begin, int dim)
			throws IOException {
		SpanInfo span = getComplexObjIndx(begin, dim);
		return new int[] { span.getIndex(), span.getSpan() };
	}

	@Override
	public void writeToFile(BufferedOutputStream out) throws IOException {
		if(headerBlock != null) {
			out.write(1);
			headerBlock.out(out);
		}else{
			out.write(0);
		}

		mainBlock.out(out);
		if(footerBlock != null) {
			out.write(1);
			footerBlock.out(out);
		}else{
			out.write(0);
		}

	}

	private boolean reusable = false;

	@Override
	public boolean canReuse() {
		return reusable;
	}

	@Override
	public void setCanReuse(boolean reuse) {
		reusable = reuse;
		if(reuse){
			resetState();
		}
	}

	private void resetState(){
		needsLayout = true;
		if(indexDimension != null) {
			indexDimension.reInitial();
		}
		indexBlocks = null;
		activeBlock = null;
		currentBlock = 0;
		currentBlock = 0;
	}

	@Override
	public void addHeaderFooterComplexObj(int begin, int dim,
										  boolean isHeader) {

		DimenBlock block;
		if(isHeader){
			block = headerBlock;
		}else{
			block = footerBlock;
		}

		block.addCompDim(begin, dim);
		if (dim > splitSize) {
			int point_num = dim / splitSize;
			if (dim % splitSize > halfSplit) {
				point_num++;
			}
			int width = dim / point_num;
			int point = begin;
			for (int i = 0; i < point_num; i++) {
				block.addVirtDim(point,width);
				point = point + width;
			}
		}

	}

	@Override
	public void addHeaderFooterMayMergedObj(int begin, int dim,
											boolean isHeader) {
		if(isHeader){
			headerBlock.addMergedDim(begin,dim);
		}else { // footer
			footerBlock.addMergedDim(begin, dim);
		}
	}

	@Override
	public void addHeaderFooterSimpleObj(int begin, int dim, boolean isHeader) {
		if(isHeader){
			headerBlock.addSimpDim(begin,dim);
		}else { // footer
			footerBlock.addSimpDim(begin, dim);
		}
	}

	@Override
	public void removeHeaderInfo() {
		headerBlock.reInitial();
	}

	@Override
	public int getFooterRowNum() throws IOException {
		return footerRowNum;
	}
}
