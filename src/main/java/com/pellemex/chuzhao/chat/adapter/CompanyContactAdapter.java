/*
 * Shows a list of CompanyContactBean items, each naming a company whose contact viewed the user's
 * resume. getView inflates rows from the layout resource passed to the constructor and caches the
 * child views in a ViewHolder tag. It fills in the company name, the sentence "<name>查看了你的简历", a
 * timestamp taken from the bean's getTime, and the avatar. The unread badge is always hidden.
 * getCount and getView both read the list reference that was passed in.
 */
package com.pellemex.chuzhao.chat.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.util.DateUtils;
import com.pellemex.chuzhao.GlobalApplication;
import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.chat.domain.CompanyContactBean;

import java.util.Date;
import java.util.List;

public class CompanyContactAdapter extends ArrayAdapter<CompanyContactBean> {

	private static final String TAG = "ContactAdapter";
	/**
	 * The same list reference that is handed to super; getCount and getView read this field rather
	 * than the base adapter's storage.
	 */
	List<CompanyContactBean> userList;

	private LayoutInflater layoutInflater;
	private int res;
	public CompanyContactAdapter(Context context, int resource, List<CompanyContactBean> objects) {
	    super(context, resource, objects);
		this.context = context;
		res = resource;
		this.userList = objects;
		layoutInflater = LayoutInflater.from(context);
	}

	Context context;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
	    if (convertView == null) {
	      holder = new ViewHolder();
	      // Inflated with a null parent, so the root's layout params from the XML are not applied
	      // against the list.
	      convertView = layoutInflater.inflate(res, null);
	      holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
	      holder.unreadMsgView = (TextView) convertView.findViewById(R.id.unread_msg_number);
	      holder.nameTextview = (TextView) convertView.findViewById(R.id.name);
	      holder.time=(TextView)convertView.findViewById(R.id.time);
	      holder.content=(TextView)convertView.findViewById(R.id.content);

	      convertView.setTag(holder);
	    } else {
	      holder = (ViewHolder) convertView.getTag();
	    }

	    // 获取与此用户的聊天记录
	    CompanyContactBean company = userList.get(position);
	    // A null item is only logged by position; its row is returned with whatever a recycled
	    // view already showed.
	    if (company == null) {
	      Log.d(TAG, position + "");
	    } else {
	      // 设置用户名
	      String companyName = company.getCompanyName();
	      String header = company.getHeadPhotoUrl();
	      holder.nameTextview.setText(companyName);

	      holder.content.setText(company.getName()+"查看了你的简历");
	      // Either date being non-null leads to the same getTime call, and getTime itself prefers
	      // lastReadDate. When both dates are null the time is blanked. A date that cannot be
	      // parsed gives 0, so the formatted epoch start is shown.
	      if(company.getLastReadDate()!=null){
	    	  holder.time.setText(DateUtils.getTimestampString(new Date(company.getTime())));
	      }else if(company.getLastCheckDate()!=null){
	    	  holder.time.setText(DateUtils.getTimestampString(new Date(company.getTime())));
	      }else{
	    	  holder.time.setText("");
	      }
	      // 获取用户头像
	      if (header != null) {
	    	  GlobalApplication.getInstance().getImageLoader().disPlayImage(header, holder.avatar);
	      }else{
	    	  holder.avatar.setImageResource(R.drawable.default_avatar);
	      }
	    }

	    // Checked for null because the layout given by res may not contain unread_msg_number.
	    if (holder.unreadMsgView != null) {
	      holder.unreadMsgView.setVisibility(View.INVISIBLE);
	    }

	    return convertView;
	}

	@Override
	public int getCount() {
	    // A null list counts as zero rows instead of failing.
	    return userList == null ? 0 : userList.size();
	}
	@Override
	public void notifyDataSetChanged() {
	    super.notifyDataSetChanged();
	}

	private static class ViewHolder {
	    ImageView avatar;
	    TextView tvHeader;
	    TextView nameTextview;
	    TextView time;
	    TextView content;
	    TextView unreadMsgView;
	}
}
