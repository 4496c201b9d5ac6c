/*
 * Pairs a runtime name with template info; equality and hashing use only the runtime name, so two
 * mappings with the same runtime name but different template info count as the same entry in sets
 * and maps.
 */
package jet.rptengine.util;

class NMapping {
    private String runtimeName = "";
    private String templateInfo = "";

    NMapping(String runtimeName,String info)	{
        this.runtimeName = runtimeName;
        templateInfo = info;
	}

    public String getRuntimeName(){return runtimeName;}
    public String getTemplateInfo(){return templateInfo;}

    /**
     * Template info is ignored here, which keeps equals consistent with hashCode.
     */
    public boolean equals(Object o) {
        if((o != null) && (o instanceof NMapping)) {
            NMapping x = (NMapping)o;
            return runtimeName.equals(x.getRuntimeName());
        }
        else return super.equals(o);
    }
    public int hashCode() {return runtimeName.hashCode();}

    public Object clone() {return new NMapping(runtimeName,templateInfo);}
}
