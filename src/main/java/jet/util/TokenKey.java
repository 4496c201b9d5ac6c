/*
 * Pairs a thread with a tokenChecker so the pair can serve as a hash-table key, matching only when
 * both the thread and the checker are the very same objects.
 */
package jet.util;

public class TokenKey {
	private final Thread holder;

	private final tokenChecker checker;

	public TokenKey(Thread _holder, tokenChecker _checker) {
		holder = _holder;
		checker = _checker;
	}

	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof TokenKey))
			return false;
		else {
			TokenKey other = (TokenKey) obj;
			// A key with a null holder or checker equals no key, not even itself.
			if (holder == null || checker == null || other.holder == null || other.checker == null)
				return false;
			return (checker == other.checker && holder == other.holder);
		}
	}

	public int hashCode() {
		if (holder == null)
			return 0;
		// Folds the 64-bit thread id into an int by XOR-ing its high half into its low half.
		long id = holder.getId();
		long a = (id >> 32);
		return (int) (id ^ a);
	}

	public boolean engineEqual(tokenChecker checkercheckerche) {
		if (checker == null || checkercheckerche == null)
			return false;
		return checker == checkercheckerche;
	}

	public Thread getHolder() {
		return holder;
	}

	public tokenChecker getChecker() {
		return checker;
	}
	
	public String toString() {
		return "" + checker + " ; " + holder.getName();
	}
}
