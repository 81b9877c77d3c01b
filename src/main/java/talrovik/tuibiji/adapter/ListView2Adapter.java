/*
 * Shows ZhuawawadarenBean records in item_zhuawawadaren rows, each with an index number, a
 * nickname, an avatar and a count followed by 次. Rows are recycled through a ViewHolder kept in
 * the view tag. Avatars are fetched through the shared ImageLoader with BocaiApplication's
 * getYuanTu options, and a reload is skipped when the cached URL tag already matches.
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
import talrovik.tuibiji.bean.ZhuawawadarenBean;
import talrovik.tuibiji.daishugrabdoll.R;

public class ListView2Adapter extends BaseAdapter {
	private Context context;
	private List<ZhuawawadarenBean> listdata;
	private LayoutInflater inflater;
	public ListView2Adapter(Context c, List<ZhuawawadarenBean> listdata) {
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
		TextView index ,user_nickname ,num;
		ImageView user_img;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_zhuawawadaren, parent,
					false);
			vh.index =  (TextView) convertView.findViewById(R.id.index);
			vh.user_nickname = (TextView) convertView.findViewById(R.id.user_nickname);
			vh.user_img = (ImageView) convertView.findViewById(R.id.user_img);
			vh.num = (TextView) convertView.findViewById(R.id.num);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// The index text is the raw zero-based position, so the first row shows 0 and the third
		// shows 2. Adding the empty string turns the int into text.
		vh.index.setText(position+"");
		vh.user_nickname.setText(listdata.get(position).getUser_nickname());
		
		// The tag remembers the loaded URL so recycled views don't reload the same image
		if (vh.user_img.getTag() != null) {
			// Compares the stored URL with the bean's current one; a match means this view already
			// shows or is loading that avatar, so nothing is requested.
			if (!vh.user_img.getTag().equals(listdata.get(position).getUser_img())) {
				ImageLoader.getInstance().displayImage(listdata.get(position).getUser_img(), vh.user_img, BocaiApplication.getInstance().getYuanTu());
				vh.user_img.setTag(listdata.get(position)
						.getUser_img());
			}
		} else {
			ImageLoader.getInstance().displayImage(listdata.get(position).getUser_img(), vh.user_img, BocaiApplication.getInstance().getYuanTu());
			vh.user_img.setTag(listdata.get(position)
					.getUser_img());
		}
		// getNum is joined with 次, so a value of 5 shows as 5次.
		vh.num.setText(listdata.get(position).getNum()+"次");
		return convertView;
	}
}
