package com.talvovik.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talvovik.imageslider.helper.Utils;
import com.talvovik.ps.R;

import utils.Base_zensaBex;

/**
 * Shows that shaking the phone opens the app.
 */
public class Hintshake extends Base_zensaBex {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hintshake);

		RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_hint);
		ImageView image = (ImageView) findViewById(R.id.img_phone);
		new Utils(this).animate(rl, image);

		findViewById(R.id.hint_root).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
