/*
 * Binds a list of Notice rows, each showing a type icon, an unread marker, a title, a time and a
 * topic line. Every getView inflates a new row and fills it straight from the notice at that
 * position.
 */
package com.jalsatro.guide.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsatro.guide.R;
import com.jalsatro.guide.entity.Notice;
import com.jalsatro.guide.utils.StringUtils;

import java.util.List;

public class MessageAdapter extends BaseAdapter {

    private Activity activity;
    private List<Notice> messageLst;
    protected LayoutInflater mInflater;

    public MessageAdapter(Activity activity, List<Notice> messageLst) {
        super();
        this.activity = activity;
        this.messageLst = messageLst;
        mInflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return messageLst != null ? messageLst.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return messageLst != null ? messageLst.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // All rows report id 0.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = mInflater.inflate(R.layout.item_message, null);

        ImageView typeIcon = (ImageView) convertView.findViewById(R.id.typeIcon);
        ImageView isReadIcon = (ImageView) convertView.findViewById(R.id.isReadIcon);
        TextView noticeTittle = (TextView) convertView.findViewById(R.id.messageTittle);
        TextView noticeTime = (TextView) convertView.findViewById(R.id.messageTime);
        TextView noticeContent = (TextView) convertView.findViewById(R.id.messageContent);

        // getCount returns 0 for a null list, so this guard matters only if getView is called
        // directly.
        if (messageLst != null) {
            // Noticetype "0" selects tu, "1" selects sys, and null or any other value selects
            // other. The null checks come first so equals is never called on null.
            if (messageLst.get(position).getNoticetype() != null && messageLst.get(position).getNoticetype().equals("0")) {
                typeIcon.setBackgroundResource(R.drawable.tu);
            } else if (messageLst.get(position).getNoticetype() != null && messageLst.get(position).getNoticetype().equals("1")) {
                typeIcon.setBackgroundResource(R.drawable.sys);
            } else {
                typeIcon.setBackgroundResource(R.drawable.other);
            }

            // Isread "0" shows the marker. Null or any other value hides it with INVISIBLE, which
            // keeps its space in the layout.
            if (messageLst.get(position).getIsread() != null && messageLst.get(position).getIsread().equals("0")) {
                isReadIcon.setVisibility(View.VISIBLE);
            } else {
                isReadIcon.setVisibility(View.INVISIBLE);
            }

            // Fields that StringUtils.isEmpty reports empty are skipped rather than set, so the
            // row keeps whatever text the newly inflated layout has.
            if (!StringUtils.isEmpty(messageLst.get(position).getNoticetitle())) {
                noticeTittle.setText(messageLst.get(position).getNoticetitle());
            }

            if (!StringUtils.isEmpty(messageLst.get(position).getCreatetime())) {
                noticeTime.setText(messageLst.get(position).getCreatetime());
            }

            if (!StringUtils.isEmpty(messageLst.get(position).getNoticetopic())) {
                noticeContent.setText(messageLst.get(position).getNoticetopic());
            }

        }
        return convertView;
    }
}
