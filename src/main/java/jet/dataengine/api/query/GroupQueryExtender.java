/*
 * Declares no members of its own, so it behaves exactly as AggQueryExtender.
 */
package jet.dataengine.api.query;

public class GroupQueryExtender extends AggQueryExtender
{
}
