package com.midero.aBkManager.request;


public class DatedTextReply extends BaseMessage {
    public int number;
    public String publishDate;
    public String content;

    public DatedTextReply(int type) {
        super(type);
    }
}
