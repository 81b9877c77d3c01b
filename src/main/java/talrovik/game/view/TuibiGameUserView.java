package talrovik.game.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import talrovik.tuibiji.daishugrabdoll.R;

/**
 * Shows the player now on the machine: round avatar, grade icon and nickname. The shown avatar
 * url is kept as the view's tag.
 */
public class TuibiGameUserView extends LinearLayout {
    private ImageView ivHeader;
    private ImageView ivGrade;
    private TextView tvNick;

    public TuibiGameUserView(Context context) {
        this(context, null);
    }

    public TuibiGameUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_tuibi_game_user, this, true);
        ivHeader = findViewById(R.id.tuibi_game_user_header_iv);
        ivGrade = findViewById(R.id.tuibi_game_user_grade_iv);
        tvNick = findViewById(R.id.tuibi_game_user_nick_tv);
    }

    /**
     * Forgets the shown player: clears the tag, the pictures and the nickname.
     */
    public void removerTag() {
        setTag(null);
        Glide.with(getContext()).clear(ivHeader);
        Glide.with(getContext()).clear(ivGrade);
        tvNick.setText("");
    }

    public void setCurrentUser(String img, String gradeIcon, String nick) {
        setTag(img);
        Glide.with(getContext()).load(img)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(ivHeader);
        Glide.with(getContext()).load(gradeIcon).into(ivGrade);
        tvNick.setText(nick);
    }
}
