package jet.api;

/**
 * Legend settings: name, visibility and a layout code.
 */
public class ChartLegendInfo {
	String name;
	boolean show;
	int layout;

	public static final int TOP = 1;
	public static final int RIGHT = 2;
	public static final int BOTTOM = 3;
	public static final int LEFT = 4;

	public ChartLegendInfo(String name, boolean show) {
		this.name = name;
		this.show = show;
		// Layout 0 matches none of TOP, RIGHT, BOTTOM or LEFT.
		this.layout = 0;
	}

	public ChartLegendInfo(String name, boolean show, int layout) {
		this.name = name;
		this.show = show;
		this.layout = layout;
	}

	public String toString() {
		// Layout is not included in the output.
		return new StringBuffer("ChartLegendInfo[").append(name).append(',').append(show).append(']').toString();
	}
}
