/*
 * Collects the memo and an optional photo for a basic inspection. A tap on the photo opens
 * MyCameraPic with a temporary file path. The result is copied to photo.jpg in the temp folder,
 * which the host activity uploads, and the camera file is deleted. Whether a photo is present is
 * tracked only by the delete marker's visibility, which the camera result and deletePhoto set and
 * which onClick and checkInput read.
 */
package com.braroria.inspect.basic;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockFragment;
import com.braroria.inspect.PhotoActivity;
import com.braroria.inspect.R;
import com.braroria.inspect.impls.Settings;
import com.braroria.inspect.models.UploadInspectInfo;
import com.braroria.utils.MyCameraPic;
import com.braroria.utils.MyClickUtils;
import com.braroria.utils.MyConstant;
import com.braroria.utils.MyDevice;
import com.braroria.utils.MyFile;
import com.braroria.utils.MyMsgBox;
import com.braroria.utils.MyToast;

import java.io.IOException;

/** 
 * 基础检查
 */

public class InspectBasicInfoTab extends SherlockFragment implements View.OnClickListener {

	private View contextView;

	private final int REQ_CODE_CAMERA = 1;
	/**
	 * Public because InspectBasicAddActivity reads the memo from it directly when building the
	 * upload.
	 */
	public EditText editTextMemo = null;
	private ImageView imageViewUserPhoto = null;
	/**
	 * Its visibility doubles as the has-photo flag: VISIBLE after a photo is taken, GONE at start
	 * and after deletion.
	 */
	private ImageView imageViewUserDelete = null;
	private Button buttonDel = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contextView = inflater.inflate(R.layout.tab_inspect_basic, container, false);
		setView(contextView);
		return contextView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public void editEnable(boolean isEnable) {
	}

	public void set(UploadInspectInfo inspectInfo) {
		editTextMemo.setText(inspectInfo.inspectNote);
	}

	public void get(UploadInspectInfo inspectInfo) {
		if (inspectInfo != null) {
			inspectInfo.inspectNote = editTextMemo.getText().toString();
		}
	}

	private void setView(View view) {
		editTextMemo = (EditText) view.findViewById(R.id.editTextInspectMemo);
		editTextMemo.setText("");
		imageViewUserPhoto = (ImageView) view.findViewById(R.id.imgPhoto);
		imageViewUserDelete = (ImageView) view.findViewById(R.id.imgDeletePhoto);
		imageViewUserPhoto.setOnClickListener(this);
		imageViewUserPhoto.setImageResource(R.drawable.bg_photo_normal);
		imageViewUserDelete.setVisibility(View.GONE);
		buttonDel = (Button) view.findViewById(R.id.btnDel);
		buttonDel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Rapid repeated taps are ignored, so the camera or the viewer is not opened twice.
		if (!MyClickUtils.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.imgPhoto:
				// With a photo present the tap shows it full size; otherwise it starts the camera.
				if (imageViewUserDelete.getVisibility() == View.VISIBLE) {
					EnlargePhoto();
				} else {
					shootPhoto();
				}
				break;

			case R.id.btnDel:
				deletePhoto();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQ_CODE_CAMERA:
			if (resultCode == Activity.RESULT_OK) {
				// The path comes back in the "src" extra; the image is shown, copied to photo.jpg
				// for upload, and the camera file is removed.
				if (data.hasExtra("src")) {
					String src = data.getStringExtra("src");
					imageViewUserPhoto.setImageBitmap(BitmapFactory.decodeFile(src));
					imageViewUserDelete.setVisibility(View.VISIBLE);
					buttonDel.setVisibility(View.VISIBLE);
					try {
						MyFile.copyFile(src, MyConstant.PATH_TEMP + "photo.jpg");
					} catch (IOException e) {
						e.printStackTrace();
					}
					MyFile.deleteFile(src);
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void shootPhoto() {
		// The photo files live under MyConstant.PATH_TEMP, so storage must be present; the temp
		// folder is created if it is missing.
		if (!MyDevice.hasSDCard()) {
			MyMsgBox.info(contextView.getContext(), "请插入存储卡");
			return;
		}

		if (!MyFile.isExistPath(MyConstant.PATH_TEMP)) {
			MyFile.createDirectory(MyConstant.PATH_TEMP);
		}

		String tempPhoto = MyConstant.PATH_TEMP + "photoTemp.jpg";
		// The old temp file is removed before the camera is given its path.
		MyFile.deleteFile(tempPhoto);
		Intent intent = new Intent(contextView.getContext(), MyCameraPic.class);
		intent.putExtra("src", tempPhoto);
		startActivityForResult(intent, REQ_CODE_CAMERA);

	}

	private void deletePhoto() {
		MyMsgBox.confirm(contextView.getContext(), "确定要删除照片吗？", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the neutral button deletes; afterwards the marker is GONE, so checkInput
				// treats the form as having no photo.
				if (which == DialogInterface.BUTTON_NEUTRAL) {
					MyFile.deleteFile(MyConstant.PATH_TEMP + "photo.jpg");
					imageViewUserPhoto.setImageBitmap(BitmapFactory.decodeResource(getResources(),
							R.drawable.bg_photo_normal));
					imageViewUserDelete.setVisibility(View.GONE);
					buttonDel.setVisibility(View.GONE);
				}
			}
		});
	}

	private void EnlargePhoto() {
		Intent intent = new Intent(contextView.getContext(), PhotoActivity.class);
		intent.putExtra("photoPath", MyConstant.PATH_TEMP + "photo.jpg");
		startActivity(intent);
	}

	public boolean checkInput() {
		boolean ret = true;

		// A photo is required only when Settings.getRegionPhotoNot() returns "0"; otherwise the
		// check always passes.
		if (Settings.getRegionPhotoNot().equals("0") && imageViewUserDelete.getVisibility() == View.GONE) {
			MyToast.cs(contextView.getContext(), "请拍摄照片");
			ret = false;
		} else {
			ret = true;
		}

		return ret;
	}

}
