/*
 * Opens a JDBC Connection from a JRdbConnection, either directly from URL, user, password and
 * driver, or through a JNDI name. The constructor copies these settings once, so later changes to
 * the description do not reach this creator. A JNDI name is stored only for an RdbConnection with
 * JNDI use switched on, and isUseJNDIConf then selects the path createRDBConnection takes.
 */
package jet.dataengine8.core.queryengine.conntools;

import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbConnection;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbConnection;
import com.mirevo.util.JRLog;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.NamingException;

import jet.dataengine.api.DSException;
import jet.dataengine.util.StringTools;

import toolkit.db.gui.ConnectionsBroker;

public class RDBConnectionCreator extends AConnectionCreator
{
	private String url = null;
	private String user = null;
	private String password = null;
	private String driver = null;
	private String catalogName = null;

	RDBConnectionCreator(JRdbConnection conn)
	{
		super(conn);
		user = conn.getUser();
		password = conn.getPassword();
		driver = conn.getDriver();
		url = conn.getUrl();
		catalogName = conn.getCurrentCatalog();
		if(conn instanceof RdbConnection && ((RdbConnection)conn).isUseJNDIConf()){
			//设置JNDI连接
			this.jndiName = ((RdbConnection)conn).getJNDIName();
		}
	}

	@Override
	public Connection createRDBConnection() throws DSException
	{
		Connection conn = null;
		try{
			if(!isUseJNDIConf()){
				if (JRLog.isTrace(6))
					JRLog.trace(6,"Connection info : User :"+ user + " Password :******"+" url :"+url+" driver :"+driver +"CatalogName : "+catalogName);
				// The catalog is switched after connecting, and only when a catalog name is given.
				conn = ConnectionsBroker.getConnection(url, user, password,	driver);
				if(!StringTools.isEmptyStringWithTrim(catalogName))
					conn.setCatalog(catalogName);
			}else{
				if (JRLog.isTrace(6))
					JRLog.trace(6,"Connection info : User :"+ user + " Password :******"+" JNDIName : "+jndiName);
				
				// On the JNDI path the URL, driver and catalog are not used.
				conn = ConnectionsBroker.getJNDIConnection(jndiName, user, password);
			}
			return conn;
		}catch(SQLException ex){
			throw new DSException(2053,ex);
		}catch(ClassNotFoundException nex){
			throw new DSException(2052,nex);
		}catch(NamingException jndiex){
			throw new DSException(2061,jndiex);
		}
		
	}

	@Override
	public int getType()
	{
		return AConnectionCreator.RDB_CONNECTION_CREATOR;
	}
    
	/**
	 * JNDI mode is on exactly when the constructor stored a non-null JNDI name.
	 */
	public boolean isUseJNDIConf(){
		boolean isUseJNDIConf = false;
		if(jndiName != null){
			isUseJNDIConf = true;
		}else{
			isUseJNDIConf = false;
		}
		return isUseJNDIConf;
	}
	
	private String jndiName = null;
}
