package jet.export.xml;

/**
 * <p>This class is used to initialize the formatting output control.</p>
 */
class FormatOutputCtrl {

    /**
     * Classpath resource from which FormatInfoToXML loads the format-info schema.
     */
    protected static final String DEFKEY_MAPINFOXSD = "resource/images/XMapInfo.gif"; //$NON-NLS-1$

    /**
     * <p> The notation a loaded schema must carry to be accepted.</p>
     */
    protected static String PUBLIC_ID = "InfoToXML";

    /**
     * <p> Specify the version of the XSD. </p>
     */
    protected String VERSION = "1.1";
}
