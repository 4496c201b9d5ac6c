package guitools.toolkit;

/**
 * a interface for manages the referent components of ruler
 */
public interface RulerAgent
{
    /**
     * Automatically adjust the ruler length and position
     * according to the refer components of ruler
     */
    public void adjustRulerBounds();
}
