// Stand-in for the tracking server behind VtsService (a server that tracks GPS devices and sends
// them commands, which can't be had here). It answers the app's form-encoded POSTs to
// /mobileservice from the JSON data file it is given, and takes device commands on /data of a
// second port, as the app expects on :2131. Every answer is computed from that data and the
// request; the calls that change something change the data held in memory.
// Run: TrackingServer <port> <data.json> [commandPort]
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Serves a JSON tracking API on two loopback HTTP servers, answering from one JSON tree loaded
 * from a data file and kept in memory. Form-encoded POSTs to /mobileservice are decoded by form,
 * dispatched by answer on their method field to one handler each, and wrapped by success or fail
 * in a RESULT, DATA and MSG envelope. Comma-separated commands on /data of the second port set a
 * vehicle's command state and append to the commands table. Both request paths, report and
 * dataSnapshot hold the lock on data while they touch it. Times in the file are relative, DAY days
 * from today at TIME, and when turns them into dates.
 */
public final class TrackingServer {
    /** How the app sends dates, and how the data file's times are given (with a DAY offset). */
    private static final String DATE_TIME = "dd-MM-yyyy HH:mm:ss";
    /**
     * Day-only form, used for the DATE of travel detail rows and for the creation and activation
     * dates of added devices.
     */
    private static final String DATE = "dd-MM-yyyy";

    /**
     * The parsed data file; its top-level arrays act as tables (vehicles, users, alerts, commands
     * and so on), and handlers read and edit their rows in place, so changes last for the life of
     * the process and this class never writes them to the file.
     */
    private final JsonObject data;
    private final HttpServer server;
    private final HttpServer commandServer;

    private TrackingServer(JsonObject data, int port, int commandPort) throws IOException {
        this.data = data;
        // Both servers bind to the loopback address only; a backlog of 0 leaves the connection
        // queue length to the system default.
        InetAddress loopback = InetAddress.getLoopbackAddress();
        server = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        // HttpServer contexts match by path prefix, so a request to /mobileservice/anything also
        // reaches this handler.
        server.createContext("/mobileservice", this::mobileService);
        commandServer = HttpServer.create(new InetSocketAddress(loopback, commandPort), 0);
        commandServer.createContext("/data", this::command);
        // With no executor set, each server runs its exchanges on its own dispatcher thread, so
        // the two servers can handle requests at the same time; this is why every access to data
        // is synchronized.
        server.start();
        commandServer.start();
    }

    /** Starts on the given ports (0 picks a free one) with a fresh copy of the data file. */
    public static TrackingServer start(int port, int commandPort, Path dataFile) throws IOException {
        // The file is read as UTF-8 and must hold a JSON object at top level, or getAsJsonObject
        // throws and no server starts; each call parses the file anew, so servers started from the
        // same file share no rows.
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            return new TrackingServer(JsonParser.parseReader(reader).getAsJsonObject(), port, commandPort);
        }
    }

    public static void main(String[] args) throws IOException {
        // args[0] is the port, args[1] the data file and the optional args[2] the command port,
        // which defaults to 2131.
        int port = Integer.parseInt(args[0]);
        int commandPort = args.length > 2 ? Integer.parseInt(args[2]) : 2131;
        TrackingServer server = start(port, commandPort, Paths.get(args[1]));
        System.out.println("Tracking stand-in at " + server.baseUrl() + ", commands on :" + commandPort);
    }

    public String baseUrl() {
        // Reads the bound port rather than the requested one, so after starting on port 0 the URL
        // names the port the system chose; connect hands this same URL back to clients as
        // SERVERURL.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        // A delay of 0 closes both listeners at once without waiting for exchanges in progress to
        // finish.
        server.stop(0);
        commandServer.stop(0);
    }

    // ---- HTTP

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        // Parses an x-www-form-urlencoded body: pairs split on &, key and value split at the first
        // =, each decoded as UTF-8 with + read as a space. Example: a=1&b&c=x%3Dy gives a=1, b=""
        // and c=x=y. Empty pairs from && are skipped, a repeated key keeps its last value, and the
        // query string is never read, so every parameter must come in the body.
        Map<String, String> form = new HashMap<>();
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(readAll(in), StandardCharsets.UTF_8);
        }
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            // A malformed percent escape makes URLDecoder throw IllegalArgumentException, which
            // both request handlers catch and answer as a failure.
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            form.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // A blocking read into a non-empty buffer returns at least one byte or -1 at end of
        // stream, so the loop stops only when the body is used up.
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        // The length is the UTF-8 byte count, not the string length, so multi-byte characters are
        // counted correctly; an empty body passes 0, which this API treats as chunked transfer
        // ended when the stream closes.
        exchange.sendResponseHeaders(200, bytes.length);
        // Closing the response stream completes the exchange.
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Every answer goes out with status 200; a failure shows only in the envelope's RESULT.
     */
    private void mobileService(HttpExchange exchange) throws IOException {
        JsonObject answer;
        try {
            Map<String, String> form = form(exchange);
            // Only the handler runs under the lock; the body is read and the reply written outside
            // it, so a slow client does not hold up the other server's thread.
            synchronized (data) {
                answer = answer(form.get("method"), form);
            }
        } catch (RuntimeException e) {
            // Any RuntimeException from decoding or a handler, such as a missing form field, a
            // malformed date or a row lacking a key it reads, becomes a FAIL whose MSG carries the
            // exception's message, which may be null.
            answer = fail("Bad request: " + e.getMessage());
        }
        send(exchange, "application/json; charset=utf-8", answer.toString());
    }

    /** The device side: "imei,I|S,On|Off,M,userId" sets the command's state and is recorded. */
    private void command(HttpExchange exchange) throws IOException {
        String reply;
        try {
            // Example: data=123456,I,On,Remote,7 sets IMMOBILIZE to On on the first vehicle whose
            // IMEINO is 123456 and records the command under user 7's USERNAME with remark Remote.
            // Fields past the fifth are ignored, and a missing data field makes split throw, which
            // answers fail.
            String[] parts = form(exchange).get("data").split(",");
            if (parts.length < 5) throw new IllegalArgumentException("data " + Arrays.toString(parts));
            synchronized (data) {
                JsonObject vehicle = find("vehicles", "IMEINO", parts[0]);
                JsonObject user = find("users", "USERID", parts[4]);
                // Only I, which sets IMMOBILIZE, and S, which sets SECURITY, are accepted; an
                // unknown IMEI or type answers fail and records nothing, while an unknown user
                // still records, with the raw id as USERNAME.
                if (vehicle == null || !(parts[1].equals("I") || parts[1].equals("S"))) {
                    reply = "fail";
                } else {
                    String key = parts[1].equals("I") ? "IMMOBILIZE" : "SECURITY";
                    // The state is stored as sent, with no check against On or Off; getCommand and
                    // commandStatus read it back.
                    vehicle.addProperty(key, parts[2]);
                    JsonObject entry = new JsonObject();
                    entry.addProperty("VEHICLE_ID", vehicle.get("VEHICLE_ID").getAsString());
                    entry.addProperty("FOR", parts[1]);
                    entry.addProperty("COMMAND", parts[2]);
                    // Each recorded command is marked SUCCESS and stamped with the server's
                    // current time in DATE_TIME form.
                    entry.addProperty("STATUS", "SUCCESS");
                    entry.addProperty("TIME", format(new Date(), DATE_TIME));
                    entry.addProperty("USERNAME", user != null ? user.get("USERNAME").getAsString() : parts[4]);
                    entry.addProperty("REMARK", parts[3]);
                    // Appending keeps the commands table in arrival order, which state and history
                    // rely on to find the newest entry; list creates the table if the file had
                    // none.
                    list("commands").add(entry);
                    reply = "ok";
                }
            }
        } catch (RuntimeException e) {
            // Covers any RuntimeException, such as a matched vehicle without VEHICLE_ID.
            reply = "fail";
        }
        send(exchange, "text/plain", reply);
    }

    // ---- envelope and lookups

    private static JsonObject success(JsonElement rows) {
        // DATA is usually an array, but commandStatus passes a single object through this
        // overload.
        JsonObject answer = new JsonObject();
        answer.addProperty("RESULT", "SUCCESS");
        answer.add("DATA", rows);
        return answer;
    }

    private static JsonObject success(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        for (JsonObject row : rows) array.add(row);
        return success(array);
    }

    /**
     * A failure still carries an empty DATA array, so DATA is present in every envelope this class
     * builds.
     */
    private static JsonObject fail(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("RESULT", "FAIL");
        answer.addProperty("MSG", message);
        answer.add("DATA", new JsonArray());
        return answer;
    }

    private JsonArray list(String name) {
        // A missing table is created empty and stored in data, so lookups on it find nothing and
        // later appends land in the tree.
        if (!data.has(name)) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    /**
     * Scans the table in file order and compares the key's string form exactly, case included, so
     * a number 5 matches "5". A null value matches every row, even rows lacking the key; a
     * matching key that holds a JSON null or an object makes getAsString throw.
     */
    private List<JsonObject> where(String name, String key, String value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : list(name)) {
            JsonObject row = element.getAsJsonObject();
            if (value == null || (row.has(key) && row.get(key).getAsString().equals(value))) rows.add(row);
        }
        return rows;
    }

    /**
     * The first match in file order wins; later rows with the same value are never returned.
     */
    private JsonObject find(String name, String key, String value) {
        List<JsonObject> rows = where(name, key, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static String str(JsonObject row, String key) {
        // A missing key or JSON null reads as an empty string, so callers can compare the result
        // without a null check; a number reads as its text, 12 as "12".
        return row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsString() : "";
    }

    private static JsonObject copy(JsonObject row, String... keys) {
        JsonObject out = new JsonObject();
        // Only listed keys present in the row are copied, so absent ones are left out rather than
        // set to null; the value elements are shared with the source row.
        for (String key : keys) if (row.has(key)) out.add(key, row.get(key));
        return out;
    }

    /** A data-file time: DAY days from today at TIME (HH:mm:ss). */
    private static Date when(JsonObject row) {
        // Each call reads the clock, so a row's date moves with the day of the request. Example:
        // DAY -1 with TIME 08:30, called on the 10th, gives the 9th at 08:30:00.000 local time. No
        // DAY means today, no TIME means midnight, seconds may be left out, and Calendar.add rolls
        // months and years over.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, row.has("DAY") ? row.get("DAY").getAsInt() : 0);
        String[] hms = str(row, "TIME").isEmpty() ? new String[]{"0", "0", "0"} : str(row, "TIME").split(":");
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hms[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(hms[1]));
        calendar.set(Calendar.SECOND, hms.length > 2 ? Integer.parseInt(hms[2]) : 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    private static String format(Date date, String pattern) {
        // A new formatter per call, since SimpleDateFormat holds mutable state and the two servers
        // run on separate threads; dates print in the JVM's default time zone, the zone when
        // builds them in.
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    private static Date parse(String text) {
        try {
            // The parser is lenient, so a day 31 in a 30-day month rolls into the next month
            // instead of failing; a null text throws, and ParseException is rethrown unchecked so
            // it reaches the request's catch.
            return new SimpleDateFormat(DATE_TIME, Locale.ENGLISH).parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException("date " + text);
        }
    }

    /** Rows of the table for the vehicle whose time lies within [from, to]. */
    private List<JsonObject> inRange(String name, String vehicleId, Map<String, String> form) {
        // Both bounds are inclusive, and both fields are required in DATE_TIME form, or the
        // request fails.
        Date from = parse(form.get("fromDate"));
        Date to = parse(form.get("toDate"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : where(name, "VEHICLE_ID", vehicleId)) {
            Date at = when(row);
            if (!at.before(from) && !at.after(to)) rows.add(row);
        }
        // Rows are sorted by their computed times, not file order, and List.sort keeps equal times
        // in file order.
        rows.sort((a, b) -> when(a).compareTo(when(b)));
        return rows;
    }

    /**
     * The first of the given keys present in the form is used even when its value is empty, and is
     * matched as a USERID; with none present the result is null, which each caller answers with
     * Invalid user.
     */
    private JsonObject user(Map<String, String> form, String... keys) {
        for (String key : keys) {
            if (form.containsKey(key)) return find("users", "USERID", form.get(key));
        }
        return null;
    }

    private List<JsonObject> vehiclesOf(JsonObject user) {
        // Only vehicles whose USERID equals the user's own are returned; a user row without USERID
        // matches vehicles whose USERID is empty or missing, both of which str reads as "".
        return where("vehicles", "USERID", str(user, "USERID"));
    }

    private static String hm(long minutes) {
        // Example: 135 minutes gives 02:15; hours are not capped, so 1500 minutes gives 25:00.
        return String.format(Locale.ENGLISH, "%02d:%02d", minutes / 60, minutes % 60);
    }

    private static long minutes(String hm) {
        // The inverse of hm: 02:15 gives 135 and an empty value gives 0; any third part such as
        // seconds is ignored, and text without a colon throws.
        if (hm.isEmpty()) return 0;
        String[] parts = hm.split(":");
        return Long.parseLong(parts[0]) * 60 + Long.parseLong(parts[1]);
    }

    private static String number(double value) {
        // One decimal with a point as separator whatever the default locale, so 12.34 gives 12.3.
        return String.format(Locale.ENGLISH, "%.1f", value);
    }

    // ---- methods

    private JsonObject answer(String method, Map<String, String> form) {
        // Method names are matched exactly, case included; a missing or unknown method answers
        // FAIL.
        if (method == null) return fail("No method");
        switch (method) {
            case "getToConnectStatus":
                return connect(form);
            case "doLogin":
                return login(form);
            case "doLogout":
                return success(new JsonArray());
            case "changePassword":
                return changePassword(form);
            case "setMobilesetting":
                return mobileSetting(form);
            case "getDashboardData":
                return dashboard(form);
            case "getLiveTrackingData":
                return liveTracking(form);
            case "getToolTipData":
                return toolTip(form);
            case "getCommand":
                return command(form);
            case "getCommandStatus":
                return commandStatus(form);
            case "getImmobilizeAndSecurityHistory":
                return history(form);
            case "getPlayBackData":
                return playBack(form);
            case "getStopPageSummary":
                // getStopPageSummary serves as the km report when callFrom is KMSummary, and
                // otherwise as the travel summary with a stop count added.
                return "KMSummary".equals(form.get("callFrom")) ? kmSummary(form) : summary(form, true);
            case "getTravelSummary":
                return summary(form, false);
            case "getStopPageDetailSummary":
                return stopDetail(form);
            case "getTravelDetailSummary":
                return travelDetail(form);
            case "getAlertDashBoardData":
                return alerts(form);
            case "getDriverVehicleList":
                return drivers(form);
            case "getGpsDeviceData":
                return gpsDevices(form);
            case "getGpsDeviceResellerDeviceModelVehicleModel":
                return addDeviceLists(form);
            case "getVTSTheme":
                // These list methods filter one table by a form field and copy out two columns;
                // when the form omits that field, where gets null and every row of the table is
                // listed.
                return success(copies(where("themes", "RESELLERID", form.get("reseller_id")), "THEMEID", "THEMENAME"));
            case "getLocation":
                return success(copies(where("branches", "COMPANYID", form.get("company_id")), "LOCATIONID", "LOCATIONNAME"));
            case "getGPSDeviceModel":
                return success(copies(where("deviceModels", "RESELLERID", form.get("reseller_id")), "DEVICEMODELID", "DEVICEMODEL"));
            case "getPortSpecification":
                return portSpecification(form.get("device_model_id"));
            case "getUsers":
                return success(copies(where("users", "COMPANYID", form.get("company_id")), "USERID", "USERNAME"));
            case "getUserGroups":
                // This one reads resellerId rather than reseller_id.
                return success(copies(where("userGroups", "RESELLERID", form.get("resellerId")), "USERGROUPID", "GROUPNAME"));
            case "getCompany":
                return success(copies(where("companies", "RESELLERID", form.get("reseller_id")), "COMPANYID", "COMPANYNAME"));
            case "setAddDeviceData":
                return addDevice(form);
            case "editGPSDevice":
                return editDevice(form);
            default:
                return fail("Unknown method " + method);
        }
    }

    private static List<JsonObject> copies(List<JsonObject> rows, String... keys) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : rows) out.add(copy(row, keys));
        return out;
    }

    private JsonObject connect(Map<String, String> form) {
        JsonObject activation = find("activations", "KEY", form.get("activationkey"));
        if (activation == null) return fail("Invalid activation key");
        // Only three fields come from the activation row, and SERVERURL is set to this server's
        // own base URL whatever the file holds.
        JsonObject row = copy(activation, "SERVERNAME", "IPADDRESS", "SENDERID");
        row.addProperty("SERVERURL", baseUrl());
        return success(java.util.Collections.singletonList(row));
    }

    private JsonObject login(Map<String, String> form) {
        // The first user with exactly this name is taken and its stored PASSWORD compared as plain
        // text; a missing Password field is null and never equals it, so the login fails.
        JsonObject user = find("users", "USERNAME", form.get("UserName"));
        if (user == null || !str(user, "PASSWORD").equals(form.get("Password")))
            return fail("Invalid user name or password");
        JsonObject row = copy(user, "USERID", "USERNAME", "USERTYPE", "RESELLERID", "USERGROUPID", "PORTINFO",
                "STARTUPSCREEN", "PRIVACYPOLICYURL");
        // SCREENINFO goes out as the JSON text of the stored value, a string rather than a nested
        // value; a user row without SCREENINFO throws here, so every user that logs in needs one.
        row.addProperty("SCREENINFO", user.get("SCREENINFO").toString());
        JsonObject answer = success(java.util.Collections.singletonList(row));
        // The licence message rides in MSG beside a SUCCESS result.
        if (user.has("LICENCEMSG")) answer.addProperty("MSG", str(user, "LICENCEMSG"));
        return answer;
    }

    private JsonObject changePassword(Map<String, String> form) {
        JsonObject user = find("users", "USERID", form.get("user_id"));
        if (user == null || !str(user, "PASSWORD").equals(form.get("old_password")))
            return fail("Old password does not match");
        // The new password lives only in memory and replaces the old one without any check on its
        // form.
        user.addProperty("PASSWORD", form.get("new_password"));
        return success(new JsonArray());
    }

    private JsonObject mobileSetting(Map<String, String> form) {
        JsonObject user = find("users", "USERID", form.get("userid"));
        if (user == null) return fail("Invalid user");
        // port_info is stored under the key PORTINFO; any other field name becomes a key of the
        // user row exactly as sent.
        if ("port_info".equals(form.get("field"))) user.addProperty("PORTINFO", form.get("value"));
        else user.addProperty(form.get("field"), form.get("value"));
        return success(new JsonArray());
    }

    /** A status filter: TOTAL is every vehicle, INACTIVE those with no data. */
    private static boolean hasStatus(JsonObject vehicle, String status) {
        // Example: a vehicle whose VEHICLESTATUS is NODATA counts under TOTAL and INACTIVE, one
        // that is RUNNING under TOTAL and RUNNING. status must not be null, or equals throws and
        // the request fails.
        String own = str(vehicle, "VEHICLESTATUS");
        return status.equals("TOTAL") || own.equals(status) || (status.equals("INACTIVE") && own.equals("NODATA"));
    }

    private JsonObject dashboard(Map<String, String> form) {
        JsonObject user = user(form, "UserId");
        if (user == null) return fail("Invalid user");
        String status = form.get("status");
        List<JsonObject> vehicles = vehiclesOf(user);
        // Without status the answer is one row of counts, as strings, for each status plus ALERTS;
        // with status it lists the matching vehicles in full.
        if (status == null) {
            JsonObject counts = new JsonObject();
            // TOTAL counts every vehicle, while one whose status matches none of the other four,
            // NODATA aside, is counted only under TOTAL, so the four need not add up to it.
            for (String each : new String[]{"TOTAL", "RUNNING", "STOP", "IDLE", "INACTIVE"}) {
                int count = 0;
                for (JsonObject vehicle : vehicles) if (hasStatus(vehicle, each)) count++;
                counts.addProperty(each, String.valueOf(count));
            }
            int alerts = 0;
            for (JsonObject vehicle : vehicles)
                for (JsonObject alert : where("alerts", "VEHICLE_ID", str(vehicle, "VEHICLE_ID")))
                    if (alert.has("DAY") && alert.get("DAY").getAsInt() == 0) alerts++;
            counts.addProperty("ALERTS", String.valueOf(alerts));
            return success(java.util.Collections.singletonList(counts));
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject vehicle : vehicles) {
            if (!hasStatus(vehicle, status)) continue;
            JsonObject row = copy(vehicle, "VEHICLE_ID", "VEHICLE_NUMBER", "VEHICLESTATUS", "LOCATION", "VEHICLETYPE",
                    "DRIVER_NO", "LAT", "LON", "IMEINO", "DATA_RECEIVED_TIME", "SPEED", "IMMOBILIZE", "SECURITY", "BATTERYSTATUS");
            JsonObject ports = vehicle.getAsJsonObject("PORTS");
            // Each entry of the vehicle's PORTS object becomes a top-level field of the row under
            // its bare name, replacing any copied field of that name; a vehicle without PORTS
            // throws and fails the whole list.
            for (String port : ports.keySet()) row.add(port, ports.get(port));
            rows.add(row);
        }
        return success(rows);
    }

    private JsonObject liveTracking(Map<String, String> form) {
        JsonObject user = user(form, "UserId");
        if (user == null) return fail("Invalid user");
        List<JsonObject> rows = new ArrayList<>();
        // The same status filter as the dashboard, but status is required here.
        for (JsonObject vehicle : vehiclesOf(user))
            if (hasStatus(vehicle, form.get("status")))
                rows.add(copy(vehicle, "VEHICLE_ID", "VEHICLE_NUMBER", "VEHICLESTATUS", "VEHICLETYPE", "LAT", "LON", "ANGLE"));
        return success(rows);
    }

    private JsonObject toolTip(Map<String, String> form) {
        JsonObject vehicle = find("vehicles", "VEHICLE_ID", form.get("vehicleId"));
        // The ownership check reads userid in lower case, and fails an unknown vehicle and one
        // owned by another user alike.
        if (vehicle == null || !str(vehicle, "USERID").equals(form.get("userid"))) return fail("Invalid vehicle");
        JsonObject row = copy(vehicle, "VEHICLE_NUMBER", "LOCATION", "DATA_RECEIVED_TIME", "SPEED", "SPEEDUNIT",
                "STOPDURATION", "TRAVELDISTANCE", "TRAVELDURATION", "IMEINO", "ISIMMOBILIZE", "ISSECURITY", "IMMOBILIZE",
                "SECURITY", "LAT", "LON", "ANGLE", "VEHICLESTATUS", "VEHICLETYPE");
        // IMMOBILIZESTATUS repeats IMMOBILIZE under a second name, as an empty string when the
        // vehicle has none.
        row.addProperty("IMMOBILIZESTATUS", str(vehicle, "IMMOBILIZE"));
        JsonObject ports = vehicle.getAsJsonObject("PORTS");
        // Ports carry a PORT suffix here, so a port named AC becomes ACPORT, unlike the dashboard
        // rows, which use the bare name.
        for (String port : ports.keySet()) row.add(port + "PORT", ports.get(port));
        return success(java.util.Collections.singletonList(row));
    }

    private JsonObject command(Map<String, String> form) {
        // The vehicle is found by IMEI alone, with no owner check, unlike the other vehicle
        // methods.
        JsonObject vehicle = find("vehicles", "IMEINO", form.get("imeiNo"));
        if (vehicle == null) return fail("Invalid IMEI");
        JsonObject row = copy(vehicle, "IMMOBILIZE", "SECURITY");
        row.addProperty("sImmobilizeStatus", str(vehicle, "IMMOBILIZE"));
        return success(java.util.Collections.singletonList(row));
    }

    /** Each command's state: its current value, the last one sent and how that went. */
    private JsonObject commandStatus(Map<String, String> form) {
        // DATA here is a single object with immobilize and security keys, not an array of rows.
        JsonObject vehicle = find("vehicles", "VEHICLE_ID", form.get("VehicleId"));
        if (vehicle == null || !str(vehicle, "USERID").equals(form.get("UserId"))) return fail("Invalid vehicle");
        JsonObject status = new JsonObject();
        status.add("immobilize", state(vehicle, "I", "IMMOBILIZE", "ISIMMOBILIZE"));
        status.add("security", state(vehicle, "S", "SECURITY", "ISSECURITY"));
        return success(status);
    }

    private JsonObject state(JsonObject vehicle, String type, String key, String flag) {
        JsonObject state = new JsonObject();
        JsonObject last = null;
        // The vehicle's commands are scanned in table order, and the last one of this type is
        // kept, which is the newest since command appends.
        for (JsonObject entry : where("commands", "VEHICLE_ID", str(vehicle, "VEHICLE_ID")))
            if (str(entry, "FOR").equals(type)) last = entry;
        state.addProperty("current_status", str(vehicle, key));
        // The fitted flag is checked first: unless it reads TRUE in any case, the command shows as
        // not fitted, even if commands were recorded for it.
        if (!"TRUE".equalsIgnoreCase(str(vehicle, flag))) {
            state.addProperty("status", "inactive");
            state.addProperty("message", "Not fitted on this vehicle");
            state.addProperty("last_action", "--");
        } else if (last == null) {
            state.addProperty("status", "--");
            state.addProperty("message", "No command sent yet");
            state.addProperty("last_action", "--");
        } else {
            // Example: a last entry with COMMAND On and STATUS SUCCESS gives status success,
            // last_action On and a message naming its TIME.
            state.addProperty("status", str(last, "STATUS").toLowerCase(Locale.ENGLISH));
            state.addProperty("message", "Command " + str(last, "COMMAND") + " executed at " + str(last, "TIME"));
            state.addProperty("last_action", str(last, "COMMAND"));
        }
        return state;
    }

    private JsonObject history(Map<String, String> form) {
        JsonObject vehicle = find("vehicles", "VEHICLE_ID", form.get("VehicleId"));
        if (vehicle == null || !str(vehicle, "USERID").equals(form.get("UserId"))) return fail("Invalid vehicle");
        List<JsonObject> rows = new ArrayList<>();
        // Each match is inserted at the front, so the newest command comes first; a missing For
        // field matches no entry, since str never returns null.
        for (JsonObject entry : where("commands", "VEHICLE_ID", str(vehicle, "VEHICLE_ID")))
            if (str(entry, "FOR").equals(form.get("For")))
                rows.add(0, copy(entry, "COMMAND", "STATUS", "TIME", "USERNAME", "REMARK"));
        return success(rows);
    }

    /**
     * Great-circle distance by the haversine formula on a sphere of radius 6371 km; one degree of
     * latitude along a meridian gives about 111.2 km.
     */
    private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The points in range with their running km, and the stops on the way. */
    private JsonObject playBack(Map<String, String> form) {
        JsonObject vehicle = find("vehicles", "VEHICLE_ID", form.get("vehicleId"));
        if (vehicle == null || !str(vehicle, "USERID").equals(form.get("UserId"))) return fail("Invalid vehicle");
        JsonArray path = new JsonArray();
        double km = 0;
        JsonObject previous = null;
        for (JsonObject point : inRange("playback", str(vehicle, "VEHICLE_ID"), form)) {
            // km adds the distance between consecutive points in time order, so each point carries
            // the distance travelled since the first point in range, 0.0 on the first; every point
            // needs LAT and LON.
            if (previous != null)
                km += distanceKm(previous.get("LAT").getAsDouble(), previous.get("LON").getAsDouble(),
                        point.get("LAT").getAsDouble(), point.get("LON").getAsDouble());
            previous = point;
            JsonObject item = new JsonObject();
            item.add("lat", point.get("LAT"));
            item.add("lon", point.get("LON"));
            item.addProperty("loc", str(point, "LOCATION"));
            item.addProperty("spd", str(point, "SPEED"));
            item.addProperty("km", number(km));
            item.addProperty("tm", format(when(point), DATE_TIME));
            item.addProperty("agl", str(point, "ANGLE"));
            // millis is the point's epoch time in milliseconds, sent as a string.
            item.addProperty("millis", String.valueOf(when(point).getTime()));
            // SPEED must be numeric: an empty or missing value makes parseDouble throw and fails
            // the whole playback.
            item.addProperty("sts", Double.parseDouble(str(point, "SPEED")) > 0 ? "RUNNING" : "STOP");
            item.addProperty("spdUnit", "km/h");
            path.add(item);
        }
        JsonArray stops = new JsonArray();
        for (JsonObject row : stopRows(vehicle, form)) {
            JsonObject stop = copy(row, "STOPNO", "LAT", "LON", "LOCATION", "DISTANCE", "DURATION", "PARKING",
                    "DEPARTURE", "ARRIVAL", "NOOFALERT");
            // AVGSPEED is always 0 for stops.
            stop.addProperty("AVGSPEED", "0");
            stop.addProperty("spdUnit", "km/h");
            stops.add(stop);
        }
        JsonObject result = new JsonObject();
        result.add("PATH", path);
        result.add("STOPS", stops);
        // DATA is a one-element array holding the object with PATH and STOPS.
        JsonArray rows = new JsonArray();
        rows.add(result);
        return success(rows);
    }

    /** The vehicle's stops in range, numbered, with their length and the alerts during them. */
    private List<JsonObject> stopRows(JsonObject vehicle, Map<String, String> form) {
        // Example: a stop at 08:00 with MINUTES 45 departs at 08:45, shows DURATION 00:45 and
        // counts alerts timed from 08:00 to 08:45, both ends included. STOPNO numbers stops from 1
        // in time order, because inRange sorts them; each stop row needs MINUTES.
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject stop : inRange("stops", str(vehicle, "VEHICLE_ID"), form)) {
            Date arrival = when(stop);
            Date departure = new Date(arrival.getTime() + stop.get("MINUTES").getAsLong() * 60000);
            int alerts = 0;
            // All of the vehicle's alerts are checked against the stop, not only those within the
            // request's range.
            for (JsonObject alert : where("alerts", "VEHICLE_ID", str(vehicle, "VEHICLE_ID"))) {
                Date at = when(alert);
                if (!at.before(arrival) && !at.after(departure)) alerts++;
            }
            JsonObject row = copy(stop, "LAT", "LON", "LOCATION", "DISTANCE", "PARKING");
            row.addProperty("STOPNO", String.valueOf(rows.size() + 1));
            row.addProperty("ARRIVAL", format(arrival, DATE_TIME));
            row.addProperty("DEPARTURE", format(departure, DATE_TIME));
            row.addProperty("DURATION", hm(stop.get("MINUTES").getAsLong()));
            row.addProperty("NOOFALERT", String.valueOf(alerts));
            rows.add(row);
        }
        return rows;
    }

    /** One row a vehicle of the user: the days in range added up. */
    private JsonObject summary(Map<String, String> form, boolean withStops) {
        // Each of the user's vehicles gets a row even with no travel days in range, with every
        // total 0.0 or 00:00.
        JsonObject user = user(form, "userId");
        if (user == null) return fail("Invalid user");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject vehicle : vehiclesOf(user)) {
            JsonObject row = total(vehicle, inRange("travel", str(vehicle, "VEHICLE_ID"), form));
            // ALERT counts the vehicle's alerts in the same range; TOTALSTOP counts its stops
            // through stopRows.
            row.addProperty("ALERT", String.valueOf(inRange("alerts", str(vehicle, "VEHICLE_ID"), form).size()));
            if (withStops) row.addProperty("TOTALSTOP", String.valueOf(stopRows(vehicle, form).size()));
            rows.add(row);
        }
        return success(rows);
    }

    /**
     * Sums distance and the four time columns over the days and keeps the highest MAXSPEED; each
     * day row needs RUNNINGDISTANCE and MAXSPEED.
     */
    private static JsonObject total(JsonObject vehicle, List<JsonObject> days) {
        double distance = 0;
        double maxSpeed = 0;
        long running = 0, idle = 0, stop = 0, inactive = 0;
        for (JsonObject day : days) {
            distance += day.get("RUNNINGDISTANCE").getAsDouble();
            maxSpeed = Math.max(maxSpeed, day.get("MAXSPEED").getAsDouble());
            running += minutes(str(day, "RUNNINGTIME"));
            idle += minutes(str(day, "IDELTIME"));
            stop += minutes(str(day, "STOPTIME"));
            inactive += minutes(str(day, "INACTIVETIME"));
        }
        JsonObject row = copy(vehicle, "VEHICLE_ID", "VEHICLE_NUMBER", "COMPANY");
        row.addProperty("VEHICLE_TYPE", str(vehicle, "VEHICLETYPE"));
        row.addProperty("RUNNINGDISTANCE", number(distance));
        row.addProperty("RUNNINGTIME", hm(running));
        row.addProperty("IDELTIME", hm(idle));
        row.addProperty("STOPTIME", hm(stop));
        row.addProperty("INACTIVETIME", hm(inactive));
        // Average speed per running hour: 30 km over 01:30 running gives 30 * 60 / 90 = 20.0, and
        // with no running time it is 0.0 instead of a division by zero.
        row.addProperty("AVGSPEED", number(running > 0 ? distance * 60 / running : 0));
        row.addProperty("MAXSPEED", number(maxSpeed));
        return row;
    }

    private JsonObject kmSummary(Map<String, String> form) {
        JsonObject user = user(form, "userId");
        if (user == null) return fail("Invalid user");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject vehicle : vehiclesOf(user)) {
            JsonObject row = new JsonObject();
            row.addProperty("VEHICLE_NUMBER", str(vehicle, "VEHICLE_NUMBER"));
            row.addProperty("VEHICLE_TYPE", str(vehicle, "VEHICLETYPE"));
            // DISTANCE reuses total's formatted RUNNINGDISTANCE, so it is the same one-decimal
            // text as in the travel summary.
            row.addProperty("DISTANCE", str(total(vehicle, inRange("travel", str(vehicle, "VEHICLE_ID"), form)), "RUNNINGDISTANCE"));
            row.addProperty("DISTANCE_UNIT", " km");
            rows.add(row);
        }
        return success(rows);
    }

    private JsonObject ownVehicle(Map<String, String> form) {
        JsonObject vehicle = find("vehicles", "VEHICLE_ID", form.get("vehicleId"));
        // Unknown vehicles and vehicles owned by another user both give null, so callers answer
        // them with the same failure.
        return vehicle != null && str(vehicle, "USERID").equals(form.get("userId")) ? vehicle : null;
    }

    private JsonObject stopDetail(Map<String, String> form) {
        JsonObject vehicle = ownVehicle(form);
        return vehicle == null ? fail("Invalid vehicle") : success(stopRows(vehicle, form));
    }

    private JsonObject travelDetail(Map<String, String> form) {
        JsonObject vehicle = ownVehicle(form);
        if (vehicle == null) return fail("Invalid vehicle");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject day : inRange("travel", str(vehicle, "VEHICLE_ID"), form)) {
            // Each day is totalled alone, so the row holds that day's figures in the summary's
            // format.
            JsonObject row = total(vehicle, java.util.Collections.singletonList(day));
            row.addProperty("DATE", format(when(day), DATE));
            // ALERT is copied from the day row itself, not counted from the alerts table as the
            // summary does.
            row.addProperty("ALERT", str(day, "ALERT"));
            rows.add(row);
        }
        return success(rows);
    }

    private JsonObject alerts(Map<String, String> form) {
        JsonObject user = user(form, "userId");
        if (user == null) return fail("Invalid user");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject vehicle : vehiclesOf(user)) {
            // vehicleId is optional; when it is given only that vehicle's alerts are listed.
            if (form.get("vehicleId") != null && !form.get("vehicleId").equals(str(vehicle, "VEHICLE_ID"))) continue;
            // Rows come grouped by vehicle in table order, time-sorted within each vehicle but not
            // across vehicles.
            for (JsonObject alert : inRange("alerts", str(vehicle, "VEHICLE_ID"), form)) {
                JsonObject row = copy(alert, "ALERT", "LOCATION", "CATEGORY", "LAT", "LON");
                row.addProperty("VEHICLENO", str(vehicle, "VEHICLE_NUMBER"));
                row.addProperty("ALERTDATE", format(when(alert), DATE_TIME));
                rows.add(row);
            }
        }
        return success(rows);
    }

    private JsonObject drivers(Map<String, String> form) {
        JsonObject user = user(form, "user_id");
        if (user == null) return fail("Invalid user");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject vehicle : vehiclesOf(user)) {
            JsonObject row = new JsonObject();
            // JsonObject.add stores a missing source field as JSON null, so these rows always have
            // all four keys, unlike rows built with copy.
            row.add("VEHICLEID", vehicle.get("VEHICLE_ID"));
            row.add("VEHICLENO", vehicle.get("VEHICLE_NUMBER"));
            row.add("DRIVERNAME", vehicle.get("DRIVERNAME"));
            row.add("DRIVERNUMBER", vehicle.get("DRIVER_NO"));
            rows.add(row);
        }
        return success(rows);
    }

    private JsonObject gpsDevices(Map<String, String> form) {
        JsonObject user = user(form, "user_id");
        if (user == null) return fail("Invalid user");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject device : where("gpsDevices", "USERID", str(user, "USERID"))) {
            // deepCopy keeps the removal of USERID off the stored device; TOTALPORT counts its
            // PORTSPECIFICATION entries, which every listed device must have.
            JsonObject row = device.deepCopy();
            row.remove("USERID");
            row.addProperty("TOTALPORT", String.valueOf(device.getAsJsonArray("PORTSPECIFICATION").size()));
            rows.add(row);
        }
        return success(rows);
    }

    private JsonObject addDeviceLists(Map<String, String> form) {
        JsonObject user = user(form, "user_id");
        if (user == null) return fail("Invalid user");
        String reseller = form.get("reseller_id");
        JsonObject row = new JsonObject();
        row.add("DEVICEMODELDATA", array(copies(where("deviceModels", "RESELLERID", reseller), "DEVICEMODELID", "DEVICEMODEL")));
        // A reseller user sees only the reseller named in the form; any other user type sees every
        // reseller, since a null value matches all rows.
        List<JsonObject> resellers = str(user, "USERTYPE").equalsIgnoreCase("reseller")
                ? where("resellers", "RESELLERID", reseller) : where("resellers", "RESELLERID", null);
        row.add("RESELLERDATA", array(copies(resellers, "RESELLERID", "RESELLERNAME")));
        // Vehicle models are listed unfiltered.
        row.add("VEHICLEMODELDATA", array(copies(where("vehicleModels", "VEHICLEMODELID", null), "VEHICLEMODELID", "VEHICLEMODEL")));
        row.add("COMPANYDATA", array(copies(where("companies", "RESELLERID", reseller), "COMPANYID", "COMPANYNAME")));
        return success(java.util.Collections.singletonList(row));
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        for (JsonObject row : rows) array.add(row);
        return array;
    }

    private JsonObject portSpecification(String deviceModelId) {
        JsonObject model = find("deviceModels", "DEVICEMODELID", deviceModelId);
        if (model == null) return fail("Invalid device model");
        // A deep copy, so the answer holds an array separate from the stored model; a model
        // without PORTS throws and the request fails.
        return success(model.getAsJsonArray("PORTS").deepCopy());
    }

    /** The chosen ports as the device keeps them: {PROPERTYNAME, PORTALLOCATION, DEVICEPORTSPECIFICATIONID}. */
    private JsonArray devicePorts(String portData) {
        JsonArray ports = new JsonArray();
        JsonObject chosen = JsonParser.parseString(portData).getAsJsonObject();
        // Ids continue from the device count times 100: with 3 devices stored the chosen ports get
        // 301, 302 and so on. addDevice calls this before appending the new device, so the count
        // excludes it. portData must be JSON object text holding a port_data array, or this
        // throws.
        int id = list("gpsDevices").size() * 100;
        for (JsonElement element : chosen.getAsJsonArray("port_data")) {
            JsonObject port = element.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.add("PROPERTYNAME", port.get("PROPERTYNAME"));
            // The chosen port's PORTNAME is stored as its PORTALLOCATION.
            row.add("PORTALLOCATION", port.get("PORTNAME"));
            row.addProperty("DEVICEPORTSPECIFICATIONID", String.valueOf(++id));
            ports.add(row);
        }
        return ports;
    }

    private JsonObject addDevice(Map<String, String> form) {
        JsonObject owner = find("users", "USERNAME", form.get("UserName"));
        JsonObject model = find("deviceModels", "DEVICEMODELID", form.get("DeviceModelId"));
        if (owner == null || model == null) return fail("Invalid user or device model");
        // The IMEI must be new among GPS devices, and the owner is found by user name rather than
        // by id.
        if (find("gpsDevices", "IMEINUMBER", form.get("ImeiNo")) != null) return fail("IMEI number already exists");
        JsonObject company = find("companies", "COMPANYID", form.get("companyId"));
        JsonObject branch = find("branches", "LOCATIONID", form.get("branchId"));
        JsonObject vehicleModel = find("vehicleModels", "VEHICLEMODELID", form.get("VehicleModelId"));
        int id = 1;
        // The new id is one more than the highest stored, starting at 1: with ids 4 and 9 stored
        // it is 10. Every stored device needs a numeric GPSDEVICEID, or getAsInt throws.
        for (JsonElement device : list("gpsDevices")) id = Math.max(id, device.getAsJsonObject().get("GPSDEVICEID").getAsInt() + 1);
        JsonObject device = new JsonObject();
        device.addProperty("USERID", str(owner, "USERID"));
        device.addProperty("GPSDEVICEID", String.valueOf(id));
        device.addProperty("DEVICENAME", form.get("VehicleNumber"));
        device.addProperty("COMPANYID", form.get("companyId"));
        // Company and branch names come from their tables when the id is known, and from the
        // form's own name fields otherwise.
        device.addProperty("COMPANY", company != null ? str(company, "COMPANYNAME") : form.get("companyName"));
        device.addProperty("LOCATIONID", form.get("branchId"));
        device.addProperty("LOCATION", branch != null ? str(branch, "LOCATIONNAME") : form.get("branchName"));
        device.addProperty("DEVICEMODEL", str(model, "DEVICEMODEL"));
        device.addProperty("DEVICEMODELID", str(model, "DEVICEMODELID"));
        device.addProperty("IMEINUMBER", form.get("ImeiNo"));
        // VEHICLEID is derived as the device id plus 1000, so device 10 gets 1010; no vehicles row
        // is created for it.
        device.addProperty("VEHICLEID", String.valueOf(id + 1000));
        device.addProperty("VEHICLENUMBER", form.get("VehicleNumber"));
        device.addProperty("VEHICLENAME", vehicleModel != null ? str(vehicleModel, "VEHICLEMODEL") : "");
        device.addProperty("SIMNUMBER", form.get("SimNumber"));
        String today = format(new Date(), DATE);
        device.addProperty("CREATEDDATE", today);
        device.addProperty("ACTIVATIONDATE", today);
        device.addProperty("STATUS", "true");
        // Added devices read their ports from portdata, while editDevice reads port_data.
        device.add("PORTSPECIFICATION", devicePorts(form.get("portdata")));
        // EXPIREDATE is stored only when a non-empty ExpiryDate is sent.
        if (form.get("ExpiryDate") != null && !form.get("ExpiryDate").isEmpty())
            device.addProperty("EXPIREDATE", form.get("ExpiryDate"));
        // Appended last, after devicePorts has read the device count and the id scan has run.
        list("gpsDevices").add(device);
        return success(new JsonArray());
    }

    private JsonObject editDevice(Map<String, String> form) {
        // Name, SIM and IMEI are overwritten with the form values, and a field left out is stored
        // as JSON null; ports are replaced only when port_data is sent.
        JsonObject device = find("gpsDevices", "GPSDEVICEID", form.get("gpsDeviceId"));
        if (device == null) return fail("Invalid GPS device");
        device.addProperty("DEVICENAME", form.get("deviceName"));
        device.addProperty("SIMNUMBER", form.get("simNumber"));
        device.addProperty("IMEINUMBER", form.get("imeiNo"));
        if (form.get("port_data") != null) device.add("PORTSPECIFICATION", devicePorts(form.get("port_data")));
        return success(new JsonArray());
    }

    /** A device's position report: the vehicle now stands at lat, lon. */
    public void report(int vehicleId, double lat, double lon) {
        // Takes the same lock as the request handlers, so a position never changes mid-request.
        // The id is matched as its decimal text, a vehicle with it must exist, and the new
        // coordinates, stored as JSON numbers, show in later dashboard, live tracking and tool tip
        // rows.
        synchronized (data) {
            JsonObject vehicle = find("vehicles", "VEHICLE_ID", String.valueOf(vehicleId));
            vehicle.addProperty("LAT", lat);
            vehicle.addProperty("LON", lon);
        }
    }

    /** For a test or a run that wants the data as it now stands. */
    public String dataSnapshot() {
        synchronized (data) {
            // Serialized under the lock, so the text reflects the data at one moment, with every
            // change made since loading.
            return new Gson().toJson(data);
        }
    }
}
