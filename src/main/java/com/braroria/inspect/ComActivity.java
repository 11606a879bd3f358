/*
 * Runs one device operation chosen by the caller and reports its outcome back as an activity
 * result. The caller passes the operation type in the "type" extra. init builds a ComHandler and
 * hands it to COM, and the Continue button asks COM to start the operation. COM's progress comes
 * back as Messages that ComHandler turns into text, progress-bar and button changes. The handler
 * writes operateRet and uploadRownum on the activity, and the Finish button reads them to choose
 * between RESULT_OK with a "rownum" extra and RESULT_CANCELED. Only ACTIVE_DEVICE has code in the
 * switches.
 */
package com.braroria.inspect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braroria.inspect.impls.COM;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 执行COM任务Activity
 */
public class ComActivity extends Activity implements View.OnClickListener {
	// 控件索引
	private Button buttonContinue = null;
	private Button buttonCancel = null;
	private Button buttonFinish = null;
	private TextView textViewTitle = null;
	private TextView textViewMessage = null;
	private ProgressBar progressBarCom = null;
	private LinearLayout linearLayoutFinish = null;
	private LinearLayout linearLayoutConfirm = null;
	
	/**
	 * Operation codes the caller puts in the "type" extra; only ACTIVE_DEVICE is acted on by this
	 * class.
	 */
	public static final int ACTIVE_DEVICE = 1;
	public static final int UPLOAD_INSPECT = 2;
	public static final int UPLOAD_INSPECT_STAR = 3;
	private int operateType = 0;
	/**
	 * Set by ComHandler: true after a success message, false after an error; Finish uses it to
	 * pick the result code.
	 */
	private boolean operateRet = false;
	
	private COM com = null;
	private ComHandler comHandler = null;
	private List<String> uploadList = null;
	/**
	 * Row count from the last success message, returned as the "rownum" extra; it stays 0 for an
	 * operation that never reports success.
	 */
	private int uploadRownum = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.activity_com);
		
		setView();
		init();
	}

	@Override
	protected void onDestroy() {
		com = null;
		comHandler = null;
		if (null!=uploadList) {
			uploadList.clear();
			uploadList = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, so the user leaves this screen only through the Cancel or Finish
		// button.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.buttonFinish:
			// Example: a success message with rownum 12 leaves operateRet true, so the caller gets
			// RESULT_OK and rownum 12; after an error message the caller gets RESULT_CANCELED.
			if (operateRet) {
				Intent data = new Intent();
				data.putExtra("rownum", uploadRownum);
				setResult(RESULT_OK, data);
			} else {
				setResult(RESULT_CANCELED);
			}
			finish();
			break;
		case R.id.buttonCancel:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.buttonContinue:
			// The row count is reset only when a new operation starts, so finish returns the count
			// that the operation reported.
			uploadRownum = 0;
			switch(operateType) {
			case ACTIVE_DEVICE:
				com.activeDevice();
				break;
			}
			break;
		}
	}
	
	private void setView() {	
		buttonContinue = (Button)findViewById(R.id.buttonContinue);
		buttonContinue.setOnClickListener(this);
		buttonCancel = (Button)findViewById(R.id.buttonCancel);
		buttonCancel.setOnClickListener(this);
		buttonFinish = (Button)findViewById(R.id.buttonFinish);
		buttonFinish.setOnClickListener(this);
		
		textViewTitle = (TextView)findViewById(R.id.textViewTitle);
		textViewMessage = (TextView)findViewById(R.id.textViewMessage);
		progressBarCom = (ProgressBar)findViewById(R.id.progressBarCom);
		// The screen starts in the confirm state, with the progress bar and the finish row hidden
		// and the confirm row shown.
		progressBarCom.setVisibility(View.GONE);
		
		linearLayoutFinish = (LinearLayout)findViewById(R.id.linearLayoutFinish);
		linearLayoutFinish.setVisibility(View.GONE);
		linearLayoutConfirm = (LinearLayout)findViewById(R.id.linearLayoutConfirm);
		linearLayoutConfirm.setVisibility(View.VISIBLE);
	}
	
	// 初始化
	private void init() {
		Intent data = getIntent();
		// getExtras() must be non-null; a missing "type" key reads as 0, which matches no case, so
		// setText is never called and the layout's own texts stay.
		operateType = data.getExtras().getInt("type");
		switch(operateType) {
		case ACTIVE_DEVICE:
			textViewTitle.setText("设备激活");
			textViewMessage.setText("(请先选择[行业类型]，再激活)\n确定要激活吗？");
			break;
		}
	
		uploadRownum = 0;
		
		// The handler is built before COM because COM receives it here and reports its progress
		// through it.
		comHandler = new ComHandler(this);
		com = new COM(comHandler);
	}
	
	// 完成
	private void comFinish() {
		progressBarCom.setVisibility(View.GONE);
		linearLayoutConfirm.setVisibility(View.GONE);
		linearLayoutFinish.setVisibility(View.VISIBLE);
		buttonFinish.setText(R.string.btn_know);
		buttonFinish.setEnabled(true);
		
		switch(operateType) {
		case ACTIVE_DEVICE:
			// When the Finish button is pressed it sets its own result, which replaces this one.
			setResult(RESULT_OK);
			break;
		}
	}
	
	// 消息
	static class ComHandler extends Handler {
		/**
		 * A weak reference, so a pending message does not keep a destroyed activity alive; a
		 * message arriving after the activity is collected is ignored.
		 */
		private WeakReference<ComActivity> refActivity;
		public ComHandler(ComActivity myActivity) {
			refActivity = new WeakReference<ComActivity>(myActivity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			ComActivity myActivity = refActivity.get();
			if (null!=myActivity) {
				switch(msg.what)
				{
				// what 0 and 1 both carry plain status text under the "msg" key.
				case 0:
				case 1:
					myActivity.textViewMessage.setText(
							msg.getData().getString("msg"));
					break;
				case 2:
					// what 2 carries a "state" int: -1 ends with the finish row enabled and
					// operateRet false, 0 shows the spinner and disables Finish while the
					// operation runs, and 1 stores "rownum" and calls comFinish.
					int state = msg.getData().getInt("state");
					switch (state) {
					case -1:	// 错误
						myActivity.operateRet = false;
						
						myActivity.progressBarCom.setVisibility(View.GONE);
						myActivity.linearLayoutConfirm.setVisibility(View.GONE);
						myActivity.linearLayoutFinish.setVisibility(View.VISIBLE);
						myActivity.buttonFinish.setText(R.string.btn_know);
						myActivity.buttonFinish.setEnabled(true);
						break;
					case 0:		// 执行中
						myActivity.progressBarCom.setVisibility(View.VISIBLE);
						myActivity.linearLayoutConfirm.setVisibility(View.GONE);
						myActivity.linearLayoutFinish.setVisibility(View.VISIBLE);
						myActivity.buttonFinish.setText("请稍后...");
						myActivity.buttonFinish.setEnabled(false);
						break;
					case 1:		// 成功
						// rownum is stored before comFinish enables the Finish button, so a press
						// after that returns this count.
						myActivity.uploadRownum = msg.getData().getInt("rownum");
						myActivity.operateRet = true;
						
						myActivity.comFinish();
						break;
					}
					break;
				}
			}
		}
	}
	
}
