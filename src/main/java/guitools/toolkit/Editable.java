/*
 * A lightweight component that the board lays over a selected peer at the peer's board bounds.
 * Painting and hit testing are passed back to the peer, so the handles shown are those from
 * getEdCtrls.
 */
package guitools.toolkit;

import java.awt.Component;
import java.awt.Graphics;

/**
 * The frame an EditablePaintBoard lays over a selected EditablePeer: it takes the peer's bounds on
 * the board and lets the peer paint its handles into it.
 */
public class Editable extends Component {
	EditablePeer peer;

	public Editable(EditablePeer peer) {
		this.peer = peer;
	}

	public EditablePeer getPeer() {
		return peer;
	}

	/**
	 * Only the handles are hit, so a click between them reaches what lies below.
	 */
	public boolean contains(int x, int y) {
		// MOVABLE is masked out because blockAt would report it for every point in the box.
		return peer.inBlackBlock(x, y, peer.getEdCtrls() & ~EditablePeer.MOVABLE) != EditablePeer.NOBLACKBLOCK;
	}

	public void paint(Graphics g) {
		peer.paintExterior(g, getWidth(), getHeight(), peer.getEdCtrls());
	}
}
