// Stand-in for the Firebase Realtime Database SDK: the in-memory tree, its listeners and value conversion.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.TreeMap;

final class Repo {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Comparator<String> KEYS = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            return compareKeys(a, b);
        }
    };
    private static final Gson GSON = new GsonBuilder().setFieldNamingStrategy(new FieldNamingStrategy() {
        @Override
        public String translateName(Field f) {
            return propertyName(f);
        }
    }).create();

    private static final Object UNSEEN = new Object();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private final List<Registration> registrations = new ArrayList<>();
    private Object root;
    private long lastPushTime;

    private static final class Registration {
        final Query query;
        final ValueEventListener value;
        final ChildEventListener child;
        Object seen = UNSEEN;
        volatile boolean active = true;

        Registration(Query query, ValueEventListener value, ChildEventListener child) {
            this.query = query;
            this.value = value;
            this.child = child;
        }
    }

    synchronized String pushId() {
        // Within one millisecond this stub moves the time on by 1 ms to keep IDs ascending, while
        // the Firebase SDK keeps the time and increments the previous random suffix.
        long time = Math.max(System.currentTimeMillis(), lastPushTime + 1);
        lastPushTime = time;
        char[] id = new char[20];
        for (int i = 7; i >= 0; i--) {
            id[i] = PUSH_CHARS.charAt((int) (time % 64));
            time /= 64;
        }
        for (int i = 8; i < 20; i++) id[i] = PUSH_CHARS.charAt(random.nextInt(64));
        return new String(id);
    }

    /**
     * Listeners in this stub never get onCancelled, since there are no security rules, while the
     * Firebase SDK cancels a listener whose read the server refuses.
     */
    synchronized void listen(Query query, ValueEventListener value, ChildEventListener child, boolean once) {
        Registration reg = new Registration(query, value, child);
        if (!once) registrations.add(reg);
        dispatch(reg, query.view(get(query.path)));
    }

    synchronized void unlisten(Object listener) {
        for (Registration reg : new ArrayList<>(registrations)) {
            if (reg.value == listener || reg.child == listener) {
                reg.active = false;
                registrations.remove(reg);
            }
        }
    }

    synchronized void write(final DatabaseReference ref, Map<String, Object> update, Object value,
                            final DatabaseReference.CompletionListener listener) {
        Map<String, Object> writes = new LinkedHashMap<>();
        if (update == null) {
            writes.put(ref.path, value);
        } else {
            for (Map.Entry<String, Object> e : update.entrySet()) writes.put(ref.child(e.getKey()).path, e.getValue());
        }
        for (Map.Entry<String, Object> e : writes.entrySet()) {
            String path = e.getKey();
            root = setIn(root, path.isEmpty() ? new String[0] : path.split("/"), 0, toPlain(e.getValue()));
        }
        for (Registration reg : new ArrayList<>(registrations)) {
            for (String path : writes.keySet()) {
                if (related(reg.query.path, path)) {
                    dispatch(reg, reg.query.view(get(reg.query.path)));
                    break;
                }
            }
        }
        // In this stub a write always reports success with a null error, posted as soon as the
        // in-memory tree has changed. The Firebase SDK calls back only after the server has
        // accepted or rejected the write.
        if (listener != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(null, ref);
                }
            });
        }
    }

    /** Posts to the main thread what changed for this listener since it last saw the data. */
    private void dispatch(final Registration reg, final Object view) {
        final Object old = reg.seen;
        if (old != UNSEEN && Objects.equals(old, view)) return;
        reg.seen = view;
        final DatabaseReference ref = reg.query.getRef();
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!reg.active) return;
                if (reg.value != null) {
                    reg.value.onDataChange(new DataSnapshot(ref, view));
                    return;
                }
                // This stub reports only removals, additions and changes, while the Firebase SDK
                // also calls onChildMoved when a child's place in the query order changes.
                Map<String, Object> before = children(old);
                Map<String, Object> after = children(view);
                for (Map.Entry<String, Object> e : before.entrySet()) {
                    if (!reg.active) return;
                    if (!after.containsKey(e.getKey())) reg.child.onChildRemoved(new DataSnapshot(ref.child(e.getKey()), e.getValue()));
                }
                String previous = null;
                for (Map.Entry<String, Object> e : after.entrySet()) {
                    if (!reg.active) return;
                    DataSnapshot snapshot = new DataSnapshot(ref.child(e.getKey()), e.getValue());
                    if (!before.containsKey(e.getKey())) reg.child.onChildAdded(snapshot, previous);
                    else if (!Objects.equals(before.get(e.getKey()), e.getValue())) reg.child.onChildChanged(snapshot, previous);
                    previous = e.getKey();
                }
            }
        });
    }

    private static Map<String, Object> children(Object view) {
        return view instanceof Map ? (Map<String, Object>) view : Collections.<String, Object>emptyMap();
    }

    private static boolean related(String a, String b) {
        return a.isEmpty() || b.isEmpty() || a.equals(b) || a.startsWith(b + "/") || b.startsWith(a + "/");
    }

    private Object get(String path) {
        Object node = root;
        if (path.isEmpty()) return node;
        for (String segment : path.split("/")) {
            node = node instanceof Map ? ((Map) node).get(segment) : null;
        }
        return node;
    }

    /** Copies the maps along the path, so data already handed to snapshots never changes. */
    private static Object setIn(Object node, String[] segments, int i, Object value) {
        if (i == segments.length) return value;
        TreeMap<String, Object> map = new TreeMap<>(KEYS);
        if (node instanceof Map) map.putAll((Map<String, Object>) node);
        Object child = setIn(map.get(segments[i]), segments, i + 1, value);
        if (child == null) map.remove(segments[i]);
        else map.put(segments[i], child);
        return map.isEmpty() ? null : map;
    }

    /** Keys that are 32-bit integers first, in numeric order, then the rest as strings. */
    static int compareKeys(String a, String b) {
        Integer ia = asInt(a);
        Integer ib = asInt(b);
        if (ia != null && ib != null) return ia.compareTo(ib);
        if (ia != null) return -1;
        if (ib != null) return 1;
        return a.compareTo(b);
    }

    private static Integer asInt(String key) {
        if (!key.matches("-?(0|[1-9][0-9]{0,9})")) return null;
        long value = Long.parseLong(key);
        return value == (int) value ? (int) value : null;
    }

    /** null, false, true, numbers, strings, then objects. */
    static int compareValues(Object a, Object b) {
        int ra = rank(a);
        int rb = rank(b);
        if (ra != rb || ra == 0 || ra == 4) return ra - rb;
        if (ra == 1) return Boolean.compare((Boolean) a, (Boolean) b);
        if (ra == 2) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        return ((String) a).compareTo((String) b);
    }

    private static int rank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return 1;
        if (v instanceof Number) return 2;
        if (v instanceof String) return 3;
        return 4;
    }

    /** Plain database values: String, Long, Double, Boolean and key-ordered maps; null means absent. */
    static Object toPlain(Object v) {
        if (v == null || v instanceof String || v instanceof Boolean) return v;
        if (v instanceof Number) return number((Number) v);
        if (v instanceof JsonElement) return fromJson((JsonElement) v);
        if (v instanceof Map) {
            TreeMap<String, Object> map = new TreeMap<>(KEYS);
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                Object child = toPlain(e.getValue());
                if (child != null) map.put(String.valueOf(e.getKey()), child);
            }
            return map.isEmpty() ? null : map;
        }
        // Here Gson turns other objects into data from their fields, private ones included, while
        // the Firebase SDK maps a class through its public getters and public fields and honours
        // @Exclude.
        return fromJson(GSON.toJsonTree(v));
    }

    private static Object fromJson(JsonElement json) {
        if (json.isJsonNull()) return null;
        if (json.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : ((JsonObject) json).entrySet()) map.put(e.getKey(), e.getValue());
            return toPlain(map);
        }
        if (json.isJsonArray()) {
            Map<String, Object> map = new LinkedHashMap<>();
            JsonArray array = (JsonArray) json;
            for (int i = 0; i < array.size(); i++) map.put(String.valueOf(i), array.get(i));
            return toPlain(map);
        }
        JsonPrimitive p = (JsonPrimitive) json;
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isNumber()) return number(p.getAsNumber());
        return p.getAsString();
    }

    /** Whole numbers are stored as Long, others as Double. */
    private static Object number(Number n) {
        if (!(n instanceof Double || n instanceof Float)) {
            try {
                return Long.parseLong(n.toString());
            } catch (NumberFormatException e) {
                // a fraction: stored as Double below
            }
        }
        double d = n.doubleValue();
        return d == Math.rint(d) && Math.abs(d) < 9.0E18 ? (Object) (long) d : (Object) d;
    }

    static Object copy(Object v) {
        if (!(v instanceof Map)) return v;
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) map.put(e.getKey(), copy(e.getValue()));
        return map;
    }

    static <T> T convert(Object v, Class<T> type) {
        if (v == null) return null;
        if (type.isInstance(v)) return type.cast(copy(v));
        return GSON.fromJson(GSON.toJsonTree(v), type);
    }

    /** The key a field is stored under: its @PropertyName, or that of its getter or setter, or its name. */
    private static String propertyName(Field f) {
        PropertyName own = f.getAnnotation(PropertyName.class);
        if (own != null) return own.value();
        for (Method m : f.getDeclaringClass().getDeclaredMethods()) {
            PropertyName p = m.getAnnotation(PropertyName.class);
            if (p != null && (m.getName().equals(f.getName())
                    || m.getName().replaceFirst("^(get|set|is)", "").equalsIgnoreCase(f.getName()))) {
                return p.value();
            }
        }
        return f.getName();
    }
}
