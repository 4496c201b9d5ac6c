/*
 * Chart link functions keep all link settings in one JetLinkProperties object and meet the
 * Linkable contract by passing each call on to it. The constructor creates those properties with a
 * fixed set of three flags. The static index map is filled by JetLinkProperties.fillIndecialMap
 * with the same flags, so its entries match the properties that were actually created. Instances
 * cannot be browsed.
 */
package jet.report.chart;

import java.util.HashMap;

import jet.report.JetRptObject;
import jet.report.link.ConditionalLinkValue;
import jet.report.link.JetLinkProperties;
import jet.report.link.Linkable;
import jet.report.link.LinkableSetAPI;
import jet.report.link.SimpleLinkValue;

abstract class AbstractJetRptChartLinkFunc extends JetRptObject implements Linkable {

    protected JetLinkProperties linkProps;

    AbstractJetRptChartLinkFunc() {
        removePropertiesAndGroups();
        // These three flags must stay equal to those given to fillIndecialMap below, or the index
        // map would describe a different property set.
        linkProps = new JetLinkProperties(AbstractJetRptChartLinkFunc.this, true, false, true);
    }

    public boolean canBeBrowse() {
        return false;
    }

    /**
     * Static and built lazily, so every instance reads the same map.
     */
    private static HashMap indecialMap = null;

    @Override
    public HashMap getIndecialMap() {
        if (indecialMap == null) {
            synchronized (getClass()) {
                if (indecialMap == null) {
                    HashMap maps = new HashMap();
                    JetLinkProperties.fillIndecialMap(true, false, true, maps);
                    indecialMap = maps;
                }
            }
        }
        return indecialMap;
    }

    public boolean isSupportNormalLink() {
        return linkProps.isSupportNormalLink();
    }

    public boolean isSupportMasterDetailLink() {
        return linkProps.isSupportMasterDetailLink();
    }

    public boolean isSupportConditionalLink() {
        return linkProps.isSupportConditionalLink();
    }

    public boolean isEnableConditionalLink() {
        return linkProps.isEnableConditionalLink();
    }

    /**
     * Builds a conditional link value from the current link properties.
     */
    public ConditionalLinkValue getConditionalLinkValue() {
        return linkProps.toConditionalLinkValue();
    }

    public SimpleLinkValue getSimpleLinkValue() {
        return linkProps.toSimpleLinkValue();
    }

    /**
     * Hands out the live properties object, so changes made through it alter this function's link
     * settings.
     */
    public LinkableSetAPI getLinkableSetor() {
        return linkProps;
    }

    public boolean isLinkValueEmpty() {
        return linkProps.isLinkValueEmpty();
    }
}
