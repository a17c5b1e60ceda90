package net.elritor.hungrytext;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

import quarovex.comm.gameapp.R;
import quarovex.comm.gameapp.util.HAUtil;

/**
 * Post composer. Started by AndroidBridge.appWrite with the extras url (site root), userid,
 * bcode, pid and category. The picked images are uploaded one by one, then the post is sent, all
 * by P_ImageUploadTask, which on success reloads MainActivity with the reply's link and finishes
 * this screen.
 */
public class A_MainActivity extends Activity implements View.OnClickListener
{
	/**
	 * Static because ColorPalette sets its text color directly.
	 */
	public static EditText et_Title;

	private static final int REQUEST_PICK_IMAGES = 1;
	private static final int REQUEST_READ_IMAGES = 2;

	private EditText et_Contents;
	private TextView tv_ImageCount;
	private Button btn_Category;
	private CheckBox cb_Secret;
	private CheckBox cb_Notice;
	private CheckBox cb_Bold;
	private LinearLayout layout_Images;

	private I_HungryConfig config = new I_HungryConfig();
	private String userid;
	private String bcode;
	private String pid;
	/**
	 * Sent as tab_menu: the "category" extra itself, or the id of the category chosen from it when
	 * it is a JSON object of id to name.
	 */
	private String tab_menu;
	private ArrayList<I_HungryCategory> categories = new ArrayList<I_HungryCategory>();
	private String pickAction = I_Action.ACTION_MULTIPLE_PICK;

	/**
	 * Kept between sends: images already uploaded are marked isUpload and their replies stay in
	 * completeImages, so sending again after a failed post does not upload them twice. The list
	 * is in reverse pick order: P_ImageUploadTask uploads from its end, so the first picked image
	 * goes first and becomes pdsimg[0].
	 */
	private ArrayList<I_AppUploadImage> uploadImages = new ArrayList<I_AppUploadImage>();
	private ArrayList<String> completeImages = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_main);

		Intent intent = getIntent();
		userid = intent.getStringExtra("userid");
		bcode = intent.getStringExtra("bcode");
		pid = intent.getStringExtra("pid");
		tab_menu = intent.getStringExtra("category");

		// No configuration names the upload scripts, so they are taken under the site root given
		// in "url": <url>upload/app_image_upload.php gets each image (multipart "pdsfile") and
		// <url>upload/app_write.php gets the post form.
		String url = intent.getStringExtra("url");
		if(TextUtils.isEmpty(url))
		{
			url = "";
		}
		if(!url.endsWith("/"))
		{
			url += "/";
		}
		config.domain = url;
		config.uploadImage = url + "upload/app_image_upload.php";
		config.uploadData = url + "upload/app_write.php";

		et_Title = (EditText)findViewById(R.id.et_Title);
		et_Contents = (EditText)findViewById(R.id.et_Contents);
		tv_ImageCount = (TextView)findViewById(R.id.tv_ImageCount);
		btn_Category = (Button)findViewById(R.id.btn_Category);
		cb_Secret = (CheckBox)findViewById(R.id.cb_Secret);
		cb_Notice = (CheckBox)findViewById(R.id.cb_Notice);
		cb_Bold = (CheckBox)findViewById(R.id.cb_Bold);
		layout_Images = (LinearLayout)findViewById(R.id.layout_Images);
		btn_Category.setOnClickListener(this);
		((Button)findViewById(R.id.btn_Color)).setOnClickListener(this);
		((Button)findViewById(R.id.btn_Image)).setOnClickListener(this);
		((Button)findViewById(R.id.btn_Send)).setOnClickListener(this);
		cb_Bold.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				et_Title.setTypeface(null, isChecked ? Typeface.BOLD : Typeface.NORMAL);
			}
		});

		// A category given as a JSON object of id to name is chosen from a list; until then none
		// is sent
		if(!TextUtils.isEmpty(tab_menu) && tab_menu.trim().startsWith("{"))
		{
			try
			{
				new I_JsonItem().setJsonCategory(new JSONObject(tab_menu), categories);
				tab_menu = "";
				btn_Category.setVisibility(View.VISIBLE);
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}
		}

		// The palette's choice is static; a new post starts in black
		ColorPalette.color = null;
		et_Title.setTextColor(Color.BLACK);
		showImages();
	}

	@Override
	protected void onDestroy()
	{
		EditText title = (EditText)findViewById(R.id.et_Title);
		if(et_Title == title)
		{
			et_Title = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if(id == R.id.btn_Color)
		{
			new ColorPalette(this).show();
		}
		else if(id == R.id.btn_Image)
		{
			showPickList();
		}
		else if(id == R.id.btn_Category)
		{
			showCategoryList();
		}
		else if(id == R.id.btn_Send)
		{
			send();
		}
	}

	private void showDialogList(String title, ArrayList<I_DialogContact> rows, DialogInterface.OnClickListener listener)
	{
		new AlertDialog.Builder(this)
				.setTitle(title)
				.setAdapter(new V_DialogListAdapter(this, R.layout.a_dialog_list_item, rows), listener)
				.show();
	}

	private static I_DialogContact row(String name, int image)
	{
		I_DialogContact contact = new I_DialogContact();
		contact.name = name;
		contact.image = image;
		return contact;
	}

	private void showCategoryList()
	{
		ArrayList<I_DialogContact> rows = new ArrayList<I_DialogContact>();
		for(I_HungryCategory category : categories)
		{
			rows.add(row(category.category, android.R.drawable.ic_menu_agenda));
		}
		showDialogList("말머리 선택", rows, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				tab_menu = categories.get(which).id;
				btn_Category.setText(categories.get(which).category);
			}
		});
	}

	private void showPickList()
	{
		ArrayList<I_DialogContact> rows = new ArrayList<I_DialogContact>();
		rows.add(row("여러 장 선택", android.R.drawable.ic_menu_gallery));
		rows.add(row("한 장 추가", android.R.drawable.ic_menu_add));
		showDialogList("사진 첨부", rows, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				pickImages(which == 0 ? I_Action.ACTION_MULTIPLE_PICK : I_Action.ACTION_PICK);
			}
		});
	}

	private void pickImages(String action)
	{
		// The gallery reads MediaStore without asking, so the permission is asked here
		pickAction = action;
		String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? "android.permission.READ_MEDIA_IMAGES" : "android.permission.READ_EXTERNAL_STORAGE";
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
		{
			requestPermissions(new String[]{permission}, REQUEST_READ_IMAGES);
			return;
		}

		Intent intent = new Intent(this, A_HungryGalleryFolderActivity.class);
		intent.setAction(action);
		startActivityForResult(intent, REQUEST_PICK_IMAGES);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if(requestCode != REQUEST_READ_IMAGES)
		{
			return;
		}
		if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
		{
			pickImages(pickAction);
		}
		else
		{
			Toast.makeText(this, "사진 접근 권한이 필요합니다.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A multiple pick ("all_path") replaces the earlier images; a single pick ("single_path") is
	 * added after them.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode != REQUEST_PICK_IMAGES || resultCode != RESULT_OK || data == null)
		{
			return;
		}

		String[] paths = data.getStringArrayExtra("all_path");
		String single = data.getStringExtra("single_path");
		if(paths != null)
		{
			uploadImages = new ArrayList<I_AppUploadImage>();
			completeImages = new ArrayList<String>();
		}
		else
		{
			paths = new String[]{single};
		}
		for(String path : paths)
		{
			if(!TextUtils.isEmpty(path))
			{
				uploadImages.add(0, new I_AppUploadImage(path, false));
			}
		}
		showImages();
	}

	private void showImages()
	{
		tv_ImageCount.setText(uploadImages.isEmpty() ? "" : "사진 " + uploadImages.size() + "장");
		layout_Images.removeAllViews();
		int size = (int)(72 * getResources().getDisplayMetrics().density);
		// The gallery sets up the image loader; a pick restored without it gets the default one
		if(!uploadImages.isEmpty() && !ImageLoader.getInstance().isInited())
		{
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
		for(int i = uploadImages.size() - 1; i >= 0; i--)
		{
			final String path = uploadImages.get(i).sdcardSrc;
			ImageView image = new ImageView(this);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setPadding(2, 2, 2, 2);
			image.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					startActivity(new Intent(A_MainActivity.this, A_PhotoActivity.class).putExtra("photo_url", "file://" + path));
				}
			});
			layout_Images.addView(image, new LinearLayout.LayoutParams(size, size));
			ImageLoader.getInstance().displayImage("file://" + path, image);
		}
	}

	private void send()
	{
		String subject = et_Title.getText().toString().trim();
		String contents = et_Contents.getText().toString().trim();
		if(TextUtils.isEmpty(subject))
		{
			Toast.makeText(this, "제목을 입력해주세요.", Toast.LENGTH_SHORT).show();
			return;
		}
		if(TextUtils.isEmpty(contents))
		{
			Toast.makeText(this, "내용을 입력해주세요.", Toast.LENGTH_SHORT).show();
			return;
		}

		// Volley rejects null form values, so every string sent is set. Without a userid from
		// the page, the one stored at login is sent.
		I_HungryData hungryData = new I_HungryData();
		hungryData.mode = "write";
		hungryData.userid = nonNull(TextUtils.isEmpty(userid) ? HAUtil.getSharedPreference(this, "__ID__") : userid);
		hungryData.bcode = nonNull(bcode);
		hungryData.pid = nonNull(pid);
		hungryData.tab_menu = nonNull(tab_menu);
		hungryData.subject = subject;
		hungryData.contents = contents;
		hungryData.issecret = cb_Secret.isChecked() ? 1 : 0;
		hungryData.isnotice = cb_Notice.isChecked() ? 1 : 0;
		hungryData.notice_chk = hungryData.isnotice;
		hungryData.notice = "";
		hungryData.font_type = cb_Bold.isChecked() ? 1 : 0;
		hungryData.font_color = TextUtils.isEmpty(ColorPalette.color) ? "000000" : ColorPalette.color;

		// Progress counts the bytes still to upload (at least 1, the task divides by it). The file
		// count covers the whole list, as the task steps over uploaded images too.
		long totalSize = 0;
		for(I_AppUploadImage image : uploadImages)
		{
			if(!image.isUpload)
			{
				totalSize += new File(image.sdcardSrc).length();
			}
		}

		new P_ImageUploadTask(this, config.uploadImage, config.uploadData, uploadImages, completeImages,
				Math.max(1, totalSize), uploadImages.size(), hungryData, new ArrayList<String>()).doUploadExecute();
	}

	private static String nonNull(String value)
	{
		return value == null ? "" : value;
	}
}
