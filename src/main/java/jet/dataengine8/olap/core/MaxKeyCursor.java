package jet.dataengine8.olap.core;

/**
 * Holds a mutable cursor starting at -1, with constant BITMARK.
 */
public class MaxKeyCursor
{
  public static final int BITMARK = 63;

  public int cursor = -1;
}
