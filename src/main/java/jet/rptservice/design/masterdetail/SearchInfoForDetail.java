/*
 * Holds a buffer cursor and the record to search for in a detail master-detail link; only code in
 * this package can build or read it.
 */
package jet.rptservice.design.masterdetail;

import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;

public class SearchInfoForDetail {
  private JDbBufferCursor cursor;
  private JRecord record;

  SearchInfoForDetail(JDbBufferCursor cr, JRecord rec) {
    cursor = cr;
    record = rec;
  }

  JDbBufferCursor getCursor() {
    return cursor;
  }

  JRecord getRecord() {
    return record;
  }
}
