/*
 * Lets the user write a review of a supplier, with a score from a rating bar, up to 500 characters
 * of text and up to nine photos, and posts it as JSON. The photo grid is backed by mPhotoList:
 * image paths followed, while there are fewer than nine, by a literal "add" entry that draws the
 * add tile, whose position camIndex tracks. Tapping that tile opens a gallery/camera chooser;
 * tapping any other cell opens a delete chooser. Gallery picks arrive through the shared
 * Bimp.tempSelectBitmap list and are merged in onResume, while camera shots pass through
 * CropImageActivity and return in onActivityResult. On submit the photos are uploaded in an
 * AsyncTask, their links are joined into eventImage, and submitReview posts the review, posting
 * again when the cookie-refresh callback reports success.
 */
package com.jalsatro.guide.activity;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalsatro.guide.R;
import com.jalsatro.guide.adapter.ImageShowAdapter;
import com.jalsatro.guide.application.BaseActivity;
import com.jalsatro.guide.entity.ErrorInfo;
import com.jalsatro.guide.utils.BaseUtils;
import com.jalsatro.guide.utils.FileUtils;
import com.jalsatro.guide.utils.QiNiuUpLoadUtils;
import com.jalsatro.guide.utils.SharedPreferenceUtil;
import com.jalsatro.guide.utils.StringUtils;
import com.jalsatro.guide.utils.ToastUtils;
import com.jalsatro.guide.utils.UserUtil;
import com.jalsatro.guide.utils.Xutils;
import com.jalsatro.guide.utils.photo.Bimp;
import com.jalsatro.guide.utils.photo.ImageItem;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AddReViewTourActivity extends BaseActivity {
	private static final String TAG = "AddReViewTourActivity";

	ImageView back;
	EditText act_addreviewtour_content;
	EditText act_addreviewtour_suppliername;
	TextView act_addreviewtour_number;
	RatingBar act_addreviewtour_rb;
	Button act_addreviewtour_submit;
	private GridView mGridView = null;
	private ImageShowAdapter mImagePathAdapter = null;
	/**
	 * Image paths shown in the grid, in display order; while it holds fewer than nine paths it
	 * ends with the literal "add" entry that draws the add tile.
	 */
	private ArrayList<String> mPhotoList = null;
	private File PHOTO_DIR = null;
	private StringBuffer eventImage = null;// 保存上传六牛成功后返回的照片链接地址，用来上传给后台服务器
	/**
	 * Number of real photos, which equals the grid position of the "add" tile, so a tap at this
	 * position opens the add chooser. With nine photos no tile exists and no position matches, so
	 * every tap opens the delete chooser.
	 */
	private int camIndex = 0;
	/**
	 * Grid position last tapped; the delete dialog removes the entry at this index.
	 */
	private int selectIndex = 0;
	/**
	 * Set by the gallery button and cleared by the camera button; onResume merges gallery
	 * selections only while it is true.
	 */
	boolean isFromPhoto = false;
	boolean isFromCookiesOvertime = false;
	/**
	 * Request codes told apart in onActivityResult; the camera and picked-file paths both lead to
	 * CAMERA_CROP_DATA, which adds the cropped image path to the grid.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	private static final int CAMERA_CROP_DATA = 3022;// 相机裁剪图片
	private static final int CAMERA_WITH_DATA = 3023;
	/**
	 * File the camera app is told to write to; it is saved across recreation because the
	 * CAMERA_WITH_DATA branch reads it back.
	 */
	private File mCurrentPhotoFile;
	private String mFileName;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// The camera may write its photo while this screen is recreated, so its file is kept.
		if (arg0 != null) {
			mCurrentPhotoFile = (File) arg0.getSerializable("photoFile");
		}
		// Starts with an empty shared selection, so images picked for an earlier screen are not
		// merged into this one by onResume.
		Bimp.tempSelectBitmap.clear();
		setContentView(R.layout.act_addreviewtour);
		initview();
		// PHOTO_DIR is only set when a storage directory path is returned.
		String photo_dir = FileUtils.getImageDownloadDir(this);
		if (StringUtils.isEmpty(photo_dir)) {
			ToastUtils.showToast(this, "存储卡不存在");
		} else {
			PHOTO_DIR = new File(photo_dir);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("photoFile", mCurrentPhotoFile);
	}

	@Override
	public void onResume() {
		// Every entry of the shared selection is appended each time, so images already in the grid
		// reappear here and the duplicate pass below drops them.
		if (isFromPhoto) {
			if (Bimp.tempSelectBitmap.size() > 0) {
				ImageItem imgitem;
				String imagePath;
				ArrayList<ImageItem> allselect = Bimp.tempSelectBitmap;
				for (int i = 0; i < allselect.size(); i++) {

					imgitem = allselect.get(i);
					Log.v(TAG, imgitem.toString());
					@SuppressWarnings("unused")
					String imageId = imgitem.getImageId();
					@SuppressWarnings("unused")
					String thumnailpath = imgitem.getThumbnailPath();
					imagePath = imgitem.getImagePath();
					mPhotoList.add(imagePath);
				}
				// 先清除重复的默认值
				if (mPhotoList.size() > 0) {

					// Keeps the first of each case-insensitive duplicate: j walks down from the
					// end and removes later copies of entry i, e.g. [a.jpg, add, b.jpg, A.JPG]
					// becomes [a.jpg, add, b.jpg].
					for (int i = 0; i < mPhotoList.size() - 1; i++) {
						for (int j = mPhotoList.size() - 1; j > i; j--) {
							if (mPhotoList.get(j).equalsIgnoreCase(
									mPhotoList.get(i))) {
								mPhotoList.remove(j);
							}
						}
					}
				}

				// 先清除重复的默认值
				for (int i = 0; i < mPhotoList.size(); i++) {
					if (mPhotoList.get(i).equalsIgnoreCase("add")) {
						mPhotoList.remove(i);
					}
				}
				// With the tile taken out, the size is the photo count, so the tile re-appended at
				// the end sits at index camIndex; e.g. 4 photos give camIndex 4 and a list of size
				// 5.
				camIndex = mPhotoList.size();

				if (camIndex < 9) {
					mPhotoList.add("add");
				}

				// A new adapter is set rather than notified, so the grid redraws from the updated
				// list.
				mImagePathAdapter = new ImageShowAdapter(this, mPhotoList);
				mGridView.setAdapter(mImagePathAdapter);
			}
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void initdata() {
		// Needs mGridView and the supplier field already bound by findviewbyid. The grid starts
		// with only the "add" tile at index 0, matching camIndex's initial 0.
		eventImage = new StringBuffer();// 保存上传六牛成功后返回的照片链接地址，用来上传给后台服务器
		mPhotoList = new ArrayList<String>();
		mPhotoList.add("add");
		mImagePathAdapter = new ImageShowAdapter(this, mPhotoList);
		mGridView.setAdapter(mImagePathAdapter);
		// Prefills the supplier name from stored user data; the user may still edit it before
		// submitting.
		String suppliername = UserUtil.getsuppliername(mContext);
		act_addreviewtour_suppliername.setText(suppliername);
	}

	@Override
	public void findviewbyid() {
		back = (ImageView) findViewById(R.id.back);
		act_addreviewtour_suppliername = (EditText) findViewById(R.id.act_addreviewtour_suppliername);
		act_addreviewtour_rb = (RatingBar) findViewById(R.id.act_addreviewtour_rb);
		act_addreviewtour_content = (EditText) findViewById(R.id.act_addreviewtour_content);
		act_addreviewtour_number = (TextView) findViewById(R.id.act_addreviewtour_number);
		mGridView = (GridView) findViewById(R.id.myGrid);
		act_addreviewtour_submit = (Button) findViewById(R.id.act_addreviewtour_submit);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent mIntent) {
		// Cancelled picks and crops are ignored.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case PHOTO_PICKED_WITH_DATA:
			// The content URI is turned into a file path via getPath, because the crop screen
			// takes a PATH extra.
			Uri uri = mIntent.getData();
			String currentFilePath = getPath(uri);
			if (!StringUtils.isEmpty(currentFilePath)) {
				Intent intent = new Intent(this, CropImageActivity.class);
				intent.putExtra("PATH", currentFilePath);
				startActivityForResult(intent, CAMERA_CROP_DATA);
			} else {
				ToastUtils.showToast(this, "未在存储卡中找到这个文件");
			}
			break;
		case CAMERA_CROP_DATA:
			String path = mIntent.getStringExtra("PATH");
			// The cropped path goes after the current tile, and the loop below moves the tile to
			// the end, e.g. [p1, add] becomes [p1, add, p2], then [p1, p2], then [p1, p2, add]
			// with camIndex 2.
			mPhotoList.add(path);
			// 先清除重复的默认值
			for (int i = 0; i < mPhotoList.size(); i++) {
				if (mPhotoList.get(i).equalsIgnoreCase("add")) {
					mPhotoList.remove(i);
				}
			}
			camIndex = mPhotoList.size();

			if (camIndex < 9) {
				mPhotoList.add("add");
			}

			mImagePathAdapter = new ImageShowAdapter(this, mPhotoList);
			mGridView.setAdapter(mImagePathAdapter);
			break;
		case CAMERA_WITH_DATA:
			// mCurrentPhotoFile was set in doTakePhoto, or restored in onCreate when the activity
			// was recreated while the camera ran.
			String currentFilePath2 = mCurrentPhotoFile.getPath();
			Intent intent2 = new Intent(this, CropImageActivity.class);
			intent2.putExtra("PATH", currentFilePath2);
			startActivityForResult(intent2, CAMERA_CROP_DATA);
			break;
		}
	}

	// 点击gridView之弹出的popwindow
	private void showpop() {
		// Builds a bottom sheet: full width, wrap height, placed at the display height so it sits
		// at the screen bottom, and dismissed by a tap outside.
		View view = LayoutInflater.from(this).inflate(
				R.layout.add_selector_pop, null);
		final Dialog dialog = new Dialog(this,
				R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = this.getWindowManager().getDefaultDisplay().getHeight();
		// 设置显示的窗口大小占屏幕宽和高的百分比，此句设置宽占100%
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		Button xiangCe = (Button) view.findViewById(R.id.xiangce);
		Button takePhoto = (Button) view.findViewById(R.id.zhaoxiang);
		Button cancel = (Button) view.findViewById(R.id.cancel);
		xiangCe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				isFromPhoto = true;
				// Remaining slots are nine minus the real photos; e.g. [p1, p2, p3, add] gives max
				// 3 and picture_max 6. The trailing tile is subtracted only when present.
				int max = mPhotoList.size();
				if ("add".equals(mPhotoList.get(max - 1))) {
					max--;
				}
				Intent intent = new Intent(AddReViewTourActivity.this,
						AlbumActivity.class);
				intent.putExtra("picture_max", 9 - max);
				// Started without a request code; the picked images arrive through the shared
				// selection list and are merged in onResume because isFromPhoto is now true.
				startActivity(intent);
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		takePhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cleared so that onResume after the camera returns does not merge the gallery
				// selection again.
				isFromPhoto = false;
				dialog.dismiss();
				doPickPhotoAction();
			}
		});

		// The edited window attributes take effect only through this call, after every field of wl
		// is set.
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	private void showDeletePop() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.delete_selector_pop, null);
		final Dialog dialog = new Dialog(this,
				R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = this.getWindowManager().getDefaultDisplay().getHeight();
		// 设置显示的窗口大小占屏幕宽和高的百分比，此句设置宽占100%
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		Button delete = (Button) view.findViewById(R.id.delete);
		Button cancel = (Button) view.findViewById(R.id.cancel);

		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// One real photo fewer moves the add tile one position back.
				camIndex--;
				// The grid opens this dialog only for positions other than camIndex, so the
				// removed entry is a photo path, not the tile.
				String path = mPhotoList.remove(selectIndex);
				// 从tempselectbitmap中移除选中的图片
				ImageItem deleteItem = null;
				// The matching selection item is dropped as well; otherwise the next onResume
				// would append the deleted path again.
				if (!TextUtils.isEmpty(path)) {
					if (Bimp.tempSelectBitmap.size() > 0) {
						ArrayList<ImageItem> allselect = Bimp.tempSelectBitmap;
						for (int i = 0; i < allselect.size(); i++) {
							ImageItem imgitem = allselect.get(i);
							String imagePath = imgitem.getImagePath();
							if (path.equals(imagePath)) {
								deleteItem = imgitem;
								break;
							}
						}
						if (deleteItem != null) {
							Bimp.tempSelectBitmap.remove(deleteItem);
						}
					}
				}

				// 先清除重复的默认值
				for (int i = 0; i < mPhotoList.size(); i++) {
					if (mPhotoList.get(i).equalsIgnoreCase("add")) {
						mPhotoList.remove(i);
					}
				}
				// Deleting from a full list of nine leaves eight, so the add tile returns.
				if (mPhotoList.size() < 9) {
					mPhotoList.add("add");
				}
				mImagePathAdapter.notifyDataSetChanged();
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

	}

	@Override
	public void initLisener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		act_addreviewtour_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitComment();
			}
		});

		act_addreviewtour_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the count against the 500 cap and turns it red at the cap. A paste can
				// pass the filter and overshoot, e.g. 499 characters plus a 10-character paste
				// give 509, and delete(500, 509) trims it back to 500, which runs this watcher
				// again with len 500.
				int len = s.length();// 记录当前输入的字数
				act_addreviewtour_number.setText(len + "/500");
				if (len >= 500) {
					s.delete(500, len);
					act_addreviewtour_number.setTextColor(getResources()
							.getColor(R.color.red));
				} else {
					act_addreviewtour_number.setTextColor(getResources()
							.getColor(R.color.col_143));
				}
			}

		});

		act_addreviewtour_content.setFilters(new InputFilter[] { lengthfilter });

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				selectIndex = position;
				if (selectIndex == camIndex) {
					showpop();
				} else {
					showDeletePop();
				}
			}
		});
	}

	/**
	 * Checks run in order: network, supplier name, review text. Each failure shows a toast and
	 * stops, focusing the missing field when there is one.
	 */
	private void submitComment() {
		if (!BaseUtils.isNetWork(getApplicationContext())) {
			ToastUtils.showToast(this, "请检查您的网络");
		} else {
			String suppliername = act_addreviewtour_suppliername.getText()
					.toString().trim();
			if (TextUtils.isEmpty(suppliername)) {
				ToastUtils.showToast(this, "请输入供应商名称");
				act_addreviewtour_suppliername.requestFocus();
			} else {
				String commentcontent = act_addreviewtour_content.getText()
						.toString().trim();
				if (!TextUtils.isEmpty(commentcontent)) {// 内容评论不为空
					// 先清除重复的默认值
					if (mPhotoList.size() > 0) {
						for (int i = 0; i < mPhotoList.size() - 1; i++) {
							for (int j = mPhotoList.size() - 1; j > i; j--) {
								if (mPhotoList.get(j).equalsIgnoreCase(
										mPhotoList.get(i))) {
									mPhotoList.remove(j);
								}
							}
						}
					}

					// 先清除重复的默认值
					for (int i = 0; i < mPhotoList.size(); i++) {
						if (mPhotoList.get(i).equalsIgnoreCase("add")) {
							mPhotoList.remove(i);
						}
					}
					// Above nine paths the submit stops with a toast.
					if (mPhotoList.size() > 9) {
						ToastUtils.showToast(this, "最多发表9张图片，请删除超出的图片");
						return;
					}
					// Reset so links from an earlier attempt are not sent again.
					eventImage = new StringBuffer();// 保存上传六牛成功后返回的照片链接地址，用来上传给后台服务器
					if (mPhotoList.size() > 0) {
						showLoadingNoCancel("正在上传照片");
						// Uploads run off the main thread; submitReview is called from
						// onPostExecute once every link is in eventImage.
						UploadTask uploadTask = new UploadTask();
						uploadTask
								.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						// With no photos the review is posted at once with an empty image string.
						submitReview();
						if (Bimp.tempSelectBitmap != null) {
							Bimp.tempSelectBitmap.clear();
						}
					}
				} else {
					ToastUtils.showToast(this, "请输入点评内容");
					act_addreviewtour_content.requestFocus();
				}
			}
		}

	}


	private class UploadTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			if (mPhotoList != null) {
				for (int i = 0; i < mPhotoList.size(); i++) {
					if (i == mPhotoList.size() - 1) {// 如果是最后一个
						eventImage.append(QiNiuUpLoadUtils
								.upLoadToQiuNiu(mPhotoList.get(i)));
					} else {// 如果不是最后一个
						eventImage.append(QiNiuUpLoadUtils
								.upLoadToQiuNiu(mPhotoList.get(i))
								+ "@@");
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			submitReview();
			// Clearing the shared selection here keeps onResume from merging the uploaded images
			// again.
			if (Bimp.tempSelectBitmap != null) {
				Bimp.tempSelectBitmap.clear();
			}
		}
	}

	/**
	 * 
	 提交点评
	 */
	private void submitReview() {
		// The submit took the "add" tile out of mPhotoList for the upload. It is put back so that
		// the grid stays whole when the submit fails.
		if (!mPhotoList.contains("add") && mPhotoList.size() < 9) {
			camIndex = mPhotoList.size();
			mPhotoList.add("add");
			mImagePathAdapter.notifyDataSetChanged();
		}
		String suppliername = act_addreviewtour_suppliername.getText()
				.toString().trim();
		String commentcontent = act_addreviewtour_content.getText().toString()
				.trim();
		// The team id comes from shared preferences, with an empty string when none is stored; the
		// supplier id and type come from user data.
		String uteamid = SharedPreferenceUtil.getInstance(this).getStringValue(
				"uteamid", "");
		String usupplierid = UserUtil.getusupplierid(mContext);
		String suppliertype = UserUtil.getsuppliertype(mContext);
		String url = "http://api.tourguide.example/app/addSupplierComment";
		Log.v(TAG, "url  " + url);
		// Payload shape: an array with one object holding uteamid and a teamcomment array whose
		// single entry carries the review fields, sent as the form field "comments".
		JsonObject jsonobj = new JsonObject();
		jsonobj.addProperty("uteamid", uteamid);
		JsonObject teambillobj = new JsonObject();
		// The cast applies before the concatenation, so the rating is truncated: 3.5 stars are
		// sent as "3".
		teambillobj.addProperty("commentscore",
				(int) act_addreviewtour_rb.getRating() + "");
		teambillobj.addProperty("usupplierid", usupplierid);
		teambillobj.addProperty("commentcontent", commentcontent);
		teambillobj.addProperty("uteamid", uteamid);
		teambillobj.addProperty("commentimage", eventImage.toString());
		teambillobj.addProperty("suppliertype", suppliertype);
		teambillobj.addProperty("suppliername", suppliername);
		JsonArray jsonteambillarr = new JsonArray();
		jsonteambillarr.add(teambillobj);
		jsonobj.add("teamcomment", jsonteambillarr);
		JsonArray jsonarr = new JsonArray();
		jsonarr.add(jsonobj);
		showLoading2("正在提交");
		RequestParams params = new RequestParams();
		params.addBodyParameter("comments", jsonarr.toString());
		Log.v(TAG, "jsonarr  " + jsonarr.toString());
		Xutils.loadData(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// Every answer, a retry's after a cookie refresh too, closes the dialog.
						isFromCookiesOvertime = false;
						dismissProgressDialog();
						String returnstr = arg0.result;
						Log.v(TAG, "onSuccess  " + returnstr);
						if (TextUtils.isEmpty(returnstr)) {
							ToastUtils.showToast(AddReViewTourActivity.this,
									"提交失败");
						} else {
							try {
								JSONObject json = new JSONObject(returnstr);
								String result = json.getString("result");
								// Only a "success" result ends the screen, returning
								// AddReViewSuccess to the caller and clearing the shared
								// selection.
								if (result.equalsIgnoreCase("success")) {
									isFromCookiesOvertime = false;
									dismissProgressDialog();
									ToastUtils.showToast(
											AddReViewTourActivity.this, "点评成功");
									Bimp.tempSelectBitmap.clear();
									setResult(ReViewTourListActivity.AddReViewSuccess);// 成功添加点评后返回请求
									finish();
								} else {
									// Any other result carries an error object whose code goes to
									// doCookiesRefresh. When its callback reports success, the
									// review is posted again with the same eventImage, so the
									// photos are not uploaded again.
									String err = json.getString("error");
									ErrorInfo info = JSON.parseObject(err,
											ErrorInfo.class);
									doCookiesRefresh(info.getCode(), "点评失败",
											new Xutils.CookiesRequestCallback() {
												@Override
												public void success() {
													isFromCookiesOvertime = true;
													submitReview();
												}
											});
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// The form keeps its contents, so the user can submit again.
						dismissProgressDialog();
						ToastUtils.showToast(AddReViewTourActivity.this, "提交失败");
					}
				});
	}

	/**
	 * Reads the DATA column of the first row the media store returns for the URI; when the
	 * authority is empty no query is made and null is returned.
	 */
	public String getPath(Uri uri) {
		String realPath = null;
		if (!StringUtils.isEmpty(uri.getAuthority())) {
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(uri, projection, null, null, null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			realPath = cursor.getString(column_index);
		}
		return realPath;
	}

	InputFilter lengthfilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			String values = null;
			// Returning null keeps the incoming text unchanged, while returning "" drops it.
			// Deletions have an empty source and always pass.
			if (!"".equals(source.toString())) {
				String dValue = dest.toString();
				// Once the field already holds 500 characters, the typed input is dropped.
				if (dValue.length() > 499) {
					values = "";
				}
			}
			return values;
		}
	};

	private void doPickPhotoAction() {
		String status = Environment.getExternalStorageState();
		// The camera is started only when external storage is mounted.
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			doTakePhoto();
		} else {
			ToastUtils.showToast(this, "没有可用的存储卡");
		}
	}

	protected void doTakePhoto() {
		try {
			// A millisecond timestamp names each shot. The camera writes the full image to this
			// file via EXTRA_OUTPUT, and onActivityResult reads it back under CAMERA_WITH_DATA.
			mFileName = System.currentTimeMillis() + ".jpg";
			mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(mCurrentPhotoFile));
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (Exception e) {
			ToastUtils.showToast(this, "未找到系统相机程序");
		}
	}

}
