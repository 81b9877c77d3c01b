/*
 * Turns a list of chat messages into ListView rows. Each inflated row is reused through a
 * ViewHolder kept in the row view's tag.
 */
package talrovik.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import talrovik.tuibiji.bean.ChatBean;
import talrovik.tuibiji.daishugrabdoll.R;

/**
 * Chat list of a game room: one row per message, the sender's name and the text. The list is
 * kept by reference, so a caller that refills it calls notifyDataSetChanged.
 */
public class ChatRecordAdapter extends BaseAdapter {
    private List<ChatBean> list;
    private LayoutInflater inflater;

    public ChatRecordAdapter(Context context, List<ChatBean> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the ListView asks for none and getView never indexes
        // it.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids change whenever messages are inserted before a
        // row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // A new row is inflated and its two text views are looked up once. Recycled rows take the
        // holder back from the tag, which avoids findViewById on each scroll.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_chat_record, parent, false);
            vh = new ViewHolder();
            vh.mName = convertView.findViewById(R.id.item_chat_record_name);
            vh.mTalk = convertView.findViewById(R.id.item_chat_record_talk);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        ChatBean bean = list.get(position);
        // The sender name gets a full-width colon appended, e.g. a sender "A" is shown as "A：",
        // with the message text in its own view.
        vh.mName.setText(bean.getName() + "：");
        vh.mTalk.setText(bean.getTalk());
        return convertView;
    }

    static class ViewHolder {
        TextView mName, mTalk;
    }
}
