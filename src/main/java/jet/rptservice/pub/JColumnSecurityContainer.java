/*
 * Works out column-level security for one data set and the current user, then merges in the denied
 * fields reported for the data containers bound to that data set. The constructor first calls
 * applyPermissions, which picks an ACL, builds a PermissionManager for the user or security
 * context, and sets aclValid, denyAllCols, allowAll and doCls. Only when the ACL applies and
 * neither deny-all nor allow-all holds does collectDeniedColumns walk the given reports and
 * containers. addDeniedFields then unions their denied fields into deniedList. Callers read the
 * outcome through doCLS, denyAllColumns and getDeniedColumns.
 */
package jet.rptservice.pub;

import com.mirevo.util.JRLog;

import java.security.acl.NotOwnerException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import jet.acl.ACLException;
import jet.acl.JetAcl;
import jet.acl.PermissionManager;
import jet.controls.JetObject;
import jet.cs.jacl.JPermissionLinkException;
import jet.cs.jacl.JPolicyLinkException;
import jet.cs.jacl.SecurityData;
import jet.ireport.IDataContainer;
import jet.reportset.DataSet;
import jet.reportset.JSecurityEntryException;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.ISecurityProvider;
import jet.rptservice.api.RuntimeEnv;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.util.ReportTools;
import jet.server.api.SecurityContext;
import jet.universe.JetUUniverse;
import jet.util.StringTools;

/**
 * this class create all column security information of this dataset.
 * The column security is promoted to all those datacontainer that use this dataset.
 */
public class JColumnSecurityContainer {

    /**
     * Both start true and keep those values if the constructor returns early because the data set
     * center is missing.
     */
    private boolean doCls = true;
    private boolean denyAllCols = true;

    /**
     * Denied field names gathered from containers, with no field added twice; null when nothing
     * was collected or the ACL does not apply.
     */
    private ArrayList deniedList;
    /**
     * False when no ACL applies, the ACL has no valid CLS, or the user is exempt from it (admin or
     * blank name); the constructor then turns CLS off.
     */
    private boolean aclValid = true;
    /**
     * Set from PermissionManager.isAllowAllColumns; when true, column security is off and no
     * container fields are collected.
     */
    private boolean allowAll = false;

    public JColumnSecurityContainer(JetUUniverse theUniverse,
                                    DataSet ds,
                                    JRptSetEngine rptSetEngine,//include engine env
                                    String[] reportNames,
                                    Vector[] containerName)
            throws JSecurityEntryException,
                   JPermissionLinkException,
                   JPolicyLinkException,
                   NotOwnerException,
                   ACLException
    {
        // The security environment is dumped only when trace level 6 is enabled.
        if(JRLog.isTrace(6))
        {
            RuntimeEnv env = rptSetEngine.getEngineEnv();
            String usrName = env.getUserName();
            SecurityData secuDta = env.getSecurityData();
            SecurityContext secuCxt = env.getSecurityContext();
            ISecurityProvider secuProvider = env.getSecurityProvider();

            JRLog.trace(6,"JColumnSecurityContainer()..., userName: "+usrName+" secData: "+secuDta+" secCxt: "+secuCxt+" secProvider: "+secuProvider+" rptSetEngine: "+rptSetEngine);

        }

        String dataSetName = ds.getName();
        // Looked up by data set name; without a center there is no column list to check.
        DataSetCenter dsCenter = rptSetEngine.getReportSetCenter().getDataSetCenter(dataSetName);
        if(dsCenter==null)
        {
            if(JRLog.isTrace(6))
                JRLog.trace(6,"End of JColumnSecurityContainer(), invalid data set name: "+dataSetName);

            return;
        }

        // These mapping names form the column list passed to the permission check.
        String[] columns = dsCenter.getDbFieldFormulaMappingNames();
        applyPermissions(theUniverse,ds, rptSetEngine.getEngineEnv(), columns);

        // When the ACL does not apply, column security is turned off entirely and any denied list
        // is discarded.
        if(!this.aclValid)
        {
            doCls = false;
            this.denyAllCols = false;
            deniedList = null;
        }
        else if( aclValid&& !denyAllColumns() && !allowAll )
        {
            // Reached only when some columns, but neither all nor none, may be denied.
            collectDeniedColumns(ds.getName(),rptSetEngine,reportNames,containerName);
        }

        if(JRLog.isTrace(6))
            JRLog.trace(6,"End of JColumnSecurityContainer(), this: "+this);
    }


    private void applyPermissions(JetUUniverse theUniverse,
                                  DataSet ds,
                                  RuntimeEnv env,
                                  String[] columnNames)
            throws JSecurityEntryException,
                   JPermissionLinkException,
                   JPolicyLinkException,
                   NotOwnerException,
                   ACLException
    {
        // The data set ACL and the provider's ACL are combined by ReportTools.overrideAcl; the
        // provider ACL is fetched only when both a provider and a security name exist.
        JetAcl dataSetAcl = ds.getAcl(theUniverse);

        String dataSourceName = ds.getDataSourceName();
        String secuName = ds.getSecuName();
        ISecurityProvider securityProvider = env.getSecurityProvider();

        JetAcl securityAcl = null;

        if( securityProvider!=null && secuName != null)
            securityAcl = securityProvider.getACL(dataSourceName, secuName);

        JetAcl theAcl = ReportTools.overrideAcl(dataSetAcl,securityAcl);

        PermissionManager secuManager = null;

        if(theAcl !=null && theAcl.isValidCLS())
        {
            String usrName = env.getUserName();
            SecurityContext secuCxt = env.getSecurityContext();

            SecurityData secuData = env.getSecurityData();

            // A blank user name, or a context with a blank user name, leaves secuManager null, so
            // no column security applies.
            if(StringTools.nullOrAllSpaces(usrName)|| (secuCxt != null && StringTools.nullOrAllSpaces(secuCxt.getUserName())) )
            {
                //don't do CLS
                secuManager = null;
            }
            else if(secuCxt==null)
            {//no security context: check by user name
                // Admin users also get no PermissionManager, so no column security applies.
                if(!StringTools.nullOrAllSpaces(usrName) && !theAcl.isAdminUser(usrName))
                    secuManager = new PermissionManager(theAcl,usrName,secuData);
            }
            else
            {
                //check by security context
                if(!theAcl.isAdmin(secuCxt))
                    secuManager = new PermissionManager(theAcl,secuCxt);
            }

        }
        else
        {
            // No ACL, or an ACL without valid CLS, means column security does not apply.
            this.aclValid = false;
        }

        // Covers a missing or non-CLS ACL, a blank user name, and an admin user or context; all
        // return here with aclValid false and the other flags untouched.
        if(secuManager == null)
        {
            this.aclValid = false;
            return;
        }

        this.denyAllCols = secuManager.isDenyAllColumns();

        Vector deniedCols = new Vector();
        // Per-column checks are skipped when everything is allowed or everything is denied, which
        // leaves deniedCols empty.
        if(!secuManager.isAllowAllColumns() && !this.denyAllCols)
        {
            Vector cols = new Vector();
            cols.addAll(Arrays.asList(columnNames));

            deniedCols = secuManager.getDeniedColumns(cols);
        }

        this.allowAll = secuManager.isAllowAllColumns();

        // These denied columns only decide doCls, while deniedList is filled later from the
        // containers; allowAll false, denyAllCols false and denied [SALARY] give true, and an
        // empty denied list gives false.
        this.doCls = (!deniedCols.isEmpty() || denyAllCols) && !allowAll;
    }

    /**
     * reportNames and containerName are parallel: containerName[i] holds the container names for
     * reportNames[i], so containerName needs at least as many elements as reportNames. Every
     * container in each resolved view whose data set name equals dataSetName, ignoring case,
     * contributes its denied fields.
     */
    private void collectDeniedColumns(String dataSetName,JRptSetEngine rptSetEngine,String[] reportNames,Vector[] containerName)
    {

        for(int i = 0; i< reportNames.length; i++)
        {
            String reportViewName = reportNames[i];

            for(int j =0; j< containerName[i].size(); j++)
            {
                String dcName = (String)containerName[i].elementAt(j);

                // Each named container leads to a view center whose whole container list is
                // scanned, so a container may be visited more than once; the union in
                // addDeniedFields absorbs the repeats.
                ReportViewCenter rptViewCenter = rptSetEngine.getReportSetCenter().getReportViewCenter(reportViewName,dcName);

                String[] containerNames = rptViewCenter.getAllDataContainerNames();

                for(int k=0; k<containerNames.length; k++)
                {
                    String name =containerNames[k];

                    IDataContainer dc = (IDataContainer)rptViewCenter.getReportView().nameToObject(name);

                    DataSet ds = ReportTools.getDataSet((JetObject)dc);

                    if(ds != null && dataSetName.equalsIgnoreCase(ds.getName()))
                    {
                        addDeniedFields(rptViewCenter.getReportViewEngine(),dc);
                    }
                }
            }

        }
    }

    private void addDeniedFields(JReportEngine rptViewEngine,IDataContainer dc)
    {
        // Only containers for which the view engine reports column security contribute, and any
        // such container turns doCls back on.
        if( rptViewEngine.getDoCLS(dc))
        {
            java.util.Vector fields = rptViewEngine.getDeniedFlds(dc);

            // The first list is copied as is, and later lists add only fields not yet present, in
            // first-seen order; [A, B] followed by [B, C] gives [A, B, C].
            if(deniedList ==null)
            {
                deniedList = new ArrayList(fields);
            }
            else
            {
                Vector clonedFs = (Vector)fields.clone();
                clonedFs.removeAll(deniedList);
                deniedList.addAll(clonedFs);
            }

            doCls = true;
        }

    }


    public boolean doCLS()
    {
        return doCls;
    }

    public boolean denyAllColumns()
    {
        return denyAllCols;
    }

    public String[] getDeniedColumns()
    {
        // Returns null rather than an empty array when no denied fields were collected.
        return (deniedList == null) ? null : (String[]) deniedList.toArray(new String[deniedList.size()]);
    }

    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer();

        sb.append("doCls: ");
        sb.append(doCls);
        sb.append(" denyAllColumns: ");
        sb.append(denyAllCols);
        sb.append("\n");
        sb.append("deniedColumns: ");
        sb.append(deniedList);

        return sb.toString();
    }
}
