/*
 * Lists every configured module with an icon that subscribes or unsubscribes it. The adapter reads
 * ConfigureUtils.module_list directly. A tap flips the item's is_sub flag, reports the change
 * through changeSubModule with the module id, and redraws the list. Rows are recycled through an
 * ItemView holder stored as the view's tag.
 */
package com.zenbefen.android.main.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.BaseSimpleActivity;
import com.zenbefen.android.main.ModuleData;
import com.zenbefen.android.main.util.ConfigureUtils;

import java.util.List;

public class SubscriptionActivity extends BaseSimpleActivity {

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subcription_layout);
        actionBar.setBackgroundColor(ConfigureUtils.navBarBackground);
        actionBar.setTitle("订阅");
        actionBar.setActionView(R.drawable.back_selector);
        actionBar.setTitleColor(ConfigureUtils.moduleNavTitleColor);

        // The list view id comes from the library's R class, not the app's.
        listView = (ListView) findViewById(com.alsavo.lib.R.id.listview);
        initData();
    }

    private void initData() {
        listView.setAdapter(new DataAdapter());
    }

    private class DataAdapter extends BaseAdapter {

        /**
         * Holds a reference to the same list as ConfigureUtils, so flipping is_sub here changes
         * the global module data too.
         */
        private List<ModuleData> items = ConfigureUtils.module_list;

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * getItem returns null and getItemId returns 0, so rows must be looked up through items by
         * position.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemView itemView;
            // Inflates and builds the holder only for a fresh row. A recycled row reuses the
            // holder kept in its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.subcription_item_layout, null);
                itemView = new ItemView(convertView);
                convertView.setTag(itemView);
            } else {
                itemView = (ItemView) convertView.getTag();
            }

            final ModuleData item = items.get(position);
            if (item.isIs_sub()) {
                itemView.iv_select.setImageResource(R.drawable.zaker_rss_confirm);
            } else {
                itemView.iv_select.setImageResource(R.drawable.zaker_rss_add);
            }
            itemView.iv_select.setTag(items.get(position));
            // A new listener is set on every bind, capturing this position's item, so a recycled
            // row never acts on the item it showed before.
            itemView.iv_select.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    item.setIs_sub(!item.isIs_sub());
                    ConfigureUtils.changeSubModule(item.getModule_id(), item.isIs_sub());
                    notifyDataSetChanged();
                }
            });
            itemView.tv_name.setText(item.getName());

            return convertView;
        }

    }

    /**
     * Keeps the row's name and icon views, found once when the row is inflated.
     */
    public class ItemView {

        public View holder;
        public TextView tv_name;
        public ImageView iv_select;

        public ItemView(View holder) {
            this.holder = holder;
            tv_name = (TextView) holder.findViewById(R.id.tv_name);
            iv_select = (ImageView) holder.findViewById(R.id.iv_select);
        }

    }
}
