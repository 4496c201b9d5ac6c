package jet.va.vctData;

/**
 * Cursor movement shared by the edge, dimension and measure cursors; setPosition takes a long
 * position.
 */
public interface VCTDataNavigation {
	
	/**
	 * move cursor to top or to next
	 * @return false: no available next
	 */
	public boolean next();
	
	/**
	 * has next available
	 * @return false: no available next
	 */
	public boolean nextAvailable();
	
	/**
	 * move cursor to beginning
	 */
	public void beforeFirst();
	
	/**
	 * set cursor at a absolute position
	 * @param pos the position
	 */
	public void setPosition(long pos);
}
