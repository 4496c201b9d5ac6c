/*
 * Holds the working state of one report engine run. It owns a ReportEngineRunInitInfo and keeps
 * per-container runtime and GT manager tables, the parameter buffer, the running report, the
 * system variables and the data-source info. It also keeps the global variable scopes, the
 * subreport link processor and the group engine thread. Tables are handed out by reference and can
 * be swapped whole through the setters. clear empties five of the tables in place but leaves the
 * parameter buffer, report, thread fields and run flags as they are.
 */
package jet.rptservice.pub;

import java.util.ArrayList;
import java.util.Hashtable;

import jet.report.JetRptSystemVariable;
import jet.reportset.JetRptReport;
import jet.rptengine.ContainerRuntimeInfo;
import jet.rptservice.util.SubLinkProcessor;

/**
 * <p>Description: 在每一次运行报表引擎的时候所需要的一些临时变量数据，运行结束会自动回收,这个类的生存周期是针对于
 * 多线程的，在应用程序的运行过程中hashtable ，containerRuntimeInfos有多少种报表就会有多少个.
 * 多线程技术在这里的应用使用hashtable
 * </p>
 */

public class ReportEngineRuntimeInfo {
    public ReportEngineRuntimeInfo() {
    }

    /**
     * Created with this object and never replaced, since there is no setter, so the run flags last
     * exactly as long as this instance.
     */
    private ReportEngineRunInitInfo runInitInfo = new ReportEngineRunInitInfo();

    public ReportEngineRunInitInfo getReportEngineRunInitInfo(){
        return this.runInitInfo;
    }

    private Hashtable containerGTManagerInfos = new Hashtable();

	public Hashtable getContainerGTManagerInfos() {
	    return this.containerGTManagerInfos;
	}

	/**
	 * Swaps the reference; a table obtained earlier through the getter is no longer the one this
	 * instance uses or clears.
	 */
	public void setContainerGTManagerInfos(Hashtable gsm){

	    this.containerGTManagerInfos =gsm;
	}

	private Hashtable containerRuntimeInfos = new Hashtable();

	public Hashtable getContainerRuntimeInfos() {
		return containerRuntimeInfos;
	}

	/**
	 * Keyed by container instance name; a second call with the same name replaces the earlier
	 * ContainerRuntimeInfo, and a null name or info throws NullPointerException.
	 */
	public void addContainerRuntimeInfos(String instName, ContainerRuntimeInfo containerRuntimeInfo){
	    containerRuntimeInfos.put(instName, containerRuntimeInfo);
	}

	private Hashtable parameterBuff = new Hashtable();

	public Hashtable getParameterBuff() {
	    return parameterBuff;
	}

	public void setParameterBuff(Hashtable parameterBuff) {
	    this.parameterBuff = parameterBuff;
	}

	private JetRptReport rptReportRun = null;
	public void setRptReport_Run(JetRptReport rptReport){
	    this.rptReportRun = rptReport;
	}

	public JetRptReport getRptReport_Run(){
	    return this.rptReportRun;

	}

	private JetRptSystemVariable systemVariable = new JetRptSystemVariable();

	public void setSystemVariable(JetRptSystemVariable systemVariable){
	    this.systemVariable = systemVariable;
	}

	public JetRptSystemVariable getSystemVariable(){
	    return this.systemVariable;
	}

    /**
     * Protected, so subclasses can reach it directly as well as through the accessors.
     */
    protected Hashtable htRuntimeDSInfo =  new Hashtable();

    public void setRuntimeDataSourceInfo(Hashtable htRuntimeDSInfo){
        this.htRuntimeDSInfo = htRuntimeDSInfo;
    }

    public Hashtable getRuntimeDataSourceInfo(){
        return this.htRuntimeDSInfo;
    }

	private SubLinkProcessor subLinkProcessor = null;

	private Thread groupEngineThread;
	private ArrayList threadGroup;




	public void setSubLinkProcessor(SubLinkProcessor subLinkProcessor)
	{
		this.subLinkProcessor = subLinkProcessor;

	}

	public SubLinkProcessor getSubLinkProcessor(){

	    return this.subLinkProcessor;
	}

	public void setGroupEngineThread(Thread gp)
	{
		this.groupEngineThread = gp;
	}


	public Thread getGroupEngineThread(){

		return this.groupEngineThread;
	}

	public void setThreadGroup(ArrayList threadgroup)
	{
		this.threadGroup = threadgroup;
	}


	public ArrayList getThreadGroup(){

		return this.threadGroup;
	}
	/**
	 * 处理global方式定义的函数 ${{}}
	 */
	private Hashtable dcGlobalVariableScopes = new Hashtable();

	public void setDcGlobalVariableScopes(Hashtable dcGlobalVariableScopes){

		this.dcGlobalVariableScopes = dcGlobalVariableScopes;
	}


	public Hashtable getDcGlobalVariableScopes(){

		return this.dcGlobalVariableScopes;
	}

    private Hashtable htDs2VarScope = new Hashtable();
    public void setHtDs2VarScope(Hashtable htDs2VarScope){

		this.htDs2VarScope = htDs2VarScope;
    }

	public Hashtable getHtDs2VarScope() {
		return this.htDs2VarScope;
	}


    /**
     * Clears the tables in place rather than replacing them, so any caller still holding one of
     * them sees it empty; the null checks guard against setters that were passed null.
     */
    public void clear(){

        if(this.dcGlobalVariableScopes != null) this.dcGlobalVariableScopes.clear();
        if(containerGTManagerInfos != null) this.containerGTManagerInfos.clear();
        if(this.containerRuntimeInfos != null) this.containerRuntimeInfos.clear();
        if(this.htRuntimeDSInfo != null) this.htRuntimeDSInfo.clear();
        if(this.htDs2VarScope != null) this.htDs2VarScope.clear();
    }
}
