/*
 * Shows the image file whose path arrives in the photoPath extra, and closes when the image is
 * tapped unless MyClickUtils reports a fast double click.
 */
package com.braroria.inspect;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.braroria.utils.MyClickUtils;

public class PhotoActivity extends Activity implements View.OnClickListener {
	private ImageView imageLarge = null;
	String photoPath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.dialog_photo_big);
		super.onCreate(savedInstanceState);
		setView();
		init();
	}

	// 组件赋值
	private void setView() {
		imageLarge = (ImageView) findViewById(R.id.imgPhotoLarge);
		imageLarge.setOnClickListener(this);
	}

	private void init() {
		Intent intent = this.getIntent();
		// The intent must carry extras; if the file cannot be decoded, BitmapFactory returns null
		// and the view shows nothing.
		photoPath = intent.getExtras().getString("photoPath");
		Bitmap bmp = BitmapFactory.decodeFile(photoPath);
		imageLarge.setImageBitmap(bmp);
	}

	// 组件点击事件
	@Override
	public void onClick(View v) {
		if (!MyClickUtils.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.imgPhotoLarge:
				finish();
				break;

			default:
				break;
			}
		}
	}
}
