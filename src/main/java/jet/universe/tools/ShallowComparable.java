/*
 * Adds ShallowCompareTo, which also returns a CompareResult, alongside MirevoComparable's
 * CompareTo.
 */
package jet.universe.tools;

/**
 * 为没有排序功能效
 */
public interface ShallowComparable<T extends ShallowComparable> extends MirevoComparable<T>{
		MirevoComparable.CompareResult ShallowCompareTo(T t);
}
