package jet.export.excel.api.chart;

// Area type Info
public interface AreaType extends StackedType, Series1VType {

}
