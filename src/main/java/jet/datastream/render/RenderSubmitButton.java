/*
 * Submit-button render that adds nothing and passes its field straight to RenderButton.
 */
package jet.datastream.render;

import jet.datastream.DSField;

public class RenderSubmitButton extends RenderButton {
    public RenderSubmitButton(DSField field) {
        super(field);
    }
}
