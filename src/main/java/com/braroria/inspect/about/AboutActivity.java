/*
 * Shows an about screen: the title joins the about label and the app name, a text view shows the
 * app name with the version from MyApp, and the action bar's up button closes the screen. onCreate
 * sets the layout and the action bar, then setView looks up the text view before init fills it.
 */
package com.braroria.inspect.about;

import android.os.Bundle;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.braroria.inspect.R;
import com.braroria.utils.MyApp;
import com.braroria.utils.MyText;

/** 
 * 关于
 */

public class AboutActivity extends SherlockActivity {

	private TextView textViewAppName = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_about);
		setTitle(MyText.getStrById(R.string.title_about) + " " + MyText.getStrById(R.string.app_name));
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_bg));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		super.onCreate(savedInstanceState);
		// setView must come first, since init writes to the view it finds.
		setView();
		init();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			ret = true;
			break;

		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}

	private void setView() {
		textViewAppName = (TextView) findViewById(R.id.textViewAppName);
	}

	private void init() {
		textViewAppName.setText(MyText.getStrById(R.string.app_name) + " v" + MyApp.getVersion());
	}

}
