package net.mibetix.pos.beans;

import java.io.Serializable;
import java.util.Vector;

/**
 * Transferobject that represents a list of {@link VRCard}'s
 */
public class JSCardList implements Serializable {

	/**
	 * The serialVersionUID must stay fixed so that previously serialized lists can still be read.
	 */
	private static final long serialVersionUID = 1L;

	private Vector<VRCard> cardList;

	/**
	 * @return a list of {@link VRCard}'s
	 */
	public Vector<VRCard> getCardList() {
		return this.cardList;
	}

	/**
	 * @param cardList a list of {@link VRCard}'s
	 */
	public void setCardList(Vector<VRCard> cardList) {
		this.cardList = cardList;
	}

	/**
	 * Creates the list lazily on the first add, so getCardList returns null until either a card is
	 * added or the list is set. Null cards are accepted, and duplicates are kept.
	 */
	public void addCard(VRCard card) {
		if (this.cardList == null) {
			this.cardList = new Vector<VRCard>();
		}
		this.cardList.addElement(card);
	}

}
