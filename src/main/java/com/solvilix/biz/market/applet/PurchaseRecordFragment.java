/*
 * Base fragment for one applet's purchase history screen. After the activity is created, it
 * fetches the user's applets, stores every applet's status through AppletFeatures, and shows the
 * entry whose codeName matches getCode: its sorted records, an enable or a disable button, and
 * due-date and remaining-days data passed to the StatusListener. Enable and disable requests go to
 * AppletHttpService with the appletId kept from that load; the responses update the buttons and
 * the listener, then call onStateChanged. onStateChanged compares the stored status with the new
 * one to decide whether the subclass's applyStatus should notify. Subclasses supply the code, the
 * disable message and the save and notify actions.
 */
package com.solvilix.biz.market.applet;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.BizActivity;
import com.solvilix.biz.common.BizBase;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.biz.market.applet.http.AppletHttpService;
import com.solvilix.biz.market.applet.sdk.Applet;
import com.solvilix.biz.resource.R;
import com.trello.rxlifecycle.FragmentEvent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 插件购买记录基类
 *
 */

public abstract class PurchaseRecordFragment extends BizBase implements View.OnClickListener {

    /**
     * Receives the formatted due date, the days remaining and the state after a load, an enable or
     * a disable.
     */
    public interface StatusListener {
        void onStatusUpdated(String dueDateText, int daysRemain, int state);
    }

    private BizActivity activity;
    private LayoutInflater layoutInflater;
    private IndicatorWrapper indicatorWrapper;
    private LinearLayout noRecordContainer;
    private ListView recordsList;
    private View disableButton;
    private View enableButton;
    private TextView disableButtonText;

    /**
     * Id of the applet matched by the last successful load. It stays 0 until then, and enable and
     * disable send whatever value it holds.
     */
    private long appletId;

    //用于当前购买记录相关状态发生变化时，通知activity中的相关状态显示相应变化
    private StatusListener listener;

    private SimpleDateFormat dueDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must be a BizActivity, or this cast throws ClassCastException.
        this.activity = (BizActivity) activity;
        // Kept so onCreateView can inflate the list header with it.
        layoutInflater = LayoutInflater.from(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.biz_market_applet_fragment_applet_purchase_record, null);
        indicatorWrapper = (IndicatorWrapper) view.findViewById(R.id.indicator_wrapper);
        // Tapping the failure indicator retries the whole load.
        indicatorWrapper.setOnHandleFailureListener(new IndicatorWrapper.FailureListener() {
            @Override
            public void onHandleFailure() {
                loadRecords();
            }
        });
        noRecordContainer = (LinearLayout) view.findViewById(R.id.no_record_container);
        recordsList = (ListView) view.findViewById(R.id.purchase_records_list);
        disableButton = view.findViewById(R.id.purchase_disable_btn);
        enableButton = view.findViewById(R.id.purchase_enable_btn);
        disableButtonText = (TextView) view.findViewById(R.id.purchase_disable_btn_text);

        disableButton.setOnClickListener(this);
        enableButton.setOnClickListener(this);

        // All content starts hidden; showApplet decides what becomes visible once data arrives.
        noRecordContainer.setVisibility(View.GONE);
        recordsList.setVisibility(View.GONE);
        disableButton.setVisibility(View.GONE);
        enableButton.setVisibility(View.GONE);

        // 添加一个头部
        View headerView = layoutInflater.inflate(R.layout.biz_market_applet_layout_item_purchase_record_header, null);
        // Added once here, before showApplet sets any adapter.
        recordsList.addHeaderView(headerView);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts here, once the view hierarchy and the attached activity exist.
        loadRecords();
    }

    public void loadRecords() {
        // Skips the request when the host activity is no longer alive.
        if (!isActivityAlive()) {
            return;
        }
        showLoading10();
        long userId = UserStore.getUserId(getContext());
        // Network work runs on the io scheduler and results arrive on the main thread. The
        // subscription is dropped at fragment DESTROY, so later responses do not reach a destroyed
        // fragment.
        AppletHttpService.getInstance(getActivity())
                .fetchUserApplets(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new SBRespHandler<List<Applet>>() {
                    @Override
                    public void onSuccess(List<Applet> applets) {
                        handleApplets(applets);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        if (!isActivityAlive()) {
                            return;
                        }
                        showError();
                    }

                    public void handleApplets(List<Applet> applets) {
                        if (!isActivityAlive()) {
                            return;
                        }
                        // The indicator is hidden before the list is examined, so an unmatched
                        // code ends in the no-record view rather than the spinner.
                        showContent();
                        // 更新各个插件的本地状态存储
                        AppletFeatures.saveAllStatuses(activity, applets);
                        showApplet(applets);
                    }
                });
    }

    /**
     * Only the first applet whose codeName equals getCode is shown, and the method returns after
     * it. If none matches, the no-record view appears.
     */
    private void showApplet(List<Applet> applets) {
        String appletCode = getCode();
        //匹配需要显示的功能
        for (final Applet applet : applets) {
            if (!StringUtils.equals(appletCode, applet.codeName)) {
                continue;
            }
            appletId = applet.id;
            //购买记录不为空的情况下，显示购买记录列表
            if (applet.buyRecords != null) {
                PurchaseRecordAdapter adapter = new PurchaseRecordAdapter(activity);
                adapter.setRecords(sortRecords(applet.buyRecords));
                recordsList.setAdapter(adapter);
                recordsList.setVisibility(View.VISIBLE);
                // State 3 shows the enable button. Every other state shows the disable button,
                // labelled with the applet's name.
                if (applet.state == 3) {
                    enableButton.setVisibility(View.VISIBLE);
                    disableButton.setVisibility(View.GONE);
                } else {
                    enableButton.setVisibility(View.GONE);
                    disableButton.setVisibility(View.VISIBLE);
                    disableButtonText.setText(String.format("停用并隐藏%s", applet.applet));
                }
                String dueDateText = formatDueDate(applet.dueDate);
                if (listener != null) {
                    //更新状态文本显示
                    listener.onStatusUpdated(dueDateText, applet.daysRemain, applet.state);
                }
            }
            return;
        }
        noRecordContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Sorts the given list in place, newest first, by comparing the time strings as text. This
     * follows time order only while every string has the same fixed-width pattern, and every
     * record's time must be non-null.
     */
    private List<Applet.BuyRecord> sortRecords(List<Applet.BuyRecord> records) {
        Collections.sort(records, new Comparator<Applet.BuyRecord>() {
            @Override
            public int compare(Applet.BuyRecord lhs, Applet.BuyRecord rhs) {
                return rhs.time.compareTo(lhs.time);
            }
        });

        return records;
    }

    private String formatDueDate(String dueDate) {
        String formattedDateText = "";
        try {
            Date date = dueDateFormat.parse(dueDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            // 2000 is subtracted from the year, 1 is added to Calendar's zero-based month, and no
            // field is zero-padded, so a date in this century comes out as a two-digit year and
            // unpadded month and day joined by dots. A parse failure leaves an empty string.
            formattedDateText = calendar.get(Calendar.YEAR) - 2000 + "." +
                    (calendar.get(Calendar.MONTH) + 1) + "." + calendar.get(Calendar.DAY_OF_MONTH);
        } catch (Exception e) {
        }

        return formattedDateText;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Disable asks for confirmation first; enable sends its request at once.
        if (id == R.id.purchase_disable_btn) {
            confirmDisable();
        } else if (id == R.id.purchase_enable_btn) {
            enable(appletId);
        }
    }

    private void confirmDisable() {
        new AlertDialog.Builder(getActivity())
                .setMessage(getDisableMessage())
                .setTitle("提示")
                .setPositiveButton("停用", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Uses appletId as it is when the positive button is pressed.
                        disable(appletId);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void disable(long id) {
        if (!isActivityAlive()) {
            return;
        }
        showLoading();
        AppletHttpService.getInstance(getActivity())
                .disableApplet(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new SBRespHandler<Applet>() {
                    @Override
                    public void onSuccess(Applet applet) {
                        handleApplet(applet);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        if (!isActivityAlive()) {
                            return;
                        }
                        // handleRespException gets the error first; the server message is shown as
                        // a toast only when it returns false.
                        if (!handleRespException(error)) {
                            showToast(error.getMessage());
                        }
                    }

                    public void handleApplet(Applet applet) {
                        if (!isActivityAlive()) {
                            return;
                        }
                        if (listener != null) {
                            String dueDateText = formatDueDate(applet.dueDate);
                            listener.onStatusUpdated(dueDateText, applet.daysRemain, applet.state);
                        }
                        enableButton.setVisibility(View.VISIBLE);
                        disableButton.setVisibility(View.GONE);
                        // Runs the subclass disable hook, then passes the returned state to
                        // onStateChanged so it is saved and possibly announced.
                        onDisableRequested();
                        onStateChanged(applet.state);
                        dismissLoading();
                    }
                });
    }

    private void enable(long id) {
        if (!isActivityAlive()) {
            return;
        }
        showLoading();
        AppletHttpService.getInstance(getActivity())
                .enableApplet(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new SBRespHandler<Applet>() {
                    @Override
                    public void onSuccess(Applet applet) {
                        handleApplet(applet);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        if (!isActivityAlive()) {
                            return;
                        }
                        if (!handleRespException(error)) {
                            showToast(error.getMessage());
                        }
                    }

                    public void handleApplet(Applet applet) {
                        if (!isActivityAlive()) {
                            return;
                        }
                        if (listener != null) {
                            String dueDateText = formatDueDate(applet.dueDate);
                            listener.onStatusUpdated(dueDateText, applet.daysRemain, applet.state);
                        }
                        // The enable response shows the disable button again but calls no subclass
                        // hook, so the disabled flag stored by onDisableRequested is not cleared
                        // here.
                        disableButton.setVisibility(View.VISIBLE);
                        enableButton.setVisibility(View.GONE);
                        onStateChanged(applet.state);
                        dismissLoading();
                    }
                });
    }

    public void onStateChanged(int newState) {
        // Reads the status stored for getCode before the new one is saved. For example, stored 3
        // and new 1 is a valid transition, so applyStatus is told to notify; stored 1 and new 2 is
        // not. Because loadRecords saved every status, a later enable or disable compares against
        // what that load stored.
        int stateBefore = AppletFeatures.getStatusByCode(activity, getCode());
        applyStatus(newState, AppletFeatures.isValidState(stateBefore, newState));
    }

    private void showLoading10() {
        // Guarded because indicatorWrapper stays null until onCreateView has run; the two helpers
        // below use the same guard.
        if(indicatorWrapper != null) {
            indicatorWrapper.showIndicator();
        }
    }

    private void showContent() {
        if(indicatorWrapper != null) {
            indicatorWrapper.hideIndicator();
        }
    }

    private void showError() {
        if(indicatorWrapper != null) {
            indicatorWrapper.showFailureIndicator();
        }
    }

    /**
     * Set by the host. With no listener, status updates are simply not reported.
     */
    public void setStatusListener(StatusListener listener) {
        this.listener = listener;
    }

    /**
     * Called from onStateChanged with the new state and whether the transition from the stored
     * state was valid.
     */
    public abstract void applyStatus(int state, boolean shouldNotify);

    /**
     * Called only after the server has confirmed a disable.
     */
    public abstract void onDisableRequested();

    public abstract String getCode();

    public abstract String getDisableMessage();
}
