/*
 * Binds a list of EventInfo rows showing a title, content, creation time and up to nine thumbnails
 * taken from an "@@"-separated image field. Rows are recycled through a ViewHolder kept as the
 * view tag, so each bind first hides and clears all nine thumbnails before showing the ones the
 * current event has. Thumbnails load through the Universal Image Loader singleton from a fixed
 * base URL. Tapping one starts ImagePagerActivity with the event's full URL list and the tapped
 * index. Every bind of an event with images also overwrites the static AppConstant.imags.
 */
package com.jalsatro.guide.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsatro.guide.R;
import com.jalsatro.guide.activity.ImagePagerActivity;
import com.jalsatro.guide.application.AppConstant;
import com.jalsatro.guide.entity.EventInfo;
import com.jalsatro.guide.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class EventAdapter extends BaseAdapter {

    private Activity activity;
    private List<EventInfo> eventLst;
    protected LayoutInflater mInflater;

    public EventAdapter(Activity activity, List<EventInfo> eventLst) {
        super();
        this.activity = activity;
        this.eventLst = eventLst;
        mInflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return eventLst != null ? eventLst.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return eventLst != null ? eventLst.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // All rows report id 0.
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A null convertView means a new row: it is inflated, its twelve child views are looked up
        // once and kept in a ViewHolder tag. A recycled row reuses that holder without further
        // lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_event, null);

            holder.title = (TextView) convertView.findViewById(R.id.event_title);
            holder.content = (TextView) convertView.findViewById(R.id.event_content);
            holder.time = (TextView) convertView.findViewById(R.id.event_time);

            holder.pic_one = (ImageView) convertView.findViewById(R.id.event_pic1);
            holder.pic_two = (ImageView) convertView.findViewById(R.id.event_pic2);
            holder.pic_three = (ImageView) convertView.findViewById(R.id.event_pic3);

            holder.pic_four = (ImageView) convertView.findViewById(R.id.event_pic4);
            holder.pic_five = (ImageView) convertView.findViewById(R.id.event_pic5);
            holder.pic_six = (ImageView) convertView.findViewById(R.id.event_pic6);

            holder.pic_seven = (ImageView) convertView.findViewById(R.id.event_pic7);
            holder.pic_eignt = (ImageView) convertView.findViewById(R.id.event_pic8);
            holder.pic_nine = (ImageView) convertView.findViewById(R.id.event_pic9);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The text fields are overwritten on every bind, so a recycled row never keeps the
        // previous event's text.
        holder.title.setText(eventLst.get(position).getTitle());
        holder.content.setText(eventLst.get(position).getContent());
        holder.time.setText(eventLst.get(position).getCreatetime());

        // A recycled row still shows the previous event's thumbnails, so every slot is hidden and
        // its bitmap dropped before this event's images are applied. Old click listeners stay
        // attached, but views set to GONE receive no taps.
        holder.pic_one.setVisibility(View.GONE);
        holder.pic_two.setVisibility(View.GONE);
        holder.pic_three.setVisibility(View.GONE);
        holder.pic_four.setVisibility(View.GONE);
        holder.pic_five.setVisibility(View.GONE);
        holder.pic_six.setVisibility(View.GONE);
        holder.pic_seven.setVisibility(View.GONE);
        holder.pic_eignt.setVisibility(View.GONE);
        holder.pic_nine.setVisibility(View.GONE);

        holder.pic_one.setImageBitmap(null);
        holder.pic_two.setImageBitmap(null);
        holder.pic_three.setImageBitmap(null);
        holder.pic_four.setImageBitmap(null);
        holder.pic_five.setImageBitmap(null);
        holder.pic_six.setImageBitmap(null);
        holder.pic_seven.setImageBitmap(null);
        holder.pic_eignt.setImageBitmap(null);
        holder.pic_nine.setImageBitmap(null);

        // An event with no image value leaves all nine slots hidden.
        if (!StringUtils.isEmpty(eventLst.get(position).getEventimage())) {
            // split drops trailing empty strings but keeps leading or inner ones: "a@@" gives one
            // entry, while "@@a" gives an empty first entry, which is not "null" and so shows in
            // slot one with just the base URL. AppConstant.imags is set to this array on every
            // such bind, so it holds the names from whichever row was bound last.
            String[] imgs = eventLst.get(position).getEventimage().split("@@");
            //赋值给全局用
            AppConstant.imags=imgs;
            // urls keeps one entry per split name, including "null" entries and any past the
            // ninth, so pager indexes match positions in imgs.
            final String[] urls = new String[imgs.length];
            for (int j = 0; j < imgs.length; j++) {
                urls[j] = "http://images.example/" + imgs[j];
            }
            // Each pass shows at most the one slot whose fixed index equals i. Indexes 9 and up
            // have no slot and are skipped, and an entry spelled "null" leaves its slot hidden.
            // Example: "a.jpg@@null@@b.jpg" shows slots one and three; tapping slot three opens
            // the pager at index 2 of the three-entry urls, which still holds the "null" URL at
            // index 1.
            for (int i = 0; i < imgs.length; i++) {
                if (i == 0 && !"null".equals(imgs[i])) {
                    holder.pic_one.setVisibility(View.VISIBLE);
                    // The loader fetches the image asynchronously into the view, and the URL is
                    // built the same way as urls[0].
                    ImageLoader.getInstance().displayImage("http://images.example/" + imgs[0], holder.pic_one);
                    // The listener captures this row's own urls array, so a tap opens this event's
                    // images even after AppConstant.imags has been overwritten.
                    holder.pic_one.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toShowImages(urls, 0);
                        }
                    });
                }
                if (i == 1 && !"null".equals(imgs[i])) {
                    holder.pic_two.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage("http://images.example/" + imgs[1], holder.pic_two);
                    holder.pic_two.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toShowImages(urls, 1);
                        }
                    });
                }
                if (i == 2 && !"null".equals(imgs[i])) {
                    holder.pic_three.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage("http://images.example/" + imgs[2], holder.pic_three);
                    holder.pic_three.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toShowImages(urls, 2);
                        }
                    });
                }
                if (i == 3 && !"null".equals(imgs[i])) {
                    holder.pic_four.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage("http://images.example/" + imgs[3], holder.pic_four);
                    holder.pic_four.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toShowImages(urls, 3);
                        }
                    });
                }
                if (i == 4 && !"null".equals(imgs[i])) {
                    holder.pic_five.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage("http://images.example/" + imgs[4], holder.pic_five);
                    holder.pic_five.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toShowImages(urls, 4);
                        }
                    });
                }
                if (i == 5 && !"null".equals(imgs[i])) {
                    holder.pic_six.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage("http://images.example/" + imgs[5], holder.pic_six);
                    holder.pic_six.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toShowImages(urls, 5);
                        }
                    });
                }
                if (i == 6 && !"null".equals(imgs[i])) {
                    holder.pic_seven.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage("http://images.example/" + imgs[6], holder.pic_seven);
                    holder.pic_seven.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toShowImages(urls, 6);
                        }
                    });
                }
                if (i == 7 && !"null".equals(imgs[i])) {
                    holder.pic_eignt.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage("http://images.example/" + imgs[7], holder.pic_eignt);
                    holder.pic_eignt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toShowImages(urls, 7);
                        }
                    });
                }
                if (i == 8 && !"null".equals(imgs[i])) {
                    holder.pic_nine.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage("http://images.example/" + imgs[8], holder.pic_nine);
                    holder.pic_nine.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toShowImages(urls, 8);
                        }
                    });
                }
            }
        }

        return convertView;
    }

    /**
     * Passes the whole URL array and the starting index as the "image_urls" and "image_index"
     * extras; ImagePagerActivity has to read those same keys.
     */
    private void toShowImages(String[] urlLst, int index) {
        Intent imageIntent = new Intent(activity, ImagePagerActivity.class);
        imageIntent.putExtra("image_urls", urlLst);
        imageIntent.putExtra("image_index", index);
        activity.startActivity(imageIntent);
    }

    /**
     * Holds the twelve child views of one row so recycled rows skip findViewById. Fields are
     * filled once, when the row is inflated.
     */
    class ViewHolder {
        TextView title;
        TextView content;
        TextView time;

        ImageView pic_one;
        ImageView pic_two;
        ImageView pic_three;

        ImageView pic_four;
        ImageView pic_five;
        ImageView pic_six;

        ImageView pic_seven;
        ImageView pic_eignt;
        ImageView pic_nine;
    }

}
