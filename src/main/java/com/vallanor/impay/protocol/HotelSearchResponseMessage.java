/*
 * Parses the hotel search reply into page info and a list of Hotel objects, each with its rooms
 * and each room with its rate entries. parseBody fills the public page fields before refilling the
 * list, and str converts every scalar so numbers and strings read alike.
 */
package com.vallanor.impay.protocol;

import com.vallanor.impay.hotel.Hotel;
import com.vallanor.impay.hotel.RateListBean;
import com.vallanor.impay.hotel.Room;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

/**
 * 酒店查询（YJHotelSearchPub）的应答。resultBean 为
 * {"currentPageNum":"0","totalPageCount":"2","msg":"...","hotels":[{"hotelId","hotelName","address","phone","intro",
 * "lowestPrice","starCode","picUrl","rooms":[{"roomTypeId","roomTypeName","averagePrice","isAvailable":true,
 * "rateList":[{"key","desp","content"}]}]}]}，页码从 0 起。
 */
public class HotelSearchResponseMessage extends QZResponseMessage2 {

	public String currentPageNum;
	public String totalPageCount;
	public String msg;
	/**
	 * Created once and cleared on each parse, so callers holding this list see it refilled rather
	 * than replaced.
	 */
	private ArrayList<Hotel> hotelsList = new ArrayList<Hotel>();

	/**
	 * Only forwards to parseResponse, so the result code is read as well.
	 */
	public void parseBodyString(String json) throws ParseException {
		parseResponse(json);
	}

	@Override
	protected void parseBody(JSONObject obj) throws ParseException {
		JSONObject bean = (JSONObject) obj.get("resultBean");
		if (bean == null) {
			// Thrown before the list is cleared, so a reply without resultBean keeps the previous
			// hotels and page fields.
			throw new ParseException(ParseException.ERROR_UNEXPECTED_TOKEN);
		}
		currentPageNum = str(bean, "currentPageNum");
		totalPageCount = str(bean, "totalPageCount");
		msg = str(bean, "msg");
		hotelsList.clear();
		JSONArray hotels = (JSONArray) bean.get("hotels");
		if (hotels == null) {
			return;
		}
		for (Object o : hotels) {
			JSONObject h = (JSONObject) o;
			Hotel hotel = new Hotel();
			hotel.setHotelId(str(h, "hotelId"));
			hotel.setHotelName(str(h, "hotelName"));
			hotel.setAddress(str(h, "address"));
			hotel.setPhone(str(h, "phone"));
			hotel.setIntro(str(h, "intro"));
			hotel.setLowestPrice(str(h, "lowestPrice"));
			hotel.setStarCode(str(h, "starCode"));
			hotel.setPicUrl(str(h, "picUrl"));
			JSONArray rooms = (JSONArray) h.get("rooms");
			if (rooms != null) {
				for (Object r : rooms) {
					JSONObject jr = (JSONObject) r;
					Room room = new Room();
					room.setRoomTypeId(str(jr, "roomTypeId"));
					room.setRoomTypeName(str(jr, "roomTypeName"));
					room.setAveragePrice(str(jr, "averagePrice"));
					// Only a JSON boolean true counts; the string "true" or a missing value gives
					// false.
					room.setIsAvailable(Boolean.TRUE.equals(jr.get("isAvailable")));
					JSONArray rates = (JSONArray) jr.get("rateList");
					if (rates != null) {
						for (Object t : rates) {
							JSONObject jt = (JSONObject) t;
							room.getRateListBean().add(new RateListBean(str(jt, "key"), str(jt, "desp"), str(jt, "content")));
						}
					}
					hotel.getRooms().add(room);
				}
			}
			hotelsList.add(hotel);
		}
	}

	static String str(JSONObject obj, String key) {
		Object v = obj.get(key);
		// Numbers parsed by json-simple as Long become text, so 2 gives "2"; absent keys give
		// null, not "null".
		return v == null ? null : v.toString();
	}

	public ArrayList<Hotel> getHotelsList() {
		return hotelsList;
	}
}
