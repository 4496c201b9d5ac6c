package jet.dataengine.api.schema.olap.metadata;

import jet.dataengine.api.schema.olap.JCubeMetaData;

/**
 * The JDetailInformation represents additional Attribute information provided
 *      with a Dimension or a Measure.
 */
public interface JDetailInformation extends JCubeMetaData {
}
