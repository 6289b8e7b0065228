/*
 * Renders navigation drawer rows from a list of NavMenuDao entries, showing category entries as
 * headers and side-menu entries as items. A side-menu entry whose label matches a name in the
 * settings preference list is collapsed instead of shown. That list is read once, when the adapter
 * is built.
 */
package com.ee.jaldatix.core.manager.navigation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.R;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;

import java.util.ArrayList;
import java.util.List;

public class NavAdapter extends ArrayAdapter<NavMenuDao> {

    private int mLayoutResId;
    private Context mContext;

    private List<NavMenuDao> mValues = new ArrayList<>();
    /**
     * Labels the user has switched off in settings; each side-menu entry's label is compared
     * against them case-insensitively.
     */
    private ArrayList<String> uncheckedItemList;

    public NavAdapter(Context context, int resource, List<NavMenuDao> objects) {
        super(context, resource, objects);
        mLayoutResId = resource;
        mContext = context;
        mValues = objects;
        // Read once, so a settings change made afterwards only shows up in a new adapter, such as
        // the one NavController.refreshAdapter builds.
        uncheckedItemList = SharedPreferenceManager.getSettingsPref(Core.getInstance().getCoreSetup().getAppContext());
        if (uncheckedItemList == null) {
            uncheckedItemList = new ArrayList<>();
        }
    }

    private Object mTag;

    public void setTag(Object tag) {
        mTag = tag;
    }

    public Object getTag() {
        return mTag;
    }

    @Override
    public NavMenuDao getItem(int position) {
        return mValues.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row and leaves convertView unused, so both text views start
        // from the layout's defaults every time.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(mLayoutResId, parent, false);

        TextView categoryTV = (TextView) view.findViewById(R.id.menu_category_tv);
        TextView itemTV = (TextView) view.findViewById(R.id.menu_item_tv);

        NavMenuDao navMenuDao = mValues.get(position);

        // Rows of any other navigation type come back with both text views exactly as the layout
        // defines them.
        if (navMenuDao.getNavigationType() == NavMenuDao.NavigationType.SIDE_MENU) {

            boolean tempCheck = false;

            for (int i = 0; i < uncheckedItemList.size(); i++) {
                if (uncheckedItemList.get(i).equalsIgnoreCase(navMenuDao.getStringResId())) {
                    tempCheck = true;
                    break;
                }
            }

            // A collapsed entry still holds its list position; only its two text views are gone.
            // For example, with the preference list holding "news", an entry labelled "News"
            // matches and is collapsed.
            if (tempCheck) {
                itemTV.setVisibility(View.GONE);
                categoryTV.setVisibility(View.GONE);
            } else {
                itemTV.setText(navMenuDao.getStringResId());
                itemTV.setVisibility(View.VISIBLE);
                categoryTV.setVisibility(View.GONE);
            }

        } else if (navMenuDao.getNavigationType() == NavMenuDao.NavigationType.SIDE_MENU_CATEGORY) {
            categoryTV.setText(navMenuDao.getStringResId());
            categoryTV.setVisibility(View.VISIBLE);
            itemTV.setVisibility(View.GONE);
        }
        return view;
    }
}
