/*
 * Shows and edits the signed-in user's profile: their name, guide, leader and Taiwan-leader
 * license codes with company names, and their avatar. initdata fetches the profile with a GET and
 * fills the views. Each of the three code rows opens an input dialog only while its code is blank.
 * The dialog stores the value in guidecode and a flag in type, then fullCode POSTs them and
 * reloads through initdata. For the avatar, showpop leads to the gallery or camera, then to
 * CropImageActivity, then to UploadAvatar, which uploads the file for a key and POSTs that key.
 * All three requests share isFromCookiesOvertime and retry themselves through doCookiesRefresh
 * when the server reports an error.
 */
package com.jalsatro.guide.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.jalsatro.guide.R;
import com.jalsatro.guide.application.BaseActivity;
import com.jalsatro.guide.entity.ErrorInfo;
import com.jalsatro.guide.utils.BaseUtils;
import com.jalsatro.guide.utils.CloseActivityClass;
import com.jalsatro.guide.utils.FileUtils;
import com.jalsatro.guide.utils.ImageUtil2;
import com.jalsatro.guide.utils.ImageUtils;
import com.jalsatro.guide.utils.QiNiuUpLoadUtils;
import com.jalsatro.guide.utils.SharedPreferenceUtil;
import com.jalsatro.guide.utils.StringUtils;
import com.jalsatro.guide.utils.ToastUtils;
import com.jalsatro.guide.utils.UserUtil;
import com.jalsatro.guide.utils.Xutils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class MyInfoActivity extends BaseActivity {
	private static final String TAG = "MyInfoActivity";
	ImageView back;
	LinearLayout myinfoChangePwd, myinfoHeadLayout;
	TextView myinfoCName, myinfoCGuideCode, myinfoCGuidecorpName,
			myinfoCLeaderCode, myinfoCLeadercorpName, myinfoCTWLeaderCode, myinfoCTWLeadercorpName;
	ImageView myinfoCAvatar;
	Button logout_btn;
	/**
	 * Set to true just before a request is retried after doCookiesRefresh. While it is true,
	 * onSuccess skips its early dismissProgressDialog, so the dialog is closed only by the success
	 * branch (which resets the flag to false) or by onFailure.
	 */
	boolean isFromCookiesOvertime = false;
	Dialog popDialog;
	/**
	 * Request codes for startActivityForResult, told apart in onActivityResult. Gallery and camera
	 * results are both forwarded to CropImageActivity under CAMERA_CROP_DATA, so that code marks
	 * the last step before uploading.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	private static final int CAMERA_CROP_DATA = 3022;
	private static final int CAMERA_WITH_DATA = 3023;
	/**
	 * Stays null when FileUtils.getImageDownloadDir returns an empty string in onCreate;
	 * doTakePhoto creates the camera output file under it.
	 */
	private File PHOTO_DIR = null;
	/**
	 * The camera writes its photo into this file. It is saved in onSaveInstanceState and restored
	 * in onCreate because the activity can be recreated while the camera app is in front, and the
	 * CAMERA_WITH_DATA branch of onActivityResult reads its path.
	 */
	private File mCurrentPhotoFile;
	private String mFileName;
	/**
	 * Path of the cropped image returned by CropImageActivity. UploadAvatar reads it for the
	 * upload, for the local preview after success, and again on every retry.
	 */
	private String path;
	RelativeLayout myinfo_ctwleadercode_layout;
	ImageView toEditTai,toEditGui,toEditLeader;
	RelativeLayout myinfo_cguide_layout,myinfo_cleadercode_layout;
	/**
	 * guidecode and type are set by a code dialog's confirm button right before fullCode runs.
	 * type is "0" from the guide row, "1" from the leader row and "2" from the Taiwan-leader row,
	 * and is sent as "flag". They are kept in fields so a retry of fullCode resends the same
	 * values.
	 */
	private String guidecode;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set first so that the findViewById calls made afterwards resolve against
		// act_myinfo.
		setContentView(R.layout.act_myinfo);
		initview();
		String photo_dir=FileUtils.getImageDownloadDir(this);
		// Without a download directory the user only gets a toast, and PHOTO_DIR stays null.
		if (StringUtils.isEmpty(photo_dir)) {
			ToastUtils.showToast(this, "存储卡不存在");
		}else {
			PHOTO_DIR=new File(photo_dir);
		}
		
		// savedInstanceState is non-null only on recreation; it restores the camera target so a
		// pending CAMERA_WITH_DATA result can still find the photo.
		if (savedInstanceState != null) {
			mCurrentPhotoFile = (File) savedInstanceState.getSerializable("mCurrentPhotoFile");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("mCurrentPhotoFile", mCurrentPhotoFile);
	}

	@Override
	public void onResume() {
		// onPageStart and onPageEnd are paired by the same page name, so the name must stay
		// identical in both methods for the page time to be matched.
		StatService.onPageStart(mContext, "个人信息");
		super.onResume();
	}
	@Override
	public void onPause() {
		StatService.onPageEnd(mContext, "个人信息");
		super.onPause();
	}

	@Override
	public void initLisener() {
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		myinfoChangePwd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent changepwd = new Intent();
				changepwd.setClass(MyInfoActivity.this, ChangePwdActivity.class);
				startActivity(changepwd);
			}
		});
		myinfoHeadLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showpop();
			}
		});
		logout_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Confirmation dialog for logout. The positive button calls
				// CloseActivityClass.exitClient and then opens LoginActivity; the negative button
				// does nothing beyond closing the dialog.
				AlertDialog.Builder build = new AlertDialog.Builder(
						MyInfoActivity.this);
				build.setTitle("提示");
				build.setMessage("您确定退出当前帐号吗？");
				build.setPositiveButton("退出", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						CloseActivityClass.exitClient(MyInfoActivity.this);
						Intent intent = new Intent();
						intent.setClass(MyInfoActivity.this,
								LoginActivity.class);
						startActivity(intent);
					}
				});
				build.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				build.show();

			}
		});
		
		
		myinfo_ctwleadercode_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog opens only while the shown code is blank. Once initdata has filled a
				// code, tapping the row does nothing, so from this screen each code can be set
				// only when it is still empty.
				if (StringUtils.isEmpty(myinfoCTWLeaderCode.getText().toString().trim()) ) {
					View mView = LayoutInflater.from(MyInfoActivity.this).inflate(
							R.layout.dialog_edit, null);
					final Dialog dialog = new Dialog(MyInfoActivity.this,
							R.style.transparentFrameWindowStyle);
					dialog.setContentView(mView, new LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
					Window window = dialog.getWindow();
					window.setWindowAnimations(R.style.main_menu_animstyle);
					WindowManager.LayoutParams wl = window.getAttributes();
					// The dialog width is the display width minus 50 pixels, e.g. 1080 becomes
					// 1030. The changed attributes take effect through onWindowAttributesChanged
					// just before show.
					wl.width = getWindowManager().getDefaultDisplay().getWidth() - 50;
					wl.height = LayoutParams.WRAP_CONTENT;
					RelativeLayout cancel = (RelativeLayout) mView
							.findViewById(R.id.cancel);
					RelativeLayout comfire = (RelativeLayout) mView
							.findViewById(R.id.comfire);
					TextView tipTv = (TextView) mView.findViewById(R.id.dialog_edit_tip);
					tipTv.setText("请输入台湾领队证号");

					final EditText no = (EditText) mView.findViewById(R.id.no_edit);
					
					cancel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					comfire.setOnClickListener(new OnClickListener() {
	
						@Override
						public void onClick(View v) {
							String value = no.getText().toString().trim();
							// Blank or whitespace-only input keeps the dialog open and shows a
							// toast. Valid input closes the dialog before the request starts.
							if (!StringUtils.isEmpty(value)) {
								dialog.dismiss();
								guidecode = value;
								// "2" is the flag for the Taiwan-leader code.
								type = "2";
								fullCode();
							} else {
								ToastUtils.showToast(mContext, "请输入台湾领队证号");
							}
						}
					});
					dialog.onWindowAttributesChanged(wl);
					dialog.setCanceledOnTouchOutside(true);
					dialog.show();
					
				}
				
			}
		});
		
		myinfo_cguide_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same pattern as the Taiwan-leader row, but for the guide code with flag "0".
				if (StringUtils.isEmpty(myinfoCGuideCode.getText().toString().trim())) {
					View mView = LayoutInflater.from(MyInfoActivity.this).inflate(
							R.layout.dialog_edit, null);
					final Dialog dialog = new Dialog(MyInfoActivity.this,
							R.style.transparentFrameWindowStyle);
					dialog.setContentView(mView, new LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
					Window window = dialog.getWindow();
					window.setWindowAnimations(R.style.main_menu_animstyle);
					WindowManager.LayoutParams wl = window.getAttributes();
					wl.width = getWindowManager().getDefaultDisplay().getWidth() - 50;
					wl.height = LayoutParams.WRAP_CONTENT;
					RelativeLayout cancel = (RelativeLayout) mView
							.findViewById(R.id.cancel);
					RelativeLayout comfire = (RelativeLayout) mView
							.findViewById(R.id.comfire);
					TextView tipTv = (TextView) mView.findViewById(R.id.dialog_edit_tip);
					tipTv.setText("请输入导游证号");

					final EditText no = (EditText) mView.findViewById(R.id.no_edit);
					
					cancel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					comfire.setOnClickListener(new OnClickListener() {
	
						@Override
						public void onClick(View v) {
							String value = no.getText().toString().trim();
							if (!StringUtils.isEmpty(value)) {
								dialog.dismiss();
								guidecode = value;
								// "0" is the flag for the guide code.
								type = "0";
								fullCode();
							} else {
								ToastUtils.showToast(mContext, "请输入导游证号");
							}
						}
					});
					dialog.onWindowAttributesChanged(wl);
					dialog.setCanceledOnTouchOutside(true);
					dialog.show();
				}
				
			}
		});
		myinfo_cleadercode_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same pattern again, for the leader code with flag "1".
				if (StringUtils.isEmpty(myinfoCLeaderCode.getText().toString().trim())) {
					View mView = LayoutInflater.from(MyInfoActivity.this).inflate(
							R.layout.dialog_edit, null);
					final Dialog dialog = new Dialog(MyInfoActivity.this,
							R.style.transparentFrameWindowStyle);
					dialog.setContentView(mView, new LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
					Window window = dialog.getWindow();
					window.setWindowAnimations(R.style.main_menu_animstyle);
					WindowManager.LayoutParams wl = window.getAttributes();
					wl.width = getWindowManager().getDefaultDisplay().getWidth() - 50;
					wl.height = LayoutParams.WRAP_CONTENT;
					RelativeLayout cancel = (RelativeLayout) mView
							.findViewById(R.id.cancel);
					RelativeLayout comfire = (RelativeLayout) mView
							.findViewById(R.id.comfire);
					TextView tipTv = (TextView) mView.findViewById(R.id.dialog_edit_tip);
					tipTv.setText("请输入领队证号");

					final EditText no = (EditText) mView.findViewById(R.id.no_edit);
					
					cancel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					comfire.setOnClickListener(new OnClickListener() {
	
						@Override
						public void onClick(View v) {
							String value = no.getText().toString().trim();
							if (!StringUtils.isEmpty(value)) {
								dialog.dismiss();
								guidecode = value;
								// "1" is the flag for the leader code.
								type = "1";
								fullCode();
							} else {
								ToastUtils.showToast(mContext, "请输入领队证号");
							}
						}
					});
					dialog.onWindowAttributesChanged(wl);
					dialog.setCanceledOnTouchOutside(true);
					dialog.show();
				}
			}
		});
	}

	/**
	 * POSTs guidecode and type, then reads the JSON "result". An empty body or a JSONException
	 * shows a failure toast. A success reloads the profile through initdata so the new code
	 * appears and its edit arrow is hidden. Any other result is handed to doCookiesRefresh,
	 * together with the server's error code and info.
	 */
	void fullCode() {
		// Without a network the method returns after a toast; no loading dialog is shown and no
		// retry happens.
		if (!BaseUtils.isNetWork(getApplicationContext())) {
			ToastUtils.showToast(this, "请检查您的网络");
		} else {
			showLoading2("正在设置证件号");
			SharedPreferenceUtil.getInstance(this).getStringValue(
					"uteamid", "");
			RequestParams params = new RequestParams();
			String url = "https://www.tourguide-app.example/app/fullCode";
			params.addBodyParameter("guidecode", guidecode);
			params.addBodyParameter("flag", type);
			Xutils.loadData(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> response) {
							// 一般都需要进一步请求数据
							if (!isFromCookiesOvertime)
								dismissProgressDialog();
							String returnstr = response.result;
							Log.v(TAG, "onSuccess  " + returnstr);
							if (TextUtils.isEmpty(returnstr)) {
								ToastUtils.showToast(MyInfoActivity.this, "设置失败");
							} else {
								try {
									JSONObject json = new JSONObject(returnstr);
									String result = json.getString("result");
									// The comparison ignores case, so "SUCCESS" also counts as
									// success.
									if (result.equalsIgnoreCase("success")) {
										isFromCookiesOvertime = false;
										dismissProgressDialog();
										ToastUtils.showToast(MyInfoActivity.this, "设置成功");
										initdata();
									}else {
										// The "error" value is parsed with fastjson into
										// ErrorInfo. A missing "error" key throws JSONException,
										// which lands in the catch below.
										String err = json.getString("error");
										ErrorInfo error = JSON.parseObject(
												err, ErrorInfo.class);
										// Unlike the other two requests, this one passes the
										// server's own error info as the message.
										doCookiesRefresh(error.getCode(),
												error.getInfo(),
												new Xutils.CookiesRequestCallback() {

													@Override
													public void success() {
														// The flag is set before calling fullCode again,
														// which reads guidecode and type from the fields and
														// so repeats the same request.
														isFromCookiesOvertime = true;
														fullCode();
													}
												});
									}
								} catch (JSONException e) {
									e.printStackTrace();
									ToastUtils.showToast(MyInfoActivity.this, "设置失败");
								}
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// A transport failure always closes the loading dialog, whatever the
							// flag holds.
							dismissProgressDialog();
							ToastUtils.showToast(MyInfoActivity.this, "设置失败");
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Builds the full-width photo source sheet with y set to the display height. Tapping its root
	 * view, its cancel button or the area outside it closes it. Both source buttons close it
	 * before launching anything.
	 */
	private void showpop() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.photo_choose_dialog, null);
		popDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		popDialog.setContentView(view, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		Window window = popDialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = LayoutParams.MATCH_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;
		Button openphoto = (Button) view.findViewById(R.id.openphoto);
		Button opencamera = (Button) view.findViewById(R.id.opencamera);
		Button cancel = (Button) view.findViewById(R.id.cancel);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dimissPopDialog();
			}
		});
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dimissPopDialog();
			}
		});
		openphoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dimissPopDialog();
				try {
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
					intent.setType("image/*");
					startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
				} catch (ActivityNotFoundException ex) {
					ToastUtils.showToast(MyInfoActivity.this, "没有找到照片");
				}
			}
		});
		opencamera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dimissPopDialog();
				doPickPhotoAction();
			}
		});
		popDialog.onWindowAttributesChanged(wl);
		popDialog.setCanceledOnTouchOutside(true);
		popDialog.show();
	}

	/**
	 * 该方法直接启动图像截取程序，并没有进行选取工作
	 */
	private void doPickPhotoAction() {
		// Camera capture is allowed only while external storage is mounted, because the output
		// file is created there.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			doTakePhoto();
		} else {
			ToastUtils.showToast(MyInfoActivity.this, "没有可用的存储卡");
		}
	}

	protected void doTakePhoto() {
		try {
			// A name built from the current milliseconds gives each capture its own file, so an
			// earlier photo is not overwritten.
			mFileName = System.currentTimeMillis() + ".jpg";
			mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
			// 调用系统相机
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(mCurrentPhotoFile));
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (Exception e) {
			ToastUtils.showToast(MyInfoActivity.this, "未找到系统相机程序");
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK, such as a cancel at any step, are ignored and the avatar
		// stays unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PHOTO_PICKED_WITH_DATA:// 调用Gallery返回的
				// The gallery URI is turned into a file path because CropImageActivity takes a
				// "PATH" extra. If no path can be found, a toast is shown instead of cropping.
				Uri uri = data.getData();
				String currentFilePath = getPath(uri);
				if (!StringUtils.isEmpty(currentFilePath)) {
					Intent cropPickedIntent = new Intent(this,
							CropImageActivity.class);
					cropPickedIntent.putExtra("PATH", currentFilePath);
					startActivityForResult(cropPickedIntent, CAMERA_CROP_DATA);
				} else {
					ToastUtils.showToast(MyInfoActivity.this, "未在存储卡中找到这个文件");
				}
				break;
			case CAMERA_CROP_DATA:
				// 处理结果
				path = data.getStringExtra("PATH");
				UploadAvatar();
				break;
			case CAMERA_WITH_DATA:// 照相机程序返回的,再次调用图像剪辑程序去修剪图像
				// Relies on mCurrentPhotoFile, which is set in doTakePhoto or restored from the
				// saved state.
				String photoPath = mCurrentPhotoFile.getPath();
				Intent cropPhotoIntent = new Intent(this,
						CropImageActivity.class);
				cropPhotoIntent.putExtra("PATH", photoPath);
				startActivityForResult(cropPhotoIntent, CAMERA_CROP_DATA);
				break;
			}
		}
	}

	/**
	 * Uploads the cropped file first to get a key, and treats a null key as failure. It then POSTs
	 * that key as "avatar". On success it shows the local file as a round bitmap and stores the
	 * key with UserUtil.setCavatar. The upload runs before the network check, so without a network
	 * the user can still see the upload failure toast.
	 */
	public void UploadAvatar() {
		showLoading2("正在上传头像");
		final String qiniukey = QiNiuUpLoadUtils.upLoadToQiuNiu(path, true);
		if (qiniukey == null) {
			dismissProgressDialog();
			ToastUtils.showToast(this, "头像上传失败");
		} else {

			if (!BaseUtils.isNetWork(getApplicationContext())) {
				dismissProgressDialog();
				ToastUtils.showToast(this, "请检查您的网络");
				return;
			} else {
				showLoading2("正在修改头像");
				RequestParams params = new RequestParams();
				String url = "https://www.tourguide-app.example/app/uploadAvatar";
				params.addBodyParameter("avatar", qiniukey);

				Xutils.loadData(HttpRequest.HttpMethod.POST, url, params,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> response) {

								if (!isFromCookiesOvertime)
									dismissProgressDialog();
								String returnstr = response.result;
								Log.v(TAG, "onSuccess  " + returnstr);
								if (TextUtils.isEmpty(returnstr)) {
									ToastUtils.showToast(MyInfoActivity.this, "修改失败");
								} else {
									try {
										JSONObject json = new JSONObject(
												returnstr);
										String result = json
												.getString("result");
										if (result.equalsIgnoreCase("success")) {
											isFromCookiesOvertime = false;
											dismissProgressDialog();
											ToastUtils.showToast(MyInfoActivity.this, "修改成功");
											myinfoCAvatar
													.setImageBitmap(ImageUtils
															.toRoundBitmap(ImageUtil2
																	.getImageFromLocal(path)));
											UserUtil.setCavatar(
													MyInfoActivity.this,
													qiniukey);
										} else {
											String err = json.getString("error");
											ErrorInfo error = JSON.parseObject(
													err, ErrorInfo.class);
											// A fixed failure message is passed to
											// doCookiesRefresh here instead of the server's info.
											doCookiesRefresh(error.getCode(),
													"修改失败",
													new Xutils.CookiesRequestCallback() {

														@Override
														public void success() {
															isFromCookiesOvertime = true;
															// The retry calls UploadAvatar from the top, so the
															// file is uploaded again and a new key is requested
															// before the POST is repeated.
															UploadAvatar();
														}
													});
										}
									} catch (JSONException e) {
										ToastUtils.showToast(MyInfoActivity.this, "修改失败");
										e.printStackTrace();
									}
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								dismissProgressDialog();
								ToastUtils.showToast(MyInfoActivity.this, "修改失败");
							}
						});
			}
		}
		// This log runs on every path except the early no-network return.
		Log.v(TAG, "qiniukey  " + qiniukey);
	}

	/**
	 * Resolves a content URI to a file path through the MediaStore DATA column. A URI with no
	 * authority, a null cursor, a missing column or an empty cursor all give null, which the
	 * caller reports with a toast.
	 */
	public String getPath(Uri uri) {
		String path = null;
		if (!StringUtils.isEmpty(uri.getAuthority())) {
			String[] projection = { MediaStore.Images.Media.DATA };
			// managedQuery ties the cursor to the activity's lifecycle, which is why it is not
			// closed here.
			Cursor cursor = managedQuery(uri, projection, null, null, null);
			// A null cursor maps to column index -1, so the check below skips reading entirely.
			int column_index = cursor == null ? -1 : cursor
					.getColumnIndex(MediaStore.Images.Media.DATA);
			if (column_index >= 0 && cursor.moveToFirst()) {
				path = cursor.getString(column_index);
			}
		}
		return path;
	}

	private void dimissPopDialog() {
		// popDialog exists only after showpop has run, so the null check covers taps before then.
		if (popDialog != null) {
			popDialog.dismiss();
		}
	}

	@Override
	public void initdata() {
		if (!BaseUtils.isNetWork(getApplicationContext())) {
			ToastUtils.showToast(this, "请检查您的网络");
		} else {
			showLoading2("正在加载");
			RequestParams params = new RequestParams();
			String url = "https://www.tourguide-app.example/app/personalCenter";
			Log.v(TAG, "url " + url);
			Xutils.loadData(HttpRequest.HttpMethod.GET, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> response) {
							if (!isFromCookiesOvertime)
								dismissProgressDialog();
							String returnstr = response.result;
							Log.v(TAG, "onSuccess  " + returnstr);
							if (TextUtils.isEmpty(returnstr)) {
								ToastUtils.showToast(MyInfoActivity.this, "加载失败");
							} else {
								try {
									JSONObject json = new JSONObject(returnstr);
									String result = json.getString("result");
									if (result.equalsIgnoreCase("success")) {
										isFromCookiesOvertime = false;
										dismissProgressDialog();
										JSONObject usercenter = json
												.getJSONObject("usercenter");
										JSONObject user = usercenter
												.getJSONObject("user");
										// These getString calls discard their values, but each
										// still throws JSONException when its key is missing,
										// which fails the whole load with "加载失败".
										user.getString("cusername");
										String cavatar = user
												.getString("cavatar");
										String cname = user.getString("cname");
										user.getString("csex");
										user.getString("ctype");
										user.getString("clevel");
										String cguidecode = user
												.getString("cguidecode");
										user.getString("dguideenddate");

										String cguidecorpname = user
												.getString("cguidecorpname");
										String cleadercode = user
												.getString("cleadercode");
										user.getString("dleaderenddate");
										String cleadercorpname = user
												.getString("cleadercorpname");
										String ctwleadercode = user
												.getString("ctwleadercode");
										user.getString("dtwleaderenddate");
										String ctwleadercorpname = user
												.getString("ctwleadercorpname");
										myinfoCName.setText(cname);
										// A non-empty code is shown and its edit arrow hidden. An
										// empty code leaves the layout's initial state, so the row
										// stays tappable because initLisener checks that same
										// text.
										if (!StringUtils.isEmpty(cguidecode)) {
											myinfoCGuideCode
													.setVisibility(View.VISIBLE);
											toEditGui.setVisibility(View.GONE);
											myinfoCGuideCode.setText(cguidecode);
										}
										// Company names are set even when empty, unlike the codes.
										myinfoCGuidecorpName
												.setText(cguidecorpname);
										if (!StringUtils.isEmpty(cleadercode)) {
											myinfoCLeaderCode
													.setVisibility(View.VISIBLE);
											toEditLeader.setVisibility(View.GONE);
											myinfoCLeaderCode
													.setText(cleadercode);
										}
										myinfoCLeadercorpName
												.setText(cleadercorpname);
										if (!StringUtils.isEmpty(ctwleadercode)) {
											toEditTai.setVisibility(View.GONE);
											myinfoCTWLeaderCode
													.setVisibility(View.VISIBLE);
											myinfoCTWLeaderCode
													.setText(ctwleadercode);
										}
										myinfoCTWLeadercorpName
												.setText(ctwleadercorpname);
										Log.v(TAG,
												"http://images.tourguide-app.example/"
														+ cavatar);
										// The avatar is fetched only when cavatar is non-empty,
										// from a fixed image host followed by cavatar. The options
										// wait 1000 ms, cache in memory and on disk, downsample by
										// powers of two, decode as ARGB_8888 and round the corners
										// with a 500-pixel radius.
										if (!TextUtils.isEmpty(cavatar)) {
											DisplayImageOptions options = new DisplayImageOptions.Builder()
													.resetViewBeforeLoading(
															false)
													// 设置图片在下载前是否重置，复位
													.delayBeforeLoading(1000)
													.cacheInMemory(true)
													// 设置下载的图片是否缓存在内存中
													.cacheOnDisc(true)
													// 设置下载的图片是否缓存在SD卡中
													.imageScaleType(
															ImageScaleType.IN_SAMPLE_POWER_OF_2)
													.bitmapConfig(
															Bitmap.Config.ARGB_8888)
													.displayer(
															new RoundedBitmapDisplayer(
																	500)).build();
											ImageLoader
													.getInstance()
													.displayImage(
															"http://images.tourguide-app.example/"
																	+ cavatar,
															myinfoCAvatar,
															options); // 显示图片的代码
										}
									} else {
										String err = json.getString("error");
										ErrorInfo error = JSON.parseObject(
												err, ErrorInfo.class);
										// On a non-success result, doCookiesRefresh gets the code
										// and a fixed message, and its callback sets the flag and
										// reloads.
										doCookiesRefresh(error.getCode(),
												"加载失败",
												new Xutils.CookiesRequestCallback() {

													@Override
													public void success() {
														isFromCookiesOvertime = true;
														initdata();
													}
												});
									}
								} catch (JSONException e) {
									ToastUtils.showToast(MyInfoActivity.this, "加载失败");
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							dismissProgressDialog();
							ToastUtils.showToast(MyInfoActivity.this, "加载失败");
						}
					});
		}
	}

	@Override
	public void findviewbyid() {
		back = (ImageView) findViewById(R.id.back);
		myinfoChangePwd = (LinearLayout) findViewById(R.id.myinfo_changepwd);
		myinfoHeadLayout = (LinearLayout) findViewById(R.id.myinfo_head_layout);
		myinfoCName = (TextView) findViewById(R.id.myinfo_cname);
		myinfoCGuideCode = (TextView) findViewById(R.id.myinfo_cguidecode);
		myinfoCGuidecorpName = (TextView) findViewById(R.id.myinfo_cguidecorpname);
		myinfoCLeaderCode = (TextView) findViewById(R.id.myinfo_cleadercode);
		myinfoCLeadercorpName = (TextView) findViewById(R.id.myinfo_cleadercorpname);
		myinfoCTWLeaderCode = (TextView) findViewById(R.id.myinfo_ctwleadercode);
		myinfoCTWLeadercorpName = (TextView) findViewById(R.id.myinfo_ctwleadercorpname);
		myinfoCAvatar = (ImageView) findViewById(R.id.myinfo_cavatar);
		logout_btn = (Button) findViewById(R.id.logout_btn);
		myinfo_ctwleadercode_layout = (RelativeLayout) findViewById(R.id.myinfo_ctwleadercode_layout);
		toEditTai = (ImageView) findViewById(R.id.toTai);
		myinfo_cguide_layout = (RelativeLayout) findViewById(R.id.myinfo_cguidecode_layout);
		toEditGui = (ImageView)findViewById(R.id.toGui);
		myinfo_cleadercode_layout = (RelativeLayout)findViewById(R.id.myinfo_cleadercode_layout);
		toEditLeader = (ImageView) findViewById(R.id.toLeader);
	}

}
