package com.privino.app;

import android.media.MediaPlayer;
import android.media.RingtoneManager;

import com.google.gson.Gson;
import com.privino.user.UserInfoVo;
import com.privino.utils.QuanGuoCity;

import java.util.HashMap;
import java.util.Map;

public class Application extends android.app.Application {

    private static Application instance;

    private final Gson mGson = new Gson();

    private final Map<String, Object> mApplicationMap = new HashMap<String, Object>();

    private UserInfoVo mUserInfoVo;

    private MediaPlayer mMediaPlayer;

    private QuanGuoCity mQuanGuoCity;

    public static Application getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mUserInfoVo = new UserInfoVo(this);
    }

    public <T> T getObject(String json, Class<T> cls) {
        return mGson.fromJson(json, cls);
    }

    public Map<String, Object> getApplicationMap() {
        return mApplicationMap;
    }

    public UserInfoVo getUserInfoVo() {
        return mUserInfoVo;
    }

    /** The notification sound played when a message comes in. */
    public MediaPlayer getMediaPlayer() {
        if (mMediaPlayer == null)
            mMediaPlayer = MediaPlayer.create(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        return mMediaPlayer;
    }

    /** The country's regions, read once, with the region last picked on a wheel. */
    public QuanGuoCity getQuanGuoCity() {
        if (mQuanGuoCity == null)
            mQuanGuoCity = new QuanGuoCity(this);
        return mQuanGuoCity;
    }
}
