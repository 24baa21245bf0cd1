/*
 * Keeps one raw, untyped ArrayList behind a lazily created shared instance; callers change that
 * list directly through the reference getList returns.
 */
package app.core;

import java.util.ArrayList;

public class ListHolder {
    private static ListHolder instance;
    private ArrayList list;

    public static ListHolder getInstance() {
        if (instance == null) {
            instance = new ListHolder();
        }
        return instance;
    }

    public ListHolder() {
        list = new ArrayList();
    }

    public ArrayList getList() {
        return list;
    }
}
