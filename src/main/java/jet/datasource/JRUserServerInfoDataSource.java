/*
 * A data source variant that can be given, and asked for, a ServerInfo object.
 */
package jet.datasource;

import jet.server.api.ServerInfo;

/**
 *可以得到当前ServerInfo信息的用户数据源接口
 */

public interface JRUserServerInfoDataSource extends JRUserDataSource
{
    public void setServerInfo(ServerInfo serverInfo);

    public ServerInfo getServerInfo();
}
