/*
 * Renders a chat history as list rows, choosing a layout for each message from its sender pid and
 * type code. The type code "1" is text and "3" is up to three images from a comma-separated
 * content string. The signed-in user's own pid and avatar come from Application; the contact's pid
 * and avatar are passed to the constructor. Text is shown through toSpannableString, which draws
 * known bracketed emoji tokens as inline bitmaps. Tapping an avatar opens PersonalDetails, and
 * tapping an image row opens ViewPagerActivity.
 */
package com.privino.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privino.app.Application;
import com.privino.dbchat.ChatRecord;
import com.privino.mine.PersonalDetails;
import com.privino.utils.EmojFaceMap;
import com.privino.utils.GlideUtil;
import com.privino.widget.CircularImageView;
import com.sd2w.privino.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RecordAdapter extends BaseAdapter {
    /**
     * userPid and headImg describe the contact; they drive the *_2 layouts and the contact's
     * avatar click target.
     */
    private String userPid,headImg;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Can be null for getCount, which then reports zero rows, but getItem and getView index it
     * directly.
     */
    private List<ChatRecord> myList;
    /**
     * Lazy match of non-whitespace text between brackets; group(0) keeps the brackets, so "[abc]"
     * is looked up with them.
     */
    public static final Pattern EMOTION_URL = Pattern.compile("\\[(\\S+?)\\]");

    public RecordAdapter(Context context, List<ChatRecord> list, String userPid, String headImg) {
        this.context = context;
        this.myList=list;
        this.userPid=userPid;
        this.headImg=headImg;
        inflater=LayoutInflater.from(context);
    }

    /**
     * Only swaps the reference; the list view refreshes once the caller calls
     * notifyDataSetChanged.
     */
    public void setList(List<ChatRecord> list) {
        this.myList = list;
    }

    public int getCount() {
        return myList != null ? myList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return myList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh view for the chosen layout, so a recycled row of a different
        // shape is never reused.
        ChatRecord msg = myList.get(position);
        String fromUserPid = msg.getFromUserPid();//发送方pid
        msg.getPid();//信息pid
        msg.getToUserPid();//接收方pid
        String fromType = msg.getFromType();//信息类型，1表示文字，3表示图片
        String time=msg.getFromTime();//时间
        String content=msg.getFromContent();//消息
        // The signed-in user's messages use the *_1 layouts and the contact's use *_2. A message
        // from neither pid, or of another type, shows its content as the contact's text.
        if (fromUserPid.equals(Application.getInstance().getUserInfoVo().getUserPid()) && fromType.equals("1")){
            convertView = inflater.inflate(R.layout.item_text_1, null);
            TextView tvMsg = (TextView) convertView.findViewById(R.id.item_chat_text_msg_content);
            tvMsg.setText(toSpannableString(content));
        }else if (fromUserPid.equals(userPid) && fromType.equals("1")){
            convertView = inflater.inflate(R.layout.item_text_2, null);
            TextView tvMsg = (TextView) convertView.findViewById(R.id.item_chat_text_msg_content);
            tvMsg.setText(toSpannableString(content));
        }else if (fromUserPid.equals(Application.getInstance().getUserInfoVo().getUserPid()) && fromType.equals("3")){
            convertView = inflater.inflate(R.layout.item_text_1_img, null);
            // Only parts 0 to 2 get an ImageView; content "a,b,c,d" shows a, b and c, while the
            // click below passes all four to the pager.
            final String[] imgs = content.split(",");
            for (int i = 0; i <imgs.length ; i++) {
                if (i==0) {
                    ImageView img = (ImageView) convertView.findViewById(R.id.img1);
                    img.setVisibility(View.VISIBLE);
                    GlideUtil.display(imgs[i], img);
                }else if (i==1) {
                    ImageView img = (ImageView) convertView.findViewById(R.id.img2);
                    img.setVisibility(View.VISIBLE);
                    GlideUtil.display(imgs[i], img);
                }else if (i==2) {
                    ImageView img = (ImageView) convertView.findViewById(R.id.img3);
                    img.setVisibility(View.VISIBLE);
                    GlideUtil.display(imgs[i], img);
                }
            }
            // The whole split array travels under the "imgs" extra, so the pager sees every image,
            // not just the three shown.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ViewPagerActivity.class);
                    intent.putExtra("imgs",imgs);
                    context.startActivity(intent);
                }
            });
        }else if (fromUserPid.equals(userPid) && fromType.equals("3")){
            // Mirrors the own-image branch but uses the contact-side layout item_text_2_img.
            convertView = inflater.inflate(R.layout.item_text_2_img, null);
            final String[] imgs = content.split(",");
            for (int i = 0; i <imgs.length ; i++) {
                if (i==0) {
                    ImageView img = (ImageView) convertView.findViewById(R.id.img1);
                    img.setVisibility(View.VISIBLE);
                    GlideUtil.display(imgs[i], img);
                }else if (i==1) {
                    ImageView img = (ImageView) convertView.findViewById(R.id.img2);
                    img.setVisibility(View.VISIBLE);
                    GlideUtil.display(imgs[i], img);
                }else if (i==2) {
                    ImageView img = (ImageView) convertView.findViewById(R.id.img3);
                    img.setVisibility(View.VISIBLE);
                    GlideUtil.display(imgs[i], img);
                }
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ViewPagerActivity.class);
                    intent.putExtra("imgs",imgs);
                    context.startActivity(intent);
                }
            });
        }else {
            convertView = inflater.inflate(R.layout.item_text_2, null);
            TextView tvMsg = (TextView) convertView.findViewById(R.id.item_chat_text_msg_content);
            tvMsg.setText(toSpannableString(content));
        }
        // Only the first row shows its time; the date view in every other row keeps the visibility
        // set in its layout.
        if (position==0) {
            TextView tvTime = (TextView) convertView.findViewById(R.id.item_chat_text_msg_date);
            tvTime.setVisibility(View.VISIBLE);
            tvTime.setText(time);
        }
        // The avatar follows the sender alone, so a sender matching neither pid gets no image and
        // no click handler.
        CircularImageView imgHead = (CircularImageView) convertView.findViewById(R.id.item_chat_text_msg_icon);
        if (fromUserPid.equals(Application.getInstance().getUserInfoVo().getUserPid())) {
            GlideUtil.display(Application.getInstance().getUserInfoVo().getUserHead(), imgHead);
            imgHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PersonalDetails.class);
                    // The signed-in user's own pid goes to PersonalDetails as contactId, together
                    // with flag2 set to true.
                    intent.putExtra("contactId", Application.getInstance().getUserInfoVo().getUserPid());
                    intent.putExtra("flag2", true);
                    context.startActivity(intent);
                }
            });
        }else if (fromUserPid.equals(userPid)){
            GlideUtil.display(headImg, imgHead);
            imgHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PersonalDetails.class);
                    intent.putExtra("contactId", userPid);
                    intent.putExtra("flag2", true);
                    context.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    /**
     * Returns a SpannableString of the message in which each matched token that is found in
     * EmojFaceMap.emojMap is covered by an ImageSpan of its drawable.
     */
    private CharSequence toSpannableString(String message) {
        String paddedText;
        // A message that both starts with "[" and ends with "]" gets one trailing space, e.g.
        // "[abc]" becomes "[abc] ".
        if (message.startsWith("[") && message.endsWith("]")) {
            paddedText = message + " ";
        } else {
            paddedText = message;
        }
        SpannableString value = SpannableString.valueOf(paddedText);
        Matcher matcher = EMOTION_URL.matcher(value);
        while (matcher.find()) {
            String token = matcher.group(0);
            int k = matcher.start();
            int m = matcher.end();
            // m - k counts the brackets too: "[abc]" spans 5 characters and qualifies, while
            // "[abcdef]" spans 8 and stays plain text even if mapped.
            if (m - k < 8 && EmojFaceMap.emojMap.containsKey(token)) {
                int face = EmojFaceMap.emojMap.get(token);
                // A bitmap is decoded per match on each call; if decoding returns null, the token
                // stays as plain text.
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), face);
                if (bitmap != null) {
                    // Exclusive at both ends, so text typed at either edge does not join the span.
                    ImageSpan imageSpan = new ImageSpan(context, bitmap, ImageSpan.ALIGN_BASELINE);
                    value.setSpan(imageSpan, k, m, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return value;
    }

}
