/*
 * Holds one recommended game built from a server JSON object. The constructor copies each known
 * key into a public field, using a default when the key is missing, then collects the picture URL
 * of each entry in the sdk_pic array. Any exception while parsing is printed and swallowed, so the
 * caller still gets an object, possibly only partly filled.
 */
package com.dalvirio.gamesdk.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推荐游戏实体类
 *
 */
public class RecommendGame implements  Serializable {
	/**
	 * 序列化编号
	 */
	public static final long serialVersionUID = 1L;
	public String type = ""; // 类型
	public String name = ""; // 游戏名
	public String alias = ""; // 游戏别名
	public String info = ""; // 游戏描述
	public String size = ""; // 游戏大小
	public String date = ""; // 上传时间
	public String picture = ""; // 图片地址
	public ArrayList<String> pictureList = new ArrayList<String>(); // 截图
	public String icon = ""; // 游戏图标地址
	public String link = ""; // 游戏下载地址
	public String os = ""; // 支持操作系统
	public String qr_code = ""; // 游戏的二维码地址
	public String home = ""; // 游戏的官网
	public String packageName = "";  //包名
	public Integer download_total;
	//百分比
	public String percent = "";
	//星数
	public int star ;
	/**
	 * 构造方法初始化解析Json数据
	 *
	 * @param jo
	 */
	public RecommendGame(JSONObject jo) {
		try {
			type = jo.optString("type", "");
			// Set to 0 when the key is missing; it stays null only if jo itself is null, since the
			// first read above then throws.
			download_total = jo.optInt("download_total",0);
			// When stars is missing the rating defaults to 4, not 0.
			star = jo.optInt("stars",4);
			name = jo.optString("name", "");
			alias = jo.optString("alias", "");
			home = jo.optString("home", "");
			info = jo.optString("info", "");
			// A missing size falls back to "0" rather than empty text.
			size = jo.optString("size", "0");
			link = jo.optString("link", "");//下载地址
			picture = jo.optString("picture", "");
			// 图标
			icon = jo.optString("icon", "");
			// Without a fallback argument, optString returns an empty string for a missing key,
			// the same as the other fields.
			packageName = jo.optString("package_name");
			os = jo.optString("os", "");
			date = jo.optString("date", "");
			qr_code = jo.optString("qr_code", "");
			// optJSONArray returns null when sdk_pic is absent or not an array; the length call
			// then throws and the catch ends parsing. pictureList then stays empty, while fields
			// read above keep their values.
			JSONArray picList = jo.optJSONArray("sdk_pic");
			int lengths = picList.length();
			for (int j = 0; j < lengths; j++) {
				JSONObject json = picList.optJSONObject(j);
				pictureList.add(json.optString("picture"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public String toString() {
		return "RecommendGame [type=" + type + ", name=" + name + ", alias="
				+ alias + ", info=" + info + ", size=" + size + ", date="
				+ date + ", picture=" + picture + ", icon=" + icon + ", link="
				+ link + ", os=" + os + ", qr_code=" + qr_code + ", home="
				+ home + ", packageName=" + packageName + ", percent="
				+ percent + ", star=" + star + ", pictureList="+ pictureList.size()  + "]";
	}
}
