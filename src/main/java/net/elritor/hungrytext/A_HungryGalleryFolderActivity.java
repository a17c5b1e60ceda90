/*
 * Lets the user pick images from device storage in two stages: a list of image folders grouped
 * from the MediaStore, then a grid of the pictures in the tapped folder. When the intent action
 * equals I_Action.ACTION_MULTIPLE_PICK, a grid tap toggles selection and the OK button returns
 * every selected path under "all_path". When it equals ACTION_PICK, one tap returns a single path
 * under "single_path". The isFolder flag records which stage is on screen, and the back and home
 * buttons use it to step from the grid back to the folder list before leaving. Both adapters share
 * one ImageLoader, which is set up before the views.
 */
package net.elritor.hungrytext;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;

import quarovex.comm.gameapp.R;

public class A_HungryGalleryFolderActivity extends AppCompatActivity
{
	/**
	 * Intent action read in onCreate; it decides the pick mode for both the folder-list and the
	 * grid click handlers.
	 */
	String action;
	/**
	 * True while the folder list is visible, false while a folder's picture grid is visible.
	 */
	boolean isFolder = true;

	V_FolderAdapter adapter_Category;
	V_PictureAdapter adapter_Picture;
	/**
	 * Folders built by getGalleryFolders; entries are appended and looked up by name, and the list
	 * is never cleared here.
	 */
	ArrayList<I_Folder> array_Folder = new ArrayList<I_Folder>();

	ImageView imgNoMedia;
	ListView list_Category;
	GridView grid_Pictures;
	Button btnGalleryOk;
	Handler handler;
	private ImageLoader imageLoader;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery);

		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0xffe0e0e0));
		getSupportActionBar().setTitle(" 사진올리기");
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Without an action there is no pick mode to configure, so the activity closes before any
		// loader or view setup.
		action = getIntent().getAction();
		if(action == null)
		{
			finish();
			return;
		}

		// initImageLoader must run first because init hands imageLoader to both adapters and to
		// the scroll listener.
		initImageLoader();
		init();
	}

	@Override
	public void onBackPressed()
	{
		// In the grid stage, back returns to the folder list and hides the bottom container
		// instead of closing the activity.
		if(isFolder == true)
		{
			super.onBackPressed();
		}
		else
		{
			list_Category.setVisibility(View.VISIBLE);
			grid_Pictures.setVisibility(View.GONE);
			getSupportActionBar().setTitle(" 사진올리기");
			isFolder = true;
			findViewById(R.id.linear_bottomcontainer).setVisibility(View.GONE);
		}
	}

	private void initImageLoader()
	{
		try
		{
			// Creates a hidden directory under the external storage root; the disc cache itself
			// uses the directory returned by StorageUtils.getOwnCacheDirectory for the same name.
			String CACHE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.temp_tmp";
			new File(CACHE_DIR).mkdirs();

			File cacheDir = StorageUtils.getOwnCacheDirectory(getBaseContext(), ".temp_tmp");

			// Images are decoded as RGB_565, which uses two bytes per pixel instead of four, and
			// are scaled exactly to the target view size.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheOnDisc(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getBaseContext())
			.defaultDisplayImageOptions(options)
			.discCache(new UnlimitedDiscCache(cacheDir))
			.memoryCache(new WeakMemoryCache())
			.build();

			imageLoader = ImageLoader.getInstance();
			imageLoader.init(config);
		}
		catch (Exception e)
		{
		}
	}

	private void init()
	{
		handler = new Handler();
		list_Category = (ListView)findViewById(R.id.list_category);
		adapter_Category = new V_FolderAdapter(getApplicationContext(), imageLoader);
		list_Category.setAdapter(adapter_Category);
		// This listener reads grid_Pictures and adapter_Picture, which are only assigned further
		// down; it works because it can only fire after init has returned.
		list_Category.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				list_Category.setVisibility(View.GONE);
				grid_Pictures.setVisibility(View.VISIBLE);
                isFolder = false;

				if(action.equalsIgnoreCase(I_Action.ACTION_MULTIPLE_PICK))
				{
					findViewById(R.id.linear_bottomcontainer).setVisibility(View.VISIBLE);
					getSupportActionBar().setTitle(" " + ((I_Folder)parent.getAdapter().getItem(position)).folder);

					// Only in multiple-pick mode is the bottom container with the OK button shown.
					adapter_Picture.addAll(((I_Folder)parent.getAdapter().getItem(position)));
					checkPictureStatus();
				}
				else if(action.equalsIgnoreCase(I_Action.ACTION_PICK))
				{
					findViewById(R.id.linear_bottomcontainer).setVisibility(View.GONE);
					getSupportActionBar().setTitle(" " + ((I_Folder)parent.getAdapter().getItem(position)).folder);

					adapter_Picture.addAll(((I_Folder)parent.getAdapter().getItem(position)));
					checkPictureStatus();
				}
			}
		});

		grid_Pictures = (GridView)findViewById(R.id.grid_picture);
		grid_Pictures.setVisibility(View.GONE);
		grid_Pictures.setFastScrollEnabled(true);
		adapter_Picture = new V_PictureAdapter(getApplicationContext(), imageLoader);
		// Image loading pauses while the grid is scrolled or flung and resumes when it stops.
		PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader, true, true);
		grid_Pictures.setOnScrollListener(listener);

		LinearLayout linear_BottomContainer = (LinearLayout)findViewById(R.id.linear_bottomcontainer);

		// The bottom container starts hidden in both modes; a folder tap shows it only in
		// multiple-pick mode.
		if(action.equalsIgnoreCase(I_Action.ACTION_MULTIPLE_PICK))
		{
			linear_BottomContainer.setVisibility(View.GONE);
			grid_Pictures.setOnItemClickListener(mItemMulClickListener);
			adapter_Picture.setMultiplePick(true);
		}
		else if(action.equalsIgnoreCase(I_Action.ACTION_PICK))
		{
			linear_BottomContainer.setVisibility(View.GONE);
			grid_Pictures.setOnItemClickListener(mItemSingleClickListener);
			adapter_Picture.setMultiplePick(false);
		}

		grid_Pictures.setAdapter(adapter_Picture);

		imgNoMedia = (ImageView)findViewById(R.id.image_nopic);

		btnGalleryOk = (Button)findViewById(R.id.btn_galleryok);
		btnGalleryOk.setOnClickListener(mOkClickListener);

		// The thread only posts a Runnable to handler, which was created on the UI thread, so the
		// MediaStore query and the adapter update both run there.
		Thread thread = new Thread()
		{
			@Override
			public void run()
			{
				handler.post(new Runnable()
				{
					public void run()
					{
						adapter_Category.addAll(getGalleryFolders());
						checkFolderStatus();
					}
				});
			}
		};

		thread.start();
	}

	@Override
	public void	onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		// Three columns in portrait and five in landscape.
		if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			grid_Pictures.setNumColumns(3);
			grid_Pictures.invalidate();
		}
		else if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{ 
			grid_Pictures.setNumColumns(5);
			grid_Pictures.invalidate();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
			case android.R.id.home:
				onBackPressed();
				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	View.OnClickListener mOkClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// Copies each selected entry's path into an array, in the order getSelected returns
			// them. For example, two selected pictures give a two-element "all_path" array. With
			// nothing selected, the result is still RESULT_OK with an empty array.
			ArrayList<I_HungryGallery> PictureList = adapter_Picture.getSelected();
            int nPictureLength = PictureList.size();
            String[] all_path = new String[nPictureLength];

            for(int i = 0; i < nPictureLength; i++)
            {
                all_path[i] = PictureList.get(i).sdcardPath;
            }

            Intent intent = new Intent().putExtra("all_path", all_path);
            setResult(RESULT_OK, intent);
            finish();
		}
	};

	AdapterView.OnItemClickListener mItemMulClickListener = new AdapterView.OnItemClickListener()
	{
		public void onItemClick(AdapterView<?> parent, View v, int position, long id)
		{
            adapter_Picture.changeSelection(v, position);
		}
	};

	AdapterView.OnItemClickListener mItemSingleClickListener = new AdapterView.OnItemClickListener()
	{
		public void onItemClick(AdapterView<?> parent, View v, int position, long id)
		{
            // The path is taken from the item's imgSrc list at the same position as the tapped
            // grid cell.
            I_Folder Pictures = adapter_Picture.getItem(position);
            String sdcardPath = Pictures.imgSrc.get(position).sdcardPath;

			Intent intent = new Intent().putExtra("single_path", sdcardPath);
			setResult(RESULT_OK, intent);
			finish();
		}
	};
	
	private void checkFolderStatus()
	{
		// imgNoMedia is shared by both stages; each status check sets its visibility from the
		// adapter that is currently shown.
		if(adapter_Category.isEmpty())
		{
			imgNoMedia.setVisibility(View.VISIBLE);
		}
		else
		{
			imgNoMedia.setVisibility(View.GONE);
		}
	}

	private void checkPictureStatus()
	{
		if(adapter_Picture.isEmpty())
		{
			imgNoMedia.setVisibility(View.VISIBLE);
		}
		else
		{
			imgNoMedia.setVisibility(View.GONE);
		}
	}

	private ArrayList<I_Folder> getGalleryFolders()
	{
		try
		{
			// Rows are sorted by bucket name and grouped into folders. For example, rows A/x.jpg,
			// A/y.jpg and B/z.jpg give folder A with two images and folder B with one. A row whose
			// bucket name is not found yet creates a new I_Folder with that first image. Later
			// rows of the same bucket are appended to it.
			final String[] columns = { MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID };
			final String orderBy = MediaStore.Images.Media.BUCKET_DISPLAY_NAME;
			Cursor imagecursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, orderBy);

			if(imagecursor != null)
			{
				if(imagecursor.getCount() > 0)
				{
					while (imagecursor.moveToNext())
					{
						int colum_index_folder_name = imagecursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
						int colum_index_data = imagecursor.getColumnIndex(android.provider.MediaStore.Images.ImageColumns.DATA);

						String folderName = imagecursor.getString(colum_index_folder_name);
						String folderPath = imagecursor.getString(colum_index_data);

						I_Folder category = getCategory(folderName);
						if(category == null)
						{
							I_HungryGallery imgGallery = new I_HungryGallery();
							imgGallery.sdcardPath = folderPath;

							I_Folder category_New = new I_Folder();
							category_New.setFolder(folderName);
							category_New.addImgSrc(imgGallery);

							array_Folder.add(category_New);
						}
						else
						{
							I_HungryGallery imgGallery = new I_HungryGallery();
							imgGallery.sdcardPath = folderPath;
							category.addImgSrc(imgGallery);
						}
					}
				}
			}

			// If any step throws, the stack trace is printed and whatever folders were built so
			// far are still returned.
			Log.e("elritor", "" + array_Folder);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return array_Folder;
	}
	
	/**
	 * Linear search by folder name. A null name matches a folder whose name is null, instead of
	 * throwing. Returns null when no folder matches.
	 */
	private I_Folder getCategory(String strValue)
	{
		for(int i = 0; i < array_Folder.size(); i++)
		{
			I_Folder category = array_Folder.get(i);
			if (category.getFolder() == null ? strValue == null : category.getFolder().equals(strValue))
			{
				return category;
			}
		}

		return null;
	}
}
