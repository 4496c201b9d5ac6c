/*
 * Holds the aggregated measure values of one cube as parallel columns. keyArray stores the
 * dimension BitKey of each element, and every BaseAggArray in aggArray stores one aggregation at
 * the same index. A constructor builds the arrays first, either from the measure list and a source
 * row or from another Cells' arrays. Rows are then loaded with append and merge while aggRow sits
 * on the current row, and clearTempVariables drops that row once loading ends. Keys and arrays
 * grow together in blocks of 2048 elements, and writeData and readData move elements as a key
 * followed by one value per aggregation in aggArray order.
 */
package jet.dataengine8.olap.core;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.ITuple;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.AggResultInfo;
import jet.dataengine.api.query.AggregationKey;
import jet.dataengine.api.schema.olap.metadata.JMeasure;
import jet.dataengine8.dbbuffer.DataMapTool;
import jet.dataengine8.dbbuffer.MetaDataTool;
import jet.formula.Aggregation;
import jet.formula.aggarray.BaseAggArray;
import jet.formula.aggarray.MaxMinAggArray;

/**
 * 存储一个cube的度量聚集结果：
 * <code>keyArray(BitKeyArray)</code>存储每个元素的维BitKey，
 * <code>aggArray</code>中相同下标处存储各度量的聚集值。
 */
public class Cells implements Externalizable {
    private static final long serialVersionUID=62019791002L;
    String swapID;
    boolean swapDisk;
    //存储BitKey
    BitKeyArray keyArray = new BitKeyArray();
    //有效元素的总数
    int size = 0;
    //存储每个度量的实际值，index和度量列表的index相对应
    BaseAggArray[] aggArray = null;
    //有效BaseAggArray的总数
    int aggSize = 0;
    //AggregationKey到BaseAggArray的映射
    private Hashtable baseAggTable;
    /**
     * Optional map from BitKey to Cuboid.IndexWrapper; when it is set, writeData writes the
     * elements it names instead of an index range, then clears it.
     */
    private Map addressTable;

    /**
     * Holds one DbValue per row-fed BaseAggArray, in aggArray order. The same object is passed to
     * createBaseAggArray, and append and merge refill it from aggRow just before calling the
     * arrays.
     */
    private DbValue[] aggValues;
    /**
     * Caches the SQL type and row column of aggValues[i], so the per-row load in append and merge
     * skips metadata lookups.
     */
    private int[] sqlTypes;
    private int[] colIndexes;
    //只有SQL方式装data时的temp.Variable
    private ITuple aggRow;
    ObjectOutputStream oos;

    public Cells() {
    }

    /**
     * 初始化Cells对象，根据<code>info</code>中的度量列表分别创建BaseAggArray
     * 存储在<code>aggArray</code>中
     * @param info CubeInstance
     */
    public Cells(ITuple aggRow, CubeInstance info) throws DSException {
        // Push-down cubes read pre-aggregated columns located through the cube's AggResultInfo;
        // otherwise measures are aggregated from the raw measure columns of aggRow.
        if (info.isPushDown()) {
            initPushDownMeasures(aggRow, info.getCube().getMeasures(), info.getAggInRelationMap());
        } else {
            initMeasures(aggRow, info.getCube().getMeasures());
        }
    }

    /**
     * Creates a new BaseAggArray from each matching array of cells for every non-compound
     * aggregation of the given measures. Each key (aggCode, upper-cased measure name) is used
     * once, and count is added last under (1, ""). No row buffers are set up here, so the copy has
     * no aggRow or aggValues.
     */
    public Cells(Cells cells, JMeasure[] combinedJMeasures) throws DSException {
        Hashtable tempTable = new Hashtable();
        List aggList = new ArrayList();
        boolean containCount = false;

        for (int index = 0; index < combinedJMeasures.length; index++) {
            int size = combinedJMeasures[index].getAggSize();
            for (int j = 0; j < size; j++) {
                int aggCode = combinedJMeasures[index].getAggDesc(j).aggCode;
                // Count depends on no column; it is only noted here and added once after the loop,
                // so in this constructor it always ends up last in aggArray.
                if (aggCode == 1) {
                    containCount = true;
                    continue;
                }
                else {
                    String baseColName = combinedJMeasures[index].getName().toUpperCase();
                    if (!Aggregation.isCompondAggregation(aggCode)) {
                        AggregationKey baseKey = new AggregationKey(aggCode, baseColName);
                        // Measures mapping to the same (aggCode, name) share one array, and the
                        // first one met creates it.
                        if (!tempTable.containsKey(baseKey)) {
                            BaseAggArray baseAggArray = BaseAggArray.createBaseAggArray(cells.getBaseAggArray(baseKey));
                            aggList.add(baseAggArray);
                            tempTable.put(baseKey, baseAggArray);
                        }
                    }
                }
            }
        }

        //最后处理Count类型
        if (containCount) {
            AggregationKey cntKey = new AggregationKey(1, "");
            BaseAggArray cntArray = BaseAggArray.createBaseAggArray(cells.getBaseAggArray(cntKey));
            aggList.add(cntArray);
            tempTable.put(cntKey, cntArray);
        }//end if

        baseAggTable = tempTable;
        aggArray = (BaseAggArray[]) aggList.toArray(new BaseAggArray[aggList.size()]);
        aggSize = aggArray.length;
    }

    /**
     * Returns null for a key with no array, for example a compound aggregation, or any key after
     * readExternal until initBaas has rebuilt the table.
     */
    public BaseAggArray getBaseAggArray(AggregationKey key) {
        return (BaseAggArray) baseAggTable.get(key);
    }

    /**
     * 创建各种Aggr
     * @param aggRow ITuple 用于形成聚集的数据行
     * @param combinedJMeasures JMeasure[] Cube的度量数组
     * @throws DSException
     */
    private void initMeasures(ITuple aggRow,
                              JMeasure[] combinedJMeasures) throws DSException {
        // aggRow is kept because append and merge read each new row's values from it; metaData
        // resolves measure names to column indexes.
        this.aggRow = aggRow;
        JRelationMetaData metaData = this.aggRow.getMetaData();

        Hashtable tempTable = new Hashtable();
        Hashtable tempTable2 = new Hashtable();
        List aggList = new ArrayList();
        List aggValList = new ArrayList();
        boolean containCount = false;

        for (int index = 0; index < combinedJMeasures.length; index++) {
            String baseColName = combinedJMeasures[index].getName().toUpperCase();
            int size = combinedJMeasures[index].getAggSize();
            for (int j = 0; j < size; j++) {
                int aggCode = combinedJMeasures[index].getAggDesc(j).aggCode;
                if (aggCode == 1) {
                    containCount = true;
                    continue;
                }
                else if (!Aggregation.isCompondAggregation(aggCode)) {
                    DbColDesc desc = combinedJMeasures[index].getColDesc(j);
                    int colIndex = metaData.findColumn(baseColName);
                    // tempTable2 shares one DbValue per source column, so two aggregations on the
                    // same column read into the same object.
                    DbValue xDbV = (DbValue) tempTable2.get(colIndex);

                    if (xDbV == null) {
                        DbColDesc dbColDesc = MetaDataTool.createrDbColDesc(metaData.getAttribute(colIndex));
                        dbColDesc.setColIndex(colIndex);
                        xDbV = DbValue.makeDbValue(dbColDesc);
                        tempTable2.put(colIndex, xDbV);
                    }

                    AggregationKey baseKey = new AggregationKey(aggCode, baseColName);
                    if (!tempTable.containsKey(baseKey)) {

                        BaseAggArray baseAggArray = BaseAggArray.createBaseAggArray(baseKey.getBaseColumn(), baseKey.getAggFunctionType(), xDbV, desc);
                        aggList.add(baseAggArray);
                        tempTable.put(baseKey, baseAggArray);
                        // aggValList grows in step with aggList, so aggValues[i] belongs to
                        // aggArray[i]; it can hold the same DbValue twice when two aggregations
                        // read one column.
                        aggValList.add(xDbV);
                    }//end if
                }//end else if
            }
        }
        //最后处理Count类型
        if (containCount) {
            // The count array reads no column, so it gets no DbValue and aggValues ends one
            // shorter than aggArray; merge(int) depends on this by checking i < aggValues.length.
            BaseAggArray cntArray = BaseAggArray.createBaseAggArray("", 1, null, null);
            aggList.add(cntArray);
            tempTable.put(new AggregationKey(1, ""), cntArray);
        }//end if
        baseAggTable = tempTable;
        aggArray = (BaseAggArray[]) aggList.toArray(new BaseAggArray[aggList.size()]);
        aggSize = aggArray.length;
        aggValues = (DbValue[]) aggValList.toArray(new DbValue[aggValList.size()]);
        sqlTypes = new int[aggValues.length];
        colIndexes = new int[aggValues.length];
        for (int i = 0; i < aggValues.length; i++) {
            sqlTypes[i] = aggValues[i].getSqlType();
            colIndexes[i] = aggValues[i].getColDesc().getColIndex();
        }
    }
    /**
     * Unlike initMeasures, every non-compound aggregation here, count included, reads its own
     * pre-aggregated column found by getAggInfo4Relation(aggCode, name). Count therefore takes its
     * place in loop order and has a DbValue like the others.
     */
    private void initPushDownMeasures(ITuple aggRow,
                     JMeasure[] combinedJMeasures,
                     AggResultInfo resultInfo) throws DSException {
        this.aggRow = aggRow;
        JRelationMetaData metaData = this.aggRow.getMetaData();

        //保存度量的其中一个基本aggregation的信息hashtable：AggregationKey==>BaseAggregationArray
        Hashtable tempTable = new Hashtable();
        Hashtable tempTable2 = new Hashtable();
        List aggList = new ArrayList();
        List aggValList = new ArrayList();
        for (int index = 0; index < combinedJMeasures.length; index++) {
            int size = combinedJMeasures[index].getAggSize();
            for (int j = 0; j < size; j++) {
                int aggCode = combinedJMeasures[index].getAggDesc(j).aggCode;
                String baseColName = combinedJMeasures[index].getName().toUpperCase();

                if (!Aggregation.isCompondAggregation(aggCode)) {
                    int pushDownColIndex = resultInfo.
                        getAggInfo4Relation(aggCode, baseColName);
                    DbValue xDbV = (DbValue) tempTable2.get(pushDownColIndex);
                    if (xDbV == null) {
                        DbColDesc dbColDesc = MetaDataTool.
                            createrDbColDesc(metaData.getAttribute(
                            pushDownColIndex));
                        dbColDesc.setColIndex(pushDownColIndex);
                        xDbV = DbValue.makeDbValue(dbColDesc);
                        tempTable2.put(pushDownColIndex, xDbV);
                    }
                    // The count key drops the measure name so that it matches the (1, "") key used
                    // by the other constructors and by CubeViewResultSet.
                    if (aggCode == 1) {
                        baseColName = "";
                    }
                    AggregationKey baseKey = new AggregationKey(aggCode,
                        baseColName);
                    if (!tempTable.containsKey(baseKey)) {
                        BaseAggArray baseAggArray = BaseAggArray.
                            createBaseAggArray(baseKey.getBaseColumn(), baseKey.
                            getAggFunctionType(), xDbV);
                        aggList.add(baseAggArray);
                        tempTable.put(baseKey, baseAggArray);
                        aggValList.add(xDbV);
                    }
                }
            }
        }

        baseAggTable = tempTable;
        aggArray = (BaseAggArray[])aggList.toArray(new
                                                   BaseAggArray[aggList.size()]);
        aggSize = aggArray.length;
        aggValues = (DbValue[]) aggValList.toArray(new DbValue[aggValList.size()]);
        sqlTypes = new int[aggValues.length];
        colIndexes = new int[aggValues.length];
        for (int i = 0; i < aggValues.length; i++) {
            sqlTypes[i] = aggValues[i].getSqlType();
            colIndexes[i] = aggValues[i].getColDesc().getColIndex();
        }
    }

    public void setAddressTable(Map addressTable) {
        this.addressTable = addressTable;
    }

    /**
     * 在Cells的结尾添加一个新的key
     * 该操作保证每一个newKey不同
     * @param aKey newKey
     */
    public void append(BitKey aKey) throws DSException {
        // Capacity grows when size is a multiple of 2048 (size & 0x7ff == 0), that is at 0, 2048,
        // 4096 and so on, so the first append allocates the first block. Keys and every array grow
        // at the same moment so their indexes stay aligned.
        if ( (size & 0x7ff) == 0) {
            //扩大了强度，因为插入一条key后马上插入一个相应的值
            //那么就逻辑上就必须保证住这种对应的关系
            keyArray.increaseCapacity();
            //增大每个aggArray的容量
            for (int i = 0; i < aggArray.length; i++) {
                aggArray[i].increaseCapacity ();
            }
        }
        // first， append a key
        keyArray.append(size, aKey);
        // aggRow must already be positioned on the row being added. Each DbValue is refilled from
        // its column, and its null flag is set from wasNull, before the arrays are told to append
        // at index size.
        for (int i = 0; i < aggValues.length; i++) {
            DataMapTool.pooledRecord2DbValue(sqlTypes[i], aggRow, colIndexes[i], aggValues[i]);
            aggValues[i].bNull=aggRow.wasNull();
        }
        // second, append an aggregation
        for (int i = 0; i < aggArray.length;
             i++) {
            aggArray[i].append(size);
        }
        //扩大该Array的size
        size++;
    }

    /**
     * 将下标为sourceIndex的源值装到BitKey为key的元素的实际值中
     * 注意该操作不存在key的重复问题
     * @param key BitKey
     * @param sourceIndex int
     */
    public void append(BitKey key, int sourceIndex) {
        // Same block growth as append(BitKey). Both sourceIndex and the new index size are passed
        // to each array, and keys and values stay aligned because both are written at size.
        if ( (size & 0x7ff) == 0) {
            //扩大了强度，因为插入一条key后马上插入一个相应的值
            //那么就逻辑上就必须保证住这种对应的关系
            keyArray.increaseCapacity();
            //增大每个aggArray的容量
            for (int i = 0; i < aggArray.length; i++) {
                aggArray[i].increaseCapacity();
            }
        }
        keyArray.append(size, key);
        //将aggArray中init index的值依次添加到该对象的aggArray对应的位置
        for (int i = 0; i < aggArray.length; i++) {
            aggArray[i].append(sourceIndex, size);
        }
        size++;
    }

    /**
     * 将当前aggRow的各聚集值合并到下标为sourceIndex的元素中
     * @param sourceIndex int
     * @throws DSException
     */
    public void merge(int sourceIndex) throws DSException {
        // Loads aggRow into the value buffers, then lets each array merge into element
        // sourceIndex. The guard skips loading for arrays beyond aggValues, such as the trailing
        // count array built by initMeasures.
        for (int i = 0; i < aggArray.length; i++) {
            if(i<aggValues.length){
              DataMapTool.pooledRecord2DbValue(sqlTypes[i], aggRow, colIndexes[i], aggValues[i]);
              aggValues[i].bNull=aggRow.wasNull();
            }
            aggArray[i].merge(sourceIndex);
        }
    }

    /**
     * 将源索引值对应的值装到目的
     * @param src int
     * @param dest int
     */
    public void merge(int src, int dest) {
        // Merges element src into dest in every aggregation array; the key array is left
        // untouched.
        for (int i = 0; i < aggArray.length; i++) {
            aggArray[i].merge(src, dest);
        }
    }

    /**
     * 返回size
     * @return int
     */
    public int size() {
        return size;
    }

    /**
     * 返回keyArray
     * @return BitKeyArray
     */
    public BitKeyArray getKeyArray() {
        return keyArray;
    }

    /**
     * 返回aggArray
     * @return BaseAggArray[]
     */
    public BaseAggArray[] getAggArray() {
        return aggArray;
    }

    /**
     * 清理基于装载数据时时才用的临时变量
     */
    public void clearTempVariables() {
        // After this call, append(BitKey) and merge(int) can no longer be used, since both read
        // aggRow.
        aggRow = null;
    }
    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
       // Writes fields in the order readExternal reads them. baseAggTable, addressTable, the row
       // buffers and aggRow are not written.
       out.writeObject(swapID);
       out.writeBoolean(swapDisk);
       out.writeInt(size);
       out.writeInt(aggSize);

       // Each array, and then the key array, is given the current element count before being
       // written, so a reader gets exactly size elements.
       for (int i = 0; i < aggArray.length; i++) {
          aggArray[i].setSize(size);
       }

       out.writeObject(aggArray);
       keyArray.size=size;
       out.writeObject(keyArray);

    }

    public void writeData(ObjectOutput out, int fromInx, int len) throws IOException {
      // With addressTable set, this writes every mapped key followed by the value at its
      // IndexWrapper.index in each array, then clears the table so later calls take the range
      // form. Otherwise, when oos is null, it writes indexes fromInx to fromInx+len-1, for example
      // 10, 11 and 12 for fromInx 10 and len 3.
      if(addressTable!=null){
         Iterator it=addressTable.keySet().iterator();
         while (it.hasNext()) {
          BitKey key=(BitKey)it.next();
          out.writeObject(key);

          Cuboid.IndexWrapper iw=(Cuboid.IndexWrapper)addressTable.get(key);
          for (int i = 0; i < aggArray.length; i++) {
             aggArray[i].writeData(iw.index, 1, out);
          }
        }
        addressTable=null;
      }else{
        if(oos==null){
          for (int i = fromInx; i <fromInx+len; i++) {
            keyArray.writeData(out,i,1);
            for (int j = 0; j < aggArray.length; j++) {
               aggArray[j].writeData(i,1,out);
            }

          }
        }
      }
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException,ClassNotFoundException {
      // baseAggTable stays null after reading until initBaas is called.
      swapID = (String) in.readObject();
      swapDisk = in.readBoolean();
      size = in.readInt();
      aggSize = in.readInt();
      aggArray=(BaseAggArray[]) in.readObject();
      keyArray = (BitKeyArray) in.readObject();
     }

   public void readData(ObjectInput in, int fromInx, int len) throws IOException,ClassNotFoundException {
        // fromInx >> 11 is the 2048-element block that fromInx falls in. When it equals
        // getKeys().size(), one block is added to the keys and to all arrays first. For example,
        // fromInx 4096 gives block 2, so with a size of 2 one more block is added.
        if ( (fromInx>>11) ==keyArray.getKeys().size() ) {
            //扩大了强度，因为插入一条key后马上插入一个相应的值
            //那么就逻辑上就必须保证住这种对应的关系
            keyArray.increaseCapacity ();
            //增大每个aggArray的容量
            for (int i = 0; i < aggArray.length; i++) {
                aggArray[i].increaseCapacity ();
            }
        }
        for (int i = fromInx; i < fromInx+len; i++) {
            keyArray.readData (in,i,1);

            for (int j = 0; j < aggArray.length; j++) {
               aggArray[j].readData (i,1,in);
               // Arrays with aggregation code 3 or 4 are MaxMinAggArray, and their null flag is
               // cleared for each loaded element.
               if(aggArray[j].getAggCode()==4||aggArray[j].getAggCode()==3)
                 ((MaxMinAggArray)aggArray[j]).setNullFlag(i,false);
            }
        }
     }

    public void initBaas() {
      // Rebuilds the key-to-array map from each array's own code and base column name when the
      // table is null or empty, as after readExternal; a non-empty table is left as it is.
      if(baseAggTable==null)
        baseAggTable = new Hashtable();
      if(baseAggTable.size()==0){
        baseAggTable = new Hashtable();
        for (int i = 0; i < aggArray.length; i++) {
          baseAggTable.put(new AggregationKey(aggArray[i].getAggCode(),aggArray[i].getBaseColName()),aggArray[i]);
        }
      }
    }

    public Hashtable getBass() {
      return baseAggTable;
    }

    public void clearValueBlock(int skipNum) {
      // Passes skipNum to the key array and to every aggregation array.
      keyArray.clearValueBlock(skipNum);
      for (int i = 0; i < aggArray.length; i++) {
        aggArray[i].clearValueBlock(skipNum);
      }
    }
}
