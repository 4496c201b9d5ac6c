/*
 * Keyword argument expressions, which add an integer keyword code to the inherited value methods.
 */
package jet.report.mode.common.argExpression;

/**
 * !!保留字接口
 *
 */
public interface AtomicParamKeywordArgExp extends AtomicParamValueArgExp{
	/** CURRENTVALUE,保留*/
	public static final int KWD_CURRENTFIELD = 0xfed00000;
	public static final int KWD_CURRENTVALUE = 0xfed00001;
	public static final int KWD_INSTNAME = 0xfed00002;
	public static final int KWD_TOOLTIP = 0xfed00003;
	public static final int KWD_BINDFIELDS = 0xfed00007;
	
	/**
	 * Only the sign bit is set, so as an int this equals Integer.MIN_VALUE.
	 */
	public static final int KWD_TOKEN = 0x80000000;
	
	
	public int getKeywordInt();
}
