/*
 * Declares one builder method for each kind of query. Every method takes a JQueryFactory plus
 * names that locate the data, and reports failures as JRScheduleException.
 */
package jet.rptservice.api;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JCrossTableQuery;
import jet.dataengine.api.query.JCubeQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JHDSQuery;
import jet.dataengine.api.query.JIterativeQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataservice.api.JQueryFactory;
import jet.rptservice.api.exception.JRScheduleException;

/** 
 * Builds the queries of a report. <br>
 */

public interface IQueryBuilder {
    /**
     * Group type for the groupQueryType argument of buildGroupQuery; GROUP_TYPE_COMMON is the
     * alternative.
     */
    public static final int GROUP_TYPE_NORMAL = 1;
    
    /**
     * Group type common is for the query of group return detail.
     */
    public static final int GROUP_TYPE_COMMON = 2;
    
    /**
     * Raw data query over a view named by qualify name and catalog key, ordered by sortRule;
     * incrementalInfoNeeded asks for incremental information.
     */
    public JRawDataQuery buildRawQuery(JQueryFactory queryFactory,
        CatalogKey catalogKey, String viewQualifyName,
        ISortExpression sortRule, boolean incrementalInfoNeeded)
        throws JRScheduleException;
    
    public JCubeQuery buildCubeQuery(JQueryFactory queryFactory,
        String cubeQualifyName) throws JRScheduleException;
    
    /**
     * The iterative, component, group and cross-tab builders all locate their data by data source
     * name, query and BL name.
     */
    public JIterativeQuery buildIterativeQuery(JQueryFactory queryFactory,
        String dsName, String dsQuery, String blName)
        throws JRScheduleException;

    public JComponentFilterQuery buildComponentQuery(JQueryFactory queryFactory,
        String dsName, String dsQuery, String blName)
        throws JRScheduleException;
    
    public JGroupQuery buildGroupQuery(JQueryFactory queryFactory,
        String dsName, String dsQuery, String blName, int groupQueryType)
        throws JRScheduleException;
    
    /**
     * HDS query over a view, with a base data source name, an incremental filter BL name and a
     * cached flag.
     */
    public JHDSQuery buildHDSQuery(JQueryFactory queryFactory,
        CatalogKey catalogKey, String viewQualifyName,
        String baseDSName, String incrementalFilterBLName,
        boolean cached)
        throws JRScheduleException;
    
    public JCrossTableQuery buildCrossTabQuery(JQueryFactory queryFactory,
        String dsName, String dsQuery, String blName)
        throws JRScheduleException;
}
