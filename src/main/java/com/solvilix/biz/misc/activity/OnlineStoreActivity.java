/*
 * Shows the items of an online store as a list of rows. On create it logs a "shop" event and calls
 * loadStores, which the IndicatorWrapper failure listener also calls to retry. loadStores fetches
 * the store list, then the items of the first store, and on the main thread hands them to
 * addStoreItems, which lays type-0 items two to a row and type-1 items as full-width promotions.
 * Each item view carries its StoreItem as a tag, so onClick opens that item's url and logs a
 * "shop_list" event.
 */
package com.solvilix.biz.misc.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvilix.R2;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.BaseActivity;
import com.solvilix.biz.common.api.impl.OnlineStoreApi;
import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.biz.common.glide.ImageLoader;
import com.solvilix.biz.common.model.OnlineStore;
import com.solvilix.biz.common.model.StoreItem;
import com.solvilix.biz.log.EventLogger;

import java.util.List;

import rx.schedulers.Schedulers;

public class OnlineStoreActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout storeContainer;
    private IndicatorWrapper indicatorWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R2.layout.biz_activity_online_store);

        storeContainer = (LinearLayout) findViewById(R2.id.container);
        indicatorWrapper = (IndicatorWrapper) findViewById(R2.id.indicator_wrapper);

        // A retry reruns the whole load, which switches the wrapper back to its loading state
        // first.
        indicatorWrapper.setOnHandleFailureListener(new IndicatorWrapper.FailureListener() {
            @Override
            public void onHandleFailure() {
                loadStores();
            }
        });

        EventLogger.log("OnlineStoreActivity", "shop", "");

        loadStores();
    }

    private void loadStores() {
        indicatorWrapper.showLoading();
        OnlineStoreApi.getInstance(this).fetchOnlineStores()
                .filter(new rx.functions.Func1<List<OnlineStore>, Boolean>() {
                    @Override
                    public Boolean call(List<OnlineStore> onlineStores) {
                        return onlineStores != null && !onlineStores.isEmpty();
                    }
                })
                .flatMap(new rx.functions.Func1<List<OnlineStore>, rx.Observable<List<StoreItem>>>() {
                    @Override
                    public rx.Observable<List<StoreItem>> call(List<OnlineStore> onlineStores) {
                        // Only the first store's items are fetched; any further stores in the list
                        // are not used.
                        return OnlineStoreApi.getInstance(OnlineStoreActivity.this).fetchStoreItems(onlineStores.get(0).id);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(this.<List<StoreItem>>bindUntilEvent(com.trello.rxlifecycle.ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<List<StoreItem>>() {
                    @Override
                    public void onSuccess(List<StoreItem> storeItems) {
                        addStoreItems(storeItems);
                        indicatorWrapper.showContent();
                    }

                    @Override
                    public void onFailure(RespException error) {
                        // The failure state is what lets the user trigger the retry listener set
                        // in onCreate.
                        indicatorWrapper.showFailure();
                    }
                });
    }

    /**
     * leftRight tracks whether the next type-0 item starts a new row (0) or fills the right half
     * of the current one (1). A type-1 item always gets its own row and resets leftRight, so a
     * half-filled row is never completed after it. For types [0,0,0,1,0] the result is row A|B,
     * row C with an empty right half, promotion D, then row E. Items of any other type are skipped
     * without changing leftRight.
     */
    private void addStoreItems(List<StoreItem> storeItems) {
        int leftRight = 0; // 0表示左，1表示右
        // The row last inflated for a type-0 item; the right-half branch fills its right slots.
        View container = null;

        for (int i = 0; i < storeItems.size(); i++) {
            StoreItem item = storeItems.get(i);
            if (leftRight == 0 && item.itemType == 0) {
                // Inflated without a parent and then added to storeContainer, so rows appear in
                // list order.
                container = LayoutInflater.from(this).inflate(R2.layout.biz_item_shop_item, null);
                storeContainer.addView(container);

                ImageView image = (ImageView) container.findViewById(R2.id.img_left);
                TextView text = (TextView) container.findViewById(R2.id.text_left);

                ImageLoader.from(this).into(image).url(item.imageUrl).load();
                text.setText(item.name);

                // The StoreItem tag on the clickable half is what onClick reads back.
                container.findViewById(R2.id.container_left).setTag(item);
                container.findViewById(R2.id.container_left).setOnClickListener(this);

                leftRight = 1;
            } else if (leftRight == 1 && item.itemType == 0 && container != null) {
                ImageView image = (ImageView) container.findViewById(R2.id.img_right);
                TextView text = (TextView) container.findViewById(R2.id.text_right);

                ImageLoader.from(this).into(image).url(item.imageUrl).load();
                text.setText(item.name);

                container.findViewById(R2.id.container_right).setTag(item);
                container.findViewById(R2.id.container_right).setOnClickListener(this);

                leftRight = 0;
            } else if (item.itemType == 1) {
                View promotionContainer =
                        LayoutInflater.from(this).inflate(R2.layout.biz_item_shop_promotion, null);
                storeContainer.addView(promotionContainer);

                ImageView image = (ImageView) promotionContainer.findViewById(R2.id.img_promotion);
                ImageLoader.from(this).into(image).url(item.promotionImageUrl).load();

                // Promotions use promotionImageUrl for their picture but open the same url field
                // as normal items when clicked.
                promotionContainer.setTag(item);
                promotionContainer.setOnClickListener(this);

                leftRight = 0;
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Only views given a StoreItem tag in addStoreItems have this listener; a null tag is
        // ignored.
        StoreItem item = (StoreItem) v.getTag();
        if (item != null) {
            openUri(Uri.parse(item.url));
            EventLogger.log("OnlineStoreActivity", "shop_list", item.id);
        }
    }

    private void openUri(Uri uri) {
        if (uri == null) {
            return;
        }
        // Any exception from starting the view intent, such as no app being able to handle the
        // URI, is swallowed, so a bad link does nothing instead of crashing.
        try {
            Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(mIntent);
        } catch (Exception e) {
            // ignore
        }
    }

}
