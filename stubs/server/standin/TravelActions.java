package standin;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.Reader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * Hotels, flights, trains, golf (and the other services by type) and car rental. Searches filter the data
 * file travel.json beside this file on the request's city, dates and type; bookings, passengers and orders
 * are kept per user here. Amounts: cashAmt in fen, prices shown on the screens in yuan.
 */
public final class TravelActions {
	/** Rows a page of hotels or orders. */
	static final int PAGE = 5;
	private static final String PIC = "http://img.travel.invalid/travelpic.png?n=";
	private static JSONObject data;
	/** The state registered last (tests add train orders, which the app itself only lists, through it). */
	public static TravelActions current;

	private final Backend b;
	private final List<JSONObject> hotelOrders = new CopyOnWriteArrayList<JSONObject>();
	private final List<JSONObject> flightOrders = new CopyOnWriteArrayList<JSONObject>();
	private final List<JSONObject> trainOrders = new CopyOnWriteArrayList<JSONObject>();
	private final List<JSONObject> bookings = new CopyOnWriteArrayList<JSONObject>();
	private final Map<String, List<JSONObject>> passengers = new ConcurrentHashMap<String, List<JSONObject>>();
	private int seq;

	private TravelActions(Backend b) {
		this.b = b;
	}

	static void register(Backend b) {
		final TravelActions t = new TravelActions(b);
		current = t;
		b.action("YJHotelSearchPub", t::hotelSearch);
		b.action("YJHotelOrderPub", t::hotelOrder);
		b.action("YJHotelGetStatePub", t::hotelState);
		b.action("YJAriFlightQuery", t::flightQuery);
		b.action("YJAriOrderCreate", t::flightOrder);
		b.action("YJAriOrderQuery", t::flightOrders);
		b.action("YJAriOrderDetailQuery", t::flightOrderDetail);
		b.action("GetTrainTicketList", t::trainQuery);
		b.action("GetHistoryOrderList", t::trainOrders);
		b.action("GetHistoryLinkManInfo", t::passengerList);
		b.action("SaveLinkManInfo", req -> t.passengerSave(req, false));
		b.action("UpdateLinkManInfo", req -> t.passengerSave(req, true));
		b.action("DeleteLinkManInfo", t::passengerDelete);
		b.action("GolfqueryCityByType", t::serviceCities);
		b.action("GolfqueryAreaByCityType", t::serviceAreas);
		b.action("GolfqueryAllByCityTypeArea", t::serviceList);
		b.action("GolfqueryById", t::serviceById);
		b.action("GolfjfpayReservation", t::golfBook);
		b.action("GolfguaranteeReservation", t::guaranteeBook);
		b.action("RentqueryCarByCity", t::carList);
		b.action("RentjfpayCarReservation", t::carBook);
		b.page("/geocoder", t::geocoder);
		b.page("/travelpic.png", TravelActions::picture);
	}

	/** A pay order was paid (PayActions): the flight (0001000005) or hotel (0003000001) order it names (orderDesc) is paid. */
	@SuppressWarnings("unchecked")
	static void paid(Backend b, Map<String, String> order) {
		TravelActions t = current;
		if (t != null && t.b == b && "0001000005".equals(order.get("merchantId"))) {
			JSONObject o = order(t.flightOrders, "ORDERID", order.get("orderDesc"), order.get("mobileNo"));
			if (o != null) {
				o.put("STATE", "已支付");
			}
		} else if (t != null && t.b == b && "0003000001".equals(order.get("merchantId"))) {
			JSONObject o = order(t.hotelOrders, "orderId", order.get("orderDesc"), order.get("mobileNo"));
			if (o != null) {
				o.put("paid", true);
			}
		}
	}

	/** A train order of the user, as the railway's booking system would have recorded it. */
	@SuppressWarnings("unchecked")
	public void addTrainOrder(String phone, String trainNo, String goDate, String state, LocalDate ordered) {
		JSONObject train = find(list("trains"), "TRAIN_NO", trainNo);
		JSONObject o = copy(train, "TRAIN_NO", "DEP", "ARR", "GO_TIME", "TO_TIME");
		o.put("AMOUNT", train.get("PRICE"));
		o.put("GO_DATE", goDate);
		o.put("STATE", state);
		o.put("phone", phone);
		o.put("date", ordered.toString());
		trainOrders.add(o);
	}

	// ---------------------------------------------------------------- hotels

	@SuppressWarnings("unchecked")
	private Backend.Answer hotelSearch(Backend.Request req) throws Exception {
		String city = decoded(req, "cityname");
		LocalDate in = date(req.get("checkindate"));
		LocalDate out = date(req.get("checkoutdate"));
		if (city.isEmpty()) {
			return Backend.Answer.fail("0101", "请选择城市");
		}
		if (in == null || out == null || in.isBefore(LocalDate.now())) {
			return Backend.Answer.fail("0101", "入住日期不能早于今天");
		}
		if (!out.isAfter(in)) {
			return Backend.Answer.fail("0101", "离店日期须晚于入住日期");
		}
		String name = decoded(req, "hotelname");
		String area = decoded(req, "areaname");
		int star = number(req.get("starcode"));
		JSONArray found = new JSONArray();
		for (JSONObject h : list("hotels")) {
			int s = number((String) h.get("star"));
			if (city.equals(h.get("city")) && ((String) h.get("name")).contains(name)
					&& (((String) h.get("area")).contains(area) || ((String) h.get("address")).contains(area))
					&& (star <= 0 || star == s || star == 2 && s < 2)) {
				found.add(hotel(h, in, out));
			}
		}
		int page = Math.max(0, number(req.get("page")));
		int pages = (found.size() + PAGE - 1) / PAGE;
		JSONObject bean = new JSONObject();
		bean.put("currentPageNum", String.valueOf(page));
		bean.put("totalPageCount", String.valueOf(pages));
		bean.put("hotels", slice(found, page));
		if (found.isEmpty()) {
			bean.put("msg", "没有符合条件的酒店，请重新进行查询");
		}
		return Backend.Answer.ok().json(bean);
	}

	/** A hotel as the search answers it: its rooms, available when not all booked on those nights. */
	@SuppressWarnings("unchecked")
	private JSONObject hotel(JSONObject h, LocalDate in, LocalDate out) {
		JSONObject o = new JSONObject();
		o.put("hotelId", h.get("id"));
		o.put("hotelName", h.get("name"));
		o.put("address", h.get("address"));
		o.put("phone", h.get("phone"));
		o.put("intro", h.get("intro"));
		o.put("starCode", h.get("star"));
		o.put("picUrl", PIC + h.get("id"));
		JSONArray rooms = new JSONArray();
		long lowest = Long.MAX_VALUE;
		for (Object r : (JSONArray) h.get("rooms")) {
			JSONObject room = (JSONObject) r;
			JSONObject jr = new JSONObject();
			jr.put("roomTypeId", room.get("id"));
			jr.put("roomTypeName", room.get("name"));
			jr.put("averagePrice", String.valueOf(room.get("price")));
			jr.put("isAvailable", roomsLeft(h, room, in, out) > 0);
			JSONArray rates = new JSONArray();
			rates.add(rate("bed", "床型", room.get("bed")));
			rates.add(rate("network", "宽带", room.get("network")));
			rates.add(rate("breakfast", "早餐", room.get("breakfast")));
			jr.put("rateList", rates);
			rooms.add(jr);
			lowest = Math.min(lowest, (Long) room.get("price"));
		}
		o.put("lowestPrice", String.valueOf(lowest));
		o.put("rooms", rooms);
		return o;
	}

	@SuppressWarnings("unchecked")
	private static JSONObject rate(String key, String desp, Object content) {
		JSONObject o = new JSONObject();
		o.put("key", key);
		o.put("desp", desp);
		o.put("content", content);
		return o;
	}

	/** Rooms of that type still free on every night from in to out. */
	private long roomsLeft(JSONObject hotel, JSONObject room, LocalDate in, LocalDate out) {
		long booked = 0;
		for (JSONObject o : hotelOrders) {
			if (hotel.get("id").equals(o.get("hotelId")) && room.get("id").equals(o.get("roomTypeId"))
					&& in.isBefore(date((String) o.get("out"))) && date((String) o.get("in")).isBefore(out)) {
				booked += (Long) o.get("count");
			}
		}
		return (Long) room.get("stock") - booked;
	}

	@SuppressWarnings("unchecked")
	private Backend.Answer hotelOrder(Backend.Request req) throws Exception {
		String phone = user(req);
		JSONObject h = find(list("hotels"), "id", req.get("hotelId"));
		JSONObject room = h == null ? null : find(rows(h.get("rooms")), "id", req.get("roomTypeId"));
		LocalDate in = date(req.get("checkindate"));
		LocalDate out = date(req.get("checkoutdate"));
		long count = number(req.get("roomcount"));
		if (phone == null) {
			return Backend.Answer.fail("0102", "用户未登录");
		} else if (room == null) {
			return Backend.Answer.fail("0103", "没有这种房型");
		} else if (in == null || out == null || in.isBefore(LocalDate.now()) || !out.isAfter(in)) {
			return Backend.Answer.fail("0101", "离店日期须晚于入住日期");
		} else if (count < 1) {
			return Backend.Answer.fail("0101", "请输入房间数");
		} else if (req.get("guestname").trim().isEmpty()) {
			return Backend.Answer.fail("0101", "请输入入住人姓名");
		} else if (!req.get("mobile").matches("1\\d{10}")) {
			return Backend.Answer.fail("0101", "请输入11位手机号码");
		} else if (roomsLeft(h, room, in, out) < count) {
			return Backend.Answer.fail("0104", "该房型所选日期已满房");
		}
		long fen = (Long) room.get("price") * ChronoUnit.DAYS.between(in, out) * count * 100;
		JSONObject o = new JSONObject();
		o.put("orderId", orderId("HT"));
		o.put("phone", phone);
		o.put("hotelId", h.get("id"));
		o.put("roomTypeId", room.get("id"));
		o.put("in", in.toString());
		o.put("out", out.toString());
		o.put("count", count);
		o.put("fen", fen);
		hotelOrders.add(o);
		return Backend.Answer.ok().field("cashAmt", fen).field("orderId", o.get("orderId"));
	}

	@SuppressWarnings("unchecked")
	private Backend.Answer hotelState(Backend.Request req) throws Exception {
		JSONObject o = order(hotelOrders, "orderId", req.get("orderId"), user(req));
		if (o == null) {
			return Backend.Answer.fail("0105", "订单不存在");
		}
		JSONObject h = find(list("hotels"), "id", (String) o.get("hotelId"));
		JSONObject room = find(rows(h.get("rooms")), "id", (String) o.get("roomTypeId"));
		JSONObject d = new JSONObject();
		d.put("HotelName", h.get("name"));
		d.put("SumPrice", (Long) o.get("fen") / 100);
		d.put("HotelAddress", h.get("address"));
		d.put("HotelPhone", h.get("phone"));
		d.put("ClientStatusDesc", !o.containsKey("paid") ? "待支付" : date((String) o.get("out")).isBefore(LocalDate.now()) ? "已离店" : "已预订");
		d.put("OrderNo", o.get("orderId"));
		d.put("RoomCount", o.get("count"));
		d.put("RoomTypeName", room.get("name"));
		JSONObject bean = new JSONObject();
		bean.put("RESULT", 0);
		bean.put("DATA", d);
		return Backend.Answer.ok().json(bean);
	}

	/** The map web service's reverse geocoding: the nearest city of the data within about 100 km. */
	@SuppressWarnings("unchecked")
	private byte[] geocoder(Backend.Request req) {
		String[] at = req.get("location").split(",");
		JSONObject answer = new JSONObject();
		answer.put("status", "NO_RESULT");
		for (JSONObject c : list("cities")) {
			try {
				// Unlike a real reverse geocoding service, which names the place at any point it
				// covers, this stub only answers OK when some city in travel.json lies less than
				// one degree from the point in both latitude and longitude; otherwise it answers
				// NO_RESULT. The loop does not stop at a match, so when several cities qualify,
				// the last one in the data wins, not the nearest. A location that does not parse
				// as two numbers ends the loop at once, so the answer stays NO_RESULT.
				if (Math.abs(Double.parseDouble(at[0]) - (Double) c.get("lat")) < 1
						&& Math.abs(Double.parseDouble(at[1]) - (Double) c.get("lon")) < 1) {
					JSONObject component = new JSONObject();
					component.put("city", c.get("name") + "市");
					JSONObject result = new JSONObject();
					result.put("addressComponent", component);
					answer.put("status", "OK");
					answer.put("result", result);
				}
			} catch (RuntimeException e) {
				break;
			}
		}
		return answer.toJSONString().getBytes(StandardCharsets.UTF_8);
	}

	/** The pictures of the data (hotels, places, cars): a plain square, its colour taken from the name. */
	private static byte[] picture(Backend.Request req) throws Exception {
		BufferedImage img = new BufferedImage(24, 24, BufferedImage.TYPE_INT_RGB);
		Color c = new Color(req.get("n").hashCode() & 0xFFFFFF);
		for (int x = 0; x < 24; x++) {
			for (int y = 0; y < 24; y++) {
				img.setRGB(x, y, c.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	// ---------------------------------------------------------------- flights

	@SuppressWarnings("unchecked")
	private Backend.Answer flightQuery(Backend.Request req) {
		LocalDate go = date(req.get("goDate"));
		if (go == null || go.isBefore(LocalDate.now())) {
			return Backend.Answer.fail("0101", "出发日期不能早于今天");
		}
		JSONArray found = new JSONArray();
		for (JSONObject f : list("flights")) {
			if (req.get("depCity").equals(f.get("DEP")) && req.get("arrCity").equals(f.get("ARR"))) {
				JSONObject o = copy(f, "FLIGHT", "DEP", "ARR", "DEP_TIME", "ARR_TIME");
				o.put("GO_DATE", go.toString());
				JSONArray cabins = new JSONArray();
				for (JSONObject c : rows(f.get("cabins"))) {
					JSONObject jc = copy(c, "CABIN", "DISCOUNT");
					jc.put("PRICE", String.valueOf(c.get("PRICE")));
					jc.put("TICKETS", String.valueOf(ticketsLeft(f, c, go.toString())));
					cabins.add(jc);
				}
				o.put("CABINS", cabins);
				found.add(o);
			}
		}
		JSONObject bean = new JSONObject();
		bean.put("RESULT", "0");
		bean.put("DATA", found);
		return Backend.Answer.ok().json(bean);
	}

	private long ticketsLeft(JSONObject flight, JSONObject cabin, String goDate) {
		long left = (Long) cabin.get("SEATS");
		for (JSONObject o : flightOrders) {
			if (flight.get("FLIGHT").equals(o.get("FLIGHT")) && goDate.equals(o.get("GO_DATE")) && cabin.get("CABIN").equals(o.get("CABIN"))) {
				left--;
			}
		}
		return left;
	}

	@SuppressWarnings("unchecked")
	private Backend.Answer flightOrder(Backend.Request req) {
		String phone = user(req);
		JSONObject f = find(list("flights"), "FLIGHT", req.get("flight"));
		JSONObject c = f == null ? null : find(rows(f.get("cabins")), "CABIN", req.get("cabin"));
		LocalDate go = date(req.get("goDate"));
		if (phone == null) {
			return Backend.Answer.fail("0102", "用户未登录");
		} else if (c == null || go == null || go.isBefore(LocalDate.now())) {
			return Backend.Answer.fail("0103", "没有这个航班或舱位");
		} else if (req.get("passengerName").trim().isEmpty() || !req.get("passengerPid").matches("\\d{15}|\\d{17}[\\dXx]")) {
			return Backend.Answer.fail("0101", "请输入乘机人姓名和身份证号");
		} else if (ticketsLeft(f, c, go.toString()) < 1) {
			return Backend.Answer.fail("0104", "该舱位已售完");
		} else if (!String.valueOf(c.get("PRICE")).equals(req.get("price"))) {
			return Backend.Answer.fail("0106", "票价已变动，请重新查询");
		}
		JSONObject o = copy(f, "FLIGHT", "DEP", "ARR");
		o.put("ORDERID", orderId("FL"));
		o.put("AMOUNT", c.get("PRICE") + ".00");
		o.put("STATE", "待支付");
		o.put("GO_DATE", go.toString());
		o.put("CABIN", c.get("CABIN"));
		o.put("phone", phone);
		o.put("date", LocalDate.now().toString());
		flightOrders.add(o);
		return Backend.Answer.ok().field("cashAmt", (Long) c.get("PRICE") * 100).field("orderId", o.get("ORDERID"));
	}

	private Backend.Answer flightOrders(Backend.Request req) {
		return orderPage(req, flightOrders, "c_mobile", "ORDERID", "AMOUNT", "STATE", "FLIGHT", "DEP", "ARR", "GO_DATE");
	}

	@SuppressWarnings("unchecked")
	private Backend.Answer flightOrderDetail(Backend.Request req) {
		JSONObject o = order(flightOrders, "ORDERID", req.get("orderId"), user(req));
		if (o == null) {
			return Backend.Answer.fail("0105", "订单不存在");
		}
		JSONArray legs = new JSONArray();
		legs.add(copy(o, "DEP", "ARR", "FLIGHT", "GO_DATE"));
		JSONObject bean = new JSONObject();
		bean.put("RESULT", "0");
		bean.put("ORDERID", o.get("ORDERID"));
		bean.put("ORDER_BUSINESS", legs);
		return Backend.Answer.ok().json(bean);
	}

	// ---------------------------------------------------------------- trains

	@SuppressWarnings("unchecked")
	private Backend.Answer trainQuery(Backend.Request req) {
		LocalDate go = date(req.get("goDate"));
		if (go == null || go.isBefore(LocalDate.now())) {
			return Backend.Answer.fail("0101", "出发日期不能早于今天");
		}
		JSONArray found = new JSONArray();
		for (JSONObject t : list("trains")) {
			// a station matches its city's name too: 北京 finds 北京南
			if (((String) t.get("DEP")).startsWith(req.get("fromStation")) && ((String) t.get("ARR")).startsWith(req.get("toStation"))) {
				JSONObject o = copy(t, "TRAIN_NO", "DEP", "ARR", "GO_TIME", "TO_TIME");
				long seats = (Long) t.get("SEATS");
				o.put("AMOUNT", t.get("PRICE"));
				o.put("GO_DATE", go.toString());
				o.put("STATE", seats > 0 ? "余票" + seats : "无票");
				found.add(o);
			}
		}
		JSONObject bean = new JSONObject();
		bean.put("RESULT", "0");
		bean.put("TOTALPAGE", "1");
		bean.put("DATA", found);
		return Backend.Answer.ok().json(bean);
	}

	private Backend.Answer trainOrders(Backend.Request req) {
		return orderPage(req, trainOrders, "mobileNo", "TRAIN_NO", "AMOUNT", "GO_DATE", "STATE", "DEP", "ARR", "GO_TIME", "TO_TIME");
	}

	@SuppressWarnings("unchecked")
	private Backend.Answer passengerList(Backend.Request req) {
		String phone = user(req);
		if (phone == null) {
			return Backend.Answer.fail("0102", "用户未登录");
		}
		JSONArray arr = new JSONArray();
		arr.addAll(passengersOf(phone));
		return Backend.Answer.ok().json(arr);
	}

	@SuppressWarnings("unchecked")
	private Backend.Answer passengerSave(Backend.Request req, boolean update) throws Exception {
		String phone = user(req);
		String name = decoded(req, "linkManName").trim();
		String pid = req.get("cardNum");
		if (phone == null) {
			return Backend.Answer.fail("0102", "用户未登录");
		} else if (name.isEmpty()) {
			return Backend.Answer.fail("0101", "乘客姓名不能为空");
		} else if (!pid.matches("\\d{15}|\\d{17}[\\dXx]")) {
			return Backend.Answer.fail("0101", "证件号码有误");
		} else if (!req.get("linkManPhone").matches("1\\d{10}")) {
			return Backend.Answer.fail("0101", "电话号码有误");
		}
		List<JSONObject> list = passengersOf(phone);
		JSONObject p = update ? find(list, "linkManNum", req.get("linkManNum")) : new JSONObject();
		if (p == null) {
			return Backend.Answer.fail("0105", "没有这位乘客");
		}
		for (JSONObject other : list) {
			if (other != p && pid.equalsIgnoreCase((String) other.get("cardNum"))) {
				return Backend.Answer.fail("0104", "此联系人已存在");
			}
		}
		if (!update) {
			p.put("linkManNum", String.valueOf(++seq));
			list.add(p);
		}
		p.put("linkManName", name);
		p.put("linkManSex", decoded(req, "linkManSex"));
		p.put("cardType", decoded(req, "cardType"));
		p.put("cardNum", pid);
		p.put("linkManPhone", req.get("linkManPhone"));
		return Backend.Answer.ok();
	}

	private Backend.Answer passengerDelete(Backend.Request req) {
		String phone = user(req);
		JSONObject p = phone == null ? null : find(passengersOf(phone), "linkManNum", req.get("linkManNum"));
		if (p == null) {
			return Backend.Answer.fail("0105", "没有这位乘客");
		}
		passengersOf(phone).remove(p);
		return Backend.Answer.ok();
	}

	private List<JSONObject> passengersOf(String phone) {
		return passengers.computeIfAbsent(phone, k -> new CopyOnWriteArrayList<JSONObject>());
	}

	// ---------------------------------------------------------------- golf and the other services, cars

	/** The places of a type: the data's services, or for car hire the cars. */
	private List<JSONObject> places(String type) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		if ("carHire".equals(type)) {
			return list("cars");
		}
		for (JSONObject s : list("services")) {
			if (type.equals(s.get("businessType"))) {
				found.add(s);
			}
		}
		return found;
	}

	@SuppressWarnings("unchecked")
	private Backend.Answer serviceCities(Backend.Request req) {
		JSONArray cities = new JSONArray();
		for (JSONObject s : places(req.get("businessType"))) {
			if (!cities.contains(s.get("city"))) {
				cities.add(s.get("city"));
			}
		}
		return cities.isEmpty() ? Backend.Answer.fail("0103", "该服务暂未开通") : Backend.Answer.ok().json(cities);
	}

	@SuppressWarnings("unchecked")
	private Backend.Answer serviceAreas(Backend.Request req) {
		JSONArray areas = new JSONArray();
		for (JSONObject s : places(req.get("businessType"))) {
			if (req.get("city").equals(s.get("city")) && s.get("area") != null && !areas.contains(s.get("area"))) {
				areas.add(s.get("area"));
			}
		}
		return Backend.Answer.ok().json(areas);
	}

	@SuppressWarnings("unchecked")
	private Backend.Answer serviceList(Backend.Request req) {
		LocalDate day = date(req.get("date"));
		if ("golf".equals(req.get("businessType")) && (day == null || day.isBefore(LocalDate.now()))) {
			return Backend.Answer.fail("0101", "打球日期不能早于今天");
		}
		JSONArray found = new JSONArray();
		for (JSONObject s : places(req.get("businessType"))) {
			if (req.get("city").equals(s.get("city")) && (req.get("area").isEmpty() || req.get("area").equals(s.get("area")))) {
				found.add(service(s, day));
			}
		}
		return Backend.Answer.ok().json(found);
	}

	@SuppressWarnings("unchecked")
	private Backend.Answer serviceById(Backend.Request req) {
		JSONObject s = find(list("services"), "id", req.get("id"));
		if (s == null) {
			return Backend.Answer.fail("0103", "没有这个场所");
		}
		JSONArray one = new JSONArray();
		one.add(service(s, date(req.get("date"))));
		return Backend.Answer.ok().json(one);
	}

	/** A place as the list answers it; nowPrice is the price on that day (fen): weekend or weekday. */
	@SuppressWarnings("unchecked")
	private static JSONObject service(JSONObject s, LocalDate day) {
		JSONObject o = copy(s, "id", "businessType", "placeName", "address", "phone", "intro", "normalPriceInfo", "weekendPriceInfo");
		o.put("normalPrice", String.valueOf(s.get("normalPrice")));
		o.put("weekendPrice", String.valueOf(s.get("weekendPrice")));
		o.put("nowPrice", String.valueOf(price(s, day)));
		o.put("picPath", PIC + s.get("id"));
		JSONArray images = new JSONArray();
		for (long i = 1; i <= (Long) s.get("images"); i++) {
			images.add(PIC + s.get("id") + "-" + i);
		}
		o.put("midImages", images);
		return o;
	}

	private static long price(JSONObject s, LocalDate day) {
		boolean weekend = day != null && (day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY);
		return (Long) s.get(weekend ? "weekendPrice" : "normalPrice");
	}

	@SuppressWarnings("unchecked")
	private Backend.Answer golfBook(Backend.Request req) {
		String phone = user(req);
		JSONObject s = find(list("services"), "id", req.get("id"));
		LocalDate day = date(req.get("date"));
		String time = req.get("time");
		int persons = number(req.get("personNumber"));
		if (phone == null) {
			return Backend.Answer.fail("0102", "用户未登录");
		} else if (s == null || !"golf".equals(s.get("businessType"))) {
			return Backend.Answer.fail("0103", "没有这个球场");
		} else if (day == null || day.isBefore(LocalDate.now())) {
			return Backend.Answer.fail("0101", "打球日期不能早于今天");
		} else if (!time.matches("\\d{4}") || time.compareTo("0700") < 0 || time.compareTo("1650") > 0) {
			return Backend.Answer.fail("0101", "开球时间须在07:00至16:50之间");
		} else if (persons < 1 || persons > 4) {
			return Backend.Answer.fail("0101", "打球人数为1至4人");
		} else if (req.get("contactName").trim().isEmpty() || !req.get("contactNumber").matches("1\\d{10}")) {
			return Backend.Answer.fail("0101", "请输入联系人姓名和11位手机号码");
		}
		JSONObject o = booking(phone, "GF", s.get("placeName"), price(s, day) * persons);
		o.put("date", day + " " + time);
		o.put("persons", persons);
		return Backend.Answer.ok().field("cashAmt", o.get("fen")).field("orderId", o.get("orderId"));
	}

	/** A yacht, business-flight or helicopter booking guaranteed by a credit card: the place by its type and phone. */
	@SuppressWarnings("unchecked")
	private Backend.Answer guaranteeBook(Backend.Request req) {
		String phone = user(req);
		JSONObject s = null;
		for (JSONObject c : list("services")) {
			if (c.get("businessType").equals(req.get("businessType")) && c.get("phone").equals(req.get("tel"))) {
				s = c;
			}
		}
		if (phone == null) {
			return Backend.Answer.fail("0102", "用户未登录");
		} else if (s == null || "golf".equals(s.get("businessType"))) {
			return Backend.Answer.fail("0103", "没有这项服务");
		} else if (req.get("cardName").isEmpty() || !req.get("cardNo").matches("\\d{13,19}") || !req.get("validDate").matches("\\d{6}")) {
			return Backend.Answer.fail("0101", "信用卡信息有误");
		} else if (req.get("certPid").isEmpty() || !req.get("contactNumber").matches("1\\d{10}")) {
			return Backend.Answer.fail("0101", "请输入证件号码和11位手机号码");
		}
		JSONObject o = booking(phone, "GT", s.get("placeName"), price(s, null));
		o.put("guaranteeCard", req.get("cardNo").substring(req.get("cardNo").length() - 4));
		return Backend.Answer.ok().field("orderId", o.get("orderId"));
	}

	@SuppressWarnings("unchecked")
	private Backend.Answer carList(Backend.Request req) {
		LocalDateTime at = dateTime(req.get("useCarTime"));
		if (at == null || at.isBefore(LocalDateTime.now())) {
			return Backend.Answer.fail("0101", "出发时间不能早于现在");
		}
		JSONArray found = new JSONArray();
		for (JSONObject c : list("cars")) {
			if (req.get("city").equals(c.get("city"))) {
				JSONObject o = new JSONObject(c);
				o.put("picPath", PIC + c.get("carName"));
				found.add(o);
			}
		}
		return Backend.Answer.ok().json(found);
	}

	@SuppressWarnings("unchecked")
	private Backend.Answer carBook(Backend.Request req) {
		String phone = user(req);
		JSONObject car = null;
		for (JSONObject c : list("cars")) {
			if (c.get("city").equals(req.get("city")) && c.get("carName").equals(req.get("carName"))) {
				car = c;
			}
		}
		LocalDateTime at = dateTime(req.get("useCarTime"));
		int count = number(req.get("hours"));
		if (phone == null) {
			return Backend.Answer.fail("0102", "用户未登录");
		} else if (car == null) {
			return Backend.Answer.fail("0103", "没有这种车型");
		} else if (at == null || at.isBefore(LocalDateTime.now()) || count < 1 || req.get("startAddress").trim().isEmpty()) {
			return Backend.Answer.fail("0101", "请填写出发时间、地点与用车时长");
		} else if (req.get("passengerName").trim().isEmpty() || !req.get("passengerPhone").matches("1\\d{10}")) {
			return Backend.Answer.fail("0101", "请输入联系人姓名和11位手机号码");
		}
		// hourly: hours × price + driver fee + night fee; by the day: days × price + driver fee; 1.5 times with the deposit
		long yuan = "按小时".equals(req.get("useCarMode"))
				? number((String) car.get("hoursPrice")) * count + number((String) car.get("driverServiceFee")) + number((String) car.get("nightPrice"))
				: number((String) car.get("dayPrice")) * count + number((String) car.get("driverServiceFee"));
		long fen = yuan * 150;
		if (number(req.get("price")) != fen) {
			return Backend.Answer.fail("0106", "金额有误，请重新下单");
		}
		JSONObject o = booking(phone, "CR", car.get("carName"), fen);
		o.put("date", at.toString());
		return Backend.Answer.ok().field("cashAmt", fen).field("orderId", o.get("orderId"));
	}

	@SuppressWarnings("unchecked")
	private JSONObject booking(String phone, String prefix, Object place, long fen) {
		JSONObject o = new JSONObject();
		o.put("orderId", orderId(prefix));
		o.put("phone", phone);
		o.put("place", place);
		o.put("fen", fen);
		bookings.add(o);
		return o;
	}

	// ---------------------------------------------------------------- helpers

	/** A page (from 1) of the user's orders placed from beginDate to endDate, newest first. */
	@SuppressWarnings("unchecked")
	private Backend.Answer orderPage(Backend.Request req, List<JSONObject> orders, String phoneField, String... keys) {
		String phone = req.get(phoneField);
		if (b.user(phone) == null) {
			return Backend.Answer.fail("0102", "用户未登录");
		}
		LocalDate from = date(req.get("beginDate"));
		LocalDate to = date(req.get("endDate"));
		JSONArray found = new JSONArray();
		for (JSONObject o : orders) {
			LocalDate d = date((String) o.get("date"));
			if (phone.equals(o.get("phone")) && (from == null || !d.isBefore(from)) && (to == null || !d.isAfter(to))) {
				found.add(0, copy(o, keys));
			}
		}
		int page = Math.max(1, number(req.get("page")));
		JSONObject bean = new JSONObject();
		bean.put("RESULT", "0");
		bean.put("TOTALPAGE", String.valueOf(Math.max(1, (found.size() + PAGE - 1) / PAGE)));
		bean.put("DATA", slice(found, page - 1));
		return Backend.Answer.ok().json(bean);
	}

	/** The user of the request (the logged-in phone the app sends), or null for one not registered. */
	private String user(Backend.Request req) {
		String phone = req.get("phoneNum");
		return b.user(phone) == null ? null : phone;
	}

	private static JSONObject order(List<JSONObject> orders, String key, String id, String phone) {
		JSONObject o = find(orders, key, id);
		return o != null && o.get("phone").equals(phone) ? o : null;
	}

	@SuppressWarnings("unchecked")
	private static JSONArray slice(JSONArray all, int page) {
		JSONArray part = new JSONArray();
		for (int i = page * PAGE; i >= 0 && i < all.size() && i < (page + 1) * PAGE; i++) {
			part.add(all.get(i));
		}
		return part;
	}

	@SuppressWarnings("unchecked")
	private static JSONObject copy(JSONObject from, String... keys) {
		JSONObject o = new JSONObject();
		for (String k : keys) {
			o.put(k, from.get(k));
		}
		return o;
	}

	private static JSONObject find(List<JSONObject> rows, String key, String value) {
		for (JSONObject o : rows) {
			if (String.valueOf(o.get(key)).equals(value)) {
				return o;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static List<JSONObject> rows(Object array) {
		return (List<JSONObject>) array;
	}

	private synchronized String orderId(String prefix) {
		return prefix + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%04d", ++seq);
	}

	/** A field that the screen URL-encodes before the post encodes it again. */
	private static String decoded(Backend.Request req, String name) throws Exception {
		return URLDecoder.decode(req.get(name), "UTF-8");
	}

	private static int number(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	private static LocalDate date(String s) {
		try {
			return LocalDate.parse(s.trim().substring(0, 10));
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static LocalDateTime dateTime(String s) {
		try {
			return LocalDateTime.parse(s.trim(), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static synchronized List<JSONObject> list(String name) {
		if (data == null) {
			try (Reader r = Files.newBufferedReader(Paths.get("stubs/server/standin/travel.json"), StandardCharsets.UTF_8)) {
				data = (JSONObject) new JSONParser().parse(r);
			} catch (Exception e) {
				throw new IllegalStateException("travel.json: " + e, e);
			}
		}
		return rows(data.get(name));
	}
}
