/*
 * One help entry: id, slug, category and in-use flag, with its title, summary and body text plus
 * HTML in the nested Detail.
 */
package com.solvilix.sentence.model;

import com.solvilix.base.http.Model;

public class HelpDetail extends Model {

    public class Detail extends Model {
        public String title;
        public String summary;
        public String content;
        public String contentHtml;
    }

    public long id;
    public String slug;
    public long categoryId;
    public boolean isInUse;

    public Detail content;
}
