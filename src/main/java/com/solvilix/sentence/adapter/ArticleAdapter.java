/*
 * Lists a book's articles for a ListView, showing a title, an added-status icon and an indicator
 * whose visibility the hosting context controls. The context passed in must implement both
 * IndicatorHost and SyncCallbackRegistry, since the constructor casts it to each and registers the
 * adapter. Each later onFinished callback then redraws the rows. setArticles keeps the caller's
 * list itself rather than a copy.
 */
package com.solvilix.sentence.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvilix.sentence.R;
import com.solvilix.sentence.article.SyncCallback;
import com.solvilix.sentence.article.SyncCallbackRegistry;
import com.solvilix.sentence.model.Article;

import java.util.List;

public class ArticleAdapter extends BaseAdapter implements SyncCallback {

    public interface IndicatorHost {

        boolean isIndicatorHidden();
    }

    private LayoutInflater inflater;
    private IndicatorHost host;
    private List<Article> articles;
    private SyncCallbackRegistry listener;

    public ArticleAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        // A context lacking either interface makes these casts throw ClassCastException at
        // construction.
        host = (IndicatorHost) context;
        listener = (SyncCallbackRegistry) context;
        listener.registerCallback(this);
    }

    public void setArticles(List<Article> articles) {
        this.articles = articles;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list, as before setArticles, yields an empty list view.
        return articles != null ? articles.size() : 0;
    }

    public Article getArticle(int position) {
        return articles != null ? articles.get(position) : null;
    }

    @Override
    public Object getItem(int position) {
        return getArticle(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            ArticleViewHolder holder = new ArticleViewHolder();
            convertView = inflater.inflate(R.layout.biz_sentence_item_book_articles, null);
            holder.statusIcon = (ImageView) convertView.findViewById(R.id.read);
            holder.indicator = (TextView) convertView.findViewById(R.id.indicator);
            holder.titleView = (TextView) convertView.findViewById(R.id.title_cn);
            convertView.setTag(holder);
        }
        // Rows are recycled: the holder created at first inflation is fetched from the tag. Every
        // visibility is set again on each bind, so a recycled row does not keep the previous
        // article's state.
        ArticleViewHolder holder = (ArticleViewHolder) convertView.getTag();
        if (getArticle(position) != null) {
            Article article = getArticle(position);
            if (article.isAdded) {
                holder.statusIcon.setVisibility(View.VISIBLE);
            } else {
                holder.statusIcon.setVisibility(View.INVISIBLE);
            }
            holder.titleView.setText(article.articleTitle);
            // Status 0 always hides the indicator; for any other status the host decides through
            // isIndicatorHidden.
            if (article.status == 0) {
                holder.indicator.setVisibility(View.INVISIBLE);
            } else if (host.isIndicatorHidden()) {
                holder.indicator.setVisibility(View.INVISIBLE);
            } else {
                holder.indicator.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    @Override
    public void onFinished() {
        notifyDataSetChanged();
    }

    private class ArticleViewHolder {

        public TextView indicator;
        public ImageView statusIcon;
        public TextView titleView;
    }
}
