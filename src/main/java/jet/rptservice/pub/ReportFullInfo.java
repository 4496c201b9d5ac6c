/*
 * Caches computed information for one report next to its ReportDirectInfo. This includes a
 * DataContainerFullInfo per container, combined-container descriptions keyed by table names,
 * logic-link column maps, report parameters, Java formula class info and the mapping from data
 * containers to on-screen filters. getAllGroupParams and getAllParams take every container name
 * from the inherited getAllDataContainerName and merge what each registered full info holds.
 * getAllParams also adds names from the report parameter tables, and getDCInstNameWithOSFApplyTo
 * inverts the container-to-filter mapping by instance name.
 */
package jet.rptservice.pub;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.ireport.osf.OnScreenFilter;
import jet.rptengine.util.RuntimeColMapPool;

/**
 * <p>Description: 本类用于保存一些需要花费服务器时间或其它资源的信息，一旦RPT改变这些数据自动失效。作为rpt的一个
 * 属性，声明周期同rpt</p>
 */

public class ReportFullInfo extends ReportStructureInfo {
    public ReportFullInfo(ReportDirectInfo reportDirectInfo) {
        // Set only here; no setter replaces it later.
        this.reportDirectInfo = reportDirectInfo;
    }

    private ReportDirectInfo reportDirectInfo;

    /**
     * Container instance name to DataContainerFullInfo; Hashtable, so a null key or value throws
     * NullPointerException.
     */
    private Hashtable containerFullInfos = new Hashtable();
    private Vector dataContainerVector;

    private Vector containsList = new Vector();

    //缓存合并数据库中合并数据容器的描述信息
    private Hashtable combineContainerDirectInfos = new Hashtable();

    //存放logic link的一个主从属关系，线程安全
    private Hashtable linkMainColNameMap = new Hashtable();
    private Hashtable linkSubColNameMap = new Hashtable();

    /**
     * 设置数据容器详细信息
     * @param containerInstName String
     * @param dcFullInfo DataContainerFullInfo
     */
    public void setContainerFullInfo(String containerInstName, DataContainerFullInfo dcFullInfo)
    {
        containerFullInfos.put(containerInstName, dcFullInfo);
    }

    /**
     * 根据数据容器实例名获取数据容器对应描述信息
     * @param containerInstName String
     * @return DataContainerFullInfo
     */
    public DataContainerFullInfo getContainerFullInfo(String containerInstName)
    {
        return (DataContainerFullInfo)containerFullInfos.get(containerInstName);
    }

    /**
     * 获取全部与组有关系的parameter fields
     * @return Vector
     */
    public Vector getAllGroupParams(){
       // A null name array gives an empty Vector.
       String[] allInstNames = this.getAllDataContainerName();
       if(allInstNames == null){
             return new Vector(0);
        }

        Vector  vec = new Vector(0);

        for(int i = 0; i < allInstNames.length; i++){
             DataContainerFullInfo dcFull = this.getContainerFullInfo(allInstNames[i]);
             // Containers with no registered full info are skipped; group params are appended
             // without removing duplicates, so one shared by two containers appears twice.
             if(dcFull != null){

                 Vector vecTmp = dcFull.getGroupParams();
                 vec.addAll(vecTmp);
             }
        }
        return vec;
   }



    /**
     * 获取全部parameter fields based sql in every data container
     * @return Vector
     */
    public Vector getAllParams(){

        // A null name array returns an empty Vector before the report parameters are even
        // consulted.
        String[] allInstNames = this.getAllDataContainerName();
        if(allInstNames == null){
             return new Vector(0);
        }

       Vector  vec = new Vector(0);

       for(int i = 0; i < allInstNames.length; i++){
            DataContainerFullInfo dcFull = this.getContainerFullInfo(allInstNames[i]);
            if(dcFull != null){
            	
                Hashtable htTmp = dcFull.getParamBuff();
                // Container parameter keys are appended with repeats kept. With container A
                // holding {p1,p2}, B holding {p1} and report parameters {p2,p3}, the result holds
                // p1,p2,p1,p3, with order inside each table following Hashtable enumeration.
                vec.addAll(htTmp.keySet());

            }

       }
       
       // Each value in htReportParameters is an inner Hashtable whose keys are parameter names;
       // only those inner keys are added, and only when not already in the result.
       if (htReportParameters != null) {
            Enumeration keysEnu = htReportParameters.keys();
            while(keysEnu.hasMoreElements()) {
                String curParam = (String)keysEnu.nextElement();
                Hashtable htParamInfo = (Hashtable)htReportParameters.get(curParam);
                Enumeration paramNamesEnu = htParamInfo.keys();
                while(paramNamesEnu.hasMoreElements()) {
                    String paramName = (String)paramNamesEnu.nextElement();
                    if (vec.contains(paramName)) {
                        continue;
                    }
                    vec.addElement(paramName);
                }
            }
       }
       
       return vec;
   }

    public ReportDirectInfo getReportDirectInfo()
    {
        return reportDirectInfo;
    }

    public Hashtable getLinkMainColNameMap()
    {
    	// Live table; callers fill the main and sub link column maps directly.
    	return this.linkMainColNameMap;
    }

    public Hashtable getLinkSubColNameMap()
    {
    	return this.linkSubColNameMap;
     }


	/**
	 * @param tableName 合并数据容器中数据库中的表名.多个表之间的分隔符为‘,’
	 * @param directInfo CombineDataContainerDirectInfo
	 */
	public void setCombineContainerDirectInfo(String tableName, CombineDataContainerDirectInfo directInfo) {
	    // The table name string is used as given, so "a,b" and "b,a" are two different keys.
	    this.combineContainerDirectInfos.put(tableName, directInfo);
	}
	/**
	 *
	 * @param tableName String
	 * @return CombineDataContainerDirectInfo
	 */
	public CombineDataContainerDirectInfo getCombineContainerDirectInfo(String tableName) {
	 return (CombineDataContainerDirectInfo)this.combineContainerDirectInfos.get(tableName);
	}

    /**
     * 用于对Data Container的每个字段通过一个特定的Hashtable存放对含有跨数据容器字段进行KEY索引时的主从从属表关系
     *
     */
	protected RuntimeColMapPool runtimeColMapPool = new RuntimeColMapPool();

    /**
     * One pool per instance, created with it and never replaced.
     */
    public RuntimeColMapPool getRuntimeColMapPool(){
        return this.runtimeColMapPool;
    }

    /**
     * Package-private, null until setReportParameters runs; getAllParams skips it while null.
     */
    Hashtable htReportParameters = null;
    public void setReportParameters(Hashtable htReportParameters){
        this.htReportParameters = htReportParameters;
    }
    public Hashtable getReportParameters(){
        return this.htReportParameters;
    }

    /**缓存java formula 中显式使用的class模块*/
    protected Hashtable htJavaFormulaClassesInfo =  new Hashtable();

    public void setJavaFormulaClassesInfo(Hashtable htJavaFormulaClassesInfo){
        this.htJavaFormulaClassesInfo = htJavaFormulaClassesInfo;
    }

    public Hashtable getJavaFormulaClassesInfo(){
        return this.htJavaFormulaClassesInfo;
    }

    private Hashtable htDcToOnScreenFilters = null;
    public Hashtable getHtDcToOnScreenFilters(){
        return this.htDcToOnScreenFilters;
    }
    public void setHtDcToOnScreenFilters(Hashtable htDcToOnScreenFilters){
        this.htDcToOnScreenFilters = htDcToOnScreenFilters;
    }
    /**
     * 获取特定data container的OnScreenfilter
     * @param dcInstName the instance name of the data container
     * @return [OnScreenFilter] or null
     */
    public List getOnScreenFilter(String dcInstName){
    	// Null when no container-to-filter mapping is set or the container has no entry.
    	List osfs = null;
    	if(this.htDcToOnScreenFilters != null)
    		osfs = (List)this.htDcToOnScreenFilters.get(dcInstName);

        return osfs;
    }
    /**
     * 获取特定filter或parameter的可以作用的所有DC实例名
     *
     * @param instName - OSF/Parameter instance name
     * @return list of DataControlName, maybe zero legnth
     */
    public List getDCInstNameWithOSFApplyTo(String instName){
    	// Returns an empty Vector when no mapping is set. With {dc1:[f1,f2], dc2:[f2]} and "f2"
    	// the result is dc1 and dc2, in Hashtable enumeration order.
    	Vector names = new Vector();

        if(this.htDcToOnScreenFilters != null){
	    	Enumeration keys = this.htDcToOnScreenFilters.keys();

	    	while(keys.hasMoreElements()){
	    		String currDCInstName = (String)keys.nextElement();
	    		Iterator it = ((List)this.htDcToOnScreenFilters.get(currDCInstName)).iterator();
                while(it.hasNext()) {
	    			OnScreenFilter osf = (OnScreenFilter)it.next();
	    			// Every list entry is cast to both OnScreenFilter and JetObject, so each must
	    			// implement both; the break adds a container at most once even if several of
	    			// its filters share the name.
	    			if(((JetObject)osf).getInstName().equals(instName)){
	    				names.addElement(currDCInstName);
	    				break;
	    			}
	    		}
	    	}
    	}

    	return names;
    }
}
