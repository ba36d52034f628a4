/*
 * Runs a message screen inside a larger activity. The screen has a four-card pager (empty prompt,
 * linkable prompt, introduction, message list) and a header with avatar, user name, a sign-in/out
 * button, a contacts button and a mute checkbox. The page registers itself with PlatformManager as
 * a sign listener, so sign-in and sign-out callbacks repaint the header and pick a card.
 * onReceiveData reacts to numbered actions sent by other pages. Automatic login runs from the
 * constructor through startLoginAgree, loginAgreesShow, codeQRAutoShow and startLogin. Lifecycle
 * hooks toggle setIsWxPage and start or end the page statistics.
 */
package com.ellaza.meldeza.launcher.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fgfda.android.launcher.R;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.scale.ScaleTextView;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.bean.message.WeMessage;
import com.ellaza.meldeza.launcher.manager.MyPreferenceManager;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.ellaza.meldeza.launcher.util.StringUtil;
import com.ellaza.meldeza.launcher.util.Tools;
import com.ellaza.meldeza.launcher.view.message.AbsChildView;
import com.ellaza.meldeza.launcher.view.message.ChildContactsView;
import com.ellaza.meldeza.launcher.view.message.ChildEmptyView;
import com.ellaza.meldeza.launcher.view.message.ChildIntroduceView;
import com.ellaza.meldeza.launcher.view.message.ChildLinkableView;
import com.ellaza.meldeza.launcher.view.message.ChildMessageView;
import com.ellaza.meldeza.launcher.view.message.MessageListenerManager;
import com.ellaza.meldeza.launcher.view.message.PlatformManager;
import com.ellaza.meldeza.launcher.view.message.VoiceBroadcast;
import com.ellaza.meldeza.launcher.view.message.WeChatDisclaimer;
import com.ellaza.meldeza.launcher.view.userpage.base.BasePageView;
import com.ellaza.meldeza.launcher.view.userpage.base.NoScrollViewPager;
import com.ellaza.meldeza.launcher.views.widget.SenderDialog;
import com.ellaza.meldeza.launcher.widget.CircularImageV2;
import com.ellaza.meldeza.launcher.widget.LoadingDialog;
import com.meldeza.android.welink.wechat.model.ContactInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessagePage extends BasePage implements View.OnClickListener,
		ChildMessageView.MessageViewCallback, MessageListenerManager.OnSignListener {

	private Context mContext = null;

	private View mView = null;

	private TextView mUsername = null;

	private ScaleTextView mSign = null;

	/**
	 * 自定义ViewPager 去掉滚动属性
	 */
	private NoScrollViewPager mNoScrollViewPager = null;

	private ChildMessageView mMessageView = null;

	private ChildContactsView mContactsView = null;

	private ChildEmptyView mEmptyView = null;

	private ChildLinkableView mLinkableView = null;

	private ChildIntroduceView mIntroduceView = null;

	/**
	 * Holds the pager cards in the order the constructor adds them: 0 empty, 1 linkable, 2
	 * introduce, 3 message list. Every index passed to setCurrentItem in this class depends on
	 * that order. The contacts view is not in this list; it is shown as a popup over mView
	 * instead.
	 */
	private ArrayList<AbsChildView> mPagerItem = null;

	private LoadingDialog mLoadingDialog = null;

	private Button mContact = null;

	private ContentAdapter mContentAdapter = null;

	private int mUpdatePosition = -1;

	private CheckBox mDisturbBox = null;

	private RelativeLayout mLayDisclaimerWechat;

	/**
	 * Holds the last restricted-mode flag. Action 56 sets it from the sent object, and onSignOut
	 * resets it from Configs.IS_LIMIT.
	 */
	private boolean isLimit;

	private View layout_limit_login;

	/**
	 * Used only to check that this page is the current one before action 56 is applied.
	 */
	ActivityInterface mAif;

	/**
	 * The child views must exist before initView, because initView installs the adapter and
	 * switchCurrentPageCard queries mMessageView. The listener is registered next, and automatic
	 * login is tried last, once the header views are bound.
	 */
	public MessagePage(Context context, View view, ActivityInterface ai) {
		super(context, view, ai);
		mContext = context;
		mView = view;
		mAif = ai;
		Tools.setViewLanguage(mContext, Configs.isZh);
		mEmptyView = new ChildEmptyView(context);
		mLinkableView = new ChildLinkableView(context);
		mContactsView = new ChildContactsView(context);
		mMessageView = new ChildMessageView(context, this);
		mIntroduceView = new ChildIntroduceView(context);
		mPagerItem = new ArrayList<AbsChildView>();
		mPagerItem.add(mEmptyView);
		mPagerItem.add(mLinkableView);
		mPagerItem.add(mIntroduceView);
		mPagerItem.add(mMessageView);
		initView();
		addListener();
		startLoginAgree();
	}

	private void startLoginAgree() {
		startLoginAgree(true);
	}

	/**
	 * 自动登录流程的一部分
	 * 
	 * @param isDoAgree
	 *            是否要进行doLogin条件下判断，true 需要，false 不需要
	 */
	private void startLoginAgree(boolean isDoAgree) {
		// The returned value is the stored agreement flag, whether or not the disclaimer panel was
		// just shown.
		boolean isLogin = loginAgreesShow();
		if (isLogin && isDoAgree) {
			codeQRAutoShow();
		}
	}

	/**
	 * 未同意微信免责声明且未登录时显示免责声明
	 * 
	 * @return 是否已同意免责声明
	 */
	private boolean loginAgreesShow() {
		// The preference defaults to false, so until the user agrees, a signed-out page opens the
		// disclaimer panel.
		boolean isLoginAgree = MyPreferenceManager.getInstance(
				mContext).getBoolean(
				"disclaimer_selected_wechat", false);
		if (!isLoginAgree
				&& !PlatformManager.getInstance(mContext).isLogin(0)) {
			// The disclaimer view is only built when the panel exists and is currently hidden. If
			// the panel is already visible, the method returns early, so a second disclaimer is
			// never stacked on top of the first. closeDisclaimer later clears and hides the panel.
			if (mLayDisclaimerWechat != null
					&& mLayDisclaimerWechat.getVisibility() == View.GONE) {
				mLayDisclaimerWechat.setVisibility(View.VISIBLE);
			} else {
				return isLoginAgree;
			}
			BasePageView mWechatDisclaimer = new WeChatDisclaimer(mContext,
					this);
			if (mWechatDisclaimer.getBaseView() != null)
				mLayDisclaimerWechat.addView(mWechatDisclaimer.getBaseView());
		}
		return isLoginAgree;
	}

	private void codeQRAutoShow() {
		// Configs.isShowWeChatQRcode is a shared static flag. startLogin sets it before calling
		// login, so later automatic attempts skip the login call.
		if (!Configs.isShowWeChatQRcode) {
			startLogin();
		}
	}

	/**
	 * 自动登录流程
	 */
	private void startLogin() {

		// Login is only tried when platform 0 is signed out and Configs.isConnectCar is set.
		// Without a network, the method queues dialog 23 and stops. When the activity's
		// isCarLifeForeground check fails, it shows an alert and stops. mContext must be a
		// MainActivity for these casts.
		if (!PlatformManager.getInstance(mContext).isLogin(0)
				&& Configs.isConnectCar) {
			// 判断网络状态
			if (!CommonUtil.isNetworkAvailable(mContext)) {
				PopDialogManager.getInstance(mContext).addDialogID(23);
				return;
			}
			// 判断当前页面前台
			if (!((MainActivity) mContext).isCarLifeForeground()) {

				((MainActivity) mContext).showAlert(R.string.login_unavailable);

				return;
			}

			// The flag is set before login(0) is called, so a re-entry through codeQRAutoShow
			// during the login does not start a second login.
			Configs.isShowWeChatQRcode = true;
			PlatformManager
					.getInstance(mContext)
					.login(0);
		}
	}

	private void initView() {
		mView.findViewById(R.id.iv_back).setOnClickListener(this);

		mLayDisclaimerWechat = (RelativeLayout) mView
				.findViewById(R.id.lay_disclaimer_wechat);

		mUsername = (TextView) mView.findViewById(R.id.message_page_username);

		mDisturbBox = (CheckBox) mView
				.findViewById(R.id.action_message_disturb);
		FrameLayout disturbBoxFrame = (FrameLayout) mView
				.findViewById(R.id.action_message_disturb_frame);
		mContact = (Button) mView.findViewById(R.id.action_contact);
		mSign = (ScaleTextView) mView.findViewById(R.id.action_sign);
		layout_limit_login = mView.findViewById(R.id.layout_limit_login);

		mNoScrollViewPager = (NoScrollViewPager) mView
				.findViewById(R.id.view_child_content);
		mContentAdapter = new ContentAdapter();
		mNoScrollViewPager.setAdapter(mContentAdapter);

		// The signed-in branch uses onSignInLocal, which unlike onSignIn neither resets the local
		// messages nor resumes the voice broadcast.
		if (PlatformManager.getInstance(mContext).isLogin(0)) {
			mSign.setText(mContext.getResources().getString(
					R.string.login_logout));
			mSign.setBackground(mContext.getResources().getDrawable(
					R.drawable.popdialog_btn_right));
			ContactInfo contactInfo = PlatformManager.getInstance(mContext)
					.getWebWXPlatform().getUserInfo();
			onSignInLocal(contactInfo);
		} else {
			mSign.setText(mContext.getResources()
					.getString(R.string.login_login));
			mSign.setBackground(mContext.getResources().getDrawable(
					R.drawable.popdialog_btn_left));

			CircularImageV2 avatarView = (CircularImageV2) mView
					.findViewById(R.id.message_page_avatar);
			avatarView.setVisibility(View.GONE);

			mContact.setVisibility(View.INVISIBLE);
			if (!PlatformManager.getInstance(mContext).isLogin(0)) {
				// Limits the name width to as many ems as the signed-out status string has
				// characters.
				mUsername.setMaxEms(mContext.getResources().getString(
						R.string.user_status_unlogin).length());
				mUsername.setText(mContext.getResources().getString(
						R.string.user_status_unlogin));
			}

			// When signed out, the card choice is 0 if Configs.isConnectCar is set and 1
			// otherwise, the same rule handlerViewVisibility applies.
			if (Configs.isConnectCar) {
				mSign.setVisibility(View.VISIBLE);
				mNoScrollViewPager.setCurrentItem(0, false);
			}else{
				mSign.setVisibility(View.INVISIBLE);
				mNoScrollViewPager.setCurrentItem(1, false);
			}
		}

		// The checkbox state is restored before its change listener is attached at the end of
		// initView. That way this setChecked call does not fire onMute, the statistics event or
		// sendToPage.
		boolean isDisturb = MyPreferenceManager.getInstance(
				mContext).getHintVoiceMode();
		mDisturbBox.setChecked(isDisturb);
		int drawable = isDisturb ? R.drawable.setting_btn_on
				: R.drawable.setting_btn_off;
		mDisturbBox.setBackground(mContext.getResources().getDrawable(drawable));

		// This can override the card chosen above: any pending messages move the pager to card 3.
		switchCurrentPageCard();

		mSign.setOnClickListener(this);
		mContact.setOnClickListener(this);
		disturbBoxFrame.setOnClickListener(this);
		mDisturbBox.setOnCheckedChangeListener(onCheckedChangeListener);
	}

	/**
	 * 关闭免责声明
	 */
	public void closeDisclaimer() {
		if (mLayDisclaimerWechat != null) {
			mLayDisclaimerWechat.removeAllViews();
			mLayDisclaimerWechat.setVisibility(View.GONE);
		}
	}

	/**
	 * 切换当前页面卡片
	 */
	private void switchCurrentPageCard() {
		List<Map<String, List<WeMessage>>> messageList = PlatformManager
				.getInstance(mContext).getInterceptManager()
				.getMessageList();
		// By operator precedence the test reads as not-empty OR (list non-null AND size > 0).
		// Local messages alone, or a non-empty intercept list alone, selects card 3. Otherwise the
		// current card is left as it is.
		if (!mMessageView.isEmpty() || messageList != null
				&& messageList.size() > 0) {
			mNoScrollViewPager.setCurrentItem(3, false);
		}
	}

	/**
	 * 显示简介或提示卡片
	 */
	@Override
	public void showPageCard() {

		// 已登录，则显示简介页
		if (PlatformManager.getInstance(mContext).isLogin(0)) {
			// Signed in selects card 2; signed out selects card 0 when Configs.isConnectCar is set
			// and card 1 otherwise. Each branch checks the current item first so the pager is not
			// reset needlessly.
			if (mNoScrollViewPager.getCurrentItem() != 2) {
				mNoScrollViewPager.setCurrentItem(2, false);
			}
		} else if (Configs.isConnectCar) {
			if (mNoScrollViewPager.getCurrentItem() != 0) {
				mNoScrollViewPager.setCurrentItem(0, false);
			}
		} else {
			if (mNoScrollViewPager.getCurrentItem() != 1) {
				mNoScrollViewPager.setCurrentItem(1, false);
			}

		}

	}

	/**
	 * 隐藏卡片，显示消息列表
	 */
	@Override
	public void dismissPageCard() {
		if (mNoScrollViewPager.getCurrentItem() != 3) {
			mNoScrollViewPager.setCurrentItem(3, false);
		}
	}

	/**
	 * 添加侦听
	 */
	private void addListener() {
		// Registers this page so that onSignStatus receives sign-in and sign-out changes from the
		// platform.
		PlatformManager.getInstance(mContext).getMessageListenerManager()
				.addSignListener(8, this);
	}

	/**
	 * 关闭联系人列表
	 */
	public void dismissContactsView() {
		if (mContactsView != null && mContactsView.isShowing()) {
			mContactsView.dismiss();
		}
	}

	@Override
	public void onClick(View view) {
		// When signed in, the sign button shows a reused loading dialog and calls logout(0);
		// onSignOut dismisses that dialog. When signed out, login starts only if the disclaimer
		// was already agreed; otherwise loginAgreesShow opens the panel. The disturb frame flips
		// the checkbox, and setChecked then fires onCheckedChangeListener because the state
		// changed.
		switch (view.getId()) {
		case R.id.iv_back:
			((MainActivity) mContext).showPrevious(null);
			break;
		case R.id.action_sign:
			if (PlatformManager.getInstance(mContext).isLogin(0)) {
				if (mLoadingDialog == null) {
					mLoadingDialog = new LoadingDialog(mContext);
				}
				mLoadingDialog.setTip(mContext.getResources().getString(
						R.string.login_exiting));
				if (!mLoadingDialog.isShowing()) {
					mLoadingDialog.show();
				}
				StatisticsManager.onEvent_View_OnClick(mContext,
						"Launcher_Message_Exit");
				PlatformManager.getInstance(mContext).logout(0);
			} else {
				boolean isLogin = loginAgreesShow();
				if (isLogin) {
					startLogin();
				}
			}
			break;
		case R.id.action_contact:
			if (!mContactsView.isShowing()) {
				mContactsView.show(mView);
			} else {
				mContactsView.dismiss();
			}
			break;
		case R.id.action_message_disturb_frame:
			boolean isChecked = !mDisturbBox.isChecked();
			mDisturbBox.setChecked(isChecked);
			int drawable = isChecked ? R.drawable.setting_btn_on
					: R.drawable.setting_btn_off;
			mDisturbBox.setBackground(mContext.getResources().getDrawable(
					drawable));
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Always consumes the key. An open introduction popup is closed first; otherwise the
		// activity goes back to the previous page.
		if (mIntroduceView.introduceViewIsShowing()) {
			mIntroduceView.onDismissPop();
		} else {
			((MainActivity) mContext).showPrevious(null);
		}
		return true;
	}

	@Override
	public void viewDidAppear(int flag) {
		super.viewDidAppear(flag);
		// 发送MU通道
		((MainActivity) mContext).sendMuChannelByViewPos(4);
		// new Handler() binds to the calling thread's looper, so this must run on a looper thread.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				mUsername.requestFocus();
			}
		}, 200);
		PlatformManager.getInstance(mContext).setIsWxPage(true);
	}

	@Override
	public void viewWillAppear(int flag) {
		super.viewWillAppear(flag);
		StatisticsManager.onStatisticsPageStart(mContext,
				"Launcher_MessagePage");
		// 判断是否限行状态
		if (Configs.IS_LIMIT && Configs.isConnectCar) {
			if (!PlatformManager.getInstance(mContext).isLogin(0)) {
				mSign.setEnabled(false);
				layout_limit_login.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void viewWillDisappear(int flag) {
		super.viewWillDisappear(flag);
		dismissContactsView();
		StatisticsManager.onStatisticsPageEnd(mContext,
				"Launcher_MessagePage");
	}

	@Override
	public void onResume() {
		super.onResume();
		PlatformManager.getInstance(mContext).setIsWxPage(true);
		StatisticsManager.onStatisticsPageStart(mContext,
				"Launcher_MessagePage");
	}

	@Override
	public int getMyViewPosition() {
		return 4;
	}

	@Override
	public void onPause() {
		super.onPause();
		PlatformManager.getInstance(mContext).getInterceptManager()
				.dismiss();
		PlatformManager.getInstance(mContext).setIsWxPage(false);
		StatisticsManager.onStatisticsPageEnd(mContext,
				"Launcher_MessagePage");
	}

	@Override
	public void onDestroy() {
		dismissContactsView();
		mIntroduceView.destroy();
		super.onDestroy();
	}

	/**
	 * When the phone starts ringing, the sender dialog is stopped with false; every other call
	 * state is ignored.
	 */
	private PhoneStateListener phoneStateListener = new PhoneStateListener() {

		/* 来电铃声响起 */
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				SenderDialog.getInstance(mContext).stop(false);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onSignStatus(ContactInfo contactInfo) {
		// A non-null contact means signed in and null means signed out. In both cases the same
		// object, possibly null, is forwarded to page 1 with action 228.
		if (contactInfo != null) {
			onSignIn(contactInfo);
		} else {
			onSignOut();

		}
		if (mContext instanceof MainActivity) {
			((MainActivity) mContext).sendToPage(1, 228, contactInfo);
		}
	}

	@Override
	public void setFilterObj(int viewPosition, FilterObj filterObj) {
		super.setFilterObj(viewPosition, filterObj);
		// 免责声明微信同意按钮回调消息
		if (filterObj != null
				&& filterObj.getAction() == 606) {
			// The tag must be a non-null Boolean. Any other value throws on the cast or on
			// unboxing.
			boolean isDoAgree = (Boolean) filterObj.getTag();
			startLoginAgree(isDoAgree);
		}
	}

	@Override
	public void onReceiveData(int viewPosition, int action, Object obj) {
		super.onReceiveData(viewPosition, action, obj);
		// These actions apply only when they are addressed to this page's position 4. Action 56
		// below is checked for any position, but only while this page is current.
		if (viewPosition == getMyViewPosition()) {
			if (action == 601) {// 点击消息免打扰自己设置状态
				// Only the background changes here; setChecked is not called, so the change
				// listener does not fire again.
				Boolean isDisturb = (Boolean) obj;
				int drawable = isDisturb ? R.drawable.setting_btn_on
						: R.drawable.setting_btn_off;
				if (mDisturbBox != null) {
					mDisturbBox.setBackground(mContext.getResources()
							.getDrawable(drawable));
				}
			} else if (action == 600) {
				boolean isLoginWXO = PlatformManager.getInstance(mContext).
						isLogin(0);
				if (isLoginWXO) {
					mSign.setVisibility(View.VISIBLE);
					if (mMessageView.isEmpty()) {
						mNoScrollViewPager.setCurrentItem(2, false);
					} else {
						mNoScrollViewPager.setCurrentItem(3, false);
					}
				} else {// 没有登录微信时
					// 是否登录车联网，若车联网connect状态则开启扫码登录
					Boolean isConnectCar = (Boolean) obj;
					handlerViewVisibility();
					if (isConnectCar) {
						startLoginAgree();
					}
				}
			} else if (action == 602) {//引导隐藏指令
				dismissIntrouce();

				// 隐藏指令让联系人列表消失
			} else if (action == 605) {
				mContactsView.dismiss();

			} else if(action == 63){
				Tools.findTextView(mIntroduceView.getRootView());
			}
		}
		
		// 进出限行时，刷新界面
		if (action == 56
				&& getMyViewPosition() == mAif.getCurrentPagePosition()) {
			isLimit = (Boolean) obj;
			if (mContactsView != null) {
				mContactsView.carGoLimit(isLimit);
			}
			// Only the card currently shown is refreshed: card 3 reloads its list, and card 2
			// receives the new mode.
			if (mNoScrollViewPager.getCurrentItem() == 3) {
				mMessageView.updateMessageListView();
			}
			if (mNoScrollViewPager.getCurrentItem() == 2) {
				mIntroduceView.carGoLimit(isLimit);
			}
			// The button and limit layout only change while connected and signed out. For example,
			// leaving restricted mode when signed out and connected re-enables the button and
			// hides the layout.
			if (isLimit) {
				if (Configs.isConnectCar) {
					if (!PlatformManager.getInstance(mContext).isLogin(0)) {
						mSign.setEnabled(false);
						layout_limit_login.setVisibility(View.VISIBLE);
					}
				}
			} else {
				if (Configs.isConnectCar) {
					if (!PlatformManager.getInstance(mContext).isLogin(0)) {
						mSign.setEnabled(true);
						layout_limit_login.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	private void handlerViewVisibility() {
		// 是否允许扫码登录，车联网connect状态,则右上角显示扫码登录按钮
		if (Configs.isConnectCar) {
			mSign.setVisibility(View.VISIBLE);
			if(mNoScrollViewPager!=null){
				mNoScrollViewPager.setCurrentItem(0, false);
			}
		} else {
			mSign.setVisibility(View.INVISIBLE);
			if(mNoScrollViewPager!=null){
				mNoScrollViewPager.setCurrentItem(1, false);
			}
		}
	}

	/**
	 * Called for a live sign-in. It resets the local messages and then shows card 2 when the list
	 * is empty, or card 3 with the voice broadcast resumed.
	 */
	public void onSignIn(ContactInfo contactInfo) {
		if (mView != null) {
			mSign.setVisibility(View.VISIBLE);
			mContact.setVisibility(View.VISIBLE);
			mSign.setText(mContext.getResources()
					.getString(R.string.login_logout));
			mSign.setBackground(mContext.getResources().getDrawable(
					R.drawable.popdialog_btn_right));
			CircularImageV2 avatarView = (CircularImageV2) mView
					.findViewById(R.id.message_page_avatar);
			avatarView.setVisibility(View.VISIBLE);
			if (contactInfo != null) {
				avatarView.setImageUrl(contactInfo.getHeadImgUrl());
				String userName = contactInfo.getNickName();
				// 表情过滤
				userName = StringUtil.emojiFilter(userName);
				// Emoji are removed first, so the 20-byte cut applies to the filtered name.
				userName = StringUtil.subStringByBytes(userName, 20);
				mUsername.setMaxEms(6);
				mUsername.setText(userName);
			}

			mMessageView.resetLocalMessage();

			if (mNoScrollViewPager != null) {
				if (mMessageView.isEmpty()) {
					mNoScrollViewPager.setCurrentItem(2, false);
				} else {
					mNoScrollViewPager.setCurrentItem(3, false);
					VoiceBroadcast.getInstance(mContext).resume();
				}
			}
		}
	}

	/**
	 * Called during initView for a session that is already active. It only forces card 2 when
	 * there are no messages, so switchCurrentPageCard can still choose card 3 afterwards.
	 */
	public void onSignInLocal(ContactInfo contactInfo) {
		if (mView != null) {
			mSign.setVisibility(View.VISIBLE);
			mContact.setVisibility(View.VISIBLE);
			mSign.setText(mContext.getResources()
					.getString(R.string.login_logout));
			mSign.setBackground(mContext.getResources().getDrawable(
					R.drawable.popdialog_btn_right));
			CircularImageV2 avatarView = (CircularImageV2) mView
					.findViewById(R.id.message_page_avatar);
			avatarView.setVisibility(View.VISIBLE);
			if (contactInfo != null) {
				avatarView.setImageUrl(contactInfo.getHeadImgUrl());
				String userName = contactInfo.getNickName();
				// 表情过滤
				userName = StringUtil.emojiFilter(userName);
				userName = StringUtil.subStringByBytes(userName, 20);
				mUsername.setMaxEms(6);
				mUsername.setText(userName);
			}
			// 本地登录
			if (mNoScrollViewPager != null && mMessageView.isEmpty()) {
				mNoScrollViewPager.setCurrentItem(2, false);
			}
		}
	}

	/**
	 * Clears the messages, contacts and avatar, restores the signed-out header, and reapplies
	 * restricted mode from Configs.IS_LIMIT. It ends with handlerViewVisibility, which selects
	 * card 0 or 1.
	 */
	public void onSignOut() {
		mContact.setVisibility(View.INVISIBLE);
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
		if (mMessageView != null) {
			mMessageView.clearWechatMessage();
		}

		if (mContactsView != null) {
			mContactsView.clearContactList();
			mContactsView.dismiss();
		}

		CircularImageV2 avatarView = (CircularImageV2) mView
				.findViewById(R.id.message_page_avatar);
		if (avatarView != null) {
			avatarView.setImageBitmap(null);
			avatarView.setVisibility(View.GONE);
		}
		mUsername.setMaxEms(mContext.getResources()
				.getString(R.string.user_status_unlogin).length());
		mUsername.setText(mContext.getResources().getString(
				R.string.user_status_unlogin));
		mSign.setText(mContext.getResources().getString(R.string.login_login));
		mSign.setBackground(mContext.getResources().getDrawable(
				R.drawable.popdialog_btn_left));

		isLimit = Configs.IS_LIMIT;
		if (isLimit) {
			if (Configs.isConnectCar) {
				mSign.setEnabled(false);
				layout_limit_login.setVisibility(View.VISIBLE);
			}
		} else {
			if (Configs.isConnectCar) {
				mSign.setEnabled(true);
				layout_limit_login.setVisibility(View.GONE);
			}
		}
		handlerViewVisibility();
	}

	/**
	 * Fires on user changes and on setChecked calls once attached. It passes the new state to
	 * onMute, logs an event, and tells page 1 with action 226.
	 */
	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			int drawable = isChecked ? R.drawable.setting_btn_on
					: R.drawable.setting_btn_off;
			buttonView.setBackground(mContext.getResources().getDrawable(
					drawable));
			PlatformManager.getInstance(mContext)
					.getMessageListenerManager().onMute(isChecked);
			StatisticsManager.onEvent_View_OnClick(mContext,
					"Launcher_Message_NotDisturb");
			if (mContext instanceof MainActivity) {
				((MainActivity) mContext).sendToPage(1, 226, isChecked);
			}
		}
	};

	/**
	 * 隐藏简介页面
	 */
	private void dismissIntrouce() {
		mIntroduceView.dismissIntrouce();
	}

	/**
	 * Serves the cards from mPagerItem, using each view itself as the page key, so
	 * isViewFromObject is an identity check.
	 */
	class ContentAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mPagerItem.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Records the last position the pager asked to build, not necessarily the item on
			// screen. It stays -1 until the first page is built. showPageCard and dismissPageCard
			// compare against the pager's current item instead.
			mUpdatePosition = position;
			View view = mPagerItem.get(position).initView();
			container.addView(view, 0);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The same child object is asked to destroy its view here, and it builds a fresh one
			// if the pager instantiates that position again.
			mPagerItem.get(position).destroy();
			container.removeView((View) object);
		}
	}
}
