/*
 * Replacement of citypickerview (com.lljjcoder.citypickerview): small working replacement written from the
 * app's calls. A dialog at the bottom of the screen with a title bar (cancel, title, confirm) and three lists
 * (province, city, district) over a small region list shipped in this file. Confirm reports
 * onSelected(province, city, district, code), where code is the district's administrative division code
 * (the city's when only province and city are shown). The lists carry the tags "province", "city" and
 * "district", the buttons the tags "cancel" and "confirm". The wheel settings (cyclic) have no list
 * counterpart and are taken but not used.
 */
package com.lljjcoder.citypickerview.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CityPicker {
    /** Region data: "province|city:code|district:code,district:code,...", one line per city. */
    private static final String[] REGIONS = {
            "北京市|北京市:110100|东城区:110101,西城区:110102,朝阳区:110105,海淀区:110108,大兴区:110115",
            "上海市|上海市:310100|黄浦区:310101,徐汇区:310104,浦东新区:310115",
            "广东省|广州市:440100|越秀区:440104,海珠区:440105,天河区:440106",
            "广东省|深圳市:440300|罗湖区:440303,福田区:440304,南山区:440305,宝安区:440306",
            "浙江省|杭州市:330100|上城区:330102,西湖区:330106",
            "浙江省|宁波市:330200|海曙区:330203,江北区:330205",
            "四川省|成都市:510100|锦江区:510104,武侯区:510107",
    };

    private final Builder builder;
    private final Dialog dialog;
    private final Column provinceColumn;
    private final Column cityColumn;
    private final Column districtColumn;
    private OnCityItemClickListener listener;

    private String selectedProvince;
    private String[] selectedCity; // name, code
    private String[] selectedDistrict; // name, code

    public interface OnCityItemClickListener {
        void onSelected(String... citySelected);
    }

    public static class Builder {
        private Context context;
        private int textSize = 18;
        private String title = "选择地区";
        private String titleBackgroundColor = "#E9E9E9";
        private String confirmTextColor = "#585858";
        private String cancelTextColor = "#585858";
        private String province;
        private String city;
        private String district;
        private int textColor = Color.BLACK;
        private boolean provinceCyclic;
        private boolean cityCyclic;
        private boolean districtCyclic;
        private int visibleItems = 5;
        private int itemPadding = 5;
        private boolean onlyShowProvinceAndCity;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder textSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder titleBackgroundColor(String color) {
            this.titleBackgroundColor = color;
            return this;
        }

        public Builder confirTextColor(String color) {
            this.confirmTextColor = color;
            return this;
        }

        public Builder cancelTextColor(String color) {
            this.cancelTextColor = color;
            return this;
        }

        public Builder province(String province) {
            this.province = province;
            return this;
        }

        public Builder city(String city) {
            this.city = city;
            return this;
        }

        public Builder district(String district) {
            this.district = district;
            return this;
        }

        public Builder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder provinceCyclic(boolean cyclic) {
            this.provinceCyclic = cyclic;
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            this.cityCyclic = cyclic;
            return this;
        }

        public Builder districtCyclic(boolean cyclic) {
            this.districtCyclic = cyclic;
            return this;
        }

        public Builder visibleItemsCount(int visibleItems) {
            this.visibleItems = visibleItems;
            return this;
        }

        public Builder itemPadding(int itemPadding) {
            this.itemPadding = itemPadding;
            return this;
        }

        public Builder onlyShowProvinceAndCity(boolean onlyShowProvinceAndCity) {
            this.onlyShowProvinceAndCity = onlyShowProvinceAndCity;
            return this;
        }

        public CityPicker build() {
            return new CityPicker(this);
        }
    }

    private CityPicker(Builder builder) {
        this.builder = builder;
        Context context = builder.context;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(Color.parseColor(builder.titleBackgroundColor));
        TextView cancel = button("取消", builder.cancelTextColor, "cancel");
        TextView title = new TextView(context);
        title.setText(builder.title);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        TextView confirm = button("确定", builder.confirmTextColor, "confirm");
        titleBar.addView(cancel);
        titleBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        titleBar.addView(confirm);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        provinceColumn = new Column();
        cityColumn = new Column();
        districtColumn = new Column();
        LinearLayout lists = new LinearLayout(context);
        lists.setOrientation(LinearLayout.HORIZONTAL);
        ListView provinceList = list(provinceColumn, "province");
        ListView cityList = list(cityColumn, "city");
        ListView districtList = list(districtColumn, "district");
        lists.addView(provinceList, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        lists.addView(cityList, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        lists.addView(districtList, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        if (builder.onlyShowProvinceAndCity) {
            districtList.setVisibility(View.GONE);
        }
        root.addView(lists, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, builder.visibleItems * itemHeight()));

        provinceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectProvince(position, null, null);
            }
        });
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectCity(position, null);
            }
        });
        districtList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectDistrict(position);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener == null) {
                    return;
                }
                if (CityPicker.this.builder.onlyShowProvinceAndCity) {
                    listener.onSelected(selectedProvince, selectedCity[0], "", selectedCity[1]);
                } else {
                    listener.onSelected(selectedProvince, selectedCity[0], selectedDistrict[0], selectedDistrict[1]);
                }
            }
        });

        List<String> provinces = new ArrayList<>();
        for (String line : REGIONS) {
            String province = line.split("\\|")[0];
            if (!provinces.contains(province)) {
                provinces.add(province);
            }
        }
        provinceColumn.setItems(provinces);
        int start = Math.max(0, provinces.indexOf(builder.province));
        selectProvince(start, builder.city, builder.district);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                builder.context.getResources().getDisplayMetrics());
    }

    private int itemHeight() {
        float textPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, builder.textSize,
                builder.context.getResources().getDisplayMetrics());
        return (int) (textPx * 1.5f) + 2 * dp(builder.itemPadding);
    }

    private TextView button(String text, String color, String tag) {
        TextView button = new TextView(builder.context);
        button.setText(text);
        button.setTag(tag);
        button.setTextColor(Color.parseColor(color));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setPadding(dp(16), dp(12), dp(16), dp(12));
        return button;
    }

    private ListView list(Column column, String tag) {
        ListView list = new ListView(builder.context);
        list.setTag(tag);
        list.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        list.setAdapter(column);
        column.list = list;
        return list;
    }

    private void selectProvince(int position, String city, String district) {
        selectedProvince = provinceColumn.names.get(position);
        provinceColumn.select(position);
        List<String> cities = new ArrayList<>();
        for (String line : REGIONS) {
            String[] parts = line.split("\\|");
            if (parts[0].equals(selectedProvince)) {
                cities.add(parts[1]);
            }
        }
        cityColumn.setItems(cities);
        selectCity(Math.max(0, cityColumn.names.indexOf(city)), district);
    }

    private void selectCity(int position, String district) {
        selectedCity = cityColumn.entries.get(position).split(":");
        cityColumn.select(position);
        for (String line : REGIONS) {
            String[] parts = line.split("\\|");
            if (parts[0].equals(selectedProvince) && parts[1].split(":")[0].equals(selectedCity[0])) {
                List<String> districts = new ArrayList<>();
                for (String entry : parts[2].split(",")) {
                    districts.add(entry);
                }
                districtColumn.setItems(districts);
            }
        }
        selectDistrict(Math.max(0, districtColumn.names.indexOf(district)));
    }

    private void selectDistrict(int position) {
        selectedDistrict = districtColumn.entries.get(position).split(":");
        districtColumn.select(position);
    }

    /** One list's items: entries are "name" or "name:code", the list shows the names. */
    private class Column extends BaseAdapter {
        private ListView list;
        private List<String> entries = new ArrayList<>();
        private List<String> names = new ArrayList<>();

        void setItems(List<String> entries) {
            this.entries = entries;
            names = new ArrayList<>();
            for (String entry : entries) {
                names.add(entry.split(":")[0]);
            }
            notifyDataSetChanged();
        }

        void select(int position) {
            list.setItemChecked(position, true);
            list.setSelection(position);
        }

        @Override
        public int getCount() {
            return names.size();
        }

        @Override
        public Object getItem(int position) {
            return names.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView item = (TextView) convertView;
            if (item == null) {
                item = new TextView(builder.context);
                item.setGravity(Gravity.CENTER);
                item.setSingleLine(true);
                item.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.textSize);
                item.setTextColor(builder.textColor);
                item.setPadding(0, dp(builder.itemPadding), 0, dp(builder.itemPadding));
                StateListDrawable background = new StateListDrawable();
                background.addState(new int[]{android.R.attr.state_activated}, new ColorDrawable(Color.parseColor("#DDDDDD")));
                item.setBackground(background);
                item.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight()));
            }
            item.setText(names.get(position));
            return item;
        }
    }
}
