/*
 * Records one guide check-in at a supplier point for a team: coordinates, place text, supplier,
 * start and end times, stay length and creation time, all as Strings. An instance is either filled
 * at once by the full constructor or created empty and then filled by fromJSON or clone. toJSON
 * turns an instance into a Gson tree under eleven keys. fromJSON reads an org.json object instead,
 * so a tree made by toJSON has to be converted, for example through its string form, before it can
 * be read back.
 */
package com.jalsatro.guide.entity;

import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckinGuide {
    String      uteamid;        // 团队ID
    String     longitude;        //  签到点经度
    String      latitude;       //  签到点纬度
    String      cdetailplace;          //  位置信息
    String     usupplierid;        //  签到点ID
    String      suppliertype;        //签到点 供应商类型
    String      suppliername;//签到点 供应商名称
    String      begintime;      //  开始时间
    String      endtime;        //  结束时间
    /**
     * Stored exactly as supplied; nothing in this class computes it from begintime and endtime.
     */
    String      staytime;  //  时长
    String      createtime;	//创建时间


    public String getUteamid() {
        return uteamid;
    }

    public void setUteamid(String uteamid) {
        this.uteamid = uteamid;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getCdetailplace() {
        return cdetailplace;
    }

    public void setCdetailplace(String cdetailplace) {
        this.cdetailplace = cdetailplace;
    }

    public String getUsupplierid() {
        return usupplierid;
    }

    public void setUsupplierid(String usupplierid) {
        this.usupplierid = usupplierid;
    }

    public String getSuppliertype() {
        return suppliertype;
    }

    public void setSuppliertype(String suppliertype) {
        this.suppliertype = suppliertype;
    }

    public String getSuppliername() {
        return suppliername;
    }

    public void setSuppliername(String suppliername) {
        this.suppliername = suppliername;
    }

    public String getBegintime() {
        return begintime;
    }

    public void setBegintime(String begintime) {
        this.begintime = begintime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getStaytime() {
        return staytime;
    }

    public void setStaytime(String staytime) {
        this.staytime = staytime;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }
    /**
     * Leaves every field null; clone and fromJSON start from this and then fill the fields.
     */
    public CheckinGuide(){}

    /**
     * Since all eleven parameters are Strings, swapping two arguments, such as longitude and
     * latitude, compiles and silently stores them in the wrong fields.
     */
    public CheckinGuide(String uteamid, String longitude, String latitude, String cdetailplace, String usupplierid, String suppliertype, String suppliername, String begintime, String endtime, String staytime, String createtime) {
        this.uteamid = uteamid;
        this.longitude = longitude;
        this.latitude = latitude;
        this.cdetailplace = cdetailplace;
        this.usupplierid = usupplierid;
        this.suppliertype = suppliertype;
        this.suppliername = suppliername;
        this.begintime = begintime;
        this.endtime = endtime;
        this.staytime = staytime;
        this.createtime = createtime;
    }
    /**
     * Builds the copy through the no-argument constructor and copies each field, rather than
     * calling super.clone; the class does not implement Cloneable, so that route would throw
     * CloneNotSupportedException. Every field is an immutable String, so the copy shares no
     * mutable state with the original. A field added later must also be copied here, or the clone
     * will have it null.
     */
    @Override
    public CheckinGuide clone(){
        CheckinGuide other=new CheckinGuide();
        other.uteamid=this.uteamid;
        other.longitude=this.longitude;
        other.latitude=this.latitude;
        other.cdetailplace=this.cdetailplace;
        other.usupplierid=this.usupplierid;
        other.suppliertype=this.suppliertype;
        other.suppliername=this.suppliername;
        other.begintime=this.begintime;
        other.endtime=this.endtime;
        other.staytime=this.staytime;
        other.createtime=this.createtime;
        return other;
    }
    /**
     * 把CheckinGuide对象转换成JSON格式
     *
     * @param trackEntity 待转换的CheckinGuide对象
     * @return JsonObject
     */
    public static JsonObject toJSON(CheckinGuide trackEntity) {
        // Gson's addProperty stores a null field as JSON null instead of leaving the key out, so
        // the result always carries all eleven keys. Coordinates are written as JSON strings, not
        // numbers. A null argument throws NullPointerException on the first field read.
        JsonObject json = new JsonObject();
        json.addProperty("uteamid", trackEntity.uteamid);
        json.addProperty("longitude", trackEntity.longitude);
        json.addProperty("latitude", trackEntity.latitude);
        json.addProperty("cdetailplace", trackEntity.cdetailplace);
        json.addProperty("usupplierid", trackEntity.usupplierid);
        json.addProperty("suppliertype", trackEntity.suppliertype);
        json.addProperty("suppliername", trackEntity.suppliername);
        json.addProperty("begintime", trackEntity.begintime);
        json.addProperty("endtime", trackEntity.endtime);
        json.addProperty("staytime", trackEntity.staytime);
        json.addProperty("createtime", trackEntity.createtime);
        return json;
    }

    /**
     * 从JSON对象，解析出一个CheckinGuide对象
     *
     * @param checkinEntity JSON对象
     * @return 解析出的CheckinGuide对象
     */
    public static CheckinGuide fromJSON(JSONObject checkinEntity) throws JSONException {
        // optString gives an empty string for a missing key, so absent fields come back as ""
        // rather than null; so does a stored JSON null (an open check-in's endtime and staytime).
        // toJSON builds with Gson and this reads with org.json, so the key names
        // must be kept identical in both by hand.
        CheckinGuide entity = new CheckinGuide();

        entity.uteamid = checkinEntity.optString("uteamid");
        entity.longitude = checkinEntity.optString("longitude" );
        entity.latitude = checkinEntity.optString("latitude");
        entity.cdetailplace  = checkinEntity.optString("cdetailplace");
        entity.usupplierid = checkinEntity.optString("usupplierid" );
        entity.suppliertype = checkinEntity.optString("suppliertype");
        entity.suppliername = checkinEntity.optString("suppliername");
        entity.begintime = checkinEntity.optString("begintime");
        // isNull is true both for a missing key and for a JSON null, so either case gives "" here.
        // For example, toJSON of a check-in whose endtime is null writes "endtime": null, and
        // reading that back gives endtime "" rather than null.
        entity.endtime = checkinEntity.isNull("endtime") ? "" : checkinEntity.optString("endtime");
        // Same guard as endtime: a stored "45" comes back as "45", while a null or absent value
        // comes back as "".
        entity.staytime = checkinEntity.isNull("staytime") ? "" : checkinEntity.optString("staytime" );
        entity.createtime   = checkinEntity.optString("createtime");

        return entity;
    }


}
