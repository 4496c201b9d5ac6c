package jet.export.excel.api.chart;

// 3DArea Option
public interface Area3DType extends AreaType, Type3DInfo {

}
