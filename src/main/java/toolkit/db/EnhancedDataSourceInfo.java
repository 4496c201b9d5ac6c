/*
 * A DataSourceInfo whose catalog can be built from a Properties object and whose initialize
 * requires a JREnhancedUserDataSource. It skips parameter resolution and always stores the fetched
 * result set. Afterwards it pushes the resulting column list into an attached ColumnInfoTree.
 */
package toolkit.db;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

import jet.datasource.JREnhancedUserDataSource;
import jet.datasource.JRUserDataSource;
import jet.datasource.LoadUserDataSourceException;
import jet.log.JRLogger;

public class EnhancedDataSourceInfo extends DataSourceInfo {
	/**
	 * True for the Properties constructors: the catalog is then serialized from props and
	 * overwrites strParameter; false keeps strParameter as given.
	 */
	boolean bUsingProperties = true;
	protected Properties props = new Properties();
	boolean bSelChanged = false;
	
	protected ColumnInfoTree colinfoTree = null;
	private static JRLogger logger = JRLogger.getLogger(EnhancedDataSourceInfo.class.getName());

	public EnhancedDataSourceInfo( String strDSName, String strClassName, String strParameter, Vector vecColumns )
	{
		super(strDSName, strClassName, strParameter, vecColumns);
		bUsingProperties = false;
	}
	public EnhancedDataSourceInfo(String strDSName, String strClassName,
			String strParameter) {
		super(strDSName, strClassName, strParameter);
		bUsingProperties = false;
	}
	public EnhancedDataSourceInfo(String dsName, String cName, Properties properties) {
		super(dsName, cName, "");
		bUsingProperties = true;
		props = properties;
	}
	public EnhancedDataSourceInfo(String dsName, String cName) {
		// Starts in properties mode with no entries; setProperty fills them in.
		this(dsName, cName, new Properties());
	}

	/* 
	 * @see toolkit.db.DataSourceInfo#initialize()
	 */
	@Override
	public void initialize() throws LoadUserDataSourceException {
		// Unlike the superclass, the catalog is passed on as is, without parameter resolution or
		// Oracle connection handling.
		String strCatalog = this.getParameterString();

		logger.debug( "Catalog\n" + strCatalog );

		try
		{
			Class classDS = Class.forName( this.strClassName );
			Object object = classDS.newInstance();
			if( object instanceof JREnhancedUserDataSource )
			{
				ResultSet rs = ((JREnhancedUserDataSource)object).getResultSet( strCatalog, null, false );
				
				if( rs == null )
				{
					throw new LoadUserDataSourceException( 8, this.strClassName );
				}
				// Stored even when metadata was specified, unlike the superclass.
				this.setResultSet( rs );
				((JRUserDataSource)object).releaseResultSet();
			}
			else
				throw new LoadUserDataSourceException( 6, this.strClassName );
		}
		catch( ClassNotFoundException e )
		{
			throw new LoadUserDataSourceException( 1, this.strClassName );
		}
		catch( InstantiationException e )
		{
			throw new LoadUserDataSourceException( 2, this.strClassName );
		}
		catch( IllegalAccessException e )
		{
			throw new LoadUserDataSourceException( 3, this.strClassName );
		}
		catch( SQLException e )
		{
			throw new LoadUserDataSourceException( -1, e.getMessage() );
		}
		
		// Runs only after setResultSet, so the tree receives vecColumns as it stands after the
		// fetch.
		if (colinfoTree!= null) {
			colinfoTree.setColumnInfos(vecColumns);
		}
	}

	public void setProperty(String key, String value) { props.put(key, value); }
	public ColumnInfoTree getColumnInfoTree() { return colinfoTree; }
	public void setColumnInfoTree(ColumnInfoTree colinfoTree) { this.colinfoTree = colinfoTree; }
	public boolean isSelChanged() { return bSelChanged; }
	public void setSelChanged(boolean b) { bSelChanged = b; }

	public String getParameterString() throws LoadUserDataSourceException {
		String strCatalog = null;
		if (bUsingProperties) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Properties.save writes ISO-8859-1 text with escapes and a leading comment line, so
			// decoding as 8859_1 keeps it unchanged. The result also replaces strParameter, so
			// getParameter matches it.
			props.save(out,"");
			try {
				strCatalog = out.toString("8859_1");
			} catch (UnsupportedEncodingException e) {
				throw new LoadUserDataSourceException(77777777, "UnsupportedEncodingException 8859_1");
			}
			this.setParameter(strCatalog);
		} else {
			strCatalog = super.getParameter();
		}
		return strCatalog;
	}

}
