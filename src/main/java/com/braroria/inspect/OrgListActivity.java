/*
 * Lets the user pick an organisation by drilling down through 12-character ids from level 2 to
 * level 5, and returns the chosen level-5 id and name to the caller. Levels 2 and 3 are read from
 * a local database by bindDataList, while levels 4 and 5 are fetched in the background by DownTask
 * and shown by bindDownList; both paths replace listData and refresh the single adapter.
 * getOrgLevel and getSimpleOrgId work out each id's level and the prefix of its children from its
 * trailing zeros. setView must run before init, because a refresh needs the adapter and the list
 * view.
 */
package com.braroria.inspect;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.braroria.inspect.log.MyLog;
import com.braroria.inspect.models.OrgInfo;
import com.braroria.inspect.net.DownOrgService;
import com.braroria.sqlite.DBHelper;
import com.braroria.utils.MyConstant;
import com.braroria.utils.MyToast;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrgListActivity extends Activity {

	/**
	 * Level numbers returned by getOrgLevel; 0 means the id matched none of them.
	 */
	private final int LEVEL_SHENG = 2;
	private final int LEVEL_SHI = 3;
	private final int LEVEL_QU = 4;
	private final int LEVEL_JIE = 5;

	private ListView listViewOrg = null; // 本级行政区划listView;
	private MyListViewAdapter listAdapter = null; // listView的数据适配器;
	/**
	 * The adapter reads this field on every call, so replacing the reference and then calling
	 * notifyDataSetChanged is enough to show a new list.
	 */
	private List<Map<String, String>> listData = null; // listView的数据;

	/**
	 * Shared by every DownTask, which calls it on a worker thread; created in init.
	 */
	DownOrgService org = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitle("组织机构");
		setContentView(R.layout.activity_list_region);
		setView(); // 给控件设置初始值;
		init(); // 加载初始数据;
	}

	@Override
	protected void onDestroy() {
		this.listData = null;
		this.listAdapter = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key sets a cancelled result, which replaces the OK result that bindList sets
		// when a download starts.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.setResult(Activity.RESULT_CANCELED);
		}
		return super.onKeyDown(keyCode, event);
	}

	private void setView() {
		// listData has to exist before the adapter is attached, because getCount reads its size.
		listData = new ArrayList<Map<String, String>>();
		listViewOrg = (ListView) this.findViewById(R.id.listViewRegion);
		listAdapter = new MyListViewAdapter(this);
		listViewOrg.setAdapter(listAdapter);

		// 设置列表项的点击事件;
		listViewOrg.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				TextView tempView = (TextView) view.findViewById(R.id.textViewId);
				String id = tempView.getText().toString().trim();
				tempView = (TextView) view.findViewById(R.id.textViewName);
				String name = tempView.getText().toString().trim();
				// 根据区划id计算该行政区划级别;
				int level = getOrgLevel(id);
				// Anything below level 5 opens the children of the tapped item. For example,
				// tapping 110100000000 (level 3) passes prefix 1101 and level 4, which starts a
				// download. A level-5 tap returns Org_id and Org_name and closes the screen.
				if (LEVEL_JIE != level) {
					String simpleId = getSimpleOrgId(id, level);
					bindList(simpleId, level + 1);
				} else {
					Intent intent = new Intent();
					intent.putExtra("Org_id", id);
					intent.putExtra("Org_name", name);
					setResult(RESULT_OK, intent);
					OrgListActivity.this.finish();
				}
			}
		});
	}

	private void init() {
		org = new DownOrgService();
		bindList("", LEVEL_SHENG);
	}

	/**
	 * Levels 2 and 3 come from the local database; any other level starts a DownTask, and the
	 * result is set to OK as soon as the task starts, not when it finishes.
	 */
	private void bindList(String simpleOrgId, int level) {
		if (level == LEVEL_SHENG || level == LEVEL_SHI) {
			this.bindDataList(simpleOrgId, level);
		} else {
			DownTask task = this.new DownTask(this, simpleOrgId, level);
			task.execute();
			this.setResult(Activity.RESULT_OK);
		}
	}

	private void bindDataList(String simpleOrgId, int level) {
		DBHelper db = null;
		try {
			List<OrgInfo> orgList = null;
			try {
				db = new DBHelper(MyConstant.DB_ORG);
				QueryBuilder<OrgInfo, ?> qb = db.getDao(OrgInfo.class)
						.queryBuilder();
				if (LEVEL_SHENG == level) {
					// Two wildcards followed by ten zeros match only level-2 ids such as
					// 110000000000.
					qb.where().like("F_ID", "__0000000000");
				} else if (LEVEL_SHI == level) {
					// With prefix 11 the pattern is 11__00000000, which the level-2 row
					// 110000000000 also matches, so the NOT clause drops it.
					qb.where().not()
							.like("F_ID", "__0000000000")
							.and()
							.like("F_ID",
									String.format("%s__00000000", simpleOrgId));
				}

				qb.orderBy("F_ID", true);

				orgList = qb.query();

				List<Map<String, String>> lst = null;
				if (orgList != null) {
					lst = new ArrayList<Map<String, String>>();
					for (OrgInfo org : orgList) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("F_Id", org.id);
						map.put("F_Name", org.name);
						lst.add(map);
					}
					// listData is replaced only when the query returned a list; on an exception
					// the previous rows stay on screen.
					listData = lst;
				}

				// 刷新前先判断是否已经绘制完毕;
				if ((listAdapter != null) && (lst != null)) {
					listAdapter.notifyDataSetChanged();
					listViewOrg.setSelectionFromTop(0, 0);
				}
			} catch (Exception ex) {
				MyLog.error("OrgListActivity->bindList()" + ex.getMessage());
			}

		} finally {
			// The helper is closed even when the query throws, because the catch sits inside this
			// try.
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Checks the longest run of trailing zeros first: 110000000000 is level 2, 110100000000 is
	 * level 3, 110101000000 is level 4 and 110101010000 is level 5. Null, a length other than 12,
	 * or fewer than four trailing zeros gives 0.
	 */
	private int getOrgLevel(String orgId) {
		int iRet = 0;

		if ((orgId == null) || (orgId.length() != 12))
			return iRet;

		if ("0000000000".equals(orgId.substring(2, 12))) {
			iRet = LEVEL_SHENG;
		} else if ("00000000".equals(orgId.substring(4))) {
			iRet = LEVEL_SHI;
		} else if ("000000".equals(orgId.substring(6))) {
			iRet = LEVEL_QU;
		} else if ("0000".equals(orgId.substring(8))) {
			iRet = LEVEL_JIE;
		}

		return iRet;
	}

	/**
	 * Returns the prefix that selects an item's children: 2, 4 or 6 characters for levels 2, 3 and
	 * 4, so 110100000000 at level 3 gives 1101. Any other level or a malformed id gives an empty
	 * string, which the level-2 query ignores.
	 */
	private String getSimpleOrgId(String orgId, int level) {
		String retStr = "";
		if ((orgId == null) || (orgId.length() != 12))
			return retStr;
		if ((level < LEVEL_SHENG) || (level > LEVEL_QU))
			return retStr;

		if (LEVEL_SHENG == level) {
			retStr = orgId.substring(0, 2);
		} else if (LEVEL_SHI == level) {
			retStr = orgId.substring(0, 4);
		} else if (LEVEL_QU == level) {
			retStr = orgId.substring(0, 6);
		} else if (LEVEL_JIE == level) {
			retStr = orgId;
		}
		return retStr;
	}

	/**
	 * Same conversion as in bindDataList, applied to a downloaded list; a null list leaves the
	 * current rows unchanged.
	 */
	private void bindDownList(List<OrgInfo> orgList) {
		try {
			List<Map<String, String>> lst = null;
			if (orgList != null) {
				lst = new ArrayList<Map<String, String>>();
				for (OrgInfo org : orgList) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("F_Id", org.id);
					map.put("F_Name", org.name);
					lst.add(map);
				}
				listData = lst;
			}

			// 刷新前先判断是否已经绘制完毕;
			if ((listAdapter != null) && (lst != null)) {
				listAdapter.notifyDataSetChanged();
				listViewOrg.setSelectionFromTop(0, 0);
			}
		} catch (Exception ex) {
			MyLog.error("OrgListActivity->bindList()" + ex.getMessage());
		}
	}


	/**
	 * 列表适配器;
	 */
	private final class MyListViewAdapter extends BaseAdapter {

		private Context context;

		public MyListViewAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return listData.size(); // 根据数组的长度确定列表条目;
		}

		@Override
		public Object getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call; onItemClick later reads the full id back from
			// textViewId.
			final View listView = LayoutInflater.from(context).inflate(
					R.layout.item_list_region, null);
			TextView txtId = (TextView) listView.findViewById(R.id.textViewId);
			TextView txtName = (TextView) listView
					.findViewById(R.id.textViewName);
			TextView txtAbove = (TextView) listView
					.findViewById(R.id.textViewAbove);
			TextView txtBelow = (TextView) listView
					.findViewById(R.id.textViewBelow);
			LinearLayout layoutAbove = (LinearLayout) listView
					.findViewById(R.id.linearLayoutAbove);
			LinearLayout layoutBelow = (LinearLayout) listView
					.findViewById(R.id.linearLayoutBelow);
			String id;
			String name;
			int level;
			try {
				id = listData.get(position).get("F_Id");
				name = listData.get(position).get("F_Name");
				// 根据行政区划id计算该行政区划的级别;
				level = getOrgLevel(id);
				txtId.setText(id);
				txtName.setText(name);

				// 设置下级组织机构隐藏;
				layoutBelow.setVisibility(View.GONE);

				// 如果没有上级组织机构,那么将上级组织机构隐藏;
				if (LEVEL_SHENG == level) {
					// Only level-2 rows hide the link upward, since their list is already the top
					// one.
					layoutAbove.setVisibility(View.GONE);
				}

				txtAbove.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Reloads the list that holds this item's parent. For 110101000000 (level
						// 4) the prefix becomes 11 and level 3 is loaded. For a level-3 item,
						// getSimpleOrgId receives level 1 and returns an empty string, so the
						// top-level list is shown.
						String simpleId = getSimpleOrgId(id, level - 2);
						bindList(simpleId, level - 1);
					}
				});

				// Performs the same drill-down as tapping the row.
				txtBelow.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 查找所有下级组织机构;
						String simpleId = getSimpleOrgId(id, level);
						bindList(simpleId, level + 1);
					}
				});

			} catch (Exception ex) {
				MyLog.error("OrgListActivity->MyListViewAdapter->getView()"
						+ ex.getMessage());
			}

			return listView;
		}
	}

	/**
	 * Loads one level of organisations through the shared DownOrgService off the main thread, then
	 * binds the list and reports the outcome in a toast. A null result, including one left by an
	 * exception, counts as failure.
	 */
	class DownTask extends AsyncTask<Void, Void, Void> {
		private Context context;
		private ProgressDialog progressDialog;

		private String simpleOrgId;
		int level;

		List<OrgInfo> orgList = null;

		public DownTask(Context context, String simpleOrgId, int level) {
			this.context = context;
			this.level = level;
			this.simpleOrgId = simpleOrgId;

			progressDialog = new ProgressDialog(this.context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setIndeterminate(false);
			// Because the dialog cannot be cancelled, the list cannot be tapped again until
			// onPostExecute dismisses it.
			progressDialog.setCancelable(false);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Runs on a worker thread; orgList is read afterwards in onPostExecute on the main
				// thread.
				orgList = org.getOrgList(simpleOrgId, level);
			} catch (Exception e) {
				MyLog.error("OrgListActivity->DelGuestTask:" + e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (null != orgList) {
				bindDownList(orgList);
				progressDialog.dismiss();
				MyToast.cs(context, "下载成功");
			} else {
				progressDialog.dismiss();
				MyToast.cs(context, "下载失败");
			}
		}

		@Override
		protected void onPreExecute() {
			// 显示进度条;
			progressDialog.setMessage("正在下载组织机构列表...");
			progressDialog.show();
		}
	}

}
