/*
 * Holds the result of a master-detail seek: header/footer group info or detail cursor info,
 * whichever its constructor received, while the other getter returns null.
 */
package jet.rptservice.design.masterdetail;

import jet.dataengine.api.group.MSInfo;

public class SeekInfo {
  private MSInfo headerFooterInfo;
  private SeekInfoForDetail detailInfo;


  public SeekInfo(MSInfo hf) {
    headerFooterInfo = hf;
  }

  public SeekInfo(SeekInfoForDetail di) {
    detailInfo = di;
  }

  public MSInfo getHeaderFooterInfo() {
    return headerFooterInfo;
  }

  public SeekInfoForDetail getDetailInfo() {
    return detailInfo;
  }

  public String toString() {
    StringBuffer sf = new StringBuffer();
    sf.append("hfInfo: " + headerFooterInfo);
    sf.append(" dInfo: " + detailInfo);
    return sf.toString();
  }
}
