/*
 * Implements a scrollable post editor: a vertical root holds a title view, hidden at first, above
 * a content column whose blocks are EditTexts and RelativeLayout image blocks. Each insertion
 * targets currentEditText, which follows focus. A standalone image splits that EditText at the
 * cursor, and an inline image becomes an ImageSpan inside its text. Backspace at the start of a
 * block removes the image above it or joins the block into the EditText above; when a removal
 * animation finishes, the two EditTexts that surrounded the image are merged. getData turns the
 * column into a list of MarkdownBlock text and image segments, setData rebuilds the column from
 * such a list, and every change is reported to a listener through a posted callback.
 */
package com.solvilix.biz.studyroom.postwrite.widget;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.solvilix.R;
import com.solvilix.bay.biz.studyroom.postwrite.widget.MarkdownBlock;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Only child is rootLayout; contentLayout holds only EditText and RelativeLayout blocks, an
 * assumption that getData, handleBackspace and mergeEditTexts all rely on.
 */
public class RichTextEditor extends ScrollView {
    /**
     * A dimension resource id, not pixels; insertEditText resolves it with getDimensionPixelSize
     * to get the top padding of every EditText created after the first.
     */
    private static final int EDIT_PADDING = R.dimen.padding2;
    //小区块的下标
    private int tagCounter = 1;
    //小编辑器默认的顶部内边距
    private int defaultPadding = 0;
    private LayoutInflater inflater;
    //最后获得焦点的EditText
    private EditText currentEditText;
    //所有子控件的layout
    private LinearLayout contentLayout;
    /**
     * One shared animation instance. It is attached to contentLayout only while not read-only, and
     * it is detached around structural edits so that they happen at once; its end listener
     * triggers mergeEditTexts.
     */
    private LayoutTransition layoutTransition;
    //整个View的总布局，包含标题Title和内容
    private LinearLayout rootLayout;
    private Context context;
    //最后删除的图片下标
    private int lastRemovedIndex = 0;
    /**
     * Kept so that resetContent can put the hint back on the fresh first EditText; hintColor is
     * boxed so that null means no color was set.
     */
    private CharSequence hintText = null;
    private Integer hintColor = null;
    /**
     * Filled only by setData, with each type-2 url in list order, and handed to the photo listener
     * as the list of images; insertImage does not add to it.
     */
    private List<String> imagePaths = new ArrayList<>();
    // 控制文章是否可编辑
    private boolean readOnly = false;
    /**
     * Shared by all EditTexts. It returns false so the EditText still handles the key itself after
     * handleBackspace has run.
     */
    private View.OnKeyListener keyListener;
    /**
     * Shared focus listener that keeps currentEditText pointing at whichever EditText last gained
     * focus.
     */
    private View.OnFocusChangeListener focusListener;
    /**
     * Getter for local paths. Setting the bitmap density to the display density makes the
     * drawable's intrinsic size equal its pixel size, and the bounds are set to that size so the
     * span takes it.
     */
    Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            Bitmap bitmap = BitmapFactory.decodeFile(source);
            bitmap.setDensity(context.getResources().getDisplayMetrics().densityDpi);
            Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            return drawable;
        }
    };

    private View titleView;
    private EditText titleEdit;
    private OnPhotoViewListener photoViewListener = null;
    private OnContentChangedListener contentChangedListener = null;

    public RichTextEditor(Context context) {
        this(context, null);
    }

    public RichTextEditor(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters here: the title is added before the content column so it sits above it,
     * contentLayout must exist before initLayoutTransition attaches to it, and both listeners must
     * be set before resetContent creates the first EditText that uses them.
     */
    public RichTextEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflater = LayoutInflater.from(context);
        rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        addView(rootLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Inflated against this view without attaching, and then added to rootLayout by hand.
        titleView = inflater.inflate(R.layout.biz_layout_studyroom_post_write_title, this, false);
        rootLayout.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        titleEdit = titleView.findViewById(R.id.et_studyroom_post_write_title);

        titleView.setVisibility(View.GONE);

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        initLayoutTransition();
        rootLayout.addView(contentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        keyListener = new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down is handled, so one press deletes once and not again on key-up.
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                    EditText edit = (EditText) v;
                    handleBackspace(edit);
                }
                return false;
            }
        };

        focusListener = new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    currentEditText = (EditText) v;
                }
            }

        };
        // Creates the single initial EditText; setData and setReadOnlyMode later work on top of
        // it.
        resetContent();
    }

    public static boolean exceedsWidth(int w, int screenWidth) {
        return false;
    }

    /**
     * Clears every block and leaves a single MATCH_PARENT EditText with 10dp top padding as
     * currentEditText. It then applies the stored hint and the read-only state again, because both
     * belong to the discarded views.
     */
    private void resetContent() {
        contentLayout.removeAllViews();
        LinearLayout.LayoutParams firstEditParam =
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        defaultPadding = dpToPx(10);
        EditText firstEditText = createEditText("", dpToPx(10));
        contentLayout.addView(firstEditText, firstEditParam);
        currentEditText = firstEditText;
        if (hintText != null) {
            currentEditText.setHint(hintText);
        }
        if (hintColor != null) {
            currentEditText.setHintTextColor(hintColor);
        }
        setReadOnlyMode(readOnly);
        currentEditText.requestFocus();
    }

    /**
     * True when the column has no blocks, or holds only an EditText with zero length. An EditText
     * holding only an inline image counts as non-empty, because its span occupies a character.
     */
    public boolean isEmpty() {
        if (contentLayout.getChildCount() == 0) {
            return true;
        } else if (contentLayout.getChildCount() == 1) {
            View view = contentLayout.getChildAt(0);
            return view instanceof EditText && ((EditText) view).getText().length() == 0;
        }
        return false;
    }

    /**
     * Passes quick=false and no size, so a remote url returns before anything is inserted, and a
     * local image is added after the delayed post in addImageView.
     */
    public void insertImage(String url) {
        addImage(url, false, null);
    }

    /**
     * When exceedsWidth reports true, the image goes into the text as a span; otherwise it becomes
     * a standalone image block. Remote urls need the size from the caller, because nothing is
     * decoded here.
     */
    private void addImage(String path, boolean quick, Point size) {
        int width = getWidth();

        if (isRemoteUrl(path)) {
            if (size == null) return;
            if (exceedsWidth(size.x, width)) {
                insertRemoteImage(path);
            } else {
                insertBitmap(null, path, quick, size);
            }
        } else {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            // A bounds-only decode fills outWidth and outHeight without allocating pixels.
            BitmapFactory.decodeFile(path, opts);

            if (exceedsWidth(opts.outWidth, width)) {
                insertLocalImage(path);
            } else {
                // Downsamples only beyond twice the view width. With a width of 1080, a 3000px
                // image gets 3000/1080 = 2 and decodes at 1500px, while a 2000px image stays at
                // sample size 1.
                int sampleSize = 1;
                if (opts.outWidth > width * 2) {
                    sampleSize = opts.outWidth / width;
                }

                opts.inJustDecodeBounds = false;
                opts.inSampleSize = sampleSize;
                Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
                // A null result, for an unreadable file, inserts nothing.
                if (bitmap != null) {
                    insertBitmap(bitmap, path, quick, size);
                }
            }
        }
    }

    /**
     * Splits currentEditText at the cursor. Trimmed text before the cursor stays, trimmed text
     * after it moves to a new EditText, and the image block goes between them. For "abc|def" as
     * the only block, the result is "abc", the image, "def".
     */
    private void insertBitmap(Bitmap bitmap, String path, boolean quick, Point size) {

        Editable lastEditText = currentEditText.getText();
        int selectionStart = currentEditText.getSelectionStart();
        CharSequence part1 = trim(lastEditText.subSequence(0, selectionStart));

        // The position the image is inserted relative to; it is taken before any block is added.
        int currentEditTextIndex = this.contentLayout.indexOfChild(this.currentEditText);
        //图片插入时 添加到 editText之上，也就是将最后一个editText移到新的editText
        if (lastEditText.length() == 0 || part1.length() == 0) {
            addImageView(currentEditTextIndex, bitmap, path, quick, size);
        } else {
            //判断剩下的内容
            currentEditText.setText(part1);

            // Rest of the text after the cursor, trimmed.
            CharSequence part2 = trim(lastEditText.subSequence(selectionStart, lastEditText.length()));

            EditText newEdit = null;
            // A following EditText is created when there is text left, or when the current block
            // is the last one, so an image at the end is always followed by a field to type in.
            if (this.contentLayout.getChildCount() - 1 == currentEditTextIndex || part2.length() > 0) {
                newEdit = insertEditText(currentEditTextIndex + 1, part2);
            }
            // Same index as the new EditText; adding the image there pushes that EditText below
            // it, giving the order part1, image, part2.
            addImageView(currentEditTextIndex + 1, bitmap, path, quick, size);

            currentEditText.requestFocus();
            currentEditText.setSelection(part1.length(), part1.length());

            // Focus ends in the EditText after the image, with the cursor at its start; without
            // that block, it stays at the end of part1.
            if (newEdit != null) {
                currentEditText = newEdit;
                currentEditText.requestFocus();
                currentEditText.setSelection(0);
            }
        }
        // Runs on both branches, including each image added through setData.
        hideKeyboard();
    }

    /**
     * The img markup goes through imageGetter, producing an ImageSpan whose source is the path;
     * getData later reads that source back. Nothing happens if the file does not exist.
     */
    private void insertLocalImage(String path) {
        // 插入本地图片
        if (new File(path).exists()) {
            String url = "<img src='" + path + "'/>";
            // Spanned result holding an ImageSpan built from imageGetter's drawable for this path.
            Spanned span = Html.fromHtml(url, imageGetter, null);
            if (currentEditText != null) {
                int index = currentEditText.getSelectionStart();
                Editable editable = currentEditText.getText();
                editable.insert(index, span);
                currentEditText.setSelection(currentEditText.getText().length());
            }
        }
    }

    /**
     * Same as insertLocalImage, except that the span's drawable is an empty DelegateDrawable that
     * Glide fills later and redraws through currentEditText.
     */
    private void insertRemoteImage(String url) {
        String htmlTag = "<img src='" + url + "'/>";
        Spanned span = Html.fromHtml(htmlTag, new GlideImageGetter(currentEditText), null);
        if (currentEditText != null) {
            int index = currentEditText.getSelectionStart();
            Editable editable = currentEditText.getText();
            editable.insert(index, span);
            currentEditText.setSelection(currentEditText.getText().length());
        }
    }

    /**
     * 根据路径添加图片到指定位置
     */
    private void addImageView(int index, Bitmap bitmap, String imagePath, boolean quick, Point size) {
        // Applied by layoutImageView as the top and bottom margin of the image.
        int left_right_margin = context.getResources().getDimensionPixelOffset(R.dimen.margin3);

        // Remote image block: the view is sized from the given size right away, and BitmapTarget
        // sets the bitmap when Glide delivers it.
        if (bitmap == null && isRemoteUrl(imagePath)) {
            final RelativeLayout imageLayout = createImageLayout();
            final DataImageView imageView = (DataImageView) imageLayout.findViewById(R.id.edit_imageView);
            imageView.setAbsolutePath(imagePath);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onImageClick((DataImageView) v);
                }
            });

            // Without a size, the block is only logged and never added to the column.
            if (size == null) {
                Log.e("RichTextEditor", "can't find size with url " + imagePath);
            } else {
                Glide.with(context).asBitmap().load(imagePath).into(new BitmapTarget(imageView));
                layoutImageView(imageView, left_right_margin, size.y, size.x);

                // The quick path detaches the transition so that bulk loading through setData
                // shows at once, then reattaches it unless read-only.
                if (quick) {
                    contentLayout.setLayoutTransition(null);
                    contentLayout.addView(imageLayout, index);
                    notifyContentChanged();
                    if (!readOnly) {
                        contentLayout.setLayoutTransition(layoutTransition);
                    }
                } else {
                    // The block is added 200ms later, with the animation if one is attached; index
                    // is read only then, so blocks added in between shift where it lands.
                    contentLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            contentLayout.addView(imageLayout, index);
                            notifyContentChanged();
                        }
                    }, 200);
                }
            }
        } else {
            final RelativeLayout imageLayout = createImageLayout();
            DataImageView imageView = (DataImageView) imageLayout.findViewById(R.id.edit_imageView);
            imageView.setImageBitmap(bitmap);
            imageView.setBitmap(bitmap);
            imageView.setAbsolutePath(imagePath);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onImageClick((DataImageView) v);
                }
            });

            // Local branch: the decoded bitmap's pixel size drives the layout, so bitmap must be
            // non-null here.
            layoutImageView(imageView, left_right_margin, bitmap.getHeight(), bitmap.getWidth());

            if (quick) {
                contentLayout.setLayoutTransition(null);
                contentLayout.addView(imageLayout, index);

                notifyContentChanged();
                if (!readOnly) {
                    contentLayout.setLayoutTransition(layoutTransition);
                }
            } else {
                contentLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        contentLayout.addView(imageLayout, index);
                        notifyContentChanged();
                    }
                }, 200);
            }
        }
    }

    /**
     * Keeps the aspect ratio. An image narrower than this view gets exactly w by h, centered; a
     * wider one fills the width, so with a 1080 view a 2160x1440 image gets height 1080*1440/2160
     * = 720.
     */
    private void layoutImageView(final DataImageView imageView, final int left_right_margin, int h, int w) {
        RelativeLayout.LayoutParams imageParams;
        if (w < getWidth()) {
            imageParams = new RelativeLayout.LayoutParams(w, h);
            imageParams.setMargins(0, left_right_margin, 0, left_right_margin);
            imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            imageView.setLayoutParams(imageParams);
        } else {
            int imageHeight = getWidth() * h / w;
            imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, imageHeight);
            imageParams.setMargins(0, left_right_margin, 0, left_right_margin);
            imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            imageView.setLayoutParams(imageParams);
        }
    }

    /**
     * 处理软键盘backSpace回退事件
     *
     * @param editTxt 光标所在的文本输入框
     */
    private void handleBackspace(EditText editTxt) {
        // Acts only when the cursor is at position 0; otherwise the EditText deletes a character
        // as usual.
        int selectionStart = editTxt.getSelectionStart();
        if (selectionStart == 0) {
            int index = this.contentLayout.indexOfChild(editTxt);
            // For the first block, index - 1 is -1, for which getChildAt returns null, so nothing
            // happens at the top.
            View preView = this.contentLayout.getChildAt(index - 1);
            if (null != preView) {
                // An image block. Its removal starts a disappearing transition, whose end triggers
                // mergeEditTexts on the blocks around it.
                if (preView instanceof RelativeLayout) {
                    // 光标EditText的上一个view对应的是图片
                    removeImageView(preView);
                } else if (preView instanceof EditText) {
                    // 光标EditText的上一个view对应的还是文本框EditText
                    Editable andStr = editTxt.getText();
                    EditText preEdit = (EditText) preView;
                    Editable preStr = preEdit.getText();

                    // Detaching the transition makes the removal immediate and keeps it from
                    // firing the merge listener.
                    contentLayout.setLayoutTransition(null);
                    this.contentLayout.removeView(editTxt);
                    if (!readOnly) {
                        contentLayout.setLayoutTransition(layoutTransition);
                    }
                    currentEditText = preEdit;
                    // Joins the two texts with no separator, keeping spans; "ab" followed by "cd"
                    // becomes "abcd".
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                    spannableStringBuilder.append(preStr);
                    spannableStringBuilder.append(andStr);
                    // 将删除EditText光标的View中内容添加到上面的EditText中
                    preEdit.setText(spannableStringBuilder);
                    preEdit.requestFocus();
                    // Places the cursor at the join point, position 2 in that example.
                    preEdit.setSelection(preStr.length(), preStr.length());
                }
                // Called for both the image branch and the join branch.
                notifyContentChanged();
            }
        }
    }

    /**
     * 删除图片，不可快速删除
     */
    private void removeImageView(View view) {
        // Ignored while an animation runs, so a quick second backspace cannot remove another image
        // before the first merge has happened.
        if (!layoutTransition.isRunning()) {
            // After the removal, the blocks at lastRemovedIndex-1 and lastRemovedIndex are the
            // ones that sat above and below the image.
            lastRemovedIndex = this.contentLayout.indexOfChild(view);
            contentLayout.removeView(view);
        }
    }

    /**
     * 生成文本输入框
     */
    private EditText createEditText(String hint, int paddingTop) {
        // Inflated without a parent; the caller supplies LayoutParams when adding it to the
        // column.
        EditText editText = (EditText) inflater.inflate(R.layout.biz_layout_studyroom_editor_deletable_edit_text, null);
        editText.setOnKeyListener(keyListener);
        // Each block, text or image, gets the next counter value as its tag; the counter is never
        // reset.
        editText.setTag(tagCounter++);
        editText.setPadding(0, paddingTop, 0, editText.getPaddingBottom());
        editText.setHint(hint);
        editText.setOnFocusChangeListener(focusListener);
        // Every edit in any block reports a content change.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                notifyContentChanged();
            }
        });
        return editText;
    }

    /**
     * 生成图片View
     */
    private RelativeLayout createImageLayout() {
        // The layout must contain a DataImageView with id edit_imageView, which addImageView and
        // getData look up.
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.biz_layout_studyroom_editor_image, null);
        layout.setTag(tagCounter++);
        return layout;
    }

    /**
     * 隐藏小键盘
     */
    private void hideKeyboard() {
        // Uses the window token of currentEditText, so a view must exist there.
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(currentEditText.getWindowToken(), 0);
    }

    /**
     * 显示小键盘
     */
    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(currentEditText, 0);
    }

    /**
     * 在特定位置插入EditText
     *
     * @param index   位置
     * @param editStr EditText显示的文字
     */
    private EditText insertEditText(int index, CharSequence editStr) {
        // Blocks created here get the EDIT_PADDING top padding, not the 10dp of the first block.
        EditText editText = createEditText("", context.getResources().getDimensionPixelSize(EDIT_PADDING));
        editText.setText(editStr);
        contentLayout.setLayoutTransition(null);
        this.contentLayout.addView(editText, index);
        if (!readOnly) {
            contentLayout.setLayoutTransition(layoutTransition);
        }
        // In read-only mode the new block gets no key listener, matching the blocks that
        // setReadOnlyMode already changed.
        if (readOnly) {
            editText.setKeyListener(null);
        }
        return editText;
    }

    /**
     * 初始化transition
     */
    private void initLayoutTransition() {
        // Builds the shared transition and attaches it unless read-only.
        layoutTransition = new LayoutTransition();
        if (!readOnly) {
            contentLayout.setLayoutTransition(layoutTransition);
        }
        layoutTransition.addTransitionListener(new LayoutTransition.TransitionListener() {

            @Override
            public void startTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
            }

            @Override
            public void endTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
                // Merges only once the whole transition has finished and the finished change was
                // of the disappearing kind, as after an image block is removed.
                if (!transition.isRunning() && transitionType == LayoutTransition.CHANGE_DISAPPEARING) {
                    mergeEditTexts();
                }
            }
        });
        // Each animation takes 300ms, which is how long removeImageView ignores further removals.
        layoutTransition.setDuration(300);
    }

    /**
     * 图片删除的际界处理，
     * 把图片下方的内容合并到上面的EditText中
     */
    private void mergeEditTexts() {
        // Reads the blocks on both sides of the removed image; if the image was the first block,
        // index -1 gives null and nothing is merged.
        View preView = this.contentLayout.getChildAt(lastRemovedIndex - 1);
        View nextView = this.contentLayout.getChildAt(lastRemovedIndex);
        // Merges only when both neighbors are EditTexts.
        if (null != preView && preView instanceof EditText && null != nextView && nextView instanceof EditText) {
            Log.d("MergeTest", "合并EditText");
            EditText preEdit = (EditText) preView;
            EditText nextEdit = (EditText) nextView;
            CharSequence preStr = preEdit.getText();
            CharSequence nextStr = nextEdit.getText();
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

            // A newline keeps the two texts on separate lines. "ab" and "cd" become "ab\ncd" with
            // the cursor at 2, and an empty lower block adds nothing.
            if (nextStr.length() > 0) {
                spannableStringBuilder.append(preStr);
                spannableStringBuilder.append("\n");
                spannableStringBuilder.append(nextStr);
            } else {
                spannableStringBuilder.append(preStr);
            }
            // Detached so that removing the lower EditText does not start another disappearing
            // transition and a second merge.
            this.contentLayout.setLayoutTransition(null);
            this.contentLayout.removeView(nextEdit);
            // 将分割后所在EditText的内容添加上一个EditText中
            preEdit.setText(spannableStringBuilder);
            preEdit.requestFocus();
            preEdit.setSelection(preStr.length(), preStr.length());
            if (!readOnly) {
                this.contentLayout.setLayoutTransition(layoutTransition);
            }

        }
    }

    /**
     * Rounds to the nearest pixel: at density 2.75, 10dp gives 27.5 + 0.5 = 28.
     */
    private int dpToPx(float dpVal) {
        return (int) (dpVal * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * [{type:1, text:""} or {type:2, url:""}]
     */
    public List<MarkdownBlock> getData() {
        // Walks the blocks top to bottom. Image blocks become image segments with flag false, and
        // EditTexts are split by collectSegments, whose inline images use flag true, so the two
        // kinds stay apart.
        List<MarkdownBlock> list = new ArrayList<>();
        int num = this.contentLayout.getChildCount();

        for (int index = 0; index < num; ++index) {
            View itemView = contentLayout.getChildAt(index);
            // itemView 只含 EditText， RelativeLayout 两种类型

            if (itemView instanceof EditText) {
                collectSegments(list, (EditText) itemView);
            } else if (itemView instanceof RelativeLayout) {
                DataImageView imageView = (DataImageView) itemView.findViewById(R.id.edit_imageView);

                // Path and bitmap size come from the DataImageView that addImageView set up.
                list.add(MarkdownBlock.createImage(imageView.getAbsolutePath(), false,
                        imageView.getBitmapSize()));
            }
        }
        return list;
    }

    private void collectSegments(List<MarkdownBlock> list, EditText itemView) {
        // Wrapped in a SpannableString to query its ImageSpans. Without spans, the whole text,
        // even an empty one, becomes a single text segment.
        SpannableString spannable = new SpannableString(itemView.getText());
        ImageSpan[] imageSpans = spannable.getSpans(0, spannable.length(), ImageSpan.class);
        // No inline images, so the whole text becomes a single text segment.
        if (imageSpans.length == 0) {
            list.add(MarkdownBlock.createText(itemView.getText().toString()));
        } else {
            List<ImageSpanInfo> spanInfoList = new ArrayList<>();

            for (ImageSpan span : imageSpans) {
                ImageSpanInfo spanInfo = new ImageSpanInfo();
                spanInfo.start = spannable.getSpanStart(span);
                spanInfo.end = spannable.getSpanEnd(span);
                spanInfo.source = span.getSource();
                spanInfo.drawable = span.getDrawable();

                spanInfoList.add(spanInfo);
            }
            // Sorted by start position, so segments come out in text order.
            Collections.sort(spanInfoList);

            int lastEnd = 0;
            for (ImageSpanInfo spanInfo : spanInfoList) {
                int start = spanInfo.start;
                int end = spanInfo.end;
                // Text before each span becomes its own segment; for "ab" plus a span at 2..3 plus
                // "cd", the result is "ab", the image, "cd".
                if (start > lastEnd) {
                    list.add(MarkdownBlock.createText(spannable.subSequence(lastEnd, start).toString()));
                }
                Drawable drawable = spanInfo.drawable;
                Point size = new Point(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                list.add(MarkdownBlock.createImage(spanInfo.source, true, size));

                lastEnd = end;
            }

            if (lastEnd < spannable.length()) {
                list.add(MarkdownBlock.createText(spannable.subSequence(lastEnd, spannable.length()).toString()));
            }
        }
    }

    /**
     * Rebuilds from scratch. Text segments are trimmed and appended to currentEditText; image
     * segments go through addImage with the cursor at the end, so the split in insertBitmap makes
     * later text land below the image.
     */
    public void setData(List<MarkdownBlock> list) {
        resetContent();
        imagePaths.clear();

        for (int i = 0; i < list.size(); ++i) {
            MarkdownBlock segment = list.get(i);
            switch (segment.type) {
                case 1:
                    // Trimmed text segments that follow each other are joined with no separator:
                    // "a " and " b" give "ab".
                    currentEditText.append(trim(segment.text));
                    currentEditText.setSelection(currentEditText.getText().length());
                    break;
                case 2:
                    // Added immediately on the quick path. The url goes into imagePaths even when
                    // a remote image without a size was skipped.
                    addImage(segment.url, true, segment.imageSize);
                    imagePaths.add(segment.url);
                    break;
            }
        }

        // In read-only mode, focus goes back to the top block instead of the one that last got
        // text.
        if (readOnly) {
            this.contentLayout.getChildAt(0).requestFocus();
        }
        notifyContentChanged();
    }

    /**
     * Applied to the current EditText and stored so that resetContent can apply it again.
     */
    public void setHint(CharSequence hint, int color) {
        currentEditText.setHint(hint);
        currentEditText.setHintTextColor(color);
        hintText = hint;
        hintColor = color;
    }

    /**
     * Applies only to the EditText current at call time; blocks created later get neither the
     * watcher nor the limit.
     */
    public void addTextWatcher(TextWatcher watcher, int maxLength) {
        currentEditText.addTextChangedListener(watcher);

        // setFilters replaces any filters the EditText already had.
        InputFilter[] filters = new InputFilter[] { new InputFilter.LengthFilter(maxLength) };
        currentEditText.setFilters(filters);
    }

    /**
     * Turning read-only on removes the transition and the key listeners of the EditTexts that
     * exist now. Passing false only updates the flag that later insertions and edits check.
     */
    public void setReadOnlyMode(boolean isReadOnly) {
        readOnly = isReadOnly;
        if (readOnly) {
            contentLayout.setLayoutTransition(null);
            int cnt = contentLayout.getChildCount();
            for (int i = 0; i < cnt; i++) {
                View childAt = contentLayout.getChildAt(i);
                if (childAt instanceof EditText) {
                    EditText editText = (EditText) childAt;
                    editText.setKeyListener(null);
                }
            }
        }
    }

    /**
     * False only when the column is a single EditText with no text.
     */
    public boolean hasContent() {
        if (this.contentLayout.getChildCount() == 1) {
            View childAt = this.contentLayout.getChildAt(0);
            if (childAt instanceof EditText && ((EditText) childAt).getText().length() == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Trims characters up to U+0020 from both ends without calling toString, so spans survive. "
     * a b \n" becomes "a b", an all-blank input becomes empty, and an empty input comes back
     * unchanged.
     */
    private static CharSequence trim(CharSequence s) {
        int len = s.length() - 1;
        int st = 0;

        // st stops at the first character above U+0020, or at len + 1 if there is none.
        while ((st <= len) && (s.charAt(st) <= '\u0020')) {
            st++;
        }

        while ((st <= len) && (s.charAt(len) <= '\u0020')) {
            len--;
        }

        // A sub-sequence is taken only when something was actually trimmed.
        if ((st != 0) || (len != s.length() - 1)) {
            try {
                s = s.subSequence(st, len + 1);
            } catch (Exception ignore) {
                // ignore
            }
        }
        return s;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the content is shorter than this view and a tap lands below it, the keyboard opens
        // for currentEditText.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getHeight() > this.contentLayout.getHeight()) {
                if (event.getY() > this.contentLayout.getHeight()) {
                    showKeyboard();
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Matches the scheme anywhere in the string, not only as a prefix.
     */
    private boolean isRemoteUrl(String path) {
        return path.contains("http://") || path.contains("https://");
    }

    public EditText getLastFocusEdit() {
        return currentEditText;
    }

    /**
     * Clicks only act in read-only mode; the listener gets the clicked path and the url list from
     * setData.
     */
    private void onImageClick(DataImageView view) {
        if (readOnly) {
            String url = view.getAbsolutePath();
            if (photoViewListener != null) {
                photoViewListener.onPhotoClick(url, imagePaths);
            }
        }
    }

    public void setPhotoViewListener(OnPhotoViewListener photoViewListener) {
        this.photoViewListener = photoViewListener;
    }

    public void setOnContentChangedListener(OnContentChangedListener contentChangedListener) {
        this.contentChangedListener = contentChangedListener;
    }

    /**
     * Posted to the view's queue, so the listener runs after the current change and each call
     * posts its own callback.
     */
    private void notifyContentChanged() {
        post(new Runnable() {
            @Override
            public void run() {
                if (contentChangedListener != null) {
                    contentChangedListener.onContentChanged();
                }
            }
        });
    }

    public interface OnPhotoViewListener {
        void onPhotoClick(String url, List<String> images);
    }

    public interface OnContentChangedListener {
        void onContentChanged();
    }

    public String getTitle() {
        return titleEdit.getText().toString();
    }

    public void setTitle(String title) {
        titleEdit.setText(title);
    }

    public void setTitleVisibility(boolean visibility) {
        titleView.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns an empty placeholder drawable at once, with zero bounds, and loads the bitmap in the
     * background; textView is the view to refresh when it arrives.
     */
    class GlideImageGetter implements Html.ImageGetter {
        private TextView textView;

        GlideImageGetter(TextView textView1) {
            textView = textView1;
        }

        @Override
        public Drawable getDrawable(String source) {
            Log.d("TEST", "getDrawable in getter: " + source);
            // The same placeholder object stays inside the span and is filled later by
            // DrawableTarget.
            DelegateDrawable drawable = new DelegateDrawable();
            Glide.with(context).asBitmap().load(source).into(new DrawableTarget(drawable, textView));
            return drawable;
        }
    }

    class DrawableTarget extends SimpleTarget<Bitmap> {
        private final DelegateDrawable drawable;
        private final TextView textView;

        public DrawableTarget(DelegateDrawable drawable, TextView textView) {
            this.drawable = drawable;
            this.textView = textView;
        }

        /**
         * Gives both the real drawable and the placeholder the bitmap's intrinsic size, then
         * installs the real drawable as the delegate.
         */
        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
            Log.d("TEST", "onResourceReady");
            Drawable realDrawable = new BitmapDrawable(context.getResources(), resource);
            int h = realDrawable.getIntrinsicHeight();
            int w = realDrawable.getIntrinsicWidth();

            Log.d("TEST", "w = " + w + " h = " + h);
            Rect rect = new Rect(0, 0, w, h);
            realDrawable.setBounds(rect);
            drawable.setBounds(rect);
            drawable.setDelegate(realDrawable);
            // Setting the text again makes the TextView lay out the span with its new bounds.
            textView.setText(textView.getText());
            textView.invalidate();
            Log.d("TEST", "textView invalidate()");
        }
    }

    /**
     * Fills a DataImageView whose size was already set from the expected size.
     */
    class BitmapTarget extends SimpleTarget<Bitmap> {
        public final DataImageView imageView;

        public BitmapTarget(DataImageView imageView1) {
            imageView = imageView1;
            // The placeholder background shows until the bitmap is loaded.
            imageView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.biz_bg_studyroom_image_placeholder_w));
        }

        @Override
        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> glideAnimation) {
            // The bitmap is stored on the view as well as displayed, as the local branch of
            // addImageView also does.
            imageView.setBitmap(bitmap);
            imageView.setImageBitmap(bitmap);
            imageView.invalidate();
        }
    }

    /**
     * A placeholder that draws nothing until setDelegate is called, then draws the delegate.
     */
    class DelegateDrawable extends BitmapDrawable implements Drawable.Callback {
        private Drawable delegate;

        public DelegateDrawable() {
            super();
        }

        @Override
        public void draw(Canvas canvas) {
            // Draws the delegate's contents only once one has been set.
            if (delegate != null) {
                delegate.draw(canvas);
            }
        }

        /**
         * The Callback methods pass requests on to this drawable's own callback.
         */
        @Override
        public void scheduleDrawable(Drawable d, Runnable what, long when) {
            scheduleSelf(what, when);
        }

        @Override
        public void unscheduleDrawable(Drawable d, Runnable what) {
            unscheduleSelf(what);
        }

        @Override
        public void invalidateDrawable(Drawable who) {
            invalidateSelf();
        }

        /**
         * Stores the drawable that draw() paints.
         */
        public void setDelegate(Drawable delegate) {
            this.delegate = delegate;
        }
    }

    /**
     * Uses a raw Comparable that orders by span start; spans with the same start compare as equal.
     */
    private static class ImageSpanInfo implements Comparable {
        int start, end;
        String source;
        Drawable drawable;

        @Override
        public int compareTo(Object another) {
            return compareByStart((ImageSpanInfo) another);
        }

        /**
         * Returns -1, 1 or 0 as this start is before, after or equal to the other one's start.
         */
        public int compareByStart(ImageSpanInfo another) {
            if (start < another.start) {
                return -1;
            } else if (start > another.start) {
                return 1;
            } else {
                return 0;
            }
        }
    }
}
