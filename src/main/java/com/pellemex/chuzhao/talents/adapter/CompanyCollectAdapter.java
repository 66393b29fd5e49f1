/*
 * Binds a list of RecommendtalentsBean entries into rows of item_collect_view, filling gender
 * icon, avatar, up to six advantage labels, job, name, age, pay, education, work years, hope
 * cities and price. Rows are reused through a ViewHolder stored as the row's tag, so each bind
 * sets every field, defaults included. A city set through updateCity is colored inside the joined
 * city text of rows bound afterwards. Tapping a row's contact icon reports that row's position to
 * the AdatperListener given to setListener.
 */
package com.pellemex.chuzhao.talents.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.pellemex.chuzhao.GlobalApplication;
import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.common.view.XCRoundImageViewByXfermode;
import com.pellemex.chuzhao.talents.domian.RecommendtalentsBean;
import com.pellemex.chuzhao.utils.DateUtil;

import java.util.List;

/**
 * 公司收藏界面的适配器
 */
public class CompanyCollectAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * May be null, in which case getCount reports no rows; getItem and getView index it directly.
     */
    private List<RecommendtalentsBean> mList;
    // 自定义监听接口
    private AdatperListener listener;
    // 是否显示上次更新时间
    private boolean showLastUpdate = true;
    /**
     * When non-null, its first occurrence in a row's joined city text is drawn in the
     * textcolor_red color.
     */
    private String currCity;

    public CompanyCollectAdapter(Context context, List<RecommendtalentsBean> list) {
        mContext = context;
        mList = list;
    }

    public CompanyCollectAdapter(Context context, List<RecommendtalentsBean> list, boolean showLastUpdate) {
        mContext = context;
        mList = list;
        this.showLastUpdate = showLastUpdate;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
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
        ViewHolder holder;
        // On a recycled row the holder comes from the tag, so every view below must be set on each
        // bind or it would keep the previous bean's data.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).
                    inflate(R.layout.item_collect_view, null);
            holder = new ViewHolder();

            holder.img_avatar = (XCRoundImageViewByXfermode) convertView.findViewById(R.id.collect_item_img_avatar);
            holder.text_position = (TextView) convertView.findViewById(R.id.collect_item_text_position);
            holder.text_name = (TextView) convertView.findViewById(R.id.collect_item_text_name);
            holder.text_age = (TextView) convertView.findViewById(R.id.collect_item_text_age);
            holder.text_expectsalary = (TextView) convertView.findViewById(R.id.collect_item_text_expectsalary);
            holder.text_edubg = (TextView) convertView.findViewById(R.id.collect_item_text_edubg);
            holder.text_workduration = (TextView) convertView.findViewById(R.id.collect_item_text_workduration);
            holder.text_expectcity = (TextView) convertView.findViewById(R.id.collect_item_text_expectcity);
            holder.text_price = (TextView) convertView.findViewById(R.id.collect_item_text_price);
            holder.iv = (ImageView) convertView.findViewById(R.id.img_look_conn_ways);

            holder.text_label1 = (TextView) convertView.findViewById(R.id.collect_item_text_label1);
            holder.text_label2 = (TextView) convertView.findViewById(R.id.collect_item_text_label2);
            holder.text_label3 = (TextView) convertView.findViewById(R.id.collect_item_text_label3);
            holder.text_label4 = (TextView) convertView.findViewById(R.id.collect_item_text_label4);
            holder.text_label5 = (TextView) convertView.findViewById(R.id.collect_item_text_label5);
            holder.text_label6 = (TextView) convertView.findViewById(R.id.collect_item_text_label6);
            holder.img_gender = (ImageView) convertView.findViewById(R.id.collect_item_img_gender);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RecommendtalentsBean bean = mList.get(position);
        int gender = bean.getGender();
        // Only gender 0 selects the female icons; any other value, not just 1, selects the male
        // ones, both here and for the default avatar.
        if (gender == 0) {
            holder.img_gender.setImageResource(R.drawable.sex_women_show);
        } else {
            holder.img_gender.setImageResource(R.drawable.sex_men_show);
        }
        /*显示头像*/
        if (bean.getHeadPhotoUrl() != null) {
            GlobalApplication.getInstance().getImageLoader().disPlayImage(bean.getHeadPhotoUrl(), holder.img_avatar);
        } else {
            if (gender == 0) {
                holder.img_avatar.setImageResource(R.drawable.icon_avatar_women);
            } else {
                holder.img_avatar.setImageResource(R.drawable.icon_avatar_man);
            }
        }
        String[] labels = bean.getAdvantage();
        // Six fixed label slots: slot n shows labels[n-1] when the array is long enough, otherwise
        // it is made INVISIBLE so it keeps its space. With three labels, slots 1 to 3 are shown
        // and 4 to 6 hidden; entries past the sixth are never shown.
        if (labels != null && labels.length > 0) {
            holder.text_label1.setText(labels[0]);
            holder.text_label1.setVisibility(View.VISIBLE);
        } else {
            holder.text_label1.setVisibility(View.INVISIBLE);
        }
        if (labels != null && labels.length > 1) {
            holder.text_label2.setText(labels[1]);
            holder.text_label2.setVisibility(View.VISIBLE);
        } else {
            holder.text_label2.setVisibility(View.INVISIBLE);
        }
        if (labels != null && labels.length > 2) {
            holder.text_label3.setText(labels[2]);
            holder.text_label3.setVisibility(View.VISIBLE);
        } else {
            holder.text_label3.setVisibility(View.INVISIBLE);
        }
        if (labels != null && labels.length > 3) {
            holder.text_label4.setText(labels[3]);
            holder.text_label4.setVisibility(View.VISIBLE);
        } else {
            holder.text_label4.setVisibility(View.INVISIBLE);
        }
        if (labels != null && labels.length > 4) {
            holder.text_label5.setText(labels[4]);
            holder.text_label5.setVisibility(View.VISIBLE);
        } else {
            holder.text_label5.setVisibility(View.INVISIBLE);
        }
        if (labels != null && labels.length > 5) {
            holder.text_label6.setText(labels[5]);
            holder.text_label6.setVisibility(View.VISIBLE);
        } else {
            holder.text_label6.setVisibility(View.INVISIBLE);
        }
        holder.text_position.setText(bean.getHopeJob());
        holder.text_name.setText(bean.getName());
        // The age shown is derived by DateUtil from the birthday, not stored on the bean.
        holder.text_age.setText(DateUtil.birthdayToAge(bean.getBirthday()));
        holder.text_expectsalary.setText(bean.getHopePay());
        holder.text_edubg.setText(bean.getEducation());
        holder.text_workduration.setText(bean.getWorkyears());
        // A new click listener is set on each bind so that the captured position matches the row
        // currently shown in this recycled view.
        holder.iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.backNum(position);
            }
        });
        // Cities are joined with single spaces, for example {"A","B"} becomes "A B". When the hope
        // city array is null, the city text is cleared.
        if (bean.getHopeCity() != null) {
            String city = "";
            for (int i = 0; i < bean.getHopeCity().length; i++) {
                if (i == 0) {
                    city += bean.getHopeCity()[i];
                } else {
                    city += " " + bean.getHopeCity()[i];
                }
            }
            int currCityColor = mContext.getResources().getColor(R.color.textcolor_red);
            SpannableString str = null;

            /*查找城市，更改颜色*/
            if (currCity != null) {
                // Only the first match is colored: for city "A B" and currCity "B", i is 2 and the
                // span covers characters 2 to 3, end exclusive.
                int i = city.indexOf(currCity);
                if (i != -1) {
                    ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources().getColor(R.color.textcolor_red));
                    str = new SpannableString(city);
                    LogUtils.e("city-->" + city + "   i=" + i + "   currCity.length()=" + currCity.length());
                    str.setSpan(span, i, i + currCity.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            // With no current city or no match, plain text is set, which also drops any span left
            // on a recycled row.
            if (str != null) {
                holder.text_expectcity.setText(str);
            } else {
                holder.text_expectcity.setText(city);
            }
        } else {
            holder.text_expectcity.setText("");
        }

        // The price is divided by 100 and truncated toward zero before the suffix is added: 12345
        // gives "123元" and 99 gives "0元".
        holder.text_price.setText(((int) (bean.getPrice() / 100.00)) + "元");
        return convertView;
    }

    /**
     * 根据城市修改字体的颜色
     *
     * @param city
     */
    public void updateCity(String city) {
        // Takes effect only for rows bound after this call; rows already on screen keep their
        // coloring until they are bound again.
        currCity = city;
    }

    /**
     * Receives the row position when a row's contact icon is tapped.
     */
    public interface AdatperListener {
        void backNum(int num);
    }

    /**
     * Caches a row's child views, looked up once at inflation and stored as the row's tag.
     */
    static class ViewHolder {
        private ImageView img_gender;
        private XCRoundImageViewByXfermode img_avatar;
        private TextView text_position;
        private TextView text_name;
        private TextView text_age;
        private TextView text_expectsalary;
        private TextView text_edubg;
        private TextView text_workduration;
        private TextView text_expectcity;
        private TextView text_price;
        private TextView text_time;
        private ImageView iv;

        private TextView text_label1;
        private TextView text_label2;
        private TextView text_label3;
        private TextView text_label4;
        private TextView text_label5;
        private TextView text_label6;
    }

    /**
     * Must be called before any contact icon is tapped, since the click handler in getView calls
     * listener without a null check.
     */
    public void setListener(AdatperListener listener) {
        this.listener = listener;
    }

}
