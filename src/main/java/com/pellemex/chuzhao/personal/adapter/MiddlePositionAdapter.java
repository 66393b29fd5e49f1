/*
 * Shows top-level positions three per row. When a position is tapped, it fetches that position's
 * children from the server and expands them under the row in a nested list backed by
 * HotPositionAdapter. status marks the expanded row, status_Select marks the highlighted position,
 * and preShowPosition and preShowItem remember the current choice. With these, onSelect can tell a
 * repeat tap from a switch within a row or a switch to another row. getContent stores the parsed
 * children in list_child and calls notifyDataSetChanged, which rebuilds every row from this state.
 * Only one child list is held, shown under whichever row is expanded.
 */
package com.pellemex.chuzhao.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.common.view.MyDialog;
import com.pellemex.chuzhao.common.view.MyListView;
import com.pellemex.chuzhao.personal.domain.PositionBean;
import com.pellemex.chuzhao.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: MiddlePositionAdapter
 */
public class MiddlePositionAdapter extends BaseAdapter{
	
	private Context mContext;
	private List<PositionBean> mList;
	private int total;
	/**
	 * One entry per row. size/3+1 covers a partial last row and leaves one spare entry when the
	 * size is a multiple of three, so 6 positions give 3 entries for 2 rows.
	 */
	private boolean[] status; //父布局是否展开，true：显示，false：隐藏
	private boolean[] status_Select; //父布局的文字是否选中
	private int color_normal,color_select;//未选中时的字体颜色 , 选中时的颜色
	private List<PositionBean> list_child;//记录请求（某一个职位下）对应的子布局
	private boolean isShouldUpdateChild = false;//与preShowItem配合，记录是否应该更新子布局
	/**
	 * Row index of the current selection, -1 when nothing is selected.
	 */
	private int preShowPosition = -1;//记录上一个选中的大区域
	/**
	 * Flat list index (row*3+slot) of the highlighted position, not a slot number, -1 when nothing
	 * is selected.
	 */
	private int preShowItem = -1;//记录上一个选中小item
	private HttpUtils httpUtils;
	private Gson gson;
	private MyDialog myDialog;
	
	public MiddlePositionAdapter(Context context , List<PositionBean> list) {
		mContext = context;
		mList = list;
		total=mList.size();
		status = new boolean[mList.size()/3+1];
		color_normal = mContext.getResources().getColor(R.color.black);
		color_select = mContext.getResources().getColor(R.color.bg_blue_default);
		status_Select = new boolean[mList.size()];
		httpUtils = new HttpUtils();
		// Connect and socket timeouts are both 10 seconds.
		httpUtils.configTimeout(10000);
		httpUtils.configSoTimeout(10000);
		httpUtils.configCurrentHttpCacheExpiry(0);
		gson = new Gson();
		// Loading dialog shown while a child fetch is in flight.
		myDialog = new MyDialog(mContext);
	}
	
	@Override
	public int getCount() {
		int count = 0;
		if(mList != null){
			if(mList != null && mList.size()>0) count = mList.size()/3 +1;
			if(mList.size()%3==0 && mList.size()>0) count--;
			return count;
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call with no recycling. The final local views captured
		// by the listeners therefore always belong to this row.
		View view = LayoutInflater.from(mContext).inflate(R.layout.personal_item_middleposition, null);
		final TextView text_position1 = (TextView) view.findViewById(R.id.middleposition_item_text1);
		final TextView text_position2 = (TextView) view.findViewById(R.id.middleposition_item_text2);
		final TextView text_position3 = (TextView) view.findViewById(R.id.middleposition_item_text3);
		View view_line1 = view.findViewById(R.id.middleposition_item_view1);
		View view_line2 = view.findViewById(R.id.middleposition_item_view2);
		final MyListView lv = (MyListView) view.findViewById(R.id.middleposition_view_child);
		// Holds the three slots in order, so onSelect can recolor a slot by its item number 0 to
		// 2.
		final List<TextView> list=new ArrayList<TextView>();
		list.add(text_position1);
		list.add(text_position2);
		list.add(text_position3);
		
		// Text color comes from status_Select, so highlights survive each notifyDataSetChanged
		// rebuild.
		if(position*3<total){
			text_position1.setText(mList.get(position*3).getJobName());
			if (status_Select[position*3]){
				text_position1.setTextColor(color_select);
			} else {
				text_position1.setTextColor(color_normal);
			}
		}
		if(position*3+1<total){
			text_position2.setText(mList.get(position*3+1).getJobName());
			view_line1.setVisibility(View.VISIBLE);
			if (status_Select[position*3+1]){
				text_position2.setTextColor(color_select);
			} else {
				text_position2.setTextColor(color_normal);
			}
		}
		if(position*3+2<total){
			text_position3.setText(mList.get(position*3+2).getJobName());
			view_line2.setVisibility(View.VISIBLE);
			if (status_Select[position*3+2]){
				text_position3.setTextColor(color_select);
			} else {
				text_position3.setTextColor(color_normal);
			}
		}
		/**
		 * status 控制listview显示
		 */
		if(status[position] && list_child != null){
			lv.setAdapter(new HotPositionAdapter(mContext, list_child));
			lv.setVisibility(View.VISIBLE);
		}else{
			lv.setVisibility(View.GONE);
		}
		
		text_position1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSelect(list, lv, position, 0);
			}
		});
		
		text_position2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSelect(list, lv, position, 1);
			}
		});
		
		text_position3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSelect(list, lv, position, 2);
			}
		});
		
		return view;
	}
	
	/**
	 * Maps row and slot to the flat index position*3+item. Taps on empty slots past the list fail
	 * the bounds check and do nothing. Tapping the highlighted position collapses everything and
	 * resets the tracking to -1. With nothing selected, the tapped row expands and a fetch starts.
	 * Another slot in the same row moves the highlight and fetches again. A slot in another row
	 * clears the old row and highlight first. Example: tapping index 1, then index 2, then index 3
	 * moves the expansion from row 0 to row 1.
	 */
	public void onSelect(List<TextView> list,MyListView lv,int position,int item){
		if (position*3+item<status_Select.length){
			if (status_Select[position*3+item]){
				status_Select[position*3+item] = false;
				status[position] = false;
				lv.setVisibility(View.GONE);
				isShouldUpdateChild = false;
				preShowPosition = -1;
				preShowItem = -1;
				list.get(item).setTextColor(color_normal);
			} else {
				if (preShowPosition==-1){
					preShowPosition = position;
					preShowItem = position*3+item;

					status[position] = true;
					status_Select[position*3+item] = true;
					isShouldUpdateChild = true;
					LogUtils.e("JobName--->"+mList.get(position*3+item).getJobName());
					getContent(mList.get(position*3+item).get_id());
				} else {
					if (preShowPosition==position){
						if (preShowItem==position*3+item){
							LogUtils.e("status--->"+ 3);
							status_Select[position*3+item] = true;
							lv.setVisibility(View.VISIBLE);
							isShouldUpdateChild = false;
							list.get(item).setTextColor(color_select);
						} else {
							list.get(item).setTextColor(color_select);
							// preShowItem%3 recovers the old slot in the same row: index 4 gives
							// slot 1.
							list.get(preShowItem%3).setTextColor(color_normal);
							status_Select[preShowItem] = false;
							status_Select[position*3+item] = true;
							preShowItem = position*3+item;
							isShouldUpdateChild = false;
							LogUtils.e("JobName--->"+mList.get(position*3+item).getJobName());
							getContent(mList.get(position*3+item).get_id());
						}
					} else {
						// The old row's highlight and expansion are cleared only in the arrays.
						// Its views are redrawn when the fetch result triggers
						// notifyDataSetChanged.
						status_Select[preShowItem] = false;
						status[preShowPosition] = false;
						status[position] = true;
						status_Select[position*3+item] = true;
						isShouldUpdateChild = true;
						preShowItem = position*3+item;
						preShowPosition = position;
						LogUtils.e("JobName--->"+mList.get(position*3+item).getJobName());
						getContent(mList.get(position*3+item).get_id());
					}
				}
			}
		}
	}
	
	/**
	 * Posts the parent id as a string body parameter and shows the loading dialog, which both
	 * callbacks dismiss. On failure a toast reports that data could not be fetched and list_child
	 * keeps its previous contents.
	 */
	private void getContent(int fatherId) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("fatherId", fatherId+"");
		LogUtils.e("fatherid--->"+fatherId);
		myDialog.showLoadingDialog();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://service.example/queryJobByFaterId.do", params, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				myDialog.dismissLoadingDialog();
				ToastUtils.showToast(mContext, "数据获取失败");
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				myDialog.dismissLoadingDialog();
				LogUtils.e(arg0.result+"");
				try {
					JSONObject object = new JSONObject(arg0.result);
					JSONObject obj = object.getJSONObject("data");
					// Replaces list_child wholesale with data.jobs. A JSONException only prints
					// its stack trace and skips the refresh.
					list_child = gson.fromJson(obj.getString("jobs"), new TypeToken<List<PositionBean>>(){}.getType());
					notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

}
