package jet.dataengine.api;

/**
 * Defines the basic information need by data engine.
 * 
 */
public interface JEnvironmentProperties {
    /**
     * Home and temporary directories as path strings, plus cache settings.
     */
    public String getHomePath();
    public String getTemporaryPath();
    public DataCacheOption getDataCacheOption();
}
