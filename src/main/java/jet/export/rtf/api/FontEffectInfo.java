/*
 * Holds subscript/superscript and strike/double-strike flags and renders them as RTF control
 * words. Setting one flag of a pair to true clears its partner.
 */
package jet.export.rtf.api;

public final class FontEffectInfo {

    private boolean subScript;

    private boolean supScript;

    private boolean strike;

    private boolean doubleStrike;

    public FontEffectInfo() {
    }

    public void setSubScript(boolean subScript) {
        if (subScript) {
            supScript = false;
        }
        this.subScript = subScript;
    }


    public void setSupScript(boolean supScript) {
        if (supScript) {
            subScript = false;
        }
        this.supScript = supScript;
    }


    public void setStrike(boolean strike) {
        if (strike) {
            doubleStrike = false;
        }
        this.strike = strike;
    }


    public void setDoubleStrike(boolean doubleStrike) {
        if (doubleStrike) {
            strike = false;
        }
        this.doubleStrike = doubleStrike;
    }

    /**
     * Subscript wins over superscript and single strike wins over double, so at most two words
     * appear. Subscript with strike gives "\sub\strike", and no flags give an empty string.
     */
    public String getEffect() {
        StringBuffer buffer = new StringBuffer(28);
        if (subScript) {
            buffer.append("\\sub");
        } else if (supScript) {
            buffer.append("\\super");
        }

        if (strike) {
            buffer.append("\\strike");
        } else if (doubleStrike) {
            buffer.append("\\striked1");
        }

        return buffer.toString();
    }
}
