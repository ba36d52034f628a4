/*
 * Pairs an association word with a highlight keyword; both strings are stored and returned as
 * given, with no check that one contains the other.
 */
package com.meldeza.welink.music.xima.bean;

public class XiMaMusicAssociationInfor {
    private String associationWord;
    private String highlightKeyword;

    public String getAssociationWord() {
        return this.associationWord;
    }

    public String getHighlightKeyword() {
        return this.highlightKeyword;
    }

    public void setAssociationWord(String associationWord) {
        this.associationWord = associationWord;
    }

    public void setHighlightKeyword(String highlightKeyword) {
        this.highlightKeyword = highlightKeyword;
    }
}
