/*
 * Pairs a required JetObject principal with a JROAttributes object carrying disk and server paths.
 * The setters write into the held attributes, while getAttributes returns the result of cloneIt
 * rather than the held instance.
 */
package jet.rptservice.pub;

import jet.controls.JetObject;

public class PrincipalAttributes{

    /**
     * A null principal is rejected with IllegalArgumentException, so getPrincipal never returns
     * null.
     */
    public PrincipalAttributes(JetObject _principal){
        if(_principal == null)
            throw new IllegalArgumentException("principal == null!");
        principal = _principal;
    }

    public JetObject getPrincipal(){
        return principal;
    }

    public void setDiskPath(String diskPath){
        attributes.setDiskPath(diskPath);
    }

    public void setServerPath(String serverPath){
        attributes.setServerPath(serverPath);
    }

    public String getDiskPath(){
        return attributes.getDiskPath();
    }

    public String getServerPath(){
        return attributes.getServerPath();
    }

    public JROAttributes getAttributes(){
        return attributes.cloneIt();
    }

    public String toString(){
        return (new StringBuilder()).append(super.toString()).append(" principal: ").append(principal).append(" attributes: {").append(attributes.toString()).append("}").toString();
    }
    
    private JetObject principal;
    private JROAttributes attributes = new JROAttributes();
}
