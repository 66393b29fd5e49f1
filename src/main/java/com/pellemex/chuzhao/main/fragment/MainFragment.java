/*
 * Shows the home screen's two grids of résumé cards, both filled from one POST request. The top
 * grid is built from the response's champion entries and the lower grid from its job entries.
 * initData makes the first load behind a loading dialog, and pulling down reloads it; mHandler
 * messages 2 and 3 tell the pull layout how the reload ended. Message 1 carries the raw response
 * string, and its handler rebuilds both lists and adapters. Tapping a card opens that position's
 * résumé details, or the login screen when no token is held, and the more link only calls a
 * listener registered through setLoadMore.
 */
package com.pellemex.chuzhao.main.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pellemex.chuzhao.BaseFragment;
import com.pellemex.chuzhao.GlobalApplication;
import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.common.domain.HomeHeadBean;
import com.pellemex.chuzhao.common.domain.HomePageBean;
import com.pellemex.chuzhao.common.view.MyGridView;
import com.pellemex.chuzhao.common.view.PullToRefreshLayout;
import com.pellemex.chuzhao.main.activity.PersonResumeDetailsAcitvity;
import com.pellemex.chuzhao.personal.domain.IndexBean;
import com.pellemex.chuzhao.talents.adapter.IndexAdapter;
import com.pellemex.chuzhao.talents.adapter.IndexAdapterTop;
import com.pellemex.chuzhao.utils.AnimationUtil;
import com.pellemex.chuzhao.utils.ToastUtils;
import com.pellemex.chuzhao.verify.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function：主页
 */
public class MainFragment extends BaseFragment {
    /**
     * Lower grid; its rows come from list, so a tap position indexes list.
     */
    @ViewInject(R.id.gv_new_stars)
    private MyGridView gv;
    /**
     * Top grid; its rows come from listtop, so a tap position indexes listtop.
     */
    @ViewInject(R.id.main_fragment_gv)
    private MyGridView gv_top;
    @ViewInject(R.id.rl_show_vlue)
    private RelativeLayout rlShowValue;
    @ViewInject(R.id.tv_more)
    private TextView tv_more;
    @ViewInject(R.id.ll_more)
    private LinearLayout ll;
    @ViewInject(R.id.mainfragment_view_refresh)
    private PullToRefreshLayout view_refresh;
    private IndexAdapter adapter;
    private IndexAdapterTop adaptertop;
    /**
     * Rebuilt as a new list on each load, never appended to, and kept in the same order as the
     * champion entries.
     */
    private List<IndexBean> listtop;
    /**
     * Rebuilt as a new list on each load from the job entries, in response order.
     */
    private List<IndexBean> list;

    /**
     * Stays null until setLoadMore is called; while null, a tap on the more link does nothing.
     */
    private LoadMoreClickListener clickListener;
    @Override
    protected int getLayoutId() {
        return R.layout.main_fragment_main;
    }

    @Override
    protected void initValues() {

    }

    @Override
    protected void initListener() {
        //设置下拉刷新监听
        view_refresh.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Passing 1 skips the loading dialog, so the callback ends the pull animation
                // through mHandler instead.
                getContent(1);
            }

            // Left empty, so pulling up starts no request from this fragment.
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

            }
        });


        // Reads listtop by the tapped position, which lines up because gv_top's adapter was built
        // from that same list.
        gv_top.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //登陆
                Intent intent ;
                // A null token counts as logged out, and the login screen is opened in place of
                // the details.
                if (GlobalApplication.getInstance().getToken() == null){
                    intent = new Intent(getActivity(), LoginActivity.class);
                }
                else {
                    // A stored versionType of 2 (1 when unset) together with a company that has no
                    // name shows a toast and returns before any screen opens.
                    if (preferenceutils.getIntValue("versionType",1) == 2 && GlobalApplication.getInstance().getCompany().getName() == null){
                        ToastUtils.showToast(getActivity(),"完善企业信息后才能查看");
                        return;
                    }
                    intent = new Intent(getActivity(), PersonResumeDetailsAcitvity.class);
                    // The details screen receives the card's résumé id and name as the "ResumeId"
                    // and "ResumeName" extras.
                    int resumeId = listtop.get(position).getResumeId();
                    intent.putExtra("ResumeId",resumeId);
                    intent.putExtra("ResumeName",listtop.get(position).getName());
                }
                // Both branches end here, so the login intent and the details intent are started
                // the same way.
                AnimationUtil.startActivity(getActivity(),intent);
            }
        });
        // Same flow as the top grid, but the tapped position indexes list.
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //登陆
                Intent intent;
                if (GlobalApplication.getInstance().getToken() == null){
                    intent = new Intent(getActivity(), LoginActivity.class);
                }
                else {
                    if (preferenceutils.getIntValue("versionType",1) == 2 && GlobalApplication.getInstance().getCompany().getName() == null){
                        ToastUtils.showToast(getActivity(),"完善企业信息后才能查看");
                        return;
                    }
                    intent = new Intent(getActivity(), PersonResumeDetailsAcitvity.class);
                    int resumeId = list.get(position).getResumeId();
                    intent.putExtra("ResumeId",resumeId);
                    intent.putExtra("ResumeName",list.get(position).getName());
                }
                AnimationUtil.startActivity(getActivity(),intent);
            }
        });

        //查看更多点击
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is only forwarded to the host; this fragment loads nothing more
                // itself.
                if (clickListener !=null){
                    clickListener.loadmore();
                }
            }
        });
    }

    @Override
    protected void initData() {
        // 0 marks the first load, which shows the blocking loading dialog.
        getContent(0);
    }

    // classfy 0: first load with loading dialog; otherwise pull-to-refresh
    private void getContent(final int classfy) {
        if (classfy == 0){
            showLoadingDialog();
        }
        // Posts with no parameters, and the callbacks below handle the response. Which indicator
        // gets closed depends on classfy, which the callbacks capture.
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://app.jobboard.example/homePage.do", new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // Each mode undoes its own indicator. With classfy 0 the dialog is closed; with 1,
                // message 3 ends the pull as failed.
                if (classfy == 0){
                    dismissLoadingDialog();
                }else {
                    mHandler.sendEmptyMessage(3);
                }
                ToastUtils.showToast(getActivity(),"网络请求失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                // With classfy 0 the dialog is closed; with 1, message 2 ends the pull as
                // succeeded, before any parsing.
                if (classfy == 0){
                    dismissLoadingDialog();
                }else {
                    mHandler.sendEmptyMessage(2);
                }
                try{
                    // Expects a top-level object with a "data" member, whose text gson maps onto
                    // HomePageBean.
                    Object object = new JSONObject(responseInfo.result).get("data");
                    HomePageBean bean = gson.fromJson(object.toString(), HomePageBean.class);
                    // Each champion entry is copied field by field: _id becomes the résumé id,
                    // hopeJob becomes the job, and headPhotoUrl becomes the head url.
                    List<HomeHeadBean> listhead = bean.getChampion();
                    listtop = new ArrayList<IndexBean>();
                    for (HomeHeadBean homeHeadBean : listhead) {
                        IndexBean indexBean = new IndexBean();
                        indexBean.setResumeId(homeHeadBean.get_id());
                        indexBean.setName(homeHeadBean.getName());
                        indexBean.setJob(homeHeadBean.getHopeJob());
                        indexBean.setHeadUrl(homeHeadBean.getHeadPhotoUrl());
                        indexBean.setGender(homeHeadBean.getGender());
                        listtop.add(indexBean);
                    }
                    // A new adapter is set each time, so the grid shows exactly the freshly built
                    // list.
                    adaptertop = new IndexAdapterTop(getActivity(),listtop);
                    gv_top.setAdapter(adaptertop);

                    List<HomeHeadBean> listjob = bean.getJobs();
                    list = new ArrayList<IndexBean>();
                    for (HomeHeadBean homeHeadBean : listjob) {
                        IndexBean indexBean = new IndexBean();
                        indexBean.setResumeId(homeHeadBean.get_id());
                        indexBean.setName(homeHeadBean.getName());
                        indexBean.setJob(homeHeadBean.getHopeJob());
                        indexBean.setHeadUrl(homeHeadBean.getHeadPhotoUrl());
                        indexBean.setGender(homeHeadBean.getGender());
                        list.add(indexBean);
                    }
                    adapter = new IndexAdapter(getActivity(),list);
                    gv.setAdapter(adapter);

                }catch (JSONException e){
                    // On a parse error the toast is shown, but the grids keep whatever adapters
                    // they had before.
                    ToastUtils.showToast(getActivity(),"json数据处理异常");
                    e.printStackTrace();
                }

                // Sent even when parsing above failed, carrying the raw response string for the
                // handler to parse again.
                Message msg = mHandler.obtainMessage();
                msg.what = 1;
                msg.obj = responseInfo.result;
                mHandler.sendMessage(msg);
            }

        });
    }
    /**
     * Created with the no-argument constructor, so it uses the looper of the thread that builds
     * the fragment. Message 1 rebuilds the grids, and messages 2 and 3 end the pull.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    try {
                        // Parses the same "data" member again. The lists and adapters set here
                        // replace the ones onSuccess just assigned, so the grids end up with
                        // these.
                        Object object = new JSONObject(msg.obj.toString()).get("data");
                        Log.i("TAG","obj:+"+object.toString());
                        HomePageBean bean = gson.fromJson(object.toString(), HomePageBean.class);
                        List<HomeHeadBean> listhead = bean.getChampion();
                        listtop = new ArrayList<IndexBean>();
                        for (HomeHeadBean homeHeadBean : listhead) {
                            IndexBean indexBean = new IndexBean();
                            indexBean.setResumeId(homeHeadBean.get_id());
                            indexBean.setName(homeHeadBean.getName());
                            indexBean.setJob(homeHeadBean.getHopeJob());
                            indexBean.setHeadUrl(homeHeadBean.getHeadPhotoUrl());
                            indexBean.setGender(homeHeadBean.getGender());
                            // Logs each champion's head url while it is copied.
                            Log.i("TAG","头部url--》"+homeHeadBean.getHeadPhotoUrl());
                            listtop.add(indexBean);
                        }
                        adaptertop = new IndexAdapterTop(getActivity(),listtop);
                        gv_top.setAdapter(adaptertop);

                        // Job entries are copied with the same field mapping as the champions.
                        List<HomeHeadBean> listjob = bean.getJobs();
                        list = new ArrayList<IndexBean>();
                        for (HomeHeadBean homeHeadBean : listjob) {
                            IndexBean indexBean = new IndexBean();
                            indexBean.setResumeId(homeHeadBean.get_id());
                            indexBean.setName(homeHeadBean.getName());
                            indexBean.setJob(homeHeadBean.getHopeJob());
                            indexBean.setHeadUrl(homeHeadBean.getHeadPhotoUrl());
                            indexBean.setGender(homeHeadBean.getGender());
                            list.add(indexBean);
                        }
                        // Logs each rebuilt job entry's url, id, job and name for inspection.
                        for (int i = 0; i < list.size(); i++) {
                            Log.i("TAG","main>>url："+list.get(i).getHeadUrl()+"|id:"+
                                    list.get(i).getResumeId()+"|job:"+
                                    list.get(i).getJob()+"|name:"+
                                    list.get(i).getName());
                        }
                        adapter = new IndexAdapter(getActivity(),list);
                        gv.setAdapter(adapter);
                    } catch (JSONException e) {
                        // Unlike onSuccess, a parse error here is only printed, with no toast.
                        e.printStackTrace();
                    }

                    break;
                case 2:
                    // Reached after a pull-to-refresh request succeeds, letting the layout show
                    // its success state.
                    view_refresh.refreshFinish(PullToRefreshLayout.SUCCEED);
                    break;
                case 3:
                    // Reached after a pull-to-refresh request fails.
                    view_refresh.refreshFinish(PullToRefreshLayout.FAIL);
                    break;
            }
        }
    };

    /**
     * Registers the host's handler for the more link; passing null turns that link off again.
     */
    public void setLoadMore(LoadMoreClickListener clickListener) {
        this.clickListener = clickListener;
    }
    /**
     * Implemented by whoever hosts this fragment, to react when the user asks to see more.
     */
    public interface LoadMoreClickListener{
        void loadmore();
    }
}
