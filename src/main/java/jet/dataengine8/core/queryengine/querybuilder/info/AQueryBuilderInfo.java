/*
 * Base type that the builder info classes in this package extend; it declares no members of its
 * own.
 */
package jet.dataengine8.core.queryengine.querybuilder.info;

public class AQueryBuilderInfo {
}
