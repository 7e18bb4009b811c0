package portal;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the school portal server (stubs/, not the real portal): a small HTTP server on
 * 127.0.0.1 that answers POST /mobile/app/{AnonymousCalls|SecuredCalls}/{name} with the JSON the
 * app parses. Its schools, parents, linked accounts and wards come from its own data file
 * (portal-data.json) and every call works on that data: passwords are checked, tokens issued and
 * ended, OTPs made and checked, reads marked, accounts linked and removed. Each school's host is
 * this server with the school's code as a path prefix, and the files the answers name are served
 * from /files/. There is no SMS gateway: OTPs are printed and kept in {@link #otps}.
 *
 * Run alone: PortalServer [port] [data file]; port 0 takes any free port.
 */
public class PortalServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public final HttpServer server;
    public final Map<String, Object> data;
    /** The app_version that every answer carries. */
    public String appVersion;
    /** The live OTP of each uid that asked for one. */
    public final Map<String, String> otps = new HashMap<>();
    public final List<String> verifiedUids = new ArrayList<>();
    /** Token to user_guid; a parent has one live token at a time. */
    public final Map<String, String> tokens = new HashMap<>();
    public final List<Map<String, Object>> feedback = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();

    public PortalServer(int port, Reader dataFile) throws IOException {
        data = GSON.fromJson(dataFile, new TypeToken<Map<String, Object>>() {}.getType());
        appVersion = str(data.get("app_version"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        // the data file names a linked school by its code; the app knows it by its url
        for (Map<String, Object> parent : list("parents")) {
            for (Map<String, Object> link : links(parent)) {
                link.put("account_url", schoolUrl(findBy("schools", "code", str(link.get("account_url")))));
            }
        }
    }

    /** Starts on the given port with the bundled data file. */
    public static PortalServer start(int port) throws IOException {
        try (Reader reader = Files.newBufferedReader(defaultDataFile(), StandardCharsets.UTF_8)) {
            PortalServer portal = new PortalServer(port, reader);
            portal.server.start();
            return portal;
        }
    }

    public static Path defaultDataFile() {
        Path path = Paths.get("stubs/portal/portal-data.json");
        return Files.exists(path) ? path : Paths.get(System.getProperty("user.dir")).resolve(path);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path file = args.length > 1 ? Paths.get(args[1]) : defaultDataFile();
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            PortalServer portal = new PortalServer(port, reader);
            portal.server.start();
            System.out.println("Portal stand-in on " + portal.address());
        }
    }

    /** http://127.0.0.1:port, the value for ApiCaller.portalAddress. */
    public String address() {
        return "http://" + host();
    }

    public String host() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveFile(exchange, path.substring("/files/".length()));
                return;
            }
            int at = path.indexOf("/mobile/app/");
            if (!"POST".equals(exchange.getRequestMethod()) || at < 0) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String[] call = path.substring(at + "/mobile/app/".length()).split("/");
            Map<String, Object> body;
            try (InputStream in = exchange.getRequestBody()) {
                body = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), new TypeToken<Map<String, Object>>() {}.getType());
            }
            if (body == null) {
                body = new HashMap<>();
            }
            Map<String, Object> answer;
            synchronized (this) {
                if (call.length == 2 && "AnonymousCalls".equals(call[0])) {
                    answer = anonymous(call[1], body);
                } else if (call.length == 2 && "SecuredCalls".equals(call[0])) {
                    answer = secured(call[1], body, exchange.getRequestHeaders().getFirst("user_guid"),
                            exchange.getRequestHeaders().getFirst("authorization"));
                } else {
                    answer = failure("Unknown call");
                }
            }
            answer.put("app_version", appVersion);
            String id = exchange.getRequestHeaders().getFirst("id");
            if (id != null) {
                answer.put("id", id);
            }
            send(exchange, 200, "application/json", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "application/json", "{\"message\":\"server error\"}".getBytes(StandardCharsets.UTF_8));
        }
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        Map<String, Object> files = map(data.get("files"));
        Object content = files.get(name);
        if (content == null) {
            send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "application/octet-stream", str(content).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---------------------------------------------------------------- anonymous calls

    private Map<String, Object> anonymous(String name, Map<String, Object> body) {
        switch (name) {
            case "getschoolUrls": {
                List<Object> schools = new ArrayList<>();
                for (Map<String, Object> school : list("schools")) {
                    schools.add(schoolView(school));
                }
                return success("Schools", schools);
            }
            case "appDirectLogin": {
                Map<String, Object> parent = findBy("parents", "user_name", str(body.get("user_name")));
                Map<String, Object> school = schoolByUrl(str(body.get("school_url")));
                if (parent == null || school == null || !str(school.get("school_guid")).equals(str(parent.get("school_guid")))
                        || !str(parent.get("password")).equals(str(body.get("password")))) {
                    return failure("Invalid user name or password");
                }
                String token = UUID.randomUUID().toString();
                tokens.values().removeIf(guid -> guid.equals(parent.get("user_guid")));
                tokens.put(token, str(parent.get("user_guid")));
                parent.put("app_key", str(body.get("app_key")));
                Map<String, Object> answer = success("Login successful", null);
                answer.put("user_name", parent.get("user_name"));
                answer.put("user_guid", parent.get("user_guid"));
                answer.put("token", token);
                return answer;
            }
            case "checkUserExists": {
                Map<String, Object> parent = findBy("parents", "user_name", str(body.get("user_id")));
                Map<String, Object> school = schoolByUrl(str(body.get("school_url")));
                if (parent == null || school == null || !str(school.get("school_guid")).equals(str(parent.get("school_guid")))) {
                    return failure("No user found with this user name");
                }
                String uid = str(parent.get("user_guid"));
                String masked = mask(str(parent.get("mobile")));
                newOtp(uid);
                Map<String, Object> answer = success("An OTP has been sent to " + masked, null);
                answer.put("uid", uid);
                answer.put("mobile_number", masked);
                return answer;
            }
            case "verifyOTP": {
                String uid = str(body.get("uid"));
                String otp = otps.get(uid);
                if (otp == null || !otp.equals(str(body.get("otp")))) {
                    return failure("Invalid OTP");
                }
                otps.remove(uid);
                verifiedUids.add(uid);
                return success("OTP verified, set your new password", null);
            }
            case "resendOTP": {
                String uid = str(body.get("uid"));
                Map<String, Object> parent = findBy("parents", "user_guid", uid);
                if (parent == null) {
                    return failure("No user found");
                }
                newOtp(uid);
                return success("A new OTP has been sent to " + mask(str(parent.get("mobile"))), null);
            }
            case "resetUserPassword": {
                String uid = str(body.get("uid"));
                Map<String, Object> parent = findBy("parents", "user_guid", uid);
                if (parent == null || !verifiedUids.remove(uid)) {
                    return failure("Verify the OTP first");
                }
                parent.put("password", str(body.get("password")));
                return success("Your password has been changed", null);
            }
            case "getVersionMessage": {
                Map<String, Object> answer = success("version_message", data.get("version_message"));
                answer.put("message", "version_message");
                return answer;
            }
            case "updateAppKey": {
                Map<String, Object> parent = findBy("parents", "user_guid", str(body.get("user_guid")));
                if (parent == null) {
                    return failure("Unknown user");
                }
                parent.put("app_key", str(body.get("app_key")));
                return success("App key updated", null);
            }
            case "logout": {
                Map<String, Object> parent = findBy("parents", "user_guid", str(body.get("user_guid")));
                if (parent == null) {
                    return failure("Unknown user");
                }
                tokens.values().removeIf(guid -> guid.equals(parent.get("user_guid")));
                return success("Logged out", null);
            }
            default:
                return failure("Unknown call");
        }
    }

    private void newOtp(String uid) {
        String otp = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        otps.put(uid, otp);
        System.out.println("Portal stand-in OTP for " + uid + ": " + otp);
    }

    private static String mask(String mobile) {
        int keep = Math.min(4, mobile.length());
        return "******" + mobile.substring(mobile.length() - keep);
    }

    // ---------------------------------------------------------------- secured calls

    private Map<String, Object> secured(String name, Map<String, Object> body, String userGuid, String token) {
        if (token == null || userGuid == null || !userGuid.equals(tokens.get(token))) {
            return failure("Token Failure");
        }
        Map<String, Object> parent = findBy("parents", "user_guid", userGuid);
        switch (name) {
            case "getWardsDirect": {
                List<Map<String, Object>> links = links(parent);
                if (links.isEmpty()) {
                    return success("No wards linked", null);
                }
                for (Map<String, Object> link : links) {
                    if ("N".equals(link.get("account_status"))) {
                        return success("Account password changed", "Invalid");
                    }
                }
                List<Object> wards = new ArrayList<>();
                for (Map<String, Object> link : links) {
                    Map<String, Object> account = account(str(link.get("account_url")), str(link.get("account_username")));
                    for (Object guid : (List<?>) account.get("wards")) {
                        wards.add(wardView(findBy("wards", "student_guid", str(guid))));
                    }
                }
                return success("Wards", wards);
            }
            case "getSchools": {
                String text = str(body.get("searchSchool")).toLowerCase(Locale.ROOT);
                List<Object> schools = new ArrayList<>();
                for (Map<String, Object> school : list("schools")) {
                    if (str(school.get("school_name")).toLowerCase(Locale.ROOT).contains(text)) {
                        schools.add(schoolView(school));
                    }
                }
                // one page of the matches: record_count rows, page_no counted from 0
                int count = ((Number) body.get("record_count")).intValue();
                int from = Math.min(schools.size(), ((Number) body.get("page_no")).intValue() * count);
                return success("Schools", schools.subList(from, Math.min(schools.size(), from + count)));
            }
            case "zalvibexLoginDirect": {
                String url = str(body.get("ppodInstanceUrl"));
                String username = str(body.get("ppodusername"));
                Map<String, Object> account = account(url, username);
                if (account == null || !str(account.get("password")).equals(str(body.get("password")))) {
                    return failure("Invalid school user name or password");
                }
                Map<String, Object> link = link(parent, url, username);
                if (link == null) {
                    link = new LinkedHashMap<>();
                    link.put("account_url", url);
                    link.put("account_username", username);
                    links(parent).add(link);
                }
                link.put("account_status", "Y");
                return success("Ward added", null);
            }
            case "doGetPKAccounts": {
                List<Object> accounts = new ArrayList<>();
                for (Map<String, Object> link : links(parent)) {
                    Map<String, Object> view = new LinkedHashMap<>(link);
                    view.put("ppod_db", "Y");
                    accounts.add(view);
                }
                return success("Accounts", accounts);
            }
            case "doUpdatePKUserPassword": {
                Map<String, Object> link = link(parent, str(body.get("ppodInstanceUrl")), str(body.get("ppodusername")));
                Map<String, Object> account = account(str(body.get("ppodInstanceUrl")), str(body.get("ppodusername")));
                if (link == null || account == null || !str(account.get("password")).equals(str(body.get("password")))) {
                    return failure("Password does not match");
                }
                link.put("account_status", "Y");
                return success("Password updated", null);
            }
            case "doRemovePKUserAccount": {
                Map<String, Object> link = link(parent, str(body.get("ppodInstanceUrl")), str(body.get("ppodusername")));
                if (link == null) {
                    return failure("No such account");
                }
                links(parent).remove(link);
                return success("Account removed", null);
            }
            case "feedbackMessage": {
                if (str(body.get("feedbackmessage")).trim().isEmpty()) {
                    return failure("Message is empty");
                }
                feedback.add(body);
                return success("Thank you for your feedback", null);
            }
            case "updateRead": {
                Map<String, Object> ward = ownWard(parent, str(body.get("student_guid")));
                if (ward == null) {
                    return failure("No such ward");
                }
                boolean publication = !str(body.get("publications_guid")).isEmpty();
                Map<String, Object> item = publication
                        ? findIn(ward, "publications", "publications_guid", str(body.get("publications_guid")))
                        : findIn(ward, "messages", "message_guid", str(body.get("msg_id")));
                if (item == null) {
                    return failure("No such item");
                }
                item.put("is_read", "Y");
                return success("Marked as read", null);
            }
            default:
                return schoolCall(name, body, parent);
        }
    }

    /** Calls that the app sends to the ward's school host. */
    private Map<String, Object> schoolCall(String name, Map<String, Object> body, Map<String, Object> parent) {
        Map<String, Object> ward = ownWard(parent, str(body.get("student_guid")));
        if (ward == null) {
            return failure("No such ward");
        }
        switch (name) {
            case "getMessages": {
                List<Object> messages = new ArrayList<>();
                for (Map<String, Object> message : items(ward, "messages")) {
                    Map<String, Object> view = new LinkedHashMap<>(message);
                    List<?> files = (List<?>) view.remove("attachments");
                    if (files != null && !files.isEmpty()) {
                        List<String> names = new ArrayList<>();
                        List<String> urls = new ArrayList<>();
                        for (Object file : files) {
                            names.add(str(file));
                            urls.add(fileUrl(str(file)));
                        }
                        view.put("attachment_file_names", String.join(",", names));
                        view.put("attachment_file_path", String.join(",", urls));
                    }
                    messages.add(view);
                }
                return success("Messages", messages);
            }
            case "getPublications": {
                List<Object> publications = new ArrayList<>();
                for (Map<String, Object> publication : items(ward, "publications")) {
                    Map<String, Object> view = new LinkedHashMap<>(publication);
                    List<?> files = (List<?>) view.remove("attachments");
                    List<Object> details = new ArrayList<>();
                    if (files != null) {
                        for (Object file : files) {
                            Map<String, Object> detail = new LinkedHashMap<>();
                            detail.put("attachment_name", str(file));
                            detail.put("attachment", fileUrl(str(file)));
                            details.add(detail);
                        }
                    }
                    view.put("has_attachments", details.isEmpty() ? "No" : "Yes");
                    view.put("multiple_attachements_details", details);
                    publications.add(view);
                }
                return success("Publications", publications);
            }
            case "getAttendance":
                return success("Attendance", items(ward, "attendance"));
            case "getInvoices":
                return success("Invoices", items(ward, "invoices"));
            case "getTransactions":
                return success("Transactions", items(ward, "transactions"));
            case "getReciept": {
                Map<String, Object> transaction = findIn(ward, "transactions", "transaction_id", str(body.get("transaction_id")));
                if (transaction == null || !str(transaction.get("transaction_reciept_no")).equals(str(body.get("receipt_no")))) {
                    return failure("No such receipt");
                }
                return success("Receipt", fileUrl(str(transaction.get("receipt_file"))));
            }
            case "getCalendarEvents":
                return success("Events", items(ward, "events"));
            case "getProgressReports": {
                List<Object> reports = new ArrayList<>();
                for (Map<String, Object> report : items(ward, "reports")) {
                    Map<String, Object> view = new LinkedHashMap<>();
                    view.put("test_name", report.get("test_name"));
                    view.put("progress_report_path", fileUrl(str(report.get("file"))));
                    reports.add(view);
                }
                return success("Reports", reports);
            }
            case "getStudentDetails":
                return success("Details", items(ward, "profile"));
            default:
                return failure("Unknown call");
        }
    }

    // ---------------------------------------------------------------- views and look-ups

    private Map<String, Object> schoolView(Map<String, Object> school) {
        Map<String, Object> view = new LinkedHashMap<>();
        view.put("school_name", school.get("school_name"));
        view.put("school_guid", school.get("school_guid"));
        view.put("database_name", school.get("database_name"));
        view.put("school_url", schoolUrl(school));
        return view;
    }

    /** The school's host: this server, with the school's code as a path prefix. */
    public String schoolUrl(Map<String, Object> school) {
        return host() + "/" + str(school.get("code"));
    }

    private Map<String, Object> schoolByUrl(String url) {
        for (Map<String, Object> school : list("schools")) {
            if (schoolUrl(school).equals(url)) {
                return school;
            }
        }
        return null;
    }

    private Map<String, Object> wardView(Map<String, Object> ward) {
        Map<String, Object> view = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : ward.entrySet()) {
            if (entry.getValue() instanceof String) {
                view.put(entry.getKey(), entry.getValue());
            }
        }
        view.put("school_url", schoolUrl(findBy("schools", "school_guid", str(ward.get("school_guid")))));
        view.put("unread_sms_count", String.valueOf(countUnread(items(ward, "messages"))));
        view.put("unread_circular_count", String.valueOf(countUnread(items(ward, "publications"))));
        List<Map<String, Object>> months = items(ward, "attendance");
        if (!months.isEmpty()) {
            view.put("attendance_percentage", str(months.get(months.size() - 1).get("percentage")));
        }
        view.put("fee_invoice_count", String.valueOf(items(ward, "invoices").size()));
        view.put("upcoming_event_count", String.valueOf(items(ward, "events").size()));
        view.put("progress_report_count", String.valueOf(items(ward, "reports").size()));
        return view;
    }

    private static int countUnread(List<Map<String, Object>> items) {
        int unread = 0;
        for (Map<String, Object> item : items) {
            if ("N".equals(item.get("is_read"))) {
                unread++;
            }
        }
        return unread;
    }

    private String fileUrl(String name) {
        return address() + "/files/" + name;
    }

    private Map<String, Object> account(String url, String username) {
        for (Map<String, Object> account : list("school_accounts")) {
            Map<String, Object> school = findBy("schools", "school_guid", str(account.get("school_guid")));
            if (schoolUrl(school).equals(url) && str(account.get("account_username")).equals(username)) {
                return account;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> links(Map<String, Object> parent) {
        return (List<Map<String, Object>>) parent.get("accounts");
    }

    private Map<String, Object> link(Map<String, Object> parent, String url, String username) {
        for (Map<String, Object> link : links(parent)) {
            if (str(link.get("account_url")).equals(url) && str(link.get("account_username")).equals(username)) {
                return link;
            }
        }
        return null;
    }

    /** The ward, when one of the parent's linked accounts holds it. */
    private Map<String, Object> ownWard(Map<String, Object> parent, String studentGuid) {
        for (Map<String, Object> link : links(parent)) {
            Map<String, Object> account = account(str(link.get("account_url")), str(link.get("account_username")));
            if (account != null && ((List<?>) account.get("wards")).contains(studentGuid)) {
                return findBy("wards", "student_guid", studentGuid);
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> list(String key) {
        return (List<Map<String, Object>>) data.get(key);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> items(Map<String, Object> owner, String key) {
        List<Map<String, Object>> items = (List<Map<String, Object>>) owner.get(key);
        return items != null ? items : new ArrayList<>();
    }

    private Map<String, Object> findBy(String key, String field, String value) {
        return findIn(data, key, field, value);
    }

    private static Map<String, Object> findIn(Map<String, Object> owner, String key, String field, String value) {
        for (Map<String, Object> item : items(owner, key)) {
            if (str(item.get(field)).equals(value)) {
                return item;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object value) {
        return value instanceof Map ? (Map<String, Object>) value : new HashMap<>();
    }

    private static String str(Object value) {
        return value == null ? "" : value.toString();
    }

    private static Map<String, Object> success(String message, Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", "SUCCESS");
        answer.put("message", message);
        answer.put("data", data);
        return answer;
    }

    private static Map<String, Object> failure(String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", "FAILURE");
        answer.put("message", message);
        return answer;
    }
}
