/*
 * Captures, from one master record, the values a detail report needs to filter its data: a primary
 * join entry, an optional list of extra column conditions, and an optional map of parameter
 * values. The constructor reads everything from the MasterDetailInfo and stores clones of the
 * matching master cells, so later calls work only from these fields. getSubLinks packages the join
 * entry and the extra conditions, split into groups, for the target components. getParamLinks and
 * getParamValues expose the parameter values. Missing or mismatched condition or parameter lists
 * are only traced, which leaves detailEntries or paramMap null.
 */
package jet.rptservice.pub;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.universe.JetUUniverse;

public class DetailReportContext extends LinkToReportContext
{
    /**
     * Names of the components the link applies to; getSubLinks returns null for any other name,
     * and for every name when this is null.
     */
    private final Vector targetComps;
    private LinkValueEntry masterLink;
    private ArrayList detailEntries;//list of LinkValueEntry
    /**
     * Keys are upper-cased parameter names.
     */
    private HashMap paramMap;//paramname:value

    public DetailReportContext(MasterDetailInfo detailInfo,JRecord masterRecord)
    {
         super();

         this.targetComps = detailInfo.getTargetCompName();

         // Column names are upper-cased here and for the detail entries and parameter names, so
         // anything matched against them must use upper case.
         String linkColumnName = detailInfo.getDetailJoin().toUpperCase(); //colname
         int joinOp = convertJoinOp(detailInfo.getJoinOp());
         // The link stores the result of clone() on the master cell rather than the record's cell
         // object itself.
         DbValue value = (DbValue)masterRecord.getCell(detailInfo.getMasterJoin()).clone();
         // The primary join entry always carries logic 0; its value comes from the getMasterJoin
         // field and its column from getDetailJoin.
         masterLink = new LinkValueEntry(new ColumnAttributes(linkColumnName), joinOp,value,0);

         //detail entries
         Vector masterCols = detailInfo.getMasterCols();//master fields
         Vector detailCols = detailInfo.getDetailCols();//detail fields
         Vector ops = detailInfo.getOps();
         Vector logics = detailInfo.getLogics();
         //add linkClauses
         if(masterCols==null || detailCols==null || ops==null || logics==null)
         {
            // A null list skips all extra conditions, leaving detailEntries null.
            if(JRLog.isTrace(6))
                JRLog.trace(6,"condition is null. " + masterCols + "," + detailCols + "," + ops + "," + logics );
         }
         else if(masterCols.size() != detailCols.size() || masterCols.size() != ops.size() || masterCols.size() != logics.size())
         {
            // The four lists are parallel, with element i of each describing condition i, so their
            // sizes must match or no extra conditions are built.
            if(JRLog.isTrace(6))
                JRLog.trace(6,"condition is invalid. size: " + masterCols.size() + "," + detailCols.size() + "," + ops.size() + "," + logics.size() );
         }
         else
         {
            detailEntries = new ArrayList();
            for(int i=0; i < masterCols.size(); i++)
            {
                // Logic and operator codes arrive as strings and are parsed, so a non-numeric
                // element makes the constructor throw NumberFormatException; for example "1" gives
                // logic 1 and "7" falls to the default 2.
                int logicOp = convertLogic(Integer.parseInt((String)logics.elementAt(i)));
                String colName = ((String)detailCols.elementAt(i)).toUpperCase();
                // joinOp is reused here; the primary entry has already been built with its own
                // value.
                joinOp = convertJoinOp(Integer.parseInt((String)ops.elementAt(i)));
                DbValue dbValue = (DbValue)masterRecord.getCell((String)masterCols.elementAt(i)).clone();

                LinkValueEntry lve = new LinkValueEntry(new ColumnAttributes(colName), joinOp,dbValue,logicOp);

                detailEntries.add(lve);
             }
         }

         //parameters for master detail link by parameter
         Vector paraInMaster = detailInfo.getParaInMaster();//master fields
         // paraInMaster holds master field names and paraInDetail the parameter names, paired by
         // index.
         Vector paraInDetail = detailInfo.getParaInDetail();//parameter names

         if(paraInMaster==null || paraInDetail==null)
         {
            if(JRLog.isTrace(6))
                JRLog.trace(6,"para in master(detail) is null. " + paraInMaster + "," + paraInDetail );
         }
         else if(paraInMaster.size() != paraInDetail.size())
         {
            if(JRLog.isTrace(6))
                JRLog.trace(6,"para in master(detail) is invalid. size: " + paraInMaster.size() + "," + paraInDetail.size() );
         }
         else
         {
            paramMap = new HashMap();
            for(int i = 0; i < paraInMaster.size() ; i++)
            {
                String masterField = (String)paraInMaster.elementAt(i);
                String paramName = ((String)paraInDetail.elementAt(i)).toUpperCase();

                DbValue dbValue = (DbValue)masterRecord.getCell(masterField).clone();

                // Names that collide after upper-casing keep the last value, so "p" and "P" both
                // end up under key "P".
                paramMap.put(paramName,dbValue);
            }
         }

    }

    /**
     * Maps join-operator codes 0 to 7 onto another numbering: 0→2, 1→4, 2→3, 3→5, 4→1 and 5→0,
     * while 6 and 7 map to themselves; any other code yields -1.
     */
    private int convertJoinOp(int oldLogicOp)
    {
        int op = -1;
        switch(oldLogicOp)
        {
            case 0:
                op = 2;
                break;
            case 1:
                op = 4;
                break;
            case 2:
                op = 3;
                break;
            case 3:
                op = 5;
                break;
            case 4:
                op = 1;
                break;
            case 5:
                op = 0;
                break;
            case 6:
                op = 6;
                break;
            case 7:
                op = 7;
                break;
            default:
                break;
        }

        return op;
    }

    /**
     * Passes 0, 1 and 2 through unchanged and maps every other code to 2; for example, 9 gives 2.
     */
    private int convertLogic(int oldLogicOp)
    {
        int theOP = 2;

        switch(oldLogicOp)
        {
            case 0:
                theOP = 0;
                break;
            case 1:
                theOP = 1;
                break;
            case 2:
                theOP = 2;
                break;
        }

        return theOP;
    }

    /**
     * Returns null when the parameter lists were missing or mismatched; values are the cloned
     * master cells.
     */
    public Map getParamValues()
    {
        return paramMap;
    }

    /**
     * get sublinks.
     * LinkValueEntry master link, ArrayList( ArrayList<LinkValueEntry> )
     */
    @Override
    protected List getSubLinks(String selectedCompName,DataSet ds, JetRptReport reportSet, JetUUniverse theUniverse)
            throws JRScheduleException
    {
        if(targetComps==null || !targetComps.contains(selectedCompName))
            return null;


        // Element 0 of the result is the primary entry; element 1, present only when extra
        // conditions exist, is a list of groups, each a list of LinkValueEntry.
        ArrayList<Object> subLinks = new ArrayList<Object>();//one LinkValueEntry(master link),one ArrayList of groups(detail link)
        subLinks.add(masterLink);

        // With no extra conditions, the result holds only the primary entry.
        if(detailEntries==null || detailEntries.isEmpty())
            return subLinks;

        //split the detail entries into groups, each ending at the last entry or at an entry with logic 1 or 2
        ArrayList<List> linkEntries = new ArrayList<List>();
        subLinks.add(linkEntries);

        ArrayList<Object> group = new ArrayList<Object>();
        int nLastIndex = detailEntries.size() - 1;
        for(int i=0; i < detailEntries.size(); i++)
        {
            LinkValueEntry lve = (LinkValueEntry)detailEntries.get(i);
            group.add(lve);

            // An entry whose getLogic() is 1 or 2 closes the current group, and the last entry
            // always closes the final one, so no entry is dropped; logic values 0, 1, 0, 0 give
            // the groups [e0, e1] and [e2, e3].
            if(i == nLastIndex || lve.getLogic() == 1 || lve.getLogic() == 2)
            {//end of current link group
                linkEntries.add(group);
                // When the last entry has just closed a group, this fresh empty group is
                // discarded.
                group = new ArrayList();
            }
        }

        return subLinks;
    }


    /**
     * link by parameter
     */
    @Override
    public List getParamLinks()
   {
      // Returns null, not an empty list, when no parameters were captured.
      if(paramMap==null || paramMap.isEmpty())
          return null;

       ArrayList paramLinks = new ArrayList();

       // Order follows HashMap iteration, not the order of the parameter lists.
       Set paraNames = paramMap.keySet();//String
       Iterator iter = paraNames.iterator();
       while(iter.hasNext())
       {
           String paraName = (String)iter.next();
           // Each parameter entry uses match type 0 and logic 0 and is keyed by the upper-cased
           // parameter name.
           int matchType = 0;
           DbValue dbValue = (DbValue)paramMap.get(paraName);

           paramLinks.add(new LinkValueEntry(new ColumnAttributes(paraName), matchType,dbValue,0));
       }

       return paramLinks;
    }
}
