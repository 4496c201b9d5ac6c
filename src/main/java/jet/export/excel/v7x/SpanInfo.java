/*
 * Pairs a start index with a span; expValue starts at 0, and span and expValue can be changed only
 * from within this package.
 */
package jet.export.excel.v7x;

class SpanInfo {
	private int index;
	private int span;
	private int expValue = 0;

	SpanInfo(int index, int span) {
		this.index = index;
		this.span = span;
	}

	public int getIndex() {
		return index;
	}

	public int getSpan() {
		return span;
	}

	public int getExpValue() {
		return expValue;
	}

	void setExpValue(int expValue) {
		this.expValue = expValue;
	}

	void setSpan(int span) {
		this.span = span;
	}
}
