/*
 * Shows a placeholder layout whose container shows a help message through popBurntToast when
 * tapped.
 */
package com.talvovik.help;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.talvovik.ps.R;

import utils.Base_zensaBex;

public class Help_Recovery extends Base_zensaBex {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_grid_view_dummy);
		// The layout must contain a RelativeLayout with id rel, or setting the listener fails.
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.rel);
		rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popBurntToast(getString(R.string.help_fragment_grid_view_dummy));
			}
		});
	}
}
