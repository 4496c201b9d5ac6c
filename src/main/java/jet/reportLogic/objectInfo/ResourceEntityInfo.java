package jet.reportLogic.objectInfo;

import com.mirevo.util.JRLog;

import java.util.Hashtable;
import java.util.List;

import jet.controls.JetProperty;

/**
 * Describes one resource entity: its display and mapping names, what it allows (sort, filter,
 * search, goto), its SQL types, and where it comes from. The type field holds one of the TYPE_
 * codes and container holds one of the CONTAINER_ codes.
 */
public class ResourceEntityInfo
{
    /**
     * The TYPE_ codes are unique across 0 to 9 but are not declared in numeric order: 8 and 9 come
     * before 3 to 7. Check every value before adding a new code.
     */
    public static int TYPE_DBFIELD											= 0;
    public static int TYPE_SUMMARY                                          = 1;
    public static int TYPE_FORMULA                                          = 2; 
    public static int TYPE_PARAMETER                                        = 8;
    public static int TYPE_SPECIALFIELD                     = 9;
   
    public static int TYPE_DIMENSION						= 3;	
    public static int TYPE_DETAILINFO						= 4;	
    public static int TYPE_MEASURE							= 5;
    
    public static int TYPE_DYNAMIC_FORMULA                  = 6; 
    public static int TYPE_DYNAMIC_MEASURE                  = 7;
    
    /**
     * Container codes start at 1, so the default of -1 on the container field matches none of
     * them.
     */
    public static final int CONTAINER_DATASOURCE 			= 1;
    public static final int CONTAINER_QUERY					= 2;
    public static final int CONTAINER_BUSINESS_LOGIC		= 3;
    public static final int CONTAINER_BUSINESS_VIEW			= 4;
    
    private String			mappingName;
    protected String		displayName;
    private boolean 		canSort;
    private boolean         canFilter;
    private boolean         canSearch;
    private boolean         canGoto;
    private int 			sqlType;
    private List            dataFormat;
    private Hashtable 		resourceProperties;
    private int             baseSqlType;
    private int				type;
    /**
     * Stays -1 until setContainer is called, which is outside the CONTAINER_ range.
     */
    private	int             container	= -1;
    private String			datasourceName;
    private String			queryName;
    /**
     * Stays -1 until setSpecialFieldType is called.
     */
    private int specialFieldType = -1;
    private boolean			canBeUsedInDynamicMeasure = false;// Add flag indicate whether can be used in dynamic measure
    
    public boolean isCanFilter()
    {
        return canFilter;
    }
    public void setCanFilter(boolean canFilter)
    {
        this.canFilter = canFilter;
    }
    public boolean isCanSearch()
    {
        return canSearch;
    }
    public void setCanSearch(boolean canSearch)
    {
        this.canSearch = canSearch;
    }
    public boolean isCanSort()
    {
        return canSort;
    }
    public void setCanSort(boolean canSort)
    {
        this.canSort = canSort;
    }
    public boolean isCanGoto()
    {
    	// Checking the level first means the message string is only built when level-6 tracing is
    	// on.
    	if (JRLog.isTrace(6)) 		
    		JRLog.trace(6, "DisplayName.isCanGoto()..."+", displayName: "+displayName+" return: "+canGoto);
        return canGoto;
    }
    public void setCanGoto(boolean canGoto)
    {
        this.canGoto = canGoto;
    }
    public List getDataFormat()
	{
		return dataFormat;
	}
	public void setDataFormat( List conds )
	{
		this.dataFormat = conds;
	}
    /**
     * @return Returns the displayName.
     */
    public String getDisplayName()
    {
        return displayName;
    }
    /**
     * @param columnName The displayName to set.
     */
    public void setDisplayName(String columnName)
    {
        this.displayName = columnName;
    }
    /**
     * @return Returns the mappingName.
     */
    public String getMappingName()
    {
        return mappingName;
    }
    /**
     * @param dbColumnName The mappingName to set.
     */
    public void setMappingName(String dbColumnName)
    {
        this.mappingName = dbColumnName;
    }
    /**
     * @return Returns the sqlType.
     */
    public int getSqlType()
    {
        return sqlType;
    }
    /**
     * @param sqlType The sqlType to set.
     */
    public void setSqlType(int sqlType)
    {
        this.sqlType = sqlType;
    }
	/**
	 * @return Returns the baseSqlType.
	 */
	public int getBaseSqlType()
	{
		return baseSqlType;
	}
	/**
	 * @param baseSqlType The baseSqlType to set.
	 */
	public void setBaseSqlType(int baseSqlType)
	{
		this.baseSqlType = baseSqlType;
	}
    /**
     * @return Returns the type.
     */
    public int getType()
    {
        return type;
    }
    /**
     * @param type The type to set.
     */
    public void setType(int type)
    {
        this.type = type;
    }
    
	/**
	 * @return Returns the datasourceName.
	 */
	public String getDatasourceName() {
		return datasourceName;
	}
	/**
	 * @param datasourceName The datasourceName to set.
	 */
	public void setDatasourceName(String datasourceName) {
		this.datasourceName = datasourceName;
	}
	/**
	 * @return Returns the queryName.
	 */
	public String getQueryName() {
		return queryName;
	}
	/**
	 * @param queryName The queryName to set.
	 */
	public void setQueryName(String queryName) {
		this.queryName = queryName;
	}
	
	/**
	 * @return Returns the container.
	 */
	public int getContainer() {
		return container;
	}
	/**
	 * @param container The container to set.
	 */
	public void setContainer(int container) {
		this.container = container;
	}
	
    public int getSpecialFieldType()
    {
		return specialFieldType;
	}
	public void setSpecialFieldType(int specialFieldType)
	{
		this.specialFieldType = specialFieldType;
	}
	/**
	 * Keeps the given table itself, so later changes to it show up through getProperty.
	 */
	public void putResourceProperties( Hashtable rptProperties )
    {
        this.resourceProperties = rptProperties;
    }
	// Add flag indicate whether can be used in dynamic measure
	public void setCanBeUsedInDynamicMeasure(boolean canBeUsedInDynamicMeasure) {
		this.canBeUsedInDynamicMeasure = canBeUsedInDynamicMeasure;
	}
	public boolean canBeUsedInDynamicMeasure() {
		return canBeUsedInDynamicMeasure;
	}
	
	/**
	 * Throws NullPointerException if no table has been stored, or if fieldName is null, since
	 * Hashtable rejects null keys. Returns null for a name that is not in the table.
	 */
	public JetProperty getProperty( String fieldName )
    {
        return (JetProperty)resourceProperties.get( fieldName );
    }
}
