/*
 * Stand-in for the servers the app talks to, which these machines cannot reach: the municipality's REST backend
 * (every endpoint of vmax.com.dundigal.retrofit_service.ApiInterface, answering JSON, and the online-service pages
 * that the onlineactivities screens open under it, as plain HTML) and the two SOAP property-tax
 * services (TaxServices.asmx, called by app.soap.PropertyTaxSoapService, and PropertyWaterServices, called by
 * app.soap.CentralTaxSoapService). Its state lives in memory, seeded from the classpath resource
 * /municipal-data.json; every answer is computed from the request and that state. OTPs are not sent by SMS or
 * e-mail: they go back in the answer, as the app's models carry them, and are printed here.
 * Run: java stub.MunicipalServer [port]  (tests: MunicipalServer.start(0), then pointAppAtMe()).
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class MunicipalServer {

    /** One REST endpoint: the request's fields (query, form or multipart text parts) and its file parts. */
    private interface Endpoint {
        JsonElement answer(Map<String, String> p, Map<String, byte[]> files);
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String NS = "http://services.dma.com";
    private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern SOAP_METHOD = Pattern.compile("<(?:[\\w.-]+:)?Body[^>]*>\\s*<(?:[\\w.-]+:)?([\\w.-]+)");
    private static final Pattern SOAP_LEAF = Pattern.compile("<(?:[\\w.-]+:)?([\\w.-]+)(?:\\s[^>]*)?>([^<]*)</");
    private static final byte[] PNG = png(64, 0x5C6BC0);
    private static final byte[] PDF = ("%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n"
            + "2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
            + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 200]>>endobj\n"
            + "trailer<</Root 1 0 R>>\n%%EOF\n").getBytes(ISO_8859_1);

    private final HttpServer server;
    private final String base;
    private final JsonObject data;
    private final Map<String, Endpoint> api = new HashMap<>();
    private final Map<String, byte[]> photos = new HashMap<>();
    private final Map<String, List<Map<String, String>>> received = new HashMap<>();
    private final Random random = new Random();

    private MunicipalServer(HttpServer server) throws IOException {
        this.server = server;
        this.base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        try (InputStream in = MunicipalServer.class.getResourceAsStream("/municipal-data.json")) {
            if (in == null)
                throw new IOException("municipal-data.json is not on the classpath");
            data = GSON.fromJson(new String(in.readAllBytes(), UTF_8).replace("{base}", base), JsonObject.class);
        }
        routes();
        server.createContext("/", this::handle);
    }

    public static MunicipalServer start(int port) {
        HttpServer server = null;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            MunicipalServer stub = new MunicipalServer(server);
            server.start();
            return stub;
        } catch (IOException e) {
            if (server != null)
                server.stop(0);
            throw new UncheckedIOException(e);
        }
    }

    public String getBaseUrl() {
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    /** Points the app's three settings at this server. */
    public void pointAppAtMe() {
        System.setProperty("dundigal.api.url", base);
        System.setProperty("dundigal.ptax.wsdl", base + "services/TaxServices.asmx?wsdl");
        System.setProperty("dundigal.central.wsdl", base + "services/PropertyWaterServices?wsdl");
    }

    /** What arrived from requests of one kind: "ideas", "ratings", "grievances" or "tanker_requests". */
    public synchronized List<Map<String, String>> records(String kind) {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> row : received.getOrDefault(kind, new ArrayList<>()))
            copy.add(new LinkedHashMap<>(row));
        return copy;
    }

    public static void main(String[] args) {
        MunicipalServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Municipal backend stand-in (REST + SOAP) at " + stub.getBaseUrl());
    }

    // ---------------------------------------------------------------- REST endpoints

    private void routes() {
        api.put("login_otp.php", (p, f) -> login(p));
        api.put("register_user.php", (p, f) -> register(p));
        api.put("verify_otp.php", (p, f) -> verifyOtp(p));
        api.put("user_logout.php", (p, f) -> {
            JsonObject user = user(p.get("ulbid"), p.get("user_id"));
            if (user == null)
                return obj("status_code", 201, "message", "User not found");
            user.addProperty("session", false);
            return obj("status_code", 200, "message", "Logged out successfully");
        });
        api.put("ulb_det.php", (p, f) -> {
            JsonObject ulb = first("municipalities", "ulbid", p.get("ulbid"));
            if (ulb == null)
                return obj("status_code", "201", "message", "Municipality " + p.get("ulbid") + " not found");
            return obj("status_code", "200", "ulbid", s(ulb, "ulbid"), "ulbname", s(ulb, "ulbname"), "message", "Success");
        });
        api.put("disticlist.php", (p, f) -> obj("distic", withFirst(obj("distid", "0", "distname", "Select District"),
                rows("districts").map(r -> pick(r, "distid", "distname")))));
        api.put("ulblist.php", (p, f) -> obj("ulblist", withFirst(obj("ulbid", "0", "ulbname", "Select Municipality", "tanker_status", "0"),
                where("municipalities", p, "distid").map(r -> pick(r, "ulbid", "ulbname", "tanker_status")))));
        api.put("category.php", (p, f) -> list(where("categories", p, "ulbid").map(r -> pick(r, "cat_id", "description"))));
        api.put("sub_category.php", (p, f) -> list(where("sub_categories", p, "ulbid", "cat_id").map(r -> pick(r, "sub_cat_id", "sub_desc"))));
        api.put("comp_list.php", (p, f) -> list(where("complaint_types", p, "ulbid").map(r -> pick(r, "cs_id", "cs_desc"))));
        api.put("forms.php", (p, f) -> {
            JsonObject forms = new JsonObject();
            for (String section : new String[]{"ENGINEERING", "SANITATION", "REVENUE", "PENSION"})
                forms.add(section, list(where("forms", p, "ulbid").filter(r -> s(r, "section").equals(section))
                        .map(r -> pick(r, "sub_cat_desc", "file_url"))));
            return forms;
        });
        api.put("sociallink.php", (p, f) -> list(where("social_links", p, "ulbid").map(r -> pick(r, "fb_link", "twitter_link"))));
        api.put("contactlink.php", (p, f) -> list(where("office_contacts", p, "ulbid").map(r -> pick(r, "address", "link", "photo"))));
        api.put("weblink.php", (p, f) -> list(where("websites", p, "ulbid").map(r -> pick(r, "website"))));
        api.put("comm_contact.php", (p, f) -> list(where("commissioners", p, "ulbid")
                .map(r -> pick(r, "comm_name", "photo", "email", "designation", "fax", "land_line", "mobile"))));
        api.put("get_wards.php", (p, f) -> withFirst(obj("ward_id", "0", "ward_desc", "Select Ward"),
                where("wards", p, "ulbid").map(r -> pick(r, "ward_id", "ward_desc"))));
        api.put("get_streets.php", (p, f) -> withFirst(obj("street_id", "0", "street_desc", "Select Street"),
                where("streets", p, "ulbid", "ward_id").map(r -> pick(r, "street_id", "street_desc"))));
        api.put("know-service-person.php", (p, f) -> servicePersons(p, "ulbid", "ward_id", "street_id"));
        api.put("know-service-person2.php", (p, f) -> servicePersons(p, "ulbid", "ward_id", "cs_id", "street_id"));
        api.put("get_my_services.php", (p, f) -> applicationStatus(p));
        api.put("public_rep_info.php", (p, f) -> obj("designations", orElse(
                where("representatives", p, "ulbid", "mobile").map(r -> pick(r, "name", "designation", "mobile", "img_url")),
                obj("name", "No Data Available", "designation", "", "mobile", "", "img_url", base + "images/noimage.png"))));
        api.put("public_representatives.php", (p, f) -> obj("distic",
                list(where("representatives", p, "ulbid").map(r -> pick(r, "designation", "mobile")))));
        api.put("get_imp_dept.php", (p, f) -> orElse(where("important_departments", p, "ulbid").map(r -> pick(r, "dept_id", "dept_desc")),
                obj("dept_id", "0", "dept_desc", "No important contacts are available for this municipality")));
        api.put("get_imp_contacts.php", (p, f) -> list(where("important_contacts", p, "ulbid", "dept_id")
                .map(r -> pick(r, "emp_name", "emp_mobile", "desg_desc"))));
        api.put("get_dept.php", (p, f) -> orElse(where("departments", p, "ulbid").map(r -> pick(r, "dept_id", "dept_desc")),
                obj("dept_id", "0", "dept_desc", "No Data Available")));
        api.put("get_emp.php", (p, f) -> orElse(where("staff", p, "ulbid", "dept_id").map(r -> pick(r, "emp_name", "emp_mobile", "desg_desc")),
                obj("emp_name", "No data", "emp_mobile", "", "desg_desc", "No staff details are available for this department")));
        api.put("insert_smart_idea.php", (p, f) -> smartIdea(p));
        api.put("tanker_status.php", (p, f) -> {
            JsonObject ulb = first("municipalities", "ulbid", p.get("ulbid"));
            if (ulb == null)
                return obj("status_code", "201", "status_desc", "Municipality " + p.get("ulbid") + " not found");
            if (!ulb.get("tanker_service").getAsBoolean())
                return obj("status_code", "201", "status_desc", s(ulb, "ulbname") + " has no water tanker service");
            return obj("status_code", "200", "status_desc", "Water tanker service is available in " + s(ulb, "ulbname"));
        });
        api.put("insert_tanker_req.php", (p, f) -> tankerRequest(p));
        api.put("get_my_tanker_req.php", (p, f) -> list(where("tanker_requests", p, "imei")
                .map(r -> pick(r, "req_id", "req_date", "req_time", "req_address", "amount"))));
        api.put("notifications.php", (p, f) -> orElse(where("notifications", p, "ulbid").map(r -> pick(r, "description", "date", "time", "image")),
                obj("description", "No Data Available", "date", "", "time", "", "image", "")));
        api.put("get_council_details.php", (p, f) -> orElse(where("council_members", p, "ulbid", "ward_id")
                .map(r -> pick(r, "name", "designation", "party", "mobile", "img_url")), obj("message", "No council member found for this ward")));
        api.put("get_wards_chairmat.php", (p, f) -> orElse(where("wards", p, "ulbid").map(r -> pick(r, "ward_id", "ward_desc")),
                obj("ward_id", "0", "ward_desc", "No Data Available")));
        api.put("service_info2.php", (p, f) -> serviceInfo(p));
        api.put("service_list.php", (p, f) -> list(where("services", p, "ulbid", "dept_id").map(r -> pick(r, "cs_id", "cs_desc"))));
        api.put("get_dept_service_updated.php", (p, f) -> list(where("service_departments", p, "ulbid").map(d -> {
            JsonObject dept = pick(d, "dept_id", "dept_desc");
            dept.add("services", list(rows("services").filter(r -> s(r, "ulbid").equals(s(d, "ulbid")) && s(r, "dept_id").equals(s(d, "dept_id")))
                    .map(r -> obj("cat_id", s(r, "cs_id"), "name", s(r, "cs_desc")))));
            return dept;
        })));
        api.put("feedback_sub_options.php", (p, f) -> {
            String rating = p.getOrDefault("feedback_id", "").matches("\\d+(\\.\\d*)?")
                    ? String.valueOf((int) Double.parseDouble(p.get("feedback_id"))) : "";
            return list(rows("feedback_options").filter(r -> s(r, "feedback_id").equals(rating)).map(r -> pick(r, "sub_option_id", "description")));
        });
        api.put("feedback_pending_grievances_mobile.php", (p, f) -> list(grievancesOf(p.get("imei"), p.get("ulbid"))
                .filter(r -> s(r, "grievance_status_desc").equals("Redressed") && s(r, "rating_no").isEmpty())
                .map(r -> pick(r, "grievance_id", "comp_desc"))));
        api.put("get_my_grievances_mobile.php", (p, f) -> list(grievancesOf(p.get("imei"), p.get("ulbid")).map(r -> pick(r, "file_url",
                "date_regd", "grievance_id", "comp_desc", "grievance_status_desc", "address", "subject", "rating_no", "comment_desc"))));
        api.put("ratings_mobile.php", (p, f) -> rate(p));
        api.put("insert_grv.php", this::grievance);
        api.put("media_coverage.php", (p, f) -> {
            JsonArray media = list(where("media", p, "ulbid").map(r -> pick(r, "sno", "file_url", "edition_date", "title", "content_no")));
            if (media.size() == 0)
                return obj("status_code", 201, "status_desc", "No media coverage is available");
            return obj("status_code", 200, "status_desc", "Success", "medialist", media);
        });
        api.put("media_coverage_data.php", (p, f) -> list(where("media_contents", p, "content_no").map(r -> pick(r, "description", "img_url"))));
        api.put("e-news.php", (p, f) -> list(where("enews", p, "ulbid")
                .map(r -> pick(r, "sno", "content_no", "description", "edition_date", "edition_desc", "file_url"))));
        api.put("enews_data.php", (p, f) -> list(rows("enews_contents").filter(r -> s(r, "content_no").equals(p.get("edition_no")))
                .map(r -> pick(r, "description", "img_url"))));
    }

    private JsonElement login(Map<String, String> p) {
        JsonObject user = user(p.get("ulbid"), p.get("user_id"));
        if (user == null)
            return obj("status_code", 201, "message", "You are not registered yet. Please register to continue.");
        boolean verified = user.get("verified").getAsBoolean();
        JsonObject answer = pick(user, "user_id", "user_type", "ulbid", "user_name", "user_email", "id");
        answer.addProperty("status_code", verified ? 200 : 102);
        answer.addProperty("message", verified ? "OTP sent to your registered mobile number"
                : "Your registration is not complete. Please confirm your details.");
        answer.addProperty("otp", issueOtp(user));
        answer.addProperty("otp_status", verified ? 2 : 1);
        answer.addProperty("login_status", verified ? 0 : 1);
        return answer;
    }

    private JsonElement register(Map<String, String> p) {
        String ulbid = p.getOrDefault("ulbid", ""), mobile = p.getOrDefault("user_id", "").trim();
        String name = p.getOrDefault("user_name", "").trim(), id = p.getOrDefault("id", "");
        if (!mobile.matches("[6-9]\\d{9}") || name.isEmpty())
            return obj("status_code", 201, "msg", "A valid 10-digit mobile number and a name are required");
        JsonObject user = rows("users").filter(r -> s(r, "ulbid").equals(ulbid)
                && (s(r, "user_id").equals(mobile) || !id.isEmpty() && s(r, "id").equals(id))).findFirst().orElse(null);
        if (user == null) {
            user = obj("ulbid", ulbid, "id", String.valueOf(table("users").size() + 1), "user_type", "citizen");
            table("users").add(user);
        }
        user.addProperty("user_id", mobile);
        user.addProperty("user_name", name);
        user.addProperty("user_email", p.getOrDefault("user_email", "").trim());
        user.addProperty("verified", false);
        return obj("status_code", 200, "msg", "Registration received. Enter the OTP sent to your mobile and e-mail.",
                "user_id", mobile, "user_type", s(user, "user_type"), "ulbid", ulbid, "otp", issueOtp(user), "otp_status", 1);
    }

    private JsonElement verifyOtp(Map<String, String> p) {
        JsonObject user = user(p.get("ulbid"), p.get("user_id"));
        String otp = user == null ? "" : s(user, "otp");
        if (otp.isEmpty() || !otp.equals(p.get("otp")) || !otp.equals(p.get("emailotp")))
            return obj("status_code", 201, "message", "Invalid OTP", "otp_status", 1);
        user.addProperty("verified", true);
        user.addProperty("session", true);
        user.addProperty("otp", "");
        return obj("status_code", 200, "message", "OTP verified successfully", "username", s(user, "user_name"), "otp_status", 2);
    }

    private JsonElement servicePersons(Map<String, String> p, String... keys) {
        JsonArray persons = list(where("service_persons", p, keys).map(r -> {
            JsonObject person = pick(r, "emp_name", "designation", "mobile", "devision");
            person.addProperty("ward", lookup("wards", "ward_desc", r, "ulbid", "ward_id"));
            person.addProperty("street", lookup("streets", "street_desc", r, "ulbid", "ward_id", "street_id"));
            person.addProperty("service_name", lookup("complaint_types", "cs_desc", r, "ulbid", "cs_id"));
            return person;
        }));
        if (persons.size() == 0)   // the screens read element 0 and show "No Data Available" when its fields are null
            persons.add(obj("message", "No service person found for this selection"));
        return obj("services", persons);
    }

    private JsonElement applicationStatus(Map<String, String> p) {
        JsonArray answer = new JsonArray();
        if (p.getOrDefault("ref_no", "").trim().isEmpty() || p.getOrDefault("mobile", "").trim().isEmpty()) {
            answer.add(obj("status_code", "202", "error_desc", "Reference number and mobile number are required"));
            return answer;
        }
        JsonObject app = where("applications", p, "ulbid", "ref_no", "mobile").findFirst().orElse(null);
        if (app == null) {
            answer.add(obj("status_code", "201", "error_desc", "No application found for this reference number and mobile number"));
            return answer;
        }
        JsonObject status = pick(app, "person_name", "mobile", "ward_id", "subject", "date_regd", "cutt_of_time", "grievance_status_desc");
        status.addProperty("status_code", "200");
        answer.add(status);
        return answer;
    }

    private JsonElement serviceInfo(Map<String, String> p) {
        JsonObject service = where("services", p, "ulbid", "dept_id", "cs_id").findFirst().orElse(null);
        JsonArray info = new JsonArray(), docs = new JsonArray();
        if (service != null) {
            JsonObject row = pick(service, "cutt_of_time", "app_fee", "fine_per_day", "mod");
            row.addProperty("comp_desc", s(service, "cs_desc"));
            row.addProperty("department_name", lookup("service_departments", "dept_desc", service, "ulbid", "dept_id"));
            info.add(row);
            for (JsonElement doc : service.getAsJsonArray("docs"))
                docs.add(obj("doc_desc", doc.getAsString()));
        }
        return obj("info", info, "docs", docs);
    }

    private JsonElement smartIdea(Map<String, String> p) {
        String name = p.getOrDefault("name", "").trim();
        if (name.isEmpty() || p.getOrDefault("mobile", "").trim().isEmpty() || p.getOrDefault("idea_desc", "").trim().isEmpty())
            return obj("status_desc", "Please give your name, mobile number and idea");
        JsonObject idea = fields(p, "ulbid", "name", "mobile", "email", "address", "idea_desc", "imei");
        idea.addProperty("idea_id", String.format("IDEA%s%04d", p.get("ulbid"), table("ideas").size() + 1));
        idea.addProperty("date", today("dd-MM-yyyy"));
        store("ideas", idea);
        return obj("status_desc", "Thank you, " + name + ". Your idea " + s(idea, "idea_id") + " has reached "
                + ulbName(p.get("ulbid")) + " municipality.");
    }

    private JsonElement tankerRequest(Map<String, String> p) {
        JsonObject ulb = first("municipalities", "ulbid", p.get("ulbid"));
        if (ulb == null || !ulb.get("tanker_service").getAsBoolean())
            return obj("status_desc", "Water tanker service is not available in this municipality");
        for (String key : new String[]{"req_name", "req_mobile", "req_address", "ward_id", "street_id", "req_date", "req_time"})
            if (p.getOrDefault(key, "").trim().isEmpty())
                return obj("status_desc", "Request not booked: " + key + " is missing");
        JsonObject request = fields(p, "ulbid", "imei", "req_name", "req_mobile", "req_address", "ward_id", "street_id", "req_date", "req_time");
        request.addProperty("req_id", String.format("TR%s%04d", p.get("ulbid"), table("tanker_requests").size() + 1));
        request.addProperty("amount", String.format(Locale.ROOT, "%.2f", Double.parseDouble(s(ulb, "tanker_rate"))));
        store("tanker_requests", request);
        return obj("status_desc", "Your water tanker request " + s(request, "req_id") + " is booked for " + s(request, "req_date")
                + " " + s(request, "req_time") + ". Amount payable: Rs. " + s(request, "amount"));
    }

    private JsonElement rate(Map<String, String> p) {
        JsonObject grievance = where("grievances", p, "ulbid").filter(r -> s(r, "grievance_id").equals(p.get("generic_id")))
                .findFirst().orElse(null);
        if (grievance == null)
            return obj("status_code", "201", "message", "Grievance " + p.get("generic_id") + " not found");
        grievance.addProperty("rating_no", p.getOrDefault("rating_no", ""));
        grievance.addProperty("sub_option_id", p.getOrDefault("sub_option_id", ""));
        grievance.addProperty("comment_desc", p.getOrDefault("comment_desc", ""));
        record("ratings", fields(p, "ulbid", "imei_no", "generic_id", "rating_no", "sub_option_id", "comment_desc"));
        return obj("status_code", "200", "message", "Thank you for your feedback");
    }

    private JsonElement grievance(Map<String, String> p, Map<String, byte[]> files) {
        for (String key : new String[]{"ulbid", "cat3_id", "person_name", "mobile", "comp_desc"})
            if (p.getOrDefault(key, "").trim().isEmpty())
                return obj("status_code", "201", "status_desc", "Grievance not registered", "message", key + " is missing");
        String id = String.format("GRV%s%04d", p.get("ulbid"), table("grievances").size() + 1);
        JsonObject grievance = fields(p, "ulbid", "cat3_id", "person_name", "hno", "address", "ward_id", "street_id", "mobile",
                "comp_desc", "imei", "lat", "lng");
        grievance.addProperty("grievance_id", id);
        grievance.addProperty("subject", lookup("sub_categories", "sub_desc", obj("ulbid", p.get("ulbid"), "sub_cat_id", p.get("cat3_id")),
                "ulbid", "sub_cat_id"));
        grievance.addProperty("date_regd", today("dd-MM-yyyy"));
        grievance.addProperty("grievance_status_desc", "Pending");
        grievance.addProperty("rating_no", "");
        grievance.addProperty("comment_desc", "");
        byte[] photo = files.isEmpty() ? null : files.values().iterator().next();
        if (photo != null)
            photos.put(id, photo);
        grievance.addProperty("file_url", base + (photo != null ? "uploads/" + id + ".jpg" : "images/noimage.png"));
        store("grievances", grievance);
        return obj("status_code", "200", "status_desc", "Your grievance is registered with ID " + id, "message", "Success");
    }

    // ---------------------------------------------------------------- users, state and JSON helpers

    /** The user of that municipality whose mobile (user_id) or e-mail is key. */
    private JsonObject user(String ulbid, String key) {
        String k = key == null ? "" : key.trim();
        return rows("users").filter(r -> s(r, "ulbid").equals(ulbid) && !k.isEmpty()
                && (s(r, "user_id").equals(k) || s(r, "user_email").equalsIgnoreCase(k))).findFirst().orElse(null);
    }

    private String issueOtp(JsonObject user) {
        String otp = String.valueOf(1000 + random.nextInt(9000));
        user.addProperty("otp", otp);
        System.out.println("OTP for " + s(user, "user_id") + ": " + otp);
        return otp;
    }

    /** Grievances filed in that municipality by the user: imei is the user's id (mobile) or the device sent. */
    private Stream<JsonObject> grievancesOf(String imei, String ulbid) {
        return rows("grievances").filter(r -> s(r, "ulbid").equals(ulbid) && imei != null && !imei.isEmpty()
                && (s(r, "imei").equals(imei) || s(r, "mobile").equals(imei)));
    }

    private String ulbName(String ulbid) {
        JsonObject ulb = first("municipalities", "ulbid", ulbid);
        return ulb == null ? "the" : s(ulb, "ulbname");
    }

    private JsonArray table(String name) {
        if (!data.has(name))
            data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    private Stream<JsonObject> rows(String name) {
        return StreamSupport.stream(table(name).spliterator(), false).map(JsonElement::getAsJsonObject);
    }

    /** Rows of the table whose values of keys equal the request's. */
    private Stream<JsonObject> where(String name, Map<String, String> p, String... keys) {
        return rows(name).filter(r -> {
            for (String key : keys)
                if (!s(r, key).equals(p.getOrDefault(key, "").trim()))
                    return false;
            return true;
        });
    }

    private JsonObject first(String name, String key, String value) {
        return rows(name).filter(r -> s(r, key).equals(value)).findFirst().orElse(null);
    }

    /** Field of the first row of table that has the same values of keys as row. */
    private String lookup(String name, String field, JsonObject row, String... keys) {
        Map<String, String> p = new HashMap<>();
        for (String key : keys)
            p.put(key, s(row, key));
        return where(name, p, keys).map(r -> s(r, field)).findFirst().orElse("");
    }

    private void store(String kind, JsonObject row) {
        table(kind).add(row);
        record(kind, row);
    }

    private void record(String kind, JsonObject row) {
        Map<String, String> flat = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : row.entrySet())
            flat.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
        received.computeIfAbsent(kind, k -> new ArrayList<>()).add(flat);
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject pick(JsonObject row, String... keys) {
        JsonObject o = new JsonObject();
        for (String key : keys)
            if (row.has(key))
                o.add(key, row.get(key));
        return o;
    }

    private static JsonObject fields(Map<String, String> p, String... keys) {
        JsonObject o = new JsonObject();
        for (String key : keys)
            o.addProperty(key, p.getOrDefault(key, "").trim());
        return o;
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement)
                o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number)
                o.addProperty((String) kv[i], (Number) v);
            else if (v != null)
                o.addProperty((String) kv[i], v.toString());
        }
        return o;
    }

    private static JsonArray list(Stream<JsonObject> rows) {
        JsonArray a = new JsonArray();
        rows.forEach(a::add);
        return a;
    }

    private static JsonArray withFirst(JsonObject first, Stream<JsonObject> rows) {
        return list(Stream.concat(Stream.of(first), rows));
    }

    /** The rows, or the one sentinel row the screens test for when there are none. */
    private static JsonArray orElse(Stream<JsonObject> rows, JsonObject sentinel) {
        JsonArray a = list(rows);
        if (a.size() == 0)
            a.add(sentinel);
        return a;
    }

    private static String today(String pattern) {
        return new SimpleDateFormat(pattern, Locale.ROOT).format(new Date());
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            byte[] body = ex.getRequestBody().readAllBytes();
            synchronized (this) {
                String page = onlineServicePage(path);
                if (path.startsWith("services/")) {
                    soap(ex, path, new String(body, UTF_8));
                } else if (path.startsWith("images/")) {
                    send(ex, 200, "image/png", PNG);
                } else if (path.startsWith("forms/")) {
                    send(ex, 200, "application/pdf", PDF);
                } else if (path.startsWith("uploads/")) {
                    byte[] photo = photos.get(path.substring("uploads/".length()).replaceFirst("\\.jpg$", ""));
                    if (photo != null)
                        send(ex, 200, "image/jpeg", photo);
                    else
                        json(ex, 404, obj("status_code", "404", "message", "No such photo"));
                } else if (page != null) {
                    send(ex, 200, "text/html; charset=utf-8", page.getBytes(UTF_8));
                } else if (api.containsKey(path)) {
                    Map<String, String> p = new HashMap<>();
                    Map<String, byte[]> files = new HashMap<>();
                    form(ex.getRequestURI().getRawQuery(), p);
                    String type = ex.getRequestHeaders().getFirst("Content-Type");
                    if (type != null && type.startsWith("multipart/form-data"))
                        multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), p, files);
                    else
                        form(new String(body, UTF_8), p);
                    json(ex, 200, api.get(path).answer(p, files));
                } else {
                    json(ex, 404, obj("status_code", "404", "message", "Unknown endpoint /" + path));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            json(ex, 500, obj("status_code", "500", "message", String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    /** The online service's page named path, a plain HTML page of its title and text; null when no service has that page. */
    private String onlineServicePage(String path) {
        return rows("online_services").filter(r -> s(r, "page").equals(path)).findFirst()
                .map(r -> "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + s(r, "title") + "</title></head>\n<body><h1>"
                        + s(r, "title") + "</h1>\n<p>" + s(r, "text") + "</p></body></html>\n").orElse(null);
    }

    private static void form(String encoded, Map<String, String> p) {
        if (encoded == null || encoded.isEmpty())
            return;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8);
            p.putIfAbsent(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
    }

    /** Text parts into p, parts with a file name into files; bytes kept as sent (ISO-8859-1 maps them one to one). */
    private static void multipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> files) {
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = PART_NAME.matcher(split < 0 ? "" : part.substring(0, split));
            if (!name.find())
                continue;
            String content = part.substring(split + 4);
            byte[] bytes = (content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content).getBytes(ISO_8859_1);
            if (part.substring(0, split).contains("filename="))
                files.put(name.group(1), bytes);
            else
                p.putIfAbsent(name.group(1), new String(bytes, UTF_8));
        }
    }

    private static void json(HttpExchange ex, int code, JsonElement answer) throws IOException {
        send(ex, code, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
    }

    // ---------------------------------------------------------------- SOAP

    private void soap(HttpExchange ex, String path, String xml) throws IOException {
        boolean central = path.equals("services/PropertyWaterServices");
        if (!central && !path.equals("services/TaxServices.asmx")) {
            send(ex, 404, "text/plain", ("No service at /" + path).getBytes(UTF_8));
            return;
        }
        Matcher method = SOAP_METHOD.matcher(xml);
        String name = method.find() ? method.group(1) : "";
        Map<String, String> p = new HashMap<>();
        for (Matcher leaf = SOAP_LEAF.matcher(xml); leaf.find(); )
            p.putIfAbsent(leaf.group(1), leaf.group(2).trim().replace("&lt;", "<").replace("&gt;", ">")
                    .replace("&quot;", "\"").replace("&amp;", "&"));
        String answer;
        if (!central && name.equals("searchPtaxData")) {
            answer = searchPtax(p);
        } else if (name.equals("getPropertyTaxDetails") && p.getOrDefault("assessmentNo", "").matches("\\d+")) {
            answer = taxDetails(p, central);
        } else {
            String reason = name.equals("getPropertyTaxDetails") ? "assessmentNo is missing or not a number"
                    : "no method " + (name.isEmpty() ? "in the request" : name) + " in this service";
            send(ex, 500, "text/xml; charset=utf-8", envelope("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>"
                    + esc("Server was unable to read request. ---> " + reason) + "</faultstring></soap:Fault>").getBytes(UTF_8));
            return;
        }
        send(ex, 200, "text/xml; charset=utf-8", envelope(answer).getBytes(UTF_8));
    }

    private String searchPtax(Map<String, String> p) {
        String ulbid = p.getOrDefault("ulbid", ""), door = p.getOrDefault("doorno", "");
        JsonObject property = rows("properties").filter(r -> s(r, "ulbid").equals(ulbid) && !door.isEmpty()
                && s(r, "door_no").equalsIgnoreCase(door)).findFirst().orElse(null);
        String result = property != null ? el("errorMsg", "0-success") + el("iAssmentNo", s(property, "assessment_no"))
                : el("errorMsg", door.isEmpty() ? "Door number is required" : "No property found with door number " + door + " in ULB " + ulbid);
        return "<searchPtaxDataResponse xmlns=\"" + NS + "\"><searchPtaxDataResult><searchPtaxDataRes>" + result
                + "</searchPtaxDataRes></searchPtaxDataResult></searchPtaxDataResponse>";
    }

    private String taxDetails(Map<String, String> p, boolean central) {
        String number = p.get("assessmentNo"), ulbid = p.getOrDefault("ULBID", "");
        JsonObject property = rows("properties").filter(r -> s(r, "assessment_no").equals(number)
                && (ulbid.isEmpty() || s(r, "ulbid").equals(ulbid))).findFirst().orElse(null);
        StringBuilder x = new StringBuilder();
        if (property == null) {
            x.append(el("errorMessage", "404-No Data Found"));
        } else {
            JsonArray arrears = property.getAsJsonArray("arrears"), current = property.getAsJsonArray("current");
            x.append(el("errorMessage", "0-success")).append(el("VC_ONRNAME", s(property, "owner")))
                    .append(el("VC_ONRDOORNO", s(property, "door_no"))).append(el("VC_FTHRNAME", s(property, "father")))
                    .append(el("arreasHave", String.valueOf(arrears.size() > 0)));
            // PropertyWaterServices: sibling beans told apart by name; TaxServices: two containers of items
            x.append(central ? "" : "<arrearDtls>");
            for (JsonElement item : arrears)
                x.append(central ? "<ArrearTaxDtlsBean>" : "<item>").append(taxItem(item.getAsJsonObject(), "TAX", "TOTAL_SUM"))
                        .append(central ? "</ArrearTaxDtlsBean>" : "</item>");
            x.append(central ? "" : "</arrearDtls><curentDtls>");
            for (JsonElement item : current)
                x.append(central ? "<CurrantTaxDtlsBean>" : "<item>").append(taxItem(item.getAsJsonObject(), "d_CURRENTAMT", "TOTAL"))
                        .append(central ? "</CurrantTaxDtlsBean>" : "</item>");
            x.append(central ? "" : "</curentDtls>");
        }
        String result = central ? "getPropertyTaxDetailsReturn" : "getPropertyTaxDetailsResult";
        return "<getPropertyTaxDetailsResponse xmlns=\"" + NS + "\"><" + result + ">" + x + "</" + result + "></getPropertyTaxDetailsResponse>";
    }

    private static String taxItem(JsonObject item, String taxName, String totalName) {
        double tax = item.get("tax").getAsDouble(), penalty = item.get("penalty").getAsDouble();
        return el("PENALTY", money(penalty)) + el(taxName, money(tax)) + el(totalName, money(tax + penalty))
                + el("VC_DMNDYEAR", s(item, "year"));
    }

    private static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }

    private static String el(String name, String text) {
        return "<" + name + ">" + esc(text) + "</" + name + ">";
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>" + body + "</soap:Body></soap:Envelope>";
    }

    /** A solid square PNG, the placeholder for every image the data points at. */
    private static byte[] png(int size, int rgb) {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            pixels.write(0);
            for (int x = 0; x < size; x++) {
                pixels.write(rgb >> 16);
                pixels.write(rgb >> 8);
                pixels.write(rgb);
            }
        }
        ByteArrayOutputStream deflated = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(deflated)) {
            out.write(pixels.toByteArray());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).array());
        chunk(png, "IDAT", deflated.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] content) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(ISO_8859_1));
        crc.update(content);
        png.writeBytes(ByteBuffer.allocate(4).putInt(content.length).array());
        png.writeBytes(type.getBytes(ISO_8859_1));
        png.writeBytes(content);
        png.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
