/*
 * Interface for a positioned text area that holds one paragraph, with horizontal and vertical
 * alignment, word wrap and an ascent-to-descent ratio.
 */
package jet.export.rtf.api;

/**
 * 文本框
 *
 */
public interface TextField extends Field
{
	/**
	 * Horizontal codes 0 to 4 match the AL_ codes in Paragraph, and the vertical codes match the
	 * VER_AL_ values in TableCell.
	 */
	public final static byte HOR_AL_LEFT 	 = 0;
	public final static byte HOR_AL_RIGHT  	 = 1;
	public final static byte HOR_AL_CENTER 	 = 2;
	public final static byte HOR_AL_JUSTIFY  	 = 3;
	public final static byte HOR_AL_DISTRIBUTE = 4;

	public final static byte VER_AL_TOP = 0;
	public final static byte VER_AL_CENTER  = 1;
	public final static byte VER_AL_BOTTOM  = 2;


	/**
	 * 设置文本框值（文本，段落）
	 * @param pg Pargraph
	 */
	public void setValue(Paragraph pg);
	public void setHorAlignment(byte horAlignment);
	public void setVerAlignment(byte verAlignment);
	/**
	 * 设置Ascent和Descent的对齐比例
	 * @param percent format: nn.nn*10
	 * nn.nn:0-10 eg 2.38*10
	 */
	public void setAsAndDescent(float percent);
	/**
	 *使文本框中的文本能自动换行
	 * @param isWrap
	 */
	public void setWordWrap(boolean isWrap);
}
