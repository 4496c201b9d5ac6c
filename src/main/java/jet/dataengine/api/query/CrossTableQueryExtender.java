/*
 * Declares a crosstable-specific AggQueryExtender type that adds no members of its own.
 */
package jet.dataengine.api.query;

public class CrossTableQueryExtender extends AggQueryExtender {

}
