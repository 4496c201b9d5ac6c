/*
 * Gives text box results a view type of their own, separate from generic containers, so
 * ViewerTools can map DSTextBox to it.
 */
package jet.thinviewer;

/**
 * View of a text box (DSTextBox). A text box is a bordered container whose paragraphs are its
 * children, so it is drawn exactly as JReportNewContainer draws: background, children, per-side
 * borders and shadow. Chart ORG nodes and heat-map cells extend it.
 */
public class JReportTextBox extends JReportNewContainer {
	private static final long serialVersionUID = 1L;

	public JReportTextBox() {
	}
}
