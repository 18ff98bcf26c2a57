package server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Stand-in server, store: named collections of JSON records (field names as the app's beans
 * read them), loaded from a seed file whose top level maps collection names to arrays of records.
 * Uploaded files are kept in memory beside them (seeded ones as records {name, body} of "files").
 */
public final class Store {
    private final Map<String, List<JsonObject>> cols = new LinkedHashMap<>();
    final Map<String, byte[]> files = new LinkedHashMap<>();
    private long seq = 1000;

    static Store load(File seed) throws IOException {
        Store s = new Store();
        JsonObject root = new JsonParser().parse(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : root.entrySet()) {
            List<JsonObject> l = s.col(e.getKey());
            for (JsonElement r : e.getValue().getAsJsonArray()) l.add(r.getAsJsonObject());
            if (e.getKey().equals("files")) for (JsonObject f : l) s.files.put(text(f, "name"), text(f, "body").getBytes(StandardCharsets.UTF_8));
        }
        return s;
    }

    /** The live records of a collection (created empty when new). */
    synchronized List<JsonObject> col(String name) {
        return cols.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** A copy of a collection's records, for tests. */
    public synchronized List<JsonObject> list(String name) {
        return new ArrayList<>(col(name));
    }

    /** The first record whose field has the given value (compared as text), or null. */
    public synchronized JsonObject find(String name, String field, String value) {
        for (JsonObject r : col(name)) if (value != null && value.equals(text(r, field))) return r;
        return null;
    }

    /** Adds a record to the front (newest first), giving it a new numeric id in idField when it has none. */
    public synchronized JsonObject add(String name, String idField, JsonObject r) {
        if (idField != null && !r.has(idField)) r.addProperty(idField, nextId());
        col(name).add(0, r);
        return r;
    }

    synchronized long nextId() {
        return ++seq;
    }

    static String text(JsonObject r, String field) {
        JsonElement e = r == null ? null : r.get(field);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
}
