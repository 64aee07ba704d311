/*
 * Collects a start and end area and returns them to the caller as string extras under result code
 * 1. The types extra picks the class placed in the reply: 1 for FoundGoodsActivity, 2 for
 * FoundCardActivity.
 */
package com.dalvirex.xydlogistics.foundgoods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dalvirex.xydlogistics.R;
import com.dalvirex.xydlogistics.base.BaseActivity;
import com.dalvirex.xydlogistics.fondcar.FoundCardActivity;
import com.lidroid.xutils.view.annotation.ViewInject;

public class FoundGoodsSearchActivity extends BaseActivity implements View.OnClickListener {

	private int types;

	@ViewInject(R.id.search_startarea)
	private EditText search_startarea;

	@ViewInject(R.id.search_endarea)
	private EditText search_endarea;

	@ViewInject(R.id.search_submit)
	private Button search_submit;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.foundgoods_search_activity);
		setTitleWithBack("搜索");
		// Without extras no submit listener is attached, so the button does nothing; types
		// otherwise defaults to 0 when absent.
		if (getIntent().getExtras() != null)
		{
			types = getIntent().getExtras().getInt("types");
			search_submit.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Any types other than 1 or 2 leaves the screen open with no result. setResult delivers
		// the reply to whichever activity started this one, whatever class the intent names.
		switch (types)
		{
			case 1: // 货源

				Intent backgoods = new Intent(getDefineContext(), FoundGoodsActivity.class);
				backgoods.putExtra("search_startarea", search_startarea.getText().toString());
				backgoods.putExtra("search_endarea", search_endarea.getText().toString());
				setResult(1, backgoods);
				finish();
				break;

			case 2: // 车源
				Intent backcar = new Intent(getDefineContext(), FoundCardActivity.class);
				backcar.putExtra("search_startarea", search_startarea.getText().toString());
				backcar.putExtra("search_endarea", search_endarea.getText().toString());
				setResult(1, backcar);
				finish();
		}
	}
}
