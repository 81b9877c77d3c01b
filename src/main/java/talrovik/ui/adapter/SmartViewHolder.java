/*
 * Provides a general-purpose RecyclerView holder that turns a tap on the whole item into an
 * AdapterView.OnItemClickListener call. It also offers chained setters for the text, text colour,
 * image and visibility of child views looked up by id. Clicks use the live adapter position and
 * fall back to a position stored by setPosition. Each setter returns the holder so calls can be
 * strung together, and does nothing when the id finds no view of the needed kind.
 */
package talrovik.ui.adapter;

import android.content.res.Resources;
import android.support.annotation.ColorRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

public class SmartViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * May be null, in which case clicks are ignored.
     */
    private final AdapterView.OnItemClickListener mListener;
    /**
     * -1 means no fallback position has been set.
     */
    private int mPosition = -1;

    public SmartViewHolder(View view, AdapterView.OnItemClickListener listener) {
        super(view);
        mListener = listener;

        // Setup the click listener
        view.setOnClickListener(this);

        // Give the item a selectable background if it has none, keeping its padding
        if (view.getBackground() == null) {
            TypedValue mTypedValue = new TypedValue();
            Resources.Theme theme = view.getContext().getTheme();
            int paddingTop = view.getPaddingTop();
            int paddingBottom = view.getPaddingBottom();
            int paddingLeft = view.getPaddingLeft();
            int paddingRight = view.getPaddingRight();
            // The resolve follows references, so resourceId names the drawable itself; if the
            // theme lacks the attribute the background stays empty.
            if (theme.resolveAttribute(android.R.attr.selectableItemBackground, mTypedValue, true)) {
                view.setBackgroundResource(mTypedValue.resourceId);
            }
            // Setting a background can replace the padding with the drawable's own, so the saved
            // values are put back afterwards.
            view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }

    /**
     * Sets a fallback position used when the adapter position is unavailable.
     *
     * @param position position reported to the listener
     */
    @SuppressWarnings({"unused", "WeakerAccess"})
    public void setPosition(int position) {
        mPosition = position;
    }

    @Override
    public void onClick(View view) {
        if (mListener != null) {
            int position = getAdapterPosition();
            // getAdapterPosition is -1 while the holder is detached or its data is pending. The
            // stored fallback is then used only if setPosition gave 0 or more; otherwise the tap
            // is dropped.
            if (position >= 0) {
                // No AdapterView exists here, so the parent argument is null.
                mListener.onItemClick(null, view, position, getItemId());
            } else {
                if (mPosition > -1) {
                    mListener.onItemClick(null, view, mPosition, getItemId());
                }
            }
        }
    }

    private View findViewById(int id) {
        // An id of 0 targets the item view itself, so text(0, ...) sets text on a row that is a
        // TextView.
        return (id == 0) ? itemView : itemView.findViewById(id);
    }

    @SuppressWarnings({"UnusedReturnValue", "SameParameterValue"})
    public SmartViewHolder text(int id, CharSequence text) {
        View view = findViewById(id);
        // instanceof is false for a null lookup, so a missing id is skipped.
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        return this;
    }

    @SuppressWarnings({"UnusedReturnValue", "SameParameterValue"})
    public SmartViewHolder text(int id, @StringRes int resId) {
        View view = findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(resId);
        }
        return this;
    }

    @SuppressWarnings({"UnusedReturnValue", "SameParameterValue"})
    public SmartViewHolder textColorId(int id, @ColorRes int resId) {
        View view = findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(ContextCompat.getColor(view.getContext(), resId));
        }
        return this;
    }

    @SuppressWarnings({"UnusedReturnValue", "SameParameterValue"})
    public SmartViewHolder image(int id, int resId) {
        View view = findViewById(id);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        }
        return this;
    }

    public SmartViewHolder gone(int id) {
        View view = findViewById(id);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        return this;
    }

    public SmartViewHolder visible(int id) {
        View view = findViewById(id);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        return this;
    }
}
