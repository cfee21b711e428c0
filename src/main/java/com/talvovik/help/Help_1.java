package com.talvovik.help;

import android.os.Bundle;

import com.talvovik.ps.R;

import utils.Base_zensaBex;

public class Help_1 extends Base_zensaBex {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_1);
	}
}
