/*
 * Holds the FAQ as a list of question and answer pairs. Nothing in the class sets the fields, and
 * getContent returns null while none is set.
 */
package com.aldedex.model;

import java.util.List;

/**
 * The FAQ (faq): {"content":[{"q": question, "a": answer}]}.
 */
public class CommentQuestion {

    private List<Item> content;

    public List<Item> getContent() {
        return content;
    }

    public static class Item {
        private String q;
        private String a;

        public String getQ() {
            return q;
        }

        public String getA() {
            return a;
        }
    }
}
