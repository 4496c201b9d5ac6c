/*
 * Declares one CompareTo method that returns a CompareResult. Each result carries an int code:
 * SubSet and SuperSet use Integer.MIN_VALUE and Integer.MAX_VALUE.
 */
package jet.universe.tools;

public interface MirevoComparable<T> {
	public enum CompareResult
	{
		Equals(0),
		SubSet(Integer.MIN_VALUE),
		SuperSet(Integer.MAX_VALUE),
		NotEquals(-1),
		More(1),
		Less(2),
		MoreEquals(3),
		LessEquals(4),
		RealSubSet(5);
		private int value;
		
		CompareResult(int value)
		{
			this.value=value;
		}
		
		public int intValue()
		{
			return value;
		}
	};
	CompareResult CompareTo(T t);
}
