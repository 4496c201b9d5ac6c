/*
 * Id and key pair whose fields Designer's constructor reads directly and hands to its user check.
 */
package jet.api;

/**
 * Who uses the designer API: the user id and the key that goes with it. The designer checks the
 * pair before it lets the user work.
 */
public class DesignerUserInfo
{
	String uid;
	String key;

	/**
	 * @param uid the user id
	 * @param key the key of the user id
	 */
	public DesignerUserInfo(String uid, String key)
	{
		this.uid = uid;
		this.key = key;
	}
}
