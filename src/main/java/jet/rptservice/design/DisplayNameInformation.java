/*
 * Collects DisplayName entries in a Vector, together with two flags: actionLimitedByDisplayName,
 * which defaults to false, and alphabeticOrder, which defaults to true. Entries and flags are set
 * through protected methods, and getDisplayNames hands out the Vector itself.
 */
package jet.rptservice.design;

import java.util.Vector;

public class DisplayNameInformation {

    private boolean actionLimitedByDisplayName = false;

    private boolean alphabeticOrder = true;

    private Vector displayNames = new Vector();

    public boolean isActionLimitedByDisplayName() {
        return actionLimitedByDisplayName;
    }

    protected void setActionLimitedByDisplayName(boolean actionLimitedByDisplayName) {
        this.actionLimitedByDisplayName = actionLimitedByDisplayName;
    }

    public boolean isAlphabeticOrder() {
        return alphabeticOrder;
    }

    protected void setAlphabeticOrder(boolean alphabeticOrder) {
        this.alphabeticOrder = alphabeticOrder;
    }

    /**
     * Returns the internal Vector, not a copy, so a caller's changes alter this object.
     */
    public Vector getDisplayNames() {
        return displayNames;
    }

    /**
     * Null is skipped, but duplicates are appended again, and insertion order is kept.
     */
    protected void addDisplayName(DisplayName displayName) {
        if (displayName != null) {
            displayNames.add(displayName);
        }
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[");
        sb.append("actionLimitedByDisplayName: "); sb.append(actionLimitedByDisplayName); sb.append(",");
        sb.append("isAlphabeticOrder: "); sb.append(alphabeticOrder); sb.append(",");
        // Appending the Vector prints each entry through DisplayName.toString.
        sb.append("Displaynames : "); sb.append(displayNames);
        sb.append("]");
        return sb.toString();
    }
}
