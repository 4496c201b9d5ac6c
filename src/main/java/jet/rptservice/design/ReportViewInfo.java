/*
 * Holds a view's name, display name and description. The description is kept in a StringBuffer
 * that getDescription returns directly, so callers can edit it in place.
 */
package jet.rptservice.design;

public class ReportViewInfo {
    private String viewName;

    private StringBuffer description;

    private String displayName;

    public ReportViewInfo(String viewName, String description, String displayName) {
        this.viewName = viewName;
        // The description must not be null, since the StringBuffer constructor throws
        // NullPointerException on null.
        this.description = new StringBuffer(description);
        this.displayName = displayName;
    }

    public String getViewName() {
        return viewName;
    }

    public StringBuffer getDescription() {
        return description;
    }

    public String getDisplayName() {
        return displayName;
    }
}
