/*
 * Stand-in for the shop's server, which can't be had: the state of the stub shop server
 * (members, orders, coupon codes, coupons, discounts with the category tree, discover posts,
 * feedback and images), held in memory and loaded from the seed file stubs/shopserver-seed.json.
 * Every answer is worked out here from that state and the request.
 */
package stub.shopserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class ShopState {

	/** A field the server keeps for itself and never sends. */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.FIELD)
	@interface ServerOnly {
	}

	/** A refusal: answered with error_code and error. */
	public static class Refusal extends RuntimeException {
		private static final long serialVersionUID = 1L;
		public final String code;

		Refusal(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	public static final String PARAM_ERROR = "01";
	public static final String PARAM_NULL = "03";
	public static final String CUSTOM = "04";

	public static class Member {
		public String loginName, userName, permission, luckyProduct;
		public List<String> roleIdList = new ArrayList<String>();
		/** Plain password of the seed; passwordMd5 is what the app sends and what counts. */
		@ServerOnly public String password;
		@ServerOnly public String passwordMd5;
	}

	public static class Order {
		public String orderId, orderNo, address, assignDeliverDate, deliverMode, deliverModeCom, fixPhone,
				invoiceName, invoiceNeed, lgstState, lgstStateDesc, mobilePhone, orderDate, recName;
		/** Code the customer shows at sign-in. */
		@ServerOnly public String dynamicCode;
	}

	public static class Code {
		@ServerOnly public String code;
		@ServerOnly public boolean used;
		public String type, couponName, couponType, faceValue, giftContent, minConsum, startDate, invalidDate,
				useScope, orderNo, payState, orderDate, zyGiftRetAmt, productAmount, couponDeductAmt,
				totalCardCarryBalance, luckyCode, checkDate;
	}

	public static class Coupon {
		public String couponId, couponName, couponType, faceValue, minConsume, startDate, invalidDate, totalCount,
				limitCount, useScope, startTime, endTime, giftContent, assignedCount, applyDate, state;
	}

	public static class CatId {
		public String catId;
	}

	public static class Discount {
		public String discountId, title, tag, startDate, validDate, imageUrl, status, praiseCount, publishDevice,
				publishDate;
		public List<CatId> catIdList = new ArrayList<CatId>();
	}

	public static class StoreCat {
		public String id, catName, catLevel;
		public List<StoreCat> subCatList;
	}

	public static class Discover {
		public String discoverId, title, content, detailUrl, praiseCount, commentCount, state, type, publishDate;
		public List<String> imgSrcs;
	}

	public static class Feedback {
		public String loginName, feedBack, contactNumber, date;
	}

	public List<Member> members = new ArrayList<Member>();
	public List<Order> orders = new ArrayList<Order>();
	public List<Code> codes = new ArrayList<Code>();
	public List<Coupon> coupons = new ArrayList<Coupon>();
	public List<Discount> discounts = new ArrayList<Discount>();
	public List<StoreCat> storeCats = new ArrayList<StoreCat>();
	public List<Discover> discovers = new ArrayList<Discover>();
	public List<Feedback> feedbacks = new ArrayList<Feedback>();
	/** Seed images: file name to colour (#RRGGBB), drawn when first asked for. */
	public Map<String, String> images = new HashMap<String, String>();
	/** Image files by name, served under /upload/. */
	public transient Map<String, byte[]> imageFiles = new HashMap<String, byte[]>();

	private transient String baseUrl;
	private transient int lastId = 9000;

	private static final Pattern DATE_MACRO = Pattern.compile("^@(.+?)([+-]\\d+)$");

	/**
	 * Reads the seed. A string "@PATTERN+N" (or -N) becomes today plus N days in that date
	 * pattern, so the seed stays current; "{base}" becomes the server's base URL.
	 */
	static ShopState load(Gson gson, String seedJson, String baseUrl) {
		JsonElement tree = expand(com.google.gson.JsonParser.parseString(seedJson), baseUrl);
		ShopState state = gson.fromJson(tree, ShopState.class);
		state.baseUrl = baseUrl;
		state.imageFiles = new HashMap<String, byte[]>();
		for (Member m : state.members) {
			if (m.passwordMd5 == null) {
				m.passwordMd5 = md5(m.password);
			}
		}
		return state;
	}

	private static JsonElement expand(JsonElement e, String baseUrl) {
		if (e.isJsonObject()) {
			JsonObject o = new JsonObject();
			for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
				o.add(en.getKey(), expand(en.getValue(), baseUrl));
			}
			return o;
		} else if (e.isJsonArray()) {
			JsonArray a = new JsonArray();
			for (JsonElement x : e.getAsJsonArray()) {
				a.add(expand(x, baseUrl));
			}
			return a;
		} else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
			String s = e.getAsString().replace("{base}", baseUrl);
			Matcher m = DATE_MACRO.matcher(s);
			if (m.matches()) {
				LocalDateTime t = LocalDateTime.now().plusDays(Long.parseLong(m.group(2)));
				s = t.format(DateTimeFormatter.ofPattern(m.group(1)));
			}
			return new JsonPrimitive(s);
		}
		return e;
	}

	public static String md5(String value) {
		try {
			byte[] bytes = MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : bytes) {
				hex.append(String.format("%02x", b & 0xFF));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ------------------------------------------------------------------ look-ups

	public Member member(String loginName) {
		for (Member m : members) {
			if (m.loginName.equals(loginName)) return m;
		}
		return null;
	}

	public Order order(String orderNo) {
		for (Order o : orders) {
			if (o.orderNo.equals(orderNo)) return o;
		}
		return null;
	}

	public Code code(String code) {
		for (Code c : codes) {
			if (c.code.equals(code)) return c;
		}
		return null;
	}

	public Coupon coupon(String couponId) {
		for (Coupon c : coupons) {
			if (c.couponId.equals(couponId)) return c;
		}
		return null;
	}

	public Discount discount(String discountId) {
		for (Discount d : discounts) {
			if (d.discountId.equals(discountId)) return d;
		}
		return null;
	}

	String nextId() {
		return String.valueOf(++lastId);
	}

	// ------------------------------------------------------------------ images

	synchronized byte[] image(String name) {
		byte[] data = imageFiles.get(name);
		if (data == null && images.containsKey(name)) {
			BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics g = img.getGraphics();
			g.setColor(Color.decode(images.get(name)));
			g.fillRect(0, 0, 160, 120);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				ImageIO.write(img, "png", out);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			data = out.toByteArray();
			imageFiles.put(name, data);
		}
		return data;
	}

	// ------------------------------------------------------------------ requests

	/** One uploaded file of a multipart request. */
	static class Upload {
		String filename;
		byte[] data;
	}

	/** The paths answered by answer(). */
	static final java.util.Set<String> PATHS = new java.util.HashSet<String>(java.util.Arrays.asList(
			"/login/login/login.jhtml", "/login/login/resetPwd.jhtml", "/login/feedBack/save.jhtml",
			"/sign/sign/getOrder.jhtml", "/sign/sign/signOrder.jhtml", "/validate/validate/checkCode.jhtml",
			"/promotion/coupon/save.jhtml", "/promotion/coupon/list.jhtml", "/promotion/coupon/updateStatus.jhtml",
			"/promotion/discount/save.jhtml", "/promotion/discount/list.jhtml", "/promotion/discount/detail.jhtml",
			"/promotion/discount/updateStatus.jhtml", "/discover/discover/list.jhtml"));

	/**
	 * Answers one request of the app (a path of PATHS): returns the reply's root without error_code
	 * (a "result" and, for lists, a "totalCount"); throws Refusal for a refused one.
	 */
	synchronized JsonObject answer(Gson gson, String path, JsonObject req, Map<String, Upload> uploads) {
		switch (path) {
			case "/login/login/login.jhtml":
				return result(gson.toJsonTree(auth(req)));
			case "/login/login/resetPwd.jhtml":
				resetPassword(req);
				return new JsonObject();
			case "/login/feedBack/save.jhtml":
				saveFeedback(req);
				return new JsonObject();
			case "/sign/sign/getOrder.jhtml":
				return result(gson.toJsonTree(getOrder(req)));
			case "/sign/sign/signOrder.jhtml":
				return result(gson.toJsonTree(signOrder(req)));
			case "/validate/validate/checkCode.jhtml":
				return result(gson.toJsonTree(checkCode(req)));
			case "/promotion/coupon/save.jhtml":
				return result(gson.toJsonTree(saveCoupon(req)));
			case "/promotion/coupon/list.jhtml": {
				auth(req);
				List<Coupon> list = new ArrayList<Coupon>();
				for (Coupon c : coupons) {
					if (!"11".equals(c.state)) list.add(c);
				}
				return page(gson, newestFirst(list, c -> c.applyDate), req);
			}
			case "/promotion/coupon/updateStatus.jhtml":
				return result(updateCouponStatus(req));
			case "/promotion/discount/save.jhtml":
				return result(gson.toJsonTree(saveDiscount(req, uploads)));
			case "/promotion/discount/list.jhtml": {
				auth(req);
				List<Discount> list = new ArrayList<Discount>();
				for (Discount d : discounts) {
					if (!"2".equals(d.status)) list.add(d);
				}
				return page(gson, newestFirst(list, d -> d.publishDate), req);
			}
			case "/promotion/discount/detail.jhtml":
				return result(discountDetail(gson, req));
			case "/promotion/discount/updateStatus.jhtml":
				return result(updateDiscountStatus(req));
			case "/discover/discover/list.jhtml":
				auth(req);
				return page(gson, newestFirst(new ArrayList<Discover>(discovers), d -> d.publishDate), req);
			default:
				throw new IllegalArgumentException(path);
		}
	}

	private static JsonObject result(JsonElement result) {
		JsonObject root = new JsonObject();
		root.add("result", result);
		return root;
	}

	private static <T> List<T> newestFirst(List<T> list, java.util.function.Function<T, String> date) {
		Collections.reverse(list);
		list.sort(Comparator.comparing(date, Comparator.nullsLast(Comparator.<String>reverseOrder())));
		return list;
	}

	/** Pages by pageNo (from 1) and pageSize when both are given; totalCount counts them all. */
	private static JsonObject page(Gson gson, List<?> list, JsonObject req) {
		List<?> items = list;
		String pageNo = str(req, "pageNo"), pageSize = str(req, "pageSize");
		if (pageNo != null && pageSize != null) {
			int no = parseInt(pageNo, "pageNo"), size = parseInt(pageSize, "pageSize");
			if (no < 1 || size < 1) throw new Refusal(PARAM_ERROR, "分页参数错误");
			int from = Math.min((no - 1) * size, list.size());
			items = list.subList(from, Math.min(from + size, list.size()));
		}
		JsonObject root = result(gson.toJsonTree(items));
		root.addProperty("totalCount", String.valueOf(list.size()));
		return root;
	}

	private static String str(JsonObject req, String key) {
		JsonElement e = req.get(key);
		if (e == null || e.isJsonNull()) return null;
		String s = e.isJsonPrimitive() ? e.getAsString() : e.toString();
		return s.trim().isEmpty() ? null : s.trim();
	}

	private static String required(JsonObject req, String key, String message) {
		String s = str(req, key);
		if (s == null) throw new Refusal(PARAM_NULL, message);
		return s;
	}

	private static int parseInt(String s, String what) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			throw new Refusal(PARAM_ERROR, what + "格式错误");
		}
	}

	private static double parseAmount(String s, String what) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			throw new Refusal(PARAM_ERROR, what + "格式错误");
		}
	}

	private static LocalDate parseDate(String s, String pattern, String what) {
		try {
			return LocalDate.parse(s, DateTimeFormatter.ofPattern(pattern));
		} catch (Exception e) {
			throw new Refusal(PARAM_ERROR, what + "格式错误");
		}
	}

	private static String now(String pattern) {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern(pattern));
	}

	/** The member whose loginName and loginPwd (MD5) the request carries. */
	private Member auth(JsonObject req) {
		String name = str(req, "loginName"), pwd = str(req, "loginPwd");
		if (name == null || pwd == null) throw new Refusal(PARAM_NULL, "用户名或密码不能为空");
		Member m = member(name);
		if (m == null || !m.passwordMd5.equalsIgnoreCase(pwd)) throw new Refusal(CUSTOM, "用户名或密码错误");
		return m;
	}

	private void resetPassword(JsonObject req) {
		Member m = auth(req);
		String oldPwd = required(req, "oldPwd", "原密码不能为空");
		String newPwd = required(req, "newPwd", "新密码不能为空");
		if (!m.passwordMd5.equalsIgnoreCase(oldPwd)) throw new Refusal(CUSTOM, "原密码错误");
		m.passwordMd5 = newPwd.toLowerCase();
		m.password = null;
	}

	private void saveFeedback(JsonObject req) {
		Member m = auth(req);
		Feedback f = new Feedback();
		f.loginName = m.loginName;
		f.feedBack = required(req, "feedBack", "反馈内容不能为空");
		f.contactNumber = str(req, "contactNumber");
		f.date = now("yyyy-MM-dd HH:mm:ss");
		feedbacks.add(f);
	}

	private Order getOrder(JsonObject req) {
		String orderNo = required(req, "orderNo", "订单号不能为空");
		Order o = order(orderNo);
		if (o == null) throw new Refusal(PARAM_ERROR, "订单不存在");
		return o;
	}

	/** Only an order in state 6 can be signed; a delivery member (role 1022) needs no code. */
	private Order signOrder(JsonObject req) {
		Member m = auth(req);
		String orderId = required(req, "orderId", "订单号不能为空");
		Order o = null;
		for (Order x : orders) {
			if (x.orderId.equals(orderId)) o = x;
		}
		if (o == null) throw new Refusal(PARAM_ERROR, "订单不存在");
		if (!"6".equals(o.lgstState)) throw new Refusal(CUSTOM, "订单" + o.lgstStateDesc + "，不能签收");
		String code = str(req, "dynamicCode");
		boolean delivery = m.roleIdList != null && m.roleIdList.contains("1022");
		if (code == null && !delivery) throw new Refusal(PARAM_NULL, "签收码不能为空");
		if (code != null && !code.equals(o.dynamicCode)) throw new Refusal(CUSTOM, "签收码错误");
		o.lgstState = "7";
		o.lgstStateDesc = "已签收";
		return o;
	}

	/** A code is good once: the check stores its date, and a second check is refused. */
	private Code checkCode(JsonObject req) {
		auth(req);
		String code = required(req, "code", "券码不能为空");
		if (!code.matches("\\d{12}")) throw new Refusal(PARAM_ERROR, "券码应为12位数字");
		Code c = code(code);
		if (c == null) throw new Refusal(PARAM_ERROR, "券码不存在");
		if (c.used) throw new Refusal(CUSTOM, "该券码已于" + c.checkDate + "使用");
		if (c.invalidDate != null
				&& parseDate(c.invalidDate, "yyyy-MM-dd", "有效期").isBefore(LocalDate.now())) {
			throw new Refusal(CUSTOM, "该券码已过期");
		}
		c.used = true;
		c.checkDate = now("yyyy-MM-dd HH:mm:ss");
		return c;
	}

	/** Creates a coupon, or with a couponId edits that one. Cash coupons are "10", gift ones "14". */
	private Coupon saveCoupon(JsonObject req) {
		auth(req);
		String type = required(req, "couponType", "券类型不能为空");
		Coupon c = new Coupon();
		if ("10".equals(type)) {
			c.faceValue = required(req, "faceValue", "请输入面值");
			if (parseAmount(c.faceValue, "面值") <= 0) throw new Refusal(PARAM_ERROR, "面值须大于0");
			c.couponName = c.faceValue + "元代金券";
		} else if ("14".equals(type)) {
			c.giftContent = required(req, "giftContent", "请输入赠品内容");
			c.couponName = "礼品券：" + c.giftContent;
		} else {
			throw new Refusal(PARAM_ERROR, "券类型无效");
		}
		c.couponType = type;
		c.minConsume = required(req, "minConsume", "请输入最低消费");
		if (parseAmount(c.minConsume, "最低消费") < 0) throw new Refusal(PARAM_ERROR, "最低消费不能小于0");
		c.totalCount = required(req, "totalCount", "请输入发行量");
		if (parseInt(c.totalCount, "发行量") <= 0) throw new Refusal(PARAM_ERROR, "发行量须大于0");
		c.limitCount = required(req, "limitCount", "请选择每人限领");
		parseInt(c.limitCount, "每人限领");
		c.useScope = required(req, "useScope", "请选择使用范围");
		if (!c.useScope.matches("[1-4](,[1-4])*")) throw new Refusal(PARAM_ERROR, "使用范围无效");
		c.startDate = required(req, "startDate", "请选择有效期");
		c.invalidDate = required(req, "invalidDate", "请选择有效期");
		if (parseDate(c.invalidDate, "yyyyMMdd", "有效期").isBefore(parseDate(c.startDate, "yyyyMMdd", "有效期"))) {
			throw new Refusal(PARAM_ERROR, "结束日期不能早于开始日期");
		}
		c.startTime = str(req, "startTime");
		c.endTime = str(req, "endTime");
		if ((c.startTime == null) != (c.endTime == null)
				|| (c.startTime != null && !(c.startTime + c.endTime).matches("\\d{2}:\\d{2}\\d{2}:\\d{2}"))) {
			throw new Refusal(PARAM_ERROR, "领取时段无效");
		}
		String id = str(req, "couponId");
		if (id == null) {
			c.couponId = nextId();
			c.assignedCount = "0";
			c.applyDate = now("yyyy-MM-dd");
			c.state = "10";
			coupons.add(c);
			return c;
		}
		Coupon old = coupon(id);
		if (old == null || "11".equals(old.state)) throw new Refusal(PARAM_ERROR, "优惠券不存在");
		if (parseInt(c.totalCount, "发行量") < parseInt(old.assignedCount, "已领数量")) {
			throw new Refusal(PARAM_ERROR, "发行量不能少于已领取数量");
		}
		c.couponId = old.couponId;
		c.assignedCount = old.assignedCount;
		c.applyDate = old.applyDate;
		c.state = old.state;
		coupons.set(coupons.indexOf(old), c);
		return c;
	}

	/** "10" active, "12" offline, "11" deleted (no longer listed). */
	private JsonObject updateCouponStatus(JsonObject req) {
		auth(req);
		String status = required(req, "couponStatus", "状态不能为空");
		if (!status.matches("1[012]")) throw new Refusal(PARAM_ERROR, "状态无效");
		Coupon c = coupon(required(req, "couponId", "优惠券编号不能为空"));
		if (c == null || "11".equals(c.state)) throw new Refusal(PARAM_ERROR, "优惠券不存在");
		c.state = status;
		JsonObject r = new JsonObject();
		r.addProperty("couponId", c.couponId);
		r.addProperty("couponStatus", c.state);
		return r;
	}

	/** Without a discountId: only the category tree, for a new discount. */
	private JsonObject discountDetail(Gson gson, JsonObject req) {
		auth(req);
		String id = str(req, "discountId");
		JsonObject r = new JsonObject();
		if (id != null) {
			Discount d = discount(id);
			if (d == null || "2".equals(d.status)) throw new Refusal(PARAM_ERROR, "优惠不存在");
			r = gson.toJsonTree(d).getAsJsonObject();
		}
		r.add("storeCatList", gson.toJsonTree(storeCats));
		return r;
	}

	private StoreCat findCat(List<StoreCat> cats, String id) {
		if (cats == null) return null;
		for (StoreCat c : cats) {
			StoreCat found = id.equals(c.id) ? c : findCat(c.subCatList, id);
			if (found != null) return found;
		}
		return null;
	}

	/** Creates a discount (its main image is required), or with a discountId edits that one; either way it is published (status "1"). */
	private Discount saveDiscount(JsonObject req, Map<String, Upload> uploads) {
		auth(req);
		Discount d = new Discount();
		d.title = required(req, "title", "标题不能为空");
		d.tag = required(req, "tag", "请选择标签");
		if (!d.tag.matches("[012]")) throw new Refusal(PARAM_ERROR, "标签无效");
		d.startDate = required(req, "startDate", "请选择有效期");
		d.validDate = required(req, "validDate", "请选择有效期");
		if (parseDate(d.validDate, "yyyyMMdd", "有效期").isBefore(parseDate(d.startDate, "yyyyMMdd", "有效期"))) {
			throw new Refusal(PARAM_ERROR, "结束日期不能早于开始日期");
		}
		JsonElement cats = req.get("catIdList");
		if (cats != null && cats.isJsonPrimitive()) {
			cats = com.google.gson.JsonParser.parseString(cats.getAsString());
		}
		if (cats == null || !cats.isJsonArray() || cats.getAsJsonArray().size() == 0) {
			throw new Refusal(PARAM_NULL, "请选择适用分类");
		}
		if (cats.getAsJsonArray().size() > 5) throw new Refusal(PARAM_ERROR, "最多选择5个分类");
		for (JsonElement e : cats.getAsJsonArray()) {
			CatId c = new CatId();
			c.catId = e.isJsonObject() ? str(e.getAsJsonObject(), "catId") : null;
			if (c.catId == null || findCat(storeCats, c.catId) == null) {
				throw new Refusal(PARAM_ERROR, "分类不存在：" + c.catId);
			}
			d.catIdList.add(c);
		}
		Upload image = uploads.get("imageFile");
		if (image != null && image.data.length == 0) image = null;
		String id = str(req, "discountId");
		Discount old = null;
		if (id != null) {
			old = discount(id);
			if (old == null || "2".equals(old.status)) throw new Refusal(PARAM_ERROR, "优惠不存在");
		} else if (image == null) {
			throw new Refusal(PARAM_NULL, "请上传主图片");
		}
		d.discountId = old != null ? old.discountId : nextId();
		if (image != null) {
			String ext = image.filename != null && image.filename.toLowerCase().endsWith(".png") ? "png" : "jpg";
			String name = "discount-" + d.discountId + "-" + nextId() + "." + ext;
			imageFiles.put(name, image.data);
			d.imageUrl = baseUrl + "/upload/" + name;
		} else {
			d.imageUrl = old.imageUrl;
		}
		if (old != null) {
			d.status = "1";
			d.praiseCount = old.praiseCount;
			d.publishDevice = old.publishDevice;
			d.publishDate = old.publishDate;
			discounts.set(discounts.indexOf(old), d);
		} else {
			d.status = "1";
			d.praiseCount = "0";
			d.publishDevice = "20";
			d.publishDate = now("yyyy-MM-dd");
			discounts.add(d);
		}
		return d;
	}

	/** "1" online, "0" offline, "2" deleted (no longer listed). */
	private JsonObject updateDiscountStatus(JsonObject req) {
		auth(req);
		String status = required(req, "status", "状态不能为空");
		if (!status.matches("[012]")) throw new Refusal(PARAM_ERROR, "状态无效");
		Discount d = discount(required(req, "discountId", "优惠编号不能为空"));
		if (d == null || "2".equals(d.status)) throw new Refusal(PARAM_ERROR, "优惠不存在");
		d.status = status;
		JsonObject r = new JsonObject();
		r.addProperty("discountId", d.discountId);
		r.addProperty("status", d.status);
		return r;
	}
}
