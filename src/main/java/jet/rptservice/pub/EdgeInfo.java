package jet.rptservice.pub;

/**
 * Base edge field that holds only the qualified display name.
 */
public class EdgeInfo {

	private String qualifyDisplayName;
	
	public EdgeInfo(String disPlayName)
	{
		this.qualifyDisplayName = disPlayName;
	}
	
	/**
	 * 
	 * @return return qualified display name of this field.
	 */
	public String getQualifyDisplayName()
	{
		return qualifyDisplayName;
	}
	
}
