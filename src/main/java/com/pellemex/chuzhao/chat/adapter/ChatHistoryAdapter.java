/*
 * Binds each row of the chat history list, given as User items, to that user's Easemob
 * conversation. getView reuses recycled row views and caches their child views in a ViewHolder
 * stored as the view's tag. Each bind fills in the avatar, the name and the unread badge, then
 * derives a one-line preview, a timestamp and a failure marker from the conversation's last
 * message. Known special message types get fixed wording that depends on whether the message was
 * sent or received. Any other message is shown as a digest with smiley spans.
 */
package com.pellemex.chuzhao.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.util.DateUtils;
import com.pellemex.chuzhao.GlobalApplication;
import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.chat.domain.User;
import com.pellemex.chuzhao.chat.utils.CommonUtils;
import com.pellemex.chuzhao.chat.utils.SmileUtils;
import com.pellemex.chuzhao.chat.utils.SpecailMessageType;
import com.pellemex.chuzhao.chat.utils.Utils;

import java.util.Date;
import java.util.List;

/**
 * 聊天界面历史信息adapter
 *
 */
public class ChatHistoryAdapter extends ArrayAdapter<User> {
	
	/**
	 * Built once from the constructor's context and reused for every row that has to be inflated.
	 */
	private LayoutInflater inflater;

	public ChatHistoryAdapter(Context context, int textViewResourceId,
			List<User> objects) {
		super(context, textViewResourceId, objects);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.chat_history_item, parent,false);
		}

		// A freshly inflated row has no tag yet, so the holder is built once per row view and
		// recycled rows skip the findViewById lookups.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.history_name);
			holder.unreadLabel = (TextView) convertView.findViewById(R.id.history_unread_msg_number);
			holder.message = (TextView) convertView.findViewById(R.id.history_message);
			holder.time = (TextView) convertView.findViewById(R.id.history_time);
			holder.avatar = (ImageView) convertView.findViewById(R.id.history_avatar);
			holder.msgState = convertView.findViewById(R.id.history_msg_state);
			holder.list_item_layout = (RelativeLayout) convertView.findViewById(R.id.history_item_layout);
			convertView.setTag(holder);
		}
		
		// Reset on every bind so a recycled row never keeps a background set elsewhere.
		holder.list_item_layout.setBackgroundResource(R.drawable.mm_listitem);

	    //获取与此用户/群组的会话
		User user = getItem(position);
        // Both branches set the image, so a recycled row never shows the previous user's avatar.
        if(user.getAvatar()!=null){
        	GlobalApplication.getInstance().getImageLoader().disPlayImage(user.getAvatar(), holder.avatar);
        }else{
        	 holder.avatar.setImageResource(R.drawable.default_avatar);
        }
        String username = user.getUsername();
        EMConversation conversation = EMChatManager.getInstance().getConversation(username);
        //设置用户昵称
        holder.name.setText(user.getName());
        //获取用户的未读消息数
        if (conversation.getUnreadMsgCount() > 0) {
        	//显示与此用户的消息未读数
        	holder.unreadLabel.setText(String.valueOf(conversation.getUnreadMsgCount()));
        	holder.unreadLabel.setVisibility(View.VISIBLE);
        } else {
        	holder.unreadLabel.setVisibility(View.INVISIBLE);
        }
        
  
        // When the conversation holds no messages, the message, time and state views are not
        // touched, so they keep whatever they were last set to.
        if (conversation.getMsgCount() != 0) {
            EMMessage lastMessage=conversation.getLastMessage();
            //把最后一条消息的内容作为item的message内容
            SpecailMessageType type=Utils.getSpecailMsgType(lastMessage);
            // For each special type the message direction chooses the wording: RECEIVE gives the
            // incoming phrasing and any other direction gives the outgoing one.
            switch (type) {
			case InterviewInvite:
				if(lastMessage.direct == EMMessage.Direct.RECEIVE){
					holder.message.setText("你收到了面试邀请");	
				}else{
					holder.message.setText("你发起了面试邀请");
				}
				break;
			case InterviewApply:
				if(lastMessage.direct == EMMessage.Direct.RECEIVE){
					holder.message.setText("你收到了面试申请");	
				}else{
					holder.message.setText("你发起了面试申请");
				}
				break;
			case GetPhone:
				if(lastMessage.direct == EMMessage.Direct.RECEIVE){
					holder.message.setText("有人向你发起联系方式请求");	
				}else{
					holder.message.setText("请求联系方式已发送");
				}
				break;
			case InterviewInviteOpResult:
				if(lastMessage.direct == EMMessage.Direct.RECEIVE){
					holder.message.setText("有人回复你的面试邀请");	
				}else{
					holder.message.setText("你回复了面试邀请");
				}
				break;
			case InterviewInviteContent:
				if(lastMessage.direct == EMMessage.Direct.RECEIVE){
					holder.message.setText("有人回复你的面试申请");	
				}else{
					holder.message.setText("你回复了别人的面试申请");
				}
				break;
			case GetPhoneOpResult:
				if(lastMessage.direct == EMMessage.Direct.RECEIVE){
					holder.message.setText("有人回复你的联系方式请求");	
				}else{
					holder.message.setText("你回复了别人的联系方式请求");
				}
				break;
			// Ordinary messages go through CommonUtils.getMessageDigest, then SmileUtils turns
			// emoticon codes into spans, which is why the text is set as SPANNABLE.
			default:
				holder.message.setText(SmileUtils.getSmiledText(getContext(),
						CommonUtils.getMessageDigest(lastMessage, (this.getContext()))),
						TextView.BufferType.SPANNABLE);
				break;
			}
            //更改时间为最后一条消息的时间
            holder.time.setText(DateUtils.getTimestampString(new Date(lastMessage.getMsgTime())));
            // The failure marker appears only for messages this side sent with status FAIL; a
            // failed received message still hides it.
            if (lastMessage.direct == EMMessage.Direct.SEND && lastMessage.status == EMMessage.Status.FAIL) {
            	holder.msgState.setVisibility(View.VISIBLE);
            } else {
            	holder.msgState.setVisibility(View.GONE);
            }
        }

		return convertView;
	}
	
	
	
	/**
	 * Holds one row's child views so rebinding needs no view lookups; it is stored as the row
	 * view's tag.
	 */
	private static class ViewHolder {
		/** 用户头像*/
		ImageView avatar;
		/** 最后的消息*/
		TextView message;
		/** 最后消息的发送时间*/
		TextView time;
		/** 用户名*/
		TextView name;
		/** 消息未读数*/
		TextView unreadLabel;
		/** 最后一条消息的发送状态*/
		View msgState;
		/**  整个list中每一行总布局*/
		RelativeLayout list_item_layout;
	}
}
