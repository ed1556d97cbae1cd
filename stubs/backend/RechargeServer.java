/*
 * Stand-in for the outside services the app talks to, none of which can be had here: the
 * recharge server at R.string.domain_name, the MNP lookup host (api.ctopup.in) and the payment
 * gateway at R.string.gateway_url. A small working server on the JDK's com.sun.net.httpserver
 * that keeps real state in memory. The gateway is a billing service: its page always answers
 * unpaid, and only a test's own call to markPaid() marks an order paid.
 *
 * Run on its own: java stubs/backend/RechargeServer.java [port] [mnpPort]  (defaults 8080 and 80)
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import javax.imageio.ImageIO;

public class RechargeServer {

	/** The data the server starts with, one record a line, fields split by '|'. */
	static final String SEED = """
			member|9876543210|demo@example.com|pass123|6|500
			member|9000000004|dealer@example.com|dealer123|4|1000
			operator|1|BSNL Topup
			operator|2|BSNL Special (STV)
			operator|3|Tata Indicom
			operator|4|Idea
			operator|5|Reliance GSM
			operator|6|Aircel
			operator|7|Vodafone
			operator|8|MTNL Delhi
			operator|9|MTNL DELHI Special
			operator|10|Loop Mobile
			operator|11|Tata Docomo
			operator|12|Virgin GSM
			operator|13|Virgin CDMA
			operator|14|Videocon Special
			operator|15|T24
			operator|16|MTS
			operator|17|Uninor
			operator|18|Airtel
			operator|19|Reliance CDMA
			operator|20|Airtel Digital TV
			operator|21|Dish TV
			operator|22|Sun Direct
			operator|23|Tata Sky
			operator|24|Videocon d2h
			operator|25|Big TV
			operator|30|Tata Photon+
			operator|31|MTS MBlaze
			operator|32|Reliance Netconnect
			operator|33|BSNL Datacard
			operator|40|BSNL Landline
			operator|41|MTNL Delhi Landline
			operator|42|Airtel Landline
			circle|5|Delhi
			circle|10|Karnataka
			circle|15|Mumbai
			circle|20|Tamil Nadu
			surcharge|18|1|0
			surcharge|20|5|1
			surcharge|30|2|1
			promo|FLAT20|D|20|100
			promo|CASH10|C|10|50
			promo|SAVE25|DC|25|200
			coupon|1|PIZZA50|3|Food|Rs 50 off on any large pizza#at all outlets|One use per member|50
			coupon|2|MOVIE100|5|Movies|Rs 100 off on two tickets#on weekdays|Valid for 30 days|100
			plan|18|5|Top-Ups|100|Unlimited|Talktime of Rs 81
			plan|18|5|Top-Ups|500|Unlimited|Full talktime
			plan|18|5|SMS Pack|30|28 Days|1000 local and national SMS
			plan|18|5|Rate cutter|50|28 Days|Local calls at 30p a minute
			plan|18|5|ISD Pack|99|28 Days|ISD calls at Rs 3 a minute
			plan|7|15|Top-Ups|200|Unlimited|Talktime of Rs 170
			plan|7|15|SMS Pack|20|15 Days|500 local SMS
			mnp|9810|Airtel|Delhi
			mnp|9845|Airtel|Karnataka
			mnp|9820|Vodafone|Mumbai
			mnp|9840|Vodafone|Tamil Nadu
			""";

	static class Entry {
		double amount, balance;
		String factor, narration;
		long date = System.currentTimeMillis();
	}

	static class Member {
		String userid, email, password, type, couponCode;
		double wallet, cashback;
		List<Entry> walletEntries = new ArrayList<>(), cashbackEntries = new ArrayList<>();
	}

	/** A recharge (history_id) or a wallet top-up: an order the gateway may be asked to pay. */
	static class Order {
		int id;
		String userid, opCode, number, promoType = "0", promoCode = "0", status = "Pending";
		double amount, discount, payable;
		boolean topUp, paid, done;
		long date = System.currentTimeMillis();
		Integer disputeId;
		long disputeDate;
	}

	static class Promo {
		String code, type;
		double value, minAmount;
		Map<String, String> state = new HashMap<>(); // userid -> "reserved" or "used"
	}

	final Map<String, Member> members = new HashMap<>();
	final Map<String, String> operators = new HashMap<>(), circles = new HashMap<>();
	final Map<String, String[]> surcharges = new HashMap<>(), mnp = new HashMap<>();
	final Map<String, Promo> promos = new HashMap<>();
	final Map<String, String[]> coupons = new LinkedHashMap<>(); // ID -> seed fields
	final Map<String, String> vouchers = new HashMap<>(); // userid|ID -> issued code
	final List<String[]> plans = new ArrayList<>();
	final List<Order> orders = new ArrayList<>();
	final List<String> complaints = new ArrayList<>();
	final Random random = new Random();
	final List<HttpServer> servers = new ArrayList<>();
	int port;

	public RechargeServer() {
		for (String line : SEED.split("\n")) {
			String[] f = line.split("\\|");
			switch (f[0]) {
			case "member":
				Member m = addMember(f[1], f[2], f[3], f[4]);
				credit(m, Double.parseDouble(f[5]), "Opening Balance", false);
				break;
			case "operator":
				operators.put(f[1], f[2]);
				break;
			case "circle":
				circles.put(f[1], f[2]);
				break;
			case "surcharge":
				surcharges.put(f[1], new String[] { f[2], f[3] });
				break;
			case "promo":
				Promo p = new Promo();
				p.code = f[1];
				p.type = f[2];
				p.value = Double.parseDouble(f[3]);
				p.minAmount = Double.parseDouble(f[4]);
				promos.put(p.code, p);
				break;
			case "coupon":
				coupons.put(f[1], f);
				break;
			case "plan":
				plans.add(f);
				break;
			case "mnp":
				mnp.put(f[1], new String[] { f[2], f[3] });
				break;
			}
		}
	}

	/** Serves the recharge server and the gateway on port, and the MNP lookup on mnpPort too. */
	public RechargeServer start(int port, int mnpPort) throws IOException {
		this.port = port;
		for (int p : new int[] { port, mnpPort }) {
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), p), 0);
			server.createContext("/", this::handle);
			server.start();
			servers.add(server);
		}
		return this;
	}

	public void stop() {
		for (HttpServer server : servers)
			server.stop(0);
	}

	/** What a paying customer does on the real gateway; only tests call it. */
	public synchronized void markPaid(String historyId) {
		order(historyId).paid = true;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		int mnpPort = args.length > 1 ? Integer.parseInt(args[1]) : 80;
		new RechargeServer().start(port, mnpPort);
		System.out.println("Recharge server stand-in on http://localhost:" + port + ", MNP on port " + mnpPort);
	}

	synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		byte[] body;
		String type = "text/plain; charset=utf-8";
		if (path.startsWith("/v1/mnp")) {
			body = mnpLookup(query.getOrDefault("number", "")).getBytes(StandardCharsets.UTF_8);
		} else if (path.equals("/gateway")) {
			type = "text/html; charset=utf-8";
			body = gatewayPage(query.get("order"), query.get("amount")).getBytes(StandardCharsets.UTF_8);
		} else if (path.startsWith("/gateway/return")) {
			body = "Returning to the merchant".getBytes(StandardCharsets.UTF_8);
		} else if (path.startsWith("/images/")) {
			type = "image/png";
			body = image(path.hashCode());
		} else {
			String message = query.getOrDefault("message", "").trim();
			body = reply(message.split(" +")).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	String mnpLookup(String number) {
		String[] found = mnp.get(number.length() >= 4 ? number.substring(0, 4) : number);
		if (found == null)
			return "{\"Operator\":\"\",\"circle\":\"\",\"error\":\"Number not found\"}";
		return "{\"Operator\":" + quote(found[0]) + ",\"circle\":" + quote(found[1]) + "}";
	}

	String gatewayPage(String order, String amount) {
		return "<html><body><h3>Payment Gateway (stand-in)</h3><p>Order " + order + ", amount Rs "
				+ amount + "</p><p>Status: unpaid. This stand-in takes no payment.</p>"
				+ "<a href=\"/gateway/return?order=" + order + "\">Return to merchant</a></body></html>";
	}

	static byte[] image(int seed) throws IOException {
		BufferedImage img = new BufferedImage(160, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0x40 + (seed & 0x7f), 0x60, 0xa0));
		g.fillRect(0, 0, 160, 100);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** w[0] is the member type, w[1] the command; a wallet recharge has the user id there. */
	String reply(String[] w) {
		if (w.length < 2)
			return "0,Invalid Request";
		String[] a = Arrays.copyOfRange(w, 2, w.length);
		if (w[1].matches("\\d+"))
			return walletRecharge(w[0], Arrays.copyOfRange(w, 1, w.length));
		if (w[1].equals("REG"))
			return register(a);
		if (w[1].equals("LOGIN"))
			return login(a);
		if (w[1].equals("PLANS"))
			return plans(a);
		Member m = a.length > 0 ? members.get(a[0]) : null;
		if (m == null)
			return w[1].equals("BAL") || w[1].equals("COMPL") ? "Invalid User" : "0,Invalid User";
		switch (w[1]) {
		case "BAL":
			return money(m.wallet) + "," + money(m.cashback);
		case "SURCHRG":
			String[] s = a.length > 1 ? surcharges.get(a[1]) : null;
			return s == null ? "0,No Surcharge" : "1," + s[0] + "," + s[1];
		case "MPROMO":
			return applyPromo(m, a);
		case "CLEARPROMO":
			Promo p = promo(a, 2);
			if (p == null || !"reserved".equals(p.state.get(m.userid)))
				return "0,No Promo Code Applied";
			p.state.remove(m.userid);
			return "1,Promo Code Cleared";
		case "RCREQ":
			return rechargeRequest(m, a);
		case "RSTATUS":
			return rechargeStatus(m, a);
		case "LAST":
			return last(m, a.length > 1 ? a[1] : "");
		case "WAREQ":
			return walletRequest(m, a);
		case "WSTATUS":
			return walletStatus(m, a);
		case "EWTRAN":
			return entries("EWList", m.walletEntries);
		case "CBWTRAN":
			return entries("CBWList", m.cashbackEntries);
		case "MYCOUPONCODE":
			return "1," + m.couponCode;
		case "COUPONA":
			return couponDetails(a);
		case "COUPONB":
			return acceptCoupon(m, a);
		case "CPASS":
			if (a.length < 3 || !a[2].equals(m.password))
				return "0,Old Password Not Match";
			m.password = a[1];
			return "1,Password Changed Successfully";
		case "DISPUTERPT":
			return rechargeList("DISPUTERPT", m, true);
		case "RDISLIST":
			return rechargeList("RDISLIST", m, false);
		case "RDISPUTE":
			return raiseDispute(m, a);
		case "COMPL":
			if (a.length < 2)
				return "Please write your complaint";
			complaints.add(m.userid + ": " + String.join(" ", Arrays.copyOfRange(a, 1, a.length)).replace('$', ' '));
			return "Complaint registered. Ticket No " + complaints.size();
		default:
			return "0,Invalid Request";
		}
	}

	Member addMember(String mobile, String email, String password, String type) {
		Member m = new Member();
		m.userid = mobile;
		m.email = email;
		m.password = password;
		m.type = type;
		m.couponCode = "LX" + mobile.substring(mobile.length() - 4) + (members.size() + 1);
		members.put(mobile, m);
		return m;
	}

	String register(String[] a) {
		if (a.length < 3 || !a[0].matches("\\d{10}"))
			return "0,Enter Valid Details";
		if (members.containsKey(a[0]))
			return "0,Mobile Number Already Registered";
		addMember(a[0], a[1], a[2], "6");
		String otp = String.valueOf(1000 + random.nextInt(9000));
		return "1,Registration Successful,OTP sent to " + a[0] + "," + a[0] + "," + otp;
	}

	String login(String[] a) {
		Member m = a.length > 1 ? members.get(a[0]) : null;
		if (m == null || !m.password.equals(a[1]))
			return "0,Invalid Mobile Number or Password";
		return "1,Login Successful," + m.userid + "," + m.type;
	}

	String plans(String[] a) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (String[] p : plans) {
			if (a.length < 2 || !p[1].equals(a[0]) || !p[2].equals(a[1]))
				continue;
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("Validity", p[5]);
			row.put("Price", p[4]);
			row.put("Description", p[6]);
			row.put("OperatorName", operators.get(p[1]));
			row.put("ServiceType", "Prepaid");
			row.put("CircleName", circles.get(p[2]));
			row.put("category", p[3]);
			rows.add(row);
		}
		return json("PlanList", rows);
	}

	/** The promo that a[i] names, typed in any case; null when there is none. */
	Promo promo(String[] a, int i) {
		return a.length > i ? promos.get(a[i].toUpperCase()) : null;
	}

	/** a: userid servicetype amount code */
	String applyPromo(Member m, String[] a) {
		Promo p = promo(a, 3);
		if (!m.type.equals("6"))
			return "0,0,0,0,Promo codes are for customers only";
		if (p == null)
			return "0,0,0,0,Invalid Promo Code";
		double amount = number(a[2]);
		if (amount < p.minAmount)
			return "0,0,0,0,Promo Code needs a recharge of at least Rs " + money(p.minAmount);
		if (p.state.containsKey(m.userid))
			return "0,0,0,0,Promo Code Already Used";
		p.state.put(m.userid, "reserved");
		double payable = p.type.contains("D") ? amount - p.value : amount;
		String kind = p.type.equals("D") ? "discount" : p.type.equals("C") ? "cashback" : "discount and cashback";
		return "1," + p.type + "," + money(p.value) + "," + money(payable) + ",Promo Code applied: Rs "
				+ money(p.value) + " " + kind;
	}

	/** a: op_code number amount 19 promotype promoCode promoamt */
	Order newOrder(Member m, String[] a) {
		if (a.length < 3 || !operators.containsKey(a[0]) || !a[1].matches("\\d{7,12}") || number(a[2]) <= 0)
			return null;
		Order o = new Order();
		o.id = orders.size() + 1;
		o.userid = m.userid;
		o.opCode = a[0];
		o.number = a[1];
		o.amount = number(a[2]);
		Promo p = promo(a, 5);
		if (p != null && "reserved".equals(p.state.get(m.userid))) {
			o.promoType = p.type;
			o.promoCode = p.code;
			o.discount = p.type.contains("D") ? p.value : 0;
		}
		String[] s = surcharges.get(o.opCode);
		double surcharge = s == null ? 0 : s[1].equals("0") ? o.amount * number(s[0]) / 100 : number(s[0]);
		o.payable = o.amount - o.discount + surcharge;
		return o;
	}

	String walletRecharge(String type, String[] w) {
		Member m = members.get(w[0]);
		if (m == null)
			return "0,Invalid User";
		Order o = newOrder(m, Arrays.copyOfRange(w, 1, w.length));
		if (o == null)
			return "0,Invalid Recharge Details";
		if (m.wallet < o.payable)
			return "0,Not enough Balance in Wallet";
		orders.add(o);
		debit(m, o.payable, "Recharge of " + o.number + " (" + o.id + ")");
		complete(m, o);
		return "1," + o.id + ",Recharge Successful";
	}

	String rechargeRequest(Member m, String[] a) {
		Order o = newOrder(m, Arrays.copyOfRange(a, 1, a.length));
		if (o == null)
			return "0,Invalid Recharge Details,0";
		orders.add(o);
		return "1," + o.id + ",PG" + m.type + "," + money(o.payable);
	}

	String rechargeStatus(Member m, String[] a) {
		Order o = a.length > 1 ? order(a[1]) : null;
		if (o == null || o.topUp || !o.userid.equals(m.userid))
			return "0,Invalid Order";
		if (!o.paid)
			return "0,Unpaid";
		if (!o.done)
			complete(m, o);
		return "1," + o.id + "," + o.status;
	}

	/** The operator takes the recharge; the promo is used up and a cashback credited. */
	void complete(Member m, Order o) {
		o.done = true;
		o.status = "Success";
		Promo p = promos.get(o.promoCode);
		if (p != null) {
			p.state.put(m.userid, "used");
			if (p.type.contains("C"))
				credit(m, p.value, "Cashback on " + o.number + " (" + o.id + ")", true);
		}
	}

	String walletRequest(Member m, String[] a) {
		if (a.length < 2 || number(a[1]) <= 0)
			return "0,Invalid Amount";
		Order o = new Order();
		o.id = orders.size() + 1;
		o.userid = m.userid;
		o.topUp = true;
		o.amount = o.payable = number(a[1]);
		orders.add(o);
		return "1," + o.id;
	}

	String walletStatus(Member m, String[] a) {
		Order o = a.length > 1 ? order(a[1]) : null;
		if (o == null || !o.topUp || !o.userid.equals(m.userid))
			return "0,Invalid Request";
		if (!o.paid)
			return "0,Unpaid";
		if (!o.done) {
			o.done = true;
			o.status = "Success";
			credit(m, o.amount, "Wallet Top-up (" + o.id + ")", false);
		}
		return "1,Wallet Updated Successfully";
	}

	String last(Member m, String number) {
		StringBuilder out = new StringBuilder();
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		int n = 0;
		for (int i = orders.size() - 1; i >= 0 && n < 10; i--) {
			Order o = orders.get(i);
			if (o.topUp || !o.userid.equals(m.userid) || (number.length() > 0 && !o.number.equals(number)))
				continue;
			n++;
			out.append(n).append('.').append(o.number).append("- ").append(operators.get(o.opCode))
					.append("- T").append(o.id).append("- API").append(o.id).append("- OR").append(o.id)
					.append("- ").append(df.format(new Date(o.date))).append("- ").append(money(o.amount))
					.append("- ").append(o.status).append(',');
		}
		return out.append("Records ").append(n).append(',').append(m.userid).toString();
	}

	String couponDetails(String[] a) {
		for (String[] c : coupons.values()) {
			if (a.length > 1 && c[2].equalsIgnoreCase(a[1]))
				return "1," + c[1] + "," + c[2] + "," + c[3] + "," + c[4] + ",http://localhost:" + port
						+ "/images/coupon" + c[1] + ".png," + c[5] + "," + c[6] + "," + c[7];
		}
		return "0,Invalid Coupon Code";
	}

	String acceptCoupon(Member m, String[] a) {
		String[] c = a.length > 1 ? coupons.get(a[1]) : null;
		if (c == null)
			return "0,Invalid Coupon";
		String key = m.userid + "|" + c[1];
		if (!vouchers.containsKey(key))
			vouchers.put(key, c[2] + "-" + (100000 + random.nextInt(900000)));
		return "1,Coupon Accepted: " + c[4] + " worth Rs " + c[7] + "," + vouchers.get(key);
	}

	String rechargeList(String name, Member m, boolean disputedOnly) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Order o : orders) {
			if (o.topUp || !o.userid.equals(m.userid) || (disputedOnly && o.disputeId == null))
				continue;
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("HistoryID", String.valueOf(o.id));
			row.put("MobileNo", o.number);
			row.put("RechargeAmount", money(o.amount));
			row.put("TransID", "T" + o.id);
			row.put("Status", o.status);
			row.put("DisputeID", o.disputeId);
			row.put("APITransID", "API" + o.id);
			row.put("APIMessage", "OR" + o.id);
			row.put("OperatorName", operators.get(o.opCode));
			row.put("AddDate", "/Date(" + (disputedOnly ? o.disputeDate : o.date) + ")/");
			rows.add(row);
		}
		return json(name, rows);
	}

	String raiseDispute(Member m, String[] a) {
		Order o = a.length > 1 ? order(a[1]) : null;
		if (o == null || o.topUp || !o.userid.equals(m.userid))
			return "0,Invalid Recharge";
		if (o.disputeId != null)
			return "0,Dispute Already Raised";
		int id = 1;
		for (Order other : orders)
			if (other.disputeId != null)
				id++;
		o.disputeId = id;
		o.disputeDate = System.currentTimeMillis();
		return "1,Dispute Raised Successfully";
	}

	Order order(String id) {
		for (Order o : orders)
			if (String.valueOf(o.id).equals(id))
				return o;
		return null;
	}

	void credit(Member m, double amount, String narration, boolean cashback) {
		if (cashback)
			m.cashback += amount;
		else
			m.wallet += amount;
		entry(cashback ? m.cashbackEntries : m.walletEntries, amount, cashback ? m.cashback : m.wallet, "Cr", narration);
	}

	void debit(Member m, double amount, String narration) {
		m.wallet -= amount;
		entry(m.walletEntries, amount, m.wallet, "Dr", narration);
	}

	static void entry(List<Entry> list, double amount, double balance, String factor, String narration) {
		Entry e = new Entry();
		e.amount = amount;
		e.balance = balance;
		e.factor = factor;
		e.narration = narration;
		list.add(0, e);
	}

	String entries(String name, List<Entry> list) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Entry e : list) {
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("Amount", money(e.amount));
			row.put("Balance", money(e.balance));
			row.put("Factor", e.factor);
			row.put("CreateDate", "/Date(" + e.date + ")/");
			row.put("Narration", e.narration);
			rows.add(row);
		}
		return json(name, rows);
	}

	static String json(String name, List<Map<String, Object>> rows) {
		StringBuilder out = new StringBuilder("{" + quote(name) + ":[");
		for (Map<String, Object> row : rows) {
			out.append(out.charAt(out.length() - 1) == '[' ? "{" : ",{");
			for (Map.Entry<String, Object> field : row.entrySet()) {
				Object v = field.getValue();
				out.append(out.charAt(out.length() - 1) == '{' ? "" : ",").append(quote(field.getKey())).append(':')
						.append(v == null ? "null" : v instanceof String ? quote((String) v) : v.toString());
			}
			out.append('}');
		}
		return out.append("]}").toString();
	}

	static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	static String money(double value) {
		return String.format(Locale.ROOT, "%.2f", value);
	}

	static double number(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
