/*
 * Shows the company user's profile screen, filling it from the company record held by
 * GlobalApplication and redrawing it when login or update events arrive on EventBus. Tapping a
 * menu item opens a detail activity, and most items open LoginActivity instead while no token is
 * held. The avatar flow is chained through request codes: the dialog starts a camera capture (10)
 * or a gallery pick (11), both results go to a square crop (13), and the cropped file is then
 * shown and uploaded. Image paths are written to preferences before each external activity starts
 * and are read back when its result arrives.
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
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.pellemex.chuzhao.common.view.SelectImgDialog;
import com.pellemex.chuzhao.common.view.XCRoundImageViewByXfermode;
import com.pellemex.chuzhao.personal.activity.BindingAccount;
import com.pellemex.chuzhao.personal.activity.CompanyAuth;
import com.pellemex.chuzhao.personal.activity.CompanyMessage;
import com.pellemex.chuzhao.personal.activity.FavoriteResume;
import com.pellemex.chuzhao.personal.activity.OnlinePosition;
import com.pellemex.chuzhao.personal.activity.PersonalWallet;
import com.pellemex.chuzhao.personal.activity.SettingActivity;
import com.pellemex.chuzhao.personal.view.PersonalItemView;
import com.pellemex.chuzhao.utils.AnimationUtil;
import com.pellemex.chuzhao.utils.NetUtils;
import com.pellemex.chuzhao.verify.HuanxinLogin;
import com.pellemex.chuzhao.verify.LoginActivity;
import com.pellemex.chuzhao.verify.domain.CompanyBean;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

public class CompanyPersonal extends BaseFragment {
    @ViewInject(R.id.companypersonal_img_setting)
    private ImageView img_setting;

    @ViewInject(R.id.companypersonal_img_avatar)
    private XCRoundImageViewByXfermode img_avatar;

    @ViewInject(R.id.companypersonal_text_HRname)
    private TextView text_name;

    @ViewInject(R.id.companypersonal_text_position)
    private TextView text_position;

    /**
     * Shows the company name, set by updateUI; a tap opens CompanyMessage for result 7 when logged
     * in.
     */
    @ViewInject(R.id.companypersonal_item_companymessage)
    private PersonalItemView item_companymessage;
    @ViewInject(R.id.companypersonal_item_coffers)
    private RelativeLayout item_wallet;

    @ViewInject(R.id.companypersonal_item_coffers_sum)
    private TextView text_coffers_sum;

    @ViewInject(R.id.companypersonal_view_favorite)
    private View view_favorite;

    @ViewInject(R.id.companypersonal_view_publishposition)
    private View view_publishposition;
    @ViewInject(R.id.companypersonal_item_binding)
    private View item_binding;

    @ViewInject(R.id.companypersonal_view_authentication)
    private View view_authentication;

    /**
     * Shows a bound or unbound icon depending on whether the company record has a WeChat openid;
     * the QQ icon below follows the same rule with the QQ openid.
     */
    @ViewInject(R.id.companypersonal_item_binding_wechat)
    private ImageView img_wechat;

    @ViewInject(R.id.companypersonal_item_binding_qq)
    private ImageView img_qq;
    /**
     * Last company record read from GlobalApplication by updateUI; each refresh replaces it.
     */
    private CompanyBean companyBean;
    private CompanyBean bean;
    private SelectImgDialog dialog;

    /**
     * Target file of the latest camera capture; the same path is also stored under the img_path
     * preference, and that preference is what case 10 reads.
     */
    private String path_photograph;
    /**
     * Output file of the latest crop, mirrored under the tailor_path preference; case 13 loads
     * from the preference and only logs this field.
     */
    private String path_tailor;
    /**
     * Path of the cropped image most recently shown and uploaded by doLoadImage.
     */
    private String selectimagepath;
    /**
     * 系统图片保存路径
     */
    private File tempDir;
    private final String IMAGE_TYPE = "image/*";
    /**
     * Relative to the external storage root, so captures and crops share the one folder created in
     * initValues.
     */
    private final String DIR_NAME = "chuzhao/temp";
    private Cursor cursor;
    String path_test;

    @Override
    protected int getLayoutId() {
        LogUtils.e("CompanyPersonal--->oncreate");
        return R.layout.main_fragment_companypersonal;
    }

    @Override
    protected void initValues() {
        // Pairs with the unregister in onDestroy; the two @Subcriber methods receive events only
        // between these calls.
        EventBus.getDefault().register(this);
        dialog = new SelectImgDialog(getActivity());
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        // 获取外部存储
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // tempDir stays null when storage is not mounted, and the camera click checks for that
            // before building a file.
            tempDir = new File(Environment.getExternalStorageDirectory(), DIR_NAME);
            if (!tempDir.exists()) {
                tempDir.mkdirs();
            }
        }
    }

    @Override
    protected void initListener() {
        dialog.setSelectImgDialogImpl(new SelectImgDialog.SelectImgDialogImpl() {
            @SuppressLint({"SimpleDateFormat", "ShowToast"})
            @Override
            public void cameraItemClick() {
                // Null only if storage was unmounted during initValues; the state check below also
                // catches storage removed since then.
                if (tempDir == null) {
                    Toast.makeText(getActivity(), "外部存储不存在", Toast.LENGTH_LONG).show();
                    return;
                }
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    try {
                        // A second-resolution timestamp gives each capture its own file, so
                        // repeated captures overwrite each other only within the same second.
                        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                        String time = format.format(new Date());
                        File file = new File(tempDir, "temp_" + time + ".jpg");
                        path_photograph = file.getPath();
                        // Stored so that case 10 can find the file without depending on this field
                        // still holding the value when the result arrives.
                        preferenceutils.setStringValue("img_path", path_photograph);
                        path_test = path_photograph;
                        LogUtils.e("path_photograph--->" + path_photograph);
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        Uri imageUri = Uri.fromFile(file);
                        cameraIntent.putExtra("orientation", 10);
                        // With EXTRA_OUTPUT the camera writes the full image to the file rather
                        // than returning it in the result intent, which is why case 10 ignores
                        // data.
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        startActivityForResult(cameraIntent, 10);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(getActivity(), "没有可用的相机", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "...", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void albumItemClick() {
                Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
                getAlbum.setType(IMAGE_TYPE);
                // The picker returns a content Uri under request code 11.
                startActivityForResult(getAlbum, 11);
            }
        });
        img_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started through the activity, so the result for code 6 goes to the activity's
                // onActivityResult, not this fragment's, which has no case 6.
                getActivity().startActivityForResult(new Intent(getActivity(), SettingActivity.class), 6);
                getActivity().overridePendingTransition(R.anim.open_next, R.anim.close_main);
            }
        });
        item_companymessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null token means no login; only a logged-in user gets CompanyMessage started
                // for result 7, which lets case 7 refetch after edits.
                if (GlobalApplication.getInstance().getToken() == null){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else{
                    startActivityForResult(new Intent(getActivity(), CompanyMessage.class),7);
                }
                getActivity().overridePendingTransition(R.anim.open_next, R.anim.close_main);
            }
        });
        item_wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSwitch(PersonalWallet.class);
            }
        });
        view_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSwitch(FavoriteResume.class);
            }
        });
        view_publishposition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSwitch(OnlinePosition.class);
            }
        });
        item_binding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSwitch(BindingAccount.class);
            }
        });
        view_authentication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The only menu item here that opens without a token check.
                startActivity(new Intent(getActivity(), CompanyAuth.class));
                getActivity().overridePendingTransition(R.anim.open_next, R.anim.close_main);
            }
        });
        img_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The photo dialog opens only when logged in, since the upload needs the token.
                if(GlobalApplication.getInstance().getToken()!=null){
                    dialog.show();
                }
                else{
                    AnimationUtil.startActivity(getActivity(), new Intent(getActivity(), LoginActivity.class));
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Asks the server for fresh company data, then draws right away from the record cached in
        // GlobalApplication.
        NetUtils.updateCompanyMessage(GlobalApplication.getInstance().getToken());
        updateUI();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.e("companypersonal--->onResume");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.e("companypersonal--->onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                // Code 0 carries a ready image path in the imagepath extra, which is shown and
                // uploaded directly without cropping.
                String imagepath = data.getStringExtra("imagepath");
                Bitmap bitmap = LoadLocalImage.getSmallBitmap(imagepath);
                img_avatar.setImageBitmap(bitmap);
                doUpdateCompanyAvatar(imagepath);
                break;
            case 7:
                // CompanyMessage reports edits with update=true; a missing intent or false leaves
                // the screen unchanged.
                if(data!=null){
                    if(data.getBooleanExtra("update",false)){
                        getCompanyMessage();
                    }
                }
                break;
            case 8:
                // Code 8 only redraws from the cached company record.
                updateUI();
                break;
            case 10:
                LogUtils.e("path-->" + path_photograph);
                LogUtils.e("path_test-->"+path_test);

                // Cancelled or failed captures stop here, before a crop is started on a file the
                // camera may not have written.
                if (resultCode != Activity.RESULT_OK) {
                    break;
                }
                File picture = new File(preferenceutils.getStringValue("img_path"));
                Uri image_uri = Uri.fromFile(picture);
                doTailor(image_uri);
                break;
            case 11:
                // data is null when the picker is cancelled.
                if (data != null) {
                    Uri originalUri = data.getData();
                    // The content Uri is turned into a file path and then a file Uri, so the crop
                    // receives the same kind of Uri as after a camera capture.
                    String path = LoadLocalImage.getPath(getActivity(), originalUri);
                    LogUtils.e("path--->" + path);
                    File file = new File(path);
                    Uri uri = Uri.fromFile(file);
                    doTailor(uri);
                }
                break;
            case 13:
                LogUtils.e("path_tailor-->" + path_tailor);
                // The crop's resultCode is not checked; doLoadImage goes on only if the output
                // file exists, so nothing happens when no file was written.
                doLoadImage(preferenceutils.getStringValue("tailor_path"));
            default:
                break;
        }
    }

    /**
     * Shows and uploads an image file; an empty path or a missing file leaves the avatar and
     * selectimagepath as they were.
     */
    private void doLoadImage(String path_temp) {
        if (!path_temp.isEmpty()) {
            File file = new File(path_temp);
            if (file.exists()) {
                selectimagepath = path_temp;
                Bitmap bitmap = LoadLocalImage.getSmallBitmap(selectimagepath);
                img_avatar.setImageBitmap(bitmap);
                doUpdateCompanyAvatar(selectimagepath);
            }
        }
    }


    @Override
    public void onDestroy() {
        // Closed only when a cursor was assigned.
        if (cursor != null){
            cursor.close();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Uploads the image as a multipart POST with the token; without a token nothing is sent and
     * the loading dialog is never shown, so every started upload ends in exactly one dismiss.
     */
    private void doUpdateCompanyAvatar(String path) {
        if(GlobalApplication.getInstance().getToken()!=null){
            showLoadingDialog();
            RequestParams params = new RequestParams();
            params.addBodyParameter("token", GlobalApplication.getInstance().getToken());
            // Sent as a file part named File, alongside the token as a plain body field.
            params.addBodyParameter("File", new File(path));
            httpUtils.send(HttpRequest.HttpMethod.POST, "https://image.hiring.example:8080/hiringimg/updateCompHeardPhoto", params, new RequestCallBack<String>() {
                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    super.onLoading(total, current, isUploading);
                    LogUtils.e("total-->" + total + "  current-->" + current);
                }

                @Override
                public void onFailure(HttpException exception, String message) {
                    dismissLoadingDialog();
                    LogUtils.e("fail-->" + message);
                    Toast.makeText(getActivity(), "头像上传失败", Toast.LENGTH_LONG).show();
                    // The avatar already shows the local bitmap, so updateUI puts back the image
                    // from the stored company record.
                    updateUI();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    dismissLoadingDialog();
                    LogUtils.e("success-->" + responseInfo.result);
                    // Refetches the company data so the stored avatar URL can reflect the new
                    // photo.
                    NetUtils.updateCompanyMessage(GlobalApplication.getInstance().getToken());
                }
            });
        }
    }

    /**
     * Opens the target activity when logged in and LoginActivity otherwise, with the same slide
     * transition in both cases.
     */
    private void doSwitch(Class targetClass) {
        if (GlobalApplication.getInstance().getToken() != null) {
            startActivity(new Intent(getActivity(), targetClass));
        } else {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
        getActivity().overridePendingTransition(R.anim.open_next, R.anim.close_main);
    }

    private void doTailor(Uri uri) {
        // Builds a crop request for the given file Uri and sends the result to code 13.
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(uri, IMAGE_TYPE);
        cropIntent.putExtra("crop", "true");
        // A 1:1 aspect with 256 by 256 output yields a square 256-pixel avatar.
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);
        cropIntent.putExtra("outputX", 256);
        cropIntent.putExtra("outputY", 256);
        cropIntent.putExtra("scale", true);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String time = format.format(new Date());
        // Each crop gets a new timestamped file in tempDir, so an earlier crop is not overwritten.
        File file = new File(tempDir, "tailor_" + time + ".jpg");
        path_tailor = file.getPath();
        // Saved before the crop starts so case 13 can find the output after the activity returns.
        preferenceutils.setStringValue("tailor_path", path_tailor);

        Uri uri_output = Uri.fromFile(file);
        cropIntent.putExtra("output", uri_output);
        // return-data false together with an output Uri asks the crop app to write to the file
        // rather than put a bitmap in the result intent.
        cropIntent.putExtra("return-data", false);
        cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        cropIntent.putExtra("noFaceDetection", true);
        startActivityForResult(cropIntent, 13);
    }

    /**
     * Redraws every field from the company record now held by GlobalApplication; called at start,
     * after events, and after a failed upload.
     */
    private void updateUI() {
        companyBean = GlobalApplication.getInstance().getCompany();
        final String avatarUrl = companyBean.getHeadPhotoUrl();
        // With no avatar URL a default icon is chosen from the user's gender; otherwise the image
        // loader fetches the URL into the view.
        if (avatarUrl == null || avatarUrl.isEmpty()) {
            Bitmap bitmap_avatar_default = BitmapFactory.decodeResource(getResources(), R.drawable.personal_title_bg);
            // Gender 1 picks the male icon; any other value picks the female one.
            if (GlobalApplication.getInstance().getUserBean().getGender() == 1) {//男
                img_avatar.setImageResource(R.drawable.icon_avatar_man);
            } else {
                img_avatar.setImageResource(R.drawable.icon_avatar_women);
            }
        } else {
            GlobalApplication.getInstance().getImageLoader().disPlayImage(avatarUrl, img_avatar);
        }
        text_name.setText(companyBean.getName());
        text_position.setText(companyBean.getJob());
        item_companymessage.setContent(companyBean.getCompanyName());
        // A non-null openid means the account is bound, so the bound icon is shown.
        if (companyBean.getWechatOpenid() != null) {
            img_wechat.setImageResource(R.drawable.weixin);
        } else {
            img_wechat.setImageResource(R.drawable.icon_binding_wechat);
        }
        if (companyBean.getQqOpenid() != null) {
            img_qq.setImageResource(R.drawable.icon_qq_binded);
        } else {
            img_qq.setImageResource(R.drawable.icon_qq_unbind);
        }
    }

    /**
     * Fired under the login_success tag; redraws from the record as it stands after login.
     */
    @Subcriber(tag = "login_success")
    private void getLoginStatus(Boolean bool) {
        LogUtils.e("companyfragment---->login_success");
        updateUI();
    }
    /**
     * Refetches the company record with the token and stores it in GlobalApplication; a failure is
     * only logged and the screen keeps the old data.
     */
    private void getCompanyMessage(){
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", GlobalApplication.getInstance().getToken());
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.hiring.example/companyCheckToken.do", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String message) {
                LogUtils.e("updateCompanyMessage__fail--->" + message);
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
//返回hruser  信息

                try {
                    JSONObject result = new JSONObject(responseInfo.result);
                    JSONObject data = result.getJSONObject("data");
                    // The user object inside data is parsed into a CompanyBean; a missing key
                    // throws JSONException and is caught below.
                    CompanyBean bean = gson.fromJson(data.getString("user"), CompanyBean.class);
                    if (bean != null) {
                        GlobalApplication.getInstance().setCompany(bean);
                        updateUI();
                        // The flag defaults to true, so the chat login runs once, on the first
                        // successful refetch, and is then switched off.
                        if (preferenceutils.getBooleanValue("isfirstupdate_company",true)){
                            preferenceutils.setBooleanValue("isfirstupdate_company",false);
                            // versionType defaults to 1 when no value has been stored.
                            new HuanxinLogin(getActivity(),null,httpUtils,preferenceutils.getIntValue("versionType",1),null).login();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Fired under the companyUpdate tag; redraws from the cached company record.
     */
    @Subcriber(tag = "companyUpdate")
    private void getCompanyMessage(Boolean bool) {
        LogUtils.e("companypersonal--->companyUpdate");
        updateUI();
    }
}
