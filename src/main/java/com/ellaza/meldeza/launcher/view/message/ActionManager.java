/*
 * Front for the message and account actions. The constructor builds one MessageAction and one
 * AccountAction on the same context, and every public method forwards to one of them.
 * saveMessageList, getMessageList, release and dismiss cast the fields back to those concrete
 * classes, so they rely on the objects the constructor created. login, isLogin and logout take a
 * platform type, and AccountAction acts only on type 0.
 */
package com.ellaza.meldeza.launcher.view.message;

import android.content.Context;

import com.ellaza.meldeza.launcher.bean.message.WeMessage;

import java.util.List;
import java.util.Map;

/**
 *  消息管理类<br><br>
 *  
 *  负责处理账号行为和消息行为
 *
 */
public class ActionManager {

	private Context mContext = null;
	
	private IMessage mActionMessage = null;
	
	
	/**
	 * Public, so callers can reach the account action directly as well as through the wrappers
	 * below.
	 */
	public IAccount mActionAccount = null;
	
	public ActionManager(Context context) {
		mContext = context;
		mActionMessage = new MessageAction(context);
		mActionAccount = new AccountAction(context);
	}

	public void setIsWXPage(boolean is) {
		mActionAccount.setIsWeXinPage(is);
	}

	public void login(int pType) {
		login(null,null,pType);
	}

	/**
	 * The credentials are not passed on: signIn always receives a null user name and password.
	 */
	public void login(String userName, String pwd, int pType) {
		mActionAccount.signIn(null, null, pType);
	}

	public boolean isLogin(int pType) {
		return mActionAccount.isSign(pType);
	}

	public void logout(int pType) {
		mActionAccount.signOut(pType);
	}

	public void send(WeMessage text, MessageAction.SendCallback sendCallback) {
		mActionMessage.send(text,sendCallback);
	}

	public void recevie(WeMessage wMessage) {
		mActionMessage.receive(wMessage);
	}

	public void saveMessageList(List<Map<String, List<WeMessage>>> messageList) {
		((MessageAction)mActionMessage).saveMessageList(messageList);
	}
	public List<Map<String, List<WeMessage>>> getMessageList() {
		return ((MessageAction)mActionMessage).getMessageList();
	}

	/**
	 * 发送和接收消息
	 *
	 */
	public interface IMessage {
		public void send(WeMessage wmessage, MessageAction.SendCallback sendCallback);
		public void receive(WeMessage wMessage);
	}

	/**
	 *  播放
	 *
	 */
	public interface IPlayer{
		
		public void play();
		public void pause();
		public void stop();
		public void relesase();
		public boolean isPlaying();
		
	}

	/**
	 * 登录，登出，注册
	 *
	 */
	public interface IAccount{
		public void setIsWeXinPage(boolean is);
		public void signIn(String userName, String pwd);
		public void signUp(String userName, String pwd);

		public void signIn(String userName, String pwd, int pType);
		public void signUp(String userName, String pwd, int pType);
		public void signOut(int pType);
		public boolean isSign(int pType);
	}
	
	
	public void release() {
		((MessageAction)mActionMessage).release();
		((AccountAction)mActionAccount).release();
	}

	public void dismiss(){
		// The constructor always sets mActionAccount, so this check matters only if the public
		// field was cleared from outside.
		if(mActionAccount != null){
			((AccountAction)mActionAccount).dismissDialog();
		}
	}
	
}
