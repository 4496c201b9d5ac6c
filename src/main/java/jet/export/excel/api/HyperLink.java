/*
 * Read-only view of a hyperlink: its target text, its tooltip and an int kind.
 */
package jet.export.excel.api;

/**
 * A hyperlink attached to a cell or an image: the link text, its tooltip and its kind.
 */
public interface HyperLink
{
	public String getLinkString( );

	public String getToolTip( );

	public int getType( );
}
