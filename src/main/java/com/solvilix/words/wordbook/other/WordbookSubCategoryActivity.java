/*
 * Shows a paged three-column grid of wordbooks for one category, with a slide-down menu for
 * switching categories, a search entry and analytics tracing. On start it loads wordbook groups
 * and the daily init info together. It then fills the two category flow layouts, works out whether
 * the user is new, and only then refreshes the book list, so the first page request already
 * carries the newUser flag. Tapping a book subscribes the user to it, posts switch and refresh
 * events, and shows a dialog that leads to the guide screen. Tapping a pretest category opens the
 * pretest flow. Any other category swaps categoryId and reloads the list in place.
 */
package com.solvilix.words.wordbook.other;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.solvilix.base.android.AppContextHolder;
import com.solvilix.base.android.BaseRecyclerAdapter;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.base.http.exception.SBRespException;
import com.solvilix.biz.common.UserStore;
import com.solvilix.biz.common.cview.IndicatorWrapper;
import com.solvilix.biz.common.presenter.ErrorToaster;
import com.solvilix.biz.common.utils.EventBusUtils;
import com.solvilix.biz.misc.cview.SimpleFlowLayout;
import com.solvilix.tools.logger.trace.BayTraceLogger;
import com.solvilix.words.R;
import com.solvilix.words.track.analytics.AnalyticsTracker;
import com.solvilix.words.common.WordsActivity;
import com.solvilix.words.common.api.service.DailyInitApiService;
import com.solvilix.words.common.api.service.WordbookService;
import com.solvilix.words.common.cview.LoadingRecyclerView;
import com.solvilix.words.common.cview.PagedLoader;
import com.solvilix.words.common.model.Init;
import com.solvilix.words.common.model.PretestWordbooks;
import com.solvilix.words.common.model.Wordbook;
import com.solvilix.words.common.model.WordbookGroup;
import com.solvilix.words.common.model.WordbookPage;
import com.solvilix.words.home.thiz.event.HomeRefreshEvent;
import com.solvilix.words.pretest.PretestActivity;
import com.solvilix.words.startup.WordsGuideActivity;
import com.solvilix.words.wordbook.WordbookSwitchEvent;
import com.solvilix.words.wordbook.WordbookUpdateEvent;
import com.solvilix.words.wordbook.all.WordbookAdapter;
import com.solvilix.words.wordbook.category.WordbookCategoryHelper;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.internal.util.SubscriptionList;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class WordbookSubCategoryActivity extends WordsActivity implements CompoundButton.OnCheckedChangeListener {

  private TextView titleView;
  private CheckBox expandMenu;
  private FrameLayout emptyView;
  private WordbookAdapter bookAdapter;
  private LoadingRecyclerView bookList;
  // 分类相关
  private View categoryContainer;
  private SimpleFlowLayout hotCategoryLayout;
  private SimpleFlowLayout categoryLayout;
  private IndicatorWrapper indicatorWrapper;
  private LayoutInflater inflater;
  private ObjectAnimator slideAnimator;
  /**
   * Used for analytics calls when a pretest is opened and after a wordbook is obtained.
   */
  private AnalyticsTracker store;
  /**
   * Stays false until loadData succeeds; it is passed to page fetches and to the search screen.
   */
  private boolean newUser;
  /**
   * Starts from the intent extra, or -1 when none is given, and is replaced when the user picks a
   * non-pretest category.
   */
  private long categoryId;
  /**
   * Holds the paged loader's subscriptions so they can be cancelled together in onDestroy; the
   * other requests end through bindUntilEvent.
   */
  private SubscriptionList subscriptions = new SubscriptionList();

  public static Intent createIntent(Context context, long categoryId) {
    Intent intent = new Intent(context, WordbookSubCategoryActivity.class);
    intent.putExtra("category_id", categoryId);
    return intent;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_word_book_in_category);
    store = new AnalyticsTracker(this);
    // Traced before any view setup, so every opening of the screen logs a view event, even with
    // the -1 default.
    categoryId = getIntent().getLongExtra("category_id", -1);
    trackListView(categoryId);
    bookList = (LoadingRecyclerView) findViewById(R.id.word_book_all_book_list);
    emptyView = (FrameLayout) findViewById(R.id.word_book_all_empty);
    titleView = (TextView) findViewById(R.id.word_book_title);
    emptyView.setVisibility(View.GONE);
    bookList.setLayoutManager(new GridLayoutManager(this, 3));
    bookAdapter = new WordbookAdapter(this);
    bookAdapter.setListener(new BaseRecyclerAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(int position) {
        // A null item is skipped, so a tap with no backing book does nothing.
        Wordbook book = (Wordbook) bookAdapter.getItem(position);
        if (book != null) {
          Map<String, String> properties = new HashMap<>();
          properties.put("location", "wordbook_list");
          properties.put("action", "choose");
          properties.put("object_id", String.valueOf(book.id));
          BayTraceLogger.getInstance(WordbookSubCategoryActivity.this)
              .trace(
                  "words_after_register",
                  UserStore.getUserId(WordbookSubCategoryActivity.this),
                  properties,
                  true
              );
          selectWordbook(book.id);
        }
      }
    });
    bookList.setAdapter(bookAdapter);
    expandMenu = (CheckBox) findViewById(R.id.expand_category_menu);
    expandMenu.setOnCheckedChangeListener(this);
    categoryContainer = findViewById(R.id.book_category_container);
    hotCategoryLayout = (SimpleFlowLayout) categoryContainer.findViewById(R.id.word_book_hot_category);
    categoryLayout = (SimpleFlowLayout) categoryContainer.findViewById(R.id.word_book_category);
    inflater = LayoutInflater.from(this);
    findViewById(R.id.word_book_search).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        startActivity(WordbookSearchActivity.createIntent(WordbookSubCategoryActivity.this, newUser));
      }
    });
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayShowTitleEnabled(false);
    }
    findViewById(R.id.word_book_title_container).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Toggling the checkbox fires onCheckedChanged, which slides the category menu, so the
        // whole title bar opens and closes it.
        expandMenu.toggle();
      }
    });
    bookList.setListener(new PagedLoader<WordbookPage>() {
      @Override
      public void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
      }

      @Override
      public Observable<WordbookPage> fetchPage(int pageIndex) {
        // Each page asks for 10 books of the current categoryId, so after a category switch the
        // next refresh pulls from the new category.
        return WordbookService.getInstance(AppContextHolder.getContext())
            .fetchWordbooks(categoryId, pageIndex, 10, newUser);
      }

      @Override
      public void handleData(WordbookPage data) {
        // An empty first page clears the adapter data and shows the empty view.
        if (data.objects.isEmpty()) {
          emptyView.setVisibility(View.VISIBLE);
          // Both branches replace the adapter data; only the empty view's visibility differs.
          bookAdapter.setData(data.objects);
        } else {
          emptyView.setVisibility(View.GONE);
          bookAdapter.setData(data.objects);
        }
      }

      @Override
      public void appendData(WordbookPage data) {
        // A later page that comes back empty still hides the empty view, so the empty state only
        // follows the first page.
        emptyView.setVisibility(View.GONE);
        bookAdapter.addData(data.objects);
      }

      @Override
      public int countLoaded(WordbookPage data) {
        return data.objects.size();
      }

      @Override
      public int countTotal(WordbookPage data) {
        return data.total;
      }
    });
    indicatorWrapper = (IndicatorWrapper) findViewById(R.id.indicator_wrapper);
    indicatorWrapper.setOnHandleFailureListener(new IndicatorWrapper.FailureListener() {
      @Override
      public void onHandleFailure() {
        // Retrying after a failure repeats the full combined load, not just the book list.
        loadData();
      }
    });
    loadData();
  }

  private void loadData() {
    indicatorWrapper.showLoading();
    // zip emits only when both requests succeed, and an error from either one goes to onFailure,
    // so the categories, the newUser flag and the list refresh always arrive together.
    Observable.zip(
        WordbookService.getInstance(this).fetchWordbookGroups(),
        DailyInitApiService.getInstance(this).getDailyInitInfo(),
        new rx.functions.Func2<List<WordbookGroup>, Init, InitAndGroups>() {
          @Override
          public InitAndGroups call(List<WordbookGroup> wordbookGroups, Init init) {
            return new InitAndGroups(init, wordbookGroups);
          }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .compose(bindUntilEvent(ActivityEvent.DESTROY))
        .subscribe(new SBRespHandler<InitAndGroups>() {
          @Override
          public void onSuccess(InitAndGroups data) {
            super.onSuccess(data);
            List<WordbookGroup.Category> categories = new ArrayList<>();
            List<WordbookGroup.Category> hotCategories = new ArrayList<>();
            // Every category of every group is scanned; the one whose id matches categoryId gives
            // the title, so with no match the title keeps its layout text.
            for (int i = 0; i < data.groups.size(); i++) {
              for (WordbookGroup.Category category : data.groups.get(i).categories) {
                if (category.id == categoryId) {
                  titleView.setText(category.name);
                }
                // Pretest categories go to the first list and all others to the second, and each
                // list is then added to its own flow layout.
                if (WordbookCategoryHelper.isPretestCategory(category)) {
                  categories.add(category);
                } else {
                  hotCategories.add(category);
                }
              }
            }
            // Each call appends views without clearing the layout first, so a retried load after
            // partial success would add them again.
            showCategories(categories, true);
            showCategories(hotCategories, false);
            // Only an initStatus of 0 counts as a new user; any other value gives false.
            newUser = data.init.initStatus == 0;
            logDebug("is new user: " + newUser);
            // show menu
            expandMenu.setVisibility(View.VISIBLE);
            indicatorWrapper.showContent();
            // Placed after newUser is set so the first page fetch uses the right flag.
            bookList.refresh();
          }

          @Override
          public void onFailure(RespException error) {
            super.onFailure(error);
            // The failure view's retry calls loadData again.
            indicatorWrapper.showFailure();
            ErrorToaster.showErrorToast(error);
          }
        });
  }

  private void showCategories(List<WordbookGroup.Category> categories, boolean isPretest) {
    // With isPretest true the chips go into hotCategoryLayout, otherwise into categoryLayout, and
    // only pretest chips get the green text color.
    SimpleFlowLayout layout = isPretest ? hotCategoryLayout : categoryLayout;
    for (final WordbookGroup.Category category : categories) {
      ViewGroup v = (ViewGroup) inflater.inflate(R.layout.item_category, categoryLayout, false);
      TextView tv = (TextView) v.findViewById(R.id.word_book_category);
      tv.setText(category.name);
      tv.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // The pretest check is made again at tap time, so the click action follows the category
          // itself and not the layout it sits in.
          if (WordbookCategoryHelper.isPretestCategory(category)) {
            Map<String, String> properties = new HashMap<>();
            properties.put("location", "pre_wordtest");
            properties.put("action", "view");
            properties.put("object_id", String.valueOf(category.id));
            BayTraceLogger.getInstance(view.getContext()).trace("words_after_register", UserStore.getUserId(view.getContext()), properties, true);
            openPretest(category);
          } else {
            // Changing categoryId before refresh makes fetchPage request the new category's first
            // page; the menu is closed and the title updated to match.
            categoryId = category.id;
            trackListView(categoryId);
            toggleCategoryMenu(false);
            bookList.refresh();
            titleView.setText(category.name);
          }
        }
      });
      if (isPretest) {
        tv.setTextColor(ContextCompat.getColor(this, R.color.color_2ba_green_186_green));
      }
      layout.addView(v);
    }
  }

  /**
   * Logs a view event for the given category id under the current user.
   */
  private void trackListView(long categoryId) {
    Map<String, String> properties = new HashMap<>();
    properties.put("location", "wordbook_list");
    properties.put("action", "view");
    properties.put("object_id", String.valueOf(categoryId));
    BayTraceLogger.getInstance(this)
        .trace("words_after_register", UserStore.getUserId(this), properties, true);
  }

  private void openPretest(final WordbookGroup.Category category) {
    // The progress dialog shown here is dismissed on every outcome, both success and failure.
    store.onClickTestVocabularyQuantityNewUser();
    showProgressDialog();
    WordbookService.getInstance(AppContextHolder.getContext())
        .fetchPretestWordbooks(category.id)
        .onErrorResumeNext(new rx.functions.Func1<Throwable, Observable<? extends PretestWordbooks>>() {
          @Override
          public Observable<? extends PretestWordbooks> call(Throwable throwable) {
            // status code 1 yields an empty result instead of an error
            if (throwable != null &&
                throwable instanceof SBRespException &&
                ((SBRespException) throwable).getStatusCode() == 1) {
              // A null value then reaches onSuccess, which dismisses the progress dialog and
              // leaves the user on this screen without opening the pretest.
              return Observable.just((PretestWordbooks) null);
            }
            // Any other error, including other status codes, goes on to onFailure.
            return Observable.error(throwable);
          }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .compose(bindUntilEvent(ActivityEvent.DESTROY))
        .subscribe(new SBRespHandler<PretestWordbooks>() {
          @Override
          public void onSuccess(PretestWordbooks pretestWordbooks) {
            super.onSuccess(pretestWordbooks);
            dismissProgressDialog();
            if (pretestWordbooks != null) {
              startActivity(
                  PretestActivity.createIntent(
                      WordbookSubCategoryActivity.this, category.id, pretestWordbooks.strId));
              // The screen is finished so going back from the pretest skips this list.
              finish();
            }
          }

          @Override
          public void onFailure(RespException error) {
            super.onFailure(error);
            dismissProgressDialog();
            // A toast with the message is shown only when the shared handler does not take the
            // error.
            if (!handleCommonException(error)) {
              showToast(error.getMessage());
            }
          }
        });
  }

  private void toggleCategoryMenu(boolean show) {
    // Cancelling a running slide lets a new one start at once, though the new one begins from the
    // fixed from value, not the current position.
    if (slideAnimator != null && slideAnimator.isRunning()) {
      slideAnimator.cancel();
    }
    // The menu is hidden by moving it up by its own height; for a 300px container, showing runs
    // from -300 to 0 and hiding from 0 to -300.
    float from = show ? -categoryContainer.getHeight() : 0f;
    float to = show ? 0f : -categoryContainer.getHeight();
    // The view is made visible in both directions; when hiding, it only ends off screen by
    // translation.
    categoryContainer.setVisibility(View.VISIBLE);
    slideAnimator = ObjectAnimator.ofFloat(
        categoryContainer,
        View.TRANSLATION_Y,
        from, to
    );
    slideAnimator.setDuration(500);
    slideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
    slideAnimator.start();
    // The listener is removed while syncing the checkbox, because setChecked would call
    // onCheckedChanged and start this animation again.
    expandMenu.setOnCheckedChangeListener(null);
    expandMenu.setChecked(show);
    expandMenu.setOnCheckedChangeListener(this);
  }

  private void selectWordbook(long bookId) {
    showProgressDialog();
    WordbookService.getInstance(this).subscribeWordbook(bookId)
        .subscribeOn(Schedulers.io())
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .compose(bindUntilEvent(ActivityEvent.DESTROY))
        .subscribe(new SBRespHandler<JsonElement>() {

          @Override
          public void onSuccess(JsonElement jsonElement) {
            store.onGetWordbookSuccess();
            // 当前单词书发生切换
            EventBusUtils.post(new WordbookSwitchEvent());
            EventBusUtils.post(new HomeRefreshEvent());
            AlertDialog.Builder builder = new AlertDialog.Builder(WordbookSubCategoryActivity.this);
            // The dialog cannot be cancelled, so leaving it means pressing its button, which posts
            // an update event, opens the guide and finishes this screen.
            builder.setView(R.layout.dialog_word_book_ready)
                .setCancelable(false)
                .setPositiveButton("了解示例应用", new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    EventBusUtils.post(new WordbookUpdateEvent());
                    startActivity(new Intent(WordbookSubCategoryActivity.this, WordsGuideActivity.class));
                    finish();
                  }
                });
            AlertDialog dialog = builder.create();
            // Showing a dialog on a finishing activity can throw a window error, so it is skipped
            // then.
            if (!isFinishing()) {
              dialog.show();
            }
            dismissProgressDialog();
          }

          @Override
          public void onFailure(RespException error) {
            dismissProgressDialog();
            if (!handleCommonException(error)) {
              showToast(error.getMessage());
            }
          }
        });
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean checked) {
    toggleCategoryMenu(checked);
  }

  @Override
  protected void onDestroy() {
    // Cancels the paged loads before the activity tears down; requests composed with
    // bindUntilEvent end on the DESTROY event.
    subscriptions.unsubscribe();
    super.onDestroy();
  }

  /**
   * Pairs the two zipped results so a single subscriber can handle them together.
   */
  private static final class InitAndGroups {
    private Init init;
    private List<WordbookGroup> groups;

    private InitAndGroups(Init init, List<WordbookGroup> groups) {
      this.init = init;
      this.groups = groups;
    }
  }

}
