/*
 * Works on ascending int arrays. getCross returns the values common to both arrays, narrowing the
 * scanned ranges with the two binary searches and then walking both arrays together. getAnd merges
 * both arrays into one sorted array, writing a value shared by both only once per pair. Both
 * methods collect into an oversized buffer and then copy exactly k values out. getCross reads the
 * first and last element of each array, so both must be non-empty.
 */
package jet.dataengine8.util;

public class IntArray {
	public int[] getCross(int[] a, int[] b) {
		int aLen = a.length, bLen, aStart, bStart, aEnd, bEnd, i, j, k;
		aStart = bStart = i = j = k = 0;
		aEnd = a.length - 1;
		bEnd = b.length - 1;
		bLen = b.length;
		// The common part can never be longer than the shorter array.
		int int_result[] = new int[Math.min(aLen, bLen)];
		if (aLen > bLen) {
			if(a[0]>b[0]) aStart = floor(a, b[0]);
			else bStart = floor(b, a[0]);
			if(a[aEnd]>b[bEnd]) aEnd = searchIndex(a, b[bEnd]);
			else bEnd = searchIndex(b, a[aEnd]);
			// Advances whichever side is smaller and emits on equality. For example, a {1,3,5,7}
			// and b {3,4,5} trim aEnd to index 2 and yield {3,5}.
			while (aStart <= aEnd && bStart <= bEnd) {
				if (a[aStart] == b[bStart]) {
				  	int_result[k] = a[aStart];
					aStart++;
					bStart++;
				  	k++;
				} else if (a[aStart] > b[bStart]) {
					bStart++;
				} else if (a[aStart] < b[bStart]) {
					aStart++;
				}
			}
		} else {
			if(a[0]>b[0]) aStart = floor(a, b[0]);
			else bStart = floor(b, a[0]);
			if(a[aEnd]>b[bEnd]) aEnd = searchIndex(a, b[bEnd]);
			else bEnd = searchIndex(b, a[aEnd]);
			while (aStart <= aEnd && bStart <= bEnd) {
				  if (a[aStart] == b[bStart]) {
					  int_result[k] = a[aStart];
					  aStart++;
					  bStart++;
					  k++;
				  } else if (a[aStart] > b[bStart]) {
					  bStart++;
				  } else if (a[aStart] < b[bStart]) {
					  aStart++;
				  }
			}
		}
		int[] rtnInt = new int[k];
		for (i = 0; i < k; i++) {
			rtnInt[i] = int_result[i];
		}
		return rtnInt;
	}

	public static int[] getAnd(int[] a, int[] b) {
		int aLen = a.length, bLen = b.length, i = 0, j = 0, k = 0;
		// Sized for the case where no values repeat. For example, {1,3} and {3,4} give {1,3,4}.
		int int_result[] = new int[aLen + bLen];
		while (i < aLen && j < bLen) {
			if (a[i] == b[j]) {
				int_result[k] = a[i];
				i++;
				j++;
				k++;
			} else if (a[i] > b[j]) {
				  int_result[k] = b[j];
				  j++;
				  k++;
			} else if (a[i] < b[j]) {
				int_result[k] = a[i];
				i++;
				k++;
			}
		}
		// Once one array is used up, the rest of the other one is appended unchanged.
		while (i < aLen) {
			int_result[k] = a[i];
			i++;
			k++;
		}
		while (j < bLen) {
			int_result[k] = b[j];
			j++;
			k++;
		}
		int[] rtnInt = new int[k];
		for (i = 0; i < k; i++) {
			rtnInt[i] = int_result[i];
		}
		return rtnInt;
	}
	// Binary search: index of b if found, otherwise the last index below it.
	private static int searchIndex(int[] a, int b){
		int start = 0, end = a.length - 1, mid = (int)Math.floor(end / 2);

		while(start <= end){
			if (b > a[mid]) {
				start = mid + 1;
				mid = (int) Math.floor((end + start) / 2);
			}else if (b < a[mid]) {
				end = mid - 1;
				mid = (int) Math.floor((end + start) / 2);
			} else if (b == a[mid]) {
				return mid;
			}
		}
		// When the loop ends without a match, end is the last index holding a smaller value, or
		// -1. For example, {2,4,6} with 5 returns 1.
		return end;
	}
	// Binary search: index of b if found, otherwise 0.
	private static int floor(int[] a, int b){
		int start = 0, end = a.length - 1, mid = (int)Math.floor(end / 2);

		while(start <= end){
			if (b > a[mid]) {
				start = mid + 1;
				mid = (int) Math.floor((end + start) / 2);
			}else if (b < a[mid]) {
				end = mid - 1;
				mid = (int) Math.floor((end + start) / 2);
			} else if (b == a[mid]) {
				return mid;
			}
		}
		return 0;
	}
}
