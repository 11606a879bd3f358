/*
 * Shows one page of string-map records in an inflated list layout, switching between a loading
 * panel, an empty/failure panel and the list itself. Callers load data elsewhere and report back
 * through bind or sendMessage; each report becomes a message that PageListHandler applies to the
 * views on the handler's thread. Paging and reload clicks only adjust pageIndex and call back into
 * OnPageListListener, which is expected to fetch again and report the result. In checkbox mode the
 * select buttons and item clicks edit the adapter's selection, and the title shows counts instead
 * of the row range.
 */
package com.braroria.inspect.settings;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braroria.inspect.R;
import com.braroria.list.OnPageListListener;
import com.braroria.list.PageListAdapter;
import com.braroria.utils.MyMsgBox;
import com.braroria.utils.MyToast;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class SettingsPageList extends RelativeLayout implements View.OnClickListener {
	
	
	/**
	 * Message codes run consecutively from 1 to 10. Any int can be posted through sendMessage, and
	 * codes outside this set are ignored by the handler.
	 */
	public static final int MSG_LOADING = 1;
	public static final int MSG_LOAD_SUCCEED = MSG_LOADING + 1;
	public static final int MSG_LOAD_FAILED = MSG_LOAD_SUCCEED + 1;
	public static final int MSG_LOAD_NODATA = MSG_LOAD_FAILED + 1;
	public static final int MSG_PAGE_LAST = MSG_LOAD_NODATA + 1;
	public static final int MSG_PAGE_FIRST = MSG_PAGE_LAST + 1;
	public static final int MSG_DELETING = MSG_PAGE_FIRST + 1;
	public static final int MSG_DEL_SUCCEED = MSG_DELETING + 1;
	public static final int MSG_DEL_FAILED = MSG_DEL_SUCCEED + 1;
	public static final int MSG_DEL_NOTSELECT = MSG_DEL_FAILED + 1;
	
	
	private TextView textViewNull		= null;
	private ListView listViewPage		= null;
	
	/**
	 * The records currently shown. Each successful load empties the previous list object before
	 * replacing it.
	 */
	private List<Map<String,String>> list	= null;
	
	private TextView textViewTitle		= null;
	private TextView textViewPage		= null;
	private TextView textViewPrevious	= null;
	private TextView textViewNext		= null;
	private TextView textViewReload		= null;
	private TextView textViewSelectAll	= null;
	private TextView textViewSelectInvert	= null;
	private TextView textViewSelectClear	= null;
	
	private LinearLayout linearLayoutNavigation = null;
	private LinearLayout linearLayoutSelector	= null;
	
	private RelativeLayout relativeLayoutList	= null;
	private ImageView imageViewLoading	= null;
	private View layoutNull				= null;
	private View layoutLoading			= null;
	
	/**
	 * Zero-based page number. The next click raises it before the load, and MSG_PAGE_LAST lowers
	 * it again.
	 */
	private int pageIndex	= 0;
	private int pageSize	= 20;
	private boolean showCheckBox	= false;
	
	private Context context	= null;
	private PageListHandler handler		= null;
	private OnPageListListener listener	= null;
	private PageListAdapter adapter		= null;
	
	private AnimationDrawable animLoading	= null;
	private ProgressDialog progressDlg		= null;
	

	/**
	 * Holds the view only weakly, so pending messages do not keep a detached page list alive.
	 * Messages that arrive after it has been collected are dropped.
	 */
	static class PageListHandler extends Handler {
		
		private WeakReference<SettingsPageList> refPageList = null;
		
		public PageListHandler(SettingsPageList pageList) {
			refPageList = new WeakReference<SettingsPageList>(pageList);
		}
		
		@Override
		public void handleMessage(Message msg) {
			SettingsPageList pageList = refPageList.get();
			if (pageList != null) {
				switch (msg.what) {
				case MSG_LOADING:
					pageList.animLoading.start();
					pageList.layoutNull.setVisibility(View.GONE);
					pageList.layoutLoading.setVisibility(View.VISIBLE);
					pageList.relativeLayoutList.setVisibility(View.GONE);
					break;
					
				case MSG_LOAD_SUCCEED:
					if (pageList.list != null) {
						pageList.list.clear();
						pageList.list = null;
					}
					
					// Unchecked cast: bind is the only shown sender of this code with a payload,
					// so the payload must be a List of string maps.
					pageList.list = (List<Map<String,String>>) msg.obj;
					
					// A new adapter is built for every load, so selection from the previous page
					// is not carried over.
					pageList.adapter = null;
					pageList.adapter = new PageListAdapter(pageList.context, pageList.list);
					pageList.adapter.showCheckBox(pageList.showCheckBox);
					pageList.showCheckBox(pageList.showCheckBox);
					
					pageList.listViewPage.setAdapter(pageList.adapter);
					pageList.setTitle();
					pageList.animLoading.stop();
					
					// Called with no null check, so a listener must be set before the first
					// successful load.
					pageList.listener.onLoadFinished(pageList.showCheckBox);
					
					pageList.layoutNull.setVisibility(View.GONE);
					pageList.layoutLoading.setVisibility(View.GONE);
					pageList.relativeLayoutList.setVisibility(View.VISIBLE);
					break;
					
				case MSG_LOAD_FAILED:
					pageList.textViewNull.setText("数据加载失败");
					pageList.animLoading.stop();
					pageList.layoutNull.setVisibility(View.VISIBLE);
					pageList.layoutLoading.setVisibility(View.GONE);
					pageList.relativeLayoutList.setVisibility(View.GONE);
					break;
					
				case MSG_LOAD_NODATA:
					pageList.textViewNull.setText("暂无数据");
					pageList.animLoading.stop();
					pageList.layoutNull.setVisibility(View.VISIBLE);
					pageList.layoutLoading.setVisibility(View.GONE);
					pageList.relativeLayoutList.setVisibility(View.GONE);
					break;
					
				// Undoes the increment made by the next click. Example: on index 2, next makes it
				// 3; if the loader reports a last-page state, the index returns to 2 and the
				// current list stays visible.
				case MSG_PAGE_LAST:
					pageList.animLoading.stop();
					pageList.layoutNull.setVisibility(View.GONE);
					pageList.layoutLoading.setVisibility(View.GONE);
					pageList.relativeLayoutList.setVisibility(View.VISIBLE);
					if (pageList.pageIndex > 0) {
						pageList.pageIndex--;
					}
					MyToast.bs(pageList.context, "已经是最后一页");
					break;
					
				case MSG_PAGE_FIRST:
					MyToast.bs(pageList.context, "已经是第一页");
					break;
					
				case MSG_DELETING:
					pageList.progressDlg.setMessage("正在删除...");
					pageList.progressDlg.show();
					break;
					
				case MSG_DEL_SUCCEED:
					// hide keeps the dialog for reuse by the next delete; only release dismisses
					// it.
					pageList.progressDlg.setMessage("");
					pageList.progressDlg.hide();
					MyToast.cs(pageList.context, "删除成功");
					break;
					
				case MSG_DEL_FAILED:
					pageList.progressDlg.setMessage("");
					pageList.progressDlg.hide();
					MyMsgBox.info(pageList.context, "删除失败,请重新尝试");
					break;
					
				case MSG_DEL_NOTSELECT:
					MyToast.bs(pageList.context, "请选择要删除的记录");
					break;
				}
			}
		}
	}
	

	public SettingsPageList(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context	= context;
		// The handler is created without a Looper argument, so it is tied to the thread that
		// builds the view, normally the UI thread.
		this.handler	= new PageListHandler(this);
		this.progressDlg	= new ProgressDialog(context);
		
		// In a layout editor preview, the layout is not inflated, so the view fields stay null.
		if (!isInEditMode()) {
			setView(context);
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		
		if (id == R.id.textViewPrevious) {
			// Example: on index 0 the decrement gives -1, which is reset to 0 and reported as the
			// first page without calling the listener.
			pageIndex--;
			if (pageIndex >= 0) {
				listener.onPageChange();
			} else {
				pageIndex = 0;
				handler.obtainMessage(SettingsPageList.MSG_PAGE_FIRST).sendToTarget();
			}
			
		} else if (id == R.id.textViewNext) {
			pageIndex++;
			listener.onPageChange();
			
		} else if (id == R.id.textViewReload) {
			listener.onReload();
			
		} else if (id == R.id.textViewSelectAll) {
			adapter.selectAll();
			// Setting the same adapter again forces every visible row to redraw its checkbox from
			// the adapter's new selection state.
			listViewPage.setAdapter(adapter);
			setTitle();
			
		} else if (id == R.id.textViewSelectInvert) {
			adapter.selectInvert();
			listViewPage.setAdapter(adapter);
			setTitle();
			
		} else if (id == R.id.textViewSelectClear) {
			adapter.selectClear();
			listViewPage.setAdapter(adapter);
			setTitle();
		}
	}
	
	
	public void setOnPageListListener(OnPageListListener listener) {
		this.listener = listener;
	}

	public void setPageSize(int size) {
		this.pageSize = size;
	}
	
	public void setPageIndex(int index) {
		this.pageIndex = index;
	}
	
	public int getPageIndex() {
		return this.pageIndex;
	}
	
	public int getPageSize() {
		return this.pageSize;
	}
	
	public boolean isShowCheckBox() {
		return showCheckBox;
	}
	
	/**
	 * The adapter exists only after the first successful load and is nulled by release, so these
	 * selection queries need a loaded list.
	 */
	public List<String> getSelectedKeys() {
		return adapter.getSelectedKeys();
	}
	
	public boolean isSelectedAll() {
		// An empty list counts as fully selected, because both counts are 0.
		return (adapter.getCount() == adapter.getSelectedCount());
	}
	
	/**
	 * The mode flag changes at once, but the list and the views only change when the posted
	 * message runs.
	 */
	public void bind(List<Map<String,String>> list, boolean showCheckBox) {
		this.showCheckBox = showCheckBox;
		if (handler != null) {
			handler.obtainMessage(SettingsPageList.MSG_LOAD_SUCCEED, list).sendToTarget();
		}
	}
	
	public void sendMessage(int what) {
		if (handler != null) {
			handler.obtainMessage(what).sendToTarget();
		}
	}
	
	public void release() {
		if (adapter != null) {
			adapter.release();
			adapter = null;
		}
		
		if (list != null) {
			list.clear();
			list = null;
		}
		
		if (animLoading != null && animLoading.isRunning()) {
			animLoading.stop();
			animLoading = null;
		}
		
		if (progressDlg != null) {
			progressDlg.dismiss();
			progressDlg = null;
		}
		
		// After this, sendMessage and bind do nothing, but clicks need the handler and listener again.
		handler = null;
		listener = null;
	}

	
	/**
	 * Inflates the shared page_list layout into this view and wires every click to onClick. The
	 * title bar and the navigation bar start hidden, and no shown code makes either visible again.
	 */
	private void setView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.page_list, this);
		
		listViewPage = (ListView) findViewById(R.id.listViewPage);
		listViewPage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The record key is read from the row's hidden key text and trimmed before it is
				// passed to the listener.
				TextView textViewKey = (TextView) view.findViewById(R.id.textViewKey);
				listener.onClickListItem(textViewKey.getText().toString().trim(), position);
				
				CheckBox checkBoxSelected = (CheckBox) view.findViewById(R.id.checkBoxSelected);
				// The row's checkbox is flipped in place and the new state is copied into the
				// adapter, so a later redraw of the row keeps it.
				checkBoxSelected.setChecked(! checkBoxSelected.isChecked());
				
				adapter.selectAt(position, checkBoxSelected.isChecked());
				// In plain paging mode the title shows a row range that selection does not change,
				// so the title is not redrawn.
				if (showCheckBox) {
					setTitle();
				}
			}
		});
		
		textViewTitle		= (TextView) findViewById(R.id.textViewTitle);
		textViewPage		= (TextView) findViewById(R.id.textViewPage);
		
		textViewPrevious	= (TextView) findViewById(R.id.textViewPrevious);
		textViewPrevious.setOnClickListener(this);
		
		textViewNext		= (TextView) findViewById(R.id.textViewNext);
		textViewNext.setOnClickListener(this);
		
		textViewReload		= (TextView) findViewById(R.id.textViewReload);
		textViewReload.setOnClickListener(this);
		
		textViewSelectAll	= (TextView) findViewById(R.id.textViewSelectAll);
		textViewSelectAll.setOnClickListener(this);
		
		textViewSelectInvert	= (TextView) findViewById(R.id.textViewSelectInvert);
		textViewSelectInvert.setOnClickListener(this);
		
		textViewSelectClear		= (TextView) findViewById(R.id.textViewSelectClear);
		textViewSelectClear.setOnClickListener(this);
		
		textViewNull = (TextView) findViewById(R.id.textViewNull);
		textViewNull.setText("");
		
		relativeLayoutList	= (RelativeLayout) findViewById(R.id.relativeLayoutList);
		relativeLayoutList.setVisibility(View.GONE);
		
		imageViewLoading	= (ImageView) findViewById(R.id.imageViewLoading);	
		imageViewLoading.setImageResource(R.anim.loading);
		animLoading = (AnimationDrawable) imageViewLoading.getDrawable();
		
		linearLayoutNavigation	= (LinearLayout) findViewById(R.id.linearLayoutNavigation);
		linearLayoutSelector	= (LinearLayout) findViewById(R.id.linearLayoutSelector);
		linearLayoutNavigation.setVisibility(View.GONE);
		
		findViewById(R.id.linearLayoutTitle).setVisibility(View.GONE);
		
		layoutNull		= findViewById(R.id.layoutNull);
		layoutLoading	= findViewById(R.id.layoutLoading);
	}

	
	private void setTitle() {
		if (showCheckBox) {
			// Example: 20 rows with 3 checked give the title with counts 20 and 3, and the page
			// text is cleared.
			textViewTitle.setText(String.format("共 %s 条记录,已选中 %s 条", adapter.getCount(), adapter.getSelectedCount()));
			textViewPage.setText("");
		} else {
			// Example: pageIndex 2 and pageSize 20 give startRowId 40, rows 41~60 and page 3. The
			// end of the range always adds the full page size, even when fewer rows were loaded.
			int startRowId = pageIndex * pageSize;
			textViewTitle.setText(String.format("第 %d~%d 条", startRowId + 1, (startRowId + pageSize)));
			textViewPage.setText(String.format("第 %d 页,每页 %d 条", (pageIndex + 1), pageSize));
		}
	}

	/**
	 * Selection mode shows the select buttons and hides navigation. Leaving selection mode hides
	 * the select buttons but does not show navigation again.
	 */
	private void showCheckBox(boolean showCheckBox) {
		this.showCheckBox = showCheckBox;
		if (showCheckBox) {
			linearLayoutSelector.setVisibility(View.VISIBLE);
			linearLayoutNavigation.setVisibility(View.GONE);
		} else {
			linearLayoutSelector.setVisibility(View.GONE);
		}
	}

}
