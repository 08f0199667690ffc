/*
 * Wraps a position rating request: one item request for the position and a vector of further item
 * requests for package items, both of type JSSalesInvPositionItemRatingRequest. The level and
 * invoice id sit here as well as on each item request. Nothing in this class copies one onto the
 * other, so callers set both.
 */
package de.mibetix.pos.rating.salesinvrating;

import java.util.Vector;

public class JSSalesInvPositionRatingRequest {

	/**
	 * Same four values as the constants in JSSalesInvPositionItemRatingRequest.
	 */
	public static final int LEVEL_DELETE = -1;
	public static final int LEVEL_ITEM = 0;
	public static final int LEVEL_DETAIL = 1;
	public static final int LEVEL_READ = 2;
	
	// basic util infos
	private Integer level;

	// object infos
	private JSSalesInvPositionItemRatingRequest jsSalesInvPositionItemRequest;
	/**
	 * Null until set; no empty vector is created here, and the vector given is kept as is.
	 */
	private Vector<JSSalesInvPositionItemRatingRequest> jsSalesInvPositionPackageItemRequests;

	/**
	 * @return the jsSalesInvPositionItemRequest
	 */
	public JSSalesInvPositionItemRatingRequest getJsSalesInvPositionItemRequest() {
		return jsSalesInvPositionItemRequest;
	}

	/**
	 * @param jsSalesInvPositionItemRequest the jsSalesInvPositionItemRequest to set
	 */
	public void setJsSalesInvPositionItemRequest(JSSalesInvPositionItemRatingRequest jsSalesInvPositionItemRequest) {
		this.jsSalesInvPositionItemRequest = jsSalesInvPositionItemRequest;
	}

	/**
	 * @return the jsSalesInvPositionPackageItemRequests
	 */
	public Vector<JSSalesInvPositionItemRatingRequest> getJsSalesInvPositionPackageItemRequests() {
		return jsSalesInvPositionPackageItemRequests;
	}

	/**
	 * @param jsSalesInvPositionPackageItemRequests the jsSalesInvPositionPackageItemRequests to set
	 */
	public void setJsSalesInvPositionPackageItemRequests(Vector<JSSalesInvPositionItemRatingRequest> jsSalesInvPositionPackageItemRequests) {
		this.jsSalesInvPositionPackageItemRequests = jsSalesInvPositionPackageItemRequests;
	}

	/**
	 * Declared after the accessors above but is an ordinary instance field like level.
	 */
	private Integer salesInvId;

	
	public Integer getLevel() {
		return level;
	}

	
	public void setLevel(Integer level) {
		this.level = level;
	}

	
	public Integer getSalesInvId() {
		return salesInvId;
	}

	
	public void setSalesInvId(Integer salesInvId) {
		this.salesInvId = salesInvId;
	}


	
	
}
