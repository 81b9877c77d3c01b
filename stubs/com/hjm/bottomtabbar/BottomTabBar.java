/*
 * Replacement of BottomTabBar (com.hjm.bottomtabbar): small working replacement written from the app's calls.
 * A vertical layout placed in the app's layout: a fragment container it owns, a divider line and a row of
 * tabs (icon over name). addTabItem adds a tab; the first tab is selected at once. A tap on a tab shows its
 * fragment (created once with its no-arg constructor and added to the container) and hides the others, so
 * their onHiddenChanged runs. Each tab view carries its name as tag and content description.
 */
package com.hjm.bottomtabbar;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BottomTabBar extends LinearLayout {
    private FragmentManager mFragmentManager;
    private FrameLayout mContainer;
    private View mDivider;
    private LinearLayout mTabRow;

    private List<String> mNames = new ArrayList<>();
    private List<Class<? extends Fragment>> mFragmentClasses = new ArrayList<>();
    private List<Fragment> mFragments = new ArrayList<>();
    private List<LinearLayout> mTabs = new ArrayList<>();
    private int mCurrent = -1;

    private float mImgWidth = 30;
    private float mImgHeight = 30;
    private float mFontSize = 14;
    private float mPaddingTop = 4;
    private float mPaddingMiddle = 2;
    private float mPaddingBottom = 4;
    private int mSelectColor = Color.parseColor("#F1453B");
    private int mUnSelectColor = Color.parseColor("#626262");

    public BottomTabBar(Context context) {
        this(context, null);
    }

    public BottomTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mContainer = new FrameLayout(context);
        mContainer.setId(View.generateViewId());
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mDivider = new View(context);
        mDivider.setBackgroundColor(Color.LTGRAY);
        mDivider.setVisibility(GONE);
        addView(mDivider, new LayoutParams(LayoutParams.MATCH_PARENT, dp(1)));
        mTabRow = new LinearLayout(context);
        mTabRow.setOrientation(HORIZONTAL);
        addView(mTabRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public BottomTabBar init(FragmentManager manager) {
        mFragmentManager = manager;
        return this;
    }

    /** Icon size in dp. */
    public BottomTabBar setImgSize(float width, float height) {
        mImgWidth = width;
        mImgHeight = height;
        return this;
    }

    /** Name size in sp. */
    public BottomTabBar setFontSize(float textSize) {
        mFontSize = textSize;
        return this;
    }

    /** Space above the icon, between icon and name, and below the name, in dp. */
    public BottomTabBar setTabPadding(float top, float middle, float bottom) {
        mPaddingTop = top;
        mPaddingMiddle = middle;
        mPaddingBottom = bottom;
        return this;
    }

    /** Divider height in dp. */
    public BottomTabBar setDividerHeight(float height) {
        mDivider.getLayoutParams().height = dp(height);
        mDivider.requestLayout();
        return this;
    }

    public BottomTabBar setDividerColor(int color) {
        mDivider.setBackgroundColor(color);
        return this;
    }

    /** Name colours of the selected and the other tabs. */
    public BottomTabBar setChangeColor(int selectColor, int unSelectColor) {
        mSelectColor = selectColor;
        mUnSelectColor = unSelectColor;
        for (int i = 0; i < mTabs.size(); i++) {
            updateTab(i);
        }
        return this;
    }

    public BottomTabBar setTabBarBackgroundColor(int color) {
        mTabRow.setBackgroundColor(color);
        return this;
    }

    public BottomTabBar isShowDivider(boolean showDivider) {
        mDivider.setVisibility(showDivider ? VISIBLE : GONE);
        return this;
    }

    public BottomTabBar addTabItem(String name, int drawable, Class<? extends Fragment> fragmentClass) {
        final int index = mTabs.size();
        LinearLayout tab = new LinearLayout(getContext());
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER_HORIZONTAL);
        tab.setPadding(0, dp(mPaddingTop), 0, dp(mPaddingBottom));
        tab.setTag(name);
        tab.setContentDescription(name);

        ImageView icon = new ImageView(getContext());
        icon.setImageResource(drawable);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        tab.addView(icon, new LayoutParams(dp(mImgWidth), dp(mImgHeight)));

        TextView text = new TextView(getContext());
        text.setText(name);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, mFontSize);
        text.setGravity(Gravity.CENTER);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.topMargin = dp(mPaddingMiddle);
        tab.addView(text, textParams);

        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(index);
            }
        });
        mTabRow.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mTabs.add(tab);
        mNames.add(name);
        mFragmentClasses.add(fragmentClass);
        mFragments.add(null);
        updateTab(index);
        if (mCurrent < 0) {
            selectTab(0);
        }
        return this;
    }

    private void updateTab(int index) {
        LinearLayout tab = mTabs.get(index);
        boolean selected = index == mCurrent;
        tab.setSelected(selected);
        ((TextView) tab.getChildAt(1)).setTextColor(selected ? mSelectColor : mUnSelectColor);
    }

    private void selectTab(int index) {
        if (index == mCurrent) {
            return;
        }
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (mCurrent >= 0) {
            transaction.hide(mFragments.get(mCurrent));
        }
        Fragment fragment = mFragments.get(index);
        if (fragment == null) {
            try {
                fragment = mFragmentClasses.get(index).newInstance();
            } catch (Exception e) {
                throw new RuntimeException("cannot create " + mFragmentClasses.get(index), e);
            }
            mFragments.set(index, fragment);
            transaction.add(mContainer.getId(), fragment, mNames.get(index));
        } else {
            transaction.show(fragment);
        }
        transaction.commit();
        int previous = mCurrent;
        mCurrent = index;
        if (previous >= 0) {
            updateTab(previous);
        }
        updateTab(index);
    }
}
