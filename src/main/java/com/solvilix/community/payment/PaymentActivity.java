/*
 * Runs a payment in its own screen. A caller builds the Intent with createIntent, which stores a
 * PayItemInfo as JSON; onCreate reads it back and asks CommunityApi to place an order, with an
 * OrderCallback for the reply. startOrderThread, showErrorDialog and finishWithSuccess are
 * package-visible, so classes in this package such as OrderCallback, OrderRunnable and
 * PaymentHandler can use them to continue or end the screen. Back and Up both finish with
 * RESULT_CANCELED.
 */
package com.solvilix.community.payment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;

import com.solvilix.community.CommunityApi;
import com.solvilix.community.R;
import com.solvilix.community.activity.BaseActivity;
import com.solvilix.api.pay.model.AlipayOrder;
import com.solvilix.model.Model;
import com.solvilix.model.PayItemInfo;

import org.apache.commons.lang.StringUtils;

public class PaymentActivity extends BaseActivity {

  /**
   * Extra key whose value is the JSON of a PayItemInfo.
   */
  public static final String EXTRA_RMB_VALUE = "rmb_value";

  public static final int REQUEST_CODE_PAY = 101;
  static final int STATUS_SUCCESS = 1;
  static final int STATUS_FAILED = 2;

  /**
   * Holds a reference to this activity from construction on.
   */
  Handler handler = new PaymentHandler(this);

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.biz_activity_payment);

    startPayment();
  }

  private void startPayment() {
    final PayItemInfo itemInfo = getPayItemInfo();

    // A missing or blank extra gives null here; the screen shows a toast and stays open without
    // finishing.
    if (itemInfo == null) {
      showToast("无法获取购买物品信息，请重试！");
    } else {
      // The loading indicator is shown before the request.
      showLoading();
      OrderCallback callback = new OrderCallback(this, AlipayOrder.class);
      ((CommunityApi) api).pay(this, itemInfo, callback);
    }
  }

  @Override
  public void onBackPressed() {
    setResult(RESULT_CANCELED);
    finish();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      setResult(RESULT_CANCELED);
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  final void finishWithSuccess() {
    setResult(RESULT_OK);
    finish();
  }

  /**
   * Mirrors createIntent: the JSON stored under EXTRA_RMB_VALUE is parsed back into a PayItemInfo.
   */
  private PayItemInfo getPayItemInfo() {
    Intent intent = getIntent();
    String data = intent.getStringExtra(EXTRA_RMB_VALUE);
    return StringUtils.isNotBlank(data) ? Model.fromJson(data, PayItemInfo.class) : null;
  }

  /**
   * Order handling runs on a new background thread, off the main thread.
   */
  void startOrderThread(AlipayOrder data) {
    Runnable runnable = new OrderRunnable(this, data);
    Thread thread = new Thread(runnable);
    thread.start();
  }

  /**
   * OK and cancel both finish without calling setResult, so the caller gets RESULT_CANCELED unless
   * a result was set earlier.
   */
  void showErrorDialog(final String msg) {
    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
    dialog.setTitle(R.string.common_text_msg_hint);
    dialog.setMessage(msg);

    dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        finish();
      }
    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        finish();
      }
    });
    dialog.show();
  }

  public static Intent createIntent(Context context, PayItemInfo itemInfo) {
    Intent intent = new Intent(context, PaymentActivity.class);
    intent.putExtra(EXTRA_RMB_VALUE, Model.toJson(itemInfo));
    return intent;
  }

}
