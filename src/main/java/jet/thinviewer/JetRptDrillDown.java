package jet.thinviewer;

import jet.datastream.DSPage;
import jet.datastream.DataStream;

/**
 * Receives the pages a viewer drills down to, to show each one on a card of its own.
 */
public interface JetRptDrillDown {
    /**
     * Adds a card showing the drill-down page.
     * @param page the page drilled down to
     * @param group the group or query the drill-down came from
     * @param title the label of the card, usually the group value
     * @param dataStream the data stream of the viewer that drilled down
     */
    public void addDrillDownCard(DSPage page, String group, String title, DataStream dataStream);
}
