/*
 * Runs a phrase-learning screen that pairs each of five fixed phrases with its own
 * LearningPresenter and draws whatever mode the presenters call back for. Waiting items sit in a
 * list used as a rotating queue. loadNextPhrase takes the head as `current`, and an unfinished
 * previous item goes back to the tail and onto `history`. Each show*Mode method rewires the shared
 * buttons so clicks report known or unknown to `current`'s presenter, and every render dumps the
 * queue and history state. The prev button walks back through `history` into `visibleHistory` for
 * review, and onCheckinSuccess walks forward again.
 */
package com.solvilix.words.phrase;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvilix.biz.common.BizActivity;
import com.solvilix.words.R;
import com.solvilix.words.phrase.learning.thiz.presenter.LearningPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class PhraseFSMTestActivity extends BizActivity {

    @BindView(R.id.debug_info)
    TextView mDebugInfo;
    @BindView(R.id.screen_info)
    TextView mScreenInfo;
    @BindView(R.id.known)
    Button mBtnKnown;
    @BindView(R.id.unknown)
    Button mBtnUnknown;
    @BindView(R.id.detail)
    Button mBtnDetail;
    @BindView(R.id.next)
    Button mBtnNext;
    @BindView(R.id.option_a)
    Button mBtnOptionA;
    @BindView(R.id.option_b)
    Button mBtnOptionB;
    @BindView(R.id.option_c)
    Button mBtnOptionC;
    @BindView(R.id.option_d)
    Button mBtnOptionD;
    @BindView(R.id.remain_count)
    TextView mTvRemainCount;
    @BindView(R.id.prev_item)
    Button mBtnPreItem;

    /**
     * One callback object shared by every item's presenter. Each callback draws from `current`,
     * not from the presenter that fired it, so the firing presenter must belong to the current
     * item. Choice-answered does nothing, and the dialog and read-word flags are ignored.
     */
    private LearningPresenter.LearningView listener = new LearningPresenter.LearningView() {
        @Override
        public void showSelftest() {
            showSelfTestMode();
        }

        @Override
        public void showListening() {
            showListenMode();
        }

        @Override
        public void showChoice() {
            showTestMode();
        }

        @Override
        public void showChoiceAnswered() {
        }

        @Override
        public void showDetail(boolean showDialog) {
            showDetailMode();
        }

        @Override
        public void showHint(boolean readWord) {
            showHintMode();
        }
    };
    /**
     * Pending items. Index 0 is shown next, and loadNextPhrase appends unfinished items at the
     * end.
     */
    private List<PhraseItem> phrases = new ArrayList<>();
    /**
     * Items rotated away while still unfinished, most recent on top; this stack feeds the prev
     * button.
     */
    private Stack<PhraseItem> history = new Stack<>();
    /**
     * Items taken off history for review, with the one on screen on top; onCheckinSuccess returns
     * them to history one at a time.
     */
    private Stack<PhraseItem> visibleHistory = new Stack<>();
    private PhraseItem current = null;
    private int phraseCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phrase_fsm_test);
        ButterKnife.bind(this);

        phrases.clear();
        phrases.add(new PhraseItem(
                "1)psychology",
                "a psychology experiment",
                "We need some male subjects for a psychology experiment.",
                "我们需要几名男性做心理学实验对象。",
                "def： xxxxx"
                ));
        phrases.add(new PhraseItem(
                "2)quest",
                "the quest for gold",
                "The quest for gold was difficult.",
                "寻找金矿是很困难的。",
                "def： xxxxx"
        ));
        phrases.add(new PhraseItem(
                "3)quiver",
                "a quiver of excitement",
                "He felt a quiver of excitement.",
                "他感到激动得发抖。",
                "def： xxxxx"
        ));
        phrases.add(new PhraseItem(
                "4)ramble",
                "go for a ramble through the woods",
                "We went for a ramble through the woods.",
                "我们散步穿过树林。",
                "def： xxxxx"
        ));
        phrases.add(new PhraseItem(
                "5)precede",
                "precede his lecture with a humorous story",
                "He preceded his lecture with a humorous story.",
                "我们需要几名男性做心理学实验对象。",
                "他以一个幽默的故事开始他的演说。"
        ));

        phraseCount = phrases.size();

        // Takes the first of the five items as current, so the remaining count starts at 5.
        loadNextPhrase();
    }

    /**
     * Rotates to the next phrase. If the list is empty and `current` is finished, it toasts and
     * leaves `current` and the screen unchanged.
     */
    private void loadNextPhrase() {
        // Stops only when nothing is queued and there is no unfinished current. With an empty
        // queue and an unfinished current it still goes on, because that item is re-queued and
        // then taken straight back out.
        if (phrases.isEmpty() && (current == null || current.fsm.isFinished())) {
            Toast.makeText(this, "no phrase.", Toast.LENGTH_SHORT).show();
            return;
        }

        // A finished current is dropped here: it neither returns to the queue nor enters history.
        if (current != null && !current.fsm.isFinished()) {
            // we use a circle queue here
            phrases.add(current);
            history.push(current);
        }

        // The queue is non-empty at this point, either from the guard or from the append above.
        // Nothing is drawn in this method; the new item appears only when its presenter calls back
        // into listener.
        current = phrases.remove(0);

        // init fsm
        current.fsm.proceed();
        // Counts the queue plus current, so 4 queued items show 5.
        mTvRemainCount.setText("剩余单词:" + (phrases.size() + 1));
        updatePrevButton();
    }

    /**
     * Each mode starts from this blank state and then shows only its own buttons. The prev button
     * is left alone because only updatePrevButton controls it.
     */
    private void hideAllButtons() {
        mBtnKnown.setVisibility(View.GONE);
        mBtnUnknown.setVisibility(View.GONE);
        mBtnDetail.setVisibility(View.GONE);
        mBtnNext.setVisibility(View.GONE);
        mBtnOptionA.setVisibility(View.GONE);
        mBtnOptionB.setVisibility(View.GONE);
        mBtnOptionC.setVisibility(View.GONE);
        mBtnOptionD.setVisibility(View.GONE);
    }

    private void showSelfTestMode() {
        refreshDebugInfo();

        hideAllButtons();
        mBtnKnown.setVisibility(View.VISIBLE);
        mBtnUnknown.setVisibility(View.VISIBLE);

        mScreenInfo.setText("\n>>> 自测模式 <<<\n" + current.meaning);

        // Listeners are replaced on every render and read `current` when clicked, so they always
        // act on whichever item is current at that moment.
        mBtnKnown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                current.fsm.answerKnown();
            }
        });
        mBtnUnknown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                current.fsm.answerUnknown();
            }
        });
    }

    private void showListenMode() {
        refreshDebugInfo();

        hideAllButtons();
        mBtnKnown.setVisibility(View.VISIBLE);
        mBtnUnknown.setVisibility(View.VISIBLE);

        mScreenInfo.setText("\n>>> 听词模式 <<<\n" + current.meaning);

        mBtnKnown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                current.fsm.answerKnown();
            }
        });

        mBtnUnknown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                current.fsm.answerUnknown();
            }
        });
    }

    private void showTestMode() {
        refreshDebugInfo();

        hideAllButtons();

        mScreenInfo.setText("\n>>> 测试模式 <<<\n" + current.meaning);

        mBtnOptionA.setVisibility(View.VISIBLE);
        mBtnOptionB.setVisibility(View.VISIBLE);
        mBtnOptionC.setVisibility(View.VISIBLE);
        mBtnOptionD.setVisibility(View.VISIBLE);

        // Only option B reports known; A, C and D all report unknown.
        mBtnOptionA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                current.fsm.answerUnknown();
            }
        });
        mBtnOptionB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                current.fsm.answerKnown();
            }
        });
        mBtnOptionC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                current.fsm.answerUnknown();
            }
        });
        mBtnOptionD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                current.fsm.answerUnknown();
            }
        });
    }

    private void showHintMode() {
        refreshDebugInfo();

        hideAllButtons();

        mBtnKnown.setVisibility(View.VISIBLE);
        mBtnUnknown.setVisibility(View.VISIBLE);

        // Hint mode reveals content in steps. Known at this first step reports known, while
        // Unknown reports nothing yet and only reveals more.
        mScreenInfo.setText("\n>>> 提示模式 <<<\n"
                + current.meaning + "\n"
                + current.sentence);

        mBtnKnown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                current.fsm.answerKnown();
            }
        });
        mBtnUnknown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the first Unknown click the translation appears and Known is rebound to
                // report unknown, so from this step on no path reports known.
                mBtnKnown.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        current.fsm.answerUnknown();
                    }
                });

                mScreenInfo.setText("\n>>> 提示模式 <<<\n"
                        + current.meaning + "\n"
                        + current.sentence + "\n"
                        + current.translation);

                mBtnUnknown.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The second Unknown click adds the definition and swaps both buttons for
                        // the detail button. A click on that button is the first time this path
                        // sends an answer to the presenter, and it is unknown.
                        mScreenInfo.setText("\n>>> 提示模式 <<<\n"
                                + current.meaning + "\n"
                                + current.sentence + "\n"
                                + current.translation + "\n"
                                + current.definition);

                        mBtnUnknown.setVisibility(View.GONE);
                        mBtnKnown.setVisibility(View.GONE);
                        mBtnDetail.setVisibility(View.VISIBLE);

                        mBtnDetail.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                current.fsm.answerUnknown();
                            }
                        });
                    }
                });
            }
        });
    }

    private void showDetailMode() {
        refreshDebugInfo();

        hideAllButtons();

        mScreenInfo.setText("\n>>> 短语详情 <<<\n"
                + current.meaning + "\n"
                + current.sentence + "\n"
                + current.translation + "\n"
                + current.definition + "\n"
                + "详情\n"
                + "详情\n"
                + "详情");

        mBtnNext.setVisibility(View.VISIBLE);

        // Next is the only way out of detail mode, and it moves to the next item instead of
        // answering the presenter.
        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadNextPhrase();
            }
        });
    }

    /**
     * Assumes current is set, which is true once onCreate has run. Stack.get counts from the
     * bottom, so each history line lists the oldest item first.
     */
    private void refreshDebugInfo() {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < phrases.size(); i++) {
            PhraseItem phrase = phrases.get(i);
            sb.append(phrase.title).append(" ")
                    .append(phrase.fsm.getCurrentStateName())
                    .append(" >>> ").append(phrase.fsm.getDetailName())
                    .append("\n");
        }

        sb.append("\nhistory:");
        for (int i = 0; i < history.size(); i++) {
            sb.append("#").append(history.get(i).title);
        }

        sb.append("\nhistory visible:");
        for (int i = 0; i < visibleHistory.size(); i++) {
            sb.append("#").append(visibleHistory.get(i).title);
        }

        sb.append("\ncur: ").append(current.title)
                .append(" ").append(current.fsm.getCurrentStateName())
                .append(" >>> ").append(current.fsm.getDetailName());

        sb.append("\n====================\n");

        mDebugInfo.setText(sb);
    }

    private void updatePrevButton() {
        mBtnPreItem.setVisibility(history.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @OnClick(R.id.prev_item)
    void onPrevClicked() {
        // Moves the newest history item onto visibleHistory and shows it. The prev button is
        // hidden whenever history is empty, so the guard only matters for a stray click.
        if (!history.isEmpty()) {
            PhraseItem phrase = history.pop();
            visibleHistory.push(phrase);

            showReviewDetail(phrase);
        }

        updatePrevButton();
    }

    /**
     * Reverses onPrevClicked one step at a time. Example: history [A,B]; two prev clicks give
     * visible [B,A] and an empty history. Next puts A back (history [A]) and shows B through peek.
     * Next again puts B back (history [A,B]) and leaves visible empty.
     */
    void onCheckinSuccess() {
        if (!visibleHistory.isEmpty()) {
            PhraseItem phrase = visibleHistory.pop();
            history.push(phrase);

            if (!visibleHistory.isEmpty()) {
                phrase = visibleHistory.peek();
                showReviewDetail(phrase);

                updatePrevButton();
                return;
            }
        }

        // When no review items are left, current's presenter is reset; nothing is redrawn here
        // directly.
        current.fsm.reset();

        updatePrevButton();
    }

    /**
     * Shows the same content as detail mode for a reviewed item, but Next calls onCheckinSuccess
     * instead of loadNextPhrase.
     */
    private void showReviewDetail(PhraseItem phrase) {
        refreshDebugInfo();

        hideAllButtons();

        mScreenInfo.setText("\n>>> （回顾）短语详情 <<<\n"
                + phrase.meaning + "\n"
                + phrase.sentence + "\n"
                + phrase.translation + "\n"
                + phrase.definition + "\n"
                + "详情\n"
                + "详情\n"
                + "详情");

        mBtnNext.setVisibility(View.VISIBLE);
        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCheckinSuccess();
            }
        });
    }

    /**
     * A non-static inner class, so the constructor can give the activity's listener to a new
     * presenter for each item. listener is set when the activity is created, before onCreate
     * builds the items.
     */
    public class PhraseItem {
        public String title;
        public String meaning;
        public String sentence;
        public String translation;
        public String definition;
        /**
         * Holds this item's learning state, which stays with the item as it moves through the
         * queue and the history stacks.
         */
        public LearningPresenter fsm;

        public PhraseItem(String title, String meaning, String sentence, String translation, String definition) {
            this.title = title;
            this.meaning = meaning;
            this.fsm = new LearningPresenter(listener);

            this.sentence = sentence;
            this.translation = translation;
            this.definition = definition;
        }
    }
}
