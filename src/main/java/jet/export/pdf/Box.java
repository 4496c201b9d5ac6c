/*
 * Mutable holder of four floats without checks; the copy constructor copies the values, so
 * changing the copy leaves the original box unchanged.
 */
package jet.export.pdf;

/**
 * A rectangle of the PDF export in points, with fractional position and size.
 */
class Box {
	float x;
	float y;
	float width;
	float height;

	Box(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * A copy of the box.
	 */
	Box(Box box) {
		this(box.x, box.y, box.width, box.height);
	}

	public String toString() {
		return "Box[x=" + x + ",y=" + y + ",width=" + width + ",height=" + height + "]";
	}
}
