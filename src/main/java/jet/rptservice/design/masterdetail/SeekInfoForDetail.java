/*
 * Pairs a buffer cursor with an int record position for a detail seek; constructor and getters are
 * package-private.
 */
package jet.rptservice.design.masterdetail;

import jet.dataengine.api.dbbuffer.JDbBufferCursor;

public class SeekInfoForDetail {
  private JDbBufferCursor cursor;
  private int recordPosition;

  SeekInfoForDetail(JDbBufferCursor cr, int pos) {
    cursor = cr;
    recordPosition = pos;
  }

  JDbBufferCursor getCursor() {
    return cursor;
  }

  int getRecordPosition() {
    return recordPosition;
  }
}
