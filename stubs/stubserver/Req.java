/*
 * Part of the backend stand-in server (stubserver): one request's form or multipart fields and
 * uploaded files.
 */
package stubserver;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Req {

    public final String path;
    /** Field name to its values, in the order sent. */
    public final Map<String, List<String>> fields = new LinkedHashMap<>();
    /** Field name to the URLs of the files uploaded under it. */
    public final Map<String, List<String>> files = new LinkedHashMap<>();

    Req(String path) {
        this.path = path;
    }

    void addField(String name, String value) {
        fields.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
    }

    void addFile(String name, String url) {
        files.computeIfAbsent(name, k -> new ArrayList<>()).add(url);
    }

    /** The field's first value, "" when absent. */
    public String s(String name) {
        List<String> v = fields.get(name);
        return v == null || v.isEmpty() ? "" : v.get(0);
    }

    /** The field as a number, 0 when absent or empty. */
    public int i(String name) {
        String v = s(name).trim();
        return v.isEmpty() ? 0 : (int) Double.parseDouble(v);
    }

    public boolean has(String name) {
        return fields.containsKey(name) || files.containsKey(name);
    }

    /** The URL of the first file uploaded under the name, or null. */
    public String file(String name) {
        List<String> v = files.get(name);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    /** Every field whose value must be present and non-empty, or the request is refused. */
    public void need(String... names) {
        for (String n : names) {
            if (s(n).trim().isEmpty() && file(n) == null) {
                throw new Fail("缺少参数" + n);
            }
        }
    }

    static File uploadDir() {
        File dir = new File(System.getProperty("mingjiang.uploads", System.getProperty("java.io.tmpdir") + "/mingjiang-uploads"));
        dir.mkdirs();
        return dir;
    }
}
