// Stand-in for the Firebase Realtime Database SDK's Query: ordering, bounds and limits over a location's children.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {
    final Repo repo;
    final String path;
    private String orderChild;
    private Object start;
    private Object end;
    private int limitFirst;
    private int limitLast;

    Query(Repo repo, String path) {
        this.repo = repo;
        this.path = path;
    }

    private Query copy() {
        Query q = new Query(repo, path);
        q.orderChild = orderChild;
        q.start = start;
        q.end = end;
        q.limitFirst = limitFirst;
        q.limitLast = limitLast;
        return q;
    }

    public Query orderByKey() {
        Query q = copy();
        q.orderChild = null;
        return q;
    }

    /**
     * In this stub, calling this after another orderBy call just replaces the ordering, while the
     * Firebase SDK throws IllegalArgumentException for combined orderBy calls.
     */
    public Query orderByChild(String child) {
        Query q = copy();
        q.orderChild = child;
        return q;
    }

    public Query startAt(String value) {
        Query q = copy();
        q.start = value;
        return q;
    }

    public Query endAt(String value) {
        Query q = copy();
        q.end = value;
        return q;
    }

    /**
     * A limit of 0 or less means no limit in this stub, and limitToFirst and limitToLast can both
     * be set. The Firebase SDK throws IllegalArgumentException for a non-positive limit or for a
     * second limit.
     */
    public Query limitToFirst(int limit) {
        Query q = copy();
        q.limitFirst = limit;
        return q;
    }

    public Query limitToLast(int limit) {
        Query q = copy();
        q.limitLast = limit;
        return q;
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(repo, path);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        repo.listen(this, listener, null, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        repo.listen(this, listener, null, true);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        repo.listen(this, null, listener, false);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        repo.unlisten(listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        repo.unlisten(listener);
    }

    private boolean constrained() {
        return orderChild != null || start != null || end != null || limitFirst > 0 || limitLast > 0;
    }

    private Object sortValue(Map.Entry<String, Object> e) {
        if (orderChild == null) return e.getKey();
        return e.getValue() instanceof Map ? ((Map) e.getValue()).get(orderChild) : null;
    }

    private int order(Object a, Object b) {
        return orderChild == null ? Repo.compareKeys((String) a, (String) b) : Repo.compareValues(a, b);
    }

    /** What this query sees of the data at its location: the children in query order, or null. */
    Object view(Object data) {
        if (!constrained()) return data;
        if (!(data instanceof Map)) return null;
        List<Map.Entry<String, Object>> entries = new ArrayList<>(((Map<String, Object>) data).entrySet());
        if (orderChild != null) {
            Collections.sort(entries, new Comparator<Map.Entry<String, Object>>() {
                @Override
                public int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
                    int c = order(sortValue(a), sortValue(b));
                    return c != 0 ? c : Repo.compareKeys(a.getKey(), b.getKey());
                }
            });
        }
        List<Map.Entry<String, Object>> kept = new ArrayList<>();
        for (Map.Entry<String, Object> e : entries) {
            Object v = sortValue(e);
            if (start != null && order(v, start) < 0) continue;
            if (end != null && order(v, end) > 0) continue;
            kept.add(e);
        }
        if (limitFirst > 0 && kept.size() > limitFirst) kept = kept.subList(0, limitFirst);
        if (limitLast > 0 && kept.size() > limitLast) kept = kept.subList(kept.size() - limitLast, kept.size());
        if (kept.isEmpty()) return null;
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : kept) result.put(e.getKey(), e.getValue());
        return result;
    }
}
