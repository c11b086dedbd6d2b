/*
 * Part of the backend stand-in server (stubserver): the in-memory state, seeded from seed.json.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** Tables of rows; each row is a JSON object whose keys are the ones the app's beans read. */
public class Db {

    public final Map<String, List<Row>> tables = new LinkedHashMap<>();
    private final Map<String, Integer> lastId = new LinkedHashMap<>();

    /** A state seeded from the resource stubserver/seed.json: {"table": [ {row}, … ], …}. */
    public static Db seeded() {
        Db db = new Db();
        try (Reader in = new InputStreamReader(Db.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            Map<String, List<Row>> seed = new Gson().fromJson(in, new TypeToken<Map<String, List<Row>>>() { }.getType());
            for (Map.Entry<String, List<Row>> e : seed.entrySet()) {
                for (Row r : e.getValue()) {
                    for (Map.Entry<String, Object> v : r.entrySet()) {
                        if (v.getValue() instanceof Double && (Double) v.getValue() == Math.rint((Double) v.getValue())) {
                            v.setValue(((Double) v.getValue()).longValue());
                        }
                    }
                    db.insert(e.getKey(), r);
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException("seed.json unreadable", e);
        }
        return db;
    }

    public List<Row> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Adds the row, giving it the next id unless it has one. */
    public Row insert(String table, Row row) {
        int id = row.containsKey("id") ? row.i("id") : lastId.getOrDefault(table, 0) + 1;
        row.put("id", id);
        lastId.put(table, Math.max(id, lastId.getOrDefault(table, 0)));
        table(table).add(row);
        return row;
    }

    public Row find(String table, int id) {
        for (Row r : table(table)) {
            if (r.i("id") == id) {
                return r;
            }
        }
        return null;
    }

    public List<Row> where(String table, Predicate<Row> test) {
        List<Row> out = new ArrayList<>();
        for (Row r : table(table)) {
            if (test.test(r)) {
                out.add(r);
            }
        }
        return out;
    }

    public Row first(String table, Predicate<Row> test) {
        List<Row> rows = where(table, test);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** One row: a JSON object; whole numbers of seed.json are read as longs. */
    public static class Row extends LinkedHashMap<String, Object> {

        public Row() {
        }

        public Row(Map<String, ?> from) {
            super(from);
        }

        /** Puts and returns this row, for building rows in one expression. */
        public Row with(String key, Object value) {
            put(key, value);
            return this;
        }

        public int i(String key) {
            Object v = get(key);
            if (v instanceof Number) {
                return ((Number) v).intValue();
            }
            return v == null || v.toString().isEmpty() ? 0 : (int) Double.parseDouble(v.toString());
        }

        public double d(String key) {
            Object v = get(key);
            if (v instanceof Number) {
                return ((Number) v).doubleValue();
            }
            return v == null || v.toString().isEmpty() ? 0 : Double.parseDouble(v.toString());
        }

        public String s(String key) {
            Object v = get(key);
            return v == null ? "" : v.toString();
        }

        /** A copy holding only the given keys, for answers that show part of a row. */
        public Row pick(String... keys) {
            Row out = new Row();
            for (String k : keys) {
                out.put(k, get(k));
            }
            return out;
        }
    }
}
