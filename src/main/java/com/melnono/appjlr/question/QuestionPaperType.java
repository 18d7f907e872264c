/*
 * Lists the question paper kinds, each named by its trailing comment.
 */
package com.melnono.appjlr.question;

public enum  QuestionPaperType {
    SPECIFY,//专项试卷
    DAILY,//每日一练
    ONLINETEST,//在线测试--包括考试
    FLAWSWEEPER,//扫描破题
    COLLECTED ,//收藏的试题
    WRONG_ANALYSIS;//错题解析

}
