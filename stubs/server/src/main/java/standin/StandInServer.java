/*
 * Stand-in for the servers the app talks to and that can't be had here: the sync server, the licence
 * server (always refuses) and the update server. One small HTTP server on loopback; the app finds it
 * through its settings (the licence settings fill SyncConf, see README). Master data comes from
 * stubs/data/master.json, the update list and APK from stubs/data/.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.codehaus.jackson.map.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StandInServer {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final File dataDir;
    private final HttpServer http;
    private long profileVersion = 21;
    private long synclog;
    private long nextIdrange = 1_000_000L;
    private final long idrangeSize = 1000;
    private final Map<String, Long> devices = new LinkedHashMap<>();
    /** idorigin -> {first, last} of the v2 id ranges handed out. */
    private final Map<Long, long[]> issuedRanges = new LinkedHashMap<>();
    /** type -> id -> row; every row holds its synclogId, and the device that saved it under "@origin". */
    private final Map<String, Map<Long, Map<String, Object>>> store = new LinkedHashMap<>();

    public StandInServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        loadMasterData(new File(dataDir, "master.json"));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** The rows of a type as the server holds them now. */
    public synchronized List<Map<String, Object>> rows(String type) {
        Map<Long, Map<String, Object>> rows = store.get(type);
        return rows == null ? new ArrayList<>() : new ArrayList<>(rows.values());
    }

    @SuppressWarnings("unchecked")
    private void loadMasterData(File file) throws IOException {
        if (!file.exists()) {
            return;
        }
        Map<String, Object> master = MAPPER.readValue(file, Map.class);
        if (master.get("profileVersion") != null) {
            profileVersion = ((Number) master.get("profileVersion")).longValue();
        }
        Map<String, List<Map<String, Object>>> types = (Map<String, List<Map<String, Object>>>) master.get("types");
        if (types != null) {
            for (Map.Entry<String, List<Map<String, Object>>> e : types.entrySet()) {
                for (Map<String, Object> row : e.getValue()) {
                    put(e.getKey(), row, null);
                }
            }
        }
    }

    private void put(String type, Map<String, Object> row, String origin) {
        Map<String, Object> stored = new LinkedHashMap<>(row);
        stored.put("synclogId", ++synclog);
        stored.put("synclogCreated", System.currentTimeMillis());
        if (stored.get("lastAction") == null) {
            stored.put("lastAction", "I");
        }
        stored.put("@origin", origin);
        store.computeIfAbsent(type, t -> new LinkedHashMap<>()).put(id(row), stored);
    }

    private static long id(Map<String, Object> row) {
        Object id = row.get("id");
        return id instanceof Number ? ((Number) id).longValue() : 0;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/licence")) {
                // The licence server stand-in refuses every request.
                send(ex, 403, "text/plain", "refused".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/update/")) {
                File f = new File(dataDir, path.substring("/update/".length()));
                if (f.isFile() && f.getCanonicalPath().startsWith(dataDir.getCanonicalPath())) {
                    send(ex, 200, f.getName().endsWith(".json") ? "application/json" : "application/octet-stream", Files.readAllBytes(f.toPath()));
                } else {
                    send(ex, 404, "text/plain", new byte[0]);
                }
            } else if (path.startsWith("/sync/") || path.startsWith("/device/") || path.startsWith("/idrange")) {
                Object reply = sync(path, ex.getRequestBody().readAllBytes());
                if (reply == null) {
                    send(ex, 404, "text/plain", new byte[0]);
                } else {
                    send(ex, 200, "application/json", MAPPER.writeValueAsBytes(reply));
                }
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Paths as the app's SyncConf names them: /device/register, /idrange/next/{deviceuid}, /idrange, /sync/select/{deviceuid}/{profile}, /sync/save/{deviceuid}/{profile}. */
    @SuppressWarnings("unchecked")
    private synchronized Object sync(String path, byte[] body) throws IOException {
        String[] parts = path.split("/");
        Map<String, Object> req = body.length == 0 ? new HashMap<>() : MAPPER.readValue(body, Map.class);
        if (path.startsWith("/device/register")) {
            return registerDevice((Map<String, Object>) req.get("deviceRegistration"));
        } else if (path.startsWith("/idrange/next")) {
            long begin = nextIdrange;
            nextIdrange += idrangeSize;
            return map("simpleIdrange", map("status", 200, "begin", begin, "end", begin + idrangeSize - 1));
        } else if (path.startsWith("/idrange")) {
            return idrange((Map<String, Object>) req.get("idrangeRequest"));
        } else if (path.startsWith("/sync/select")) {
            return select((Map<String, Object>) req.get("syncSelectRequest"));
        } else if (path.startsWith("/sync/save")) {
            return save((Map<String, Object>) req.get("syncSaveRequest"), parts.length > 3 ? parts[3] : null);
        }
        return null;
    }

    private Object registerDevice(Map<String, Object> registration) {
        if (registration == null) {
            return map("simpleDevice", map("status", 400));
        }
        String uid = (String) registration.get("uid");
        if (uid == null || uid.isEmpty()) {
            uid = java.util.UUID.randomUUID().toString();
        }
        Long id = devices.get(uid);
        if (id == null) {
            id = (long) devices.size() + 1;
            devices.put(uid, id);
        }
        return map("simpleDevice", map("status", 200, "uid", uid, "id", id, "numericalorder", id));
    }

    /**
     * Id ranges v2 as the app reads them (synclog.IdrangeResponse): new ranges as Remoteidrange
     * {idorigin, first, last}, only when minIdsNeeded is above 0, and for each range the client
     * sends a Clientidcheck {remoteId, last, valid}: valid when it lies within a range issued here.
     */
    @SuppressWarnings("unchecked")
    private Object idrange(Map<String, Object> request) {
        if (request == null) {
            return map("idrangeResponse", map("status", 400));
        }
        Number needed = (Number) request.get("minIdsNeeded");
        List<Object> ranges = new ArrayList<>();
        if (needed != null && needed.longValue() > 0) {
            long size = Math.max(idrangeSize, needed.longValue());
            long begin = nextIdrange;
            nextIdrange += size;
            long origin = issuedRanges.size() + 1;
            issuedRanges.put(origin, new long[]{begin, begin + size - 1});
            ranges.add(map("idorigin", origin, "first", begin, "last", begin + size - 1));
        }
        List<Object> checks = new ArrayList<>();
        List<Map<String, Object>> current = (List<Map<String, Object>>) request.get("currentIdrange");
        if (current != null) {
            for (Map<String, Object> r : current) {
                Number origin = (Number) r.get("idorigin");
                long first = r.get("first") instanceof Number ? ((Number) r.get("first")).longValue() : 0;
                long last = r.get("last") instanceof Number ? ((Number) r.get("last")).longValue() : 0;
                long[] issued = origin == null ? null : issuedRanges.get(origin.longValue());
                boolean valid = issued != null && issued[0] <= first && first <= last && last <= issued[1];
                checks.add(map("remoteId", origin, "last", last, "valid", valid));
            }
        }
        return map("idrangeResponse", map("status", 200, "idrange", ranges, "idrangeCheck", checks));
    }

    @SuppressWarnings("unchecked")
    private Object select(Map<String, Object> request) {
        List<Object> results = new ArrayList<>();
        List<Map<String, Object>> criteria = request == null ? null : (List<Map<String, Object>>) request.get("criteria");
        if (criteria != null) {
            for (Map<String, Object> crit : criteria) {
                String type = (String) crit.get("type");
                Number from = (Number) crit.get("synclogid");
                long since = from == null ? -1 : from.longValue();
                long highest = since;
                List<Object> rows = new ArrayList<>();
                for (Map<String, Object> row : rows(type)) {
                    long s = ((Number) row.get("synclogId")).longValue();
                    if (s > since) {
                        Map<String, Object> out = new LinkedHashMap<>(row);
                        out.remove("@origin");
                        rows.add(out);
                        highest = Math.max(highest, s);
                    }
                }
                Map<String, Object> result = map("type", type, "synclogid", highest);
                result.put(attributeName(type), rows);
                results.add(result);
            }
        }
        return map("syncSelectResponse", map("version", map("version", profileVersion, "library", "standin"),
                "results", results));
    }

    /**
     * Stores what a save sends. A row whose id the server already holds from another origin answers
     * EXISTS; a row whose "x_id" field names a row of a known type "X" that the server lacks answers
     * REFERENCEERROR. Rows without an error are stored, and later selects serve them.
     */
    @SuppressWarnings("unchecked")
    private Object save(Map<String, Object> request, String device) {
        List<Object> errorsets = new ArrayList<>();
        List<Map<String, Object>> sets = request == null ? null : (List<Map<String, Object>>) request.get("sets");
        Map<String, List<Map<String, Object>>> accepted = new LinkedHashMap<>();
        if (sets != null) {
            for (Map<String, Object> set : sets) {
                String type = (String) set.get("type");
                List<Map<String, Object>> objects = (List<Map<String, Object>>) set.get("objects");
                if (objects == null) {
                    objects = (List<Map<String, Object>>) set.get(attributeName(type));
                }
                if (type == null || objects == null) {
                    continue;
                }
                accepted.computeIfAbsent(type, t -> new ArrayList<>()).addAll(objects);
            }
        }
        for (Map.Entry<String, List<Map<String, Object>>> e : accepted.entrySet()) {
            String type = e.getKey();
            List<Object> exists = new ArrayList<>();
            List<Object> refObjects = new ArrayList<>();
            List<Object> refErrors = new ArrayList<>();
            for (Map<String, Object> row : e.getValue()) {
                Map<String, Object> known = store.getOrDefault(type, new HashMap<>()).get(id(row));
                if (known != null && !String.valueOf(device).equals(String.valueOf(known.get("@origin")))) {
                    exists.add(row);
                    continue;
                }
                List<Object> missing = missingReferences(row, accepted);
                if (!missing.isEmpty()) {
                    refObjects.add(row);
                    refErrors.addAll(missing);
                    continue;
                }
                put(type, row, String.valueOf(device));
            }
            if (!exists.isEmpty()) {
                errorsets.add(map("status", "EXISTS", "type", type, "objects", exists));
            }
            if (!refErrors.isEmpty()) {
                errorsets.add(map("status", "REFERENCEERROR", "type", type, "objects", refObjects,
                        "referenceErrorList", refErrors));
            }
        }
        Map<String, Object> resp = map("success", errorsets.isEmpty());
        if (!errorsets.isEmpty()) {
            resp.put("errorset", errorsets);
        }
        return map("syncSaveResponse", resp);
    }

    private List<Object> missingReferences(Map<String, Object> row, Map<String, List<Map<String, Object>>> sending) {
        List<Object> missing = new ArrayList<>();
        for (Map.Entry<String, Object> f : row.entrySet()) {
            if (!f.getKey().endsWith("_id") || !(f.getValue() instanceof Number)) {
                continue;
            }
            long refId = ((Number) f.getValue()).longValue();
            String refType = typeBySimpleName(f.getKey().substring(0, f.getKey().length() - 3));
            if (refId <= 0 || refType == null) {
                continue;
            }
            boolean held = store.getOrDefault(refType, new HashMap<>()).containsKey(refId);
            if (!held && sending.containsKey(refType)) {
                for (Map<String, Object> other : sending.get(refType)) {
                    held |= id(other) == refId;
                }
            }
            if (!held) {
                missing.add(map("missingId", refId, "fieldName", f.getKey()));
            }
        }
        return missing;
    }

    private String typeBySimpleName(String name) {
        for (String type : store.keySet()) {
            if (type.substring(type.lastIndexOf('.') + 1).equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }

    /** "x.y.FooBar" -> "fooBar", the attribute the app reads a result's rows from. */
    static String attributeName(String type) {
        String simple = type == null ? "" : type.substring(type.lastIndexOf('.') + 1);
        return simple.isEmpty() ? simple : Character.toLowerCase(simple.charAt(0)) + simple.substring(1);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        File data = new File(args.length > 1 ? args[1] : "stubs/data");
        StandInServer server = new StandInServer(port, data);
        server.start();
        System.out.println("stand-in server on " + server.getBaseUrl() + " (sync, licence: refuses, update: /update/...)");
    }
}
