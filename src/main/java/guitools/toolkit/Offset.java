/*
 * Holds a pair of integer offsets; the second constructor adds a child's position to its parent's.
 * For example, a parent at (10, 20) and a child at (5, 5) give (15, 25).
 */
package guitools.toolkit;

/**
 * The position of a container's origin on the page, kept on a stack while the exporters walk down
 * nested containers: the offset of a child is the offset of its parent plus the child's position.
 */
public class Offset {
	/** The horizontal offset. */
	public int dx;
	/** The vertical offset. */
	public int dy;

	public Offset(int dx, int dy) {
		this.dx = dx;
		this.dy = dy;
	}

	/**
	 * The offset of a child at (x, y) in the container whose offset is parent.
	 */
	public Offset(Offset parent, int x, int y) {
		this(parent.dx + x, parent.dy + y);
	}

	public String toString() {
		return "Offset[dx=" + dx + ",dy=" + dy + "]";
	}
}
