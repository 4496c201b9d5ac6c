/*
 * Stores bit positions in an array of 64-bit words, bit pos living in word pos >> 6 at bit pos &
 * 63. The array grows when set reaches past it. Words missing from a shorter key read as zero,
 * which is how equals, hashCode and compareTo agree for keys of different lengths.
 */
package jet.dataengine8.olap.core;

import java.io.Serializable;

/**
 * A set of bit positions, used as the key of dimension members and cuboids. set changes the key
 * itself; or, and and copy give new keys, so the shared EMPTY key stays empty. Keys are equal when
 * they have the same bits set, whatever their sizes.
 */
public final class BitKey implements Comparable, Serializable {
	private static final long serialVersionUID = 62019791022L;

	/**
	 * The key with no bit set.
	 */
	public static final BitKey EMPTY = new BitKey(0);

	private long[] words;

	/**
	 * Makes the keys.
	 */
	public static final class Factory {
		private Factory() {
		}

		/**
		 * Makes an empty key with room for size bits; it grows when a higher bit is set.
		 */
		public static BitKey makeBitKey(int size) {
			return new BitKey(size);
		}

		/**
		 * Makes a key with room for size bits; with init, the bits from 0 to size - 1 are set.
		 */
		public static BitKey makeBitKey(int size, boolean init) {
			BitKey key = new BitKey(size);
			if (init) {
				for (int i = 0; i < size; i++)
					key.set(i);
			}
			return key;
		}
	}

	private BitKey(int size) {
		// Words needed for size bits, rounded up: size 64 gives 1 word, 65 gives 2, and zero or a
		// negative size gives none.
		words = new long[size <= 0 ? 0 : ((size - 1) >> 6) + 1];
	}

	private BitKey(long[] words) {
		this.words = words;
	}

	/**
	 * Sets the bit at pos.
	 */
	public void set(int pos) {
		int w = pos >> 6;
		// Grows to exactly the word holding pos, copying the old words; setting bit 130 on a
		// one-word key makes it three words.
		if (w >= words.length) {
			long[] n = new long[w + 1];
			System.arraycopy(words, 0, n, 0, words.length);
			words = n;
		}
		words[w] |= 1L << (pos & 63);
	}

	/**
	 * Sets or clears the bit at pos.
	 */
	public void set(int pos, boolean value) {
		if (value) {
			set(pos);
		} else {
			int w = pos >> 6;
			// A word beyond the array holds no set bits, so there is nothing to clear and the key
			// does not grow.
			if (w < words.length)
				words[w] &= ~(1L << (pos & 63));
		}
	}

	/**
	 * Returns whether the bit at pos is set.
	 */
	public boolean get(int pos) {
		int w = pos >> 6;
		return w < words.length && (words[w] & (1L << (pos & 63))) != 0;
	}

	/**
	 * Returns a new key with the bits set in this key or in the other.
	 */
	public BitKey or(BitKey other) {
		long[] big = words.length >= other.words.length ? words : other.words;
		long[] small = big == words ? other.words : words;
		// The longer array is cloned and the shorter one is ORed into it, so the result has the
		// longer length and neither input changes.
		long[] n = big.clone();
		for (int i = 0; i < small.length; i++)
			n[i] |= small[i];
		return new BitKey(n);
	}

	/**
	 * Returns a new key with the bits set in both this key and the other.
	 */
	public BitKey and(BitKey other) {
		// Words past the shorter key would AND to zero, so the result keeps only the shorter
		// length.
		int len = Math.min(words.length, other.words.length);
		long[] n = new long[len];
		for (int i = 0; i < len; i++)
			n[i] = words[i] & other.words[i];
		return new BitKey(n);
	}

	public BitKey copy() {
		return new BitKey(words.clone());
	}

	/**
	 * Returns the number of bits set.
	 */
	public int cardinality() {
		int count = 0;
		for (int i = 0; i < words.length; i++)
			count += Long.bitCount(words[i]);
		return count;
	}

	/**
	 * Returns the first set bit at or after from, or -1 when there is none.
	 */
	public int nextSetBit(int from) {
		if (from < 0)
			from = 0;
		int w = from >> 6;
		if (w >= words.length)
			return -1;
		// The mask drops the bits below from in the first word; from 70 starts in word 1 at bit 6.
		long word = words[w] & (-1L << (from & 63));
		while (true) {
			if (word != 0)
				return (w << 6) + Long.numberOfTrailingZeros(word);
			if (++w >= words.length)
				return -1;
			word = words[w];
		}
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof BitKey))
			return false;
		long[] o = ((BitKey) obj).words;
		int len = Math.max(words.length, o.length);
		for (int i = 0; i < len; i++) {
			long a = i < words.length ? words[i] : 0;
			long b = i < o.length ? o[i] : 0;
			if (a != b)
				return false;
		}
		return true;
	}

	public int hashCode() {
		long h = 1234;
		// Zero words add nothing to h, so trailing zero words leave the hash unchanged and equal
		// keys of different lengths hash alike.
		for (int i = words.length; --i >= 0;)
			h ^= words[i] * (i + 1);
		return (int) ((h >> 32) ^ h);
	}

	/**
	 * Orders keys as unsigned binary numbers, the highest bit deciding first.
	 */
	public int compareTo(Object o) {
		long[] other = ((BitKey) o).words;
		for (int i = Math.max(words.length, other.length) - 1; i >= 0; i--) {
			long a = i < words.length ? words[i] : 0;
			long b = i < other.length ? other[i] : 0;
			if (a != b)
				return Long.compareUnsigned(a, b) < 0 ? -1 : 1;
		}
		return 0;
	}

	/**
	 * Gives the bits as 0 and 1, the highest first, e.g. 0101 for bits 0 and 2 of a four-bit key.
	 */
	public String toString() {
		// An empty key has no words, so len is forced to 1 and the result is a single 0.
		int len = Math.max(words.length << 6, 1);
		int highest = len - 1;
		// Leading zeros are skipped down to the highest set bit, stopping at bit 0.
		while (highest > 0 && !get(highest))
			highest--;
		StringBuffer sb = new StringBuffer();
		for (int i = highest; i >= 0; i--)
			sb.append(get(i) ? '1' : '0');
		return sb.toString();
	}
}
