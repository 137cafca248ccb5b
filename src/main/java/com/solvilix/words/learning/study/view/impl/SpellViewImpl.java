/*
 * Shows one spelling card: a sentence or word with its target blanked out by invisible
 * underscores, an EditText laid over that gap, a definition or example below it, and a tips line
 * for hints and answers. setWordRecord drives each card: it drops the old input, clears the shared
 * word fields, and calls showWord, which picks the text and, in a posted runnable, computes the
 * blank and places the input over it. Typing, focus changes, the hint button and a typed
 * whitespace all check the answer through the presenter's onAnswerSubmit with targetWord and
 * sentence, and setAnswered recolors the input from the returned flag. Most other card methods
 * only toggle visibility or rewrite tipsText.
 */
package com.solvilix.words.learning.study.view.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilix.biz.common.mvp3.SBMvpView;
import com.solvilix.biz.common.utils.MiscUtils;
import com.solvilix.biz.common.utils.TypefaceCache;
import com.solvilix.biz.market.applet.AppletFeatures;
import com.solvilix.biz.misc.image.AnimationSwitcher;
import com.solvilix.words.R;
import com.solvilix.words.common.model.StudyPlanConfig;
import com.solvilix.words.common.model.WordDetailBundle;
import com.solvilix.words.common.model.WordEntry;
import com.solvilix.words.learning.study.presenter.listener.ReviewListener;
import com.solvilix.words.learning.study.view.WordCardView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class SpellViewImpl extends SBMvpView<ReviewListener> implements WordCardView {

    private final Context context;

    private final View rootView;

    private final TextView infoText;

    protected TextView definitionText;

    private TextView contentText;

    /**
     * Holds the floating answer EditText; setWordRecord empties it for each new card.
     */
    public FrameLayout spellContainer;

    private TextView tipsText;

    private TextView translationText;

    /**
     * Hint button; tapping it submits the current input with the final flag set.
     */
    public TextView hintText;

    private Button nextButton;

    /**
     * Tapping this icon reports onReviewFinish; playCardAudio, showDetails and hideDetails change
     * its image.
     */
    private final ImageView audioImage;

    private final AnimationSwitcher audioHelper;

    // 存放输入的单词的输入框
    public EditText answerInput;

    /**
     * Rebuilt each time an input is set up; clearCard removes it briefly and then reinstalls it.
     */
    private SpellViewImpl.AnswerInputFilter answerFilter;

    // 章节单词
    private String targetWord = "";

    // 用于挖空时使用
    private String vocabTag = "";

    // 章节单词原形
    private String sentence = "";

    /**
     * Answer colors, resolved once in the constructor and used by every later coloring: wrong,
     * right and neutral text.
     */
    private int wrongColor;

    private int rightColor;

    private int normalColor;

    /**
     * Underscores as wide as targetWord in contentText's paint; empty until the runnable posted by
     * showWord fills it, so highlightBlank must run after createUnderscores.
     */
    protected String blankWord;

    private Typeface typeface;

    private WordDetailBundle studyItem;

    /**
     * Inflates the card layout without a parent, so the caller of getCardView must attach
     * rootView; also wires the audio, hint and next buttons and loads the colors and typeface.
     */
    public SpellViewImpl(Activity context) {
        super(context);
        this.context = context;
        this.rootView = LayoutInflater.from(context).inflate(R.layout.layout_study_spell, null);
        this.infoText = rootView.findViewById(R.id.tv_info);
        this.definitionText = rootView.findViewById(R.id.text_definition);
        this.contentText = rootView.findViewById(R.id.text_content);
        this.spellContainer = rootView.findViewById(R.id.spell_container);
        this.tipsText = rootView.findViewById(R.id.text_tips);
        this.translationText = rootView.findViewById(R.id.text_translation);
        this.hintText = rootView.findViewById(R.id.hint);
        this.nextButton = rootView.findViewById(R.id.btn_go_next);
        this.audioImage = rootView.findViewById(R.id.iv_audio);
        this.audioImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getPresenter() != null) {
                    getPresenter().onReviewFinish();
                }
            }
        });
        audioHelper = new AnimationSwitcher(context,
                R.drawable.icon_example_audio_set,
                R.drawable.icon_example_audio);
        audioHelper.setTarget(this.audioImage);
        // 设置主动提示
        this.hintText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getPresenter() == null) {
                    if (getPresenter() != null) {
                        getPresenter().onReviewStart();
                    }
                    return;
                }
                // No input exists until the runnable posted by showWord has placed one, so an
                // early tap does nothing.
                if (answerInput == null) {
                    return;
                }
                // 显示错误
                boolean isRight = getPresenter().onAnswerSubmit(
                        answerInput.getText().toString(),
                        targetWord, sentence, true);
                setAnswered(isRight);
                // A right answer moves on through onReviewSkip; a wrong one calls onReviewStart.
                if (isRight) {
                    // 如果输入正确，视为点击下一个
                    getPresenter().onReviewSkip();
                } else {
                    if (getPresenter() != null) {
                        getPresenter().onReviewStart();
                    }
                }
            }
        });
        this.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getPresenter() != null) {
                    getPresenter().onReviewNext();
                }
            }
        });

        wrongColor = getActivity().getResources().getColor(R.color.color_base_button_warning);
        rightColor = getActivity().getResources().getColor(R.color.color_2ba_green_186_green);
        normalColor = getActivity().getResources().getColor(R.color.color_base_text5);

        // The input gets the same typeface and text size, so its text matches the width of the
        // underscores measured with contentText's paint.
        this.typeface = TypefaceCache.getTypeface(getActivity(), "Roboto-Regular.otf");
        this.contentText.setTypeface(typeface);
        this.definitionText.setTypeface(typeface);
    }

    @Override
    public void setShowHint(boolean visible) {
        // Hides or shows the whole card; isFlipped reads back the same visibility.
        if (rootView != null) {
            rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 生成与字符串显示宽度相同的下划线
     */

    public String createUnderscores(TextView textView, String str) {
        if (null == str) {
            str = " ";
        }
        // 用textView的TextPaint获取字符串和一个下划线的宽度
        final float w1 = textView.getPaint().measureText(str);
        final float w2 = textView.getPaint().measureText("_");
        float len = 0f;
        final StringBuilder sb = new StringBuilder();
        // Appends underscores until their total width reaches the word's width, so the blank is
        // never narrower than the word. For example, a 50px word with 12px underscores stops at
        // 60px, with five underscores. A null word is measured as a single space, and an empty one
        // yields "".
        while (w1 > len) {
            sb.append("_");
            len += w2;
        }
        return sb.toString();
    }

    /**
     * Returns the displayed text, with a newline before the tag when the tagged word would wrap;
     * it needs contentText already laid out, or the text comes back unchanged.
     */
    private String getContentWithBreak() {
        String content = contentText.getText().toString();
        if (!StringUtils.isBlank(content)) {
            Layout layout;
            layout = contentText.getLayout();
            if (layout != null) {
                // These offsets point at the literal tags, which contentText shows as plain text
                // until highlightBlank replaces them. With no tags both offsets are -1, so they
                // map to the same line and nothing is inserted.
                int vocabStart = content.indexOf("<vocab>");
                int vocabEnd = content.indexOf("</vocab>");

                int startLinePosition = layout.getLineForOffset(vocabStart);
                int endLinePosition = layout.getLineForOffset(vocabEnd);
                // When the tagged word spans two lines, a newline before it moves it whole onto
                // the next line, so a single-line input can cover it.
                if (startLinePosition != endLinePosition) {
                    content = content.replaceFirst("<vocab>", "\n" + "<vocab>");
                }
            }
        }
        return content;
    }

    /**
     * Runs from the runnable posted by showWord. It swaps vocabTag for blankWord, hides the
     * underscores, then measures where they sit and places the input there.
     */
    private void highlightBlank() {

        // 获取章节单词在整个内容中的位置
        String content = getContentWithBreak();
        // replaceFirst below swaps the first occurrence, the same one indexOf finds, so this
        // offset is also where the underscores start after the swap.
        int oldStartIndex = content.indexOf(vocabTag);

        // 用下划线替换原有已高亮的单词
        content = content.replaceFirst(Pattern.quote(vocabTag), blankWord);
        SpannableString newContent = new SpannableString(content);

        // 将被挖空的单词设置成透明
        int startIndex = content.indexOf(blankWord);
        int endIndex = startIndex + blankWord.length();
        // The underscores keep their width in the layout but are not drawn, and the input's own
        // background marks the gap.
        newContent.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), startIndex,
                endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        contentText.setText(newContent);

        int lineTop, lineBottom;
        float leftX, charWidth;
        Layout layout;

        // 获取layout对象
        layout = contentText.getLayout();

        // If the text has no layout yet, no input is placed for this card.
        if (layout != null) {

            // 获取头字符位置
            int line = layout.getLineForOffset(oldStartIndex);
            Rect r = new Rect();
            // getLineBounds fills r with the line's top and bottom and returns its baseline y.
            int baseline = layout.getLineBounds(line, r);
            lineTop = r.top;
            lineBottom = r.bottom;
            leftX = layout.getPrimaryHorizontal(oldStartIndex);

            // 计算输入框需要展示的长度
            TextPaint textPaint = contentText.getPaint();
            // The input gets exactly this width; for example, leftX 40 with a 60px blank gives a
            // right edge of 100.
            charWidth = textPaint.measureText(blankWord);
            placeInputBox(baseline, leftX, leftX + charWidth, lineTop);
        }
    }

    /**
     * On devices whose manufacturer matches the constant, a new box aligned to the line top is
     * built. Everywhere else the input is aligned by text baseline. The layout coordinates are
     * applied directly as margins inside spellContainer.
     */
    private void placeInputBox(int baseline, float left, float right, float top) {
        if ("GIONEE".equals(Build.MANUFACTURER.toUpperCase())) {
            showInputBoxCompat(left, top, right);
        } else {
            showInputLine(baseline, left, right);
        }
    }

    /**
     * When the input is new it has no baseline yet, so this pass only gets it measured; the layout
     * listener below calls the method again with the same coordinates.
     */
    private void showInputLine(final int baseline, final float left, final float right) {
        final boolean isNew = answerInput == null;
        if (answerInput == null) {
            answerInput = new EditText(context);
        }
        // Detaching first lets a retry add the same instance again, since adding a view that
        // already has a parent throws.
        spellContainer.removeView(answerInput);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                (int) (right - left), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Shifts the input so its text baseline lands on the content line's baseline; for example,
        // a line baseline of 120 and an input baseline of 38 give a top margin of 82.
        layoutParams.topMargin = baseline - answerInput.getBaseline();
        layoutParams.leftMargin = (int) left;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Before the input is laid out getBaseline returns -1, and a width of 0 keeps this first
        // placement from showing.
        if (answerInput.getBaseline() == -1) {
            layoutParams.width = 0;
        }
        answerInput.setLayoutParams(layoutParams);
        answerInput.setPadding(0, 0, 0, 0);
        answerInput.setSingleLine();
        answerInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentText.getTextSize());
        answerInput.setTypeface(this.typeface);
        answerInput.setBackgroundResource(R.drawable.bg_spell_edittext);
        // These flags ask the keyboard for plain characters without suggestions, so it offers no
        // completions of the word being spelled.
        answerInput.setInputType(
                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        answerInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // The watcher is added only to a new input, because this method runs again on the same
        // instance and a second watcher would submit every edit twice.
        if (isNew) answerInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // 显示用户答案是否正确
                if (getPresenter() != null) {
                    // Live check on every edit, with the final flag false; only the input color
                    // changes.
                    boolean isRight = getPresenter().onAnswerSubmit(
                            charSequence.toString(), targetWord, sentence, false);
                    setAnswered(isRight);
                }

                // 切换文案
                tipsText.setTextColor(normalColor);
                tipsText.setText(context.getResources().getString(R.string.text_review_spell_tips));

                // 切回单词显示状态
                setFavorite(true);
                setCollapsed(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // setFilters replaces the whole array, so only the newest filter stays active.
        answerFilter = new SpellViewImpl.AnswerInputFilter();
        answerInput.setFilters(new InputFilter[]{answerFilter});
        answerInput.setOnFocusChangeListener(focusListener);
        spellContainer.addView(answerInput);
        // Retries with the same coordinates once the input has been laid out, while it is still
        // the current input, until it has a baseline. The keyboard and focus are requested only
        // after that.
        if (answerInput.getBaseline() == -1) {
            final EditText pending = answerInput;
            pending.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int l, int t, int r, int b,
                                           int oldL, int oldT, int oldR, int oldB) {
                    // Removed at once so the retry happens a single time; posting lets the current
                    // layout pass finish before the params change.
                    v.removeOnLayoutChangeListener(this);
                    spellContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            // resetInput sets answerInput to null and a later card builds a new
                            // input, so a retry scheduled for an old input is dropped.
                            if (answerInput == pending) {
                                showInputLine(baseline, left, right);
                            }
                        }
                    });
                }
            });
        } else {
            MiscUtils.showKeyboardOnLayout(context, answerInput);
            answerInput.requestFocus();
        }
    }

    /**
     * Unlike showInputLine it never reuses the input and never retries: it builds a new one each
     * call, adds its watcher unconditionally, and centers the text in a box starting at the line's
     * top.
     */
    private void showInputBoxCompat(float left, float top, float right) {

        // 计算输入框参数
        answerInput = new EditText(this.context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                (int) (right - left), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = (int) top;
        layoutParams.leftMargin = (int) left;
        answerInput.setLayoutParams(layoutParams);

        // 设置输入框参数
        answerInput.setPadding(0, 0, 0, 0);
        answerInput.setSingleLine();
        answerInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentText.getTextSize());
        answerInput.setTypeface(this.typeface);
        answerInput.setGravity(Gravity.CENTER);
        answerInput.setBackgroundResource(R.drawable.bg_spell_edittext);
        answerInput.setInputType(
                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        answerInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        answerInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                // 显示用户答案是否正确
                if (getPresenter() != null) {
                    boolean isRight = getPresenter().onAnswerSubmit(
                            charSequence.toString(), targetWord, sentence, false);
                    setAnswered(isRight);
                }

                // 切换文案
                hintText.setVisibility(View.VISIBLE);
                tipsText.setTextColor(normalColor);
                tipsText.setText(context.getResources().getString(R.string.text_review_spell_tips));

                // 切回单词显示状态
                setFavorite(true);
                setCollapsed(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        answerFilter = new SpellViewImpl.AnswerInputFilter();
        answerInput.setFilters(new InputFilter[]{answerFilter});
        answerInput.setOnFocusChangeListener(focusListener);
        MiscUtils.showKeyboardOnLayout(context, answerInput);
        spellContainer.addView(answerInput);
        answerInput.requestFocus();
    }

    @Override
    public void setWordRecord(WordDetailBundle studyItem) {

        // resetInput runs before removeAllViews. It removes the focus listener before clearing
        // focus, so dropping the old input does not submit it as a final answer, and setting
        // answerInput to null cancels any pending placement retry.
        resetInput();
        spellContainer.removeAllViews();

        // 当前的学习记录
        this.studyItem = studyItem;

        // 恢复用户输入提示
        tipsText.setVisibility(View.VISIBLE);
        tipsText.setTextColor(normalColor);
        tipsText.setText(R.string.text_review_spell_tips);

        // 初始化成员变量
        blankWord = "";
        targetWord = "";
        vocabTag = "";
        sentence = "";

        // 显示主动提示
        hintText.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.GONE);

        // 填充单词
        showWord(studyItem);
        showDefinition(studyItem);
    }

    @Override
    public void setAnswered(boolean isRight) {
        // Does nothing before an input exists.
        if (this.answerInput != null) {
            int color = isRight ? rightColor : wrongColor;
            this.answerInput.setTextColor(color);
        }
    }

    public void resetInput() {
        if (this.answerInput != null) {
            // The listener goes first, so clearFocus below cannot trigger a final submission
            // through focusListener.
            this.answerInput.setOnFocusChangeListener(null);
            this.answerInput.setSelected(false);
            this.answerInput.setFocusable(false);
            this.answerInput.setText("");
            this.answerInput.clearFocus();
            this.answerInput = null;
        }
    }

    @Override
    public void showCard() {
        // 展示原形
        tipsText.setTextColor(normalColor);
        tipsText.setText(R.string.text_review_spell_original_form);
    }

    /**
     * Shows the hint label in the neutral color, then the hint enlarged 1.3x in rightColor, with
     * every vowel and y in either case replaced by an underscore.
     */
    @Override
    public void setHint(String hint) {

        // 构造文本
        String tips = context.getResources().getString(R.string.text_review_consonants_hint);

        // 设置 StringBuilder 参数
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(tips);
        stringBuilder.setSpan(new ForegroundColorSpan(normalColor), 0,
                stringBuilder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.append(" ");

        // For example, "study" becomes "st_d_".
        hint = hint.replaceAll("[aeiouyAEIOUY]", "_");

        int start = stringBuilder.length();
        stringBuilder.append(hint);
        stringBuilder.setSpan(new ForegroundColorSpan(rightColor),
                start,
                stringBuilder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(new RelativeSizeSpan(1.3f),
                start,
                stringBuilder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 展示正确答案提示
        tipsText.setText(stringBuilder);
    }

    /**
     * Builds two lines: the right-answer label with targetWord, then the your-answer label with
     * whatever is typed.
     */
    @Override
    public void hideCard() {

        // 构造文本
        StringBuffer buffer = new StringBuffer();
        buffer.append(context.getResources().getString(R.string.text_review_spell_right_answer));
        buffer.append(" ");

        SpannableStringBuilder builder = new SpannableStringBuilder(buffer.toString());
        // With start 0 and end at the label's length, the label stays neutral while targetWord and
        // its trailing space get rightColor at 1.3x.
        appendColoredSpan(builder, 0, builder.length(), rightColor, targetWord);

        builder.append("\n");

        int start = builder.length();
        builder.append(context.getResources().getString(R.string.text_reivew_spell_your_answer));
        builder.append(" ");

        // end marks the point just after the second label, where the typed answer begins.
        int end = builder.length();
        // Without an input, the second label gets no span and no answer follows it.
        if (this.answerInput != null) {
            appendColoredSpan(builder, start, end, wrongColor, this.answerInput.getText().toString());
        }

        // 设置提示 tips
        tipsText.setText(builder);
    }

    /**
     * Gives the label from start to the current length the neutral color, then appends txt and a
     * space and colors and enlarges everything from end onward. Both callers pass end equal to the
     * builder's length at the time of the call, so the two spans meet without overlapping.
     */
    private void appendColoredSpan(SpannableStringBuilder builder, int start, int end, int color, String txt) {
        builder.setSpan(new ForegroundColorSpan(normalColor), start,
                builder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(txt);
        builder.append(" ");
        builder.setSpan(new ForegroundColorSpan(color), end,
                builder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new RelativeSizeSpan(1.3f),
                end,
                builder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void showWord(WordDetailBundle studyItem) {
        final String description = studyItem.getConfig().getDescription().trim();
        String newDes = description;

        // 这里考虑有无单词能获取
        WordEntry wordEntry = null;
        int size = 0;
        // Picks one entry at random, so the same record can show a different sentence each time it
        // appears. size is at least 1 here, so the index falls in 0..size-1.
        if (studyItem.getEntries().getEntries() != null
                && studyItem.getEntries().getEntries().size() > 0) {
            size = studyItem.getEntries().getEntries().size();
            int randomNumber = (int) (Math.random() * size) ;
            wordEntry = studyItem.getEntries().getEntries().get(randomNumber);
        }

        if (wordEntry != null && wordEntry.getWord() != null) {

            //  利用正则表达式去寻找 targetWord <vocab></vocab>
            Pattern pattern = Pattern.compile("<vocab>(.*?)</vocab>");
            Matcher matcher = pattern.matcher(wordEntry.getWord());
            // Only the first tagged span counts: group 0, with its tags, becomes vocabTag and
            // group 1 becomes targetWord. The lazy match stops at the first closing tag.
            if (matcher.find()) {
                vocabTag = matcher.group(0);
                targetWord = matcher.group(1);
            }

            // 例句变形情况，用具体的例句替换 newDes。否则原样显示 description
            if (StringUtils.isNotBlank(targetWord)) {
                // For example, the entry "I <vocab>ran</vocab> home" with description "run" shows
                // the sentence, blanks "ran", and keeps "run" as sentence.
                newDes = wordEntry.getWord();
                sentence = description;

                translationText.setText(wordEntry.getMeaning());
                translationText.setVisibility(View.VISIBLE);
            } else {
                // An entry without a non-empty tagged word falls back to the bare description,
                // which then is the whole text and is blanked entirely.
                vocabTag = description;
                targetWord = description;
                sentence = description;
                translationText.setVisibility(View.GONE);
            }
        } else {
            // No entries, or a chosen entry with no word, takes the same fallback.
            targetWord = description;
            vocabTag = description;
            sentence = description;
            translationText.setVisibility(View.GONE);
        }

        // 设置 TextView 展示内容
        this.contentText.setText(newDes);
        // Posted so the text set above can be laid out before the underscores are measured and the
        // input is positioned.
        this.contentText.post(new Runnable() {
            @Override
            public void run() {
                // 给章节单词生成下划线
                blankWord = createUnderscores(contentText, targetWord);
                // 将例句中章节单词改成下划线
                highlightBlank();
            }
        });
    }

    protected void showDefinition(WordDetailBundle studyItem) {
        StudyPlanConfig config = studyItem.getConfig();
        // A status of 1 or 2 selects the example path; any other value shows the first wordIds
        // string, labeled as a Chinese definition.
        int words = AppletFeatures.getCollinsStatus(context);
        if (words != 2
                && words != 1) {
            String def = config.getWordIds() != null
                    && !config.getWordIds().isEmpty() ? config.getWordIds().get(0) : "";
            this.definitionText.setText(def.trim());
            definitionText.setTextColor(ContextCompat.getColor(context, R.color.color_base_text1));
            this.infoText.setText("中文释义");
        } else {
            // Falls back to the first wordIds string when there is no usable first example.
            if (config.getExampleIds() == null || config.getExampleIds().isEmpty() ||
                    StringUtils.isBlank(config.getExampleIds().get(0))) {
                String def = config.getWordIds() != null
                        && !config.getWordIds().isEmpty() ? config.getWordIds().get(0) : "";
                this.definitionText.setText(def.trim());
                definitionText.setTextColor(ContextCompat.getColor(context, R.color.color_base_text1));
                this.infoText.setText("中文释义");

            } else {
                String example = config.getExampleIds().get(0);
                // 利用正则表达式去寻找 targetWord <vocab></vocab>
                if (StringUtils.isNotEmpty(example)) {
                    Pattern pattern = Pattern.compile("<vocab>(.*?)</vocab>");
                    Matcher matcher = pattern.matcher(example);

                    // These locals shadow the fields, so targetWord, vocabTag and blankWord stay
                    // as showWord left them; the width comes from the untrimmed description in
                    // definitionText's paint.
                    String blankWord = createUnderscores(definitionText, config.getDescription());
                    // The matcher keeps scanning the original example while each match is replaced
                    // at its first remaining occurrence in the copy, so every tagged span becomes
                    // underscores.
                    while (matcher.find()) {
                        String vocabTag = matcher.group(0);
                        example = example.replaceFirst(Pattern.quote(vocabTag), blankWord);
                    }

                    this.definitionText.setText(example.trim());
                    definitionText.setTextColor(ContextCompat.getColor(context, R.color.color_base_text2));
                    this.infoText.setText("英文释义");
                }
            }
        }
    }

    @Override
    public void clearCard() {
        if (this.answerInput != null) {
            // Filters are removed so the filter cannot swallow the answer: if targetWord contains
            // a space, such as "ice cream", the whole insertion would be dropped and submitted.
            // setText still fires the text watcher, which checks and recolors the new text.
            this.answerInput.setFilters(new InputFilter[0]);
            this.answerInput.setText(targetWord);
            this.answerInput.setFilters(new InputFilter[]{answerFilter});
        }
    }

    @Override
    public void finishRefresh() {
        String next = getActivity().getResources().getString(R.string.text_review_spell_next);
        nextButton.setText(next);
    }

    @Override
    public void setSelectable(boolean selectable) {
        nextButton.setVisibility(selectable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setFavorite(boolean isFavorite) {
        // INVISIBLE keeps the button's space in the layout, and disabling it blocks taps.
        if (isFavorite) {
            hintText.setVisibility(View.VISIBLE);
            hintText.setEnabled(true);
        } else {
            hintText.setVisibility(View.INVISIBLE);
            hintText.setEnabled(false);
        }
    }

    @Override
    public void setSpeakerEnabled(boolean isUsing) {
        // Uses INVISIBLE, while setDimmed uses GONE on the same view.
        if (isUsing) {
            tipsText.setVisibility(View.VISIBLE);
        } else {
            tipsText.setVisibility(View.INVISIBLE);
        }
    }

    private EditText getAnswerInput() {
        return answerInput;
    }

    @Override
    public void flipCard() {
        // Only hides the keyboard for the answer input.
        MiscUtils.hideKeyboard(context, getAnswerInput());
    }

    @Override
    public void setDetailVisible(boolean visible) {
        if (this.answerInput != null) {
            this.answerInput.setFocusable(visible);
        }
    }

    @Override
    public View getCardView() {
        return rootView;
    }

    @Override
    public void setCollapsed(boolean collapsed) {
        // The audio icon is shown when collapsed is true and removed otherwise.
        audioImage.setVisibility(collapsed ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setDimmed(boolean dimmed) {
        tipsText.setVisibility(dimmed ? View.VISIBLE : View.GONE);
    }

    @Override
    public void playCardAudio() {
        // Only swaps in the loading icon; showDetails and hideDetails start and stop the animation
        // through audioHelper.
        audioImage.setImageResource(R.drawable.icon_audio_load);
    }

    @Override
    public void showDetails() {
        if (audioHelper != null) {
            audioHelper.startAnimation();
        }
    }

    @Override
    public void hideDetails() {
        if (audioHelper != null) {
            audioHelper.showStaticImage();
        }
    }

    @Override
    public boolean isFlipped() {
        return rootView != null && rootView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void animateCard() {

        // 提示单词发音
        tipsText.setTextColor(normalColor);
        tipsText.setText("单词发音");
    }

    /**
     * Checks the answer when the input gains or loses focus
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        public void onFocusChange(View v, boolean hasFocus) {
            EditText answerInput = (EditText) v;
            if (getPresenter() != null) {
                // 获取用户答案，传入需要判断的数据
                boolean isRight = getPresenter().onAnswerSubmit(
                        answerInput.getText().toString(),
                        targetWord,
                        sentence,
                        !hasFocus);
                setAnswered(isRight);
            }
        }
    };

    /**
     * Any whitespace in the inserted range discards the whole insertion and, when a presenter
     * exists, submits the text already in the field as final. For example, typing a space after
     * "cat" submits "cat", and pasting "go on" drops all five characters. Returning null keeps
     * input without whitespace unchanged.
     */
    class AnswerInputFilter implements InputFilter {

        /**
         * 如果用户输入了空格，则视为回车
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                                   int dend) {
            for (int i = start; i < end; i++) {
                if (Character.isWhitespace(source.charAt(i))) {
                    if (getPresenter() != null) {
                        // With no input there is nothing to submit, so the whitespace is simply
                        // dropped.
                        if (answerInput == null) {
                            return "";
                        }
                        // 显示错误
                        boolean isRight = getPresenter().onAnswerSubmit(
                                answerInput.getText().toString(),
                                targetWord, sentence, true);
                        setAnswered(isRight);
                        if (isRight) {
                            // 如果输入正确，视为点击下一个
                            getPresenter().onReviewSkip();
                        } else {
                            // 提示答案不正确
                            tipsText.setTextColor(wrongColor);
                            tipsText.setText("你的答案不正确");
                        }
                    }
                    return "";
                }
            }
            return null;
        }
    }

}
