/*
 * Holds a team's calendar header: ID, line name, begin and end dates, operation type, status, team
 * index and version number, all as Strings with no parsing. It carries the same eight header
 * fields as ScheduleInfo but without the route list. Only the implicit constructor exists, so each
 * field starts null until its setter runs.
 */
package com.jalsatro.guide.entity;

public class TeamByCalenda {
    private String uuid;
    private String clinename;//团队名称
    /**
     * Dates are stored as text, so comparing or sorting them needs parsing unless every value uses
     * one fixed-width format.
     */
    private String dbgndate;//开始日
    private String denddate;//结束日
    private String coptype;//运营类型
    private String cstatus;//状态
    private String teamindex;//团队序号
    private String versionnum;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getClinename() {
        return clinename;
    }

    public void setClinename(String clinename) {
        this.clinename = clinename;
    }

    public String getDbgndate() {
        return dbgndate;
    }

    public void setDbgndate(String dbgndate) {
        this.dbgndate = dbgndate;
    }

    public String getDenddate() {
        return denddate;
    }

    public void setDenddate(String denddate) {
        this.denddate = denddate;
    }

    public String getCoptype() {
        return coptype;
    }

    public void setCoptype(String coptype) {
        this.coptype = coptype;
    }

    public String getTeamindex() {
        return teamindex;
    }

    public void setTeamindex(String teamindex) {
        this.teamindex = teamindex;
    }

    public String getCstatus() {
        return cstatus;
    }

    public void setCstatus(String cstatus) {
        this.cstatus = cstatus;
    }
    public String getVersionnum() {
        return versionnum;
    }

    public void setVersionnum(String versionnum) {
        this.versionnum = versionnum;
    }
}
