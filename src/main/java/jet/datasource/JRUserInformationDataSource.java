/*
 * A data source variant whose getResultSet also receives an InformationBus along with the
 * parameter string.
 */
package jet.datasource;

import com.mirevo.ibus.InformationBus;

import java.sql.ResultSet;

/**
 *InformationBus内的数据源接口,根据InformationBus提供的参数来生成数据源对象.
 */

public interface JRUserInformationDataSource extends JRUserDataSource
{
    public ResultSet getResultSet(InformationBus ibus,String parameter) throws JRUserDataSourceException;

}
