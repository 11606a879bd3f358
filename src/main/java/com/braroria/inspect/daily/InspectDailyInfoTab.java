/*
 * Fragment for the inspection memo and a photo. A tap on the photo frame either opens the camera
 * screen or, once a photo exists, opens it enlarged. The camera result is copied to a fixed
 * photo.jpg in the temp folder, which the adding activity puts in the record. The visibility of
 * the delete icon serves as the flag for whether a photo is held: shooting makes it visible,
 * deleting hides it, and onClick and checkInput read it. The activity reads editTextMemo directly
 * when it builds the upload.
 */
package com.braroria.inspect.daily;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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

public class InspectDailyInfoTab extends SherlockFragment implements View.OnClickListener
{
	// 常量
	private final int REQ_CODE_CAMERA = 1;
	
	// 声明View
	private View contextView;
	
	/**
	 * Public because the activity reads the memo text directly in getInspect.
	 */
	public EditText editTextMemo = null;
	private ImageView imageViewUserPhoto = null;
	private ImageView imageViewUserDelete = null;
	private Button buttonDel = null;
	
	// 生命周期函数
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		contextView = inflater.inflate(R.layout.tab_inspect_basic, container, false);
		setView(contextView);
		return  contextView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * *修改
	 * @param enable
	 */
	public void editEnable(boolean enable)
	{
		
	}

	/**
	 * 显示检查
	 * @param inspect
	 */
	public void set(UploadInspectInfo inspect)
	{
		// Needs onCreateView to have run, since editTextMemo is only assigned in setView.
		editTextMemo.setText(inspect.inspectNote);
	}

	/**
	 * 保存检查
	 * @param inspect
	 */
	public void get(UploadInspectInfo inspect)
	{
		// A null record is ignored.
		if (inspect != null)
		{
			inspect.inspectNote = editTextMemo.getText().toString(); 
		}
	}
	
	/**
	 * 设置显示信息
	 * @param view
	 */
	private void setView(View view)
	{
		// 检查备注
		editTextMemo = (EditText)view.findViewById(R.id.editTextInspectMemo);	
		// Start state: empty memo, placeholder image and no delete icon, so no photo counts as
		// taken.
		editTextMemo.setText("");
		
		// 拍照头像
		imageViewUserPhoto = (ImageView) view.findViewById(R.id.imgPhoto);
		imageViewUserDelete = (ImageView) view.findViewById(R.id.imgDeletePhoto);
		imageViewUserPhoto.setOnClickListener(this);
		imageViewUserPhoto.setImageResource(R.drawable.bg_photo_normal);
		imageViewUserDelete.setVisibility(View.GONE);
		
		buttonDel = (Button)view.findViewById(R.id.btnDel);
		buttonDel.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v)
	{
		// Clicks that MyClickUtils reports as a fast repeat fall through without any action.
		if(!MyClickUtils.isFastDoubleClick())
		{
			switch(v.getId())
			{
				case R.id.imgPhoto:
					
					// A visible delete icon means photo.jpg holds a shot, so the tap enlarges it
					// instead of shooting again.
					if (imageViewUserDelete.getVisibility() == View.VISIBLE)
					{
						EnlargePhoto();
					}else
					{
						shootPhoto();
					}
					break;
				
				case R.id.btnDel:
					deletePhoto();
					break;
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Bitmap bitmap = null;
		
		switch(requestCode)
		{
		case REQ_CODE_CAMERA:
			// The camera screen returns the shot's path in the "src" extra.
			if(resultCode == Activity.RESULT_OK && data.hasExtra("src"))
			{
				// The new shot is shown, then copied to photo.jpg and the source removed, so only
				// the fixed file stays for upload and enlarging.
				String src = data.getStringExtra("src");
				bitmap = BitmapFactory.decodeFile(src);
				imageViewUserPhoto.setImageBitmap(bitmap);
				imageViewUserDelete.setVisibility(View.VISIBLE);
				buttonDel.setVisibility(View.VISIBLE);
				
				try
				{
					MyFile.copyFile(src, MyConstant.PATH_TEMP + "photo.jpg");
				} catch (IOException e)
				{
					e.printStackTrace();
				}
				
				MyFile.deleteFile(src);
			}
			break;
		}
		
		// Passed on for every request code, including the camera one.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void shootPhoto()
	{
		// Without an SD card the user is told to insert one, and no camera screen opens.
		if (!MyDevice.hasSDCard())
		{
			MyMsgBox.info(contextView.getContext(), "请插入存储卡");
			return;
		}
		
		if (!MyFile.isExistPath(MyConstant.PATH_TEMP))
		{
			MyFile.createDirectory(MyConstant.PATH_TEMP);
		}
		
		// The camera screen gets this path in the src extra and returns the saved file's path the
		// same way; an old file at the path is deleted first.
		String tempPhoto = MyConstant.PATH_TEMP + "photoTemp.jpg";
		MyFile.deleteFile(tempPhoto);
		
		Intent intent = new Intent(contextView.getContext(), MyCameraPic.class);
		intent.putExtra("src", tempPhoto);
		startActivityForResult(intent, REQ_CODE_CAMERA);
	}
	
	private void deletePhoto()
	{
		MyMsgBox.confirm(contextView.getContext(), 
				"确定要删除照片吗？",
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Only the neutral button deletes; hiding the delete icon makes checkInput
						// ask for a photo again when photos are required.
						if (which == DialogInterface.BUTTON_NEUTRAL)
						{
							MyFile.deleteFile(MyConstant.PATH_TEMP + "photo.jpg");
							imageViewUserPhoto.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bg_photo_normal));
							imageViewUserDelete.setVisibility(View.GONE);
							buttonDel.setVisibility(View.GONE);
						}
					}
				});
	}
	
	private void EnlargePhoto()
	{
		Intent intent = new Intent(contextView.getContext(), PhotoActivity.class);
		// Shows the copied photo.jpg, not the camera's source file, which was already deleted.
		intent.putExtra("photoPath", MyConstant.PATH_TEMP + "photo.jpg");
		startActivity(intent);
	}
	
	public boolean checkInput()
	{
		boolean isValid = true;
		
		// A photo is required only when the region setting equals "0"; for any other value this
		// returns true.
		if(Settings.getRegionPhotoNot().equals("0"))
		{
			if(imageViewUserDelete.getVisibility() == View.GONE)
			{
				MyToast.cs(contextView.getContext(), "请拍摄照片");
				isValid = false;
			}
		}
		
		return isValid;
	}
}
