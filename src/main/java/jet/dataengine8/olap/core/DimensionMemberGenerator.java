/*
 * Abstract base for getting a dimension's value from a tuple, keeping the column index and type
 * that subclasses read from.
 */
package jet.dataengine8.olap.core;

import com.mirevo.dataservice.relational.ITuple;

import java.io.Externalizable;

import jet.dataengine.api.DSException;

/**
 * This class is created for extract member value and key from dimension
 */
public abstract class DimensionMemberGenerator
    implements Externalizable
{
  private static final long serialVersionUID = 62019791034l;
  /**
   * Transient, so it is not part of the externalized state.
   */
  protected transient ReadRecordValue readRecordValue = new ReadRecordValue();
  protected int colIndex;
  protected int colType;

  public DimensionMemberGenerator(int colIndex, int type)
  {
    this.colIndex = colIndex;
    this.colType = type;
  }

  public abstract Object getDimensionValue(ITuple tuple) throws DSException;

  public abstract boolean wasOther();
}
