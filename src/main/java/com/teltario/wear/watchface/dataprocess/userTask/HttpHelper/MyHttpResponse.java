package com.teltario.wear.watchface.dataprocess.userTask.HttpHelper;

/**
 * Status code, body text and the charset the body was decoded with, as HttpRequester filled them.
 * A code of -1 marks a response whose body could not be read in full.
 */
public class MyHttpResponse {
    private int mCode;
    private String mContent;
    private String mContentEncoding;

    public MyHttpResponse() {
    }

    public int getCode() {
        return mCode;
    }

    public String getContent() {
        return mContent;
    }

    public String getContentEncoding() {
        return mContentEncoding;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void setContentEncoding(String contentEncoding) {
        mContentEncoding = contentEncoding;
    }
}
