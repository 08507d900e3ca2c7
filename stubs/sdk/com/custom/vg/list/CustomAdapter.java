// Stand-in for the com.custom.vg.list flow-layout list library, which can't be had here: the
// adapter of a CustomListView.
package com.custom.vg.list;

import android.view.View;
import android.view.ViewGroup;

public abstract class CustomAdapter {

    public abstract int getCount();

    public abstract Object getItem(int position);

    public abstract long getItemId(int position);

    public abstract View getView(int position, View convertView, ViewGroup parent);

    public void setOnItemClickListener(OnItemClickListener listener) {
    }
}
