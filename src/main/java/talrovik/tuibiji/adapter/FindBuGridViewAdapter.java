/*
 * Binds a list of ChatBean records to rows inflated from item_chat, and each row shows that
 * record's name. getView inflates a row only when no recycled view is offered. It caches the name
 * view in a ViewHolder stored as the row's tag and reuses that holder on later calls. The row
 * count follows the size of the list passed in.
 */
package talrovik.tuibiji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import talrovik.tuibiji.bean.ChatBean;
import talrovik.tuibiji.daishugrabdoll.R;

public class FindBuGridViewAdapter extends BaseAdapter {
	private Context context;
	private List<ChatBean> listdata;
	private LayoutInflater inflater;
	public FindBuGridViewAdapter(Context c, List<ChatBean> listdata) {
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
		// Both getItem and getItemId return the position itself, so callers read data by indexing
		// the list they supplied.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		TextView mTalk ,mName;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_chat, parent,
					false);
			vh.mName = (TextView) convertView.findViewById(R.id.item_chat_name);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.mName.setText(listdata.get(position).getName());
		return convertView;
	}
}
