/*
 * Shows the images of one I_Folder in a picker grid, one row per entry of data.imgSrc, with
 * optional multiple selection. Selection lives in each image's isSeleted flag rather than in the
 * adapter, so changeSelection, selectAll and getView all read and write the same flags, and addAll
 * keeps a reference to the caller's folder, so selections and clear() change that object.
 * setMultiplePick decides whether rows show the selection overlay, but it only affects rows
 * inflated after it is called.
 */
package net.elritor.hungrytext;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;

import quarovex.comm.gameapp.R;

public class V_PictureAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater infalter;
	/**
	 * Starts as an empty folder so getCount and the selection queries work before addAll.
	 */
	private I_Folder data = new I_Folder();
	private boolean isActionMultiplePick;

	public class ViewHolder {
		ImageView imgQueue;
		ImageView imgQueueMultiSelected;
		LinearLayout linear_SelectedBack;
	}

	public V_PictureAdapter(Context c, ImageLoader imageLoader) {
		infalter = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = c;
		this.imageLoader = imageLoader;
	}
	ImageLoader imageLoader; 

	@Override
	public int getCount() {
		return data.imgSrc.size();
	}

	@Override
	public I_Folder getItem(int position) {
		// Returns the whole folder whatever the position.
		return data;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setMultiplePick(boolean isMultiplePick) {
		this.isActionMultiplePick = isMultiplePick;
	}

	public void selectAll(boolean selection) {
		for (int i = 0; i < data.imgSrc.size(); i++) {
			data.imgSrc.get(i).isSeleted = selection;
		}
		notifyDataSetChanged();
	}
	
	
	/**
	 * An empty folder counts as all selected (true).
	 */
	public boolean isAllSelected() {
		boolean isAllSelected = true;

		for (int i = 0; i < data.imgSrc.size(); i++) {
			if (data.imgSrc.get(i).isSeleted == false) {
				isAllSelected = false;
				break;
			}
		}

		return isAllSelected;
	}
	
	/**
	 * An empty folder gives false.
	 */
	public boolean isAnySelected() { 
		boolean isAnySelected = false;

		for (int i = 0; i < data.imgSrc.size(); i++) {
			if (data.imgSrc.get(i).isSeleted == true) {
				isAnySelected = true;
				break;
			}
		}

		return isAnySelected;
	}
	
	
	/**
	 * Returns the selected images in folder order.
	 */
	public ArrayList<I_HungryGallery> getSelected() {
		ArrayList<I_HungryGallery> dataT = new ArrayList<I_HungryGallery>();

		for (int i = 0; i < data.imgSrc.size(); i++) {
			if (data.imgSrc.get(i).isSeleted) {
				dataT.add(data.imgSrc.get(i));
			}
		}
		return dataT;
	}
	
	/**
	 * Keeps the given folder itself, not a copy.
	 */
	public void addAll(I_Folder files) {
		this.data = files;
		notifyDataSetChanged();
	}
	
	/**
	 * Toggles one image and updates the row's views directly without notifyDataSetChanged; v must
	 * be a row made by getView so its tag is a ViewHolder.
	 */
	public void changeSelection(View v, int position) {
		if (data.imgSrc.get(position).isSeleted) {
			data.imgSrc.get(position).isSeleted = false;
		} else {
			data.imgSrc.get(position).isSeleted = true;
		}
		((ViewHolder) v.getTag()).imgQueueMultiSelected
				.setSelected(data.imgSrc.get(position).isSeleted);
		if (data.imgSrc.get(position).isSeleted) {
			((ViewHolder) v.getTag()).linear_SelectedBack
					.setVisibility(View.VISIBLE);
		} else {
			((ViewHolder) v.getTag()).linear_SelectedBack
					.setVisibility(View.GONE);
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {  
			convertView = infalter.inflate(R.layout.gallery_picture, null);
			holder = new ViewHolder();
			holder.imgQueue = (ImageView) convertView.findViewById(R.id.imgQueue);
			holder.imgQueueMultiSelected = (ImageView) convertView
					.findViewById(R.id.imgQueueMultiSelected);
			holder.linear_SelectedBack = (LinearLayout) convertView
					.findViewById(R.id.linear_SelectedBack);
			
			// Overlay visibility is fixed here, when the row is inflated; recycled rows keep the
			// setting they were created with.
			if (isActionMultiplePick) {
				holder.linear_SelectedBack.setVisibility(View.GONE);
				holder.imgQueueMultiSelected.setVisibility(View.VISIBLE);
			} else {
				holder.linear_SelectedBack.setVisibility(View.GONE);
				holder.imgQueueMultiSelected.setVisibility(View.GONE);
			}
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
				
		// Tagging the thumbnail with its position lets click handlers map the view back to an
		// image.
		holder.imgQueue.setTag(Integer.valueOf(position));
		 try {
			 ViewHolder asd = holder;
			 imageLoader.displayImage("file://"+data.imgSrc.get(position).sdcardPath ,
					 holder.imgQueue, new SimpleImageLoadingListener(){
				 @Override
				 public void onLoadingStarted(String imageUri, View view) {	
					 // Shows the placeholder as soon as loading starts, so a recycled row does not
					 // keep the previous image.
					 asd.imgQueue.setImageResource(R.drawable.hungryback);
					 super.onLoadingStarted(imageUri, view);
				 }
			 });
			
			// Selection state is reapplied on every bind because recycled rows may carry another
			// position's highlight.
			if (isActionMultiplePick) {
				holder.imgQueueMultiSelected
						.setSelected(data.imgSrc.get(position).isSeleted);
				if (data.imgSrc.get(position).isSeleted) {
					holder.linear_SelectedBack.setVisibility(View.VISIBLE);
				} else {
					holder.linear_SelectedBack.setVisibility(View.GONE);
				}
			}
			
		} catch (Exception e) {
			// Errors are only logged; the row is returned as it stands.
			e.printStackTrace();
		}

		return convertView;
	}
	
	public void clearCache() {
		imageLoader.clearDiscCache();  
		imageLoader.clearMemoryCache();
	}

	
	/**
	 * Empties the folder object passed to addAll, not a private copy.
	 */
	public void clear() {
		data.folder = "";
		data.imgSrc.clear();
		notifyDataSetChanged();
	}

	 
	
 }
