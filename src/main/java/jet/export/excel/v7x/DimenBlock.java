/*
 * Keeps dimension entries in a block ordered by point and then by dim, chains an overflow block
 * for entries that do not fit, and streams the chain to and from a byte format. The add methods
 * place an entry by checking the last entry, then the first, then a binary search, and attach
 * settles entries that are equal. insertAt, growIfFull and spill push tail entries into the
 * overflow block. out writes and resets each block in turn and read rebuilds the chain, while
 * hasMoreBlock with nextBlock hand out the entries block by block. Entry objects are reused across
 * rounds through their reuse flag.
 */
package jet.export.excel.v7x;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;

class DimenBlock {
    /**
     * Live entries sit at 0 to size-1 in compare order; the 50 slots beyond capacity leave room
     * before growIfFull spills.
     */
    private Dimen[] dimens;

    /**
     * Next block in the chain, created on demand with the same capacity; it gets points beyond a
     * full block and the entries spill pushes out.
     */
    private DimenBlock overflow;

    /**
     * Entries handed out by the last successful hasMoreBlock call, returned by nextBlock.
     */
    private Dimen[] block;

    /**
     * Point of the last entry, or Integer.MIN_VALUE when empty or after reInitial; add checks it
     * to decide whether a full block forwards.
     */
    private int lastPoint = Integer.MIN_VALUE;

    private int size = 0;

    /**
     * Soft limit: once size reaches it, only points above lastPoint go to overflow, while smaller
     * or equal points can still be inserted here up to the array length.
     */
    private int capacity;

    /**
     * Four-byte scratch buffer shared by out and read for one big-endian int at a time.
     */
    private byte[] buf = new byte[4];

    DimenBlock(int capacity) {
        dimens = new Dimen[capacity + 50];
        this.capacity = capacity;
    }




    /**
     * Writes the count as one byte, then for each entry a big-endian point, a big-endian dim and
     * one type byte, then a flag byte of 1 or 0 for a following overflow block, and recurses into
     * it.
     */
    void out(BufferedOutputStream so) throws IOException {
		so.write(size);
        Dimen dimen;
		for(int i = 0; i < size; i++){
			dimen = dimens[i];
			writeInt(dimen.getPoint(),buf);
			so.write(buf);
			writeInt(dimen.getDim(),buf);
			so.write(buf);
			// type code: 0 simple, 2 merged, 1 complex, 4 virtual
			so.write(dimen.isVisula() ? 0 : (dimen.isMerged()? 2 : (dimen.isComplexDim() ? 1 : 4)));
		}
		boolean hasNext = (overflow != null);
		so.write(hasNext ? 1 : 0);
        // Writing consumes the block: reInitial empties only this block and marks its objects
        // reusable, and the recursive call then resets the next block.
        reInitial();
		if(hasNext) {
			overflow.out(so);
		}
	}




    /**
     * Big-endian split: 0x01020304 becomes {1, 2, 3, 4}.
     */
    private void writeInt(int a, byte[] b) {
		b[0] = (byte) (a >>> 24 & 0xFF);
		b[1] = (byte) (a >>> 16 & 0xFF);
		b[2] = (byte) (a >>> 8 & 0xFF);
		b[3] = (byte) (a >>> 0 & 0xFF);
	}


    
    /**
     * Inverse of writeInt; masking with 0xFF stops sign extension, so a byte of -1 contributes
     * 255, not -1.
     */
    private int toInt(byte[] buf) {
		return (( buf[0] & 0xFF) << 24)
				+ (( buf[1] & 0xFF) << 16)
				+ (( buf[2] & 0xFF) << 8)
				+ (( buf[3] & 0xFF) << 0);
	}


	/**
	 * Mirrors out. lastPoint is not set here, and checkEndPoint derives it afterwards from the
	 * last entry.
	 */
	void read(BufferedInputStream si) throws IOException{
		size = si.read();
        for(int i = 0; i < size; i++) {
            si.read(buf);
            int point = toInt(buf);
            si.read(buf);
            int dim = toInt(buf);
			int type = si.read();
			readDimen(i, point, dim, type);
		}
		boolean hasNext = (si.read()==1);
		if(hasNext){
			if(overflow == null){
				overflow = new DimenBlock(capacity);
			}
			overflow.read(si);
		}
		
	}

    /**
     * Copies the kind flags of an existing entry; the object passed in is not stored.
     */
    void addDim(Dimen dim) {
        add(dim.getPoint(), dim.getDim(), dim.isVirtDim(), dim.isComplexDim(), dim.isMerged());
    }
    
    /**
     * Turns a type code back into an entry of that kind, updating the object already in the slot
     * when its kind matches and allocating otherwise; codes other than 0, 1 and 2 yield a
     * VirtDimen.
     */
    private void readDimen(int index, int point, int dim, int type) {
        Dimen d = this.dimens[index];
		if(type == 0) {
			if(d != null && d.isVisula())
			{
				d.setPoint(point);
                d.setDim(dim);
			}
			else
			{
                d = new Dimen(point, dim);
			}
		} else if(type == 2) {
			if(d != null && d.isMerged()) {
				d.setPoint(point);
                d.setDim(dim);
			}else {
                d = new MergedDimen(point, dim);
			}
        } else if(type == 1) {		
			// A merged entry is not reused for code 1, so it is replaced by a plain CompxDimen.
			if(d != null && d.isComplexDim() && !d.isMerged()) {
				d.setPoint(point);
                d.setDim(dim);
			} else {
                d = new CompxDimen(point, dim);
			}
		} else {
			if(d != null && d.isVirtDim()) {
				d.setPoint(point);
                d.setDim(dim);
			} else {
                d = new VirtDimen(point, dim);
			}
		}
		// Marks the entry live so putAt will not overwrite it in place.
		d.setCanReuse(false);
		dimens[index] = d;
	}

    public void addVirtDim(int point, int dim) {
        add(point, dim, true, false, false);
    }

    public void addCompDim(int point, int dim) {
        add(point, dim, false, true, false);
    }

    /**
     * Merged entries also carry the complex flag, so add and attach order and match them as
     * complex.
     */
    public void addMergedDim(int point, int dim) {
        add(point, dim, false, true, true);
    }

    public void addSimpDim(int point, int dim) {
        add(point, dim, false, false, false);
    }
    
    /**
     * For an entry equal in point and dim to an existing one, the search steers to the neighbour
     * attach expects: the earlier of two equal entries for a complex newcomer, the later one for a
     * simple newcomer, since complex entries sort first.
     */
    private void add(int point, int dim, boolean isVirt, boolean isCmp, boolean isMrg) {
        // a full block passes points beyond its last one on to the overflow block
        if(this.size >= capacity && point > lastPoint) {
            if(overflow == null) {
                overflow = new DimenBlock(capacity);
            }
            overflow.add(point, dim, isVirt, isCmp, isMrg);
            return;
		}
        // An empty block takes the entry at index 0, which also sets lastPoint.
        if(size == 0) {
            insertAt(size, point, dim, isVirt, isCmp, isMrg);
            return;
		}
        int lastIdx = size - 1;
        Dimen d = dimens[lastIdx];
        int compareRet = compare(point, dim, d);
        if(compareRet == 0) {
            // Example: with [(10,5) complex, (10,5) simple], adding a complex (10,5) moves to
            // index 0, and attach drops it as a duplicate.
            if(isCmp && (lastIdx > 0)) {
                Dimen preD = dimens[lastIdx - 1];
                if(compare(point, dim, preD) == 0) {
                    d = preD;
                    lastIdx -= 1;
                }
            }
            attach(d, lastIdx, point, dim, isVirt, isCmp, isMrg);
            return;
		}
        if(compareRet == 1) {
            insertAt(size, point, dim, isVirt, isCmp, isMrg);
            return;
		}
        int firstIdx = 0;
        d = dimens[firstIdx];
        compareRet = compare(point, dim, d);
        if(compareRet == 0) {
            // dimens[firstIdx + 1] exists: matching the first entry but not the last needs at
            // least two entries.
            if((isCmp || isVirt) == false) {
                Dimen nextD = dimens[firstIdx + 1];
                if(compare(point, dim, nextD) == 0) {
                    d = nextD;
                    firstIdx += 1;
                }
            }    
            attach(d, firstIdx, point, dim, isVirt, isCmp, isMrg);
            return;
		}
        if(compareRet == -1) {
            insertAt(firstIdx, point, dim, isVirt, isCmp, isMrg);
            return;
		}
        // binary search between the first and the last entry
        int firstIdx2 = 1;
        int lastIdx2 = lastIdx - 1;
        int middleIdx;
        Dimen preD;
        // Each step tests the pair middle-1 and middle: a match on either is attached, a value
        // between them is inserted at middle, and otherwise the range halves. Example with equal
        // dims and points 10, 20, 30, 40 and new point 25: middle 1 tests 10 and 20 and moves
        // right, then middle 2 tests 20 and 30 and inserts at 2.
        while(firstIdx2 <= lastIdx2) {
            middleIdx = (firstIdx2 + lastIdx2) / 2;
            preD = dimens[middleIdx-1];
            Dimen thisD = dimens[middleIdx];
            int preRet = compare(point, dim, preD);
            int midIdx = middleIdx - 1;
            if(preRet == 0) {
                if((isCmp || isVirt) == false) {
                    if(compare(point, dim, thisD) == 0) {
                        preD = thisD;
                        midIdx += 1;
                    }
                } else if(isCmp) {
                    // midIdx - 1 is -1 when middle is 1, hence the bound check.
                    if(midIdx - 1 >= 0) {
                        Dimen mPreD = dimens[midIdx - 1];
                        if(compare(point, dim, mPreD) == 0) {
                            preD = mPreD;
                            midIdx -= 1;
                        }
                    }
                }
                attach(preD, midIdx, point, dim, isVirt, isCmp, isMrg);
                return;
            } else {
                int thisRet = compare(point, dim, thisD);
                if(thisRet == 0) {
                    // The bound check keeps middleIdx + 1 inside the live entries.
                    if((isCmp || isVirt) == false && ((middleIdx + 1) < size)) {
                        Dimen nextD = dimens[middleIdx + 1];
                        if(compare(point, dim, nextD) == 0) {
                            thisD = nextD;
                            middleIdx += 1;
                        }
                    } 
                    attach(thisD, middleIdx, point, dim, isVirt, isCmp, isMrg);
                    return;
                } else if((preRet > 0) && (thisRet < 0)) {
                    insertAt(middleIdx, point, dim, isVirt, isCmp, isMrg);
                    return;
                } else if(preRet < 0) {
                    lastIdx2 = middleIdx - 1;
                } else {
                    firstIdx2 = middleIdx + 1;
                }
            }
		}
        // Reached when the range empties; firstIdx2 then lies just after the entries that sort
        // before the new one.
        insertAt(firstIdx2, point, dim, isVirt, isCmp, isMrg);
	}

    /**
     * Settles a newcomer equal to d at index: a virtual newcomer is dropped, a virtual d is
     * overwritten in place, and the same complexity counts as a duplicate and is dropped.
     * Otherwise a complex newcomer goes before d and a simple one after it, keeping complex first.
     */
    private void attach(Dimen d, int index, int point, int dim, boolean isVirt, boolean isCmp, boolean isMrg) {
        if(isVirt == false) {
            if(d.isVirtDim()) {
                putAt(index, point, dim, isVirt, isCmp, isMrg);
                return;
            } else if(d.isComplexDim() == isCmp) {
                return;
            } else {
                if(isCmp) {
                    insertAt(index, point, dim, isVirt, isCmp, isMrg);
                } else {
                    insertAt(index + 1, point, dim, isVirt, isCmp, isMrg);
                }
            }
		}
	}


    public int getSize(){
        return size;
    }
    
    /**
     * Shifts entries from index one slot right, then writes the new one; growIfFull spills once
     * the array fills, which keeps the slot at size free for this shift. After the shift
     * dimens[index] still refers to the live entry that is now also at index+1, and because its
     * reuse flag is false, putAt allocates instead of overwriting it.
     */
    private void insertAt(int index, int point, int dim, boolean isVirt, boolean isCmp, boolean isMrg) {
        System.arraycopy(dimens, index, dimens, index + 1, size - index);
        putAt(index, point, dim, isVirt, isCmp, isMrg);
        incrementSize();
        growIfFull();
	}
    
    /**
     * Reuses the object already in the slot only when its kind matches and reInitial flagged it
     * reusable; the kind is chosen by priority merged, complex, virtual, simple.
     */
    private void putAt(int index, int point, int dim, boolean isVirt, boolean isCmp, boolean isMrg) {
        Dimen d;
        if(isMrg) {
            d = dimens[index];
            if(d != null && d.isMerged() && d.canReuse()) {
                d.setPoint(point);
                d.setDim(dim);
            } else {
                d = new MergedDimen(point, dim);
            }
        } else if(isCmp) {
            d = dimens[index];
            if(d != null && d.isComplexDim() && !d.isMerged() && d.canReuse()) {
                d.setPoint(point);
                d.setDim(dim);
            } else {
                d = new CompxDimen(point, dim);
            }
        } else if(isVirt) {
            d = dimens[index];
            if(d != null && d.isVirtDim() && d.canReuse()) {
                d.setPoint(point);
                d.setDim(dim);
            } else {
                d = new VirtDimen(point, dim);
            }
        } else {
            d = dimens[index];
            if(d != null && d.isVisula() && d.canReuse()) {
                d.setPoint(point);
                d.setDim(dim);
            } else {
                d = new Dimen(point, dim);
            }
        }
        d.setCanReuse(false);
        dimens[index] = d;
        // Only an entry placed at the end, which insertAt does before incrementing size, becomes
        // the new last point.
        if(size == index)lastPoint = point;
	}
    
    
    /**
     * Spilling 50 brings size back to capacity, since the array holds capacity + 50.
     */
    private void growIfFull() {
        if(size == dimens.length) {
            spill(50);
        } 
	}


    /**
     * Prepends entries spilled by the previous block, first spilling enough of its own tail to
     * leave 50 free slots, capped at size. With an array of 150, 120 entries and 40 incoming, it
     * spills 60, leaving 100 entries and 50 free slots.
     */
    void insertBegin(Dimen[] dims) {
        int total = dims.length + size;
        if(total >= dimens.length) {
            int num = 50 + (total - dimens.length);
            num = (num > size) ? size : num;
            spill(num);
        }
        System.arraycopy(dimens, 0, dimens, dims.length, size);
        System.arraycopy(dims, 0, dimens, 0, dims.length);
        size += dims.length;
        lastPoint = dimens[size - 1].getPoint();
	}
    
    
    // moves the last len entries to the front of the overflow block
    private void spill(int len){
        // The moved objects stay referenced past size here, but their reuse flag is still false,
        // so putAt does not overwrite them while the overflow block holds them.
        Dimen[] t = new Dimen[len];
        size -= len;
        System.arraycopy(dimens, size, t, 0, len);
        if(size == 0) {
            lastPoint = Integer.MIN_VALUE;
        } else {
            lastPoint = dimens[size - 1].getPoint();
        }
        if(overflow == null)overflow = new DimenBlock(capacity);
        overflow.insertBegin(t);
	}

    
    /**
     * Orders by point, then by dim: (10,3) against an entry (10,5) gives -1, and (11,0) against it
     * gives 1.
     */
    private int compare(int point, int dim, Dimen cd) {
        if(point < cd.getPoint()) {
            return -1;
        } else if(point > cd.getPoint()) {
        return 1;
        } else {
            if(cd.getDim() == dim) {
                return 0;
            } else if(dim < cd.getDim()) {
                return -1;
            } else {
                return 1;
            }
		}
	}    
    
    private void incrementSize() {
        ++size;
	}


    /**
     * Each true result leaves one block's entries in block and sets that block's size to 0, so the
     * next call moves on to the overflow block. The copy is trimmed to size unless the array is
     * exactly full, in which case the array itself is handed out. Iteration consumes the entries,
     * and false leaves block null.
     */
    boolean hasMoreBlock() {
        if(dimens == null || size == 0) {
		    if(overflow != null && overflow.hasMoreBlock()) {
                block = overflow.nextBlock();
			} else {
                block = null;
				return false;
			}
		} else {
            if(size < dimens.length) {
                block = new Dimen[size];
                System.arraycopy(dimens, 0, block, 0, block.length);
			} else {
                block = dimens;
			}
            size = 0;
			return true;
		}
		return true;
	}
    

    /**
     * Deep-copies through cloneObj, this block first and then the overflow chain; an empty block
     * returns null without looking at its overflow.
     */
    Dimen[] cloneAllElement() {
        if(size == 0) {
            return null;
		}
        Dimen[] dims = new Dimen[size];
        for(int i = 0; i < size; i++) {
            dims[i] = dimens[i].cloneObj();
		}
        if(overflow != null) {
            Dimen[] overflowDims = overflow.cloneAllElement();
            if(overflowDims != null) {
                Dimen[] ret = new Dimen[dims.length + overflowDims.length];
                System.arraycopy(dims, 0, ret, 0, dims.length);
                System.arraycopy(overflowDims, 0, ret, dims.length, overflowDims.length);
                dims = ret;
			}
		}
		return dims;
	}

    Dimen[] nextBlock() {
        return block;
	}
    

    /**
     * Drops the arrays of the whole chain; hasMoreBlock then treats this block as empty through
     * its dimens null check.
     */
    void clear() {
        dimens = null;
        if(overflow != null) {
            overflow.clear();
		}
        overflow = null;
	}


    /**
     * Slots fill from index 0 without gaps, so the first null ends the objects ever used, and
     * every object before it becomes reusable by putAt. The overflow chain is not touched here.
     */
    void reInitial() {
        this.block = null;
		this.lastPoint = Integer.MIN_VALUE;
		this.size = 0;
        if(dimens != null) {
		    for(int i = 0; i < dimens.length; i++) {
                Dimen d = dimens[i];
				if(d == null) {
					break;
				}
				d.setCanReuse(true);
			}
		}
	}
    

    /**
     * Restores lastPoint after read, which leaves it at Integer.MIN_VALUE; it descends into the
     * overflow block only when this block needed the fix.
     */
    void checkEndPoint() {
        if(lastPoint == Integer.MIN_VALUE && size > 0) {
            lastPoint = dimens[size - 1].getPoint();
            if(overflow != null) {
                overflow.checkEndPoint();
			}
		}
	}
    
}
