/** Stand-in for the BJY playback SDK's document page (SDK not served): one page of a document shown on the whiteboard. */
package com.baijiayun.playback.bean.models;

public class LPDocModel {
    public String docId;
    /** Page number inside the document. */
    public int page;
    public String url;

    public LPDocModel() {
    }

    public LPDocModel(String docId, int page, String url) {
        this.docId = docId;
        this.page = page;
        this.url = url;
    }
}
