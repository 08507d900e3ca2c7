package com.privino;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.privino.message.ActivityMore;
import com.sd2w.privino.R;

import org.junit.Test;

public class ChatJobsTest extends JobTestBase {

    @Test
    public void placeholderScreensShowTheirTitles() {
        String[] titles = {"朋友圈", "移动会议", "创建群"};
        for (int code = 1; code <= 3; code++) {
            ActivityMore more = start(ActivityMore.class, new Intent().putExtra("code", code));
            assertEquals(titles[code - 1], ((TextView) more.findViewById(R.id.title_middle_text)).getText().toString());
        }
    }
}
