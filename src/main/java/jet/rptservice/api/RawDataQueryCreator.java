/*
 * Builds a raw data query from a query factory, a catalog key and a sort expression, and reports
 * failures as JRScheduleException.
 */
package jet.rptservice.api;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataservice.api.JQueryFactory;
import jet.rptservice.api.exception.JRScheduleException;

public interface RawDataQueryCreator {
    public JRawDataQuery createRawDataQuery(JQueryFactory queryFactory, CatalogKey catalogKey, ISortExpression sir) throws JRScheduleException;
}
