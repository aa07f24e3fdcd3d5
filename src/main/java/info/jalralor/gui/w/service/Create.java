/*
 * Keeps an index-ordered list of the widget objects that the OnCreate callback returns. Each is
 * named "Class:index", and clear removes them by the same names through OnRemove.
 */
package info.jalralor.gui.w.service;

import java.util.ArrayList;
import java.util.List;

public class Create {
    protected OnCreate onCreate;
    protected OnRemove onRemove;
    public String nameClass;
    /**
     * Index of the widget that the next setElement or getElement acts on; callers set it before
     * those calls.
     */
    public int clkElement = 0;

    protected List<Object> object = new ArrayList<>();

    public int create(int x, int y) {
        // The name uses the size before the add, which equals the new index; for example, the
        // third WText is named "WText:2".
        this.object.add(this.onCreate.create(this.nameClass + ":" + this.object.size(), x, y));
        return this.object.size() - 1;
    }

    public int create() {
        this.object.add(this.onCreate.create(this.nameClass + ":" + this.object.size(), 0, 0));
        return this.object.size() - 1;
    }

    public int size() {
        return this.object.size();
    }

    public void clear() {
        // The names are rebuilt from indexes 0 to size-1. They match the creation names because
        // objects are only removed here, all at once.
        for (int i = 0; i < this.object.size(); i++)
            this.onRemove.remove(this.nameClass + ":" + i);
        this.object.clear();
    }

    public Object getObject(int i) {
        return this.object.get(i);
    }

    public interface OnCreate {
        Object create(String name, int x, int y);
    }

    public interface OnRemove {
        void remove(String name);
    }
}
