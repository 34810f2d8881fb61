// Stand-in of the company's PMS web service, for running and testing the app here (the real
// service cannot be reached from this workplace). It answers the endpoints the app calls, as
// written up in shared/notes/server.md, from the data in stubs/pmsdata.json plus what the app
// uploads. All state is in memory and starts afresh on every start(); the data file is only read.
// Uses the JDK's HttpServer and org.json (Android's API: JSONException is a checked exception).
package com.lanmedor.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PmsServer {
    /** The boundary the app writes (synchronize.java); used when no Content-Type names one. */
    public static final String BOUNDARY = "s2retfgsGSRFsERFGHfgdfgw734yhFHW567TYHSrf4yarg";
    public static final String SESSION_EXPIRED = "Session expired, please sign in again";
    static final String[] MASTERS = {"AssetBase", "Unit", "Milestone", "Task", "AssetType", "Parameter",
            "UnplannedType", "AssetOffset", "OilType", "ColorIndicator", "OilAnalysisComponent"};
    static final String[] KINDS = {"DailyReading", "Milestone", "ScheduleTask", "UnplannedTask", "OilAnalysis"};
    private static final Pattern NAME = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");
    private static final Charset LATIN1 = StandardCharsets.ISO_8859_1, UTF8 = StandardCharsets.UTF_8;

    private final HttpServer http;
    private final ExecutorService pool;
    private final JSONObject data;
    private final SecureRandom random = new SecureRandom();
    /** DeviceId -> {EmailId, token}: one signed-in user per device. */
    private final Map<String, String[]> sessions = new HashMap<>();
    /** kind -> ("DeviceId|local id" -> stored record), in upload order. */
    private final Map<String, LinkedHashMap<String, JSONObject>> uploads = new HashMap<>();
    /** "kind|DeviceId|local id" -> bytes of the uploaded File part. */
    private final Map<String, byte[]> files = new HashMap<>();
    /** endpoint -> its latest request: the URI as received, a blank line, the body as ISO-8859-1. */
    private final Map<String, String> lastRequests = new HashMap<>();

    private PmsServer(int port, File dataFile) throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), UTF8));
        for (String k : KINDS) uploads.put(k, new LinkedHashMap<String, JSONObject>());
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "pms-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    /** Binds 127.0.0.1:port (0 = any free port) with fresh state loaded from dataFile. */
    public static PmsServer start(int port, File dataFile) {
        try {
            PmsServer s = new PmsServer(port, dataFile);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (Exception e) {
            throw new IllegalStateException("PMS stand-in cannot start: " + e, e);
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The latest request to endpoint as the app sent it (see lastRequests), or null. */
    public synchronized String lastRequest(String endpoint) {
        return lastRequests.get(endpoint);
    }

    /** Copies of the stored uploads of one kind (see KINDS), oldest first; each has DeviceId. */
    public synchronized JSONArray uploaded(String kind) {
        JSONArray out = new JSONArray();
        Map<String, JSONObject> m = uploads.get(kind);
        if (m == null) return out;
        try {
            for (JSONObject r : m.values()) out.put(new JSONObject(r.toString()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        File file = new File(args.length > 1 ? args[1] : "stubs/pmsdata.json");
        PmsServer s = start(port, file);
        System.out.println("PMS stand-in on http://127.0.0.1:" + s.port() + "/api/PMS/ with " + file);
    }

    // ------------------------------------------------------------------ transport

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        final String[] headers;

        Reply(int status, String type, byte[] body, String... headers) {
            this.status = status;
            this.type = type;
            this.body = body;
            this.headers = headers;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            String path = ex.getRequestURI().getRawPath();
            String endpoint = path.substring(path.lastIndexOf('/') + 1);
            byte[] body = readAll(ex.getRequestBody());
            List<String> types = ex.getRequestHeaders().get("Content-Type");
            synchronized (this) {
                lastRequests.put(endpoint, ex.getRequestURI() + "\n\n" + new String(body, LATIN1));
                r = dispatch(endpoint, query(ex.getRequestURI().getRawQuery()),
                        ex.getRequestHeaders().getFirst("AuthenticateHeader"), types, body);
            }
        } catch (Exception e) {
            r = error(500, "4", "The server could not process the request");
        }
        try {
            ex.getResponseHeaders().set("Content-Type", r.type);
            ex.getResponseHeaders().set("Cache-Control", "no-store");
            for (int i = 0; i + 1 < r.headers.length; i += 2) ex.getResponseHeaders().set(r.headers[i], r.headers[i + 1]);
            ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
            if (r.body.length > 0) {
                OutputStream os = ex.getResponseBody();
                os.write(r.body);
                os.flush();
            }
        } finally {
            ex.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    /** Lenient: a bad escape is kept raw. */
    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                v = URLDecoder.decode(v, "UTF-8");
            } catch (Exception ignored) {
                // keep the raw text
            }
            q.put(k, v);
        }
        return q;
    }

    private static Reply json(JSONObject o) {
        return new Reply(200, "application/json; charset=utf-8", o.toString().getBytes(UTF8));
    }

    private static Reply error(int status, String code, String message) {
        String body = "{\"ErrorCode\":\"" + code + "\",\"MessageUser\":" + JSONObject.quote(message) + "}";
        return new Reply(status, "application/json; charset=utf-8", body.getBytes(UTF8),
                "ErrorCode", code, "MessageUser", message);
    }

    // ------------------------------------------------------------------ routing

    private Reply dispatch(String ep, Map<String, String> q, String authText, List<String> types, byte[] body)
            throws Exception {
        JSONObject auth;
        try {
            auth = new JSONObject(authText == null ? "{}" : authText);
        } catch (Exception e) {
            auth = new JSONObject();
        }
        if (ep.equals("RegisterLogin")) return register(auth, false);
        if (ep.equals("RegisterDevicePwd")) return register(auth, true);
        int right;
        switch (ep) {
            case "DeleteAccount": case "DownloadMasters": right = -1; break;
            case "UploadDailyReading": right = 0; break;
            case "UploadMilestone": right = 1; break;
            case "DownloadScheduleTask": case "UploadScheduleTask": case "DownloadAttachment": right = 2; break;
            case "DownloadScheduleTaskUpcoming": right = 3; break;
            case "UploadUnplannedTask": right = 4; break;
            case "UploadOilAnalysis": right = 5; break;
            default: return error(404, "3", "Unknown service " + ep);
        }
        JSONObject user = authenticate(auth);
        if (user == null) return error(401, "3", SESSION_EXPIRED);
        String rights = str(user, "UserRight");
        if (right >= 0 && (rights.length() <= right || rights.charAt(right) == '0'))
            return error(401, "1", "You are not permitted to use this function");
        String device = str(auth, "DeviceId");
        switch (ep) {
            case "DeleteAccount":
                forget(device);
                return json(obj("ErrorCode", "0"));
            case "DownloadMasters": return json(masters());
            case "DownloadScheduleTask": return json(schedule(user, num(q.get("MaxId"), 0)));
            case "DownloadScheduleTaskUpcoming": return json(upcoming(user));
            case "DownloadAttachment": return attachment(q);
            default: break;
        }
        Map<String, Part> parts = multipart(body, types);
        try {
            switch (ep) {
                case "UploadDailyReading": return json(uploadRows("DailyReading", "DailyReadingData", "DRId", parts, device, user));
                case "UploadMilestone": return json(uploadRows("Milestone", "MilestoneData", "MSId", parts, device, user));
                case "UploadScheduleTask": return json(uploadScheduleTask(parts, device, user));
                case "UploadUnplannedTask":
                    return json(uploadRecord("UnplannedTask", "UnplannedTask", "UnplannedTaskNotes", "TId", "1", parts, device, user));
                default:
                    return json(uploadRecord("OilAnalysis", "OilAnalysisData", "OilAnalysisComponentData", "OAId", "2", parts, device, user));
            }
        } catch (Exception e) {
            return error(400, "4", "The upload could not be read");
        }
    }

    // ------------------------------------------------------------------ sign-in and sessions

    private JSONObject userBy(String key, String value) throws Exception {
        JSONArray users = arr(data, "Users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            if (!value.isEmpty() && str(u, key).equalsIgnoreCase(value.trim())) return u;
        }
        return null;
    }

    private Reply register(JSONObject auth, boolean byLoginIdToo) throws Exception {
        JSONObject user = userBy("EmailId", str(auth, "EmailId"));
        if (user == null && byLoginIdToo) user = userBy("Login_Id", str(auth, "Login_Id"));
        String[] keys = {"Login_Id", "LoginName", "UserRight", "BU_Id", "JobPositionId", "Emp_Id", "Emp_Name",
                "EmailId", "TenantId", "TenantName", "TenantShortName"};
        JSONObject out = obj("Message", "", "URL", "", "Password", "");
        for (String k : keys) out.put(k, "");
        if (user == null || !str(user, "Password").equals(str(auth, "Password"))) {
            out.put("Message", "Invalid e-mail or password");
            return json(out);
        }
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder token = new StringBuilder();
        for (byte x : b) token.append(String.format("%02x", x & 0xff));
        sessions.put(str(auth, "DeviceId"), new String[]{str(user, "EmailId"), token.toString()});
        for (String k : keys) out.put(k, str(user, k));
        out.put("Password", token.toString());
        return json(out);
    }

    /** The user when DeviceId holds a session whose token is Password and EmailId or Login_Id match. */
    private JSONObject authenticate(JSONObject auth) throws Exception {
        String[] s = sessions.get(str(auth, "DeviceId"));
        if (s == null || !s[1].equals(str(auth, "Password"))) return null;
        JSONObject user = userBy("EmailId", s[0]);
        if (user == null) return null;
        boolean same = str(user, "EmailId").equalsIgnoreCase(str(auth, "EmailId").trim())
                || str(user, "Login_Id").equals(str(auth, "Login_Id"));
        return same ? user : null;
    }

    private void forget(String device) {
        sessions.remove(device);
        for (Map<String, JSONObject> m : uploads.values()) m.keySet().removeIf(k -> k.startsWith(device + "|"));
        files.keySet().removeIf(k -> k.substring(k.indexOf('|') + 1).startsWith(device + "|"));
    }

    // ------------------------------------------------------------------ downloads

    private JSONObject masters() throws Exception {
        JSONObject src = data.optJSONObject("Masters") == null ? new JSONObject() : data.optJSONObject("Masters");
        JSONObject out = new JSONObject();
        for (String name : MASTERS) out.put(name, arr(src, name));
        return out;
    }

    private JSONObject schedule(JSONObject user, int maxId) throws Exception {
        JSONArray tasks = new JSONArray(), items = new JSONArray(), all = arr(data, "ScheduleTasks");
        StringBuilder processed = new StringBuilder();
        Map<String, JSONObject> done = doneItems();
        for (int i = 0; i < all.length(); i++) {
            JSONObject t = all.getJSONObject(i);
            if (!str(t, "BU_Id").equals(str(user, "BU_Id"))) continue;
            String id = str(t, "Id");
            if (closed(t, done)) {
                processed.append(processed.length() > 0 ? "," : "").append(id);
                continue;
            }
            if (num(id, 0) > maxId) {
                String[] file = latestFile(id);
                tasks.put(obj("Id", t.opt("Id"), "SDId", t.opt("SDId"), "AssetId", t.opt("AssetId"),
                        "TaskId", t.opt("TaskId"), "TypeId", t.opt("TypeId"),
                        "DueAt", date(t).toString(),
                        "CreatedAt", LocalDate.now().minusDays(num(str(t, "CreatedDaysAgo"), 0)) + " 08:00:00",
                        "StatusId", -1, "FileName", file == null ? "" : file[0], "FileStatusId", file == null ? 0 : 1,
                        "Department", str(t, "Department"), "DepartmentStatus", str(t, "DepartmentStatus"),
                        "WorkOrderNumber", str(t, "WorkOrderNumber"),
                        "SafetyCriticalEquipment", num(str(t, "SafetyCriticalEquipment"), 0)));
            }
            for (JSONObject it : templates(str(t, "TaskId"))) {
                JSONObject d = done.get(id + "|" + str(it, "TaskItemId"));
                items.put(obj("Id", t.opt("Id"), "TaskItemId", it.opt("TaskItemId"), "TaskId", t.opt("TaskId"),
                        "TaskItemNameA", str(it, "TaskItemNameA"),
                        "Comments", d == null ? "" : str(d, "Comments"), "Reader", d == null ? "" : str(d, "Reader"),
                        "StatusId", d == null ? 0 : 1, "UnitId", orNull(it, "UnitId"), "TypeId", it.opt("TypeId"),
                        "JobPositionId", orNull(it, "JobPositionId"), "isChildExist", it.optBoolean("isChildExist"),
                        "SortNo", it.opt("SortNo"), "FileName", "",
                        "UpdatedBy", d == null ? 0 : num(str(d, "UpdatedBy"), 0),
                        "SafetyCriticalEquipment", num(str(t, "SafetyCriticalEquipment"), 0)));
            }
        }
        JSONArray proc = new JSONArray();
        proc.put(obj("ProcessedIds", processed.toString()));
        return obj("AssetScheduleTask", tasks, "AssetScheduleTaskProcessed", proc, "AssetScheduleTaskItems", items);
    }

    private JSONObject upcoming(JSONObject user) throws Exception {
        JSONArray tasks = new JSONArray(), items = new JSONArray(), all = arr(data, "UpcomingTasks");
        Set<String> taskIds = new LinkedHashSet<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject u = all.getJSONObject(i);
            if (!str(u, "BU_Id").equals(str(user, "BU_Id"))) continue;
            tasks.put(obj("Id", u.opt("TaskId"), "AssetId", u.opt("AssetId"), "BU_ID", u.opt("BU_Id"),
                    "Event", str(u, "Event"), "DueAt", date(u).toString()));
            taskIds.add(str(u, "TaskId"));
        }
        for (String taskId : taskIds)
            for (JSONObject it : templates(taskId)) {
                String jp = str(it, "JobPositionId").isEmpty() ? "0" : str(it, "JobPositionId");
                items.put(obj("TaskId", it.opt("TaskId"), "TaskItemId", it.opt("TaskItemId"),
                        "TaskItemNameA", str(it, "TaskItemNameA"), "SpecificJobPositionId", jp, "JobPositionId", jp,
                        "IsChildExist", it.optBoolean("isChildExist"), "SortNo", it.opt("SortNo")));
            }
        return obj("AssetScheduleTask", tasks, "AssetScheduleTaskItems", items);
    }

    private Reply attachment(Map<String, String> q) {
        String[] file = "6".equals(q.get("AttachType")) ? latestFile(String.valueOf(q.get("Id"))) : null;
        if (file == null) return error(404, "3", "The attachment was not found");
        return new Reply(200, "application/octet-stream", files.get(file[1]));
    }

    /** {FileName, files key} of the newest uploaded file of schedule task id, or null. */
    private String[] latestFile(String id) {
        String[] found = null;
        for (Map.Entry<String, JSONObject> e : uploads.get("ScheduleTask").entrySet()) {
            JSONObject task = e.getValue().optJSONObject("ScheduleTask");
            String key = "ScheduleTask|" + e.getKey();
            if (task != null && str(task, "Id").equals(id) && files.containsKey(key))
                found = new String[]{str(e.getValue(), "FileName"), key};
        }
        return found;
    }

    private List<JSONObject> templates(String taskId) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        JSONArray all = arr(data, "TaskItems");
        for (int i = 0; i < all.length(); i++)
            if (str(all.getJSONObject(i), "TaskId").equals(taskId)) out.add(all.getJSONObject(i));
        return out;
    }

    /** "taskId|taskItemId" -> uploaded item (Comments, Reader, UpdatedBy) over all devices. */
    private Map<String, JSONObject> doneItems() throws Exception {
        Map<String, JSONObject> done = new HashMap<>();
        for (JSONObject r : uploads.get("ScheduleTask").values()) {
            JSONArray its = arr(r, "ScheduleTaskItems");
            for (int i = 0; i < its.length(); i++) {
                JSONObject it = its.getJSONObject(i);
                done.put(str(r.optJSONObject("ScheduleTask"), "Id") + "|" + str(it, "TaskItemId"), it);
            }
        }
        return done;
    }

    /** Closed in the data file (StatusId 2), or some item done and every TypeId-2 leaf item done. */
    private boolean closed(JSONObject t, Map<String, JSONObject> done) throws Exception {
        if (str(t, "StatusId").equals("2")) return true;
        boolean any = false, all = true;
        for (JSONObject it : templates(str(t, "TaskId"))) {
            boolean d = done.containsKey(str(t, "Id") + "|" + str(it, "TaskItemId"));
            any |= d;
            if (str(it, "TypeId").equals("2") && !it.optBoolean("isChildExist") && !d) all = false;
        }
        return any && all;
    }

    private JSONObject findTask(String id, JSONObject user) throws Exception {
        JSONArray all = arr(data, "ScheduleTasks");
        for (int i = 0; i < all.length(); i++) {
            JSONObject t = all.getJSONObject(i);
            if (str(t, "Id").equals(id) && str(t, "BU_Id").equals(str(user, "BU_Id"))) return t;
        }
        return null;
    }

    private boolean assetExists(String assetId) throws Exception {
        JSONArray assets = arr(masters(), "AssetBase");
        for (int i = 0; i < assets.length(); i++)
            if (str(assets.getJSONObject(i), "AssetId").equals(assetId.trim())) return true;
        return false;
    }

    // ------------------------------------------------------------------ uploads

    private static final class Part {
        String filename;
        byte[] bytes;
    }

    /**
     * Splits on "--boundary" without needing a preamble or a closing delimiter; name="..." and
     * filename="..." are found wherever they stand in a part's headers.
     */
    static Map<String, Part> multipart(byte[] body, List<String> contentTypes) {
        String boundary = BOUNDARY;
        for (String ct : contentTypes == null ? Arrays.<String>asList() : contentTypes) {
            Matcher m = Pattern.compile("(?i)boundary=\"?([^\";,\\s]+)").matcher(ct);
            if (m.find()) boundary = m.group(1);
        }
        String s = new String(body, LATIN1), delim = "--" + boundary;
        if (!s.contains(delim)) delim = "--" + BOUNDARY;
        Map<String, Part> parts = new HashMap<>();
        int at = s.indexOf(delim);
        while (at >= 0) {
            int start = at + delim.length(), next = s.indexOf(delim, start);
            String seg = s.substring(start, next < 0 ? s.length() : next);
            at = next;
            if (seg.startsWith("--")) break;
            if (seg.startsWith("\r\n")) seg = seg.substring(2);
            int he = seg.indexOf("\r\n\r\n");
            if (he < 0) continue;
            Matcher name = NAME.matcher(seg.substring(0, he)), fname = FILENAME.matcher(seg.substring(0, he));
            if (!name.find()) continue;
            String content = seg.substring(he + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            Part p = new Part();
            p.filename = fname.find() ? fname.group(1) : null;
            p.bytes = content.getBytes(LATIN1);
            parts.put(name.group(1), p);
        }
        return parts;
    }

    private static String text(Map<String, Part> parts, String name, Charset cs, String fallback) {
        Part p = parts.get(name);
        return p == null ? fallback : new String(p.bytes, cs).trim();
    }

    /** Daily reading and milestone: one UTF-8 part holding an array of rows keyed by idKey. */
    private JSONObject uploadRows(String kind, String part, String idKey, Map<String, Part> parts, String device,
                                  JSONObject user) throws Exception {
        JSONArray rows = new JSONArray(text(parts, part, UTF8, null)), out = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            boolean ok = assetExists(str(row, "AssetId"));
            if (ok) {
                JSONObject rec = new JSONObject(row.toString());
                rec.put("DeviceId", device);
                rec.put("Login_Id", str(user, "Login_Id"));
                store(kind, device + "|" + str(row, idKey), rec);
            }
            out.put(obj(idKey, str(row, idKey), "StatusId", ok ? "2" : "3"));
        }
        return obj(kind, out);
    }

    private void store(String kind, String key, JSONObject rec) {
        uploads.get(kind).remove(key);
        uploads.get(kind).put(key, rec);
    }

    private JSONObject uploadScheduleTask(Map<String, Part> parts, String device, JSONObject user) throws Exception {
        JSONObject st = new JSONObject(text(parts, "ScheduleTask", UTF8, null));
        JSONArray sent = new JSONArray(text(parts, "ScheduleTaskItems", UTF8, "[]")), outItems = new JSONArray();
        String id = str(st, "Id"), key = device + "|" + id;
        JSONObject task = findTask(id, user);
        Set<String> known = new HashSet<>();
        if (task != null) for (JSONObject it : templates(str(task, "TaskId"))) known.add(str(it, "TaskItemId"));
        JSONObject old = uploads.get("ScheduleTask").get(key);
        Map<String, JSONObject> merged = new LinkedHashMap<>();
        JSONArray oldItems = old == null ? new JSONArray() : arr(old, "ScheduleTaskItems");
        for (int i = 0; i < oldItems.length(); i++) merged.put(str(oldItems.getJSONObject(i), "TaskItemId"), oldItems.getJSONObject(i));
        for (int i = 0; i < sent.length(); i++) {
            JSONObject it = sent.getJSONObject(i);
            boolean ok = known.contains(str(it, "TaskItemId"));
            if (ok) merged.put(str(it, "TaskItemId"), obj("Id", id, "TaskItemId", str(it, "TaskItemId"),
                    "Comments", str(it, "Comments"), "Reader", str(it, "Reader"), "UpdatedBy", str(user, "Login_Id")));
            outItems.put(obj("Id", str(it, "Id"), "TaskItemId", str(it, "TaskItemId"), "StatusId", ok ? "1" : "3"));
        }
        if (task == null) return obj("ScheduleTask", obj("Id", id, "StatusId", "3", "FileStatusId", ""),
                "ScheduleTaskItems", outItems);
        Part file = parts.get("File");
        JSONArray doneItems = new JSONArray();
        for (JSONObject it : merged.values()) doneItems.put(it);
        JSONObject rec = obj("DeviceId", device, "Login_Id", str(user, "Login_Id"), "ScheduleTask", st,
                "ScheduleTaskItems", doneItems,
                "FileName", old == null ? "" : str(old, "FileName"), "FileSize", old == null ? 0 : old.optInt("FileSize"));
        if (file != null) {
            files.put("ScheduleTask|" + key, file.bytes);
            rec.put("FileName", file.filename == null || file.filename.isEmpty() ? str(st, "FileName") : file.filename);
            rec.put("FileSize", file.bytes.length);
        }
        store("ScheduleTask", key, rec);
        return obj("ScheduleTask", obj("Id", id, "StatusId", "1", "FileStatusId", file != null ? "1" : str(st, "FileStatusId")),
                "ScheduleTaskItems", outItems);
    }

    /** Unplanned task and oil analysis: one record object (idKey) plus one array part, per request. */
    private JSONObject uploadRecord(String kind, String part, String listPart, String idKey, String okStatus,
                                    Map<String, Part> parts, String device, JSONObject user) throws Exception {
        JSONObject rec = new JSONObject(text(parts, part, UTF8, null));
        String id = str(rec, idKey), key = device + "|" + id;
        boolean ok = assetExists(str(rec, "AssetId"));
        if (ok) {
            Part file = parts.get("File");
            JSONObject r = obj("DeviceId", device, "Login_Id", str(user, "Login_Id"), part, rec,
                    listPart, new JSONArray(text(parts, listPart, UTF8, "[]")),
                    "FileName", file == null || file.filename == null ? "" : file.filename,
                    "FileSize", file == null ? 0 : file.bytes.length);
            if (file != null) files.put(kind + "|" + key, file.bytes);
            store(kind, key, r);
        }
        return obj(part, obj(idKey, id, "StatusId", ok ? okStatus : "3"));
    }

    // ------------------------------------------------------------------ small helpers

    /** Text of a value: "" for missing or JSON null, numbers and booleans as written. */
    static String str(JSONObject o, String key) {
        Object v = o == null ? null : o.opt(key);
        return v == null || JSONObject.NULL.equals(v) ? "" : v.toString();
    }

    static int num(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    private static Object orNull(JSONObject o, String key) {
        Object v = o.opt(key);
        return v == null ? JSONObject.NULL : v;
    }

    private static JSONArray arr(JSONObject o, String key) {
        JSONArray a = o.optJSONArray(key);
        return a == null ? new JSONArray() : a;
    }

    private static JSONObject obj(Object... kv) throws Exception {
        JSONObject o = new JSONObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return o;
    }

    /** DueInDays from today, or DueInMonths with DueDay (<= 0: today's day number plus DueDay). */
    private static LocalDate date(JSONObject o) {
        LocalDate today = LocalDate.now();
        if (!o.has("DueInMonths")) return today.plusDays(num(str(o, "DueInDays"), 0));
        LocalDate month = today.withDayOfMonth(1).plusMonths(num(str(o, "DueInMonths"), 0));
        int day = num(str(o, "DueDay"), 1);
        if (day <= 0) day = today.getDayOfMonth() + day;
        return month.withDayOfMonth(Math.max(1, Math.min(day, month.lengthOfMonth())));
    }
}
