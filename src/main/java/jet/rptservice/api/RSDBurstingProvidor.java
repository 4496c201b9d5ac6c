/*
 * Supplies what RSD generation needs: report set names, a catalog provider, custom parameter
 * values, user id, locale, and a report set environment per index.
 */
package jet.rptservice.api;

import java.util.Locale;
import java.util.Map;

/**
 * 生成RSD的提供者
 *
 */
public interface RSDBurstingProvidor {
    public abstract String[] getReportSetNames(); 
    
    public abstract CatalogProvidor getCatalogProvidor();
    
    /**
     * 获取自定义的参数值
     */
    public abstract Map getParamerValues();
    
    /**
     * 获取特定的rsd的index
     * @param aType
     * @param rptSetName
     * @param rptName
     * @param paramName
     */
    public abstract int getIndex(int aType, String rptSetName, String rptName, String paramName);
    
    /**
     * Environments are looked up by integer index rather than by report set name.
     */
    public abstract ReportSetEnv getReportSetEnv(int index);
    
    public abstract String getUserId();
    
    /**
     * High precision is decided per RSD name and report name.
     */
    public abstract boolean isHighPrecision(String rsdName, String reportName);

    public abstract Locale getLocale();
}
