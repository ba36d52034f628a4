/*
 * Feedback form page: the user picks a question type from a list fetched from the server, writes a
 * description with a live counter out of 300, and can add a contact and up to five gallery images.
 * The images are saved as png files and shown in a GridView sized to fit them. Submitting
 * validates the form, then posts the text, device details and image paths from a background
 * thread. A Handler on the constructing thread's looper shows the outcome and resets the form.
 * imageItem and imageUrlList are parallel lists that must stay in the same order.
 */
package com.ellaza.meldeza.launcher.view.userpage.help;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fgfda.android.launcher.R;
import com.ellaza.android.model.OnProviderListener;
import com.ellaza.android.model.ProviderResult;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.provider.SearchProvider;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.ellaza.meldeza.launcher.util.SystemUtil;
import com.ellaza.meldeza.launcher.view.userpage.base.BasePageView;
import com.ellaza.meldeza.launcher.widget.AOAPopWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：反馈
 */
public class SettingPageFeedBackView extends BasePageView implements View.OnClickListener, TextWatcher {

	private TextView setting_feedback_zicount;
	private EditText setting_feedback_edit;
	private EditText setting_feedback_edit_link;
	private Button setting_feedback_tijiao;
	private GridView addImagView;
	private ImageView feedback_add_img;
	private RelativeLayout feedback_add_img_lay;

	private ScrollView feedback_scroll;
	private PhotoAdapter photoAdapter;
	/**
	 * One map per attached image, holding its Bitmap under "itemImage". Index i matches index i of
	 * imageUrlList, so every add or remove must touch both lists.
	 */
	private ArrayList<HashMap<String, Object>> imageItem = new ArrayList<HashMap<String, Object>>();
	/**
	 * File paths of the saved png copies, in the same order as imageItem; this list is what gets
	 * sent on submit.
	 */
	private List<String> imageUrlList = new ArrayList<String>();

	/**
	 * Measured width of the grid's container. Each thumbnail and the add tile get (imgSizeWidth -
	 * 20) / 5 pixels per side, so 520 px gives 100 px tiles.
	 */
	private int imgSizeWidth;// 获取图片大小
	/**
	 * Width of the add tile before any image is attached, saved so that setDelectGridView can
	 * restore the large camera tile once the last image is removed.
	 */
	private int cameraWith;
	private String userName;
	private String uiVersion; // UI 版本号
	private String welinkVersion;// welink版本
	private String phoneModel;// 型号
	private String phoneBrands;// 手机品牌
	private String mobileVersion;// 手机系统版本
	private String queryInfo;
	private String queryType;
	private MainActivity mBaseActivity;

	private SpinerPopWindow<String> mSpinerPopWindow;

	private SearchProvider provider;
	private String carSystemType;
	private String carWelinkVersion;
	/**
	 * Last description the user typed, without the red warning suffix. The focus listener writes
	 * it back into the field to strip the warning.
	 */
	private String programinfo;
	private String contactInfo;
	private TextView setting_feedback_questiontype;
	private RelativeLayout setting_feedback_questiontype_lay;
	private RelativeLayout setting_feedback_question_relative;
	private ImageView feedbcak_question_img;
	/**
	 * Set only when a question type is picked from the popup and cleared after a successful
	 * submit; submission is blocked while it is false.
	 */
	private boolean isSelectProgram;
	private FeedBackDialog feedBackDialog;
	private LinearLayout gridview_img_lay;

	/* 处理反馈提交结果 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every result closes the progress dialog first, so the dialog never stays up after a
			// reply is handled.
			if (feedBackDialog != null && feedBackDialog.isShowing()) {
				feedBackDialog.dismiss();
			}
			switch (msg.what) {
			// Success: clear every input, restore the normal colours and backgrounds, and drop the
			// attached images.
			case 1:
				mBaseActivity.showAlert("主人,您的意见已成功提交,谢谢您的反馈！");
				setting_feedback_edit.setText("");
				setting_feedback_edit_link.setText("");
				setting_feedback_questiontype.setText("");
				setting_feedback_edit.setTextColor(Color.parseColor("#8e959b"));
				setting_feedback_questiontype.setHintTextColor(Color.parseColor("#8e959b"));
				// The field has just been cleared, so this shows "0/300".
				setting_feedback_zicount.setText(setting_feedback_edit.getText().length() + "/300");
				setting_feedback_question_relative.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.feedback_input_lay));
				setting_feedback_questiontype_lay.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.feedback_input_lay));
				isSelectProgram = false;
				// photoAdapter exists only after an image was added at least once. Without it
				// there are no images to clear, and setDelectGridView would fail on the null
				// adapter.
				if (null != imageItem && null != photoAdapter) {
					imageUrlList.clear();
					imageItem.clear();
					setDelectGridView();
				}
				break;
			case 2:
				mBaseActivity.showAlert("主人,您的意见提交失败,请再试试！");
				break;
			case 3:
				mBaseActivity.showAlert("主人,网络不给力,请稍后再试哦！");
				break;

			default:
				break;
			}
		}

	};
	/**
	 * Question types from the last successful server reply. The popup's adapter reads this list
	 * directly, so it must be filled before the popup is built.
	 */
	private ArrayList<String> questionList = new ArrayList<String>();

	/**
	 * Builds the provider whose replies arrive in updateProviderListener, and sets the activity
	 * window to resize for the soft keyboard and show it.
	 */
	public SettingPageFeedBackView(Context mContext, MainActivity mBaseActivity) {
		super(mContext);
		this.mBaseActivity = mBaseActivity;
		provider = new SearchProvider(mContext);
		provider.setOnProviderListener(updateProviderListener);
		feedBackDialog = new FeedBackDialog(mContext);
		mBaseActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

	}

	@Override
	public View initView() {

		// Inflates the layout and wires the views. The grid's adapter is created only later, when
		// the first image is added.
		View mView = View.inflate(mContext, R.layout.layout_setting_feedback,
				null);
		feedback_scroll = (ScrollView) mView.findViewById(R.id.feedback_scroll);
		setting_feedback_question_relative = (RelativeLayout) mView.findViewById(R.id.setting_feedback_question_relative);
		setting_feedback_question_relative.setOnClickListener(this);
		feedback_add_img_lay = (RelativeLayout) mView.findViewById(R.id.feedback_add_img_lay);
		gridview_img_lay = (LinearLayout) mView.findViewById(R.id.gridview_img_lay);
		feedback_add_img_lay.setOnClickListener(this);
		feedbcak_question_img = (ImageView) mView.findViewById(R.id.feedbcak_question_img);
		feedback_add_img = (ImageView) mView.findViewById(R.id.feedback_add_img);
		setting_feedback_zicount = (TextView) mView.findViewById(R.id.setting_feedback_zicount);
		setting_feedback_edit = (EditText) mView.findViewById(R.id.setting_feedback_edit);
		setting_feedback_edit.addTextChangedListener(this);
		setting_feedback_edit.setSelection(setting_feedback_edit.getText().length());
		// Configs.isKeyboardStart is a static flag, so the input controller is started for only
		// the first instance that reaches this point.
		if(!Configs.isKeyboardStart){
			Configs.isKeyboardStart = true;
			((MainActivity) mContext).mMainController.mInputController.start(setting_feedback_edit);
		}
		
		// Returning true consumes the touch, so the EditText's own onTouchEvent does not run. Only
		// the activity's input controller handles the touch.
		setting_feedback_edit.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				((MainActivity) mContext).mMainController.mInputController.setCurrentEditText(setting_feedback_edit,event);
				return true;
			}
		});
		setting_feedback_edit_link = (EditText) mView.findViewById(R.id.setting_feedback_edit_link);
		// Same routing as the description field: touches on the contact field go only to the input
		// controller.
		setting_feedback_edit_link.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				((MainActivity) mContext).mMainController.mInputController.setCurrentEditText(setting_feedback_edit_link,event);
				return true;
			}
		});

		setting_feedback_tijiao = (Button) mView.findViewById(R.id.setting_feedback_tijiao);
		setting_feedback_tijiao.setOnClickListener(this);
		addImagView = (GridView) mView.findViewById(R.id.setting_feedback_gridView);
		setting_feedback_questiontype = (TextView) mView.findViewById(R.id.setting_feedback_questiontype);
		setting_feedback_questiontype.setOverScrollMode(View.OVER_SCROLL_NEVER);
		setting_feedback_questiontype_lay = (RelativeLayout) mView.findViewById(R.id.setting_feedback_questiontype_lay);
		setting_feedback_questiontype_lay.setOnClickListener(this);
		
		// After a too-short submit the field shows programinfo plus the red warning. Gaining focus
		// replaces that with programinfo and puts the cursor at its end, so the user edits plain
		// text again.
		setting_feedback_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus&&setting_feedback_edit.getText().toString().contains("(您输入的问题和意见的描述太少哦!)")) {
					setting_feedback_edit.setText(programinfo);
					setting_feedback_edit.setSelection(programinfo.length());
				}
			}
		});

		// Tapping a thumbnail removes it. The same position is removed from both parallel lists so
		// paths keep matching their bitmaps.
		addImagView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (null != imageItem) {
					imageItem.remove(position);
					imageUrlList.remove(position);
					setDelectGridView();
				}
			}
		});

		return mView;
	}

	/**
	 * Re-lays out the grid after a removal. The add tile comes back below five images, and at zero
	 * it also regains the size and camera icon it had before the first image.
	 */
	private void setDelectGridView() {
		setGridViewLayout();
		photoAdapter.notifyDataSetChanged();

		// Five is the attachment limit, matching the guards in saveUserPhoto and setAdapter and
		// the hiding in PhotoAdapter.getView.
		if (imageItem.size() < 5) {
			feedback_add_img_lay.setVisibility(View.VISIBLE);
			if (imageItem.size() == 0) {
				LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) feedback_add_img_lay
						.getLayoutParams();
				layoutParams2.width = cameraWith;
				layoutParams2.height = cameraWith;
				feedback_add_img_lay.setLayoutParams(layoutParams2);
				feedback_add_img
						.setImageResource(R.drawable.feedback_camera);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the question-type list: shows a loading dialog and asks the provider for the
		// types. The popup is built only when the reply arrives in updateProviderListener.
		case R.id.setting_feedback_questiontype_lay:
			feedbcak_question_img.setImageResource(R.drawable.feedback_up_arrow);
			if (mBaseActivity.checkNetworkState()) {
				// Drops any earlier popup so a new one is built from the fresh list.
				mSpinerPopWindow = null;
				// Skipping the request while the dialog is up stops a second tap from sending a
				// duplicate request.
				if (!feedBackDialog.isShowing()) {
					feedBackDialog.setTip(2, "加载中，请稍候....");
					feedBackDialog.show();
					provider.search("http://service.example/welink/problem/type/get");
				}
			}else {
				mBaseActivity.showAlert("主人，网络异常，数据获取失败，请联网后再试");
			}

			break;
		// Tapping anywhere in the description box focuses the EditText and asks the input method
		// to show the keyboard.
		case R.id.setting_feedback_question_relative:
			setting_feedback_edit.setFocusable(true);  
			setting_feedback_edit.setFocusableInTouchMode(true);  
			setting_feedback_edit.requestFocus();
			InputMethodManager inputManager =
			    (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(setting_feedback_edit, 0);
			break;
		// Shrinks the add tile to thumbnail size and opens the image picker. The camera-tile width
		// is saved only while no image is attached, because later the tile is already shrunk.
		case R.id.feedback_add_img_lay:

			imgSizeWidth = gridview_img_lay.getMeasuredWidth();
			if (null != imageItem && imageItem.size() == 0) {
				cameraWith = feedback_add_img_lay.getMeasuredWidth();
			}
			LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) feedback_add_img_lay
					.getLayoutParams();
			layoutParams2.width = (imgSizeWidth - 20) / 5;
			layoutParams2.height = (imgSizeWidth - 20) / 5;
			feedback_add_img_lay.setLayoutParams(layoutParams2);

			Intent intent1 = new Intent(Intent.ACTION_PICK);
			intent1.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			// Request code 103 identifies this pick. setPhoto expects the returned Intent,
			// carrying the image Uri.
			mBaseActivity.startActivityForResult(intent1,
					103);
			break;
		// Validates and submits. The question type must be chosen, and the description must be
		// non-empty and longer than three characters.
		case R.id.setting_feedback_tijiao:
			StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_Feedback_Feedback");

			if (mBaseActivity.checkNetworkState()) {
				if (isSelectProgram) {
					if (setting_feedback_edit.getText().length() != 0) {// 问题和意见的描述
						// Remembers the user's own text unless the field already carries the
						// warning, which would otherwise be stored twice.
						if(!setting_feedback_edit.getText().toString().contains("(您输入的问题和意见的描述太少哦!)")){
							 programinfo = setting_feedback_edit.getText().toString();					
						}

						// The length includes the 18-character warning. Text with the warning is
						// always over three, so it takes the clearFocus path below and nothing is
						// sent until the user edits it.
						if (setting_feedback_edit.getText().toString().length()>3) {
							if (setting_feedback_edit.getText().toString().contains("(您输入的问题和意见的描述太少哦!)")) {
								setting_feedback_edit.clearFocus();
							}else {
								userName = SystemUtil.getLoadName(mContext);
								phoneBrands = android.os.Build.BRAND;
								phoneModel = android.os.Build.MODEL;
								mobileVersion = android.os.Build.VERSION.RELEASE;
								uiVersion = SystemUtil.getUICode();
								welinkVersion = CommonUtil.getVersion(mContext);
								carSystemType = SystemUtil.getCarSystemType(mContext);
								carWelinkVersion = SystemUtil.getCarWeLinkBrand(mContext);
								contactInfo = setting_feedback_edit_link.getText().toString();
								queryInfo = setting_feedback_edit.getText().toString();
								feedBackDialog.setTip(2, "提交中,请稍候....");
								feedBackDialog.show();
								// The POST runs off the UI thread. Its fields are copied into
								// instance fields first because the Runnable reads them. Only
								// status 200 counts as success; any other status reports failure,
								// and a null response sends no message here.
								new Thread(new Runnable() {
									@Override
									public void run() {
										HttpResponse responseResult = SystemUtil
												.postMethod(
														handler,
														userName,// 用户名
														contactInfo,// 联系方式
														phoneBrands,// 手机品牌
														phoneModel,// 型号
														mobileVersion,// 版本
														uiVersion,// UI 版本号
														welinkVersion,// welink版本
														carSystemType,// 车机系统 	 
														carWelinkVersion,// 车机welink版本
														queryType,// 问题类型
														queryInfo,// 问题描述
														imageUrlList);
										if (responseResult != null) {
											if (responseResult.getStatusLine().getStatusCode() == 200) {
												handler.sendEmptyMessage(1);
											}else {
												handler.sendEmptyMessage(2);
											}
										} 
									}
								}).start();
							}
						}else {
							
							// Too short, for example "ab": the field becomes "ab" plus the red
							// warning (20 chars), and the counter shows 20-18 = 2/300.
							feedback_scroll.scrollTo(0, 0);
							String content = programinfo +"<font color='red'>(您输入的问题和意见的描述太少哦!)</font>";
							setting_feedback_edit.setText(Html.fromHtml(content));
							setting_feedback_question_relative.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.feedback_error_lay));
							setting_feedback_edit.clearFocus();
						}
					} else {
						// Empty description: scroll to the top and turn the hint and box red.
						feedback_scroll.scrollTo(0, 0);
						setting_feedback_edit.setHintTextColor(Color.parseColor("#ff4e6b"));
						setting_feedback_question_relative.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.feedback_error_lay));
					}
				}else {
					// No question type chosen: mark that field red, then check the description the
					// same way, so both problems show at once.
					feedback_scroll.scrollTo(0, 0);
					setting_feedback_questiontype.setHintTextColor(Color.parseColor("#ff4e6b"));
					setting_feedback_questiontype_lay.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.feedback_error_lay));
					if (setting_feedback_edit.getText().length() != 0) {// 问题和意见的描述
						if(!setting_feedback_edit.getText().toString().contains("(您输入的问题和意见的描述太少哦!)")){
							// Text longer than three characters gets no warning here, since the
							// missing type is already flagged. Only text of 1 to 3 characters gets
							// the red suffix.
							if (setting_feedback_edit.getText().toString().length()>3||setting_feedback_edit.getText().toString().length()<=0) {
								
							}else {
								programinfo = setting_feedback_edit.getText().toString();
								String content = programinfo +"<font color='red'>(您输入的问题和意见的描述太少哦!)</font>";
								setting_feedback_edit.setText(Html.fromHtml(content));
								setting_feedback_question_relative.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.feedback_error_lay));
								setting_feedback_edit.clearFocus();
							}						
						}
					} else {
						setting_feedback_edit.setHintTextColor(Color.parseColor("#ff4e6b"));
						setting_feedback_question_relative.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.feedback_error_lay));
					}
				}
				
			} else {
				mBaseActivity.showAlert("主人，网络不给力，请稍后再试哦！");
			}

			break;
		default:
			break;
		}

	}

	/**
	 * 得到 bitmap 
	 * @param picdata
	 */
	public void setPhoto(Intent picdata){
		// A Uri that maps to a file path is scaled from that file; otherwise the bitmap is read
		// from the Intent's "data" extra.
		Uri originalUri = picdata.getData(); // 获得图片的uri
		String path = SystemUtil.getRealFilePath(mContext, originalUri);
		if (path == null) {
			saveUserPhoto(picdata);	
		}else{
			setAdapter(path);
		}
		
	}
	
	/**
	 * Reads the returned Bitmap extra and attaches it if fewer than five images exist. Any
	 * failure, such as a missing extras bundle, is only printed.
	 */
	public void saveUserPhoto(Intent picdata) {
		try {
			Bitmap mBitmap = (Bitmap) picdata.getExtras().get("data");
			if (null != imageItem && imageItem.size() < 5) {
				setMap(mBitmap);
			}
		} catch (Exception e) {
		    e.printStackTrace();
		}

	}

	/**
	 * 功能: setAdapter 完成数据适配和图片的缩放处理
	 * @param imagePath
	 */
	private void setAdapter(String imagePath) {
		// Empty paths are ignored; otherwise the file is scaled by SystemUtil.adjustImage, subject
		// to the same five-image limit.
		if (TextUtils.isEmpty(imagePath)) {
			return;
		}
		if (null != imageItem && imageItem.size() < 5) {
			Bitmap addbmp = SystemUtil.adjustImage(imagePath);
			// 写入 SDcard 
			setMap(addbmp);
		}

	}

	/**
	 * 功能 setMap 将图片写入 sdcard 并且压缩 图片数据 imageSaveUrl 为图片的路径
	 * @param addbmp
	 */
	private void setMap(Bitmap addbmp) {
		// The file name uses the current millisecond time, so each attached image gets its own
		// png. Its path is added to imageUrlList before the bitmap is added to imageItem, keeping
		// both lists aligned.
		String imageSaveUrl = "/sdcard/feedbackimg"
				+ System.currentTimeMillis() + ".png";
		SystemUtil.WriteBitmapToSdCard(imageSaveUrl, addbmp);
		imageUrlList.add(imageSaveUrl);
		// 开始加载数据
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("itemImage", addbmp);
		updateAdapter(map);
	}

	/**
	 * 功能 updateAdapter 更新 Gridview 获取数据 并且进行适配
	 * @param map
	 */
	private void updateAdapter(HashMap<String, Object> map) {
		// Adds the image, resizes the grid, and creates the adapter on the first image or
		// refreshes it after. The add tile then switches from the camera icon to the plus icon.
		this.imageItem.add(map);

		setGridViewLayout();

		if (photoAdapter == null) {
			photoAdapter = new PhotoAdapter(mContext, imageItem);
			addImagView.setAdapter(photoAdapter);
		} else {
			photoAdapter.notifyDataSetChanged();

		}
		feedback_add_img.setImageResource(R.drawable.feedback_ic_addapp_normal);

	}
	/**
	 * 
	 * 功能 setGridViewLayout 动态设置 GridView的宽度和列数
	 */
	private void setGridViewLayout() {
		// Makes the grid exactly one row: width is count times the add tile's measured width, and
		// there is one column per image. For example, 3 images and a 100 px tile give a 300 px
		// grid with 3 columns.
		LinearLayout.LayoutParams linearParams2 = (LinearLayout.LayoutParams) addImagView
				.getLayoutParams();
		linearParams2.width = imageItem.size()
				* feedback_add_img_lay.getMeasuredWidth();
		addImagView.setNumColumns(imageItem.size());
		addImagView.setLayoutParams(linearParams2);
	}

	/**
	 * Adapter over imageItem; it holds the same list object, so notifyDataSetChanged sees
	 * additions and removals made by the page.
	 */
	public class PhotoAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mInflater;
		private ArrayList<HashMap<String, Object>> list;

		public PhotoAdapter(Context mContext,
				ArrayList<HashMap<String, Object>> list) {
			this.mContext = mContext;
			this.list = list;
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		private class ViewHolder {
			private ImageView imgSet;
		}

		/**
		 * New rows are sized to the same thumbnail edge as the add tile, and recycled rows reuse
		 * their holder. Drawing a row with five images present hides the add tile.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.stting_feedback_photo_item, null);
				holder.imgSet = (ImageView) convertView
						.findViewById(R.id.setting_photo_set);
				RelativeLayout.LayoutParams linearParams2 = (RelativeLayout.LayoutParams) holder.imgSet
						.getLayoutParams();
				linearParams2.width = (imgSizeWidth - 20) / 5;
				linearParams2.height = (imgSizeWidth - 20) / 5;
				holder.imgSet.setLayoutParams(linearParams2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (imageItem.size() >= 5) {
				feedback_add_img_lay.setVisibility(View.GONE);
			}
			holder.imgSet.setImageBitmap((Bitmap) list.get(position).get(
					"itemImage"));
			return convertView;
		}
	}

	/**
	 * Picking a type closes the popup, stores the type for the submit request, and sets
	 * isSelectProgram so validation passes.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			mSpinerPopWindow.dismiss();
			queryType = questionList.get(position);
			setting_feedback_questiontype.setText(queryType);
			isSelectProgram = true;
			setting_feedback_questiontype.setTextColor(Color.parseColor("#8e959b"));
		}
	};

	/**
	 * 实现 provider 异步返回数据
	 */
	private OnProviderListener updateProviderListener = new OnProviderListener() {

		@Override
		public void onProviderResponse(int requestCode, int responseCode,
				ProviderResult result) {
			// A non-zero response code or null result closes the loading dialog and returns.
			if (responseCode != 0||result==null) {
				if (feedBackDialog != null && feedBackDialog.isShowing()) {
					feedBackDialog.dismiss();
				}
				return;
			}
			
			switch (requestCode) {
			case 2:

				try {
					String result2 = result.getResponseStr();
					JSONObject json = new JSONObject(result2);
					// Only code 200 refreshes the list. The "data" array is read as strings,
					// replacing questionList in order.
					int code = (Integer) json.getInt("code");
					if (code == 200) {
						JSONArray jsonArray = (JSONArray) json.get("data");
						questionList.clear();
						for (int i = 0; i < jsonArray.length(); i++) {
							questionList.add((String) jsonArray.get(i));
						}
						
						// Closing the dialog here lets the check below pass, so the popup is shown
						// right away under the type field, at the field's width.
						if (feedBackDialog != null && feedBackDialog.isShowing()) {
							feedBackDialog.dismiss();
							setting_feedback_questiontype_lay.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.feedback_question_open));
						}
						if (null != questionList && !feedBackDialog.isShowing()) {
							mSpinerPopWindow = new SpinerPopWindow<String>(itemClickListener);
							mSpinerPopWindow.setWidth(setting_feedback_questiontype_lay.getWidth());
							mSpinerPopWindow.showAsDropDown(setting_feedback_questiontype_lay);
						}
					
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Also closes the dialog when the reply has another code or fails to parse.
				if (feedBackDialog.isShowing()) {
					feedBackDialog.dismiss();
				}

				break;

			default:
				break;

			}

		}

		@Override
		public void onReadResponse(int arg0, int arg1) {
		}
	};

	/**
	 * Drop-down list of question types. It is rebuilt on each successful fetch and reports the
	 * chosen row to itemClickListener.
	 */
	public class SpinerPopWindow<T> extends AOAPopWindow implements AOAPopWindow.OnDismissListener {
	 
	    private ListView mListView;
	 
	 
	    private LayoutInflater inflater;
	 
	 
	    public SpinerPopWindow(AdapterView.OnItemClickListener clickListener) {
	        super(SettingPageFeedBackView.this.mContext);
	 
	        inflater = LayoutInflater.from(SettingPageFeedBackView.this.mContext);
	        init(clickListener);
	    }
	 
	 
	    /**
	     * Fixed 350 px height with a transparent background. The list's click handler comes from
	     * the page, so selection logic stays in itemClickListener.
	     */
	    private void init(AdapterView.OnItemClickListener clickListener) {
	        View view = inflater.inflate(R.layout.spiner_window_layout, null);
	        setContentView(view);
	        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
	        setHeight(350);
	        setOnDismissListener(this);
	 
	        setBackgroundDrawable(new ColorDrawable(0));
	 
	        mListView = (ListView) view.findViewById(R.id.listview);
	        mListView.setAdapter(new MyAdapter());
	        mListView.setOnItemClickListener(clickListener);
	 
	    }
	 
	 
	    /**
	     * Reads questionList live, so it shows whatever the last successful reply stored.
	     */
	    private class MyAdapter extends BaseAdapter {
	 
	        @Override
	        public int getCount() {
	            return questionList.size();
	        }
	 
	 
	        @Override
	        public Object getItem(int position) {
	            return questionList.get(position);
	        }
	 
	 
	        @Override
	        public long getItemId(int position) {
	            return position;
	        }
	 
	 
	        @Override
	        public View getView(int position, View convertView, ViewGroup parent) {
	            ViewHolder holder;
	            if (convertView == null) {
	                holder = new ViewHolder();
	                convertView = inflater.inflate(R.layout.stting_feedback_item_layout, null);
	                holder.tvName = (TextView) convertView.findViewById(R.id.stting_feedback_tv_name);
	                convertView.setTag(holder);
	            } else {
	                holder = (ViewHolder) convertView.getTag();
	            }
	            
	            holder.tvName.setText(getItem(position).toString());
	            return convertView;
	        }		 
	    }
	 
	    private class ViewHolder {
	        private TextView tvName;
	    }
	 
	    @Override
	    public void onDismiss() {
	        if (setting_feedback_questiontype_lay != null && feedbcak_question_img != null) {
	        	setting_feedback_questiontype_lay.setBackgroundDrawable(SettingPageFeedBackView.this.mContext.getResources().getDrawable(R.drawable.feedback_input_lay));
	        	feedbcak_question_img.setImageResource(R.drawable.feedback_down_arrow);
			}
	        
	    }
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Resets the text colour and updates the counter after each edit, leaving out the warning when
	 * present. Over three characters, it also clears the red error background from the description
	 * box.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		setting_feedback_edit.setTextColor(Color.parseColor("#8e959b"));
		if (setting_feedback_edit.getText().toString().contains("(您输入的问题和意见的描述太少哦!)")) {
			// 不计入提示文字的 18 个字符
			setting_feedback_zicount.setText(setting_feedback_edit.getText().length()-18 + "/300");
		}else {

			setting_feedback_zicount.setText(setting_feedback_edit.getText().length() + "/300");
		}
		if (setting_feedback_edit.getText().length()>3) {
			setting_feedback_question_relative.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.feedback_input_lay));
		}
	}

}
