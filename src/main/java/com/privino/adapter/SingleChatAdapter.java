/*
 * Lists one conversation's records using two row layouts, chosen by message category: category 1
 * (sent by the user) uses item_text_1, and every other category uses item_text_2. Because
 * getViewTypeCount and getItemViewType declare both types, the list recycles a row only into a
 * position of the same type. A reused convertView therefore already has the right layout, and only
 * its text and date are rebound.
 */
package com.privino.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privino.db.SingleChatDAO.SingleChatRecord;
import com.sd2w.privino.R;

/**
 * The messages of one conversation: those the user sent (category 1) on the right, the contact's
 * on the left, each with its text and time.
 */
public class SingleChatAdapter extends BaseBizAdapter<SingleChatRecord> {

    private static final int CATEGORY_SEND = 1;

    public SingleChatAdapter(Context context) {
        super(context);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is sent; any category other than 1 counts as received, not only 2.
        return getItem(position).getMessageCategory() == CATEGORY_SEND ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SingleChatRecord record = getItem(position);
        if (convertView == null) {
            convertView = mInflater.inflate(getItemViewType(position) == 0 ? R.layout.item_text_1 : R.layout.item_text_2, null);
        }
        ((TextView) convertView.findViewById(R.id.item_chat_text_msg_content)).setText(record.getMessageBody());
        TextView date = (TextView) convertView.findViewById(R.id.item_chat_text_msg_date);
        // Visibility is set on every bind, so the date shows whatever visibility the layout
        // declares.
        date.setVisibility(View.VISIBLE);
        // The pattern uses HH, so times are on a 24-hour clock in the device's time zone.
        date.setText(DateFormat.format("yyyy-MM-dd HH:mm:ss", record.getMessageTime()));
        return convertView;
    }
}
