/*
 * Stand-in for the app's game server, which cannot be had here. Plain and in memory: started by
 * the tests and by the README's start command (new GameServer(clock).start(), a free loopback
 * port). Every call is POST /<methodName> with a JSON object body, answered by a JSON object
 * whose values are all strings; a GET of an image path it hands out (banners, receipts) answers a
 * plain PNG. Seed data: Seed.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.function.Function;

import javax.imageio.ImageIO;

/**
 * The stand-in server. Wallet: every movement of points is a transaction; transaction_type "1" =
 * credit (points in), "2" = debit (points out); amount_status "success" = settled, "pending" = a
 * request not settled yet: an add-points request (which credits nothing) or a withdraw request
 * (whose points leave the wallet when it is made), "failed" = a rejected withdraw request (its
 * points are back). Lists come newest first.
 */
public class GameServer {
    static final String CREDIT = "1";
    static final String DEBIT = "2";
    static final String SETTLED = "success";
    static final String PENDING = "pending";
    static final String FAILED = "failed";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter TIME_SHOWN = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH);
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private static final String[] MAIN_TYPES = {"Single Digit", "Jodi Digit", "Single Pana", "Double Pana",
            "Triple Pana", "Half Sangam", "Full Sangam"};
    private static final String[] STARLINE_TYPES = {"Single Digit", "Single Pana", "Double Pana", "Triple Pana"};
    private static final String[] BANK_KEYS = {"bank_name", "branch_address", "ac_holder_name", "ac_number", "ifsc_code"};
    /** Payment method types "2", "3", "4" are upi_type "1", "2", "3"; bank is "1". */
    private static final String[] UPI_NAMES = {"PayTM", "Google Pay", "PhonePe"};
    private static final String[] UPI_KEYS = {"paytm_number", "google_pay_number", "phone_pay_number"};

    private static final class Game {
        String id, kind, name, hindi, openPana, closePana; // kind: main, starline, jackpot
        LocalTime open, close;
    }

    private static final class User {
        String id, name, email, mobile, password, pin;
        long wallet;
        boolean blocked;
        Map<String, String> bank; // null until saved
        final Map<String, String> upi = new TreeMap<>(); // payment method type "2".."4" -> number
    }

    private static final class Bid {
        String id, userId, type, session, digits, closeDigits;
        Game game;
        long points, round; // round: the jackpot round the bid was placed in
        LocalDateTime time;
        boolean paid; // a winning bid is paid once
    }

    /** A stored transaction or withdraw request: its owner, its time and the object answered. */
    private static final class Entry {
        final String userId;
        final LocalDateTime time;
        final JsonObject json;

        Entry(String userId, LocalDateTime time, JsonObject json) {
            this.userId = userId;
            this.time = time;
            this.json = json;
        }
    }

    private final Random random = new SecureRandom();
    private final Map<String, Function<JsonObject, JsonObject>> methods = new HashMap<>();
    private final Map<String, Game> games = new LinkedHashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<Bid> bids = new ArrayList<>();
    private final List<Entry> transactions = new ArrayList<>();
    private final List<Entry> withdrawals = new ArrayList<>();
    private final List<JsonObject> enquiries = new ArrayList<>();
    private final Map<String, Integer> winningNumbers = new HashMap<>(); // "gameId:round" -> 0..9
    private final Map<String, Integer> images = new HashMap<>(); // served image path -> RGB colour
    private long sequence = 1000;
    private Clock clock;
    private HttpServer http;

    public GameServer(Clock clock) {
        this.clock = clock;
        for (String[] s : Seed.GAMES) {
            Game g = new Game();
            g.id = s[0];
            g.kind = s[1];
            g.name = s[2];
            g.hindi = s[3];
            g.open = LocalTime.parse(s[4]);
            g.close = LocalTime.parse(s[5]);
            g.openPana = s[6];
            g.closePana = s[7];
            games.put(g.id, g);
        }
        for (int i = 0; i < Seed.BANNERS.length; i++) {
            images.put(Seed.BANNERS[i], Seed.BANNER_COLOURS[i]);
        }
        methods.put("login", this::login);
        methods.put("checkMobile", this::checkMobile);
        methods.put("signIn", this::signIn);
        methods.put("getOtp", this::getOtp);
        methods.put("resendOtp", this::resendOtp);
        methods.put("changePassword", in -> changeCredential(in, "new_pass"));
        methods.put("changePin", in -> changeCredential(in, "security_pin"));
        methods.put("apigetsliderimages", this::sliderImages);
        methods.put("apigetdashboarddata", this::dashboard);
        methods.put("apicheckgamesactiveinactive", in -> gameStatus(in, "main"));
        methods.put("apistarlinegame", in -> gameList("starline"));
        methods.put("apicheckstarlinegamestatus", in -> gameStatus(in, "starline"));
        methods.put("apistarlinegamerates", in -> rates(Seed.STARLINE_RATES));
        methods.put("apigamerates", in -> rates(Seed.GAME_RATES));
        methods.put("apihowtoplay", this::howToPlay);
        methods.put("apigetnotice", this::notices);
        methods.put("apigetnotification", this::notifications);
        methods.put("apisubmitcontactus", this::contactUs);
        methods.put("apiuserwalletbalance", this::walletBalance);
        methods.put("apiwallettransactionhistory", in -> transactionList(in, false));
        methods.put("apigetstatement", in -> transactionList(in, true));
        methods.put("apibidhistorydata", in -> bidList(in, true, false));
        methods.put("apistarlinebidhistorydata", in -> bidList(in, false, false));
        methods.put("apiwinhistorydata", in -> bidList(in, true, true));
        methods.put("apistarlinewinhistorydata", in -> bidList(in, false, true));
        methods.put("apisubmitbid", in -> submitBids(in, "main"));
        methods.put("apistarlinesubmitbid", in -> submitBids(in, "starline"));
        methods.put("apiroulettegamelist", in -> gameList("jackpot"));
        methods.put("apigetroulettegameinfo", this::jackpotInfo);
        methods.put("apiroulettesubmitbid", this::jackpotBid);
        methods.put("apigetroulettegamewinningnumber", this::jackpotWinningNumber);
        methods.put("apiuserpaymentmethodlist", this::paymentMethods);
        methods.put("apiaddbankdetails", this::addBankDetails);
        methods.put("apiaddupidetails", this::addUpiDetails);
        methods.put("apiuserwithdrawfundrequest", this::withdrawRequest);
        methods.put("apiuserwithdrawtransactionhistory", this::withdrawHistory);
        methods.put("apicheckuserfortransferamt", this::checkTransferUser);
        methods.put("apiusertransferwalletbalance", this::transfer);
        methods.put("apiuseraddfundrequest", this::addFundRequest);
    }

    // ---- lifecycle and test hooks ----

    /** Binds 127.0.0.1 on a free port and starts serving. */
    public GameServer start() {
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    public int port() {
        if (http == null) {
            throw new IllegalStateException("not started");
        }
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
    }

    public synchronized void setClock(Clock clock) {
        this.clock = clock;
    }

    /** Adds points to a registered user's wallet, recorded as a settled credit transaction. */
    public synchronized void credit(String mobile, int points) {
        User u = userByMobile(mobile);
        if (u == null || points <= 0) {
            throw new IllegalArgumentException("unknown mobile or non-positive points: " + mobile + ", " + points);
        }
        u.wallet += points;
        record(u, CREDIT, points, "Points added to wallet", "", SETTLED, "");
    }

    /** Blocks a registered user: the dashboard and jackpot info answer account_block_status "0";
     *  login, bids, transfers and withdrawals are refused. */
    public synchronized void block(String mobile) {
        User u = userByMobile(mobile);
        if (u == null) {
            throw new IllegalArgumentException("unknown mobile: " + mobile);
        }
        u.blocked = true;
    }

    /**
     * Settles a pending withdraw request. Approved: request_status "1", the remark, a served receipt
     * image and the statement entry settled. Rejected: request_status "2", the remark, the points
     * back in the wallet and the statement entry failed.
     */
    public synchronized void settleWithdraw(String requestNumber, boolean approved, String remark) {
        Entry request = null;
        for (Entry w : withdrawals) {
            if (str(w.json, "request_number").equals(requestNumber) && str(w.json, "request_status").equals("0")) {
                request = w;
            }
        }
        if (request == null) {
            throw new IllegalArgumentException("no pending withdraw request: " + requestNumber);
        }
        String receipt = Seed.RECEIPT_PATH + requestNumber + ".png";
        if (approved) {
            images.put(receipt, Seed.RECEIPT_COLOUR);
        } else {
            users.get(request.userId).wallet += amount(str(request.json, "request_amount"));
        }
        put(request.json, "request_status", approved ? "1" : "2", "remark", remark,
                "payment_receipt", approved ? baseUrl() + receipt : "");
        for (Entry t : transactions) {
            if (str(t.json, "tx_request_number").equals(requestNumber)) {
                put(t.json, "amount_status", approved ? SETTLED : FAILED);
            }
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            Function<JsonObject, JsonObject> method = methods.get(path);
            Integer colour;
            synchronized (this) {
                colour = images.get(path);
            }
            if (colour != null && "GET".equals(ex.getRequestMethod())) {
                sendPng(ex, colour);
            } else if (method == null) {
                send(ex, 404, answer(false, "Not found"));
            } else if (!"POST".equals(ex.getRequestMethod())) {
                send(ex, 405, answer(false, "Use POST"));
            } else {
                JsonElement body;
                try {
                    body = GSON.fromJson(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), JsonElement.class);
                } catch (JsonParseException e) {
                    send(ex, 400, answer(false, "The request is not JSON"));
                    return;
                }
                JsonObject out;
                synchronized (this) {
                    payWins();
                    out = method.apply(body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject());
                }
                send(ex, 200, out);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, answer(false, "Server error"));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, JsonObject body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** A small PNG: one solid rectangle in the colour. */
    private static void sendPng(HttpExchange ex, int colour) throws IOException {
        BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(colour));
        g.fillRect(0, 0, 64, 32);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.size());
        try (OutputStream os = ex.getResponseBody()) {
            png.writeTo(os);
        }
    }

    // ---- small helpers ----

    /** Adds key/value string pairs to an object. */
    private static JsonObject put(JsonObject o, String... pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            o.addProperty(pairs[i], pairs[i + 1]);
        }
        return o;
    }

    private static JsonObject obj(String... pairs) {
        return put(new JsonObject(), pairs);
    }

    private static JsonObject answer(boolean ok, String msg) {
        return obj("status", ok ? "true" : "false", "msg", msg);
    }

    private static JsonObject with(JsonObject out, String key, JsonElement value) {
        out.add(key, value);
        return out;
    }

    /** status, msg and the user's balance ("0" when the user is unknown). */
    private static JsonObject walletAnswer(boolean ok, String msg, User u) {
        return put(answer(ok, msg), "wallet_amt", u == null ? "0" : String.valueOf(u.wallet));
    }

    /** A request value as trimmed text; "" when missing or null. */
    private static String str(JsonObject in, String key) {
        JsonElement e = in.get(key);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
    }

    /** A whole positive amount, or -1. */
    private static long amount(String s) {
        try {
            long v = Long.parseLong(s);
            return v > 0 && v <= Integer.MAX_VALUE ? v : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** An array value, also when sent as JSON text; empty when missing. */
    private static JsonArray array(JsonObject in, String key) {
        JsonElement e = in.get(key);
        if (e != null && e.isJsonPrimitive()) {
            try {
                e = GSON.fromJson(e.getAsString(), JsonElement.class);
            } catch (JsonParseException x) {
                e = null;
            }
        }
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** "yyyy-MM-dd" or "yyyy-M-d"; "" gives the fallback; anything else null. */
    private static LocalDate date(String s, LocalDate fallback) {
        if (s.isEmpty()) {
            return fallback;
        }
        String[] p = s.split("-");
        try {
            return p.length == 3 ? LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2])) : null;
        } catch (RuntimeException e) { // NumberFormatException, DateTimeException
            return null;
        }
    }

    private static boolean within(LocalDateTime time, LocalDate from, LocalDate to) {
        return !time.toLocalDate().isBefore(from) && !time.toLocalDate().isAfter(to);
    }

    private static <T> List<T> newestFirst(List<T> list) {
        List<T> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }

    private String nextId() {
        return String.valueOf(++sequence);
    }

    private LocalDateTime now() {
        return LocalDateTime.now(clock);
    }

    private User user(JsonObject in) {
        return users.get(str(in, "user_id"));
    }

    private User userByMobile(String mobile) {
        for (User u : users.values()) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    /** Stores a transaction; the caller has already changed the wallet (or not, for a pending deposit). */
    private void record(User u, String type, long amount, String note, String transferNote, String status, String requestNumber) {
        LocalDateTime time = now();
        transactions.add(new Entry(u.id, time, obj("transaction_id", nextId(), "amount", String.valueOf(amount),
                "transaction_type", type, "transaction_note", note, "transfer_note", transferNote,
                "amount_status", status, "insert_date", time.format(DATE_TIME), "tx_request_number", requestNumber)));
    }

    // ---- users ----

    private JsonObject otp(String mobile) {
        return put(answer(true, "OTP sent to " + mobile), "otp", String.format("%04d", random.nextInt(10000)));
    }

    private JsonObject login(JsonObject in) {
        User u = userByMobile(str(in, "mobile"));
        if (u == null || !u.password.equals(str(in, "password"))) {
            return answer(false, "Wrong mobile number or password");
        }
        if (u.blocked) {
            return answer(false, "Your account is blocked, please contact support");
        }
        return put(answer(true, "Login successful"), "user_id", u.id, "user_name", u.name, "email", u.email,
                "mobile", u.mobile, "mobile_no", Seed.SUPPORT_NUMBER, "notification_status", Seed.NOTIFICATION_STATUS,
                "security_pin", u.pin);
    }

    private JsonObject checkMobile(JsonObject in) {
        String mobile = str(in, "mobile");
        if (mobile.isEmpty()) {
            return answer(false, "Enter your mobile number");
        }
        return userByMobile(mobile) != null ? answer(false, "This mobile number is already registered") : otp(mobile);
    }

    private JsonObject signIn(JsonObject in) {
        User u = new User();
        u.name = str(in, "name");
        u.email = str(in, "email");
        u.mobile = str(in, "mobile");
        u.password = str(in, "password");
        u.pin = str(in, "security_pin");
        if (u.name.isEmpty() || u.mobile.isEmpty() || u.password.isEmpty() || u.pin.isEmpty()) {
            return answer(false, "Name, mobile, password and PIN are required");
        }
        if (userByMobile(u.mobile) != null) {
            return answer(false, "This mobile number is already registered");
        }
        u.id = String.valueOf(users.size() + 1);
        users.put(u.id, u);
        return put(answer(true, "Registration successful"), "user_id", u.id, "user_name", u.name,
                "mobile", u.mobile, "email", u.email, "security_pin", u.pin);
    }

    private JsonObject getOtp(JsonObject in) {
        String mobile = str(in, "mobile");
        return userByMobile(mobile) == null ? answer(false, "This mobile number is not registered") : otp(mobile);
    }

    private JsonObject resendOtp(JsonObject in) {
        String mobile = str(in, "mobile");
        return mobile.isEmpty() ? answer(false, "Enter your mobile number") : otp(mobile);
    }

    /** changePassword (key new_pass) and changePin (key security_pin). */
    private JsonObject changeCredential(JsonObject in, String key) {
        User u = userByMobile(str(in, "mobile"));
        String value = str(in, key);
        boolean pin = key.equals("security_pin");
        if (u == null) {
            return answer(false, "This mobile number is not registered");
        }
        if (value.isEmpty()) {
            return answer(false, pin ? "Enter a new PIN" : "Enter a new password");
        }
        if (pin) {
            u.pin = value;
        } else {
            u.password = value;
        }
        return answer(true, pin ? "PIN changed" : "Password changed");
    }

    // ---- home, games and fixed content ----

    private JsonObject sliderImages(JsonObject in) {
        JsonArray list = new JsonArray();
        for (String banner : Seed.BANNERS) {
            list.add(obj("slider_image", baseUrl() + banner));
        }
        return with(answer(true, ""), "sliderdata", list);
    }

    private JsonObject dashboard(JsonObject in) {
        User u = user(in);
        if (u == null) {
            return with(answer(false, "Unknown user"), "result", new JsonArray());
        }
        String appLink = baseUrl() + Seed.APP_LINK_PATH;
        JsonObject out = put(answer(true, ""), "account_block_status", u.blocked ? "0" : "1",
                "user_current_version", Seed.USER_CURRENT_VERSION, "user_minimum_version", Seed.USER_MINIMUM_VERSION,
                "pop_status", Seed.POP_STATUS, "message", Seed.POP_MESSAGE, "link", Seed.POP_LINK,
                "link_btn_text", Seed.POP_LINK_BTN_TEXT, "action_type", Seed.POP_ACTION_TYPE,
                "action_btn_text", Seed.POP_ACTION_BTN_TEXT, "app_date", LocalDate.now(clock).format(DATE),
                "wallet_amt", String.valueOf(u.wallet), "mobile_no", Seed.SUPPORT_NUMBER,
                "betting_status", Seed.BETTING_STATUS, "share_msg", Seed.SHARE_MSG + " " + appLink,
                "app_link", appLink, "withdraw_status", Seed.WITHDRAW_STATUS,
                "transfer_point_status", Seed.TRANSFER_POINT_STATUS);
        return with(out, "result", gameList("main").get("result"));
    }

    /** A game takes bids while the clock's time of day is before its close time. */
    private boolean isOpen(Game g) {
        return LocalTime.now(clock).isBefore(g.close);
    }

    /** The open pana once declared (main: from its open time; starline: from its close time), else null. */
    private String openPana(Game g) {
        return LocalTime.now(clock).isBefore(g.kind.equals("main") ? g.open : g.close) ? null : g.openPana;
    }

    /** The close pana once declared (from its close time), else null. */
    private String closePana(Game g) {
        return isOpen(g) ? null : g.closePana;
    }

    private Game game(JsonObject in, String kind) {
        Game g = games.get(str(in, "game_id"));
        return g != null && g.kind.equals(kind) ? g : null;
    }

    /** The digit of a pana: the last digit of the sum of its digits ("123" gives "6"); null for null. */
    private static String digitOf(String pana) {
        if (pana == null) {
            return null;
        }
        int sum = 0;
        for (char c : pana.toCharArray()) {
            sum += c - '0';
        }
        return String.valueOf(sum % 10);
    }

    private long round() {
        return clock.millis() / Seed.JACKPOT_ROUND_MS;
    }

    /** Drawn the first time it is asked for, then remembered. */
    private int winningNumber(Game g, long round) {
        return winningNumbers.computeIfAbsent(g.id + ":" + round, k -> random.nextInt(10));
    }

    /**
     * Results: main "123-6" / "1-678" (pana-digit / digit-pana; "***-*" / "*-***" when not
     * declared); starline "137-1" / ""; jackpot the winning number of the round that just ended / "".
     */
    private JsonObject gameJson(Game g) {
        boolean open = isOpen(g);
        String openPana = openPana(g), closePana = closePana(g);
        String openResult = openPana == null ? "***-*" : openPana + "-" + digitOf(openPana);
        String closeResult = closePana == null ? "*-***" : digitOf(closePana) + "-" + closePana;
        if (g.kind.equals("jackpot")) {
            openResult = String.valueOf(winningNumber(g, round() - 1));
        }
        return obj("game_id", g.id, "game_name", g.name, "game_name_hindi", g.hindi,
                "open_time", g.open.format(TIME_SHOWN), "close_time", g.close.format(TIME_SHOWN),
                "msg", open ? Seed.MSG_OPEN : Seed.MSG_CLOSED, "msg_status", open ? "1" : "2",
                "open_result", openResult, "close_result", g.kind.equals("main") ? closeResult : "");
    }

    private JsonObject gameList(String kind) {
        JsonArray list = new JsonArray();
        for (Game g : games.values()) {
            if (g.kind.equals(kind)) {
                list.add(gameJson(g));
            }
        }
        return with(answer(true, ""), "result", list);
    }

    /** apicheckgamesactiveinactive: result [{game_status}]; apicheckstarlinegamestatus: game_status. */
    private JsonObject gameStatus(JsonObject in, String kind) {
        Game g = game(in, kind);
        boolean open = g != null && isOpen(g);
        JsonObject out = answer(g != null, g == null ? "Game not found" : open ? Seed.MSG_OPEN : g.name + ": " + Seed.MSG_CLOSED);
        if (kind.equals("starline")) {
            return put(out, "game_status", open ? "1" : "0");
        }
        JsonArray result = new JsonArray();
        result.add(obj("game_status", open ? "1" : "0"));
        return with(out, "result", result);
    }

    private static JsonObject rates(String[][] rows) {
        JsonObject rate = new JsonObject();
        for (String[] r : rows) {
            put(rate, r[0] + "_val_1", r[1], r[0] + "_val_2", r[2]);
        }
        JsonArray list = new JsonArray();
        list.add(rate);
        return with(answer(true, ""), "game_rates", list);
    }

    private JsonObject howToPlay(JsonObject in) {
        JsonArray list = new JsonArray();
        list.add(obj("how_to_play_content", Seed.HOW_TO_PLAY_HTML, "video_link", baseUrl() + Seed.HOW_TO_PLAY_VIDEO_PATH));
        return with(answer(true, ""), "content", list);
    }

    private JsonObject notices(JsonObject in) {
        JsonArray list = new JsonArray();
        for (String[] n : Seed.NOTICES) {
            list.add(obj("notice_title", n[0], "notice_msg", n[1], "notice_date", n[2], "insert_date", n[3]));
        }
        return with(put(answer(true, ""), "mobile_no", Seed.SUPPORT_NUMBER), "notices", list);
    }

    private JsonObject notifications(JsonObject in) {
        JsonArray list = new JsonArray();
        for (String[] n : Seed.NOTIFICATIONS) {
            list.add(obj("msg", n[0], "insert_date", n[1]));
        }
        return with(answer(true, ""), "notices", list);
    }

    private JsonObject contactUs(JsonObject in) {
        if (str(in, "enquiry").isEmpty()) {
            return answer(false, "Please write your enquiry");
        }
        enquiries.add(in.deepCopy());
        return answer(true, "Thank you, we will get back to you soon");
    }

    // ---- wallet ----

    private JsonObject walletBalance(JsonObject in) {
        User u = user(in);
        return walletAnswer(u != null, u == null ? "Unknown user" : "", u);
    }

    private JsonObject transactionList(JsonObject in, boolean byDate) {
        User u = user(in);
        JsonArray list = new JsonArray();
        LocalDate from = byDate ? date(str(in, "date_from"), LocalDate.MIN) : LocalDate.MIN;
        LocalDate to = byDate ? date(str(in, "date_to"), LocalDate.MAX) : LocalDate.MAX;
        if (u == null || from == null || to == null) {
            return with(answer(false, u == null ? "Unknown user" : "Invalid date"), "transaction_history", list);
        }
        for (Entry t : newestFirst(transactions)) {
            if (t.userId.equals(u.id) && within(t.time, from, to)) {
                list.add(t.json.deepCopy());
            }
        }
        return with(answer(true, list.size() == 0 ? "No transactions" : ""), "transaction_history", list);
    }

    private JsonObject checkTransferUser(JsonObject in) {
        User u = userByMobile(str(in, "mobile_no"));
        return put(answer(u != null, u == null ? "User not registered" : ""), "user_name", u == null ? "" : u.name);
    }

    private JsonObject transfer(JsonObject in) {
        User from = user(in);
        User to = userByMobile(str(in, "mobile_no"));
        long points = amount(str(in, "amount"));
        String refused = from == null ? "Unknown user"
                : from.blocked ? "Your account is blocked"
                : to == null ? "User not registered"
                : to == from ? "You can't send points to your own account"
                : points <= 0 ? "Enter valid points"
                : points > from.wallet ? "Insufficient wallet points" : null;
        if (refused != null) {
            return answer(false, refused);
        }
        String note = str(in, "transfer_note");
        from.wallet -= points;
        to.wallet += points;
        record(from, DEBIT, points, "Points sent to " + to.name + " (" + to.mobile + ")", note, SETTLED, "");
        record(to, CREDIT, points, "Points received from " + from.name + " (" + from.mobile + ")", note, SETTLED, "");
        return answer(true, points + " points sent to " + to.name);
    }

    private JsonObject addFundRequest(JsonObject in) {
        User u = user(in);
        long points = amount(str(in, "request_amount"));
        if (u == null || points <= 0) {
            return answer(false, u == null ? "Unknown user" : "Enter valid points");
        }
        // The payment service's stand-in answers unpaid: the request stays pending, nothing is added.
        record(u, CREDIT, points, "Add points request, waiting for payment", "", PENDING, nextId());
        return answer(true, "Your request to add " + points + " points is pending until the payment is received");
    }

    // ---- bids ----

    private static String canonical(String type) {
        return type.toLowerCase(Locale.ROOT).replaceAll("[^a-z]", "").replace("panna", "pana").replace("tripple", "triple");
    }

    /** The label of a sent game_type (any case, spaces or underscores; "panna"/"tripple" accepted), or null. */
    private static String gameType(String sent, String kind) {
        for (String t : kind.equals("main") ? MAIN_TYPES : STARLINE_TYPES) {
            if (canonical(t).equals(canonical(sent))) {
                return t;
            }
        }
        return null;
    }

    private static Bid newBid(User u, Game g, String type, String session, String digits, String closeDigits, long points) {
        Bid b = new Bid();
        b.userId = u.id;
        b.game = g;
        b.type = type;
        b.session = session;
        b.digits = digits;
        b.closeDigits = closeDigits;
        b.points = points;
        return b;
    }

    /** Why this user may not bid on this game now, or null. */
    private String refusal(User u, Game g) {
        return u == null ? "Unknown user" : g == null ? "Game not found" : u.blocked ? "Your account is blocked"
                : isOpen(g) ? null : g.name + ": " + Seed.MSG_CLOSED;
    }

    /** Takes the total from the wallet, stores the bids and records one debit. */
    private JsonObject place(User u, Game g, List<Bid> placed, long total) {
        if (total > u.wallet) {
            return walletAnswer(false, "Insufficient wallet points", u);
        }
        u.wallet -= total;
        for (Bid b : placed) {
            b.id = nextId();
            b.time = now();
            b.round = round();
            bids.add(b);
        }
        record(u, DEBIT, total, "Bid placed on " + g.name, "", SETTLED, "");
        return walletAnswer(true, "Bid placed successfully", u);
    }

    private JsonObject submitBids(JsonObject in, String kind) {
        User u = user(in);
        Game g = game(in, kind);
        JsonArray items = array(in, "bids");
        String refused = refusal(u, g);
        if (refused != null || items.size() == 0) {
            return walletAnswer(false, refused != null ? refused : "Add at least one bid", u);
        }
        boolean main = kind.equals("main");
        List<Bid> placed = new ArrayList<>();
        long total = 0;
        for (JsonElement e : items) {
            JsonObject o = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            String type = gameType(str(o, "game_type"), kind);
            long points = amount(str(o, "points"));
            if (type == null) {
                return walletAnswer(false, "Unknown game type: " + str(o, "game_type"), u);
            }
            if (str(o, "digits").isEmpty() || points <= 0) {
                return walletAnswer(false, "Every bid needs digits and points", u);
            }
            if (main && openPana(g) != null && !isClose(str(o, "session"))) {
                return walletAnswer(false, g.name + ": the Open result is already declared", u);
            }
            placed.add(newBid(u, g, type, main ? str(o, "session") : "", str(o, "digits"),
                    main ? str(o, "closedigits") : "", points));
            total += points;
        }
        return place(u, g, placed, total);
    }

    private JsonObject jackpotBid(JsonObject in) {
        User u = user(in);
        Game g = game(in, "jackpot");
        String digit = str(in, "digits");
        long points = amount(str(in, "points"));
        String refused = refusal(u, g);
        if (refused == null && !digit.matches("[0-9]")) {
            refused = "Pick a digit from 0 to 9";
        }
        if (refused == null && points <= 0) {
            refused = "Enter valid points";
        }
        if (refused != null) {
            return walletAnswer(false, refused, u);
        }
        List<Bid> placed = new ArrayList<>();
        placed.add(newBid(u, g, "Jackpot", "", digit, "", points));
        return place(u, g, placed, points);
    }

    private static boolean same(String digits, String result) {
        return result != null && result.equals(digits);
    }

    /**
     * Whether a bid matches the declared result of its game. Main market: Single Digit vs the
     * session's digit (a session starting with "Close" = close, anything else = open); Jodi Digit
     * vs open digit + close digit; Single/Double/Triple Pana vs the session's pana; Half Sangam
     * digits/closedigits = open digit/close pana or open pana/close digit; Full Sangam = open
     * pana/close pana. Starline: a digit or pana vs its one result. Jackpot: the digit vs the
     * winning number of the bid's round, once that round has ended.
     */
    private boolean wins(Bid b) {
        Game g = b.game;
        if (g.kind.equals("jackpot")) {
            return b.round < round() && b.digits.equals(String.valueOf(winningNumber(g, b.round)));
        }
        boolean close = isClose(b.session);
        String openPana = openPana(g), closePana = closePana(g);
        String openDigit = digitOf(openPana);
        String closeDigit = digitOf(closePana);
        switch (b.type) {
            case "Single Digit":
                return same(b.digits, close ? closeDigit : openDigit);
            case "Jodi Digit":
                return openDigit != null && closeDigit != null && b.digits.equals(openDigit + closeDigit);
            case "Half Sangam":
                return same(b.digits, openDigit) && same(b.closeDigits, closePana)
                        || same(b.digits, openPana) && same(b.closeDigits, closeDigit);
            case "Full Sangam":
                return same(b.digits, openPana) && same(b.closeDigits, closePana);
            default: // the three pana types
                return same(b.digits, close ? closePana : openPana);
        }
    }

    /** A session starting with "Close" is the close session; anything else is open. */
    private static boolean isClose(String session) {
        return session.toLowerCase(Locale.ROOT).startsWith("close");
    }

    /** Pays each winning bid whose result is out, once, at its type's rate, as a settled credit. */
    private void payWins() {
        for (Bid b : bids) {
            if (!b.paid && wins(b)) {
                b.paid = true;
                User u = users.get(b.userId);
                long won = winnings(b);
                u.wallet += won;
                record(u, CREDIT, won, "Won on " + b.game.name + " (" + b.type + " " + b.digits + ")", "", SETTLED, "");
            }
        }
    }

    /** points × val_2 / val_1 of the bid's type in Seed; a jackpot digit at the Single Digit rate. */
    private static long winnings(Bid b) {
        String key = b.game.kind.equals("jackpot") ? "single_digit"
                : b.type.toLowerCase(Locale.ROOT).replace(' ', '_').replace("triple", "tripple");
        for (String[] r : b.game.kind.equals("starline") ? Seed.STARLINE_RATES : Seed.GAME_RATES) {
            if (r[0].equals(key)) {
                return b.points * Long.parseLong(r[2]) / Long.parseLong(r[1]);
            }
        }
        throw new IllegalStateException("no rate for " + b.type);
    }

    /** Bid history (dated range) or win history; main market, or starline and jackpot together. */
    private JsonObject bidList(JsonObject in, boolean main, boolean winsOnly) {
        User u = user(in);
        JsonArray list = new JsonArray();
        LocalDate from = winsOnly ? LocalDate.MIN : date(str(in, "bid_from"), LocalDate.MIN);
        LocalDate to = winsOnly ? LocalDate.MAX : date(str(in, "bid_to"), LocalDate.MAX);
        if (u == null || from == null || to == null) {
            return with(answer(false, u == null ? "Unknown user" : "Invalid date"), "bid_data", list);
        }
        for (Bid b : newestFirst(bids)) {
            if (b.userId.equals(u.id) && b.game.kind.equals("main") == main && within(b.time, from, to)
                    && (!winsOnly || wins(b))) {
                JsonObject o = obj("game_name", b.game.name, "digits", b.digits, "points", String.valueOf(b.points),
                        "bid_tx_id", b.id, "bid_date", b.time.format(DATE));
                list.add(main ? put(o, "pana", b.type, "session", b.session, "closedigits", b.closeDigits) : o);
            }
        }
        return with(answer(true, list.size() == 0 ? "No bids found" : ""), "bid_data", list);
    }

    // ---- jackpot ----

    private JsonObject jackpotInfo(JsonObject in) {
        User u = user(in);
        Game g = game(in, "jackpot");
        if (g == null || u == null) {
            return with(walletAnswer(false, g == null ? "Game not found" : "Unknown user", u), "bid_data", new JsonArray());
        }
        JsonArray list = new JsonArray();
        for (Bid b : bids) {
            if (b.userId.equals(u.id) && b.game == g && b.round == round()) {
                list.add(obj("digits", b.digits, "points", String.valueOf(b.points)));
            }
        }
        JsonObject out = put(walletAnswer(true, "", u), "account_block_status", u.blocked ? "0" : "1",
                "duration", String.valueOf(Seed.JACKPOT_ROUND_MS - clock.millis() % Seed.JACKPOT_ROUND_MS));
        return with(out, "bid_data", list);
    }

    /** The winning number of the round that just ended (the one before the clock's round). */
    private JsonObject jackpotWinningNumber(JsonObject in) {
        Game g = game(in, "jackpot");
        return g == null ? answer(false, "Game not found")
                : put(answer(true, ""), "winning_number", String.valueOf(winningNumber(g, round() - 1)));
    }

    // ---- payment methods and withdrawals ----

    /** The user's saved methods: type ("1" bank, "2".."4" UPI) -> {name, value}. */
    private static Map<String, String[]> savedMethods(User u) {
        Map<String, String[]> saved = new LinkedHashMap<>();
        if (u.bank != null) {
            saved.put("1", new String[]{"Bank Account", u.bank.get("ac_number")});
        }
        for (Map.Entry<String, String> e : u.upi.entrySet()) {
            saved.put(e.getKey(), new String[]{UPI_NAMES[Integer.parseInt(e.getKey()) - 2], e.getValue()});
        }
        return saved;
    }

    private JsonObject paymentMethods(JsonObject in) {
        User u = user(in);
        JsonArray list = new JsonArray();
        if (u != null) {
            for (Map.Entry<String, String[]> e : savedMethods(u).entrySet()) {
                list.add(obj("name", e.getValue()[0], "value", e.getValue()[1], "type", e.getKey()));
            }
        }
        JsonObject out = put(answer(u != null, u == null ? "Unknown user" : ""), "min_amt", String.valueOf(Seed.MIN_WITHDRAW));
        return with(out, "result", list);
    }

    private JsonObject addBankDetails(JsonObject in) {
        User u = user(in);
        if (u == null) {
            return answer(false, "Unknown user");
        }
        Map<String, String> bank = new LinkedHashMap<>();
        for (String key : BANK_KEYS) {
            if (str(in, key).isEmpty()) {
                return answer(false, "Please fill in every bank detail");
            }
            bank.put(key, str(in, key));
        }
        u.bank = bank;
        return answer(true, "Bank details saved");
    }

    private JsonObject addUpiDetails(JsonObject in) {
        User u = user(in);
        String type = str(in, "upi_type");
        String number = str(in, "upi_number");
        if (u == null || !type.matches("[123]")) {
            return answer(false, u == null ? "Unknown user" : "Unknown UPI type");
        }
        String name = UPI_NAMES[Integer.parseInt(type) - 1];
        if (number.isEmpty()) {
            return answer(false, "Enter your " + name + " number");
        }
        u.upi.put(String.valueOf(Integer.parseInt(type) + 1), number);
        return answer(true, name + " number saved");
    }

    private boolean hasPendingWithdraw(User u) {
        for (Entry w : withdrawals) {
            if (w.userId.equals(u.id) && str(w.json, "request_status").equals("0")) {
                return true;
            }
        }
        return false;
    }

    /** A request takes its points from the wallet at once and stays pending (request_status "0"). */
    private JsonObject withdrawRequest(JsonObject in) {
        User u = user(in);
        long points = amount(str(in, "request_amount"));
        String method = str(in, "payment_method");
        String refused = u == null ? "Unknown user"
                : u.blocked ? "Your account is blocked"
                : points <= 0 ? "Enter valid points"
                : hasPendingWithdraw(u) ? "Your withdraw request is already pending"
                : points < Seed.MIN_WITHDRAW ? "Minimum withdraw is " + Seed.MIN_WITHDRAW + " points"
                : points > u.wallet ? "Insufficient wallet points"
                : !savedMethods(u).containsKey(method) ? "Please add this payment method first" : null;
        if (refused != null) {
            return answer(false, refused);
        }
        String number = nextId();
        LocalDateTime time = now();
        JsonObject w = obj("request_amount", String.valueOf(points), "request_number", number, "request_status", "0",
                "payment_method", method);
        for (String key : BANK_KEYS) {
            put(w, key, method.equals("1") ? u.bank.get(key) : "");
        }
        for (int i = 0; i < UPI_KEYS.length; i++) {
            put(w, UPI_KEYS[i], method.equals(String.valueOf(i + 2)) ? u.upi.get(method) : "");
        }
        put(w, "remark", "", "payment_receipt", "", "insert_date", time.format(DATE_TIME));
        withdrawals.add(new Entry(u.id, time, w));
        u.wallet -= points;
        record(u, DEBIT, points, "Withdraw request", "", PENDING, number);
        return answer(true, "Your withdraw request of " + points + " points has been received");
    }

    private JsonObject withdrawHistory(JsonObject in) {
        User u = user(in);
        JsonArray list = new JsonArray();
        for (Entry w : newestFirst(withdrawals)) {
            if (u != null && w.userId.equals(u.id)) {
                list.add(w.json.deepCopy());
            }
        }
        JsonObject out = put(walletAnswer(u != null, u == null ? "Unknown user" : "", u),
                "withdraw_open_time", Seed.WITHDRAW_OPEN_TIME, "withdraw_close_time", Seed.WITHDRAW_CLOSE_TIME,
                "last_request_status", u != null && hasPendingWithdraw(u) ? "0" : "1");
        return with(out, "withdrawdata", list);
    }
}
