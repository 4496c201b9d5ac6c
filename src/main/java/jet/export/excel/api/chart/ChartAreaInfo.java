package jet.export.excel.api.chart;

// area Info
public interface ChartAreaInfo extends RectInfo {
	// set RoundCorner
	public void setIsRoundCorner(boolean isRound);
}
