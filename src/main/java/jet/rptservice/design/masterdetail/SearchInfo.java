/*
 * Carries what is needed to locate a master record for a master-detail link, in one of two forms:
 * groups, master object and query container for header/footer links, or a buffer cursor for detail
 * links. Each instance fills only the fields its constructor sets and leaves the rest null. For
 * the header/footer form, getHFSearchInfo walks up from the master object to a group panel, finds
 * the index of the group model that panel created, and packs it into an MSchInfo.
 */
package jet.rptservice.design.masterdetail;

import jet.controls.JetObject;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.group.MSchInfo;
import jet.dataengine.groupengine.GroupModel;
import jet.ireport.IDataContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptParallelGroupPanel;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.Tools;

public class SearchInfo {
  private Group[] groups;
  private JetRptObject masterObject;
  private IDataContainer masterDataContainer;
  private JDbBufferCursor cursor;
  private JRecord record;


  /**
   * used by header/footer master detail
   */
  public SearchInfo(Group[] gts, JetRptObject obj, IDataContainer queryDC, JRecord rec) {
    groups = gts;

    masterObject = obj;
    masterDataContainer = queryDC;

    record = rec;
  }

  /**
   * used by detail master detail
   */
  public SearchInfo(JDbBufferCursor cr, JRecord rec) {
    cursor = cr;
    record = rec;
  }

  /**
   * get the index of the group model which the master object belongs to.
   */
  private static final int findGroupIndex(GroupModel model, JetRptObject obj) throws JRScheduleException{
    // Walks the chain from model through nextToMe, comparing each JetObject creator's instance
    // name with the object's; if none matches, error 220067 is raised with the name.
    String objName = obj.getInstName();
    for(GroupModel cm = model; cm != null; cm = cm.nextToMe()) {
      Object creator = cm.getModelCreater();
      if(creator instanceof JetObject){
        if( ((JetObject)creator).getInstName().equals(objName))
          return cm.getGroupIndex();
      }
    }
    throw new JRScheduleException(220067, new String[] {objName}, null);
  }

  /**
   * from field object go up to find the first group panel
   */
  private static final JetRptObject findGroupPanel(JetRptObject obj, IDataContainer queryDC) {
    //check from master object to master dc, in case master object in the group panel
    if( obj == null || obj == queryDC ){
      return null;
    }
    // Recurses through getParent until a group panel or parallel group panel is found; reaching
    // null or the query container itself (an identity check) returns null, so the search does not
    // pass above the container.
    if(obj instanceof JetRptGroupPanel ||
       obj instanceof JetRptParallelGroupPanel) {
      return obj;
    } else {
      return findGroupPanel( (JetRptObject)obj.getParent(), queryDC );
    }
  }

  public MSchInfo getHFSearchInfo(boolean isHeader) throws JRScheduleException {
    // Null comes back when there are no groups or no group panel below the container; the model
    // chain is read from the first group.
    if(groups == null || groups.length == 0) return null;

    GroupModel model = groups[0].getGroupModel();
    JetRptObject mobj = findGroupPanel(masterObject, masterDataContainer);
    if(mobj == null) return null;

    // A panel that no group model claims raises JRScheduleException rather than returning null.
    int grpIdx = findGroupIndex(model, mobj);
    // 0 for header, 1 for footer
    return new MSchInfo(groups, grpIdx, isHeader ? 0
                                                               : 1, record);
  }

  public SearchInfoForDetail getDSearchInfo() throws JRScheduleException {
    // On an instance built by the header/footer constructor both values passed here are a null
    // cursor and that record.
    return new SearchInfoForDetail(cursor, record);
  }

  public String toString() {
    StringBuffer sf = new StringBuffer();
    sf.append("gts: " + Tools.toString(groups) + "\n");
    sf.append("mastObject: " + (masterObject == null ? "null" : masterObject.getInstName()) + "\n");
    sf.append("mastQueryDC: " + (masterDataContainer == null ? "null" : masterDataContainer.getInstName()) + "\n");
    sf.append("record: " + record);
    return sf.toString();

  }
}
