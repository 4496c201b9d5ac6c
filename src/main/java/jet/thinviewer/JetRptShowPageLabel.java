package jet.thinviewer;

/**
 * Shows the viewer's page position, e.g. in a "page 3 of 10" label.
 */
public interface JetRptShowPageLabel {
    /**
     * Called after the viewer changes page.
     * @param current the page shown
     * @param total the number of pages known so far
     * @param reportEnd whether the total is final because the report has ended
     */
    public void setCurrentPageNumber(int current, int total, boolean reportEnd);
}
