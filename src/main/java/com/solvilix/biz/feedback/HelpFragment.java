/*
 * Loads help categories from HelpService and builds a list of categories, each with its articles
 * as tappable rows that open HelpDetailActivity by slug. The fetch starts in onActivityCreated
 * after the container view is found. It runs on an IO thread, returns on the main thread and is
 * dropped when the fragment is destroyed. Results are stored in the categories field and rendered
 * only while the fragment is attached.
 */
package com.solvilix.biz.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvilix.R2;
import com.solvilix.base.http.SBRespHandler;
import com.solvilix.base.http.exception.RespException;
import com.solvilix.biz.common.BaseFragment;
import com.solvilix.biz.feedback.http.help.HelpService;
import com.solvilix.biz.common.model.HelpCategory;

import java.util.List;

/**
 * 帮助 fragment
 */
public class HelpFragment extends BaseFragment {

    /** 显示帮助分类的容器 */
    private LinearLayout categoryContainer;

    /** 帮助分类 */
    private List<HelpCategory> categories;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching; its category container is looked up later in
        // onActivityCreated.
        return inflater.inflate(R2.layout.biz_fragment_help, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The container must be found before loading, since renderCategories adds rows to it.
        categoryContainer = (LinearLayout) findView(R2.id.help_category);
        loadCategories();
    }

    private void loadCategories() {
        showLoading();
        HelpService.getInstance(getActivity())
                .fetchCategories()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .compose(this.<List<HelpCategory>>bindUntilEvent(com.trello.rxlifecycle.FragmentEvent.DESTROY))
                .subscribe(new SBRespHandler<List<HelpCategory>>() {
                    @Override
                    public void onSuccess(List<HelpCategory> categories) {
                        // Results arriving after detachment are ignored, so no views are built
                        // without an activity.
                        if (isAttached()) {
                            HelpFragment.this.categories = categories;
                            renderCategories();
                            hideLoading();
                        }
                    }

                    @Override
                    public void onFailure(RespException error) {
                        // Only errors not taken by handleCommonException show a toast, and only
                        // while attached.
                        if (isAttached() && !handleCommonException(error)) {
                            showToast(error.getMessage());
                        }
                    }
                });
    }

    private void renderCategories() {
        // An empty or missing list renders nothing.
        if (isAttached() && categories != null && categories.size() > 0) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            for (int i = 0; i < categories.size(); i++) {
                View categoryRow = inflater.inflate(R2.layout.biz_item_help_category, null);
                LinearLayout articlesContainer = (LinearLayout) categoryRow.findViewById(R2.id.container);
                TextView category = (TextView) categoryRow.findViewById(R2.id.category);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // Each category row gets a top margin of margin10 and a bottom margin of margin5.
                layoutParams.setMargins(0,
                        getResources().getDimensionPixelSize(R2.dimen.margin10),
                        0,
                        getResources().getDimensionPixelSize(R2.dimen.margin5));
                categoryRow.setLayoutParams(layoutParams);

                category.setText(categories.get(i).name);
                List<HelpCategory.Article> articles = categories.get(i).articles;
                for (int j = 0; j < articles.size(); j++) {
                    LinearLayout subtitle = (LinearLayout) inflater.inflate(R2.layout.biz_item_help_subtitle, null);
                    TextView title = (TextView) subtitle.findViewById(R2.id.subTitle);
                    title.setText(articles.get(j).title.trim());
                    // The slug is kept as the row's tag, so the click handler reads it back from
                    // the clicked view.
                    subtitle.setTag(articles.get(j).slug);
                    subtitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String slug = (String) v.getTag();
                            Intent intent = HelpDetailActivity.createIntent(getActivity(), slug);
                            startActivity(intent);
                        }
                    });
                    articlesContainer.addView(subtitle);
                    // A divider is added between articles but not after the last, so three
                    // articles give three rows and two lines.
                    if (j < articles.size() - 1) {
                        ImageView imageView = (ImageView) inflater.inflate(R2.layout.biz_image_line, null);
                        articlesContainer.addView(imageView);
                    }
                }
                // Rows are appended after any already in the container.
                categoryContainer.addView(categoryRow);
            }
        }
    }
}
