package zaltarex.android.spell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Sound: the user's own clip, else the shipped sound pack, else text-to-speech, else the hint. */
@RunWith(RobolectricTestRunner.class)
public class SoundTest {

	@Test
	public void wordIsPlayedFromUserClipThenPackThenSpeechAndAFailureGivesTheHint() throws Exception {
		ActivityMain main = AppStart.start();
		// The host's player takes every file (a device decodes it).
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		SafeMediaPlayer player = new SafeMediaPlayer();
		// The dictionary page's jsobj interface.
		SoundBridge page = new SoundBridge(main, player);
		String app = Environment.getExternalStorageDirectory() + "/wabdc";

		File own = new File(app + "/usersnd/c/cat.mp3");
		own.getParentFile().mkdirs();
		Files.write(own.toPath(), new byte[] {1, 2, 3});
		page.MakeWordSound("cat");
		assertEquals(DataSource.toDataSource(own.getPath()), shadowOf(player).getDataSource());
		assertTrue(player.isPlaying());

		// apple is in the word pack sndlib/smpwrdsnd, the sentence in smpsensnd; each clip is
		// extracted to userdata/tmpsnd<n>.wav and played from there.
		page.MakeWordSound("Apple");
		String clip = app + "/userdata/tmpsnd" + SoundManager.counter + ".wav";
		assertEquals(DataSource.toDataSource(clip), shadowOf(player).getDataSource());
		assertEquals("RIFF", new String(Files.readAllBytes(new File(clip).toPath()), 0, 4, "US-ASCII"));
		page.MakeSentenceSound("Do you know the answer?");
		assertEquals(DataSource.toDataSource(app + "/userdata/tmpsnd" + SoundManager.counter + ".wav"),
				shadowOf(player).getDataSource());

		page.MakeWordSound("friend");
		assertEquals("friend", shadowOf(AppState.soundManager.tts).getLastSpokenText());

		AppState.soundManager.tts.shutdown();
		// the page calls the bridge on the WebView's thread
		Thread bridge = new Thread(() -> page.MakeWordSound("school"));
		bridge.start();
		bridge.join();
		AppStart.settle();
		assertEquals(main.getString(R.string.txtSndErrorHint),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
