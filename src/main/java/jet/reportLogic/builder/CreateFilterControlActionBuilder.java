package jet.reportLogic.builder;

import java.util.Vector;

import jet.controls.QueryInfoImpl;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ControlObjAction;
import jet.reportLogic.objectInfo.FilterControlInfo;
import jet.reportLogic.objectInfo.osf.OSFEntryInfo;
import jet.reportLogic.objectInfo.osf.OSFFieldInfo;

/**
 * Builds one filter control create action from a FilterControlInfo, either given directly or
 * assembled from query and field details.
 */
public class CreateFilterControlActionBuilder extends CreatingActionBuilder
{
    
    /**
     * Parameter information
     */
    private FilterControlInfo filterInfo;

    
    /**
     * Construct a builder out of all field info with applying to all
     * 
     * 
     * @param dataSourceName
     *            data source name
     * @param queryName
     *            query name
     * @param resourceName
     *            resource name
     * @param fieldName
     *            specified field name
     * @param applytoall
     *            apply filter to all
     * @param hasApplyToInstNames
     *            applied to the specified instance object array
     * 
     */
    public CreateFilterControlActionBuilder(String dataSourceName, String queryName, String resourceName,
            String fieldName, boolean applytoall, Vector hasApplyToInstNames)
    {
        // Field form: no parameter and filter type 0.
        this(dataSourceName, queryName, resourceName, null, fieldName, null, 0, applytoall, hasApplyToInstNames);
    }
    /**
     * Construct a builder out of all field info with applying to all
     * 
     * 
     * @param dataSourceName
     *            data source name
     * @param queryName
     *            query name
     * @param resourceName
     *            resource name
     * @param parameter
     *            parameter
     * @param value
     *            filter value, not applied to the created entry
     * @param filterType
     *            filter type
     * @param applytoall
     *            apply filter to all
     * @param hasApplyToInstNames
     *            applied to the specified instance object array
     * 
     */
    public CreateFilterControlActionBuilder(String dataSourceName, String queryName, String resourceName,
            String parameter, String value, int filterType, boolean applytoall, Vector hasApplyToInstNames)
    {
        // Parameter form: no field name.
        this(dataSourceName, queryName, resourceName, parameter, null, value, filterType, applytoall, hasApplyToInstNames);
    }
    /**
     * Construct a builder out of all field info with applying to all
     * 
     * 
     * @param dataSourceName
     *            data source name
     * @param queryName
     *            query name
     * @param resourceName
     *            resource name
     * @param parameter
     *            parameter
     * @param fieldName
     *            field name
     * @param value
     *            filter value, not applied to the created entry
     * @param filterType
     *            filter type
     * @param applytoall
     *            apply filter to all
     * @param hasApplyToInstNames
     *            applied to the specified instance object array
     * 
     */
    public CreateFilterControlActionBuilder(String dataSourceName, String queryName, String resourceName,
            String parameter, String fieldName, String value, int filterType, boolean applytoall, Vector hasApplyToInstNames)
    {
        // The entry holds a single field whose query info carries the parameter and filter type.
        OSFEntryInfo entryInfo = new OSFEntryInfo();
        entryInfo.addOSFField(new OSFFieldInfo(new QueryInfoImpl(dataSourceName,queryName,resourceName,parameter,filterType),
                fieldName,"",""));
        
        this.filterInfo = new FilterControlInfo(false,entryInfo);
        
        // Apply-to-all is always set with this token; when applytoall is false the instance names
        // are also registered under the same token.
        this.filterInfo .setApplyToAll("~@IDCURRENT@~");
        if( ! applytoall)
        {
            this.filterInfo.setApplyToInstNames("~@IDCURRENT@~",hasApplyToInstNames);
        }
    }
    /**
     * Construct a builder with view information
     * 
     * @param viewInfo
     *            filter control information
     */
    public CreateFilterControlActionBuilder(FilterControlInfo viewInfo)
    {
        // Used as given, with no checks.
        filterInfo = viewInfo;
    }
    
    /**
     * Build a Action to create a control object
     */
    public Action build()
    {
        ControlObjAction controlObjAction = new ControlObjAction();
        // object type 2: filter control
        controlObjAction.prepareToCreate(2,filterInfo);
        getAction().addAtomicAction(controlObjAction);
        return getAction();
    }

}
