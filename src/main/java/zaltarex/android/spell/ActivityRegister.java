/*
 * Shows a registration screen with a device-derived machine code and accepts a registration code.
 * onCreate builds the 16-digit machine code from build properties, the serial and the Android ID,
 * and shows it under a hint taken from the starting Intent. The register button checks that the
 * entered code is non-empty and passes LicenseUtil.validateTenDigitKey. It then shows a
 * non-cancelable spinner and starts VerifyCodeFetchThread with this activity. The result handler
 * is created together with the activity. The skip button closes the screen, and the buy link opens
 * a web page.
 */
package zaltarex.android.spell;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class ActivityRegister extends Activity implements View.OnClickListener,
		View.OnTouchListener
{
	Button registerButton;
	Button skipButton;
	EditText codeInput;
	TextView skipHintText;
	TextView buyLinkText;
	/**
	 * Fourteen folded digits plus a two-digit checksum, computed once in onCreate.
	 */
	String genRegisterCode;
	String inputCode;
	String pendingText;
	ProgressDialog progressDialog;
	String strHint;

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btRegister:
			this.inputCode = this.codeInput.getText().toString();

			// The empty check comes first so that blank input gets its own message rather than the
			// invalid-code one.
			if (this.inputCode.equals(""))
			{
				AppUtils.showToast(this, "您还没有输入注册码");
			}
			else if (!LicenseUtil.validateTenDigitKey(this.inputCode))
			{
				AppUtils.showToast(this, "注册码无效，请重新输入");
			}
			else
			{
				// 联网注册
				progressDialog = new ProgressDialog(this);
				progressDialog
						.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setTitle("请稍等...");
				progressDialog.setMessage("正在联网注册......");
				progressDialog.setIndeterminate(false);
				progressDialog.setCancelable(false);
				progressDialog.show();

				Thread fetchThread = new VerifyCodeFetchThread(this);
				fetchThread.start();
			}

			break;
		case R.id.btNoneRegister:
			finish();
			break;
		case R.id.txtFlyenglish:
			Uri uri = Uri.parse("http://www.vocab.example/buy.aspx");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
			break;
		}
	}

	// 传入Handler
	Handler handler = new RegisterResultHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.i_register);

		this.registerButton = (Button) findViewById(R.id.btRegister);
		this.skipButton = (Button) findViewById(R.id.btNoneRegister);
		this.codeInput = (EditText) findViewById(R.id.edRegisterCode);
		this.skipHintText = (TextView) findViewById(R.id.txtNoneRegistered);
		this.registerButton.setOnClickListener(this);
		this.skipButton.setOnClickListener(this);
		this.buyLinkText = (TextView) findViewById(R.id.txtFlyenglish);
		this.buyLinkText.setOnClickListener(this);
		this.buyLinkText.setOnTouchListener(this);

		// 自校验码计算关键字段
		String strKey = "";

		// The key string concatenates model, SDK string, release, the serial on 2.3 and later, and
		// the Android ID, so the code stays the same across runs on one device.
		if (android.os.Build.MODEL != null)
			strKey += android.os.Build.MODEL;
		if (android.os.Build.VERSION.SDK != null)
			strKey += android.os.Build.VERSION.SDK;
		if (android.os.Build.VERSION.RELEASE != null)
			strKey += android.os.Build.VERSION.RELEASE;

		// 2.3(9)及以上支持获取Android序列号
		String strRelease = android.os.Build.VERSION.RELEASE;
		int nSdkV1, nSdkV2;
		// Release parsing keeps the major and minor numbers: "5" gives 5 and 0, "2.3" gives 2 and
		// 3, and "4.0.3" gives 4 and 0.
		int nDot = strRelease.indexOf(".");
		if (nDot == -1)
		{
			nSdkV1 = Integer.parseInt(strRelease);
			nSdkV2 = 0;
		}
		else
		{
			int nDot2 = strRelease.indexOf(".", nDot + 1);
			if (nDot2 == -1) // 没有2个.，只有一个.
			{
				nSdkV1 = Integer.parseInt(strRelease.substring(0, nDot));
				nSdkV2 = Integer.parseInt(strRelease.substring(nDot + 1,
						strRelease.length()));
			}
			else
			{
				nSdkV1 = Integer.parseInt(strRelease.substring(0, nDot));
				nSdkV2 = Integer.parseInt(strRelease.substring(nDot + 1, nDot2));
			}
		}

		if (nSdkV1 > 2 || nSdkV1 == 2 && nSdkV2 >= 3)
		{
			strKey += android.os.Build.SERIAL;
		}

		String androidId = android.provider.Settings.System.getString(
				getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		if (androidId != null)
		{
			strKey += androidId;
		}

		// 计算校验码，同一程序多次运行值应该相同
		byte[] bv = strKey.getBytes();
		// The code starts as decimal digits of several byte aggregates: sum, product of nonzero
		// bytes, XOR, min times max, max minus min, then every byte in turn.
		int nAdd = 0;
		for (int i = 0; i < bv.length; i++)
		{
			nAdd += bv[i];
		}
		String strCode = "";
		strCode += LicenseUtil.abs(nAdd);

		int nJie = 1;
		for (int i = 0; i < bv.length; i++)
		{
			if (bv[i] != 0)
				nJie *= bv[i];
		}
		strCode += LicenseUtil.abs(nJie);

		int nXor = 0;
		for (int i = 0; i < bv.length; i++)
		{
			nXor ^= bv[i];
		}
		strCode += LicenseUtil.abs(nXor);

		int nMin = 9999;
		int nMax = 0;
		for (int i = 0; i < bv.length; i++)
		{
			if (nMin > bv[i])
				nMin = bv[i];
			if (nMax < bv[i])
				nMax = bv[i];
		}
		int nM1 = LicenseUtil.abs(nMin * nMax);
		int nM2 = LicenseUtil.abs(nMax - nMin);
		strCode += String.valueOf(nM1);
		strCode += String.valueOf(nM2);
		for (int i = 0; i < bv.length; i++)
		{
			strCode += String.valueOf(bv[i]); // 相当于toString
		}

		// 将计算得到的校验码混淆为14位
		int nCodeLen = strCode.length();
		// Longer codes are folded into the first 14 characters by digit addition mod 10; for
		// example, '7' plus '5' gives '2'.
		if (nCodeLen > 14)
		{
			byte[] cd = strCode.substring(0, 14).getBytes(); // 初始
			byte[] sp = strCode.substring(14, nCodeLen).getBytes(); // 补充
			for (int i = 0; i < sp.length; i++)
			{
				cd[i % 14] = (byte) ((cd[i % 14] - '0' + sp[i % 14] - '0') % 10 + '0');
			}
			strCode = new String(cd);
		}
		else if (nCodeLen < 14) // 不够14位，则将字符重复一遍
		{
			// Short codes are doubled until they reach 14 characters and then cut, so "12345"
			// becomes "12345123451234".
			while (nCodeLen < 14)
			{
				strCode += strCode;
				nCodeLen = strCode.length();
			}
			// 截取前14位
			strCode = strCode.substring(0, 14);
		}

		byte[] finalVerify = strCode.getBytes();
		// The checksum is the byte sum of the 14 characters mod 100, zero-padded; a sum of 707
		// appends "07".
		int nChecksum = 0;
		for (int i = 0; i < finalVerify.length; i++)
		{
			nChecksum += finalVerify[i];
		}

		nChecksum = LicenseUtil.abs(nChecksum);
		this.genRegisterCode = strCode
				+ String.format("%02d", nChecksum % 100);

		// The starting Intent must carry extras containing RegisterHint.
		Bundle bundle = getIntent().getExtras();
		String hint = bundle.getString("RegisterHint");
		skipHintText.setText(hint + "\n本机机器码：" + genRegisterCode);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// 按下与抬起时切换文字颜色
		switch (v.getId())
		{
		case R.id.txtFlyenglish:
			TextView tv = (TextView) v;
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				tv.setTextColor(Color.RED);
			}
			else if (event.getAction() == MotionEvent.ACTION_UP)
			{
				tv.setTextColor(Color.BLUE);
			}
			break;
		}
		// Returning false leaves the event unconsumed, so the same tap still reaches onClick and
		// opens the link.
		return false;
	}
}
