/*
 * Declares a dataset read by leaf position. It has typed getters like those of java.sql.ResultSet,
 * plus next taking a leaf string, wasNull, close and getMetaData.
 */
package jet.datasource;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 *InformationBus内的从InputStream读取数据的分层数据集接口,用于引擎内部的数据驱动
 */
public interface JRHierarchicalDataset {

    //取得数据集的元信息
    public JRHierarchicalDatasetMetaData getMetaData();

    /**
     * @param leaf String value string for the path
     * @return boolean whether the leaf contained by this dataset
     */
    public boolean next(String leaf);

    /**按字段位置检索函数,要求输入的引用非空值*/

    public boolean getBoolean(int iLeaf);

    /**
     * Like the other getters, it takes the leaf's position index rather than its name.
     */
    public byte getByte(int iLeaf);

    public byte[] getBytes(int iLeaf);

    public short getShort(int iLeaf);

    public int getInt(int iLeaf);

    public long getLong(int iLeaf);

    public float getFloat(int iLeaf);

    public double getDouble(int iLeaf);

    public BigDecimal getBigDecimal(int iLeaf);

    public Date getDate(int iLeaf);

    public Time getTime(int iLeaf);

    public Timestamp getTimestamp(int iLeaf);

    public String getString(int iLeaf) ;

	public Array getArray(int i);

    public InputStream getBinaryStream(int leaf);

    public boolean wasNull();

    public void close() ;

}
