package jet.dataengine.api.datasource.xml;

import jet.dataengine.api.DSException;

/**
 * Each XMLModelSource has its own matched ModelCreator, so this factory will build
 * the matched ModelCreator from the model source type
 */
public abstract class ModelCreatorFactory {
    /**
     * Protected, so only subclasses can be instantiated, such as the one that create loads by
     * name.
     */
    protected ModelCreatorFactory() {
    }

    /**
     * Create a ModelCreator based on the passed ModelSource content
     * @param source the model source
     * @return the ModelCreator matching the model source
     * @throws DSException if the ModelCreator can not be built
     */
    public abstract ModelCreator build(XMLModelSource source) throws DSException;

    /**
     * Every call loads and instantiates a new factory; nothing is cached.
     */
    public static ModelCreator create(XMLModelSource source)
            throws DSException {
        ModelCreatorFactory factory = null;
        try {
                    // The concrete factory is loaded by name at run time, so it needs a public
                    // no-argument constructor and must extend this class.
                    Class proxyClass = Class.forName("jet.dataengine.xml.ModelCreatorConcreteFactory");
                    factory = (ModelCreatorFactory) proxyClass.newInstance();
                    return factory.build(source);
        } catch (Throwable ex) {
            // Any failure is wrapped as DSException 4261. This covers a missing class,
            // instantiation, the cast and build itself.
            throw new DSException(4261, ex);
        }

    }
}
