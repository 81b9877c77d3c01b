/*
 * Fills item_zuijin rows with each ZuijinBean's user_nickname, its gxsj text and its user_img
 * picture. getView reuses a recycled row when one is offered and takes its three views from the
 * ViewHolder saved as the row tag; otherwise it inflates a new row and stores a fresh holder.
 * Pictures load through the shared ImageLoader with the options from
 * BocaiApplication.getInstance().getYuanTu().
 */
package talrovik.tuibiji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import talrovik.tuibiji.application.BocaiApplication;
import talrovik.tuibiji.bean.ZuijinBean;
import talrovik.tuibiji.daishugrabdoll.R;

public class ListView1Adapter extends BaseAdapter {
	private Context context;
	private List<ZuijinBean> listdata;
	private LayoutInflater inflater;
	public ListView1Adapter(Context c, List<ZuijinBean> listdata) {
		this.context = c;
		this.listdata = listdata;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return listdata.size();
	}

	@Override
	public int getViewTypeCount() {
		return super.getViewTypeCount();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		TextView user_nickname ,gxsj;
		ImageView user_img;
	}

	/**
	 * Runs for each visible position, and that position must lie inside the list because
	 * listdata.get is called with it directly.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_zuijin, parent,
					false);
			vh.user_nickname = (TextView) convertView.findViewById(R.id.user_nickname);
			vh.gxsj = (TextView) convertView.findViewById(R.id.gxsj);
			vh.user_img = (ImageView) convertView.findViewById(R.id.user_img);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.user_nickname.setText(listdata.get(position).getUser_nickname());
		vh.gxsj.setText(listdata.get(position).getGxsj());

		// The tag remembers the loaded URL so recycled views don't reload the same image
		if (vh.user_img.getTag() != null) {
			// Suppose a row recycled from a.png is now bound to b.png. The URLs differ, so b.png
			// is requested and the tag becomes b.png. Binding b.png to that view again skips the
			// load.
			if (!vh.user_img.getTag().equals(listdata.get(position).getUser_img())) {
				ImageLoader.getInstance().displayImage(listdata.get(position).getUser_img(), vh.user_img, BocaiApplication.getInstance().getYuanTu());
				vh.user_img.setTag(listdata.get(position)
						.getUser_img());
			}
		} else {
			// A newly inflated ImageView has no tag yet, so its first bind always starts a load
			// and records the URL.
			ImageLoader.getInstance().displayImage(listdata.get(position).getUser_img(), vh.user_img, BocaiApplication.getInstance().getYuanTu());
			vh.user_img.setTag(listdata.get(position)
					.getUser_img());
		}
		
		return convertView;
	}
}
