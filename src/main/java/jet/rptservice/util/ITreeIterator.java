package jet.rptservice.util;

/**
 * Each tree iterator is constructed based on a node, so the node must be provided in the constructor.
 */
public abstract class ITreeIterator {

	private ITreeNode node;
	
	/**
	 * The iterator stays bound to the node given here; there is no way to rebind it.
	 */
	public ITreeIterator(ITreeNode node) {
		this.node = node;
	}
	
	public abstract boolean hasNext();
	
	public abstract ITreeNode next();
}
