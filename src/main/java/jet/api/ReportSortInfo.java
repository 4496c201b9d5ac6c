/*
 * Keeps an ordered list of SortInfo sort keys for a report, together with a top-N flag and count.
 * The list lives in sortInfo, and length counts the used slots. Inserts double the array when it
 * is full; removals close the gap and may shrink it. upSortInfo and downSortInfo swap neighbours
 * to change sort priority. Lookups go by identity or by sort-by name ignoring case, and
 * getSortInfo returns a trimmed copy.
 */
package jet.api;


public class ReportSortInfo {
    boolean needTopN;
    int topN;
    int length;
    SortInfo[] sortInfo;
    
	public ReportSortInfo(boolean needTopN, int topN) {
		this.needTopN = needTopN;
		this.topN = topN;
	}

	/**
	 * The given array is stored as is, not copied.
	 */
	public ReportSortInfo(boolean needTopN, int topN, SortInfo[] sortInfo) {
		this.needTopN = needTopN;
		this.topN = topN;
		setSortInfo(sortInfo);
	}

	public boolean getNeedTopN() {
		return needTopN;
	}

	public int getTopN() {
		return topN;
	}
        
        public void setTopN(int topN) {
            this.topN = topN;
        }
        
        public void setNeedTopN(boolean needTopN) {
            this.needTopN = needTopN;
        }

        public void setSortInfo(SortInfo[] sortInfo) {
            // Null or empty clears the list and leaves sortInfo null until the next insert.
            if(sortInfo == null || sortInfo.length == 0) {
                this.sortInfo = null;
                length = 0;
            }
            else {
                this.sortInfo = sortInfo;
                length = sortInfo.length;
            }
        }

        public void addSortInfo(SortInfo info) {
            insertSortInfo(info, length);
        }
        
        public boolean insertSortInfo(SortInfo info, int idx) {
            if(idx < 0 || idx > length) return false;
            // The first insert after an empty or cleared list starts with four slots.
            if(sortInfo == null) sortInfo = new SortInfo[4];
            // A full array doubles, e.g. four used slots become an eight-slot array.
            if(sortInfo.length == length) {
                SortInfo[] infos = new SortInfo[length + length];
                System.arraycopy(sortInfo, 0, infos, 0, length);
                sortInfo = infos;
            }
            if(idx == length) sortInfo[length ++] = info;
            else {
                // Shifts entries idx..length-1 one slot to the right to free slot idx.
                System.arraycopy(sortInfo, idx, sortInfo, idx + 1, length - idx);
                sortInfo[idx] = info;
                length ++;
            }
            return true;
        }
        
        /**
         * An object not in the list gives index -1, which the int overload ignores; the name
         * overload behaves the same way.
         */
        public void removeSortInfo(SortInfo info) {
            removeSortInfo(indexOfSortInfo(info));
        }
        
        public void removeSortInfo(String sortBy) {
            removeSortInfo(indexOfSortInfo(sortBy));
        }
        
        public void removeSortInfo(int idx) {
            if(idx >= 0 && idx < length)
            {
                if(idx < length - 1) System.arraycopy(sortInfo, idx + 1, sortInfo, idx, length - idx - 1);
                length --;
                // Shrinks to length+1 slots once fewer than half the slots are in use, e.g. eight
                // slots with three left become four.
                if(sortInfo.length / 2 > length)
                {
                    SortInfo[] si = new SortInfo[length + 1];
                    System.arraycopy(sortInfo, 0, si, 0, length);
                    sortInfo = si;
                }
            }
        }
        
        /**
         * Searches from the end, so the last match wins; sortBy must be non-null because
         * equalsIgnoreCase is called on it.
         */
        public int indexOfSortInfo(String sortBy) {
            for(int i = length; -- i >= 0; )
                if(sortBy.equalsIgnoreCase(sortInfo[i].getSortBy()))
                    return i;
            return -1;
        }
        
        /**
         * Matches by reference, not by equals.
         */
        public int indexOfSortInfo(SortInfo info) {
            for(int i = length; -- i >= 0; )
                if(info == sortInfo[i])
                    return i;
            return -1;
        }
        
        /**
         * Swaps the entry with the previous one; index 0 or an out-of-range index does nothing.
         */
        public void upSortInfo(int idx) {
            if(idx <= 0 || idx >= length) return;
            SortInfo si = sortInfo[idx];
            sortInfo[idx] = sortInfo[idx - 1];
            sortInfo[idx - 1] = si;
        }
        
        /**
         * Swaps the entry with the next one; the last index or an out-of-range index does nothing.
         */
        public void downSortInfo(int idx) {
            if(idx < 0 || idx >= length - 1) return;
            SortInfo si = sortInfo[idx];
            sortInfo[idx] = sortInfo[idx + 1];
            sortInfo[idx + 1] = si;
        }
        
        public boolean isSortIn(String sFieldName) {
            for(int i = length; -- i >= 0; )
                if(sFieldName.equalsIgnoreCase(sortInfo[i].getSortBy()))
                    return true;
            return false;
        }
        
        /**
         * Always returns a new array of exactly length entries, which is empty when the list is
         * empty.
         */
        public SortInfo[] getSortInfo() {
            SortInfo[] info = new SortInfo[length];
            if(length > 0) System.arraycopy(sortInfo, 0, info, 0, length);
            return info;
        }
}
