/*
 * Implements the wordbook list screen over views already present in the activity's layout. The
 * constructor looks up those views and sets a three-column grid backed by a WordbookAdapter. It
 * wires the pretest entry, book cells, search button, title bar and category check box to the
 * presenter from getComponent, and each click handler checks that presenter for null first. The
 * presenter then drives the screen through WordbookAllView: filling the grid or the empty view,
 * showing the pretest entry, building the category menu and starting other screens. The category
 * menu slides in and out with an ObjectAnimator.
 */
package com.solvilix.words.wordbook.all.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.solvilix.base.android.BaseRecyclerAdapter;
import com.solvilix.biz.common.glide.ImageLoader;
import com.solvilix.biz.common.presenter.AbstractLoadingView;
import com.solvilix.biz.misc.cview.SimpleFlowLayout;
import com.solvilix.words.R;
import com.solvilix.words.common.cview.LoadingListener;
import com.solvilix.words.common.cview.LoadingRecyclerView;
import com.solvilix.words.common.model.Wordbook;
import com.solvilix.words.pretest.PretestActivity;
import com.solvilix.words.wordbook.all.RetestPretestWordbookActivity;
import com.solvilix.words.wordbook.all.WordbookAdapter;
import com.solvilix.words.wordbook.detail.WordbookDetailActivity;
import com.solvilix.words.wordbook.all.presenter.WordbookAllPresenter;
import com.solvilix.words.wordbook.other.WordbookSearchActivity;

import java.util.List;

/**
 * 词书列表页
 */

public class WordbookAllViewImpl extends AbstractLoadingView<WordbookAllPresenter>
    implements
        CheckBox.OnCheckedChangeListener,
        WordbookAllView {

  /**
   * One request manager tied to the activity, reused for every pretest cover load.
   */
  private RequestManager glide;

  private ImageView pretestCoverView;
  private LoadingRecyclerView bookListView;
  private FrameLayout emptyView;
  private View pretestContainer;

  private TextView titleView;
  // category menu
  private CheckBox categoryMenuCheck;
  private View categoryContainer;
  // category
  private SimpleFlowLayout hotCategoryLayout;
  private SimpleFlowLayout categoryLayout;
  private WordbookAdapter adapter;
  /**
   * The last menu slide is kept so a new toggle can cancel it while it still runs.
   */
  private ObjectAnimator categoryAnimator;
  private LayoutInflater inflater;

  public WordbookAllViewImpl(Activity activity) {
    super(activity);
    this.glide = Glide.with(activity);

    // These lookups need the activity's content view already set; findViewById returns null for
    // ids it cannot find.
    pretestCoverView = (ImageView) getActivity().findViewById(R.id.pretest_word_book_cover);
    bookListView = (LoadingRecyclerView) getActivity().findViewById(R.id.word_book_all_book_list);
    emptyView = (FrameLayout) getActivity().findViewById(R.id.word_book_all_empty);

    pretestContainer = getActivity().findViewById(R.id.word_book_all_pretest_container);

    titleView = (TextView) activity.findViewById(R.id.word_book_title);

    // The empty view and the pretest entry start hidden until showWordbooks, showPretestEntry or
    // showPretestCover reveal them.
    emptyView.setVisibility(View.GONE);
    pretestContainer.setVisibility(View.GONE);
    pretestContainer.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Clicks can arrive when no presenter is attached; each handler checks getComponent and
        // drops the click in that case.
        if (getComponent() != null) {
          getComponent().checkPretest();
        }
      }
    });
    // 3 is the number of book columns in the grid.
    bookListView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
    adapter = new WordbookAdapter(getActivity());
    adapter.setListener(new BaseRecyclerAdapter.OnItemClickListener() {
      @Override public void onItemClick(int position) {
        // The item is read from the adapter at click time, so the id belongs to whatever data sits
        // at that position now.
        Wordbook userWordbook = (Wordbook) adapter.getItem(position);
        if (userWordbook != null && getComponent() != null) {
          getComponent().onBookClick(userWordbook.id);
        }
      }
    });
    bookListView.setAdapter(adapter);

    categoryMenuCheck = (CheckBox) activity.findViewById(R.id.expand_category_menu);
    categoryMenuCheck.setOnCheckedChangeListener(this);
    categoryContainer = activity.findViewById(R.id.book_category_container);
    hotCategoryLayout = (SimpleFlowLayout) categoryContainer.findViewById(R.id.word_book_hot_category);
    categoryLayout = (SimpleFlowLayout) categoryContainer.findViewById(R.id.word_book_category);
    inflater = LayoutInflater.from(activity);
    activity.findViewById(R.id.word_book_search).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (getComponent() != null) {
          getComponent().onLoadMore();
        }
      }
    });
    if (activity instanceof AppCompatActivity) {
      ActionBar supportActionBar = ((AppCompatActivity) activity).getSupportActionBar();
      if (supportActionBar != null) {
        supportActionBar.setDisplayShowTitleEnabled(false);
      }
    }
    // A tap anywhere on the title bar toggles the box, which reaches onCheckedChanged just like a
    // tap on the box itself.
    activity.findViewById(R.id.word_book_title_container).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        categoryMenuCheck.toggle();
      }
    });
  }

  @Override
  public void toggleCategoryMenu(boolean on) {
    // A slide still running is cancelled first, so two animators never move the container at once.
    if (categoryAnimator != null && categoryAnimator.isRunning()) {
      categoryAnimator.cancel();
    }
    // Example: with a 300 px container, opening slides from -300 to 0 and closing from 0 to -300.
    // The container stays VISIBLE after closing and sits above its place only by its offset.
    // Before the first layout getHeight is 0, so neither direction moves it.
    float fromY = on ? -categoryContainer.getHeight() : 0;
    float toY = on ? 0 : -categoryContainer.getHeight();
    categoryContainer.setVisibility(View.VISIBLE);
    categoryAnimator = ObjectAnimator.ofFloat(categoryContainer, View.TRANSLATION_Y, fromY, toY);
    categoryAnimator.setDuration(500L);
    categoryAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
    categoryAnimator.start();
    // The listener is removed while the box is set so this change is not reported back to the
    // presenter through onCheckedChanged, then it is restored.
    categoryMenuCheck.setOnCheckedChangeListener(null);
    categoryMenuCheck.setChecked(on);
    categoryMenuCheck.setOnCheckedChangeListener(this);
  }

  @Override
  public void stopLoading() {
    bookListView.refresh();
  }

  @Override
  public void setListener(LoadingListener loadingListener) {
    bookListView.setListener(loadingListener);
  }

  @Override
  public void showWordbooks(List<Wordbook> data) {
    // A null or empty list shows the empty view and hides the grid, and the adapter keeps its
    // earlier data in that case.
    if (data == null || data.size() == 0) {
      emptyView.setVisibility(View.VISIBLE);
      bookListView.setVisibility(View.GONE);
    } else {
      adapter.setData(data);
      emptyView.setVisibility(View.GONE);
      bookListView.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void openWordbookDetail(long wordbookId) {
    getActivity().startActivity(WordbookDetailActivity.newIntentById(getActivity(), wordbookId));
  }

  @Override
  public void showPretestEntry(boolean show) {
    pretestContainer.setVisibility(show ? View.VISIBLE : View.GONE);
  }

  @Override
  public void showPretestCover(String pretestCoverUrl) {
    ImageLoader.from(glide).into(pretestCoverView).load(pretestCoverUrl).start();
    // Loading a cover also shows the entry, whatever an earlier showPretestEntry(false) set.
    pretestContainer.setVisibility(View.VISIBLE);
  }

  @Override
  public void startPretest(long categoryId, String categoryStrId, String wordCoverUrl) {
    getActivity().startActivity(PretestActivity.createIntent(getActivity(), categoryId, categoryStrId, true));
  }

  @Override
  public void startRetest(long categoryId, String categoryStrId, String wordCoverUrl) {
    getActivity().startActivity(RetestPretestWordbookActivity.newIntent(getActivity(), categoryId,
        categoryStrId, wordCoverUrl));
  }

  @Override
  public void showCategories(CategoryGroup categoryGroup) {
    categoryMenuCheck.setVisibility(View.VISIBLE);
    // Buttons are appended to the flow layouts without clearing them first, so each call adds to
    // what earlier calls built.
    titleView.setText(categoryGroup.title);
    addCategories(categoryGroup.hotCategories, true);
    addCategories(categoryGroup.categories, false);
  }

  @Override public void openSearch(boolean isNewUser) {
    getActivity().startActivity(WordbookSearchActivity.createIntent(getActivity(), isNewUser));
  }

  private void addCategories(List<CategoryItem> categoryItems, boolean hot) {
    // The hot flag picks both the target layout and, below, the highlight color.
    SimpleFlowLayout layout = hot ? hotCategoryLayout : categoryLayout;
    for (final CategoryItem category : categoryItems) {
      ViewGroup view = (ViewGroup) inflater.inflate(R.layout.item_category, categoryLayout, false);
      TextView textView = (TextView) view.findViewById(R.id.word_book_category);
      textView.setText(category.categoryName);
      // The loop variable is final so the listener keeps the item it was built for. A click sets
      // the title to its name even when no presenter is attached.
      textView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (getComponent() != null) {
            getComponent().onCategorySelected(category.categoryId);
          }
          titleView.setText(category.categoryName);
        }
      });
      if (hot) {
        // Only hot categories get this color; the others keep the layout's own text color.
        textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_2ba_green_186_green));
      }
      layout.addView(view);
    }
  }

  @Override
  protected int getIndicatorViewId() {
    // Gives AbstractLoadingView the id of the container for its loading indicator.
    return R.id.indicator_wrapper;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // Only user changes to the menu box arrive here, because toggleCategoryMenu detaches this
    // listener before it sets the box.
    if (getComponent() != null) {
      getComponent().setLoading(isChecked);
    }
  }
}
