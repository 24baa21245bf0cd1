/*
 * Stand-in for Realm Java's io.realm.Realm (Realm's native core runs only on a device): one in-memory
 * object store per process, with only the members the app calls. One writer at a time; readers wait
 * for a running transaction, so they never see half of one. Live results refresh after each commit.
 */
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

public class Realm {
    private static final Map<Class<?>, List<Object>> STORE = new HashMap<>();
    private static final ReentrantLock LOCK = new ReentrantLock();
    // The store's lists as they were when this thread's transaction began; null outside a transaction.
    private static final ThreadLocal<Map<Class<?>, List<Object>>> BEGUN = new ThreadLocal<>();
    private static final List<WeakReference<RealmResults<?>>> LIVE = new ArrayList<>();
    private static final ExecutorService ASYNC = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "realm-async");
        thread.setDaemon(true);
        return thread;
    });
    private static volatile RealmConfiguration defaultConfiguration;

    private final RealmConfiguration configuration;

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
    }

    /** A process starts with an empty store. */
    public static void init(Context context) {
        LOCK.lock();
        try {
            STORE.clear();
        } finally {
            LOCK.unlock();
        }
        synchronized (LIVE) {
            LIVE.clear();
        }
        defaultConfiguration = null;
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        // Init sets no default configuration here, unlike Realm, whose init sets one; without
        // setDefaultConfiguration this throws.
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call Realm.init(Context) and Realm.setDefaultConfiguration() first.");
        }
        // Unlike Realm, which throws when an instance is used off the thread that opened it, this
        // one works from any thread.
        return new Realm(defaultConfiguration);
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    public void beginTransaction() {
        if (BEGUN.get() != null) {
            throw new IllegalStateException("Nested transactions are not allowed.");
        }
        if (!configuration.allowWritesOnUiThread && Looper.getMainLooper().isCurrentThread()) {
            throw new IllegalStateException("Running transactions on the UI thread has been disabled.");
        }
        LOCK.lock();
        Map<Class<?>, List<Object>> before = new HashMap<>();
        STORE.forEach((clazz, list) -> before.put(clazz, new ArrayList<>(list)));
        BEGUN.set(before);
    }

    public void commitTransaction() {
        endTransaction();
        refreshLiveResults();
    }

    /** Undoes the inserts and deletes of the transaction (not the setters called in it). */
    private void cancelTransaction() {
        STORE.clear();
        STORE.putAll(BEGUN.get());
        endTransaction();
    }

    private static void endTransaction() {
        checkInTransaction();
        BEGUN.remove();
        LOCK.unlock();
    }

    /** A body may commit and close by itself; that counts as committed. */
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException e) {
            if (BEGUN.get() != null) {
                cancelTransaction();
            }
            throw e;
        }
        if (BEGUN.get() != null) {
            commitTransaction();
        }
    }

    /** Runs the transaction later on a background thread; a failure is only printed. */
    public void executeTransactionAsync(Transaction transaction) {
        ASYNC.execute(() -> {
            try {
                new Realm(configuration).executeTransaction(transaction);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        });
    }

    public void insert(RealmModel object) {
        store(object);
    }

    public void insert(Collection<? extends RealmModel> objects) {
        for (RealmModel object : objects) {
            store(object);
        }
    }

    public <E extends RealmModel> E copyToRealm(E object) {
        return store(object);
    }

    /** Keeps the data: the store lives as long as the process. */
    public void close() {
    }

    private static <E> E store(E object) {
        checkInTransaction();
        try {
            @SuppressWarnings("unchecked")
            E copy = (E) object.getClass().getDeclaredConstructor().newInstance();
            for (Field field : fields(object.getClass())) {
                // Values are copied by reference, so linked objects and lists stay shared with the
                // argument; Realm copies them into the store too.
                field.set(copy, field.get(object));
            }
            STORE.computeIfAbsent(object.getClass(), clazz -> new ArrayList<>()).add(copy);
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static void remove(Object object) {
        checkInTransaction();
        List<Object> list = STORE.get(object.getClass());
        if (list != null) {
            // An object that was never stored is skipped here, while Realm throws for an unmanaged
            // object.
            list.removeIf(stored -> stored == object);
        }
    }

    private static void checkInTransaction() {
        if (BEGUN.get() == null) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    /** The stored objects of one class, in insertion order. */
    static List<Object> objects(Class<?> clazz) {
        LOCK.lock();
        try {
            return new ArrayList<>(STORE.getOrDefault(clazz, new ArrayList<>()));
        } finally {
            LOCK.unlock();
        }
    }

    /** The instance fields of a model class, accessible. */
    static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    static void register(RealmResults<?> results) {
        synchronized (LIVE) {
            LIVE.add(new WeakReference<>(results));
        }
    }

    /** Results of this thread refresh now, the others through a post to their looper. */
    private static void refreshLiveResults() {
        List<RealmResults<?>> live = new ArrayList<>();
        synchronized (LIVE) {
            LIVE.removeIf(reference -> {
                RealmResults<?> results = reference.get();
                if (results != null) {
                    live.add(results);
                }
                return results == null;
            });
        }
        for (RealmResults<?> results : live) {
            if (results.looper == Looper.myLooper()) {
                results.refresh();
            } else {
                new Handler(results.looper).post(results::refresh);
            }
        }
    }
}
