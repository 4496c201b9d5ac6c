/*
 * Callbacks in three groups, FLIndent, LIndent and RIndent, each with prepare, drag and overDrag
 * methods taking a mouse x and returning boolean.
 */
package guitools.toolkit;

public interface IndentListener {

	boolean prepareFLIndent(int mx);

	boolean dragFLIndent(int mx);

	boolean overDragFLIndent(int mx);

	boolean prepareLIndent(int mx);
	
	boolean dragLIndent(int mx);
	
	boolean overDragLIndent(int mx, int indent);
	
	boolean prepareRIndent(int mx);
	
	boolean dragRIndent(int mx);
	
	boolean overDragRIndent(int mx);
}
