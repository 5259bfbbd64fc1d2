/*
 * Taps the main menu's share entry and checks the one request added to WXAPIFactory.sent: its
 * timeline scene, a webpage URL built from shareUrl, the day count and book id, and the title,
 * description and thumbnail.
 */
package zaltarex.android.spell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Share from the main menu's 打卡分享 to the WeChat stand-in (stubs/com/tencent/mm/sdk). */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	@Test
	public void checkInShareHandsWeChatTheWebpageMessage() {
		ActivityMain main = AppStart.start();
		// The list may already hold requests from earlier work, so the size before the tap is
		// where this test's request lands.
		int shared = WXAPIFactory.sent.size();

		main.findViewById(R.id.btFunctions).performClick();
		AppStart.answerDialog(AlertDialog.BUTTON_POSITIVE);
		main.popupList.performItemClick(null, 6, 6);

		assertEquals(shared + 1, WXAPIFactory.sent.size());
		SendMessageToWX.Req req = WXAPIFactory.sent.get(shared);
		// The day count is inclusive: a deviceCode equal to today gives 1, and one set yesterday
		// gives 2.
		int days = AppUtils.daysSince1899() - AppState.studySession.deviceCode + 1;
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals(AppState.shareUrl + "&daynum=" + days + "&wordnum=0&bookname=" + AppState.bookId,
				req.message.mediaObject.webpageUrl);
		assertEquals("我用我爱背单词已经" + days + "天，今天词汇量又涨了至少0个!", req.message.title);
		assertEquals("我爱背单词", req.message.description);
		assertNotNull(req.message.thumbImage);
	}
}
