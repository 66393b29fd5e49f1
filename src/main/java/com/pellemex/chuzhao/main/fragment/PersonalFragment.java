/*
 * Drives the personal profile screen: a header with avatar, name and desired job, plus two panels
 * (basic info and experience) switched by two tabs under a sliding indicator. Most rows send a
 * user without a token to LoginActivity. With a token they start an editor for a result, and
 * onActivityResult uses the request code to refresh one part of the screen, often with a POST
 * request to the backend. An avatar change runs from the dialog to the camera (code 10) or the
 * album (code 11), then to a crop (code 13), and ends in display and upload. The file paths pass
 * between these steps through preferences. EventBus registration in initValues pairs with
 * unregistering in onDestroy, and a "login_success" event re-reads the global user into the views.
 */
package com.pellemex.chuzhao.main.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pellemex.chuzhao.BaseFragment;
import com.pellemex.chuzhao.GlobalApplication;
import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.common.imagecache.LoadLocalImage;
import com.pellemex.chuzhao.common.view.MyListView;
import com.pellemex.chuzhao.common.view.SelectImgDialog;
import com.pellemex.chuzhao.common.view.SelectImgDialog.SelectImgDialogImpl;
import com.pellemex.chuzhao.common.view.XCRoundImageViewByXfermode;
import com.pellemex.chuzhao.personal.activity.AddEducationExperience;
import com.pellemex.chuzhao.personal.activity.AddWorkExperience;
import com.pellemex.chuzhao.personal.activity.BaseMessage;
import com.pellemex.chuzhao.personal.activity.BindingAccount;
import com.pellemex.chuzhao.personal.activity.PersonalWallet;
import com.pellemex.chuzhao.personal.activity.ResumePriceActivity;
import com.pellemex.chuzhao.personal.activity.SettingActivity;
import com.pellemex.chuzhao.personal.activity.WorkStatus;
import com.pellemex.chuzhao.personal.adapter.QuerryEduAdapter;
import com.pellemex.chuzhao.personal.adapter.QuerryExpAdapter;
import com.pellemex.chuzhao.personal.domain.AddExperienceBean;
import com.pellemex.chuzhao.personal.domain.EduExpBean;
import com.pellemex.chuzhao.personal.view.PersonalItemView;
import com.pellemex.chuzhao.utils.AnimationUtil;
import com.pellemex.chuzhao.utils.ToastUtils;
import com.pellemex.chuzhao.verify.HuanxinLogin;
import com.pellemex.chuzhao.verify.LoginActivity;
import com.pellemex.chuzhao.verify.domain.UserBean;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

/**
 * @classDescription 个人覆界面
 */
public class PersonalFragment extends BaseFragment {

    /**
     * Its camera and album callbacks are attached in initListener, and it is only shown when a
     * token exists.
     */
    private SelectImgDialog dialog; //更换头像弹出框
    /**
     * Closed in onDestroy if it has been set.
     */
    private Cursor cursor;
    /**
     * Set by doLoadImage only after the cropped file has been confirmed to exist.
     */
    private String selectimagepath;// 要上传的图片的路径
    /**
     * Set before the combined request is sent, so switching to the experience tab fetches at most
     * once per fragment instance, whatever the outcome; later edits refresh through request codes
     * 1 and 2.
     */
    private boolean isloadExp;//是否已加载经验
    /**
     * Replaced by each successful query; taps on lv_edu index into it by position, so it must be
     * the same list the current adapter_edu was built from.
     */
    private List<EduExpBean> list_edu;//教育经历
    /**
     * Replaced by each successful query; taps on lv_work index into it by position, so it must
     * match the list behind adapter_work.
     */
    private List<AddExperienceBean> list_Work;//工作经历
    private QuerryEduAdapter adapter_edu;//教育经历适配器
    private QuerryExpAdapter adapter_work;//工作经历适配器
    /**
     * Local copy of the global user, refreshed by updateUI and messageUpdata; the avatar upload
     * failure path reads its photo URL to restore the previous picture.
     */
    private UserBean user;
    /**
     * These view fields are bound from their ids by xUtils annotation injection, so each id must
     * be present in the layout returned by getLayoutId.
     */
    @ViewInject(R.id.personal_img_setting) private ImageView img_setting;
    @ViewInject(R.id.personal_img_avatar) private XCRoundImageViewByXfermode img_avatar;
    @ViewInject(R.id.personal_text_name) private TextView text_name;
    @ViewInject(R.id.personal_text_position) private TextView text_position;
    @ViewInject(R.id.personal_text_message) private TextView text_message;
    @ViewInject(R.id.personal_text_experience) private TextView text_experience;
    @ViewInject(R.id.personalmessage_item_resumeprice_arrow) private ImageView img_arrow;
    /**
     * Tab indicator; it is moved only by translate animations with fillAfter, so its layout
     * position never changes and each animation must start from where the last one left it.
     */
    @ViewInject(R.id.personal_view_reminder) private View view_reminder;
    @ViewInject(R.id.personal_bottom_view_message) private View content_message;
    @ViewInject(R.id.personal_bottom_view_experience) private View content_experience;
    @ViewInject(R.id.personalmessage_item_basemessage) private PersonalItemView item_basemessage;
    @ViewInject(R.id.personalmessage_item_binding) private View item_binding;
    @ViewInject(R.id.personalmessage_item_coffers) private View item_coffers;
    @ViewInject(R.id.personalmessage_item_resumeprice) private RelativeLayout personal_item_resumeprice;
    @ViewInject(R.id.personalmessage_item_resumeprice_text) private RelativeLayout text_resumeprice;
    @ViewInject(R.id.personalmessage_item_resumeprice_content) private TextView tvResumepriceContent;
    @ViewInject(R.id.personalmessage_item_coffers_sum) private TextView text_sum;
    @ViewInject(R.id.personalmessage_item_workstatus) private PersonalItemView item_workstatus;
    @ViewInject(R.id.personalmessage_item_binding_wechat) private ImageView img_wechat;
    @ViewInject(R.id.personalmessage_item_binding_qq) private ImageView img_qq;
    @ViewInject(R.id.experience_view_addeducationexp) private View view_addeducationexp;
    @ViewInject(R.id.experience_view_addworkexp) private View view_addworkexp;
    @ViewInject(R.id.experience_lv_work) private MyListView lv_work;
    @ViewInject(R.id.experience_lv_education) private MyListView lv_edu;
    /**
     * Bottom panel whose top margin ScrollTask changes through bottomparams.
     */
    @ViewInject(R.id.personalmessage_view_bottom) private LinearLayout layout_bottom;
    /**
     * Rebuilt on every tab switch because its start and end x depend on the screen width and the
     * indicator's current width.
     */
    private Animation anim_reminder;
    private List<String> list_back = new ArrayList<String>();
    /**
     * Display width in pixels, read in initValues; tab centres are taken at one quarter and three
     * quarters of it.
     */
    private int screenWidth;
    private int control = 0;
    /**
     * Upper clamp for the bottom panel's top margin in ScrollTask; zero is the lower clamp.
     */
    private int maxHeight;
    private int classify = 0;//0为基本信息，1为经验经历
    /**
     * Live layout params of layout_bottom, captured once in initValues; ScrollTask changes
     * topMargin on this object and re-applies it, so it must be set before any ScrollTask runs.
     */
    private RelativeLayout.LayoutParams bottomparams;

    @Override
    protected int getLayoutId() {
        return R.layout.main_fragment_personal;
    }

    @Override
    protected void initValues() {

        // EventBus registration happens first so that the login_success subscriber is active;
        // onDestroy unregisters it.
        LogUtils.e("personalfragment--->initValues");
        //注册消息管理器
        EventBus.getDefault().register(this);

        // Keeps a reference to the panel's own params object instead of a copy, so later margin
        // changes only need setLayoutParams to take effect.
        bottomparams = (RelativeLayout.LayoutParams) layout_bottom.getLayoutParams();
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;
        float density = metric.density;
        // The first slide takes the indicator to screenWidth/4 minus 70*density/2. On a
        // 1080-pixel-wide screen with density 3, that is 270 - 105 = 165 pixels. The animation
        // lasts 200 ms, and fillAfter keeps the view there afterwards.
        anim_reminder=new TranslateAnimation(0,screenWidth/4- 70*density/2,0,0);
        anim_reminder.setDuration(200);
        anim_reminder.setFillAfter(true);
        view_reminder.startAnimation(anim_reminder);
        // initListener attaches callbacks to this instance, so it must be created before listeners
        // are set.
        dialog=new SelectImgDialog(getActivity());
        dialog.getWindow().setGravity(Gravity.BOTTOM);//底部显示
        // tempDir stays null when external storage is not mounted at this moment, and the camera
        // callback then shows an error toast instead of launching.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            tempDir = new File(Environment.getExternalStorageDirectory(),DIR_NAME);
            if (!tempDir.exists()) {
                tempDir.mkdirs();
            }
        }
        // Fills the header, summary rows and binding icons from the global user without any
        // network call.
        updateUI();

    }

    @Override
    protected void initListener() {
        // Started through the activity rather than the fragment, so its result (code 6) reaches
        // the activity's onActivityResult and not this fragment's switch.
        img_setting.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().startActivityForResult(new Intent(getActivity(), SettingActivity.class),6);
                getActivity().overridePendingTransition(R.anim.open_next, R.anim.close_main);

            }
        });
        text_message.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The classify guard turns a tap on the already active tab into a no-op, so the
                // indicator is never animated from the wrong start point.
                if(classify!=0){
                    classify=0;
                    content_message.setVisibility(View.VISIBLE);
                    content_experience.setVisibility(View.GONE);
                    // Slides from the right tab centre to the left one. Division happens before
                    // multiplication. With a width of 1080 and an indicator 210 pixels wide, it
                    // moves from 270*3 - 105 = 705 to 270 - 105 = 165.
                    anim_reminder=new TranslateAnimation(screenWidth/4*3-view_reminder.getWidth()/2,screenWidth/4-view_reminder.getWidth()/2,0,0);
                    anim_reminder.setDuration(200);
                    anim_reminder.setFillAfter(true);
                    view_reminder.startAnimation(anim_reminder);
                }

            }
        });

        text_experience.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(classify!=1){
                    classify=1;
                    content_message.setVisibility(View.GONE);
                    content_experience.setVisibility(View.VISIBLE);
                    // Mirror of the left-tab animation: with the same numbers it runs from 165 to
                    // 705.
                    anim_reminder=new TranslateAnimation(screenWidth/4-view_reminder.getWidth()/2,screenWidth/4*3-view_reminder.getWidth()/2,0,0);
                    anim_reminder.setDuration(200);
                    anim_reminder.setFillAfter(true);
                    view_reminder.startAnimation(anim_reminder);
                    //获取个人经历接口调用
                    if(!isloadExp){
                        // The flag is raised before the request so that quick repeated switches
                        // cannot start a second combined fetch.
                        isloadExp=true;
                        getPersonalExp();
                    }
                }
            }
        });

        view_addeducationexp.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each row below follows the same rule. Without a token, LoginActivity starts with
                // no result. With a token, the editor starts for a result, and onActivityResult
                // switches on its request code. The transition override runs in both branches.
                if(GlobalApplication.getInstance().getToken()==null){
                    startActivity(new Intent(getActivity(),LoginActivity.class));
                }else{
                    // Request code 2 comes back to case 2, which reloads only the education list
                    // when the editor sets update=true.
                    startActivityForResult(new Intent(getActivity(),AddEducationExperience.class),2);
                }
                getActivity().overridePendingTransition(R.anim.open_next, R.anim.close_main);

            }
        });

        view_addworkexp.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(GlobalApplication.getInstance().getToken()==null){
                    startActivity(new Intent(getActivity(),LoginActivity.class));
                }else{
                    // Request code 1 comes back to case 1, which reloads only the work list when
                    // the editor sets update=true.
                    startActivityForResult(new Intent(getActivity(),AddWorkExperience.class),1);
                }
                getActivity().overridePendingTransition(R.anim.open_next, R.anim.close_main);

            }
        });

        item_workstatus.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(GlobalApplication.getInstance().getToken()==null){
                    startActivity(new Intent(getActivity(),LoginActivity.class));
                }else{
                    // Request code 4; the editor's workStatus string is written straight into this
                    // row.
                    startActivityForResult(new Intent(getActivity(),WorkStatus.class),4);
                }
                getActivity().overridePendingTransition(R.anim.open_next, R.anim.close_main);

            }
        });

        item_basemessage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (GlobalApplication.getInstance().getToken() == null) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    Intent intent = new Intent(getActivity(), BaseMessage.class);
                    // Request code 3000; a true update flag makes messageUpdata reload the whole
                    // profile from the server.
                    startActivityForResult(intent,3000);
                }
                getActivity().overridePendingTransition(R.anim.open_next, R.anim.close_main);

            }
        });

        personal_item_resumeprice.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(GlobalApplication.getInstance().getToken()==null){
                    startActivity(new Intent(getActivity(),LoginActivity.class));
                }else{
                    // Request code 5; the returned price string is shown in the resume price row.
                    startActivityForResult(new Intent(getActivity(),ResumePriceActivity.class),5);
                }
                getActivity().overridePendingTransition(R.anim.open_next, R.anim.close_main);

            }
        });

        item_coffers.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(GlobalApplication.getInstance().getToken()==null){
                    startActivity(new Intent(getActivity(),LoginActivity.class));
                }else{
                    // Started without a result, so nothing on this screen is refreshed when the
                    // wallet closes.
                    startActivity(new Intent(getActivity(),PersonalWallet.class));
                }
                getActivity().overridePendingTransition(R.anim.open_next, R.anim.close_main);

            }
        });

        item_binding.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(GlobalApplication.getInstance().getToken()==null){
                    startActivity(new Intent(getActivity(),LoginActivity.class));
                }else{
                    // Request code 8; on return, updateUI re-reads the global user so the binding
                    // icons reflect any change.
                    startActivityForResult(new Intent(getActivity(),BindingAccount.class),8);
                }
                getActivity().overridePendingTransition(R.anim.open_next, R.anim.close_main);

            }
        });

        img_avatar.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The picker only appears for a logged-in user; otherwise login is started through
                // AnimationUtil.
                if(GlobalApplication.getInstance().getToken()!=null){
                    dialog.show();
                }else{
                    AnimationUtil.startActivity(getActivity(), new Intent(getActivity(),LoginActivity.class));
                }
            }
        });

        dialog.setSelectImgDialogImpl(new SelectImgDialogImpl() {

            @SuppressLint({ "SimpleDateFormat", "ShowToast" })
            @Override
            public void cameraItemClick() {// 摄像头
                // Both checks matter: tempDir shows storage was mounted during initValues, and the
                // mount state may have changed since.
                if (tempDir != null) {
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        try {
                            // 并且将拍得到的照片以文件的形式进行保存
                            String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                            // The name embeds a timestamp down to the second, so two shots taken
                            // within the same second reuse the same file name.
                            File picture = new File(tempDir, "temp_" + time + ".jpg");
                            path_photograph = picture.getPath();
                            // The path is saved to preferences as well as the field because case
                            // 10 reads it back from preferences, which outlive the fragment if it
                            // is recreated while the camera is open.
                            preferenceutils.setStringValue("img_path", path_photograph);
                            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");// 启动系统相机
                            Uri origionalUri = Uri.fromFile(picture);// 将File文件转换成Uri
                            intent.putExtra("orientation", 10);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, origionalUri);// 让系统把拍回的照片写入Uri
                            // Request code 10; case 10 crops the file written through
                            // EXTRA_OUTPUT, because no image data comes back in the result intent.
                            startActivityForResult(intent, 10);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getActivity(), "没有可用的相机", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "...", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "外部存储不存在", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void albumItemClick() {// 相册
                Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
                getAlbum.setType(IMAGE_TYPE);
                startActivityForResult(getAlbum, 11);
            }
        });

        lv_work.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(getActivity(),AddWorkExperience.class);
                // The tapped bean goes to the editor as JSON under "workexp". Reusing request code
                // 1 means a returned update=true reloads the work list, just as after an add.
                intent.putExtra("workexp", gson.toJson(list_Work.get(position)));
                startActivityForResult(intent,1);
                getActivity().overridePendingTransition(R.anim.open_next, R.anim.close_main);

            }
        });

        lv_edu.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(getActivity(),AddEducationExperience.class);
                // The tapped bean goes to the editor as JSON under "eduexp", and request code 2
                // reloads the education list on update=true.
                intent.putExtra("eduexp", gson.toJson(list_edu.get(position)));
                startActivityForResult(intent,2);
                getActivity().overridePendingTransition(R.anim.open_next, R.anim.close_main);

            }
        });



    }

    /**
     * Nothing to fetch here: initial data comes from the global user in initValues and from
     * requests started by tab switches and editor results.
     */
    @Override
    protected void initData() {
    }

    /**教育经历查询*/
    private void eduExpQuerry() {

        // Does nothing without a token. list_edu is reset to an empty list before the request, so
        // it holds no old entries while the request is in flight or after it fails.
        if(GlobalApplication.getInstance().getToken()!=null){
            list_edu = new ArrayList<EduExpBean>();
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", GlobalApplication.getInstance().getToken());
        params.addBodyParameter("userId", "" + GlobalApplication.getInstance().getUserBean().get_id());
        // The loading dialog is dismissed in both onFailure and onSuccess, so each request shows
        // it for exactly one round trip.
        showLoadingDialog();
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.recruit.example/queryEduExpByUser.do", params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                dismissLoadingDialog();
                LogUtils.e("failed>>教育经历获取失败:"+arg1);
                ToastUtils.showToast(getActivity(), "获取教育经历失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                LogUtils.e("success-->"+arg0.result);
                dismissLoadingDialog();
                try {
                    JSONObject obj = new JSONObject(arg0.result);
                    // errorCode 0 means success; any other value shows the server's errormsg. A
                    // new adapter is set instead of notifying the old one, because list_edu now
                    // points to a freshly parsed list.
                    if (obj.getInt("errorCode") == 0) {
                        JSONObject data = obj.getJSONObject("data");
                        list_edu = gson.fromJson(data.getString("eduExps"), new TypeToken<List<EduExpBean>>() {
                        }.getType());
                        LogUtils.e("adapter_edu.notifyDataSetChanged  "+list_edu.size());
                        adapter_edu = new QuerryEduAdapter(getActivity(), list_edu);
                        lv_edu.setAdapter(adapter_edu);
                    } else {
                        ToastUtils.showToast(getActivity(), obj.getString("errormsg"));
                    }
                } catch (JSONException e) {
                    ToastUtils.showToast(getActivity(), "json数据处理异常");
                    e.printStackTrace();
                }
            }
        });

        }
    }


    /**
     * Reloads only the work list after an editor reports a change, with the same request and
     * response handling as eduExpQuerry but keyed on workExps and using the user bean's token.
     */
    private void workExpQuerry() {
        if(GlobalApplication.getInstance().getToken()!=null){
            RequestParams params = new RequestParams();
            params.addBodyParameter("token", GlobalApplication.getInstance().getUserBean().getToken());
            params.addBodyParameter("userId", "" + GlobalApplication.getInstance().getUserBean().get_id());
            showLoadingDialog();
            httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.recruit.example/queryWorkExpByUser.do", params, new RequestCallBack<String>() {

                @Override
                public void onStart() {

                }

                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    dismissLoadingDialog();
                    LogUtils.e("failed>>教育经历获取失败:" + arg1);
                    ToastUtils.showToast(getActivity(), "获取教育经历失败");
                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    LogUtils.e("success-->"+arg0.result);
                    dismissLoadingDialog();
                    try {
                        JSONObject obj = new JSONObject(arg0.result);
                        // On success the parsed list replaces list_Work and gets a new adapter,
                        // keeping item taps and adapter rows in step.
                        if (obj.getInt("errorCode") == 0) {
                            JSONObject data = obj.getJSONObject("data");
                            list_Work = gson.fromJson(data.getString("workExps"), new TypeToken<List<AddExperienceBean>>() {
                            }.getType());
                            adapter_work = new QuerryExpAdapter(getActivity(), list_Work);
                            lv_work.setAdapter(adapter_work);
                        } else {
                            ToastUtils.showToast(getActivity(), obj.getString("errormsg"));
                        }
                    } catch (JSONException e) {
                        ToastUtils.showToast(getActivity(), "json数据处理异常");
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    /**
     * One request returns both eduExps and workExps inside data. The education list is applied
     * first, so a JSONException on workExps still leaves the new education entries on screen.
     */
    private void getPersonalExp() {
        if(GlobalApplication.getInstance().getToken()!=null){
            RequestParams params = new RequestParams();
            params.addBodyParameter("token", GlobalApplication.getInstance().getToken());
            params.addBodyParameter("userId", "" + GlobalApplication.getInstance().getUserBean().get_id());
            showLoadingDialog();
            httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.recruit.example/getAllExps.do", params, new RequestCallBack<String>() {

                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    dismissLoadingDialog();
                    ToastUtils.showToast(getActivity(), "获取个人经历失败");
                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    LogUtils.e("success--->"+arg0.result);
                    dismissLoadingDialog();
                    try {
                        JSONObject obj = new JSONObject(arg0.result);
                        if (obj.getInt("errorCode") == 0) {
                            JSONObject data = obj.getJSONObject("data");
                            list_edu = gson.fromJson(data.getString("eduExps"), new TypeToken<List<EduExpBean>>() {
                            }.getType());
                            adapter_edu = new QuerryEduAdapter(getActivity(), list_edu);
                            lv_edu.setAdapter(adapter_edu);

                            list_Work = gson.fromJson(data.getString("workExps"), new TypeToken<List<AddExperienceBean>>() {
                            }.getType());
                            adapter_work = new QuerryExpAdapter(getActivity(), list_Work);
                            lv_work.setAdapter(adapter_work);
                        } else {
                            ToastUtils.showToast(getActivity(), obj.getString("errormsg"));
                        }
                    } catch (JSONException e) {
                        ToastUtils.showToast(getActivity(), "json数据处理异常");
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    /**更新信息*/
    public void messageUpdata(){
        // Public entry point used by case 3000. It posts only the token and treats the user object
        // inside data as the fresh profile, without checking errorCode. A reply without data ends
        // in the JSONException branch with no toast.
        if(GlobalApplication.getInstance().getToken()!=null){
            RequestParams params = new RequestParams();
            params.addBodyParameter("token", GlobalApplication.getInstance().getUserBean().getToken());
            showLoadingDialog();
            httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.recruit.example/personalCheckToken.do", params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    LogUtils.e("----"+arg1);
                    dismissLoadingDialog();
                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    dismissLoadingDialog();
                    LogUtils.e("---->>"+arg0.result);
                    try {
                        JSONObject obj=new JSONObject(arg0.result);
                        JSONObject data=obj.getJSONObject("data");
                        UserBean bean=gson.fromJson(data.getString("user"), UserBean.class);
                        // Stored both locally and in GlobalApplication so that updateUI and other
                        // screens read the refreshed profile.
                        user=bean;
                        GlobalApplication.getInstance().setUser(user);
                        LogUtils.e("-----"+bean.getPhone());
                        // Education and work years are joined with a bar only when both are
                        // non-null: "A" and "B" give "A|B", and only "B" gives "B".
                        String msg="";
                        if(bean.getEducation()!=null)
                            msg+=bean.getEducation();
                        if(bean.getEducation()!=null&&bean.getWorkyears()!=null)
                            msg+="|";
                        if(bean.getWorkyears()!=null)
                            msg+=bean.getWorkyears();
                        item_basemessage.setContent(msg);
                        text_name.setText(bean.getName());
                        text_position.setText(bean.getHopeJob());
                        // The preference defaults to true and is cleared before the login call, so
                        // only the first successful refresh while that flag is unset calls
                        // HuanxinLogin.login().
                        if(preferenceutils.getBooleanValue("isfirstupdate_user", true)){
                            preferenceutils.setBooleanValue("isfirstupdate_user", false);
                            new HuanxinLogin(getActivity(), null, httpUtils, preferenceutils.getIntValue("versionType", 1), null).login();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each case matches a request code started by this fragment; codes started through the
        // activity (such as 6 for settings) do not arrive here.
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.e("personalfragment--->onActivityResult");
        switch (requestCode) {
            case 10:
                LogUtils.e("apth-->"+path_photograph);
                if (resultCode == Activity.RESULT_OK) {
                    // The camera path is read from preferences rather than path_photograph, so it
                    // survives recreation of the fragment.
                    File picture = new File(preferenceutils.getStringValue("img_path"));
                    doTailor(Uri.fromFile(picture));
                }
                break;
            case 11:// 相册
                // With a null intent the album case stops here; otherwise doTailor starts the crop
                // and execution carries on into case 13.
                if(data!=null){
                    Uri originalUri = data.getData(); // 获得图片的uri
                    // LoadLocalImage.getPath turns the picker's Uri into a file path so that the
                    // crop request can take a file Uri.
                    String path = LoadLocalImage.getPath(getActivity(), originalUri);
                    LogUtils.e("path--->"+path);
                    doTailor(Uri.fromFile(new File(path)));
                } else
                    break;
                // 有数据时继续执行 case 13
            case 13:// 截取后
                // The path comes from the preference written by doTailor; doLoadImage ignores an
                // empty path or a missing file, so a crop that wrote no file changes nothing.
                LogUtils.e("path_tailor-->"+path_tailor);
                doLoadImage(preferenceutils.getStringValue("tailor_path"));
                break;
            case 1:
                // Only an explicit update=true reloads; returning without data or without the flag
                // leaves the list as it is.
                if(data!=null)
                    if(data.getBooleanExtra("update", false))
                        workExpQuerry();
                break;
            case 2:
                if(data!=null)
                    if(data.getBooleanExtra("update", false))
                        eduExpQuerry();
                break;
            case 4:
                // A null intent leaves the row's current status untouched.
                if(data!=null){
                    String status=data.getStringExtra("workStatus");
                    item_workstatus.setContent(status);
                }
                break;
            case 5:
                if(data!=null){
                    String resumeMoney = data.getStringExtra("price");
                    // The returned price string is shown unchanged, while updateUI divides the
                    // stored price by 100 before display.
                    tvResumepriceContent.setText("翻牌价格"+resumeMoney+"元");
                }
                break;
            case 8:
                // Re-reads everything from the global user, which includes the WeChat and QQ
                // binding icons.
                updateUI();
                break;

            case 3000:
                // Both a result intent and update=true are required before the server round trip
                // in messageUpdata.
                if(data!=null&&data.getBooleanExtra("update", false)){
                    messageUpdata();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 截图
     *
     * @param uri
     */
    private void doTailor(Uri uri) {
        // Asks a crop activity for a 1:1 square scaled to 256x256, written to a file instead of
        // returned as data.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");// crop=true 有这句才能出来最后的裁剪页面.
        intent.putExtra("aspectX", 1);// 这两项为裁剪框的比例.
        intent.putExtra("aspectY", 1);// x:y=1:1
        intent.putExtra("outputX", 256);// 图片输出大小
        intent.putExtra("outputY", 256);
        intent.putExtra("scale", true);
        String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        // Each crop gets its own timestamped file in tempDir, so the camera temp file and the crop
        // output never share a name.
        File tailor = new File(tempDir, "tailor_" + time + ".jpg");
        path_tailor = tailor.getPath();
        // Saved under "tailor_path" because case 13 loads the crop result from this preference.
        preferenceutils.setStringValue("tailor_path", path_tailor);
        Uri Xuri = Uri.fromFile(tailor);// 将File转换成Uri
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Xuri);
        // With return-data false, the cropped image exists only in the EXTRA_OUTPUT file, which is
        // why case 13 never reads the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, 13);

    }

    /**
     * 加载图片
     */
    private void doLoadImage(String path_temp) {
        // An empty path or a file that does not exist (for example when no crop was written)
        // leaves the avatar and the server untouched.
        if (!path_temp.equals("")) {
            File temp = new File(path_temp);
            if (temp.exists()) {
                selectimagepath = path_temp;
                // LoadLocalImage.getSmallBitmap decodes a reduced bitmap for display; the full
                // file at the same path is what gets uploaded.
                Bitmap bitmap = LoadLocalImage.getSmallBitmap(selectimagepath);
                img_avatar.setImageBitmap(bitmap);
                //上传头像
                doUpdatePersonalAvatar(selectimagepath);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Releases the cursor only if one was set, and unregisters before super.onDestroy so that
        // no EventBus delivery reaches a destroyed fragment.
        if (cursor != null) {
            cursor.close();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Null unless external storage was mounted when initValues ran; the camera callback checks
     * this before creating files in it.
     */
    private File tempDir;
    private String path_photograph;
    private String path_tailor;
    private final String IMAGE_TYPE = "image/*";
    /**
     * Relative folder created under the external storage root in initValues for the camera and
     * crop images.
     */
    private final String DIR_NAME = "chuzhao/temp";

    /**
     * 更新用户头像
     */
    private void doUpdatePersonalAvatar(String path) {
        // Skipped without a token. The cropped file is sent as a multipart part named "File" along
        // with the token, and the loading dialog covers the whole upload.
        if (GlobalApplication.getInstance().getToken() != null) {
            showLoadingDialog();
            RequestParams params = new RequestParams();
            params.addBodyParameter("token", GlobalApplication.getInstance().getToken());
            params.addBodyParameter("File", new File(path));
            httpUtils.send(HttpRequest.HttpMethod.POST, "https://image.recruit.example:8080/recruitimg/updatePersonHeardPhoto", params, new RequestCallBack<String>() {

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    // Logs upload progress as total and current byte counts.
                    super.onLoading(total, current, isUploading);
                    LogUtils.e("total-->"+total+"  current-->"+current);
                }

                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    dismissLoadingDialog();
                    LogUtils.e("fail-->"+arg1);
                    ToastUtils.showToast(getActivity(), "头像上传失败");
                    // doLoadImage already put the new bitmap on screen, so a failure restores the
                    // previous avatar: the user's photo URL if set, otherwise the gender default.
                    String avatarUrl = user.getHeadPhotoUrl();
                    if(avatarUrl == null || avatarUrl.isEmpty()){
                        Bitmap myBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.personal_title_bg);
                        if(GlobalApplication.getInstance().getUserBean().getGender() == 1){
                            img_avatar.setImageResource(R.drawable.icon_avatar_man);
                        }else {
                            img_avatar.setImageResource(R.drawable.icon_avatar_women);
                        }
                    }else {
                        GlobalApplication.getInstance().getImageLoader().disPlayImage(avatarUrl, img_avatar);
                    }
                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    // Success only logs the body; the locally decoded bitmap stays as the
                    // displayed avatar.
                    dismissLoadingDialog();
                    LogUtils.e("success-->"+arg0.result);
                }
            });
        }
    }

    /**
     * 更新界面
     */
    private void updateUI() {
        // Requires a non-null global user bean, since get_id is called on it without a check.
        user = GlobalApplication.getInstance().getUserBean();
        LogUtils.e("user--->" + user.get_id());
        String avatarUrl = user.getHeadPhotoUrl();
        // A null or empty URL picks a default icon: gender 1 gives the man icon, any other value
        // the women icon.
        if(avatarUrl == null || avatarUrl.isEmpty()){
            Bitmap myBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.personal_title_bg);
            if(user.getGender() == 1){
                img_avatar.setImageResource(R.drawable.icon_avatar_man);
            }else {
                img_avatar.setImageResource(R.drawable.icon_avatar_women);
            }
        }else {
            GlobalApplication.getInstance().getImageLoader().disPlayImage(avatarUrl, img_avatar);
        }
        text_name.setText(user.getName());
        text_position.setText(user.getHopeJob());
        // Same join rule as messageUpdata: the bar appears only when both education and work years
        // are present.
        String msg="";
        if(user.getEducation()!=null)
            msg+=user.getEducation();
        if(user.getEducation()!=null&&user.getWorkyears()!=null)
            msg+="|";
        if(user.getWorkyears()!=null)
            msg+=user.getWorkyears();
        item_basemessage.setContent(msg);
        // The stored price is divided by 100 for display, so a stored 1500 shows as 15元.
        tvResumepriceContent.setText("翻牌价格"+user.getPrice()/100+"元");

        // A null status leaves whatever the row already shows.
        if (user.getStatus() != null) {
            item_workstatus.setContent(user.getStatus());
        }
        Float balance = (float) user.getBalance();
        float balanceYuan = balance / 100;
        // Each binding icon depends only on whether the matching openid is non-null.
        if (user.getWechatOpenid() != null)
            img_wechat.setImageResource(R.drawable.weixin);
        else
            img_wechat.setImageResource(R.drawable.icon_binding_wechat);
        if (user.getQqOpenid() != null)
            img_qq.setImageResource(R.drawable.icon_qq_binded);
        else
            img_qq.setImageResource(R.drawable.icon_qq_unbind);
    }

    /*** eventbus  onlogin**/
    @Subcriber(tag = "login_success")
    private void getLoginStatus(Boolean loginSuccess){
        // Runs when an event tagged "login_success" is posted, re-reading the global user so the
        // header shows the account that just logged in; the Boolean payload is not read.
        LogUtils.e("personalfragment---->login_success");
        updateUI();

    }

    private void doSwitch(Class c) {
        // Same token rule as the row listeners, but the target starts without a result, so it
        // triggers no refresh on return.
        if (GlobalApplication.getInstance().getToken() != null) {
            startActivity(new Intent(getActivity(), c));
        } else {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
        getActivity().overridePendingTransition(R.anim.open_next, R.anim.close_main);
    }

    /**
     * Moves the bottom panel by stepping its top margin off the UI thread. The step size comes
     * from the first argument of execute, and the margin is clamped to the range from 0 to
     * maxHeight.
     */
    class ScrollTask extends AsyncTask<Integer,Integer,Integer>{

        @Override
        protected Integer doInBackground(Integer... speed) {
            // The margin is read once at the start; later steps only add to this local copy.
            int topMargin=bottomparams.topMargin;
            while(true){
                // Trace with a start of 0, a step of 20 and maxHeight 100: it publishes 20, 40,
                // 60, 80 and 100, then 120 clamps to 100 and the loop ends. A step of -30 from 100
                // gives 70, 40 and 10, then -20 clamps to 0.
                topMargin=topMargin+speed[0];
                if(topMargin>maxHeight){//超过最大值时停在最大值
                    topMargin=maxHeight;
                    break;
                }
                if(topMargin<0){//小于0时停在0
                    topMargin=0;
                    break;
                }
                publishProgress(topMargin);
                try{
                    // The 50 ms pause paces the steps, so a larger step gives a faster slide.
                    Thread.sleep(50);
                }catch(InterruptedException e){
                    e.printStackTrace();
                }
            }
            return topMargin;
        }
        @Override
        protected void onProgressUpdate(Integer... topMargin){
            // Runs on the UI thread, the only place the shared params object is changed and
            // re-applied to the view.
            bottomparams.topMargin =topMargin[0];
            layout_bottom.setLayoutParams(bottomparams);
        }
        @Override
        protected void onPostExecute(Integer topMargin){
            // Applies the clamped final value, since the last clamped margin is returned, not
            // published.
            bottomparams.topMargin =topMargin;
            layout_bottom.setLayoutParams(bottomparams);
        }
    }


}
