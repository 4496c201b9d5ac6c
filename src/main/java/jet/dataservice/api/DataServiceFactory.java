package jet.dataservice.api;

import jet.dataengine.api.DSException;

/**
 * The factory object create the dataservice object
 */
public abstract class DataServiceFactory {
	private static DataServiceFactory factory = null;

	protected DataServiceFactory() {
	}

	/**
	 * Create IDataService object
	 * @param config 
	 * @return 
	 * @throws DSException
	 *             Throw when the factory cannot be created
	 */
	public synchronized static JDataService createDataSerivce(
			DataServiceConfig config) throws DSException {

		// The method is synchronized on the class, so concurrent create calls are serialized.
		return getFactory().create(config);

	}

	/**
	 * Create JDataService
	 * 
	 * @param config
	 * @return
	 * @throws DSException
	 */
	protected abstract JDataService create(DataServiceConfig config)
			throws DSException;

	/**
	 * The static factory field is never assigned a value, so every call loads and instantiates the
	 * concrete class by name again.
	 */
	private static synchronized DataServiceFactory getFactory()
			throws DSException {
		try {
			if (factory == null) {
				// The class needs an accessible no-argument constructor. Instantiation and access
				// failures map to 4263, and a missing class maps to 4264. A class of the wrong
				// type throws ClassCastException, which is not wrapped.
				return (DataServiceFactory) Class.forName(
						"jet.dataservice.impl.DataServiceConcreteFactory")
						.newInstance();
			}
			return factory;
		} catch (InstantiationException instanceExp) {
			throw new DSException(4263,
					instanceExp);
		} catch (IllegalAccessException illegelExp) {
			throw new DSException(4263,
					illegelExp);
		} catch (ClassNotFoundException notFoundExp) {
			throw new DSException(4264,
					notFoundExp);
		}
	}
}
