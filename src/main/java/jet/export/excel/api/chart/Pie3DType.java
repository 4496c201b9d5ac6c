package jet.export.excel.api.chart;

// Pie3D Info
public interface Pie3DType extends PieType,Type3DInfo{

}
