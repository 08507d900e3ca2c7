package com.privino.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.privino.dbchat.ChatRecord;
import com.privino.dbchat.ChatRecordDao;
import com.privino.dbchat.ChatingRecordDao;
import com.privino.fragment.TalkFragment;
import com.privino.message.ActivityChat;
import com.privino.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

/**
 * Turns a JPush custom message, a chat message to the signed-in user whose extras carry the
 * message's fields, into the app's broadcast: to the chat screen while it is in front, which keeps
 * the message itself; otherwise the message is kept here and the Talk tab is told to refresh.
 */
public class PushMessageReceiver extends BroadcastReceiver {

    private static final String[] FIELDS = {"content", "fromId", "fromHeadImg", "fromName", "fromType", "sendDate", "toId"};

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            return;
        }
        boolean chatInFront = ActivityChat.isForeground;
        Intent message = new Intent(chatInFront ? ActivityChat.MESSAGE_RECEIVED_ACTION : TalkFragment.MESSAGE_RECEIVED_ACTION);
        try {
            JSONObject extras = new JSONObject(intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
            for (String field : FIELDS) {
                message.putExtra(field, extras.getString(field));
            }
        } catch (JSONException e) {
            LogUtil.e(e.toString());
            return;
        }
        if (!chatInFront) {
            keep(context, message);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(message);
    }

    /** Stores the message unread and counts it on its conversation, as the chat screen does for another contact's. */
    private void keep(Context context, Intent m) {
        String fromId = m.getStringExtra("fromId");
        String toId = m.getStringExtra("toId");
        String fromHeadImg = m.getStringExtra("fromHeadImg");
        String fromType = m.getStringExtra("fromType");
        String sendDate = m.getStringExtra("sendDate");
        ChatRecord record = new ChatRecord(null, fromId, fromHeadImg, m.getStringExtra("fromName"), fromType, toId,
                m.getStringExtra("content"), sendDate, "1", "0");
        new ChatRecordDao(context).add(record);
        String shown = "3".equals(fromType) ? "[图片]" : record.getFromContent();
        ChatingRecordDao conversations = new ChatingRecordDao(context);
        String id = conversations.getCountById(fromId, toId);
        if ("0".equals(id)) {
            record.setFromContent(shown);
            conversations.add(record);
        } else {
            int nums = Integer.valueOf(conversations.selectNumById(fromId, toId)) + 1;
            conversations.update(fromHeadImg, shown, sendDate, "" + nums, "0", id);
        }
    }
}
