/*
 * Pairs a runtime name with template info. Equality and hashing use the runtime name alone, so two
 * mappings with the same runtime name collide in sets and maps whatever their template info.
 */
package jet.rptservice.pub;

class NMapping {
    NMapping(String runtimeName, String templateInfo) {
        this.runtimeName = runtimeName;
        this.templateInfo = templateInfo;
    }

    public String getRuntimeName() {
        return runtimeName;
    }

    public String getTemplateInfo() {
        return templateInfo;
    }

    public boolean equals(Object x) {
        if (x instanceof NMapping) {
            NMapping nm = (NMapping) x;
            return runtimeName.equals(nm.getRuntimeName());
        } else {
            return super.equals(x);
        }

    }

    public int hashCode() {
        return runtimeName.hashCode();
    }

    private String runtimeName = "";
    private String templateInfo = "";
}
