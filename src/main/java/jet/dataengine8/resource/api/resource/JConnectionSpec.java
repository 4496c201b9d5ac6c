package jet.dataengine8.resource.api.resource;

/**
 * Interface specifies initial infomation for a connection or query.
 */
public interface JConnectionSpec {

	/**
	 * Getter method for initial relation information.
	 */
	Object getInitialRelationInfo(String key);

	/**
	 * Setter method for initial relation information.
	 */
	void setInitialRelationInfo(String key, Object initialRelationInfo);
	
	/**
	 * Executors are set and fetched by key as plain Objects; callers cast them to the type they
	 * expect.
	 */
	Object getExtendFunctionExecutor(String key);
	
	void setExtendFunctionExecutor(String key, Object object);
	
	Object getProperty(String name);
    void setProperty(String name, Object value);
}
