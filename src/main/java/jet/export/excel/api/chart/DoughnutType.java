package jet.export.excel.api.chart;

// Doughnut Info
public interface DoughnutType extends TypeInfo, Series1VType {

}
