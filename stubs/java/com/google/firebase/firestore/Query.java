// Stands in for Cloud Firestore's Query (com.google.firebase:firebase-firestore).
// Small local replacement: equality filters, one orderBy, limit and a startAfter cursor,
// evaluated on copies of the in-memory store's documents when get() is called.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore firestore;
    final String collection;
    private List<Object[]> mEqualityFilters = new ArrayList<>();  // {field, value}
    private String mOrderField;
    private Direction mDirection = Direction.ASCENDING;
    private long mLimit = -1;
    private DocumentSnapshot mStartAfter;

    Query(FirebaseFirestore firestore, String collection) {
        this.firestore = firestore;
        this.collection = collection;
    }

    /** Queries are immutable: every builder call returns a changed copy. */
    private Query copy() {
        Query query = new Query(firestore, collection);
        query.mEqualityFilters = new ArrayList<>(mEqualityFilters);
        query.mOrderField = mOrderField;
        query.mDirection = mDirection;
        query.mLimit = mLimit;
        query.mStartAfter = mStartAfter;
        return query;
    }

    public Query whereEqualTo(String field, Object value) {
        Query query = copy();
        query.mEqualityFilters.add(new Object[]{field, FirebaseFirestore.copyValue(value)});
        return query;
    }

    public Query orderBy(String field, Direction direction) {
        Query query = copy();
        query.mOrderField = field;
        query.mDirection = direction;
        return query;
    }

    public Query limit(long limit) {
        Query query = copy();
        query.mLimit = limit;
        return query;
    }

    /** Continues after the position the snapshot's values and id hold in this query's order. */
    public Query startAfter(DocumentSnapshot snapshot) {
        Query query = copy();
        query.mStartAfter = snapshot;
        return query;
    }

    /** Runs the query now; listeners of the returned Task run on the main thread. */
    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> matches = new ArrayList<>();
        for (QueryDocumentSnapshot document : firestore.snapshotAll(collection)) {
            if (matchesFilters(document)) matches.add(document);
        }
        Comparator<DocumentSnapshot> order = (a, b) -> {
            int result = mOrderField == null ? 0 : compareValues(a.get(mOrderField), b.get(mOrderField));
            if (result == 0) result = a.getId().compareTo(b.getId());
            return mDirection == Direction.DESCENDING ? -result : result;
        };
        Collections.sort(matches, order);

        List<QueryDocumentSnapshot> page = new ArrayList<>();
        for (QueryDocumentSnapshot document : matches) {
            if (mStartAfter != null && order.compare(document, mStartAfter) <= 0) continue;
            if (mLimit >= 0 && page.size() >= mLimit) break;
            page.add(document);
        }
        return Tasks.forResult(new QuerySnapshot(page));
    }

    private boolean matchesFilters(DocumentSnapshot document) {
        // As in Firestore, a document lacking the orderBy field is left out of the query.
        if (mOrderField != null && !document.getData().containsKey(mOrderField)) return false;
        for (Object[] filter : mEqualityFilters) {
            if (!document.getData().containsKey((String) filter[0])
                    || !Objects.equals(document.get((String) filter[0]), filter[1])) {
                return false;
            }
        }
        return true;
    }

    /** Orders numbers by value and other values (strings, dates) by their natural order. */
    @SuppressWarnings("unchecked")
    private static int compareValues(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return ((Comparable<Object>) a).compareTo(b);
    }
}
