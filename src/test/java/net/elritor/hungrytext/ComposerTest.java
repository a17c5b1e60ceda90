package net.elritor.hungrytext;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import quarovex.comm.gameapp.AppConfig;
import quarovex.comm.gameapp.AppStart;
import quarovex.comm.gameapp.R;
import quarovex.comm.gameapp.activity.MainActivity;
import quarovex.comm.gameapp.util.AndroidBridge;
import quarovex.comm.gameapp.util.HAUtil;
import standin.ComposerStandIn;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ComposerTest {
	private static final String READ_IMAGES = "android.permission.READ_MEDIA_IMAGES";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * MediaStore's images: rows of bucket name and path.
	 */
	public static class MediaRows extends ContentProvider {
		static MatrixCursor rows;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return rows;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	private String[] pictures(String... names) throws Exception {
		MediaRows.rows = new MatrixCursor(new String[]{MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID});
		String[] paths = new String[names.length];
		for (int i = 0; i < names.length; i++) {
			File file = folder.newFile(names[i]);
			Files.write(file.toPath(), ("image " + names[i]).getBytes(StandardCharsets.UTF_8));
			paths[i] = file.getPath();
			MediaRows.rows.addRow(new Object[]{"Camera", paths[i], i + 1});
		}
		Robolectric.setupContentProvider(MediaRows.class, "media");
		shadowOf(app).grantPermissions(READ_IMAGES);
		return paths;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Taps the image button and the row of the pick list, then runs the gallery it starts to the
	 * first folder's grid.
	 */
	private static A_HungryGalleryFolderActivity openGallery(Activity composer, int row) throws Exception {
		composer.findViewById(R.id.btn_Image).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
		Intent intent = shadowOf(composer).getNextStartedActivityForResult().intent;
		A_HungryGalleryFolderActivity gallery = Robolectric.buildActivity(A_HungryGalleryFolderActivity.class, intent).setup().get();
		ListView folders = gallery.findViewById(R.id.list_category);
		View none = gallery.findViewById(R.id.image_nopic);
		AppStart.runUntil(() -> folders.getAdapter().getCount() > 0 || none.getVisibility() == View.VISIBLE);
		if (folders.getAdapter().getCount() > 0) {
			folders.performItemClick(null, 0, 0);
			GridView grid = gallery.findViewById(R.id.grid_picture);
			AppStart.runUntil(() -> grid.getChildCount() == grid.getAdapter().getCount());
		}
		return gallery;
	}

	private static void pick(A_HungryGalleryFolderActivity gallery, int position) {
		GridView grid = gallery.findViewById(R.id.grid_picture);
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	private static void returnResult(Activity composer, Activity gallery) {
		ShadowActivity shadow = shadowOf(gallery);
		assertTrue(gallery.isFinishing());
		shadowOf(composer).receiveResult(gallery.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
	}

	private static void write(Activity composer, String title, String contents) {
		((EditText) composer.findViewById(R.id.et_Title)).setText(title);
		((EditText) composer.findViewById(R.id.et_Contents)).setText(contents);
		composer.findViewById(R.id.btn_Send).performClick();
	}

	private static Map<String, String> lastRequest(StandInServer server, String path) {
		for (int i = server.requests.size() - 1; i >= 0; i--) {
			if (path.equals(server.requests.get(i).get("path"))) return server.requests.get(i);
		}
		return null;
	}

	private static A_MainActivity composer(String userid, String category) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), A_MainActivity.class)
				.putExtra("url", AppConfig.ROOT_URL).putExtra("userid", userid).putExtra("bcode", "free")
				.putExtra("pid", "7").putExtra("category", category);
		return Robolectric.buildActivity(A_MainActivity.class, intent).setup().get();
	}

	@Test
	public void pageWritesAPostWithTwoImagesThatReloadsTheSite() throws Exception {
		StandInServer server = StandInServer.shared();
		String[] paths = pictures("a.jpg", "b.jpg");
		MainActivity main = AppStart.start(null, MainActivity.class);
		WebView webView = main.findViewById(R.id.haWebViewActivityWebView);
		AndroidBridge bridge = (AndroidBridge) shadowOf(webView).getJavascriptInterface("android");

		bridge.appWrite("free", "tester", "{\"10\":\"잡담\",\"20\":\"질문\"}", "7");
		A_MainActivity composer = Robolectric.buildActivity(A_MainActivity.class, AppStart.awaitNextActivity(app)).setup().get();
		composer.findViewById(R.id.btn_Category).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		A_HungryGalleryFolderActivity gallery = openGallery(composer, 0);
		pick(gallery, 1);
		pick(gallery, 0);
		gallery.findViewById(R.id.btn_galleryok).performClick();
		returnResult(composer, gallery);
		write(composer, "첫 글", "내용입니다");
		AppStart.runUntil(composer::isFinishing);

		Map<String, String> post = server.composer.posts.get(server.composer.posts.size() - 1);
		String link = "http://127.0.0.1:" + server.getPort() + "/board/view.php?bcode=free&idx=" + server.composer.posts.size();
		assertEquals(link, shadowOf(webView).getLastLoadedUrl());
		assertEquals("등록되었습니다.", ShadowToast.getTextOfLatestToast());
		assertEquals("write/free/7/tester/20/첫 글/내용입니다", post.get("mode") + "/" + post.get("bcode") + "/" + post.get("pid")
				+ "/" + post.get("userid") + "/" + post.get("tab_menu") + "/" + post.get("subject") + "/" + post.get("contents"));
		// pdsimg[i] is the i-th picture of the folder, uploaded in that order
		for (int i = 0; i < 2; i++) {
			assertArrayEquals(Files.readAllBytes(new File(paths[i]).toPath()), server.composer.images.get(post.get("pdsimg[" + i + "]")));
		}
		assertTrue(post.get("pdsimg[0]").compareTo(post.get("pdsimg[1]")) < 0);
	}

	@Test
	public void optionsAndThePaletteColourGoIntoTheForm() throws Exception {
		StandInServer server = StandInServer.shared();
		HAUtil.putSharedPreference(app, "__ID__", "stored");
		A_MainActivity composer = composer(null, "notice");
		int posts = server.composer.posts.size();

		write(composer, "", "내용");
		assertEquals("제목을 입력해주세요.", ShadowToast.getTextOfLatestToast());

		composer.findViewById(R.id.btn_Color).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.color0 + 23).performClick();
		assertEquals(0xff5c7d0a, A_MainActivity.et_Title.getCurrentTextColor());
		composer.findViewById(R.id.cb_Secret).performClick();
		composer.findViewById(R.id.cb_Bold).performClick();
		assertEquals(Typeface.BOLD, A_MainActivity.et_Title.getTypeface().getStyle());
		write(composer, "제목", "내용");
		AppStart.runUntil(composer::isFinishing);

		assertEquals(posts + 1, server.composer.posts.size());
		Map<String, String> post = lastRequest(server, ComposerStandIn.WRITE_PATH);
		assertEquals("stored/notice/1/0/0/1/5c7d0a", post.get("userid") + "/" + post.get("tab_menu") + "/" + post.get("key_type[0]")
				+ "/" + post.get("key_type[1]") + "/" + post.get("notice_chk") + "/" + post.get("font_type") + "/" + post.get("font_color"));
		assertFalse(post.containsKey("pdsimg[0]"));
	}

	@Test
	public void aRefusedPostStaysOpenAndItsImagesAreNotSentTwice() throws Exception {
		StandInServer server = StandInServer.shared();
		String[] paths = pictures("c.jpg");
		A_MainActivity composer = composer("", "");
		A_HungryGalleryFolderActivity gallery = openGallery(composer, 0);
		pick(gallery, 0);
		gallery.findViewById(R.id.btn_galleryok).performClick();
		returnResult(composer, gallery);
		int uploads = server.composer.images.size();

		// An image that cannot be sent stops the post.
		byte[] picture = Files.readAllBytes(new File(paths[0]).toPath());
		Files.delete(new File(paths[0]).toPath());
		Map<String, String> lastWrite = lastRequest(server, ComposerStandIn.WRITE_PATH);
		write(composer, "제목", "내용");
		AppStart.runUntil(() -> "전송중 문제가 발생하였습니다.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("전송중 문제가 발생하였습니다.", ShadowToast.getTextOfLatestToast());
		assertSame(lastWrite, lastRequest(server, ComposerStandIn.WRITE_PATH));
		Files.write(new File(paths[0]).toPath(), picture);

		write(composer, "제목", "내용");
		AppStart.runUntil(() -> "로그인 후 이용해주세요.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("로그인 후 이용해주세요.", ShadowToast.getTextOfLatestToast());
		assertFalse(composer.isFinishing());
		String image = lastRequest(server, ComposerStandIn.WRITE_PATH).get("pdsimg[0]");

		HAUtil.putSharedPreference(app, "__ID__", "late");
		write(composer, "제목", "내용");
		AppStart.runUntil(composer::isFinishing);
		assertTrue(composer.isFinishing());
		assertEquals(uploads + 1, server.composer.images.size());
		assertEquals(image, lastRequest(server, ComposerStandIn.WRITE_PATH).get("pdsimg[0]"));
	}

	@Test
	public void galleryPicksOnePictureShownFullSizeOrShowsThatThereIsNone() throws Exception {
		A_MainActivity empty = composer("tester", "");
		shadowOf(app).grantPermissions(READ_IMAGES);
		A_HungryGalleryFolderActivity none = openGallery(empty, 1);
		assertEquals(View.VISIBLE, none.findViewById(R.id.image_nopic).getVisibility());

		String[] paths = pictures("d.jpg", "e.jpg");
		A_MainActivity composer = composer("tester", "");
		A_HungryGalleryFolderActivity gallery = openGallery(composer, 1);
		assertEquals(View.GONE, gallery.findViewById(R.id.image_nopic).getVisibility());
		assertEquals(View.GONE, gallery.findViewById(R.id.linear_bottomcontainer).getVisibility());
		pick(gallery, 1);
		returnResult(composer, gallery);
		assertEquals(paths[1], shadowOf(gallery).getResultIntent().getStringExtra("single_path"));

		LinearLayout images = composer.findViewById(R.id.layout_Images);
		assertEquals(1, images.getChildCount());
		images.getChildAt(0).performClick();
		Intent photo = shadowOf(composer).getNextStartedActivity();
		assertEquals("file://" + paths[1], photo.getStringExtra("photo_url"));
		A_PhotoActivity viewer = Robolectric.buildActivity(A_PhotoActivity.class, photo).setup().get();
		viewer.findViewById(R.id.btn_imageclose).performClick();
		assertTrue(viewer.isFinishing());
	}
}
