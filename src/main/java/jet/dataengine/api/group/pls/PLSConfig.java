/*
 * Shared view of grant, group and role settings: FML flag plus value.
 */
package jet.dataengine.api.group.pls;

public interface PLSConfig
{
	public boolean isControlByFML();
	public String getValue();
}
