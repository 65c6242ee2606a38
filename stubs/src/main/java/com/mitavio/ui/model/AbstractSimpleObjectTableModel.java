// Stand-in for the maker's UI library (not available): a table model over a List of row objects.
package com.mitavio.ui.model;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/** One row per object; subclasses give the columns and getValueAt. */
public abstract class AbstractSimpleObjectTableModel<T> extends AbstractTableModel {

    protected List<T> dataList;

    public AbstractSimpleObjectTableModel(List<T> dataList) {
        this.dataList = dataList == null ? new ArrayList<T>() : new ArrayList<T>(dataList);
    }

    public int getRowCount() {
        return dataList.size();
    }

    public T getData(int row) {
        return dataList.get(row);
    }

    public List<T> getDatas() {
        return dataList;
    }

    /** Replaces all rows; null empties the table. */
    public void setDatas(List<T> datas) {
        dataList = datas == null ? new ArrayList<T>() : new ArrayList<T>(datas);
        fireTableDataChanged();
    }
}
