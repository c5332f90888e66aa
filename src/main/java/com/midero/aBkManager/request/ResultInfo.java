package com.midero.aBkManager.request;

/** A result code with its text. */
public class ResultInfo {
    public int code;
    public String text;
}
