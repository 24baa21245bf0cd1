/*
 * Stand-in for Realm Java's io.realm.RealmResults: the stored objects a query found. Results made on
 * a looper thread are live: after each commit they run their query again on that thread and, when
 * an object or a field value changed, tell their change listeners.
 */
package io.realm;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RealmResults<E> extends AbstractList<E> implements OrderedRealmCollection<E> {
    final Looper looper = Looper.myLooper();
    private final RealmQuery<E> query;
    private final List<RealmChangeListener<RealmResults<E>>> listeners = new CopyOnWriteArrayList<>();
    private List<E> data;
    private List<Object> state;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
        data = query.run();
        state = state(data);
        if (looper != null) {
            Realm.register(this);
        }
    }

    @Override
    public E get(int index) {
        return data.get(index);
    }

    @Override
    public int size() {
        return data.size();
    }

    public boolean deleteAllFromRealm() {
        for (E object : data) {
            Realm.remove(object);
        }
        boolean deleted = !data.isEmpty();
        data = new ArrayList<>();
        return deleted;
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        // On a thread without a looper the listener is kept but never called, while Realm throws
        // there.
        listeners.add(listener);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        listeners.remove(listener);
    }

    void refresh() {
        List<E> fresh = query.run();
        List<Object> freshState = state(fresh);
        if (freshState.equals(state)) {
            return;
        }
        data = fresh;
        state = freshState;
        for (RealmChangeListener<RealmResults<E>> listener : listeners) {
            listener.onChange(this);
        }
    }

    /** Each object (models compare by identity) and its field values, to tell whether anything changed. */
    private static List<Object> state(List<?> objects) {
        List<Object> state = new ArrayList<>();
        for (Object object : objects) {
            state.add(object);
            for (Field field : Realm.fields(object.getClass())) {
                try {
                    state.add(field.get(object));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return state;
    }
}
