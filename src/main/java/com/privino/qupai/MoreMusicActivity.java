/*
 * Shows the more_music layout and nothing else; it adds no listeners or state.
 */
package com.privino.qupai;

import android.app.Activity;
import android.os.Bundle;

import com.sd2w.privino.R;

public class MoreMusicActivity extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_music);
	}

}
