package jet.dataengine.api.query;

/**
 * 
 * <p>
 * Extender for CubeView.
 * </p>
 */
public class CubeViewQueryExtender extends AggQueryExtender {

    /**
     * Null until setCrdDataFactory is called, and the getter returns null before that.
     */
    private JCrdDataFactory crdDataFactory;

    /**
     * Sets the CrdDataFactory.
     * 
     * @param factory
     */
    public void setCrdDataFactory( JCrdDataFactory factory )
    {
        crdDataFactory = factory;
    }

    /**
     * Gets the CrdDataFactory.
     * 
     * @return CrdDataFactory
     */
    public JCrdDataFactory getCrdDataFactory( )
    {
        return crdDataFactory;
    }

}
