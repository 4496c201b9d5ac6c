package guitools.toolkit;

/**
 * Told by an AlignButton when the user picks another paragraph alignment.
 */
public interface AlignListener {
	/**
	 * @param align the new alignment, one of AlignButton.LEFT, CENTER, RIGHT, JUSTIFY
	 */
	void alignChanged(int align);
}
