/*
 * Lists the group fields available for a view description and an extra filter expression.
 */
package jet.rptservice.api;

import java.util.List;

public interface IAvailableGroupFieldsProvider {

    public List getAvailableGroupFields(String viewInfo, String extraFiltersExpr);
    
}
