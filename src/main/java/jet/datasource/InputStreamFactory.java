/*
 * Declares a factory that opens an InputStream for a given path-tree string.
 */
package jet.datasource;

import java.io.IOException;
import java.io.InputStream;

/**
 * <p>Description:查询数据生成InputStream对象的接口</p>
 */

public interface InputStreamFactory
{
    public InputStream createInputStream(String strPathTree) throws IOException;
}
