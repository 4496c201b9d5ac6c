/*
 * One drill filter, given as a resource name and a string value.
 */
package jet.rptservice.api;

public interface IDrillFilter {

    public String getResourceName();

    public String getValue();
}
