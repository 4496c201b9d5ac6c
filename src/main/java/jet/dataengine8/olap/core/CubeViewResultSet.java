/*
 * Presents one cuboid as a cursor over its cells for a cube view. The constructor matches the
 * view's row and column dimensions to the cuboid's dimension instances by name, and its measures
 * to the cuboid's aggregation arrays. setPosition picks an element, getValue reads a measure at
 * it, and the dimension getters find the member for that element's BitKey. close drops the
 * references to the view, the cuboid and the dimensions.
 */
package jet.dataengine8.olap.core;

import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.AggregationKey;
import jet.dataengine.api.schema.olap.JCubeViewResultSet;
import jet.dataengine.api.schema.olap.metadata.JDimension;
import jet.dataengine.api.schema.olap.query.querycoremodel.CubeView;
import jet.dataengine.util.DSLog;
import jet.formula.aggarray.BaseAggArray;

public class CubeViewResultSet implements ICubeViewResult, JCubeViewResultSet {

    private DSLog LOG = DSLog.getDSLog(getClass().getName());

    //关联的cubeview
    private CubeView cubeView;

    //源Cube瞬象
    private Cuboid cuboid;

    //当前的ResultSet位置
    private int position;

    //行维实例，列维实例
    private DimensionInstance[] rowDimensions;
    private DimensionInstance[] columnDimensions;

    //度量存储瞬象
    private BaseAggArray[] measureArrays;

    //构造函数,需要cubeview和cuboid两个参数
    public CubeViewResultSet(CubeView aCubeView, Cuboid aCuboid) {
        LOG.debug("begin create CubeViewResultSet()" +  this.hashCode());
        //关联的cubeview
        cubeView = aCubeView;

        DimensionInstance[] dimensionInstances;
        List measures;

        //源Cube瞬象
        cuboid = aCuboid;

        //当前的ResultSet位置
        position = 0;

        //拿到所有的维实例
        dimensionInstances= cuboid.getDimensionInstances();

        //获得行纬
        rowDimensions = matchDimensions(cubeView.getRowEdgeMetaData(),
                                        dimensionInstances);

        //获得列纬
        columnDimensions = matchDimensions(cubeView.
                                           getColumnEdgeMetaData(),
                                           dimensionInstances);

        //获得度量
        measures = cubeView.getMeasureView();
        measureArrays =new BaseAggArray[measures.size()];

        AggregationKey aggKey;
        int size = measures.size();
        for (int i = 0; i < size; i++) {
            aggKey = (AggregationKey) measures.get(i);
            // Count measures are looked up under (1, ""), the key Cells uses for count whatever
            // column the view names.
            if(aggKey.getAggFunctionType()==1){
              aggKey = new AggregationKey(1, "");
            }
            //匹配度量
            measureArrays[i] =
                cuboid.getCells().getBaseAggArray(aggKey);
        }

        LOG.debug("end create CubeViewResultSet()" + this.hashCode());
    }

    //这个函数对aDimensionList匹配这些dimensionInstances
    private DimensionInstance[] matchDimensions(
        List aDimensionList, DimensionInstance[] dimensionInstances) {

        DimensionInstance[] matchedDimensions;
        JDimension curDimension;
        int i, j;

        // Matching is by name and the first match wins. A view dimension with no instance of that
        // name stays null, which keeps indexes aligned with the view's list.
        matchedDimensions =new DimensionInstance[aDimensionList.size()];
        for (i = 0; i < aDimensionList.size(); i++) {
            curDimension = (JDimension) aDimensionList.get(i);
            for (j = 0; j < dimensionInstances.length; j++) {
                if (curDimension.getName().equals(dimensionInstances[j].getName())) {
                    matchedDimensions[i] = dimensionInstances[j];
                    break;
                }
            }
        }
        return matchedDimensions;
    }

    public void close() {
        //关联的cubeview
        cubeView = null;

        //源Cube瞬象
        cuboid = null;

        //行维实例，列维实例
        rowDimensions = null;
        columnDimensions = null;
        LOG.debug("Close CubeViewResultSet " + this.hashCode());
    }
    /**
     * Return Value from measure Index
     * @param aMeasureIndex int
     * @throws DSException
     * @return Object
     */
    @Override
    public Object getValue(int aMeasureIndex) throws DSException {
        //根据位置获得相应位置的度量值
        return measureArrays[aMeasureIndex].getValue(position);
    }

    /**
     * Return Value from measure Edge dimension
     * @param aDimIndex int
     * @throws DSException
     * @return Object
     */
    @Override
    public Object getDimensionValueOnRow(int aDimIndex) throws DSException {
        // The element's BitKey is ANDed with the dimension's mask to keep only that dimension's
        // bits, and the result is the key into that dimension's member map.
        BitKey memKey;
        DimensionMember member;

        //获得cuboid的key
        memKey = cuboid.getBitKeyArray().getKey(position);

        //获得相应维的key
        memKey = memKey.and(rowDimensions[aDimIndex].
                            getMasks());

        //根据key找到相应的维成员
        member = (DimensionMember) rowDimensions[aDimIndex]
            .getMemberMap().get(memKey);

        //返回维成员的值
        return member.getValue();

    }

    @Override
    public Object getDimensionValueOnColumn(int aDimIndex) throws DSException {
        // Same lookup as for rows, using the column dimension at aDimIndex.
        BitKey memKey;
        DimensionMember member;

        //获得cuboid的key
        memKey = cuboid.getBitKeyArray().getKey(position);

        //获得相应维的key
        memKey = memKey.and(columnDimensions[aDimIndex].
                            getMasks());

        //根据key找到相应的维成员
        member = (DimensionMember) columnDimensions[aDimIndex]
            .getMemberMap().get(memKey);

        //返回维成员的值
        return member.getValue();
    }

    public CubeView getCubeView() {
        return cubeView;
    }

    @Override
    public int getSize() {
        // The count of elements in the cuboid's cells, so positions 0 to getSize()-1 address
        // elements.
        return cuboid.getCells().size();
    }

    @Override
    public void setPosition(int aPosition) throws DSException{
        // The position is stored as given, and every getter reads at this index.
        position = aPosition;
    }

    @Override
    public boolean available() {
        return true;
    }
}
