package app.bee.yours.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.*;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.*;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

/**
 * Stand-in for the app's API server: a local HTTP server (JDK HttpServer) that answers every
 * request type of the app's protocol from in-memory state loaded
 * from stubs/seed.json (system property bee.stub.seed). It binds 127.0.0.1 on the port of
 * bee.api.url, checks signatures with bee.api.key, serves /api/ (dispatch on "type"), generated
 * PNG images under /img/ and a trace page under /trace. Messages the stand-in senders "send"
 * (TAC codes, new passwords) go to outbox() and to target/stub-outbox.txt.
 */
public class StubServer {

    /** A refusal: answered with this status code and message. */
    static final class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    /** One request's parameters; repeated keys keep every value in order. */
    static final class Req {
        final Map<String, List<String>> m = new LinkedHashMap<>();
        String p(String k) { List<String> l = m.get(k); return l == null || l.isEmpty() ? "" : l.get(0); }
        String last(String k) { List<String> l = m.get(k); return l == null || l.isEmpty() ? "" : l.get(l.size() - 1); }
        boolean has(String k) { return m.containsKey(k); }
        void parse(String text, Charset cs) {
            if (text == null || text.isEmpty()) return;
            for (String part : text.split("&")) {
                if (part.isEmpty()) continue;
                int eq = part.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), cs);
                String v = eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), cs);
                m.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
            }
        }
    }

    static final String[] WALLETS = {"barrel", "cash2", "haha", "cash", "register", "product", "share", "unihash"};

    private final String base, key;
    private final HttpServer http;
    private final ExecutorService exec;
    private final SecureRandom rnd = new SecureRandom();
    private final Map<String, Object> settings, payee;
    private final List<Map<String, Object>> users, announcements, messages, invoices, bills,
            reviews, qrpays, history = new ArrayList<>();
    private final List<String> outbox = new ArrayList<>(), requestLines = new ArrayList<>();
    private final Map<String, String> tokens = new LinkedHashMap<>(), tacs = new LinkedHashMap<>();
    private int nextId = 5000;

    // ------------------------------------------------------------------ lifecycle and test API

    /** A fresh server on the configured port, with state freshly loaded from the seed. */
    public static StubServer start() {
        try {
            return new StubServer();
        } catch (IOException e) {
            throw new IllegalStateException("stub server failed to start: " + e, e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer s = start();
        System.out.println("BeeYours API stand-in listening on " + s.baseUrl() + " (outbox: " + outboxFile() + ")");
        Thread.currentThread().join();
    }

    private StubServer() throws IOException {
        System.setProperty("java.awt.headless", "true");
        String url = System.getProperty("bee.api.url", "http://127.0.0.1:8780/");
        base = url.endsWith("/") ? url : url + "/";
        key = System.getProperty("bee.api.key", "bee-local-signing-key");
        String seedPath = System.getProperty("bee.stub.seed", "stubs/seed.json");
        String text = new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8).replace("{BASE}", base);
        var seed = map(Json.parse(text));
        settings = map(seed.get("settings"));
        payee = map(seed.get("payee"));
        users = list(seed, "users");
        for (var u : users) {
            u.put("id", str(u.get("id")));
            var b = map(u.computeIfAbsent("balances", k -> new LinkedHashMap<String, Object>()));
            for (String w : WALLETS) b.put(w, new BigDecimal(str(b.getOrDefault(w, "0"))));
            u.putIfAbsent("favourites", new ArrayList<>());
        }
        announcements = list(seed, "announcements");
        messages = list(seed, "messages");
        for (var m : messages) m.put("_uid", str(m.remove("user_id")));
        invoices = list(seed, "invoices");
        bills = list(seed, "bill_payments");
        reviews = list(seed, "reviews");
        qrpays = list(seed, "qr_payments");
        for (var l : List.of(messages, invoices, bills, qrpays)) for (var e : l) e.replaceAll((k, v) -> v instanceof BigDecimal ? str(v) : v);
        for (var h : list(seed, "history"))
            rec(str(h.get("user_id")), str(h.get("wallet")), new BigDecimal(str(h.get("amount"))), str(h.get("charges")),
                    str(h.get("user")), str(h.get("title")), str(h.get("from")), str(h.get("to")), str(h.get("desc")),
                    str(h.get("remark")), str(h.get("req_id")), str(h.get("type")), str(h.get("cdate")));
        for (var i : invoices) nextId = Math.max(nextId, Integer.parseInt(str(i.get("req_id"))));
        for (var i : bills) nextId = Math.max(nextId, Integer.parseInt(str(i.get("pay_id"))));
        for (var i : qrpays) nextId = Math.max(nextId, Integer.parseInt(str(i.get("mtr_id"))));

        int port = URI.create(base).getPort();
        HttpServer h = null;
        for (int attempt = 0; h == null; attempt++) {
            try {
                h = HttpServer.create(new InetSocketAddress("127.0.0.1", port < 0 ? 80 : port), 50);
            } catch (BindException e) {
                if (attempt >= 40) throw e;
                try { Thread.sleep(100); } catch (InterruptedException ie) { throw e; }
            }
        }
        http = h;
        exec = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "bee-stub"); t.setDaemon(true); return t; });
        http.setExecutor(exec);
        http.createContext("/api/", this::handleApi);
        http.createContext("/img/", this::handleImage);
        http.createContext("/trace", this::handleTrace);
        http.createContext("/help/", ex -> send(ex, 200, "text/html", "<html><body><h3>How to use the TAC</h3><p>Request a code, then type the 6 digits you received.</p></body></html>"));
        http.start();
    }

    /** Stops the server and frees the port. */
    public void stop() {
        http.stop(0);
        exec.shutdownNow();
    }

    public String baseUrl() { return base; }

    /** The live record of a user (keys of seed.json; balances under "balances" as BigDecimal), or null. */
    public synchronized Map<String, Object> user(String username) { return userByName(username); }

    /** A user's balance: wallet is barrel (bee), cash2 (honey), haha, cash, register, product, share or unihash. */
    public synchronized BigDecimal balance(String username, String wallet) { return bal(need(userByName(username)), wallet); }

    public synchronized void setBalance(String username, String wallet, String amount) {
        balances(need(userByName(username))).put(wallet, new BigDecimal(amount));
    }

    /** Every message the stand-in senders sent (TAC codes, new passwords), oldest first. */
    public synchronized List<String> outbox() { return new ArrayList<>(outbox); }

    /** Method and URI (query included) of every /api/ request, oldest first, as an access log keeps them. */
    public synchronized List<String> requestLines() { return new ArrayList<>(requestLines); }

    /** The TAC code last requested for this user and not yet verified, or null. */
    public synchronized String tacCode(String username) { Map<String, Object> u = userByName(username); return u == null ? null : tacs.get(id(u)); }

    /** A fresh session token for this user, as a login would give. */
    public synchronized String issueToken(String username) { String t = hex(16); tokens.put(t, id(need(userByName(username)))); return t; }

    public synchronized List<Map<String, Object>> invoices() { return new ArrayList<>(invoices); }
    public synchronized List<Map<String, Object>> reviews() { return new ArrayList<>(reviews); }
    public synchronized List<Map<String, Object>> billPayments() { return new ArrayList<>(bills); }
    public synchronized List<Map<String, Object>> qrPayments() { return new ArrayList<>(qrpays); }
    /** History records of all users, oldest first (internal keys: _uid owner, _w wallet, _amt signed amount). */
    public synchronized List<Map<String, Object>> history() { return new ArrayList<>(history); }
    /** Per-user inbox messages (internal key _uid = owner; read "0"/"1"). */
    public synchronized List<Map<String, Object>> messages() { return new ArrayList<>(messages); }

    // ------------------------------------------------------------------ HTTP

    private void handleApi(HttpExchange ex) throws IOException {
        Req r = new Req();
        try {
            r.parse(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) { // a form body in the charset it names, else ISO-8859-1
                String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase(Locale.ROOT);
                r.parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1),
                        ct.contains("charset=utf-8") ? StandardCharsets.UTF_8 : StandardCharsets.ISO_8859_1);
            }
        } catch (IllegalArgumentException e) {
            send(ex, 200, "application/json", Json.write(o("status_code", 101, "message", "Malformed request")));
            return;
        }
        String type = r.p("type");
        Map<String, Object> out;
        synchronized (this) {
            requestLines.add(ex.getRequestMethod() + " " + ex.getRequestURI());
            try {
                out = dispatch(r, type);
            } catch (Fail f) {
                out = error(type, f.code, f.getMessage());
            } catch (RuntimeException e) {
                out = error(type, 500, "Server error: " + e);
            }
        }
        if (Boolean.getBoolean("bee.stub.log")) System.err.println("[stub] " + ex.getRequestMethod() + " " + r.m + " -> " + Json.write(out));
        send(ex, 200, "application/json", Json.write(out));
    }

    private void handleImage(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring(5).replaceAll("\\.png$", "");
        byte[] h = md5bytes(name);
        BufferedImage img;
        if (name.startsWith("qr")) { // a QR-like block pattern drawn from the name's hash
            int n = 21, s = 8;
            img = new BufferedImage(n * s + 32, n * s + 32, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < img.getHeight(); y++) for (int x = 0; x < img.getWidth(); x++) {
                int mx = (x - 16) / s, my = (y - 16) / s;
                boolean in = x >= 16 && y >= 16 && mx < n && my < n;
                boolean finder = in && ((mx < 7 && my < 7) || (mx >= n - 7 && my < 7) || (mx < 7 && my >= n - 7));
                boolean dark = in && (finder ? (Math.max(Math.abs((mx % (n - 7)) - 3), Math.abs((my % (n - 7)) - 3)) != 2)
                        : ((h[(mx * n + my) % 16] >> ((mx + my) % 8)) & 1) == 1);
                img.setRGB(x, y, dark ? 0 : 0xFFFFFF);
            }
        } else {
            img = new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB);
            int c = (h[0] & 0xFF) << 16 | (h[1] & 0xFF) << 8 | (h[2] & 0xFF);
            for (int y = 0; y < 160; y++) for (int x = 0; x < 320; x++) img.setRGB(x, y, c);
        }
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bo);
        send(ex, 200, "image/png", bo.toByteArray());
    }

    private void handleTrace(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.parse(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
        String tx = r.p("txId");
        StringBuilder b = new StringBuilder("<html><head><title>Trace</title></head><body><h3>Transaction ").append(esc(tx)).append("</h3>");
        synchronized (this) {
            Map<String, Object> inv = null;
            for (var i : invoices) if (!tx.isEmpty() && tx.equals(i.get("trx_id"))) inv = i;
            if (inv == null) b.append("<p>No record for this transaction id.</p>");
            else {
                var row = invRow(inv, r.p("lang"));
                b.append("<table border='1'>");
                for (String k : new String[]{"req_id", "username", "from_username", "req_amount", "req_charges", "req_from_wallet", "req_status", "req_cdate", "req_paid_by", "req_remark"})
                    b.append("<tr><td>").append(k).append("</td><td>").append(esc(str(row.get(k)))).append("</td></tr>");
                b.append("</table>");
            }
        }
        send(ex, 200, "text/html; charset=UTF-8", b.append("</body></html>").toString());
    }

    private static void send(HttpExchange ex, int code, String ctype, String body) throws IOException {
        send(ex, code, ctype, body.getBytes(ctype.contains("UTF-8") ? StandardCharsets.UTF_8 : StandardCharsets.US_ASCII));
    }

    private static void send(HttpExchange ex, int code, String ctype, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", ctype);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    // ------------------------------------------------------------------ dispatch

    private Map<String, Object> dispatch(Req r, String t) {
        switch (t) {
            case "l2u.check_login": return login(r);
            case "tac.code_required": case "tac.code_request": case "tac.code_verify": return tac(r, t);
            case "l2u.getvip": return vip(r);
            case "l2u.read_wallet_history": case "l2u.readhistory": return walletHistory(r, t);
            case "l2u.inbox": return inbox(r);
            case "l2u.request_wallet": return wallet(r);
            case "l2u.normal_transfer": return transfer(r);
            case "l2u.withdrawal": return withdrawal(r);
            case "l2u.get_currency": return currency(r);
            case "l2u.request_transfer": return requestTransfer(r);
            case "l2u.transfer_list": return transferList(r);
            case "l2u.transfer_action": return r.has("mrt_id") ? invoiceAction(r) : qrPay(r);
            case "l2u.get_merchant_info": return merchantInfo(r);
            case "l2u.merchant_review": return review(r);
            case "l2u.utility_payee": return "history".equals(r.p("act")) ? billHistory(r) : catalogue(r);
            case "l2u.submit_bill": return submitBill(r);
            case "l2u.request_ott": return ott(r);
            case "l2u.read_shopping_wallet": return shoppingWallet(r);
            case "l2u.forgot_password": return forgotPassword(r);
            case "l2u.editaccount": return editAccount(r);
            default: throw new Fail(104, "Unknown request type" + (t.isEmpty() ? "" : ": " + t));
        }
    }

    /** A refusal, with the keys the type's loader reads before it looks at the status. */
    private Map<String, Object> error(String t, int code, String msg) {
        var o = o("status_code", code, "message", msg);
        if (t.startsWith("tac.")) o.put("api_message", msg);
        return o;
    }

    // ------------------------------------------------------------------ types

    private Map<String, Object> login(Req r) {
        String un = r.p("username"), pw = r.p("password"), ut = r.p("user_type"), br = r.p("branch");
        sig(r, un, pw, ut, br, "0", "l2u.check_login");
        var u = userByName(un);
        if (u == null || !pw.equals(u.get("password")) || !ut.equals(u.get("user_type"))
                || !(ut.equals("member") || br.equals(u.get("branch")))) // a member has no branch
            throw new Fail(101, "Invalid username or password");
        String tok = hex(16);
        tokens.put(tok, id(u));
        boolean merchant = "subMerchant".equals(ut);
        List<Object> ads = new ArrayList<>((List<?>) settings.get("ads"));
        return o("status_code", 100, "message", "Login successful", "user_id", id(u), "token", tok,
                "u_name", s(u, "name"), "vip", s(u, "vip"), "user_time", now(),
                "account_type", str(u.getOrDefault("account_type", "0")), "merchant_flag", merchant ? "y" : "n",
                "bee", fmt(bal(u, "barrel"), "barrel"), "honey", fmt(bal(u, "cash2"), "cash2"), "haha", fmt(bal(u, "haha"), "haha"),
                "user_email", s(u, "email"), "user_phoneno", s(u, "phone"), "user_username", s(u, "username"),
                "user_name", s(u, "name"), "unread", Integer.toString(unread(id(u))), "um_qrpay", s(u, "um_qrpay"),
                "ads", ads.subList(0, Math.min(5, ads.size())));
    }

    private Map<String, Object> tac(Req r, String t) {
        String uid = r.p("user_id"), tt = r.p("tac_type");
        var ts = map(settings.get("tac"));
        if (t.equals("tac.code_required")) {
            sig(r, uid, "u", tt, "0", t);
            var u = need(userById(uid));
            boolean req = !Boolean.FALSE.equals(u.get("tac_required"));
            String msg = req ? "TAC verification required" : "TAC not required";
            var o = o("status_code", req ? 100 : 819, "api_message", msg, "message", msg);
            o.putAll(ts);
            return o;
        }
        if (t.equals("tac.code_request")) {
            String em = r.p("email"), mo = r.p("mobile"), un = r.p("user_name"), st = r.p("send_type");
            sig(r, em, mo, uid, un, "uB2U_APPS", tt, "0", t);
            var u = need(userById(uid));
            if (!un.isEmpty() && !un.equals(u.get("username"))) throw new Fail(101, "Username does not match this account");
            String flag = st.equals("email") ? "email_enable" : st.equals("watsup") ? "watsup_enable" : "sms_enable";
            if (!"1".equals(ts.get(flag))) throw new Fail(101, "This TAC method is not available");
            String dest, channel = st.equals("email") ? "E-MAIL" : st.equals("watsup") ? "WHATSAPP" : "SMS";
            if (st.equals("email")) {
                if (!em.equalsIgnoreCase(s(u, "email"))) throw new Fail(101, "The e-mail address does not match this account");
                dest = s(u, "email");
            } else {
                if (!digits(mo).equals(digits(s(u, "phone"))) || mo.isEmpty()) throw new Fail(101, "The phone number does not match this account");
                dest = s(u, "phone");
            }
            String code = String.format("%06d", rnd.nextInt(1000000));
            tacs.put(uid, code);
            deliver(channel + " to " + dest + " (" + s(u, "username") + "): Your BeeYours TAC code is " + code);
            String msg = "TAC code sent to " + mask(dest);
            return o("status_code", 100, "message", msg, "api_message", msg, "api_msg", msg);
        }
        String code = r.p("tac_code");
        sig(r, uid, "B2U_APPS", tt, "u", code, "0", t);
        need(userById(uid));
        String want = tacs.get(uid);
        if (want == null) throw new Fail(101, "Please request a TAC code first");
        if (!want.equals(code)) throw new Fail(101, "Invalid TAC code");
        tacs.remove(uid);
        return o("status_code", 100, "message", "TAC verified", "api_message", "TAC verified");
    }

    private Map<String, Object> vip(Req r) {
        String uid = r.p("user_id");
        sig(r, uid, "0", "l2u.getvip");
        var u = need(userById(uid));
        return ok("OK", "vip_info", s(u, "vip"), "accept_unih", str(u.getOrDefault("accept_unih", "0")));
    }

    private Map<String, Object> walletHistory(Req r, String t) {
        var u = auth(r, "user_id");
        sig(r, r.p("access_token"), id(u), "0", t);
        if ("summary".equals(r.p("required"))) {
            var last = o();
            for (String w : new String[]{"barrel", "cash2", "haha"}) {
                Map<String, Object> l = null;
                for (var h : history) if (id(u).equals(h.get("_uid")) && w.equals(h.get("_w"))) l = h;
                last.put(w, l == null ? "false" : signed((BigDecimal) l.get("_amt"), w) + " (" + l.get("mt_cdate") + ")");
            }
            return ok("OK", "bees", o("barrel", fmt(bal(u, "barrel"), "barrel"), "cash2", fmt(bal(u, "cash2"), "cash2"),
                    "haha", fmt(bal(u, "haha"), "haha")), "beeLast", last);
        }
        String sp = r.p("specific");
        String w = sp.equals("beeHistory") ? "barrel" : sp.equals("honeyHistory") ? "cash2" : sp.equals("hahaHistory") ? "haha" : null;
        var rows = new ArrayList<Object>();
        for (int i = history.size() - 1; i >= 0; i--) {
            var h = history.get(i);
            if (id(u).equals(h.get("_uid")) && (w == null || w.equals(h.get("_w")))) rows.add(h);
        }
        return ok(rows.isEmpty() ? "No transaction yet" : "OK", "records", rows);
    }

    private Map<String, Object> inbox(Req r) {
        String uid = r.p("user_id");
        sig(r, uid, "l2u.inbox");
        need(userById(uid));
        if ("readed".equals(r.p("act"))) {
            int n = 0;
            for (var m : messages)
                if (uid.equals(m.get("_uid")) && r.p("ann_id").equals(str(m.get("ann_id")))) { m.put("read", "1"); n++; }
            return ok(n > 0 ? "Marked as read" : "Nothing to mark", "unread", Integer.toString(unread(uid)));
        }
        var mine = new ArrayList<Map<String, Object>>();
        for (var m : messages) if (uid.equals(m.get("_uid"))) mine.add(m);
        var anno = new ArrayList<>(announcements);
        newest(mine, "ann_cdate");
        newest(anno, "ann_cdate");
        return ok("OK", "anno_result", anno, "inbox_result", mine.isEmpty() ? null : mine, "unread", Integer.toString(unread(uid)));
    }

    private Map<String, Object> wallet(Req r) {
        var u = auth(r, "user_id");
        sig(r, r.p("access_token"), id(u), "0", "l2u.request_wallet");
        var wd = map(settings.get("withdraw"));
        Object mb = u.get("merchant_bank");
        return ok("OK", "result", o("barrel2u_wallet", fmt(bal(u, "barrel"), "barrel"), "cash2_wallet", fmt(bal(u, "cash2"), "cash2")),
                "merchant_bank", mb == null ? "false" : mb, "user_bank", u.getOrDefault("user_bank",
                        o("swift_code", "", "bank_name", "", "account_no", "", "account_holder", s(u, "name"), "bank_address", "")),
                "currency", wd.get("currency"), "rate", wd.get("rate"));
    }

    private Map<String, Object> transfer(Req r) {
        var u = auth(r, "user_id");
        sig(r, r.p("access_token"), id(u), "0", "l2u.normal_transfer");
        String act = r.p("act");
        if (!secOk(u, r.p("sec_password"))) throw new Fail(101, "Invalid secondary password");
        BigDecimal a = amt(r.p("amount"));
        String from = walletName(r.p("from_wallet"), "barrel"), to = walletName(r.p("to_wallet"), "barrel");
        if (act.equals("self_transfer")) {
            if (from.equals(to)) throw new Fail(101, "Choose two different wallets");
            debit(u, from, a);
            balances(u).put(to, bal(u, to).add(a));
            rec(id(u), from, a.negate(), "0", s(u, "username"), "Self transfer", label(from), label(to), "Self transfer to " + label(to), "", "0", "transfer", now());
            rec(id(u), to, a, "0", s(u, "username"), "Self transfer", label(from), label(to), "Self transfer from " + label(from), "", "0", "transfer", now());
            return ok("Self transfer successful");
        }
        if (!act.isEmpty() && !act.equals("transfer")) throw new Fail(101, "Unknown transfer type");
        var v = userByName(r.p("username"));
        if (v == null) throw new Fail(101, "Member not found: " + r.p("username"));
        if (v == u) throw new Fail(101, "You cannot transfer to yourself");
        debit(u, from, a);
        balances(v).put(to, bal(v, to).add(a));
        rec(id(u), from, a.negate(), "0", s(v, "username"), "Transfer", label(from), label(to), "Transfer to <b>" + esc(s(v, "username")) + "</b>", "", "0", "transfer", now());
        rec(id(v), to, a, "0", s(u, "username"), "Transfer", label(from), label(to), "Transfer from <b>" + esc(s(u, "username")) + "</b>", "", "0", "transfer", now());
        return ok("Transfer of " + fmt(a, from) + " " + label(from) + " to " + s(v, "username") + " successful");
    }

    private Map<String, Object> withdrawal(Req r) {
        var u = auth(r, "user_id");
        sig(r, r.p("access_token"), id(u), "0", "l2u.withdrawal");
        if (!secOk(u, r.p("sec_password"))) throw new Fail(101, "Invalid secondary password");
        BigDecimal a = amt(r.p("amount"));
        boolean merchantBank = "merchant".equals(r.p("bank_type"));
        Object bank = merchantBank ? u.get("merchant_bank") : u.get("user_bank");
        if (!(bank instanceof Map)) throw new Fail(101, merchantBank ? "No merchant bank account on file" : "No bank account on file");
        var b = map(bank);
        debit(u, "cash2", a);
        String bankName = str(b.get("bank_name")), acc = str(b.get("account_no"));
        rec(id(u), "cash2", a.negate(), "0", s(u, "username"), "Withdrawal", label("cash2"), bankName,
                "Withdrawal to " + esc(bankName) + " " + mask(acc), "", "0", "withdrawal", now());
        return ok("Withdrawal of " + fmt(a, "cash2") + " " + label("cash2") + " submitted");
    }

    private Map<String, Object> currency(Req r) {
        String uid = r.p("user_id");
        sig(r, uid, r.p("currency"), "l2u.get_currency");
        need(userById(uid));
        Map<String, Object> rates = map(settings.get("currency_rate")), out = o();
        if (rates.containsKey("MYR")) out.put("MYR", rates.get("MYR"));
        out.putAll(rates);
        return ok("OK", "uni_rate", settings.get("uni_rate"), "currency_rate", out);
    }

    private Map<String, Object> requestTransfer(Req r) {
        var u = auth(r, "user_id");
        sig(r, r.p("access_token"), id(u), "0", "l2u.request_transfer");
        boolean uni = "unihash".equals(r.p("transfer_from_wallet"));
        if (uni && Integer.parseInt(str(u.getOrDefault("accept_unih", "0"))) <= 0)
            throw new Fail(101, "Unihash invoices are not enabled for this account");
        String w = uni ? "unihash" : "barrel";
        BigDecimal a = amt(r.p("transfer_amount")).setScale(uni ? 8 : 2, RoundingMode.HALF_UP);
        String payerName = r.p("request_from_member").trim();
        Map<String, Object> payer = null;
        if (!payerName.isEmpty()) {
            payer = userByName(payerName);
            if (payer == null) throw new Fail(101, "Member not found: " + payerName);
            if (payer == u) throw new Fail(101, "You cannot send an invoice to yourself");
        }
        BigDecimal ch = a.multiply(new BigDecimal(str(u.getOrDefault("charges_applied", "0")))).setScale(uni ? 8 : 2, RoundingMode.HALF_UP);
        String rid = Integer.toString(++nextId);
        String qr = uni ? base + "img/qr_" + rid + ".png" : "";
        invoices.add(o("req_id", rid, "requester_id", id(u), "payer_id", payer == null ? "" : id(payer),
                "req_amount", a.toPlainString(), "req_charges", ch.toPlainString(), "req_from_wallet", w,
                "currency", r.p("cr"), "rate", r.p("rate"), "amount", r.p("amount"), "req_remark", b64(r.p("remark")),
                "req_status", "processing", "trx_id", "", "allow_review", "0", "req_paid_by", "-", "req_cdate", now(), "qr_code", qr));
        return ok("Invoice " + rid + " created" + (payer == null ? "" : " for " + s(payer, "username")), "mtr_id", rid, "qr_code", qr);
    }

    private Map<String, Object> transferList(Req r) {
        var u = auth(r, "user_id");
        sig(r, r.p("access_token"), id(u), "0", "l2u.transfer_list");
        String want = r.p("invoices").trim(), uid = id(u);
        var rows = new ArrayList<Object>();
        if (!want.isEmpty()) {
            var inv = invoice(want);
            if (inv == null || !(uid.equals(inv.get("requester_id")) || uid.equals(inv.get("payer_id")) || "".equals(inv.get("payer_id"))))
                throw new Fail(101, "Invoice not found: " + want);
            rows.add(invRow(inv, r.p("lang")));
        } else {
            var mine = new ArrayList<>(invoices);
            newest(mine, "req_cdate");
            for (var inv : mine) if (uid.equals(inv.get(r.has("user_type") ? "requester_id" : "payer_id"))) rows.add(invRow(inv, r.p("lang")));
        }
        return ok(rows.isEmpty() ? "No invoice" : "OK", "result", rows);
    }

    private Map<String, Object> invoiceAction(Req r) {
        var u = auth(r, "user_id");
        sig(r, r.p("access_token"), id(u), "0", "l2u.transfer_action");
        String rid = r.p("mrt_id"), action = r.p("action"), uid = id(u);
        var inv = invoice(rid);
        if (inv == null) throw new Fail(101, "Invoice not found: " + rid);
        if (!"processing".equals(inv.get("req_status"))) throw new Fail(101, "Invoice " + rid + " is already " + inv.get("req_status"));
        if (!secOk(u, r.p("sec_password"))) throw new Fail(101, "Invalid secondary password");
        boolean isReq = uid.equals(inv.get("requester_id"));
        boolean isPayer = uid.equals(inv.get("payer_id")) || ("".equals(inv.get("payer_id")) && !isReq);
        if (action.equals("cancelled")) {
            if (!isReq) throw new Fail(101, "Only the requester can cancel this invoice");
            inv.put("req_status", "cancelled");
            return ok("Invoice " + rid + " cancelled", "mtr_id", rid);
        }
        if (!action.equals("approve") && !action.equals("reject")) throw new Fail(101, "Unknown action: " + action);
        if (!isPayer) throw new Fail(101, "This invoice is not addressed to you");
        inv.put("payer_id", uid);
        if (action.equals("reject")) {
            inv.put("req_status", "rejected");
            return ok("Invoice " + rid + " rejected", "mtr_id", rid);
        }
        var q = need(userById(str(inv.get("requester_id"))));
        boolean uni = "unihash".equals(inv.get("req_from_wallet"));
        String w = uni ? "unihash" : "honey".equals(r.p("payBy")) || "cash2".equals(r.p("payBy")) ? "cash2" : "barrel";
        BigDecimal a = new BigDecimal(str(inv.get("req_amount"))), ch = w.equals("cash2") ? BigDecimal.ZERO : new BigDecimal(str(inv.get("req_charges")));
        debit(u, w, a.add(ch));
        String cw = uni ? "unihash" : "barrel";
        balances(q).put(cw, bal(q, cw).add(a));
        inv.put("req_status", "done");
        inv.put("allow_review", "1");
        inv.put("req_paid_by", label(w));
        inv.put("trx_id", "0x" + hex(32));
        if (w.equals("cash2")) { inv.put("req_from_wallet", "cash2"); inv.put("req_charges", "0.00"); }
        String remark = str(inv.get("req_remark"));
        rec(uid, w, a.add(ch).negate(), fmt(ch, w), s(q, "username"), "Invoice payment", label(w), label(cw),
                "Paid invoice #" + rid + " to <b>" + esc(s(q, "username")) + "</b>", esc(remark), rid, "transfer", now());
        rec(id(q), cw, a, "0", s(u, "username"), "Invoice received", label(w), label(cw),
                "Invoice #" + rid + " paid by <b>" + esc(s(u, "username")) + "</b>", esc(remark), rid, "transfer", now());
        return ok("Invoice " + rid + " paid", "mtr_id", rid);
    }

    private Map<String, Object> qrPay(Req r) {
        var payer = auth(r, "request_from_member");
        String code = r.p("user_id");
        sig(r, r.p("access_token"), code, "0", "l2u.transfer_action");
        var m = merchantByCode(code);
        if (m == null) throw new Fail(101, "Merchant not found");
        if (m == payer) throw new Fail(101, "You cannot pay yourself");
        if (!secOk(payer, r.last("sec_password"))) throw new Fail(101, "Invalid secondary password");
        String w = walletName(r.p("transfer_from_wallet"), "barrel");
        if (!w.equals("barrel") && !w.equals("cash2")) throw new Fail(101, "Pay with bee or honey points");
        BigDecimal total = amt(r.p("transfer_amount"));
        BigDecimal ch = w.equals("cash2") || r.p("charges").isEmpty() ? BigDecimal.ZERO : new BigDecimal(num(r.p("charges")));
        if (ch.signum() < 0 || ch.compareTo(total) > 0) throw new Fail(101, "Invalid charges");
        debit(payer, w, total);
        BigDecimal net = total.subtract(ch);
        balances(m).put(w, bal(m, w).add(net));
        String mid = Integer.toString(++nextId), date = now(), remark = b64(r.p("remark")), outlet = s(m, "outlet_name");
        qrpays.add(o("mtr_id", mid, "payer_id", id(payer), "merchant_id", id(m), "wallet", w, "transfer_amount", fmt(total, w),
                "charges", fmt(ch, w), "currency", r.p("cr"), "amount", r.p("amount"), "rate", r.p("rate"), "remark", remark,
                "req_cdate", date, "reviewed", "0"));
        rec(id(payer), w, total.negate(), fmt(ch, w), outlet, "QR payment", label(w), outlet, "QR payment to <b>" + esc(outlet) + "</b>", esc(remark), mid, "qrpay", date);
        rec(id(m), w, net, "0", s(payer, "username"), "QR payment received", label(w), outlet, "QR payment from <b>" + esc(s(payer, "username")) + "</b>", esc(remark), mid, "qrpay", date);
        return ok("Payment successful", "mtr_id", mid, "result", o("req_cdate", date, "mtr_id", mid, "outlet_name", outlet,
                "transfer_amount", fmt(total, w), "charges", fmt(ch, w)));
    }

    private Map<String, Object> merchantInfo(Req r) {
        String code = r.p("user_id");
        sig(r, code, "0", "l2u.get_merchant_info");
        var m = merchantByCode(code);
        return ok(m == null ? "Merchant not found" : "OK", "merchant_info", o("outlet_name", m == null ? "" : s(m, "outlet_name"),
                "charges_applied", m == null ? "0" : str(m.getOrDefault("charges_applied", "0")), "merchant_id", m == null ? "" : id(m)),
                "result", settings.get("currency_rate"));
    }

    private Map<String, Object> review(Req r) {
        String uid = r.p("user_id"), un = r.p("username"), time = r.p("time"), rid = r.p("req_id");
        sig(r, un, "submit", time, "l2u.merchant_review");
        var u = need(userById(uid));
        int star;
        try { star = (int) Math.round(Double.parseDouble(r.p("star"))); } catch (NumberFormatException e) { star = 0; }
        if (star < 1 || star > 5) throw new Fail(101, "Please give 1 to 5 stars");
        Map<String, Object> inv = invoice(rid), qp = null;
        String merchant;
        if (inv != null) {
            if (!uid.equals(inv.get("payer_id")) || !"done".equals(inv.get("req_status")) || !"1".equals(inv.get("allow_review")))
                throw new Fail(101, "Invoice " + rid + " cannot be reviewed");
            inv.put("req_status", "reviewed");
            inv.put("allow_review", "0");
            merchant = str(inv.get("requester_id"));
        } else {
            for (var q : qrpays) if (rid.equals(q.get("mtr_id"))) qp = q;
            if (qp == null || !uid.equals(qp.get("payer_id"))) throw new Fail(101, "Nothing to review for " + rid);
            if ("1".equals(qp.get("reviewed"))) throw new Fail(101, "Payment " + rid + " was already reviewed");
            qp.put("reviewed", "1");
            merchant = str(qp.get("merchant_id"));
        }
        reviews.add(o("req_id", rid, "user_id", uid, "username", s(u, "username"), "merchant_id", merchant, "star", Integer.toString(star),
                "review", r.p("review"), "review_type", r.p("review_type"), "time", time));
        return ok("Thank you for your review");
    }

    private Map<String, Object> catalogue(Req r) {
        var u = auth(r, "user_id");
        sig(r, id(u), "0", "l2u.utility_payee");
        var bill = map(settings.get("bill"));
        var cats = map(payee.get("cats"));
        var out = ok("OK", "rate", bill.get("rate"), "currency", bill.get("currency"));
        List<Map<String, Object>> favs = list(u, "favourites");
        boolean fav = "favourite".equals(r.p("payment_type"));
        if (cats.isEmpty() || (fav && favs.isEmpty())) { out.put("message", "success"); return out; }
        out.put("cats", cats);
        for (String part : new String[]{"payee_list", "form_detail", "ptc", "option", "charges"}) {
            Map<String, Object> src = map(payee.get(part)), ordered = o();
            for (String k : cats.keySet()) if (src.containsKey(k)) ordered.put(k, src.get(k));
            out.put(part, ordered);
        }
        out.put("petrol_card", payee.get("petrol_card"));
        if (fav) {
            var fo = o();
            int n = 0;
            for (var f : favs)
                fo.put("fav" + (++n), o("title", f.get("account_holder"), "payeeId", f.get("payee_id"), "accountNo", f.get("account"),
                        "account_holder", f.get("account_holder"), "pcat_id", f.get("pcat_id")));
            out.put("favourite", fo);
        }
        return out;
    }

    private Map<String, Object> billHistory(Req r) {
        var u = auth(r, "user_id");
        sig(r, id(u), "0", "l2u.utility_payee");
        var rows = new ArrayList<Object>();
        for (int i = bills.size() - 1; i >= 0; i--) {
            var b = bills.get(i);
            if (!id(u).equals(str(b.get("user_id")))) continue;
            String cur = str(b.get("currency"));
            rows.add(o("mt_cdate", b.get("pay_cdate"), "mt_desc", "Bill payment: " + esc(str(b.get("pcat_name"))) + " - " + esc(str(b.get("payee_name"))),
                    "mt_type", "utilities", "req_id", b.get("pay_id"), "mt_total", signed(new BigDecimal(str(b.get("total"))).negate(), "barrel"),
                    "pay_cdate", b.get("pay_cdate"), "pay_ref", b.get("pay_ref"), "pcat_name", b.get("pcat_name"), "payee_name", b.get("payee_name"),
                    "pay_to_account", b.get("pay_to_account"), "pay_amount", cur + " " + b.get("pay_amount"), "pay_status", b.get("pay_status"),
                    "pay_remark", esc(str(b.get("pay_remark")))));
        }
        return ok(rows.isEmpty() ? "No bill payment yet" : "OK", "result", rows);
    }

    private Map<String, Object> submitBill(Req r) {
        var u = auth(r, "user_id");
        String acc = r.p("account").trim(), holder = r.p("account_holder");
        sig(r, r.p("access_token"), id(u), r.p("account"), holder, r.p("phone"), "0", "l2u.submit_bill");
        if (!secOk(u, r.p("sec_password"))) throw new Fail(101, "Invalid secondary password");
        String cat = r.p("pcat_id"), pid = r.p("payee_id");
        Object catName = (map(payee.get("cats"))).get(cat);
        var group = map(map(payee.get("payee_list")).get(cat));
        if (catName == null || group == null) throw new Fail(101, "Unknown category");
        var p = map(group.get(pid));
        if (p == null) throw new Fail(101, "Unknown payee");
        if (acc.isEmpty()) throw new Fail(101, "Please enter the account number");
        int min = Integer.parseInt(str(p.get("minLen"))), max = Integer.parseInt(str(p.get("maxLen")));
        if ((min > 0 && acc.length() < min) || (max > 0 && acc.length() > max))
            throw new Fail(101, "The account number must have " + (min == max ? min : min + " to " + max) + " characters");
        if ("TWD".equals(r.p("currency")) && r.p("pay_ic").trim().isEmpty()) throw new Fail(101, "Please enter the account holder IC");
        BigDecimal total = amt(r.p("total"));
        debit(u, "barrel", total);
        String bid = Integer.toString(++nextId), date = now(), remark = b64(r.p("remark")), pname = str(p.get("title"));
        bills.add(o("pay_id", bid, "user_id", id(u), "pay_cdate", date, "pay_ref", "BP" + bid, "pcat_id", cat, "pcat_name", catName,
                "payee_id", pid, "payee_name", pname, "pay_to_account", acc, "account_holder", holder, "currency", r.p("currency"),
                "pay_amount", r.p("pay_amount"), "converted", r.p("converted"), "charges", r.p("charges"), "total", fmt(total, "barrel"),
                "pay_status", "Successful", "pay_remark", remark));
        rec(id(u), "barrel", total.negate(), r.p("charges"), pname, "Bill payment", label("barrel"), pname,
                "Bill payment: " + esc(str(catName)) + " - " + esc(pname), esc(remark), bid, "utilities", date);
        if ("y".equals(r.p("pay_is_favourite"))) {
            List<Map<String, Object>> favs = list(u, "favourites");
            boolean dup = false;
            for (var f : favs) dup |= pid.equals(f.get("payee_id")) && acc.equals(f.get("account"));
            if (!dup) favs.add(o("pcat_id", cat, "payee_id", pid, "account", acc, "account_holder", holder));
        }
        return ok("Bill payment " + "BP" + bid + " successful", "pay_ref", "BP" + bid);
    }

    private Map<String, Object> ott(Req r) {
        var u = auth(r, "user_id");
        sig(r, r.p("access_token"), id(u), "0", "l2u.request_ott");
        String t = hex(8);
        u.put("ott_token", t);
        return ok("OK", "result", o("user_id", id(u), "ott_token", t));
    }

    private Map<String, Object> shoppingWallet(Req r) {
        var u = auth(r, "user_id");
        sig(r, r.p("access_token"), id(u), r.p("api_id"), "l2u.read_shopping_wallet");
        var pts = o();
        for (String w : new String[]{"cash", "cash2", "register", "product", "share", "barrel", "haha"})
            pts.put(w, o("text_wallet", label(w), "balance", fmt(bal(u, w), w)));
        return ok("OK", "balance", fmt(bal(u, "barrel"), "barrel"), "user_info", List.of(o("user_type", s(u, "user_type"), "user_id", id(u),
                        "user_sec_password", s(u, "sec_password"), "user_username", s(u, "username"), "user_name", s(u, "name"),
                        "user_email", s(u, "email"), "user_country", s(u, "country"), "user_phoneno", s(u, "phone"),
                        "user_cdate", s(u, "cdate"), "user_activated_date", s(u, "activated_date"), "package_idx", s(u, "package_idx"),
                        "package_value", s(u, "package_value"), "total_share", bal(u, "share").stripTrailingZeros().toPlainString())),
                "points_info", List.of(pts), "market_info", List.of(settings.get("market")));
    }

    private Map<String, Object> forgotPassword(Req r) {
        String un = r.p("username").trim(), em = r.p("email").trim();
        sig(r, r.p("username"), r.p("email"), r.p("api_id"), "l2u.forgot_password");
        if (un.isEmpty() || em.isEmpty()) throw new Fail(200, "Please enter your username and e-mail address");
        var u = userByName(un);
        if (u == null || !em.equalsIgnoreCase(s(u, "email"))) throw new Fail(301, "The username and e-mail address do not match");
        StringBuilder pw = new StringBuilder();
        for (int i = 0; i < 8; i++) pw.append("abcdefghjkmnpqrstuvwxyz23456789".charAt(rnd.nextInt(31)));
        u.put("password", pw.toString());
        deliver("E-MAIL to " + s(u, "email") + " (" + s(u, "username") + "): Your new BeeYours password is " + pw);
        return ok("A new password has been sent to your e-mail");
    }

    private Map<String, Object> editAccount(Req r) {
        var u = auth(r, "user_id");
        sig(r, r.p("access_token"), id(u), r.p("api_id"), "l2u.editaccount"); // inferred: no caller signs it
        String np = r.p("new_password"), ns = r.p("new_sec_password");
        if (!np.isEmpty() && !r.p("password").equals(u.get("password"))) throw new Fail(101, "The current password is wrong");
        if (!ns.isEmpty() && !secOk(u, r.p("sec_password"))) throw new Fail(101, "The current secondary password is wrong");
        for (String[] f : new String[][]{{"user_name", "name"}, {"user_email", "email"}, {"user_phoneno", "phone"}})
            if (!r.p(f[0]).trim().isEmpty()) u.put(f[1], r.p(f[0]).trim());
        if (!np.isEmpty()) u.put("password", np);
        if (!ns.isEmpty()) u.put("sec_password", ns);
        return ok("Profile updated");
    }

    // ------------------------------------------------------------------ state helpers

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Map<String, Object> seed, String k) {
        Object v = seed.get(k);
        return v == null ? new ArrayList<>() : (List<Map<String, Object>>) v;
    }

    private Map<String, Object> userByName(String n) {
        for (var u : users) if (n != null && n.equals(u.get("username"))) return u;
        return null;
    }

    private Map<String, Object> userById(String id) {
        for (var u : users) if (id(u).equals(id)) return u;
        return null;
    }

    private Map<String, Object> merchantByCode(String code) {
        for (var u : users)
            if ("subMerchant".equals(u.get("user_type")) && !code.isEmpty() && (code.equals(u.get("um_qrpay")) || code.equals(id(u)))) return u;
        return null;
    }

    private static Map<String, Object> need(Map<String, Object> u) {
        if (u == null) throw new Fail(101, "Unknown user");
        return u;
    }

    /** The user named by the uid parameter, whose access_token must be a token issued to them. */
    private Map<String, Object> auth(Req r, String uidParam) {
        var u = need(userById(r.p(uidParam)));
        if (!id(u).equals(tokens.get(r.p("access_token")))) throw new Fail(275, "Session expired, please login again");
        return u;
    }

    private void sig(Req r, String... parts) {
        if (!md5(String.join("", parts) + key).equalsIgnoreCase(r.p("signature").trim())) throw new Fail(103, "Invalid signature");
    }

    private Map<String, Object> invoice(String rid) {
        for (var i : invoices) if (rid.equals(str(i.get("req_id")))) return i;
        return null;
    }

    private Map<String, Object> invRow(Map<String, Object> inv, String lang) {
        Map<String, Object> q = userById(str(inv.get("requester_id"))), p = userById(str(inv.get("payer_id")));
        String st = str(inv.get("req_status"));
        String tr = "zh_CN".equals(lang) ? switch (st) {
            case "processing" -> "\u5904\u7406\u4e2d"; case "done" -> "\u5df2\u5b8c\u6210"; case "rejected" -> "\u5df2\u62d2\u7edd";
            case "cancelled" -> "\u5df2\u53d6\u6d88"; case "reviewed" -> "\u5df2\u8bc4\u4ef7"; default -> st; }
                : st.isEmpty() ? st : Character.toUpperCase(st.charAt(0)) + st.substring(1);
        return o("req_id", str(inv.get("req_id")), "username", q == null ? "" : s(q, "username"), "from_username", p == null ? "" : s(p, "username"),
                "req_amount", inv.get("req_amount"), "req_charges", inv.get("req_charges"), "req_cdate", inv.get("req_cdate"),
                "req_status", st, "req_status_translated", tr, "req_remark", inv.get("req_remark"), "req_from_wallet", inv.get("req_from_wallet"),
                "trx_id", inv.get("trx_id"), "allow_review", inv.get("allow_review"), "req_paid_by", inv.get("req_paid_by"),
                "qr_code", inv.get("qr_code"));
    }

    /** Appends a history record (internal keys: _uid owner, _w wallet, _amt signed amount). */
    private void rec(String uid, String w, BigDecimal amt, String charges, String user, String title, String from, String to,
                     String desc, String remark, String reqId, String type, String date) {
        String a = fmt(amt, w), z = "0.00";
        history.add(o("_uid", uid, "_w", w, "_amt", amt, "user", user, "title", title, "mt_from_wallet", from, "mt_to_wallet", to,
                "mt_cdate", date, "mt_desc", desc, "mt_display_remark", remark, "mt_cash", w.equals("cash") ? a : z,
                "mt_cash2", w.equals("cash2") ? a : z, "mt_register", w.equals("register") ? a : z, "mt_product", w.equals("product") ? a : z,
                "mt_share", w.equals("share") ? a : z, "mt_charges", charges.matches("-?[0-9.]+") ? fmt(new BigDecimal(charges), w) : z, "mt_total_new", signed(amt, w),
                "req_id", reqId.isEmpty() ? "0" : reqId, "mt_type", type));
    }

    /** Sorts newest first by a "yyyy-MM-dd HH:mm:ss" date key (stable: later entries first on ties). */
    private static void newest(List<Map<String, Object>> l, String k) {
        Collections.reverse(l);
        l.sort((a, b) -> str(b.get(k)).compareTo(str(a.get(k))));
    }

    private int unread(String uid) {
        int n = 0;
        for (var m : messages) if (uid.equals(m.get("_uid")) && "0".equals(str(m.get("read")))) n++;
        return n;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> balances(Map<String, Object> u) { return map(u.get("balances")); }

    private static BigDecimal bal(Map<String, Object> u, String w) {
        Object v = balances(u).get(w);
        return v == null ? BigDecimal.ZERO : v instanceof BigDecimal ? (BigDecimal) v : new BigDecimal(str(v));
    }

    private void debit(Map<String, Object> u, String w, BigDecimal a) {
        if (bal(u, w).compareTo(a) < 0) throw new Fail(101, "Insufficient " + label(w) + " balance");
        balances(u).put(w, bal(u, w).subtract(a));
    }

    private boolean secOk(Map<String, Object> u, String given) {
        String sp = s(u, "sec_password");
        return !sp.isEmpty() && (given.equals(htmlEncode(sp)) || given.equals(sp));
    }

    private String label(String w) {
        Object l = (map(settings.get("wallet_labels"))).get(w);
        return l == null ? w : str(l);
    }

    private static String walletName(String w, String dflt) {
        switch (w) {
            case "": return dflt;
            case "bee": case "barrel": return "barrel";
            case "honey": case "cash2": return "cash2";
            case "haha": case "unihash": return w;
            default: throw new Fail(101, "Unknown wallet: " + w);
        }
    }

    private void deliver(String msg) {
        String line = now() + " " + msg;
        outbox.add(msg);
        File f = outboxFile();
        if (f.getParentFile() != null) f.getParentFile().mkdirs();
        try (Writer w = new FileWriter(f, StandardCharsets.UTF_8, true)) { w.write(line + System.lineSeparator()); } catch (IOException ignored) { }
    }

    private static File outboxFile() { return new File(System.getProperty("bee.stub.outbox", "target/stub-outbox.txt")); }

    // ------------------------------------------------------------------ small utilities

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) { return (Map<String, Object>) o; }

    static Map<String, Object> o(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> ok(String msg, Object... kv) {
        var m = o("status_code", 100, "message", msg);
        m.putAll(o(kv));
        return m;
    }

    private static String str(Object o) {
        if (o == null) return "";
        return o instanceof BigDecimal ? ((BigDecimal) o).toPlainString() : o.toString();
    }

    private static String s(Map<String, Object> u, String k) { return str(u.get(k)); }

    private static String id(Map<String, Object> u) { return str(u.get("id")); }

    private static String fmt(BigDecimal a, String w) { return a.setScale("unihash".equals(w) ? 8 : 2, RoundingMode.HALF_UP).toPlainString(); }

    private static String signed(BigDecimal a, String w) {
        String t = (a.signum() > 0 ? "+" : "") + fmt(a, w);
        return "<font color='" + (a.signum() < 0 ? "#c62828" : "#2e7d32") + "'>" + t + "</font>";
    }

    /** Number text as the app formats it (default locale may give a decimal comma). */
    private static String num(String s) {
        s = s.trim();
        return s.contains(",") && !s.contains(".") ? s.replace(',', '.') : s.replace(",", "");
    }

    private static BigDecimal amt(String s) {
        BigDecimal a;
        try { a = new BigDecimal(num(s)); } catch (NumberFormatException e) { throw new Fail(101, "Invalid amount"); }
        if (a.signum() <= 0) throw new Fail(101, "Invalid amount");
        return a;
    }

    private static String b64(String s) {
        if (s.isEmpty()) return "";
        try { return new String(Base64.getMimeDecoder().decode(s.replaceAll("\\s", "")), StandardCharsets.UTF_8); }
        catch (IllegalArgumentException e) { return s; }
    }

    /** TextUtils.htmlEncode. */
    static String htmlEncode(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

    private static String digits(String s) { return s.replaceAll("[^0-9]", ""); }

    private static String mask(String s) {
        int at = s.indexOf('@');
        if (at > 1) return s.charAt(0) + "***" + s.substring(at);
        return s.length() > 4 ? "****" + s.substring(s.length() - 4) : s;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        rnd.nextBytes(b);
        StringBuilder h = new StringBuilder();
        for (byte x : b) h.append(String.format("%02x", x & 0xFF));
        return h.toString();
    }

    private static byte[] md5bytes(String s) {
        try { return MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)); }
        catch (Exception e) { throw new IllegalStateException(e); }
    }

    static String md5(String s) {
        StringBuilder h = new StringBuilder();
        for (byte x : md5bytes(s)) h.append(String.format("%02x", x & 0xFF));
        return h.toString();
    }

    private static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()); }
}
