/*
 * Holds one team evaluation as six separate String ratings, one per category (dining, stay, car,
 * browse, shop, safe). Each has a plain getter and setter with no validation, so any value, null
 * included, is stored and returned exactly as given.
 */
package com.jalsatro.guide.entity;

public class TeamEvluation {
	//餐
	private String dining;
	//住
	private String stay;
	//车
	private String car;
	//游
	private String browse;
	//购
	private String shop;
	//安
	private String safe;
	
	public String getDining() {
		return dining;
	}
	public void setDining(String dining) {
		this.dining = dining;
	}
	public String getStay() {
		return stay;
	}
	public void setStay(String stay) {
		this.stay = stay;
	}
	public String getCar() {
		return car;
	}
	public void setCar(String car) {
		this.car = car;
	}
	public String getBrowse() {
		return browse;
	}
	public void setBrowse(String browse) {
		this.browse = browse;
	}
	public String getShop() {
		return shop;
	}
	public void setShop(String shop) {
		this.shop = shop;
	}
	public String getSafe() {
		return safe;
	}
	public void setSafe(String safe) {
		this.safe = safe;
	}
	
	
	
}
