package jet.upgrade;

import java.util.concurrent.Callable;

/**
 * Represents a single upgrade task, which will be executed.
 * 
 */
public interface UpgradeTask extends Callable {

	/**
	 * Do upgrade and return the upgrade result.
	 * @return the upgrade result.
	 */
	public UpgradeResult call() throws JUpgradeFailtureException;
}
