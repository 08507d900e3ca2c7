/*
 * Turns an array into wheel rows. getItem takes a blank, centred, one-line TextView from
 * getEmptyItem and writes the element's toString into it, so filled and blank rows look the same.
 * Observers are only kept in a DataSetObservable so the wheel can register with it.
 */
package com.privino.wheelarea;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** A wheel of the items' texts, one line each. */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

    private final Context context;
    private final T[] items;
    private final DataSetObservable observable = new DataSetObservable();

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        TextView view = (TextView) getEmptyItem(convertView, parent);
        // index must lie in 0..length-1, which WheelView checks before calling, and the element
        // must be non-null for toString.
        view.setText(items[index].toString());
        return view;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        if (view == null) {
            view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            view.setMaxLines(1);
            view.setEllipsize(TextUtils.TruncateAt.END);
            // Minimum height is 40dp turned into pixels by the screen density; at density 2.0 that
            // is 80px.
            view.setMinHeight((int) (40 * context.getResources().getDisplayMetrics().density));
        }
        // Cleared so that a reused convertView shows no old text when it serves as a blank row.
        view.setText("");
        return view;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
