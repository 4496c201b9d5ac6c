/*
 * Content unit that supplies its contents and accepts a line spacing.
 */
package jet.export.rtf.api.flow;

public interface FlowObj {
	public String getContents();
    
    public void setLineSpace(int lineSpace);

}
