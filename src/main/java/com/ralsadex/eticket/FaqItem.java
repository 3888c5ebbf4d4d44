package com.ralsadex.eticket;

/**
 * One FAQ entry: the question as title and the answer (HTML) as content.
 */
public class FaqItem {

    private final String title;
    private final String content;

    public FaqItem(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
