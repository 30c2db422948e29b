/*
 * Lets the user complete a profile by choosing or shooting a head photo, cropping it in
 * CropImageActivity, uploading it, and typing guide, leader and Taiwan leader certificate numbers
 * into small edit dialogs. A photo from either source goes through onActivityResult into the crop
 * screen, and the crop result is uploaded. The upload's returned name is kept in cavatar for
 * submission. Numbers already stored in preferences are shown by initdata and marked in guiTag,
 * leaderTag and taiTag, so a failed submit clears only numbers typed on this screen. Submit posts
 * everything at once; on success it opens LoginActivity and closes this screen.
 */
package com.jalsatro.guide.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.jalsatro.guide.R;
import com.jalsatro.guide.application.BaseActivity;
import com.jalsatro.guide.entity.ErrorInfo;
import com.jalsatro.guide.entity.User;
import com.jalsatro.guide.utils.DiologUtils;
import com.jalsatro.guide.utils.FileUtils;
import com.jalsatro.guide.utils.ImageUtil2;
import com.jalsatro.guide.utils.ImageUtils;
import com.jalsatro.guide.utils.QiNiuUpLoadUtils;
import com.jalsatro.guide.utils.SharedPreferenceUtil;
import com.jalsatro.guide.utils.StringUtils;
import com.jalsatro.guide.utils.ToastUtils;
import com.jalsatro.guide.utils.Xutils;
import com.jalsatro.guide.utils.Xutils.CookiesRequestCallback;
import com.jalsatro.guide.utils.Xutils.RequestFail;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class PerfectDataActivity extends BaseActivity {
	/**
	 * Prefix for the onSuccess and onFailure log lines of the submit request.
	 */
	String TAG = "PerfectDataActivity";
	private RelativeLayout updateHead;//更换头像
	private ImageView headIcon;//头像图片
	private ImageView toFor;
	private ImageView goTo;
	private ImageView to;
	private TextView idNo;//领队证
	private TextView taiNO;//台湾领队证
	private Button submit;
	private TextView guilderId;//导游证
	
	/**
	 * Request codes link each startActivityForResult call to its onActivityResult branch; both the
	 * gallery and camera codes lead on to CAMERA_CROP_DATA.
	 */
	private final static int PHOTO_PICKED_WITH_DATA = 3021;
	private final static int CAMERA_CROP_DATA = 3022;
	private final static int CAMERA_WITH_DATA = 3023;
	/**
	 * Stays null when FileUtils reports no image directory; in that case only a toast warns the
	 * user.
	 */
	private File PHOTO_DIR = null;
	/**
	 * Set by doTakePhoto before the camera starts and saved in onSaveInstanceState, so the
	 * CAMERA_WITH_DATA branch can still find the shot if the activity was recreated meanwhile.
	 */
	private File mCurrentPhotoFile;
	private String mFileName;
	/**
	 * Null until an upload returns a non-empty name; it is sent as-is by httpSetUserInfo, so a
	 * submit without a new photo posts null.
	 */
	private String cavatar=null;//上传到七牛后的头像文件名
	/**
	 * 1 means the guide number came from preferences in initdata; 0 means it may be rolled back
	 * after a failed submit. leaderTag and taiTag work the same way for their numbers.
	 */
	private int guiTag=0;
	private int leaderTag=0;
	private int taiTag=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_perfect_data_layout);
		initview();
		// An empty directory string means no storage card, which leaves PHOTO_DIR null.
		String photo_dir = FileUtils.getImageDownloadDir(this);
		if (StringUtils.isEmpty(photo_dir)) {
			ToastUtils.showToast(this, "存储卡不存在");
		} else {
			PHOTO_DIR = new File(photo_dir);
		}

		// Restores the camera target file saved in onSaveInstanceState, which the camera result
		// needs.
		if (savedInstanceState != null) {
			mCurrentPhotoFile = (File) savedInstanceState.getSerializable("mCurrentPhotoFile");
		}
	}

	public void onResume() {
		// The page name passed here must match the one in onPause so the statistics service pairs
		// start and end.
		StatService.onPageStart(mContext, "完善信息");
		super.onResume();
	}

	public void onPause() {
		StatService.onPageEnd(mContext, "完善信息");
		super.onPause();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, so backing out of any picker leaves the current
		// photo and cavatar untouched.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PHOTO_PICKED_WITH_DATA: {
				// Gallery result: the content URI is turned into a file path, because the crop
				// screen takes a path in its PATH extra.
				Uri uri = data.getData();
				String currentFilePath = getPath(uri);
				if (!StringUtils.isEmpty(currentFilePath)) {
					Intent intent = new Intent(PerfectDataActivity.this, CropImageActivity.class);
					intent.putExtra("PATH", currentFilePath);
					startActivityForResult(intent, CAMERA_CROP_DATA);
				} else {
					ToastUtils.showToast(this, "未在存储卡中找到这个文件");
				}
				break;
			}
			case CAMERA_CROP_DATA: {
				// The crop screen returns the cropped image path; it is shown as a round bitmap,
				// then uploaded while a loading dialog is visible.
				String path = data.getStringExtra("PATH");
				headIcon.setImageBitmap(ImageUtils.toRoundBitmap(ImageUtil2.getImageFromLocal(path)));
			// 上传头像到七牛
				showLoading2("正在上传照片");
				String loadName = QiNiuUpLoadUtils.upLoadToQiuNiu(path);
				// An empty upload name keeps the previous cavatar, so a failed upload doesn't
				// erase an earlier successful one.
				if (!StringUtils.isEmpty(loadName)) {
					cavatar=loadName;
				}
				dismissProgressDialog();

				break;
			}
			case CAMERA_WITH_DATA: {
				// The camera wrote the picture to mCurrentPhotoFile through EXTRA_OUTPUT, so the
				// result intent is not read here.
				String path = mCurrentPhotoFile.getPath();
				Intent intent = new Intent(PerfectDataActivity.this, CropImageActivity.class);
				intent.putExtra("PATH", path);
				startActivityForResult(intent, CAMERA_CROP_DATA);
				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * 根据URI获取图片文件路径
	 */
	public String getPath(Uri uri) {
		// Only URIs with an authority are queried for the DATA column. Null is returned when there
		// is no authority, the cursor is null, the column is missing or the cursor is empty. For
		// example, a file URI has no authority, gives null, and triggers the "not found" toast.
		String path = null;

		if (!StringUtils.isEmpty(uri.getAuthority())) { // 该URI是content
														// provider
														// 提供的，这时需要去查询媒体资源
			String[] projection = { MediaColumns.DATA };
			Cursor cursor = managedQuery(uri, projection, null, null, null);
			int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaColumns.DATA);
			if (column_index >= 0 && cursor.moveToFirst()) {
				path = cursor.getString(column_index);
			}
		}
		return path;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the camera target file across recreation, paired with the restore in onCreate.
		outState.putSerializable("mCurrentPhotoFile", mCurrentPhotoFile);
	}

	/**
	 * The head photo dialog offers three rows: camera, gallery, and cancel; each row closes the
	 * dialog first.
	 */
	@OnClick({ R.id.head_img, R.id.guid_id, R.id.lead_id, R.id.taiwan_id })
	public void onClick(View v) {
		super.onClick(v);
		View mView =null;
		switch (v.getId()) {
		case R.id.head_img:// 获取头像
			mView = mInflater.inflate(R.layout.dialog_text1, null);
			DiologUtils.showDialog(mView, Gravity.BOTTOM);
			RelativeLayout item1 = (RelativeLayout) mView
					.findViewById(R.id.choice_one);
			RelativeLayout item2 = (RelativeLayout) mView
					.findViewById(R.id.choice_two);
			RelativeLayout item3 = (RelativeLayout) mView
					.findViewById(R.id.choice_three);
			item1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					DiologUtils.removeDialog(PerfectDataActivity.this);
					doPickPhotoAction();
				}
			});
			item2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					DiologUtils.removeDialog(PerfectDataActivity.this);
					try {
						final Intent intent = new Intent(
								Intent.ACTION_GET_CONTENT, null);
		                // Any image type is accepted; without a gallery app the
		                // ActivityNotFoundException is turned into a toast.
		                intent.setType("image/*");
		                startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
					} catch (ActivityNotFoundException e) {
						ToastUtils.showToast(PerfectDataActivity.this, "没有找到照片");
					}
				}
			});
			item3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					DiologUtils.removeDialog(PerfectDataActivity.this);
				}
			});
			break;
		case R.id.guid_id:// 输入导游ID
			// The dialog only opens while no guide number is shown, so a number that is already
			// filled in (typed or loaded) cannot be edited from here.
			if(StringUtils.isEmpty(guilderId.getText().toString().trim())){
				mView = LayoutInflater.from(this).inflate(
						R.layout.dialog_edit, null);
				final Dialog guidDialog = new Dialog(this,
						R.style.transparentFrameWindowStyle);
				guidDialog.setContentView(mView, new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				Window guidWindow = guidDialog.getWindow();
				guidWindow.setWindowAnimations(R.style.main_menu_animstyle);
				WindowManager.LayoutParams guidParams = guidWindow.getAttributes();
				// The dialog spans the display width less 50 pixels, e.g. 1080 gives 1030; the
				// height wraps its content.
				guidParams.width = getWindowManager().getDefaultDisplay().getWidth() - 50;
				guidParams.height = LayoutParams.WRAP_CONTENT;
				RelativeLayout guidCancel= (RelativeLayout) mView.findViewById(R.id.cancel);
				RelativeLayout guidConfirm = (RelativeLayout) mView
							.findViewById(R.id.comfire);
				TextView tip = (TextView) mView.findViewById(R.id.dialog_edit_tip);
				tip.setText("请输入你的导游证");
				final EditText guidNo = (EditText) mView.findViewById(R.id.no_edit);
				
				guidCancel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						guidDialog.dismiss();

					}
				});
				guidConfirm.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						guidDialog.dismiss();
						// A non-empty trimmed entry replaces the arrow icon with the number. An
						// empty entry hides the number and shows the arrow again, which keeps the
						// text empty so the dialog can reopen.
						if(!StringUtils.isEmpty(guidNo.getText().toString().trim())){
							guilderId.setVisibility(View.VISIBLE);
							to.setVisibility(View.GONE);
							guilderId.setText(guidNo.getText().toString().trim());
						}else{
							guilderId.setVisibility(View.GONE);
							guilderId.setText("");
							to.setVisibility(View.VISIBLE);
						}
						}
				});
				// The width and height are applied to the window before show so the first display
				// uses them.
				guidDialog.onWindowAttributesChanged(guidParams);
				guidDialog.setCanceledOnTouchOutside(true);
				guidDialog.show();
			}
			
			break;
		case R.id.lead_id:// 输入领队证编号

			// Same flow as the guide number, for idNo with the toFor arrow.
			if(StringUtils.isEmpty(idNo.getText().toString().trim())){
				mView = LayoutInflater.from(this).inflate(
						R.layout.dialog_edit, null);
				final Dialog leaderDialog = new Dialog(this,
						R.style.transparentFrameWindowStyle);
				leaderDialog.setContentView(mView, new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				Window leaderWindow = leaderDialog.getWindow();
				leaderWindow.setWindowAnimations(R.style.main_menu_animstyle);
				WindowManager.LayoutParams leaderParams = leaderWindow.getAttributes();
				leaderParams.width = getWindowManager().getDefaultDisplay().getWidth() - 50;
				leaderParams.height = LayoutParams.WRAP_CONTENT;
				RelativeLayout leaderCancel= (RelativeLayout) mView.findViewById(R.id.cancel);
				RelativeLayout leaderConfirm = (RelativeLayout) mView
							.findViewById(R.id.comfire);
				final EditText leaderNo = (EditText) mView.findViewById(R.id.no_edit);
				
				leaderCancel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						leaderDialog.dismiss();

					}
				});
				leaderConfirm.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						leaderDialog.dismiss();
						if(!StringUtils.isEmpty(leaderNo.getText().toString().trim())){
							idNo.setVisibility(View.VISIBLE);
							idNo.setText(leaderNo.getText().toString().trim());
							toFor.setVisibility(View.GONE);
						}else{
							idNo.setVisibility(View.GONE);
							idNo.setText("");
							toFor.setVisibility(View.VISIBLE);
							}
						}
				});
				leaderDialog.onWindowAttributesChanged(leaderParams);
				leaderDialog.setCanceledOnTouchOutside(true);
				leaderDialog.show();
			}
			
			break;
		case R.id.taiwan_id:// 输入台湾领队证
			
			// Same flow again, for taiNO with the goTo arrow.
			if(StringUtils.isEmpty(taiNO.getText().toString().trim())){
				mView = LayoutInflater.from(this).inflate(
						R.layout.dialog_edit, null);
				final Dialog taiDialog = new Dialog(this,
						R.style.transparentFrameWindowStyle);
				taiDialog.setContentView(mView, new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				Window taiWindow = taiDialog.getWindow();
				taiWindow.setWindowAnimations(R.style.main_menu_animstyle);
				WindowManager.LayoutParams taiParams = taiWindow.getAttributes();
				taiParams.width = getWindowManager().getDefaultDisplay().getWidth() - 50;
				taiParams.height = LayoutParams.WRAP_CONTENT;
				RelativeLayout taiCancel= (RelativeLayout) mView.findViewById(R.id.cancel);
				RelativeLayout taiConfirm = (RelativeLayout) mView
							.findViewById(R.id.comfire);
				TextView tip = (TextView) mView.findViewById(R.id.dialog_edit_tip);
				tip.setText("请输入你的台湾领队证");
				final EditText taiNo = (EditText) mView.findViewById(R.id.no_edit);
				
				taiCancel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						taiDialog.dismiss();

					}
				});
				taiConfirm.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						taiDialog.dismiss();
						if(!StringUtils.isEmpty(taiNo.getText().toString().trim())){
							taiNO.setVisibility(View.VISIBLE);
							taiNO.setText(taiNo.getText().toString().trim());
							goTo.setVisibility(View.GONE);
						}else{
							taiNO.setVisibility(View.GONE);
							taiNO.setText("");
							goTo.setVisibility(View.VISIBLE);
							}
						}
				});
				taiDialog.onWindowAttributesChanged(taiParams);
				taiDialog.setCanceledOnTouchOutside(true);
				taiDialog.show();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 拍照获取图片
	 * 
	 */
	private void doPickPhotoAction() {
		// The camera is started only with mounted external storage, because the picture is written
		// to a file under PHOTO_DIR.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			doTakePhoto();// 用户点击了从照相机获取
		} else {
			ToastUtils.showToast(this, "没有可用的存储卡");
		}
	}

	// 请求Camera程序
	protected void doTakePhoto() {
		try {
			// 启动相机拍照，照片保存到 PHOTO_DIR
			mFileName = System.currentTimeMillis() + ".jpg";
			mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);
			final Intent intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE, null);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(mCurrentPhotoFile));
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (Exception e) {
			ToastUtils.showToast(this, "未找到系统相机程序");
		}
	}

	@Override
	public void initdata() {
		// Each stored number is shown in place of its arrow and its tag is set to 1, which
		// protects it from the rollback after a failed submit.
		if(!StringUtils.isEmpty(SharedPreferenceUtil.getInstance(mContext).getStringValue("guideId", ""))){
			guilderId.setVisibility(View.VISIBLE);
			to.setVisibility(View.GONE);
			guilderId.setText(SharedPreferenceUtil.getInstance(mContext).getStringValue("guideId", ""));
			guiTag=1;
		}
		if(!StringUtils.isEmpty(SharedPreferenceUtil.getInstance(mContext).getStringValue("leaderCode", ""))){
			idNo.setVisibility(View.VISIBLE);
			toFor.setVisibility(View.GONE);
			idNo.setText(SharedPreferenceUtil.getInstance(mContext).getStringValue("leaderCode", ""));
			leaderTag=1;
		}
		if(!StringUtils.isEmpty(SharedPreferenceUtil.getInstance(mContext).getStringValue("twleaderCode", ""))){
			taiNO.setVisibility(View.VISIBLE);
			goTo.setVisibility(View.GONE);
			taiNO.setText(SharedPreferenceUtil.getInstance(mContext).getStringValue("twleaderCode", ""));
			taiTag=1;
		}
		
	}

	@Override
	public void findviewbyid() {
		updateHead = (RelativeLayout) findViewById(R.id.head_img);
		headIcon = (ImageView) findViewById(R.id.head_icon);
		toFor = (ImageView) findViewById(R.id.to_for);
		goTo = (ImageView) findViewById(R.id.go_to);
		to = (ImageView) findViewById(R.id.to);
		idNo=(TextView) findViewById(R.id.lead_no);
		taiNO=(TextView) findViewById(R.id.tailead_no);
		submit=(Button) findViewById(R.id.Lateradded_btn);
		guilderId=(TextView) findViewById(R.id.guiderId);
	}

	@Override
	public void initLisener() {
		submit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The button stays disabled until the request's success or failure callback
				// enables it again, which blocks duplicate submits.
				submit.setEnabled(false);
				submit.setClickable(false);
				httpSetUserInfo();
			}
		});
		
	}
	/**
	 * Builds the request from the texts currently shown, not from preferences, so hidden empty
	 * fields are posted as empty strings.
	 */
	private void httpSetUserInfo(){
		User user=new User();
		user.setUuid(SharedPreferenceUtil.getInstance(mContext).getStringValue("uuid",""));
		user.setCtwleadercode(taiNO.getText().toString().trim());
		user.setCleadercode(idNo.getText().toString().trim());
		user.setCguidecode(guilderId.getText().toString().trim());
		user.setCavatar(cavatar);
		Log.d("==================user", JSON.toJSON(user).toString());
		showLoading2("加载中");
		RequestParams params = new RequestParams();
		params.addBodyParameter("uuid", user.getUuid());
		params.addBodyParameter("cavatar", user.getCavatar());
		params.addBodyParameter("cguidecode", user.getCguidecode());
		params.addBodyParameter("cleadercode", user.getCleadercode());
		params.addBodyParameter("ctwleadercode", user.getCtwleadercode());
		Xutils.loadData(HttpMethod.POST, "http://www.guide-portal.example/app/setUserinfo", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissProgressDialog();
						Log.v(TAG, "onSuccess  " + responseInfo.result);
						submit.setEnabled(true);
						submit.setClickable(true);
						 try {
							 JSONObject mJson = new JSONObject(responseInfo.result);
							 // Only a "result" of "success" counts; the screen then moves to
							 // LoginActivity and finishes.
							 if (mJson.getString("result").equals("success")) {
								ToastUtils.showToast(mContext, "提交成功");
								Intent intent=new Intent(PerfectDataActivity.this,LoginActivity.class);
								startActivity(intent);
								finish();
							 }else{
								 // The "error" field is parsed as a list of ErrorInfo. Their info
								 // texts are joined in order for the toast, and the first code
								 // goes to doCookiesRefresh.
								 final String err= mJson.getString("error");
								 ArrayList<ErrorInfo> error = (ArrayList<ErrorInfo>)JSON.parseArray(err, ErrorInfo.class);
									final StringBuffer info = new StringBuffer();
									for (int i = 0; i < error.size(); i++) {
										info.append(error.get(i).getInfo());
									}
									String errCode = null;
									if (error != null && error.size() > 0) {
										errCode = error.get(0).getCode();
									}
									doCookiesRefresh(errCode,
											new CookiesRequestCallback() {
												@Override
												public void success() {
													// The success callback of doCookiesRefresh repeats
													// the whole submit, re-reading the current field
													// texts.
													httpSetUserInfo();
												}
											}, new RequestFail() {
												@Override
												public void fail() {
													// The fail callback shows the joined server messages
													// and clears every number whose tag is 0, i.e.
													// numbers not loaded from preferences.
													ToastUtils.showToast(mContext,info.toString());
													if(guiTag==0){
														guilderId.setVisibility(View.GONE);
														to.setVisibility(View.VISIBLE);
														guilderId.setText("");
													}
													if(leaderTag==0){
														idNo.setVisibility(View.GONE);
														idNo.setText("");
														toFor.setVisibility(View.VISIBLE);
													}
													if(taiTag==0){
														taiNO.setVisibility(View.GONE);
														taiNO.setText("");
														goTo.setVisibility(View.VISIBLE);
														}
												}
											});
							 }
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A network failure re-enables submit, clears numbers typed on this screen
						// (tag 0) and shows a generic failure toast.
						dismissProgressDialog();
						submit.setEnabled(true);
						submit.setClickable(true);
						if(guiTag==0){
							guilderId.setVisibility(View.GONE);
							to.setVisibility(View.VISIBLE);
							guilderId.setText("");
						}
						if(leaderTag==0){
							idNo.setVisibility(View.GONE);
							idNo.setText("");
							toFor.setVisibility(View.VISIBLE);
						}
						if(taiTag==0){
							taiNO.setVisibility(View.GONE);
							taiNO.setText("");
							goTo.setVisibility(View.VISIBLE);
							}
				
						Log.v(TAG, "onFailure  " + msg);
						ToastUtils.showToast(mContext, "提交失败");
					}
				});
		
	}
}
