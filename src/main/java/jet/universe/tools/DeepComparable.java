package jet.universe.tools;

/**
 * For compare two JetUTreeNode, do not only compare parent and children, but
 * also compare the sub-content of them.
 */
public interface DeepComparable<T extends DeepComparable> extends MirevoComparable<T> {

	/**
	 * Compare the whole content of two resources.
	 * Do not only compare parent and children, but also compare the sub-content 
	 */
	public CompareResult DeepCompareTo(T obj);

}
