/*
 * Callback that receives the list of video comments as VideoCommentBean items.
 */
package com.melnono.viewmodel.course.presenter;

import com.melnono.data.course.model.VideoCommentBean;

import java.util.List;

/**
 * 视频评论列表
 */
public interface CommentListPresenter {

    public void getCommentList(List<VideoCommentBean> list);
}
