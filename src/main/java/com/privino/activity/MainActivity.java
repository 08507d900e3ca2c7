/*
 * On a first start (KEY_FIRST_START unset or still true) this screen opens GuideActivity and
 * closes at once. Otherwise it shows the tab bar and selects Home. A tab's fragment is created the
 * first time the tab is chosen and kept in mFragments at the tab's index in TABS. Switching hides
 * the shown fragment and shows or adds the chosen one, so each fragment keeps its views and state
 * between switches. Recorder results arriving here are passed on to the Look fragment.
 */
package com.privino.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.privino.app.BaseActivity;
import com.privino.config.CONST;
import com.privino.fragment.HomeFragment;
import com.privino.fragment.LookFragment;
import com.privino.fragment.MineFragment;
import com.privino.fragment.TalkFragment;
import com.privino.fragment.TravelFragment;
import com.privino.utils.PrefsUtil;
import com.sd2w.privino.R;

/**
 * The launcher: the guide on first start, then the bottom tabs of Home, Travel, Look, Talk and
 * Mine, each hosting its fragment.
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * The order is load-bearing: an id's position here is its slot in mFragments, and
     * onActivityResult reaches the Look fragment as slot 2.
     */
    private static final int[] TABS = {R.id.tab_home, R.id.tab_travel, R.id.tab_look, R.id.tab_talk, R.id.tab_mine};

    private final Fragment[] mFragments = new Fragment[TABS.length];

    /**
     * The fragment on screen now; null until the first tab is checked.
     */
    private Fragment mCurrent;

    @Override
    protected boolean isSupportSwipeBack() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default of true means a fresh install, with nothing stored yet, goes to the guide.
        if ((boolean) PrefsUtil.get(this, CONST.KEY_FIRST_START, true)) {
            startActivity(new Intent(this, GuideActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        RadioGroup tabs = (RadioGroup) findViewById(R.id.main_tabs);
        // The listener must be in place before check(), because that call is what loads the Home
        // fragment.
        tabs.setOnCheckedChangeListener(this);
        tabs.check(R.id.tab_home);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < TABS.length; i++) {
            // RadioGroup.check() reports the same tab twice; it is shown already the second time.
            if (TABS[i] != checkedId || (mFragments[i] != null && mFragments[i] == mCurrent))
                continue;
            // Slots are filled lazily, so a tab never opened costs nothing and has a null slot.
            if (mFragments[i] == null)
                mFragments[i] = newTabFragment(checkedId);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (mCurrent != null)
                transaction.hide(mCurrent);
            mCurrent = mFragments[i];
            if (mCurrent != null) {
                // A fragment added earlier was only hidden, so it is shown again; a new one is
                // added into main_content.
                if (mCurrent.isAdded())
                    transaction.show(mCurrent);
                else
                    transaction.add(R.id.main_content, mCurrent);
            }
            // Allowing state loss lets a switch go through even after the activity's state has
            // been saved, at the price of the switch being lost if the activity is later restored.
            transaction.commitAllowingStateLoss();
        }
    }

    /** The Look tab starts the recorder from this activity; its answer goes on to the tab. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Slot 2 is tab_look in TABS; if that tab was never opened its slot is null and the result
        // is dropped.
        if (requestCode == CONST.RECORD_SHOW && mFragments[2] != null)
            mFragments[2].onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Every id in TABS has a case, so the null default is only reached for ids outside the tab
     * bar.
     */
    private Fragment newTabFragment(int tabId) {
        switch (tabId) {
            case R.id.tab_home:
                return new HomeFragment();
            case R.id.tab_travel:
                return new TravelFragment();
            case R.id.tab_look:
                return new LookFragment();
            case R.id.tab_talk:
                return new TalkFragment();
            case R.id.tab_mine:
                return new MineFragment();
            default:
                return null;
        }
    }
}
