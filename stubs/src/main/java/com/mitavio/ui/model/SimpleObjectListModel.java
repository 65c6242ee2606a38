// Stand-in for the maker's UI library (not available): a list / combo box model over a List.
package com.mitavio.ui.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.MutableComboBoxModel;

/** Holds its own copy of the objects; every change fires the matching list event. */
public class SimpleObjectListModel<T> extends AbstractListModel<T> implements MutableComboBoxModel<T> {

    private final List<T> objectList = new ArrayList<T>();
    private Object selectedItem;

    public SimpleObjectListModel() {
    }

    public int getSize() {
        return objectList.size();
    }

    public T getElementAt(int index) {
        return objectList.get(index);
    }

    public T get(int index) {
        return objectList.get(index);
    }

    public int indexOf(T obj) {
        return objectList.indexOf(obj);
    }

    /** The objects in order (a copy). */
    public List<T> getObjectList() {
        return new ArrayList<T>(objectList);
    }

    /** Replaces all objects; a null list empties the model. */
    public void setObjectList(Collection<? extends T> list) {
        int old = objectList.size();
        objectList.clear();
        if (old > 0) {
            fireIntervalRemoved(this, 0, old - 1);
        }
        if (list != null && !list.isEmpty()) {
            objectList.addAll(list);
            fireIntervalAdded(this, 0, objectList.size() - 1);
        }
        if (selectedItem != null && !objectList.contains(selectedItem)) {
            selectedItem = null;
        }
    }

    /** Adds the objects at the end. */
    public void appendObjectList(Collection<? extends T> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        int start = objectList.size();
        objectList.addAll(list);
        fireIntervalAdded(this, start, objectList.size() - 1);
    }

    public void add(T obj) {
        objectList.add(obj);
        int idx = objectList.size() - 1;
        fireIntervalAdded(this, idx, idx);
    }

    public void add(int index, T obj) {
        objectList.add(index, obj);
        fireIntervalAdded(this, index, index);
    }

    public T remove(int index) {
        T obj = objectList.remove(index);
        if (obj != null && obj.equals(selectedItem)) {
            selectedItem = null;
        }
        fireIntervalRemoved(this, index, index);
        return obj;
    }

    /** Removes the first object equal to obj; false when there is none. */
    public boolean remove(T obj) {
        int idx = objectList.indexOf(obj);
        if (idx < 0) {
            return false;
        }
        remove(idx);
        return true;
    }

    /** Replaces the object equal to obj with obj and repaints its row; false when there is none. */
    public boolean update(T obj) {
        int idx = objectList.indexOf(obj);
        if (idx < 0) {
            return false;
        }
        objectList.set(idx, obj);
        fireContentsChanged(this, idx, idx);
        return true;
    }

    public void clear() {
        int old = objectList.size();
        objectList.clear();
        selectedItem = null;
        if (old > 0) {
            fireIntervalRemoved(this, 0, old - 1);
        }
    }

    public void setSelectedItem(Object anItem) {
        if ((selectedItem != null && !selectedItem.equals(anItem)) || (selectedItem == null && anItem != null)) {
            selectedItem = anItem;
            fireContentsChanged(this, -1, -1);
        }
    }

    public Object getSelectedItem() {
        return selectedItem;
    }

    // MutableComboBoxModel, for the JComboBox addItem / removeItem calls of the screens.
    public void addElement(T item) {
        add(item);
    }

    @SuppressWarnings("unchecked")
    public void removeElement(Object obj) {
        remove((T) obj);
    }

    public void insertElementAt(T item, int index) {
        add(index, item);
    }

    public void removeElementAt(int index) {
        remove(index);
    }
}
