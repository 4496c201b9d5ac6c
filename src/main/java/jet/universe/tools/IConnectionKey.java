/*
 * Presents a backend connection as plain data: URL, instance URI, user, current catalog, driver
 * class and versions, password, JNDI name and a connection type. Keys can then be compared through
 * MirevoComparable to decide whether one connection can be shared.
 */
package jet.universe.tools;

/**
 * 连接信息是将一个后端的连接信息抽象成使他不具有连接的特性。这样主要是为了在不破坏数据库连接的情况下，通过
 * 比较方法完成能否共用一个connection。
 * 拥有者：backend
 * @param <T>
 */
public interface IConnectionKey<T extends IConnectionKey>  extends MirevoComparable<T>{
    String getURL();//注意URL与catalog的区别 连接字符串
    String getInstanceURI();
    String getUserName();
    String getCurrentCatalog();
    
    String getDriverClassName();
    String getPassword();
    String getDriverVersion();
    int getDriverMajorVersion();
    int getDriverMinorVersion();
    enum ConnectionType //应为xml数据源有他自己的连接信息，这里描述一下连接的类型
    {
    	JDBC_Catalog(1),
    	JDBC_Object(2),//jetuniverse/jetuniverse2里面的JetUDatabase
    	JDBC_JNDI(3),
    	JDBC_ConnectionInfo(4),
    	XMLDataSource_URI(5),
    	XMLDataSource_InputFactory(6);
        /**
         * Each constant keeps a fixed code, 1 to 6 in declaration order, and inValue returns it.
         */
        private int value;
    	private ConnectionType(int value)
    	{
    		this.value=value;
    	}
    	public int inValue() {return value;}
    };
    ConnectionType getConnectionType();
    String getJNDIDataSourceName();
    String toString();
}
