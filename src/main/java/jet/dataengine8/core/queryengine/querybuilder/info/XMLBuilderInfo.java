/*
 * Subtype of AQueryBuilderInfo that adds no members of its own.
 */
package jet.dataengine8.core.queryengine.querybuilder.info;

public  class XMLBuilderInfo extends AQueryBuilderInfo {
}
