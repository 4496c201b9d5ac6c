/*
 * Maps points to indexes through a fixed array of hash buckets whose nodes chain through next,
 * with the bucket set by the absolute remainder of point by the bucket count. Entries from add
 * carry no span, while those from addComp keep one. Lookups match by point, by point and dim, or
 * find the nearest start or end edge for a shape. The lowest and highest points and an entry count
 * are tracked, and reInitial empties the table for another round.
 */
package jet.export.excel.v7x;

import java.util.ArrayList;

class IndexBlock {

    /**
     * Chain node; here getSpan returns 0 and setSpan does nothing, so findNearest counts a plain
     * entry's end as idx + 1.
     */
    class Index {
        Index next;

        int p;

        int idx;
        
        int d;

        public Index(int p, int d, int idx) {
            this.p = p;
            this.idx = idx;
            this.d = d;
        }

        public int getIndex() {
            return idx;
        }
        
        public int getSpan() {
            return 0;
        }
        
        public void setSpan(int span) {
            
        }
        
        public int getDim(){
            return d;
        }
    }

    /**
     * Node that keeps a span, created by addComp.
     */
    class CompIndex extends Index {
        int sp;

        public CompIndex(int point, int dim, int index) {
            super(point, dim, index);
        }

        @Override
        public int getSpan() {
            return sp;
        }
        
        @Override
        public void setSpan(int span){
            this.sp = span;
        }
    }

    private Index[] buckets;

    /**
     * Buckets that became non-empty, each recorded once when first filled and only while checkDup
     * is false; getShapeIndex scans them.
     */
    private ArrayList usedBuckets = new ArrayList();

    private int bucketCount;

    private int begin = Integer.MAX_VALUE;

    private int end = Integer.MIN_VALUE;

    /**
     * Nodes added across all chains; isFull compares it with the bucket count.
     */
    private int count = 0;
    
    /**
     * Set to the negation of the constructor's isNeedDupDetect; when true, add ignores a point
     * already in its chain.
     */
    private boolean checkDup = true;

    public IndexBlock(int cap, boolean isNeedDupDetect) {
        buckets = new Index[cap];
        bucketCount = cap;
        checkDup = !isNeedDupDetect;
    }

    public void add(int point, int dim, int index) {
        if(begin > point)
            begin = point;
        if(end < point)
            end = point;

        // The remainder keeps the sign of point, so -7 with 5 buckets gives -2, which maps to
        // bucket 2.
        int hVal = point % bucketCount;
        if(hVal < 0)
            hVal = -hVal;
        Index ix = buckets[hVal];
        if(ix == null) {
            ix = new Index(point, dim, index);
            buckets[hVal] = ix;
            count++;
            if(!checkDup) 
                usedBuckets.add(Integer.valueOf(hVal));
        } else {
            if(checkDup) {
                for(; ix != null; ix = ix.next) {
                    if(ix.p == point) {
                        return;
                    }
                }
            }
            // New nodes go to the head of the chain, so lookups find the latest entry for a point
            // first.
            ix = new Index(point, dim, index);
            ix.next = buckets[hVal];
            buckets[hVal] = ix;
            count++;
        }
    }

    /**
     * Unlike add, this never skips an existing point, so several complex entries can share one
     * point with different dims.
     */
    public void addComp(int point, int dim, int index, int span) {
        if(begin > point)
            begin = point;
        if(end < point)
            end = point;

        int hVal = point % bucketCount;
        if(hVal < 0)
            hVal = -hVal;
        if(buckets[hVal] == null) {
            CompIndex cx = new CompIndex(point, dim, index);
            cx.setSpan(span);
            buckets[hVal] = cx;
            count++;
            if(!checkDup)
                usedBuckets.add(Integer.valueOf(hVal));
        } else {
            CompIndex cx = new CompIndex(point, dim, index);
            cx.setSpan(span);
            cx.next = buckets[hVal];
            buckets[hVal] = cx;
            count++;
        }
    }

    /**
     * Needs both point and dim to match, and throws a RuntimeException when no node in the chain
     * does.
     */
    public SpanInfo getCompObjIndex(int point, int dim) {
        int hVal = point % bucketCount;
        if(hVal < 0)
            hVal = -hVal;
        Index ix = buckets[hVal];
        while(ix != null) {
            if(ix.p == point && dim == ix.getDim()) {
                return new SpanInfo(ix.getIndex(), ix.getSpan());
            }
            ix = ix.next;
        }
        throw new RuntimeException("Can not find the index of the:point(" + point + ")dim(" + dim + ")");
    }

    /**
     * Matches point alone and returns the most recently added node for it; dim appears only in the
     * error message.
     */
    public int getSimpleObjIndex(int point, int dim) {
        int hVal = point % bucketCount;
        if(hVal < 0)
            hVal = -hVal;
        Index ix = buckets[hVal];
        while(ix != null) {
            if(ix.p == point) {
                return ix.getIndex();
            }
            ix = ix.next;
        }
        throw new RuntimeException("Can not find the index of the:point(" + point + ")dim(" + dim + ")");
    }

    /**
     * Searches the point's own bucket first and returns on an exact start or end hit, then scans
     * usedBuckets for a closer edge. With checkDup true, usedBuckets stays empty, so only the own
     * bucket is searched; 0 is returned when nothing is found.
     */
    public int getShapeIndex(int point) {
        int hVal = point % bucketCount;
        if(hVal < 0)
            hVal = -hVal;
        int min = Integer.MAX_VALUE;
        int target = 0;
        int[] res = findNearest(buckets[hVal], min, point);
        if(res[0] == 0)
            return res[1];
        min = res[0];
        target = res[1];
        for(int i = 0; i < usedBuckets.size(); i++) {
            hVal = ((Integer) usedBuckets.get(i)).intValue();
            res = findNearest(buckets[hVal], min, point);
            if(res[0] < min) {
                min = res[0];
                target = res[1];
                if(min == 0) {
                    return target;
                }
            }
        }
        return target;
    }

    // returns the smallest distance found and the index belonging to it
    private int[] findNearest(Index ix, int min, int point) {
        // An edge replaces the best only when strictly closer, so on ties the start beats the end
        // and earlier nodes win. Example: p 100, d 20, index 3, span 0 and point 118 give distance
        // 2 to the end, so the target is 4.
        int target = 0;
        int point2;
        int diff;
        while(ix != null) {
            if(ix.p == point) {
                return new int[] { 0, ix.getIndex() };
            }
            if(ix.p + ix.d == point) {
                return new int[] { 0, ix.getIndex() + (ix.getSpan() == 0 ? 1 : ix.getSpan()) };
            }
            diff = ix.p - point;
            diff = diff > 0 ? diff : -diff;
            if(diff < min) {
                min = diff;
                target = ix.getIndex();
            }
            point2 = ix.p + ix.d;
            diff = point2 - point;
            diff = diff > 0 ? diff : -diff;
            if(diff < min) {
                min = diff;
                target = ix.getIndex() + (ix.getSpan() == 0 ? 1 : ix.getSpan());
            }
            ix = ix.next;
        }
        return new int[] { min, target };
    }

    public int getBegin() {
        return begin;
    }

    public int getEnd() {
        return end;
    }

    /**
     * Reached at one node per bucket on average, though single chains may be longer.
     */
    public boolean isFull() {
        return count >= bucketCount;
    }

    /**
     * Releases the bucket array, while reInitial empties it and keeps it for reuse.
     */
    public void clear() {
        count = 0;
        buckets = null;
        usedBuckets.clear();
    }
    
    public void reInitial(){
        for(int i = 0; i< buckets.length; i++){
            buckets[i] = null;
        }
        usedBuckets.clear();
        begin = Integer.MAX_VALUE;
        end = Integer.MIN_VALUE;
        count = 0;
    }
}
