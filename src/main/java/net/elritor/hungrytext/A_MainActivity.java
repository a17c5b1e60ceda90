package net.elritor.hungrytext;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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

	private I_HungryConfig config = new I_HungryConfig();
	private String userid;
	private String bcode;
	private String pid;
	private String category;

	/**
	 * Kept between sends: images already uploaded are marked isUpload and their replies stay in
	 * completeImages, so sending again after a failed post does not upload them twice.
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
		category = intent.getStringExtra("category");
		if(TextUtils.isEmpty(userid))
		{
			userid = HAUtil.getSharedPreference(this, "__ID__");
		}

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
		((Button)findViewById(R.id.btn_Color)).setOnClickListener(this);
		((Button)findViewById(R.id.btn_Image)).setOnClickListener(this);
		((Button)findViewById(R.id.btn_Send)).setOnClickListener(this);

		// The palette's choice is static; a new post starts in black
		ColorPalette.color = null;
		et_Title.setTextColor(Color.BLACK);
		updateImageCount();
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
			pickImages();
		}
		else if(id == R.id.btn_Send)
		{
			send();
		}
	}

	private void pickImages()
	{
		// The gallery reads MediaStore without asking, so the permission is asked here
		String permission = Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES" : "android.permission.READ_EXTERNAL_STORAGE";
		if(Build.VERSION.SDK_INT >= 23 && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
		{
			requestPermissions(new String[]{permission}, REQUEST_READ_IMAGES);
			return;
		}

		Intent intent = new Intent(this, A_HungryGalleryFolderActivity.class);
		intent.setAction(I_Action.ACTION_MULTIPLE_PICK);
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
			pickImages();
		}
		else
		{
			Toast.makeText(this, "사진 접근 권한이 필요합니다.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A new pick replaces the earlier one.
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
		uploadImages = new ArrayList<I_AppUploadImage>();
		completeImages = new ArrayList<String>();
		if(paths != null)
		{
			// P_ImageUploadTask uploads from the end of the list, so the list is reversed to keep
			// pdsimg[0] as the first picked image.
			for(int i = paths.length - 1; i >= 0; i--)
			{
				if(!TextUtils.isEmpty(paths[i]))
				{
					uploadImages.add(new I_AppUploadImage(paths[i], false));
				}
			}
		}
		updateImageCount();
	}

	private void updateImageCount()
	{
		tv_ImageCount.setText(uploadImages.isEmpty() ? "" : "사진 " + uploadImages.size() + "장");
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

		// Volley rejects null form values, so every string sent is set
		I_HungryData hungryData = new I_HungryData();
		hungryData.mode = "write";
		hungryData.userid = nonNull(userid);
		hungryData.bcode = nonNull(bcode);
		hungryData.pid = nonNull(pid);
		hungryData.tab_menu = nonNull(category);
		hungryData.subject = subject;
		hungryData.contents = contents;
		hungryData.notice = "";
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
