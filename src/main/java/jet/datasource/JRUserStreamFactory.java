package jet.datasource;

import com.mirevo.ibus.InformationBus;

import java.io.InputStream;

/**
 * <p>Description:Jet自定义的数据流</p>
 */

public interface JRUserStreamFactory
{
    //初始化函数，用于设置数据流属性，返回是否有下一个数据流
    public boolean createInputStream(InformationBus ibus,String strPathTree) throws JRUserDataSourceException;

    //重置读数据指针，返回是否有下一个数据
    public boolean nextInputStream() throws JRUserDataSourceException;

    //获得数据流
    public InputStream getInputStream() throws JRUserDataSourceException;

    //释放数据流
    public void releaseInputStream() throws JRUserDataSourceException;
}
