/*
 * Only changes the instance prefix and the browsing of a general report container.
 */
package jet.report;

/**
 * The container of the filter controls of a report (the controls that filter its data at
 * view time). A report holds one; its children are the JetRptFilterControl objects.
 */
public class JetRptBnFilterCtrlContainer extends JetRptContainer
{
	@Override
	public String getInstancePrefix()
	{
		return "FilterControlContainer";
	}

	@Override
	public boolean canBeBrowse()
	{
		// Always false, so this container is never offered for browsing.
		return false;
	}
}
