/*
 * Grid adapter over the caller's list of local image paths, kept by reference, so the caller
 * changes that list and then calls notifyDataSetChanged. The entry "add" is not a path: it shows
 * the camera drawable and a text label instead of a decoded file.
 */
package com.jalsatro.guide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalsatro.guide.R;
import com.jalsatro.guide.utils.ImageUtil2;

import java.util.List;

/**
 * 待上传图片的九宫格：每项是本地图片路径，"add"项显示为添加图片的按钮
 */
public class ImageShowAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> mPathList;

	public ImageShowAdapter(Context context, List<String> pathList) {
		mContext = context;
		mPathList = pathList;
	}

	@Override
	public int getCount() {
		return mPathList.size();
	}

	@Override
	public Object getItem(int position) {
		return mPathList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pic, parent, false);
		}
		ImageView picture = (ImageView) convertView.findViewById(R.id.picture);
		String path = mPathList.get(position);
		// Label visibility is set on every call, because a reused view may come from either an
		// "add" row or a picture row.
		convertView.findViewById(android.R.id.text1).setVisibility("add".equals(path) ? View.VISIBLE : View.GONE);
		if ("add".equals(path)) {
			picture.setImageResource(R.drawable.paizhao);
		} else {
			// Decoded synchronously on every getView call.
			picture.setImageBitmap(ImageUtil2.getImageFromLocal(path));
		}
		return convertView;
	}
}
