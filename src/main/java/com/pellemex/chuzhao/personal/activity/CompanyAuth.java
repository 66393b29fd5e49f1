/*
 * Lets the user attach a business-licence image, taken with the camera or picked from the gallery,
 * and previews it on the page. Tapping the add view opens a bottom dialog. Its camera callback
 * starts a capture into a timestamped file under tempDir with request 10, and its album callback
 * starts a content picker with request 11. onActivityResult turns either result into a file path:
 * the stored path_photograph for 10, or the media DATA column for 11. If that file exists, it
 * shows a scaled-down bitmap in place of the placeholder.
 */
package com.pellemex.chuzhao.personal.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pellemex.chuzhao.BaseActivity;
import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.common.imagecache.LoadLocalImage;
import com.pellemex.chuzhao.common.view.SelectImgDialog;
import com.pellemex.chuzhao.common.view.SelectImgDialog.SelectImgDialogImpl;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 公司认证页面
 *
 */
public class CompanyAuth extends BaseActivity{
	@ViewInject(R.id.companyauth_img_businesscard)
	private ImageView img_businesscard;//营业执照
	
	@ViewInject(R.id.companyauth_text_reminder)
	private TextView text_reminder;
	
	@ViewInject(R.id.companyauth_view_addbusinesscard_normal)
	private View view_addbusinesscard_normal;
	
	/**
	 * Bottom dialog offering camera or gallery; initListener sets its callbacks.
	 */
	private SelectImgDialog dialog;
	private final String IMAGE_TYPE = "image/*";
	private final String DIR_NAME = "MovieTicket/temp";
	/**
	 * Stays null when external storage was not mounted at initValues time, and the camera callback
	 * refuses to start in that case.
	 */
	private File tempDir;
	/**
	 * Set just before the camera launches so the request-10 result can find the file the camera
	 * wrote, because that path is not read from the returned intent.
	 */
	private String path_photograph;//拍照时图片的地址
	/**
	 * Last path that passed the existence check in onActivityResult.
	 */
	private String selectimagepath; //选择的图片地址
	/**
	 * Kept as a field only so onDestroy can close it.
	 */
	private Cursor cursor;
	@Override
	protected int getLayoutId() {
		return R.layout.personal_activity_companyauth;
	}

	@Override
	protected void initValues() {
		dialog = new SelectImgDialog(this);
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
			public void cameraItemClick() {
				if(tempDir==null){
					Toast.makeText(getApplicationContext(), "外部存储不存在", Toast.LENGTH_SHORT).show();
					return;
				}
				if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
					try {
						// File names are unique only to the second, so two photos taken in the
						// same second share a name.
						String time= new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
						File dir=new File(tempDir, "temp_"+time+".jpg");
						path_photograph=dir.getPath();
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						Uri u = Uri.fromFile(dir);//拍照照片到公共目录的路
						intent.putExtra("orientation", 10);
						intent.putExtra(MediaStore.EXTRA_OUTPUT,u);
						// Request code 10 routes the result to the photograph branch of
						// onActivityResult.
						startActivityForResult(intent, 10);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(CompanyAuth.this, "没有可用的相机", Toast.LENGTH_SHORT).show();
					}
			   }else{
				   Toast.makeText(CompanyAuth.this, "...", Toast.LENGTH_LONG).show();
			   }
			}
			
			@Override
			public void albumItemClick() {
				Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
				getAlbum.setType(IMAGE_TYPE);
				// Request code 11 routes the result to the gallery branch of onActivityResult.
				startActivityForResult(getAlbum, 11);
			}
		});
	}

	@Override
	protected void initData() {
		
	}

	@Override
	public void click(View v) {
		switch (v.getId()) {
		case R.id.companyauth_view_addbusinesscard:
			dialog.show();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		LogUtils.e("result--->onActivityResult");
		
		super.onActivityResult(requestCode, resultCode, intent);
		LogUtils.e("result--->onActivityResult");

		// Stays null for unknown request codes, so nothing on screen changes.
		String path_temp=null;
		switch (requestCode) {
		case 10: //拍照
			path_temp=path_photograph;
			break;
		case 11: //选取图库照片
			// A picker closed without a choice returns a null intent.
			if(intent==null) return;
        	Uri originalUri = intent.getData();  
        	String[] proj = {MediaStore.Images.Media.DATA};  
        	// Queries the DATA column, a filesystem path, for the chosen URI and reads the first
        	// row.
        	cursor = managedQuery(originalUri, proj, null,null,null);  
        	int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);  
        	cursor.moveToFirst();  
        	path_temp=cursor.getString(column_index);
			break;
		default:
			break;
		}
		// Needs a non-empty path to a file that exists, so a camera that wrote no file leaves the
		// placeholder visible.
		if(path_temp!=null&&!path_temp.isEmpty()){
			File file=new File(path_temp);
			if(file.exists()){
				selectimagepath=path_temp;
				img_businesscard.setImageBitmap(LoadLocalImage.getSmallBitmap(selectimagepath));
				img_businesscard.setVisibility(View.VISIBLE);
				view_addbusinesscard_normal.setVisibility(View.GONE);
				text_reminder.setText("点击重新选择");
				LogUtils.e("path--->"+selectimagepath);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		if(cursor!=null){
			cursor.close();
		}
		super.onDestroy();
	}
}
