package jet.dataengine8.olap.core;

/**
 * Declares one check, available(), for cube view results.
 */
public interface ICubeViewResult
{
  public boolean available();
}
