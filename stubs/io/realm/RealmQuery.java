/*
 * Stand-in for Realm Java's io.realm.RealmQuery over the in-memory store of the Realm stand-in:
 * predicates by Java field name, ANDed unless or() stands between them; each call changes this query.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

public class RealmQuery<E> {
    private final Class<E> clazz;
    private final List<List<Predicate<Object>>> anyOf = new ArrayList<>();
    private Comparator<Object> order;

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
        anyOf.add(new ArrayList<>());
    }

    /** Numbers compare by value, so an int field matches a long. */
    public RealmQuery<E> equalTo(String fieldName, long value) {
        Field field = field(fieldName);
        // A field that does not hold a number simply never matches in this stub, unlike Realm,
        // which rejects the query with an IllegalArgumentException.
        return add(object -> {
            Object v = get(field, object);
            return v instanceof Number && ((Number) v).longValue() == value;
        });
    }

    /** A substring match; a null field never matches. */
    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        Field field = field(fieldName);
        return add(object -> {
            Object v = get(field, object);
            if (!(v instanceof String)) {
                return false;
            }
            // Lower-casing with Locale.ROOT folds the case of any Unicode letter, unlike Realm,
            // whose case-insensitive matching covers only Latin-1 letters.
            return casing == Case.INSENSITIVE
                    ? ((String) v).toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT))
                    : ((String) v).contains(value);
        });
    }

    public RealmQuery<E> or() {
        anyOf.add(new ArrayList<>());
        return this;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        Field field = field(fieldName);
        Comparator<Object> byField = Comparator.comparing(object -> (Comparable) get(field, object),
                Comparator.nullsFirst(Comparator.naturalOrder()));
        order = sortOrder == Sort.DESCENDING ? byField.reversed() : byField;
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this);
    }

    public E findFirst() {
        List<E> found = run();
        return found.isEmpty() ? null : found.get(0);
    }

    @SuppressWarnings("unchecked")
    List<E> run() {
        List<Object> found = new ArrayList<>();
        for (Object object : Realm.objects(clazz)) {
            if (anyOf.stream().anyMatch(all -> all.stream().allMatch(p -> p.test(object)))) {
                found.add(object);
            }
        }
        if (order != null) {
            found.sort(order);
        }
        return (List<E>) found;
    }

    private RealmQuery<E> add(Predicate<Object> predicate) {
        anyOf.get(anyOf.size() - 1).add(predicate);
        return this;
    }

    private Field field(String fieldName) {
        for (Field field : Realm.fields(clazz)) {
            if (field.getName().equals(fieldName)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + fieldName + "'");
    }

    private static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
