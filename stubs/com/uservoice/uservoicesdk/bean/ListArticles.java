// Stand-in for the feedback SDK (com.uservoice.uservoicesdk), written from its callers.
package com.uservoice.uservoicesdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One result list of articles, kept across screen rebuilds as a Parcelable.
 */
public class ListArticles implements Parcelable {
    private List<Article> mArticles = new ArrayList<Article>();

    public List<Article> getArticles() {
        return mArticles;
    }

    public void setArticles(List<Article> articles) {
        mArticles = articles;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mArticles.size());
        for (Article article : mArticles) {
            dest.writeString(article.getTitle());
            dest.writeString(article.getText());
        }
    }

    public static final Creator<ListArticles> CREATOR = new Creator<ListArticles>() {
        @Override
        public ListArticles createFromParcel(Parcel in) {
            ListArticles list = new ListArticles();
            for (int i = in.readInt(); i > 0; i--) {
                list.mArticles.add(new Article(in.readString(), in.readString()));
            }
            return list;
        }

        @Override
        public ListArticles[] newArray(int size) {
            return new ListArticles[size];
        }
    };
}
