/*
 * Places a component by an index and a direction; the three direction constants are after, before
 * and current.
 */
package jet.rptservice.api.design.vctobject;

public interface IVCTComponetPositionInfo {
	public static final int DIRECTION_AFTER = 0; 
	public static final int DIRECTION_BEFORE = 1;
	public static final int DIRECTION_CURRENT = 2;
	
	public int getIndex();

	public int getDirection();
}
