/*
 * Shows the basic tab of an inspection: a memo field and one optional photo. Tapping the photo
 * area starts MyCameraPic when no photo is shown, or opens PhotoActivity to enlarge it once one
 * exists. A captured image is copied to a fixed file, photo.jpg in MyConstant.PATH_TEMP, which the
 * delete button later removes. The delete icon's visibility serves as the "photo taken" flag read
 * by onClick and checkInput. set and get move the memo to and from an UploadInspectInfo.
 */
package com.braroria.inspect.inspect;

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

public class InspectInfoTab extends SherlockFragment implements View.OnClickListener {

	/**
	 * Request code that onActivityResult matches to handle only results from the camera activity.
	 */
	private final int REQ_CODE_CAMERA = 1;

	private View contextView;

	public EditText editTextMemo = null;
	private ImageView imageViewUserPhoto = null;
	private ImageView imageViewUserDelete = null;
	private Button buttonDel = null;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		contextView = inflater.inflate(R.layout.tab_inspect_basic,
				container, false);
		setView(contextView);

		return contextView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
	}

	public void editEnable(boolean enable)
	{

	}

	public void set(UploadInspectInfo inspect)
	{
		editTextMemo.setText(inspect.inspectNote);
	}
	public void get(UploadInspectInfo inspect)
	{
		if (inspect != null)
		{
			// A null target is skipped silently, so the memo is simply not copied.
			inspect.inspectNote = editTextMemo.getText().toString();
		}
	}

	private void setView(View view) 
	{
		editTextMemo = (EditText) view.findViewById(R.id.editTextInspectMemo);
		editTextMemo.setText("");

		imageViewUserPhoto = (ImageView) view.findViewById(R.id.imgPhoto);
		imageViewUserDelete = (ImageView) view.findViewById(R.id.imgDeletePhoto);
		imageViewUserPhoto.setOnClickListener(this);
		imageViewUserPhoto.setImageResource(R.drawable.bg_photo_normal);
		// Start with the placeholder image and a hidden delete icon, which means no photo yet.
		imageViewUserDelete.setVisibility(View.GONE);

		buttonDel = (Button) view.findViewById(R.id.btnDel);
		buttonDel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) 
	{
		// Ignores taps that MyClickUtils reports as a fast double click, so one tap cannot launch
		// the camera twice.
		if (MyClickUtils.isFastDoubleClick()) return;

		switch (v.getId()) 
		{
		case R.id.imgPhoto:
			// A visible delete icon means a photo is already stored, so the tap enlarges it
			// instead of taking a new one.
			if (imageViewUserDelete.getVisibility() == View.VISIBLE)
			{
				EnlargePhoto();
			}
			else
			{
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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		switch (requestCode) 
		{
		case REQ_CODE_CAMERA:
			if(resultCode == Activity.RESULT_OK)
			{
				// The camera activity returns the captured file's path in the same "src" extra
				// that shootPhoto sent.
				if(data.hasExtra("src"))
				{
					String src = data.getStringExtra("src");

					imageViewUserPhoto.setImageBitmap(BitmapFactory.decodeFile(src));
					imageViewUserDelete.setVisibility(View.VISIBLE);
					buttonDel.setVisibility(View.VISIBLE);

					try {
						// Copying to the fixed name means a new shot overwrites the previous one.
						// If the copy fails, the error is only printed, the preview still shows
						// the image, and the source is deleted anyway.
						MyFile.copyFile(src, MyConstant.PATH_TEMP + "photo.jpg");
					} catch (IOException e) {
						e.printStackTrace();
					}

					MyFile.deleteFile(src);
				}
			}
			break;
		default:
			break;
		}

		// The superclass call comes after the camera case, for every request code.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 摄像头摄像
	 */
	private void shootPhoto() 
	{
		if (!MyDevice.hasSDCard())
		{
			MyMsgBox.info(contextView.getContext(), "请插入存储卡");
		}
		else
		{
			// Creates the temp directory on first use so the camera activity has a place to write.
			if (!MyFile.isExistPath(MyConstant.PATH_TEMP)) MyFile.createDirectory(MyConstant.PATH_TEMP);

			String tempPhoto = MyConstant.PATH_TEMP + "photoTemp.jpg";
			// Removes any file left at the temp path by an earlier shot before that path is passed
			// to the camera activity.
			MyFile.deleteFile(tempPhoto);

			Intent intent = new Intent(contextView.getContext(), MyCameraPic.class);
			intent.putExtra("src", tempPhoto);
			startActivityForResult(intent, REQ_CODE_CAMERA);
		}
	}

	private void deletePhoto() 
	{
		MyMsgBox.confirm(contextView.getContext(), "确定要删除照片吗？", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Only the neutral button of the confirm dialog deletes. Any other button leaves
				// the photo as it is.
				if (which == DialogInterface.BUTTON_NEUTRAL) {
					MyFile.deleteFile(MyConstant.PATH_TEMP + "photo.jpg");

					// Restores the placeholder and hides both delete controls, which makes
					// checkInput treat the photo as missing again.
					imageViewUserPhoto.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bg_photo_normal));
					imageViewUserDelete.setVisibility(View.GONE);
					buttonDel.setVisibility(View.GONE);
				}
			}
		});
	}

	private void EnlargePhoto() 
	{
		Intent mIntent = new Intent(contextView.getContext(),
				PhotoActivity.class);
		mIntent.putExtra("photoPath", MyConstant.PATH_TEMP + "photo.jpg");
		startActivity(mIntent);
	}

	public boolean checkInput() {
		// A photo is required only when Settings.getRegionPhotoNot() returns "0". Otherwise the
		// check passes even with no photo.
		if (Settings.getRegionPhotoNot().equals("0")
				&& imageViewUserDelete.getVisibility() == View.GONE) {
			MyToast.cs(contextView.getContext(), "请拍摄照片");
			return false;
		}
		return true;
	}
}
