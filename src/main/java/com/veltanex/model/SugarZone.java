/*
 * Holds one zone's id, an order number that starts at 1, and an optional placement kind. Each
 * is-check compares that kind against one SugarPosId constant and answers false while no kind is
 * set.
 */
package com.veltanex.model;

public class SugarZone {

	private String mZoneId;
	private int mOrderNo;
	
	private SugarPosId mPosId;

	public SugarZone(String zoneId) {
		
		this.mZoneId = zoneId;
		this.mPosId = null;
		this.mOrderNo = 1;
	}

	public void setPosId(SugarPosId posId){
		this.mPosId = posId;
	}
	
	public String getZoneId() {
		return mZoneId;
	}
	
	public SugarPosId getPosId() {
		return mPosId;
	}

	public int getOrderNo() {
		return mOrderNo;
	}

	public void setOrderNo(int orderNo) {
		this.mOrderNo = orderNo;
	}
	
	/**
	 * The null check keeps every is-check false, rather than failing, for a zone whose setPosId
	 * was never called or was given null.
	 */
	public boolean isReward(){
		if(this.mPosId == null){
			return false;
		}
		return this.mPosId.equals(SugarPosId.REWARD);
	}
	
	public boolean isInterstitial(){
		if(this.mPosId == null){
			return false;
		}
		return this.mPosId.equals(SugarPosId.INTERSTITIAL);
	}
	
	public boolean isFeed(){
		if(this.mPosId == null){
			return false;
		}
		return this.mPosId.equals(SugarPosId.FEED);
	}

	public boolean isBillBoard(){
		if(this.mPosId == null){
			return false;
		}
		return this.mPosId.equals(SugarPosId.BILL_BOARD);
	}

}
