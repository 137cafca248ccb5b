/*
 * Shows an applet's introduction page: a cover, a column of images, and try/buy buttons. A
 * floating header copies the cover and buttons and fades in as the user scrolls past the cover.
 * Trying fetches the applet's prices and buys the first trial entry; buying opens a
 * PriceDialogFragment. Either success reports a status to the subclass, launches the applet
 * through AppletLauncher and closes this screen.
 */
package com.solvilix.biz.market.applet;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.gson.JsonElement;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.cview.SolvilixScrollView;
import com.solvilix.biz.common.glide.ImageLoader;
import com.solvilix.biz.market.applet.http.AppletHttpService;
import com.solvilix.biz.market.applet.sdk.AppletPrice;
import com.solvilix.biz.resources.R;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Introduction screen for an applet. Subclasses supply the images, cover, name and the string from
 * getAppletKey(). Every service call and AppletLauncher receive that string.
 */
public abstract class BaseAppletIntrodutionActivity extends BizActivity
    implements View.OnClickListener {

  private ImageView coverImage;
  private LinearLayout floatContainer;
  private RequestManager glideManager;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.biz_market_applet_activity_applet_introduction);

    glideManager = Glide.with(this);

    SolvilixScrollView scrollView =
        (SolvilixScrollView) findViewById(R.id.applet_introduction_scroll);
    floatContainer = (LinearLayout) findViewById(R.id.applet_top_container_float);
    // The floating header starts hidden and fully transparent; the scroll listener below reveals
    // it.
    floatContainer.setVisibility(View.GONE);
    floatContainer.setAlpha(0f);
    coverImage = (ImageView) findViewById(R.id.applet_cover);
    ImageView floatBookCover = (ImageView) findViewById(R.id.img_float_book_cover);
    View btnTry = findViewById(R.id.btn_try_applet);
    View btnBuy = findViewById(R.id.btn_buy_applet);
    View btnFloatTry = findViewById(R.id.btn_try_applet_float);
    View btnFloatBuy = findViewById(R.id.btn_buy_applet_float);

    btnTry.setOnClickListener(this);
    btnBuy.setOnClickListener(this);
    btnFloatTry.setOnClickListener(this);
    btnFloatBuy.setOnClickListener(this);
    scrollView.setOnScrollChangedListener(new SolvilixScrollView.OnScrollChangedListener() {
      // Records that alpha is already pinned at 1, so scrolling further past the fade range does
      // not call setAlpha again.
      boolean alphaReached = false;

      @Override public void onScrollChanged(View scrollView, int l, int y, int oldl, int oldt) {
        if (y >= coverImage.getBottom()) {
          floatContainer.setVisibility(View.VISIBLE);
          // Fades in over 500 pixels below the cover's bottom. For example, 250 px past gives
          // alpha 0.5 and 500 px gives 1.
          float alpha = (y - coverImage.getBottom()) / 500f;
          if (alpha <= 1) {
            floatContainer.setAlpha(alpha);
            alphaReached = false;
          } else {
            if (!alphaReached) {
              floatContainer.setAlpha(1f);
              alphaReached = true;
            }
          }
        } else {
          // Resets only when the header is not already gone, which avoids repeating view updates
          // while scrolling above the cover.
          if (floatContainer.getVisibility() != View.GONE) {
            floatContainer.setVisibility(View.GONE);
            floatContainer.setAlpha(0f);
          }
        }
      }
    });

    LinearLayout introductionContainer = (LinearLayout) findViewById(R.id.container_introduction);
    // Each image id gets its own ImageView, added in array order. An empty array leaves the
    // container empty.
    for (int imageId : getImageIds()) {
      ImageView iv = new ImageView(getApplicationContext());
      iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
      ImageLoader.from(glideManager).load(imageId).configure().into(iv).start();
      introductionContainer.addView(iv);
    }

    Drawable coverDrawable = getCoverDrawable();
    coverImage.setImageDrawable(coverDrawable);
    floatBookCover.setImageDrawable(coverDrawable);
  }

  @Override public void onClick(View view) {
    int id = view.getId();
    if (id == R.id.btn_try_applet || id == R.id.btn_try_applet_float) {
      requestTrial();
    } else if (id == R.id.btn_buy_applet || id == R.id.btn_buy_applet_float) {
      showBuyDialog();
    }
  }

  private void showBuyDialog() {
    FragmentTransaction ftx = getSupportFragmentManager().beginTransaction();
    // Any earlier dialog tagged "dialog" is removed in the same transaction, so price dialogs do
    // not pile up.
    Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
    if (prev != null) {
      ftx.remove(prev);
    }
    ftx.addToBackStack(null);
    final PriceDialogFragment priceDialogFragment = PriceDialogFragment.newInstance(getAppletKey(), getProductName());
    priceDialogFragment.setPurchaseCallback(new PriceDialogFragment.PurchaseCallback() {
      @Override public void onPurchased() {
        // Status 2 marks a purchase; the trial path reports 1.
        BaseAppletIntrodutionActivity.this.handlePurchaseStatus(2);
        exitAfterPurchase();
      }
    });
    priceDialogFragment.show(ftx, "dialog");
  }

  private void requestTrial() {
    showLoading();
    AppletHttpService.getInstance(this).fetchAppletPrices(getAppletKey())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(bindUntilEvent(ActivityEvent.DESTROY))
        .subscribe(new SBRespHandler<List<AppletPrice>>() {
          @Override public void onSuccess(List<AppletPrice> appletPrices) {
            handlePrices(appletPrices);
          }

          private void handlePrices(List<AppletPrice> appletPrices) {
            // Only the first price flagged isTrial is bought; any later trial entries are ignored.
            for (AppletPrice appletPrice : appletPrices) {
              if (appletPrice.isTrial) {
                startTrial(appletPrice.id);
                break;
              }
            }
          }

          @Override public void onFailure(RespException error) {
            // handleRespException handles the error first; a toast with the error message appears
            // only when it returns false.
            if (!handleRespException(error)) {
              showToast(error.getMessage());
            }
          }
        });
  }

  private void startTrial(long id) {
    // The trial is started by buying the trial price's id through the same purchase call as a
    // normal purchase.
    AppletHttpService.getInstance(this).buyApplet(getAppletKey(), id)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(bindUntilEvent(ActivityEvent.DESTROY))
        .subscribe(new SBRespHandler<JsonElement>() {
          @Override public void onSuccess(JsonElement json) {
            handleBuyResult(json);
          }

          private void handleBuyResult(JsonElement result) {
            dismissLoading();
            showToast("试用成功");
            handlePurchaseStatus(1);
            exitAfterPurchase();
          }


          @Override public void onFailure(RespException error) {
            if (!handleRespException(error)) {
              showToast(error.getMessage());
            }
          }
        });
  }

  private void exitAfterPurchase() {
    // Opens the applet with its key and then finishes this introduction screen.
    AppletLauncher.launch(this, getAppletKey());
    finish();
  }

  /**
   * Called with 1 after a trial and 2 after a purchase, always before the applet is launched.
   */
  protected abstract void handlePurchaseStatus(int status);

  protected abstract String getAppletKey();
  protected abstract String getProductName();

  protected abstract int[] getImageIds();

  protected abstract Drawable getCoverDrawable();
}
