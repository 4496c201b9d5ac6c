package jet.reportLogic.objectInfo;

import jet.report.link.ConditionalLinkValue;

/**
 * Conditional-link settings for one crosstab cell object. Links are null and disabled until set.
 * Instances may be shared between copies, so changes show in each.
 */
public class CTObjectPropertyInfo 
{
       private ConditionalLinkValue conditionalLinks;
	    private boolean enableConditionalLink =false;
        /**
         * Returns the current conditionalLinks.
         * @return ConditionalLinkValue
         */
        public ConditionalLinkValue getConditionalLinks() {
                return conditionalLinks;
        }

        /**
         * Returns the current enableConditionalLink.
         * @return boolean
         */
        public boolean isEnableConditionalLink() {
                return enableConditionalLink;
        }

        /**
         * Sets the value to the current enableConditionalLink.
         * @param enableConditionalLink The enableConditionalLink to set
         */
        public void setEnableConditionalLink(boolean enableConditionalLink) {
                this.enableConditionalLink   =enableConditionalLink;
        }

        /**
         * Sets the value to the current conditionalLinks.
         * @param conditionalLinks The conditionalLinks to set
         */
        public void setConditionalLinks(ConditionalLinkValue conditionalLinks) {
                this.conditionalLinks   =conditionalLinks;
        }

       
}
