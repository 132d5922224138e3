package stubs.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import util.PayHandler;

/**
 * Stand-in for the payment apps (Alipay, UnionPay), which are billing services that can't be had
 * here: it takes nothing and always answers unpaid. Only a test's own call delivers a paid result.
 */
public class PayAppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra(PayHandler.PAY_RESULT, PayHandler.UNPAID);
        setResult(RESULT_CANCELED, result);
        finish();
    }
}
