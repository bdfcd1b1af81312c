package standin;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The coupon service's pages (com.melrefen.config.DingdingUrl), answered as a proxy from coupons.json beside
 * this file: GBK XML in the format that com.melrefen.util.XmlParse documents.
 * cityList: every city with its districts; couponList?cityNo&center&category&page&pageSize: one page of the
 * city's brands (a row each: its first coupon, all its coupons as vCoupons when it has several, its merchants),
 * center matching a brand's district or circle; poiInfo?poiId: a merchant's place details.
 */
final class CouponPages {
	private static final int PAGE_SIZE = 10;

	private CouponPages() {
	}

	static void register(Backend b) {
		JSONObject data = load();
		b.page("/dingding/cityList", req -> {
			StringBuilder x = new StringBuilder("<cities>");
			for (Object c : (JSONArray) data.get("cities")) {
				x.append("<city").append(attrs((JSONObject) c)).append('>');
				for (Object d : (JSONArray) ((JSONObject) c).get("districts")) {
					x.append("<district").append(attrs((JSONObject) d)).append("/>");
				}
				x.append("</city>");
			}
			return gbk(x.append("</cities>"));
		});
		b.page("/dingding/couponList", req -> {
			String center = req.get("center"), category = req.get("category");
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (Object o : (JSONArray) data.get("brands")) {
				JSONObject brand = (JSONObject) o;
				if (brand.get("cityNo").equals(req.get("cityNo"))
						&& (center.isEmpty() || center.equals(brand.get("district")) || center.equals(brand.get("circle")))
						&& (category.isEmpty() || category.equals(brand.get("category")))) {
					found.add(brand);
				}
			}
			int page = Math.max(1, number(req.get("page"), 1)), size = Math.max(1, number(req.get("pageSize"), PAGE_SIZE));
			int from = Math.min(found.size(), (page - 1) * size), to = Math.min(found.size(), page * size);
			StringBuilder x = new StringBuilder("<coupons pageEnd=\"").append(to >= found.size() ? 1 : 0).append("\">");
			for (JSONObject brand : found.subList(from, to)) {
				JSONArray coupons = (JSONArray) brand.get("coupons");
				x.append("<couponList><coupon").append(coupon(brand, (JSONObject) coupons.get(0))).append("/>");
				for (int i = 0; coupons.size() > 1 && i < coupons.size(); i++) {
					x.append("<vCoupon").append(coupon(brand, (JSONObject) coupons.get(i))).append("/>");
				}
				for (Object m : (JSONArray) brand.get("merchants")) {
					x.append("<merchant").append(attrs((JSONObject) m)).append("/>");
				}
				x.append("</couponList>");
			}
			return gbk(x.append("</coupons>"));
		});
		b.page("/dingding/poiInfo", req -> {
			JSONObject poi = (JSONObject) ((JSONObject) data.get("pois")).get(req.get("poiId"));
			return gbk(new StringBuilder(poi == null ? "<pois/>" : "<poi" + attrs(poi) + "/>"));
		});
	}

	private static JSONObject load() {
		try (Reader r = Files.newBufferedReader(Paths.get("stubs/server/standin/coupons.json"), StandardCharsets.UTF_8)) {
			return (JSONObject) new JSONParser().parse(r);
		} catch (Exception e) {
			throw new IllegalStateException("coupons.json", e);
		}
	}

	/** A coupon with its brand's place and intro. */
	private static String coupon(JSONObject brand, JSONObject coupon) {
		return " dis_place=\"" + esc(brand.get("dis_place")) + "\" dis_intro=\"" + esc(brand.get("dis_intro")) + "\""
				+ attrs(coupon);
	}

	/** The object's text fields as XML attributes (lists left out). */
	private static String attrs(JSONObject o) {
		StringBuilder s = new StringBuilder();
		for (Object e : o.entrySet()) {
			Map.Entry<?, ?> f = (Map.Entry<?, ?>) e;
			if (f.getValue() instanceof String) {
				s.append(' ').append(f.getKey()).append("=\"").append(esc(f.getValue())).append('"');
			}
		}
		return s.toString();
	}

	private static String esc(Object v) {
		return String.valueOf(v).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static int number(String s, int otherwise) {
		return s.matches("\\d{1,6}") ? Integer.parseInt(s) : otherwise;
	}

	private static byte[] gbk(StringBuilder xml) {
		return ("<?xml version=\"1.0\" encoding=\"GBK\"?>" + xml).getBytes(java.nio.charset.Charset.forName("GBK"));
	}
}
