/*
 * Read-only detail page for a company and one of its published positions, built from a JSON string
 * passed in the "companyInfo" intent extra. initData parses that string into CompanyAndJobInfo.
 * setData then fills the recruiter header, the company fields, the tag grid and one position.
 * After that, the edit/delete operator bar is hidden. The position shown is the one whose job type
 * equals the "positonName" extra, or else the first published job. Tapping the all-positions row
 * passes the same raw JSON to QueryCompanyOnlinePosition and hands it this instance through a
 * static field.
 */
package com.pellemex.chuzhao.personal.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.pellemex.chuzhao.BaseActivity;
import com.pellemex.chuzhao.GlobalApplication;
import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.common.view.MyGridView;
import com.pellemex.chuzhao.personal.view.DeleteOnlinePositionDialog;
import com.pellemex.chuzhao.personal.view.PositionDetailitemView;
import com.pellemex.chuzhao.talents.adapter.PersonalLabelAdapter;
import com.pellemex.chuzhao.utils.DateUtil;
import com.pellemex.chuzhao.verify.domain.CompanyAndJobInfo;
import com.pellemex.chuzhao.verify.domain.CompanyBean;
import com.pellemex.chuzhao.verify.domain.JobBean;

/**
 * 个人查看企业及其职位详情页面
 */
public class ViewCompanyPositionDetail extends BaseActivity {

	@ViewInject(R.id.positiondetail_text_delete)
	private TextView text_delete;
	@ViewInject(R.id.positiondetail_text_edit)
	private TextView text_edit;
	@ViewInject(R.id.positiondetail_img_avatar)
	private ImageView img_avatar;
	@ViewInject(R.id.positiondetail_text_time)
	private TextView tv_time;
	@ViewInject(R.id.positiondetail_text_company_hrname)
	private TextView company_hrname;
	@ViewInject(R.id.positiondetail_text_company_message)
	private TextView company_message;
	@ViewInject(R.id.positiondetail_text_company_desc)
	private TextView company_desc;
	@ViewInject(R.id.positiondetail_text_positionname)
	private TextView text_positionname;

	@ViewInject(R.id.positiondetail_text_company_peoplenum)
	private PositionDetailitemView text_company_peoplenum;
	@ViewInject(R.id.positiondetail_text_company_link)
	private PositionDetailitemView text_company_link;
	@ViewInject(R.id.positiondetail_text_company_name)
	private PositionDetailitemView text_company_name;
	@ViewInject(R.id.positiondetail_text_company_location)
	private PositionDetailitemView text_company_location;

	//详情以下的职位信息
	
	@ViewInject(R.id.positiondetail_text_positiontype)
	private TextView text_positiontype;
	@ViewInject(R.id.positiondetail_text_location)
	private TextView text_location;
	@ViewInject(R.id.positiondetail_text_workducation)
	private TextView text_workducation;
	@ViewInject(R.id.positiondetail_text_edubg)
	private TextView text_edubg;
	@ViewInject(R.id.positiondetail_text_salary)//工资
	private TextView text_salary;

	@ViewInject(R.id.positiondetail_text_position_desc)
	private TextView position_desc; // 职位描述

	@ViewInject(R.id.positiondetail_item_operator)
	private View item_operator;// 操作框 item
	@ViewInject(R.id.positiondetail_gv_labels)
	private MyGridView gv_labels;

	@ViewInject(R.id.positiondetail_ll_allpos)
	private LinearLayout positiondetail_ll_allpos;//所有职位容器

	private DeleteOnlinePositionDialog dialog;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_view_company_positiondetail;
	}

	@Override
	protected void initValues() {

	}


	@Override
	protected void initListener() {
	}

	
	/**
	 * Tags of the posting user; when null the grid gets no adapter and stays empty.
	 */
	private String[] labels;
	private CompanyAndJobInfo companyInfo; //传递过来的用户信息
	@Override
	protected void initData() {
	 // companyInfo must be set here before setData, which reads it with no further check.
	 companyInfo = gson.fromJson(getIntent().getStringExtra("companyInfo"),CompanyAndJobInfo.class);	
	 
		 setData();
		 
			item_operator.setVisibility(View.GONE); //个人查看企业信息不需要操作状态
		 
	}

	private void setData() {
		CompanyBean user=companyInfo.getUser();//发布该职位的用户
		labels = user.getTags();
		if(labels!=null){
		gv_labels=(MyGridView) findViewById(R.id.positiondetail_gv_labels);
		gv_labels.setAdapter(new PersonalLabelAdapter(this, labels));
		
		}
		
		
		
		//设置当前显示的职位，点击可以查看当前企业在线的所有其他职位
		if (companyInfo.getPublishJobs()!=null&&companyInfo.getPublishJobs().size()>0) {
			// The extra key must be spelled exactly "positonName" by the sender, or no match is
			// attempted.
			String positonName = getIntent().getStringExtra("positonName");
			boolean matchPosition = false;
			if(positonName!=null && !positonName.isEmpty()){
				for (JobBean jobBean : companyInfo.getPublishJobs()) {
					// Matching is by job type text, not a unique id: with two jobs both typed
					// "Java", the earlier one in the list is shown.
					if (jobBean.getJobType().equals(positonName)) {
						setPositionDisplay(jobBean);
						matchPosition = true;
						break;
					}
				}
			}
			// 没有指定或找不到对应职位时显示第一个
			if (!matchPosition) {
				// Fallback when the extra is absent or empty, or no job type matched; the size
				// check above guarantees index 0 exists.
				setPositionDisplay(companyInfo.getPublishJobs().get(0));
			}
								
			
			positiondetail_ll_allpos.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The static field keeps a reference to this instance until it is overwritten,
					// letting the target screen reach it.
					QueryCompanyOnlinePosition.calActivity = ViewCompanyPositionDetail.this;
					Intent intent=new Intent(ViewCompanyPositionDetail.this, QueryCompanyOnlinePosition.class);
					// Forwards the original unparsed JSON rather than re-serialising companyInfo.
					intent.putExtra("companyInfo", getIntent().getStringExtra("companyInfo"));
					startActivity(intent);
				}
			});
			
			//修改显示职位个数
			TextView positiondetail_text_allpos = (TextView) findViewById(R.id.positiondetail_text_allpos);
			// For three published jobs this reads "共3个职位".
			positiondetail_text_allpos.setText("共" + companyInfo.getPublishJobs().size() + "个职位");
			
			
		} else {
			// INVISIBLE rather than GONE keeps the row's space in the layout.
			positiondetail_ll_allpos.setVisibility(View.INVISIBLE);
		}
		
		//设置招聘者名称，没有则显示企业名称
		if (user.getName()!=null && !user.getName().isEmpty()) {
			// An empty name is treated like a missing one and falls back to the company name.
			company_hrname.setText(user.getName());
		} else {
			company_hrname.setText(user.getCompanyName());
		}
		company_message.setText(user.getJob());
		//显示企业简介
		company_desc.setText(user.getComDec());
		
		text_company_peoplenum.setTitle(user.getCompanySize());
		text_company_link.setTitle(user.getComWebsite());
		text_company_name.setTitle(user.getCompanyLongName());// 企业全称
		text_company_location.setTitle(user.getCity());// 企业地址
		
		GlobalApplication.getInstance().getImageLoader().disPlayImage(user.getHeadPhotoUrl(), img_avatar);
		tv_time.setText(DateUtil.timeToDurction(user.getLastLogin()));
	}
	

	//设置显示职位内容
	void setPositionDisplay(JobBean onlinePosition) {
		// Both the title and the position type field show getJobType.
		text_positionname.setText(onlinePosition.getJobType());
		text_salary.setText(onlinePosition.getPayment());
		text_positiontype.setText(onlinePosition.getJobType());
		text_location.setText(onlinePosition.getCity());
		text_workducation.setText(onlinePosition.getRequireExp());
		text_edubg.setText(onlinePosition.getRequireEdu());
		position_desc.setText(onlinePosition.getDescript());
	}
	
	
	@Override
	public void click(View v) {
		v.getId();
	}
	
}
