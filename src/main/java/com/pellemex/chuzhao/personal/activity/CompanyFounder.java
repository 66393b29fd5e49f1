/*
 * Edits the company founder's name, position, description and photo. initData fills the fields
 * from the company bean held by GlobalApplication and shows the delete button only if a founder
 * name is stored. For the photo, tapping the avatar opens a dialog for the camera (request 10) or
 * the gallery (request 11). Both results pass through doTailor, which starts a square crop
 * (request 13) into a timestamped file. doLoadImage then previews that file and uploads it at once
 * through doUpdateCompanyAvatar. The text fields are saved separately by sendMessage, and
 * delFounder removes the founder; both refresh company data through NetUtils and close the page
 * when errorCode is 0.
 */
package com.pellemex.chuzhao.personal.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pellemex.chuzhao.BaseActivity;
import com.pellemex.chuzhao.GlobalApplication;
import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.common.domain.MessageBean;
import com.pellemex.chuzhao.common.imagecache.LoadLocalImage;
import com.pellemex.chuzhao.common.view.SelectImgDialog;
import com.pellemex.chuzhao.common.view.SelectImgDialog.SelectImgDialogImpl;
import com.pellemex.chuzhao.personal.view.AddExperienceItem;
import com.pellemex.chuzhao.utils.NetUtils;
import com.pellemex.chuzhao.utils.ToastUtils;
import com.pellemex.chuzhao.verify.domain.CompanyBean;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 创始人
 *
 */
public class CompanyFounder extends BaseActivity {

	@ViewInject(R.id.personal_company_founder)
	private ImageView img_avatar;//头像
	
	@ViewInject(R.id.companymessage_founder_name)
	private AddExperienceItem item_name;//创始人

	@ViewInject(R.id.companymessage_founder_position)
	private AddExperienceItem item_position;//创始人职位
	
	/**
	 * del and bt_del inject the same view id; only del gets a click listener.
	 */
	@ViewInject(R.id.delete_founder)
	private Button del;
	
	@ViewInject(R.id.companymessage_founder_introduce)
	private EditText et;
	
	/**
	 * Shows how many characters of the description budget remain.
	 */
	@ViewInject(R.id.companymessage_founder_introducenum)
	private TextView tv;
	
	@ViewInject(R.id.delete_founder)
	private Button bt_del;
	
	@ViewInject(R.id.save_founder)
	private Button bt_save;
	
	private SelectImgDialog dialog;
	private final String IMAGE_TYPE = "image/*";
	private final String DIR_NAME = "chuzhao/temp";
	/**
	 * Null when external storage was not mounted, which blocks the camera; doTailor also builds
	 * its output file inside it.
	 */
	private File tempDir;
	private String path_photograph;//拍照时图片的地址
	/**
	 * Set in doTailor before the crop starts and read back when request 13 returns.
	 */
	private String path_tailor;//裁剪保存的地址
	private String selectimagepath; //选择的图片地址
	/**
	 * Character budget used only for the counter text.
	 */
	private int num = 500;
	private Cursor cursor;

	private CompanyBean bean;
	@Override
	protected int getLayoutId() {
		return R.layout.personal_company_founder;
	}

	@Override
	protected void initValues() {
		dialog = new SelectImgDialog(CompanyFounder.this);
		dialog.getWindow().setGravity(Gravity.BOTTOM);// 显示在底部
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			tempDir = new File(Environment.getExternalStorageDirectory(), DIR_NAME);
			if (!tempDir.exists())
				tempDir.mkdirs();
		}
	}

	@Override
	protected void initListener() {
		dialog.setSelectImgDialogImpl(new SelectImgDialogImpl() {
			@Override
			@SuppressLint({ "SimpleDateFormat", "ShowToast" })
			public void cameraItemClick() {
				if(tempDir==null){
					Toast.makeText(CompanyFounder.this, "外部存储不存在", Toast.LENGTH_LONG).show();
					return;
				}
				if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
					try {
						String time= new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
						File dir=new File(tempDir, "temp_"+time+".jpg");
						path_photograph=dir.getPath();
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						Uri u = Uri.fromFile(dir);//拍照照片到公共目录的路
						intent.putExtra("orientation", 10);
					    intent.putExtra(MediaStore.EXTRA_OUTPUT,u);
						startActivityForResult(intent, 10);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(CompanyFounder.this, "没有可用的相机", Toast.LENGTH_SHORT).show();
					}
			   }else{
				   Toast.makeText(CompanyFounder.this, "...", Toast.LENGTH_LONG).show();
			   }
				
			}
			
			@Override
			public void albumItemClick() {
				Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
				getAlbum.setType(IMAGE_TYPE);
				startActivityForResult(getAlbum, 11);
			}
		});
		
		img_avatar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.show();
			}
		});
		
		del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				delFounder();
			}
		});
		
		// afterTextChanged recomputes from the whole text on each edit, so 120 characters typed
		// shows "(还可输入380字)".
		et.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				tv.setText("(还可输入"+(num-s.toString().length())+"字)");
			}
		});
		
		bt_save.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				sendMessage();
			}
		});
	}

	
	@Override
	protected void initData() {
				
		// With no company bean, every field keeps its layout default and the delete button keeps
		// its initial visibility.
		bean=GlobalApplication.getInstance().getCompany();
		if(bean!=null){
			item_name.setEditContent(bean.getOriginator());
			item_position.setEditContent(bean.getOriginatorJob());
			et.setText(bean.getOriginatorDesc());
			String img=bean.getOriginatorPhoto();
			// A null or empty photo URL falls back to the bundled default avatar drawable.
			if(img!=null&&!img.isEmpty()){
				GlobalApplication.getInstance().getImageLoader().disPlayImage(img,img_avatar);
			}else{
				Bitmap b=BitmapFactory.decodeResource(getResources(), R.drawable.icon_avatar_man);
				img_avatar.setImageBitmap(b);
			}
			
			// Delete is offered only when a founder name is already stored.
			if(bean.getOriginator()!=null&&!bean.getOriginator().isEmpty()){
				del.setVisibility(View.VISIBLE);
			}else{
				del.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void click(View v) {
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case 0://跳入图库选择
			// Expects an "imagepath" string extra and shows that image without cropping or
			// uploading.
			String imagePath=data.getStringExtra("imagepath");
			Bitmap bitmap=LoadLocalImage.getSmallBitmap(imagePath);
			img_avatar.setImageBitmap(bitmap);
			break;
		case 10: //拍照
			// A cancelled capture skips the crop step.
			if(resultCode!=RESULT_OK) return;
			LogUtils.e("apth-->"+path_photograph);
			File file=new File(path_photograph);
			doTailor(Uri.fromFile(file));
			break;
		case 11: //选取图库照片
			if(data==null) return;
        	Uri originalUri = data.getData();  
        	// Resolves the content URI to a filesystem path through LoadLocalImage and wraps it as
        	// a file URI for the crop intent.
        	String path = LoadLocalImage.getPath(getApplicationContext(), originalUri);
        	LogUtils.e("path--->"+path);
        	doTailor(Uri.fromFile(new File(path)));
			break;
		case 13://裁剪照片
			LogUtils.e("path_tailor-->"+path_tailor);
			// doLoadImage acts only if the crop actually wrote the file at path_tailor.
			doLoadImage(path_tailor);
			break;
		default:
			break;
		}
	}

	private void doLoadImage(String path_temp) {
		// The upload starts right after the preview, so the photo is stored on the server whether
		// or not the user presses save.
		if(!path_temp.isEmpty()){
			File file=new File(path_temp);
			if(file.exists()){
				selectimagepath=path_temp;
				Bitmap bitmap=LoadLocalImage.getSmallBitmap(selectimagepath);
				img_avatar.setImageBitmap(bitmap);
				doUpdateCompanyAvatar(selectimagepath);
			}
		}
	}
	@Override
	public void onDestroy() {
		if(cursor!=null){
			cursor.close();
		}
		super.onDestroy();
	}
	private void doUpdateCompanyAvatar(String path) {
	
		// Without a token the method returns silently, with no dialog and no request.
		if(GlobalApplication.getInstance().getToken()==null){
		}else{
			
			showLoadingDialog();
			RequestParams params=new RequestParams();
			params.addBodyParameter("token", GlobalApplication.getInstance().getToken());
			// The image is sent as a multipart part named "File" together with the token.
			params.addBodyParameter("File", new File(path));
			httpUtils.send(HttpMethod.POST,"https://image.appserver.example:8080/appimg/originatorPhotoController",params,new RequestCallBack<String>(){
				
				@Override
				public void onLoading(long total, long current,
						boolean isUploading) {
					super.onLoading(total, current, isUploading);
					LogUtils.e("total-->"+total+"  current-->"+current);
				}

				@Override
				public void onFailure(HttpException arg0, String message) {
					dismissLoadingDialog();
					LogUtils.e("fail-->"+message);
					ToastUtils.showToast(CompanyFounder.this, "上传失败，请检查网络");
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					dismissLoadingDialog();
					LogUtils.e("success-->"+responseInfo.result);
					// On success the response body is only logged, and the company data is
					// re-fetched with the global token.
					NetUtils.updateCompanyMessage(GlobalApplication.getInstance().getToken());
				}
				
			});
		}
	}
	
	public void sendMessage(){
		RequestParams params=new RequestParams();
		String msg="为必填项";
		// Proceeds only when the company bean has a token. The required fields are checked in
		// order, and the first empty one shows a toast and stops the save.
		if(GlobalApplication.getInstance().getCompany().getToken()!=null){
			if(item_name.getEditContent().isEmpty()){
				ToastUtils.showToast(this, "创始人"+msg);
			}else if(item_position.getEditContent().isEmpty()){
				ToastUtils.showToast(this, "创始人职位"+msg);
			}else if(et.getText().toString().isEmpty()){
				ToastUtils.showToast(this, "创始人描述"+msg);
			}else{
				showLoadingDialog();
				params.addBodyParameter("token", GlobalApplication.getInstance().getToken());
				params.addBodyParameter("originator", item_name.getEditContent());
				params.addBodyParameter("originatorJob", item_position.getEditContent());
				params.addBodyParameter("originatorDesc", et.getText().toString());
				httpUtils.send(HttpMethod.POST, "https://app.appserver.example/updateOriginatorInfo.do", params,new RequestCallBack<String>(){
					@Override
					public void onFailure(HttpException arg0, String msg) {
						LogUtils.e("fail---"+msg);
						ToastUtils.showToast(CompanyFounder.this, "保存失败，请检查网络");
						dismissLoadingDialog();
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.e("success---"+responseInfo.result);
						// errorCode 0 means success: the page refreshes company data and finishes;
						// any other code shows the server's message.
						MessageBean message=gson.fromJson(responseInfo.result,MessageBean.class);
						dismissLoadingDialog();
						if(message.getErrorCode()==0){
							ToastUtils.showToast(CompanyFounder.this, "保存成功");
							NetUtils.updateCompanyMessage(GlobalApplication.getInstance().getCompany().getToken());
							CompanyFounder.this.finish();
						}else{
							ToastUtils.showToast(CompanyFounder.this,message.getErrormsg());
						}
					}
				});
			}
		}
	}
	
	 private void doTailor(Uri uri) {
	        // Requests a 1:1 crop scaled to 256×256 JPEG. With return-data false, the crop is
	        // written to the output file rather than returned in the intent.
	        Intent intent = new Intent("com.android.camera.action.CROP");
	        intent.setDataAndType(uri, "image/*");
	        intent.putExtra("crop", "true");
	        intent.putExtra("aspectX", 1);
	        intent.putExtra("aspectY", 1);
	        intent.putExtra("outputX", 256);
	        intent.putExtra("outputY", 256);
	        intent.putExtra("scale", true);
	        // Timestamp naming means the crop file differs from the source photo, whose name
	        // starts with "temp_".
	        String time= new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
			File dir=new File(tempDir, "tailor_"+time+".jpg");
			path_tailor=dir.getPath();
			Uri uri_output=Uri.fromFile(dir);
	        intent.putExtra("output",uri_output);
	        intent.putExtra("return-data", false);
	        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
	        intent.putExtra("noFaceDetection", true); // no face detection
	        
	        startActivityForResult(intent,13);
	    }
	 
	 /**
	  * Sends only the company bean's token and finishes the page on errorCode 0, after refreshing
	  * company data.
	  */
	 private void delFounder(){
		RequestParams params=new RequestParams();
		showLoadingDialog();
		params.addBodyParameter("token", GlobalApplication.getInstance().getCompany().getToken());
		httpUtils.send(HttpMethod.POST,"https://app.appserver.example/delOriginatorInfo.do", params,new RequestCallBack<String>(){

			@Override
			public void onFailure(HttpException arg0, String msg) {
				LogUtils.e("fail---"+msg);
				ToastUtils.showToast(CompanyFounder.this, "删除失败，请检查网络");
				dismissLoadingDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.e("success---"+responseInfo.result);
				MessageBean msg=gson.fromJson(responseInfo.result,MessageBean.class);
				dismissLoadingDialog();
				if(msg.getErrorCode()==0){
					NetUtils.updateCompanyMessage(GlobalApplication.getInstance().getCompany().getToken());
					ToastUtils.showToast(CompanyFounder.this, "删除成功");
					CompanyFounder.this.finish();
				}else{
					ToastUtils.showToast(CompanyFounder.this, msg.getErrormsg());
				}
				
			}
			
		});
	 }
	
	
}
