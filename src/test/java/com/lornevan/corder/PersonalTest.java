/*
 * Checks the personal detail screen. It loads the user record from the server, stores the sex
 * choice at each tap, and uploads the edited fields on save. A save pressed while the screen is
 * still opening must still pair each reply with its own request. The avatar path runs through the
 * image chooser dialog, the album result and a real UCrop activity, and ends with a stored URI to
 * a square JPEG. An unknown token must clear the session and send the user back to login.
 */
package com.lornevan.corder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSONObject;
import com.lornevan.corder.activity.LoginActivity;
import com.lornevan.corder.activity.MyPersonalDetailActivity;
import com.lornevan.corder.tools.CorderDialogChooseImage;
import com.lornevan.corder.tools.SaveSp;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PersonalTest extends AppTest {

	@Test
	public void personalDetailsLoadEditAndSave() {
		String token = loginNewUser();
		String mobile = SaveSp.getUserName(app());
		// The record is seeded through the server with the login mobile, so the screen has known
		// values to show.
		assertEquals("00-00", call("auth/user/update", "{\"name\":\"张工\",\"sex\":2,\"birth\":\"1990-01-02\",\"mobile\":\""
				+ mobile + "\",\"email\":\"z@corder.cn\",\"description\":\"空调\"}", token).getString("flag"));
		MyPersonalDetailActivity detail = start(MyPersonalDetailActivity.class);
		waitFor(() -> "张工".equals(text(detail, R.id.personal_name_editor)));
		assertEquals("1990-01-02", text(detail, R.id.personal_birthday_editor));
		assertEquals(mobile, text(detail, R.id.personal_telephone_editor));
		assertEquals("z@corder.cn", text(detail, R.id.personal_email_editor));
		assertEquals("空调", text(detail, R.id.personal_profile_editor));
		// Loading the detail also writes the sex and name into preferences.
		assertEquals(2, SaveSp.getSex(app()));
		assertEquals("张工", SaveSp.getpersonalName(app()));

		int[] taps = { R.id.personal_sex_girl, R.id.personal_sex_boy, R.id.personal_sex_boy, R.id.personal_sex_girl,
				R.id.personal_sex_boy };
		// Starting from the loaded 2: tapping girl again clears to 0, boy gives 1, boy again 0,
		// girl 2, and boy 1. Tapping the selected option clears it.
		int[] sexes = { 0, 1, 0, 2, 1 };
		for (int i = 0; i < taps.length; i++) {
			click(detail, taps[i]);
			assertEquals(sexes[i], SaveSp.getSex(app()));
		}
		type(detail, R.id.personal_name_editor, "李工");
		type(detail, R.id.personal_email_editor, "li@corder.cn");
		click(detail, R.id.personal_detail_sure);
		waitForToast("个人信息上传成功");
		assertTrue(detail.isFinishing());
		JSONObject user = call("auth/user/detail", null, token);
		assertEquals("李工", user.getString("name"));
		assertEquals("li@corder.cn", user.getString("email"));
		// Sex 1 comes from the last tap; birth was not edited and keeps the seeded value.
		assertEquals(1, user.getIntValue("sex"));
		assertEquals("1990-01-02", user.getString("birth"));
	}

	@Test
	public void saveBeforeTheDetailArrivesReadsEachReplyAsItsOwn() {
		loginNewUser();
		// The save is clicked after create but before start and resume, so it is sent before the
		// screen has finished opening.
		ActivityController<MyPersonalDetailActivity> opening = Robolectric.buildActivity(MyPersonalDetailActivity.class).create();
		MyPersonalDetailActivity detail = opening.get();
		click(detail, R.id.personal_detail_sure);
		opening.start().resume().visible();
		// The wait passes only once the save has finished the screen and the detail reply has
		// filled the telephone field. Crossed replies would break one or the other.
		waitFor(() -> detail.isFinishing() && SaveSp.getUserName(app()).equals(text(detail, R.id.personal_telephone_editor)));
		assertEquals("个人信息上传成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void avatarIsPickedCroppedAndSaved() throws Exception {
		loginNewUser();
		// Camera permission is granted first, and the camera choice must then start the capture
		// intent with request code 5001.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		MyPersonalDetailActivity detail = start(MyPersonalDetailActivity.class);
		click(detail, R.id.personal_portrait_icon);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof CorderDialogChooseImage);
		dialog.findViewById(R.id.choose_image_camera).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(5001, camera.requestCode);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());

		click(detail, R.id.personal_portrait_icon);
		ShadowDialog.getLatestDialog().findViewById(R.id.choose_image_album).performClick();
		ShadowActivity.IntentForResult album = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(5002, album.requestCode);

		// An 80x50 PNG in the cache stands in as the album pick returned with request code 5002.
		File png = new File(detail.getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(80, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(detail).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		ShadowActivity.IntentForResult crop = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
		// setup runs the cropper through its start-up, and it is expected to finish with RESULT_OK
		// and an output URI with no user input.
		UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
		assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
		Intent cropped = shadowOf(cropper).getResultIntent();

		// Delivering the crop result makes the screen store the output URI as the avatar.
		shadowOf(detail).receiveResult(crop.intent, Activity.RESULT_OK, cropped);
		Uri output = UCrop.getOutput(cropped);
		assertEquals(output.toString(), SaveSp.getHeadUtil(app()));
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(output.getPath(), bounds);
		byte[] jpeg = Files.readAllBytes(new File(output.getPath()).toPath());
		// The first two bytes must be 0xFFD8, the JPEG start-of-image marker.
		assertEquals(0xFFD8, (jpeg[0] & 0xff) << 8 | (jpeg[1] & 0xff));
		// The 80x50 source comes out 50x50, so the crop is square on the shorter side.
		assertEquals(50, bounds.outWidth);
		assertEquals(50, bounds.outHeight);
	}

	@Test
	public void expiredLoginGoesBackToLogin() {
		// With this token the screen shows the expiry toast, clears the token to empty, opens
		// login and finishes.
		SaveSp.saveTokenID(app(), "no-such-token");
		MyPersonalDetailActivity detail = start(MyPersonalDetailActivity.class);
		waitForToast("登录超时，请重新登录");
		assertEquals("", token());
		assertStarted(LoginActivity.class, waitForNextActivity(detail));
		assertTrue(detail.isFinishing());
	}
}
