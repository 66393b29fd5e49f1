/*
 * Lets the user pick up to six strength tags, shown as toggle labels in a flow layout, and returns
 * the picks as a comma-separated string. Tags are read from a local SQLite table through xUtils
 * DbUtils. If that table is empty, the list is fetched from the server and saved on a background
 * thread, and the handler then reloads it from the database and builds the labels. Tags chosen
 * earlier arrive in the "advatage" extra and are preselected, and the shared selection count
 * (total) enforces the six-tag limit across preselection and clicks.
 */
package com.pellemex.chuzhao.personal.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pellemex.chuzhao.BaseActivity;
import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.personal.domain.PersonalTag;
import com.pellemex.chuzhao.personal.view.FlowLayout;
import com.pellemex.chuzhao.personal.view.LableView;
import com.pellemex.chuzhao.utils.AnimationUtil;
import com.pellemex.chuzhao.utils.ToastUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAdvantageActivity extends BaseActivity {
	@ViewInject(R.id.flow_layout) private FlowLayout flowLayout;
	/**
	 * Number of labels currently selected; raised for each preselected match and changed by every
	 * toggle.
	 */
	private int total=0;
	/**
	 * Tag texts from the incoming "advatage" extra, split on commas; null when the extra is
	 * absent.
	 */
	private String[] selectLables;
	/**
	 * Tags as read from the database; the labels are built from this list.
	 */
	private List<PersonalTag> list_tag;
	/**
	 * Tags parsed from the server response, held until the background save writes them to the
	 * database.
	 */
	private List<PersonalTag> list_tag_temp;
	
	
	private DbUtils dbUtils ;
	@Override
	protected int getLayoutId() {
		return R.layout.myadvantage_layout;
	}

	@Override
	protected void initValues() {
		// Opens, creating it if needed, the "chuzhao.db" database that caches the tags.
		dbUtils=DbUtils.create(getApplicationContext(),"chuzhao.db");
	}

	@Override
	protected void initListener() {
		
	}

	@Override
	protected void initData() {
		if(getIntent().getStringExtra("advatage")!=null){
			// The string returned earlier ends with a comma, e.g. "A,B,"; String.split drops
			// trailing empty strings, so this gives ["A","B"].
			selectLables =getIntent().getStringExtra("advatage").split(",");
		}
		Selector selector=Selector.from(PersonalTag.class);
		try {
			// A DbException leaves list_tag null, which falls through to the network fetch below.
			list_tag = dbUtils.findAll(selector);
		} catch (DbException e) {
			e.printStackTrace();
		}
		if(list_tag==null||list_tag.size()==0){
			getTags();
		}else{
			setDate();
		}
		
	}

	private void getTags(){
		showLoadingDialog();
		// The request sends no body parameters.
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://app.jobsite.example/queryAdvantage.do", new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissLoadingDialog();
				LogUtils.e("fail-->"+msg);
				ToastUtils.showToast(getApplicationContext(), "获取个人优势标签失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.e("success-->"+responseInfo.result);
				
				JSONObject object;
				try {
					object = new JSONObject(responseInfo.result);
				    // Only the "data" field is parsed, as a JSON array of PersonalTag.
				    list_tag_temp=gson.fromJson(object.getString("data"), new TypeToken<List<PersonalTag>>(){}.getType());
					// The save runs off the main thread, and the finally block signals the handler
					// even when saving fails, so the handler then reads whatever the table holds.
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							try {
								dbUtils.saveAll(list_tag_temp);
							} catch (DbException e) {
								dismissLoadingDialog();
								ToastUtils.showToast(getApplicationContext(), "获取个人优势标签失败");
								e.printStackTrace();
							}finally{
								dismissLoadingDialog();
								mHandler.sendEmptyMessage(0);
							}
							
						}
					}).start();
				} catch (JSONException e) {
					dismissLoadingDialog();
					ToastUtils.showToast(getApplicationContext(), "json数据处理异常");
					e.printStackTrace();
				}
				
			}
		});
	}
	@Override
	@SuppressLint("UseSparseArrays")
	public void click(View v) {
		switch(v.getId()){
		case R.id.advantage_btn_save:
			// Collects the text of each selected label in on-screen order, each followed by a
			// comma, e.g. "A,B,".
			StringBuffer stringBuffer=new StringBuffer();
			LogUtils.e("advantage_btn_save-->");
			int count=flowLayout.getChildCount();
			for(int i=0;i<count;i++){
				LogUtils.e("count-->"+i);
				LableView btn=(LableView) flowLayout.getChildAt(i);
				if(btn.getSelect()){
					LogUtils.e("--->"+btn.getText().toString());
					stringBuffer.append(btn.getText().toString()+",");
				}
			}
			// With nothing selected no result is set, so the caller receives RESULT_CANCELED.
			if(stringBuffer.toString().length()>0){
				Intent intent=new Intent();
				intent.putExtra("advatage", stringBuffer.toString());
				setResult(RESULT_OK,intent );
			}
			finish();
			AnimationUtil.backActivity(this);
			break;
		}
		
	}
	/**
	 * Adds one label per tag to the flow layout. It is reached only once per load, from initData
	 * when the cache has rows or from the handler after a fetch.
	 */
	private void setDate(){
		for(int i=0;i<list_tag.size();i++){
			LableView btn=new LableView(this);
			btn.setBackgroundResource(R.drawable.relative_tabel);
			btn.setTextSize(14);
			btn.setPadding(10, 5, 10, 5);
			btn.setGravity(Gravity.CENTER);
			btn.setTextColor(getResources().getColor(R.color.black));
			btn.setText(list_tag.get(i).getAdvantage());
			
			/**
			 * 如果数据中有该标签，并且用户选中了，则需要设置为选中的样式
			 */
			String tag=list_tag.get(i).getAdvantage();
			if(selectLables!=null){
				for(int j=0;j<selectLables.length;j++){
					LogUtils.e("tag-->"+tag+"   selectLables"+selectLables+"  i=="+i+"  j=="+j);
					// total counts every match, so a tag listed twice in the extra is counted
					// twice for one label.
					if(tag.equals(selectLables[j])){
						btn.setBackgroundResource(R.drawable.common_btn_redbg_normal);
						btn.setTextColor(getResources().getColor(R.color.white));
						btn.setSelect(true);
						total++;
					}
				}
			}
			btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View clicked) {
					LableView btn=(LableView) clicked;
					boolean isSelect=btn.getSelect();
					// Deselecting always succeeds; selecting is refused once six are chosen, e.g.
					// with total at 6 a seventh tap only shows the toast.
					if(isSelect){
						LogUtils.e("0-->"+total);
						total--;
						btn.setSelect(false);
						btn.setTextColor(getResources().getColor(R.color.black));
						btn.setBackgroundResource(R.drawable.relative_tabel);
					}else{
						if(total!=6){
							LogUtils.e("2--->"+total);
							total++;
							btn.setSelect(true);							
							btn.setTextColor(getResources().getColor(R.color.white));
							btn.setBackgroundResource(R.drawable.common_btn_redbg_normal);
						}
						else{
							LogUtils.e("1-->"+total);
							Toast.makeText(getApplicationContext(), "最多选择6个标签", Toast.LENGTH_SHORT).show();
						}
					}
							
				}
			});
			flowLayout.addView(btn);
		}
	}
	
	/**
	 * Converts dp to pixels by screen density, truncating, e.g. 10dp at density 2.75 gives 27.
	 */
	public int dp2px(int dp) {
		float scale = getResources().getDisplayMetrics().density;
		return (int) (dp * scale);
	}
	/**
	 * Receives the what-0 signal sent after the background save, then on the main thread reloads
	 * the table and builds the labels.
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				
				Selector selector=Selector.from(PersonalTag.class);
				try {
					list_tag = dbUtils.findAll(selector);
				} catch (DbException e) {
					e.printStackTrace();
				}
				
			if(list_tag!=null){
				setDate();
			}
				
				break;
			}
		}
	};

}
