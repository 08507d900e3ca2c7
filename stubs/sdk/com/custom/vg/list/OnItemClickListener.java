// Stand-in for the flow-layout list library (com.custom.vg.list), which can't be had here: the
// listener type its adapter takes.
package com.custom.vg.list;

import android.view.View;
import android.widget.AdapterView;

public interface OnItemClickListener {
    void onItemClick(AdapterView<?> parent, View view, int position, long id);
}
