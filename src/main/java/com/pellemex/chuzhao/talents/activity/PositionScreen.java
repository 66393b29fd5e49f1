/*
 * Shows a searchable list of job groups fetched from the server and returns the one the user taps
 * to the calling screen. A POST in getContent fills list_resouce from the response's data.result
 * and binds it through a PositionScreenAdapter. Each edit of the search box rebuilds mList as the
 * substring matches from list_resouce and swaps in a new adapter that highlights the query.
 * Tapping a row sets a RESULT_OK result whose "position" extra holds that row's job name, then
 * finishes.
 */
package com.pellemex.chuzhao.talents.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pellemex.chuzhao.BaseActivity;
import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.talents.adapter.PositionScreenAdapter;
import com.pellemex.chuzhao.talents.domian.PositionScreenBean;
import com.pellemex.chuzhao.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 期望职位筛选
 *
 */
public class PositionScreen extends BaseActivity {

    @ViewInject(R.id.positionscreen_lv)
    private ListView lv;
    /**
     * Full list from the last successful fetch, replaced as a whole each time; every filter pass
     * searches it and an empty query shows it directly.
     */
    private List<PositionScreenBean> list_resouce;

    /**
     * Filtered subset, cleared and refilled in place on each text change; while a non-empty query
     * is active the adapter holds this same list.
     */
    private List<PositionScreenBean> mList;

    /**
     * A new adapter is built on every data change instead of being updated, so item clicks always
     * resolve against the list currently shown.
     */
    private PositionScreenAdapter adapter;
    @ViewInject(R.id.positionscreen_edit_condition)
    private EditText edit_content;
    @ViewInject(R.id.positionscreen_img_delete)
    private ImageView img_delete;
    @ViewInject(R.id.positionscreen_text_cancel)
    private TextView text_cancel;

    ViewPager view;

    @Override
    protected int getLayoutId() {
        return R.layout.talents_activity_positionscreen;
    }

    @Override
    protected void initValues() {
        mList = new ArrayList<PositionScreenBean>();
        list_resouce = new ArrayList<PositionScreenBean>();
    }

    @Override
    protected void initListener() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem reads from whichever list the current adapter was built with, so a
                // position in the filtered view maps to the filtered bean, not to the same index
                // in list_resouce.
                PositionScreenBean bean = (PositionScreenBean) adapter.getItem(position);
                setResult(RESULT_OK, new Intent().putExtra("position", bean.getHopeJob()));
                finish();
            }
        });

        edit_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String condition = edit_content.getText().toString();
                // Filtering is skipped until the fetch has filled the full list, so text typed
                // before that is only applied once the user edits it again.
                if (list_resouce != null && list_resouce.size() != 0) {
                    mList.clear();
                    if (!condition.isEmpty()) {
                        for (int i = 0; i < list_resouce.size(); i++) {
                            // Case-sensitive substring match: with jobs "JavaDev" and
                            // "AndroidDev", typing "Dev" keeps both and typing "Java" keeps only
                            // the first.
                            if (list_resouce.get(i).getHopeJob().indexOf(condition) != -1) {
                                mList.add(list_resouce.get(i));
                            }
                        }

                        adapter = new PositionScreenAdapter(PositionScreen.this, mList, condition);
                        lv.setAdapter(adapter);
                    } else {
                        // An empty query restores the full list, and passing null makes the
                        // adapter show each name whole in gray without splitting it.
                        adapter = new PositionScreenAdapter(PositionScreen.this, list_resouce, null);
                        lv.setAdapter(adapter);
                    }

                }
            }
        });

    }



    @Override
    protected void initData() {

        // adapter may still be null at this point; rows appear once getContent succeeds and sets a
        // new adapter.
        lv.setAdapter(adapter);

        getContent();

    }

    private void getContent() {
        // The loading dialog is dismissed in both the failure and the success callback.
        showLoadingDialog();
        String url = "http://app.recruit.example/groupByHopeJob.do";
        httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                dismissLoadingDialog();
                LogUtils.e("fail-->" + msg);
                ToastUtils.showToast(getApplicationContext(), "获取职位列表失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissLoadingDialog();
                LogUtils.e("fail-->" + responseInfo.result);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    JSONObject jsonObj = json.getJSONObject("data");
                    // The groups are read from data.result of the response; any text already in
                    // the search box is not applied to this new list until the next edit.
                    list_resouce = gson.fromJson(jsonObj.getString("result"), new TypeToken<List<PositionScreenBean>>() {
                    }.getType());
                    adapter = new PositionScreenAdapter(PositionScreen.this, list_resouce, null);
                    lv.setAdapter(adapter);
                } catch (JSONException e) {
                    // On malformed JSON the previous list and adapter stay as they were and only a
                    // toast is shown.
                    ToastUtils.showToast(getApplicationContext(), "json数据解析异常");
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void click(View v) {
        switch (v.getId()) {
            case R.id.positionscreen_text_cancel:
                // Closes without calling setResult, so the caller receives no position.
                finish();
                break;
            case R.id.positionscreen_img_delete:
                // Clearing the text fires afterTextChanged, which puts the unfiltered list back.
                edit_content.setText("");
                break;

            default:
                break;
        }
    }

}
