/*
 * Contract for a localized string with a priority, where 1 is high, 5 normal and 9 low.
 */
package jet.util.nls;

public abstract interface NLSValue
{
	public static final char VALUE_DELIM = '_';
	public static final int HIGH_PRORITY = 1;
	public static final int NORMAL_PRORITY = 5;
	public static final int LOW_PRORITY = 9;

	public abstract String getStringValue();

	public abstract int getValuePrority();

	public abstract boolean isEmptyValue();
}
