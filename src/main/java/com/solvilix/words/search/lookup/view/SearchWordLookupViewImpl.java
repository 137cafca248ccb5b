/*
 * Binds the lookup panel's widgets inside the activity's search_lookup_container and turns user
 * input into LookupEventListener calls. An editor action calls onLookupText, settled non-empty
 * text calls onRetry, the clear button calls onDismiss, and a suggestion tap stores the word and
 * calls onLookupSelected. The caller pushes suggestions in through showFuzzyWords and reads back
 * getInputText and getSelectedWord. The suggestion adapter is built on the first showFuzzyWords
 * call and then reuses the same backing list. A tap on the ad image opens adUrl in a web page when
 * that URL is not blank.
 */
package com.solvilix.words.search.lookup.view;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jakewharton.rxbinding.widget.TextViewTextChangeEvent;
import com.solvilix.biz.common.mvp3.SBMvpView;
import com.solvilix.biz.common.utils.MiscUtils;
import com.solvilix.biz.web.WebPageIntentBuilder;
import com.solvilix.biz.web.handler.DefaultWebViewListener;
import com.solvilix.words.R;
import com.solvilix.words.common.model.FuzzyWord;
import com.solvilix.words.search.lookup.adapter.SuggestAdapter;
import com.solvilix.words.search.lookup.presenter.LookupEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.Subscriber;

public class SearchWordLookupViewImpl extends SBMvpView<LookupEventListener> implements SearchWordLookupView {

    private View container;

    private ListView fuzzyWordList;
    private EditText input;
    private View clearButton;
    /**
     * Backing list handed to the adapter; it is cleared and refilled in place so the adapter
     * always sees the current suggestions.
     */
    private List<FuzzyWord> fuzzyWords;
    private View fuzzyWordContainer;
    private SuggestAdapter lookupAdapter;
    /**
     * Last suggestion tapped; null until the first tap, and clearing the input does not reset it.
     */
    private FuzzyWord selectedWord;

    private ImageView adImage;
    private String adUrl;

    public SearchWordLookupViewImpl(Activity activity) {
        super(activity);
        container = activity.findViewById(R.id.search_lookup_container);
        ButterKnife.bind(this, container);

        input = (EditText) container.findViewById(R.id.search_word_input);
        clearButton = container.findViewById(R.id.search_word_clear_input);
        fuzzyWordList = (ListView) container.findViewById(R.id.search_word_fuzzy_word_list);
        fuzzyWordContainer = container.findViewById(R.id.search_word_fuzzy_word_container);

        adImage = (ImageView) container.findViewById(R.id.search_word_applet_ad);

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE rather than GONE keeps the button's layout space, so the input does
                // not shift as text appears or disappears.
                clearButton.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
            }
        });

        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The action is consumed only when a listener is attached; returning false lets
                // the default editor handling run.
                if (getEventListener() != null) {
                    getEventListener().onLookupText();
                    return true;
                } else {
                    return false;
                }
            }
        });

        // Notify the presenter, on the main thread, once the non-empty input has settled for 200 ms
        com.jakewharton.rxbinding.widget.RxTextView.textChangeEvents(input)
                .debounce(200L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<TextViewTextChangeEvent, CharSequence>() {
                    @Override
                    public CharSequence call(TextViewTextChangeEvent s) {
                        return s.text();
                    }
                })
                .filter(new Func1<CharSequence, Boolean>() {
                    @Override
                    public Boolean call(CharSequence s) {
                        // Dropping empty text means clearing the input never triggers onRetry:
                        // typing "ab" and then deleting both letters settles on "", which is
                        // filtered out.
                        return !TextUtils.isEmpty(s);
                    }
                }).subscribe(new Subscriber<CharSequence>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(CharSequence input) {
                onTextChanged(input);
            }

            // onRetry takes no text; getInputText is the accessor this class offers for reading
            // the current input.
            private void onTextChanged(CharSequence input) {
                if (getEventListener() != null) {
                    getEventListener().onRetry();
                }
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getEventListener() != null) {
                    getEventListener().onDismiss();
                }
            }
        });

        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens when adUrl is null, empty or whitespace only.
                if (!StringUtils.isBlank(adUrl)) {
                    Intent intent = new WebPageIntentBuilder(getActivity())
                            .setHandler(DefaultWebViewListener.class)
                            .setUrl(adUrl)
                            .build();
                    getActivity().startActivity(intent);
                }
            }
        });
    }

    /**
     * The first call copies results into a new list and wires the adapter and its click listener;
     * later calls only swap the list contents and notify. A null results list throws at addAll,
     * and an empty one hides the suggestion container.
     */
    public void showFuzzyWords(List<FuzzyWord> results) {
        if (lookupAdapter == null) {
            fuzzyWords = new ArrayList<>();
            fuzzyWords.addAll(results);
            lookupAdapter = new SuggestAdapter(getActivity(), fuzzyWords);
            lookupAdapter.setOnWordClickListener(new SuggestAdapter.OnWordClickListener() {
                @Override
                public void onWordClick(FuzzyWord fuzzyWord) {
                    // The word is stored before the listener is told, so onLookupSelected can
                    // already read it through getSelectedWord; the ad is hidden only when a
                    // listener exists.
                    selectedWord = fuzzyWord;
                    if (getEventListener() != null) {
                        adImage.setVisibility(View.GONE);
                        getEventListener().onLookupSelected();
                    }
                }
            });
            fuzzyWordList.setAdapter(lookupAdapter);
        } else {
            // Refilling the same list keeps the adapter's reference valid, whereas assigning a new
            // list would leave the adapter showing stale items.
            fuzzyWords.clear();
            fuzzyWords.addAll(results);
            lookupAdapter.notifyDataSetChanged();
        }

        // For example, an empty results list sets GONE even though the adapter still exists.
        fuzzyWordContainer.setVisibility(results.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public String getInputText() {
        return input.getEditableText().toString();
    }

    public void finishRefresh() {
        // Setting "" also runs the text watcher, which hides the clear button, while the debounced
        // stream filters the empty text and sends no onRetry.
        input.setText("");
    }

    /**
     * Returns the visibility before the change, so a caller can tell whether anything was actually
     * hidden; INVISIBLE counts as not visible.
     */
    public boolean setFuzzyContainerVisible(boolean visible) {
        boolean originVisible = fuzzyWordContainer.getVisibility() == View.VISIBLE;
        fuzzyWordContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        return originVisible;
    }

    public String getSelectedWord() {
        // Null before any suggestion has been tapped.
        return selectedWord != null ? selectedWord.word : null;
    }

    public void setAdVisible(boolean visible) {
        if (adImage != null) {
            adImage.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void hideKeyboard() {
        MiscUtils.hideKeyboard(input);
    }
}
