/*
 * A data source variant that can be given, and asked for, an EngSInfo instance.
 */
package jet.datasource;

import jet.bean.EngSInfo;

/**
 *可以得到当前实例信息的用户数据源接口
 */

public interface JRUserInstanceDataSource extends JRUserDataSource
{
    public void setInstance(EngSInfo instance);

    public EngSInfo getInstance();
}
