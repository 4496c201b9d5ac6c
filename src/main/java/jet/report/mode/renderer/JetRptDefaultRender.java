/*
 * Defines a renderer that only passes a fixed integer list to its superclass and returns fixed
 * identifiers.
 */
package jet.report.mode.renderer;

public class JetRptDefaultRender extends JetRptRenderer {

  
	public JetRptDefaultRender() {
		super(17,13,16, 18,38,42,44,43,48,51,53,52,54);
	}

    public int getRenderType() {
        return 16;
    }
    
    
    public String getInstancePrefix(){
        return "RenderDefault";
    }


}
