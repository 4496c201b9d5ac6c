package jet.report;

/**
 * Abstract base class for 2D geometry report objects.
 */

public abstract class JetRpt2DGeometryObject extends JRObjectTemplate {


}
