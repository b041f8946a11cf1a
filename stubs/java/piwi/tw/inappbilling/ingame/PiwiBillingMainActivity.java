// Stand-in for the MyCard billing screen: no payment is made, so it answers unpaid.
package piwi.tw.inappbilling.ingame;

import android.app.Activity;
import android.os.Bundle;

public class PiwiBillingMainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
