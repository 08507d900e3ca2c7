/*
 * Drives the app's video screens end to end against the stub server, the Look tab, recording and
 * publishing, a user's video list and the video detail page. Each test seeds users and videos in
 * the server store, starts activities, clicks their views and polls with waitFor until the screen
 * or the store shows the expected state. Results between activities are handed over by hand with
 * receiveResult. The static main field is set by lookTab, and lookFragment reads it, so lookTab
 * must run before any use of lookFragment.
 */
package com.privino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.duanqu.qupai.sdk.android.RecordActivity;
import com.privino.activity.FullVideoActivity;
import com.privino.activity.LookDetailActivity;
import com.privino.activity.VideoEditor;
import com.privino.mine.AuditVideo;
import com.privino.mine.MyVideoList;
import com.privino.pojo.MyVideoPojo;
import com.privino.qupai.Constant;
import com.privino.user.LoginActivity;
import com.privino.videoplayer.MediaHelp;
import com.privino.videoplayer.VideoBean;
import com.privino.widget.LoadableView;

import com.privino.activity.MainActivity;
import com.privino.config.CONST;
import com.privino.fragment.LookFragment;
import com.privino.pojo.LookCommPojo;
import com.privino.pojo.LookPojo;
import com.privino.utils.PrefsUtil;
import com.privino.widget.StickyScrollView;
import com.sd2w.privino.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import cn.sharesdk.framework.ShareSDK;

import stubserver.Store;

public class LookJobsTest extends JobTestBase {

    /**
     * Ten videos from a personal user and one from a shop user are seeded, then a newest one last,
     * so ordering by recency and by view count can both be checked.
     */
    @Test
    public void lookTabShowsAllVideosPagesEachTypeAndRefreshes() {
        String person = server.addUser(newMobile(), PASSWORD, "0");
        String shop = server.addUser(newMobile(), PASSWORD, "1");
        for (int i = 0; i < 10; i++)
            passed(person, "日常" + i);
        String shopVideo = passed(shop, "新店开业");
        // The shop video is given a view count far above every other video, so it must head the
        // hot grid.
        server.store().videos.get(shopVideo).count = 100000;
        String newest = passed(person, "最新");

        View look = lookTab();
        GridView types = (GridView) look.findViewById(R.id.mGridView);
        GridView hot = (GridView) look.findViewById(R.id.mGridViewHot);
        // The first page of the typed grid holds 10 rows; the hot grid only needs to be non-empty.
        waitFor(() -> types.getCount() == 10 && hot.getCount() > 0);
        // The video added last comes first, so position 0 must be the newest id.
        assertEquals(newest, videoId(types, 0));
        assertEquals(shopVideo, videoId(hot, 0));

        // Switching to the rb_enterpriseshow list puts the shop's video at the top; switching back
        // to rb_dreamshow restores a first page of 10 led by the newest video.
        look.findViewById(R.id.rb_enterpriseshow).performClick();
        waitFor(() -> shopVideo.equals(videoId(types, 0)));
        look.findViewById(R.id.rb_dreamshow).performClick();
        waitFor(() -> newest.equals(videoId(types, 0)) && types.getCount() == 10);
        // Counts every type "1" video in the store with auditState "2", which can include videos
        // other tests seeded.
        int all = passedOfType("1");
        StickyScrollView scroll = (StickyScrollView) look.findViewById(R.id.scrollView);
        // A finger-up event is dispatched before the programmatic scroll to the bottom of the
        // scroll view's child, which is what triggers loading the next page.
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        // After one page more, the grid holds at most two pages of 10. With 12 matching videos in
        // the store it shows min(12, 20) = 12, and with 30 it shows 20.
        waitFor(() -> types.getCount() == Math.min(all, 20));

        // A video added after loading shows up only after a refresh, and the refresh must also
        // drop back to a single page of 10.
        String later = passed(person, "刷新后");
        ((SwipeRefreshLayout.OnRefreshListener) lookFragment()).onRefresh();
        waitFor(() -> later.equals(videoId(types, 0)) && types.getCount() == 10);
    }

    @Test
    public void recordedVideoIsPublishedAndShowsInTheUsersListOncePassed() throws IOException {
        // Signs in as a personal user, then taps the Look tab's title icon, which opens the
        // recording page through MainActivity.
        String userId = signIn("0");
        View look = lookTab();
        look.findViewById(R.id.title_right_image_right).performClick();
        Intent recordPage = nextStarted(main);
        RecordActivity record = start(RecordActivity.class, recordPage);
        Intent camera = nextStarted(record);
        // The recording page hands off to the system camera with a 60-second limit.
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
        assertEquals(60, camera.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));
        // What the camera hands back: a video file, whose first frame and length its decoder reads.
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "camera.mp4");
        Files.write(video.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        Uri uri = Uri.fromFile(video);
        // Registers a 32×32 first frame for the camera's uri, and a 15000 ms duration for the path
        // the app copies the clip to, Constant.VIDEOPATH.
        ShadowMediaMetadataRetriever.addFrame(RuntimeEnvironment.getApplication(), uri, 0,
                Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888));
        ShadowMediaMetadataRetriever.addMetadata(Constant.VIDEOPATH, MediaMetadataRetriever.METADATA_KEY_DURATION, "15000");
        // Robolectric does not deliver results between activities, so the camera result goes to
        // RecordActivity, and RecordActivity's own result goes to main by hand.
        shadowOf(record).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(uri));
        assertTrue(record.isFinishing());
        shadowOf(main).receiveResult(recordPage, shadowOf(record).getResultCode(), shadowOf(record).getResultIntent());

        // MainActivity reacts to the record result by opening VideoEditor, which must find the
        // copied video and its thumbnail already on disk.
        Intent edit = nextStarted(main);
        VideoEditor editor = start(VideoEditor.class, edit);
        assertTrue(new File(Constant.VIDEOPATH).exists() && new File(Constant.THUMBPATH).exists());
        type(editor, R.id.et, "海边日落");
        editor.findViewById(R.id.title_right_text).performClick();
        waitFor(editor::isFinishing);
        // Publishing removes the local copy at VIDEOPATH.
        assertFalse(new File(Constant.VIDEOPATH).exists());
        // Keeps the last video in the store that belongs to this user; if none exists, sent stays
        // null and the next line throws.
        Store.Video sent = null;
        for (Store.Video v : server.store().videos.values())
            if (v.userId.equals(userId))
                sent = v;
        // The 15000 ms duration is shown as "00:15".
        assertEquals(Arrays.asList("海边日落", "00:15", "1", "1"), Arrays.asList(sent.videoName, sent.videoLength, sent.type, sent.auditState));

        // Until the back office passes it, the new video appears in the review list with the
        // pending status text.
        AuditVideo review = start(AuditVideo.class, new Intent());
        ListView pending = (ListView) review.findViewById(R.id.audit_video_list);
        waitFor(() -> pending.getCount() == 1);
        assertEquals("待审核", ((TextView) pending.getChildAt(0).findViewById(R.id.mine_examineStatus_tv)).getText().toString());

        server.audit(sent.videoId, true);
        // Once the video is passed, the editor's result is forwarded to main, and the Look tab
        // must then show the new video first.
        shadowOf(main).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        GridView types = (GridView) look.findViewById(R.id.mGridView);
        String id = sent.videoId;
        waitFor(() -> types.getCount() > 0 && id.equals(videoId(types, 0)));
        // MyVideoList, opened with the user's id, lists only that user's single video.
        MyVideoList mine = start(MyVideoList.class, new Intent().putExtra("userId", userId));
        GridView grid = (GridView) mine.findViewById(R.id.mGridView);
        waitFor(() -> grid.getCount() == 1);
        assertEquals(id, ((MyVideoPojo.VideoInfoList) grid.getItemAtPosition(0)).getVideoId());
    }

    @Test
    public void usersVideoListPagesRefreshesAndOpensAVideo() {
        String userId = server.addUser(newMobile(), PASSWORD, "0");
        // Eleven videos plus a newest one give 12, so the first page shows 10 and the second page
        // adds the remaining 2.
        for (int i = 0; i < 11; i++)
            passed(userId, "片段" + i);
        String first = passed(userId, "最新片段");
        // The praise count is set on the newest video, so row 0 must show "7".
        server.store().videos.get(first).praiseCount = 7;
        MyVideoList mine = start(MyVideoList.class, new Intent().putExtra("userId", userId));
        GridView grid = (GridView) mine.findViewById(R.id.mGridView);
        waitFor(() -> grid.getCount() == 10);
        assertEquals("7", ((TextView) grid.getChildAt(0).findViewById(R.id.item_count)).getText().toString());
        LoadableView scroll = (LoadableView) mine.findViewById(R.id.scrollView);
        // Scrolling to the bottom of the LoadableView's child loads the second page.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        waitFor(() -> grid.getCount() == 12);

        ((SwipeRefreshLayout.OnRefreshListener) mine).onRefresh();
        // Refreshing resets the grid to the first page of 10.
        waitFor(() -> grid.getCount() == 10);
        // Tapping the first row opens the detail page, passing that video's id and url as extras.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent detail = nextStarted(mine);
        assertEquals(LookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(first, detail.getStringExtra("videoId"));
        assertEquals(server.store().videos.get(first).videoUrl, detail.getStringExtra("videoUrl"));
    }

    /**
     * The detail page is first opened signed out, where liking redirects to the login screen, and
     * then signed in for playback, likes, follows, comments and shares.
     */
    @Test
    public void videoDetailPlaysGoesFullScreenLikesFollowsAndShares() {
        String author = server.addUser(newMobile(), PASSWORD, "1");
        String id = passed(author, "开业视频");
        Store.Video video = server.store().videos.get(id);
        Intent open = new Intent().putExtra("videoId", id).putExtra("videoUrl", video.videoUrl);
        LookDetailActivity out = start(LookDetailActivity.class, open);
        waitFor(() -> "0".equals(text(out, R.id.praiseCount_tv)));
        out.findViewById(R.id.pressLike).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(out).getComponent().getClassName());
        // The back arrow only finishes the page; the login intent was already taken by
        // nextStarted, so nothing else is queued.
        out.findViewById(R.id.title_left_image).performClick();
        assertTrue(out.isFinishing());
        assertNull(shadowOf(out).getNextStartedActivity());

        String viewer = signIn("0");
        // Gives the video url a 20000 ms length so the shadow player can prepare it and play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.videoUrl), new ShadowMediaPlayer.MediaInfo(20000, 0));
        LookDetailActivity detail = start(LookDetailActivity.class, open);
        // The manifest keeps the screen upright; a device reports that, Robolectric needs telling.
        detail.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        waitFor(() -> "0".equals(text(detail, R.id.praiseCount_tv)));
        detail.findViewById(R.id.play_btn).performClick();
        // Starting playback also counts one view on the server.
        waitFor(() -> MediaHelp.getInstance().isPlaying());
        waitFor(() -> video.count == 1);
        // Three seconds of played time mean the position handed to full screen is at least 3000
        // ms.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        detail.findViewById(R.id.video_switch).performClick();
        Intent full = nextStarted(detail);
        assertEquals(video.videoUrl, ((VideoBean) full.getSerializableExtra("video")).getUrl());
        int from = full.getIntExtra("position", 0);
        assertTrue(from >= 3000);
        FullVideoActivity player = start(FullVideoActivity.class, full);
        // Two more seconds play in full screen. After its result is forwarded, the detail player
        // must have resumed from the full-screen position, at least from + 2000 ms.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        player.findViewById(R.id.video_switch).performClick();
        assertTrue(player.isFinishing());
        shadowOf(detail).receiveResult(full, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
        assertTrue(MediaHelp.getInstance().getCurrentPosition() >= from + 2000);

        // The like raises the shown count from "0" to "1" and records the viewer as the video's
        // only praiser; the follow records the author as the viewer's only attention.
        detail.findViewById(R.id.pressLike).performClick();
        waitFor(() -> "1".equals(text(detail, R.id.praiseCount_tv)));
        assertEquals(Collections.singleton(viewer), server.store().videoPraises.get(id));
        detail.findViewById(R.id.addAttention).performClick();
        waitFor(() -> "已关注".equals(text(detail, R.id.attention_tv)));
        assertEquals(Collections.singleton(author), server.store().attentions.get(viewer));

        // A first comment is posted, then tapping that comment's row makes the next post a reply,
        // which must appear as its child comment.
        detail.findViewById(R.id.commentText).performClick();
        type(detail, R.id.commentEdit, "拍得真好");
        detail.findViewById(R.id.commentButton).performClick();
        waitFor(() -> "1评论".equals(text(detail, R.id.commentCount_tv)));
        ListView comments = (ListView) detail.findViewById(R.id.commentList);
        comments.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        type(detail, R.id.commentEdit, "谢谢捧场");
        detail.findViewById(R.id.commentButton).performClick();
        waitFor(() -> ((LookCommPojo.CommentInfoList) comments.getItemAtPosition(0)).getChildCommentList() != null);
        LookCommPojo.CommentInfoList shown = (LookCommPojo.CommentInfoList) comments.getItemAtPosition(0);
        assertEquals("拍得真好", shown.getCommentContent());
        assertEquals("谢谢捧场", shown.getChildCommentList().get(0).getCommentContent());

        detail.findViewById(R.id.share).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_grid)).performItemClick(null, 0, 0);
        // Picking the first share target must record one share for this viewer and video with
        // targetType "1", and the last ShareSDK.shared entry must carry the video url.
        waitFor(() -> server.store().shares.contains(Map.of("userId", viewer, "targetId", id, "targetType", "1")));
        assertEquals(video.videoUrl, ShareSDK.shared.get(ShareSDK.shared.size() - 1).get("videoUrl", String.class));
    }

    /**
     * Set by lookTab and read by lookFragment and the recording test; each test that calls lookTab
     * replaces it.
     */
    private static MainActivity main;

    /** Opens the app on its Look tab and returns the tab's view. */
    private static View lookTab() {
        // Clears the first-start flag in preferences before MainActivity is created.
        PrefsUtil.put(RuntimeEnvironment.getApplication(), CONST.KEY_FIRST_START, false);
        main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.tab_look).performClick();
        // Runs the pending main-looper work from the tab click so the Look fragment has a view to
        // return.
        ShadowLooper.idleMainLooper();
        return lookFragment().getView();
    }

    /**
     * Returns the first LookFragment among main's fragments, and fails the test with an
     * AssertionError if there is none.
     */
    private static Fragment lookFragment() {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof LookFragment)
                return f;
        throw new AssertionError("no Look tab");
    }

    /** A video the user uploaded that the back office passed; returns its videoId. */
    private static String passed(String userId, String name) {
        // Adds the video and passes it at once, so it counts as passed for the lists that show
        // only passed videos.
        String id = server.addVideo(userId, name);
        server.audit(id, true);
        return id;
    }

    private static int passedOfType(String type) {
        int n = 0;
        for (Store.Video v : server.store().videos.values())
            if ("2".equals(v.auditState) && type.equals(v.type))
                n++;
        return n;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads the id from either item type the two grids hold. A null item falls through to the
     * HotLookList cast and throws on getVideoId; any other type throws ClassCastException.
     */
    private static String videoId(GridView grid, int position) {
        Object item = grid.getItemAtPosition(position);
        return item instanceof LookPojo.TypeLookList ? ((LookPojo.TypeLookList) item).getVideoId()
                : ((LookPojo.HotLookList) item).getVideoId();
    }
}
