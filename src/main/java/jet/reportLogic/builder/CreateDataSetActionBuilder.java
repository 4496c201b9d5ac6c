package jet.reportLogic.builder;

import jet.controls.QueryInfoImpl;
import jet.icontrols.QueryInfo;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.DataSetAction;
import jet.universe.JetUDemandQuery;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;

/**
 * This class is used to build a set of <code>Action</code> for importing data sources such as
 * queries, hierarchical data sources and demand queries.
 */
public class CreateDataSetActionBuilder extends CreatingActionBuilder
{
    /**
     * After construction this is always 1, 3 or 4; every constructor rejects anything else.
     */
    private int dataSetType;
    private QueryInfo queryInfo;
    /**
     * Parent dataset name; null when none is given.
     */
    private String append = null;

    /**
     * Construct a <code>CreateDataSetActionBuilder</code> with specified type of DataSet.
     * 
     * @param type type of DataSet, 1, 3 or 4
     * @param value data source name, owner name, query name, optionally followed by a filter and a filter type
     */
    public CreateDataSetActionBuilder(int type, String[] value)
    {
    	this(type,value,null);
    }
    
    /**
     * Construct a <code>CreateDataSetActionBuilder</code> with specified type of DataSet.
     * 
     * @param type type of DataSet, 1, 3 or 4
     * @param value data source name, owner name, query name, optionally followed by a filter and a filter type
     * @param append parent dataset name
     */
    public CreateDataSetActionBuilder(int type, String[] value,String append)
    {
        dataSetType = type;
        this.append = append;
        // Types 1, 3 and 4 share the same string-array parsing; other values fail before a query
        // info is built.
        switch( dataSetType)
        {
            case 1:
            case 3:
            case 4:
                queryInfo = createQueryInfo(value);
                break;
            default:
                throw new ActionBuilderException(new ClassCastException());
        }
    }
    
    /**
     * Construct a <code>CreateDataSetActionBuilder</code> out of a <code>QueryInfo</code>.
     * @param universe <code>JetUUniverse</code>
     * @param qinfo <code>QueryInfo</code>
     * @param parentName parent dataset name
     */
    public CreateDataSetActionBuilder( JetUUniverse universe, QueryInfo qinfo, String parentName )
    {
        if( universe == null || qinfo == null )
            throw new ActionBuilderException("Wrong parameters. JetUUniverse = "+universe +" , QueryIfno = "+qinfo +".");
        this.queryInfo = qinfo;
        // Resource type 0 is resolved through the universe to pick the set type; type 2 is mapped
        // to 4 without a lookup; any other resource type is rejected.
        if( qinfo.getDataResoureType() == 0 )
        {
            JetUQueriable queriable = universe.getQueriableByResourceName(qinfo.getDatasourceName(),
                    qinfo.getQueryName());
            if( queriable == null )
            {
                throw new ActionBuilderException("QueryInfo is wrong.");
            }
            
            if( queriable instanceof JetUDemandQuery )
            {
                // demand query
                this.dataSetType = 4;
            }
            else if(  queriable instanceof JetUHierDataSource )
            {
                // hierarchical data source
                this.dataSetType = 3;
            }
            else
            {
                // plain query
                this.dataSetType = 1;
            }
        }
        else if( qinfo.getDataResoureType() == 2 )
        {
            this.dataSetType = 4;
        }
        else
        {
            throw new ActionBuilderException("QueryInfo is wrong.");
        }
        this.append = parentName;
    }

    /**
     * Construct a <code>Action</code> set of creating the data set.
     * 
     * @return <code>Action</code> set
     */
    public Action build()
    {
        DataSetAction dataSetAction = new DataSetAction();
        dataSetAction.prepareToCreateQueryDS(dataSetType,queryInfo,append);
        getAction().addAtomicAction(dataSetAction);
        return getAction();
    }

    /**
     * value needs at least three entries: data source, owner and query name. With five or more,
     * entry 4 is parsed as the filter type, so a non-numeric entry throws NumberFormatException.
     * Example: {"ds","o","q","a>1"} gives filter "a>1" with type 2, {"ds","o","q"," "} keeps type
     * 0, {"ds","o","q","f","5"} gives type 5.
     */
    private QueryInfo createQueryInfo(String[] value)
    {
        QueryInfoImpl info = null;
        
        String filter = null;
        int filterType = 0;
        if (value.length > 4)
        {
            filter = value[3];
            filterType = Integer.parseInt(value[4]);
        }
        else
        {
            if (value.length > 3)
            {
                filter = value[3];
            }
            
            // a non-blank filter without an explicit type uses filter type 2
            if (filter != null && filter.trim() .length() != 0)
            {
                filterType = 2;
            }
        }
        
        info = new QueryInfoImpl(value[0], value[1], value[2], filter,filterType);
        
        return info;
    }
   
}
