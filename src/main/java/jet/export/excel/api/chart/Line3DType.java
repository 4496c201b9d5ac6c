package jet.export.excel.api.chart;

// Line3D type info
public interface Line3DType extends TypeInfo, Type3DInfo, Series1VType {

}
