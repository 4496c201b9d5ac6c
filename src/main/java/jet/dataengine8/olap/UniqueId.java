package jet.dataengine8.olap;

public final class UniqueId {
	private static long nextId = 0;
	private static final Object lock = new Object();

	/**
	 * @return Returns the next available id as String
	 */
	public static String nextId() {
		// The lock makes read-and-increment atomic, so no two callers get the same id; ids start
		// at "0".
		synchronized (lock) {
			return String.valueOf(nextId++);
		}
	}
}
