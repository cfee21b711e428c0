package com.talvovik.imageslider;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.talvovik.imageslider.adapter.FullScreenImageAdapter;
import com.talvovik.imageslider.adapter.FullScreenImage_Psemplice_Adapter;
import com.talvovik.imageslider.adapter.FullScreenImage_Real_Adapter;
import com.talvovik.imageslider.helper.Utils;
import com.talvovik.ps.R;
import com.talvovik.service.Countdown_service;

import utils.Base_zensaBex;

/**
 * Pages through the files of one gallery section, from the position that was touched: 0 the
 * simply hidden files, 1 the encrypted ones, 2 the restored ones.
 */
public class FullScreenViewActivity extends Base_zensaBex {

	private FullScreenImage_Psemplice_Adapter psempliceAdapter;
	private FullScreenImageAdapter criptatiAdapter;
	private FullScreenImage_Real_Adapter realAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fullscreen_view);
		// the viewer keeps its copies while it shows or hands them out: no cleanup from the gallery
		stopService(new Intent(this, Countdown_service.class));

		ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
		Utils utils = new Utils(this);
		int section = getIntent().getIntExtra("section", 0);
		int position = getIntent().getIntExtra("position", 0);
		int width = utils.getScreenWidth();

		if (section == 0) {
			psempliceAdapter = new FullScreenImage_Psemplice_Adapter(this, this,
					utils.getArrayNomiFilesNascostiPsemplice(), width);
			viewPager.setAdapter(psempliceAdapter);
		} else if (section == 1) {
			criptatiAdapter = new FullScreenImageAdapter(this, this, utils.getArrayNomiFilesCriptati(), width);
			viewPager.setAdapter(criptatiAdapter);
		} else {
			realAdapter = new FullScreenImage_Real_Adapter(this, this, utils.getArrayNomiFilesRipristinati(), width);
			viewPager.setAdapter(realAdapter);
		}
		setCurrentPosition(position);
		viewPager.setCurrentItem(position);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setCurrentPosition(position);
			}
		});
	}

	private void setCurrentPosition(int position) {
		if (psempliceAdapter != null) {
			psempliceAdapter.setCurrentPosition(position);
		} else if (criptatiAdapter != null) {
			criptatiAdapter.setCurrentPosition(position);
		} else {
			realAdapter.setCurrentPosition(position);
		}
	}

	// the hide chooser, opened from the restored files' viewer: its 70 and 71 mean the file left
	// the section, and result 10 has the gallery refreshed
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10 && (resultCode == 70 || resultCode == 71)) {
			setResult(10, data);
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (psempliceAdapter != null) {
			psempliceAdapter.onPause();
		} else if (criptatiAdapter != null) {
			criptatiAdapter.onPause();
		} else {
			realAdapter.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (psempliceAdapter != null) {
			psempliceAdapter.onResume();
		} else if (criptatiAdapter != null) {
			criptatiAdapter.onResume();
		} else {
			realAdapter.onResume();
		}
	}

	@Override
	protected void onDestroy() {
		if (psempliceAdapter != null) {
			psempliceAdapter.onDestroy();
		} else if (criptatiAdapter != null) {
			criptatiAdapter.onDestroy();
		} else {
			realAdapter.onDestroy();
		}
		super.onDestroy();
	}
}
