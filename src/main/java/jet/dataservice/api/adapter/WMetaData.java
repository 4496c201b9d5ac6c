/*
 * Describes one column: an int meta type, name, index and SQL type, numeric scale, precision and
 * rounding mode, lists of names and patterns, and a BL column name.
 */
package jet.dataservice.api.adapter;

import java.io.Serializable;
import java.util.List;

public interface WMetaData extends Serializable {
    public int getMetaType();

    public String getColumnName();

    public List getNames();

    public List getPatterns();
    
    public int getSqlType();

    public int getColumnIndex();

    public int getScale();

    public int getPrecision();

    public int getRoundMode();

    public String getBLColumnName();
}
