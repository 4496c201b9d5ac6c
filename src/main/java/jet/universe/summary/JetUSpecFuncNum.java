package jet.universe.summary;

/**
 * Groups numbers into intervals of interNum.
 */
public class JetUSpecFuncNum extends JetUSpecFuncInfo {

	public int getType() {
		return NUM_INTERVALS;
	}

	public String getInstancePrefix() {
		return "SpecFuncNum";
	}
}
