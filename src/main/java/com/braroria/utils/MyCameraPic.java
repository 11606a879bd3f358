/*
 * Runs a camera screen that shows a live preview, takes one JPEG, scales it to the requested size
 * and writes it to a temporary path, then lets the user rotate or mirror that file before
 * returning its path to the caller. onCreate reads the optional "src", "width", "height" and
 * "quality" extras, binds the views and starts the camera 200 ms later; surfaceCreated also calls
 * initCamera, and the mIsPreview flag keeps the two from starting preview twice. A shot flows
 * through takePicture into jpegCallback, which saves the file, restarts preview and swaps the
 * preview layer for the image layer. surfaceDestroyed only stops preview, while onPause also
 * releases the camera.
 */
package com.braroria.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braroria.inspect.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MyCameraPic extends Activity implements SurfaceHolder.Callback {

	private static String TAG = "MyCamera";// 日志标签
	

	private Camera mCamera;// 摄像头对象
	private SurfaceView mSurfaceView;// 拍摄视频层
	private SurfaceHolder mSurfaceHolder;// 视频容器
	private ImageView mImageView;// 显示空间

	private boolean mIsPreview = false;// 摄像头是否预览中
	/**
	 * Set to 1 only when no front-facing camera exists; jpegCallback mirrors the picture only
	 * while this is still -1 and position is 0.
	 */
	private int cameraBack =-1;//判断前后摄像头 -1默认前置摄像头，1后置摄像头

	/**
	 * Assigned in setCameraPreview, but initCamera opens the camera from its own local index and
	 * does not read this field.
	 */
	int cameraIndex = 0;//这里的cameraIndex为0表示0号摄像头，也就是后置摄像头，如果是1则表示1号摄像头，是前置
	
	private LinearLayout mSurLayout;// 拍摄视频层
	private LinearLayout mImgLayout;// 显示空间层

	//功能导航区
	private RelativeLayout mRLShootPic;// 拍摄布局
	private RelativeLayout mRLSavePic;// 保存图片布局
	private RelativeLayout mRLDeletePic;// 重新拍摄布局
	private LinearLayout mLLTurn;// 旋转布局
	private RelativeLayout mRLReverse;//反转摄像头布局
	//功能导航按钮
	private TextView mShootPic;// 拍摄图片
	private TextView mSavePic;// 保存图片
	private TextView mDeletePic;// 删除图片
	private TextView mCancel;// 取消
	private TextView mReverse;// 反转摄像头
	private TextView mRotateLeft;// 向左旋转90度
	private TextView mRotateRight;// 向右旋转90度
	private TextView mRotateTurn;// 向上反转180度
	
	/**
	 * Output file shared by shooting, the rotate buttons and the saved result; every step
	 * overwrites this same path.
	 */
	private String mTempPicSrc = null;//默认临时文件存储路径
	/**
	 * Each shot is scaled to exactly mPicWidth x mPicHeight, and mPicQuality is the JPEG quality
	 * from 0 to 100 used by every write.
	 */
	private int mPicWidth = 320, mPicHeight = 240, mPicQuality = 65;//默认照片宽度高度与压缩率

	/**
	 * Flipped only by the reverse button once a camera of the other facing has opened; it starts
	 * at 0 because initCamera opens a front camera when one exists.
	 */
	private int position = 0;// 切换摄像头状态：0前置，1后置


	/**
	 * onCreate初始化相机参数
	 * 布局文件为activity_camera.xml
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);
		// showMsg is empty, so a missing card shows nothing here; the default path then loses its
		// directory prefix.
		if (!checkSDCard()) {
			showMsg("存储卡不存在");
		}
		// 获取接收的参数
		Intent p = getIntent();
		if (p != null) {
			if (p.hasExtra("src"))
				mTempPicSrc = p.getStringExtra("src");

			// With no card getSDPath returns "", so the fallback becomes the relative name
			// "camera_temp.jpg".
			if (mTempPicSrc == null || mTempPicSrc.length() <= 0)
				mTempPicSrc = getSDPath() + "camera_temp.jpg";

			if (p.hasExtra("width"))
				mPicWidth = p.getIntExtra("width", mPicWidth);

			if (p.hasExtra("height"))
				mPicHeight = p.getIntExtra("height", mPicHeight);

			if (p.hasExtra("quality"))
				mPicQuality = p.getIntExtra("quality", mPicQuality);
		}
		// setCameraControl must run before testCameraCount, which hides mRLReverse and would hit a
		// null field if the views were not bound yet.
		setCameraPreview();
		setCameraControl();
		testCameraCount();
		//延迟初始化照相机
		Handler handler=new Handler();
		// The delayed run opens the camera and starts preview unless surfaceCreated already has,
		// and only then enables the shoot button.
		handler.postDelayed(new Runnable(){
			
			@Override
			public void run(){
				initCamera();
				mShootPic.setEnabled(true);	
				}
			},200);
	}

	// 释放资源
	@Override
	protected void onPause() {
		// If mCamera is null this throws, and the exception is only logged. The field is cleared so
		// that surfaceCreated opens the camera again when the screen comes back.
		try {
			resetCamera();//关闭预览
			mCamera.release();//释放相机
			mCamera = null;
		} catch (Exception ex) {
			Log.e(TAG, "onPause->" + ex.getMessage());
		}
		super.onPause();
	}

	@Override
	public void onConfigurationChanged(Configuration overwrite) {
		super.onConfigurationChanged(null);
	}

	@Override
	protected void onSaveInstanceState(Bundle overwrite) {
		super.onSaveInstanceState(overwrite);
	}

	// 加载摄像层和显示层
	private void setCameraPreview() {
		mImageView = (ImageView) findViewById(R.id.imgPriveiw);
		mSurLayout = (LinearLayout) findViewById(R.id.llSurfaceView);
		mImgLayout = (LinearLayout) findViewById(R.id.llImageView);
		mSurfaceView = (SurfaceView) findViewById(R.id.mSurfaceView);
		mSurfaceHolder = mSurfaceView.getHolder();
		mSurfaceHolder.addCallback(this);
		// Push buffers let the camera draw its frames straight onto this surface.
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// Prefers the front camera and falls back to the back one; if neither exists the index
		// stays -1.
		cameraIndex= FindFrontCamera();//尝试获取前置摄像头
		if (cameraIndex == -1) {
			cameraIndex  = FindBackCamera();//尝试获取后置摄像头
			cameraBack=1;
		}
	}
	//前后摄像头测试显示隐藏
	private void testCameraCount(){
		// With one camera or none there is nothing to switch to, so the reverse button is removed
		// from the layout.
		int mCameraCount = Camera.getNumberOfCameras();
		if(mCameraCount<=1){
			mRLReverse.setVisibility(View.GONE);
		}
	}
	// 加载控制按钮
	private void setCameraControl() {
		mShootPic = (TextView) findViewById(R.id.tvShoot);
		mSavePic = (TextView) findViewById(R.id.tvSave);
		mDeletePic = (TextView) findViewById(R.id.tvDelete);
		mCancel = (TextView) findViewById(R.id.tvCancel);
		mReverse = (TextView) findViewById(R.id.tvReverse);
		mRLShootPic = (RelativeLayout) findViewById(R.id.rlShoot);
		mRLSavePic = (RelativeLayout) findViewById(R.id.rlSave);
		mRLDeletePic = (RelativeLayout) findViewById(R.id.rlDelete);
		mRLReverse = (RelativeLayout) findViewById(R.id.rlReverse);
		mRotateLeft = (TextView) findViewById(R.id.tvRotateLeft);
		mRotateRight = (TextView) findViewById(R.id.tvRotateRight);
		mRotateTurn = (TextView) findViewById(R.id.tvTurn);
		mLLTurn = (LinearLayout) findViewById(R.id.llTurn);

		mShootPic.setOnClickListener(mControlCameraClickListener);
		mSavePic.setOnClickListener(mControlCameraClickListener);
		mDeletePic.setOnClickListener(mControlCameraClickListener);
		mCancel.setOnClickListener(mControlCameraClickListener);
		mReverse.setOnClickListener(mControlCameraClickListener);
		mRotateLeft.setOnClickListener(mControlCameraClickListener);
		mRotateRight.setOnClickListener(mControlCameraClickListener);
		mRotateTurn.setOnClickListener(mControlCameraClickListener);
	}

	//获取前置摄像头
	private int  FindFrontCamera() {
		int cameraCount = 0;
		Camera.CameraInfo  cameraInfo = new Camera.CameraInfo();
		cameraCount = Camera.getNumberOfCameras(); // get cameras number

		// Returns the first index whose facing matches, so with two front cameras only the lower
		// index is used.
		for ( int camIdx = 0; camIdx < cameraCount; camIdx++ ) {
			Camera.getCameraInfo(camIdx, cameraInfo ); // get camerainfo
			if ( cameraInfo.facing ==Camera.CameraInfo.CAMERA_FACING_FRONT  ) {
			// 代表摄像头的方位，目前有定义值两个分别为CAMERA_FACING_FRONT前置和CAMERA_FACING_BACK后置
				return camIdx;
			} 
		}
		return -1;
	}
	//获取后置摄像头
		private int  FindBackCamera() {  
	         int cameraCount = 0;  
	         Camera.CameraInfo  cameraInfo = new Camera.CameraInfo();  
	         cameraCount = Camera.getNumberOfCameras(); // get cameras number  
	         
	         for ( int camIdx = 0; camIdx < cameraCount; camIdx++ ) {  
	             Camera.getCameraInfo(camIdx, cameraInfo ); // get camerainfo  
	             if ( cameraInfo.facing ==  Camera.CameraInfo. CAMERA_FACING_BACK  ) { 
	             // 代表摄像头的方位，目前有定义值两个分别为CAMERA_FACING_FRONT前置和CAMERA_FACING_BACK后置  
	                 return camIdx;  
	             }  
	         }  
	         return -1;  
	 	}
		
	// 控制按钮点击处理
	private final View.OnClickListener mControlCameraClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Every button goes through this shared time check, so a tap within 800 ms of the last
			// accepted tap is dropped.
			if (!isFastDoubleClick()) {
				int controlID = v.getId();
				if (mShootPic.getId() == controlID) {
					try {
						if (checkSDCard()) {
							// The buttons hide only while a shot can be taken.
							if (mIsPreview) {
								mRLShootPic.setVisibility(View.INVISIBLE);
								mRLReverse.setVisibility(View.INVISIBLE);
							}
							takePicture();
						} else {
							showMsg("存储卡不存在");
						}
					} catch (Exception ex) {
						Log.e(TAG, "mControlCameraClickListener->mShootPic->"
								+ ex.getMessage());
					}
				} else if (mSavePic.getId() == controlID) {
					// The caller receives the temp path under the same "src" key it may have
					// passed in.
					Intent i = new Intent();
					i.putExtra("src", mTempPicSrc);
					setResult(RESULT_OK, i);
					finish();
				} else if (mDeletePic.getId() == controlID) {
					mSurLayout.setVisibility(View.VISIBLE);
					mImgLayout.setVisibility(View.INVISIBLE);
					mRLShootPic.setVisibility(View.VISIBLE);
					mRLReverse.setVisibility(Camera.getNumberOfCameras() > 1 ? View.VISIBLE : View.GONE);
					mRLSavePic.setVisibility(View.GONE);
					mRLDeletePic.setVisibility(View.GONE);
					mLLTurn.setVisibility(View.GONE);
				} else if (mCancel.getId() == controlID) {
					setResult(RESULT_CANCELED);
					finish();
				} else if (mReverse.getId() == controlID) {
					// Searches for the first camera facing the other way; if none is found, the
					// loop ends with the old camera still previewing and position unchanged.
					Camera.CameraInfo info = new Camera.CameraInfo();
					//遍历切换摄像头
					for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
						Camera.getCameraInfo(i, info);
						//检测当前是前置还是后置，将要切换为前置摄像头
						if (position == 1) {
							//检测到有前置摄像头
							if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
								//停止当前后置摄像头的预览，并释放资源
								mCamera.stopPreview(); 
                                mCamera.release();  
                                mCamera = null;  
                                //打开前置摄像头
                                mCamera = Camera.open(i);
                                try {
    								mCamera.setPreviewDisplay(mSurfaceHolder);
    							} catch (IOException e) {
    								e.printStackTrace();
    							}
                                
                                //在新的surface上开始预览
                                mCamera.startPreview();
                                position = 0;
                                //到此为止，切换结束
                                break;
							}
						} else {
							//检测当前是前置还是后置，将要切换为后置摄像头
							if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
								mCamera.stopPreview();  
                                 mCamera.release();  
                                 mCamera = null;  
                                 mCamera = Camera.open(i);  
                                 try {
     								mCamera.setPreviewDisplay(mSurfaceHolder);
     							} catch (IOException e) {
     								e.printStackTrace();
     							}
                                 mCamera.startPreview();  
                                 position = 1;  
                                 break;
							}
						}
					}
				} else if (mRotateLeft.getId() == controlID) {
					// Each rotate button decodes the file, turns it, re-encodes it at mPicQuality
					// over the same path and shows the result, so repeated presses re-compress the
					// JPEG each time.
					try {
						Bitmap bm = rotateLeft90(BitmapFactory
								.decodeFile(mTempPicSrc));
						MyFile.saveMyBitmap(mTempPicSrc, bm,
								mPicQuality);
						mImageView.setImageBitmap(bm);
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else if (mRotateRight.getId() == controlID) {
					try {
						Bitmap bm = rotateRight90(BitmapFactory
								.decodeFile(mTempPicSrc));
						MyFile.saveMyBitmap(mTempPicSrc, bm,
								mPicQuality);
						mImageView.setImageBitmap(bm);
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else if (mRotateTurn.getId() == controlID) {
					try {
						Bitmap bm = toturn(BitmapFactory
								.decodeFile(mTempPicSrc));
						MyFile.saveMyBitmap(mTempPicSrc, bm,
								mPicQuality);
						mImageView.setImageBitmap(bm);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	// 初始化相机
	private void initCamera() {
		// Opening and starting preview are separate stages: the camera opens only when mCamera is
		// null, and preview starts only when it is not already running.
		if (!mIsPreview) {
			try {
				if (mCamera == null){
					int cameraIndex = FindFrontCamera();//尝试获取前置摄像头
					if (cameraIndex == -1) {
						cameraIndex = FindBackCamera();//尝试获取后置摄像头
						cameraBack=1;
					}	
					mCamera = Camera.open(cameraIndex);
					
					}
			} catch (Exception ex) {
				Log.e(TAG, "initCamera->open->" + ex.getMessage());
			}
		}
		if (mCamera != null && !mIsPreview) {
			try {
				Log.i(TAG, "initCamera->inside the camera");
				mCamera.setPreviewDisplay(mSurfaceHolder);
				Camera.Parameters parameters = mCamera.getParameters();
				parameters.setPictureFormat(PixelFormat.JPEG);// 图片格式
				mCamera.setParameters(parameters);
				mCamera.setPreviewDisplay(mSurfaceHolder);
				mCamera.startPreview();
				mIsPreview = true;
				Log.i(TAG, "initCamera->startPreview");
			} catch (Exception ex) {
				// A preview failure releases the camera and clears the field, so the next
				// initCamera call opens it again from scratch.
				mCamera.release();
				mCamera = null;
				Log.e(TAG, "initCamera->startPreview->" + ex.getMessage());
			}
		}		
	}

	// 拍照
	private void takePicture() {
		// Without an open camera in preview, a shoot press does nothing.
		if (mCamera != null && mIsPreview) {
			mCamera.takePicture(shutterCallback, rawCallback, jpegCallback);
		}
	}

	// 停止预览
	private void resetCamera() {
		if (mCamera != null && mIsPreview) {
			mCamera.stopPreview();
			Log.i(TAG, "resetCamera->stopPreview");
			mIsPreview = false;
		}
	}

	// 快门按下的回调，此处不做处理
	private Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
		@Override
		public void onShutter() {
		}
	};
	// 拍摄的未压缩原数据的回调，此处不做处理
	private Camera.PictureCallback rawCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
		}
	};
	// 对jpeg图像数据的回调,最重要的一个回调
	private Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			try {
				if (data != null && data.length > 0) {
					Log.i(TAG, "准备获取照片");
					// 压缩图片,默认宽度高度与质量
					BitmapFactory.Options opt = new BitmapFactory.Options();
					// RGB_565 takes 2 bytes per pixel instead of 4, halving the decoded bitmap's
					// memory.
					opt.inPreferredConfig = Bitmap.Config.RGB_565;
					opt.inPurgeable = true;
					opt.inInputShareable = true;
					Bitmap bm = BitmapFactory.decodeByteArray(data, 0,
							data.length, opt);
					// Scaling ignores the shot's aspect ratio: with the defaults, 2048x1536 and
					// 1920x1080 both become 320x240, the latter squeezed.
					bm = Bitmap.createScaledBitmap(bm, mPicWidth,
							mPicHeight, true);
					Log.i(TAG, "Bitmap对象创建完成");
					File myCaptureFile = new File(mTempPicSrc);
					Log.i(TAG, "File对象创建完成");
					BufferedOutputStream bos = new BufferedOutputStream(
							new FileOutputStream(myCaptureFile));
					// 使用前置摄像头拍摄时翻转图片
					if (cameraBack==-1&&position==0)
					{bm=toturn(bm);}
					
					
					// bm may already be mirrored by toturn at this point, so the file and the
					// thumbnail hold the same orientation.
					bm.compress(Bitmap.CompressFormat.JPEG, mPicQuality, bos);
					bos.flush();
					bos.close();
					Log.i(TAG, "BufferedOutputStream对象创建完成");

					// 显示缩略图
					mImageView.setImageBitmap(bm);
					Log.i(TAG, "ImageView预览完成");
					// resetCamera sees mIsPreview still true, stops preview and clears it, so
					// initCamera can start preview again behind the hidden layer.
					resetCamera();
					initCamera();
					mSurLayout.setVisibility(View.INVISIBLE);
					mImgLayout.setVisibility(View.VISIBLE);
					mRLSavePic.setVisibility(View.VISIBLE);
					mRLDeletePic.setVisibility(View.VISIBLE);
					mLLTurn.setVisibility(View.VISIBLE);
					mRLShootPic.setVisibility(View.GONE);
					mRLReverse.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				Log.e(TAG, "onPictureTaken->" + e.getMessage());
				// No picture was kept: preview restarts and the shoot buttons come back for a retry.
				resetCamera();
				initCamera();
				mRLShootPic.setVisibility(View.VISIBLE);
				mRLReverse.setVisibility(Camera.getNumberOfCameras() > 1 ? View.VISIBLE : View.GONE);
			} finally {
				Log.i(TAG, "完成获取照片");
			}
		}
	};

	@Override
	public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceholder) {
		// Opens the camera, if it is closed, and starts preview once the surface is ready.
		initCamera();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		// Only the preview stops here. The camera stays open until onPause releases it, and
		// surfaceCreated starts preview again.
		resetCamera();
	}

	// 显示提示，当前不做显示
	private void showMsg(String msg) {
	}

	// 返回SDCard判断
	private boolean checkSDCard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	// 获取SD地址
	private String getSDPath() {
		if (!checkSDCard()) {
			// An empty string here makes callers build paths relative to the process directory.
			return "";
		}
		return Environment.getExternalStorageDirectory().getPath() + "/";
	}

	//双击测试标记
	private static long lastClickTime;

	//双击测试
	private static boolean isFastDoubleClick() {
		// lastClickTime is static, so the 800 ms window is shared by every instance of this
		// screen.
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// Example: taps at 1000, 1500 and 1900 ms give gaps of 1000 (or more), 500 and 900; the
		// 1500 tap is dropped and the 1900 tap is accepted, since lastClickTime moves only on
		// accepted taps. A zero or negative gap is accepted.
		if (0 < timeD && timeD < 800) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
	
	//旋转处理
	public Bitmap toturn(Bitmap img) {
		Matrix matrix = new Matrix();
		// Flipping y and then rotating 180 degrees maps (x, y) to (-x, y), so the net effect is a
		// left-right mirror with the size unchanged.
		matrix.postScale(1.0f, -1.0f);
		matrix.postRotate(180.0f);
		int width = img.getWidth();
		int height = img.getHeight();
		img = Bitmap.createBitmap(img, 0, 0, width, height, matrix, true);
		return img;
	}

	public Bitmap rotateLeft90(Bitmap img) {
		Matrix matrix = new Matrix();
		matrix.postScale(1.0f, 1.0f);
		// A 90 degree turn swaps the sides, so a 320x240 image comes back 240x320. A negative
		// angle turns counter-clockwise on screen.
		matrix.postRotate(-90.0f);
		int width = img.getWidth();
		int height = img.getHeight();
		img = Bitmap.createBitmap(img, 0, 0, width, height, matrix, true);
		return img;
	}

	public Bitmap rotateRight90(Bitmap img) {
		Matrix matrix = new Matrix();
		matrix.postScale(1.0f, 1.0f);
		// A positive angle turns the image clockwise on screen; width and height swap as in
		// rotateLeft90.
		matrix.postRotate(90.0f);
		int width = img.getWidth();
		int height = img.getHeight();
		img = Bitmap.createBitmap(img, 0, 0, width, height, matrix, true);
		return img;
	}


}
