/*
 * Shows books in a ListView with a cover image loaded through Glide, a title and a styled count
 * line. setBooks copies the given books into the adapter's own list. Each bind loads
 * book.bigCoverUrl into the recycled cover view and builds the count text with buildDetailText.
 * The highlight colour is read from resources once, in the constructor.
 */
package com.solvilix.sentence.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.solvilix.biz.common.glide.ImageLoader;
import com.solvilix.sentence.R;
import com.solvilix.sentence.model.Book;

import java.util.ArrayList;
import java.util.List;

public class BookAdapter extends BaseAdapter {

    private List<Book> books = new ArrayList<Book>();
    private Context context;
    private final int highlightColor;
    private RequestManager imageLoader;


    public BookAdapter(Context context) {
        this.context = context;
        this.books = new ArrayList<Book>();
        highlightColor = this.context.getResources().getColor(R.color.color_298_green);
        imageLoader = com.bumptech.glide.Glide.with(context);
    }

    public void setBooks(List<Book> books) {
        this.books.clear();
        this.books.addAll(books);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return books.size();
    }

    public Book getBook(int position) {
        // Null only for an empty list; otherwise the position goes straight to the list.
        return books.size() > 0 ? books.get(position) : null;
    }

    @Override
    public Object getItem(int position) {
        return getBook(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a row's id changes when setBooks reorders the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.biz_sentence_item_book,
                                                               null);
            BookViewHolder holder = new BookViewHolder();
            holder.coverView = (ImageView) convertView.findViewById(R.id.cover);
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.detailView = (TextView) convertView.findViewById(R.id.detail);
            convertView.setTag(holder);
        }
        BookViewHolder holder = (BookViewHolder) convertView.getTag();
        if (getBook(position) != null) {
            Book book = getBook(position);
            ImageLoader
                    .from(imageLoader)
                    .imageView(holder.coverView)
                    .url(book.bigCoverUrl)
                    .start();
            holder.titleView.setText(book.title);
            // The SPANNABLE buffer type keeps the spans set in buildDetailText.
            holder.detailView.setText(buildDetailText(book), TextView.BufferType.SPANNABLE);
        }
        return convertView;
    }

    /**
     * Builds "<articles> 课  <sentences> 句" and enlarges both numbers 2.2 times in the highlight
     * colour. With 12 articles and 340 sentences the text is "12 课  340 句". Indices 0–3 cover "12
     * " with colour and size, and pos becomes 4 after "课". The two spaces at 4–6 are only
     * enlarged, then 6–10 covers "340 " with colour and size; the units stay plain.
     */
    public SpannableString buildDetailText(Book book) {
        String articles = Integer.toString(book.numArticles) + " ";
        String sentences = Integer.toString(book.numSentences) + " ";
        String spanText =
                articles + "课" + "  " + sentences + "句";
        SpannableString str = new SpannableString(spanText);
        str.setSpan(new ForegroundColorSpan(highlightColor), 0, articles.length(), 0);
        str.setSpan(new RelativeSizeSpan(2.2f), 0, articles.length(), 0);
        int pos = articles.length() + "课".length();
        str.setSpan(new RelativeSizeSpan(2.2f), pos, pos + "  ".length(), 0);
        pos = pos + "  ".length();
        str.setSpan(new ForegroundColorSpan(highlightColor), pos, pos + sentences.length(), 0);
        str.setSpan(new RelativeSizeSpan(2.2f), pos, pos + sentences.length(), 0);
        return str;
    }

    private class BookViewHolder {

        private ImageView coverView;
        private TextView titleView;
        private TextView detailView;
    }

}
