/*
 * Record built from a hashtable that can hand out a cursor over itself.
 */
package jet.datastream;

import java.util.Hashtable;

import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.rptengine.RecordWithoutBuffer;

public class RecordWithFakeCursor extends RecordWithoutBuffer implements JRecord
{
  public RecordWithFakeCursor(Hashtable hashtable)
  {
     super(hashtable);
  }

  /**
   * Each call makes a new CursorWithoutBuffer bound to this record; no cursor is kept between
   * calls.
   */
  public JDbBufferCursor getDependCursor()
  {
    CursorWithoutBuffer lastCursor =  new CursorWithoutBuffer();
    lastCursor.setRecord(this);

    return (JDbBufferCursor) lastCursor;
  }
}
