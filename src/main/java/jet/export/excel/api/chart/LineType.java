package jet.export.excel.api.chart;

// line type Info
public interface LineType extends StackedType,Series1VType{

}
