/*
 * Callback with no arguments that signals a comment event to its implementer.
 */
package com.melnono.viewmodel.course.presenter;

/**
 * 评论接口
 */
public interface CommentPresenter {

    public void Comment();
}
