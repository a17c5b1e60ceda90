/*
 * Renders MultiSelectData<PackageInfo> rows with icon, label and checkbox, keeping the checked
 * state in the data objects rather than in the CheckBox views. setCheckedPosition flips one item's
 * flag and refreshes, and getCheckedItemList collects the checked packages in list order. The
 * adapter keeps the caller's list by reference, so items appended to it appear after
 * notifyDataSetChanged.
 */
package quarovex.comm.gameapp.lockscreen.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import quarovex.comm.gameapp.R;
import quarovex.comm.gameapp.lockscreen.data.MultiSelectData;

public class SelectAppAdapter extends BaseAdapter {
    private static final String TAG = "SelectAppAdapter";
    protected Context mContext;
    /**
     * Shared field overwritten on each getView call. It only refers to the last bound row's
     * holder.
     */
    protected ViewHolder holder;
    private ArrayList<MultiSelectData<PackageInfo> > dataList;
    private PackageManager packagerManager;

    public SelectAppAdapter(Context context, PackageManager packageManager, ArrayList<MultiSelectData<PackageInfo> > dataList) {
        this.mContext = context;
        this.packagerManager = packageManager;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_select_app, null);

            holder.appIcon = (ImageView) convertView.findViewById(R.id.appIcon);
            holder.appName = (TextView) convertView.findViewById(R.id.appName);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The checkbox is set from the data on every bind, so a recycled view never carries
        // another row's check state.
        PackageInfo info = dataList.get(position).object;
        // Icon and label are looked up from PackageManager on each bind, not cached.
        Drawable appIcon = packagerManager.getApplicationIcon(info.applicationInfo);
        String appName = packagerManager.getApplicationLabel(info.applicationInfo).toString();
        boolean checked = dataList.get(position).checked;

        holder.appIcon.setImageDrawable(appIcon);
        holder.appName.setText(appName);
        holder.checkBox.setChecked(checked);

        return convertView;
    }

    public void dataChange() {
        notifyDataSetChanged();
    }

    /**
     * Returns a new list in data order: rows [A checked, B, C checked] give [A, C], and no checked
     * rows give an empty list.
     */
    public ArrayList<PackageInfo> getCheckedItemList() {
        ArrayList<PackageInfo> list = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            MultiSelectData<PackageInfo> multiSelectData = dataList.get(i);
            if (multiSelectData.checked) {
                list.add(multiSelectData.object);
            }
        }
        return list;
    }

    /**
     * position must be a valid index, since ArrayList.get throws IndexOutOfBoundsException
     * otherwise. The flip is visible on the next redraw triggered below.
     */
    public void setCheckedPosition(int position) {
        boolean checked = dataList.get(position).checked;

        dataList.get(position).checked = !checked;

        notifyDataSetChanged();
    }

    class ViewHolder {
        public ImageView appIcon;
        public TextView appName;
        public CheckBox checkBox;
    }
}
