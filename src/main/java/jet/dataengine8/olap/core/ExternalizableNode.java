/*
 * Writes a Cells object and then its data over positions 0 to keyArray.size. Reading must keep the
 * same order, since the size comes from the object just read.
 */
package jet.dataengine8.olap.core;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class ExternalizableNode
    implements Externalizable
{
  private static final long serialVersionUID = 62019791100l;
  Cells  cells;

  public ExternalizableNode()
  {
  }

  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
  {
    cells = (Cells) in.readObject();
    cells.readData(in, 0, cells.keyArray.size);
  }

  public void writeExternal(ObjectOutput out) throws IOException
  {
    out.writeObject(cells);
    cells.writeData(out, 0, cells.keyArray.size);
  }
}
