/*
 * Adapts a list of PackageInfo for a favorites view in which the last element is an add button
 * rather than an app. getView reuses row views through a ViewHolder stored as the view's tag. The
 * last position shows a fixed add icon on white with no label, and every other position shows the
 * app's icon and label on the layout's own background. setDataList swaps in a new list and
 * refreshes.
 */
package quarovex.comm.gameapp.lockscreen.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import quarovex.comm.gameapp.R;

public class FavoriteAppAdapter extends BaseAdapter {
    private static final String TAG = "FavoriteAppAdapter";
    protected Context mContext;
    /**
     * Shared field overwritten on every getView call, so between calls it only refers to the most
     * recently bound row's holder.
     */
    protected ViewHolder holder;
    /**
     * The content of the final element is never read, because that position always renders as the
     * add entry, and an empty list shows nothing.
     */
    private ArrayList<PackageInfo> dataList;
    private PackageManager packageManager;

    public FavoriteAppAdapter(Context context, PackageManager packageManager, ArrayList<PackageInfo> dataList) {
        this.mContext = context;
        this.packageManager = packageManager;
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
        PackageInfo info = dataList.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the layout root's own layout parameters are not
            // applied to the row.
            convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_favorite_app, null);

            holder.appIcon = (ImageView) convertView.findViewById(R.id.appIcon);
            holder.appName = (TextView) convertView.findViewById(R.id.appName);
            // Captures the layout's original background when a row is first inflated, so app rows
            // can restore it after a recycled view has shown the add item.
            holder.defaultBackground = convertView.findViewById(R.id.background).getBackground();

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (holder != null) {
            Drawable appIcon = null;
            String appName = "";
            // 마지막 아이템인 '추가하기' 버튼에 대한 처리
            if (position == dataList.size() - 1) {
                // Views are recycled between positions, but only the last item sets the white
                // background. App rows restore the layout's original background.
                convertView.findViewById(R.id.background).setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                // With 3 entries, positions 0 and 1 show apps and position 2 shows this add icon
                // with its label hidden.
                appIcon = mContext.getResources().getDrawable(R.drawable.lockscreen_favorite_add);
                holder.appName.setVisibility(View.GONE);
            } else {
                convertView.findViewById(R.id.background).setBackgroundDrawable(holder.defaultBackground);
                appIcon = packageManager.getApplicationIcon(info.applicationInfo);
                appName = packageManager.getApplicationLabel(info.applicationInfo).toString();
                holder.appName.setVisibility(View.VISIBLE);
            }

            holder.appIcon.setImageDrawable(appIcon);
            // appName stays "" for the add item, so a recycled row does not keep an old label even
            // though the label is hidden.
            holder.appName.setText(appName);
        }
        return convertView;
    }

    public void dataChange() {
        notifyDataSetChanged();
    }

    /**
     * Only the reference is replaced, so later changes to the previous list no longer reach the
     * view.
     */
    public void setDataList(ArrayList<PackageInfo> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    class ViewHolder {
        public ImageView appIcon;
        public TextView appName;
        public Drawable defaultBackground;
    }
}
