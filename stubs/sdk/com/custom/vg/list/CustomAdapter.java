// Stand-in for the flow-layout list library (com.custom.vg.list), which can't be had here: the
// adapter a CustomListView lays out.
package com.custom.vg.list;

import android.widget.BaseAdapter;

public abstract class CustomAdapter extends BaseAdapter {

    public abstract void setOnItemClickListener(OnItemClickListener listener);
}
