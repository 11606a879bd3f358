/*
 * A compound list view that shows either one page of rows with a previous/next/reload bar, or a
 * checkbox list with a select-all/invert/clear bar. Loaders report progress by posting message
 * numbers through sendMessage or bind. The handler is created on the constructing thread and
 * applies each state change there, switching between the loading, empty and list layouts. Button
 * clicks and row taps update pageIndex or the adapter's selection, then call back through the
 * registered listener, which fetches pages. A listener must be set before any click or successful
 * load, since both call it directly.
 */
package com.braroria.list;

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
import com.braroria.utils.MyMsgBox;
import com.braroria.utils.MyToast;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class PageList extends RelativeLayout implements android.view.View.OnClickListener {

	//页事件处理
	private TextView textViewNull = null; //无数据时的文本
	private ListView listViewPage = null; //数据列表控件
	/**
	 * Rows currently bound. They belong to this view once passed to bind, and are cleared when the
	 * next list arrives or on release.
	 */
	private List<Map<String, String>> list = null; //数据集合
	private TextView textViewTitle = null; //标题文本
	private TextView textViewPage = null; //页码文本
	private TextView textViewPrevious=null; //"前页"按钮
	private TextView textViewNext = null; //"后页"按钮
	private TextView textViewReload = null; //"重新装载"按钮
	private TextView textViewSelectAll = null; //"全选"按钮
	private TextView textViewSelectInvert = null; //"反选"按钮
	private TextView textViewSelectClear = null; //"清除选定"按钮
	private LinearLayout linearLayoutNavigation = null; //导航条控件的容器
	private LinearLayout linearLayoutSelector = null; //选择器控件的容器
	private RelativeLayout relativeLayoutList = null; //包含列表标题和列表内容的容器
	private ImageView imageViewLoading = null;
	private View layoutNull = null; //空数据布局视图
	private View layoutLoading = null; 	//加载中布局视图
	
	//业务处理
	/**
	 * 当前页号(从"0"开始)
	 */
	private int pageIndex = 0;
	/**
	 * 每页记录行数
	 */
	private int pageSize = 20;
	/**
	 * 是否显示复选框
	 */
	private boolean showCheckBox = false;
	
	//其他辅助
	private Context context = null;
	/**
	 * 消息处理机
	 */
	private PageListHandler handler = null;
	/**
	 * 分页控件事件监听器
	 * */
	private OnPageListListener listener = null;
	/**
	 * 分页控件内包含的数据列表适配器
	 */
	private PageListAdapter adapter = null;
	/**
	 * Frame animation taken from the loading image. MSG_LOADING starts it; the success, no-data,
	 * failure and last-page messages stop it.
	 */
	private AnimationDrawable anim = null;
	/**
	 * Progress dialog for the delete messages. It is created with the view so MSG_DELETING can
	 * show it at any time.
	 */
	private ProgressDialog dialog = null;
	
	/**
	 * 消息号: 显示提示信息"正在加载..."
	 */
	public static final int MSG_LOADING = 1;
	/**
	 * 消息号: 加载数据成功,显示第一页
	 */
	public static final int MSG_LOAD_SUCCEED = 2;
	/**
	 * 消息号: 加载数据失败
	 */
	public static final int MSG_LOAD_FAILED = 3;
	/**
	 * 消息号: 加载数据成功,但没有找到数据
	 */
	public static final int MSG_LOAD_NODATA = 4;
	/**
	 * 消息号: 已经是最后一页
	 */
	public static final int MSG_PAGE_LAST = 5;
	/**
	 * 消息号: 已经是第一页
	 */
	public static final int MSG_PAGE_FIRST = 6;
	
	/**
	 * 消息号: 显示提示信息"正在删除..."
	 */
	public static final int MSG_DELETING  = 7;
	/**
	 * 消息号: 删除成功
	 */
	public static final int MSG_DEL_SUCCEED = 8;
	/**
	 * 消息号: 删除失败
	 */
	public static final int MSG_DEL_FAILED = 9;
	/**
	 * 消息号: 没有选择要删除的数据
	 */
	public static final int MSG_DEL_NOTSELECT = 10;

	/**
	 * The handler is built here so it binds to the looper of the thread creating the view.
	 * isInEditMode is true in the layout editor preview, where the children are not inflated.
	 */
	public PageList(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.handler = new PageListHandler(this);
		this.dialog = new ProgressDialog(context);
		if (!isInEditMode()) {
			setView(context);
		}
	}
	
	/**
	 * 注册按钮的点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
		case R.id.textViewPrevious: //前页
			// Steps back first and undoes the step if it passes page 0. From page 0 the index
			// becomes -1, is reset to 0, and only a 'first page' toast is shown, with no reload.
			--pageIndex;
			if (pageIndex >= 0)
			{
				listener.onPageChange(); //激发页改变事件
			}
			else
			{
				pageIndex = 0;
				//发送消息: 已经是第一页
				handler.obtainMessage(MSG_PAGE_FIRST).sendToTarget();
			}
			break;
		case R.id.textViewNext: //后页
			// Moves forward with no bound check. The loader reports a page past the end with
			// MSG_PAGE_LAST, whose handler steps pageIndex back by one.
			++pageIndex;
			listener.onPageChange(); //激发页改变事件
			break;			
		case R.id.textViewReload: //重新装载
			listener.onReload(); //激发重新装载事件
			break;
		case R.id.textViewSelectAll: //全部选择
			// Setting the same adapter again makes the list rebuild its rows, so each checkbox is
			// redrawn from the changed selection. setTitle then refreshes the selected count.
			adapter.selectAll();
			listViewPage.setAdapter(adapter);
			setTitle();
			break;
		case R.id.textViewSelectInvert: //反向选择
			adapter.selectInvert();
			listViewPage.setAdapter(adapter);
			setTitle();
			break;
		case R.id.textViewSelectClear: //清除选定
			adapter.selectClear();
			listViewPage.setAdapter(adapter);
			setTitle();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 设置分页控件事件监听器
	 * @param listener 分页控件事件监听器
	 * */
	public void setOnPageListListener(OnPageListListener listener) {
		this.listener = listener;
	}
	
	/**
	 * 设置每页显示行数
	 * @param pageSize 每页显示行数
	 * */
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	
	/**
	 * 设置当前页索引
	 * @param pageIndex 当前页索引
	 * */
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
	
	/**
	 * 获取当前页码
	 * @return 当前页码
	 * */
	public int getPageIndex() {
		return this.pageIndex;
	}
	
	/**
	 * 获取每页显示行数
	 * @return 每页显示行数
	 * */
	public int getPageSize() {
		return this.pageSize;
	}
	
	/**
	 * 是否显示复选框
	 * @return false--不显示(默认),true--显示
	 * */
	public boolean isShowCheckBox() {
		return this.showCheckBox;
	}
	
	/**
	 * 获取列表中已选中的全部行的关键字
	 * @return 关键字集合
	 * */
	public List<String> getSelectedKeys() {
		return adapter.getSelectedKeys();
	}
	
	/**
	 * 判断当前列表是否被全部选定
	 * @return 是否被全部选定
	 * */
	public boolean isSelectedAll() {
		// Needs an adapter, so a MSG_LOAD_SUCCEED must already have been handled. With an empty
		// list both counts are 0, so this returns true.
		return (adapter.getCount() == adapter.getSelectedCount());
	}
	
	/**
	 * 数据绑定
	 * @param list 数据
	 * @param showCheckBox 是否显示复选框
	 * */
	public void bind(List<Map<String, String>> list, boolean showCheckBox) {
		// The flag is stored now but reaches the adapter and bars only when the handler processes
		// MSG_LOAD_SUCCEED, which carries the list as its payload. Because the message is posted,
		// bind may be called from a worker thread.
		this.showCheckBox = showCheckBox;
		//发送消息: 显示一页数据
		if (handler != null)
			handler.obtainMessage(MSG_LOAD_SUCCEED, list).sendToTarget(); 
	}
	
	/**
	 * 激发某个消息对应的任务
	 * @param msg 消息标识
	 * */
	public void sendMessage(int msg) { 
		// Lets loaders post the status numbers above, e.g. MSG_LOADING before a fetch, then
		// MSG_LOAD_NODATA or MSG_PAGE_LAST after it. The handler processes them on its thread in
		// posting order.
		if (handler != null)
		{
			handler.obtainMessage(msg).sendToTarget();
		}
	}
	
	/**
	 * Tears down in order: the adapter (whose release also clears the shared row list), the list
	 * reference, a running animation, the dialog, then the handler and listener.
	 */
	public void release() {
		
		if (this.adapter != null)
		{
			this.adapter.release();
			this.adapter = null;
		}
		
		if (this.list != null) 
		{
			this.list.clear();
			this.list = null;
		}
		
		if (this.anim != null && this.anim.isRunning())
		{
			this.anim.stop();
			this.anim = null;
		}
		
		if (this.dialog != null)
		{
			this.dialog.dismiss();
			this.dialog = null;
		}
		
		// After this, sendMessage() and bind() do nothing because handler is null.
		this.handler = null;
		this.listener = null;
	}
	
	/**
	 * 设置该控件的数据逻辑视图
	 * */
	private void setView(Context context) {
		// Inflating with this as root attaches the page_list children directly to this
		// RelativeLayout, so the findViewById calls below search that tree.
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.page_list, this);

		//设置数据显示控件
		listViewPage = (ListView)findViewById(R.id.listViewPage); //找到数据显示控件
		listViewPage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int pos, long id) {
				//激发单击列表项事件
				TextView txt = (TextView)view.findViewById(R.id.textViewKey);
				// The key comes from the row's key text, which the adapter fills from the map's id
				// value. The listener hears the tap before the checkbox is toggled.
				listener.onClickListItem(txt.getText().toString().trim(), pos);
				CheckBox box = (CheckBox)view.findViewById(R.id.checkBoxSelected);
				// The tap toggles the checkbox and stores the new state in the adapter even when
				// checkboxes are hidden. Only checkbox mode shows a selected count in the title,
				// so only then is it refreshed.
				box.setChecked(!box.isChecked());
				adapter.selectAt(pos, box.isChecked());
				if (PageList.this.showCheckBox) { //checkBox启用才需要显示
					setTitle();
				}
			}
		}); 

		textViewTitle = (TextView)findViewById(R.id.textViewTitle);
		textViewPage = (TextView)findViewById(R.id.textViewPage);
		textViewPrevious = (TextView)findViewById(R.id.textViewPrevious);
		textViewPrevious.setOnClickListener(this);
		textViewNext = (TextView)findViewById(R.id.textViewNext);
		textViewNext.setOnClickListener(this);
		textViewReload = (TextView)findViewById(R.id.textViewReload); 
		textViewReload.setOnClickListener(this);
		textViewSelectAll = (TextView)findViewById(R.id.textViewSelectAll);
		textViewSelectAll.setOnClickListener(this);
		textViewSelectInvert = (TextView)findViewById(R.id.textViewSelectInvert);
		textViewSelectInvert.setOnClickListener(this);
		textViewSelectClear = (TextView)findViewById(R.id.textViewSelectClear);
		textViewSelectClear.setOnClickListener(this);

		textViewNull = (TextView)findViewById(R.id.textViewNull);
		textViewNull.setText("");		
		relativeLayoutList = (RelativeLayout)findViewById(R.id.relativeLayoutList);
		// The list area stays hidden until a load succeeds.
		relativeLayoutList.setVisibility(GONE);
		//设置"加载中"图片
		imageViewLoading = (ImageView)findViewById(R.id.imageViewLoading);
		imageViewLoading.setImageResource(R.anim.loading);
		// The cast requires R.anim.loading to be a frame animation resource.
		anim = (AnimationDrawable)imageViewLoading.getDrawable();
		//显示导航条/选择器容器控件
		linearLayoutNavigation = (LinearLayout)findViewById(R.id.linearLayoutNavigation);
		linearLayoutSelector = (LinearLayout)findViewById(R.id.linearLayoutSelector);
		layoutNull = findViewById(R.id.layoutNull); 
		layoutLoading = findViewById(R.id.layoutLoading);
	}
	
	/**
	 * 设置标题文本
	 * */
	private void setTitle() {
		// Checkbox mode shows totals: 12 rows with 3 ticked gives '共 12 条记录,已选中 3 条', and the page
		// text is blanked.
		if (showCheckBox)
		{
			String msg = String.format("共 %s 条记录,已选中 %s 条", adapter.getCount(), adapter.getSelectedCount());
			textViewTitle.setText(msg);
			textViewPage.setText("");
		}
		else
		{
			// Page mode derives the row range from the index: pageIndex 2 with pageSize 20 gives
			// start 40, so '第 41~60 条' and '第 3 页,每页 20 条'.
			int startRowId = pageIndex * pageSize;
			String msg1 = String.format("第 %d~%d 条", startRowId + 1, startRowId + pageSize);
			textViewTitle.setText(msg1);
			msg1 = String.format("第 %d 页,每页 %d 条", pageIndex+1, pageSize);
			textViewPage.setText(msg1);
		}
	}
	
	/**
	 * 显示复选框
	 * @param showCheckBox 是否显示复选框
	 * */
	private void showCheckBox(boolean showCheckBox) {
		this.showCheckBox = showCheckBox;
		// The two bars are mutually exclusive. Checkbox mode shows select all/invert/clear; page
		// mode shows previous/next/reload.
		if (showCheckBox)
		{
			linearLayoutSelector.setVisibility(VISIBLE);
			linearLayoutNavigation.setVisibility(GONE);
		}
		else
		{
			linearLayoutSelector.setVisibility(GONE);
			linearLayoutNavigation.setVisibility(VISIBLE);
		}		
	}
	
	/**
	 * 自定义Handler类
	 * */
	static class PageListHandler extends Handler {

		/**
		 * The weak reference keeps queued messages from holding a detached view in memory.
		 * Messages arriving after it is collected are dropped.
		 */
		private WeakReference<PageList> ref = null;
		
		public PageListHandler(PageList pageList) {
			ref = new WeakReference<PageList>(pageList);
		}

		@Override
		public void handleMessage(Message msg) {
			
			PageList pageList = ref.get();
			if (pageList == null) return;
			
			// In the five load and paging states, exactly one of layoutLoading, layoutNull and
			// relativeLayoutList is left visible.
			switch (msg.what) {
			case MSG_LOADING: //显示正在加载提示信息
				pageList.anim.start();
				pageList.layoutNull.setVisibility(View.GONE);
				pageList.layoutLoading.setVisibility(View.VISIBLE);
				pageList.relativeLayoutList.setVisibility(View.GONE);
				break;
			case MSG_LOAD_SUCCEED: //加载成功
				// The previous list is emptied before the new one replaces it, so each bind needs
				// a fresh list object.
				if (pageList.list != null)
				{
					pageList.list.clear();
					pageList.list = null;
				}
				pageList.list = (List<Map<String, String>>)msg.obj;
				pageList.adapter = null; //及时释放内存
				// A new adapter is built for each load, so its selection starts all false. The
				// checkbox flag must reach it before setAdapter draws the rows.
				pageList.adapter = new PageListAdapter(pageList.context, pageList.list);
				pageList.adapter.showCheckBox(pageList.showCheckBox);
				pageList.showCheckBox(pageList.showCheckBox); //显示选择器
				pageList.listViewPage.setAdapter(pageList.adapter); //刷新列表
				pageList.setTitle();
				pageList.anim.stop(); //停止动画
				pageList.listener.onLoadFinished(pageList.showCheckBox); //激发加载完毕事件
				pageList.layoutNull.setVisibility(View.GONE);
				pageList.layoutLoading.setVisibility(View.GONE);
				pageList.relativeLayoutList.setVisibility(View.VISIBLE);
				break;
			case MSG_LOAD_FAILED: //加载失败
				pageList.textViewNull.setText("数据加载失败");
				pageList.anim.stop(); //停止动画
				pageList.layoutNull.setVisibility(View.VISIBLE);
				pageList.layoutLoading.setVisibility(View.GONE);
				pageList.relativeLayoutList.setVisibility(View.GONE);
				break;
			case MSG_LOAD_NODATA: //没有找到数据
				pageList.textViewNull.setText("暂无数据");
				pageList.anim.stop(); //停止动画
				pageList.layoutNull.setVisibility(View.VISIBLE);
				pageList.layoutLoading.setVisibility(View.GONE);
				pageList.relativeLayoutList.setVisibility(View.GONE);
				break;
			case MSG_PAGE_LAST: //已经是最后一页
				pageList.anim.stop();
				pageList.layoutNull.setVisibility(View.GONE);
				pageList.layoutLoading.setVisibility(View.GONE);
				pageList.relativeLayoutList.setVisibility(View.VISIBLE);
				// Undoes the unconditional increment from the next button, never going below 0.
				// The rows of the last valid page stay shown.
				if (pageList.pageIndex > 0) {
					--pageList.pageIndex;
				}
				MyToast.bs(pageList.context, "已经是最后一页");
				break;
			case MSG_PAGE_FIRST: //已经是第一页	
				MyToast.bs(pageList.context, "已经是第一页");
				break;
			case MSG_DELETING: // 显示提示信息"正在删除..."
				pageList.dialog.setMessage("正在删除...");
				pageList.dialog.show();
				break;
			case MSG_DEL_SUCCEED: // 删除成功
				pageList.dialog.setMessage("");
				// hide keeps the dialog for the next MSG_DELETING; only release dismisses it.
				pageList.dialog.hide();
				MyToast.cs(pageList.context, "删除成功");
				break;
			case MSG_DEL_FAILED: // 删除失败
				pageList.dialog.setMessage("");
				pageList.dialog.hide();
				MyMsgBox.info(pageList.context, "删除失败,请重新尝试");
				break;
			case MSG_DEL_NOTSELECT: // 没有选择要删除的数据
				MyToast.bs(pageList.context, "请选择要删除的记录");
				break;
			default:
				break;
			}
		}
	}
}
