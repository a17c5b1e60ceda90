/*
 * Lists image folders for a picker, showing each folder's name with its image count and a
 * thumbnail of its first image loaded through the injected Universal Image Loader. addAll replaces
 * the list contents and clear empties it, each refreshing the view; getView reuses rows through a
 * ViewHolder kept in the view tag.
 */
package net.elritor.hungrytext;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;

import quarovex.comm.gameapp.R;

public class V_FolderAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater infalter;
	private ArrayList<I_Folder> data = new ArrayList<I_Folder>();
	private boolean isActionMultiplePick;

	public class ViewHolder {
		ImageView imgQueue;
		TextView text1;
		ImageView imgQueueMultiSelected;
	}

	public V_FolderAdapter(Context c, ImageLoader imageLoader) {
		infalter = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = c;
		this.imageLoader = imageLoader;
	}
	ImageLoader imageLoader;

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public I_Folder getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setMultiplePick(boolean isMultiplePick) {
		this.isActionMultiplePick = isMultiplePick;
	}

	public void selectAll(boolean selection) {
		for (int i = 0; i < data.size(); i++) {
		}
		notifyDataSetChanged();
	}

	/**
	 * Copies the given folders into the adapter's own list, replacing earlier contents.
	 */
	public void addAll(ArrayList<I_Folder> files) {
		try {
			this.data.clear();
			this.data.addAll(files);

		} catch (Exception e) {
			e.printStackTrace();
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {  
			convertView = infalter.inflate(R.layout.gallery_category, null);
			holder = new ViewHolder();
			holder.text1 = (TextView) convertView.findViewById(R.id.text_folder);
			holder.imgQueue = (ImageView) convertView.findViewById(R.id.imgQueue);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Example: a folder named X holding 3 images shows as "X (3)".
		holder.text1.setText(data.get(position).folder+" ("+data.get(position).imgSrc.size()+")");		
				
		holder.imgQueue.setTag(Integer.valueOf(position));
		 // asd is an effectively final copy of holder so the anonymous listener can capture it.
		 try {
			 ViewHolder asd = holder;
			 imageLoader.displayImage("file://"+data.get(position).imgSrc.get(0).sdcardPath ,
					 holder.imgQueue, new SimpleImageLoadingListener(){
				 @Override
				 public void onLoadingStarted(String imageUri, View view) {	
					 // Shows the placeholder as soon as loading starts, so a recycled row does not
					 // keep the previous folder's thumbnail.
					 asd.imgQueue.setImageResource(R.drawable.hungryback);
					 super.onLoadingStarted(imageUri, view);
				 }
			 });

		 } catch (Exception e) { 
			 // A folder with no images throws on get(0); the catch cancels any pending load for
			 // the row and shows the placeholder instead.
			 imageLoader.cancelDisplayTask(holder.imgQueue);
			 holder.imgQueue.setImageResource(R.drawable.hungryback);
			 e.printStackTrace();
		 }

		return convertView;
	}

	/**
	 * Clears both the disk and memory caches of the injected loader.
	 */
	public void clearCache() {
		imageLoader.clearDiscCache();  
		imageLoader.clearMemoryCache();
	}

	public void clear() {
		data.clear();
		notifyDataSetChanged();
	}

	
}
