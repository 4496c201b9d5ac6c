/*
 * Declares an action that can carry out its insert step.
 */
package jet.reportLogic.action;

public interface Insertable {
    public void insert();
}
