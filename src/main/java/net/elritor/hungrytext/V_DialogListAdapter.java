/*
 * Binds I_DialogContact items to rows of a caller-given layout, showing each contact's name in
 * R.id.contents and its image in R.id.list_item_pic.
 */
package net.elritor.hungrytext;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import quarovex.comm.gameapp.R;

public class V_DialogListAdapter extends ArrayAdapter<I_DialogContact> {
	ArrayList<I_DialogContact> data = new ArrayList<I_DialogContact>();
    Context context;
    int layoutResourceId;
    public V_DialogListAdapter(Context context, int layoutResourceId,
            ArrayList<I_DialogContact> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ImageHolder holder = null;
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ImageHolder();
            holder.txtTitle = (TextView) row.findViewById(R.id.contents);
            holder.imgIcon = (ImageView) row.findViewById(R.id.list_item_pic);
            row.setTag(holder);
        } else {
            holder = (ImageHolder) row.getTag();
        }
        
        I_DialogContact picture = data.get(position);
        holder.txtTitle.setText(picture.name);
        // The image field is used as a drawable resource id, not a path.
        int resId = picture.image;
        holder.imgIcon.setImageResource(resId);
 
        return row;
    }
 
    class ImageHolder {
        ImageView imgIcon;
        TextView txtTitle;
    }
}
