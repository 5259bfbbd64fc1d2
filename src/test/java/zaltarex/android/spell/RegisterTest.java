package zaltarex.android.spell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.ListView;
import java.io.RandomAccessFile;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Registration, reached through the main screen's trial gate: the hint and machine code, an
 * empty code, a code failing the local check, the server's refusal, the buy link. The trial stays
 * a trial.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
	@Test
	public void theTrialGateLeadsToRegistrationWhichTheServerRefuses() throws Exception {
		AppStart.start();
		// The trial's limit: recognition records that span 12 days.
		int today = AppUtils.daysSince1899();
		RandomAccessFile mall = new RandomAccessFile(AppUtils.getUserDataPath() + "/" + AppState.bookId + ".his/mall", "rw");
		mall.writeInt(today - 11);
		mall.seek(100);
		mall.writeInt(today);
		mall.close();
		ActivityMain main = AppStart.start();
		ListView actions = (ListView) main.findViewById(R.id.lvActions);
		actions.performItemClick(actions.getChildAt(0), 0, 0);
		ActivityRegister register = AppStart.follow(main, ActivityRegister.class);
		String hint = register.skipHintText.getText().toString();
		assertTrue(hint.startsWith("本软件多数功能都能免注册永久使用，但是循环学习功能需注册才能永久使用。"));
		assertTrue(hint.endsWith("本机机器码：" + register.genRegisterCode));
		assertEquals(16, register.genRegisterCode.length());

		register.registerButton.performClick();
		assertEquals("您还没有输入注册码", ShadowToast.getTextOfLatestToast());
		register.codeInput.setText("1234567890");
		register.registerButton.performClick();
		assertEquals("注册码无效，请重新输入", ShadowToast.getTextOfLatestToast());

		// A code that passes the local check goes to the server. The tests make no such code
		// (no key), so this hands the code on as btRegister does once the check has passed.
		register.inputCode = "1234567890";
		register.progressDialog = new ProgressDialog(register);
		register.progressDialog.show();
		new VerifyCodeFetchThread(register).start();
		AppStart.waitFor(() -> !register.progressDialog.isShowing(), 10000);
		AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您输入的注册是无效的，请检查输入。", shadowOf(refusal).getMessage().toString());
		assertTrue(StartTest.asked(AppStart.server, "www.vocabapp.example /websoft_bk_getverifycode.aspx?para=1234567890."
				+ register.genRegisterCode + ".810"));
		assertFalse(register.isFinishing());
		assertNotEquals(3468578, LicenseUtil.readLicense(AppUtils.getStoragePath() + "/wabdc/gwfly5_vwabdcandroid.nfl").flag);

		register.buyLinkText.performClick();
		Intent buy = AppStart.nextStarted(register);
		assertEquals(Intent.ACTION_VIEW, buy.getAction());
		assertEquals("http://www.vocab.example/buy.aspx", buy.getDataString());
	}
}
