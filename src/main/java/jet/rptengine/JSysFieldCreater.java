/*
 * Builds the DbValue shown for a report system field, choosing the case by the field's
 * iNFieldType. getSnapShotValue reads what the ExecuteEnv holds at call time: user name, fetch
 * date and time, modified date, group numbers, SQL text, task id and paths. When the env has
 * nothing, it falls back to the field's DisplayNull property. For several types it returns null,
 * and getPreviousValue gives those types values built from the clock, the current page number or
 * fixed counts. findDataContainer climbs the field's parent chain to pick the data container whose
 * fetch date, time, SQL or query id is read.
 */
package jet.rptengine;

import com.mirevo.util.JRLog;

import java.sql.Time;
import java.util.Date;

import jet.JRStopEngineException;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbInteger;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSSystemField;
import jet.exception.NoRecordsFoundException;
import jet.naming.PropertyNames;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptReportBody;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextBox;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptTableCell;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.JRInterruptedException;
import jet.util.Propertiable;

/**
 * System Field Creater Class
 */
public class JSysFieldCreater {

  /**
   * Fixed page total that getPreviousValue returns for cases 13 and 20 and passes to parsePageNOfM
   * for cases 16 and 21; it is never read from the env.
   */
  private static int totalPageCount = 1000;
  /**
   * Fixed count that getPreviousValue returns for cases 17 and 18.
   */
  private static int defaultCount =100000;
  
  /**
   * Create Snapshot Value
   */
  public static DbValue getSnapShotValue(ExecuteEnv env, JetRptSystemField field, JRecord record) throws NoRecordsFoundException, JRStopEngineException {
    // The result can be null, so callers must check it: cases 2, 3, 12, 13, 16, 19, 20 and 21,
    // case 8 with records, case 9 when DisplayNull is changed by another object, case 17/18 when a
    // group query is available or fails, and unknown types. Other failures leave an unset DbValue
    // rather than null.
    DbValue value = null;   
    int fieldType = field.iNFieldType;

    switch (fieldType) 
    {
      // A security context's user name wins. Otherwise the system variable's name is used, and a
      // null name leaves the DbChar unset.
      case 1 :
      {
      	String str;
        value = new DbChar(DbValue.CHAR_DESC);
        if ( env.getSecCxt() != null )
        {
          str = env.getSecCxt().getUserName();
          value.setValue( str );
          
        }
        else
        {
          str = env.getSystemVariable().getUserName();
          if (str != null) { 
            // An empty name is replaced by the DisplayNull text. If reading that property fails
            // with anything but an interrupt, str stays empty and the empty name is stored.
            if (str.equals("")) {
              try {
                str = (String)field.getPropertyByName( PropertyNames.getDefinitionName( PropertyNames.DisplayNull) ).getObject();
              }
              catch (JRInterruptedException jx) {
                if (JRLog.isError(2)) {
                  JRLog.error(2, 2300027, jx);
                }
                // Interrupts are rethrown so a cancelled run is not absorbed by the generic catch
                // below; the same pattern recurs in the later cases.
                throw jx;
              }
              catch (Exception e) {
                if (JRLog.isError(2)) {
                  JRLog.error(2, 3300024, e);
                }
              }
            }
            
            value.setValue(str);
          }
        }
        break;
      }
      // These types are left null here; getPreviousValue supplies values for them.
      case 2 :
      case 3 :
      case 12 :
      case 13 :
      case 16 :
      case 19 :
      case 20 :
      case 21 :
      {
        // should go through this field only when a snapshot value is really needed.
        break;
      }
      case 4 :
      {
        value = new DbDate(DbValue.DATE_DESC);

        // The fetch date is looked up per data container, so fields in different containers can
        // show different dates.
        JetRptDataContainer dc = findDataContainer(field);

        Date date = null;
        try {
          date = env.getFetchDate(dc);
        }
        catch (JRScheduleException jrse ) {
          if (JRLog.isError(2)) {
            JRLog.error(2, 2300049, jrse);
          }
          // A schedule failure is logged and passed to the listener, and the field keeps an unset
          // DbDate instead of failing the run.
          if (env.getRptListener() != null) {
            env.getRptListener().noteError(Thread.currentThread(), jrse, 0, jrse.getMessage());
          }
        }
        if (date != null) {
          ((DbDate) value).set(date.getTime());
        }
        break;
      }
      case 5 :
      {
        // Same flow as case 4, but with the fetch time and a DbTime.
        value = new DbTime(DbValue.TIME_DESC);
        JetRptDataContainer dc = findDataContainer(field);
        Time time = null;
        try {
          time = env.getFetchTime(dc);
        }
        catch (JRScheduleException jrse ) {
          if (JRLog.isError(2)) {
            JRLog.error(2, 2300050, jrse);
          }
          if (env.getRptListener() != null) {
            env.getRptListener().noteError(Thread.currentThread(), jrse, 0, jrse.getMessage());
          }
        }
        
            if (time != null) {
          ((DbTime) value).set(time.getTime());
        }
        break;
      }
      case 6 :
      {
        // Cases 6 and 7 render the same modified date, once as a date and once as a time; a null
        // date leaves the value unset.
        value = new DbDate(DbValue.DATE_DESC);

        if (env.getSystemVariable().getModifiedDate() != null)
        {
                ((DbDate) value).set(env.getSystemVariable().getModifiedDate().getTime());
            }
        break;
      }
      case 7 :
      {
        value = new DbTime(DbValue.TIME_DESC);

        if (env.getSystemVariable().getModifiedDate() != null)
        {
                ((DbTime) value).set(env.getSystemVariable().getModifiedDate().getTime());
            }
        break;
      }
      case 8 :
        // With records present this case returns null.
        if ( env.isNoRecord() )
        {
            // there is no record, the default value is zero.
            value = new DbInteger(DbValue.INTEGER_DESC);
            ((DbInteger)value).set(  0 );
        }
        break;

      // With records present, control is not stopped by a break and falls into the block after
      // this if.
      case 9 :
        if ( env.isNoRecord() )
        {
            // there is no record, the value comes from the DisplayNull property.
            value = new DbChar(DbValue.CHAR_DESC);
            String str = "";
                    
                    try{
                      Propertiable p = field.getPropertyByName(  PropertyNames.getDefinitionName( PropertyNames.DisplayNull) );

                      // A DisplayNull property changed by another object makes the field return
                      // null, skipping the empty-string default.
                      if (p != null && p.isChangeByOther()) {
                        value = null;
                        break;
                      }
                      // If p is null, getObject throws, the generic catch logs it, and str stays
                      // empty.
                      str = (String)p.getObject();
                    }catch(JRInterruptedException jx){
                      if (JRLog.isError(2)) {
                        JRLog.error(2, 2300027, jx);
                      }
                              throw jx;
                    }
                    catch(Exception e){
                      if (JRLog.isError(2)) {
                        JRLog.error(2, 3300024, e);
                      }
                    }
                    value.setValue(str);

          break;
        }
      {
        // Reached by case 9 when records exist.
        value = new DbChar(DbValue.CHAR_DESC);
        // The format is upper-cased first, so "utf8..." and "UTF8..." both match.
        String castType = field.sNFormat.toUpperCase();
        if (castType.startsWith("UTF8"))
          {
          // The descriptor is cloned before setting the encoding so the change is made on the
          // copy.
          value.setColDesc((DbColDesc)value.getColDesc().clone());
          value.getColDesc().setEncodingName("UTF8");
          }
        DbValue groupName = env.getGroupName(field);
        // A non-null group name replaces the DbChar built above, so the UTF8 encoding only affects
        // the DisplayNull result.
        if (groupName != null && !groupName.isNull()) {
          value = groupName;
          break;
        }
                String str = "";
            
                    try{
                      Propertiable p = field.getPropertyByName(  PropertyNames.getDefinitionName( PropertyNames.DisplayNull) );

                      if (p!= null && p.isChangeByOther()) {
                         value = null;
                         break;
                      }
                        str = (String)field.getPropertyByName(  PropertyNames.getDefinitionName( PropertyNames.DisplayNull) ).getObject();
                    }catch(JRInterruptedException jx){
                      if (JRLog.isError(2)) {
                        JRLog.error(2, 2300027, jx);
                      }
                              throw jx;  
                    }
                    catch(Exception e){
                      if (JRLog.isError(2)) {
                        JRLog.error(2, 3300024, e);
                      }
                    }
                    value.setValue(str);

              break;
      }
      case 10 :
      {
        // Case 10: with records, the value is one more than availGroupNumber, so 0 gives 1 and 2
        // gives 3.
        if ( env.isNoRecord() ) {
          // there is no record, the default value is 0.
          value = new DbInteger(DbValue.INTEGER_DESC);
          ((DbInteger) value).set(0);
          break;
        }
         value = new DbInteger(DbValue.INTEGER_DESC);

         Group group = env.getCurrentGroup();

                 // With no current group, an unset DbInteger is returned, not 0.
                 if (group == null) 
                     break;

         int gn = group.availGroupNumber();

         ((DbInteger) value).set(gn+1);
         break;     
      }
      case 11 :
      {
        if ( env.isNoRecord() ) {
          // there is no record, the default value is 0.
          value = new DbInteger(DbValue.INTEGER_DESC);
          ((DbInteger) value).set(0);
          break;
        }
        value = new DbInteger(DbValue.INTEGER_DESC);

        Group group = env.getCurrentGroup();
        
                if (group == null) 
                    break;

        // Blocks before totalGroupNumber is read, so the count is taken only after the wait
        // returns.
        group.waitWholeReady();

        int tgn = group.totalGroupNumber();

        ((DbInteger) value).set(tgn);
        break;
            }
      case 14 :
      {
        // Case 14: the container's SQL text; both null and an empty string fall back to
        // DisplayNull.
        value = new DbChar(DbValue.CHAR_DESC);
        JetRptDataContainer dc = findDataContainer(field);
        String str = null;
        try {
          str = env.getSqlStatement(dc);
        }
        catch (JRScheduleException jrse ) {
          if (JRLog.isError(2)) {
            JRLog.error(2, 2300051, jrse);
          }
          if (env.getRptListener() != null) {
            env.getRptListener().noteError(Thread.currentThread(), jrse, 0, jrse.getMessage());
          }
        }
        if (str == null) {
          str = (String)field.getPropertyByName( PropertyNames.getDefinitionName( PropertyNames.DisplayNull) ).getObject();
        }
        else if (str.length() == 0) {
          str = (String)field.getPropertyByName( PropertyNames.getDefinitionName( PropertyNames.DisplayNull) ).getObject();
        }
        ((DbChar)value).set(str);
        break;
      }
      case 15 :
      {
        // Case 15: the task id from the server task properties; with no server info or no id the
        // DbChar stays unset.
        value = new DbChar(DbValue.CHAR_DESC);
        if (env.getServerInfo() != null) {
          try {
            String taskId = env.getServerInfo().getTaskProperties().getProperty("jrs.task_id");
            if (taskId != null) {
              value.setValue(taskId);
            }
          }
          catch (JRInterruptedException jx) {
            if (JRLog.isError(2)) {
              JRLog.error(2, "get JRInterruptedException ", jx);
            }
            throw jx;
          }
          catch (Exception e) {
            if (JRLog.isError(2)) {
              JRLog.error(2, e);
            }
          }
        }
        break;
      }
      case 17 :
      case 18 :
      {
        // When the container can give a group query, its query id becomes the env's current one
        // and null is returned; otherwise the value is 0.
        JetRptDataContainer dc = findDataContainer(field);
        try {
          if (env.canGetGroupQuery(dc)) {
            env.setCurrentQueryID(env.getQueryId(dc));
            break;
          }
          value = new DbInteger(DbValue.INTEGER_DESC);
          ((DbInteger)value).set( 0 );
          break;
        }
        catch (JRScheduleException jrse) {
          if (JRLog.isTrace(3)) {
            JRLog.trace(3, 3300035, jrse);
          }
          break;
        }
      }
      case 22 :
      case 23 :
      {
        value = new DbChar(DbValue.CHAR_DESC);
        // getReportPath receives fieldType, so cases 22 and 23 share one lookup.
        String str = env.getReportPath(fieldType);
        if (str == null) {
          str = (String)field.getPropertyByName( PropertyNames.getDefinitionName( PropertyNames.DisplayNull) ).getObject();
        }
        ((DbChar)value).set(str);
        break;
            }
      case 24 :
      case 25 :
            {
        value = new DbChar(DbValue.CHAR_DESC);
        // Cases 24 and 25 resolve the catalog path from the field itself, with DisplayNull when it
        // is null.
        String str = env.getCatlogPath(field);
        if (str == null) {
          str = (String)field.getPropertyByName( PropertyNames.getDefinitionName( PropertyNames.DisplayNull) ).getObject();
        }
        ((DbChar)value).set(str);
        break;
            }
      
      default :
        if (JRLog.isTrace(3)) {
          JRLog.trace(3, 3300036, new Object[] { Integer.valueOf(fieldType) });
        }
        break;
    }
    return value;
  } // of getSnapshotValue

  /**
   * Walks up from the field's parent. Section parts go to the enclosing section object.
   * Paragraphs, text boxes, tabulars and tabular cells are used unless dataInherit is set, which
   * moves to their parent. The report body is used as is.
   */
  private static JetRptDataContainer findDataContainer(JetRptSystemField field) {    
    JetObject obj = (JetObject) field.getParent();
        
    while (!(obj instanceof JetRptPageHeaderPanel || obj instanceof JetRptFooterPanel)) {      
      if (obj instanceof JetRptSection) {
        while (!(obj instanceof JetRptSectionObject)) {
          obj = (JetObject) obj.getParent();         
        }
        return (JetRptDataContainer) obj;
      }
      else if ( obj instanceof JetRptParagraph
          || obj instanceof JetRptTextBox
          || obj instanceof JetRptTabular
          || obj instanceof JetRptTabularCell) {
        if( !((JetRptDataContainer) obj).dataInherit.get() ) 
          return (JetRptDataContainer)obj;
        else
          obj = (JetRptDataContainer) obj.getParent();        
      }      
      else if (obj instanceof JetRptReportBody) {
        return (JetRptDataContainer) obj;
      }
      else if (obj instanceof JetRptTableCell) {
        // For a table cell, the cell's parent is skipped and the climb stops at the first data
        // container above it.
        JetRptDataContainer dc = ((JetRptDataContainer)obj.getParent());
        obj = (JetObject) dc.getParent();
        while (!(obj instanceof JetRptDataContainer)) {          
          obj = (JetObject)obj.getParent();
        }        
        return (JetRptDataContainer) obj;
      }
      else {
        obj = (JetRptDataContainer) obj.getParent();
      }
    }
    // Reaching a page header or footer panel ends the walk; the container is then found through
    // the data container logic.
    return (JetRptDataContainer)
        ObjectLogicFactory.getDataContainerLogic()
          .getDataContainer( (JetRptObject) obj, true);
  }

  
  /**
   * Returns null for any type not listed here.
   */
  public static DbValue getPreviousValue( ExecuteEnv env, JetRptSystemField field, JRecord record){
    DbValue value = null;
        String str = "";
    
    switch( field.iNFieldType )
    {
      case 2 :
      {
        value = new DbDate(DbValue.DATE_DESC);
        ((DbDate)value).set( System.currentTimeMillis() );
        break;
      }
      case 3 :
      {
        value = new DbTime(DbValue.TIME_DESC);
        ((DbTime)value).set( System.currentTimeMillis() );
        break;
      }
      case 8 :
      {
        value = new DbInteger(DbValue.INTEGER_DESC);
        if(!field.bFFormat){
          str = field.sNFormat;
        }
        // The result is 10 raised to the format length: format "###" gives 1000, and with bFFormat
        // set str stays empty, giving 1.
        int i = (int) Math.pow(10,(double)str.length());
        ((DbInteger)value).set( i );
        break;
      }
      case 12 :
      case 19 :
      {
        value = new DbInteger(DbValue.INTEGER_DESC);
        ((DbInteger)value).set( env.getCurPage().getPageNum() );
        break;
      }
      case 13 :
      case 20 :
      {
        value = new DbInteger(DbValue.INTEGER_DESC);
        ((DbInteger)value).set( totalPageCount );
        break;
      }
      case 16 :
      case 21 :
      {
        int iPageNum = env.getCurPage().getPageNum();
        int iTotalPageNum = totalPageCount;

        if(!field.bFFormat){
          str = field.sNFormat;
        }
        // Combines the current page with the fixed total of 1000 through the format string, or
        // through an empty format when bFFormat is set.
        String sJetRptSystemField=DSSystemField.parsePageNOfM( iPageNum, iTotalPageNum, str );
        value = new DbChar(DbValue.CHAR_DESC);
        ((DbChar)value).set( sJetRptSystemField );
        break;
      }
      case 17 :
      case 18 :
      {
        value = new DbInteger(DbValue.INTEGER_DESC);
        ((DbInteger)value).set( defaultCount );
        break;
      }
      default:
        break;
    }
    return value;
  }

  
}
