/*
 * Empty marker type; JDimensionHierarchy extends it.
 */
package jet.dataengine.api.schema.olap;

public interface JHierarchy  {

}
