/*
 * Minimal parameter for auto calculation, carrying only a template wrapper.
 */
package jet.va.layout.autoDealing;

import jet.va.layout.TemplateWrapper;

public interface AutoParam {
	public TemplateWrapper getTemplate();
}
