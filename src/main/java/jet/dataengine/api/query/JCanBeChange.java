/*
 * Lets callers test whether an object may still change and mark it as no longer changeable.
 */
package jet.dataengine.api.query;

/**
 * 
 * @see ACanBeChange
 */
public interface JCanBeChange {
    public boolean canBeChange();

    public void setCannotBeChange();
}
