/*
 * Groups one day's income and expense entries under a date string and sits in the daybill list of
 * AccountBill. It has no no-argument constructor, so whoever creates it must supply both the date
 * and the detail list.
 */
package com.jalsatro.guide.entity;

import java.util.List;

//账单信息中的每一天的内容
public class AccountDayBill {
    String billdate;//账单日期
    List<AccountDayBillDetail> billdetail;//账单明细

    public String getBilldate() {
        return billdate;
    }

    public void setBilldate(String billdate) {
        this.billdate = billdate;
    }

    public List<AccountDayBillDetail> getBilldetail() {
        return billdetail;
    }

    public void setBilldetail(List<AccountDayBillDetail> billdetail) {
        this.billdetail = billdetail;
    }

    public AccountDayBill(String billdate, List<AccountDayBillDetail> billdetail) {
        this.billdate = billdate;
        this.billdetail = billdetail;
    }
}
