/*
 * Groups one date's check-ins as a date string plus the list of CheckinGuide records for that day.
 * The list is stored as passed, so the caller and this bean share the same list.
 */
package com.jalsatro.guide.entity;

import java.util.List;

//签到信息中的每一天的内容
public class  CheckinListBean {
    String checkindate;//日期
    List<CheckinGuide> checkinguide;//某一日签到点详细内容


    public String getCheckindate() {
        return checkindate;
    }

    public void setCheckindate(String checkindate) {
        this.checkindate = checkindate;
    }


    public List<CheckinGuide> getCheckinguide() {
        return checkinguide;
    }

    public void setCheckinguide(List<CheckinGuide> checkinguide) {
        this.checkinguide = checkinguide;
    }

    public CheckinListBean(String checkindate, List<CheckinGuide> checkinguide) {
        this.checkindate = checkindate;
        this.checkinguide = checkinguide;
    }
}
