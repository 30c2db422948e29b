/*
 * Records one guide location point for a team: coordinates, business name, place text and creation
 * time, all as Strings. It is Serializable with a fixed serialVersionUID. toJSON turns it into a
 * Gson tree, and fromJSON rebuilds it from an org.json object, both using the same six keys.
 */
package com.jalsatro.guide.entity;

import com.google.gson.JsonObject;

import java.io.Serializable;

import org.json.JSONObject;

public class GuideTrack  implements Serializable{
	/**
	 * Pinning the version keeps the stream identifier stable across recompiles; changing it makes
	 * previously serialized tracks fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	String      uteamid;        // 团队ID
	String      longitude;        //  导游经度
	String      latitude;       //  导游纬度
	String      businessname;	    //  业务名称
	String      detailplace;          //  位置信息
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

	public String getBusinessname() {
		return businessname;
	}

	public void setBusinessname(String businessname) {
		this.businessname = businessname;
	}

	public String getDetailplace() {
		return detailplace;
	}

	public void setDetailplace(String detailplace) {
		this.detailplace = detailplace;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public GuideTrack(){}

	public GuideTrack(String uteamid, String longitude, String latitude, String businessname, String detailplace, String createtime) {
		this.uteamid = uteamid;
		this.longitude = longitude;
		this.latitude = latitude;
		this.businessname = businessname;
		this.detailplace = detailplace;
		this.createtime = createtime;
	}

	/**
	 * 把GuideTrack对象转换成JSON格式
	 * 
	 * @param trackEntity
	 *            待转换的GuideTrack对象
	 * @return JsonObject
	 */
	public static JsonObject toJSON(GuideTrack trackEntity) {
		// Gson's addProperty writes null fields as JSON null, so all six keys are always present.
		// Latitude is added before longitude, but readers look keys up by name, so the order has
		// no effect.
		JsonObject json = new JsonObject();
		json.addProperty("uteamid", trackEntity.uteamid);
		json.addProperty("latitude",trackEntity.latitude);
		json.addProperty("longitude", trackEntity.longitude);
		json.addProperty("businessname", trackEntity.businessname);
		json.addProperty("detailplace", trackEntity.detailplace);
		json.addProperty("createtime", trackEntity.createtime);
		return json;
	}

	/**
	 * 从JSON对象，解析出一个GuideTrack对象
	 * 
	 * @param trackEntity
	 *            JSON对象
	 * @return 解析出的GuideTrack对象
	 */
	public static GuideTrack fromJSON(JSONObject trackEntity) {
		// Unlike CheckinGuide.fromJSON, this has no isNull guard. optString returns "" for a
		// missing key, so no field of the result is null.
		GuideTrack entity = new GuideTrack();

		entity.uteamid = trackEntity.optString("uteamid");
		entity.latitude = trackEntity.optString("latitude" );
		entity.longitude = trackEntity.optString("longitude");
		entity.businessname  = trackEntity.optString("businessname");
		entity.detailplace= trackEntity.optString("detailplace" );
		entity.createtime   = trackEntity.optString("createtime");
		return entity;
	}


}
