/*
 * Collects an event report (a title, content capped at 500 characters and up to nine photos) and
 * posts it to the server. Photos live in mPhotoList as file paths shown by a grid, with an "add"
 * tile kept last while fewer than nine are present and camIndex holding its position. Album picks
 * arrive through the shared Bimp.tempSelectBitmap list in onResume, and camera shots pass through
 * CropImageActivity in onActivityResult. On submit the list is deduplicated and stripped of the
 * tile, an UploadTask uploads each photo and joins the results into eventImage, and then
 * httpSubmitEvent posts a JSON Event. An error reply goes to doCookiesRefresh, whose success
 * callback posts again.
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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.jalsatro.guide.R;
import com.jalsatro.guide.adapter.ImageShowAdapter;
import com.jalsatro.guide.application.BaseActivity;
import com.jalsatro.guide.entity.ErrorInfo;
import com.jalsatro.guide.entity.Event;
import com.jalsatro.guide.entity.TeamEvent;
import com.jalsatro.guide.utils.BaseUtils;
import com.jalsatro.guide.utils.FileUtils;
import com.jalsatro.guide.utils.QiNiuUpLoadUtils;
import com.jalsatro.guide.utils.SharedPreferenceUtil;
import com.jalsatro.guide.utils.StringUtils;
import com.jalsatro.guide.utils.ToastUtils;
import com.jalsatro.guide.utils.Xutils;
import com.jalsatro.guide.utils.photo.Bimp;
import com.jalsatro.guide.utils.photo.ImageItem;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitEventActivity extends BaseActivity {
    /* 请求识别码 */
    private final static int CAMERA_CROP_DATA = 3022;
    /**
     * Each request code picks a branch in onActivityResult; picked and camera images are both
     * forwarded to CropImageActivity under CAMERA_CROP_DATA, and only that result adds a path to
     * the grid.
     */
    private final static int CAMERA_WITH_DATA = 3023;
    private final static int PHOTO_PICKED_WITH_DATA = 3021;
    String TAG = "SubmitEventActivity";
    private RelativeLayout backBtn;
    private GridView mGridView = null;
    private ImageShowAdapter mImagePathAdapter = null;
    /**
     * Photo paths followed by the "add" tile while there are fewer than nine photos; the adapter
     * is built on this list, so every change needs a new adapter or notifyDataSetChanged.
     */
    private ArrayList<String> mPhotoList = null;
    /**
     * Grid position last tapped; the delete dialog removes the entry at this index.
     */
    private int selectIndex = 0;
    /**
     * Position of the "add" tile, equal to the photo count; a tap there opens the add dialog and
     * any other position opens the delete dialog, so with nine photos there is no tile and every
     * tap offers deletion.
     */
    private int camIndex = 0;
    /**
     * Stays null when no storage directory is found; new File(null, name) in doTakePhoto then
     * resolves the name alone.
     */
    private File PHOTO_DIR = null;
    private Button submitEvent;
    private EditText titleEt;// 事件主题
    private EditText contentEt;// 事件内容
    private TextView contentWords;// 事件内容限制字数

    // 照片名称
    private String mFileName;
    // 照片路径
    private File mCurrentPhotoFile;

    private ArrayList<Event> events = null;
    private ArrayList<TeamEvent> teamEvent = null;
    /**
     * Upload results for the current photos, each followed by "@@".
     */
    private StringBuffer eventImage = null;

    /**
     * 是否来自相册
     */
    boolean isFromPhoto = false;
    /**
     * 是否来自cookies超时
     */
    boolean isFromCookiesOvertime = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera may write its photo while this screen is recreated, so its file is kept.
        if (savedInstanceState != null) {
            mCurrentPhotoFile = (File) savedInstanceState.getSerializable("photoFile");
        }
        setContentView(R.layout.act_event_submit);
        initview();
        // A missing directory only shows a toast; the screen stays usable and album photos still
        // work.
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
        // CAMERA_WITH_DATA reads this file after the camera returns, so it must outlive a
        // recreation of the screen.
        outState.putSerializable("photoFile", mCurrentPhotoFile);
    }

    @Override
    public void onPause() {
        // Paired with onPageStart under the same page name so the statistics service can time the
        // visit.
        StatService.onPageEnd(mContext, "事件上报");
        super.onPause();
    }

    @Override
    public void onResume() {
        StatService.onPageStart(mContext, "事件上报");
        // Bimp.tempSelectBitmap is not cleared here, so earlier picks come back on each return;
        // they are appended and then dropped as duplicates. Example: [a, add] plus picks [a, b]
        // gives [a, add, a, b], deduplicated to [a, add, b], without the tile [a, b], camIndex 2,
        // then [a, b, add].
        if (isFromPhoto && Bimp.tempSelectBitmap.size() > 0) {
            ArrayList<ImageItem> allselect = Bimp.tempSelectBitmap;
            int i;
            for (i = 0; i < allselect.size(); i++) {
                ImageItem imgitem = allselect.get(i);
                Log.v(TAG, imgitem.toString());
                imgitem.getImageId();
                imgitem.getThumbnailPath();
                String imagePath = imgitem.getImagePath();
                mPhotoList.add(imagePath);
            }

            //如果相同的文件不添加
            if (mPhotoList.size() > 0) {
                // j runs from the end down so a removal never shifts an index still to be checked;
                // comparison ignores case.
                for (i = 0; i < mPhotoList.size() - 1; i++) {
                    for (int j = mPhotoList.size() - 1; j > i; j--) {
                        if (mPhotoList.get(j).equalsIgnoreCase(mPhotoList.get(i))) {
                            mPhotoList.remove(j);
                        }
                    }
                }
            }

            //删除add图片
            for (i = 0; i < mPhotoList.size(); i++) {
                if (mPhotoList.get(i).equalsIgnoreCase("add")) {
                    mPhotoList.remove(i);
                }
            }
            camIndex = mPhotoList.size();
            // Nine photos is the limit, so the tile is only offered below it.
            if (camIndex < 9) {
                mPhotoList.add("add");
            }


            // A fresh adapter replaces the old one instead of notifying it.
            mImagePathAdapter = new ImageShowAdapter(this, mPhotoList);
            mGridView.setAdapter(mImagePathAdapter);

        }


        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent mIntent) {
        // A cancelled pick, camera or crop leaves the list and mCurrentPhotoFile untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        String path;
        switch (requestCode) {
            case PHOTO_PICKED_WITH_DATA:
                // The gallery Uri is resolved to a file path; getPath returns null when the Uri
                // has no authority, which leads to the toast.
                Uri uri = mIntent.getData();
                String currentFilePath = getPath(uri);
                if (!StringUtils.isEmpty(currentFilePath)) {
                    Intent intent1 = new Intent(this, CropImageActivity.class);
                    intent1.putExtra("PATH", currentFilePath);
                    startActivityForResult(intent1, CAMERA_CROP_DATA);
                } else {
                    ToastUtils.showToast(this, "未在存储卡中找到这个文件");
                }

                break;

            case CAMERA_CROP_DATA:
                // The crop screen returns the edited file in the "PATH" extra. It is appended
                // after the tile, the tile is removed and re-added last: [a, add] plus b gives [a,
                // add, b], then [a, b], camIndex 2, then [a, b, add].
                path = mIntent.getStringExtra("PATH");
                mPhotoList.add(path);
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
                // The camera wrote into mCurrentPhotoFile through EXTRA_OUTPUT, so the path comes
                // from the field rather than the result intent.
                String photoPath = mCurrentPhotoFile.getPath();
                Intent intent = new Intent(this, CropImageActivity.class);
                intent.putExtra("PATH", photoPath);
                startActivityForResult(intent, CAMERA_CROP_DATA);

                break;


            default:
                break;
        }
    }

    @Override
    public void initdata() {
        // Uses mGridView, so it needs findviewbyid to have run; the list starts as just the tile,
        // matching camIndex 0.
        eventImage = new StringBuffer();
        mPhotoList = new ArrayList<String>();
        mPhotoList.add("add");
        mImagePathAdapter = new ImageShowAdapter(this, mPhotoList);
        mGridView.setAdapter(mImagePathAdapter);
    }

    //网络请求，上传事件
    private void httpSubmitEvent() {
        // The submit took the "add" tile out of mPhotoList for the upload. It is put back so that
        // the grid stays whole when the submit fails.
        if (!mPhotoList.contains("add") && mPhotoList.size() < 9) {
            // Keeps camIndex on the restored tile so a tap on it still opens the add dialog.
            camIndex = mPhotoList.size();
            mPhotoList.add("add");
            mImagePathAdapter.notifyDataSetChanged();
        }
        // The payload is one Event holding one TeamEvent with the title, the content, the joined
        // image results and the uteamid stored in preferences (empty string if absent).
        events = new ArrayList<>();
        Event et = new Event();
        teamEvent = new ArrayList<>();
        TeamEvent te = new TeamEvent();
        te.setContent(contentEt.getText().toString());
        if (eventImage != null && eventImage.length() > 0) {
            // Drops the trailing "@@" of the last result: "k1@@k2@@" becomes "k1@@k2".
            String images = eventImage.toString().substring(0, eventImage.toString().length() - 2);
            te.setEventimage(images);
        } else {
            te.setEventimage("");
        }
        te.setTitle(titleEt.getText().toString());
        te.setUteamid(SharedPreferenceUtil.getInstance(mContext).getStringValue("uteamid", ""));
        teamEvent.add(te);
        et.setTeamevent(teamEvent);
        et.setUteamid(SharedPreferenceUtil.getInstance(mContext).getStringValue("uteamid", ""));
        events.add(et);
        // Only this field is cleared; the Event still holds the list it was given.
        teamEvent = null;
        showLoading2("正在提交");
        RequestParams params = new RequestParams();
        // The events list is sent as a JSON array in the "events" form field.
        String p = JSON.toJSON(events).toString();
        Log.d("=============", p);
        params.addBodyParameter("events", p);
        Xutils.loadData(HttpRequest.HttpMethod.POST, "http://www.tourguide.example/app/addEventReport", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                // Every reply, a resubmit's after a cookie refresh too, closes the dialog opened by
                // showLoading2.
                isFromCookiesOvertime = false;
                dismissProgressDialog();
                String returnstr = arg0.result;
                Log.v(TAG, "returnstr  " + returnstr);
                try {
                    JSONObject mJson = new JSONObject(returnstr);
                    // A missing "result" or "error" key throws JSONException, which is only
                    // logged; the dialog has already been closed.
                    if (mJson.getString("result").equals("success")) {
                        isFromCookiesOvertime = false;
                        dismissProgressDialog();
                        Intent intent = new Intent(SubmitEventActivity.this, EventActivity.class);
                        startActivity(intent);
                        finish();
                        ToastUtils.showToast(SubmitEventActivity.this, "提交成功");

                    } else {
                        // The error code and info are handed to doCookiesRefresh; on success the
                        // payload is rebuilt from the current fields and posted again.
                        String err = mJson.getString("error");
                        ErrorInfo error = JSON.parseObject(err, ErrorInfo.class);
                        doCookiesRefresh(error.getCode(), error.getInfo(), new Xutils.CookiesRequestCallback() {
                            @Override public void success() {
                                isFromCookiesOvertime = true;
                                httpSubmitEvent();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }


            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // A transport failure closes the dialog and leaves the form and photo list, tile
                // restored, for another attempt.
                dismissProgressDialog();
                Log.v(TAG, "arg1  ================" + arg1);
                Log.v(TAG, "arg0  ================" + arg0.getExceptionCode());
            }
        });
    }

    @Override
    public void findviewbyid() {
        backBtn = (RelativeLayout) findViewById(R.id.back_btn);
        mGridView = (GridView) findViewById(R.id.myGrid);
        submitEvent = (Button) findViewById(R.id.submitEvent);
        titleEt = (EditText) findViewById(R.id.eventTitle);
        contentEt = (EditText) findViewById(R.id.eventContent);
        contentWords = (TextView) findViewById(R.id.wordsCount);
    }

    @Override
    public void initLisener() {
        // Returns to the event list and closes this screen, as the back key does.
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SubmitEventActivity.this, EventActivity.class);
                startActivity(intent);
                finish();
            }
        });


        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Compared with camIndex to choose between adding and deleting.
                selectIndex = position;
                if (selectIndex == camIndex) {
                    showpop();
                } else {
                    showDeletePop();
                }

            }
        });

        submitEvent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in order (network, then trimmed title, then trimmed content), and the
                // first failure stops before the photo list is touched.
                if (!BaseUtils.isNetWork(getApplicationContext())) {
                    ToastUtils.showToast(SubmitEventActivity.this, "请检查您的网络");
                    return;
                } else if (StringUtils.isEmpty(titleEt.getText().toString().trim())) {
                    ToastUtils.showToast(mContext, "事件主题不能为空");
                    return;
                } else if (StringUtils.isEmpty(contentEt.getText().toString().trim())) {
                    ToastUtils.showToast(mContext, "事件内容不能为空");
                    return;
                }


                int i;
                // Same case-insensitive deduplication as in onResume, so a path added twice is
                // uploaded once.
                if (mPhotoList.size() > 0) {
                    //如果相同的文件不添加
                    for (i = 0; i < mPhotoList.size() - 1; i++) {
                        for (int j = mPhotoList.size() - 1; j > i; j--) {
                            if (mPhotoList.get(j).equalsIgnoreCase(mPhotoList.get(i))) {
                                mPhotoList.remove(j);
                            }
                        }
                    }
                }

                //删除add图片
                for (i = 0; i < mPhotoList.size(); i++) {
                    if (mPhotoList.get(i).equalsIgnoreCase("add")) {
                        mPhotoList.remove(i);
                    }
                }

                // The count is checked after the tile is removed, so exactly nine photos pass.
                if (mPhotoList.size() > 9) {
                    ToastUtils.showToast(SubmitEventActivity.this, "最多发表9张图片，请删除超出的图片");
                    return;
                }



                // A new buffer per tap makes each submit upload its photos afresh.
                eventImage = new StringBuffer();
                if (mPhotoList.size() > 0) {
                    // With photos, uploads run on the thread pool behind a dialog that cannot be
                    // cancelled; without photos the report is posted at once.
                    showLoadingNoCancel("正在上传照片");
                    UploadTask uploadTask = new UploadTask();
                    uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    httpSubmitEvent();
                    // Clears the shared album selection so later album visits start empty.
                    if (Bimp.tempSelectBitmap != null) {
                        Bimp.tempSelectBitmap.clear();
                    }
                }


            }
        });
        contentEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable edit) {
                // Deleting inside this callback calls the watcher again, so text of 520 characters
                // is cut to 500 and the label ends at "500/500" in red.
                int length = edit.length();

                contentWords.setText(length + "/500");
                if (length >= 500) {
                    edit.delete(500, length);
                    contentWords.setTextColor(getResources().getColor(R.color.red));
                } else {
                    contentWords.setTextColor(getResources().getColor(R.color.col_143));
                }
            }
        });
    }

    private void showpop() {
        // The dialog is placed at the display height with full width so it sits along the bottom
        // edge.
        View view = LayoutInflater.from(this).inflate(R.layout.add_selector_pop, null);
        final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = ViewGroup.LayoutParams.FILL_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        Button xiangCe = (Button) view.findViewById(R.id.xiangce);
        Button takePhoto = (Button) view.findViewById(R.id.zhaoxiang);
        Button cancel = (Button) view.findViewById(R.id.cancel);
        xiangCe.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                // Makes onResume merge the album selection when the album screen returns.
                isFromPhoto = true;
                // Counts photos without the tile; [a, b, add] gives 2, so the album allows 9 - 2 =
                // 7 more.
                int max = mPhotoList.size();
                if ("add".equals(mPhotoList.get(max - 1))) {
                    max = max - 1;
                }
                Intent intent = new Intent(SubmitEventActivity.this, AlbumActivity.class);
                intent.putExtra("picture_max", 9 - max);
                startActivity(intent);

            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        takePhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Keeps onResume from merging the album selection after a camera shot.
                isFromPhoto = false;
                dialog.dismiss();
                doPickPhotoAction();
            }
        });
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void showDeletePop() {

        // Same bottom, full-width dialog layout as showpop.
        View view = LayoutInflater.from(this).inflate(R.layout.delete_selector_pop, null);
        final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = ViewGroup.LayoutParams.FILL_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        Button delete = (Button) view.findViewById(R.id.delete);
        Button cancel = (Button) view.findViewById(R.id.cancel);
        delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                //选中后点击删除移除选中图片，将该图的path从mPhotoList中删除
                //判断删掉的图是否在tempSelectBitmap中，如果在就移除
                camIndex--;
                ImageItem deleteItem = null;
                // camIndex was lowered first because removing a photo moves the tile one place
                // left: [a, b, add] with camIndex 2, deleting a, gives [b, add] with camIndex 1.
                String path = mPhotoList.remove(selectIndex);
                if (!TextUtils.isEmpty(path)) {
                    // The path is also removed from the shared album selection, or the next
                    // onResume merge would bring it back.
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
                // "add" is appended only when missing: if the list was full with nine photos and no
                // "add" tile, the deletion leaves eight, and "add" is appended at position 8, matching camIndex.
                if (mPhotoList.size() < 9 && !mPhotoList.contains("add")) {
                    mPhotoList.add("add");
                }
                // The adapter holds this same list, so a notify is enough.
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
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Uri转换为文件路径
     *
     * @param uri
     *            图片的Uri
     * @return 从Uri中得到的路径
     */
    public String getPath(Uri uri) {
        // The MediaStore DATA column of the row behind the Uri holds the file path; a Uri without
        // an authority returns null.
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = null;
        if (!StringUtils.isEmpty(uri.getAuthority())) {

            // managedQuery leaves the cursor to the activity to manage, so it is not closed here.
            cursor = managedQuery(uri, projection, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } else {
            return null;
        }
    }

    /**
     * 检查存储卡后拍照。
     */
    private void doPickPhotoAction() {
        // The camera writes to external storage, so it is only launched when storage is mounted.
        boolean isSDCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (isSDCardExist) {
            //照相
            doTakePhoto();
        } else {
            ToastUtils.showToast(this, "没有可用的存储卡");
        }
    }

    /**
     * 拍照
     */
    protected void doTakePhoto() {
        try {
            // The name comes from the current time in milliseconds, so each shot gets its own file
            // in PHOTO_DIR.
            mFileName = System.currentTimeMillis() + ".jpg";

            mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
            startActivityForResult(intent, CAMERA_WITH_DATA);
        } catch (Exception e) {
            // Any failure to start the capture, including no camera app, ends with this toast.
            ToastUtils.showToast(this, "未找到系统相机程序");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens the event list like the back button, and the event is still passed on
        // to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, EventActivity.class);
            startActivity(intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Uploads run off the main thread, and onPostExecute posts the report on the main thread once
     * every photo has a result.
     */
    private class UploadTask extends AsyncTask<Void, Void, Void> {

        @Override protected Void doInBackground(Void... params) {
            // mPhotoList holds only photo paths here, since the submit click removed the tile
            // before starting this task.
            if (mPhotoList != null) {
                for (int i = 0; i < mPhotoList.size(); i++) {
                    // Results are joined in list order, each followed by "@@". httpSubmitEvent
                    // strips the final "@@". eventImage is cleared only by a tap on submit, so a
                    // resubmit after a cookie refresh reuses these results without uploading again.
                    eventImage.append(QiNiuUpLoadUtils.upLoadToQiuNiu(mPhotoList.get(i))+"@@");
                }
            }
            return null;
        }

        @Override protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Posting starts only after all uploads finish, so eventImage is complete when
            // httpSubmitEvent reads it.
            httpSubmitEvent();
            if (Bimp.tempSelectBitmap != null) {
                Bimp.tempSelectBitmap.clear();
            }
        }
    }
}
