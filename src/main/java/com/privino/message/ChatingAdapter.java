/*
 * Turns a list of chat records into conversation rows showing the sender's head image, name, time
 * and content, plus a count badge for unread records. Tapping a row marks that record read in the
 * local database by its pid. It then opens ActivityChat with the sender's pid, name, type and head
 * image as extras.
 */
package com.privino.message;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privino.dbchat.ChatRecord;
import com.privino.dbchat.ChatingRecordDao;
import com.privino.utils.GlideUtil;
import com.privino.widget.CircularImageView;
import com.sd2w.privino.R;

import java.util.List;

public class ChatingAdapter extends BaseAdapter {

    private Context context;
    private List<ChatRecord> myList;
    private LayoutInflater inflater;

    public ChatingAdapter(Context context, List<ChatRecord> myList) {
        this.context = context;
        this.myList = myList;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the rows to redraw.
     */
    public void setList(List<ChatRecord> myList) {
        this.myList = myList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before records arrive.
        return myList != null ? myList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return myList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever rows move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call and convertView is ignored, so the badge only
        // ever needs turning on.
        View v = inflater.inflate(R.layout.chat_item, null);
        final ChatRecord row = myList.get(position);
        final String pid = row.getPid();
        final String fromUserPid = row.getFromUserPid();
        final String name = row.getFromName();
        final String type = row.getFromType();
        final String fromHeadImg = row.getFromHeadImg();
        row.getToUserPid();
        String content = row.getFromContent();
        String time = row.getFromTime();
        String nums = row.getNums();
        String isRead = row.getIsRead();


        CircularImageView imgHead = (CircularImageView) v.findViewById(R.id.imgHead);
        TextView tvUnread = (TextView) v.findViewById(R.id.tvUnread);
        TextView tvName = (TextView) v.findViewById(R.id.tvName);
        TextView tvTime = (TextView) v.findViewById(R.id.tvTime);
        TextView tvContent = (TextView) v.findViewById(R.id.tvContent);

        GlideUtil.display(fromHeadImg, imgHead);
        tvName.setText(name);
        tvTime.setText(time);
        tvContent.setText(content);
        // isRead must be non-null; only the exact string "0" shows the badge, with nums as its
        // text.
        if (isRead.equals("0")) {
            tvUnread.setVisibility(View.VISIBLE);
            tvUnread.setText(nums);
        }

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatingRecordDao chatingRecordDao = new ChatingRecordDao(context);
                // Writes "1" for this pid in the database only. The in-memory record keeps its old
                // isRead, so the badge stays until the list is reloaded.
                chatingRecordDao.updateIsRead("1", pid);
                Intent intent = new Intent(context, ActivityChat.class);
                intent.putExtra("userPid", fromUserPid);
                intent.putExtra("userName", name);
                intent.putExtra("userType", type);
                intent.putExtra("headImg", fromHeadImg);
                // Started from the adapter's context without a new-task flag, so that context is
                // expected to be an Activity.
                context.startActivity(intent);
            }
        });

        return v;
    }

}
