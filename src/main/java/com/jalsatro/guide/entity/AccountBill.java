/*
 * Holds a team's bill summary: income, expense and subtotal figures as Strings, plus a list of
 * per-day bills, each AccountDayBill holding its own AccountDayBillDetail entries. Values come in
 * through the constructor or the setters and are stored as given, with no parsing or checking of
 * the amounts.
 */
package com.jalsatro.guide.entity;

import java.util.List;

//账单信息详细信息,包含统计信息和账单列表...
public class AccountBill {
	String uuid;
	String uteamid;
	String nincome;//总收益
	String noutcome;//总支出
	String nloan;//小计

	List<AccountDayBill> daybill;//每日账单列表

	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public String getUteamid() {
		return uteamid;
	}
	public void setUteamid(String uteamid) {
		this.uteamid = uteamid;
	}
	public String getNincome() {
		return nincome;
	}
	public void setNincome(String nincome) {
		this.nincome = nincome;
	}
	public String getNoutcome() {
		return noutcome;
	}
	public void setNoutcome(String noutcome) {
		this.noutcome = noutcome;
	}
	public String getNloan() {
		return nloan;
	}
	public void setNloan(String nloan) {
		this.nloan = nloan;
	}
	public List<AccountDayBill> getDaybill() {
		return daybill;
	}
	public void setDaybill(List<AccountDayBill> daybill) {
		this.daybill = daybill;
	}

	/**
	 * The daybill list is kept by reference, so later changes to the caller's list show through
	 * getDaybill.
	 */
	public AccountBill(String uuid, String uteamid, String nincome,
					   String noutcome, String nloan,
					   List<AccountDayBill> daybill) {
		super();
		this.uuid = uuid;
		this.uteamid = uteamid;
		this.nincome = nincome;
		this.noutcome = noutcome;
		this.nloan = nloan;
		this.daybill = daybill;
	}


}
