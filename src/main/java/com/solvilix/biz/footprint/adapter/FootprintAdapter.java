/*
 * Renders each article as a single TextView row, reusing convertView when the list offers one.
 * setData stores a copy of the given list and redraws.
 */
package com.solvilix.biz.footprint.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvilix.biz.common.model.FootprintArticlePage;

import java.util.ArrayList;
import java.util.List;

/** The footprint articles' rows: the title, then its likes and comments. */
public class FootprintAdapter extends BaseAdapter {

    private final Context context;
    private List<FootprintArticlePage.Article> articles = new ArrayList<>();

    public FootprintAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<FootprintArticlePage.Article> articles) {
        // Copying keeps later changes to the caller's list out of the adapter until setData runs
        // again.
        this.articles = new ArrayList<>(articles);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return articles.size();
    }

    @Override
    public FootprintArticlePage.Article getItem(int position) {
        return articles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The stable id is the article's own id.
        return articles.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView == null ? new TextView(context) : (TextView) convertView;
        FootprintArticlePage.Article article = getItem(position);
        view.setPadding(24, 16, 24, 16);
        // The title is on the first line, then the likes and comment counts; title "Hi" with 5
        // likes and 2 comments gives "Hi\n♥ 5  · 2".
        view.setText(String.format("%s\n♥ %d  · %d", article.title, article.numFavor, article.numComments));
        return view;
    }
}
