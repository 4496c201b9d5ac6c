/*
 * Declares how an editable peer adds, removes, counts and indexes guidelines.
 */
package guitools.toolkit;

public interface GlContainerPeer extends EditablePeer {
	void addGl(Guideline guideline);

	void removeGl(Guideline guideline);

	void remvoeAllGl();

	int glCount();

	Guideline indexOfGl(int index);

}
